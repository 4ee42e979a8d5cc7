package unnamed;

/**
 * Told by an edge bar (0 left, 1 right, 2 bottom) when a gesture starts on it, of the gesture's key
 * on release, and when its bulge is cleared.
 */
public interface ValueListener {
    void onGestureStarted(int barId);

    void onKeyChanged(String key);

    void onGestureCleared(int barId);
}
