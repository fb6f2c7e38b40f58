package vng.com.vn.trueid

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of fragment_ocr_info, the OCR review form.
 */
class OcrInfoBinding(
    val root: ConstraintLayout,
    val btnBack: AppCompatImageButton,
    val btnContinue: AppCompatButton,
    val clearDOB: AppCompatImageView,
    val clearDOI: AppCompatImageView,
    val clearIDAddress: AppCompatImageView,
    val clearIDNumber: AppCompatImageView,
    val clearName: AppCompatImageView,
    val ocrBirthDay: AppCompatTextView,
    val ocrBirthDayTitle: AppCompatTextView,
    val ocrDayOfIssue: AppCompatTextView,
    val ocrDayOfIssueTitle: AppCompatTextView,
    val ocrFullName: AppCompatEditText,
    val ocrFullNameTitle: AppCompatTextView,
    val ocrIDAddress: AppCompatEditText,
    val ocrIDAddressTitle: AppCompatTextView,
    val ocrIDNumber: AppCompatEditText,
    val ocrIDNumberTitle: AppCompatTextView,
    val ocrIdType: AppCompatTextView,
    val ocrIdTypeTitle: AppCompatTextView,
    val ocrPlaceOfIssue: AppCompatTextView,
    val ocrPlaceOfIssueTitle: AppCompatTextView,
    val ocrSex: AppCompatTextView,
    val ocrSexTitle: AppCompatTextView,
    val ocrViewBirthday: RelativeLayout,
    val ocrViewDayOfIssue: RelativeLayout,
    val ocrViewFullName: RelativeLayout,
    val ocrViewIDAddress: RelativeLayout,
    val ocrViewIDNumber: RelativeLayout,
    val ocrViewIDType: LinearLayout,
    val ocrViewPlaceOfIssue: LinearLayout,
    val ocrViewSex: LinearLayout,
    val progressBarLayout: LinearLayout,
    val titleTop: AppCompatTextView,
    val viewOCR: ScrollView
)
