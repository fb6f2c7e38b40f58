/*
 * Runs the QR-scanning camera screen on top of CameraFragment. onDisplayReady inflates the
 * overlay, binds its views by hand into qrBinding, wires the buttons and posts theme styling to
 * the UI thread. bindUseCases sets up a preview and an image-analysis stream whose analyzer gets
 * the overlay's card mask frame; a decoded text is stored in VerificationState and the flow moves
 * to the next screen. qrBinding is the shared state: bindUseCases dereferences it with !!, so the
 * overlay must be bound first, and onDestroyView clears it so that later scan results are ignored.
 */
package vng.com.vn.trueid

import android.annotation.SuppressLint
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.zxing.Result
import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.views.CardQRMaskView

class QrScanFragment : CameraFragment() {

    private var qrBinding: QrViewBinding? = null

    /**
     * Measures the display, builds both use cases for the current rotation, and rebinds them to
     * this fragment's lifecycle. A missing camera provider throws, while a failed bind is only
     * logged, leaving the camera unbound.
     */
    @SuppressLint("UnsafeOptInUsageError")
    override fun bindUseCases() {
        // Get screen metrics for session configuration
        val metrics = DisplayMetrics().also { binding.viewFinder.display.getRealMetrics(it) }
        Helpers.logDebug("Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")

        // The preview's aspect ratio is chosen from the real screen pixel size, not from the view
        // finder's size.
        val screenAspectRatio = selectAspectRatio(metrics.widthPixels, metrics.heightPixels)
        Helpers.logDebug("Preview aspect ratio: $screenAspectRatio")
        // The same display rotation goes to both the preview and the analysis use cases so that
        // both use one orientation.
        val rotation = binding.viewFinder.display.rotation

        // Ensure the camera provider is available before proceeding
        val cameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = CameraSelector
            .Builder()
            .requireLensFacing(lensFacing)
            .build()

        // Create a customized preview with the aspect ratio only known at runtime
        preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Create an image analysis use-case targeting the view finder size
        val targetSize = Size(binding.viewFinder.width, binding.viewFinder.height)
        // The analysis resolution targets the view finder's pixel size, and KEEP_ONLY_LATEST drops
        // frames that arrive while the analyzer is still busy.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(targetSize)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setTargetRotation(rotation)
            .build()
            .apply {
                // The analyzer runs on the executor from getCameraExecutor(), and it is given the
                // card mask frame and target size along with the result callback; qrBinding!!
                // throws if the overlay is not bound yet.
                setAnalyzer(
                    getCameraExecutor(),
                    QrCodeAnalyzer({ result: Result ->
                        Log.e("jdoe", "Qr raw : ${result.text}")
                        Helpers.logDebug("rawValue: ${result.text}")
                        onQrDetected(result.text)
                    },
                        qrBinding!!.cardMaskView.frame,
                        targetSize
                    )
                )
            }

        // Must unbind use cases before rebinding them
        cameraProvider.unbindAll()

        // If binding or observeCameraInfo throws, the exception is caught below, so the preview
        // may stay unattached without the caller being told.
        try {
            // Get the camera object after ensuring the camera and use cases are properly configured
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageAnalysis
            )
            // Connect the preview surface to the camera
            preview?.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            // Attach observers to handle camera state changes
            observeCameraInfo(camera?.cameraInfo!!)
        } catch (exc: Exception) {
            Helpers.logError("Use case binding failed", exc)
        }
    }

    /**
     * The qrBinding check drops results that arrive after onDestroyView has cleared the binding,
     * so a late frame can't advance the flow for a dead view.
     */
    private fun onQrDetected(rawValue: String) {
        if (qrBinding != null) {
            VerificationState.backImageData = rawValue
            getViewModel().moveToNextScreen()
        }
    }

    /**
     * Called whenever the display is ready; removing the old overlay first keeps repeated calls
     * from stacking several overlays in the root.
     */
    override fun onDisplayReady() {
        // Remove the previously inflated overlay before adding a new one
        qrBinding?.let { binding.root.removeView(it.root) }

        val inflater = LayoutInflater.from(requireContext())
        val container: ViewGroup = binding.root
        // Inflated with attachToRoot false and then added explicitly, so `view` is the overlay's
        // own root, which the binding below needs.
        val view = inflater.inflate(R.layout.camera_ui_qr_container, container, false)
        container.addView(view)

        // missingId always holds the id currently being looked up, so if, say, cardMaskView is
        // absent, the exception names cardMaskView's resource name.
        var missingId = R.id.btnBack
        val newBinding = run bind@{
            val btnBack = ViewBindings.findChildViewById<AppCompatImageButton>(view, missingId)
                ?: return@bind null
            missingId = R.id.btnSkip
            val btnSkip = ViewBindings.findChildViewById<AppCompatButton>(view, missingId)
                ?: return@bind null
            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            missingId = R.id.capturedImageView
            // capturedImageView is only required to exist; it is not kept in the binding.
            ViewBindings.findChildViewById<ImageView>(view, missingId)
                ?: return@bind null
            missingId = R.id.cardMaskView
            val cardMaskView = ViewBindings.findChildViewById<CardQRMaskView>(view, missingId)
                ?: return@bind null
            missingId = R.id.icoWatermark
            val icoWatermark = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                ?: return@bind null
            missingId = R.id.logoQR
            val logoQR = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
                ?: return@bind null
            missingId = R.id.messageTop
            val messageTop = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
                ?: return@bind null
            missingId = R.id.progressBarLayout
            val progressBarLayout = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                ?: return@bind null
            missingId = R.id.titleTop
            val titleTop = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
                ?: return@bind null
            QrViewBinding(
                root,
                btnBack,
                btnSkip,
                cardMaskView,
                icoWatermark,
                logoQR,
                messageTop,
                progressBarLayout,
                titleTop
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )

        // qrBinding must be set before setupListeners and initUi, because both read it and would
        // do nothing while it is null.
        qrBinding = newBinding
        setupListeners()
        qrBinding?.let {
            // Apply custom fonts
            it.titleTop.applyCustomFont()
            it.messageTop.applyCustomFont()
            it.btnSkip.applyCustomFont()
        }
        initUi()
    }

    /**
     * The binding is captured before posting, so the posted block styles the overlay that was
     * bound at call time, even if qrBinding changes before the block runs.
     */
    fun initUi() {
        val currentBinding = qrBinding ?: return
        getHostActivity().runOnUiThread {
            setupUi(currentBinding, this)
        }
    }

    /**
     * Sets the QR title and message, and routes the back and skip buttons to the companion
     * handlers with this fragment.
     */
    fun setupListeners() {
        qrBinding?.let { binding ->
            binding.titleTop.setText(R.string.true_id_qr_scan)
            binding.messageTop.setText(R.string.true_id_qr_scan_message)
            binding.btnBack.setOnClickListener { onCancelClicked(this, it) }
            binding.btnSkip.setOnClickListener { onNextClicked(this, it) }
        }
    }

    override fun onDestroyView() {
        // Cleared before the super call so that analyzer callbacks still in flight find null and
        // are ignored by onQrDetected.
        qrBinding = null
        super.onDestroyView()
    }

    companion object {

        /**
         * Applies theme colors, spacing, padding, the watermark and the step bar. messageTop gets
         * two sets of margins: the one set below applies at once, and the layout listener replaces
         * it after layout, using the mask's bottom edge as the top margin.
         */
        private fun setupUi(binding: QrViewBinding, fragment: QrScanFragment) {
            val context = fragment.getHostActivity()
            binding.btnBack.setVectorPathFillColor(
                context,
                R.drawable.true_ic_close,
                "close_color",
                ThemeColors.instance.closeColor
            )
            // A one-shot listener that removes itself on the first layout pass, so
            // cardMaskView.frame is read after layout and not at setup time.
            binding.cardMaskView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.cardMaskView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    Log.e("trueid", " cardMaskView onImageSaved : " + System.currentTimeMillis())
                    // Spacing is the theme's "defaultSpacing" in dp, or 18 dp when that key is
                    // absent.
                    binding.logoQR.setTopMargin(
                        Helpers.dpToPx(
                            if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                                "defaultSpacing"
                            ) else 18
                        )
                    )
                    // For example, with no "defaultSpacing" key and a mask frame bottom of 900 px,
                    // the margins become (dpToPx(18), 900, dpToPx(18), 0), so the message sits
                    // right under the mask.
                    binding.messageTop.setMargins(
                        Helpers.dpToPx(
                            if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                                "defaultSpacing"
                            ) else 18
                        ),
                        binding.cardMaskView.frame.bottom.toInt(),
                        Helpers.dpToPx(
                            if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt(
                                "defaultSpacing"
                            ) else 18
                        ),
                        0
                    )
                }
            })
            val colors = ThemeColors.instance

            // The top padding is the status bar height, which keeps the close icon below the
            // status bar, while the other sides use theme spacing.
            binding.btnBack.setPadding(
                colors.defaultSpacing,
                fragment.getStatusBarHeight(),
                colors.defaultSpacing,
                colors.defaultSpacing
            )

            // Set colors for other UI elements
            binding.titleTop.setTextColor(colors.titleColor)
            binding.messageTop.setTextColor(colors.textColor)
            binding.cardMaskView.setMaskColor(colors.backgroundColor)
            binding.cardMaskView.roundRadius = colors.borderRadius.toFloat()
            binding.btnSkip.setTextColor(colors.secondaryColor)
            binding.btnSkip.setMargins(
                colors.defaultSpacing,
                0,
                colors.defaultSpacing,
                colors.smallSpacing
            )
            binding.btnSkip.background = fragment.createOutlineBackground()
            // This top margin of 20 dp lasts only until the layout listener above sets the margins
            // from the mask frame.
            binding.messageTop.setMargins(
                colors.defaultSpacing,
                Helpers.dpToPx(20),
                colors.defaultSpacing,
                0
            )
            // The drawable is chosen by whether the background color is dark.
            binding.icoWatermark.setImageResource(
                if (colors.isDarkColor(colors.backgroundColor)) {
                    R.drawable.trueid_watermark_white
                } else {
                    R.drawable.trueid_watermark_dark
                }
            )
            // The watermark drawable is still chosen above; hiding only affects whether it is
            // shown.
            if (!TrueID.isShowWatermark) {
                binding.icoWatermark.hide()
            }

            // The step bar is keyed by the class simple name, the same string that
            // VerificationViewModel puts in its screen list.
            fragment.addStepBar(binding.progressBarLayout, QrScanFragment::class.java.simpleName)
        }

        /**
         * Cancel resets the whole verification; the ViewModel then reports a result built from the
         * reset state and posts "FINISH".
         */
        private fun onCancelClicked(fragment: QrScanFragment, view: View?) {
            fragment.getViewModel().resetVerification()
        }

        /**
         * Skip advances exactly as a scan would, but without storing any QR text.
         */
        private fun onNextClicked(fragment: QrScanFragment, view: View) {
            fragment.getViewModel().moveToNextScreen()
        }
    }
}
