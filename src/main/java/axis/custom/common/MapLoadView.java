/*
 * A FrameLayout that hosts a form through piAxisFormInterface. At construction, createMap asks the
 * interface to create a sub-view for this frame, stores the returned key in nSubViewKey, and
 * attaches the named form to that key. changeForm, getObject, attachForm, free and closeView all
 * address the form by that key. The type selects which LayoutParams class is applied: Gallery's,
 * AbsListView's, or FrameLayout's with margins taken from the rect.
 */
package axis.custom.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

public class MapLoadView extends FrameLayout
{
	public int nSubViewKey;
	private String strFormName = "";
	private AxisFormInterface.piAxisFormInterface m_piAxisFormInterface = null;
	private Rect m_Rect = null;
	private int m_type = 0;
	public boolean m_attachResult = true;
	
	public static int TYPE_CHILD_OF_GALLERY = 1;
	public static int TYPE_CODE_SELECT_VIEW = 2;
	
	public MapLoadView(Context context, Rect screenRect, String strMapName, AxisFormInterface.piAxisFormInterface m_piAxisFormint, int type)
	{
		super(context);
		this.m_piAxisFormInterface = m_piAxisFormint;
		this.strFormName = strMapName;
		this.m_type = type;

		this.setBackgroundColor(Color.WHITE);
		initialize(screenRect);
		// The form rect keeps the size but moves to the origin; for example, a screen rect of
		// (10,20,110,220) gives m_Rect (0,0,100,200), while initialize turns the original top-left
		// into margins.
		createMap(	m_Rect = new Rect(0, 0, screenRect.width(), screenRect.height()), strMapName);
	}

	public MapLoadView(Context context, String strMapName, AxisFormInterface.piAxisFormInterface m_piAxisFormint, int type, 
			int width, int height)
	{
		super(context);
		
		this.m_piAxisFormInterface = m_piAxisFormint;
		this.strFormName = strMapName;
		this.m_type = type;
		
		setBackgroundColor(Color.WHITE);
		// Width and height pass through AxisLayout scaling before the rect is built at the origin,
		// so this constructor always gets zero margins.
		Rect rect = new Rect(0, 0, (int)AxisLayout.sharedLayout().convertToWidth(width), (int)AxisLayout.sharedLayout().convertToHeight(height));
		initialize(rect);
		createMap(	m_Rect = new Rect(0, 0, rect.width(), rect.height()), strMapName);
	}
	
	public void reCreateMap()
	{
		// Reuses the stored rect and name, but createView runs again and replaces nSubViewKey with
		// the newly returned key.
		createMap(	m_Rect, strFormName);
	}

	private void initialize(Rect r)	
	{
		setBackgroundColor(Color.TRANSPARENT);
		
		// The LayoutParams class must match the container this view is placed in: a Gallery for
		// type 1 or a list for type 2.
		if(m_type == TYPE_CHILD_OF_GALLERY)
		{
			Gallery.LayoutParams lp = new Gallery.LayoutParams(r.width(), r.height());
			this.setLayoutParams(lp);
		}
		else if(m_type == TYPE_CODE_SELECT_VIEW)
		{
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(r.width(), r.height());
			this.setLayoutParams(lp);			
		}
		else
		{
			LayoutParams lp = new LayoutParams(r.width(), r.height(), Gravity.TOP | Gravity.LEFT);
			lp.topMargin	= r.top;
			lp.leftMargin	= r.left;
			
			this.setLayoutParams(lp);
		}
		
	}
	
	public void createMap(Rect screenRect, String strMapName)
	{
		
		// The attach result is kept in m_attachResult for callers to check.
		this.nSubViewKey = m_piAxisFormInterface.createView(screenRect, this);
		this.m_attachResult = m_piAxisFormInterface.attachForm(this.nSubViewKey, strMapName);
		System.out.println("KKKKKKKKKKKKKKKKK createMap "+nSubViewKey);
	}
	
	public void changeForm(String strMapName, int nViewID)
	{
		Message msg = new Message();
		// form change request
		msg.what = 137;
		msg.obj = strMapName;
		msg.arg1 = nViewID;		// MapName에 대한 ViewID.
		msg.arg2 = nSubViewKey;	// This ViewKey(main form)
		
		m_piAxisFormInterface.OnMessage(msg);
	}
	
	public void attachForm(String strFormName)
	{
		m_piAxisFormInterface.attachForm(this.nSubViewKey, strFormName);
	}
	
	public Object getObject(String strObjectName)
	{
		Message msg = new Message();
		// object lookup request; the result comes back in msg.obj
		msg.what = 133;
		msg.obj = strObjectName;
		msg.arg1 = this.nSubViewKey;

		m_piAxisFormInterface.OnMessage(msg);
		
		// If the handler does not replace msg.obj, the requested name string itself is returned;
		// null comes back only when the handler sets obj to null.
		if(msg.obj != null)
		{
			return msg.obj;
		}
		else
			return null;
		
	}

	public Rect getRect()
	{
		return m_Rect;
	}
	
	public String getFormName()
	{
		return strFormName;
	}
	
	/**
	 * Makes the same closeView call as closeView() below, with the current key.
	 */
	public void free()
	{
		m_piAxisFormInterface.closeView(this.nSubViewKey, this);
	}
	
	public int getSubViewKey()
	{
		return nSubViewKey;
	}
	
	public void closeView()
	{
		m_piAxisFormInterface.closeView(this.nSubViewKey, this);
	}

	public MapLoadView getView()
	{
		return this;
	}
}
