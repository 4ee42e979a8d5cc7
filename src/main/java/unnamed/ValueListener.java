package unnamed;

/**
 * Receives the new value after each change of index, key or count.
 */
public interface ValueListener {
    void onIndexChanged(int value);

    void onKeyChanged(String key);

    void onCountChanged(int value);
}
