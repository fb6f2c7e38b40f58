package vng.com.vn.trueid

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat

import com.devs.vectorchildfinder.VectorChildFinder

import vng.com.vn.trueid.utils.Helpers

/**
 * Replaces the typeface with the theme's "fontName" font but keeps the current bold or italic
 * style from the layout.
 */
fun TextView.applyCustomFont() {
    val currentTypeface = this.typeface
    //text style bold, italic.. parse from xml layout
    val fontName = TrueID.uiConfigTheme.takeIf { it.has("fontName") }?.getString("fontName") ?: ""

    if (fontName.isNotBlank()) {
        // Looks the name up as a "font" resource first; "fonts" is tried only when that returns
        // -1.
        val fontResId =
            Helpers.getResourceId(fontName, "font").takeIf { it != -1 }
                ?: Helpers.getResourceId(fontName, "fonts")

        // A non-positive id means neither lookup matched, and the typeface stays unchanged.
        if (fontResId > 0) {
            val customTypeface = ResourcesCompat.getFont(this.context, fontResId)
            setTypeface(customTypeface, currentTypeface.style)
        }
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

// Extension function to make status bar transparent
fun Activity.makeStatusBarTransparent() {
    val window: Window = this.window
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Ensuring the app is on Android 5.0 (API level 21) or above
        // Clear the translucent status bar flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Add the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to ensure we can change the status bar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // For Android 6.0 (API level 23) and above, the status bar icon style follows the theme background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both branches lay out full screen with hidden navigation in immersive mode.
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set only when the background is not dark.
            window.decorView.systemUiVisibility = if (ThemeColors.instance.isDarkColor(ThemeColors.instance.backgroundColor)) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            // Fallback for Android versions prior to 6.0
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Set the status bar color to transparent
        window.statusBarColor = Color.TRANSPARENT
    }
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setTopMargin(topMargin: Int) {
    // Throws ClassCastException if the parent's params lack margins. Left, right and bottom
    // margins are reset to 0.
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(0, topMargin, 0, 0)
    // Reassigning the params is what triggers the new layout pass.
    this.layoutParams = layoutParams
}

/**
 * Does nothing when the view's params are not MarginLayoutParams or already hold these margins, so
 * a call from a layout listener does not start another layout pass.
 */
fun View.setMargins(marginStart: Int, marginTop: Int, marginEnd: Int, marginBottom: Int) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams && (params.leftMargin != marginStart || params.topMargin != marginTop ||
            params.rightMargin != marginEnd || params.bottomMargin != marginBottom)) {
        params.setMargins(marginStart, marginTop, marginEnd, marginBottom)
        requestLayout()        // Request layout update
    }
}

fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches the callback as the string "null".
            afterTextChanged.invoke(s.toString())
        }
    })
}

fun ImageView.setVectorPathFillColor(
    context: Context,
    drawableResId: Int,
    pathName: String,
    fillColor: Int
) {
    // Mutates the vector path in place; invalidate() makes the view redraw with the new fill.
    VectorChildFinder(context, drawableResId, this)
        .findPathByName(pathName)
        .setFillColor(fillColor)

    invalidate()
}

fun AppCompatButton.releasePress() {
    invalidate()
    isPressed = false
}

/**
 * The click listener runs first. The button then shows as pressed for duration ms until
 * releasePress runs on the view's handler.
 */
fun AppCompatButton.simulateClick(duration: Long) {
    performClick()
    isPressed = true
    invalidate()
    postDelayed(::releasePress, duration)
}

fun View.makeInvisible(){
    visibility = View.INVISIBLE
}
fun View.refreshLayout() {
    invalidate()
    requestLayout()
}

fun View.setVisible() {
    visibility = View.VISIBLE
}
