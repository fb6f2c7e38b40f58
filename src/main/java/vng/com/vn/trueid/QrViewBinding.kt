package vng.com.vn.trueid

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import vng.com.vn.trueid.views.CardQRMaskView

/**
 * Views of camera_ui_qr_container, the QR scan screen.
 */
class QrViewBinding(
    val root: ConstraintLayout,
    val btnBack: AppCompatImageButton,
    val btnSkip: AppCompatButton,
    val cardMaskView: CardQRMaskView,
    val icoWatermark: AppCompatImageView,
    val logoQR: AppCompatImageView,
    val messageTop: AppCompatTextView,
    val progressBarLayout: LinearLayout,
    val titleTop: AppCompatTextView
)
