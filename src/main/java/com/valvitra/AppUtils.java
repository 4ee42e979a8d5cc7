/*
 * Static helpers shared across the app: a first-launch timestamp kept in private preferences that
 * gates ads, config strings fetched through ConfigClient, JSON validation, an exit dialog, and
 * lookups over AppInfo lists. saveFirstLauchTime and shouldShowAds both read and write the same
 * "time" key in the "First_Lauch" preferences, so whichever runs first fixes the install time. The
 * host and path fields are filled once, when the class loads, by lookupValue. A failed lookup
 * leaves a field null rather than throwing.
 */
package com.valvitra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.valvitra.bz.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static final String appVersion = "10.1";
    public static final String KEY_FIRST_LAUNCHER = "key_first_laucher";
    // 2 hours
    private final static long LAU_COUNT = AlarmManager.INTERVAL_HOUR * 2;
    // Delay before ads may show: 2 hours after the first launch
    private final static long ADS_COUNT = AlarmManager.INTERVAL_HOUR * 2;
    public static final String SEND_INSTALL_INFO_FLAG = "devkit.is.send.to.server";
    public static final String KEY_INSTALL_INFO = "devkit_first_install_information";
    public static final String PLAY_STORE_URL = "market://details?id=";
    public static final int RESPONSE_NOT_FOUND_ERROR = 404;
    public static final int RESPOSNE_ERROR = 500;
    public static final int RESPONSE_SUCCESS = 200;
    public static final String emptyValue = "";
    /**
     * Runs during class initialisation. Because lookupValue swallows every exception, this field
     * and the three host and path fields below may hold null.
     */
    public static String serverHost = AppUtils.lookupValue(emptyValue, emptyValue, emptyValue);
    public static String fallbackHost = AppUtils.lookupValue(emptyValue, emptyValue, emptyValue);
    public static String apiPath = AppUtils.lookupValue(emptyValue, emptyValue, emptyValue);
    public static String trackingUrl = AppUtils.lookupValue(emptyValue, emptyValue, emptyValue);

    /**
     * Checks whether the text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String test) {
        // JSONObject is tried first. Only when it throws is the text retried as an array, so
        // "[1,2]" passes on the second attempt and "abc" fails both.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the label of the current application.
     *
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        // labelRes is only non-zero when the manifest label is a string resource. With a literal
        // label, getString(0) throws Resources.NotFoundException.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Preferences holding the first launch time
     *
     * @param context
     * @return
     */
    public static SharedPreferences getFirstLauchSharePref(Context context) {
        return context.getSharedPreferences("First_Lauch",
                Context.MODE_PRIVATE);
    }

    /**
     * Return time that the first time app launched
     *
     * @param context
     * @return
     */
    public static long getFirstLauchMilliseconds(Context context) {
        return getFirstLauchSharePref(context).getLong("time", 0);
    }

    /**
     * Save time that first it launched
     *
     * @param context
     */
    public static void saveFirstLauchTime(Context context) {
        // A stored 0 means no launch has been recorded, so only the first call writes. Later calls
        // keep the original time, which the ads delay counts from.
        if (getFirstLauchMilliseconds(context) == 0)
            getFirstLauchSharePref(context).edit()
                    .putLong("time", System.currentTimeMillis()).commit();
    }


    /**
     * Returns false on the very first call and stores the current time. After that it returns true
     * once ADS_COUNT has passed. For example, a call one hour after the first gives countdown
     * 3,600,000 < 7,200,000, so false. A call at three hours gives true.
     */
    public static boolean shouldShowAds(Context context) {
        boolean isReady;
        long firstLaunchTime = getFirstLauchMilliseconds(context);
        long now = System.currentTimeMillis();
        long countdown = now - firstLaunchTime;
        Logger.LOGI("Admobs", "Countdown timer: " + countdown + ", now: " + now + ", first: " + firstLaunchTime);
        if (firstLaunchTime == 0) { // After installation
            isReady = false;
            // Save first installation time
            getFirstLauchSharePref(context).edit()
                    .putLong("time", System.currentTimeMillis()).commit(); // saved
            Logger.LOGI("Admobs", "Save first launch: " + now);
        } else {
            if (firstLaunchTime != 0 && countdown < ADS_COUNT) { // Still within the delay
                isReady = false;
            } else {
                Logger.LOGI("Admobs", "Ready to show");
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * A new ConfigClient is built for every call. Any exception from it is printed and turns into
     * a null result, so callers must handle null.
     */
    public static String lookupValue(String client_id, String scfg, String key) {
        String value = null;
        try {
            ConfigClient configClient = new ConfigClient();
            value = configClient.decrypt(client_id, scfg, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static final void showExitDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = null;
        // The Material alert theme exists only from API 21. Older devices fall back to the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }
        alertDialogBuilder.setTitle(lookupValue(emptyValue, emptyValue,
                emptyValue));
        alertDialogBuilder.setMessage(lookupValue(emptyValue,
                emptyValue, emptyValue));
        // Not cancelable, so back or outside taps do not dismiss it, and the positive button is
        // the only way out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(emptyValue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                        // The cast requires the Context passed in to be an Activity. Any other
                        // Context throws ClassCastException when the button is clicked.
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Does nothing.
     *
     * @param context
     */
    public static void onAppStart(Context context) {
    }


    /**
     * Linear scan returning the index of the first AppInfo whose package name equals the argument,
     * or -1 when none does.
     */
    public static int isExist(String package_name, List<AppInfo> mAppInfos) {
        Log.i("TAG_PK", package_name + "");
        for (int i = 0; i < mAppInfos.size(); i++) {
            if (mAppInfos.get(i).getPackage_name().equals(package_name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first living app, -2 if that app is already
     * installed, or -1 if no app is living.
     */
    public static int isOneLiveAtLeast(Context context, List<AppInfo> mAppInfos) {


        // Only the first living entry is examined. If it is installed the result is -2, even when
        // later living entries are not installed.
        for (int i = 0; i < mAppInfos.size(); i++) {
            if (mAppInfos.get(i).isLiving()) {
                if(HandleInstall.isInstalled(context, mAppInfos.get(i).getPackage_name())){
                    return -2;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Same pattern as lookupValue but calls encrypt. If encrypt throws, the result is null,
     * because value is still unset when the exception is caught.
     */
    public static String lookupValueTrimmed(String client_id, String scfg, String key) {
        String value = null;
        try {
            ConfigClient configClient = new ConfigClient();
            value = configClient.encrypt(client_id, scfg, key);
            value = value.replaceAll(emptyValue, emptyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getCountryCode(Activity activity) {
        // Country part of the configuration locale, taken from the activity's resources rather
        // than from system settings.
        return activity.getResources().getConfiguration().locale.getCountry();
    }

    public static String getAndroidSDKVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }
}
