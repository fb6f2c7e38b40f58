/*
 * Implements a form input field: a subView layout hosts a subEditText for typing and, for some
 * color options, a subDiffView that paints the formatted value over it while the field is
 * unfocused. Values come in through setData, pushData and lu_setdata. These cut the value to
 * m_length, store a raw and a display copy, and post the text to the edit view. User typing
 * returns through twWatcher. For numeric fields it strips and reapplies the comma and edit-format
 * formatters, keeps the length limit and fires event 103 or 104. Password values are kept in
 * m_strRawData through eventEncData and read back with eventDecData. The static EDIT_KEYPAD names
 * the single instance that owns the soft keypad, and the hide methods act only for that owner.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axStorage;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.formatter.AxCommaFormatter;
import axis.form.objects.formatter.AxEditFormatter;
import axis.form.objects.formatter.AxStrFormatter;
import axis.form.util.ObjectUtils;

import java.util.Timer;
import java.util.TimerTask;

public class axEdit extends axBaseObject 
{
    /**
     * Base padding in layout units; setProperties converts it with convertToWidth into m_padding,
     * which only the centered branch of subDiffView.onDraw uses.
     */
    static private int PADDING = 8;
	/**
	 * Timer period in milliseconds for lu_blink; each tick swaps between two colors, so one full
	 * blink cycle takes 500 ms.
	 */
	private static final int BLINK_PERIOD = 250;

	
	/**
	 * Copied from properties.m_kind; 1 takes the numeric formatting path in twWatcher and skips
	 * RemoveFormat in getData, and 5 forces a plain number keypad.
	 */
	private int         m_datakind;
    /**
     * Maximum data length; setData cuts longer input, twWatcher reverts input that grows past it,
     * and afterTextChanged hides the keypad when the text reaches it.
     */
    private int         m_length;
	
	private Context 	m_pContext	= null;
	private AxisImageManager		m_Imanager	= null;
	
	private String		m_strNormalImage	= null;
	private String		m_strHighlightImage	= null;
    private String      m_strDisableImage   = null;
	private Drawable	m_drawableNormal	= null;
	private Drawable	m_drawableHighlight	= null;
	private Drawable	m_drawableDisable	= null;
	private Paint		m_paintBack			= null;	
	/**
	 * Value without formatting as returned by getData; for password fields it holds the output of
	 * eventEncData rather than the typed text.
	 */
	private String 		m_strRawData		= "";
	/**
	 * Value with formatting applied, as last set or produced by twWatcher; subDiffView draws only
	 * when it is non-empty.
	 */
	private String 		m_strData			= "";
	/**
	 * Display text, produced by ObjectUtils.setOutput or read back from the edit view after each
	 * change.
	 */
	private String 		m_strText			= "";
	/**
	 * Snapshot of the edit text taken in beforeTextChanged; afterTextChanged and the change-event
	 * paths reset it to "" after reporting.
	 */
	private String 		m_strTextBefore     = "";
	private int 		m_fontSize;
	private int			m_fontColor		= 0;
	private int			m_padding		= 0;
	
	/**
	 * Set when initial data is shown in setProperties, so the max-length hideKeypad in
	 * afterTextChanged is skipped for that text; cleared at the end of afterTextChanged.
	 */
	private boolean     m_bSkipEvent       = false;
    /**
     * When true, the next afterTextChanged with changed text fires event 103 and hides the keypad,
     * then clears the flag.
     */
    private boolean     m_bSendChangeEvent = false;	
    /**
     * True only while setOutput's posted runnable calls setText, so onTextChanged returns before
     * reformatting text the code itself wrote.
     */
    private boolean     m_bSetOutput       = false;
    /**
     * Set by pushData so that setData does not turn on m_bSendChangeEvent; setData resets it on
     * every call.
     */
    private boolean     m_bSetPushData     = false;
    private boolean     m_bComma           = false;
    private boolean     m_bPassword        = false;
    private boolean     m_bProtected       = false;
    private boolean     m_bUpper           = false;
	
	private String 		m_strEditformat	   = null; // for format 0 / ###

	private subEditText m_pEditText		= null;
	private subDiffView	m_pDiffView		= null;
	
	/**
	 * -1 means no encryption type; setProperties sets 1 or 2 from attribute bits 0x400000 or
	 * 0x800000, and the first bit wins when both are set.
	 */
	private int   		m_nEncType 		= -1;
	/**
	 * Records whether eventEncData last stored an end-to-end result; getData re-encrypts with
	 * m_nEncType while this is false.
	 */
	private boolean		m_bE2eEncrypted	= false;
	
	/**
	 * Non-null only while lu_blink is running; its presence makes repeated start or stop calls
	 * no-ops.
	 */
	private Timer				m_timerBlink	= null;
	private long				m_nBlinkColor	= 0;
	private int                 m_nSaveBackColor= 0;
	
	/**
	 * Bits 0x0ff0 of the sub-attribute; any non-zero value makes setOutput show m_strData and
	 * makes focus changes swap the overlay and the edit view.
	 */
	private int			m_nColorOption	= 0;
    private boolean     m_bFocus        = false;

    /**
     * Set by attribute bits 0x0200 or 0x0400; it adds the decimal flag to numeric input and lets
     * ZeroIntialize keep a leading "0.".
     */
    private boolean     m_bFloatInput   = false;
	
	/**
	 * Shared by all instances: the field that currently owns the soft keypad, or null; hideKeypad
	 * and hideFocusKeypad return false for any other field.
	 */
	private static axEdit	EDIT_KEYPAD = null;
	
	/*
	 * init function
	 */
	public axEdit(Context context, fmProperties.foLayoutProperties fProp, Rect rect) 
	{
		super(context, fProp, rect);
		m_pContext	= context;

        // The subView constructor runs setProperties, which creates m_pEditText, the optional
        // overlay and the paint, and reads every attribute; all later methods rely on that having
        // run.
        m_pView     = new subView(context, fProp, rect);
	}	
	
	/**
	 * Applies m_RectInsets as edit padding, maps m_dataAlignment 0, 1 and 2 to center, left and
	 * right (other values keep NO_GRAVITY), and picks the keyboard type from the data kind;
	 * setProperties and lu_setInsets call it after m_datakind and m_bPassword are set.
	 */
	private void setEditTextInsets()
	{
        m_pEditText.setPadding(m_RectInsets.left, m_RectInsets.top,
                               m_RectInsets.right , m_RectInsets.bottom);
        
        int gravity = Gravity.NO_GRAVITY;
        switch(m_Prop.m_dataAlignment)
        {
        case 0: // center
            gravity =  Gravity.CENTER;
            break;
        case 1: // left
           gravity =  Gravity.LEFT;
            break;
        case 2: // right
            gravity =  Gravity.RIGHT;
            break;
        default:                         
        }
        
        if(this.m_datakind == 1) // numeric
        {
            if(m_bFloatInput)
            {
                m_pEditText.setInputType(    InputType.TYPE_CLASS_NUMBER 
                                           | InputType.TYPE_NUMBER_FLAG_DECIMAL );
            }
            else
            {
                m_pEditText.setInputType(    InputType.TYPE_CLASS_NUMBER); 
            }
        }
        else if(this.m_datakind == 5) // phone number
        {
            // Phone fields never take decimals, and clearing the flag also stops ZeroIntialize
            // from keeping a leading "0." for them.
            m_bFloatInput = false;
            m_pEditText.setInputType(    InputType.TYPE_CLASS_NUMBER);
        }
        else
        {
            // setProperties sets the password input type again later and adds a
            // PasswordTransformationMethod, so masking does not depend only on this line.
            if(this.m_bPassword)	// password
            {
                m_pEditText.setInputType( InputType.TYPE_CLASS_TEXT 
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            else
            {
                m_pEditText.setInputType(InputType.TYPE_CLASS_TEXT );
            }
        }

        m_pEditText.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}	
	
	/**
	 * Draws an outline only for border style 5, using the line color and thickness from the
	 * properties; the end points use width-1 and height-1 so the right and bottom lines stay
	 * inside the view, e.g. a 100x40 rect draws them at x=99 and y=39.
	 */
	private void DrawBDLine(Canvas canvas)
	{
		// 网格线表示
		if (m_Prop.m_border == 5)
		{
			m_paintBack.setStrokeWidth(m_Prop.m_lineThick);
			// This changes the shared m_paintBack color, which is why subView.onDraw sets the back
			// color again before each fill.
			m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
			
			int nEndX = m_Rect.width()  - 1;
			int nEndY = m_Rect.height() - 1;
			
			// top
			canvas.drawLine(0, 0, nEndX, 0, m_paintBack);
			// right
			canvas.drawLine(nEndX, 0, nEndX, nEndY, m_paintBack);
			// bottom
			canvas.drawLine(nEndX, nEndY, 0, nEndY, m_paintBack);		
			// left
			canvas.drawLine(0, nEndY, 0, 0, m_paintBack);
		}
	}
	
	/**
	 * Ignores null; otherwise builds m_strText from the value and posts the setText to the edit
	 * view's thread, so callers on other threads can use it.
	 */
	private void setOutput(String strData)
	{
        if(strData == null)
        {
            return;
        }
    
        m_strText = null;		
        m_strText = ObjectUtils.setOutput(strData, m_Prop);
    			
        if(m_pEditText != null)
        {
            m_pEditText.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Guards the nested onTextChanged callback that setText triggers, so the
                    // watcher does not reformat or re-store the text being written here.
                    m_bSetOutput = true;
                    if(m_pEditText == null)
                    {
                        return;
                    }
                    
                    if(m_nColorOption > 0 && !m_bPassword)
                    {
                        // With a color option on a non-password field, the edit view shows the
                        // field m_strData, not the argument, while subDiffView draws m_strText
                        // when unfocused.
                        m_pEditText.setText(m_strData);
                    }
                    else
                    {
                        m_pEditText.setText(m_strText);
                    }
    		        m_bSetOutput = false;
    		        
                	if(m_pDiffView != null)
                	{
                		m_pDiffView.invalidate();
                	}
                }
            });
        }
	}
	
	/**
	 * Builds a formatter chain: the base AxStrFormatter, wrapped by AxCommaFormatter when
	 * m_bComma, then wrapped by AxEditFormatter when an edit format is set; the edit formatter is
	 * outermost, which is what allows twWatcher's cast.
	 */
	private AxStrFormatter SetAxStrFormatter() 
	{
		AxStrFormatter pFormatter	= null;
		
		 pFormatter = new AxStrFormatter();
		
		if(m_bComma) // for comma
		{
			pFormatter = new AxCommaFormatter(pFormatter);
		}
		// for dashed format
		if(m_strEditformat != null && m_strEditformat.length() > 0) 
		{
			pFormatter	= new AxEditFormatter(pFormatter, m_strEditformat);
		}
		
		return pFormatter;
	}
	
	/*
	 * msg : data, strPrevious : 이전 입력값
	 * 이전 입력값이 0으로 시작하면 앞쪽의 0을 제거한다.
	 */
	private String ZeroIntialize(String msg, String strPrevious)
	{	
		if( msg.equals("0") || msg.equals("00") )
		{
			return "0";
		}
		
		if( !(strPrevious.length() > 0) )
		{
			return msg;
		}
		
		if(strPrevious.charAt(0) != '0' 
		     || 
		   !(msg.length() > 1 &&  !(msg.substring(0, 2).equals("0.") && m_bFloatInput)) )
		{
			return msg;
		}
		
		int i = 0;
		for(; i < msg.length(); i++)
		{
			if(msg.charAt(i) != '0')
			{
				break;
			}			
		}
		return msg.substring(i, msg.length());		
	}	
	
	// 安全键盘事件发送 
    private void eventSecKeypad()
    {
    	// Sends event code 138 through OnObjectEvent; it is wired to clicks on password fields
    	// when the SecurityKeypad storage flag is on, in place of the system keypad.
    	Message msg = new Message();
    	msg.what = 138;
    	OnObjectEvent(msg, this);		
    }
	
    /*
     * 函数名：showKeypad, hideKeypad
     *         对键盘的显示 / 隐藏做处理，键盘状态改变的时候调用
     * 说  明：
     */    
	public void showKeypad()
	{
        if(m_pView != null)
        {
            ((subView)m_pView).showKeypad();
        }
	}
	
	public void hideKeypad()
	{
        if(m_pView != null)
        {
            ((subView)m_pView).hideKeypad();
        }
	}
	
	/**
	 * Tries the end-to-end encryption with nType first; only a non-null result with nType > 0 is
	 * stored (wrapped again by eventEncData(String)) and flagged as e2e. Otherwise the plain
	 * message is encrypted, so m_strRawData always ends up in encrypted form after this call.
	 */
	public void eventEncData(String msg, int nType)
	{
		String strEncData	= evente2eEncData(msg, nType);
		if(strEncData != null && nType > 0)
		{
			m_bE2eEncrypted	= true;
			m_strRawData	= eventEncData(strEncData);
		}
		else
		{
			m_bE2eEncrypted	= false;
			m_strRawData	= eventEncData(msg);
		}
	}

	public void lu_setenable(boolean bEnable) 
	{
		setEnable(bEnable);
	}
	
	public boolean lu_getenable() 
	{
		return isEnable();
	}

	public void lu_setvisible(boolean bVisible) 
	{
		setVisible(bVisible);
	}

	public boolean lu_getvisible() 
	{
		return isVisible();
	}
	
	/**
	 * Forces the change flag so that, if the text really changes, afterTextChanged fires event 103
	 * for this scripted set.
	 */
	public void lu_setdata(String msg) 
	{
	    m_bSendChangeEvent = true;
	    setData(msg, true);
	}
	
	public String lu_getdata() 
	{
		return getData();
	}
	
	/**
	 * Password fields return the decrypted raw value; other fields return the display text, which
	 * may still contain formatting such as commas.
	 */
	public String lu_gettext()
	{
		if(m_bPassword)
		{
			return eventDecData(m_strRawData);
		}
		
		return m_strText;
	}

	// A script's text is entered as data.
	public void lu_settext(String strText)
	{
		lu_setdata(strText);
	}

	public void lu_setbackgroundColor(long nColor) 
	{
		setBackColor(nColor);
	}
	
	public long lu_getbackgroundColor() 
	{
		return getBackColor();
	}	
	
	public void lu_settextColor(long nColor) 
	{
		setTextColor(nColor);
	}
	
	public long lu_gettextColor()
	{
		return getTextColor();
	}	

	/**
	 * Loads the new image first and returns without changes if it cannot be found. Otherwise it
	 * stores the trimmed name and builds the "_dn" highlight and "_ds" disabled names by cutting
	 * the extension-length constant off the end and appending the suffix plus ".9.png" or ".png".
	 * Those two are loaded only when onDraw needs them.
	 */
	public void lu_setimage(String strNormal)
	{	
		if(strNormal != null) 
		{
			Drawable drawableNormal =  m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strNormal.trim());
			if (drawableNormal == null)
			    return;
			
			m_drawableNormal = drawableNormal;
			
			m_strNormalImage = null;
			m_strNormalImage = strNormal.trim();
			
			if (m_strNormalImage.contains(".9.png") && m_strNormalImage.length() > 6)
			{
				m_strHighlightImage 	= m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION9_LENGTH) + "_dn" + ".9.png";
                m_strDisableImage       = m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION9_LENGTH) + "_ds" + ".9.png";
			}
			else
			{
                m_strHighlightImage     = m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION_LENGTH) + "_dn" + ".png";
                m_strDisableImage       = m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION_LENGTH) + "_ds" + ".png";
			}
			((subView)m_pView).postInvalidate();
		}
	} 

	public String lu_getimage()
	{
		return m_strNormalImage;
	}	

	public void lu_clear() 
	{
		clear();
	}
	
	/**
	 * Starting while already blinking and stopping while not blinking are both ignored. The
	 * current back color is saved so that stopping restores it. The first tick runs at once and
	 * sets the saved color, so the blink color first appears 250 ms later, on the second tick.
	 */
	public void lu_blink(boolean bBlink, long nBlinkColor)
	{
		if(bBlink)
		{
			if(m_timerBlink != null)
				return;
			m_nBlinkColor   = nBlinkColor;
			m_nSaveBackColor = (int)getBackColor();
			m_timerBlink = new Timer();
			
			// 정지할 때까지 깜빡이게 한다.
			m_timerBlink.schedule(new timerTaskBlink(), 0, BLINK_PERIOD);
		}
		else
		{
			if(m_timerBlink == null)
				return;
			m_timerBlink.cancel();
			m_timerBlink = null;
			setBackColor(m_nSaveBackColor);
		}
	}
	
	public void lu_refresh()
	{
		refresh();
	}
	
	/**
	 * Both steps are delayed 50 ms through Handlers, so focus and the keypad arrive together after
	 * the call returns.
	 */
	public void lu_setFocus()
	{
		setFocus();
		showKeypad();
	}	
	
	public void lu_clearFocus()
	{
		// Only hides the keypad; if this field owns it and has focus, hideKeypad clears the focus
		// and the focus listener then fires the change event.
		hideKeypad();
	}	
	
    /**
     * Takes top, left, bottom and right and reorders them into Rect(left, top, right, bottom),
     * converts them through the shared layout, reapplies padding and gravity, and redraws the
     * overlay so it uses the same insets.
     */
    public void lu_setInsets(int KTop, int KLeft, int KBottom, int KRight)
    {
        m_RectInsets = null;
        
        Rect inputedInsets = new Rect(KLeft, KTop, KRight, KBottom);
        Rect converedInsets = AxisLayout.sharedLayout().convertToRect(inputedInsets);
        
        m_RectInsets = converedInsets;
        
        setEditTextInsets();
        
        if(m_pDiffView != null)
        {
            m_pDiffView.postInvalidate();
        }
    }	
	
	@Override
	public void clear()
	{
		// Empties both stored values, posts an empty output, and hides the keypad on the view
		// thread, where the ownership check in hideKeypad applies.
		m_strData	= null;
		m_strData	= "";
		m_strRawData= null;
		m_strRawData= "";
		
		setOutput("");
		
		if (m_pView != null)
		{
			((subView)m_pView).post(new Runnable() {
				@Override
				public void run() {
					if(m_pView == null)
						return;
					hideKeypad();
				}
			});
		}
	}	
	
	/*
	  * 반환값 		: string
	  * Data 얻기
	  */	
	@Override
	public String getData() 
	{
		// For passwords the stored value is decrypted. If it was not e2e-encrypted and a type is
		// set, it is encrypted again with that type and decrypted again, which may switch it to
		// e2e storage. Non-numeric values then have their formatting removed. For non-password,
		// non-numeric fields the stored raw value itself is replaced by the stripped value.
		// Numeric raw values are returned as stored, since twWatcher already stripped them.
		String strData = m_strRawData;
		if(m_bPassword)
		{
			strData	= eventDecData(strData);
			if(!m_bE2eEncrypted && m_nEncType > 0)
			{
				eventEncData(strData, m_nEncType);
				strData	= eventDecData(m_strRawData);
			}
			
			if(m_datakind != 1)
			{
				strData	= this.SetAxStrFormatter().RemoveFormat(strData);
			}
		}
		else
		{
			if(m_datakind != 1)
			{
				m_strRawData = this.SetAxStrFormatter().RemoveFormat(m_strRawData);
				strData = m_strRawData;
			}
		}
		
		return strData;
	}	
	
	@Override
	public String getData(int nlength) 
	{
		// Same decryption and stripping as getData(), then fixes the result to nlength with
		// convertStringToNString: numeric data uses "0" as the fill and the false flag, other data
		// uses the true flag. For non-password fields a negative nlength returns the stripped raw
		// value unchanged.
		String strData = m_strRawData;
		if(m_bPassword)
		{
			strData	= eventDecData(strData);
			if(!m_bE2eEncrypted && m_nEncType > 0)
			{
				eventEncData(strData, m_nEncType);
				strData	= eventDecData(m_strRawData);
			}
			
            if(m_datakind != 1)
            {
                strData = this.SetAxStrFormatter().RemoveFormat(strData);
            }
			
			// 데이터의 길이 보장
			if(m_datakind == 1)
			{
                strData = ObjectUtils.convertStringToNString(strData, nlength, false, "0");
			}
			else
			{
                strData = ObjectUtils.convertStringToNString(strData, nlength, true);
			}
		}
		else
		{
		    if(m_datakind != 1)
            {
                m_strRawData = this.SetAxStrFormatter().RemoveFormat(m_strRawData);
            }
		    
		    if(nlength < 0)
		    {
		        return m_strRawData;
		    }
			
			// 데이터의 길이 보장
			if(m_datakind == 1)
			{
				strData = ObjectUtils.convertStringToNString(m_strRawData, nlength, false, "0");
			}
			else
			{
				strData = ObjectUtils.convertStringToNString(m_strRawData, nlength, true);
			}
		}
		
		return strData;
	}	
	
	@Override
	public void setData(String strData, final boolean bSet) 
	{	        
        if(!m_bSetPushData)
            if(!m_bSendChangeEvent)
                m_bSendChangeEvent = true;
        m_bSetPushData = false;

        // length 보다 큰 data 설정시 잘라버린다.
        if (strData != null && strData.length() > m_length)
        {
            strData = strData.substring(0,m_length);
        }
		
		if (m_pView == null || strData == null)
		{
			return;
		}
		
		m_strData	= null;
		m_strData	= strData;
		m_strRawData= null;
		m_strRawData= m_strData;
		
		if(bSet)
		{
		    // A password set at exactly full length clears m_bSkipEvent, so the max-length branch
		    // of afterTextChanged can still hide the keypad for it.
		    if(m_bPassword && strData.trim().length() == m_length)
            {
		        m_bSkipEvent = false;
            }
		    setOutput(m_strData);
		    
		    if(m_pEditText != null)
		    {
		    	m_pEditText.post(new Runnable() 
		    	{
	                @Override
	                public void run() 
	                {
	                    if(m_pView == null)
	                    {
	                        return;
	                    }
	                    if(m_pEditText != null
	                        && m_strData != null && m_strData.trim().length() > 0)
	                    {
	                        if(m_pEditText.getText().length() > 0)
	                        {
	                            m_pEditText.setSelection(m_pEditText.getText().length());
	                        }
	                    }
	                    
    	                if(m_pDiffView != null)
    	                {
    	                    m_pDiffView.invalidate();
    	                }
	                }
	            });	    		    	
		    }
		}
		
		if(m_bPassword && m_strRawData.length() > 0)
		{
			eventEncData(m_strRawData, m_nEncType);
		}
		
        hideKeypad();
	}	
	
	@Override
  	public void setFocus() 
	{
  		if (m_pView != null)
		{
  			((subView)m_pView).setFocus();
		}
	}	
	
	@Override
	public void setTextColor(long nColor) 
	{
		if(m_pView != null)
		{
			m_fontColor = (int)nColor;	    
			m_pEditText.setTextColor((int)AxisColor.getColor(m_fontColor, m_Prop.m_alpha));
		}
	}

	@Override
	public long getTextColor() 
	{
		return m_pView != null ? m_fontColor : 0;
	}	

	/* 
	* 반환값 : void
	* 함수명 : pushData
	* 함수설명 : 어떤 String을 밀어넣는다.
	*/ 
	@Override		
     public void pushData(String strData) 
     {
		m_bSetPushData  = true;
		setData(strData, true);
     }

	@Override
	public void free() 
	{
		hideKeypad();
		if(m_timerBlink != null)
		{
			m_timerBlink.cancel();
			m_timerBlink = null;
		}
		m_paintBack 		= null;
		m_strData 			= null;
        m_strTextBefore     = null;		
		m_strEditformat		= null;
		
		if(m_Imanager != null)
		{
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_drawableNormal	= null;
		m_drawableHighlight	= null;
	    m_drawableDisable   = null;
		
		super.free();
	}

    /*
     * 函数名：refresh
     *         font 와 object 를 다시 refresh 한다
     * 说明：
     */
    @Override
    public void refresh()
    {
        m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);

        m_pEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);
        
        setOutput(m_strData);
    }	
	
	/**
	 * Selects which of the three drawables getDrawable loads.
	 */
	private enum EditType
	{
		DEFAULT,
		HIGHLIGHT,
        DISABLE,
	};
	
	/*
	 * text 출력 view
	 */
	private class subDiffView extends View{
		
		private Paint		m_paintText		= null;
		private Rect		m_rectDraw		= null;
		
		/*
		 * init function
		 */
		public subDiffView(Context context) 
		{
			super(context);
			m_paintText	= new Paint();
			m_paintText.setTypeface(AxisFont.getInstance().getFont(
					m_Prop.m_fontName, m_Prop.m_fontStyle, 0));
			
			m_rectDraw	= new Rect(0, 0, m_Rect.width(), m_Rect.height());
		}	
		
		@Override
		protected void onDraw(Canvas canvas) 
		{
			// The size is copied from the edit view on every draw, so font changes from refresh
			// apply without rebuilding the paint.
			m_paintText.setTextSize(m_pEditText.getTextSize());

			if(m_strData != null && m_strData.length() >= 1)
			{
				m_paintText.setColor((int)AxisColor.getColor(
                        ObjectUtils.getOutputColor(m_strData, m_Prop), 
						m_Prop.m_alpha));	
	
				float fTextWidth = ObjectUtils.getTextWidth(m_strText, m_paintText);

				float fSignWidth = ObjectUtils.getSignWidth(getContext(), m_strData, 
                                                              m_fontSize, m_Prop.m_sdHome);
				
				canvas.drawRect(m_rectDraw, m_paintBack);
				
                ObjectUtils.drawSignWithInset(getContext(), canvas,  m_strData, m_strText, true, 
                                              m_paintText, m_rectDraw, 
                                              m_RectInsets, m_fontSize, m_Prop);
				
				switch (m_Prop.m_dataAlignment) {
				
				case 0: // center
					// The right edge passed here is (width + sign width + text width + padding) /
					// 2; e.g. width 200, sign 10, text 60 and padding 8 give 139.
					ObjectUtils.drawText(canvas, 
                                         m_paintText, m_strText,
                                         0.0f, 
                                         0.0f,
                                         (getWidth() + fSignWidth + fTextWidth + m_padding) / 2.0f,
										 getHeight(), 0, 2, m_Prop.m_fontStyle, true);
					break;
					
				case 1: // left
					// Left alignment starts the text after the sign width and shrinks the width by
					// the same amount, so the text does not overlap the sign.
					ObjectUtils.drawTextWithInset(canvas, 
								                  m_paintText, m_strText,
								                  fSignWidth, 
								                  0.0f,
								                  getWidth() - fSignWidth,
								                  getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
				break;
				
				case 2: // right
					ObjectUtils.drawTextWithInset(canvas, 
								                  m_paintText, m_strText,
								                  0.0f, 
								                  0.0f,
								                  getWidth(),
								                  getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, true);
				break;
				
				default:;
				}
                DrawBDLine(canvas);
			}
		}	
	}
	
	/*
	 * 입력 view
	 */
	private class subView extends axBaseLayout 
	{

		/*
		 * init function
		 */
		public subView(Context context, fmProperties.foLayoutProperties properties, Rect rect) 
		{
			super(context, properties, rect);	
			
			setProperties(properties);
		}
		
		@Override
		public void setProperties(fmProperties.foLayoutProperties properties)
		{
		    super.setProperties(properties);
		    // Class-wide insets from the shared layout are used unless the object has its own,
		    // which then replace them.
		    m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axEdit);
		    if(getRectInset() != null)
		    {
		        m_RectInsets = getRectInset();
		    }
		    
		 // 절대적으로 포커스가 필요하다. 이들 두개가 if조건문  바깥에 있어야 설영 값에 상관없이 실행이 됨. 절대 핵심임.
            setFocusable(true);				
			setFocusableInTouchMode(true);				
			// 图片管理器, 每个控件都有一个图片管理器.
			if(m_Imanager == null)
			{
				m_Imanager = new AxisImageManager();
			}

	        // 正文框
			if(m_pEditText == null)
			{
				// The edit view and its key listener are created once; later setProperties calls
				// reuse the same view.
				m_pEditText	= new subEditText(getContext());
		        /* 背景色 */
				m_pEditText.setBackgroundColor(Color.TRANSPARENT);		
				/* none highlight */
				m_pEditText.setSelected(false);
				/* 焦点 */
				m_pEditText.setFocusable(true);
				m_pEditText.setFocusableInTouchMode(true);			
				/* 确定 */
				m_pEditText.setOnKeyListener(new View.OnKeyListener() 
				{
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) 
					{
						// Enter, Escape, Back, Call and numpad Enter (160) hide the keypad; the
						// key is consumed only when this field owned the keypad.
						if ( keyCode == KeyEvent.KEYCODE_ENTER 
			                || keyCode == KeyEvent.KEYCODE_ESCAPE 
			                || keyCode == KeyEvent.KEYCODE_BACK 
			                || keyCode == KeyEvent.KEYCODE_CALL 
			                || keyCode == 160 ) // numpad enter
						{
                            return hideKeypad();
						}
						return false;
					}
				});
				
				addView(m_pEditText);
			}
			
            // Keeps bits 4 to 11 of the sub-attribute; for example 0x1055 gives 0x050, which is
            // 80, and creates the overlay. Only 64, 80, 96 and 112 create it, though any non-zero
            // value changes the focus behavior.
            m_nColorOption = (int)(m_Prop.m_subAttribute & 0xff0L);
            
            if(m_nColorOption == 80
               || m_nColorOption == 64
               || m_nColorOption == 96
               || m_nColorOption == 112 )
            {
                if(m_pDiffView == null)
                {
                    m_pDiffView	= new subDiffView(getContext());
                    addView(m_pDiffView);
                }
            }
            
			// 背景色
			setBackgroundColor(Color.TRANSPARENT);
			// 输入位置相对原始位置右移8像素
			m_padding = (int) AxisLayout.sharedLayout().convertToWidth(PADDING);		
			
			// 背景绘图
			if(m_paintBack == null)
			{
				m_paintBack = new Paint();			
			}				
			
	        m_datakind  = properties.m_kind;
	        m_length    = properties.m_length;

            // 加密类型
            if((properties.m_attribute & 0x400000L) ==  0x400000L)
            {
                m_nEncType = 1;
            }
            else if((properties.m_attribute & 0x800000L) == 0x800000L)
            {
                m_nEncType = 2;
            }
            else
            {
                m_nEncType = -1;
            }
            
            // Either decimal-related bit turns on float input; this method never turns it off,
            // while setEditTextInsets does for phone fields.
            if((properties.m_attribute & 0x0200) > 0 || (properties.m_attribute & 0x0400) > 0)
            {
                m_bFloatInput = true;
            }
	        
			// edit format
			m_strEditformat	= null;	// edit format 초기화
			m_strEditformat	= properties.m_editFormat;
			if(m_strEditformat != null)
			{
				m_strEditformat = m_strEditformat.trim();
			}
			
	        // Initial data that is blank after trimming becomes "", and the raw copy starts equal
	        // to it.
	        m_strData   = null; // data 초기화
	        m_strData   = properties.m_data;
	        if(m_strData != null)
	        {
		        if(m_strData.trim().length() <= 0)
		        {
		        	m_strData = null;
		        }
	        }

	        if(m_strData == null)
	        {
	            m_strData = "";
	        }
	        
	        m_strRawData = m_strData;
			
	        // 设置 hint
			if (properties.m_hint != null && properties.m_hint.length() > 0)
			{
	            m_pEditText.setHint(axEdit.this.getTranslate(m_pContext, properties.m_hint));
	            // A hint also forces a single line that ends with an ellipsis, so long hints do
	            // not wrap.
	            m_pEditText.setSingleLine(true);
	            m_pEditText.setEllipsize(TextUtils.TruncateAt.END);
				
				if(properties.m_hTextColor != 0)
				{
					m_pEditText.setHintTextColor((int)AxisColor.getColor(properties.m_hTextColor));
				}
			}
			
			//============================
			// 载入图片
			//============================
			if (properties.m_backImage != null && properties.m_backImage.trim().length() > 4)
			{
				m_strNormalImage = properties.m_backImage.trim();
				if (m_strNormalImage.contains(".9.png") && m_strNormalImage.length() > 6)
				{
					m_strHighlightImage		= m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION9_LENGTH) + "_dn" + ".9.png";
                    m_strDisableImage       = m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION9_LENGTH) + "_ds" + ".9.png";
				}
				else
				{
					m_strHighlightImage	= m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION_LENGTH) + "_dn" + ".png";
					m_strDisableImage   = m_strNormalImage.substring(0, m_strNormalImage.length() - EXTENSION_LENGTH) + "_ds" + ".png";
				}
			}
			
			// 加载drawable normal图片
			if (m_strNormalImage != null) 
			{
				getDrawable(EditType.DEFAULT, m_strNormalImage);
			}
			
        m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(properties.m_fontSize);
        m_pEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);					
			// Text颜色
			m_fontColor	= (int)properties.m_textColor;

	        // Attribute bit 1 turns on commas, 2 password, 8 protected (not focusable) and 0x800
	        // upper-case input through an AllCaps filter.
	        m_bComma = (properties.m_attribute & 1L) == 1L;
	        m_bPassword = (properties.m_attribute & 2L) == 2L;
	        m_bProtected = (properties.m_attribute & 8L) == 8L; 
	        m_bUpper = (properties.m_attribute & 0x800L) == 0x800L; 
	        
			if (m_bUpper) 
			{
				InputFilter[] FilterArray = {new InputFilter.AllCaps()}; //设置只能输入英文字母
				m_pEditText.setFilters(FilterArray);
			}			
            
			setEditTextInsets();
	        Typeface font = AxisFont.getInstance().getFont(properties.m_fontName, properties.m_fontStyle, 0);
	        m_pEditText.setTypeface(font);
	        // Style 3 asks for bold; fake bold is used only when the loaded typeface is not bold
	        // itself.
	        if(properties.m_fontStyle == 3) // bold
	        {
	        	// 폰트 font에 따라서 bold가 안될 때 가짜 bold 처리를 한다
	        	if(!font.isBold())
	        	{
	        		m_pEditText.getPaint().setFakeBoldText(true);
	        	}
	        }

			m_pEditText.setTextColor((int)AxisColor.getColor(m_fontColor, m_Prop.m_alpha));
			
			if(m_strData != null && m_strData.trim().length() > 0)
			{
				// The initial output runs with the skip flag on, so reaching m_length with the
				// initial text does not hide the keypad in afterTextChanged.
				m_bSkipEvent = true;
				axEdit.this.setOutput(m_strData);
			}
			
			if(m_bPassword)
			{
				PasswordTransformationMethod passwordMethod = new PasswordTransformationMethod();
		        m_pEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        m_pEditText.setTransformationMethod(passwordMethod);

		        // With the SecurityKeypad setting, the password field never takes focus, and a
		        // click sends event 138 through eventSecKeypad in place of opening the system
		        // keypad.
		        if ((Boolean)axStorage.getValue("SecurityKeypad", false))
	            {
		        	// password는 키보드 비활성화
		        	m_pEditText.setFocusable(false);
	
		            m_pEditText.setOnClickListener(new View.OnClickListener()
		            {
		                @Override
		                public void onClick(View v)
		                {
		                    eventSecKeypad();
		                }
		            });				            
	            }
			}
			
            if(m_bProtected || !isEnable())
            {
                m_pEditText.setFocusable(false);
            }
            
			// Done, Next, Search or an Enter key-down hides the keypad and consumes the action,
			// which ends editing through the focus listener.
			m_pEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				{
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == KeyEvent.KEYCODE_ENTER)) 
					{
                        hideKeypad();
                        return true;
					}
					return false;
				}
			});
			
			m_pEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
    		{
                @Override
                public void onFocusChange(View v, boolean bFocus)
                {  
                    try
                    {
                        // On focus gain the field takes keypad ownership, clears the hint, hides
                        // the overlay so the raw edit text shows, and fires event 101 and event
                        // 201 with argument 1.
                        if(bFocus)
                        {
                            EDIT_KEYPAD = (axEdit)m_pSelf;
                            
                            if(ObjectUtils.isStringExist(m_Prop.m_hint))
                            {
                                m_pEditText.setHint("");
                            }    
                            
                            m_bFocus = true;
                            if(m_nColorOption > 0)
                            {
                                if(m_pDiffView != null){
                                    m_pDiffView.setVisibility(INVISIBLE);
                                }
                                axEdit.this.setTextColor(m_Prop.m_textColor);
                            }
                            ObjectUtils.eventCall(m_pSelf, 101);    // set focus
        		            ObjectUtils.eventCallWithArguments(m_pSelf, 201, 1, 0);    // keypad show
                        }
                        else
                        {
                            // Uses hideFocusKeypad, which neither clears focus nor fires 103,
                            // because focus is already leaving and this branch fires 103 itself
                            // below.
                            hideFocusKeypad();
                            EDIT_KEYPAD = null;
                            
                            if(ObjectUtils.isStringExist(m_Prop.m_hint))
                            {
                                m_pEditText.setHint(axEdit.this.getTranslate(m_pContext, m_Prop.m_hint));
                            }    
                            
                            m_bFocus = false;
                            if(m_nColorOption > 0)
                            {
                                if(m_pDiffView != null){
                                    m_pDiffView.setVisibility(VISIBLE);
                                }
                                
                                // With a color option, the typed text is run through setOutput
                                // again, so the overlay and the edit view show the formatted value
                                // after editing.
                                m_strText = null;
                                m_strText = m_pEditText.getText().toString();                      
                                axEdit.this.setOutput(m_strText);
                            }
                            ((subView)m_pView).postInvalidate();
    						m_strTextBefore = "";
    						ObjectUtils.eventCall(m_pSelf, 103);	// 포커스 아웃시 change 이벤트 발생
    						ObjectUtils.eventCallWithArguments(m_pSelf, 201, 0, 0);   // keypad hide
                        }
                    }
                    catch(NullPointerException e)
                    {
                    	// 무시
                    }
                }
    		});
			
            m_pEditText.addTextChangedListener(twWatcher);
            
            setRect(m_Rect);
        }
		
		/*
		 * Drawable 얻기
		 */
		private void getDrawable(EditType eType, String strImage) 
		{
			if(eType == EditType.DEFAULT)
			{
				m_drawableNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strNormalImage);
			}
			else if(eType == EditType.HIGHLIGHT)
			{
	 			m_drawableHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strHighlightImage);
	 			if (m_drawableHighlight == null)
	 			{
	 				m_drawableHighlight = m_drawableNormal;
	 			}
			}
			else if(eType == EditType.DISABLE)
			{
                m_drawableDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strDisableImage);
                if (m_drawableDisable == null)
                {
                    m_drawableDisable = m_drawableNormal;
                }
			}			
		}

        public void showKeypad()
        {           
            // Ownership is claimed before the delayed show, so a hide call in the next 50 ms
            // already treats this field as owner.
            EDIT_KEYPAD = ((axEdit)m_pSelf);
                
            Handler handler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    
                    InputMethodManager keypad = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keypad.showSoftInput( m_pEditText, 0);
                }
            };
            
            handler.sendEmptyMessageDelayed(1, 50);
        }

        /*
         * 함수명 :  hideKeypad
         * 반환값 : boolean
         * 함수설명 : 키패드를 숨긴다.
         */
        public boolean hideKeypad()
        {
            if(EDIT_KEYPAD != m_pSelf) 
                return false;
                
            if(!m_pEditText.hasFocus())
            {
                m_strTextBefore = "";
                ObjectUtils.eventCall(m_pSelf, 103);    // change
            }
            else
            {
                m_pEditText.clearFocus(); 
            }

            InputMethodManager keypad = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keypad.hideSoftInputFromWindow(m_pEditText.getWindowToken(), 0);

            EDIT_KEYPAD = null;
            return true;
        }
        
        /**
         * Hides the system keypad only when the input manager is active, and leaves EDIT_KEYPAD
         * for the caller to clear.
         */
        public boolean hideFocusKeypad()
        {
            if(EDIT_KEYPAD != m_pSelf) 
                return false;
                
            InputMethodManager keypad = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(keypad.isActive())
            {
                keypad.hideSoftInputFromWindow(m_pEditText.getWindowToken(), 0);
            }
            
            return true;
        }
		
		/*
		 * focus 주기
		 */
		public void setFocus() 
		{
			// The focus request runs 50 ms later on the calling thread's looper, matching the
			// delay used by showKeypad.
			Handler handler = new Handler() 
			{
				public void handleMessage(Message msg)
				{
					m_pEditText.requestFocus();
			    }
			};
			handler.sendEmptyMessageDelayed(1, 50);
		}
		
		/*
		 * 함수명 : setEnable
		 * 반환값 : void
		 * 함수설명 : Enable 설정
		 */
		@Override
		public void setEnable(boolean enable) 
		{
            super.setEnable(enable);		    
		    
		    // The edit view's enabled state always follows; focusability is left unchanged for
		    // protected fields and for password fields using the security keypad, so those stay
		    // unfocusable.
		    m_pEditText.setEnabled(enable);
			
            // 보안 키패드를 쓰는 password와 protected는 focus 설정 안함
            if(m_bProtected 
				    || ((Boolean)axStorage.getValue("SecurityKeypad", false) && m_bPassword) )
            {
                ;
            }			
			else
			{
                m_pEditText.setFocusable(enable);
                m_pEditText.setFocusableInTouchMode(true);
			}
		}

		/*
		 * rect 설정
		 */
		@Override
		public void setRect(Rect rect) 
		{
			super.setRect(rect);

			// The edit view and the overlay get the same full-size, top-left layout, so the
			// overlay covers the edit text exactly.
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
			m_pEditText.setLayoutParams(lParams);
			if(m_pDiffView != null)
			{
				m_pDiffView.setLayoutParams(lParams);
			}
		}			

        @Override
        protected void onDraw(Canvas canvas)
        {
            // 加载drawable
            if (m_drawableNormal != null && isVisible())
            {
                // The image is picked each draw: highlight while focused, otherwise normal or
                // disabled by enable state. Its alpha scales the 0–100 property by 2.55, e.g. 50
                // gives 127. Without an image, the view's back color fills the rect; the border is
                // drawn last in both cases.
                Drawable   Image = null;
                
                if (m_bFocus) 
                {
                    getDrawable(EditType.HIGHLIGHT, m_strHighlightImage);
        			Image = m_drawableHighlight;
                }
                else
                {                       
                    if(isEnable())
                    {
                        getDrawable(EditType.DEFAULT, m_strNormalImage);
                        Image = m_drawableNormal;
                    }
                    else
                    {                       
                        getDrawable(EditType.DISABLE, m_strDisableImage);
                        Image = m_drawableDisable;
                    }
                }
                                    
                Image.setBounds(0, 0, m_Rect.width(), m_Rect.height());
                Image.setAlpha((int)(m_Prop.m_alpha * 2.55f));
        		Image.draw(canvas);
            }
            else
            {
                m_paintBack.setColor(m_pView.getBackARGB());
                canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);
            }
            
            DrawBDLine(canvas);
        }    
	}
	
	/**
	 * Handles every text change, in the order before, on, after; programmatic setText calls inside
	 * it re-enter these callbacks.
	 */
	private TextWatcher twWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            m_strTextBefore = null;
            m_strTextBefore = s.toString();
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before,
                final int count)
        {
            String msgTemp = s.toString();

            if(m_bSetOutput) // setOutput에 데이터가 변경되면 텍스트 체인지가 콜백되어 로직 탐. 
            {              
                return;
            }
            
            // Numeric path: remove formatting, drop leading zeros, revert if too long, format
            // again, store the raw and formatted values, and rewrite the edit text only when it
            // differs.
            if(m_datakind == 1) // numeric
            {
                String strEvntData = msgTemp.toString();
                
                AxStrFormatter pFormatter = SetAxStrFormatter();
                if(m_strEditformat != null && m_strEditformat.length() > 0)
                {
                	AxEditFormatter pFormatter1 = (AxEditFormatter)pFormatter; 
                	
                	// 해당 field편집시, 하나씩 삭제시 적용
                    if( before == 1 && count == 0 )
                    {
                    	String strEvntTemp = pFormatter1.removeCharacterOnEditText(m_strEditformat, m_strTextBefore, start);
                    	if(strEvntTemp != null)
                    	{
                    		strEvntData = strEvntTemp;    
                    	}
                    }
                }
                
                msgTemp = pFormatter.RemoveFormat(strEvntData);
                msgTemp = ZeroIntialize(msgTemp, m_strTextBefore);
                
                // 최대 길이를 넘으면 이전 값을 사용한다.
                if(msgTemp.length() > m_length)
                {
                    msgTemp  = pFormatter.RemoveFormat(m_strTextBefore);
                }
                
                strEvntData = pFormatter.MaskingFormat(msgTemp);
                
                m_strRawData    = msgTemp;	// formatter를 제거한 data(실제 입력값)
                m_strData       = strEvntData;		// formatter 를 씌워진 각 edit의 설정값
                
                // The setText below re-enters this callback with text equal to strEvntData, so
                // this condition fails the second time and the rewriting stops.
                if(s != null && s.toString().trim().length() > 0
                		&& strEvntData != null && strEvntData.trim().length() >= 0 
                        && !s.toString().equals(strEvntData) )
                {
                	int selectionCur = 0;
                    // edit box에 수정된 값 출력
                    m_pEditText.setText(strEvntData);
                    
                    Editable etext = m_pEditText.getEditableText();
    				
    				// editFormat에 displayDashedFomat 문자열에 포함된 경우에만 Seletion적용.
                    if(m_strEditformat != null && m_strEditformat.length() > 0)
    				{
    					// When the format contains '0', the cursor is placed before the trailing
    					// literal, the format with zeros removed; e.g. format "00 kg" and text "12
    					// kg" put the cursor at 3.
    					if( m_strEditformat.contains("0"))
    					{
    						String strEditTemp	= m_strEditformat.replace("0", "").trim();
    			            if(etext.toString().contains(strEditTemp))
    			            {
    			            	selectionCur = etext.length() - strEditTemp.length();
    			    			if(selectionCur < 0)
    							{
    								selectionCur = etext.length();
    							}
    			            }
    					}
    					else
    					{
    						selectionCur = etext.length();
    					}
    				}
    				else
    				{
    					selectionCur = etext.length();
    				}
                    
                    m_pEditText.setSelection(selectionCur);          
                }
            }
            else
            {
                String strTemp = m_strData;
                // Non-numeric path: a callback whose text equals m_strData is a repeat and is
                // skipped; too-long text is replaced by the last accepted value, and that
                // setText's nested callback then matches and does nothing.
                if(strTemp != null && !strTemp.equals(msgTemp) ) // onTextChanged  데이터 중복 처리 예외처리
                {
                    if(msgTemp.length() <= m_length)
                    {
                        m_strData = msgTemp;
                        m_strRawData = msgTemp;
                    }
                    else
                    {
    					m_strRawData = m_strData;
                        m_pEditText.setText(m_strData);
    				}
                }
            }
            
            m_strText = null;
            m_strText = m_pEditText.getText().toString();
            
            if(m_pDiffView != null)
            {
                m_pDiffView.invalidate();
            }

            // For passwords, eventEncData overwrites m_strRawData with the encrypted form, so the
            // plain text is not kept there after this block.
            if(m_bPassword && m_strRawData.length() > 0)
            {
				if(m_strTextBefore.equals(s.toString()) == true)
				{
                    m_strRawData = s.toString(); 			
				}
				
				eventEncData(m_strRawData, m_nEncType);
            }
        }

        // Early returns leave the snapshot and skip flag as they are and only clear the change
        // flag. An unchanged text therefore fires nothing. Otherwise it fires 103 and hides the
        // keypad when the change flag is set, hides the keypad at max length unless skipped, or
        // else fires 104.
        @Override
        public void afterTextChanged(Editable s)
        {
            if(m_pEditText == null || m_pEditText.getText() == null)
            {
                m_bSendChangeEvent = false;
                return;
            }

            if(m_strTextBefore.equals(s.toString()) == true) // 예외처리 : data set 일 때, 변경된 데이터 없음
            {
                m_bSendChangeEvent = false;
                return;
            }
            
            if(m_bSendChangeEvent)  
            {
                m_strTextBefore = "";
                ObjectUtils.eventCallNoWait(m_pSelf, 103);    // change
                hideKeypad();
                m_bSendChangeEvent = false;
            }            
            else if(m_length > 0 && m_length == s.length()) // max length 도달
            {
                if(!m_bSkipEvent)
                {
                    hideKeypad();
                }
            }
            else if( m_strTextBefore != null && s != null && !m_strTextBefore.equals(s.toString()) == true)
            {
                ObjectUtils.eventCallNoWait(m_pSelf, 104);    // change text
            }
            
            m_strTextBefore  = "";
            m_bSkipEvent = false;
        }
    };

	
	/*
	 * text 입력 하기 위한 edit text
	 */
	private class subEditText extends EditText 
	{
		/*
		 * init function
		 */
		public subEditText(Context context) 
		{
			super(context);
		}
		
	    @Override 
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) { 

	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) 
	        {
                hideKeypad();
	            return false; 
	        } 
	        else
	        { 
	            return super.onKeyPreIme(keyCode, event); 
	        } 
	    }
	};
	
	/**
	 * Runs on the Timer's own thread. The first run sets the saved color, and each later run
	 * alternates between the blink color and the saved color until lu_blink or free cancels the
	 * timer.
	 */
	private class timerTaskBlink extends TimerTask 
	{
		private boolean m_bBlinkOn = false;
		@Override
		public void run() 
		{
			if(m_bBlinkOn)
			{
				setBackColor(m_nBlinkColor);
				m_bBlinkOn = false;
			}
			else
			{
				setBackColor(m_nSaveBackColor);
				m_bBlinkOn = true;
			}
		}		
	};
}
