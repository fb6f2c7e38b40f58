/*
 * Holds the state shared by the card and selfie mask views: display metrics, three colours, frame
 * centre and size, an offset, a corner size, three paints, three rectangles and a corner bitmap.
 * Both constructors read the display metrics from resources, and setMetrics can replace them. The
 * base updateFrames is empty and updateFrame only forwards to it, so frames are recomputed only
 * where a subclass overrides updateFrames. Colour setters redraw the view, while geometry setters
 * only store values for the next recompute.
 */
package vng.com.vn.trueid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Common state of the camera mask views: the mask and frame colours, the frame's centre and size, the paints and the
 * frames (outer, see-through and detection) that the subclasses compute in updateFrames / updateFrame and draw.
 */
public class BaseCardMaskView extends View {
    protected DisplayMetrics metrics;
    protected int maskColor;
    protected int dashColor;
    protected int cornerColor;
    protected float centerX;
    protected float centerY;
    protected float frameWidth;
    protected float frameHeight;
    protected float transOff;
    protected float connerSize;
    protected Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected RectF frame = new RectF();
    protected RectF transparentFrame = new RectF();
    protected RectF frameDetect = new RectF();
    protected Bitmap conner;

    public BaseCardMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        metrics = getResources().getDisplayMetrics();
    }

    public BaseCardMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        metrics = getResources().getDisplayMetrics();
    }

    /** Recomputes frame, transparentFrame and frameDetect from the centre, size and offset. */
    public void updateFrames() {
    }

    /**
     * Forwards to updateFrames, so a subclass override runs whether callers use the singular or
     * the plural name.
     */
    public void updateFrame() {
        updateFrames();
    }

    /**
     * Replaces the metrics read in the constructor; nothing is recomputed or redrawn here.
     */
    public void setMetrics(DisplayMetrics metrics) { this.metrics = metrics; }
    public int getMaskColor() { return maskColor; }
    public void setMaskColor(int maskColor) { this.maskColor = maskColor; invalidate(); }
    /**
     * Only the dash colour is copied into its paint here; the mask and corner colours are stored
     * and the view redrawn.
     */
    public void setDashColor(int dashColor) { this.dashColor = dashColor; dashPaint.setColor(dashColor); invalidate(); }
    public int getCornerColor() { return cornerColor; }
    public void setCornerColor(int cornerColor) { this.cornerColor = cornerColor; invalidate(); }
    /**
     * These geometry setters neither recompute the frames nor redraw; the rectangles change only
     * when updateFrame or updateFrames runs.
     */
    public void setCenterX(float centerX) { this.centerX = centerX; }
    public void setCenterY(float centerY) { this.centerY = centerY; }
    public float getFrameWidth() { return frameWidth; }
    public void setFrameWidth(float frameWidth) { this.frameWidth = frameWidth; }
    public float getFrameHeight() { return frameHeight; }
    public void setFrameHeight(float frameHeight) { this.frameHeight = frameHeight; }
    public float getTransOff() { return transOff; }
    public void setTransOff(float transOff) { this.transOff = transOff; }
    public float getConnerSize() { return connerSize; }
    public void setConnerSize(float connerSize) { this.connerSize = connerSize; }
    public Paint getTransparentPaint() { return transparentPaint; }
    public Paint getDashPaint() { return dashPaint; }
    public Paint getCornerPaint() { return cornerPaint; }
    /**
     * Returns the same RectF object the view holds, so changing it changes the frame in place;
     * setFrame instead swaps in another object.
     */
    public RectF getFrame() { return frame; }
    public void setFrame(RectF frame) { this.frame = frame; }
    public RectF getTransparentFrame() { return transparentFrame; }
    public void setTransparentFrame(RectF transparentFrame) { this.transparentFrame = transparentFrame; }
    public Bitmap getConner() { return conner; }
    public void setConner(Bitmap conner) { this.conner = conner; }
}
