/*
 * Draws a selfie mask: the whole view is filled with a mask colour, an oval hole is cleared, and a
 * dashed oval outline and a progress arc are drawn on top, with an optional status icon and
 * optional corner marks. initFromAttributes reads the XML attributes and computes the oval's
 * geometry, and updateFrame recomputes it later; both end by placing the status icon on the oval.
 * Setting process moves status between Detecting and Success, and each status change triggers
 * onDraw. Fail is never set here, so it must be assigned from outside.
 */
package vng.com.vn.trueid.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import vng.com.vn.trueid.BaseCardMaskView
import vng.com.vn.trueid.R
import kotlin.math.sqrt

class SelfieDetectionView : BaseCardMaskView {

    /**
     * Both constructors call initFromAttributes only after super returns, so the inherited paints,
     * frame and metrics fields can be assigned there.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        initFromAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Progress is clamped to 0..1, so 1.3 is stored as 1 and sets Success, and -0.2 is stored as 0
     * and sets Detecting. Because the status setter invalidates, every assignment leads to a
     * redraw.
     */
    var process: Float = 0E0F
        set(value) {
            field = when {
                value < 0E0F -> 0E0F
                value > 1E0F -> 1E0F
                else -> value
            }
            when {
                value >= 1E0F -> {
                    status = DetectionStatus.Success
                }
                else -> {
                    status = DetectionStatus.Detecting
                    invalidate()
                }
            }
        }

    var screenWidth: Int = 0
    var screenHeight: Int = 0
    private lateinit var linePaint: Paint
    private lateinit var cornerBitmap: Bitmap
    /**
     * Pixel centre of the status icon, kept on the oval's outline by updateCornerPosition.
     */
    private var pointX: Int = 0
    private var pointY: Int = 0
    /**
     * cornerBitmap is lateinit and is loaded only when this flag is true, so it is read only
     * inside the showCorners branch of onDraw.
     */
    private var showCorners: Boolean = false

    enum class DetectionStatus {
        Success,
        Fail,
        Detecting,
    }

    // Hold the detection status of the face
    var status: DetectionStatus = DetectionStatus.Detecting
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The draw order matters: the CLEAR paint erases the mask colour just drawn, leaving a
     * transparent oval, and the outline and arc must be drawn after that or the hole would erase
     * them too.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The arc starts at -90° (twelve o'clock) and sweeps clockwise, so process 0.25 gives a
        // 90° sweep ending at three o'clock.
        val angle = (process * 360).toFloat()

        canvas.drawColor(maskColor)
        canvas.drawOval(transparentFrame, transparentPaint)
        canvas.drawOval(frame, dashPaint)

        canvas.drawArc(frame, -90f, angle, false, linePaint)
        val pic: Int
        // The status icon is scaled to 32dp square, which is 96px at density 3.
        val width = (32 * metrics.density).toDouble()
        val height = (32 * metrics.density).toDouble()

        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (2 * metrics.density).toFloat()
        // Detecting draws no extra outline or icon; only the progress arc shows.
        when (status) {
            DetectionStatus.Success -> {
                pic = R.drawable.true_id_icon_verified
                paint.color = Color.GREEN
                canvas.drawOval(frame, paint)
                val source =
                    BitmapFactory.decodeResource(resources, pic).copy(Bitmap.Config.ARGB_8888, true)
                val bitmap = Bitmap.createScaledBitmap(source, width.toInt(), height.toInt(), true)
                // Subtracting half the bitmap size centres the icon on (pointX, pointY) instead of
                // placing its top-left corner there.
                canvas.drawBitmap(
                    bitmap, (pointX - bitmap.width / 2).toFloat(),
                    (pointY - bitmap.height / 2).toFloat(), null
                )
            }
            DetectionStatus.Fail -> {
                pic = R.drawable.true_id_icon_failed
                paint.color = Color.RED
                canvas.drawOval(frame, paint)
                val source =
                    BitmapFactory.decodeResource(resources, pic).copy(Bitmap.Config.ARGB_8888, true)
                val bitmap = Bitmap.createScaledBitmap(source, width.toInt(), height.toInt(), true)
                canvas.drawBitmap(
                    bitmap, (pointX - bitmap.width / 2).toFloat(),
                    (pointY - bitmap.height / 2).toFloat(), null
                )
            }
            else -> {
            }
        }

        if (showCorners) {

            val cornerWidth = (14 * metrics.density).toDouble()
            val cornerHeight = (14 * metrics.density).toDouble()

            val corner = Bitmap.createScaledBitmap(
                cornerBitmap,
                cornerWidth.toInt(), cornerHeight.toInt(), true
            )
            val width = corner.width
            val height = corner.height

            // Each corner bitmap is centred on one corner of the oval's bounding box. This one is
            // unrotated and sits at the top-left.
            canvas.drawBitmap(
                corner, frame.left - (width / 2).toFloat(),
                frame.top - (height / 2).toFloat(),
                cornerPaint
            )
            val matrix90 = Matrix()
            matrix90.setRotate(90f)
            // Rotating by 90° turns the top-left mark into a top-right mark; it is shifted right
            // by the frame width.
            val updatedBitmap90 = Bitmap.createBitmap(corner, 0, 0, width, height, matrix90, true)
            canvas.drawBitmap(
                updatedBitmap90, frame.left - (width / 2).toFloat() + frame.width(),
                frame.top - (height / 2).toFloat(),
                cornerPaint
            )
            val matrix_90 = Matrix()
            matrix_90.setRotate(-90f)
            // Rotating by -90° gives the bottom-left mark, shifted down by the frame height.
            val updatedBitmap270 = Bitmap.createBitmap(corner, 0, 0, width, height, matrix_90, true)
            canvas.drawBitmap(
                updatedBitmap270, frame.left - (width / 2).toFloat(),
                frame.top - (height / 2).toFloat() + frame.height(),
                cornerPaint
            )
            val matrix180 = Matrix()
            matrix180.setRotate(180f)
            val updatedBitmap180 =
                Bitmap.createBitmap(corner, 0, 0, width, height, matrix180, true)
            // Rotating by 180° gives the bottom-right mark; the unrotated width and height still
            // apply because the corner bitmap is square.
            canvas.drawBitmap(
                updatedBitmap180,
                (frame.left - (width / 2)).toInt().toFloat() + frame.width(),
                (frame.top - (height / 2)).toInt().toFloat() + frame.height(),
                cornerPaint
            )
        }
    }

