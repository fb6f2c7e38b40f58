/*
 * Handles the result of one processed frame. It updates the latency counters kept on the
 * processor, logs them, and rebuilds the overlay with the frame bitmap and one graphic per face.
 * For exactly one face, it maps the face box into FaceDetectionView's coordinates and checks head
 * angles, position inside the oval, size relative to the oval, and open eyes. It then sets the
 * camera view's process value and calls the matching listener method. Zero faces or several faces
 * get their own callbacks. The processor must be a FaceDetectorProcessor and data must be a
 * List<Face>, otherwise the casts throw.
 */
package vng.com.vn.trueid

import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.SystemClock
import android.util.Log

import com.google.mlkit.vision.face.Face

import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.utils.facedetector.BitmapGraphic
import vng.com.vn.trueid.utils.facedetector.GraphicOverlay
import vng.com.vn.trueid.utils.facedetector.InfoGraphic
import kotlin.math.max
import kotlin.math.min

/**
 * process face detection result when a frame has been processed
 */
class FaceFrameHandler(
    private val startTime: Long,
    private val detectStartTime: Long,
    private val processor: BaseFaceAnalyzer<*>,
    private val graphicOverlay: GraphicOverlay,
    private val bitmap: Bitmap?
) : Function1<Any?, Unit> {

    /**
     * Always true, so InfoGraphic always receives framesPerSecond.
     */
    private val includeFrameNumber: Boolean = true

    override fun invoke(data: Any?) {
        // Both latencies end now: one is measured from the start of the frame, the other from the
        // start of detection.
        val endTimeMs = SystemClock.elapsedRealtime()
        val currentLatencyMs = endTimeMs - startTime
        val currentDetectorLatencyMs = endTimeMs - detectStartTime
        // Stats are reset before this frame is counted, so averages cover at most 500 frames and
        // frameCount is at least 1 when it is divided by below.
        if (processor.frameCount >= 500) {
            processor.resetStats()
        }
        processor.frameCount++
        processor.framesInCurrentSecond++
        processor.totalFrameMs += currentLatencyMs
        processor.maxFrameMs = max(currentLatencyMs, processor.maxFrameMs)
        processor.minFrameMs = min(currentLatencyMs, processor.minFrameMs)
        processor.totalDetectorMs += currentDetectorLatencyMs
        processor.maxDetectorMs =
            max(currentDetectorLatencyMs, processor.maxDetectorMs)
        processor.minDetectorMs = min(currentDetectorLatencyMs, processor.minDetectorMs)
        // Logs only on the first frame counted since framesInCurrentSecond was last zeroed, so the
        // stats are not logged on every frame.
        if (processor.framesInCurrentSecond == 1) {
            Helpers.logDebug("VisionProcessorBase", "Num of Runs: ${processor.frameCount}")
            Helpers.logDebug(
                "VisionProcessorBase", (("Frame latency: max=" + processor.maxFrameMs)
                        + ", min=" + processor.minFrameMs)
                        + ", avg=" + processor.totalFrameMs / processor.frameCount
            )
            Helpers.logDebug(
                "VisionProcessorBase", (("Detector latency: max=" + processor.maxDetectorMs)
                        + ", min=" + processor.minDetectorMs)
                        + ", avg=" + processor.totalDetectorMs / processor.frameCount
            )
            val memoryInfo = ActivityManager.MemoryInfo()
            processor.activityManager.getMemoryInfo(memoryInfo)
            // 0x100000 bytes is 1 MiB, and integer division truncates. For example, 1,572,864
            // bytes gives 1.
            val availableMegs = memoryInfo.availMem / 0x100000L
            Helpers.logError("VisionProcessorBase", "Memory available in system: $availableMegs MB")
        }
        // The graphics list is cleared under the overlay lock because the overlay reads the same
        // list when drawing.
        synchronized(graphicOverlay.lock) {
            graphicOverlay.graphics.clear()
        }
        graphicOverlay.postInvalidate()
        if (bitmap != null) {
            graphicOverlay.add(
                BitmapGraphic(
                    graphicOverlay,
                    bitmap
                )
            )
        }
        val detector = processor as FaceDetectorProcessor
        @Suppress("UNCHECKED_CAST")
        val faces = data as List<Face>
        for (face in faces) {
            graphicOverlay.add(FaceGraphic(graphicOverlay, face))
        }
        if (faces.size == 1) {
            Log.i(detector.logTag, "detectFace detectFace ")
            // Without a detection view, a single face produces no listener callback for this
            // frame.
            if (detector.faceDetectionView != null) {
                val face = faces[0]
                val view = detector.faceDetectionView!!
                // Map the face bounding box into the view's coordinates (mirrored horizontally)
                val centerX = face.boundingBox.centerX().toFloat()
                // Mirrored, so x is measured back from previewWidth. For example, previewWidth
                // 1080, centerX 200, widthScale 2 and offsetX 0 give x = 680.
                val x = view.previewWidth - centerX * view.widthScale + view.offsetX
                // The vertical axis is neither mirrored nor offset. For example, centerY 300 and
                // heightScale 2 give y = 600, and a box height of 200 gives frameTop 400 and
                // frameBottom 800.
                val y = face.boundingBox.centerY() * view.heightScale
                val xOffset = face.boundingBox.width() / 2.0f * view.widthScale
                val yOffset = face.boundingBox.height() / 2.0f * view.heightScale
                view.frameLeft = x - xOffset
                view.frameTop = y - yOffset
                view.frameRight = x + xOffset
                view.frameBottom = y + yOffset
                view.invalidate()

                // X is checked first, then Z, then Y, and the first angle whose absolute value is
                // above angleThreshold fails the face. The comparison is strict, so exactly 15
                // degrees still passes.
                val isFaceStraight: Boolean
                if (detector.absAngle(face.headEulerAngleX) > detector.angleThreshold) {
                    Log.e(
                        detector.logTag,
                        "detectLeftOrRightTurn(face.headEulerAngleX) " + detector.absAngle(face.headEulerAngleX)
                                + " face.headEulerAngleX " + face.headEulerAngleX
                    )
                    isFaceStraight = false
                } else if (detector.absAngle(face.headEulerAngleZ) > detector.angleThreshold) {
                    Log.e(
                        detector.logTag,
                        "detectLeftOrRightTurn(face.headEulerAngleZ) " + detector.absAngle(face.headEulerAngleZ)
                                + " face.headEulerAngleZ " + face.headEulerAngleZ
                    )
                    isFaceStraight = false
                } else if (!(detector.absAngle(face.headEulerAngleY) > detector.angleThreshold)) {
                    isFaceStraight = true
                } else {
                    Log.e(
                        detector.logTag,
                        "detectLeftOrRightTurn(face.headEulerAngleY) " + detector.absAngle(face.headEulerAngleY)
                                + " face.headEulerAngleY " + face.headEulerAngleY
                    )
                    isFaceStraight = false
                }

                var faceAccepted = false
                if (isFaceStraight) {
                    val faceRect = RectF(detector.faceDetectionView!!.getDetectFrame())
                    val ovalRect = detector.cameraView!!.getOvalRect()
                    Log.d(
                        "Trueid",
                        " faceInChildOval deltaWidth : " + detector.deltaWidth + " parent Width " + ovalRect.width()
                                + " parent height " + ovalRect.height()
                    )
                    val left = ovalRect.left
                    val right = ovalRect.right
                    // The face frame must lie inside the oval shrunk by deltaWidth on every side
                    val isInsideOval: Boolean = if (left < right) {
                        val top = ovalRect.top
                        val bottom = ovalRect.bottom
                        // An oval that is empty or inverted on either axis rejects the face.
                        if (top < bottom) {
                            val delta = detector.deltaWidth.toFloat()
                            // For example, an oval with left 100 and a delta of 42 needs
                            // faceRect.left to be at least 142.
                            left + delta <= faceRect.left && top + delta <= faceRect.top &&
                                    right - delta >= faceRect.right && bottom - delta >= faceRect.bottom
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    val faceWidth = faceRect.right - faceRect.left
                    // Ratio of the face frame area to the oval area
                    val areaRatio =
                        (faceRect.bottom - faceRect.top) * faceWidth / ((ovalRect.bottom - ovalRect.top) * (right - left))
                    // For example, an 800x1000 oval has an area of 800,000 and a 500x800 face
                    // frame has 400,000, giving 0.5, which is valid. An empty oval gives Infinity
                    // or NaN, and both fail this range.
                    val isSizeValid = areaRatio >= 0.4f && areaRatio <= 0.9f
                    Log.d("Trueid", "faceInChildOval : $areaRatio")
                    // Reset only on straight single-face frames, so a turned face leaves the
                    // previous value in place.
                    detector.isFaceTooSmall = false
                    if (areaRatio < 0.4f) {
                        detector.isFaceTooSmall = true
                    }
                    if (areaRatio > 0.9f) {
                        detector.isFaceTooSmall = false
                    }
                    if (isInsideOval && isSizeValid && detector.areEyesOpen(face)) {
                        Log.i(detector.logTag, "success isFaceStraight(face) && faceValidate(face)")
                        // Sets full progress on the mask view before reporting success.
                        detector.cameraView!!.process = 1.0f
                        detector.listener!!.onSuccess()
                        faceAccepted = true
                    }
                }
                // On a rejected face, closed eyes lead to onFaceInvalid, and every other failure
                // leads to onFaceValidity(false). The too-small flag is passed only on the no-face
                // path.
                if (!faceAccepted) {
                    Log.i(detector.logTag, "fail isFaceStraight(face) && faceValidate(face) ")
                    // areEyesOpen is evaluated again here, with the same null-probability
                    // precondition as before.
                    if (!detector.areEyesOpen(face)) {
                        detector.cameraView!!.process = 0.0f
                        detector.listener!!.onFaceInvalid()
                    } else {
                        detector.cameraView!!.process = 0.0f
                        detector.listener!!.onFaceValidity(false)
                    }
                }
            } else {
                Helpers.logDebug("tester detectFace faceDetectionView")
            }
        } else {
            // Progress is cleared whenever the count of faces is not exactly one.
            detector.cameraView!!.process = 0.0f
            if (faces.size > 1) {
                detector.listener!!.onMultipleFaces()
            } else {
                // Reports the flag left by the last straight single-face frame, then reports that
                // no face was found.
                detector.listener!!.onFaceValidity(detector.isFaceTooSmall)
                detector.listener!!.onFaceNotFound()
            }
        }
        // The info graphic is added after all listener calls, and the next line asks for a redraw
        // that shows the whole rebuilt overlay.
        graphicOverlay.add(
            InfoGraphic(
                graphicOverlay,
                currentLatencyMs,
                if (this.includeFrameNumber) processor.framesPerSecond else null
            )
        )
        graphicOverlay.postInvalidate()
    }
}
