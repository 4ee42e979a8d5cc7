/*
 * Builds the settings screen for the left-edge gestures, restoring stored values into three seek
 * bars and two action labels and saving changes back through AppHelper. The sensitivity and size
 * bars both reshape one preview trigger bar: sensitivity sets its width and size sets its height.
 * Each of the two stores its value and broadcasts the same left action. The threshold bar stores
 * THRESHOLD_LEFT and shifts a marker by its left margin. The swipe and hold rows post a
 * NavigationEvent to mainViewModel.dataEvent naming the preference key to edit.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import gesture.navigation.swipeaction.miui10navigation.R

class LeftGestureFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_left

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val currentSensitivity =
            AppHelper.getLeftSensitivity(context!!)
        // Both bars get their stored progress before any listener is attached, so restoring them
        // fires no onStepChanged and sends no broadcast.
        val sensitivityView = requireView().findViewById<View>(R.id.sensitivity)
        (sensitivityView as SeekBar).progress = currentSensitivity
        // Each apply call here also rewrites the value it was given to its own preference.
        applyTriggerWidth(currentSensitivity)
        val size = AppHelper.getLeftSize(context!!)
        val sizeView = requireView().findViewById<View>(R.id.size)
        (sizeView as SeekBar).progress = size
        applyTriggerHeight(size)
        requireView().findViewById<SeekBar>(R.id.sensitivity)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(10) {
                override fun onStepChanged(seekBar: SeekBar?, progress: Int) {
                    // applyTriggerWidth stores the sensitivity before the broadcast below is sent.
                    applyTriggerWidth(progress)
                    AppHelper.sendBroadcastAction(
                        context!!,
                        "gesture.navigation.swipeaction.miui10navigation.left"
                    )
                    requireView().findViewById<View>(R.id.triggerBar).visibility =
                        View.VISIBLE
                }
            })

        requireView().findViewById<SeekBar>(R.id.size)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(10) {
                override fun onStepChanged(seekBar: SeekBar?, progress: Int) {
                    applyTriggerHeight(progress)
                    // Sends the same action string as the sensitivity bar, so the action alone
                    // does not show which of the two changed.
                    AppHelper.sendBroadcastAction(
                        context!!,
                        "gesture.navigation.swipeaction.miui10navigation.left"
                    )
                    requireView().findViewById<View>(R.id.triggerBar).visibility =
                        View.VISIBLE
                }
            })

        requireView().findViewById<RelativeLayout>(R.id.swipeContainer)
            .setOnClickListener {
                val args = Bundle()
                // The key LEFT_SWIPE is the same one read below to fill this row's label.
                args.putString("FRAGMENT_DATA", "LEFT_SWIPE")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        requireView().findViewById<RelativeLayout>(R.id.swipeHoldContainer)
            .setOnClickListener {
                val args = Bundle()
                // LEFT_HOLD likewise matches the key read for the hold label.
                args.putString("FRAGMENT_DATA", "LEFT_HOLD")
                mainViewModel.dataEvent.setValue(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        requireView().findViewById<SeekBar>(R.id.left)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(20) {
                override fun onStepChanged(seekBar: SeekBar?, progress: Int) {
                    super.onStepChanged(seekBar, progress)
                    AppHelper.setIntPref(context!!, "THRESHOLD_LEFT", progress)
                    applyLeftThreshold(progress)
                    requireView().findViewById<View>(R.id.leftThreshold).visibility =
                        View.VISIBLE
                }
            })
        // When nothing is stored, the default comes from AppHelper.getActionCode for the same key.
        val left =
            AppHelper.getIntPref(context!!, "LEFT_SWIPE", AppHelper.getActionCode("LEFT_SWIPE"))
        // Action code 100 opens an app; show its stored name
        if (left == 100) {
            requireView().findViewById<TextView>(R.id.swipeValue).text =
                getString(R.string.open) + " " + AppHelper.getStringPref(
                    context!!,
                    "LEFT_SWIPE_NAME",
                    ""
                )
        } else {
            // Any code other than 100 indexes listActionsDisplay directly, so it must lie within
            // that array or the lookup throws.
            requireView().findViewById<TextView>(R.id.swipeValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[left]
        }
        // The hold row follows the same scheme as the swipe row, with its own name key.
        val leftHold =
            AppHelper.getIntPref(context!!, "LEFT_HOLD", AppHelper.getActionCode("LEFT_HOLD"))
        if (leftHold == 100) {
            requireView().findViewById<TextView>(R.id.swipeHoldValue).text =
                getString(R.string.open) + " " + AppHelper.getStringPref(
                    context!!,
                    "LEFT_HOLD_NAME",
                    ""
                )
        } else {
            requireView().findViewById<TextView>(R.id.swipeHoldValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[leftHold]
        }

        // Defaults to 0, not the 20 used on the bottom screen, so with nothing stored the marker
        // sits at half the screen width.
        val thresholdLeft = AppHelper.getIntPref(
            context!!,
            "THRESHOLD_LEFT", 0
        )
        // Unlike the two trigger bars, this progress is set after its listener is attached.
        val thresholdSeekBar = requireView().findViewById<SeekBar>(R.id.left)
        thresholdSeekBar.progress = thresholdLeft
        applyLeftThreshold(thresholdLeft)
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The height grows only per full 10 units of progress. For example, 35 gives 3 × the
     * bar_height_offset dimension plus bar_height_standard. The size is persisted as well.
     */
    private fun applyTriggerHeight(progress: Int) {
        val lp = requireView().findViewById<View>(R.id.triggerBar).layoutParams
        lp.height = (progress / 10) * context!!.resources.getDimensionPixelSize(
            R.dimen.bar_height_offset
        ) + context!!.resources.getDimensionPixelSize(R.dimen.bar_height_standard)
        requireView().findViewById<View>(R.id.triggerBar).requestLayout()
        AppHelper.setLeftSize(context!!, progress)
    }

    /**
     * Uses the same 10-unit stepping as the height, with the bar_size dimensions. It persists the
     * sensitivity.
     */
    private fun applyTriggerWidth(progress: Int) {
        val lp = requireView().findViewById<View>(R.id.triggerBar).layoutParams
        lp.width = (progress / 10) * context!!.resources.getDimensionPixelSize(
            R.dimen.bar_size_offset
        ) + context!!.resources.getDimensionPixelSize(R.dimen.bar_size_standard)
        requireView().findViewById<View>(R.id.triggerBar).requestLayout()
        AppHelper.setLeftSensitivity(context!!, progress)
    }

    /**
     * The left margin starts at half the screen width and adds 1/160 of it per unit of progress.
     * With a 1080-pixel width, progress 20 gives 1080 × (0.5 + 0.125) = 675, and progress 0 gives
     * 540. The result is truncated by toInt, and the cast needs margin-capable params.
     */
    private fun applyLeftThreshold(progress: Int) {
        val params = requireView().findViewById<View>(R.id.leftThreshold).layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin =
            (AppHelper.getScreenWidth(context!!) * (0.5 + progress / 160.0f)).toInt()
        // The params are edited in place, so requestLayout applies the new margin.
        requireView().findViewById<View>(R.id.leftThreshold).requestLayout()
    }
}
