/*
 * Draws translated text over a back image or back colour, with an optional border. The text sits
 * inside insets taken from the shared layout defaults unless the layout gives its own.
 * setProperties on the inner view loads text, colours, fonts and image. setData and the lu_ script
 * methods later change text, colour or image and post a redraw. A tap released inside the view
 * raises event 101.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * A text label (type axLabel): translated text on the back colour or back image. A tap raises
 * event 101.
 */
public class axLabel extends axBaseObject
{
	private AxisImageManager m_Imanager      = null;
	/**
	 * Holds the text after translation. getData and lu_gettext return this, not the string passed
	 * in.
	 */
	private String           m_strText       = "";
	private String           m_strBackImage  = null;
	private Drawable         m_drawableImage = null;
	private long             m_textColor     = 0;
	private Paint            m_paintText     = null;
	private Paint            m_paintBack     = null;
	private Context          m_pContext      = null;

	public axLabel(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
		m_pContext   = context;
		m_Imanager   = new AxisImageManager();
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axLabel);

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

			// Layout data is translated here. Every later setData call translates its own input
			// the same way.
			m_strText   = getTranslate(m_pContext, properties.m_data);
			m_textColor = properties.m_textColor;

			// Both paints persist across property reloads; only their size, typeface and colour
			// are set again.
			if( m_paintText == null ) m_paintText = new Paint();
			m_paintText.setAntiAlias(true);
			m_paintText.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(properties.m_fontSize));
			m_paintText.setTypeface(AxisFont.getInstance().getFont(properties.m_fontName, properties.m_fontStyle, properties.m_fontSize));

			if( m_paintBack == null ) m_paintBack = new Paint();

			// A null or blank image name clears the drawable, so the back colour is painted
			// instead.
			setImage(properties.m_backImage);

			// Insets given by the layout override the class defaults taken in the constructor.
			if( getRectInset() != null ) m_RectInsets = getRectInset();

			setRect(m_Rect);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A disabled label hands the touch to the default view handling and raises nothing.
			if( !isEnable() ) return super.onTouchEvent(event);

			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					m_bPressed = true;
					return true;

				case MotionEvent.ACTION_UP:
					// The tap counts only when a press on the label is released within its bounds.
					if( m_bPressed && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight() )
						ObjectUtils.eventCall(m_pSelf, 101);
					m_bPressed = false;
					return true;

				// A cancel only clears the press flag. The return after the switch still consumes
				// the event.
				case MotionEvent.ACTION_CANCEL:
					m_bPressed = false;
					break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if( !isVisible() ) return;

			if( m_drawableImage != null )
			{
				m_drawableImage.setBounds(0, 0, getWidth(), getHeight());
				// The alpha percentage maps to 0–255: 100 gives 255 and 50 gives 127.
				m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
				m_drawableImage.draw(canvas);
			}
			else
			{
				m_paintBack.setColor(getBackARGB());
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);
			}

			// No stroke width is ever set on this paint, so the border uses the default hairline
			// width.
			if( m_Prop.m_border > 0 )
			{
				m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
				m_paintBack.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, m_paintBack);
				// The style returns to FILL for the next background fill.
				m_paintBack.setStyle(Paint.Style.FILL);
			}

			m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			// The text is drawn last so it sits above the image, colour and border.
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 0, 0, getWidth(), getHeight(),
					m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, false);
		}
	}

	private void setImage(String strImage)
	{
		m_strBackImage  = strImage == null ? null : strImage.trim();
		m_drawableImage = null;

		if( m_strBackImage != null && m_strBackImage.length() > 0 )
			m_drawableImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strBackImage);
	}

	@Override
	public void setData(String data, boolean bChange)
	{
		m_strText = getTranslate(m_pContext, data);
		// With bChange false the text changes without a redraw. lu_settext always passes true.
		if( bChange && m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public String getData()
	{
		return m_strText;
	}

	@Override
	public void setTextColor(long lColor)
	{
		m_textColor = lColor;
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public long getTextColor()
	{
		return m_textColor;
	}

	@Override
	public void free()
	{
		// The image manager is released and the drawable dropped before the base class frees the
		// view.
		if( m_Imanager != null ) m_Imanager.release();
		m_Imanager      = null;
		m_drawableImage = null;
		super.free();
	}

	public String lu_gettext()
	{
		return m_strText;
	}

	public void lu_settext(String strText)
	{
		setData(strText, true);
	}

	public long lu_gettextColor()
	{
		return getTextColor();
	}

	public void lu_settextColor(long lColor)
	{
		setTextColor(lColor);
	}

	public long lu_getbackgroundColor()
	{
		return getBackColor();
	}

	public void lu_setbackgroundColor(long lColor)
	{
		setBackColor(lColor);
	}

	public String lu_getimage()
	{
		return m_strBackImage;
	}

	public void lu_setimage(String strImage)
	{
		setImage(strImage);
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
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
