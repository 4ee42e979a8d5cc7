/*
 * Ignores live picks in the background colour dialog; only its OK button applies one.
 */
package unnamed;

final class BgColorNoOpListener implements ColorSelectListener {
    public static final BgColorNoOpListener INSTANCE = new BgColorNoOpListener();

    @Override
   public final void onColorSelected(int i) {
    }
}
