/*
 * Runs an accessibility service that keeps up to three translucent overlay bars (left, right and
 * bottom) on screen and turns gestures on them into system or app actions. Each bar reports back
 * through ValueListener: onGestureStarted stretches that bar to full screen, onGestureCleared
 * shrinks it back to its preference-based size, and onKeyChanged passes an action key to
 * performAction. A broadcast receiver re-reads preferences and re-lays out, shows or hides bars
 * when settings change. Window-state events record the last two foreground apps, skipping the
 * launcher and system UI, so one action can switch back to the previous app.
 */
package gesture.navigation.swipeaction.miui10navigation.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

import gesture.navigation.swipeaction.miui10navigation.R
import gesture.navigation.swipeaction.miui10navigation.cusview.BgBottomView
import gesture.navigation.swipeaction.miui10navigation.cusview.BgLeftView
import gesture.navigation.swipeaction.miui10navigation.cusview.BgRightView

import unnamed.AppHelper
import unnamed.ShortcutLauncher
import unnamed.ValueListener

class FSGService : AccessibilityService(), ValueListener {

    private lateinit var windowManager: WindowManager

    private lateinit var leftView: BgLeftView
    /**
     * True while leftView is attached to the window manager; show picks addView or
     * updateViewLayout from it, and hide, expand and refresh do nothing while it is false.
     * rightShown and bottomShown play the same role for their bars.
     */
    private var leftShown: Boolean = false
    /**
     * Built once in initViews and then changed in place by the update, expand and refresh methods,
     * so every call shares the same params object.
     */
    private var leftParams: WindowManager.LayoutParams? = null

    private lateinit var rightView: BgRightView
    private var rightShown: Boolean = false
    private var rightParams: WindowManager.LayoutParams? = null

    private lateinit var bottomView: BgBottomView
    private var bottomShown: Boolean = false
    private var bottomParams: WindowManager.LayoutParams? = null

    /**
     * Keeps registration to a single time if onServiceConnected runs again, and lets onDestroy
     * unregister only what was registered.
     */
    private var receiverRegistered: Boolean = false

    /**
     * lastPackage is the most recent qualifying foreground app and prevPackage is the one before
     * it; both are empty until events arrive. currentPackage holds the latest event's package even
     * when the history filter rejects it.
     */
    private var lastPackage: String = ""
    private var lastClassActivity: String = ""
    private var prevPackage: String = ""
    private var prevClassActivity: String = ""
    private var currentPackage: String = ""

    /**
     * Replaces the service info so only window-state-changed events arrive, then creates the views
     * before any bar is shown, since the lateinit views must exist before show is called.
     */
    override fun onServiceConnected() {
        val info = AccessibilityServiceInfo()
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
        info.flags = AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        serviceInfo = info

        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initViews()

        // show view
        if (AppHelper.getBoolPref(this@FSGService, "BOTTOM_ENABLE", true)) {
            // A missing preference counts as enabled; without overlay permission showBottom still
            // adds nothing.
            showBottom()
        }

        if (AppHelper.getBoolPref(this@FSGService, "LEFT_ENABLE", true)) {
            showLeft()
        }

        if (AppHelper.getBoolPref(this@FSGService, "RIGHT_ENABLE", true)) {
            showRight()
        }

        // One action per bar plus a keyboard action; no extras are read, because every broadcast
        // is answered by re-reading preferences.
        val filter = IntentFilter()
        filter.addAction("gesture.navigation.swipeaction.miui10navigation.left")
        filter.addAction("gesture.navigation.swipeaction.miui10navigation.bottom")
        filter.addAction("gesture.navigation.swipeaction.miui10navigation.right")
        filter.addAction("gesture.navigation.swipeaction.miui10navigation.keyboard")
        if (!receiverRegistered) {
            registerReceiver(actionReceiver, filter)
            receiverRegistered = true
        }

    }

