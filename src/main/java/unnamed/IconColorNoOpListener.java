package unnamed;

/**
 * Ignores live selections. The icon color is stored only on OK.
 */
final class IconColorNoOpListener implements ColorSelectListener {
    public static final IconColorNoOpListener INSTANCE = new IconColorNoOpListener();

    @Override
    public final void onColorSelected(int i) {
    }
}