    /**
     * Rebuilds frame, transparentFrame and the icon position from the current centre and frame
     * size. A centre that would push the frame off screen falls back to the screen centre: with a
     * 1080px screen and a 756px frame, centerX 300 gives 300 - 378 < 0, so it becomes 540.
     */
    override fun updateFrame() {
        // Re-center the mask when it would fall outside the screen
        if ((metrics.widthPixels - centerX) < frameWidth / 2 || centerX - frameWidth / 2 < 0) {
            centerX = (metrics.widthPixels * 0.5).toFloat()
        }
        if ((metrics.heightPixels - centerY) < frameHeight / 2 || centerY - frameHeight / 2 < 0) {
            centerY = (metrics.heightPixels * 0.5).toFloat()
        }
        frame = RectF(
            centerX - frameWidth / 2,
            centerY - frameHeight / 2,
            centerX + frameWidth / 2,
            centerY + frameHeight / 2
        )

        transparentFrame = RectF(
            frame.left + transOff,
            frame.top + transOff,
            frame.right - transOff,
            frame.bottom - transOff
        )

        updateCornerPosition((frame.left + frame.width() * 0.85).toInt())
    }

    /**
     * Returns the live frame instance. updateFrame replaces frame with a new RectF, so a reference
     * held by a caller stops tracking later changes.
     */
    fun getDetectFrame(): RectF {
        return frame
    }

    // Places the status icon on the upper half of the oval at the given x position
    private fun updateCornerPosition(newX: Int) {
        val ovalHeight = frame.height().toDouble()
        val ovalWidth = frame.width().toDouble()
        val setX = frame.centerX().toDouble()
        val setY = frame.centerY().toDouble()
        pointX = newX
        // The bounds check uses the extent of a horizontally centred frame; an x outside it falls
        // back to 90% across the frame.
        if ((metrics.widthPixels - frame.width()) / 2 > pointX
            || (metrics.widthPixels - frame.width()) / 2 + frame.width() < pointX
        ) {
            pointX = (frame.left + frame.width() * 0.9).toInt()
        }
        // Example: a 756×1058.4 frame centred at x 540 puts newX at 162 + 642.6 = 804. Then
        // (804-540)/378 ≈ 0.698, 1 - 0.487 = 0.513, and √0.513 × 529.2 ≈ 379, so pointY is about
        // centerY - 379.
        pointY =
            (setY + -sqrt((1 - ((pointX - setX) * (pointX - setX)) / ((ovalWidth / 2) * (ovalWidth / 2))) * (ovalHeight / 2) * (ovalHeight / 2))).toInt()
    }

