/*
 * Positions and styles a FrameLayout form container from layout properties. The constructor
 * records only the target rect and the scale ratios. setProperties must then be called to apply
 * the visible, enable and margin flags, the alpha, the background color and the insets.
 * Visibility, enabled state and colors are kept in fields, so the getters answer without querying
 * the view. Visibility changes and redraws are posted, so callers on other threads can request
 * them.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;

abstract public class axBaseLayout extends FrameLayout implements axBaseViewInterface
{

	private boolean  m_bVisible     = true;
	private boolean  m_bEnable      = true;
	private boolean  m_bMargin      = false;	
	
	private float    m_fXRatio      = 1.0f;
	private float    m_fYRatio      = 1.0f;
	
	private long     m_lBackColor   = 0;
	private int	     m_nBackARGB      = 0;
	private int		 m_nAlpha         = 100;
	private Rect	 m_Rect       = null;
	
	private Rect	 m_RectInset  = null;
	
	
	
	public axBaseLayout(Context context,fmProperties.foLayoutProperties properties,Rect rt)
	{
		super(context);
		setRatio(properties,rt);
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#setProperties(axis.common.fmProperties.foLayoutProperties)
	 */
	@Override
	public void setProperties(fmProperties.foLayoutProperties properties) 
	{
		// property flags: 0x2 visible, 0x1 enable, 0x8 margins
		m_bVisible = (properties.m_properties&2L)>0;
		// Example: m_properties 0x0B has bits 1, 2 and 8 set, so the container is visible, enabled
		// and has margins.
		m_bEnable  = (properties.m_properties&1L)>0;
		m_bMargin  = (properties.m_properties&8L)>0;		
		
		if( m_bVisible )
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.INVISIBLE);
		
		// Alpha must be stored before setBackColor runs, because setBackColor folds the current
		// m_nAlpha into the cached ARGB value; reversing the two steps would bake in the previous
		// alpha.
		m_nAlpha   = properties.m_alpha;
		
		m_lBackColor = properties.m_paintColor;
		setBackColor(m_lBackColor);	
		// getRectInset returns null until this line has run.
		m_RectInset     = ObjectUtils.getInsets(properties.m_Margin);
	}
	
	public Rect getRectInset()
	{
		return m_RectInset;
	}
	
	@Override
	public void setRatio(fmProperties.foLayoutProperties m_foLayout,Rect newRect) 
	{
		m_Rect = newRect;
		
		// Each ratio is the new size over the designed size from the properties, e.g. a 540-wide
		// rect against a 1080-wide design gives m_fXRatio 0.5; if either rect is missing, both
		// ratios are reset to 1.0.
		if( m_foLayout.m_rect != null && newRect != null )
		{
			m_fXRatio = (float)newRect.width()/m_foLayout.m_rect.width();
			m_fYRatio = (float)newRect.height()/m_foLayout.m_rect.height();
		}
		else 
		{
			m_fXRatio = 1.0f;
			m_fYRatio = 1.0f;
		}
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#getXRatio()
	 */
	@Override
	public float getXRatio() 
	{
		return m_fXRatio;
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#getYRatio()
	 */
	@Override
	public float getYRatio() 
	{
		return m_fYRatio;
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#setRect(android.graphics.Rect)
	 */
	@Override
	public void setRect(Rect rect) 
	{
		m_Rect = null;
		m_Rect = rect;
		
		// The size comes from the rect, and the left/top margins place it at the rect's origin
		// inside the parent, e.g. Rect(10,20,110,70) gives a 100x50 area at offset (10,20).
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP |Gravity.LEFT);
        lp.setMargins(m_Rect.left, m_Rect.top, 0, 0);
        
        setLayoutParams(lp);
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#setVisible(boolean)
	 */
	@Override
	public void setVisible( final boolean bVisible) 
	{
		m_bVisible = bVisible;
		
		// The runnable reads m_bVisible when it executes, so two quick calls both apply the latest
		// value; INVISIBLE keeps the view's layout space.
		post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (m_bVisible)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#isVisible()
	 */
	@Override
	public boolean isVisible()  
	{
		return m_bVisible;
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#setEnable(boolean)
	 */
	@Override
	public void setEnable(boolean b )   
	{
		m_bEnable = b;
		postInvalidate();
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#isEnable()
	 */
	@Override
	public boolean isEnable() 
	{
		return m_bEnable;
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#setBackColor(long)
	 */
	@Override
	public void setBackColor(long color) 
	{
		m_lBackColor = color;
		
		// The cached ARGB uses the alpha current at this call, so a later alpha change shows only
		// after the next setBackColor.
		m_nBackARGB	 = (int)AxisColor.getColor(m_lBackColor, m_nAlpha);
		postInvalidate();
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#getBackColor()
	 */
	@Override
	public long getBackColor() 
	{
		return m_lBackColor;
	}
	
	/* (non-Javadoc)
	 * @see axis.form.objects.base.axBaseViewInterface#getBackARGB()
	 */
	@Override
	public int getBackARGB() 
	{
		return m_nBackARGB;
	}	
	
	public boolean isMargin()
	{
		return m_bMargin;
	}	
	
}
