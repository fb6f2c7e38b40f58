/*
 * Draws a rectangular area filled with the back image when one is configured, otherwise with the
 * back colour. A stroked border is added when m_border is positive. A tap released inside the view
 * raises event 101. The inner view reloads the image on every setProperties. drawFace is the hook
 * subclasses override to change the face. The lu_ methods pass script property reads and writes
 * through to the base object's getters and setters.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisImageManager;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * A box (type axBox): an area filled with the back colour or back image, with a border when
 * m_border is set. Custom controllers use its rect and view to place their own views. A tap raises
 * event 101.
 */
public class axBox extends axBaseObject
{
	/**
	 * These fields are protected so a subclass such as axImageView can replace the drawable and
	 * reuse the image manager, paint and context.
	 */
	protected AxisImageManager m_Imanager      = null;
	protected Drawable         m_drawableImage = null;
	protected Paint            m_paintBack     = null;
	protected Context          m_pContext      = null;

	public axBox(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
		m_pContext = context;
		m_Imanager = new AxisImageManager();

		m_pView = new subView(context, properties, rect);
	}

	private class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties properties, Rect rect)
		{
			super(context, properties, rect);
			setProperties(properties);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties properties)
		{
			super.setProperties(properties);

			// The paint is created once and kept across property reloads. drawFace relies on it
			// being non-null.
			if( m_paintBack == null ) m_paintBack = new Paint();

			// The drawable is cleared first so that a layout without a back image falls back to
			// the back colour instead of keeping a stale image.
			m_drawableImage = null;
			if( ObjectUtils.isStringExist(properties.m_backImage) )
				m_drawableImage = m_Imanager.getImage(m_pContext, properties.m_sdHome, properties.m_backImage.trim());

			setRect(m_Rect);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A disabled box lets the default view handling take the touch, so no event is raised.
			if( !isEnable() ) return super.onTouchEvent(event);

			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					m_bPressed = true;
					return true;

				case MotionEvent.ACTION_UP:
					// The release must fall within the view's bounds. A finger dragged off the box
					// before lifting raises nothing.
					if( m_bPressed && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight() )
						ObjectUtils.eventCall(m_pSelf, 101);
					m_bPressed = false;
					return true;

				case MotionEvent.ACTION_CANCEL:
					m_bPressed = false;
					break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if( isVisible() ) drawFace(canvas, getWidth(), getHeight(), getBackARGB());
		}
	}

	/**
	 * The box's face: its image, else its back colour, then the border.
	 */
	protected void drawFace(Canvas canvas, int width, int height, int backARGB)
	{
		if( m_drawableImage != null )
		{
			m_drawableImage.setBounds(0, 0, width, height);
			// m_alpha is scaled by 2.55, so 100 gives 255 (opaque) and 40 gives 102.
			m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
			m_drawableImage.draw(canvas);
		}
		else
		{
			m_paintBack.setColor(backARGB);
			canvas.drawRect(0, 0, width, height, m_paintBack);
		}

		if( m_Prop.m_border > 0 )
		{
			m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
			m_paintBack.setStyle(Paint.Style.STROKE);
			// The stroke is at least one pixel wide, so a line thickness of 0 still draws a
			// visible border.
			m_paintBack.setStrokeWidth(Math.max(1, m_Prop.m_lineThick));
			// The rectangle ends at width - 1 and height - 1 so the right and bottom lines fall on
			// the last pixel inside the view.
			canvas.drawRect(0, 0, width - 1, height - 1, m_paintBack);
			// The style goes back to FILL because the same paint fills the background on the next
			// draw.
			m_paintBack.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	public void free()
	{
		// Images are released and references dropped before the base class frees the view.
		if( m_Imanager != null ) m_Imanager.release();
		m_Imanager      = null;
		m_drawableImage = null;
		super.free();
	}

	public long lu_getbackgroundColor()
	{
		return getBackColor();
	}

	public void lu_setbackgroundColor(long lColor)
	{
		setBackColor(lColor);
	}

	public boolean lu_getenable()
	{
		return isEnable();
	}

	public void lu_setenable(boolean bEnable)
	{
		setEnable(bEnable);
	}

	public boolean lu_getvisible()
	{
		return isVisible();
	}

	public void lu_setvisible(boolean bVisible)
	{
		setVisible(bVisible);
	}

	public void lu_refresh()
	{
		refresh();
	}
}
