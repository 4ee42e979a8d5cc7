/*
 * Immutable row model whose title and selected flag are fixed at construction, so a new selection
 * needs a new item.
 */
package unnamed;

/**
 * One row of the action list.
 */
public final class ActionItem {

    private final String title;

    private final boolean selected;

    public ActionItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
