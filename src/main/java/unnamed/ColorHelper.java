/*
 * Resolves a colour resource to a packed ARGB int through ContextCompat, which takes the
 * theme-aware path on releases that have it.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Reads colour resources on every release.
 */
public final class ColorHelper {

    @ColorInt
    public static int getColor(Context context, @ColorRes int res) {
        return ContextCompat.getColor(context, res);
    }
}
