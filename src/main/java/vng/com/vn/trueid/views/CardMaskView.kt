/*
 * Fills the whole view with a mask colour, clears a rounded card-shaped hole through it, outlines
 * the hole and crops camera bitmaps to that hole. setupAttributes reads sizes and colours from XML
 * attributes and the theme config, then updateFrames turns them into the frame, an inset
 * transparent frame and a wider detection band. draw and cropBitmap both read those rectangles, so
 * updateFrames has to run before either of them. Setting state adds a primary-coloured border
 * around the card, and setting uploading whitens the hole at half alpha; each setter redraws the
 * view.
 */
package vng.com.vn.trueid.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import org.json.JSONException

import vng.com.vn.trueid.BaseCardMaskView
import vng.com.vn.trueid.R
import vng.com.vn.trueid.TrueID
import vng.com.vn.trueid.utils.Helpers

class CardMaskView : BaseCardMaskView {

    @JvmOverloads
    @Throws(JSONException::class)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Both constructors call setupAttributes after the base constructor, so the base class's
        // paints and fields already exist by then.
        setupAttributes(context, attrs, defStyleAttr, 0)
    }

    @Throws(JSONException::class)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * The setter calls invalidate, so the next draw adds or drops the coloured border.
     */
    var state = false
        set(value) {
        field = value
        invalidate()
    }

    var uploading = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * This corner radius is used for every rounded rectangle drawn here; it defaults to 0, which
     * gives square corners.
     */
    internal var roundRadius = 0f;

    @Throws(JSONException::class)
    fun setupAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Clearing the will-not-draw flag makes sure draw is called. The hardware layer gives the
        // CLEAR transfer mode an offscreen layer to erase, so the hole shows what lies behind the
        // view.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // With no attributes, none of the values below are set, so screenWidth stays 0 and
        // updateFrames is not called from here.
        if (attrs != null) {
            metrics = resources.displayMetrics
            val attrArray = context.obtainStyledAttributes(attrs, R.styleable.CardMaskView, defStyleAttr, defStyleRes)
            maskColor = attrArray.getInt(R.styleable.CardMaskView_maskColor, ContextCompat.getColor(context, R.color.maskColor))
            dashColor = attrArray.getInt(R.styleable.CardMaskView_dashColor, ContextCompat.getColor(context, R.color.colorPrimary))
            roundRadius = attrArray.getDimension(R.styleable.CardMaskView_radius, 0f)
            centerX = attrArray.getDimension(
                    R.styleable.CardMaskView_centerX, metrics.widthPixels.toFloat() / 2)
            screenWidth = metrics.widthPixels

            // The value read here is multiplied by 40, whether it comes from the attribute or the
            // default. With the default on a 2000 px tall screen, 2000 / 100 × 40 gives 800, which
            // is 40% of the height.
            centerY = attrArray.getDimension(
                    R.styleable.CardMaskView_centerY, metrics.heightPixels / 100f) * 40
            val screenHeight = metrics.heightPixels

            transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

            dashPaint.style = Paint.Style.STROKE
            dashPaint.color = attrArray.getInt(R.styleable.CardMaskView_dashColor, ContextCompat.getColor(context, R.color.colorPrimary))
            dashPaint.strokeWidth = attrArray.getDimension(R.styleable.CardMaskView_strokeWidth, 5 * metrics.density)
            dashPaint.pathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
            // The spacing comes from the theme config's defaultSpacing when that key exists, and
            // falls back to 18 otherwise.
            val defaultSpacing = if (TrueID.uiConfigTheme.has("defaultSpacing")) TrueID.uiConfigTheme.getInt("defaultSpacing") else 18;
            val spacing = Helpers.dpToPx(defaultSpacing)
            // Tablets use two thirds of the screen width, phones the full width, minus spacing on both sides
            val w = (if (TrueID.isTablet) (metrics.widthPixels / 3).toFloat()*2 else metrics.widthPixels.toFloat()) - 2*spacing
            // The height follows the card's width-to-height ratio. For example, with a 1080 px
            // phone and 54 px of spacing, w = 1080 − 108 = 972, and h is 972 scaled by that ratio.
            val h = w / idCardWidth * idCardHeight
            frameWidth = attrArray.getDimension(
                    R.styleable.CardMaskView_frameWidth, w)

            frameHeight = attrArray.getDimension(
                    R.styleable.CardMaskView_frameHeight, h)
            // The default inset is 0, so the transparent frame is the same as the frame unless the
            // attribute sets an inset.
            transOff = attrArray.getDimension(
                    R.styleable.CardMaskView_transOff, metrics.density * 0f)
            cornerColor = attrArray.getColor(R.styleable.CardMaskView_cornerColor, Color.WHITE)
            attrArray.recycle()
            val defaultFilter = PorterDuffColorFilter(cornerColor, PorterDuff.Mode.DST_IN)
            // A white corner colour uses DST_IN, while any other colour uses SRC_IN, which tints
            // the corner bitmap with that colour.
            cornerPaint.colorFilter = if (cornerColor != Color.WHITE) PorterDuffColorFilter(cornerColor, PorterDuff.Mode.SRC_IN) else defaultFilter
            updateFrames()
            // The drawable is turned into a bitmap here, after updateFrames; only whether it is
            // non-null is checked later, in draw.
            conner = drawableToBitmap(context, R.drawable.front_id_frame)
            connerSize = 14 * metrics.density
        }
    }

    /**
     * The frame is centred on centerX and centerY. The transparent frame is inset by transOff on
     * all four sides. The detection band spans the full screen width and reaches frame.left beyond
     * the top and bottom of the frame.
     */
    override fun updateFrames() {
        frame = RectF(
                centerX - frameWidth / 2,
                centerY - frameHeight / 2,
                centerX + frameWidth / 2,
                centerY + frameHeight / 2)

        transparentFrame = RectF(
                frame.left + transOff,
                frame.top + transOff,
                frame.right - transOff,
                frame.bottom - transOff)
        // For example, with frame left 54, top 600 and bottom 1200, the band covers 0 to
        // screenWidth horizontally and 546 to 1254 vertically.
        this.frameDetect = RectF(0f, frame.top - frame.left, screenWidth.toFloat(), frame.bottom + frame.left)
    }

    companion object {
        /**
         * A companion object is initialized once, so these card dimensions are read from TrueID
         * the first time this class is used.
         */
        private val idCardWidth = TrueID.idCardWidth
        private val idCardHeight = TrueID.idCardHeight
    }

    private var screenWidth = 0
    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size. Below Lollipop the
     * drawable is wrapped and mutated first. The !! throws if the resource cannot be loaded.
     */
    fun drawableToBitmap(context: Context, drawableId: Int): Bitmap {
        val vectorDrawable = ContextCompat.getDrawable(context, drawableId)!!
        val drawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) DrawableCompat.wrap(vectorDrawable).mutate() else vectorDrawable
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The order of steps matters. The mask and the optional border are painted first, then the
     * hole is cleared through them, which leaves a ring 10 px plus transOff wide. The outline and
     * overlays come after the clear so they are not erased with it.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.drawColor(maskColor)
        if (state) {
            val bgPaint = Paint()
            // primaryColor from the theme is used only when it starts with # and has 7 or 9
            // characters. Otherwise the colour is the activity's resource string, or the fixed hex
            // value when there is no activity.
            val defaultColor = if(Helpers.hasActivity()) Helpers.getActivity().getString(R.color.true_primary_color) else "#1780DE";
            var defaultPrimaryColor = if(TrueID.uiConfigTheme.has("primaryColor") && TrueID.uiConfigTheme.getString("primaryColor").let { color -> color.startsWith("#") && (color.length == 7 || color.length == 9) }) TrueID.uiConfigTheme.getString("primaryColor") else null;
            bgPaint.color = Color.parseColor(defaultPrimaryColor?:defaultColor);
            val bgPadding = 10f

            val outerRect = RectF(
                frame.left - bgPadding,
                frame.top - bgPadding,
                frame.right + bgPadding,
                frame.bottom + bgPadding
            )

            canvas.drawRoundRect(outerRect, roundRadius, roundRadius, bgPaint)
        }
        canvas.drawRoundRect(transparentFrame, roundRadius, roundRadius, transparentPaint)
        canvas.drawRoundRect(frame, roundRadius, roundRadius, dashPaint)
        if (Helpers.isDebug)
            run { canvas.drawRoundRect(frameDetect, roundRadius, roundRadius, dashPaint) }
        if (uploading) {
            val uploadPaint = Paint()
            uploadPaint.color = Color.WHITE
            uploadPaint.alpha = 128
            canvas.drawRoundRect(transparentFrame, roundRadius, roundRadius, uploadPaint)
        }
        if (conner != null) {
            // Dashed white box in the bottom-left corner of the card frame
            val iconWidth = frameWidth/4
            val iconRect = RectF(
                frame.left + Helpers.dpToPx(20),
                frame.bottom - Helpers.dpToPx(20) - 4 * iconWidth / 3,
                frame.left + Helpers.dpToPx(20) + iconWidth,
                frame.bottom - Helpers.dpToPx(20),
            )
            val paint = Paint().apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                strokeWidth = dashPaint.strokeWidth
                pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
            }
            canvas.drawRoundRect(iconRect, roundRadius, roundRadius, paint)
        }
    }

    /**
     * Maps the transparent frame from view coordinates to image pixels, scaling x and y separately
     * and truncating each value with toInt. For example, a 1080×2000 view and a 540×1000 image
     * give a scale of 0.5, so a frame left of 54 becomes 27. createBitmap throws if the mapped
     * rectangle falls outside the image.
     */
    fun cropBitmap(image: Bitmap): Bitmap {
        val scaleX = image.width.toFloat() / this.width.toFloat()
        val scaleY = image.height.toFloat() / this.height.toFloat()
        return Bitmap.createBitmap(
                image,
                (transparentFrame.left * scaleX).toInt(),
                (transparentFrame.top * scaleY).toInt(),
                (transparentFrame.width() * scaleX).toInt(),
                (transparentFrame.height() * scaleY).toInt())
    }
}
