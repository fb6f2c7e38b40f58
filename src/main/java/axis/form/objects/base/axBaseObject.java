/*
 * Supplies the shared behavior of a form object that wraps a view implementing
 * axBaseViewInterface. The constructor keeps a private copy of the layout properties and sets up
 * two handlers. One fires the long-tap event while the object is still pressed; the other clears
 * the click-disable flag. Position, visibility, enable, margin and color calls are forwarded to
 * m_pView, with defaults when it is null, while the data, grid and text methods are empty
 * defaults. The encryption helpers route through the form event callback, and translation goes
 * through the language table, each falling back to the input when there is no result.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

abstract public class axBaseObject extends AxisForm
{

	protected final static long CLICK_DELAY     = 300;
	protected final static long LONGTAB_DELAY   = 500;
	
	/**
	 * Inside the anonymous Handler classes below, "this" is the handler, so this field is how they
	 * pass the form object to ObjectUtils.eventCall.
	 */
	protected AxisForm  m_pSelf	       = null;
	
	protected fmProperties.foLayoutProperties     m_Prop       = null;
	protected Rect                   m_Rect       = null;
	protected Rect                   m_RectInsets = null;	
	
	/**
	 * Stays null until assigned; the forwarding methods below treat null as no view and return
	 * false, 0 or nothing.
	 */
	protected axBaseViewInterface    m_pView      = null;
	
	/**
	 * Read by the long-tap handler: if the press has already ended when its message arrives, no
	 * long-tap event is fired.
	 */
	public boolean 		 m_bPressed 		    = false;
	
	protected boolean 		 m_bLongPressed 	    = false;	
	protected boolean        m_bClickEventDisable   = false; // CLICK EVENT DISABLE	
	
	/**
	 * Form alpha uses a 0 to 100 scale, while Android uses 0 to 255.
	 */
	protected final static float ALPHA_BUILDER_MAX = 100f;
	protected final static float ALPHA_ANDROID_MAX = 255f;	

    protected final static int   BLINK_STYLE_FILL = 0;
	protected final static int   BLINK_STYLE_RECT = 1;	
	
	protected final static String EXTENSION_HIGHLIGHT_IMAGE   = "_dn.png";
    protected final static String EXTENSION_DISABLE_IMAGE     = "_ds.png";
    protected final static String EXTENSION_IMAGE             = ".png";
    public final static String    EXTENSION_ICON_IMAGE        = "_icon.png";
    /**
     * Character count of ".png".
     */
    protected final static int    EXTENSION_LENGTH            = 4;	
    
    protected final static String EXTENSION9_HIGHLIGHT_IMAGE  = "_dn.9.png";
    protected final static String EXTENSION9_DISABLE_IMAGE    = "_ds.9.png";
    protected final static String EXTENSION9_IMAGE            = ".9.png";    
    /**
     * Character count of ".9.png".
     */
    protected final static int    EXTENSION9_LENGTH           = 6;
    
	protected final static String SIGN_PERCENT                = "%";
	protected final static String SIGN_PLUS                   = "+";
	protected final static String SIGN_MINUS                  = "-";	
	
	protected final static String SEPERATOR_NEWLINE           = "\n";
	protected final static String SEPERATOR_TAB               = "\t";
	protected final static String SEPERATOR_COMMA             = ",";	
	protected final static String SEPERATOR_COLON             = ":";	
	
	protected Handler            	 m_handlerLongTab;	
	protected Handler            	 m_handlerClickDelay;	
	
	public axBaseObject(Context ctx,fmProperties.foLayoutProperties properties,Rect rect)
	{
		super(ctx,properties,rect);
		
		m_pSelf = this;
		m_Prop  = cloneProperty(properties);
		m_Rect  = rect;		
		
		try
		{
			// new Handler() binds to the looper of the constructing thread; on a thread without
			// one it throws a RuntimeException, which is caught here, leaving the handler fields
			// null.
			m_handlerLongTab = new Handler( )
									{
										@Override
										public void handleMessage(Message msg) 
										{
											// NOT BUTTON PRESS, THEN EXIT
											if( m_bPressed == false ) return;
											
											// 102 : long tab event
											ObjectUtils.eventCall(m_pSelf,102);
											// Records that the long-tap event has already fired
											// for the current press.
											m_bLongPressed = true;
										}
									};		
								
			m_handlerClickDelay = new Handler( )
									{
										@Override
										public void handleMessage(Message msg) 
										{
											// Clearing the flag ends the period during which
											// skipClickEvent reports true.
											if( m_bClickEventDisable == true )
											{
												m_bClickEventDisable = false;
											}
										}
									};		
								
		}
		catch(RuntimeException e) 
		{}
	}
	
	
	@Override
	public Message getHitPos()
	{
		return null;
	}
	
	@Override
	public View getView()
	{
		// Returns null when there is no view, or when the view implements the interface without
		// extending View.
		if( m_pView != null && m_pView instanceof View )
			return (View)m_pView;
		else
			return null;
	}
	
	/**
	 * get object position
	 */
	@Override
	public Rect getRect(boolean bOrigin)
	{
		if( bOrigin == true )
		{
			// The original rect comes from the copied properties, so it changes only when reload
			// copies m_foLayout again, not when setRect moves the object.
			return m_Prop.m_rect;
		}
		else
		{
			return m_Rect;
		}
	}
	
	/**
	 * set object position
	 */
	@Override
	public void setRect(Rect rect)
	{
		m_Rect = null;
		m_Rect = rect;

		// Unlike the other forwarding methods, this one has no null check, so m_pView must be
		// assigned before it is called.
		m_pView.setRect(m_Rect);
	}	
	
	/**
	 * get object visible
	 */
	@Override
	public boolean isVisible()
	{
		if( m_pView == null ) return false;
		
		return m_pView.isVisible();
	}
	
	/**
	 * set object visible
	 */
	@Override
	public void setVisible(boolean bVisible)
	{
		if( m_pView == null ) return;
		
		m_pView.setVisible(bVisible);
	}
	
	
	/**
	 * get object enable
	 */
	public boolean isEnable()
	{
		if( m_pView == null ) return false;
		
		return m_pView.isEnable();
	}
	
	/**
	 * set object enable
	 */
	public void setEnable(boolean bEnable)
	{
		if( m_pView == null ) return;
		
		m_pView.setEnable( bEnable);
	}
	
	
	/**
	 * get object margin
	 */
	public boolean isMargin()
	{
		if( m_pView == null ) return false;
		
		return m_pView.isMargin();
	}	
	
	/**
	 * set object background color
	 */
	@Override
	public void setBackColor(long lColor)
	{
		if( m_pView == null ) return;
		
		m_pView.setBackColor(lColor);
	}
	
	/**
	 * get object background color
	 */
	@Override
	public long getBackColor()
	{
		if( m_pView == null ) return 0;
		
		return m_pView.getBackColor();
	}
	
	/**
	 * From here on, the data, grid, text and item methods are empty defaults: setters do nothing
	 * and getters return null or 0.
	 */
	@Override
	public void timeout(int TimerId)
	{}	

	@Override
	public void clear()
	{}
	
	@Override
	public void setAllData(String data)
	{}

	@Override
	public void setAllCurrentData(String data)
	{}	
	
	/**
	 * insert item
	 */
	@Override
	public void insert(int index,String item)
	{
		
	}	
	
	/**
	 * set object data
	 */
	@Override
	public void setData(String data,boolean bChange)
	{			
	}

	@Override
	public void setData( byte[] b,int length,int key	)
	{}		
	
	/**
	 * get object data<br>
	 */		
	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public void pushData(String strData)
	{}	
	
	@Override
	public void setDomino()
	{
		
	}

	@Override
	public void setFocus()
	{}	
	
	/**
	 * remove list index line item
	 */
	@Override
	public void remove( int index)
	{}	

	/**
	 * get object text color
	 */
	@Override
	public long getTextColor()
	{
		return 0;
	}		
	
	/**
	 * set object text color
	 * @param long lColor : text color
	 */
	@Override
	public void setTextColor(long lColor)
	{
		
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public void setGridHeader(String header)
	{
		
	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}
	
	@Override	
	public int getValidRowCount()
	{
		return 0;
	}	
	
	@Override	
	public int getRowCount()
	{
		return 0;
	}
	
	@Override	
	public int getColCount()
	{
		return 0;
	}
	
	/**
	 * get object data
	 * @param index  row
	 * @param subIndex col
	 */	
	@Override	
	public String getItemData( int index,int subIndex)
	{
		return null;
	}		
	
	/**
	 * set object data
	 * @param index  row
	 * @param subIndex col
	 */		
	@Override	
	public void setItemData( String data,int index,int subIndex,boolean bChange)
	{}	
	
	/**
	 * set object data
	 * @param index  row
	 * @param subIndex col
	 */		
	@Override	
	public void pushItemData( String data,int index,int subIndex)
	{}
	
	@Override
	public void pushObject(String nData,ArrayList<AxisPush> arrPush,AxisPush selectedItem)
	{}	
	
	/**
	 * evente2eEncData() function end to end encrypt.<br>
	 * @param String nData: data.
	 * @param int mode
	 * @return String encData
	 */
	public String evente2eEncData(String nData,int mode)
	{		
		// The request goes out as event 152, with arg1 set to the mode and arg2 set to 1;
		// OnObjectEvent may return a message whose obj holds the result.
		Message msg = new Message();
		
		msg.what = 152;               // end to end encrypt event
		msg.arg1 = mode;
		msg.arg2 = 1;
		msg.obj  = nData; 
		
		msg = OnObjectEvent(msg,this);
		
		// A null reply or an empty result returns the input unchanged, e.g. a reply whose obj is
		// "" yields nData.
		if( msg == null || ((String)msg.obj).length() == 0 )
			return nData;
		else
			return (String)msg.obj;
	}		
	
	
	/**
	 * eventEncData() function.<br>
	 * @param String nData: data.
	 * @return String encData
	 */
	public String eventEncData(String nData)
	{		
		// Follows the same reply rule as evente2eEncData, sent as event 151 with arg1 0.
		Message msg = new Message();
		
		msg.what = 151;               // encrypt / decrypt event
		msg.arg1 = 0;                 // arg1 : 0=encrypt,1=decrypt
		msg.obj  = nData; 
		
		msg = OnObjectEvent(msg,this);
		
		if( msg == null || ((String)msg.obj).length() == 0 )
			return nData;
		else
			return (String)msg.obj;
	}
	
	
	
	/**
	 * eventDecData() function decrypt function.<br>
	 * @param String nData
	 * @return String decData
	 */	
	public String eventDecData(String nData)
	{
		// Mirrors eventEncData with arg1 1; a missing or empty reply returns the input as it was.
		Message msg = new Message();
		
		msg.what = 151;               // encrypt / decrypt event
		msg.arg1 = 1;                 // arg1 : 0=encrypt,1=decrypt
		msg.obj  = nData; 
		
		msg = OnObjectEvent(msg,this);
		
		if( msg == null || ((String)msg.obj).length() == 0 )
			return nData;
		else
			return (String)msg.obj;
	}
	
	
	/**
	* need invalidate view
	*/		
	@Override
	public void refresh()
	{

		((View)m_pView).postInvalidate();		
	}		
	
	@Override
	public void reload()
	{
		// Both the source properties and the view are needed; without either one, reload does
		// nothing.
		if( m_foLayout == null || m_pView == null )
		{
			return;
		}
		
		m_Prop  = null;
		// The view receives a fresh copy, so m_Prop does not share its rect or strings with
		// m_foLayout.
		m_Prop  = cloneProperty(m_foLayout);
		
		m_pView.setProperties(m_Prop);
	}
	
	/**
	* need refresh view & free memory
	*/			
	@Override
	public void  free()
	{
		// After this, the forwarding getters return false or 0 and getName returns null, because
		// m_pView and m_Prop are gone.
		m_Rect        = null;
		m_Prop        = null;
		m_pView       = null;
	}	
    
	
	/**
	 * object class coordinate change<br>
	 * @param Rect : objec coordinate
	 */	
	@Override	  
	public void setLayout(Rect coord,boolean bShow)
	{
		Rect  rect = null;
		
		// coord carries the width and height in right and bottom, so they are added to the origin:
		// coord (10,20,100,50) becomes Rect(10,20,110,70).
		rect = new Rect(coord.left,coord.top,coord.left + coord.right,coord.top + coord.bottom);
		setRect(rect);	
		setVisible(bShow);
	}
	
	
	/**
	 * object name get<br>
	 * @param none
	 */	
	@Override	  
	public String getName()
	{
		if( m_Prop == null )
			return null;
		else		
			return m_Prop.m_name;
	}	
	
	
	/**
	 * CLICK EVENT DISABLE<br>
	 * @param none
	 */	
	public boolean skipClickEvent()
	{
		return m_bClickEventDisable;
	}	
	
	
	/**
	 * get translate string<br>
	 */	
	public String getTranslate(Context ctx,String strKey)
	{
		String strTransKey = null;
		
		// A null key yields an empty string rather than null.
		if( strKey == null ) return "";
		
		try
		{		
			// getInstance runs first so the language table exists before translate is called; if
			// AxisLanguage cannot be loaded, the NoClassDefFoundError is caught and the key is
			// returned untranslated.
			AxisLanguage.getInstance(ctx);
			strTransKey = AxisLanguage.translate(strKey);
		}
		catch( NoClassDefFoundError e)
		{return strKey;}
		
		// A key with no translation is returned as it is.
		if( strTransKey == null )
			return strKey;
		else		
			return strTransKey;		
	}	
	
	
	/**
	 * Builds an independent copy field by field. Primitives are copied by value, strings as new
	 * String objects and the rect as a new Rect. The item list is a shallow ArrayList clone, so
	 * its elements are still shared with the source.
	 */
	private fmProperties.foLayoutProperties cloneProperty(fmProperties.foLayoutProperties src)
	{
		fmProperties.foLayoutProperties des = new fmProperties.foLayoutProperties();
		
		des.m_alpha		    	= src.m_alpha;
		des.m_attribute         = src.m_attribute;
		des.m_autoNumber		= src.m_autoNumber;
		des.m_border            = src.m_border; 
		des.m_bPaintColor       = src.m_bPaintColor;
		des.m_cellHeight        = src.m_cellHeight;
		des.m_cellKind          = src.m_cellKind;
		des.m_colCount			= src.m_colCount;
		des.m_dataAlignment	    = src.m_dataAlignment;
		des.m_digit             = src.m_digit;
		des.m_downColor         = src.m_downColor;
		des.m_entryCount	    = src.m_entryCount;
		des.m_fixedColumn	    = src.m_fixedColumn;
		des.m_fixedRow	        = src.m_fixedRow;
		des.m_fontSize	        = src.m_fontSize;
		des.m_fontStyle	        = src.m_fontStyle;
		des.m_headAlignment     = src.m_headAlignment;
		des.m_headHeight        = src.m_headHeight;
		des.m_hPaintColor       = src.m_hPaintColor;
		des.m_hTextColor        = src.m_hTextColor;
		des.m_imageAlign        = src.m_imageAlign;
		des.m_isEdit            = src.m_isEdit;
		des.m_kind              = src.m_kind;
		des.m_length            = src.m_length;
		des.m_lineThick         = src.m_lineThick;
		des.m_optionType        = src.m_optionType;
		des.m_paintColor        = src.m_paintColor;
		
		des.m_properties        = src.m_properties;
		des.m_rts               = src.m_rts;
		
		des.m_selectionStyle    = src.m_selectionStyle;
		des.m_selIndex          = src.m_selIndex;
		
		des.m_sPaintColor       = src.m_sPaintColor;
		des.m_sTextColor        = src.m_sTextColor;
		des.m_subAttribute      = src.m_subAttribute;  
		des.m_textColor         = src.m_textColor;

		des.m_upColor           = src.m_upColor;
		des.m_visibleCount      = src.m_visibleCount;
		
		des.m_blinkStyle        = src.m_blinkStyle;
		des.m_chartlimit        = src.m_chartlimit;
		
		try
		{
			des.m_upLimitColor      = src.m_upLimitColor;	
			des.m_downLimitColor    = src.m_downLimitColor;	
		}
		catch(NoSuchFieldError e)
		{
			des.m_upLimitColor      = src.m_upColor;	
			des.m_downLimitColor    = src.m_downColor;			
		}		
	

		// Null strings in the source stay null in the copy.
		if( src.m_backImage != null )       des.m_backImage    = new String(src.m_backImage); 
		if( src.m_data      != null )       des.m_data         = new String(src.m_data);
		if( src.m_domino    != null )       des.m_domino       = new String(src.m_domino);
		if( src.m_editFormat!= null )       des.m_editFormat   = new String(src.m_editFormat);
		if( src.m_fontName  != null )       des.m_fontName     = new String(src.m_fontName);
		if( src.m_gridComboText != null )   des.m_gridComboText = new String(src.m_gridComboText);
		if( src.m_head      != null )       des.m_head         = new String(src.m_head);
		if( src.m_hint      != null )       des.m_hint         = new String(src.m_hint);
		if( src.m_itemImage != null )       des.m_itemImage    = new String(src.m_itemImage);
		if( src.m_listImage != null )       des.m_listImage    = new String(src.m_listImage);

		if( src.m_Margin    != null )       des.m_Margin       = new String(src.m_Margin);
		if( src.m_name      != null )       des.m_name   		   = new String(src.m_name);		
		if( src.m_optionImage != null )     des.m_optionImage  = new String(src.m_optionImage);
		if( src.m_sdHome    != null )       des.m_sdHome       = new String(src.m_sdHome);
		
		if( src.m_rect      != null )       des.m_rect      = new Rect(src.m_rect); 
		if( src.m_item      != null )       des.m_item      = (ArrayList)src.m_item.clone();
		
		return des;		
	}
	
}
