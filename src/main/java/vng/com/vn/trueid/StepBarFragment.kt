/*
 * Base fragment for verification screens that share one VerificationViewModel scoped to the host
 * activity. addStepBar draws one colored segment per screenList entry other than "SCAN". The
 * drawing is deferred to a one-shot global layout listener so the container's measured width is
 * known. Segments up to and including the current screen get the step bar color, and later ones
 * get the background color. checkLockOut ends verification with a lock-out error once retryCount
 * reaches TrueID.maxRetry(). The other helpers build GradientDrawables from ThemeColors, debounce
 * actions, dismiss the shared progress dialog and read the status bar height. viewModel is
 * assigned in onCreate, so any helper using it must run after that.
 */
package vng.com.vn.trueid

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import vng.com.vn.trueid.models.SecurityEx
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

/**
 * Base fragment class that provides common functionality for verification screens.
 * 
 * This abstract class provides:
 * - Step bar UI creation and management
 * - Lock-out logic for failed attempts
 * - UI helper methods for styling and theming
 * - Common fragment lifecycle management
 */
abstract class StepBarFragment : Fragment() {

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    internal lateinit var viewModel: VerificationViewModel
    /**
     * Set in onAttach, and null when the attached context is not an Activity.
     */
    private var hostActivity: Activity? = null
    /**
     * True while a debounce window is open; cleared by a delayed main-looper callback.
     */
    private var debouncing: Boolean = false
    /**
     * Compared against TrueID.maxRetry() in checkLockOut.
     */
    var retryCount = 0

