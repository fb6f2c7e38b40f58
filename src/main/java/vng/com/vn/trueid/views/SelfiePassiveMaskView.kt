/*
 * Draws a screen-sized tinted overlay with a cut-out frame for a selfie camera screen. The frame
 * is a rounded rectangle or an oval. Geometry comes from the display metrics, not from the view's
 * measured size, so the layout treats the view as covering the screen. The view holds all size,
 * position and paint state, and the active MaskStrategy reads and rewrites it: layoutFrame places
 * a default frame, clampFrame pulls values back on screen and rebuilds frame and transparentFrame,
 * and drawMask paints. metrics must be set before maskType or any geometry setter is used, because
 * every strategy reads it.
 */
package vng.com.vn.trueid.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat
import vng.com.vn.trueid.views.SelfieDetectionView.DetectionStatus as DetectStatus
import vng.com.vn.trueid.MaskType
import vng.com.vn.trueid.R
import vng.com.vn.trueid.ThemeColors
import vng.com.vn.trueid.utils.Helpers
import kotlin.math.sqrt

class SelfiePassiveMaskView : View {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        applyAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        applyAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    lateinit var metrics: DisplayMetrics
    /**
     * The initializer writes the backing field without running the setter, so maskStrategy stays a
     * RectMaskStrategy until maskType is assigned. applyAttributes assigns it only when an
     * AttributeSet is given. The setter installs the new strategy before layoutFrame runs, so the
     * clampFrame calls set off by layoutFrame's own assignments already go to the new shape.
     */
    var maskType = MaskType.Oval
        set(value) {
            field = value
            maskStrategy = when (field) {
                MaskType.Rect -> RectMaskStrategy()
                MaskType.Oval -> OvalMaskStrategy()
            }
            maskStrategy.layoutFrame()
            invalidate()
        }
    private var maskStrategy: MaskStrategy = RectMaskStrategy()
    /**
     * These paints are configured only in applyAttributes when an AttributeSet is present.
     * Otherwise they keep Paint defaults, and transparentPaint paints instead of erasing.
     */
    var transparentPaint = Paint()
    var dashPaint = Paint()
    var linePaint = Paint()
    var lineErrorPaint = Paint()
    var frame = RectF()
    var transparentFrame = RectF()

    /**
     * Returns the live RectF, so edits to it show on the next draw. Clamping and layout assign a
     * new RectF, so a held reference stops following later changes.
     */
    fun getOvalRect(): RectF {
        return frame
    }

    fun getTransparentOvalRect(): RectF {
        return transparentFrame
    }

