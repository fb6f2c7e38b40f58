/*
 * Runs camera frames through a face detector and keeps per-frame timing figures. processImage
 * converts each frame to a bitmap and an ML Kit InputImage, passes both timestamps and the bitmap
 * to a FaceFrameHandler, and starts detection. The success and failure callbacks run on the
 * main-thread executor, and the frame is closed once the task completes. A Timer started at
 * construction moves the per-second frame count into framesPerSecond once a second.
 */
package vng.com.vn.trueid

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock

import androidx.camera.core.ImageProxy

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage

import java.util.Timer
import java.util.TimerTask

import vng.com.vn.trueid.utils.facedetector.GraphicOverlay

/**
 * Base face analyzer that runs camera frames through the face detector and keeps frame statistics
 */
abstract class BaseFaceAnalyzer<T>(context: Context) {

    /**
     * When true, processImage returns at once without converting or detecting the frame.
     */
    var busy = false
    var frameCount = 0
    var totalFrameMs = 0L
    var maxFrameMs = 0L
    var totalDetectorMs = 0L
    var maxDetectorMs = 0L
    /**
     * The timer copies this count into framesPerSecond and zeroes it every 1000 ms, on the Timer's
     * own thread.
     */
    var framesInCurrentSecond = 0
    var framesPerSecond = 0

    var activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mainExecutor = MainExecutorWrapper(TaskExecutors.MAIN_THREAD)
    /**
     * These start at Long.MAX_VALUE so the first measured time becomes the minimum; resetStats
     * restores them.
     */
    var minFrameMs = Long.MAX_VALUE
    var minDetectorMs = Long.MAX_VALUE
    val timer = Timer()

    init {
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                framesPerSecond = framesInCurrentSecond
                framesInCurrentSecond = 0
            }
        }, 0, 1000)
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun processImage(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        val currentTime = SystemClock.elapsedRealtime()
        if (busy) return

        // The bitmap is built before detectionStartTime is taken, so conversion counts toward
        // frame time but not detector time.
        val bitmap = ImageProxyConverter.toBitmap(image)
        val inputImage = InputImage.fromMediaImage(
            image.image!!,
            image.imageInfo.rotationDegrees
        )

        // Process image with MLKit
        val detectionStartTime = SystemClock.elapsedRealtime()
        val handler = FaceFrameHandler(
            currentTime,
            detectionStartTime,
            this,
            graphicOverlay,
            bitmap
        )
        (this as FaceDetectorProcessor).detector.process(inputImage)
            .onSuccess(
                mainExecutor,
                handler
            )
            .onFailure(
                mainExecutor,
                FaceDetectionErrorHandler(graphicOverlay, this)
            )
            .addOnCompleteListener { closeImageOnComplete(image, it) }
    }

    /**
     * Leaves framesPerSecond and framesInCurrentSecond alone; the timer manages those.
     */
    fun resetStats() {
        frameCount = 0
        maxFrameMs = 0
        minFrameMs = Long.MAX_VALUE
        minDetectorMs = Long.MAX_VALUE
        maxDetectorMs = 0
        totalFrameMs = 0
        totalDetectorMs = 0
    }

    companion object {

        /**
         * Runs on success or failure alike, so the frame is closed either way; the task's result
         * is not read.
         */
        private fun closeImageOnComplete(image: ImageProxy, task: Task<*>) {
            image.close()
        }
    }
}
