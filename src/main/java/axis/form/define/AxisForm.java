package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every form object. It keeps the layout properties it was built from (m_foLayout) and
 * hands its events and requests to the listener the hosting form sets.
 */
public abstract class AxisForm
{
	/**
	 * The host form: it receives the object's events and serves sub views and other objects.
	 */
	public interface OnObjectEventListener
	{
		Message OnObject(Message msg, Object obj);
		boolean getWait();
		int     createView(Rect rect, ViewGroup group);
		Object  getObject(String strObjectName);
		void    closeView(int key, ViewGroup group);
		boolean attachForm(int key, String strFormName);
	}

	public fmProperties.foLayoutProperties m_foLayout = null;

	protected OnObjectEventListener m_listener = null;

	/**
	 * Real-time filter: a push whose field filterSymbol does not stand to filterValue as
	 * filterOperator says is not given to the object (see passFilter).
	 */
	public String filterSymbol   = null;
	public String filterValue    = null;
	public int    filterOperator = 0;

	public AxisForm(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		m_foLayout    = properties;
	}

	public void setOnObjectEventListener(OnObjectEventListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Hands an event to the host form. Without a listener nothing happens and null is returned.
	 */
	public Message OnObjectEvent(Message msg, Object obj)
	{
		if( m_listener == null ) return null;

		return m_listener.OnObject(msg, obj);
	}

	/**
	 * True while the host form waits (for instance for a reply); events raised then are dropped.
	 */
	public boolean getWait()
	{
		if( m_listener == null ) return false;

		return m_listener.getWait();
	}

	public int createView(Rect rect, ViewGroup group)
	{
		if( m_listener == null ) return -1;

		return m_listener.createView(rect, group);
	}

	public void closeView(int key, ViewGroup group)
	{
		if( m_listener == null ) return;

		m_listener.closeView(key, group);
	}

	public boolean attachForm(int key, String strFormName)
	{
		if( m_listener == null ) return false;

		return m_listener.attachForm(key, strFormName);
	}

	public Object getObject(String strObjectName)
	{
		if( m_listener == null ) return null;

		return m_listener.getObject(strObjectName);
	}

	public String getName()
	{
		if( m_foLayout == null ) return null;

		return m_foLayout.m_name;
	}

	/**
	 * The real-time symbol (field id) of this object.
	 */
	public int getRtsName()
	{
		if( m_foLayout == null ) return 0;

		return m_foLayout.m_rts;
	}

	public String getItemName(int index)
	{
		if( m_foLayout == null || m_foLayout.m_item == null || index < 0 || index >= m_foLayout.m_item.size() )
			return null;

		return m_foLayout.m_item.get(index).m_name;
	}

	public int getItemRtsName(int index)
	{
		if( m_foLayout == null || m_foLayout.m_item == null || index < 0 || index >= m_foLayout.m_item.size() )
			return 0;

		return m_foLayout.m_item.get(index).m_rts;
	}

	/**
	 * Index of the child item named strName, or -1.
	 */
	public int getIndexbyName(String strName)
	{
		if( m_foLayout == null || m_foLayout.m_item == null || strName == null ) return -1;

		for( int i = 0; i < m_foLayout.m_item.size(); i++ )
		{
			if( strName.equals(m_foLayout.m_item.get(i).m_name) ) return i;
		}
		return -1;
	}

	/**
	 * Puts the object's data into jsonObj under key (the object's name when key is null).
	 */
	public void getJSONData(JSONObject jsonObj, String key)
	{
		String strData = getData();

		if( jsonObj == null ) return;
		if( key == null ) key = getName();
		if( key == null ) return;

		try
		{
			jsonObj.put(key, strData == null ? "" : strData);
		}
		catch(JSONException e)
		{}
	}

	/**
	 * Sets the object's data from jsonObj's value under key (the object's name when key is null).
	 */
	public void setJSONData(JSONObject jsonObj, String key, int option)
	{
		if( jsonObj == null ) return;
		if( key == null ) key = getName();
		if( key == null || !jsonObj.has(key) ) return;

		setData(jsonObj.optString(key), true);
	}

	/**
	 * The data as the option asks; the plain data here.
	 */
	public String getData(int option)
	{
		return getData();
	}

	public String getItemData(int row, int col, int option)
	{
		return getItemData(row, col);
	}

	public void setAllCurrentData(String data)
	{
		setAllData(data);
	}

	/**
	 * The object's rect in screen coordinates.
	 */
	public Rect getGlobalPosition()
	{
		View view = getView();

		if( view == null ) return getRect(false);

		int[] pos = new int[2];
		view.getLocationOnScreen(pos);

		return new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
	}

	/**
	 * Last touched position: arg1 row, arg2 column. Null when the object has none.
	 */
	public Message getHitPos()
	{
		return null;
	}

	/**
	 * True when push may reach this object: no filter is set, or the pushed field filterSymbol
	 * compares with filterValue as filterOperator says (0 none, 1 equal, 2 not equal, 3 greater,
	 * 4 greater or equal, 5 less, 6 less or equal; numbers compare as numbers).
	 */
	public boolean passFilter(AxisPush push)
	{
		if( filterSymbol == null || filterValue == null || filterOperator == 0 || push == null ) return true;

		String strData;

		try
		{
			strData = push.getData(Integer.parseInt(filterSymbol.trim()));
		}
		catch(NumberFormatException e)
		{
			return true;
		}
		if( strData == null ) return true;

		int nCompare;

		try
		{
			nCompare = Double.compare(Double.parseDouble(strData.trim()), Double.parseDouble(filterValue.trim()));
		}
		catch(NumberFormatException e)
		{
			nCompare = strData.trim().compareTo(filterValue.trim());
		}

		switch( filterOperator )
		{
			case 1:  return nCompare == 0;
			case 2:  return nCompare != 0;
			case 3:  return nCompare > 0;
			case 4:  return nCompare >= 0;
			case 5:  return nCompare < 0;
			case 6:  return nCompare <= 0;
			default: return true;
		}
	}

	/**
	 * Sets the head of a grid-like object; others have none.
	 */
	public void setGridHeader(String header)
	{}

	public abstract View    getView();
	public abstract void    free();
	public abstract Rect    getRect(boolean bOrigin);
	public abstract void    setRect(Rect rect);
	public abstract boolean isVisible();
	public abstract void    setVisible(boolean bVisible);
	public abstract boolean isEnable();
	public abstract void    setEnable(boolean bEnable);
	public abstract void    setBackColor(long lColor);
	public abstract long    getBackColor();
	public abstract void    setTextColor(long lColor);
	public abstract long    getTextColor();
	public abstract void    timeout(int timerId);
	public abstract void    clear();
	public abstract void    setAllData(String data);
	public abstract void    insert(int index, String item);
	public abstract void    setData(String data, boolean bChange);
	public abstract void    setData(byte[] b, int length, int key);
	public abstract String  getData();
	public abstract void    pushData(String strData);
	public abstract void    setDomino();
	public abstract void    setFocus();
	public abstract void    remove(int index);
	public abstract String  getGridHeader();
	public abstract int     getGridHeaderLength();
	public abstract int     getValidRowCount();
	public abstract int     getRowCount();
	public abstract int     getColCount();
	public abstract String  getItemData(int row, int col);
	public abstract void    setItemData(String data, int row, int col, boolean bChange);
	public abstract void    pushItemData(String data, int row, int col);
	public abstract void    pushObject(String strData, ArrayList<AxisPush> arrPush, AxisPush selectedItem);
	public abstract void    refresh();
	public abstract void    reload();
	public abstract void    setLayout(Rect rect, boolean bShow);
}