    /**
     * monitors current activity
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // Events without a package or class name cannot name a component, so they leave the
        // history untouched.
        if (event == null || event.packageName == null || event.className == null) {
            return
        }

        currentPackage = event.packageName.toString()
        val currentActivity = event.className.toString()

        // Example: A is opened, then B, then the launcher, giving last=B and prev=A, because the
        // launcher is skipped. A repeated event from B changes nothing, because lastPackage
        // already equals B.
        if (AppHelper.isActivityAvailable(this@FSGService, ComponentName(currentPackage, currentActivity))) {
            if (lastPackage != currentPackage) {
                if (!AppHelper.isDefaultLauncher(this@FSGService, currentPackage) && currentPackage != "com.android.systemui") {
                    prevPackage = lastPackage
                    prevClassActivity = lastClassActivity
                    lastPackage = currentPackage
                    lastClassActivity = currentActivity
                }
            }
        }

    }

    override fun onInterrupt() {
    }

    override fun onKeyChanged(action: String) {
        performAction(action)
    }

    override fun onGestureCleared(barId: Int) {
        // 0 maps to the left bar and 1 to the right bar; any other id, negative ones included,
        // maps to the bottom bar.
        when (barId) {
            0 -> refreshLeft()
            1 -> refreshRight()
            else -> refreshBottom()
        }
    }

    override fun onGestureStarted(barId: Int) {
        when (barId) {
            0 -> expandLeft()
            1 -> expandRight()
            else -> expandBottom()
        }
    }

    /**
     * Created with the service object, so it already exists when onServiceConnected registers it.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null && intent.action != null) {
                when (intent.action) {
                    "gesture.navigation.swipeaction.miui10navigation.bottom" -> {
                        // The update runs before show, so an already attached bar gets the new
                        // size and flags through updateViewLayout; a disabled bar is removed
                        // instead.
                        if (AppHelper.getBoolPref(context, "BOTTOM_ENABLE", true)) {
                            updateBottomParams()
                            showBottom()
                        } else {
                            hideBottom()
                        }
                    }
                    "gesture.navigation.swipeaction.miui10navigation.left" -> {
                        if (AppHelper.getBoolPref(context, "LEFT_ENABLE", true)) {
                            updateLeftParams()
                            showLeft()
                        } else {
                            hideLeft()
                        }
                    }
                    "gesture.navigation.swipeaction.miui10navigation.right" -> {
                        if (AppHelper.getBoolPref(context, "RIGHT_ENABLE", true)) {
                            updateRightParams()
                            showRight()
                        } else {
                            hideRight()
                        }
                    }
                    "gesture.navigation.swipeaction.miui10navigation.keyboard" -> {
                        // All three param sets are rebuilt so a PAUSE_KEYBOARD change reaches
                        // every bar, but only enabled bars are shown, and bars that are now
                        // disabled are not hidden here.
                        updateBottomParams()
                        updateLeftParams()
                        updateRightParams()

                        if (AppHelper.getBoolPref(context, "BOTTOM_ENABLE", true)) {
                            showBottom()
                        }

                        if (AppHelper.getBoolPref(context, "LEFT_ENABLE", true)) {
                            showLeft()
                        }

                        if (AppHelper.getBoolPref(context, "RIGHT_ENABLE", true)) {
                            showRight()
                        }
                    }
                }
            }
        }
    }

    /**
     * The action string is used as a preference key; a stored int overrides the default from
     * AppHelper.getActionCode. Any code above 0 vibrates for the VIBRATION preference (default
     * 10), 0 does nothing, codes 1 to 15 map to the branches below, and any other value, negative
     * ones included, launches the saved app for that key. An empty action does nothing.
     */
    fun performAction(action: String) {
        if (action.isNotEmpty()) {
            val actionCode = AppHelper.getIntPref(this@FSGService, action, AppHelper.getActionCode(action))
            if (actionCode > 0) {
                AppHelper.vibrate(this@FSGService, AppHelper.getIntPref(this@FSGService, "VIBRATION", 10))
            }
            when (actionCode) {
                0 -> {

                }
                1 -> performGlobalAction(GLOBAL_ACTION_BACK)
                2 -> performGlobalAction(GLOBAL_ACTION_HOME)
                3 -> performGlobalAction(GLOBAL_ACTION_RECENTS)
                4 -> {
                    // From the launcher, lastPackage is the app just left. Inside an app that app
                    // is itself lastPackage, so prevPackage is chosen. Example: open A, then B; in
                    // B this launches A, and at home it launches B.
                    ShortcutLauncher.launchPackage(this@FSGService, if (AppHelper.isDefaultLauncher(this@FSGService, currentPackage)) lastPackage else prevPackage)
                }
                5 -> performGlobalAction(GLOBAL_ACTION_POWER_DIALOG)
                6 -> ShortcutLauncher.startVoiceCommand(this@FSGService)
                7 -> ShortcutLauncher.startAssistant(this@FSGService)
                8 -> performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS)
                9 -> performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS)
                10 -> ShortcutLauncher.raiseVolume(this@FSGService)
                11 -> ShortcutLauncher.lowerVolume(this@FSGService)
                12 -> performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN)
                13 -> performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT)
                14 -> ShortcutLauncher.toggleTorch(this@FSGService)
                15 -> performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
                else -> ShortcutLauncher.launchSavedApp(this@FSGService, action)
            }
        }
    }

    /**
     * The hide calls check their flags, so only attached bars are removed; the receiver is
     * unregistered only once.
     */
    override fun onDestroy() {
        hideBottom()
        hideLeft()
        hideRight()
        if (receiverRegistered) {
            unregisterReceiver(actionReceiver)
        }
        receiverRegistered = false
        super.onDestroy()
    }

    /**
     * Each view gets this service as its listener; Oreo and later use TYPE_APPLICATION_OVERLAY and
     * older versions TYPE_PHONE.
     */
    private fun initViews() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        leftView = LayoutInflater.from(this@FSGService).inflate(R.layout.bar_left, null) as BgLeftView
        leftView.init(this@FSGService)

        rightView = LayoutInflater.from(this@FSGService).inflate(R.layout.bar_right, null) as BgRightView
        rightView.init(this@FSGService)

        bottomView = LayoutInflater.from(this@FSGService).inflate(R.layout.bar_bottom, null) as BgBottomView
        bottomView.initialize(this@FSGService)

        leftParams = WindowManager.LayoutParams(if (AppHelper.isAtLeastOreo()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
        leftParams?.format = PixelFormat.TRANSLUCENT
        updateLeftParams()
        // With BOTTOM gravity, y lifts the side bar bar_size_margin above the bottom edge; the
        // update, expand and refresh methods never touch y or gravity, so this offset stays.
        leftParams?.y = resources.getDimensionPixelSize(R.dimen.bar_size_margin)
        leftParams?.gravity = Gravity.START or Gravity.BOTTOM

        rightParams = WindowManager.LayoutParams(if (AppHelper.isAtLeastOreo()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
        rightParams?.format = PixelFormat.TRANSLUCENT
        updateRightParams()
        rightParams?.y = resources.getDimensionPixelSize(R.dimen.bar_size_margin)
        rightParams?.gravity = Gravity.END or Gravity.BOTTOM

        bottomParams = WindowManager.LayoutParams(if (AppHelper.isAtLeastOreo()) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
        bottomParams?.format = PixelFormat.TRANSLUCENT
        updateBottomParams()
        bottomParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    /**
     * Without overlay permission nothing happens and leftShown stays false. The flag check matters
     * because the window manager rejects a second addView of a view that is already attached.
     */
    fun showLeft() {
        if (AppHelper.canDrawOverlays(this@FSGService)) {

            if (!leftShown) {
                windowManager.addView(leftView, leftParams)
            } else {
                windowManager.updateViewLayout(leftView, leftParams)
            }
            leftShown = true

        }
    }

    /**
     * Clearing the flag lets a later showLeft add the view again instead of updating a detached
     * one.
     */
    fun hideLeft() {
        if (leftShown) {
            windowManager.removeView(leftView)
            leftShown = false
        }
    }

    fun showRight() {
        if (AppHelper.canDrawOverlays(this@FSGService)) {

            if (!rightShown) {
                windowManager.addView(rightView, rightParams)
            } else {
                windowManager.updateViewLayout(rightView, rightParams)
            }
            rightShown = true

        }
    }

    fun hideRight() {
        if (rightShown) {
            windowManager.removeView(rightView)
            rightShown = false
        }
    }

    fun showBottom() {
        if (AppHelper.canDrawOverlays(this@FSGService)) {

            if (!bottomShown) {
                windowManager.addView(bottomView, bottomParams)
            } else {
                windowManager.updateViewLayout(bottomView, bottomParams)
            }
            bottomShown = true

        }
    }

    fun hideBottom() {
        if (bottomShown) {
            windowManager.removeView(bottomView)
            bottomShown = false
        }
    }

    /**
     * PAUSE_KEYBOARD only adds FLAG_ALT_FOCUSABLE_IM; the bar is always non-focusable and laid out
     * in screen coordinates. Integer division steps the size by tens: a sensitivity of 25 adds 2
     * times bar_size_offset, and values 0 to 9 add nothing. Height follows the same rule with the
     * size preference.
     */
    private fun updateLeftParams() {
        if (AppHelper.getBoolPref(this@FSGService, "PAUSE_KEYBOARD", false)) {
            leftParams?.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            leftParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        leftParams?.width = resources.getDimensionPixelSize(R.dimen.bar_size_standard) + AppHelper.getLeftSensitivity(this@FSGService) / 10 * resources.getDimensionPixelSize(R.dimen.bar_size_offset)
        leftParams?.height = resources.getDimensionPixelSize(R.dimen.bar_height_standard) + AppHelper.getLeftSize(this@FSGService) / 10 * resources.getDimensionPixelSize(R.dimen.bar_height_offset)
    }

    /**
     * Covers the whole screen while a gesture is in progress, so the bar can keep receiving
     * touches; refreshLeft later restores the preference size.
     */
    fun expandLeft() {
        if (leftShown) {
            leftParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            leftParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            windowManager.updateViewLayout(leftView, leftParams)
        }
    }

    /**
     * Sizes are recomputed from preferences rather than saved before expandLeft, so preference
     * changes made during a gesture take effect here.
     */
    fun refreshLeft() {
        if (leftShown) {
            updateLeftParams()
            windowManager.updateViewLayout(leftView, leftParams)
        }
    }

    /**
     * Mirrors updateLeftParams using the right-side sensitivity and size preferences.
     */
    private fun updateRightParams() {
        if (AppHelper.getBoolPref(this@FSGService, "PAUSE_KEYBOARD", false)) {
            rightParams?.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            rightParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        rightParams?.width = resources.getDimensionPixelSize(R.dimen.bar_size_standard) + AppHelper.getRightSensitivity(this@FSGService) / 10 * resources.getDimensionPixelSize(R.dimen.bar_size_offset)
        rightParams?.height = resources.getDimensionPixelSize(R.dimen.bar_height_standard) + AppHelper.getRightSize(this@FSGService) / 10 * resources.getDimensionPixelSize(R.dimen.bar_height_offset)
    }

    fun expandRight() {
        if (rightShown) {
            rightParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            rightParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            windowManager.updateViewLayout(rightView, rightParams)
        }
    }

    fun refreshRight() {
        if (rightShown) {
            updateRightParams()
            windowManager.updateViewLayout(rightView, rightParams)
        }
    }

    /**
     * The bottom bar always spans the full width; only its height comes from preferences, with the
     * same steps of ten, e.g. a sensitivity of 37 adds 3 times bar_size_offset.
     */
    private fun updateBottomParams() {
        if (AppHelper.getBoolPref(this@FSGService, "PAUSE_KEYBOARD", false)) {
            bottomParams?.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            bottomParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        bottomParams?.height = resources.getDimensionPixelSize(R.dimen.bar_size_standard) + AppHelper.getBottomSensitivity(this@FSGService) / 10 * resources.getDimensionPixelSize(R.dimen.bar_size_offset)
        bottomParams?.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Only a bar that is already attached can be expanded; calling this before showBottom has no
     * effect.
     */
    fun expandBottom() {
        if (bottomShown) {
            bottomParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            bottomParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            windowManager.updateViewLayout(bottomView, bottomParams)
        }
    }

    /**
     * Brings the bar back from MATCH_PARENT to its preference height once the gesture ends.
     */
    fun refreshBottom() {
        if (bottomShown) {
            updateBottomParams()
            windowManager.updateViewLayout(bottomView, bottomParams)
        }
    }

}
