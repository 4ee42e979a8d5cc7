// Stand-in for the colour picker library that DisplayFragment calls, which no registry serves.
package unnamed;

import android.content.DialogInterface;

/**
 * Told of the chosen colour when the picker's OK button is pressed; the array holds the colours
 * shown around the wheel.
 */
public interface OnColorSetListener {
    void onColorSet(DialogInterface dialog, int color, Integer[] colors);
}
