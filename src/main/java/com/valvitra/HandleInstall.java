/*
 * Reports whether a package is installed by asking the package manager for its info. A missing
 * package throws NameNotFoundException, which becomes false.
 */
package com.valvitra;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager about other apps.
 */
public final class HandleInstall {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
