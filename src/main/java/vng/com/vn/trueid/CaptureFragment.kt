/*
 * Drives the capture screen for camera subclasses. When the display is ready, it inflates an
 * overlay layout, binds its views into a CaptureViewHolder, styles them from ThemeColors and the
 * TrueID theme config, and then starts the camera through initCamera. onImageSaved stores the
 * bitmap and shows it with all buttons hidden, then either offers use/retake or submits at once,
 * depending on TrueID.isImageConfirmation. resetCapture returns to the take-photo state, and
 * showUploading/dismissDialog toggle the upload progress. UI work goes through the host activity's
 * runOnUiThread against viewHolder, which is null before binding and after onDestroyView.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.utils.facedetector.GraphicOverlay
import vng.com.vn.trueid.views.CardMaskView

/**
 * Open so a subclass can supply initCamera and extend submitPhoto; the base initCamera throws.
 */
open class CaptureFragment : CameraFragment() {

    /**
     * Set only after every required view is found in onDisplayReady, so methods reach it through
     * safe calls that do nothing while it is null.
     */
    var viewHolder: CaptureViewHolder? = null
    /**
     * Last saved image; showCapturedImage and showRetakeState both display whatever it holds, so
     * resetCapture clears it to blank the preview.
     */
    var capturedBitmap: Bitmap? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onDisplayReady() {
        viewHolder?.apply {
            // Removes the overlay from an earlier call, so repeated display-ready events do not
            // stack two copies in the container.
            containerLayout?.let { binding.container.removeView(it) }
        }
        val inflater = LayoutInflater.from(requireContext())
        val container = binding.container
        // attachToRoot is false and the view is added on the next line, so the inflated root
        // itself, not the container, is what gets cast to ConstraintLayout below.
        val view = inflater.inflate(R.layout.camera_ui_container, container, false)
        container.addView(view)

        // Bind every required child of camera_ui_container; a missing one stops at its id
        var missingId = R.id.btnBack
        // The do-while(false) runs once; each failed lookup breaks to the throw below with
        // missingId still naming the view it sought, e.g. a layout without errorView fails with
        // that id's resource name.
        bind@ do {
            val btnBack = ViewBindings.findChildViewById<AppCompatImageButton>(view, missingId) ?: break@bind
            missingId = R.id.btnRetakePhoto
            val btnRetakePhoto = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: break@bind
            missingId = R.id.btnTakePhoto
            val btnTakePhoto = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: break@bind
            missingId = R.id.btnUseThisPhoto
            val btnUseThisPhoto = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: break@bind
            val containerLayout = view as ConstraintLayout
            missingId = R.id.capturedImageView
            val capturedImageView = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = R.id.capturedImageViewTest
            // Only its presence is required; the found view is not stored in the holder.
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = R.id.cardMaskView
            val cardMaskView = ViewBindings.findChildViewById<CardMaskView>(view, missingId) ?: break@bind
            missingId = R.id.errorMessage
            val errorMessage = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = R.id.errorView
            val errorView = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.graphicOverlay
            ViewBindings.findChildViewById<GraphicOverlay>(view, missingId) ?: break@bind
            missingId = R.id.icoWatermark
            val icoWatermark = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: break@bind
            missingId = R.id.messageTop
            val messageTop = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = R.id.progressBarLayout
            val progressBarLayout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.titleTop
            val titleTop = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = R.id.trueProgressViewBar
            val trueProgressViewBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: break@bind
            missingId = R.id.trueSuccess
            val trueSuccess = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: break@bind
            missingId = R.id.viewProgressStatus
            val viewProgressStatus = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind

            // Built before styling because applyStyles reads viewHolder and does nothing while it
            // is null.
            viewHolder = CaptureViewHolder(
                containerLayout, btnBack, btnRetakePhoto, btnTakePhoto, btnUseThisPhoto,
                capturedImageView, cardMaskView, errorMessage, errorView, icoWatermark,
                messageTop, progressBarLayout, titleTop, trueProgressViewBar, trueSuccess,
                viewProgressStatus
            )

            titleTop.applyCustomFont()
            messageTop.applyCustomFont()
            errorMessage.applyCustomFont()

            btnTakePhoto.applyCustomFont()
            btnRetakePhoto.applyCustomFont()
            btnUseThisPhoto.applyCustomFont()

            applyStyles()

            // Started last, after the overlay is fully bound and styled.
            initCamera()
            return
        } while (false)
        // Reached only through a break, that is, when a lookup returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The base version throws NullPointerException, so onDisplayReady fails after binding unless a
     * subclass overrides this.
     */
    open fun initCamera() {
        throw NullPointerException()
    }

    /**
     * Hides the three buttons and restyles the retake button on the UI thread; does nothing when
     * no views are bound.
     */
    open fun submitPhoto() {
        viewHolder?.let {
            getHostActivity().runOnUiThread {
                applyButtonColors(it, this)
            }
        }
    }

    /**
     * Marks the mask as uploading and shows the progress bar; dismissDialog reverses both.
     */
    fun showUploading() {
        getHostActivity().runOnUiThread {
            viewHolder?.cardMaskView?.uploading = true
            viewHolder?.trueProgressViewBar?.visibility = View.VISIBLE
        }
    }

    override fun dismissDialog() {
        viewHolder?.cardMaskView?.uploading = false
        viewHolder?.trueProgressViewBar?.visibility = View.GONE
    }

    /**
     * Clearing the bitmap first makes showRetakeState load null into the preview, so the shown
     * image is emptied.
     */
    fun resetCapture() {
        capturedBitmap = null
        viewHolder?.let {
            getHostActivity().runOnUiThread {
                showRetakeState(it, this)
            }
        }

    }

    /**
     * Chooses between auto-submit and offering use/retake; see updateConfirmationButtons.
     */
    fun refreshConfirmation() {
        viewHolder?.let {
            getHostActivity().runOnUiThread {
                updateConfirmationButtons(this, it)
            }
        }
    }

    /**
     * Returns to the take-photo state: only the take button shows, and the use button is hidden
     * with its alpha and enabled state restored. The retake button gets its outline style back
     * after applyButtonColors may have replaced it.
     */
    private fun showRetakeState(holder: CaptureViewHolder, fragment: CaptureFragment) {
        holder.capturedImageView.setImageBitmap(fragment.capturedBitmap)

        holder.btnRetakePhoto.makeInvisible()
        holder.btnTakePhoto.setVisible()
        holder.btnRetakePhoto.background = fragment.createOutlineBackground()
        holder.btnRetakePhoto.setTextColor(ThemeColors.instance.secondaryColor)

        holder.btnUseThisPhoto.alpha = 1.0f
        holder.btnUseThisPhoto.hide()

        holder.errorView.makeInvisible()
        holder.messageTop.setVisible()
        holder.btnUseThisPhoto.isEnabled = true
    }

    /**
     * The two UI updates are queued in this order, so the captured image appears with every button
     * hidden before the confirmation step decides which buttons come back.
     */
    fun onImageSaved(bitmap: Bitmap) {
        Log.e("trueid"," cardMaskView onImageSaved : "+System.currentTimeMillis())
        capturedBitmap = bitmap

        viewHolder?.let {
            getHostActivity().runOnUiThread {
                showCapturedImage(it, this)
            }
        }

        refreshConfirmation()

    }

    /**
     * Lets the volume-down key act as the take-photo button while views are bound.
     */
    override fun onVolumeDown() {
        viewHolder?.btnTakePhoto?.apply {
            simulateClick(50L)
        }
    }

    /**
     * Cleared before the superclass teardown, so later calls find no holder and skip their UI
     * work.
     */
    override fun onDestroyView() {
        viewHolder = null
        super.onDestroyView()
    }



    fun applyStyles() {
        viewHolder?.let {
            getHostActivity().runOnUiThread {
                styleViews(it, this)
            }
        }
    }

    companion object {
        /**
         * Shows the stored bitmap in the preview and hides the error view, the top message and all
         * three buttons, leaving the confirmation step to bring any back.
         */
        fun showCapturedImage(holder: CaptureViewHolder, fragment: CaptureFragment) {
            holder.capturedImageView.setImageBitmap(fragment.capturedBitmap)
            holder.errorView.hide()
            holder.btnTakePhoto.hide()
            holder.btnUseThisPhoto.hide()
            holder.btnRetakePhoto.hide()
            holder.messageTop.makeInvisible()
        }

        private fun updateConfirmationButtons(
            fragment: CaptureFragment,
            holder: CaptureViewHolder
        ) {
            // Without confirmation, the photo is not offered for approval. submitPhoto
            // posts its own runnable, which hides all buttons after this one.
            if (!TrueID.isImageConfirmation) {
                fragment.submitPhoto()
                holder.btnUseThisPhoto.hide()
            } else {
                // With confirmation on, the user picks between using the photo and retaking it.
                holder.btnUseThisPhoto.show()
                holder.btnRetakePhoto.show()
            }
        }

        /**
         * Puts the screen in a no-buttons state and restyles the retake button with the filled
         * background.
         */
        private fun applyButtonColors(holder: CaptureViewHolder, fragment: CaptureFragment) {
            holder.btnUseThisPhoto.hide()
            holder.btnRetakePhoto.hide()
            holder.btnTakePhoto.hide()

            // For the text color, stepBarBackgroundColor is used when it starts with # and has 7
            // or 9 characters. For example, "#112233" passes, while "#FFF" or "blue" fall back to
            // the true_text_button_color string, or to "#FFFFFF" when there is no activity.
            holder.btnRetakePhoto.background = fragment.createButtonBackground()
            // Use the configured step bar color when it is a valid #RRGGBB or #AARRGGBB value
            holder.btnRetakePhoto.setTextColor(
                Color.parseColor((if (Helpers.hasActivity()) Helpers.activity.getString(R.color.true_text_button_color) else "#FFFFFF")
                    .takeIf { TrueID.uiConfigTheme.has("stepBarBackgroundColor") && TrueID.uiConfigTheme.getString(
                        "stepBarBackgroundColor"
                    ).startsWith("#") && (TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 7 || TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 9) }
                        ?.let { TrueID.uiConfigTheme.getString("stepBarBackgroundColor") }
                        ?: (if (Helpers.hasActivity()) Helpers.activity.getString(R.color.true_text_button_color) else "#FFFFFF"))
            )
        }


        /**
         * Applies theme colors, spacing and the watermark to the bound views; positions that
         * depend on the measured mask frame wait for layout listeners.
         */
        private fun styleViews(holder: CaptureViewHolder, fragment: CaptureFragment) {
            val theme = ThemeColors.instance

            holder.btnBack.setVectorPathFillColor(
                fragment.getHostActivity(),
                R.drawable.true_ic_close,
                "close_color",
                theme.closeColor
            )
            // Deferred until the first layout pass so cardMaskView.frame holds its measured
            // bounds; the listener removes itself and so runs once.
            holder.cardMaskView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    holder.cardMaskView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    Log.e("trueid"," cardMaskView onImageSaved : "+System.currentTimeMillis())

                    // Places the top message below the mask frame, inset by defaultSpacing dp on
                    // both sides (18 when the config lacks it). With frame.bottom 900 and
                    // dpToPx(18) giving 36, the margins are 36, 936, 36, 0.
                    holder.messageTop.setMargins(
                        Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                            "defaultSpacing"
                        ) else 18),
                        holder.cardMaskView.frame.bottom.toInt()+Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                            "defaultSpacing"
                        ) else 18),
                        Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                            "defaultSpacing"
                        ) else 18), 0
                    )

                }
            })

            // Waits for errorView's own layout so its height is known when the margin is computed.
            holder.errorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    holder.errorView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Both views are centered on the mask's vertical middle: a frame from 300 to
                    // 900 has its middle at 600, so an errorView 100 px high gets top margin 550.
                    // viewProgressStatus also uses the error view's height.
                    holder.viewProgressStatus.setTopMargin(
                        (holder.cardMaskView.frame.bottom.toInt()-holder.cardMaskView.frame.height()/2).toInt()-holder.errorView.height/2
                    )

                    holder.errorView.setMargins(
                        Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                            "defaultSpacing"
                        ) else 18),
                        (holder.cardMaskView.frame.bottom.toInt()-holder.cardMaskView.frame.height()/2).toInt()-(holder.errorView.height/2),
                        Helpers.dpToPx(if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                            "defaultSpacing"
                        ) else 18), 0
                    )

                }
            })
            // Top padding uses the status bar height so the close icon sits below it.
            holder.btnBack.setPadding(
                theme.defaultSpacing,
                fragment.getStatusBarHeight(),
                theme.defaultSpacing,
                theme.defaultSpacing
            )
            holder.titleTop.setTextColor(theme.titleColor)
            holder.messageTop.setTextColor(theme.textColor)
            holder.cardMaskView.maskColor = theme.backgroundColor
            holder.cardMaskView.roundRadius = theme.borderRadius.toFloat()
            holder.errorMessage.setTextColor(theme.errorColor)
            holder.btnTakePhoto.background = fragment.createButtonBackground()
            holder.btnTakePhoto.setTextColor(theme.stepBarBackgroundColor)

            holder.btnUseThisPhoto.background = fragment.createButtonBackground()
            holder.btnUseThisPhoto.setTextColor(theme.stepBarBackgroundColor)


            // The take button gets buttonMarginBottom beneath it, while use and retake get
            // smallSpacing.
            holder.btnRetakePhoto.setMargins(theme.defaultSpacing, 0, theme.defaultSpacing, theme.smallSpacing)
            holder.btnTakePhoto.setMargins(theme.defaultSpacing, 0, theme.defaultSpacing, theme.buttonMarginBottom)
            holder.btnUseThisPhoto.setMargins(theme.defaultSpacing, 0, theme.defaultSpacing, theme.smallSpacing)
            // Outline style for retake, the same style showRetakeState restores.
            holder.btnRetakePhoto.background = fragment.createOutlineBackground()
            holder.btnRetakePhoto.setTextColor(theme.secondaryColor)
            // Watermark variant follows the background: white on a dark background, dark
            // otherwise.
            holder.icoWatermark.setImageResource(if (theme.isDarkColor(theme.backgroundColor)) R.drawable.trueid_watermark_white else R.drawable.trueid_watermark_dark)

            if (!TrueID.isShowWatermark){
                holder.icoWatermark.hide()
            }

        }

    }

}
