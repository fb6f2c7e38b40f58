/*
 * Handles a failed face-detection frame. It clears the overlay's graphics under the overlay lock,
 * asks for a redraw, logs the exception, and passes it on to the processor's listener through
 * onError.
 */
package vng.com.vn.trueid

import android.util.Log

import vng.com.vn.trueid.utils.facedetector.GraphicOverlay

/**
 * process error when face detection occurs
 */
class FaceDetectionErrorHandler(
    private val graphicOverlay: GraphicOverlay,
    private val processor: BaseFaceAnalyzer<*>
) : Function1<Exception, Unit> {

    override fun invoke(exception: Exception) {
        synchronized(graphicOverlay.lock) {
            graphicOverlay.graphics.clear()
        }
        graphicOverlay.postInvalidate()
        graphicOverlay.postInvalidate()
        exception.printStackTrace()
        // Precondition: the processor must be a FaceDetectorProcessor with a non-null listener, or
        // the cast or the !! below throws.
        val detector = processor as FaceDetectorProcessor
        Log.e(detector.logTag, "Face detection failed $exception")
        detector.listener!!.onError(exception)
    }
}
