/*
 * Immutable row built by LanguageFragment. selected is computed once from the saved LANGUAGE tag,
 * so a new choice needs new items.
 */
package unnamed;

/**
 * One language of the language list: its shown name and the tag that is saved.
 */
public final class LanguageItem {

    private final String name;

    private final String value;

    private final boolean selected;

    public LanguageItem(String name, String value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
