package axis.form.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisImageManager;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * An image (type axImageView): the image m_backImage, or one handed in by script, stretched over
 * the object on its back colour. A tap raises event 101.
 */
public class axImageView extends axBaseObject
{
	private AxisImageManager m_Imanager      = null;
	private Drawable         m_drawableImage = null;
	private Paint            m_paintBack     = null;
	private Context          m_pContext      = null;

	public axImageView(Context context, fmProperties.foLayoutProperties properties, Rect rect)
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

			if( m_paintBack == null ) m_paintBack = new Paint();

			m_drawableImage = null;
			if( ObjectUtils.isStringExist(properties.m_backImage) )
				m_drawableImage = m_Imanager.getImage(m_pContext, properties.m_sdHome, properties.m_backImage.trim());

			setRect(m_Rect);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if( !isEnable() ) return super.onTouchEvent(event);

			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					m_bPressed = true;
					return true;

				case MotionEvent.ACTION_UP:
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
			if( !isVisible() ) return;

			m_paintBack.setColor(getBackARGB());
			canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);

			if( m_drawableImage != null )
			{
				m_drawableImage.setBounds(0, 0, getWidth(), getHeight());
				m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
				m_drawableImage.draw(canvas);
			}
		}
	}

	/**
	 * Shows the image handed in: a Drawable, a Bitmap, or the name of an image.
	 */
	public void lu_setImgObj(Object obj)
	{
		if( obj instanceof Drawable )
			m_drawableImage = (Drawable)obj;
		else if( obj instanceof Bitmap )
			m_drawableImage = new BitmapDrawable(m_pContext.getResources(), (Bitmap)obj);
		else if( obj instanceof String )
			m_drawableImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, ((String)obj).trim());

		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public void free()
	{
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