    fun addStepBar(progressBarLayout: LinearLayout, name: String) {
        Helpers.logError("trueid: ${getViewModel().screenList}")
        // Draws nothing when the step bar is disabled or when there is only one screen.
        if (!TrueID.isShowStepBar || getViewModel().screenList.size == 1) {
            return
        }
        // The theme's "defaultSpacing" is in dp, with 18 as the default, and is converted to
        // pixels for the start, top and end margins.
        val marginStart = Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt("defaultSpacing") else 18)
        val marginTop = Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt("defaultSpacing") else 18)
        val marginEnd = Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt("defaultSpacing") else 18)

        progressBarLayout.setMargins(
            marginStart,
            marginTop,
            marginEnd,
            0
        )
        // "SCAN" gets no segment, so it is not counted. For example, ["SCAN", "A", "B"] gives 2
        // segments.
        var showStep = getViewModel().screenList.size
        if (getViewModel().screenList.contains("SCAN")) {
            showStep -= 1
        }
        // Segment widths depend on the container's measured width, which is only known after
        // layout.
        progressBarLayout.viewTreeObserver.addOnGlobalLayoutListener(StepBarLayoutListener(progressBarLayout, showStep, this, name))
    }

    fun checkLockOut(): Boolean {
        // Once lock-out is reached, pending actions are reset, the lock-out error is recorded and
        // verification finishes. Returning true tells the caller to stop.
        if (retryCount >= TrueID.maxRetry()) {
            VerificationState.actions.reset()
            VerificationState.error = TrueError(SecurityEx.LOCK_OUT.code, SecurityEx.LOCK_OUT.toString())
            getViewModel().finishVerification(null)
            return true
        }
        return false
    }

    open fun dismissDialog() {
        if (ProgressDialogManager.progressDialog?.isShowing == true) {
            ProgressDialogManager.progressDialog?.dismiss()
        }
        ProgressDialogManager.progressDialog = null
    }

    fun createInputBorder(): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(ThemeColors.instance.backgroundColor)
        shapeDrawable.cornerRadius = ThemeColors.instance.borderRadius.toFloat()
        val frameColor = if (Helpers.hasActivity()) {
            // Reads the color resource as text so it can go through Color.parseColor together with
            // the theme value.
            Helpers.getActivity().getString(R.color.true_border_input_color)
        } else "#FFFFFF"
        // A 4 px stroke. A theme "borderInputColor" takes precedence over the resource color, and
        // "#FFFFFF" is used when there is no activity.
        shapeDrawable.setStroke(4, Color.parseColor(ThemeColors.instance.getThemeHexColor("borderInputColor") ?: frameColor))
        return shapeDrawable
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Khởi tạo ViewModel một cách an toàn
        viewModel = ViewModelProvider(requireActivity()).get(VerificationViewModel::class.java)

        // Scoped to the activity, so every fragment of the same activity gets the same view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[VerificationViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val time = System.currentTimeMillis()
    }


    fun getHostActivity(): Activity {
        hostActivity?.let {
            return it
        }
        // requireActivity throws if the fragment is not attached.
        return requireActivity()
    }

    /**
     * Debounces an action so that it cannot be executed again within the debounce interval
     * @param ms Interval to debounce in milliseconds
     * @return Action should be ignored
     */
    fun debounce(ms: Long): Boolean {
        // The first call returns false and opens a window of ms milliseconds. Calls inside that
        // window return true and do not extend it.
        if (debouncing) return true
        debouncing = true

        Handler(Looper.getMainLooper()).postDelayed({
            debouncing = false
        }, ms)

        return false
    }

    fun getStatusBarHeight(): Int {
        val result: Int
        // Default value
        val defaultHeight = Helpers.dpToPx(24)
        // Looks up the platform's "status_bar_height" dimension; if it is not found, 24 dp is
        // used.
        var resourceId = getHostActivity().resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = getHostActivity().resources.getDimensionPixelSize(resourceId)
        } else {
            result = defaultHeight
        }
        return result
    }

    fun getViewModel(): VerificationViewModel {
        return viewModel
    }

    fun createButtonBackground(): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(ThemeColors.instance.primaryColor)
        shapeDrawable.cornerRadius = ThemeColors.instance.borderRadius.toFloat()
        // A zero-width stroke, so the button shows only the primary color fill.
        shapeDrawable.setStroke(0, ThemeColors.instance.primaryColor)
        return shapeDrawable
    }

    fun createOutlineBackground(): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.cornerRadius = ThemeColors.instance.borderRadius.toFloat()
        // Only a 1 px stroke in the secondary color is set, with no fill color.
        shapeDrawable.setStroke(1, ThemeColors.instance.secondaryColor)
        return shapeDrawable
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a non-Activity context leaves hostActivity null, and getHostActivity
        // falls back to requireActivity.
        hostActivity = context as? Activity
    }

    override fun onResume() {
        super.onResume()
    }

    class StepBarLayoutListener (private val layout: LinearLayout, private val count: Int, private val fragment: StepBarFragment, private val name: String): ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Becomes true at the current screen's entry, so every entry after it gets the background
         * color.
         */
        private var reached = false
        override fun onGlobalLayout() {
            // Removed first so the segments are built once; otherwise each later layout pass would
            // append another full set.
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val totalWidth = layout.measuredWidth
            // Leaves 10 px for each gap between segments. For example, a width of 320 with a count
            // of 3 gives (320 − 20) / 3 = 100 px per segment.
            val width = (totalWidth - ((count - 1) * 10)) / count

            for (className in fragment.getViewModel().screenList) {
                Helpers.logDebug("trueid", "nameClass :$className")
                if (className == "SCAN") {
                    continue
                }
                val segment = LinearLayout(fragment.getHostActivity())
                segment.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                val value:String
                // For ["A", "B", "C"] with name "B", A and B get the step bar color and C gets the
                // background color.
                if (name != className && reached) {
                    value = if (Helpers.hasActivity()) {
                        Helpers.getActivity().getString(R.color.true_step_bar_background_color)
                    } else "#E4F4FF"
                    val isValidThemeColor = if (TrueID.uiConfigTheme.has("stepBarBackgroundColor")) {
                        val hexColor = TrueID.uiConfigTheme.getString("stepBarBackgroundColor")
                        // A theme color is accepted only when it starts with "#" and has 7 or 9
                        // characters, e.g. "#1780DE" or "#FF1780DE". Otherwise the resource or
                        // built-in color is used.
                        hexColor != null && hexColor.startsWith("#") && (hexColor.length == 7 || hexColor.length == 9)
                    } else false
                    val color = if (isValidThemeColor) TrueID.uiConfigTheme.getString("stepBarBackgroundColor") else null
                    segment.setBackgroundColor(Color.parseColor(color ?: value))
                } else {
                    if (name == className) {
                        reached = true
                    }
                    value = if (Helpers.hasActivity()) {
                        Helpers.getActivity().getString(R.color.true_step_bar_color)
                    } else "#1780DE"
                    val isValidThemeColor = if (TrueID.uiConfigTheme.has("stepBarColor")) {
                        val hexColor = TrueID.uiConfigTheme.getString("stepBarColor")
                        hexColor != null && hexColor.startsWith("#") && (hexColor.length == 7 || hexColor.length == 9)
                    } else false
                    val color = if (isValidThemeColor) TrueID.uiConfigTheme.getString("stepBarColor") else null
                    segment.setBackgroundColor(Color.parseColor(color ?: value))
                }
                segment.orientation = LinearLayout.VERTICAL
                layout.addView(segment)
                // A 10 px spacer follows every segment, matching the 10 px per gap subtracted in
                // the width calculation.
                val spacer = LinearLayout(fragment.context)
                spacer.layoutParams = LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT)
                layout.addView(spacer)
            }
        }
    }
}
