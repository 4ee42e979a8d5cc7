/*
 * Shows and edits the settings for the right-edge gesture: trigger-bar sensitivity and size, which
 * actions swipe and swipe-and-hold run, and a threshold line. In onActivityCreated the stored
 * values come from AppHelper, are pushed into the seek bars and the preview views, and listeners
 * are attached that resize the preview, save the new value and broadcast the right-side action.
 * Tapping either action row posts a NavigationEvent on mainViewModel naming the gesture to edit.
 * Views are found through a per-view cache that onDestroyView empties.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import gesture.navigation.swipeaction.miui10navigation.R

class RightSwipeFragment : BaseFragment() {

    /**
     * Id-to-view cache for the current fragment view; it is created lazily and cleared in
     * onDestroyView so ids never resolve to views of a destroyed layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val enabled = true


    override fun getLayoutRes(): Int = R.layout.fragment_right

    // Looks views up by id once and keeps them until the view is destroyed
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A cached null counts as a miss, so ids absent from the layout are looked up again on
        // every call; nothing is cached while the fragment has no view.
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val helper = AppHelper

        // Progress is set before the listeners are attached, so these calls do not go through
        // onStepChanged. setTriggerWidth and setTriggerHeight also write the value back to
        // AppHelper.
        var value = helper.getRightSensitivity(context!!)
        findViewById<SeekBar>(R.id.sensitivity)!!.setProgress(value)
        setTriggerWidth(value)

        value = helper.getRightSize(context!!)
        findViewById<SeekBar>(R.id.size)!!.setProgress(value)
        setTriggerHeight(value)

        //sensitivity
        findViewById<SeekBar>(R.id.sensitivity)!!.setOnSeekBarChangeListener(object :
            StepSeekBarListener(10) {

            override fun onStepChanged(seekBar: SeekBar?, value: Int) {

                setTriggerWidth(value)
                findViewById<View>(R.id.triggerBar)!!.setVisibility(View.VISIBLE)
                helper.sendBroadcastAction(context!!, "gesture.navigation.swipeaction.miui10navigation.right")
            }
        })

        findViewById<SeekBar>(R.id.size)!!.setOnSeekBarChangeListener(object :
            StepSeekBarListener(10) {

            override fun onStepChanged(seekBar: SeekBar?, value: Int) {

                setTriggerHeight(value)
                findViewById<View>(R.id.triggerBar)!!.setVisibility(View.VISIBLE)
                helper.sendBroadcastAction(context!!, "gesture.navigation.swipeaction.miui10navigation.right")
            }
        })

        findViewById<RelativeLayout>(R.id.swipeContainer)!!.setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(view: View?) {

                val data = Bundle()
                data.putString("FRAGMENT_DATA", "RIGHT_SWIPE")
                // The bundle tells the gestures screen which gesture to edit: RIGHT_SWIPE here and
                // RIGHT_HOLD for the hold row.
                mainViewModel.dataEvent.setValue(NavigationEvent("GESTURES_TAG", data))
            }
        })

        findViewById<RelativeLayout>(R.id.swipeHoldContainer)!!.setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(view: View?) {

                val data = Bundle()
                data.putString("FRAGMENT_DATA", "RIGHT_HOLD")
                mainViewModel.dataEvent.setValue(NavigationEvent("GESTURES_TAG", data))
            }
        })


        //Swipe
        // 100 means an app is opened; its name is stored separately
        if (helper.getIntPref(
                context!!,
                "RIGHT_SWIPE",
                helper.getActionCode("RIGHT_SWIPE")
            ) == 100
        ) {
            findViewById<TextView>(R.id.swipeValue)!!.setText(
                getString(R.string.open) + " " + helper.getStringPref(
                    context!!, "RIGHT_SWIPE_NAME", ""
                )
            )
        } else {
            // The stored action code is used directly as an index into listActionsDisplay, so
            // every code other than 100 must lie inside that array.
            findViewById<TextView>(R.id.swipeValue)!!.setText(
                resources.getStringArray(R.array.listActionsDisplay)[helper.getIntPref(
                    context!!,
                    "RIGHT_SWIPE",
                    helper.getActionCode("RIGHT_SWIPE")
                )]
            )
        }
        //Swipe Hold
        if (helper.getIntPref(
                context!!,
                "RIGHT_HOLD",
                helper.getActionCode("RIGHT_HOLD")
            ) == 100
        ) {
            findViewById<TextView>(R.id.swipeHoldValue)!!.setText(
                getString(R.string.open) + " " + helper.getStringPref(
                    context!!, "RIGHT_HOLD_NAME", ""
                )
            )
        } else {
            // Same lookup as the swipe row, using the RIGHT_HOLD code.
            findViewById<TextView>(R.id.swipeHoldValue)!!.setText(
                resources.getStringArray(R.array.listActionsDisplay)[helper.getIntPref(
                    context!!,
                    "RIGHT_HOLD",
                    helper.getActionCode("RIGHT_HOLD")
                )]
            )
        }

        //Threshold Right
        findViewById<SeekBar>(R.id.right)!!.setOnSeekBarChangeListener(object :
            StepSeekBarListener(20) {

            override fun onStepChanged(seekBar: SeekBar?, value: Int) {
                super.onStepChanged(seekBar, value)
                // Saves each step, so the threshold persists without a separate save action.
                helper.setIntPref(context!!, "THRESHOLD_RIGHT", value)

                setRightThresholdMargin(value)
                findViewById<View>(R.id.rightThreshold)!!.setVisibility(View.VISIBLE)
            }
        })

        // This listener is attached before setProgress, so restoring the saved value may pass
        // through onStepChanged and rewrite the same THRESHOLD_RIGHT value.
        val progress = helper.getIntPref(context!!, "THRESHOLD_RIGHT", 0)
        findViewById<SeekBar>(R.id.right)!!.setProgress(progress)
        setRightThresholdMargin(progress)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun setRightThresholdMargin(progress: Int) {
        val screenWidth = AppHelper.getScreenWidth(context!!)
        val params = requireView().findViewById<View>(R.id.rightThreshold).layoutParams as ViewGroup.MarginLayoutParams
        // The float sum is widened to Double by 0.5 and truncated by toInt. For example, progress
        // 40 on a 1080 px screen gives 40/160 = 0.25, plus 0.5 is 0.75, so the margin is 810 px;
        // progress 0 gives 540 px.
        params.rightMargin = (screenWidth * (progress / 160.0f + 0.5)).toInt()
        requireView().findViewById<View>(R.id.rightThreshold).requestLayout()
    }

    private fun setTriggerWidth(value: Int) {
        val params = requireView().findViewById<View>(R.id.triggerBar).layoutParams
        // Integer division groups the value in steps of ten. For example, 35 gives 3 offsets added
        // to the standard width, and 30 to 39 all give the same width.
        params.width = value / 10 * context!!.resources.getDimensionPixelSize(R.dimen.bar_size_offset) + context!!.resources.getDimensionPixelSize(R.dimen.bar_size_standard)
        requireView().findViewById<View>(R.id.triggerBar).requestLayout()
        AppHelper.setRightSensitivity(context!!, value)
    }

    private fun setTriggerHeight(value: Int) {
        val params = requireView().findViewById<View>(R.id.triggerBar).layoutParams
        // Same stepping as the width: 47 gives 4 height offsets plus the standard height.
        params.height = value / 10 * context!!.resources.getDimensionPixelSize(R.dimen.bar_height_offset) + context!!.resources.getDimensionPixelSize(
            R.dimen.bar_height_standard
        )
        requireView().findViewById<View>(R.id.triggerBar).requestLayout()
        AppHelper.setRightSize(context!!, value)
    }
}