    // Initial mask from XML attribute
    @SuppressLint("CustomViewStyleable")
    private fun initFromAttributes(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Ensures onDraw is called. The hardware layer lets the CLEAR xfermode erase only this
        // view's own pixels.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.FaceDetectionView, defStyleAttr, defStyleRes)

        metrics = resources.displayMetrics

        maskColor = typedArray.getInt(R.styleable.FaceDetectionView_maskColor, resources.getColor(R.color.maskColor))
        transparentPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        dashPaint.apply {
            style = Paint.Style.STROKE
            color = typedArray.getInt(R.styleable.FaceDetectionView_dashColor, resources.getColor(R.color.cardBgColor))
            strokeWidth = typedArray.getDimension(
                R.styleable.FaceDetectionView_strokeWidth, (1 * metrics.density)
            )
            // Dashes are 20px drawn followed by 20px of gap, independent of screen density.
            pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        }

        linePaint = Paint()
        linePaint.style = Paint.Style.STROKE
        linePaint.color =
            typedArray.getInt(R.styleable.FaceDetectionView_foundColor, Color.GREEN)
        linePaint.strokeWidth = (2 * metrics.density).toFloat()

        // By default the filter keeps the corner bitmap's own colours. Any other cornerColor
        // replaces the filter with SRC_IN, which tints the bitmap's opaque pixels with that
        // colour.
        cornerColor = typedArray.getColor(R.styleable.FaceDetectionView_cornerColor, -0x1)
        cornerPaint.colorFilter =
            PorterDuffColorFilter(cornerColor, PorterDuff.Mode.DST_IN)
        if (cornerColor != -0x1) {
            cornerPaint.colorFilter =
                PorterDuffColorFilter(cornerColor, PorterDuff.Mode.SRC_IN)
        }
        showCorners = typedArray.getBoolean(R.styleable.FaceDetectionView_corner, false)
        if (showCorners) cornerBitmap = BitmapFactory.decodeResource(resources, R.drawable.true_id_conner)

        // Frame proportions relative to the screen width
        frameWidth = (metrics.widthPixels * (1 - 0.3)).toFloat()
        frameHeight = (frameWidth * 1.4).toFloat()
        centerX = typedArray.getDimension(R.styleable.FaceDetectionView_centerX, (metrics.widthPixels * 0.5).toFloat())
        centerY =
            typedArray.getDimension(R.styleable.FaceDetectionView_centerY, (metrics.heightPixels * 0.5).toFloat())

        // Same off-screen fallback to the screen centre as in updateFrame, applied to the XML
        // centre values.
        if ((metrics.widthPixels - centerX) < frameWidth / 2 || centerX - frameWidth / 2 < 0) {
            centerX = (metrics.widthPixels * 0.5).toFloat()
        }

        if ((metrics.heightPixels - centerY) < frameHeight / 2 || centerY - frameHeight / 2 < 0) {
            centerY = (metrics.heightPixels * 0.5).toFloat()
        }

        frame = RectF(
            centerX - frameWidth / 2,
            centerY - frameHeight / 2,
            centerX + frameWidth / 2,
            centerY + frameHeight / 2
        )

        transOff = typedArray.getDimension(
            R.styleable.FaceDetectionView_transOff,
            (5.0f * metrics.density)
        )
        typedArray.recycle()

        transOff = (6 * metrics.density)

        // The cleared hole is inset by transOff on every side, which is 18px at density 3, leaving
        // a band of mask colour inside the dashed outline.
        transparentFrame = RectF(
            frame.left + transOff,
            frame.top + transOff,
            frame.right - transOff,
            frame.bottom - transOff
        )

        // The icon starts at 85% across the frame, the same starting point updateFrame uses.
        updateCornerPosition((frame.left + frame.width() * 0.85).toInt())
    }
}