    var frameRadius = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()

        }
    /**
     * This inset is applied on every side of frame to give transparentFrame. For example, a frame
     * 960 wide with transOff 120 gives a transparentFrame 720 wide.
     */
    var transOff = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()
        }
    /**
     * A value of 0 or less, or one wider than the screen, is replaced in clampFrame by the
     * strategy's default. That assignment runs this setter again, now with a valid value.
     */
    var frameWidth = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()
        }
    var frameHeight = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()
        }
    var maskColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * dashColor and strokeWidth push their values into dashPaint. applyAttributes sets dashPaint
     * directly, so both properties read 0 until they are assigned.
     */
    var dashColor: Int = 0
        set(value) {
            field = value
            dashPaint.color = value
            invalidate()
        }
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            dashPaint.strokeWidth = value
            invalidate()
        }
    /**
     * Measured in screen pixels. clampFrame moves the centre back to the screen middle whenever
     * the frame would cross an edge.
     */
    var centerX: Float = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()
        }
    var centerY: Float = 0f
        set(value) {
            field = value
            maskStrategy.clampFrame()
            invalidate()
        }
    var cameraMargin = 0

    /**
     * The stored value is clamped to 0..1, but status is picked from the raw argument: 1 or more
     * gives Success, exactly 0 gives Fail, and anything else, negatives included, gives Detecting.
     * A redraw comes only through the status setter, so none happens while stopTask is true.
     */
    var process = 0f
        set(value) {
            field = value
            if (field < 0) {
                field = 0f
            }

            if (field > 1) {
                field = 1f
            }
            if (stopTask.not()) {
                status =
                    if (value >= 1) DetectStatus.Success else if (value == 0f) DetectStatus.Fail else DetectStatus.Detecting
            }
        }

    var status = DetectStatus.Detecting
        set(value) {
            field = value
            invalidate()
        }

    var stopTask = false
    /**
     * Drives the oval's progress arc: 0 draws none, a positive value draws a shrinking arc, and a
     * negative value draws a full error ring.
     */
    var percent = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Reads the CameraMaskView styleable. metrics is set first because the maskType setter lays
     * out the frame from it. The size attributes are read after maskType, so clampFrame checks
     * them against the chosen shape. A width or height of 0, the default, makes clampFrame use the
     * shape's default size.
     */
    fun applyAttributes(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        metrics = resources.displayMetrics
        if (set != null) {
            metrics = resources.displayMetrics
            var attributes = context.obtainStyledAttributes(set, R.styleable.CameraMaskView, defStyleAttr, defStyleRes)

            //parse attributes
            //0 - rect, 1 -oval
            val maskTypeIndex = attributes.getInt(R.styleable.CameraMaskView_maskType, 0)
            // An index outside MaskType.values() throws ArrayIndexOutOfBoundsException.
            maskType = MaskType.values()[maskTypeIndex]
            setWillNotDraw(false)
            // The hardware layer gives the view its own buffer. The CLEAR mode below then erases
            // the mask colour to transparent inside that buffer, and whatever lies behind the view
            // shows through the cut-out.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            metrics = resources.displayMetrics
            maskColor = attributes.getInt(
                R.styleable.CameraMaskView_maskColor,
                ContextCompat.getColor(context, R.color.maskColor)
            )
            transparentPaint = Paint()
            transparentPaint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            dashPaint.style = Paint.Style.STROKE
            dashPaint.color =
                attributes.getInt(
                    R.styleable.CameraMaskView_dashColor,
                    ContextCompat.getColor(context, R.color.cardBgColor)
                )
            dashPaint.strokeWidth = attributes.getDimension(
                R.styleable.CameraMaskView_strokeWidth, 1 * metrics.density
            )
            dashPaint.pathEffect = DashPathEffect(floatArrayOf(20F, 20F), 0F)
            linePaint = Paint()
            linePaint.style = Paint.Style.STROKE
            // Arc colours are copied from ThemeColors.instance once, here. Later changes there
            // don't reach these paints.
            linePaint.color = ThemeColors.instance.primaryColor
            linePaint.strokeWidth = 10 * metrics.density

            lineErrorPaint = Paint()
            lineErrorPaint.style = Paint.Style.STROKE
            lineErrorPaint.color = ThemeColors.instance.errorColor
            lineErrorPaint.strokeWidth = 10 * metrics.density

            frameWidth = attributes.getDimension(
                R.styleable.CameraMaskView_frameWidth,
                0F

            )
            frameHeight = attributes.getDimension(
                R.styleable.CameraMaskView_frameHeight,
                0F
            )
            frameRadius = attributes.getDimension(
                R.styleable.CameraMaskView_frameRadius,
                4 * metrics.density
            )

            transOff = attributes.getDimension(
                R.styleable.CameraMaskView_transOff,
                40F * metrics.density
            )
            attributes.recycle()

        }
        // Builds frame and transparentFrame even when no attributes were given, using the current
        // strategy's defaults.
        maskStrategy.clampFrame()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskStrategy.drawMask(canvas)
    }

    inner class RectMaskStrategy : MaskStrategy() {
        /**
         * Width is the screen width capped at 400 times density, less 20 times density on each
         * side, and height keeps a 340:240 ratio. For example, 1080 px at density 3 gives 1080 -
         * 120 = 960 wide by about 677.6 high, centred on the screen.
         */
        override fun layoutFrame() {
            var width =
                if (metrics.widthPixels > 400 * metrics.density) 400 * metrics.density else 1f * metrics.widthPixels
            width =
                width - 20 * 2 * metrics.density

            val height =
                (width / 340) * 240
            frameWidth = width
            frameHeight = height
            //center screen
            centerX = (0.5 * metrics.widthPixels).toFloat()
            centerY = (0.5 * metrics.heightPixels).toFloat()
            frame = RectF(
                centerX - (frameWidth / 2), centerY - (frameHeight / 2),
                centerX + (frameWidth / 2), centerY + (frameHeight / 2)
            )
            transparentFrame = RectF(
                frame.left + transOff, frame.top + transOff,
                frame.right - transOff, frame.bottom - transOff
            )
        }

        override fun drawMask(canvas: Canvas) {
            // Fills the canvas, erases the inset transparentFrame, then strokes the dashed border
            // on the larger frame. This leaves a band of mask colour transOff wide between the
            // border and the hole.
            canvas.drawColor(maskColor)
            canvas.drawRoundRect(
                transparentFrame,
                frameRadius, frameRadius, transparentPaint
            )
            canvas.drawRoundRect(
                frame,
                frameRadius, frameRadius, dashPaint
            )
        }

        override fun clampFrame() {
            //prevent exceed width / height
            var width =
                if (metrics.widthPixels > 400 * metrics.density) 400 * metrics.density else 1f * metrics.widthPixels
            width =
                width - 20 * 2 * metrics.density

            val height =
                (width / 340) * 240
            // Size is checked before position, so resetting the centre to the screen middle can
            // fit the frame. For example, with a screen width of 1080, frameWidth 960 and centerX
            // 100, 100 - 480 < 0, so centerX becomes 540.
            if (frameWidth > metrics.widthPixels || frameWidth <= 0)
                frameWidth = width
            if (frameHeight > metrics.heightPixels || frameHeight <= 0)
                frameHeight = height

            if (metrics.widthPixels - centerX < frameWidth / 2 || centerX - (frameWidth / 2) < 0)
                centerX = (0.5 * metrics.widthPixels).toFloat()
            if (metrics.heightPixels - centerY < frameHeight / 2 || centerY - (frameHeight / 2) < 0)
                centerY = (0.5 * metrics.heightPixels).toFloat()
            frame = RectF(
                centerX - (frameWidth / 2), centerY - (frameHeight / 2),
                centerX + (frameWidth / 2), centerY + (frameHeight / 2)
            )
            transparentFrame = RectF(
                frame.left + transOff, frame.top + transOff,
                frame.right - transOff, frame.bottom - transOff
            )
        }
    }

    inner class OvalMaskStrategy : MaskStrategy() {

        /**
         * margin and maxWidth are computed once, when the strategy is created.
         */
        val margin = Helpers.dpToPx(40)
        val maxWidth = Helpers.dpToPx(400)
        var progressX = 0

        override fun drawMask(canvas: Canvas) {
            // Unlike the rectangle, the oval erases frame itself rather than the inset
            // transparentFrame, and it draws no dashed border.
            canvas.drawColor(maskColor)
            canvas.drawOval(
                frame,
                transparentPaint
            )

            // Arcs start at -90 degrees, the top of the oval, and run clockwise. A percent of 0.25
            // sweeps 360 * 0.75 = 270 degrees, so the arc shrinks as percent nears 1, while 1 or
            // more draws the full ring.
            if (percent != 0f) {
                if (percent > 0f) {
                    val sweepAngle = if (percent < 1f) 360 * (1 - percent) else 360f
                    Helpers.logDebug("process * 360 $sweepAngle")
                    canvas.drawArc(
                        frame,
                        -90F,
                        sweepAngle,
                        false,
                        linePaint
                    )
                } else {
                    canvas.drawArc(
                        frame,
                        -90F,
                        360f,
                        false,
                        lineErrorPaint
                    )
                }


            }

            status
            metrics.density
            metrics.density

            var paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2 * metrics.density
        }

        override fun layoutFrame() {
            // Width is the screen width less margin, capped at maxWidth. Height is 1.4 times that
            // width, less margin again. The centre sits at 40% of screen height. Each assignment
            // runs clampFrame, which moves centerY to 50% if the oval would not fit vertically.
            var width =
                if (metrics.widthPixels - margin > maxWidth) maxWidth else metrics.widthPixels - margin
            var height = width * (1.4f) - margin
            frameWidth = width.toFloat()
            frameHeight = height
            centerX = (0.5 * metrics.widthPixels).toFloat()
            centerY = (0.4 * metrics.heightPixels).toFloat()
            frame = RectF(
                centerX - (frameWidth / 2), centerY - (frameHeight / 2),
                centerX + (frameWidth / 2), centerY + (frameHeight / 2)
            )
            transparentFrame = RectF(
                frame.left + transOff, frame.top + transOff,
                frame.right - transOff, frame.bottom - transOff
            )

            // The progress point starts 85% of the way across the frame.
            updateProgressPoint((frame.left + frame.width() * 0.85).toInt())
        }

        /**
         * Keeps x unless it lies outside a frame-wide span centred on the screen; in that case the
         * point moves to 90% across the frame. value and progressY follow the ellipse equation,
         * giving the oval's half-height at progressX. For example, at 85% across dx is 0.35 of the
         * width, value is 1 - 0.7² = 0.51, and progressY is about 0.71 of half the height.
         */
        fun updateProgressPoint(x: Int) {
            val h = frame.height()
            val w = frame.width()
            val ox = frame.centerX()
            val oy = frame.centerY()

            progressX = x
            // keep the point inside the horizontal span of the frame
            if (0.5 * (metrics.widthPixels - frame.width()) > progressX || 0.5 * (metrics.widthPixels - frame.width()) + frame.width() < progressX) {
                progressX = (frame.left + 0.9 * frame.width()).toInt()
            }

            val value = 1 - (progressX - ox) * (progressX - ox) / (w / 2 * w / 2)
            val progressY = sqrt((value * h * h / 2 / 2))
        }

        override fun clampFrame() {
            //prevent exceed width / height
            var width = metrics.widthPixels * 0.7
            if (frameWidth > metrics.widthPixels || frameWidth <= 0)
                frameWidth = width.toFloat()
            if (frameHeight > metrics.heightPixels || frameHeight <= 0)
                frameHeight = (frameWidth * 1.4).toFloat()

            if (metrics.widthPixels - centerX < frameWidth / 2 || centerX - (frameWidth / 2) < 0)
                centerX = (0.5 * metrics.widthPixels).toFloat()
            if (metrics.heightPixels - centerY < frameHeight / 2 || centerY - (frameHeight / 2) < 0)
                centerY = (0.5 * metrics.heightPixels).toFloat()
            frame = RectF(
                centerX - (frameWidth / 2), centerY - (frameHeight / 2),
                centerX + (frameWidth / 2), centerY + (frameHeight / 2)
            )
            transparentFrame = RectF(
                frame.left + transOff, frame.top + transOff,
                frame.right - transOff, frame.bottom - transOff
            )

            updateProgressPoint((frame.left + frame.width() * 0.85).toInt())
        }
    }

    /**
     * Each subclass must rebuild frame and transparentFrame in both layoutFrame and clampFrame,
     * because drawMask and the getters read only those rects.
     */
    abstract inner class MaskStrategy() {
        abstract fun layoutFrame()
        abstract fun drawMask(canvas: Canvas)
        abstract fun clampFrame()
    }
}
