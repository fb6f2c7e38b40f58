/*
 * Wraps the NFC reading screen's layout and its views under typed properties, in the shape of a
 * generated view binding. The only way to build one is the companion inflate: it inflates the
 * layout, attaches it if asked, looks up each listed view by ID and passes them all to the private
 * constructor. getRoot exposes the root to code that takes any ViewBinding.
 */
package vng.com.vn.trueid

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

/**
 * Views of fragment_nfc, the NFC chip reading screen.
 */
class NfcBinding private constructor(
    private val rootView: ConstraintLayout,
    val titleTop: AppCompatTextView,
    val btnBack: AppCompatImageButton,
    val btnSkip: AppCompatButton,
    val btnStart: AppCompatButton,
    val btnTry: AppCompatButton,
    val icoWatermark: AppCompatImageView,
    val progressBarLayout: LinearLayout,
    val viewScroll: ScrollView,
    val viewNFCScanIntro: LinearLayout,
    val viewNFCScanProcessing: LinearLayout,
    val tvNFCScanProcessingMessage: AppCompatTextView,
    val tvNFCScanIntroTitleTop: AppCompatTextView,
    val tvNFCScanIntroTitle1: AppCompatTextView,
    val tvNFCScanIntroTitle2: AppCompatTextView,
    val tvNFCScanIntroTitle3: AppCompatTextView,
    val tvNFCScanIntroMessage1: AppCompatTextView,
    val tvNFCScanIntroMessage2: AppCompatTextView,
    val tvNFCScanIntroMessage3: AppCompatTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NfcBinding {
            // Inflates without attaching and adds the root itself afterwards; when attachToParent
            // is true but parent is null, nothing is added.
            val root = inflater.inflate(R.layout.fragment_nfc, parent, false)
            if (attachToParent) parent?.addView(root)
            // Each required view is looked up under the root; a missing one throws at once with
            // its resource name, so a layout lacking any of these views fails here rather than on
            // first use.
            fun <T : android.view.View> find(id: Int): T = ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            // Arguments follow the constructor's order, each paired with the ID of the same name;
            // the root is cast to ConstraintLayout, so the layout's root must be one.
            return NfcBinding(
                root as ConstraintLayout, find(R.id.titleTop), find(R.id.btnBack), find(R.id.btnSkip),
                find(R.id.btnStart), find(R.id.btnTry), find(R.id.icoWatermark), find(R.id.progressBarLayout),
                find(R.id.viewScroll), find(R.id.viewNFCScanIntro), find(R.id.viewNFCScanProcessing),
                find(R.id.tvNFCScanProcessingMessage), find(R.id.tvNFCScanIntroTitleTop),
                find(R.id.tvNFCScanIntroTitle1), find(R.id.tvNFCScanIntroTitle2), find(R.id.tvNFCScanIntroTitle3),
                find(R.id.tvNFCScanIntroMessage1), find(R.id.tvNFCScanIntroMessage2), find(R.id.tvNFCScanIntroMessage3)
            )
        }
    }
}
