/*
 * Shows a two-sided order book: sell levels fill the upper half of a scrollable HogaView and buy
 * levels the lower half, while the enclosing subView draws a header band (BID/ASK labels and time)
 * and optional total and foreign bands below. The expected sequence is construction, which parses
 * layout properties, then lu_requestTR, which stores the code, TR token and level count and calls
 * initHoga to size columns, allocate arrays and build the views. After that a TR request is sent
 * and setData hands the fixed-width snapshot to dispatchStockTR. Realtime updates then arrive
 * through pushObject, which rewrites the same [raw][display] arrays and repaints. Optional left
 * and right sub-forms are fed tab-separated strings through the Handler, and tapping a price
 * publishes it with pushPrice and may open a popup form.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axString;
import axis.custom.AxMarketDepthPopup;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

/**
 * Most AxisForm overrides near the end are empty or return fixed defaults. The working entry
 * points are lu_requestTR, lu_changeNumberDisplay, setData, pushObject, refresh and free.
 */
public class AxMarketDepth extends AxisForm {

	/*	Define Keys */
	private static final int RTS_SYMBOL_TYPE				=  0;
	/**
	 * Field ids passed to AxisPush.getData. pushObject reads level i of each side as the level-1
	 * id plus i, so with five levels the buy volumes come from ids 61 to 65.
	 */
	private static final int RTS_SYMBOL_BUY_VOLUME_1		=  61;
	private static final int RTS_SYMBOL_BUY_VOLUME_2 		= 62;
	private static final int RTS_SYMBOL_BUY_VOLUME_3 		= 63;
	private static final int RTS_SYMBOL_SELL_VOLUME_1 		= 41;
	private static final int RTS_SYMBOL_SELL_VOLUME_2 		= 42;
	private static final int RTS_SYMBOL_SELL_VOLUME_3 		= 43;
	private static final int RTS_SYMBOL_BUY_VOLUME_TOTAL 	= 106;
	private static final int RTS_SYMBOL_SELL_VOLUME_TOTAL 	= 101;
	private static final int RTS_SYMBOL_BUY_PRICE_1 		= 71;
	private static final int RTS_SYMBOL_BUY_PRICE_2 		= 72;	
	private static final int RTS_SYMBOL_BUY_PRICE_3 		= 73;
	private static final int RTS_SYMBOL_SELL_PRICE_1 		= 51;
	private static final int RTS_SYMBOL_SELL_PRICE_2 		= 52;
	private static final int RTS_SYMBOL_SELL_PRICE_3 		= 53;
	private static final int RTS_SYMBOL_CURRENT_PRICE 		= 23;
	private static final int RTS_SYMBOL_OPEN_PRICE 			= 29;
	private static final int RTS_SYMBOL_HIGH_PRICE 			= 30;
	private static final int RTS_SYMBOL_LOW_PRICE 			= 31;
	private static final int RTS_SYMBOL_AVG_PRICE			= 153;
	private static final int RTS_SYMBOL_RECEIVE_TIME 		= 40;
	private static final int RTS_SYMBOL_FOREIGNER_BUY 		= 122;	//	외국계매수
	private static final int RTS_SYMBOL_FOREIGNER_SELL 		= 121;	//	외국계매도
	
	/**
	 * Tag passed to AxisMainManager.requestTR and matched in setData, so only replies carrying it
	 * reach dispatchStockTR.
	 */
	private static final int TRKEY_STOCK_HOGA 			= 1;
	
	/**
	 * What-codes handled by m_pHandler. The messages carry no payload, so the handler reads
	 * whatever the fields hold at the moment it runs.
	 */
	private static final int HANDLER_KEY_MAKE_SUB_FORM		= 2;
	private static final int HANDLER_KEY_SET_LEFT_DATA 		= 5;
	private static final int HANDLER_KEY_SET_RIGHT_DATA 	= 6;
	
	/**
	 * Base padding in layout units; the constructor converts it with convertToWidth into
	 * m_nPadding, which is used as text padding in every cell.
	 */
	private static final int PADDING						= 15;
	
	private static final String COMMON_FONTNAME = "Noto Sans JP";
	/**
	 * Static, so the token last stored by lu_requestTR on any instance is the one every instance
	 * sends from requestStockHoga.
	 */
	private static String TR_STOCK_HOGA					= "";
	
	// hoga type
	private enum FormType {
		CURRENT, ETF
	}
	/**
	 * Only CURRENT makes lu_requestTR send a request. ETF still builds the layout but requests
	 * nothing.
	 */
	private FormType m_type = FormType.CURRENT;
	private subView m_pView = null;

	/**
	 * Code requested and compared with the realtime key in pushObject. m_strRtsCode stays empty
	 * until a snapshot arrives, and pushObject ignores pushes until then.
	 */
	private String m_strCode = "";
	private String m_strRtsCode = "";
	/**
	 * Current price with its leading sign character already removed by setValueWithoutSign, so
	 * getCurrentPositionY can parse it directly.
	 */
	private String m_strCurrent =   "";
	private String m_strOpen =   	""; 
	private String m_strHigh = 		"";
	private String m_strLow =		"";
	private String m_strCeil =   	"";
	private String m_strFloor =    	"";
	private String m_strClose =     "";
	private String m_strAvg =     "";
	
	private int m_fLineThick = 1;
	private int m_fCurrntBoxThick = 4;

	/**
	 * Relative column weights, not pixels. initVariables divides each by their sum to get widths,
	 * and only Col3 (HogaWidth) and Col2/Col4 (VolumeWidth) are read from properties.
	 */
	private float m_f5Col1;
	private float m_f5Col2;
	private float m_f5Col3;
	private float m_f5Col3L;
	private float m_f5Col3R;
	private float m_f5Col4;
	private float m_f5Col5;

	/**
	 * Row count last set by lu_changeNumberDisplay. While it is non-zero, makeSubForm forwards it
	 * to the right sub-form as "setNumber".
	 */
	private int m_nNumber = 0;
	private boolean m_bShowHorLine;
	private boolean m_bShowVerLine;   // 수직라인 Visible
	
	// LeftForm, RightForm 여부
	private boolean		m_bLeftForm = false;
	private boolean		m_bRightForm = false;
	
	private boolean m_bPopupForm = false;   // 팝업 Form 
	
	private String m_strLeftForm;
	private String m_strRightForm;
	private String m_strPopupForm;
	
	// Down/Up Color
	private int m_nUpColor;
	private int m_nDownColor;
	private int m_nUpLimitColor;
	private int m_nDownLimitColor;
	private int m_nEqualColor;
	private int m_nLabelColor;		// 호가 시간 및 거래량 레이블 색상
	
	private boolean m_bLeftCreated = false;
	private boolean m_bRightCreated = false;
	private boolean m_bPopupCreated = false;
	private int m_nLeft;
	private int m_nTop;
	private float m_nWidth;
	private float m_nHeight;
	
	private float m_nPadding;
	
	// fonts
	private String m_strFontName;
	private int m_nFontSize;
	private int m_nVolumeFontSize;
	/**
	 * Starts as the full view height, then createHoga subtracts the top and bottom bands and
	 * halves it, so afterwards it is the height of one side (sell or buy) of the visible area.
	 */
	private float m_fHogaHeight;
	private float m_fHogaWidth;
	/**
	 * Vertical offset of the scroll area inside subView: 0 after initVariables, then increased by
	 * the top band height in createHoga.
	 */
	private float m_fHogaY;
	private float m_fTopHeight;
	private float m_fBottomHeight;
	private float m_fBottomHeight2;
	private float m_fPopupHeight = 0;
	/**
	 * Height of one price row, computed as the half height divided by the number of rows shown per
	 * side.
	 */
	private float m_fHogaItemHeight;
	
	/**
	 * m_nHogaCount is how many levels per side are stored and drawn; m_nHogaViewCount is how many
	 * per side fit in the viewport without scrolling.
	 */
	private int m_nHogaCount;
	private int m_nHogaViewCount;

	/**
	 * Right edges of columns 1 to 4, each the running sum of the widths before it.
	 */
	private float m_fhoga5Col1X;
	private float m_fhoga5Col2X;
	private float m_fhoga5Col3X;
	private float m_fhoga5Col4X;
	
	private float m_fhoga5Col1Width;
	private float m_fhoga5Col2Width;
	private float m_fhoga5Col3Width;
	private float m_fhoga5Col3WidthL;
	private float m_fhoga5Col3WidthR;
	private float m_fhoga5Col3WidthHalf; // 컬럼3의 폭의 반

	private float m_fhoga5Col4Width;
	private float m_fhoga5Col5Width;
	
	/**
	 * [0] holds the raw six-character time, [1] the same split with colons for display.
	 */
	private String[] m_opHogaTime = new String[2];
	
	/**
	 * Index [0][i] holds the raw field and [1][i] the display string. Level i = 0 is the level
	 * nearest the centre line, for sells and buys alike.
	 */
	private String[][] m_opHogaSell;
	private String[][] m_opHogaSellVol;

	private String[][] m_opHogaBuy;
	private String[][] m_opHogaBuyVol;

	/**
	 * Totals per side, [0] raw and [1] formatted; setBottomData copies the formatted values into
	 * m_opValueLeft and m_opValueRight.
	 */
	private	String[]	m_opHogaSellVolSum = new String[2];
	private	String[]	m_opHogaBuyVolSum = new String[2];

	
	private MainInterface.piAxisMain m_mainInterface = null;

	private Context	m_context = null;
	
	private Rect    m_rect;
	
	/**
	 * Only index 1 is written and read: the formatted buy total (left) and sell total (right)
	 * drawn in the bottom band.
	 */
	private	String[]	m_opValueLeft = new String[2];
	private	String[]	m_opValueRight = new String[2];
	private String m_strBottomText;
	/**
	 * [0] comes from the FOREIGNER_BUY field and [1] from FOREIGNER_SELL, both in pushes and in
	 * the snapshot.
	 */
	private String[] m_opForeignRate = {"","",	};
	
	private boolean m_bShowBottom;
	
	private boolean m_bShowTop = true;

	private int m_nHogaTopColor = (int)AxisColor.getColor(46);
	private int m_nHogaTopTextColor = (int)AxisColor.getColor(36);
	
