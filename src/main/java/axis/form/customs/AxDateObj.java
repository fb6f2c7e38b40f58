/*
 * A custom-drawn form control that shows a date as masked text inside a rounded box, with an
 * optional border and icon, and opens an Android DatePickerDialog when tapped. The constructor
 * builds the inner drawing view and the icon rectangle, then calls setProperties. setProperties
 * reads the layout flags and the colon-separated key=value data, picks which date parts show,
 * builds the digit mask, creates the paints and the dialog, and sets the starting text. The chosen
 * date lives in m_nYear, m_nMonth and m_nDay, which the setters, the touch handler and the dialog
 * listener all share. Each change rebuilds m_strText through stringWithFormat and invalidates the
 * view, and user actions report event 101 (dialog shown) or 103 (date picked or cleared) through
 * OnObjectEvent.
 */
package axis.form.customs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.common.util.axString;
import axis.form.define.AxisForm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class AxDateObj extends AxisForm {
	/**
	 * Holds the most recent thread started by touchDeleay, which only posts the message that lifts
	 * the click block.
	 */
	private Thread                          m_thread		 		   = null;
	/**
	 * Keys matched exactly against the left side of each key=value pair in the layout data string,
	 * for example "boder" and "boderColor".
	 */
	private String                          USE_ICON                   = "iconUse";
	private String                          MODE                       = "mode"; 
	private String                          DISPLAY_MODE               = "displaymode";
	private String                          ALIGN                      = "align"; 
	private String                          PADDING                    = "padding";
	
	private String                          RADIUS                     = "radius"; 
	private String                          BODER                      = "boder"; 
	private String                          BODER_COLOR                = "boderColor";
	
	/**
	 * Drawn by onDraw instead of m_strText when m_bMode is on and no date is shown.
	 */
	private String							DEFAULT_STRING             = "Search";  // String constant
	
	/**
	 * Stays -1 unless the data has an iconUse entry; onDraw draws an icon only when the value is
	 * above 0.
	 */
	private int								m_strIconUse               = -1;
	/**
	 * The constructor's rectangle; setRect takes position and size from this field rather than
	 * from its argument.
	 */
	private Rect							m_rectDraw				   = null;
	private subView							m_pView					   = null;
	private DatePickerDialog                m_dialogDate			   = null;
	private final Calendar                  m_calendar				   = Calendar.getInstance();
	private int								m_nYear;				   // 선택된 날자(년)
	/**
	 * Uses Calendar's 0-based month numbering; getDate adds 1 before formatting.
	 */
	private int								m_nMonth;				   // 선택된 날자(월)
	private int								m_nDay;					   // 선택된 날자(일)

	/**
	 * Filled by setRect from m_rectDraw; onDraw sizes the background, border and text layout from
	 * m_nWidth and m_nHeight.
	 */
	private int                             m_nTop                     = 0;		   
	private int                             m_nLeft                    = 0;
	private int                             m_nHeight                  = 0;
	private int                             m_nWidth                   = 0;
	/**
	 * Actual height divided by the template height, e.g. a template height of 40 drawn at 60 gives
	 * 1.5.
	 */
	private float                           m_fYRatio                  = 1.0f;
	private boolean                         m_bVisible                 = true;
	private boolean                         m_bEnable                  = true;
	
	/**
	 * Digit mask in which each '9' takes the next character of getDate's output and every other
	 * character is copied as is.
	 */
	private String                          m_strFormat                = null;
	private String                          m_strText                  = null; 
	/**
	 * 0 means center, 1 left and 2 right, as used by the switch in onDraw.
	 */
	private int                             m_nAlignment               = 0;
	private String                          m_strFont                  = null;
	private int                             m_nFontSize                = 0;
	private int                             m_nFontStyle               = 0;
	private int                             m_nTextColor               = Color.BLACK;
	private int                             m_nBackColor               = Color.BLACK;
	/**
	 * When set, the pressed and disabled images are derived from this name by swapping its last
	 * four characters for "_dn.png" or "_ds.png".
	 */
	private String                          m_strBackImage				= null;
	private String							m_strDownImage				= null;
	private String                          m_strDisableImage			= null;
	private int                             m_Radius                   = 0;
	private int                             m_boderWidth               = 0;
	private int                             m_boderColor               = 0;

	private String                          m_strIconImage             = null;

	private Rect                            m_rectIcon                 = null;
	private Drawable                        m_drawableImage            = null;
	private Drawable                        m_drawableIconImage        = null;

	private Paint                           m_paintBack                = null;
	private Paint                           m_strokePaint              = null;
	private Paint                           m_paintText                = null;

	/**
	 * Starts at 10 or at the data's padding value, and the constructor then scales it through
	 * convertToWidth after setProperties has run.
	 */
	private int                             m_nPadding                 = 10;
	
	private boolean                         m_bPressed                 = false;
	/**
	 * Set on touch down inside the clear zone in mode, and read on touch up to clear the date
	 * instead of opening the dialog.
	 */
	private boolean             		    m_bClearDate               = false;
	
	private fmProperties.foLayoutProperties m_pProp                    = null;
	
	/**
	 * Turned on by "mode=true": the text starts empty, the placeholder is shown, the date can be
	 * cleared, and lu_DATEgetDate returns "" until a date is set.
	 */
	private boolean   			            m_bMode                    = false;
	private boolean  			            m_bDisplayYear             = true;
	private boolean  			            m_bDisplayMonth            = true;
	private boolean  			            m_bDisplayDay              = true;
	/**
	 * True once a date comes from the dialog or lu_DATEsetDate, and reset when the user clears the
	 * date.
	 */
	private boolean                         m_bDateSet                 = false;
	
	//-- Click Disable
	protected boolean                       m_bClickEventDisable       = false;
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Constructors / Destructors
	public AxDateObj(Context context, fmProperties.foLayoutProperties p, Rect rect) {
		super(context, p, rect);
		
		// The view must exist before setProperties, because that method builds the dialog from
		// m_pView's context and ends by setting m_pView's layout.
		m_pView = new subView(context);
		m_rectDraw = rect;
		
		//-- Initialzie Icon Rect
		float l = rect.width() - AxisLayout.sharedLayout().convertToWidth(32.0f);
		float t = m_rectDraw.height()/2 - AxisLayout.sharedLayout().convertToWidth(11.0f);
		float r = m_rectDraw.width() - AxisLayout.sharedLayout().convertToWidth(10.0f);
		float b = m_rectDraw.height()/2 + AxisLayout.sharedLayout().convertToWidth(11.0f);
		
		// The icon box sits near the right edge, from 32 to 10 units in, 22 units tall and
		// centered vertically. For a 200x40 rectangle with unscaled units, it is (168, 9, 190,
		// 31).
		m_rectIcon = new Rect((int) l,(int)t,(int)r,(int)b);
		// Must be assigned before setProperties, which splits m_pProp.m_data rather than its own
		// parameter.
		m_pProp = p;
 		
		//-- Template Design Size
		if (p.m_rect != null) {
			m_fYRatio = (float) rect.height() / (float) p.m_rect.height();
		}
		else {
			m_fYRatio = 1.0f;
		}
		
		setProperties(p);
	    
		//-- 화면에서의 비율에 따른 확장 
		m_nPadding = (int) AxisLayout.sharedLayout().convertToWidth(m_nPadding);
		
		//-- Click Disable Handler
		try {
			// The handler is bound to the constructing thread's Looper, so its message is handled
			// on that thread. It only clears m_bClickEventDisable.
			m_handlerClickDelay = new android.os.Handler() {
				public void handleMessage(Message msg) {
					if (m_bClickEventDisable) {
						m_bClickEventDisable = false;
					}
				}
			};
		}
		catch (Exception e) {
		}
	}

	//-- Toughing Delay
	private void touchDeleay() {
		
		// Blocks the next ACTION_UP until the handler runs. The thread posts with zero delay, so
		// the block lasts only until the handler's queue reaches the message.
		m_bClickEventDisable = true;

		m_thread = new Thread(new Runnable() {
			public void run() {
				m_handlerClickDelay.sendEmptyMessageDelayed(0, 0);
			}
		});

		m_thread.start();
	}

	//-- Properties
	public void setProperties(fmProperties.foLayoutProperties p) {
		// bit 2: visible
		if((p.m_properties & 2L) == 0) {
			m_bVisible = false;
		}
		else {
			m_bVisible = true;
		}
		
		// bit 1: enable
		if ((p.m_properties & 1L) == 0) {
			m_bEnable = false;
		}
		else {
			m_bEnable = true;
		}
		
		// Names of five characters or fewer are ignored. For example "date_bg.png" yields
		// "date_bg_dn.png" and "date_bg_ds.png".
		if (p.m_backImage != null && p.m_backImage.length() > 5) {
			m_strBackImage = p.m_backImage;
			m_strDownImage = m_strBackImage.substring(0,m_strBackImage.length()-4) + "_dn.png";
			m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length()-4) + "_ds.png";
		}
		
				
		// The background colour is always replaced here, with no zero check, unlike the text
		// colour below.
		m_nBackColor = (int) AxisColor.getColor(p.m_paintColor);
		
		// Without a positive point size the text size stays at its previous value, which is 0 on
		// the first call.
		if (p.m_fontSize > 0) {
			m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(p.m_fontSize);
		}
		
		// A text colour of 0 keeps the previous colour, black by default.
		if (p.m_textColor != 0) {
			m_nTextColor = (int) AxisColor.getColor(p.m_textColor);
		}

		m_nFontStyle = p.m_fontStyle;
		m_strFont    = p.m_fontName;
		
		Typeface font;
		
		// Style codes: 2 italic, 3 bold, 4 bold italic, and anything else normal; the result goes
		// to m_paintText below.
		switch (m_nFontStyle) {
			case 2: font = Typeface.create(m_strFont, Typeface.ITALIC); break;
			case 3: font = Typeface.create(m_strFont, Typeface.BOLD); break;
			case 4: font = Typeface.create(m_strFont, Typeface.BOLD_ITALIC); break;
			default : font = Typeface.create(m_strFont, Typeface.NORMAL);
		}
		
		// Example data "iconUse=1:mode=true:displaymode=year,month" turns on the icon and mode and
		// hides the day. Pairs without '=' and unknown keys are skipped, and a non-numeric value
		// for a numeric key makes Integer.parseInt throw.
		String[] props = m_pProp.m_data.split(":");
		for(int i = 0; i < props.length; i++) {
			String[] prop = props[i].split("=");
			if (prop.length > 1 && prop[0].equals(USE_ICON)) {
				if (prop[1] != null) {
					m_strIconUse = Integer.parseInt(prop[1]);
				}
				else {
					m_strIconUse = 1;
				}
			}
			else if (prop.length > 1 && prop[0].equals(MODE)) {
				if (prop[1] != null && prop[1].equals("true")) {
					m_bMode = true;
				}
			}
			else if (prop.length > 1 && prop[0].equals(RADIUS)) {
				if (prop[1] != null) {
					m_Radius = Integer.parseInt(prop[1]);
				}
			}
			else if (prop.length > 1 && prop[0].equals(BODER)) {
				if (prop[1] != null) {
					m_boderWidth = Integer.parseInt(prop[1]);
				}
			}
			else if (prop.length > 1 && prop[0].equals(BODER_COLOR)) {
				if (prop[1] != null) {
					m_boderColor = Integer.parseInt(prop[1]);
				}
			}
			else if (prop.length > 1 && prop[0].equals(ALIGN)) {
				if (prop[1] != null) {
					// Any other align value leaves the alignment unchanged.
					if(prop[1].equals("center")) {
						m_nAlignment = 0;
					}
					else if(prop[1].equals("left")) {
						m_nAlignment = 1;
					}
					else if(prop[1].equals("right")) {
						m_nAlignment = 2;
					}
				}
			}
			else if (prop.length > 1 && prop[0].equals(PADDING)) {
				if (prop[1] != null) {
					m_nPadding = Integer.parseInt(prop[1]);
				}
			}
			else if (prop.length > 1 && prop[0].equals(DISPLAY_MODE)) {
				if (prop[1] != null && prop[1].length() > 0) {
					// The list is read by position: slot 0 must be "year", slot 1 "month" and slot
					// 2 "day". So "year,month" hides only the day, while "month,day" fails all
					// three checks and hides every part.
					String[] sDirector = prop[1].split(",");

					if(prop[1].equals("")) {
						m_bDisplayYear  = true;
						m_bDisplayMonth = true;
						m_bDisplayDay   = true;
					}
					else {
						if (sDirector[0] != null && sDirector[0].equals("year")) {
							m_bDisplayYear = true;
						} 
						else {
							m_bDisplayYear = false;
						}
						
						if (sDirector.length > 1 && sDirector[1] != null && sDirector[1].equals("month")) {
							m_bDisplayMonth = true;
						}
						else {
							m_bDisplayMonth = false;
						}
						
						if (sDirector.length > 2 && sDirector[2] != null && sDirector[2].equals("day")) {
							m_bDisplayDay = true;
						}
						else {
							m_bDisplayDay = false;
						}
					}
				}
			}
		}

		// The mask is built in day, month, year order. All three parts give "99/99/9999", and year
		// with month gives "99/9999".
		String format = "";

		if (m_bDisplayDay) {
			format += "99";
		}

		if (m_bDisplayMonth) {
			format += (format.length() > 0) ? "/99" : "99";
		}

		if (m_bDisplayYear) {
			format += (format.length() > 0) ? "/9999" : "9999";
		}
		
		// A non-empty edit format from the layout replaces the built mask completely.
		if (p.m_editFormat != null && p.m_editFormat.length() > 0) {
			m_strFormat = p.m_editFormat;
		}
		else {
			m_strFormat = format;
		}

		if (m_paintText == null) {
			m_paintText = new Paint();
		}
		m_paintText.setTextSize(m_nFontSize);
		m_paintText.setColor(m_nTextColor);
		m_paintText.setTypeface(font);
		m_paintText.setAntiAlias(true);

 		if (m_paintBack == null) {
			m_paintBack = new Paint();
		}
 		m_paintBack.setColor(m_nBackColor);
 		
 		
 		//-- Border Paint
		if (m_boderWidth > 0) {
			m_strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_strokePaint.setStyle(Paint.Style.STROKE);
			m_strokePaint.setStrokeWidth(m_boderWidth);
			m_strokePaint.setStrokeCap(Paint.Cap.ROUND);
			m_strokePaint.setColor((int) AxisColor.getColor(m_boderColor));
		}

		// Every call resets the stored date to the current day.
		m_nYear	 = m_calendar.get(Calendar.YEAR);			// Integer형으로 리턴
		m_nMonth = m_calendar.get(Calendar.MONTH);			// 해당 월은 시작이 0월로 시작(0:1월,1:2월 ...)
		m_nDay	 = m_calendar.get(Calendar.DAY_OF_MONTH);	// 월중 몇일 (10월 10일)
		
		// A new dialog replaces any earlier one on each call. m_DateSetListener is set by a field
		// initializer, so it is ready by the time the constructor calls this method.
		m_dialogDate = new DatePickerDialog(m_pView.getContext(), m_DateSetListener, m_nYear, m_nMonth, m_nDay);
		
		//-- Hide the day spinner of the picker through reflection
	    if (!m_bDisplayDay) {
	        try {
	            Field[] datePickerFields = m_dialogDate.getClass().getDeclaredFields();
	            for (Field datePickerField : datePickerFields) {
	                if ("mDatePicker".equals(datePickerField.getName())) {
	                    datePickerField.setAccessible(true);
	                    DatePicker datePicker = (DatePicker) datePickerField.get(m_dialogDate);

	                    for (Field f : datePickerField.getType().getDeclaredFields()) {
	                        if ("mDayPicker".equals(f.getName()) || "mDaySpinner".equals(f.getName())) {
	                            f.setAccessible(true);
	                            Object dayPicker = f.get(datePicker);
	                            try {
		                            ((View) dayPicker).setVisibility(View.GONE);
	                            }
	                            catch (ClassCastException e) {
		                            e.printStackTrace();
	                            }
	                        }
	                    }
	                }
	            }
	        } 
	        catch (IllegalAccessException e) {
	        	e.printStackTrace();
	        } 
	        catch (IllegalArgumentException e) {
	        	e.printStackTrace();
	        }
	    }
		
		// In mode the text starts empty, so the placeholder shows. Otherwise today's digits are
		// shown through the mask using axString's formatter rather than this class's own.
		if (!m_bMode) {
			m_strText = axString.stringWithFormat(m_strFormat, getDate());
		}
		else {
			m_strText = "";
		}
		
		setRect(p.m_rect);
	}
	
	//-- 좌표 재배열
	@Override
	public void setRect(Rect rect) {
		// Positions the view with FrameLayout margins from the top-left corner of m_rectDraw, so
		// the layout parameters take effect under a FrameLayout parent.
		m_nTop = m_rectDraw.top;
		m_nLeft = m_rectDraw.left;
		m_nHeight = m_rectDraw.height();
		m_nWidth = m_rectDraw.width();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nWidth, m_nHeight, (Gravity.TOP | Gravity.LEFT));
		params.topMargin = m_nTop;
		params.leftMargin = m_nLeft;

		m_pView.setLayoutParams(params);
	}

	private void eventCall(int eventtype) {
		// Nothing is sent while getWait() is true. The message carries only the event code in
		// what, and the control itself is passed as the sender.
		if (getWait())  {
			return;
		}
		
		Message message =  new Message();
		message.what = eventtype;
		
		OnObjectEvent(message, this);
	}

	//-- Interface functions ----------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public View getView() {
		return m_pView;
	}

	//-----------------------------------------------------------------
	public String stringWithFormat(String m_strFormat, String m_strContent) {
		// Fills the mask left to right and stops at the first '9' with no content left, so
		// trailing separators are dropped. For example "99/99/9999" with "0701" gives "07/01/".
		// Extra content beyond the mask is ignored, and an empty mask gives "".
		StringBuffer strRet = new StringBuffer();

		int  nPos   = 0;
		char tmp    = 0;
		
		strRet.append("");
		
		for (int i = 0; i < m_strFormat.length(); i++) {
			tmp = m_strFormat.charAt(i);

			if (tmp == '9') {
				if (nPos >= m_strContent.length()) {
					break;
				}
				tmp = m_strContent.charAt(nPos++);
			}

			strRet.append(tmp);
		}
		return strRet.toString();
	}

	private String getDate() {
		// Joins the shown parts in day, month, year order: two-digit day, two-digit month counted
		// from 1, and the year unpadded. Day 7, month index 0 and a shown year give "0701"
		// followed by the year.
		String strDateTimeTmp = "";

		if (m_bDisplayDay) {
			strDateTimeTmp = (m_nDay > 9) ? "" + m_nDay : "0" + m_nDay;
		}

		if (m_bDisplayMonth) {
			strDateTimeTmp += ((m_nMonth + 1) > 9) ? "" + (m_nMonth + 1) : "0" + (m_nMonth + 1);
		}

		if (m_bDisplayYear) {
			strDateTimeTmp += m_nYear;
		}

		return strDateTimeTmp;
	}

	public void lu_DATEsetVisible(boolean bVisible) {
		// Records the flag for onDraw and touch handling. The view is invalidated before it is
		// made visible so it redraws with current state.
		m_bVisible = bVisible;

		if (bVisible) {
			m_pView.invalidate();
			m_pView.setVisibility(View.VISIBLE);
		}
		else {
			m_pView.setVisibility(View.GONE);
		}
	}

	public void lu_DATEaddDayDate(int nValue, boolean bToday) {
		// With bToday the offset counts from the current day; otherwise it counts from the stored
		// date. Calendar.add carries over month and year, so day 31 of month index 0 plus 1 gives
		// day 1 of month index 1. Only the parts being shown are copied back.
		Calendar dateCurr = Calendar.getInstance();

		if (bToday) {
			dateCurr.add(Calendar.DAY_OF_MONTH, nValue);

			if (m_bDisplayYear) {
				m_nYear	 = dateCurr.get(Calendar.YEAR);
			}
			
			if (m_bDisplayMonth) {
				m_nMonth = dateCurr.get(Calendar.MONTH);
			}
			
			if (m_bDisplayDay) {
				m_nDay	 = dateCurr.get(Calendar.DAY_OF_MONTH);
			}
		}
		else {
			dateCurr.set(Calendar.YEAR	        , m_nYear);
			dateCurr.set(Calendar.MONTH	    , m_nMonth);
			dateCurr.set(Calendar.DAY_OF_MONTH	, m_nDay);
			
			dateCurr.add(Calendar.DAY_OF_MONTH, nValue);

			if (m_bDisplayYear) {
				m_nYear	 = dateCurr.get(Calendar.YEAR);
			}
			
			if (m_bDisplayMonth) {
				m_nMonth = dateCurr.get(Calendar.MONTH);
			}
			
			if (m_bDisplayDay) {
				m_nDay	 = dateCurr.get(Calendar.DAY_OF_MONTH);
			}
		}

		// Updates the text but leaves m_bDateSet unchanged, so in mode lu_DATEgetDate still
		// depends on an earlier pick or lu_DATEsetDate.
		if (m_strFormat != null) {
			m_strText = stringWithFormat(m_strFormat, getDate());
		}
		else {
			m_strText = getDate();
		}

		m_pView.invalidate();
	}

	public String lu_DATEgetDate() {
		// Returns the raw digits from getDate without the mask, or "" in mode when no date has
		// been set.
		if(!m_bMode) {
			return getDate();	
		}
		else {
			if (m_bDateSet) {
				return getDate();	
			}
			else {
				return "";
			}
		}
	}

	//-----------------------------------------------------------------
	// Date Setting
	
	public void lu_DATEsetDate(String strDate) {
		Calendar.getInstance();

		// Expects digits in day, month, year order: day at 0..2, month at 2..4 and year at 4..8,
		// counted from the start whichever parts are shown. Only shown parts are parsed, and a
		// short string or non-digit input makes substring or parseInt throw.
		m_bDateSet = true; 

		if (m_bDisplayYear) {
			m_nYear = Integer.parseInt(strDate.substring(4, 8));
		}
		if (m_bDisplayMonth) {
			m_nMonth = Integer.parseInt(strDate.substring(2, 4)) - 1;
		}
		if (m_bDisplayDay) {
			m_nDay = Integer.parseInt(strDate.substring(0, 2));
		}
		
		if(m_strFormat != null) {
			m_strText = stringWithFormat(m_strFormat, getDate());
		}
		else {
			m_strText = getDate();
		}
		
		m_pView.invalidate();
	}

	//-----------------------------------------------------------------
	// Get Format Date
	public String lu_DATEgetFormatDate() {
		// Unlike lu_DATEgetDate, this does not check m_bMode or m_bDateSet, so it returns the
		// stored date even after the user clears it.
		return stringWithFormat(m_strFormat, getDate());
	}

	//-----------------------------------------------------------------
	// func : 날짜 체크
	public int lu_DATEgetCheckDay(String strToday, int nCheckDay) {
		// strToday is read as year, month, day (YYYYMMDD), the opposite order from lu_DATEsetDate.
		// The whole-day difference is strToday minus the stored date, truncated by integer
		// division. Both calendars keep the current time of day, so it mostly cancels out.
		Calendar dateCurr = Calendar.getInstance();
		Calendar dateNext = Calendar.getInstance();

		dateCurr.set(Calendar.YEAR	  , m_nYear);
		dateCurr.set(Calendar.MONTH	  , m_nMonth);
		dateCurr.set(Calendar.DAY_OF_MONTH, m_nDay);

		dateNext.set(Calendar.YEAR	  , Integer.parseInt(strToday.substring(0, 4)));
		dateNext.set(Calendar.MONTH	  , Integer.parseInt(strToday.substring(4, 6)) - 1);
		dateNext.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strToday.substring(6, 8)));

		long DateDiff_Mills = dateNext.getTimeInMillis() - dateCurr.getTimeInMillis();
		DateDiff_Mills = DateDiff_Mills / (1000 * 60 * 60 * 24);

		// Returns -1 when strToday is earlier, 1 when it is fewer than nCheckDay days later, and 0
		// otherwise. For example, stored day 10, strToday day 12 of the same month and nCheckDay 3
		// give a difference of 2 and return 1.
		if (DateDiff_Mills < 0) {
			return -1;
		}
		else if (DateDiff_Mills < nCheckDay) {
			return 1;
		}
		else {
			return 0;
		}
	}

	//-----------------------------------------------------------------
	//Set date min date
	public void lu_DATEsetMinDate(int nYear, int nMonth, int nDay) {
		// Takes a month counted from 1 and converts it for Calendar. The limit belongs to the
		// current dialog, which a later setProperties call replaces.
		Calendar date = Calendar.getInstance();
		date.set(nYear, nMonth - 1, nDay);
		m_dialogDate.getDatePicker().setMinDate(date.getTimeInMillis());
	}

	/**
	 * Among the overrides from here through refresh, only isVisible reads state; the rest do
	 * nothing or return 0, false or null. Visibility changes go through lu_DATEsetVisible instead
	 * of setVisible.
	 */
	@Override
	public void timeout(int timercnt) {
	}

	@Override
	public void reload() {
	}

	@Override
	public void setGridHeader(String data) {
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
	public void clear() {
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public void setItemData(String data, int row, int col, boolean bSelect) {
	}

	@Override
	public String getItemData(int row, int col) {
		return null;
	}

	@Override
	public void remove(int at) {
	}

	@Override
	public void insert(int at, String strNewText) {
	}

	@Override
	public void setLayout(Rect rect, boolean bSelect) {
	}

	@Override
	public long getBackColor() { 
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public boolean isVisible() { 
		return m_bVisible;
	}

	@Override
	public void setVisible(boolean bShow) {
	}

	@Override
	public Rect getRect(boolean bOriginal) {
		return null;
	}

	@Override
	public void setEnable(boolean bEnable) { 
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public void setTextColor(long color) {
	}

	@Override
	public void setBackColor(long color) {
	}

	@Override
	public void setData(String strNewText, boolean bSilent) {
	}

	@Override
	public void setData(byte[] pBuffer, int nLen, int nKey) {
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public void pushData(String value) {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void setAllData(String data) {
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public void setDomino() {
	}

	@Override
	public void pushItemData(String data, int row, int col) {
	}

	@Override
	public void pushObject(String target, ArrayList<AxisPush> pushList, AxisPush push) {
	}

	@Override
	public void refresh() {	
	}

	@Override
	public void free() {
		// Drops the dialog, the drawables and the text and background paints; the stroke paint and
		// the view keep their references.
		m_dialogDate   = null;
		m_drawableIconImage = null;
		m_drawableImage = null;
		m_paintBack = null; 
		m_paintText = null;
	}
	

	// -------------------------------------------------------------
	// Drawing area
	private class subView extends View {
		/**
		 * The view returned by getView. It reads and writes the outer control's fields directly
		 * for drawing and touch handling.
		 */
		public subView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			// Touches are handled only while the control is enabled and visible. Only ACTION_DOWN
			// returns true, which keeps the rest of the gesture coming to this view.
			if (m_bEnable && m_bVisible) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						// touch on the right edge clears the date in mode
						final int Area = (int)(getWidth() - (AxisLayout.sharedLayout().getWidthRatio() * 43.0f));
						// The clear zone is the rightmost 43 width-ratio units and applies only in
						// mode with non-blank text. For a width of 300 and a ratio of 1, x must
						// fall strictly between 257 and 300.
						if (m_bMode) {
							if (Area < event.getX() && event.getX() < getWidth() && !m_strText.trim().equals("")) {
								m_bClearDate = true;
							}
						}

						if (!m_bPressed) {
							m_bPressed = true;
						}
						invalidate();
						return true;

					case MotionEvent.ACTION_UP:
						//---- Click Disable
						if (m_bClickEventDisable) {
							// A second release before the handler lifts the block is ignored,
							// which keeps quick repeated taps from opening the dialog again.
							return false;
						}
						touchDeleay();
						
						// The release must fall strictly inside the view, so dragging off and
						// letting go does nothing besides resetting the flags below.
						if ((0 < event.getX() && event.getX() < getWidth()) && (0 < event.getY() && event.getY() < getHeight())) {
							if (m_bPressed) {
								if (m_bClearDate) {
									// Clearing empties the text and marks the date unset, but the
									// stored year, month and day keep their values.
									m_strText = "";
									m_bClearDate = false;
									m_bDateSet = false;
									
									eventCall(103);
								}
								else {
									// The picker is preset to the stored date before it is shown,
									// and event 101 follows the show call.
									m_dialogDate.updateDate(m_nYear, m_nMonth, m_nDay);
									m_dialogDate.show();
									
									eventCall(101); 
								}
							}
						}
						// Runs for every release that passes the click block, inside or outside
						// the view, so no pressed or clear state lingers.
						invalidate();
						m_bPressed = false;
						m_bClearDate = false;

						break;
				}
			}
			return false;
		}

		// ------------------------------------------------------------------------------
		@Override
		protected void onDraw(Canvas canvas) {
			// The background image depends on state. Disabled uses the "_ds" image, falling back
			// to the back image. Pressed uses the "_dn" image, the back image, or the default
			// focused nine-patch. Otherwise it uses the back image or the default nine-patch.
			// Images are fetched on every draw.
			if(!m_bVisible) {
				return;
			}

			if(!m_bEnable) {
				m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strDisableImage);
				if(m_drawableImage == null) {
					m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strBackImage);
				}
			}
			
			else if (m_bPressed) {
				if (m_strBackImage != null) {
					m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strDownImage);
					if(m_drawableImage == null) {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strBackImage);
					}
				}				
				else {
					if (Build.VERSION.SDK_INT >= 16)  {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "inputbox_bg_f.9.png");
					}
					else {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "inputbox_bg_f.9.png");
					}
				}
			}
			else {
				// The text colour is reset only in the normal state.
				m_paintText.setColor(m_nTextColor);
				
				if (m_strBackImage != null) {
					m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strBackImage);
					if(m_drawableImage == null) {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strBackImage);
					}
				}	
				else {
					if (Build.VERSION.SDK_INT >= 16)  {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "inputbox_bg.9.png");
					}
					else {
						m_drawableImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "inputbox_bg.9.png");
					}	
				}
			}

			// The icon is the calendar image unless a custom one loads. In mode with text showing,
			// it becomes the clear image, which matches the clear zone used by onTouchEvent.
			if (m_strIconUse > 0) {
				if(m_strIconImage != null) {
					m_drawableIconImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, m_strIconImage);
					if(m_drawableIconImage == null) {
						m_drawableIconImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "btn_calender.png");
					}	
				}
				else {
					m_drawableIconImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "btn_calender.png");
				}
				
				if (m_bMode && !m_strText.equals("")) {
					m_drawableIconImage = axImageManager.getImage(getContext(), AxisEnvironments.sdHomePath, "btn_inputbox_clear.png"); 
				}
			}
			
			// Drawing order is image, filled rounded rectangle, border, icon, then text. The fill
			// uses m_paintBack over the image, so an opaque background colour covers the image.
			if (m_drawableImage != null) {
				m_drawableImage.setBounds(0, 0, m_nWidth, m_nHeight);
				m_drawableImage.draw(canvas);
			}  
			
			//-- Background
			canvas.drawRoundRect(new RectF(0, 0, m_nWidth, m_nHeight), AxisLayout.sharedLayout().convertToWidth(m_Radius), AxisLayout.sharedLayout().convertToHeight(m_Radius), m_paintBack);					
			
			//-- Border
			if (m_boderWidth > 0) {
				canvas.drawRoundRect(new RectF(0, 0, m_nWidth, m_nHeight), AxisLayout.sharedLayout().convertToWidth(m_Radius), AxisLayout.sharedLayout().convertToHeight(m_Radius), m_strokePaint);					
			}
			
			if (m_drawableIconImage != null) {
				m_drawableIconImage.setBounds(m_rectIcon);
				m_drawableIconImage.draw(canvas);
				
				// Drawing an icon sets the alignment to left, and this stays in place for later
				// draws.
				m_nAlignment = 1;
			}
			
			float l = m_nPadding;
			float r = m_nWidth - m_nPadding;
			// Centres the text vertically by placing the baseline at half the height minus the
			// mean of ascent and descent. A height of 40 with ascent -12 and descent 4 gives 20 -
			// (-4) = 24.
			float y = (m_nHeight / 2) - ((m_paintText.descent() + m_paintText.ascent()) / 2f);
			
			// Text alignment
			switch (m_nAlignment) {
				// The anchor x matches the paint alignment: half the width for centre, the padding
				// for left, and the width minus the padding for right.
				case 0: l = m_nWidth / 2; m_paintText.setTextAlign(Paint.Align.CENTER) ; break;
				case 1: l = m_nPadding  ; m_paintText.setTextAlign(Paint.Align.LEFT   ); break;
				case 2: l = r           ; m_paintText.setTextAlign(Paint.Align.RIGHT  ); break;
			}

			if (m_strText != null) {
				// Text is drawn only when the width exceeds twice the padding; for example a width
				// of 300 with padding 10 leaves 280. The text is not clipped to that space.
				int nLength = m_nWidth - (m_nPadding * 2);
				if (nLength > 0) {
					if (m_bMode && m_strText.equals("")) {
						canvas.drawText(DEFAULT_STRING, l, y, m_paintText);	
					}
					else {
						canvas.drawText(m_strText, l, y, m_paintText);
					}
				}
			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////// 
	private DatePickerDialog.OnDateSetListener m_DateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The dialog returns a 0-based month, matching m_nMonth. Event 103 is sent after the
			// fields change but before m_strText is rebuilt, so listeners calling lu_DATEgetDate
			// already see the new digits.
			m_bDateSet = true;
			m_nYear  = year;
			m_nMonth = monthOfYear;
			m_nDay   = dayOfMonth;
			
			eventCall(103);
			
			if(m_strFormat != null) {
				m_strText = stringWithFormat(m_strFormat, getDate());
			}
			else {
				m_strText = getDate();
			}
			
			m_bPressed = false;
			m_pView.invalidate();
		}
	};
	
    /**
     * Assigned in the constructor. touchDeleay posts to it so the click block is lifted on the
     * handler's thread.
     */
    protected Handler m_handlerClickDelay = null;
    
    //-- Font
	private String   FONT_NAME    = "Noto Sans"; 
}
