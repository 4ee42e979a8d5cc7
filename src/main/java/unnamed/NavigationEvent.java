/*
 * Immutable payload of the view model's data event. MainActivity passes tag to createFragment and
 * sets args, which may be null, as the fragment's arguments.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Asks MainActivity to open the screen of a tag, with its arguments.
 */
public final class NavigationEvent {

    private final String tag;

    @Nullable
    private final Bundle args;

    public NavigationEvent(String tag, @Nullable Bundle args) {
        this.tag = tag;
        this.args = args;
    }

    public String getTag() {
        return tag;
    }

    @Nullable
    public Bundle getArgs() {
        return args;
    }
}