	private int m_nSellBackColor;
	private int m_nBuyBackColor;
	private int m_nFocusColor;
	private int m_nSellBarColor;
	private int m_nBuyBarColor;

	private int m_nBackgroundColor;
	private int m_nLineColor;
	private int m_nMainLineColor = (int)AxisColor.getColor(244);
	
	private int m_nCurrentBoxColor;
	private int m_nHogaBottomColor;
	private int m_nHogaBottomTextColor;
	
	private Paint m_paintLine = null;
	private Paint m_paintCurrentBox = null;
	private Paint m_paintTop = null;
	private Paint m_paintBottom = null;
	private Paint m_paintBack = null;
	private Paint m_paintBar = null;
	private Paint m_paintFocus = null;
	private Paint m_paintLabel = null;
	private Paint m_paintOutput = null;
	private Paint m_paintBoldText = null;
	
	/**
	 * HogaView holds all levels, and its height is twice the row height times m_nHogaCount.
	 * m_scrollView shows only part of it.
	 */
	private HogaView m_hogaView;
	private ScrollView m_scrollView;
	
	/**
	 * Created without a Looper, so it runs on the thread that constructed the form. Sub-form
	 * creation and data triggers always go through it, even when sent from pushObject.
	 */
	private Handler m_pHandler = null;
	
	/**
	 * Keys returned by createView and createPopup. They are used for trigger and closeView on the
	 * corresponding sub-form.
	 */
	private	int		m_nLeftFormKey;
	private	int		m_nRightFormKey;
	private int m_nPopupFormKey;

	// 스크롤 정지 감지
	Runnable scrollerTask;
	/**
	 * Scroll offset seen at the previous check of scrollerTask. newCheck is the delay between
	 * checks, in milliseconds.
	 */
	int initialPosition = 0;
	int newCheck = 100;
	
