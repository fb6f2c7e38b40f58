/*
 * Holds a rectangle whose four public bounds callers set, and hands it back as a new RectF, either
 * unchanged or narrowed at the left and right sides. The green and red stroke paints are set up
 * once, when the view is built.
 */
package vng.com.vn.trueid.utils.facedetector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class FaceDetectionView : View {
    private var startX = 0f
    private var startY = 0f

    private var viewWidth = 0
    private var viewHeight = 0
    var frameLeft = 0f
    var frameRight = 0f
    var frameTop = 0f
    var frameBottom = 0f
    var previewWidth = 0
    var widthScale = 0f
    var heightScale = 0f
    var offsetX = 0

    private var greenPaint = Paint()
    private var redPaint = Paint()

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * In a class with only secondary constructors, this init block runs inside whichever
     * constructor is used, right after its super call, so the paints are ready before any draw.
     */
    init {
        initPaints()
    }

    private fun initPaints() {
        greenPaint.style = Paint.Style.STROKE
        greenPaint.color = Color.GREEN
        greenPaint.strokeWidth = 2f

        redPaint.style = Paint.Style.STROKE
        redPaint.color = Color.RED
        redPaint.strokeWidth = 2f
    }

    // Original frame narrowed horizontally by 6% of its width on each side
    internal fun getDetectFrame(): RectF {
        val width = frameRight - frameLeft
        // 0.06 is a Double, so the margin is a Double and gets converted back with toFloat. For
        // example, a frame from 100 to 600 is 500 wide, so 30 comes off each side, which gives 130
        // to 570 with top and bottom unchanged.
        val horizontalMargin = width * 0.06

        return RectF((frameLeft + horizontalMargin).toFloat(), frameTop, (frameRight - horizontalMargin).toFloat(), frameBottom)
    }

    /**
     * A new RectF is built on every call, so changing the result leaves the stored bounds alone.
     */
    internal fun getOrginalFrame(): RectF {
        return RectF(frameLeft, frameTop, frameRight, frameBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
