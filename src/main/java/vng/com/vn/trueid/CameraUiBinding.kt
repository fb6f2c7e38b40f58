/*
 * Holds the views of the passive selfie screen as plain constructor properties, so callers reach
 * them by field rather than by ID lookups. Nothing here inflates or checks the layout; whoever
 * builds it passes in views it already has.
 */
package vng.com.vn.trueid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import vng.com.vn.trueid.utils.facedetector.FaceDetectionView
import vng.com.vn.trueid.utils.facedetector.GraphicOverlay
import vng.com.vn.trueid.views.SelfiePassiveMaskView

/**
 * Views of camera_ui_selife_passive_container, the passive selfie screen. The mask is also named
 * maskView, the result label hintText and the error message errorText.
 */
class CameraUiBinding(
    val root: ConstraintLayout,
    val btnBack: AppCompatImageButton,
    val btnRetakePhoto: AppCompatButton,
    val btnTakePhoto: AppCompatButton,
    val btnUseThisPhoto: AppCompatButton,
    val cameraMaskView: SelfiePassiveMaskView,
    val capturedImageView: ImageView,
    val ck1: AppCompatImageView,
    val ck2: AppCompatImageView,
    val countDownView: TextView,
    val errorMessage: AppCompatTextView,
    val errorView: LinearLayout,
    val faceDetectionView: FaceDetectionView,
    val faceResultLabel: TextView,
    val graphicOverlay: GraphicOverlay,
    val progressBarLayout: LinearLayout,
    val pulseCountDown: TextView,
    val titleTop: AppCompatTextView,
    val viewCheck: LinearLayout
) {
    /**
     * Each alias is a getter, not a copy, so every read returns the very view its source property
     * holds, and anything set through one name shows through the other.
     */
    val maskView get() = cameraMaskView
    val hintText get() = faceResultLabel
    val errorText get() = errorMessage
}
