/*
 * Clips the FrameLayout's background and children to a rounded rectangle the size of the view,
 * built from CORNER_RADIUS on every draw.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to rounded corners of CORNER_RADIUS pixels.
 */
public class RoundedCornerLayout extends FrameLayout {
    /**
     * Takes effect on the next draw. A radius of 0 gives square corners.
     */
    public float CORNER_RADIUS = 0.0F;

    private final Path m_path = new Path();

    public RoundedCornerLayout(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path object is reused across draws, so it is reset first. Without the reset,
        // rectangles from earlier sizes would pile up in it.
        m_path.reset();
        m_path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        // Saving the canvas and restoring to that count keeps the clip from affecting anything
        // drawn after this view.
        int save = canvas.save();
        canvas.clipPath(m_path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
