/*
 * Single object reached from Java through INSTANCE or instance. Every preference goes through
 * prefs, and every write uses apply, so a value is in memory at once and reaches disk later.
 * Gesture keys map to integer action codes, with getActionCode supplying the defaults, and
 * renderActionIcon turns a stored code into a bitmap. The other members wrap release checks, the
 * two setup checks, vibration, in-app broadcasts and the outgoing share, mail and browser intents.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.valvitra.AppUtils
import gesture.navigation.swipeaction.miui10navigation.R
import gesture.navigation.swipeaction.miui10navigation.service.FSGService
import java.util.Locale

/**
 * Preferences, screen sizes, release checks and the small system calls that the screens, the
 * overlay views and the service share. Every preference lives in one SharedPreferences file.
 */
object AppHelper {

    /**
     * Lets Java callers write AppHelper.instance as well as AppHelper.INSTANCE; both name the same
     * object.
     */
    @JvmField
    val instance: AppHelper = this

    private const val PREFS = "gesture_settings"

    /** Placeholder icons, indexed by action code; code 0 has none. */
    private val actionIcons = intArrayOf(
        0, R.drawable.ic_action_1, R.drawable.ic_action_2, R.drawable.ic_action_3,
        R.drawable.ic_action_4, R.drawable.ic_action_5, R.drawable.ic_action_6,
        R.drawable.ic_action_7, R.drawable.ic_action_8, R.drawable.ic_action_9,
        R.drawable.ic_action_10, R.drawable.ic_action_11, R.drawable.ic_action_12,
        R.drawable.ic_action_13, R.drawable.ic_action_14, R.drawable.ic_action_15
    )

    /**
     * getSharedPreferences returns one cached instance per file name within a process. Calling it
     * on every access is therefore cheap, and all helpers see the same values.
     */
    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getBoolPref(context: Context, key: String, defValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defValue)

    /**
     * apply updates the in-memory map first, so a read right after the call already sees the new
     * value.
     */
    fun setBoolPref(context: Context, key: String, value: Boolean) =
        prefs(context).edit().putBoolean(key, value).apply()

    fun getIntPref(context: Context, key: String, defValue: Int): Int = prefs(context).getInt(key, defValue)

