// Stand-in for the colour picker library that DisplayFragment calls, which no registry serves.
package unnamed;

/**
 * Picker settings. FLOWER lays the colours out around the wheel.
 */
public final class ColorPickerConfig {

    public enum PickerStyle {
        FLOWER
    }
}
