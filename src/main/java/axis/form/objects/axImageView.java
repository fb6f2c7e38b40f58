package axis.form.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import axis.common.fmProperties;

/**
 * An image (type axImageView): the image m_backImage, or one handed in by script, stretched over
 * the object on its back colour. A tap raises event 101.
 */
public class axImageView extends axBox
{
	public axImageView(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
	}

	@Override
	protected void drawFace(Canvas canvas, int width, int height, int backARGB)
	{
		m_paintBack.setColor(backARGB);
		canvas.drawRect(0, 0, width, height, m_paintBack);

		if( m_drawableImage != null )
		{
			m_drawableImage.setBounds(0, 0, width, height);
			m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
			m_drawableImage.draw(canvas);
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

		if( m_pView != null ) ((View)m_pView).postInvalidate();
	}
}
