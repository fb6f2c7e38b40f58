/*
 * Draws a green outline around one face found by ML Kit, converting image coordinates to overlay
 * coordinates through the Graphic helpers.
 */
package vng.com.vn.trueid

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.mlkit.vision.face.Face
import vng.com.vn.trueid.utils.facedetector.GraphicOverlay

/**
 * The bounding box of one detected face, mapped onto the overlay.
 */
class FaceGraphic(overlay: GraphicOverlay, private val face: Face) : GraphicOverlay.Graphic(overlay) {
    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    override fun draw(canvas: Canvas) {
        val box = face.boundingBox
        val left = translateX(box.left.toFloat())
        val right = translateX(box.right.toFloat())
        // Mirroring can put right left of left, so min and max order the edges; with no scaling on
        // a 1000-wide overlay, left 100 and right 300 become 900 and 700.
        canvas.drawRect(minOf(left, right), translateY(box.top.toFloat()), maxOf(left, right), translateY(box.bottom.toFloat()), paint)
    }
}
