/*
 * Row model for an app list. The package name and label are fixed, while selected can change, so a
 * list can move its mark between items in place.
 */
package unnamed;

/**
 * One launchable app of the app list.
 */
public final class AppItem {

    private final String packageName;

    private final String label;

    private boolean selected;

    public AppItem(String packageName, String label, boolean selected) {
        this.packageName = packageName;
        this.label = label;
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
