package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import gesture.navigation.swipeaction.miui10navigation.R

/**
 * Settings screen for the left edge. It covers the trigger-bar width and height, swipe and hold
 * actions, and the swipe distance threshold.
 */
class LeftGestureFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_left

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both sliders get their saved progress before their listeners are attached, so restoring
        // sends no broadcast.
        val currentSensitivity =
            AppHelper.getLeftSensitivity(context!!)
        val sensitivityView = requireView().findViewById<View>(ViewIds.Ids.sensitivity)
        (sensitivityView as SeekBar).progress = currentSensitivity
        applyTriggerWidth(currentSensitivity)
        val size = AppHelper.getLeftSize(context!!)
        val sizeView = requireView().findViewById<View>(ViewIds.Ids.size)
        (sizeView as SeekBar).progress = size
        applyTriggerHeight(size)
        requireView().findViewById<SeekBar>(ViewIds.Ids.sensitivity)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(10) {
                override fun onStepChanged(seekBar: SeekBar, progress: Int) {
                    applyTriggerWidth(progress)
                    AppHelper.sendBroadcastAction(
                        context!!,
                        "gesture.navigation.swipeaction.miui10navigation.left"
                    )
                    requireView().findViewById<View>(ViewIds.Ids.triggerBar).visibility =
                        View.VISIBLE
                }
            })

        requireView().findViewById<SeekBar>(ViewIds.Ids.size)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(10) {
                override fun onStepChanged(seekBar: SeekBar, progress: Int) {
                    applyTriggerHeight(progress)
                    AppHelper.sendBroadcastAction(
                        context!!,
                        "gesture.navigation.swipeaction.miui10navigation.left"
                    )
                    requireView().findViewById<View>(ViewIds.Ids.triggerBar).visibility =
                        View.VISIBLE
                }
            })

        requireView().findViewById<RelativeLayout>(ViewIds.Ids.swipeContainer)
            .setOnClickListener {
                val args = Bundle()
                // FRAGMENT_DATA matches the pref key that this slot's label is read from below.
                args.putString("FRAGMENT_DATA", "LEFT_SWIPE")
                mainViewModel.navigator.post(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        requireView().findViewById<RelativeLayout>(ViewIds.Ids.swipeHoldContainer)
            .setOnClickListener {
                val args = Bundle()
                args.putString("FRAGMENT_DATA", "LEFT_HOLD")
                mainViewModel.navigator.post(
                    NavigationEvent(
                        "GESTURES_TAG",
                        args
                    )
                )
            }

        requireView().findViewById<SeekBar>(ViewIds.Ids.left)
            .setOnSeekBarChangeListener(object : StepSeekBarListener(20) {
                override fun onStepChanged(seekBar: SeekBar, progress: Int) {
                    super.onStepChanged(seekBar, progress)
                    AppHelper.setIntPref(context!!, "THRESHOLD_LEFT", progress)
                    applyLeftThreshold(progress)
                    requireView().findViewById<View>(ViewIds.Ids.leftThreshold).visibility =
                        View.VISIBLE
                }
            })
        // Any code other than 100 indexes listActionsDisplay, so it must lie within that array's
        // bounds.
        val left =
            AppHelper.getIntPref(context!!, "LEFT_SWIPE", AppHelper.getActionCode("LEFT_SWIPE"))
        // Action code 100 opens an app; show its stored name
        if (left == 100) {
            requireView().findViewById<TextView>(ViewIds.Ids.swipeValue).text =
                getString(R.string.open) + " " + AppHelper.getStringPref(
                    context!!,
                    "LEFT_SWIPE_NAME",
                    ""
                )
        } else {
            requireView().findViewById<TextView>(ViewIds.Ids.swipeValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[left]
        }
        val leftHold =
            AppHelper.getIntPref(context!!, "LEFT_HOLD", AppHelper.getActionCode("LEFT_HOLD"))
        if (leftHold == 100) {
            requireView().findViewById<TextView>(ViewIds.Ids.swipeHoldValue).text =
                getString(R.string.open) + " " + AppHelper.getStringPref(
                    context!!,
                    "LEFT_HOLD_NAME",
                    ""
                )
        } else {
            requireView().findViewById<TextView>(ViewIds.Ids.swipeHoldValue).text =
                resources.getStringArray(R.array.listActionsDisplay)[leftHold]
        }

        // Falls back to 0 here, where the bottom edge falls back to 20.
        val thresholdLeft = AppHelper.getIntPref(
            context!!,
            "THRESHOLD_LEFT", 0
        )
        val left2 = requireView().findViewById<SeekBar>(ViewIds.Ids.left)
        left2.progress = thresholdLeft
        applyLeftThreshold(thresholdLeft)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The height grows only per full 10 units of progress. For example, 35 gives 3 × the subhead
     * dimension plus the title dimension. The size is persisted as well.
     */
    private fun applyTriggerHeight(progress: Int) {
        val lp = requireView().findViewById<View>(ViewIds.Ids.triggerBar).layoutParams
        lp.height = (progress / 10) * context!!.resources.getDimensionPixelSize(
            respect.jardea.v7.appcompat.R.dimen.abc_text_size_subhead_material
        ) + context!!.resources.getDimensionPixelSize(respect.jardea.v7.appcompat.R.dimen.abc_text_size_title_material)
        requireView().findViewById<View>(ViewIds.Ids.triggerBar).requestLayout()
        AppHelper.setLeftSize(context!!, progress)
    }

    /**
     * Uses the same 10-unit stepping as the height, with the disabled_alpha dimensions. It
     * persists the sensitivity.
     */
    private fun applyTriggerWidth(progress: Int) {
        val lp = requireView().findViewById<View>(ViewIds.Ids.triggerBar).layoutParams
        lp.width = (progress / 10) * context!!.resources.getDimensionPixelSize(
            respect.jardea.v7.appcompat.R.dimen.disabled_alpha_material_dark
        ) + context!!.resources.getDimensionPixelSize(respect.jardea.v7.appcompat.R.dimen.disabled_alpha_material_light)
        requireView().findViewById<View>(ViewIds.Ids.triggerBar).requestLayout()
        AppHelper.setLeftSensitivity(context!!, progress)
    }

    /**
     * The marker's left margin is half the screen width plus progress/160 of it. For example,
     * width 1080 and progress 20 give 1080 * (0.5 + 0.125) = 675 px, and progress 0 puts it at the
     * midpoint.
     */
    private fun applyLeftThreshold(progress: Int) {
        val params = requireView().findViewById<View>(ViewIds.Ids.leftThreshold).layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin =
            (AppHelper.getScreenWidth(context!!) * (0.5 + progress / 160.0f)).toInt()
        requireView().findViewById<View>(ViewIds.Ids.leftThreshold).requestLayout()
    }
}
