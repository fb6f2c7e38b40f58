/*
 * Shows a bottom sheet with a five-dot progress line, a status message in the themed text color
 * and a cancel button that dismisses it. Callers update it through showProgress, which posts to
 * the activity's UI thread. progress and message are assigned only in onCreateView, so updates
 * must come after the view is created.
 */
package vng.com.vn.trueid

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import vng.com.vn.trueid.utils.Helpers

class ProgressBottomSheet : BottomSheetDialogFragment() {

    lateinit var progress: AppCompatTextView

    lateinit var message: AppCompatTextView

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    private fun setProgressState(value: Int, str: String) {
        // One filled dot per 20 percent, out of five dots.
        val filledDots = value / 20
        progress.text = "\uD83D\uDFE2 ".repeat(filledDots) + "\u26AA\uFE0F ".repeat(5 - filledDots)
        message.text = str
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.true_bottom_nfc, container, false)
        progress = rootView.findViewById(R.id.progress)!!
        message = rootView.findViewById(R.id.message)!!
        val btnCancel = rootView.findViewById<AppCompatButton>(R.id.btnCancel)!!
        btnCancel.setOnClickListener { onCancelClick(it) }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        message.hide()
        val defaultColor = if (Helpers.hasActivity()) Helpers.getActivity().getString(R.color.true_text_color) else "#FFFFFF"
        // The theme color is used only if it starts with '#' and is 7 or 9 characters long, the
        // #RRGGBB and #AARRGGBB forms. Otherwise the resource string or white is parsed.
        message.setTextColor(Color.parseColor(if (TrueID.uiConfigTheme.has("textColor") && TrueID.uiConfigTheme.getString("textColor").startsWith("#") && (TrueID.uiConfigTheme.getString("textColor").length == 7 || TrueID.uiConfigTheme.getString("textColor").length == 9)) {
            TrueID.uiConfigTheme.getString("textColor")
        } else {
            defaultColor
        }))
    }

    /**
     * context must be the host activity, since the text change runs on its UI thread.
     */
    fun showProgress(value: Int, str: String, context: Activity) {
        context.runOnUiThread { setProgressState(value, str) }
    }
}
