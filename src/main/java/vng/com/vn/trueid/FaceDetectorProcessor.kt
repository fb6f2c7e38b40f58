/*
 * Sets up an ML Kit face detector and holds the state that FaceFrameHandler reads and writes on
 * every frame. That state is the detection view and oval mask view it draws into and checks
 * against, the listener it reports to, the oval margin, the angle limit, and a too-small flag kept
 * from one frame to the next. The constructor binds the views through setViews, and setViews can
 * bind them again later. release marks the shared executor as cancelled, sets busy, resets stats,
 * cancels the timer and closes the detector.
 */
package vng.com.vn.trueid

import android.content.Context
import android.util.Log

import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.utils.facedetector.FaceDetectionView
import vng.com.vn.trueid.views.SelfiePassiveMaskView
import kotlin.math.abs

internal class FaceDetectorProcessor(
    context: Context,
    _faceDetectionView: FaceDetectionView,
    _cameraView: SelfiePassiveMaskView,
    _listener: FaceDetectionListener
) : BaseFaceAnalyzer<List<Face?>?>(context) {
    val detector: FaceDetector

    val logTag = "TrueidTest"

    var listener: FaceDetectionListener? = null

    var cameraView: SelfiePassiveMaskView? = null
    var faceDetectionView: FaceDetectionView? = null
    /**
     * Written by FaceFrameHandler for each straight single face, true only when the area ratio is
     * below 0.4. It is reported to the listener when no face is found.
     */
    var isFaceTooSmall: Boolean = false

    val deltaWidth: Int
    val angleThreshold: Int

    init {
        setViews(_faceDetectionView, _cameraView, _listener)
        // Classification mode ALL supplies the eye-open probabilities that areEyesOpen needs. The
        // later setPerformanceMode call replaces the earlier ones, so the detector runs in FAST
        // mode.
        val options =
            FaceDetectorOptions.Builder()
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build()
        detector = FaceDetection.getClient(options)
        // A 14 dp margin in pixels, by which the oval is shrunk on every side before the face
        // frame must fit inside it.
        deltaWidth = Helpers.dpToPx(14)
        // Limit in degrees, applied to the absolute value of each head Euler angle.
        angleThreshold = 15
        Log.v("LogTagForTest", "Face detector options: $options")
    }

    fun release() {
        mainExecutor.cancelled.set(true)
        busy = true
        resetStats()
        timer.cancel()

        detector.close()

    }

    fun absAngle(f: Float): Float {
        // Negates positive values and then takes abs, so the result is |f|. For example, 20 gives
        // -20 and then 20, and -7 gives 7.
        return abs(if (f > 0) f * -1 else f)
    }

    fun setViews(
        _faceDetectionView: FaceDetectionView,
        _cameraMaskView: SelfiePassiveMaskView,
        _listener: FaceDetectionListener
    ) {
        this.faceDetectionView = _faceDetectionView
        this.cameraView = _cameraMaskView
        this.listener = _listener
    }

    /**
     * Returns true at once when TrueID.isSelfieEyesOpen is off. Otherwise both eye probabilities
     * must be above 0.5, and a null probability throws on !!.
     */
    fun areEyesOpen(face: Face): Boolean {
        var eyesOpen = true
        if (TrueID.isSelfieEyesOpen) {
            eyesOpen = face.leftEyeOpenProbability!! > .5 && face.rightEyeOpenProbability!! > .5
        }

        return eyesOpen
    }

    /**
     * Callbacks that FaceFrameHandler and FaceDetectionErrorHandler call with the outcome of each
     * frame.
     */
    interface FaceDetectionListener {
        fun onFaceNotFound()
        fun onFaceInvalid()
        fun onFaceValidity(isTooSmall: Boolean)
        fun onMultipleFaces()
        fun onSuccess()
        fun onError(e: Exception?)
    }
}
