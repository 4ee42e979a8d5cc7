// Stand-in for the colour picker library that DisplayFragment calls, which no registry serves.
package unnamed;

/**
 * Told of each colour tapped in the picker, before OK.
 */
public interface ColorSelectListener {
    void onColorSelected(int color);
}
