/*
 * Holds the views of the ID card capture screen as plain constructor properties; nothing here
 * inflates or looks them up. The getters below give the same views second names.
 */
package vng.com.vn.trueid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import vng.com.vn.trueid.views.CardMaskView

/**
 * Views of camera_ui_container, the ID card capture screen. The steps also name some views by
 * their role: back is cancel/capture, use-this-photo is verify/submit.
 */
class CaptureViewHolder(
    val containerLayout: ConstraintLayout,
    val btnBack: AppCompatImageButton,
    val btnRetakePhoto: AppCompatButton,
    val btnTakePhoto: AppCompatButton,
    val btnUseThisPhoto: AppCompatButton,
    val capturedImageView: ImageView,
    val cardMaskView: CardMaskView,
    val errorMessage: AppCompatTextView,
    val errorView: LinearLayout,
    val icoWatermark: AppCompatImageView,
    val messageTop: AppCompatTextView,
    val progressBarLayout: LinearLayout,
    val titleTop: AppCompatTextView,
    val trueProgressViewBar: ProgressBar,
    val trueSuccess: AppCompatImageView,
    val viewProgressStatus: LinearLayout
) {
    /**
     * btnVerify and btnSubmit are one button, and btnCapture and btnCancel are both the back
     * button; a click listener set through one alias replaces the one set through another.
     */
    val btnVerify get() = btnUseThisPhoto
    val btnSubmit get() = btnUseThisPhoto
    val btnCapture get() = btnBack
    val btnCancel get() = btnBack
    val successView get() = trueSuccess
    val tvError get() = errorMessage
    val tvTitle get() = titleTop
    /**
     * tvDescriptor and tvMessage both resolve to messageTop, so text written through one replaces
     * text written through the other.
     */
    val tvDescriptor get() = messageTop
    val tvMessage get() = messageTop
}
