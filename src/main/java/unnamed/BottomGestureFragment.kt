/*
 * Builds the settings screen for the bottom-edge gestures. It loads stored values from AppHelper
 * into two seek bars and six action labels, and wires listeners that write changes back. The
 * sensitivity bar resizes a preview trigger bar, stores the value and broadcasts the bottom
 * action. The threshold bar stores THRESHOLD_BOTTOM and moves a marker view by its bottom margin.
 * Each of the six gesture rows posts a NavigationEvent tagged GESTURES_TAG to
 * mainViewModel.dataEvent, carrying the preference key of the gesture to edit.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import gesture.navigation.swipeaction.miui10navigation.R

/**
 * Every label and seek bar is filled once, in onActivityCreated, so they show the preferences as
 * they were when the view was built.
 */
class BottomGestureFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_bottom


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val currentSensitivity = AppHelper.getBottomSensitivity(context!!)
        val sensitivitySeekBar = requireView().findViewById<SeekBar>(R.id.sensitivity)
        // The stored progress is set before the listener is attached below, so restoring it does
        // not reach onStepChanged and sends no broadcast.
        sensitivitySeekBar.progress = currentSensitivity
        // Sizes the preview bar to the stored value, and through applyTriggerHeight writes that
        // same value back with setBottomSensitivity.
        applyTriggerHeight(currentSensitivity)
        requireView().findViewById<SeekBar>(R.id.sensitivity)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(10) {
                // The broadcast goes out only after applyTriggerHeight has stored the new
                // sensitivity, so the stored value is already current when it is sent; the trigger
                // bar is made visible on every step.
                override fun onStepChanged(seekBar: SeekBar?, progress: Int) {
                    applyTriggerHeight(progress)
                    requireView().findViewById<View>(R.id.triggerBar).visibility =
                        View.VISIBLE
                    AppHelper.sendBroadcastAction(
                        context!!,
                        "gesture.navigation.swipeaction.miui10navigation.bottom"
                    )
                }
            })

        requireView().findViewById<RelativeLayout>(R.id.swipeLeftContainer)
            .setOnClickListener {
                val args = Bundle()
                // FRAGMENT_DATA carries the preference key of this gesture, the same key read
                // below to fill the row's label.
                args.putString("FRAGMENT_DATA", "BOTTOM_LEFT_SWIPE")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        // When nothing is stored, the default comes from AppHelper.getActionCode for the same key.
        val swipeLeft =
            AppHelper.getIntPref(context!!, "BOTTOM_LEFT_SWIPE", AppHelper.getActionCode("BOTTOM_LEFT_SWIPE"))

        // Action code 100 opens an app; show its stored name
        if (swipeLeft == 100) {
            // If no name is stored, the empty default leaves only the open text and a trailing
            // space.
            requireView().findViewById<TextView>(R.id.swipeLeftValue).text = "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_LEFT_SWIPE_NAME", "")}"
        } else {
            // Any code other than 100 is used directly as an index into listActionsDisplay, so a
            // stored code must lie within that array or the lookup throws.
            requireView().findViewById<TextView>(R.id.swipeLeftValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[swipeLeft]
        }

        requireView().findViewById<RelativeLayout>(R.id.holdLeftContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "BOTTOM_LEFT_HOLD")
                // Only this row logs its key before posting the event.
                AppHelper.logDebug("put = BOTTOM_LEFT_HOLD")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        val holdLeft = AppHelper.getIntPref(
            context!!,
            "BOTTOM_LEFT_HOLD",
            AppHelper.getActionCode("BOTTOM_LEFT_HOLD")
        )

        if (holdLeft == 100) {
            requireView().findViewById<TextView>(R.id.holdLeftValue).text = "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_LEFT_HOLD_NAME", "")}"
        } else {
            requireView().findViewById<TextView>(R.id.holdLeftValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[holdLeft]
        }

        requireView().findViewById<RelativeLayout>(R.id.swipeRightContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "BOTTOM_RIGHT_SWIPE")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }
        val swipeRight =
            AppHelper.getIntPref(context!!,"BOTTOM_RIGHT_SWIPE", AppHelper.getActionCode("BOTTOM_RIGHT_SWIPE"))

        if (swipeRight == 100) {
            requireView().findViewById<TextView>(R.id.swipeRightValue).text =
                "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_RIGHT_SWIPE_NAME", "")}"
        } else {
            requireView().findViewById<TextView>(R.id.swipeRightValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[swipeRight]
        }

        requireView().findViewById<RelativeLayout>(R.id.holdRightContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "BOTTOM_RIGHT_HOLD")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        val holdRight = AppHelper.getIntPref(
            context!!,
            "BOTTOM_RIGHT_HOLD",
            AppHelper.getActionCode("BOTTOM_RIGHT_HOLD")
        )

        if (holdRight == 100) {
            requireView().findViewById<TextView>(R.id.holdRightValue).text =
                "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_RIGHT_HOLD_NAME", "")}"
        } else {
            requireView().findViewById<TextView>(R.id.holdRightValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[holdRight]
        }

        // The center rows use the same key, default and label scheme as the left and right rows.
        requireView().findViewById<RelativeLayout>(R.id.swipeCenterContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "BOTTOM_CENTER_SWIPE")
                mainViewModel.dataEvent.setValue(NavigationEvent("GESTURES_TAG", args))
            }

        // The default again comes from getActionCode, and the label logic below depends on the
        // code in the same way.
        val swipeCenter = AppHelper.getIntPref(
            context!!,
            "BOTTOM_CENTER_SWIPE",
            AppHelper.getActionCode("BOTTOM_CENTER_SWIPE")
        )

        if (swipeCenter == 100) {
            requireView().findViewById<TextView>(R.id.swipeCenterValue).text =
                "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_CENTER_SWIPE_NAME", "")}"
        } else {
            requireView().findViewById<TextView>(R.id.swipeCenterValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[swipeCenter]
        }

        requireView().findViewById<RelativeLayout>(R.id.holdCenterContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "BOTTOM_CENTER_HOLD")
                mainViewModel.dataEvent.setValue(NavigationEvent("GESTURES_TAG", args))
            }

        val holdCenter = AppHelper.getIntPref(
            context!!,
            "BOTTOM_CENTER_HOLD",
            AppHelper.getActionCode("BOTTOM_CENTER_HOLD")
        )

        if (holdCenter == 100) {
            requireView().findViewById<TextView>(R.id.holdCenterValue).text =
                "${getString(R.string.open)} ${AppHelper.getStringPref(context!!, "BOTTOM_CENTER_HOLD_NAME", "")}"
        } else {
            requireView().findViewById<TextView>(R.id.holdCenterValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[holdCenter]
        }

        requireView().findViewById<SeekBar>(R.id.bottom)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(20) {
                override fun onStepChanged(seekBar: SeekBar?, progress: Int) {
                    // The base onStepChanged runs first; then the value is stored under
                    // THRESHOLD_BOTTOM and the marker is moved and shown.
                    super.onStepChanged(seekBar, progress)
                    AppHelper.setIntPref(context!!, "THRESHOLD_BOTTOM", progress)
                    applyBottomThreshold(progress)
                    requireView().findViewById<View>(R.id.bottomThreshold).visibility =
                        View.VISIBLE
                }
            })

        // Falls back to 20 when nothing is stored, which places the marker at about 41% of screen
        // height (see applyBottomThreshold).
        val thresholdBottom = AppHelper.getIntPref(context!!, "THRESHOLD_BOTTOM", 20)
        val bottom = requireView().findViewById<SeekBar>(R.id.bottom)
        bottom.progress = thresholdBottom
        applyBottomThreshold(thresholdBottom)
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the marker's bottom margin to a fraction of screen height that starts at 0.3 and rises
     * by 1/180 per unit of progress. With a 2000-pixel screen, progress 20 gives 2000 × (0.3 +
     * 0.111) ≈ 822.2, truncated by toInt to 822, and progress 0 gives 600. The cast needs the
     * marker's parent to supply MarginLayoutParams.
     */
    private fun applyBottomThreshold(progress: Int) {
        val params = requireView().findViewById<View>(R.id.bottomThreshold).layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin =
            (AppHelper.getScreenHeight(context!!) * (0.3 + progress / 180.0f)).toInt()
        // The layout params are changed in place, so requestLayout is what makes the new margin
        // take effect.
        requireView().findViewById<View>(R.id.bottomThreshold).requestLayout()
    }

    private fun applyTriggerHeight(progress: Int) {
        val lp = requireView().findViewById<View>(R.id.triggerBar).layoutParams
        // Height grows only per full 10 units, by integer division. Progress 35 gives 3 ×
        // bar_size_offset plus bar_size_standard, and 0 to 9 give just the standard size.
        lp.height = progress / 10 * context!!.resources.getDimensionPixelSize(R.dimen.bar_size_offset) +
                context!!.resources.getDimensionPixelSize(R.dimen.bar_size_standard)
        requireView().findViewById<View>(R.id.triggerBar).requestLayout()
        // The raw progress, not the step count, is persisted as bottom sensitivity.
        AppHelper.setBottomSensitivity(context!!, progress)
    }
}
