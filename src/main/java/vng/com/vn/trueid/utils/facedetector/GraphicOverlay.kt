/*
 * Keeps a list of graphics from face analysis and draws them over the camera preview. Producers
 * add graphics and report the source image size, possibly off the main thread; onDraw paints every
 * graphic, and each uses the Graphic helpers to map image pixels to view pixels.
 */
package vng.com.vn.trueid.utils.facedetector

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws the graphics of the last analysed camera frame over the preview, scaled from the image
 * size given by setImageSourceInfo to this view's size (mirrored for the front camera).
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Guards graphics and the image size fields together, so drawing never sees a list or size
     * being changed.
     */
    val lock = Any()
    val graphics = ArrayList<Graphic>()
    var imageWidth = 0
        private set
    var imageHeight = 0
        private set
    var isImageFlipped = false
        private set

    abstract class Graphic(protected val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)

        /**
         * Scales by the width ratio; before any image size is set (width 0) values pass unchanged.
         * A 480-wide image on a 1080-wide view turns x 100 into 225.
         */
        fun scale(imagePixel: Float): Float =
            if (overlay.imageWidth == 0) imagePixel else imagePixel * overlay.width / overlay.imageWidth

        fun translateX(x: Float): Float = if (overlay.isImageFlipped) overlay.width - scale(x) else scale(x)

        /**
         * Uses the height ratio on its own, so vertical and horizontal scale may differ when
         * aspect ratios differ.
         */
        fun translateY(y: Float): Float =
            if (overlay.imageHeight == 0) y else y * overlay.height / overlay.imageHeight
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.isImageFlipped = isFlipped
        }
        // postInvalidate rather than invalidate, so this can be called from the analyser's thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            for (graphic in graphics) graphic.draw(canvas)
        }
    }
}