	public AxMarketDepth(Context mContext, fmProperties.foLayoutProperties prop, Rect rect) {
		super(mContext, prop, rect);

		m_context = mContext;		
		
		// Shared main interface used to trigger sub-forms, create popups, read the status bar
		// height and publish the selected price.
		m_mainInterface = MainActivity.getMainInterface();
		
		m_rect = rect;
		
		m_nLeft 	= m_rect.left;
        m_nTop 		= m_rect.top;
        m_nWidth 	= m_rect.width();
        m_nHeight 	= m_rect.height();
        
        // Paints exist before any drawing; createHoga later sets their colours, sizes and fonts.
        creatPaint();

		m_pView = new subView(mContext);
		m_pView.setBackgroundColor((int)AxisColor.getColor(1));

		m_nPadding = AxisLayout.sharedLayout().convertToWidth(PADDING);
		
		// SET_LEFT_DATA sends open, high, low and average joined by tabs. Empty open, high or low
		// values are replaced by a single space so every slot stays non-empty: open "", high
		// "110", low "95", avg "102" gives " \t110\t95\t102". The average is sent as is.
		m_pHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HANDLER_KEY_MAKE_SUB_FORM) {
					makeSubForm();
				} else if(msg.what == HANDLER_KEY_SET_LEFT_DATA) {
					String strOpen  = m_strOpen;
					String strHigh  = m_strHigh;
					String strLow   = m_strLow;
					String strAvg   = m_strAvg;
					strOpen = (strOpen.length()<=0) ?  " ": strOpen ;
					strHigh = (strHigh.length()<=0) ?  " ": strHigh ;
					strLow  = (strLow.length()<=0)  ?  " ": strLow ;
					m_mainInterface.trigger(m_nLeftFormKey, "setLeftData", strOpen + "\t" + strHigh + "\t" + strLow + "\t" + strAvg);
				} else if(msg.what == HANDLER_KEY_SET_RIGHT_DATA) {
					// Ceiling, floor and close are sent unmodified; they are set only by
					// dispatchStockTR.
					m_mainInterface.trigger(m_nRightFormKey, "setRightData", m_strCeil + "\t" + m_strFloor + "\t" + m_strClose);
				}				
			}
		};

		// Runs after the view and handler exist. Nothing is sized or allocated here; that waits
		// for initHoga.
		setProperties(prop);
	}
	
	
	/**
	 * Value Setting
	 */
	private void setProperties(fmProperties.foLayoutProperties prop) {
		// set Properties
		if(prop.m_data != null && prop.m_data.length() > 0) {
			// Layout data is colon-separated key=value pairs, for example
			// "HogaCount=5:Type=CURRENT:HogaWidth=2:VolumeWidth=1". Unknown keys are ignored.
			try {
				String[] temp1 = null;
				String[] temp = prop.m_data.split(":");
				for ( int i = 0; i < temp.length; i++) {
					temp1 =   temp[i].split("=");
					// Entries without an '=' value, such as "Type" alone, are skipped.
					if (temp1.length <= 1) continue;

					if (temp1[0].equals("HogaCount")) {
						temp1[1].split("\\|");
						// Rows shown per side; createHoga divides the half height by this value.
						m_nHogaViewCount =   Integer.parseInt(temp1[1]);
					}else if (temp1[0].equals("Type")) {
						if (temp1[1].equals("CURRENT")) {
							m_type = FormType.CURRENT;
						} else {
							// Any Type other than "CURRENT" selects ETF.
							m_type = FormType.ETF;
						}
					}else if (temp1[0].equals("HogaWidth")) {// 가격
						m_f5Col3 = Float.parseFloat(temp1[1]);
					}else if (temp1[0].equals("VolumeWidth")) {// 거래량
						// The same weight is used for both volume columns, so columns 2 and 4
						// always come out equally wide.
						m_f5Col2  =Float.parseFloat(temp1[1]);
						m_f5Col4  =Float.parseFloat(temp1[1]);
					}else if (temp1[0].equals("SellBackgroundColor")) {
						m_nSellBackColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("BuyBackgroundColor")) {
						m_nBuyBackColor = (int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("FocusColor")) {
						m_nFocusColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("BottomVisible")) {
						if (Integer.parseInt(temp1[1]) > 0) {
							m_bShowBottom = true;
						} else {
							m_bShowBottom = false;
						}
					}else if (temp1[0].equals("BottomHeight")) {// 하단 Block 
						// The top band height is assigned only here. If the data has no
						// BottomHeight entry, m_fTopHeight stays 0 and the header band takes no
						// space.
						m_fTopHeight =AxisLayout.sharedLayout().convertToHeight(32);
						m_fBottomHeight = AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(temp1[1]));
						m_fBottomHeight2 = m_fBottomHeight;
					}else if (temp1[0].equals("BottomBackgroundColor")) {
						m_nHogaBottomColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("BottomTextColor")) {
						m_nHogaBottomTextColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("LineColor")) {
						m_nLineColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("HorizontalLineVisible")) {   // 수평라인
						if (Integer.parseInt(temp1[1]) > 0) {
							m_bShowHorLine = true;
						} else {
							m_bShowHorLine = false;
						}
					}else if (temp1[0].equals("VerticalLineVisible")) {     // 수직라인
						if (Integer.parseInt(temp1[1]) > 0) {
							m_bShowVerLine = true;
						} else {
							m_bShowVerLine = false;
						}
					}else if (temp1[0].equals("CurrentBoxColor")) {     // 현재가 박스
						m_nCurrentBoxColor  = (int)AxisColor.getColor(20);
					}else if (temp1[0].equals("ContractBarVisible")) {  // 막대 그래프
						if (Integer.parseInt(temp1[1]) > 0) {
							m_bShowChartContract = true;
						} else {
							m_bShowChartContract = false;
						}
					}else if (temp1[0].equals("ContractBarBuyColor")) {  // 막대 그래프
						m_nBuyBarColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("ContractBarSellColor")) {  // 막대 그래프
						m_nSellBarColor =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}else if (temp1[0].equals("LeftFormName")) {
						m_strLeftForm  =temp1[1];
						if (m_strLeftForm != null && m_strLeftForm.trim().length() > 0) {
							m_bLeftForm = true;
						} else {
							m_bLeftForm = false;
						}
					}else if (temp1[0].equals("RightFormName")) {
						m_strRightForm =temp1[1];
						if (m_strRightForm != null && m_strRightForm.trim().length() > 0) {
							m_bRightForm = true;
						} else {
							m_bRightForm = false;
						}
						
					}else if (temp1[0].equals("PopupFormName")) {
						m_strPopupForm =temp1[1];
						if (m_strPopupForm != null && m_strPopupForm.trim().length() > 0) {
							m_bPopupForm = true;
						} else {
							m_bPopupForm = false;
						}
						
					}else if (temp1[0].equals("PopupHeight")) {
						m_fPopupHeight =AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(temp1[1]));
					}else if (temp1[0].equals("VolumeFontSize")) {
						m_nVolumeFontSize  =AxisFont.getInstance().getFontSizePixelsFromPoints(Integer.parseInt(temp1[1])+2);
					}else if (temp1[0].equals("VolumeFontColor")) {
						m_nLabelColor  =(int)AxisColor.getColor(Integer.parseInt(temp1[1]), 100);
					}					
				}
				// Inside the try, so a malformed number earlier in the data also leaves the font
				// name and size unset, along with every entry after the bad one.
				m_strFontName  = prop.m_fontName;
				m_nFontSize    = (int) (prop.m_fontSize * AxisLayout.sharedLayout().getHeightRatio());
			}
			catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Colours are always taken from the layout properties, whether or not m_data was present.
		m_nUpColor  	   = (int)AxisColor.getColor(prop.m_upColor, 100);
		m_nDownColor       = (int)AxisColor.getColor(prop.m_downColor, 100);
		m_nUpLimitColor    = (int)AxisColor.getColor(21, 100);
		m_nDownLimitColor  = (int)AxisColor.getColor(22, 100);
		m_nEqualColor 	   = (int)AxisColor.getColor(prop.m_textColor, 100);
		m_nBackgroundColor = (int)AxisColor.getColor(prop.m_paintColor, 100);
		m_strBottomText =  new String("Total");

		
	}

	/**
	 * Hoga 를 시작함. 
	 */
	public void initHoga() {
		// Order matters. initVariables resets m_fHogaHeight and m_fHogaY before createHoga
		// subtracts from them; reversing the calls, or calling createHoga twice, would shrink the
		// rows each time.
		initVariables();
		createHoga();
		
		// Sub-forms are built later on the handler thread, after createHoga has created m_hogaView
		// to host them.
		if (m_bLeftForm || m_bRightForm)
			m_pHandler.sendEmptyMessage(HANDLER_KEY_MAKE_SUB_FORM);
		
	}	

	/**
	 * 좌, 우 Static Control 을 생성한다. (Axis Form Addin).
	 */
    private void makeSubForm() {
		
		// Each side closes its previous sub-form before creating a new one, so repeated calls from
		// lu_changeNumberDisplay replace the views instead of stacking them.
		if (m_bLeftForm) {
			if (m_bLeftCreated)
				closeView(m_nLeftFormKey, m_hogaView);
				
			// An empty left name returns from the whole method, so the right form and the data
			// triggers below are skipped too.
			if (m_strLeftForm == null || m_strLeftForm.length() <= 0) {
				return;
			}
			// Covers columns 1 and 2 over the sell rows that are visible at the initial scroll.
			// With 10 levels, 5 shown and 48 px rows, it spans y 240 to 479.
			Rect pstFrame = new Rect (
					0, (int)((m_nHogaCount-m_nHogaViewCount)*m_fHogaItemHeight),   
					(int)m_fhoga5Col2X-1, (int)((m_nHogaCount)*m_fHogaItemHeight)-1 
			);
			
			m_nLeftFormKey = createView(pstFrame, m_hogaView);
			attachForm(m_nLeftFormKey, m_strLeftForm);
			
			m_bLeftCreated = true;
		}

		if (m_bRightForm) {
			if (m_bRightCreated)
				closeView(m_nRightFormKey, m_hogaView);
				

			if (m_strRightForm == null || m_strRightForm.length() <= 0) {
				return;
			}
			// Sits right of the price column over the whole buy half: from row m_nHogaCount to row
			// 2*m_nHogaCount, inset by one pixel on each edge.
			Rect pstFrame = new Rect (
					(int)m_fhoga5Col3X + 1, (int)((m_nHogaCount)*m_fHogaItemHeight) + 1, 
					(int)m_nWidth, (int)((m_nHogaCount)*m_fHogaItemHeight*2) - 1 
			);
			
			m_nRightFormKey = createView(pstFrame, m_hogaView);
			attachForm(m_nRightFormKey, m_strRightForm);
			m_bRightCreated = true;
		}
		
		// Queued after creation so the new sub-forms receive the values already received.
		m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_LEFT_DATA);
		m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_RIGHT_DATA);
		
		if (m_nNumber > 0)
			m_mainInterface.trigger(m_nRightFormKey, "setNumber", String.valueOf(m_nNumber));
	}	

	/**
	 * hoga 에서 사용하는 각종 변수들을 초기화 한다.
	 */
	public void initVariables() {
		
		// A hidden bottom band takes no height. Both bands are zeroed, so later layout and drawing
		// treat them as absent.
		if (m_bShowBottom == false) {
			m_fBottomHeight = 0;
			m_fBottomHeight2 = 0;
		}
		float fAll = 0;

		m_fHogaWidth = m_nWidth;
		m_fHogaHeight = m_nHeight;
		
		// Example with Col1 and Col5 at 0, HogaWidth 2, VolumeWidth 1 and a width of 400: the sum
		// is 4, the widths are 0, 100, 200, 100, 0, and the X edges are 0, 100, 300, 400.
		fAll = m_f5Col1 + m_f5Col2 + m_f5Col3 + m_f5Col4 + m_f5Col5;			
		
		m_fhoga5Col1Width = m_fHogaWidth * m_f5Col1 / fAll;
		m_fhoga5Col2Width = m_fHogaWidth * m_f5Col2 / fAll;
		m_fhoga5Col3Width = m_fHogaWidth * m_f5Col3 / fAll;
		m_fhoga5Col4Width = m_fHogaWidth * m_f5Col4 / fAll;
		m_fhoga5Col5Width = m_fHogaWidth * m_f5Col5 / fAll;
		
		m_fhoga5Col3WidthL = m_fhoga5Col3Width*m_f5Col3L/(m_f5Col3L+m_f5Col3R);
		m_fhoga5Col3WidthR = m_fhoga5Col3Width*m_f5Col3R/(m_f5Col3L+m_f5Col3R);
		// Half of the price column; drawBottomData doubles it back to cover the full column.
		m_fhoga5Col3WidthHalf = (m_fhoga5Col3Width*1)/2;
		m_fhoga5Col1X = m_fhoga5Col1Width;
		m_fhoga5Col2X = m_fhoga5Col1Width + m_fhoga5Col2Width;
		m_fhoga5Col3X = m_fhoga5Col1Width + m_fhoga5Col2Width + m_fhoga5Col3Width;
		m_fhoga5Col4X = m_fhoga5Col1Width + m_fhoga5Col2Width + m_fhoga5Col3Width + m_fhoga5Col4Width;
		
		m_fHogaY = 0;
		
		// Arrays are reallocated for the current m_nHogaCount, so lu_requestTR must set the count
		// before initHoga, and earlier data is discarded.
		m_opHogaSell = new String[2][m_nHogaCount];
		m_opHogaBuy = new String[2][m_nHogaCount];

		m_opHogaSellVol = new String[2][m_nHogaCount];
		m_opHogaBuyVol = new String[2][m_nHogaCount];
	
		
	}

	@Override
	public View getView() {
		return m_pView;
	}
	
	
	@Override
	public void free() {

		// Releases the sub-forms first; the host view is dropped afterwards.
		closeView(m_nLeftFormKey, m_hogaView);
		closeView(m_nRightFormKey, m_hogaView);
		
	
		m_opHogaBuy = null ;
		m_opHogaBuyVol = null;
		m_opHogaBuyVolSum = null ;
		m_opHogaSell = null ;
		m_opHogaSellVol = null;
		m_opHogaSellVolSum = null ;
        
		m_opHogaTime = null ;
        m_opValueLeft = null;
        m_opValueRight = null;
		m_strCode    = null ;
		m_strCurrent = null ;
		m_strLeftForm = null ;
		m_strPopupForm = null ;
		m_strRightForm = null ;
		m_strBottomText = null;
		m_rect = null;
		m_paintLine = null;
		m_paintCurrentBox = null;
		m_paintBottom = null;
		m_paintBack = null;
		m_paintBar = null;
		m_paintFocus = null;
		m_paintLabel = null;
		m_paintOutput = null;
		m_paintBoldText = null;
		
		m_hogaView = null;

		// Detaches the scroll view and HogaView before the root is dropped. After this, refresh
		// and the draw methods would reach null fields.
		m_pView.removeAllViews();
		m_pView  = null;
		
	}


	@Override
	public Rect getRect(boolean bAbsolute) {
		return m_rect;
	}

	private boolean m_bShowChartContract;         // 막대 그래프 Visible    

	@Override
	public void pushObject(String rkey, ArrayList<AxisPush> arrData, AxisPush po) {
		
		// Pushes are ignored until dispatchStockTR has filled m_strRtsCode from a snapshot.
		if(m_strRtsCode == null || m_strRtsCode.trim().length() < 1) {
			return;
		}
		// Real Code 가 동일 하지 않는 경우..
		if(m_strCode.trim().equals(rkey.trim()) != true)   {
			return;
		}

		// RTS_SYMBOL_TYPE 이 'H'거나 'B' 인 경우..
		if (po.getData(RTS_SYMBOL_TYPE).equals("H") || po.getData(RTS_SYMBOL_TYPE).equals("B")) {
			// 현재가...
			String strTemp = setValueWithoutSign(po.getData(RTS_SYMBOL_CURRENT_PRICE));   
			// Types "H" and "B" replace every price, volume, total and time field carried by the
			// push. Fields missing from the push (null) keep their old values.
			if(strTemp != null) {
				m_strCurrent = strTemp;
			}   
			// 시가
			strTemp = po.getData(RTS_SYMBOL_OPEN_PRICE);
			if(strTemp != null) {
				m_strOpen = strTemp;
			}
			// 고가
			strTemp = po.getData(RTS_SYMBOL_HIGH_PRICE);
			if(strTemp != null) {
				m_strHigh = strTemp;
			}
			// 저가
			strTemp = po.getData(RTS_SYMBOL_LOW_PRICE);
			if(strTemp != null) {
				m_strLow = strTemp;
			}
			// 평균가
			strTemp = po.getData(RTS_SYMBOL_AVG_PRICE);
			if(strTemp != null) {
				m_strAvg  = strTemp;
			}
			// 매도가격
			for (int i = 0; i < m_nHogaCount; i++) {
				// The id for level i is the level-1 id plus i, so this loop and the next three
				// read consecutive field ids.
				strTemp = po.getData(RTS_SYMBOL_SELL_PRICE_1 + i);
				if(strTemp != null) {          		
					m_opHogaSell[0][i] = strTemp;
					m_opHogaSell[1][i] = setPriceOutput(m_opHogaSell[0][i]);
				}
			}
			// 매수가격
			for (int i = 0; i < m_nHogaCount; i++) {
				strTemp = po.getData(RTS_SYMBOL_BUY_PRICE_1 + i);
				if(strTemp != null) {          		
					m_opHogaBuy[0][i] = strTemp;
					m_opHogaBuy[1][i] = setPriceOutput(m_opHogaBuy[0][i]);
				}
			}
			// 매도량
			for (int i = 0; i < m_nHogaCount; i++) {
				strTemp = po.getData(RTS_SYMBOL_SELL_VOLUME_1+i);
				if(strTemp != null) {          		
					m_opHogaSellVol[0][i] = strTemp;
					m_opHogaSellVol[1][i] = setVolumeOutput(m_opHogaSellVol[0][i]);
				}
			}			
			// 매수량
			for (int i = 0; i < m_nHogaCount; i++) {
				strTemp = po.getData(RTS_SYMBOL_BUY_VOLUME_1+i);
				if(strTemp != null) {          		
					m_opHogaBuyVol[0][i] = strTemp;
					m_opHogaBuyVol[1][i] = setVolumeOutput(m_opHogaBuyVol[0][i]);
				}
			}
			// 총 매도잔량
			strTemp = po.getData(RTS_SYMBOL_SELL_VOLUME_TOTAL);
			if(strTemp != null) {          		
				m_opHogaSellVolSum[0] = strTemp;
				m_opHogaSellVolSum[1] = setVolumeOutput(m_opHogaSellVolSum[0]);
			}
			// 총 매수잔량
			strTemp = po.getData(RTS_SYMBOL_BUY_VOLUME_TOTAL);
			if(strTemp != null) {          		
				m_opHogaBuyVolSum[0] = strTemp;
				m_opHogaBuyVolSum[1] = setVolumeOutput(m_opHogaBuyVolSum[0]);
			}
			// 시간
			strTemp = po.getData(RTS_SYMBOL_RECEIVE_TIME);
			if(strTemp != null) {          		
				m_opHogaTime[0] = strTemp;
				// A time shorter than six characters keeps the previous display string: "093015"
				// becomes "09:30:15".
				if (m_opHogaTime[0].length()>=6)
					m_opHogaTime[1] = m_opHogaTime[0].substring(0,2)+":"+m_opHogaTime[0].substring(2,4)+":"+m_opHogaTime[0].substring(4,6);
			}
			
			// Type "C" below updates only the foreign values, and type "A" only the average. Every
			// accepted push ends by refreshing the bottom values and repainting.
			m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_LEFT_DATA);
		}else if(po.getData(RTS_SYMBOL_TYPE).equals("C")) {
			String foreignTemp = po.getData(RTS_SYMBOL_FOREIGNER_BUY);  
			if(foreignTemp != null) {
				m_opForeignRate[0] = foreignTemp;
			}   
			
			foreignTemp = po.getData(RTS_SYMBOL_FOREIGNER_SELL);  
			if(foreignTemp != null) {
				m_opForeignRate[1] = foreignTemp;
			}   
		}else if(po.getData(RTS_SYMBOL_TYPE).equals("A")) {
			// 평균가
			String avgtemp = po.getData(RTS_SYMBOL_AVG_PRICE);
			if(avgtemp != null) {
				m_strAvg  = avgtemp;
			}
			// The average is shown by the left sub-form, so it is re-sent there.
			m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_LEFT_DATA);
		}
		this.setBottomData();
		refresh();

		
	}		

	/**
	 * True when every character is a digit, '.' or '-', in any order. "1.2.3" passes, while "+5",
	 * "" and null fail, so a '+'-signed value is treated as non-numeric.
	 */
	public boolean isFloat(String strValue) {
		boolean bValue = true;

		if (strValue == null) return false;
		if (strValue.length() == 0) return false;

		for (int i = 0; i < strValue.length(); i++) {
			if (strValue.charAt(i) < '0' || strValue.charAt(i) > '9') {
				if(strValue.charAt(i) != '.' && strValue.charAt(i) != '-') {
					return false;
				}
			}
		}
		return bValue;
	}

	@Override
	public void setData(byte[] data, int aLen, int aTrKey) {
		
		// Other TR keys are ignored; only the stock snapshot is handled.
		if (aTrKey == TRKEY_STOCK_HOGA) {
			dispatchStockTR(data);						
		}
	}
	
	
	// 엑시스폼 오브젝트들이 서로 정보를 주고받을 수 있는 method..
	public static AxisForm getObjectForm(AxisForm pForm, int nFormKey, String name) {	
		// Asks the event handler of pForm to look up a form. The lookup is expected to replace
		// msg.obj with the found AxisForm; if it still holds the name string, null is returned.
		Message msg = new Message();
		msg.what = 133;
		msg.obj = name;
    	msg.arg1 = nFormKey;
    	pForm.OnObjectEvent(msg, pForm);
    	
    	// 검색이 되었을 경우
    	if (msg.obj instanceof AxisForm) {
    		return (AxisForm)msg.obj;
    	}else
    		
    		return null;
	}

	
	/**
	 * Changes how many rows per side fit in the viewport while keeping the stored level count.
	 */
	public void lu_changeNumberDisplay(int count) {
		
		m_nHogaViewCount = count;
		// m_fHogaHeight already holds one half after createHoga, so a half of 244 px and count 4
		// give rows of 61 px.
		m_fHogaItemHeight = m_fHogaHeight/count;
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_hogaView.getLayoutParams();
		// The int cast applies to the row height before the multiply, so 48.8 px rows with 10
		// levels give 48*2*10 = 960.
		params.height = (int)m_fHogaItemHeight*2*m_nHogaCount;
		
		m_hogaView.setLayoutParams(params);
		m_nNumber = count;
		
		if (m_bLeftForm || m_bRightForm)
			m_pHandler.sendEmptyMessage(HANDLER_KEY_MAKE_SUB_FORM);
		
		// Posted so the scroll runs after the new layout pass. It keeps the centre line
		// mid-viewport by scrolling past the sell rows that do not fit.
		m_scrollView.post(new Runnable(){
            public void run(){
                m_scrollView.scrollTo(0, (int) ((m_fHogaItemHeight * m_nHogaCount) - (m_fHogaItemHeight * m_nHogaViewCount)));
            }
        }); 
	}
	
	public void lu_requestTR(String strCode, String token, int hogaCount) {
		
		// Codes shorter than 3 characters and tokens shorter than 8 are ignored, leaving the
		// current state untouched.
		if (strCode.length() < 3) return;
		if (token.length() < 8) return;
		
		m_strCode = strCode;
		TR_STOCK_HOGA = token;
		m_nHogaCount = hogaCount;
		
		initHoga();
		// The arrays are allocated before the request is sent, so dispatchStockTR always has room
		// for m_nHogaCount levels.
		switch (m_type) {
		case CURRENT:
			requestStockHoga();
			break;
		default:
			break;
		}		
	}
	
	private void requestStockHoga() {
		// The code is passed through ObjectUtils.convertStringToNString with width 12, which
		// matches the 12-byte code at the start of the reply.
		String strCode12 = ObjectUtils.convertStringToNString(m_strCode, 12, true);
		AxisMainManager.requestTR(this, TRKEY_STOCK_HOGA, TR_STOCK_HOGA, strCode12.getBytes(), 0);
	}

	/**
	 * TR 을 받은 데이터를 직전에 받은 rts 정보 객체 데이터 구분과 하여
	 * 동일한 형식으로 나눈다.
	 * @param data
	 */
	private void dispatchStockTR(byte[] data) {

		// Fixed-width layout: 12-byte code, 6-byte time, seven 9-byte prices, four blocks of
		// m_nHogaCount 9-byte fields, two skipped blocks of m_nHogaCount*7 bytes, then five 9-byte
		// fields. With 10 levels that is 81 + 500 + 45 = 626 bytes.
		try {
			int nStart = 0;
	
			// Setting this also opens pushObject to realtime updates.
			m_strRtsCode = AxisMainManager.getSubByteToString(data, nStart, 12);			
			nStart += 12;
			m_opHogaTime[0] = AxisMainManager.getSubByteToString(data, nStart, 6);
			if (m_opHogaTime[0].length()>=6)
				m_opHogaTime[1] = m_opHogaTime[0].substring(0,2)+":"+m_opHogaTime[0].substring(2,4)+":"+m_opHogaTime[0].substring(4,6);

			nStart += 6;

			m_strCurrent   = setValueWithoutSign(AxisMainManager.getSubByteToString(data, nStart, 9));   
			
			nStart += 9;
			m_strOpen		=   AxisMainManager.getSubByteToString(data, nStart, 9); 
			nStart += 9;
			m_strHigh		=   AxisMainManager.getSubByteToString(data, nStart, 9); 
			nStart += 9;
			m_strLow		=   AxisMainManager.getSubByteToString(data, nStart, 9);
			nStart += 9;
			m_strCeil		=   AxisMainManager.getSubByteToString(data, nStart, 9); 
			nStart += 9;
			m_strFloor 	=   AxisMainManager.getSubByteToString(data, nStart, 9); 
			nStart += 9;
			
			m_strAvg =  AxisMainManager.getSubByteToString(data, nStart, 9);
			nStart += 9;
			
			// Order of the level blocks: sell prices, buy prices, sell volumes, buy volumes. Each
			// block is read from level 1 outward.
			for (int i = 0; i < m_nHogaCount; i++) {
				m_opHogaSell[0][i] = AxisMainManager.getSubByteToString(data, nStart, 9);
				m_opHogaSell[1][i] = setPriceOutput(m_opHogaSell[0][i]);
				nStart += 9;
			}

			for (int i = 0; i < m_nHogaCount; i++) {
				m_opHogaBuy[0][i] = AxisMainManager.getSubByteToString(data, nStart, 9);
				m_opHogaBuy[1][i] = setPriceOutput(m_opHogaBuy[0][i]);			
				nStart += 9;
			}
			
			for (int i = 0; i < m_nHogaCount; i++) {
				m_opHogaSellVol[0][i] = AxisMainManager.getSubByteToString(data, nStart, 9);
				m_opHogaSellVol[1][i] = setVolumeOutput(m_opHogaSellVol[0][i]);  
				nStart += 9;
			}
			
			for (int i = 0; i < m_nHogaCount; i++) {
				m_opHogaBuyVol[0][i] = AxisMainManager.getSubByteToString(data, nStart, 9);
				m_opHogaBuyVol[1][i] = setVolumeOutput(m_opHogaBuyVol[0][i]);
				nStart += 9;
			}			
			
			// These two blocks are read and discarded; only the offset advance matters.
			AxisMainManager.getSubByteToString(data, nStart, m_nHogaCount*7);
			nStart += m_nHogaCount*7;
			AxisMainManager.getSubByteToString(data, nStart, m_nHogaCount*7);
			
			nStart += m_nHogaCount*7;

			m_opHogaSellVolSum[0] = AxisMainManager.getSubByteToString(data, nStart, 9);
			m_opHogaSellVolSum[1] = setVolumeOutput(m_opHogaSellVolSum[0] );
			nStart += 9;
			m_opHogaBuyVolSum[0] = AxisMainManager.getSubByteToString(data, nStart, 9);
			m_opHogaBuyVolSum[1] = setVolumeOutput(m_opHogaBuyVolSum[0] );
			
			// 외국계 매도 매수
			nStart += 9;
			// The snapshot stores the sell-side foreign value before the buy-side value, which is
			// the reverse of the array indexes.
			m_opForeignRate[1] = AxisMainManager.getSubByteToString(data, nStart, 9);
			nStart += 9;
			m_opForeignRate[0] = AxisMainManager.getSubByteToString(data, nStart, 9);			

			nStart += 9;
			m_strClose = AxisMainManager.getSubByteToString(data, nStart, 9);
			
			// Both sub-forms are refreshed, since the snapshot also carries ceiling, floor and
			// close.
			m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_LEFT_DATA);
			m_pHandler.sendEmptyMessage(HANDLER_KEY_SET_RIGHT_DATA);
			
			this.setBottomData();
			refresh();
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		catch(IndexOutOfBoundsException e) {
			e.printStackTrace();		
		}
		// Runs even when parsing failed and clears the published price with an empty string.
		pushPrice("");	// 현재가 광고...
	}
	
	private void setBottomData() {
		
		// Totals are copied only once both raw totals exist; before the first snapshot or H/B push
		// the bottom band stays empty.
		if(m_opHogaBuyVolSum != null && m_opHogaSellVolSum !=null) {
			
			if(m_opHogaBuyVolSum[0] == null || m_opHogaSellVolSum[0] == null) {
				return;
			}
			// Buy Sum
	    	if (ObjectUtils.isFloat(m_opHogaBuyVolSum[0].trim())) {
	    		Integer.parseInt(m_opHogaBuyVolSum[0].trim().replace("+", ""));
	    	}

	    	// Sell Sum
	    	if (ObjectUtils.isFloat(m_opHogaSellVolSum[0].trim())) {
	    		Integer.parseInt(m_opHogaSellVolSum[0].trim().replace("+", ""));
	    	}

	    	// Left shows the buy total and right the sell total, matching the BID and ASK sides of
	    	// the header.
	    	m_opValueRight[1] = m_opHogaSellVolSum[1];
	    	m_opValueLeft[1] = m_opHogaBuyVolSum[1];
											
		}
	}

	
	/**
	 * nTop is the tapped row counted from the top of the viewport, not from the top of HogaView.
	 */
	private void makePopup(int nTop) {
		
		if (m_bPopupForm) {
			if (m_strPopupForm != null && m_strPopupForm.length() > 0) {
				int[] fLoc = {0,0};
				// Screen position of the whole form, less the status bar height, gives its Y in
				// the window's content area.
				m_pView.getLocationOnScreen(fLoc);
				int nYLoc = fLoc[1];
			
				nYLoc = nYLoc  - m_mainInterface.getStatusBarHeight();// 상태바 제거..
				
				// Adds the header band and the tapped row offset to get the row's absolute top.
				int nTop2 =  (int) (nYLoc + m_fTopHeight + m_fHogaItemHeight*nTop); // 절대 위치 변경
				
				// Shifts the popup so that the row at TOP_OF_CURRENT_PRICE_OUTPUT inside it is
				// vertically centred on the tapped row. A 300 px popup with 50 px rows gives a 125
				// px offset.
				int nCenter = (int) ((m_fPopupHeight-m_fHogaItemHeight)/2);
				int nTop4 = nTop2 - (AxMarketDepthPopup.TOP_OF_CURRENT_PRICE_OUTPUT+nCenter);
				
				m_nPopupFormKey = m_mainInterface.createPopup(m_strPopupForm, null);
				m_mainInterface.trigger(m_nPopupFormKey, "setTopMargin", String.valueOf(nTop4));
			}
		}
	}
	
	/**
	 * Consumes the values from initVariables. Layout example: height 600, top 32 and two 40 px
	 * bottom bands leave 488, a half of 244 and, with 5 rows shown, 48.8 px rows.
	 */
	private void createHoga() {
		if (m_bShowTop) {
			m_fHogaY += m_fTopHeight;
			m_fHogaHeight -= m_fTopHeight;
		}
		if (m_bShowBottom) {
			m_fHogaHeight -= (m_fBottomHeight);
			m_fHogaHeight -= (m_fBottomHeight2);
		}
		
		m_fHogaHeight = m_fHogaHeight / 2;	
		m_fHogaItemHeight = m_fHogaHeight/m_nHogaViewCount;
		
 	
		// Removes any previous scroll view so repeated initHoga calls leave a single one in
		// m_pView.
		m_pView.removeView(m_scrollView);
		
		m_scrollView = new ScrollView(m_pView.getContext());
		
		// The viewport is two halves tall minus 2 px and sits just below the header band.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)m_fHogaWidth, (int)m_fHogaHeight*2-2, 51);
        params.topMargin = (int)m_fTopHeight;
        m_scrollView.setLayoutParams(params);        
        m_scrollView.setBackgroundColor((int)AxisColor.getColor(1));

        // Snaps scrolling to whole rows once scrolling stops. If the offset is unchanged since the
        // last check, it rounds to the nearest row, otherwise it checks again after newCheck ms.
        // For example, 130 px with 48.8 px rows rounds to row 3 and scrolls to 146.
        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = m_scrollView.getScrollY();
                if(initialPosition - newPosition == 0){//has stopped
                	System.out.println("KKKKKKKKKKKKK onScroll stop scrollY " + m_scrollView.getScrollY());
                	
                	int view = Math.round(m_scrollView.getScrollY()/m_fHogaItemHeight);

                	
                	m_scrollView.smoothScrollTo(0, (int)(view*m_fHogaItemHeight));

                }else{
                    initialPosition = m_scrollView.getScrollY();
                    m_scrollView.postDelayed(scrollerTask, newCheck);
                }
            }
        };
        
	
		m_scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				// Polling starts only when the finger lifts, because a fling keeps moving after
				// ACTION_UP.
				if(arg1.getAction() == MotionEvent.ACTION_UP) {
					//start the scroll checker
					
					initialPosition = m_scrollView.getScrollY();
					m_scrollView.postDelayed(scrollerTask, newCheck);
				}
				
				// Returning false lets the ScrollView handle the touch itself.
				return false;
			}
		});
		// HogaView is built after initVariables, so the price-column edges it copies at
		// construction are the current ones.
		m_hogaView = new HogaView(m_pView.getContext());
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int)m_fHogaWidth, (int)m_fHogaItemHeight*2*m_nHogaCount, 51);
		
		m_hogaView.setLayoutParams(params1);
		m_hogaView.setBackgroundColor(0);
		m_scrollView.addView(m_hogaView);
		m_pView.addView(m_scrollView);
	
        // Initial scroll hides the outer sell levels: with 10 levels, 5 shown and 48.8 px rows it
        // scrolls 244 px, so the best 5 sells sit above the centre line and the best 5 buys below
        // it.
        m_scrollView.post(new Runnable(){
            public void run(){
                m_scrollView.scrollTo(0, (int) ((m_fHogaItemHeight * m_nHogaCount) - (m_fHogaItemHeight * m_nHogaViewCount)));
            }
        });         
		
		if (m_paintLine == null) {
			m_paintLine = new Paint();
		}
		m_paintLine.setStrokeWidth(m_fLineThick);

		if (m_paintCurrentBox == null) {
			m_paintCurrentBox = new Paint();
		}
		
		m_paintCurrentBox.setStyle(Paint.Style.STROKE);
		m_paintCurrentBox.setStrokeWidth(m_fCurrntBoxThick);
		m_paintCurrentBox.setColor(m_nCurrentBoxColor);

		if (m_paintTop == null) {
			m_paintTop  = new Paint();
		}
		m_paintTop.setColor(m_nHogaTopColor);
		
		if (m_paintBottom == null) {
			m_paintBottom  = new Paint();
		}
		m_paintBottom.setColor(m_nHogaBottomColor);

		
		if (m_paintBack == null) {
			m_paintBack = new Paint();
		}

		if (m_paintBar == null) {
			m_paintBar = new Paint();
		}
		
		if (m_paintFocus == null) {
			m_paintFocus = new Paint();
		}
		m_paintFocus.setColor(m_nFocusColor);
		
		// Label and volume text use the fixed common font. The price paint below uses the layout's
		// font name, both in bold.
		Typeface font = AxisFont.getInstance().getFont(COMMON_FONTNAME, Typeface.BOLD, 0);
                
		if (m_paintLabel == null) {
			m_paintLabel = new Paint();
		}
		m_paintLabel.setColor(m_nLabelColor);
		m_paintLabel.setTextSize(m_nFontSize);
		m_paintLabel.setTypeface(font);
		m_paintLabel.setAntiAlias(true);
		
		if (m_paintOutput == null) {
			m_paintOutput = new Paint();
		}
		m_paintOutput.setColor(m_nEqualColor);
		m_paintOutput.setTypeface(font);
		m_paintOutput.setTextSize(m_nFontSize);
		m_paintOutput.setAntiAlias(true);
		
		font = AxisFont.getInstance().getFont(m_strFontName, Typeface.BOLD, 0);
		
		if (m_paintBoldText == null) {
			m_paintBoldText = new Paint();
		}
		m_paintBoldText.setTextSize(m_nFontSize);
		m_paintBoldText.setAntiAlias(true);
		m_paintBoldText.setTypeface(font);

	}
	

	/**
	 * Only allocates the paints so that drawing never meets null before createHoga configures
	 * them.
	 */
	private void creatPaint() {
		if (m_paintLine == null) {
			m_paintLine = new Paint();
		}
		
		if (m_paintCurrentBox == null) {
			m_paintCurrentBox = new Paint();
		}

		if (m_paintTop == null) {
			m_paintTop  = new Paint();
		}

		if (m_paintBottom == null) {
			m_paintBottom  = new Paint();
		}

		if (m_paintBack == null) {
			m_paintBack = new Paint();
		}

		if (m_paintBar == null) {
			m_paintBar = new Paint();
		}
		
		if (m_paintFocus == null) {
			m_paintFocus = new Paint();
		}
		
		if (m_paintLabel == null) {
			m_paintLabel = new Paint();
		}
		
		if (m_paintOutput == null) {
			m_paintOutput = new Paint();
		}
		
		if (m_paintBoldText == null) {
			m_paintBoldText = new Paint();
		}
			
	
	}
	
	
	/**
	 * Root container of the form. It draws the header and bottom bands around the scroll view.
	 */
	private class subView extends FrameLayout {

		/**
		 * Set when a press lands in the price column below the scroll area.
		 */
		private  boolean m_bPressed = false;
		
		public subView(Context context) {
			super(context);
			
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)m_nWidth, (int)m_nHeight, 51);
		    params.leftMargin = m_nLeft;
		    params.topMargin = m_nTop;
			setPadding(0, 0, 0, 0);
			setLayoutParams(params);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			// The lower bound of the pressable area is the bottom of the scroll region when the
			// bottom band is shown, and otherwise 0.
			float fEndY = 0;
			if (m_bShowBottom) {
				fEndY = m_fHogaY + m_fHogaHeight*2;
			} else {
				fEndY = 0;
			}

	
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Accepts a press only inside the price column and below fEndY, and returns
					// true so the gesture stays with this view.
					if (x < m_fhoga5Col3X && x > m_fhoga5Col2X 
							&& y < m_nHeight && y > fEndY) {
						m_bPressed = true;
					}
					break ;
				// Any action other than ACTION_DOWN sends event 101 to the form and declines the
				// event.
				default :	// Button Up Event
					Message msg = new Message();
					msg.what = 101;
			    	OnObjectEvent(msg, AxMarketDepth.this);
			    	return false;
			}
			return true;
		}		

		@Override
		protected void onDraw(Canvas canvas) {
	
			// The header rectangle is painted even when the top band is hidden; with a zero top
			// height it has no area.
			canvas.drawRect(0, 0, getWidth(), m_fTopHeight, m_paintTop);

			if(m_bShowTop) {
				drawTopData(canvas);
			}

			if (m_bShowBottom) {
				drawBottomData(canvas);		
				drawBottom2Data(canvas);
			}
			
			drawLine(canvas);

		}
		
		/**
		 * Second bottom band, below the totals band, showing foreign buy and sell values beside a
		 * translated "Foreign" label.
		 */
		private void drawBottom2Data(Canvas canvas) {

			m_paintLabel.setColor(m_nHogaBottomTextColor);

			float height = m_fBottomHeight2;
			// Starts after the scroll region and the first bottom band.
			float y = m_fHogaY + m_fHogaHeight * 2 + m_fBottomHeight;

			// 외국계 매도 매수
			m_paintLabel.setTextSize(m_nVolumeFontSize);
			// Drawn only once the buy total has a display value. Foreign values formatted as "0"
			// are left out.
			if (m_opValueLeft[1]!=null && !m_opValueLeft[1].trim().equals("")) {
				m_paintLabel.setColor(m_nHogaBottomTextColor);
				if (!setVolumeOutput(m_opForeignRate[0]).trim().equals("0")) {
					ObjectUtils.drawText(canvas, m_paintLabel, setVolumeOutput(m_opForeignRate[0]), m_fhoga5Col1X, y, m_fhoga5Col2Width, height, m_nPadding, 2, true);
				}
				if (!setVolumeOutput(m_opForeignRate[1]).trim().equals("0")) {
					ObjectUtils.drawText(canvas, m_paintLabel, setVolumeOutput(m_opForeignRate[1]), m_fhoga5Col3X, y, m_fhoga5Col4Width, height, m_nPadding, 1, true);
					
				}

				m_paintLabel.setColor(m_nLabelColor);
				m_paintLabel.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(14));
				
				ObjectUtils.drawText(canvas, m_paintLabel, AxisLanguage.translate("Foreign"), m_fhoga5Col2X, y, m_fhoga5Col3Width, height, m_nPadding, 0, true);
								
			}
						
			m_paintLabel.setColor(m_nEqualColor);
			m_paintLabel.setTextSize(m_nVolumeFontSize);
		}

		/**
		 * Header band: translated BID and ASK labels over columns 2 and 4, with the formatted time
		 * in the price column once it exists.
		 */
		private void drawTopData(Canvas canvas) {
			float height = m_fTopHeight;
			
			
			m_paintLabel.setColor(m_nHogaTopTextColor);
			m_paintBack.setColor(m_nHogaBottomColor);
			canvas.drawRect(0, 0, getWidth(), m_fTopHeight, m_paintBack);			
			
			ObjectUtils.drawText(canvas, m_paintLabel, AxisLanguage.translate("BID "), m_fhoga5Col1X, 0, m_fhoga5Col2Width, height, 0, 0, true);
			ObjectUtils.drawText(canvas, m_paintLabel, AxisLanguage.translate("ASK "), m_fhoga5Col3X, 0, m_fhoga5Col4Width, height, 0, 0, true);
			if (m_opHogaTime[1]!=null)
				ObjectUtils.drawText(canvas, m_paintLabel, m_opHogaTime[1], m_fhoga5Col2X, 0, m_fhoga5Col3Width, height, m_nPadding, 0, true);

			m_paintLabel.setColor(m_nEqualColor);
		}

		
		private void drawBottomData(Canvas canvas) {
			m_paintLabel.setColor(m_nHogaBottomTextColor);

			float height = m_fBottomHeight;
			// The totals band begins right below the two halves of the scroll region.
			float y = m_fHogaY + m_fHogaHeight * 2;

			m_paintLabel.setColor(m_nLabelColor);
			m_paintLabel.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(14));
			
			ObjectUtils.drawText(canvas, m_paintLabel, AxisLanguage.translate(m_strBottomText), m_fhoga5Col2X, y, m_fhoga5Col3WidthHalf*2, height, m_nPadding, 0, true);
			
			m_paintLabel.setTextSize(m_nVolumeFontSize);
			
			// A blank or "0" total is not drawn.
			if (m_opValueLeft[1]!=null && !m_opValueLeft[1].trim().equals("") && !m_opValueLeft[1].trim().equals("0")) {
				m_paintLabel.setColor(m_nHogaBottomTextColor);
				ObjectUtils.drawText(canvas, m_paintLabel, m_opValueLeft[1], m_fhoga5Col1X, y, m_fhoga5Col2Width, height, m_nPadding, 2, true);				
			}
			if (m_opValueRight[1]!=null && !m_opValueRight[1].trim().equals("") && !m_opValueRight[1].trim().equals("0")) {
				m_paintLabel.setColor(m_nHogaBottomTextColor);
				ObjectUtils.drawText(canvas, m_paintLabel, m_opValueRight[1], m_fhoga5Col3X, y, m_fhoga5Col4Width, height, m_nPadding, 1, true);
				
			}

			m_paintLabel.setColor(m_nEqualColor);

		}
		
		/**
		 * Draws the separator under the header, two separators above the bottom bands and a final
		 * line at the bottom edge.
		 */
		private void drawLine(Canvas canvas) {

			m_paintLine.setColor(m_nMainLineColor);
			
			if (m_bShowTop){
				canvas.drawLine(0, m_fTopHeight -m_fLineThick, m_nWidth, m_fTopHeight -m_fLineThick, m_paintLine);
			}
			
			if (m_bShowBottom){
				canvas.drawLine(0, m_nHeight - m_fBottomHeight, m_nWidth, m_nHeight - m_fBottomHeight, m_paintLine);
				canvas.drawLine(0, m_nHeight - m_fBottomHeight-m_fBottomHeight2, m_nWidth, m_nHeight - m_fBottomHeight-m_fBottomHeight2, m_paintLine);
			}

			canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintLine);
			
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setColor(m_nMainLineColor);

		}
	}
	
	/**
	 * Coordinates are in HogaView space, where row r starts at r times the row height and the
	 * centre line is at m_nHogaCount rows.
	 */
	private void drawHogaLine(Canvas canvas) {
		
		// Outlines the price cell that matches the current price, inset 2.5 px. A -1 result means
		// no match and no box.
		float yCurrentPosition = getCurrentPositionY();
		if ( yCurrentPosition > 0) {
			canvas.drawRect(
					m_fhoga5Col2X              +2.5f-m_fLineThick, 
					yCurrentPosition                      +2.5f, 
					m_fhoga5Col3X              - 2.5f + m_fLineThick ,
					yCurrentPosition + m_fHogaItemHeight  - 2.5f + m_fLineThick + 1, 
					m_paintCurrentBox
			);
		}
    	// line
    	m_paintLine.setColor(m_nLineColor); 
    	
		// Sell rows get separators from column 2 to column 4, and buy rows from the left edge to
		// column 3, between rows 1 to m_nHogaCount-1 of each half.
		if(m_bShowHorLine){
			for (int i =  1; i < m_nHogaCount; i++) {
				canvas.drawLine(
						m_fhoga5Col2X - m_fLineThick/2, 
						m_fHogaItemHeight *i - m_fLineThick/2, 
						m_fhoga5Col4X ,
						m_fHogaItemHeight *i - m_fLineThick/2,
						m_paintLine
				);   
				canvas.drawLine(
						0,
						m_fHogaItemHeight *(m_nHogaCount + i) - m_fLineThick/2, 
						m_fhoga5Col3X ,
						m_fHogaItemHeight *(m_nHogaCount + i) - m_fLineThick/2,
						m_paintLine
				);
				
			}			
		}
		
		m_paintLine.setColor(m_nMainLineColor); 
		// The two price-column borders always span the full height of both halves.
		canvas.drawLine(
				m_fhoga5Col2X - m_fLineThick/2, 
				0, 
				m_fhoga5Col2X - m_fLineThick/2,
				m_nHogaCount * m_fHogaItemHeight*2, 
				m_paintLine
		);  
		canvas.drawLine(
				m_fhoga5Col3X - m_fLineThick/2, 
				0, 
				m_fhoga5Col3X - m_fLineThick/2,
				m_nHogaCount * m_fHogaItemHeight*2, 
				m_paintLine
		);  
		
		m_paintLine.setColor(m_nLineColor); 
		// Optional verticals at column 1 over the sell half and column 4 over the buy half. The
		// centre divider between the halves is drawn only inside this branch.
		if (m_bShowVerLine) {			 
			canvas.drawLine(
					m_fhoga5Col1X - m_fLineThick/2, 
					0, 
					m_fhoga5Col1X - m_fLineThick/2,
					m_nHogaCount * m_fHogaItemHeight, 
					m_paintLine
			);   
			canvas.drawLine(
					m_fhoga5Col4X - m_fLineThick/2, 
					m_nHogaCount * m_fHogaItemHeight, 
					m_fhoga5Col4X - m_fLineThick/2,
					m_nHogaCount * m_fHogaItemHeight*2, 
					m_paintLine
			);  
			
			m_paintLine.setColor(m_nMainLineColor); 

			canvas.drawLine(
					0, 
					m_nHogaCount * m_fHogaItemHeight - m_fLineThick/2, 
					m_nWidth,
					m_nHogaCount * m_fHogaItemHeight - m_fLineThick/2, 
					m_paintLine
			);   
		}
	}
	
	
	/**
	 * Scrollable content holding every level. Sell level k is drawn at row m_nHogaCount-1-k and
	 * buy level k at row m_nHogaCount+k, so the best prices meet at the centre.
	 */
	private class HogaView extends FrameLayout {
		/////////////////////////////////////////////////////////////////////
		// 내부 변수
		/////////////////////////////////////////////////////////////////////
		private int m_nClickedTop = -1;		
		private int m_nSelectHogaIndex = -1;
		private String m_nSelectHogaPrice = "";
    	/**
    	 * Price-column edges copied once at construction; later layout changes do not update them.
    	 */
    	private float m_fXBottomButtonStart = m_fhoga5Col2X;
    	private	float m_fXBottomButtonEnd = m_fhoga5Col3X;
		
    	public HogaView(Context context) {
    		super(context);

		}


    	/////////////////////////////////////////////////////////////////////
    	////   Define Event Handler
    	/////////////////////////////////////////////////////////////////////
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			// Bottom 이 보일 경우만 터치를 처리함.
			if (m_bShowBottom == false) return false;
			
			// Rows are computed from y in HogaView space, so they do not depend on the scroll
			// offset.
			float x = event.getX();
			float y = event.getY();

			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// A press inside the price column records its row and returns true so the
					// matching ACTION_UP arrives here.
					if (x >= m_fXBottomButtonStart && x <= m_fXBottomButtonEnd)   {
						m_nClickedTop = (int) (y / m_fHogaItemHeight);
						return true;
					}
					break ;
				case MotionEvent.ACTION_UP:
					// The tap counts only if the finger lifts in the same row it pressed.
					int nTop = (int) (y / m_fHogaItemHeight);
					if (m_nClickedTop == nTop) {
						// A newly selected row picks its display price. Rows below the centre map
						// to buy level nTop - m_nHogaCount, and rows above map to sell level
						// m_nHogaCount-1-nTop; with 10 levels, row 9 is sell level 0 and row 10 is
						// buy level 0.
						if (m_nSelectHogaIndex != nTop) {
							m_nSelectHogaIndex = nTop;
							if (m_nSelectHogaIndex > m_nHogaCount - 1) {
								if (m_opHogaBuy[1][m_nSelectHogaIndex - m_nHogaCount] == null) return false;
								m_nSelectHogaPrice = m_opHogaBuy[1][m_nSelectHogaIndex - m_nHogaCount];
							} else if (m_nSelectHogaIndex < m_nHogaCount) {
								// Math.abs(index - (count-1)) equals count-1-index here because
								// the index is below m_nHogaCount.
								if (m_opHogaSell[1][Math.abs(m_nSelectHogaIndex-(m_nHogaCount-1))] == null) return false;
								m_nSelectHogaPrice = m_opHogaSell[1][Math.abs(m_nSelectHogaIndex-(m_nHogaCount-1))];
							}
							
							if (m_bPopupCreated == false) {
								if (m_nSelectHogaPrice != null && m_nSelectHogaPrice.trim().length() > 0) {
									String strValue = "";
									if (m_nSelectHogaIndex != -1){
										if (nTop < m_nHogaCount) {
											strValue = m_opHogaSell[0][m_nHogaCount - nTop - 1];
										} else {
											strValue = m_opHogaBuy[0][nTop - m_nHogaCount];
										}
									}

									if (!strValue.trim().equals("") && !strValue.trim().equals("0")) {
										pushPrice(strValue); // 현재가 광고..
										// 팝업 생성..
										nTop = (int) ((y - m_scrollView.getScrollY()) / m_fHogaItemHeight);
										// The raw price is published, and the popup is positioned
										// with the row counted from the visible top (y minus
										// scrollY).
										makePopup(nTop);									
							  		}
						  	}
					}
					} else {
						// Tapping the already selected row clears the selection while its price is
						// unchanged.
						if (m_nSelectHogaIndex > m_nHogaCount - 1) {
							if (m_opHogaBuy[1][m_nSelectHogaIndex  - m_nHogaCount] == null) return false;
							String strTmp = m_opHogaBuy[1][m_nSelectHogaIndex-m_nHogaCount];
							if (m_nSelectHogaPrice.equals(strTmp)) {
								m_nSelectHogaPrice = "";
								m_nSelectHogaIndex = -1;
							}
						} else if (m_nSelectHogaIndex < m_nHogaCount) {
							if (m_opHogaSell[1][Math.abs(m_nSelectHogaIndex-(m_nHogaCount-1))] == null) return false;
							String strTmp = m_opHogaSell[1][Math.abs(m_nSelectHogaIndex-(m_nHogaCount-1))]; 
							if (m_nSelectHogaPrice.equals(strTmp)) {
								m_nSelectHogaPrice = "";
								m_nSelectHogaIndex = -1;
							}
						}
					}
					
					// Clears the pending press whether or not the tap matched, then repaints.
					m_nClickedTop = -1;
					m_hogaView.invalidate();
				}
			}

	    	// Any gesture that does not return earlier also notifies the form with event 101 and
	    	// declines the event.
	    	Message msg = new Message();
	    	msg.what = 101;
	    	OnObjectEvent(msg, AxMarketDepth.this);
			
			return false;
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// Forces the full content height (both halves of all levels) regardless of the
			// parent's constraints, so the ScrollView can scroll through every level.
			setMeasuredDimension((int)m_nWidth, (int)(m_fHogaItemHeight*2*m_nHogaCount));

	        int count = getChildCount();

	        for (int i = 0; i < count; i++) {
	            final View child = getChildAt(i);
	            if (child.getVisibility() != GONE) {
	                measureChild(child, widthMeasureSpec, heightMeasureSpec);
	            }
	        }
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// Sell background covers columns 3 and 4 above the centre line; buy background covers
			// columns 2 and 3 below it.
			float yCurHoga = m_fHogaItemHeight*m_nHogaCount;
			// hoga back
			m_paintBack.setColor(m_nSellBackColor);

			canvas.drawRect(m_fhoga5Col2X, 0, m_fhoga5Col4X, yCurHoga,  m_paintBack);

			m_paintBack.setColor(m_nBuyBackColor); 
			canvas.drawRect(m_fhoga5Col1X, yCurHoga, m_fhoga5Col3X, getHeight()-1, m_paintBack);

			// draw bar
			if (m_bShowChartContract) {

				drawHogaBar(canvas);
			}
			
			m_paintOutput.setTextSize(m_nFontSize);
			drawHoga(canvas);
			
			m_paintOutput.setTextSize(m_nVolumeFontSize);
			drawHogaVol(canvas);

			// draw line
			drawHogaLine(canvas);
			

		}

		/**
		 * Draw Hoga 
		 * @param canvas
		 */
		private void drawHoga(Canvas canvas) {
			
			// Prices go in the price column. The leading character of the raw value picks the
			// colour: '1' or '2' up, '4' or '5' down, anything else the equal colour.
			float height = m_fHogaItemHeight;
			
			for (int i = 0; i < m_nHogaCount; i++) {
					// 매도..
					float x = m_fhoga5Col2X;
					float width = m_fhoga5Col3Width;
					
					// Levels with a null or blank raw value, or with a display value of "0", are
					// left empty.
					if (m_opHogaSell[0][m_nHogaCount - i-1] != null && m_opHogaSell[1][m_nHogaCount - i-1] != null && m_opHogaSell[0][m_nHogaCount - i-1].trim().length()>0) {
						switch (m_opHogaSell[0][m_nHogaCount - i-1].trim().charAt(0)) {
						case '1':
							m_paintBoldText.setColor(m_nUpColor);
							break;
						case '2':
							m_paintBoldText.setColor(m_nUpColor);
							break;
						case '4':
							m_paintBoldText.setColor(m_nDownColor);
							break;
						case '5':
							m_paintBoldText.setColor(m_nDownColor);
							break;
						default:
							m_paintBoldText.setColor(m_nEqualColor);
							break;
						}
						float y = m_fHogaItemHeight *i;
						
						if(!(m_opHogaSell[1][m_nHogaCount - i-1].trim().equals("0"))){
							ObjectUtils.drawText(canvas, m_paintBoldText, m_opHogaSell[1][m_nHogaCount - i-1], x,y,width,height,m_nPadding,0,true);							
						}
						
					}
					// 매수..
					x = m_fhoga5Col2X;
					width = m_fhoga5Col3Width;
				
					if (m_opHogaBuy[0][i] != null && m_opHogaBuy[1][i] != null && m_opHogaBuy[0][i].trim().length() > 0) {
						switch (m_opHogaBuy[0][i].trim().charAt(0)) {
						case '1':
							m_paintBoldText.setColor(m_nUpColor);
							break;
						case '2':
							m_paintBoldText.setColor(m_nUpColor);
							break;
						case '4':
							m_paintBoldText.setColor(m_nDownColor);
							break;
						case '5':
							m_paintBoldText.setColor(m_nDownColor);
							break;
						default:
							m_paintBoldText.setColor(m_nEqualColor);
							break;
						}
						
						// Buy level i is drawn at row m_nHogaCount + i, directly under the centre
						// line for i = 0.
						float y = m_fHogaItemHeight *(m_nHogaCount + i);
						if(!(m_opHogaBuy[1][i].trim().equals("0"))){
							ObjectUtils.drawText(canvas, m_paintBoldText, m_opHogaBuy[1][i], x,y,width,height,m_nPadding,0,true);							
						}
						
					}
			}

			
		}
		//////////////////////////////////////////////////////////////////////////
		//		drawHogaBar
		//////////////////////////////////////////////////////////////////////////		
		private void drawHogaBar(Canvas canvas) {
		    	// Bars scale against the largest volume on either side. If that maximum is 0 or
		    	// any volume fails to parse, nothing further is drawn.
		    	try {
		    		float percent = 10;
		    		float maxvol = getMaxVol();
		    		if (maxvol == 0) return ;

		    		float height;

					height = m_fHogaItemHeight;
					// Bars are inset by 10% of the row height at top and bottom.
					float temp = height*(percent/100);
	
		    		m_paintBar.setColor(m_nSellBarColor);

		    		for (int i = 0; i < m_nHogaCount; i++) {
						// 매도..
						if (m_opHogaSellVol[0][m_nHogaCount - i-1] != null && m_opHogaSellVol[0][m_nHogaCount - i-1].trim().length() > 0) {
							float volume = Float.parseFloat(m_opHogaSellVol[0][m_nHogaCount - i-1].trim());
							if( volume != 0) {
								// Sell bars grow leftward from the column 2 edge. With a maximum
								// of 1000, volume 250, column 2 width 100 and column 1 edge 0, the
								// bar spans x 75 to 100.
								float sx = m_fhoga5Col1X + m_fhoga5Col2Width*(1 - volume/maxvol);
			
								float sy = temp+height*i+1;						
								
								canvas.drawRect(
										sx,
										sy,
										m_fhoga5Col2X,
										height*(i+1)-temp,
										m_paintBar
								);
							}						
						}
		    		}
		    		m_paintBar.setColor(m_nBuyBarColor);
		    		for (int i = 0; i < m_nHogaCount; i++) {
						// 매수..
						if (m_opHogaBuyVol[0][i] != null && m_opHogaBuyVol[0][i].trim().length() > 0) {
       						float volume = Float.parseFloat(m_opHogaBuyVol[0][i].trim());	
       						if(volume != 0) {
	       						// Buy bars grow rightward from the column 3 edge, with a length
	       						// proportional to volume / maxvol of the column 2 width.
	       						float per = (float)m_fhoga5Col2Width *(
	       								(float)volume /	(float)maxvol
								);
	       						
	       						float sx = m_fhoga5Col3X;
	       						float sy = height*m_nHogaCount+height*i+temp+1;
	       						canvas.drawRect(
	       								sx,
	       								sy,
	       								m_fhoga5Col3X+per,
	       								height*m_nHogaCount+height*(i+1)-temp,
	       								m_paintBar
								);
       						}
						}
		    		}
		    		
		    	} catch (NumberFormatException e) {
		    		
		    	}
		    

		}
	
		
    	/**
    	 * Sell volumes are drawn right of the price column and buy volumes left of it. Levels
    	 * formatted as "0" are skipped.
    	 */
    	private void drawHogaVol(Canvas canvas) {
    		float x,y,width,height;
    		height = m_fHogaItemHeight;
    		m_paintOutput.setColor(m_nLabelColor);
    		for (int i = 0; i < m_nHogaCount; i++) {
				// 매도..
				if (m_opHogaSellVol[1][m_nHogaCount - i-1] !=null) {
					x = m_fhoga5Col3X;
					width = m_fhoga5Col2Width;
					y = m_fHogaItemHeight *i;
					if(!(m_opHogaSellVol[1][m_nHogaCount - i-1].trim().equals("0")))
						ObjectUtils.drawText(canvas, m_paintOutput, m_opHogaSellVol[1][m_nHogaCount - i-1], x,y,width,height,m_nPadding,1,true);
				}
				// 매수..
				if (m_opHogaBuyVol[1][i] !=null) {
					x = m_fhoga5Col1X;
					width = m_fhoga5Col4Width;
					y = m_fHogaItemHeight *(m_nHogaCount + i);
					if(!(m_opHogaBuyVol[1][i].trim().equals("0")))
						ObjectUtils.drawText(canvas, m_paintOutput, m_opHogaBuyVol[1][i], x,y,width,height,m_nPadding,2,true);						
				}
    		}
    	}
	}

	/**
	 * Returns the top Y of the row whose raw price, minus its leading character, equals the
	 * current price, searching buy levels before sell levels. It returns -1 when the price is
	 * missing, zero or unmatched, or when parsing fails.
	 */
	private float getCurrentPositionY() {

		float y = -1;
		if(m_strCurrent == null) {
			return -1;
		}
		try {
			double nCurrent = Math.abs(Double.parseDouble(m_strCurrent.trim()));	
			if (nCurrent == 0) return -1;
			for (int i = 0; i < m_nHogaCount; i++) {
				if (m_opHogaBuy[1][i].trim().length()  >= 1 && isFloat(m_opHogaBuy[0][i].trim())) {
					// Only raw values that pass isFloat are compared, and their first character is
					// dropped as the sign before parsing.
					String strTmp = m_opHogaBuy[0][i].trim().substring(1);						
					if (strTmp.length() > 0) {
    					if (nCurrent == Double.parseDouble(strTmp)) {
    						y = (m_nHogaCount+i) * m_fHogaItemHeight;
    						return y;
						}
					}
				}
			}

			for (int i = 0; i < m_nHogaCount; i++) {
				if (m_opHogaSell[1][i].length()  >= 1 && isFloat(m_opHogaSell[0][i].trim())) {
					String strTmp = m_opHogaSell[0][i].trim().substring(1);
					if (strTmp.length() > 0) {
    					if (nCurrent == Double.parseDouble(strTmp)) {
    						// Sell level i sits at row m_nHogaCount-1-i, matching the order drawn
    						// by drawHoga.
    						y = (m_nHogaCount-i-1) * m_fHogaItemHeight;
    						return y;
						}
					}
				}	
			}
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return y;  
	} 
	

	/**
	 * Largest raw volume across both sides, used as the bar scale. A parse failure resets it to 0,
	 * which disables the bars.
	 */
	private float getMaxVol() {

		int maxvol = 0;
		int volume = 0;
		try 
		{
			for (int i = 0; i < m_nHogaCount; i++) {
				
				// Stops at the first level where either side is still null, so only levels filled
				// on both sides are scanned.
				if (m_opHogaBuyVol[0][i] == null || m_opHogaSellVol[0][i] == null) {
					break;
				}
			
				// A blank volume keeps the previous value of volume, so it does not lower the
				// maximum.
				if (m_opHogaBuyVol[0][i].trim().length() != 0) {
					volume = Integer.parseInt(m_opHogaBuyVol[0][i].trim());
				}

				if ( maxvol <= volume ) {
					maxvol= volume;
				}
				
				if(m_opHogaSellVol[0][i].trim().length() !=0) {
					volume = Integer.parseInt(m_opHogaSellVol[0][i].trim());
				}
			
				if (maxvol <= volume ) {
					maxvol= volume;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			maxvol = 0;
		}
	
		return  maxvol;
	}
	
	/**
	 * 현재가 광고
	 * @param strPrice
	 */
	private void pushPrice(String strPrice) {
		
		// Publishes the price under the "MARKET_DEPTH_PRICE" key: the raw tapped price, or ""
		// after a snapshot.
		m_mainInterface.pushData("MARKET_DEPTH_PRICE", strPrice);
	}
	
	/**
	 * The overrides from here to setGridHeader do nothing or return 0, false or null, so calls
	 * through AxisForm to them have no effect on this form.
	 */
	@Override
	public void setDomino() {
		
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
	public void setLayout(Rect rc, boolean bAlign) {
		
	}

	@Override
	public void setRect(Rect rc) {
		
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
	public void reload() {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void timeout(int aTimerID) {
		
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public void setData(String szData, boolean bAlign) {
		
	}

	@Override
	public void pushData(String szData) {
		
	}

	@Override
	public void pushItemData(String rkey, int nRow, int nCol) {
		
	}

	@Override
	public String getItemData(int nRow, int nCol) {
		return null;
	}

	@Override
	public void setItemData(String szData, int nRow, int nCol, boolean bInvalidate) {
		
	}

	@Override
	public void insert(int nRow, String szData) {
		
	}

	@Override
	public void remove(int nRow) {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void setAllData(String szData) {
		
	}

	@Override
	public int getColCount() {
		return 0;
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
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public void setGridHeader(String szHeader) {
		
	}    	
	
	/**
	 * 입력값에서 부호 제거.
	 * @param strData
	 * @return
	 */
	private String setValueWithoutSign(String strData) {
		String strResult = null;
		// Null or blank input gives null. Callers that use the result directly must allow for it,
		// which is why pushObject checks before assigning.
		if(strData == null || strData.trim().length() < 1) {
			return null;
		}
		if(strData.trim().length() == 1) {
			return strData;
		}
		// Drops the first character after trimming, treating it as a sign: "-12500" becomes
		// "12500". A single-character value is returned untouched.
		strResult = strData.trim().substring(1);
		strResult = strResult.trim();
		return strResult;
	}
	/**
	 * 가격 표시용 문자열 생성.
	 * @param strData
	 * @return
	 */
	private String setPriceOutput(String strData) {
		// Values passing isFloat have their first character removed and are then formatted by
		// setVolumeOutput. Others keep "ATO" and "ATC" as they are or only lose the first
		// character, so "+12500" becomes "12500" without formatting.
		if(isFloat(strData)) {
			// 숫자인 경우는 구분자 표시
			return setVolumeOutput(setValueWithoutSign(strData));
		} else {
			if (strData.equals("ATO") || strData.equals("ATC")) {
				return strData;
			} else {    				
				return setValueWithoutSign(strData);
			}
		}
	}
	
	/**
	 * 거래량 출력용 문자열 생성
	 * @param value
	 * @return
	 */
	private String setVolumeOutput(String value) {
		String strOutput;
		// Null or numerically zero input, such as "000", yields the sentinel "0", which the draw
		// methods skip. Otherwise spaces are removed and the value is passed to
		// axString.makeCommaFormat.
		if(value == null || (isFloat(value.trim()) && Float.parseFloat(value.trim()) == 0)) {
			strOutput = "";
		} else {
			strOutput =  axString.makeCommaFormat(value.replace(" ", ""));
		}
		// A blank formatter result also becomes "0", so the result is never null or empty.
		if(strOutput == null || strOutput.trim().equals("")) {    			
			return "0";
		} else {    			
			return strOutput;
		}
	}

	@Override
    public void refresh() {
		// postInvalidate lets this be called from any thread. Both views must exist, so it needs
		// createHoga to have run and free not to have run.
		m_pView.postInvalidate();
		m_hogaView.postInvalidate();
	}

}
