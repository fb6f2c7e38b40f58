/*
 * Shows a full-screen, non-cancelable spinner dialog tinted with the theme's primary color.
 * ProgressDialogShower builds and shows the dialog and stores it in
 * ProgressDialogManager.progressDialog. Each call to show overwrites that field with a new Dialog,
 * so the field always refers to the latest one shown.
 */
package vng.com.vn.trueid

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import vng.com.vn.trueid.ProgressDialogManager.progressDialog
import vng.com.vn.trueid.utils.Helpers

class ProgressDialogShower {
    @Suppress("DEPRECATION")
    fun show(context: Context) {
        progressDialog = Dialog(context)
        progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog!!.setContentView(R.layout.trueid_progress_dialog)
        // A transparent window background, so only the layout's own content is visible.
        progressDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Neither the back button nor a touch outside closes it; setCanceledOnTouchOutside(false)
        // below covers the second case.
        progressDialog!!.setCancelable(false)
        val progressViewBar: ProgressBar = progressDialog!!.findViewById<ProgressBar>(R.id.trueProgressViewBar)!!
        progressViewBar.isIndeterminate = true
        // Fallback when the theme has no valid primaryColor: the app's resource color if an
        // activity is available, else #1780DE.
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_primary_color)
        } else {
            "#1780DE"
        }
        // Theme color is used only when it is a #RRGGBB or #AARRGGBB hex value
        var hexColor: String? = null
        if (TrueID.uiConfigTheme.has("primaryColor")) {
            val color = TrueID.uiConfigTheme.getString("primaryColor")
            if (color.startsWith("#") && (color.length == 7 || color.length == 9)) {
                hexColor = TrueID.uiConfigTheme.getString("primaryColor")
            }
        }
        // MULTIPLY combines the chosen color with the drawable's own pixels, tinting the spinner.
        progressViewBar.indeterminateDrawable.setColorFilter(
            Color.parseColor(hexColor ?: defaultColor),
            PorterDuff.Mode.MULTIPLY
        )

        progressDialog!!.setCanceledOnTouchOutside(false)
        // The window stays non-focusable while it is shown and the immersive flags are applied,
        // and only then is made focusable again. Without the final clearFlags the dialog would
        // stay unable to take focus.
        progressDialog!!.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        progressDialog!!.show()
        progressDialog!!.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        progressDialog!!.window
            ?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}

object ProgressDialogManager {
    var progressDialog: Dialog? = null
    public val instance = ProgressDialogShower()
}
