/*
 * Runs a front-camera selfie step: each analysis frame goes to a face detector, and once a face
 * has been reported good with no failure in the preceding 800 ms, a mirrored still is taken from
 * the on-screen preview. onDisplayReady has to run first, because it inflates the layout and
 * builds the CameraUiBinding that bindUseCases, the detector callbacks and the analyzer all read.
 * The detector callbacks set shared flags and timestamps (isAvailableTakePhoto, lastSuccessTime,
 * lastFailureTime, faceStartTime), and startAutoCaptureCountDown uses them to decide whether to
 * call takePhoto. A capture passes through onImageCaptured to either confirmation buttons or
 * startCountDownTimer. Retake rebinds the camera and clears that state in resetCapture, while
 * detector errors or configuration switch to a manual take-photo button that is never switched off
 * here.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.devs.vectorchildfinder.VectorChildFinder
import com.google.mlkit.common.MlKitException
import vng.com.vn.trueid.models.SecurityEx
import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.utils.facedetector.FaceDetectionView
import vng.com.vn.trueid.utils.facedetector.GraphicOverlay
import vng.com.vn.trueid.views.SelfiePassiveMaskView

class SelfiePassiveFragment : CameraFragment() {
    /**
     * Rebuilt by every onDisplayReady call; almost every method reads it with !!, so they throw
     * NullPointerException if run before the first call.
     */
    internal var viewBinding: CameraUiBinding? = null
    /**
     * Time of the latest onSuccess callback; together with lastFailureTime it sets the 800 ms gap
     * that startAutoCaptureCountDown demands, and resetCapture sets both back to 0.
     */
    private var lastSuccessTime: Long = 0
    private var lastFailureTime: Long = 0
    /**
     * The mirrored still. While it is non-null, takePhoto, onImageCaptured and
     * startAutoCaptureCountDown do nothing and updateFeedbackText leaves the label alone, so only
     * resetCapture, which nulls it, allows another capture.
     */
    internal var capturedBitmap: Bitmap? = null
    /**
     * Builds preview, still-capture and analysis use cases for the front lens and binds them to
     * this fragment's lifecycle. The retake button calls it again, which is why the old processor
     * is released and everything is unbound before binding.
     */
    override fun bindUseCases() {
        lensFacing = CameraSelector.LENS_FACING_FRONT
        val metrics = DisplayMetrics().also { binding.viewFinder.display.getRealMetrics(it) }
        Helpers.logDebug("Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")

        // The one ratio chosen from the screen size is applied to all three use cases.
        val aspectRatio = selectAspectRatio(metrics.widthPixels, metrics.heightPixels)
        Helpers.logDebug("Preview aspect ratio: $aspectRatio")

        val rotation = binding.viewFinder.display.rotation

        // Without a provider nothing can be bound, so this throws before any use case is built.
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // The preview takes the rotation of the window's default display, while capture and
        // analysis take viewFinder's display rotation.
        preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(getHostActivity().windowManager.defaultDisplay.rotation).build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()

        try {
            Helpers.logDebug("Using Face Detector Processor")
            // viewBinding is assigned in onDisplayReady; if it is still null, the
            // NullPointerException is caught below and the method returns without binding any use
            // case. The processor being replaced is released first, which stops its timer.
            faceProcessor?.release()
            faceProcessor =
                FaceDetectorProcessor(
                    getHostActivity(), viewBinding!!.faceDetectionView, viewBinding!!.cameraMaskView,
                    object : FaceDetectorProcessor.FaceDetectionListener {

                        // Marks the frame as a failure, like onFaceInvalid and onFaceValidity:
                        // capture is blocked and lastFailureTime moves forward, which restarts the
                        // 800 ms wait in startAutoCaptureCountDown.
                        override fun onFaceNotFound() {
                            // A frame without a face restarts the multiple-face
                            // timeout.
                            faceStartTime = 0
                            stopCountDown()
                            isAvailableTakePhoto = false
                            lastFailureTime = System.currentTimeMillis()
                            getHostActivity().runOnUiThread {
                                showFaceErrorEyesClose()
                            }
                        }

                        // The only callback that sets isAvailableTakePhoto to true; it records the
                        // success time and then tries an automatic capture.
                        override fun onSuccess() {
                            faceStartTime = 0
                            Log.e(TAG, "FaceDetectorProcessor success ")
                            lastSuccessTime = System.currentTimeMillis()
                            isAvailableTakePhoto = true
                            startAutoCaptureCountDown()
                            showGoodFace()
                        }

                        // Unlike the other failure callbacks it leaves faceStartTime alone, so a
                        // running multiple-face timer keeps counting; the guidance text depends on
                        // isTooSmall.
                        override fun onFaceValidity(isTooSmall: Boolean) {
                            isAvailableTakePhoto = false
                            lastFailureTime = System.currentTimeMillis()
                            stopCountDown()
                            updateFeedback(isTooSmall)
                        }

                        // Resets the multiple-face timer and blocks capture as onFaceNotFound
                        // does, but shows the true_error_than_a_face message instead.
                        override fun onFaceInvalid() {
                            faceStartTime = 0
                            stopCountDown()
                            isAvailableTakePhoto = false
                            lastFailureTime = System.currentTimeMillis()
                            getHostActivity().runOnUiThread {
                                showFaceErrorDistance()
                            }
                        }

                        override fun onMultipleFaces() {
                            // The timer starts at the first multiple-face report and is cleared by
                            // onFaceNotFound, onSuccess and onFaceInvalid. Only 60 s with none of
                            // those ends the session with TIME_OUT.
                            if (faceStartTime == 0L) {
                                faceStartTime = System.currentTimeMillis()
                            }
                            if (faceStartTime > 0) {
                                val currentTime = System.currentTimeMillis()
                                val duration = currentTime - faceStartTime
                                if (duration >= 60 * 1000) { // 60 seconds in milliseconds
                                    viewBinding!!.cameraMaskView.stopTask = true
                                    faceProcessor?.release()
                                    getViewModel().handleSecurityError(SecurityEx.TIME_OUT)
                                }
                            }
                        }

                        // The first detector error switches the session to manual mode and shows
                        // the take-photo button; later errors change nothing because isRunManual
                        // stays true.
                        override fun onError(err: Exception?) {
                            if (!isRunManual) {
                                viewBinding!!.btnTakePhoto.show()
                                isRunManual = true
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            return
        } finally {
            // This runs in finally, so initCaptureState is posted 500 ms later even when the catch
            // above returns; Handler() uses the looper of the thread that called bindUseCases.
            Handler().postDelayed({
                initCaptureState()
            }, 500)
        }

        // Makes the first analyzed frame after this bind set the overlay's source size and, if
        // still unset, the face view's scale.
        updateOverlay = true

        // Each frame is handed to analyzeImage on cameraExecutor together with the metrics read at
        // the top of this method, so a change in screen size is only seen after the next bind.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setAnalyzer(
                    cameraExecutor
                ) { imageProxy -> analyzeImage(metrics, imageProxy) }
            }

        // Clears use cases bound by an earlier call, so a rebind from retake starts with nothing
        // attached.
        cameraProvider.unbindAll()

        try {
            camera = cameraProvider.bindToLifecycle(
                /* lifecycleOwner= */this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalysis
            )

            // Use the camera object to link our preview use case with the view
            preview?.setSurfaceProvider(binding.viewFinder.surfaceProvider)

        } catch (exc: Exception) {
            // The failure is only logged; since unbindAll already ran, the fragment is left with
            // no camera bound.
            Helpers.logDebug("Use case binding failed", exc)
        }

    }

    override fun onDestroyView() {
        // The view's processor goes with it; a new view binds a new one.
        faceProcessor?.release()
        super.onDestroyView()
    }

    /**
     * Swaps in a fresh copy of the selfie layout and rebuilds viewBinding from it; the view from
     * an earlier call is removed first, so cameraContainer holds only one copy.
     */
    override fun onDisplayReady() {
        binding.cameraContainer.removeView(viewBinding?.root)
        val cameraViewPortraitView =
            LayoutInflater.from(requireContext()).inflate(
                R.layout.camera_ui_selife_passive_container,
                binding.cameraContainer,
                false
            )
        binding.cameraContainer.addView(cameraViewPortraitView)

        // Looks up a child view that the layout must contain, failing when it is missing
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(cameraViewPortraitView, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + cameraViewPortraitView.resources.getResourceName(id)
                )

        val btnBack = findRequiredView<AppCompatImageButton>(R.id.btnBack)
        val btnRetakePhoto= findRequiredView<AppCompatButton>(R.id.btnRetakePhoto)
        val btnTakePhoto= findRequiredView<AppCompatButton>(R.id.btnTakePhoto)
        val btnUseThisPhoto= findRequiredView<AppCompatButton>(R.id.btnUseThisPhoto)
        val cameraMaskView= findRequiredView<SelfiePassiveMaskView>(R.id.cameraMaskView)
        // The root is cast directly, so the layout's top element must be a ConstraintLayout or
        // this throws ClassCastException.
        val rootLayout= cameraViewPortraitView as ConstraintLayout
        val capturedImageView= findRequiredView<ImageView>(R.id.capturedImageView)
        val checkedView= findRequiredView<AppCompatImageView>(R.id.ck1)
        val checkedView2= findRequiredView<AppCompatImageView>(R.id.ck2)
        val countdownLabel= findRequiredView<TextView>(R.id.countDownView)
        val errorLabel= findRequiredView<AppCompatTextView>(R.id.errorMessage)
        val errorView= findRequiredView<LinearLayout>(R.id.errorView)
        val faceDetectionView= findRequiredView<FaceDetectionView>(R.id.faceDetectionView)
        val faceResultLabel= findRequiredView<TextView>(R.id.faceResultLabel)
        val graphicOverlay= findRequiredView<GraphicOverlay>(R.id.graphicOverlay)
        val progressBarLayout= findRequiredView<LinearLayout>(R.id.progressBarLayout)
        val  pulseCountDown= findRequiredView<TextView>(R.id.pulseCountDown)
        val title= findRequiredView<AppCompatTextView>(R.id.titleTop)
        // viewAction has to be present but is not kept in the binding
        findRequiredView<LinearLayout>(R.id.viewAction)
        val viewCheck= findRequiredView<LinearLayout>(R.id.viewCheck)
        // The views are passed by position, so this order has to match the parameter order of the
        // CameraUiBinding constructor.
        viewBinding = CameraUiBinding(rootLayout,
            btnBack,
            btnRetakePhoto,
            btnTakePhoto,
            btnUseThisPhoto,
            cameraMaskView,
            capturedImageView,
            checkedView,
            checkedView2,
            countdownLabel,
            errorLabel,
            errorView,
            faceDetectionView,
            faceResultLabel,
            graphicOverlay,
            progressBarLayout,
            pulseCountDown,
            title,
            viewCheck)

        // Listeners are set before theming; applyTheme goes through runOnUiThread, which runs at
        // once on the UI thread and posts otherwise, while the fonts below are applied directly.
        setClickListeners()
        applyTheme()
        viewBinding?.apply {
            titleTop.applyCustomFont()
            pulseCountDown.applyCustomFont()
            faceResultLabel.applyCustomFont()
            countDownView.applyCustomFont()
            errorMessage.applyCustomFont()
            btnRetakePhoto.applyCustomFont()
        }
    }


    /**
     * Set by bindUseCases and cleared by the first frame analyzeImage sees, so overlay sizing
     * happens once per bind.
     */
    private var updateOverlay = false
    internal var faceProcessor: FaceDetectorProcessor? = null
    /**
     * Manual mode shows the take-photo button and makes startAutoCaptureCountDown return; it is
     * set by configuration, a detector error or an MlKitException, and nothing in this class sets
     * it back to false.
     */
    private var isRunManual: Boolean = false
    /**
     * Start of the current multiple-face run in milliseconds, 0 when none is running.
     */
    private var faceStartTime: Long = 0
    /**
     * Starts true, is set false by every failure callback and true only by onSuccess; takePhoto
     * needs it or manual mode.
     */
    private var isAvailableTakePhoto = true
    /**
     * Read only by updateFeedbackText, which leaves the label unchanged while it is true; this
     * class itself only sets it to false, in resetCapture.
     */
    internal var isProcessing = false
    var progressUpdated = false
    internal val TAG = "SelfiePassiveFragment"
    /**
     * Key under which FragmentRegistry.remover removes a fragment after a capture and on reset.
     */
    private val cameraViewKey = "CameraView"

    /**
     * Runs 500 ms after each bind: hides any still on screen, lets the mask view's task run again,
     * and enters manual mode when TrueID.isManualSelfie is set.
     */
    private fun initCaptureState() {
        viewBinding!!.capturedImageView.hide()
        viewBinding!!.cameraMaskView.stopTask = false
        if (TrueID.isManualSelfie) {
            isRunManual = true
            viewBinding!!.btnTakePhoto.show()
        }
    }

    /**
     * Runs on cameraExecutor for every frame, which is why the button change in the catch goes
     * through runOnUiThread.
     */
    private fun analyzeImage(metrics: DisplayMetrics, imageProxy: ImageProxy) {
        if (updateOverlay) {
            val isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // The overlay needs the upright image size: at 0° or 180° the buffer is already
            // upright, and at 90° or 270° width and height are swapped, so a 640×480 buffer at
            // 270° is given as 480×640.
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                viewBinding!!.graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
            } else {
                viewBinding!!.graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
            }
            updateOverlay = false
            val faceDetectionView = viewBinding!!.faceDetectionView
            // Scale from the rotated camera frame to the screen, computed once
            if (faceDetectionView.widthScale == 0f || faceDetectionView.heightScale == 0f) {
                // Frame height maps to screen width because the frame is rotated: a 640×480 buffer
                // on a 1080×2340 screen gives widthScale 1080/480 = 2.25 and heightScale 2340/640
                // ≈ 3.66. The values are set only while a scale is 0, so they outlive rebinds.
                faceDetectionView.widthScale = metrics.widthPixels.toFloat() / imageProxy.height
                faceDetectionView.heightScale = metrics.heightPixels.toFloat() / imageProxy.width
                faceDetectionView.offsetX = 0
                faceDetectionView.previewWidth = metrics.widthPixels
            }
        }
        try {
            faceProcessor!!.processImage(imageProxy, viewBinding!!.graphicOverlay)
        } catch (e: MlKitException) {
            Helpers.logDebug("Failed to process image. Error: " + e.localizedMessage)
            if (!isRunManual) {
                getHostActivity().runOnUiThread {
                    viewBinding!!.btnTakePhoto.show()
                }
                isRunManual = true
            }
            e.printStackTrace()
        }
    }

    /**
     * Shown when the detector reports no face.
     */
    private fun showFaceErrorEyesClose() {
        viewBinding!!.faceResultLabel.text = getHostActivity().getString(R.string.true_eyes_close)
        viewBinding!!.faceResultLabel.setTextColor(Color.parseColor(errorTextColor()))
    }

    /**
     * Shown when the detector calls onFaceInvalid.
     */
    private fun showFaceErrorDistance() {
        viewBinding!!.faceResultLabel.text = getHostActivity().getString(R.string.true_error_than_a_face)
        viewBinding!!.faceResultLabel.setTextColor(Color.parseColor(errorTextColor()))
    }

    // Theme colour if it is a valid "#RRGGBB" or "#AARRGGBB" value, else the default error colour
    private fun errorTextColor(): String {
        // Helpers.activity is read only when Helpers.hasActivity() is true; otherwise white is the
        // fallback.
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_error_color)
        } else {
            "#FFFFFF"
        }
        val theme = TrueID.uiConfigTheme
        var isValidColor = false
        if (theme.has("errorTextColor")) {
            val color = theme.getString("errorTextColor")
            // The check looks only at the leading '#' and the length: "#1E88E5" (7) or "#801E88E5"
            // (9) pass, while "1E88E5" or "#FFF" fall back to the default colour.
            if (color.startsWith("#") && (color.length == 7 || color.length == 9)) {
                isValidColor = true
            }
        }
        val customColor = if (isValidColor) theme.getString("errorTextColor") else null
        return customColor ?: defaultColor
    }

    /**
     * Takes the frame currently shown in viewFinder, mirrors it and hands it to onImageCaptured.
     */
    private fun takePhoto() {
        Log.e(
            TAG,
            "takePhoto " + "isAvailableTakePhoto " + isAvailableTakePhoto + " isRunManual " + isRunManual + " currBitmap " + (capturedBitmap == null)
        )
        // Proceeds only when a good face was seen or manual mode is on, and no still is held yet;
        // for example, isAvailableTakePhoto false, isRunManual true and capturedBitmap null
        // passes.
        if (!(isAvailableTakePhoto || isRunManual) || !(capturedBitmap == null)) {
            return
        }
        Log.e(TAG, "takePhoto isAvailableTakePhoto")
        val bitmap = binding.viewFinder.bitmap
        // When viewFinder.bitmap is null nothing is captured and no state changes.
        if (bitmap != null) {
            val matrix = Matrix()
            // Scaling x by -1 about the centre flips the image left to right in place: for a
            // 1080-wide bitmap, x = 0 maps to 1080 and x = 1080 to 0, so the result keeps the same
            // bounds.
            matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
            val flippedBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            onImageCaptured(flippedBitmap)
        }
    }

    /**
     * Theming touches views, so it goes through runOnUiThread.
     */
    private fun applyTheme() {
        viewBinding?.let { cameraUiBinding ->
            getHostActivity().runOnUiThread {
                applyViewTheme(cameraUiBinding)
            }
        }
    }

    private fun applyViewTheme(cameraUiBinding: CameraUiBinding) {
        cameraUiBinding.btnBack.setVectorPathFillColor(
            getHostActivity(), R.drawable.true_ic_close, "close_color", ThemeColors.instance.closeColor
        )
        cameraUiBinding.btnBack.setPadding(
            ThemeColors.instance.defaultSpacing, getStatusBarHeight(), ThemeColors.instance.defaultSpacing, ThemeColors.instance.defaultSpacing
        )
        // Place the check row below the mask frame once it has been laid out
        cameraUiBinding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so the check row's margin is set once, after the mask
                // frame has been laid out.
                cameraUiBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val frameBottom = cameraUiBinding.cameraMaskView.frame.bottom.toInt()
                // The top margin is the converted theme spacing plus the bottom of the mask frame.
                val top = Helpers.dpToPx(defaultSpacingDp()) + frameBottom
                cameraUiBinding.viewCheck.setMargins(0, top, 0, 0)
            }
        })
        cameraUiBinding.titleTop.setTextColor(ThemeColors.instance.titleTextColor)
        cameraUiBinding.cameraMaskView.maskColor = (ThemeColors.instance.backgroundColor)
        cameraUiBinding.faceResultLabel.setTextColor(ThemeColors.instance.textColor)
        cameraUiBinding.btnRetakePhoto.setMargins(
            ThemeColors.instance.defaultSpacing, 0, ThemeColors.instance.defaultSpacing, ThemeColors.instance.smallSpacing
        )
        cameraUiBinding.btnTakePhoto.setMargins(
            ThemeColors.instance.defaultSpacing, 0, ThemeColors.instance.defaultSpacing, ThemeColors.instance.buttonMarginBottom
        )
        cameraUiBinding.btnUseThisPhoto.setMargins(
            ThemeColors.instance.defaultSpacing, 0, ThemeColors.instance.defaultSpacing, ThemeColors.instance.smallSpacing
        )
        cameraUiBinding.btnTakePhoto.background = createButtonBackground()
        cameraUiBinding.btnTakePhoto.setTextColor(ThemeColors.instance.stepBarBackgroundColor)
        cameraUiBinding.btnUseThisPhoto.background = createButtonBackground()
        cameraUiBinding.btnUseThisPhoto.setTextColor(ThemeColors.instance.stepBarBackgroundColor)
        cameraUiBinding.btnRetakePhoto.setTextColor(ThemeColors.instance.secondaryColor)
        cameraUiBinding.btnRetakePhoto.background = createOutlineBackground()
        val spacing = ThemeColors.instance.defaultSpacing
        // This margin is only a starting point; the listener below sets errorView's margins again
        // on every layout pass.
        val frameBottom = cameraUiBinding.cameraMaskView.frame.bottom.toInt()
        cameraUiBinding.errorView.setMargins(spacing, ThemeColors.instance.defaultSpacing + frameBottom, ThemeColors.instance.defaultSpacing, 0)
        // Never removed, so positionErrorView runs after every layout pass while errorView stays
        // attached.
        cameraUiBinding.errorView.viewTreeObserver.addOnGlobalLayoutListener {
            positionErrorView(cameraUiBinding)
        }
        cameraUiBinding.errorMessage.setTextColor(ThemeColors.instance.textColor)
        addStepBar(cameraUiBinding.progressBarLayout, javaClass.simpleName)
    }

    // Centers the error view vertically on the mask frame
    private fun positionErrorView(cameraUiBinding: CameraUiBinding) {
        val left = Helpers.dpToPx(defaultSpacingDp())
        val frame = cameraUiBinding.cameraMaskView.frame
        // frame.bottom - frame.height()/2 is the frame's vertical centre, and subtracting half of
        // errorView's height centres the view there: a frame from 400 to 1000 with a 100 px error
        // view gives 700 - 50 = 650.
        val top = (frame.bottom.toInt() - frame.height() / 2).toInt() - cameraUiBinding.errorView.height / 2
        val right = Helpers.dpToPx(defaultSpacingDp())
        cameraUiBinding.errorView.setMargins(left, top, right, 0)
    }

    private fun defaultSpacingDp(): Int {
        val theme = TrueID.uiConfigTheme
        // 18 is the spacing in dp when the theme sets none.
        return if (theme.has("defaultSpacing")) theme.getInt("defaultSpacing") else 18
    }

    private fun setClickListeners() {
        viewBinding?.apply {
            titleTop.setText(R.string.true_selfie_photo)
            btnBack.setOnClickListener {
                // Back leaves this step through the view model's resetVerification.
                getViewModel().resetVerification()
            }
            btnTakePhoto.setOnClickListener {
                takePhoto()
            }
            btnUseThisPhoto.setOnClickListener {
                // In confirmation mode this is what starts the countdown; without confirmation
                // showCapturedImage starts it directly.
                startCountDownTimer()
            }
            btnRetakePhoto.setOnClickListener {
                // When debounce(1000L) returns true the tap does nothing; otherwise the camera is
                // rebound, which posts initCaptureState, and then the capture state is cleared.
                if (!debounce(1000L)) {
                    bindUseCases()
                    resetCapture()
                }
            }
        }
    }

    /**
     * Returns the screen to live detection. It clears the held still and both timestamps, so the
     * next success may capture at once, and resets the mask view's progress fields and the labels.
     */
    internal fun resetCapture() {
        // From the retake click this runs at once, since runOnUiThread does not post when already
        // on the UI thread, so the take-photo button shown further down stays visible.
        hideCaptureButtonsAsync()
        isProcessing = false
        capturedBitmap = null
        lastSuccessTime = 0
        lastFailureTime = 0
        viewBinding!!.apply {
            viewCheck.show()
            cameraMaskView.percent = 0f
            cameraMaskView.stopTask = false
            cameraMaskView.process = -1f
            faceResultLabel.text = ""
            capturedImageView.hide()
            // capturedBitmap is null at this point, so this clears the image.
            capturedImageView.setImageBitmap(capturedBitmap)
            FragmentRegistry.remover.removeFragment(getHostActivity(), cameraViewKey)
            errorView.hide()
            btnRetakePhoto.hide()
            btnRetakePhoto.setTextColor(ThemeColors.instance.secondaryColor)
            btnRetakePhoto.background = createOutlineBackground()
            updateFeedback(false)
            // Manual mode keeps its button after a reset.
            if (isRunManual) {
                btnTakePhoto.show()
            }
        }
    }

    /**
     * Called on every onSuccess. It returns in manual mode or once a still is held; otherwise it
     * shows the pulse label and may capture.
     */
    private fun startAutoCaptureCountDown() {
        if (isRunManual || capturedBitmap != null) {
            return
        }
        Log.i(TAG, "startAutoCaptureCountDown isCountDown" + false)
        viewBinding!!.apply {
            countDownView.hide()
            pulseCountDown.show()
        }
        if (isAvailableTakePhoto) {
            // lastSuccessTime - lastFailureTime is how long the face has been good without a
            // failure report. A failure at 1000 and a success at 1500 give 500, so no capture; a
            // later success at 1900 gives 900 and captures. With lastFailureTime 0 after a reset,
            // the first success captures at once.
            if (lastSuccessTime - lastFailureTime < 800) {
                return
            }
            takePhoto()
            getHostActivity().runOnUiThread {
                hideCountDownViews()
            }
        }
    }

    private fun hideCountDownViews() {
        viewBinding!!.countDownView.hide()
        viewBinding!!.pulseCountDown.hide()
    }

    /**
     * Keeps only the first still; any later call before resetCapture changes nothing.
     */
    private fun onImageCaptured(finalBitmap: Bitmap) {
        if (capturedBitmap != null) {
            return
        }
        capturedBitmap = finalBitmap
        // Records passive liveness in VerificationState before the still is shown.
        VerificationState.actions.setLivenessMode(LivenessDetectionMode.Passive)
        Log.e(TAG, " onImageSaved onImageSaved onImageSaved")
        getHostActivity().runOnUiThread {
            showCaptureSuccess()
        }
        FragmentRegistry.remover.removeFragment(getHostActivity(), cameraViewKey)
        // With confirmation on, detection stops until retake rebinds and creates a new processor;
        // without it the processor is left in place.
        if (TrueID.isImageConfirmation) {
            viewBinding!!.cameraMaskView.stopTask = true
            faceProcessor?.release()
        }
    }

    /**
     * Already runs on the UI thread via onImageCaptured and posts showCapturedImage once more.
     */
    private fun showCaptureSuccess() {
        viewBinding!!.pulseCountDown.hide()
        viewBinding!!.btnTakePhoto.hide()
        viewBinding?.let { cameraUiBinding ->
            getHostActivity().runOnUiThread {
                showCapturedImage(cameraUiBinding)
            }
        }
    }

    private fun showCapturedImage(cameraUiBinding: CameraUiBinding) {
        viewBinding!!.capturedImageView.show()
        // Confirmation shows the retake and use-photo buttons and waits for a tap; otherwise the
        // countdown starts straight away.
        if (TrueID.isImageConfirmation) {
            cameraUiBinding.capturedImageView.setImageBitmap(capturedBitmap)
            viewBinding!!.btnRetakePhoto.show()
            viewBinding!!.btnUseThisPhoto.show()
        } else {
            cameraUiBinding.capturedImageView.setImageBitmap(capturedBitmap)
            Log.e(TAG, " onImageSaved onImageSaved currBitmap == null")
            startCountDownTimer()
        }
    }

    private fun updateFeedback(isTooSmall: Boolean) {
        try {
            // Called from detector callbacks and resetCapture; the label change itself is made on
            // the UI thread.
            getHostActivity().runOnUiThread {
                updateFeedbackText(isTooSmall)
            }
        } catch (exc: Exception) {
            Helpers.logDebug("Use case binding failed", exc)
        }
    }

    /**
     * Shows a guidance message in the normal text colour and resets both check icons to the
     * unticked drawable. It is skipped while processing or after a capture, so the result screen
     * is not overwritten.
     */
    private fun updateFeedbackText(isTooSmall: Boolean) {
        if (isProcessing || capturedBitmap != null) {
            return
        }
        if (isTooSmall) {
            viewBinding!!.faceResultLabel.text = getHostActivity().getString(R.string.true_feedback_move_phone_closer)
        } else {
            viewBinding!!.faceResultLabel.text = getHostActivity().getString(R.string.true_presession_frame_your_face)
        }
        viewBinding!!.faceResultLabel.setTextColor(ThemeColors.instance.textColor)
        viewBinding?.let { cameraUiBinding ->
            cameraUiBinding.ck1.setImageResource(R.drawable.true_check)
            VectorChildFinder(context, R.drawable.true_check, cameraUiBinding.ck1)
                .findPathByName("check_color").setStrokeColor(ThemeColors.instance.textColor)
            cameraUiBinding.ck1.invalidate()
            cameraUiBinding.ck2.setImageResource(R.drawable.true_check)
            VectorChildFinder(context, R.drawable.true_check, cameraUiBinding.ck2)
                .findPathByName("check_color").setStrokeColor(ThemeColors.instance.textColor)
            cameraUiBinding.ck2.invalidate()
        }
    }

    private fun showGoodFace() {
        getHostActivity().runOnUiThread {
            showGoodFaceState()
        }
    }

    /**
     * Green label, with both icons switched to the ticked drawable in the success colour.
     */
    private fun showGoodFaceState() {
        viewBinding!!.faceResultLabel.text = getHostActivity().getString(R.string.true_good_face)
        viewBinding!!.faceResultLabel.setTextColor(Color.GREEN)
        viewBinding?.let { cameraUiBinding ->
            cameraUiBinding.ck1.setImageResource(R.drawable.true_checked)
            cameraUiBinding.ck1.setVectorPathFillColor(
                getHostActivity(), R.drawable.true_checked, "check_color", ThemeColors.instance.detectSuccessColor
            )
            cameraUiBinding.ck2.setImageResource(R.drawable.true_checked)
            cameraUiBinding.ck2.setVectorPathFillColor(
                getHostActivity(), R.drawable.true_checked, "check_color", ThemeColors.instance.detectSuccessColor
            )
        }
    }

    internal fun hideCaptureButtonsAsync() {
        getHostActivity().runOnUiThread {
            hideCaptureButtons()
        }
    }

    private fun hideCaptureButtons() {
        viewBinding!!.btnTakePhoto.hide()
        viewBinding!!.btnUseThisPhoto.hide()
        viewBinding!!.btnRetakePhoto.hide()
    }

    /**
     * Created on first use by startCountDownTimer and reused for every later countdown.
     */
    internal lateinit var countDownOval: ProgressCountDownTimer

    /**
     * Only logs; the failure callbacks call it, but it changes no state.
     */
    private fun stopCountDown() {
        Log.i(TAG, "stopCountDown")
    }

    private fun startCountDownTimer() {
        val duration = ProgressCountDownTimer.durationMillis
        Log.e(TAG, " initProgress initProgress initProgress " + duration)
        // When debounce(duration) returns true the call is dropped and no countdown starts.
        if (debounce(duration)) return
        // The timer is created on the first call, and later calls run start on the same instance.
        if (::countDownOval.isInitialized.not()) {
            Log.e(TAG, " this::countDownOval.isInitialized")
            countDownOval = ProgressCountDownTimer(this)
        }
        countDownOval.start()
    }

    companion object
}
