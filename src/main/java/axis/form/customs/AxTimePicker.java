/*
 * Shows a time of day in a tappable TextView and lets the user change it through a
 * TimePickerDialog. The constructor builds the view, then setProperties reads the alignment and
 * the 12- or 24-hour format from the layout data, styles the view and fills it with the current
 * clock time through formatTimeData. Tapping the view or calling lu_showTimePicker opens the
 * dialog at tHour:tMinute. A pick updates those fields, the shown text and dataTime, then reports
 * event code 103 to the form unless getWait() is true.
 */
package axis.form.customs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class AxTimePicker extends AxisForm{
	
	private static String TAG = "***AxTimePicker";
	
	private Context m_pContext;
	TextView m_pTextView;
	
	/**
	 * Last AM/PM suffix chosen by formatTimeData; it is read only there.
	 */
	String timeSet = "AM";
	/**
	 * 24-hour "HH:mm" string of the last formatted or picked time, returned by lu_getTime.
	 */
	String dataTime;
	
	private String m_Aligment;
	private String formatTime;
	
	private Rect m_pRect;
	private int m_NumberOfLines = 1; 
	/**
	 * Padding values start as 1 and are scaled once by AxisLayout's convertToWidth in
	 * setProperties before being applied.
	 */
	private int m_PaddingTop=1;
	private int m_PaddingRight=1;
	private int m_PaddingBottom=1; 
	private int m_PaddingLeft=1;
	private String time;
	/**
	 * True only when FormatTime is "HH"; it selects both the 24-hour text and a 24-hour dialog.
	 */
	private boolean is24h;
	
	/**
	 * Hour (0–23) and minute the dialog opens at. They are set from the clock, from lu_setTime or
	 * from the last pick.
	 */
	int tHour = 0;
	int tMinute = 0;
	
	public AxTimePicker(Context con, fmProperties.foLayoutProperties prop, Rect r) {
		super(con, prop, r);
		
		// Must be assigned before initializeLabelView, which reads its width and height for the
		// layout params.
		m_pRect = r;
		m_pContext = con;
		
		// The TextView must exist before setProperties, which styles it and sets its text.
		initializeLabelView(con);
		
		setProperties(prop);
	}
	
	private void initializeLabelView(Context con) {
		m_pTextView = new TextView(con);

		// The label fills the rectangle given to the constructor, anchored top-left.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_pRect.width(),	m_pRect.height(), Gravity.LEFT | Gravity.TOP);
		m_pTextView.setLayoutParams(lp);

		m_pTextView.setBackgroundColor(0);
		m_pTextView.setGravity(Gravity.CENTER_VERTICAL);

		m_pTextView.setIncludeFontPadding(false);
		m_pTextView.setEllipsize(TextUtils.TruncateAt.END);

		m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

		// Any tap on the label opens the picker dialog.
		m_pTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				lu_showTimePicker();
			}
			
		});
	}

	// m_data holds "Key=Value" pairs separated by ':'
	private void setProperties(fmProperties.foLayoutProperties prop) {
		// With empty or null data nothing below runs: the view keeps its default font and colors,
		// shows no text, and dataTime stays null.
		if(prop.m_data != null && prop.m_data.length() > 0) {
			try {
				String[] props = prop.m_data.split(":");

				for(int i = 0; i < props.length; i++) {
					// A piece without '=' yields one element and is skipped. Keys are
					// case-sensitive.
					String[] value = props[i].split("=");

					if(value.length > 1) {
						if( value[0].equals("Aligment")) {
							if(value[1] != null)
								m_Aligment = value[1];
							
							Log.d(TAG, "m_Aligment: " + m_Aligment);
							
							// Any value other than "center" or "right" falls back to start
							// alignment.
							if(m_Aligment.equals("center"))
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
							else if(m_Aligment.equals("right"))
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
							else
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						
						}
						else if( value[0].equals("FormatTime") && value[1] != null) {
							formatTime = value[1];	
						
							Log.d(TAG, "formatTime: " + formatTime);
							
							// Only "HH", with surrounding spaces ignored, selects 24-hour mode;
							// any other value, such as "hh", gives the AM/PM form.
							if(formatTime.trim().equals("HH"))
								is24h = true;
							else
								is24h = false;
							
						}
					}
				}

				m_PaddingTop    = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingTop);
				m_PaddingRight  = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingRight);
				m_PaddingBottom = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingBottom);
				m_PaddingLeft   = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingLeft);

				m_pTextView.setTypeface(AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, prop.m_fontSize));
				m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, prop.m_fontSize);
				
				m_pTextView.setTextColor((int)AxisColor.getColor(prop.m_textColor));
				m_pTextView.setBackgroundColor((int)AxisColor.getColor(prop.m_paintColor));

				m_pTextView.setPadding(m_PaddingLeft, m_PaddingTop, m_PaddingRight, m_PaddingBottom);
				// The initial text is the device's current time, formatted after is24h is known so
				// that the chosen mode applies.
				Calendar calendar = Calendar.getInstance();
				tHour = calendar.get(Calendar.HOUR_OF_DAY);
				tMinute = calendar.get(Calendar.MINUTE);
				
				m_pTextView.setText(formatTimeData(tHour, tMinute));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * This records the 24-hour value in dataTime before converting. Both fields have two digits,
	 * so 21:05 shows as "09:05 PM" and stores "21:05". It also updates the timeSet field as a side
	 * effect.
	 */
	private String formatTimeData(int hour, int minute) {
		dataTime = String.format("%02d:%02d", hour, minute);

		if(is24h)
			return dataTime;
		else {
			// Traces: 0:30 becomes "12:30 AM", 12:15 keeps hour 12 and gives "12:15 PM", and 13:00
			// becomes "01:00 PM".
			if(hour > 12) {
				hour -= 12;
				timeSet = "PM";
			}
			else if(hour == 0) {
				hour += 12;
				timeSet = "AM";
			}
			else if(hour == 12)
				timeSet = "PM";
			else
				timeSet = "AM";
		}

		return String.format("%02d:%02d", hour, minute) + " " + timeSet;
	}
	
	/**
	 * Sets the shown time and the dialog's start time without firing event 103. The hour is taken
	 * as 0–23, since formatTimeData treats it that way.
	 */
	public void lu_setTime(int hour, int min) {
		tHour = hour;
		tMinute = min;
		
		m_pTextView.setText(formatTimeData(hour, min));
	}
	
	/**
	 * Returns the 24-hour "HH:mm" from the last format or pick. It is null if neither has happened,
	 * for example when m_data was empty.
	 */
	public String lu_getTime() {
		return dataTime;
	}
	
	/**
	 * Returns the text exactly as displayed, so in 12-hour mode it carries the AM/PM suffix.
	 */
	public String lu_getTimeText() {
		return m_pTextView.getText().toString();
	}
	
	public void lu_showTimePicker() {
		// A new dialog is built on each call, opened at the current tHour:tMinute, and is in
		// 24-hour mode only when is24h is set.
		TimePickerDialog dialog = new TimePickerDialog(m_pContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				tHour = hour;
				tMinute = minute;
				
				// The dialog was created with is24h, so this branch follows that mode. Both paths
				// leave dataTime in 24-hour form.
				if(view.is24HourView())
					m_pTextView.setText(String.format("%02d:%02d", hour, minute));
				else
					m_pTextView.setText(formatTimeData(hour, minute));
				
				// Stored before the event is sent, so listeners that call lu_getTime see the new
				// value.
				dataTime = String.format("%02d:%02d", hour, minute);
				eventCall(103);
			}
		}, tHour, tMinute, is24h);
		
		dialog.show();
	}
	
	private void eventCall(int flag) {
		// While the form reports waiting, a pick still updates the view but sends no event.
		if(getWait())
			return;

		Message msg = new Message();
		msg.what = flag;

		OnObjectEvent(msg, this);
	}
	
	@Override
	public void clear() {
		
	}

	@Override
	public int createView(Rect rect, ViewGroup viewGroup) {
		return super.createView(rect, viewGroup);
	}

	@Override
	public void closeView(int key, ViewGroup viewGroup) {
		super.closeView(key, viewGroup);
	}

	@Override
	public boolean attachForm(int type, String fName) {
		return super.attachForm(type, fName);
	}

	@Override
	public boolean getWait() {
		return super.getWait();
	}

	@Override
	public Object getObject(String strObjectName) {
		return super.getObject(strObjectName);
	}

	@Override
	public Message OnObjectEvent(Message msg, Object obj) {
		return super.OnObjectEvent(msg, obj);
	}

	@Override
	public void setOnObjectEventListener(OnObjectEventListener onObjectEventListener) {
		super.setOnObjectEventListener(onObjectEventListener);
	}

	@Override
	public void free() {
		
	}

	@Override
	public void pushData(String key) {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public int getRtsName() {
		return super.getRtsName();
	}

	@Override
	public String getItemName(int col) {
		return super.getItemName(col);
	}

	@Override
	public int getItemRtsName(int col) {
		return super.getItemRtsName(col);
	}

	@Override
	public int getIndexbyName(String ctlStr) {
		return super.getIndexbyName(ctlStr);
	}

	@Override
	public void getJSONData(JSONObject jsonData, String key) {
		super.getJSONData(jsonData, key);
	}

	@Override
	public void setJSONData(JSONObject addData, String key, int cmd) {
		super.setJSONData(addData, key, cmd);
	}

	@Override
	public String getData(int type) {
		return super.getData(type);
	}

	@Override
	public String getItemData(int row, int col, int type) {
		return super.getItemData(row, col, type);
	}

	@Override
	public void setAllCurrentData(String data) {
		super.setAllCurrentData(data);
	}

	@Override
	public Rect getGlobalPosition() {
		return super.getGlobalPosition();
	}

	/**
	 * The host attaches this TextView; the picker has no other view.
	 */
	@Override
	public View getView() {
		return m_pTextView;
	}

	@Override
	public Message getHitPos() {
		return super.getHitPos();
	}

	@Override
	public void timeout(int ex) {
		
	}

	@Override
	public void pushItemData(String pData, int row, int col) {
		
	}

	/**
	 * The overrides from here on are empty or return fixed defaults such as null, false or 0. The
	 * picker's state is read and written only through the lu_ methods.
	 */
	@Override
	public Rect getRect(boolean type) {
		return null;
	}

	@Override
	public void setRect(Rect r) {
		
	}

	@Override
	public void setVisible(boolean bVisible) {
		
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setEnable(boolean bEnable) {
		
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public void setLayout(Rect r, boolean bClipping) {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void setDomino() {
		
	}

	@Override
	public void setData(String data, boolean redraw) {
		
	}

	@Override
	public void setData(byte[] data, int nLen, int nKey) {
		
	}

	@Override
	public void setAllData(String data) {
		
	}

	@Override
	public void setItemData(String data, int row, int col, boolean redraw) {
		
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public void setBackColor(long color) {
		
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setTextColor(long color) {
		
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public void setGridHeader(String data) {
		
	}

	@Override
	public void insert(int pRow, String data) {
		
	}

	/**
	 * Returns null; the selected time is read through lu_getTime instead.
	 */
	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getItemData(int row, int col) {
		return null;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public void remove(int row) {
		
	}

	@Override
	public void pushObject(String formName, ArrayList<AxisPush> tagList, AxisPush data) {
		
	}
}
