/*
 * Shows a non-cancellable themed alert with a title and an OK button, and keeps the dialog in
 * currentDialog so other code can reach it. Colours, corner radius and fonts come from ThemeColors
 * and applyCustomFont. The window is made unfocusable while it is shown so the immersive
 * system-bar flags can be applied, and is then made focusable again.
 */
package vng.com.vn.trueid

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

class TrueIDAlertDialog {
    companion object {
        /**
         * Each show call replaces this reference; a dialog left over from an earlier call is not
         * dismissed here.
         */
        internal var currentDialog: Dialog? = null

        fun show(
            context: Context,
            title: String,
            listener: View.OnClickListener?,
        ) {
            currentDialog = Dialog(context)
            currentDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            currentDialog!!.setContentView(R.layout.trueid_alert_view)
            // Back presses and outside taps do not close it; only the OK button handler does.
            currentDialog!!.setCancelable(false)
            val isVisible = title.isNotEmpty()
            val alertTitle: TextView = currentDialog!!.findViewById(R.id.alertTitle)!!
            alertTitle.text = title
            alertTitle.applyCustomFont()
            alertTitle.setTextColor(ThemeColors.instance.textColor)

            // Captured locally so the default handler dismisses this exact dialog even if a later
            // show has replaced currentDialog; the identity check then clears the field only when
            // it still points here.
            val dialog = currentDialog!!
            currentDialog!!.findViewById<TextView>(R.id.ok)!!.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (currentDialog === dialog) {
                    currentDialog = null
                }
            }
            if (listener != null) {
                // A caller-supplied listener replaces the default handler entirely, so the dialog
                // stays shown and currentDialog stays set unless that listener closes it.
                currentDialog!!.findViewById<TextView>(R.id.ok)!!.setOnClickListener(listener)
            }
            // Create a GradientDrawable and set the background color with border color
            val shape =
                GradientDrawable().apply {
                    setColor(ThemeColors.instance.backgroundColor) // Fill color
                    cornerRadius = ThemeColors.instance.borderRadius.toFloat() // Set corner radius
                    setStroke(0, ThemeColors.instance.backgroundColor) // No visible border
                }

            // Apply the drawable to the dialog window
            currentDialog!!.window?.setBackgroundDrawable(shape)

            currentDialog!!.findViewById<TextView>(R.id.ok)!!.also {
                it.applyCustomFont()
                it.setTextColor(
                    ThemeColors.instance.primaryColor,
                )
            }
            // Set the flag to not focus the dialog window
            currentDialog!!.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            )

            // Show the dialog
            currentDialog!!.show()

            // Hide the system bars while the dialog is shown
            val decorView: View? = currentDialog!!.window?.decorView
            // Hides the navigation and status bars and lays content out beneath them;
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again.
            decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            // Reset the flags after showing to maintain other focusable behaviors
            currentDialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }
}
