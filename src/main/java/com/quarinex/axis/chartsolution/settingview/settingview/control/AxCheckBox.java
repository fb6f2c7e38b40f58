/*
 * A two-state button that swaps its background between the table's "checkbox" and "checkbox_dn"
 * images. setChosen stores the state and picks the matching image, and an index can be attached to
 * tell boxes apart.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class AxCheckBox extends Button 
{
	private boolean			m_bChosen = false;
	int						m_nIndex = 0;
	
	/**
	 * Fetched as each instance is built, before the constructor body runs; each getImage call
	 * returns a new drawable, so every box has its own objects.
	 */
	private Drawable m_pImage 	= AxDrawableTable.getInstance().getImage("checkbox");
	private Drawable m_pDNImage = AxDrawableTable.getInstance().getImage("checkbox_dn");
	
	public void setChosen ( boolean bChosen )
	{ 
		m_bChosen = bChosen;
		
		if ( bChosen )	
		{
			setBackgroundDrawable(m_pDNImage);
		}	
		else			
		{
			setBackgroundDrawable(m_pImage);
		}	
	}
	public boolean getChosen ()
	{
		return m_bChosen;
	}
	public void setIndex ( int nIndex )
	{ m_nIndex = nIndex; }
	public int getIndex ()
	{ return m_nIndex; }
	
	public AxCheckBox( Context context ) 
	{
		super(context);
		setBackgroundDrawable(m_pImage);
	}
}
