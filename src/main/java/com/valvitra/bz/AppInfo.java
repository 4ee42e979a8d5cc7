/*
 * Both fields are final and set only in the constructor. The lookups in AppUtilsTest find an entry
 * by package_name and then read living.
 */
package com.valvitra.bz;

/**
 * Another app: its package name and whether it is still living (promoted).
 */
public final class AppInfo {

    private final String package_name;

    private final boolean living;

    public AppInfo(String package_name, boolean living) {
        this.package_name = package_name;
        this.living = living;
    }

    public String getPackage_name() {
        return package_name;
    }

    public boolean isLiving() {
        return living;
    }
}
