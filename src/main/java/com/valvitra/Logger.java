/*
 * Forwards AppUtils info messages to the Android log unchanged.
 */
package com.valvitra;

import android.util.Log;

/**
 * Info log lines of AppUtils.
 */
public final class Logger {

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }
}
