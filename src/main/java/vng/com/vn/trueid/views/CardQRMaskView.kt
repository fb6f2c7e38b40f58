package vng.com.vn.trueid.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import vng.com.vn.trueid.BaseCardMaskView
import vng.com.vn.trueid.R
import vng.com.vn.trueid.ThemeColors
import vng.com.vn.trueid.TrueID

/**
 * Draws a mask colour over the whole view, then clears a rounded rectangle to make a see-through
 * window, strokes an outline around it and places a corner bitmap on each of its four corners. The
 * geometry comes from XML attributes in initAttributes and is recomputed by updateFrame.
 */
class CardQRMaskView : BaseCardMaskView {
    /**
     * Radius shared by the cut-out and the outline in draw, read from CardMaskView_radius; 0 gives
     * square corners.
     */
    internal var roundRadius = 0f

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(
        context, attrs,
        defStyle
    ) {
        initAttributes(context, attrs, defStyle, 0)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Only setWillNotDraw and setLayerType run for every caller; everything else runs only when
     * attrs is non-null, so a view built in code without attrs gets no colours, frame or corner
     * bitmap from here.
     */
    fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Without this, a View with no background may skip draw, and the mask would never appear.
        setWillNotDraw(false)
        var bitmapMask: Bitmap? = null
        // An offscreen layer makes the CLEAR xfermode erase only this view's mask pixels, so
        // content behind the view shows through the window instead of turning black.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        if (attrs != null) {
            val metrics = resources.displayMetrics
            // Metrics are stored first because the centre, frame and stroke defaults below are
            // derived from them.
            setMetrics(metrics)
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CardMaskView,
                defStyleAttr,
                defStyleRes
            )
            setMaskColor(
                typedArray.getInt(
                    R.styleable.CardMaskView_maskColor,
                    ContextCompat.getColor(context, R.color.maskColor)
                )
            )
            setDashColor(
                typedArray.getInt(
                    R.styleable.CardMaskView_dashColor,
                    ContextCompat.getColor(context, R.color.colorPrimary)
                )
            )
            roundRadius = typedArray.getDimension(R.styleable.CardMaskView_radius, 0f)
            // The centre defaults to the screen centre, e.g. x = 540 px on a 1080 px wide screen.
            setCenterX(
                typedArray.getDimension(
                    R.styleable.CardMaskView_centerX,
                    metrics.widthPixels / 2f
                )
            )
            setCenterY(
                typedArray.getDimension(
                    R.styleable.CardMaskView_centerY,
                    metrics.heightPixels / 2f
                )
            )
            transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            dashPaint.style = Paint.Style.STROKE
            dashPaint.color = typedArray.getInt(
                R.styleable.CardMaskView_dashColor,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
            dashPaint.strokeWidth = typedArray.getDimension(
                R.styleable.CardMaskView_strokeWidth,
                5f * metrics.density
            )
            dashPaint.pathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
            val themeColors = ThemeColors.instance
            themeColors.defaultSpacing
            // Square frame: 5/9 of the screen width, or of two thirds of it on tablets
            var tmpFrameWidth = 1f * metrics.widthPixels / 9 * 5f
            if (TrueID.isTablet) {
                // widthPixels / 3 is integer division; for 1600 px it is 533, then 533 * 2 / 9 * 5
                // ≈ 592.2 px.
                tmpFrameWidth = metrics.widthPixels / 3 * 2f / 9 * 5f
            }
            // The default is square, but frameWidth and frameHeight can still be overridden
            // separately in XML.
            val tmpFrameHeight = tmpFrameWidth
            setFrameWidth(
                typedArray.getDimension(
                    R.styleable.CardMaskView_frameWidth,
                    tmpFrameWidth
                )
            )
            setFrameHeight(
                typedArray.getDimension(
                    R.styleable.CardMaskView_frameHeight,
                    tmpFrameHeight
                )
            )
            // transOff insets the cleared window inside the outlined frame; the default 0 makes
            // them coincide.
            setTransOff(
                typedArray.getDimension(
                    R.styleable.CardMaskView_transOff,
                    0f * metrics.density
                )
            )
            setCornerColor(
                typedArray.getColor(R.styleable.CardMaskView_cornerColor, Color.WHITE)
            )
            // The TypedArray is recycled after its last read, so later steps use only the getters.
            typedArray.recycle()
            val colorFilter: ColorFilter = PorterDuffColorFilter(
                getCornerColor(),
                PorterDuff.Mode.DST_IN
            )
            // White keeps DST_IN, which multiplies the bitmap by the white filter colour's full
            // alpha and leaves its pixels unchanged. Any other colour uses SRC_IN, painting that
            // colour through the bitmap's alpha so the opaque parts become that colour.
            val colorFilterMask: ColorFilter =
                if (getCornerColor() != Color.WHITE) PorterDuffColorFilter(
                    getCornerColor(),
                    PorterDuff.Mode.SRC_IN
                ) else colorFilter
            getCornerPaint().colorFilter = colorFilterMask
            // This must follow the centre, size and transOff setters, because updateFrame reads
            // all of them.
            updateFrame()
            var cornerDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.true_id_conner)!!
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cornerDrawable = DrawableCompat.wrap(cornerDrawable).mutate()
            }
            // The drawable is rasterised at its intrinsic size into an ARGB_8888 bitmap, which is
            // then stored and read back for recolouring.
            val bitmap = Bitmap.createBitmap(
                cornerDrawable.intrinsicWidth, cornerDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            cornerDrawable.setBounds(0, 0, canvas.width, canvas.height)
            cornerDrawable.draw(canvas)
            setConner(bitmap)
            val conner = getConner()
            val oldColor = Color.parseColor("#FFAF01")
            val newColor = themeColors.primaryColor
            if (conner != null) {
                // Replace the corner's placeholder colour with the theme colour
                val width = conner.width
                val height = conner.height
                val pixels = IntArray(width * height)
                conner.getPixels(pixels, 0, width, 0, 0, width, height)
                for (x in pixels.indices) {
                    // Only pixels exactly equal to oldColor are replaced; anti-aliased edge pixels
                    // with any other value keep their colour.
                    pixels[x] = if (pixels[x] == oldColor) newColor else pixels[x]
                }
                // The recoloured copy keeps the source bitmap's config, so setPixels writes the
                // same pixel format it read.
                bitmapMask = Bitmap.createBitmap(width, height, conner.config!!)
                bitmapMask.setPixels(pixels, 0, width, 0, 0, width, height)
            }
            // If getConner returned null, bitmapMask is still null here, and null is what gets
            // passed.
            setConner(bitmapMask)
            // The corner is 60 dp square, e.g. 180 px at density 3.
            setConnerSize(60 * metrics.density)
        }
    }

    /**
     * The frame is centred on (centerX, centerY), and the transparent frame is inset by transOff
     * on every side. Example: centre x 540, width 600 and transOff 10 give a frame from 240 to 840
     * and a window from 250 to 830.
     */
    override fun updateFrame() {
        setFrame(
            RectF(
                centerX - getFrameWidth() / 2f,
                centerY - getFrameHeight() / 2f,
                centerX + getFrameWidth() / 2f,
                centerY + getFrameHeight() / 2f
            )
        )
        setTransparentFrame(
            RectF(
                getFrame().left + getTransOff(),
                getFrame().top + getTransOff(),
                getFrame().right - getTransOff(),
                getFrame().bottom - getTransOff()
            )
        )
    }

    /**
     * The order matters: the mask colour fills the canvas, then the window is cleared from it, and
     * then the outline and corners are drawn on top so the clear step does not erase them.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.drawColor(getMaskColor())
        canvas.drawRoundRect(getTransparentFrame(), roundRadius, roundRadius, getTransparentPaint())
        canvas.drawRoundRect(getFrame(), roundRadius, roundRadius, getDashPaint())
        val conner = getConner()
        if (conner != null) {
            // The top-left target reaches connerSize / 10 outside the frame and connerSize inside
            // it. With a size of 180 that is 18 px out and 180 px in, a 198 px square.
            canvas.drawBitmap(
                conner,
                null,
                RectF(
                    getFrame().left - getConnerSize() / 10,
                    getFrame().top - getConnerSize() / 10,
                    getFrame().left + getConnerSize(),
                    getFrame().top + getConnerSize()
                ),
                getCornerPaint()
            )
            // Android's positive rotation turns the bitmap clockwise, so 90° suits the top-right
            // corner; createBitmap with the matrix returns a rotated copy.
            var matrix = Matrix()
            matrix.setRotate(90f)
            var rotatedBitmap = Bitmap.createBitmap(
                conner, 0, 0, conner.width, conner.height, matrix, true
            )
            // The top-right target mirrors the top-left one, with its overhang to the right of the
            // frame's right edge.
            canvas.drawBitmap(
                rotatedBitmap,
                null,
                RectF(
                    getFrame().right - getConnerSize(),
                    getFrame().top - getConnerSize() / 10,
                    getFrame().right + getConnerSize() / 10,
                    getFrame().top + getConnerSize()
                ),
                getCornerPaint()
            )
            // -90° turns the bitmap the other way for the bottom-left corner.
            matrix = Matrix()
            matrix.setRotate(-90f)
            rotatedBitmap = Bitmap.createBitmap(
                conner, 0, 0, conner.width, conner.height, matrix, true
            )
            canvas.drawBitmap(
                rotatedBitmap,
                null,
                RectF(
                    getFrame().left - getConnerSize() / 10,
                    getFrame().bottom - getConnerSize(),
                    getFrame().left + getConnerSize(),
                    getFrame().bottom + getConnerSize() / 10
                ),
                getCornerPaint()
            )
            // 180° flips the bitmap for the bottom-right corner, whose target overhangs both the
            // right and the bottom edges.
            matrix = Matrix()
            matrix.setRotate(180f)
            rotatedBitmap = Bitmap.createBitmap(
                conner, 0, 0, conner.width, conner.height, matrix, true
            )
            canvas.drawBitmap(
                rotatedBitmap,
                null,
                RectF(
                    getFrame().right - getConnerSize(),
                    getFrame().bottom - getConnerSize(),
                    getFrame().right + getConnerSize() / 10,
                    getFrame().bottom + getConnerSize() / 10
                ),
                getCornerPaint()
            )
        }
    }
}