    fun setIntPref(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    /**
     * The platform getString is typed nullable, so callers must handle null even though they pass
     * a non-null defValue.
     */
    fun getStringPref(context: Context, key: String, defValue: String): String? =
        prefs(context).getString(key, defValue)

    /**
     * Passing null for value acts like removing the key, so later reads return their default.
     */
    fun setStringPref(context: Context, key: String, value: String?) =
        prefs(context).edit().putString(key, value).apply()

    /** The action a gesture runs until the user picks another; the views use the same defaults. */
    fun getActionCode(key: String): Int = when (key) {
        "LEFT_SWIPE", "BOTTOM_LEFT_SWIPE" -> 3
        "RIGHT_SWIPE", "BOTTOM_RIGHT_SWIPE" -> 1
        "BOTTOM_CENTER_SWIPE" -> 2
        else -> 0
    }

    /**
     * Sensitivities and sizes are stored as raw ints with a default of 0. FSGServiceRulesTest
     * shows each step of ten adding one bar offset.
     */
    fun getLeftSensitivity(context: Context) = getIntPref(context, "LEFT_SENSITIVITY", 0)

    fun setLeftSensitivity(context: Context, value: Int) = setIntPref(context, "LEFT_SENSITIVITY", value)

    fun getLeftSize(context: Context) = getIntPref(context, "LEFT_SIZE", 0)

    fun setLeftSize(context: Context, value: Int) = setIntPref(context, "LEFT_SIZE", value)

    fun getRightSensitivity(context: Context) = getIntPref(context, "RIGHT_SENSITIVITY", 0)

    fun setRightSensitivity(context: Context, value: Int) = setIntPref(context, "RIGHT_SENSITIVITY", value)

    fun getRightSize(context: Context) = getIntPref(context, "RIGHT_SIZE", 0)

    fun setRightSize(context: Context, value: Int) = setIntPref(context, "RIGHT_SIZE", value)

    fun getBottomSensitivity(context: Context) = getIntPref(context, "BOTTOM_SENSITIVITY", 0)

    fun setBottomSensitivity(context: Context, value: Int) = setIntPref(context, "BOTTOM_SENSITIVITY", value)

    /**
     * Both values follow the current orientation, so width and height swap when the screen
     * rotates.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The height including the system bars, which getScreenHeight leaves out. */
    fun getRealScreenHeight(context: Context): Int {
        // getRealMetrics fills the object it is given, hence the fresh DisplayMetrics.
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    fun isAtLeastMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isAtLeastNougat() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isAtLeastOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isAtLeastPie() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Before Marshmallow there is no runtime overlay permission, so older releases always count as
     * allowed.
     */
    fun canDrawOverlays(context: Context): Boolean = !isAtLeastMarshmallow() || Settings.canDrawOverlays(context)

    fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val service = ComponentName(context, FSGService::class.java)
        // The secure setting holds the enabled services as component names separated by colons.
        // When no service is enabled it is null, which here means disabled.
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        // Each entry is unflattened and compared as a ComponentName, so the short form with a
        // leading dot and the full class form both match. A malformed entry unflattens to null and
        // never matches.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
    }

    /**
     * True when either requirement is missing; MainActivity then opens the welcome screen instead
     * of home.
     */
    fun isSetupIncomplete(context: Context) = !isAccessibilityServiceEnabled(context) || !canDrawOverlays(context)

    /**
     * getActivityInfo throws for an unknown component instead of returning null, so the catch
     * supplies the negative answer.
     */
    fun isActivityAvailable(context: Context, componentName: ComponentName): Boolean = try {
        context.packageManager.getActivityInfo(componentName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isDefaultLauncher(context: Context, packageName: String): Boolean {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // When no default home app is set, resolveActivity returns the system chooser, whose
        // package differs, so the answer is false.
        return context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName == packageName
    }

    fun vibrate(context: Context, milliseconds: Int) {
        // A one-shot vibration must last at least 1 ms, so 0 means no feedback.
        if (milliseconds <= 0) return
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // createOneShot exists only from Oreo; older releases take the deprecated call that
        // accepts a plain duration.
        if (isAtLeastOreo()) {
            // DEFAULT_AMPLITUDE leaves the strength to the device.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds.toLong())
        }
    }

    /** FSGService's receiver listens for these actions; the intent stays inside this app. */
    fun sendBroadcastAction(context: Context, action: String) =
        context.sendBroadcast(Intent(action).setPackage(context.packageName))

    fun getAppIcon(context: Context, packageName: String?): Drawable? = try {
        // An unknown or uninstalled package gives null instead of throwing, and renderActionIcon
        // then draws nothing.
        context.packageManager.getApplicationIcon(packageName ?: "")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * The icon of the action stored for key: the chosen app's own icon for code 100, the action's
     * icon tinted with ICON_COLOR otherwise, and none for code 0.
     */
    fun renderActionIcon(context: Context, key: String): Bitmap? {
        // A stored code wins over the default. With nothing stored, an untouched LEFT_SWIPE falls
        // back to code 3 from getActionCode and shows the icon for code 3.
        val code = getIntPref(context, key, getActionCode(key))
        // Codes 1 to 15 index actionIcons. Code 0, negative codes and codes above 15 other than
        // 100 give no drawable, and the elvis operator returns null before any bitmap is made.
        val drawable = when (code) {
            // Code 100 reads the package saved under the key plus _APP, such as LEFT_HOLD_APP, and
            // shows that app's own icon without any tint.
            100 -> getAppIcon(context, getStringPref(context, key + "_APP", ""))
            in 1 until actionIcons.size -> ContextCompat.getDrawable(context, actionIcons[code])?.mutate()?.apply {
                // mutate gives this drawable its own state, so the colour filter does not spread
                // to other users of the same resource. SRC_IN paints ICON_COLOR, or white when no
                // colour is saved, over the icon's shape only.
                colorFilter = PorterDuffColorFilter(
                    getIntPref(context, "ICON_COLOR", ColorHelper.getColor(context, R.color.white)), PorterDuff.Mode.SRC_IN
                )
            }
            else -> null
        } ?: return null
        // The result is always a square of action_icon_size pixels. setBounds stretches the
        // drawable to fill that square, whatever its intrinsic size.
        val size = context.resources.getDimensionPixelSize(R.dimen.action_icon_size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        // Drawing through a Canvas that wraps the bitmap rasterises the drawable; every call makes
        // a new bitmap.
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    fun logDebug(message: String) {
        Log.d("AppHelper", message)
    }

    fun setLanguage(context: Context, language: String) = setStringPref(context, "LANGUAGE", language)

    /** The context that MainActivity attaches: its resources speak the saved language, if any. */
    fun applyLanguage(context: Context): Context {
        val language = getStringPref(context, "LANGUAGE", "")
        // With no saved language, the context is returned untouched, so the system locale applies.
        if (language.isNullOrEmpty()) return context
        // The configuration is copied so the base context's own resources stay unchanged;
        // createConfigurationContext returns a separate context that carries the override.
        val configuration = Configuration(context.resources.configuration)
        // forLanguageTag expects a hyphenated language tag such as pt-BR, so the saved values must
        // use that form.
        configuration.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(configuration)
    }

    fun openDeveloperPage(context: Context) = openUrl(context, context.getString(R.string.developer_page_url))

    fun openPrivacyPolicy(context: Context) = openUrl(context, context.getString(R.string.privacy_policy_url))

    private fun openUrl(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun shareApp(context: Context) {
        // The shared text is the store URL followed by this app's package name.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, AppUtils.PLAY_STORE_URL + context.packageName)
        // createChooser always shows the picker, even when the user has set a default share
        // target.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
    }

    fun sendFeedbackEmail(context: Context) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the address comes from
        // resources.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        context.startActivity(intent)
    }
}
