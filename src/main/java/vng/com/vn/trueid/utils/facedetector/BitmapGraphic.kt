/*
 * Draws the analysed camera frame as a background graphic on the overlay.
 */
package vng.com.vn.trueid.utils.facedetector

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/**
 * The analysed frame itself, stretched over the overlay.
 */
class BitmapGraphic(overlay: GraphicOverlay, private val bitmap: Bitmap) : GraphicOverlay.Graphic(overlay) {
    override fun draw(canvas: Canvas) {
        // A null source rectangle takes the whole bitmap, scaled to fill the view whatever its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, Rect(0, 0, overlay.width, overlay.height), null)
    }
}
