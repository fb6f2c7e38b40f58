package vng.com.vn.trueid.utils.facedetector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Frame size, latency and frames per second of the analyser, in the overlay's top-left corner.
 */
class InfoGraphic(
    overlay: GraphicOverlay,
    private val latencyMs: Long,
    private val framesPerSecond: Int?
) : GraphicOverlay.Graphic(overlay) {
    private val paint = Paint().apply {
        color = Color.WHITE
        textSize = 40f
    }

    override fun draw(canvas: Canvas) {
        canvas.drawText("InputImage size: ${overlay.imageHeight}x${overlay.imageWidth}", 30f, 90f, paint)
        canvas.drawText("Latency: $latencyMs ms", 30f, 150f, paint)
        framesPerSecond?.let { canvas.drawText("FPS: $it", 30f, 210f, paint) }
    }
}
