/*
 * Draws a filled, optionally outlined rounded rectangle or circle as a form control and reports
 * taps as an event. The constructor passes the layout properties to setProperties, which parses
 * the data string into colour, radius, line width and circle settings. It then builds a
 * CustomRadiusView sized to the control's rectangle, and getView hands that view to the host. A
 * click raises event 103 through eventCall unless the form is waiting. lu_changeColor and
 * lu_setVisible act on the built view, which exists only after setProperties has seen a non-empty
 * data string.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.elvafen.external.CustomRadiusView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AxRadiusView extends AxisForm
{
	private static String	TAG					= "***AxRadiusView";

	/**
	 * Stays null when prop.m_data is null or empty, in which case getView returns null.
	 */
	private CustomRadiusView	bgView			= null;

	private Context			m_pContext			= null;
	private Rect			m_pRect				= null;

	private String			m_BackColor			= "#000000";
	/**
	 * Has no default, so CustomRadiusView receives null when the data string has no LineColor key.
	 */
	private String			m_LineColor;
	/**
	 * Measured in units of a 360-unit-wide layout and scaled to pixels in setProperties.
	 */
	private int				m_Radius			= 1;
	private int				m_LineWidth			= 0;
	private Boolean			m_IsCircle			= false;

	public AxRadiusView(Context context, fmProperties.foLayoutProperties prop, Rect Rect)
	{
		super(context, prop, Rect);
		m_pRect = Rect;
		m_pContext = context;

		initializeLabelView(context);
		setProperties(prop);
	}

	private void initializeLabelView(Context context)
	{

	}

	// Parses "Key=Value" pairs separated by ':' and builds the rounded view
	private void setProperties(fmProperties.foLayoutProperties prop)
	{
		if (prop.m_data != null && prop.m_data.length() > 0)
		{
			try
			{
				// For example, "BackColor=FF0000:Radius=10:IsCircle=true" yields three pairs.
				// Pairs without '=' or with an empty value such as "Radius=" split to one element
				// and are skipped. Unknown keys are ignored, and a repeated key overwrites the
				// earlier value.
				String[] param = prop.m_data.split(":");
				for (int i = 0; i < param.length; i++)
				{
					String[] subParam = param[i].split("=");

					if (subParam.length > 1)
					{
						if (subParam[0].equals("BackColor"))
						{
							// A six-character value gets a '#' prefix, so "FF0000" becomes
							// "#FF0000". Any other length, such as "#FF0000", passes through
							// unchanged.
							if (subParam[1].length() == 6)
								m_BackColor = "#" + subParam[1];
							else
								m_BackColor = subParam[1];
						}
						else if (subParam[0].equals("Radius"))
						{
							try
							{
								// A non-numeric value prints the stack trace and keeps the
								// previous radius, which defaults to 1.
								m_Radius = Integer.parseInt(subParam[1]);
							}
							catch (NumberFormatException ex)
							{
								ex.printStackTrace();
							}
						}
						else if (subParam[0].equals("LineWidth"))
						{
							try
							{
								m_LineWidth = Integer.parseInt(subParam[1]);
							}
							catch (NumberFormatException ex)
							{
								ex.printStackTrace();
							}
						}
						else if (subParam[0].equals("LineColor"))
						{
							if (subParam[1].length() == 6)
								m_LineColor = "#" + subParam[1];
							else
								m_LineColor = subParam[1];
						}
						else if (subParam[0].equals("IsCircle"))
						{
							// Boolean.parseBoolean returns true only for "true" in any letter
							// case, and false for anything else.
							m_IsCircle = Boolean.parseBoolean(subParam[1]);
						}
					}
				}
				// Radius is given relative to a 360-unit-wide layout
				int maxRadius = AxisLayout.sharedLayout().getWidth() * m_Radius / 360;
				// With a layout width of 1080 and Radius=10, maxRadius is 1080*10/360 = 30 pixels.
				// Multiplying before dividing avoids losing precision to integer division.
				bgView = new CustomRadiusView(m_pContext, m_BackColor, maxRadius, m_LineColor, m_LineWidth, m_IsCircle);

				// Sizes the view to the control's rectangle, anchored at the top-left of a
				// FrameLayout parent.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
				bgView.setLayoutParams(layoutParams);

				bgView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						eventCall(103);
					}
				});
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Applies the same six-character '#' rule as setProperties to both colours. Both arguments
	 * must be non-null, and bgView must already be built.
	 */
	void lu_changeColor(String color, String lineColor)
	{
		if (color.length() == 6)
			color = "#" + color;

		if (lineColor.length() == 6)
			lineColor = "#" + lineColor;

		bgView.changeBgColor(color, lineColor);
	}

	void lu_setVisible(String visible)
	{
		// Only "false", after trimming and lower-casing, hides the view. Any other string,
		// including an empty one, shows it. GONE also removes the view from layout, not just from
		// sight.
		if (visible.trim().toLowerCase().equals("false"))
		{

			bgView.setVisibility(View.GONE);
		}
		else
		{
			bgView.setVisibility(View.VISIBLE);
		}
	}

	private void eventCall(int key)
	{
		// Taps that arrive while the form is waiting are dropped, not queued.
		if (getWait())
			return;
		Message msg = new Message();
		msg.what = key;

		// Passes this control as the event source through the OnObjectEvent override.
		OnObjectEvent(msg, this);

	}

	/**
	 * Each override from here through getHitPos forwards unchanged to AxisForm, except getView.
	 */
	@Override
	public void setOnObjectEventListener(OnObjectEventListener eventListener)
	{
		super.setOnObjectEventListener(eventListener);
	}

	@Override
	public int getIndexbyName(String _name)
	{
		return super.getIndexbyName(_name);
	}

	@Override
	public int createView(Rect rect, ViewGroup parent)
	{
		return super.createView(rect, parent);
	}

	@Override
	public void closeView(int mode, ViewGroup parent)
	{
		super.closeView(mode, parent);
	}

	@Override
	public boolean attachForm(int key, String strFormName)
	{
		return super.attachForm(key, strFormName);
	}

	@Override
	public void getJSONData(JSONObject data, String key)
	{
		super.getJSONData(data, key);
	}

	@Override
	public void setJSONData(JSONObject data, String key, int option)
	{
		super.setJSONData(data, key, option);
	}

	@Override
	public String getData(int type)
	{
		return super.getData(type);
	}

	@Override
	public String getItemData(int row, int column, int type)
	{
		return super.getItemData(row, column, type);
	}

	@Override
	public void setAllCurrentData(String data)
	{
		super.setAllCurrentData(data);
	}

	@Override
	public boolean getWait()
	{
		return super.getWait();
	}

	@Override
	public Rect getGlobalPosition()
	{
		return super.getGlobalPosition();
	}

	@Override
	public View getView()
	{
		// Returns the CustomRadiusView built in setProperties, so this is the view the host
		// places.
		return bgView;
	}

	@Override
	public Object getObject(String objectName)
	{
		return super.getObject(objectName);
	}

	@Override
	public Message OnObjectEvent(Message msg, Object object)
	{
		return super.OnObjectEvent(msg, object);
	}

	@Override
	public String getName()
	{
		return super.getName();
	}

	@Override
	public int getRtsName()
	{
		return super.getRtsName();
	}

	@Override
	public String getItemName(int nth)
	{
		return super.getItemName(nth);
	}

	@Override
	public int getItemRtsName(int nth)
	{
		return super.getItemRtsName(nth);
	}

	@Override
	public Message getHitPos()
	{
		return super.getHitPos();
	}

	@Override
	public void free()
	{
		// After this call, getView returns null.
		bgView = null;
	}

	/**
	 * From here to the end, each override either does nothing or returns a fixed 0, false or null.
	 */
	@Override
	public void clear()
	{
	}

	@Override
	public void setAllData(String value)
	{
	}

	@Override
	public void setDomino()
	{
	}

	@Override
	public Rect getRect(boolean bGlobal)
	{
		return null;
	}

	@Override
	public void setRect(Rect rc)
	{
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public int getRowCount()
	{
		return 0;
	}

	@Override
	public long getTextColor()
	{
		return 0;
	}

	@Override
	public void setTextColor(long value)
	{
	}

	@Override
	public long getBackColor()
	{
		return 0;
	}

	@Override
	public void setBackColor(long value)
	{
	}

	@Override
	public String getItemData(int row, int column)
	{
		return null;
	}

	@Override
	public String getGridHeader()
	{

		return null;
	}

	@Override
	public void setGridHeader(String value)
	{

	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	@Override
	public String getData()
	{

		return null;
	}

	@Override
	public boolean isVisible()
	{
		// Reports false whatever visibility lu_setVisible has set on bgView.
		return false;
	}

	@Override
	public boolean isEnable()
	{
		return false;
	}

	@Override
	public void setFocus()
	{

	}

	@Override
	public void setEnable(boolean value)
	{

	}

	@Override
	public void setVisible(boolean value)
	{

	}

	@Override
	public void setData(String data, boolean miniSync)
	{

	}

	@Override
	public void setData(byte[] data, int length, int key)
	{

	}

	@Override
	public void setItemData(String data, int row, int column, boolean miniSync)
	{

	}

	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public void insert(int row, String text)
	{

	}

	@Override
	public void remove(int row)
	{

	}

	@Override
	public void reload()
	{

	}

	@Override
	public void refresh()
	{

	}

	@Override
	public void pushData(String data)
	{

	}

	@Override
	public void pushItemData(String data, int row, int column)
	{

	}

	@Override
	public void pushObject(String objectName, ArrayList<AxisPush> pushedArray,
			AxisPush push)
	{

	}

	@Override
	public void timeout(int timeout)
	{

	}

	/**
	 * Layout changes are ignored, so the view keeps the layout params set in setProperties.
	 */
	@Override
	public void setLayout(Rect rc, boolean banim)
	{

	}
}
