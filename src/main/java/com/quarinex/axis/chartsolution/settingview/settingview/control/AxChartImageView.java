/*
 * Draws a stored image on top of the normal ImageView drawing, sized from its layout params.
 * setBackgroundDrawable keeps the image instead of applying it, and setLayoutParams records the
 * width and height. onDraw needs both to have been set before the view first draws.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AxChartImageView extends ImageView 
{
	private Drawable 	m_drawableImage;
	private Rect		m_Rect;
	
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable ( Drawable drawable ) 
	{
			m_drawableImage = drawable;
	}

	public AxChartImageView(Context context) 
	{
		super(context);
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) 
	{
		super.setLayoutParams(params);
		m_Rect = new Rect(0,0,params.width, params.height);
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
	    m_drawableImage.draw(canvas);
	}
}
