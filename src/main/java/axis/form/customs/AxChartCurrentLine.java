/*
 * Shows one code's price line against its standard price, with name, current value, change and
 * change rate drawn in two text rows under the chart. A TR response reaches setData, goes through
 * m_pHandler to dispatchTR or dispatchEstTR, and is decoded from fixed-width bytes into time
 * buckets m_nTimeGap seconds wide; refresh then rebuilds the ChartLine if needed, recomputes its
 * range and either starts the animator or redraws. Real-time pushes pass through pushObject, which
 * updates the matching bucket or appends a new one. The parallel lists m_arrData and m_arrTimeData
 * are shared by parsing, pushes and drawing, and m_isDrawing keeps clear and refresh waiting while
 * onDraw runs. setProperties must run before ChartSubView is built, because that constructor
 * converts the heights it sets.
 */
package axis.form.customs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Property;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axString;
import axis.form.customs.ChartComponent.ChartLine;
import axis.form.customs.ChartComponent.ChartSymbol;
import axis.form.customs.ChartComponent.gridHGraph;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.elvafen.main.AxisMainManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class AxChartCurrentLine extends AxisForm
{
	/**
	 * Passed to requestTR. lu_requestTR replaces it when given a non-empty name, and dispatchTR
	 * checks it to decide whether a 12-byte date field comes before the records.
	 */
	private String			CHART_TR_NAME	=	"PIBOMTST";			// TR mã CK
	/**
	 * Empty until lu_requestEstTR is given a name; requestEstTR sends under this name with
	 * sequence 102.
	 */
	private String			EST_TR_NAME		=	"";					// TR mã CK
	
	/**
	 * pushObject accepts a push only when the push item's field 0 equals one of these entries;
	 * lu_setRTSType appends to the list and never replaces it.
	 */
	private ArrayList<String>			m_arrRTS_Type						= new ArrayList<String>();				// RTS symbol 0번에 해당 되는 값
	private Context 					    m_pContext = null;
    private Rect                            m_rtRect = null;
    private RectF                           m_rtSubRect = null;
    
    /**
     * Holds a reference to m_arrData and reads it when drawing; clear() sets it to null so the
     * next refresh rebuilds it with the current colours, count and standard line.
     */
    private ChartLine	m_pChart = null;
    private ChartSubView	m_chartView = null;
    private ViewGroup 		m_pView = null;

	/**
	 * Set to the RTS code when a full data set or a new bucket arrives, and cleared when an
	 * existing bucket is only updated; the animation message runs the animator only while this
	 * still equals m_strRTSCode.
	 */
	private String 		m_animCode = "";
	private ObjectAnimator m_animationObj;
	
	/**
	 * Sentinels: starting the other max at -1e20 and the other min at 1e20 leaves
	 * Math.max/Math.min in onDraw unchanged, and in combine mode onDraw draws nothing while the
	 * max still holds this value.
	 */
	public static final double 		CHART_UNUSED1 = -1.0E20D;					// 미사용중 1
	public static final double 		CHART_UNUSED2 =  1.0E20D;					// 미사용중 2
	
	private byte				m_byteChartType;						// 차트 분류
	
	private Paint							m_paintLabel = null;

	/**
	 * Time of each bucket in seconds since midnight, rounded up to a multiple of m_nTimeGap; index
	 * i pairs with m_arrData index i, ascending.
	 */
	private ArrayList<Integer>				m_arrTimeData 						= new ArrayList<Integer>();
	private ArrayList<Double>				m_arrData 							= new ArrayList<Double>();
	
	/**
	 * Collects decoded records newest first across paged responses; dispatchTR reverses it into
	 * the two lists once the last page arrives.
	 */
	private ArrayList<IndexData>				m_arrDataTemp 					= new ArrayList<IndexData>();
	private ArrayList<IndexData>				m_arrDataTemp1 					= new ArrayList<IndexData>();
	
	private static final int RTS_SYMBOL_TYPE					= 0;			// 종목구분

	private Handler							m_pHandler = null;
	
	private int								nCurrentIdx							= 0;											// 현재 분류
	
	private float							m_fBottomHeight;														// bottom height
	private float							m_fChartHeight;															// chart height
	
	private int								m_nChartType						= 0;
	private int								m_nRealTimePeriod					= 5;
	
	private String							m_strCode							= "";											// 종목코드
	private String							m_strCodeEST						= "";											// 종목코드
	
	private String							m_strRTSCode						= "";											// RTS symbol 에 들어 있는 현재 값.
	private String							m_strRTSCodeEST						= "";											// RTS symbol 에 들어 있는 현재 값.
	private String							m_strName							= "";											// 종목 이름
	private float							m_nStandard							= 0;											// 기준가

	private double							m_nOtherMax							= CHART_UNUSED1;
	private double							m_nOtherMin							= CHART_UNUSED2;
	
	private String							m_strClose							= "";											// 최종가, 동시호가에 따른 변경 가격 
	/**
	 * Seconds per bucket; the TimeGap property is given in minutes, so TimeGap=5 gives 300.
	 */
	private int								m_nTimeGap							= 1*60;											// 시세 갱신 초
	
	private int								m_nTradingHours						= 6;
	/**
	 * 6 hours at 60-second buckets gives 21600 / 60 = 360 until setProperties recomputes it.
	 */
	private int								m_nBongCount						= (m_nTradingHours * 60 * 60) / 60;
	/**
	 * 9 * 3600 = 32400. pushObject compares the session start with it to decide whether to
	 * backfill with the standard price or with the first value.
	 */
	private static final int 				START_TIME							= 9 * 60 * 60;									// 챠트 시작시간
	/**
	 * The session start is END_HOUR minus m_nTradingHours; with 6 hours it is 9 * 3600 = 32400,
	 * which equals START_TIME.
	 */
	private static final int 				END_HOUR							= 15;
	private static final String 			COMMON_FONTNAME						= "Noto Sans";					// 일반 명칭
		
	
	/**
	 * m_next is the one-byte continuation flag of the last response ("Y" asks for another page),
	 * and m_skey is the key sent with that next request.
	 */
	private String							m_next								= "";
	private String							m_skey								= "";

	private String							m_sTradingDate						= "";
	
	/**
	 * Parses m_sTradingDate; lu_getDate formats the result.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	private Date m_dateTrading = null;
	
	
	// additional params
	private boolean 		m_bCombineChart							= false;
	
	/**
	 * m_isDrawing is true only while drawChart runs; clear and refresh spin on it before they
	 * touch the data or the range.
	 */
	private boolean			m_animation								= false;
	private int				m_animationDuration						= ANIM_DURATION;
	private int				m_animationDelay						= 0;
	private boolean			m_isDrawing								= false;
	
	private boolean			m_bIndexVisible							= true;
	
	private int				m_nIndexNameFontSize									= 15;
	private int				m_nIndexNameFontStyle									= 0;			// FONT_NORMAL
	private int				m_nIndexFontSize									= 12;
	private int				m_nIndexFontStyle									= 0;			// FONT_NORMAL
	private int				m_nIndexChangeFontSize								= 12;
	private int				m_nIndexChangeFontStyle								= 0;			// FONT_NORMAL
	
	private String			m_nFontName										= COMMON_FONTNAME;
	
	/**
	 * Palette indexes, later passed to setChartColor or AxisColor.getColor, not ARGB values.
	 */
	private int				m_nLineUpColor										= 19;
	private int				m_nLineDownColor									= 20;
	private int				m_nLineEqualColor									= 53;
	private int				m_nLineThick										= 2;
	
	private int				m_nShadeUpTopColor								= 19;
	private int				m_nShadeUpBottomColor							= 1;
	
	private int				m_nShadeDownTopColor							= 1;
	private int				m_nShadeDownBottomColor							= 20;

	
	private int				m_nStandardLineColor							= 3;
	private int				m_nStandardLineThick							= 4;
	
	
	private int				m_nOutLineColor									= 0;
	private int				m_nOutLineThick									= 0;
	
	private int				m_nTextColor									= 0;
	private int				m_nBackColor									= 0;
	
	private fmProperties.foLayoutProperties m_prop = null;
	
	/**
	 * Values of msg.what for m_pHandler; a data message from setData leaves what at 0 and is
	 * routed by arg1.
	 */
	private static final int HANDLER_KEY_SEND_EVENT_CHANGE		= 1;
	private static final int HANDLER_KEY_RUN_ANIMATION			= 2;
	private static final int HANDLER_KEY_CANCEL_ANIMATION		= 3;
	public static final int ANIM_DURATION = 1500;

	/**
	 * Bucket counts that lu_setChartType chooses for its three chart types.
	 */
	private static final int BONG_COUNT_DAY					= 78;
	private static final int BONG_COUNT_WEEK				= 40;
	private static final int BONG_COUNT_YEAR				= 52;

	private static final int RTS_SYMBOL_INDEX 					= 23; 	// 지수, 주식 가격
	private static final int RTS_SYMBOL_CHANGE 				= 24; 	// 등락
	private static final int RTS_SYMBOL_ACCUMULATE 			= 27; 	// 누적거래량
	private static final int RTS_SYMBOL_OPEN 					= 29; 	// 시가
	private static final int RTS_SYMBOL_HIGHEST 				= 30; 	// 고가
	private static final int RTS_SYMBOL_LOWEST 					= 31; 	// 저가
	private static final int RTS_SYMBOL_LOT_VOLUME 			= 32; 	// 체결량
	private static final int RTS_SYMBOL_PERCENT_CHANGE 		= 33; 	// 등락률
	private static final int RTS_SYMBOL_TIME 					= 34; 	// 주식 체결시간(HHMMSS)
	private static final int RTS_SYMBOL_DATE 					= 41; 	// 작업일자
	private static final int RTS_SYMBOL_VALUE 					= 35; 	// 장중지수(주식)
	private static final int RTS_SYMBOL_MKT_STT 				= 77; 	// 시장조치 코드
	

	/**
	 * setProperties runs first so the back colour, the animation settings and the heights are
	 * known before the view and the animator are built.
	 */
	public AxChartCurrentLine(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		super(context, prop, rect);
		
        m_prop = prop;
        m_pContext = context;
        m_rtRect = rect;
		
		setProperties(prop);

		m_pHandler    = new Handler()
	 	{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// setData sets only arg1, so its messages fail all three what checks and reach the
				// arg1 branches: 101 (the requestTR sequence) goes to dispatchTR, and anything
				// else, such as 102 from requestEstTR, goes to dispatchEstTR.
				int nWhat = msg.what;
				if(nWhat == HANDLER_KEY_SEND_EVENT_CHANGE) {
					eventCall(103);
				      
				}
		         else if(nWhat == HANDLER_KEY_RUN_ANIMATION) {
		        	 
		        	 // The animation starts only if no newer code was requested since the data
		        	 // arrived, and in combine mode only once the other chart's max has been
		        	 // supplied; clearing m_animCode keeps a repeated message from starting it
		        	 // again.
		        	 if(m_animCode.equals(m_strRTSCode) && ( !m_bCombineChart || (m_bCombineChart && m_nOtherMax != CHART_UNUSED1))){
		        		 
		        		 m_animCode = "";
		        		 if(m_animationObj != null && !m_animationObj.isRunning()){
		        			m_animationObj.cancel();
		        			m_animationObj.start();
		        		 }
		        	 }
		         }
		         else if(nWhat == HANDLER_KEY_CANCEL_ANIMATION){
		        	 if(m_animationObj != null && m_animationObj.isRunning()) {
		        		 m_animationObj.cancel();
		        	 }
		         }
		         else if(msg.arg1 == 101){
		         
					byte[] dataValue = (byte[])msg.obj;
					dispatchTR(dataValue);
		         }else{
		         	
					byte[] dataValue = (byte[])msg.obj;
					dispatchEstTR(dataValue);
		         }
			}
	 	};
	 	
	 	// The outer frame is placed by margins at the rect's left/top, and the chart view inside
	 	// it is centred at the same size.
	 	m_pView = new FrameLayout(m_pContext);
	 	
	 	FrameLayout.LayoutParams m_FLparams = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
	 	m_FLparams.topMargin = m_rtRect.top;
	 	m_FLparams.leftMargin = m_rtRect.left;
	 	m_pView.setLayoutParams(m_FLparams);

		// 1. 차트 영역 생성..
	 	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.CENTER);
        
        m_chartView = new ChartSubView(m_pContext);
        m_chartView.setBackgroundColor((int) AxisColor.getColor(m_nBackColor));
        
        m_chartView.setLayoutParams(params);
        m_pView.addView(m_chartView);
        
        if(m_animation)
        {
        	// The phase runs from -delay/duration up to 1.001 over duration+delay ms; with delay
        	// 500 and duration 1500 it goes from -0.333 to 1.001 over 2000 ms, so the first part
        	// of the run is below zero. Ending above 1 makes the last frame slightly longer than
        	// the full line.
        	m_animationObj = ObjectAnimator.ofFloat(this, new Property<AxChartCurrentLine, Float>(Float.class, "phase") {
        		@Override
        		public Float get(AxChartCurrentLine object) { return 0f; }
        		@Override
        		public void set(AxChartCurrentLine object, Float value) { object.setPhase(value); }
        	}, (float)(m_animationDelay * -1)/(float)m_animationDuration, 1.001f);
            m_animationObj.setDuration(m_animationDuration + m_animationDelay);
        }
        
	}
	
	
	
	// ObjectAnimator 의 "phase" 속성으로 호출됨
	private void setPhase(float phase)
    {
		if(m_pChart != null)
		{
			if(m_pChart.getTotalLenght() > 0)
			{
	    		m_pChart.m_animLenght = m_pChart.getTotalLenght() * phase;
			}
			m_chartView.invalidate();
		}
    }
	
	
	/**
	 * m_data is a list of "key=value" pairs separated by ':', for example
	 * "ChartHeight=120:TimeGap=5:Animation=true". Entries without '=' and unknown keys are
	 * ignored. The two height keys fall back to 0 on bad numbers; the integer keys use
	 * Integer.parseInt without a catch, so a non-numeric value throws out of the constructor.
	 */
	public void setProperties(fmProperties.foLayoutProperties prop)
	{
		m_nBackColor			= ((int)(prop.m_paintColor));
		
		m_nFontName = prop.m_fontName;
		
		String[] arrProp = prop.m_data.split(":");
		
		for(int i=0;i<arrProp.length;i++)
		{
			String[] arrValue = arrProp[i].split("=");
			
			if(arrValue.length >= 2)
			{				
				// chart height
				if(arrValue[0].equals("ChartHeight"))
				{
					if(arrValue[1] != null)
					{						
						try {
							// Stored in layout units here; the ChartSubView constructor converts
							// it to pixels.
							m_fChartHeight = Float.parseFloat(arrValue[1]);
						} catch (Exception e) {
							m_fChartHeight = 0;
						}
					}
				}
				else if(arrValue[0].equals("BottomHeight"))
				{
					if(arrValue[1] != null)
					{						
						try {
							m_fBottomHeight = Float.parseFloat(arrValue[1]);
						} catch (Exception e) {
							m_fBottomHeight = 0;
						}
					}
				}
				else if(arrValue[0].equals("IndexNameFontSize"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexNameFontSize = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("IndexNameFontStyle"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexNameFontStyle = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("IndexFontSize"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexFontSize = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("IndexFontStyle"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexFontStyle = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("IndexChangeFontSize"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexChangeFontSize = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("IndexChangeFontStyle"))
				{
					if(arrValue[1] != null)
					{
						m_nIndexChangeFontStyle = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("LineUpColor"))
				{
					if(arrValue[1] != null)
					{
						m_nLineUpColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("LineDownColor"))
				{
					if(arrValue[1] != null)
					{
						m_nLineDownColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("LineEqualColor"))
				{
					if(arrValue[1] != null)
					{
						m_nLineEqualColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("LineThick"))
				{
					if(arrValue[1] != null)
					{
						m_nLineThick = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("ShadeUpTopColor"))
				{
					if(arrValue[1] != null)
					{
						m_nShadeUpTopColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("ShadeUpBottomColor"))
				{
					if(arrValue[1] != null)
					{
						m_nShadeUpBottomColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("ShadeDownTopColor"))
				{
					if(arrValue[1] != null)
					{
						m_nShadeDownTopColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("ShadeDownBottomColor"))
				{
					if(arrValue[1] != null)
					{
						m_nShadeDownBottomColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("StandardLineColor"))
				{
					if(arrValue[1] != null)
					{
						m_nStandardLineColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("StandardLineThick"))
				{
					if(arrValue[1] != null)
					{
						m_nStandardLineThick = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("OutLineColor"))
				{
					if(arrValue[1] != null)
					{
						m_nOutLineColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("OutLineThick"))
				{
					if(arrValue[1] != null)
					{
						m_nOutLineThick = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("TextColor"))
				{
					if(arrValue[1] != null)
					{
						m_nTextColor = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("TradingHours"))
				{
					if(arrValue[1] != null)
					{
						m_nTradingHours = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("TimeGap"))
				{
					if(arrValue[1] != null)
					{
						m_nTimeGap = Integer.parseInt(arrValue[1])*60;
					}
				}
				else if(arrValue[0].equals("CombineChart"))
				{
					if(arrValue[1] != null)
					{
						m_bCombineChart = Boolean.parseBoolean(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("Animation"))
				{
					if(arrValue[1] != null)
					{
						m_animation = Boolean.parseBoolean(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("AnimationDuration"))
				{
					if(arrValue[1] != null)
					{
						m_animationDuration = Integer.parseInt(arrValue[1]);
					}
				}
				else if(arrValue[0].equals("AnimationDelay"))
				{
					if(arrValue[1] != null)
					{
						m_animationDelay = Integer.parseInt(arrValue[1]);
					}
				}
			}
			
		}
		
		// Buckets per session: 6 hours with TimeGap=5 gives 21600 / 300 = 72. TimeGap must be
		// non-zero here.
		m_nBongCount	= ( m_nTradingHours * 60 * 60 ) / m_nTimeGap;
		
	}
	
    @Override
    public void pushData(String strList)
    {
    }
    
    // RTS symbol 셋팅
    private void lu_setRTSType(String strList)
    {
    	// The limit -1 keeps empty trailing fields, so "A|B|" adds three entries, the last of them
    	// empty.
    	String [] arrRtsType = strList.split("\\|", -1);

    	for(int i = 0; i < arrRtsType.length; i++)
    	{
    		m_arrRTS_Type.add(arrRtsType[i]) ;
    	}
    }
    
    // TR 통신
    private void lu_requestTR(String strCode, String strTRName)
    {
    	if(m_animationObj != null)
    	{
    		m_animCode = "";
        	m_pHandler.sendEmptyMessage(HANDLER_KEY_CANCEL_ANIMATION);
        	m_animationObj.setFloatValues((float)(m_animationDelay * -1)/(float)m_animationDuration, 1.001f);
			m_animationObj.setDuration(m_animationDuration + m_animationDelay);
    	}
    	
    	if(strTRName != null && strTRName.length() > 0)
    		CHART_TR_NAME = strTRName;
    	
    	if(strCode != null && strCode.length() > 0)
    	{
			m_strRTSCode	= "";
    		m_strCode	= strCode.trim();
    		m_next	= "";
    		m_skey	= "";
    		requestTR();
    	}
    }
    
    private void lu_requestEstTR(String strCode, String strTRName)
    {
    	if(strTRName != null && strTRName.length() > 0)
    		EST_TR_NAME = strTRName;
    	
    	if(strCode != null && strCode.length() > 0)
    	{
    		m_strCodeEST	= strCode.trim();
        	requestEstTR();
    	}
    }
    
    
    // 차트 분류 셋팅
    private void lu_setChartType(int nChartType)
    {

    	if(nChartType == 0)
    	{
    		m_nChartType		= 0;
        	m_nRealTimePeriod		= 5;
        	m_nBongCount		= BONG_COUNT_DAY;
        	
        	// For these two index values the count becomes 11 hours of 5-minute buckets: 39600 /
        	// 300 = 132.
        	if(nCurrentIdx == 1659 || nCurrentIdx == 1285)
        	{
        		int nTimeGap = 5;
        		m_nBongCount = ( 11 * 60 * 60 ) / ( nTimeGap * 60 );
        	}
        		m_byteChartType = gridHGraph.GUI_TODAY;
    	}
    	else if(nChartType == 1)
    	{
    		m_nChartType		= 0;
        	m_nRealTimePeriod		= 60;
        	m_nBongCount		= BONG_COUNT_WEEK;
        	m_byteChartType		=	gridHGraph.GUI_MOD;
    	}
    	else if(nChartType == 2)
    	{
    		m_nChartType		= 4;
        	m_nRealTimePeriod		= ChartSymbol.PERIOD_WEEK;
        	m_nBongCount		= BONG_COUNT_YEAR;
        	m_byteChartType		=	gridHGraph.GUI_MOD;
    	}
    }
    
    private void lu_setVisible(boolean bVisible)
    {
    	if(bVisible)
    		m_chartView.setVisibility(View.VISIBLE);     							// 차트 영역 show
    	else m_chartView.setVisibility(View.INVISIBLE);     					
    }
    
    // 데이터를 "값|시간" 목록 문자열로 리턴
    private String lu_getData()
    {
    	String 	strData = "";
    	for ( int i=0; i < m_arrData.size(); i++ ) {
    		
    		String strVal	= String.valueOf(m_arrData.get(i));
    		String strTime	= String.valueOf(m_arrTimeData.get(i));

    			
    		if ( strData.equals( "" ) ) {
    			strData	= strVal + "|" + strTime;
    		}
    		else {
    			strData	+= "\t" + strVal + "|" + strTime;
    		}
    	}
    	

    	return strData;
    }
    
    
	// 데이터 셋팅
    private void lu_setData(String arrData)
    {
    	clear();
    	String 	[] arrTemp;
    	String	strData = arrData;
    	String	tempData;
    	
    	arrTemp	= strData.split("@", -1);
    	
    	tempData = arrTemp[0];
    	tempData = arrTemp[1] ;
    	
    	String [] arrPrice = tempData.split("\t", -1);
    	
    	for(int i = 0; i < arrPrice.length ; i++) {

    		String strValue = "";
    		String strTime	= "";
    		
    		String [] arr = arrPrice[i].split("\\|", -1);
    		
    		strValue	= String.valueOf(arr[0]);
    		strTime		= String.valueOf(arr[1]);
    		
    		m_arrData.add(Double.parseDouble(strValue));
			m_arrTimeData.add(Integer.parseInt(strTime));
    	}
    	
    	refresh();
    }
    
	// 비교 차트의 최대/최소값 셋팅
    private void lu_setOtherMaxMin(String nOtherMax, String nOtherMin)
    {

    	double max = Double.parseDouble(nOtherMax);
    	double min = Double.parseDouble(nOtherMin);
    	
    	boolean refresh = false;
    	if(m_nOtherMax != max){
    		
    		m_nOtherMax = max;
    		refresh = true;
    	}
    	if(m_nOtherMin != min)
    	{
    		m_nOtherMin = min;
    		refresh = true;
    	}
    	if(refresh)
    		refresh();
    }
    
   	// 종목 이름 리턴
    private String lu_getName()
	{
        return String.valueOf(m_strName);
	}
   	
   	// 기준가 리턴
    private String lu_getRef()
	{
        return String.valueOf(m_nStandard);
	}
   	
   	// 현재가 리턴
    private String lu_getCurr()
	{
        // Last bucket value, or the standard price when no data is loaded.
        return (m_arrData != null && m_arrData.size() > 0) ? String.valueOf(m_arrData.get(m_arrData.size()-1)) : String.valueOf(m_nStandard);
	}
   	
   	// 거래일자 리턴
    private String lu_getDate(String format)
	{
        Calendar calendar = Calendar.getInstance();
        if(m_dateTrading != null){
        	calendar.setTime(m_dateTrading);
            CharSequence stringResult = DateFormat.format(format, calendar);
            return stringResult.toString();
        }
        return "";
	}
   	
   	// 최대가 리턴
    private String lu_getMax()
	{
    	// "0" before a chart exists or after clear() has set it to null.
    	if(m_pChart != null)
    		return String.valueOf(m_pChart.getMax());
    	
        return "0";
	}
  	
   	// 최소가 리턴
    private String lu_getMin()
	{
    	if(m_pChart != null)
    		return String.valueOf(m_pChart.getMin());
    	
        return "0";
	}
    
    /**
     * Clears only for the first page (m_next empty), so later pages add to m_arrDataTemp. The key
     * joins code, continuation key and bucket minutes (300 / 60 = 5), in widths 32, 32 and 4 given
     * to convertStringToNString.
     */
    private void requestTR()
    {
    	if(m_next.contentEquals(""))
    		clear();
    	
    	String strKey = ObjectUtils.convertStringToNString(m_strCode, 32, true) + ObjectUtils.convertStringToNString(m_skey, 32, true) + ObjectUtils.convertStringToNString(String.valueOf(m_nTimeGap/60), 4, true);
    	AxisMainManager.requestTR(this, 101, CHART_TR_NAME, strKey.getBytes(), 0);
    }
    
    /**
     * Sequence 102 sends the response to dispatchEstTR; this request reuses m_skey, with width 8.
     */
    private void requestEstTR()
    {
    	String strKey = ObjectUtils.convertStringToNString(m_strCodeEST, 32, true) + ObjectUtils.convertStringToNString(m_skey, 8, true) ;
    	AxisMainManager.requestTR(this, 102, EST_TR_NAME, strKey.getBytes(), 0);
    }
    
    /**
     * Response layout: flag at 0 (1 byte), count at 1 (4), key at 5 (32), RTS code at 37 (32),
     * name at 69 (32), standard price at 101 (9), then a 12-byte date at 110 except for the two TR
     * names checked below. Count records of 60 bytes follow: time 8, price 12, change 8, volume
     * 16, value 16.
     */
    private void dispatchTR(byte[] dataValue)
	{
		if(dataValue != null && dataValue.length >= 1)
		{
			if(m_strCode != null)
			{
				if(m_next.contentEquals(""))
					clear();
				try {
					m_next = AxisMainManager.getSubByteToString(dataValue, 0, 1);
					String strCnt = AxisMainManager.getSubByteToString(dataValue, 1, 4);
					m_skey =  AxisMainManager.getSubByteToString(dataValue, 5, 32);
					
					m_strRTSCode = AxisMainManager.getSubByteToString(dataValue, 37, 32);
					m_strName	= AxisMainManager.getSubByteToString(dataValue, 69, 32);
					
					
					int offset = 101;
					String stdPriceStr = AxisMainManager.getSubByteToString(dataValue, 101, 9);		// standard price
					offset += 9;
					
					if(!CHART_TR_NAME.equals("PIBOGOOP") && !CHART_TR_NAME.equals("PIBOMTSU"))
					{
						m_sTradingDate = AxisMainManager.getSubByteToString(dataValue, 110, 12);		// 일자
						offset += 12;
					}
					
					try
					{
						// For the two TR names without a date field, the previous date string is
						// parsed again; an unparsable or unset date falls back to the current
						// date.
						m_dateTrading = formatter.parse(m_sTradingDate);
					}
					catch (ParseException e) 
					{
						m_dateTrading = new Date();
					}
					
					m_nStandard = Float.parseFloat(stdPriceStr);
					// Marks this code for animation; the handler compares it with m_strRTSCode, so
					// a reply for an older code does not animate.
					m_animCode = m_strRTSCode;
				
					ArrayList<IndexData>	arrTemp		= new ArrayList<IndexData>();
			
					for(int i = 0; i < Integer.parseInt(strCnt); i++) {
						
						String strTime 			 = AxisMainManager.getSubByteToString(dataValue, offset, 8);		// 시간
						offset += 8;
						
						String strCurnet 		 = AxisMainManager.getSubByteToString(dataValue, offset, 12);		// 현재가
						offset += 12;
						String strPriceChange 	 = AxisMainManager.getSubByteToString(dataValue, offset, 8);		// 등락
						offset += 8;
						String strTotalVolume 	 = AxisMainManager.getSubByteToString(dataValue, offset, 16);		// 거래량
						offset += 16;
						
						String strTotalValue 	 = AxisMainManager.getSubByteToString(dataValue, offset, 16);		// 거래대금
						offset += 16;
						
						// The first character after trimming is dropped before parsing.
						float	fData	= Float.parseFloat(strCurnet.trim().substring(1));
						// "HH:MM:SS" becomes seconds since midnight.
						int time = Integer.parseInt(strTime.split(":")[0]) * 3600 + Integer.parseInt(strTime.split(":")[1]) * 60 + Integer.parseInt(strTime.split(":")[2]);
						
						if(time % m_nTimeGap != 0)
						{
							// Rounds up to the end of the bucket: with a gap of 300, 09:03:20 =
							// 32600 gives 32600 - 200 + 300 = 32700 (09:05). Exact multiples stay
							// as they are.
							time = time - time % m_nTimeGap + m_nTimeGap;
						}
						// Records arrive newest first, so the list descends. Missing buckets
						// between the last entry and this record get this record's value: from
						// 33000 down to 32100 with a gap of 300, the code adds 32700 and 32400 and
						// then 32100. A second record in an existing bucket is skipped, so the
						// newer one wins.
						if(m_arrDataTemp.size() > 0)
						{
							while(m_arrDataTemp.get(m_arrDataTemp.size()-1)._time - m_nTimeGap > time)
							{
								IndexData index = m_arrDataTemp.get(m_arrDataTemp.size()-1);
								m_arrDataTemp.add(new IndexData(index._time - m_nTimeGap, Double.valueOf(fData), strPriceChange, "", ""));
							}
							
							if(m_arrDataTemp.get(m_arrDataTemp.size()-1)._time != time)
								m_arrDataTemp.add(new IndexData(time, Double.valueOf(fData), strPriceChange, "", ""));
						}
						else
							m_arrDataTemp.add(new IndexData(time, Double.valueOf(fData), strPriceChange, "", ""));
					}
					
					// Another page goes out with the new m_skey; m_next is now non-empty, so
					// requestTR does not clear what was collected.
					if(m_next.contentEquals("Y"))
						requestTR();
					else
					{
						if(m_arrDataTemp.size() > 0)
						{
							// Fills buckets back to the session start. With an oldest bucket of
							// 33000, a gap of 300 and a start of 32400, only 32700 is added, so
							// the earliest bucket is start plus one gap. A 6-hour session fills
							// with the standard price; other lengths repeat the oldest value.
							while(m_arrDataTemp.get(m_arrDataTemp.size()-1)._time - m_nTimeGap > (END_HOUR - m_nTradingHours) * 60 * 60)
							{
								IndexData index = m_arrDataTemp.get(m_arrDataTemp.size()-1);
								int period = index._time, nTemp = period, nHour, nMin, nSecond;
								
								nHour = nTemp / (60 * 60);
								nTemp = nTemp % (60 * 60);
								nMin = nTemp / 60;
								nTemp = nTemp % 60;
								nSecond = nTemp;
								
								if(m_nTradingHours == 6)
									m_arrDataTemp.add(new IndexData(index._time - m_nTimeGap, Double.valueOf(m_nStandard), "0", "", ""));
								else
									m_arrDataTemp.add(new IndexData(index._time - m_nTimeGap, index._index, "0", "", ""));
							}
							
							// Turns the newest-first list into ascending order before copying it
							// into the two parallel lists.
							Collections.reverse(m_arrDataTemp);
							for(int i=0;i < m_arrDataTemp.size(); i++)
							{
								m_arrData.add(m_arrDataTemp.get(i)._index);
								m_arrTimeData.add(Integer.valueOf(m_arrDataTemp.get(i)._time));
							}
						}
						refresh();
					}
				} catch (Exception e) {
					refresh();
					e.printStackTrace();
					
				}
			}
			else
			{
				refresh();
			}
		}
		else
		{
			refresh();
		}
	}
    
    /**
     * Layout: code at 0 (32 bytes), value at 32 (12), status at 72 (4). Status 2 or 5 sets
     * m_strClose to the value without its first character, formatted with two decimals (1234.5
     * becomes "1234.50"); other statuses clear it. A parse error skips the refresh.
     */
    private void dispatchEstTR(byte[] dataValue)
	{
		if(dataValue != null && dataValue.length >= 1)
		{
			if(m_strCode != null)
			{
				m_strRTSCodeEST = AxisMainManager.getSubByteToString(dataValue, 0, 32);			// 종목
				String strNewValue =  AxisMainManager.getSubByteToString(dataValue, 32, 12);		// 지수
				
				String strMktStt2 = AxisMainManager.getSubByteToString(dataValue, 72, 4);			// 시장조치
				
				try {
					  
				int stt = Integer.parseInt(strMktStt2.trim());
				if(stt == 2 || stt == 5){
					float f = Float.parseFloat(strNewValue.trim().substring(1));

					String strNextIdx = String.format( Locale.US, "%.2f", f );
					
					m_strClose = strNextIdx;
				}
				else
				{
					m_strClose = "";
				}
				refresh();
					
				} catch (Exception e) {
					e.printStackTrace();				
				}
			}
			else
			{
				refresh();
			}
		}
		else
		{
			refresh();
		}
	}
    
    
    /**
     * When getWait returns true the event is dropped. Otherwise OnObjectEvent receives a message
     * whose what is nCode; the handler sends 103 after each refresh.
     */
    private void eventCall(int nCode)
	{
        if (getWait()) { 												// 입력대기...
            System.out.println("KKKKKKKKKKKKKKKKKKKK eventCall getWait" );
           return;
        }
        Message 	msg = new Message();
		msg.what = nCode;
		OnObjectEvent(msg, this);
	}
    
    
    private class ChartSubView extends View
	{
    	boolean bPreLineDot = true;

    	/**
    	 * Converts the heights to pixels and, when there is no bottom text area, centres the chart
    	 * vertically: a view 200 high with a chart 120 high gets a top margin of 40 and a chart
    	 * area from 40 to 160.
    	 */
    	public ChartSubView(Context context)
    	{
			super(context);
			
			m_fChartHeight = AxisLayout.sharedLayout().convertToHeight(m_fChartHeight);
			m_fBottomHeight = AxisLayout.sharedLayout().convertToHeight(m_fBottomHeight);

			
			float topMarginChart = 0;
			
			if(m_fBottomHeight == 0)
				topMarginChart = (m_rtRect.height() - m_fChartHeight) / 2.0f;
			
			m_rtSubRect = new RectF(0, topMarginChart, m_rtRect.width(), (int)m_fChartHeight + topMarginChart);
			
			// This first chart gets no colours, count or standard line; refresh applies them only
			// when it rebuilds the chart after clear().
			m_pChart = new ChartLine(m_rtSubRect, m_arrData, true,false, m_nLineThick, m_nBongCount, false, m_animation);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if(m_pChart != null && m_arrData != null )
			{
				if(!m_bCombineChart || (m_bCombineChart && m_nOtherMax != CHART_UNUSED1)){
					
					// Widens the chart's range to include the other chart's range; the sentinels
					// leave it unchanged when none was supplied.
					m_pChart.setMaxMin(Math.max(m_pChart.getMax(), m_nOtherMax), Math.min(m_pChart.getMin(), m_nOtherMin));
					
					// Keeps the standard line inside the range: with min 101, max 105 and standard
					// 100, the min becomes 100.
					if(m_pChart.getMin() >= m_nStandard)
						m_pChart.setMaxMin(m_pChart.getMax(), m_nStandard);
					else if(m_pChart.getMax() <= m_nStandard)
						m_pChart.setMaxMin(m_nStandard, m_pChart.getMin());
					
					m_isDrawing = true;
					m_pChart.drawChart(canvas);
					
					m_isDrawing = false;
				}
			}	
			if(m_fBottomHeight > 0){
				drawTopData(canvas);
			}
		}

		private void drawTimeLine(Canvas canvas)
		{
			int outLineColor = (int)AxisColor.getColor(m_nOutLineColor);
			int textColor = (int)AxisColor.getColor(m_nTextColor);
			
			Typeface font = AxisFont.getInstance().getFont(m_nFontName, 0, 0);
			
	        Paint p = new Paint();
			p.setAntiAlias(true);									//設定畫筆的鋸齒效果
			
			p.setColor(textColor);
			p.setTypeface(font);
			p.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(13));
			p.setTextAlign(Paint.Align.LEFT);
			
			Paint pLayout = new Paint();
			pLayout.setAntiAlias(true);
			pLayout.setStyle(Paint.Style.STROKE);
			pLayout.setColor(outLineColor);
			pLayout.setStrokeWidth(m_nOutLineThick);
		}
		
		
		/**
		 * Two text rows, each m_fBottomHeight high, sit at the bottom of the view: name and change
		 * in the upper row from height-2b to height-b, and value and rate in the lower row below
		 * it, passed to drawText with alignment codes 1 and 2.
		 */
		private void drawTopData(Canvas canvas)
		{
			float width			= m_rtRect.width();
			float	marginLeft		= 0;
			float	marginRight		= 0;
			float sublabelHeight = 0;
			float left			= 0;
        	float top			= m_rtRect.height()-m_fBottomHeight*2;
        	float bottom			= m_rtRect.height()-m_fBottomHeight;
        	float height = m_fBottomHeight;
        	
        	
        	Paint 				paintProgress = new Paint();
			paintProgress.setColor(Color.GREEN);
        	
			Paint 				paintLabel = new Paint();
			paintLabel.setAntiAlias(true);
			paintLabel.setColor(Color.BLACK);
			paintLabel.setTypeface(AxisFont.getInstance().getFont(m_nFontName, m_nIndexNameFontStyle, 0));
			paintLabel.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(m_nIndexNameFontSize));
			paintLabel.setTextAlign(Paint.Align.LEFT);
			
			Paint 				paintPriceValue = new Paint();
			paintPriceValue.setAntiAlias(true);
			paintPriceValue.setColor(Color.BLACK);
			paintPriceValue.setTypeface(AxisFont.getInstance().getFont(m_nFontName, m_nIndexFontStyle, 0));
			paintPriceValue.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(m_nIndexFontSize));
			paintPriceValue.setTextAlign(Paint.Align.LEFT);
			
			Paint 				paintPriceChange = new Paint();
			paintPriceChange.setAntiAlias(true);
			paintPriceChange.setColor(Color.BLACK);
			paintPriceChange.setTypeface(AxisFont.getInstance().getFont(m_nFontName, m_nIndexChangeFontStyle, 0));
			paintPriceChange.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(m_nIndexChangeFontSize));
			paintPriceChange.setTextAlign(Paint.Align.LEFT);
			
			
			Rect boundsNameIndex = new Rect();
	        paintLabel.getTextBounds(m_strName, 0, m_strName.length(), boundsNameIndex);
	        int textHeightName = boundsNameIndex.height();

	        // Centres the text bounds in the row: a row 30 high with text 12 high starts 9 below
	        // the row top.
	        float startYName = top + (height - (float)textHeightName) / 2.0f;

	        float startLeftName = left + marginLeft;
	        ObjectUtils.drawText(canvas, paintLabel, m_strName, left + marginLeft, startYName, width, textHeightName, marginRight, 1, false);
	        
			// The shown value is m_strClose when set, otherwise the last bucket, otherwise the
			// standard price.
			String strIndex = String.format( Locale.US, "%.2f", m_nStandard );
			double fChange = 0, fChangeRate = 0;
			if(!m_strClose.equals("")){
				
				strIndex = m_strClose;
				
				try {
					fChange = Double.parseDouble(m_strClose)-m_nStandard;
				} catch (Exception e) {
					fChange = 0;
				}
			}
			else if(m_arrData.size() > 0){
				strIndex = String.format( Locale.US, "%.2f", m_arrData.get(m_arrData.size()-1) );
				fChange = m_arrData.get(m_arrData.size()-1)-m_nStandard;
			}
			// Rate is change / standard * 100: standard 100 and value 102.5 give a change of 2.50
			// and a rate of 2.50%. A standard of 0 gives an infinite or NaN rate.
			fChangeRate = fChange/m_nStandard*100.0;
			
			// Uses fixed palette indexes 19 and 20, not the configured line colours; a zero change
			// counts as up.
			if ( fChange >= 0 ) {
				paintPriceChange.setColor((int)AxisColor.getColor(19));
				paintPriceValue.setColor((int)AxisColor.getColor(19));
      	     }
			else {

				paintPriceChange.setColor((int)AxisColor.getColor(20));
				paintPriceValue.setColor((int)AxisColor.getColor(20));
      	   	 }
			
			String strChange = axString.makeCommaFormat(String.format( Locale.US, "%.2f", fChange ).replace(" ", ""));
			Rect boundsChange = new Rect();
			paintPriceChange.getTextBounds(strChange, 0, strChange.length(), boundsChange);
			int textHeightChange = boundsChange.height();
	        float startYChange = top + (height - (float)textHeightChange) / 2.0f;
	        
	        float startLeftChange = left + marginLeft;
	        ObjectUtils.drawText(canvas, paintPriceChange, strChange, startLeftChange, startYChange, width, textHeightChange, marginRight, 2, false);
	        
	        strIndex = axString.makeCommaFormat(strIndex.replace(" ", ""));
			Rect boundsIndex = new Rect();
			paintPriceValue.getTextBounds(strIndex, 0, strIndex.length(), boundsIndex);
			int textHeightIndex = boundsIndex.height();
	        float startYIndex = bottom + (height - (float)textHeightIndex) / 2.0f;
	        
	        float startLeftIndex = left + marginLeft;
	        ObjectUtils.drawText(canvas, paintPriceValue, strIndex, startLeftIndex, startYIndex, width, textHeightIndex, marginRight, 1, false);
	        
	        String strRate = axString.makeCommaFormat(String.format( Locale.US, "%.2f%%", fChangeRate ).replace(" ", ""));
			Rect boundsRate = new Rect();
			paintPriceChange.getTextBounds(strRate, 0, strRate.length(), boundsRate);
			int textHeightRate = boundsRate.height();
	        float startYRate = bottom + (height - (float)textHeightRate) / 2.0f;
	        
	        float startLeftRate = left + marginLeft;
	        ObjectUtils.drawText(canvas, paintPriceChange, strRate, startLeftRate, startYRate, width, textHeightRate, marginRight, 2, false);
		}
		
		private void drawBottomData(Canvas canvas)
		{
		}
    }
    
    /**
     * Drops the animator, chart, view, data and handler; after this m_chartView is null, so
     * refresh does nothing.
     */
    @Override
    public void free()
	{
    	if(m_animationObj != null)
    	{
    		m_animationObj.cancel();
    		m_animationObj = null;
    	}
    	
    	if(m_pChart != null)
    		m_pChart = null;
    	
		if(m_chartView != null)
			m_chartView = null;
		
		m_rtRect = null;
		
		if(m_arrData != null)
			m_arrData = null;
		

		if(m_pHandler != null)
			m_pHandler = null;
		
	}
    
	
	@Override
	public View getView()
	{

		return m_pView;
	}
	
    
    /**
     * Empties the lists in place, clearing only while no draw is running, then resets the other
     * range to its sentinels and sets the chart to null so refresh rebuilds it.
     */
    @Override
    public void clear ()
	{
    	if(m_arrData != null){

    		// 그리는 중이면 끝날 때까지 대기
    		while(!m_arrData.isEmpty()){
    			if(!m_isDrawing)
    				m_arrData.clear();
    		}
    	}
    	else
    		m_arrData = new ArrayList<Double>();
    	
    	if(m_arrTimeData != null)
    		m_arrTimeData.clear();
    	else
    		m_arrTimeData = new ArrayList<Integer>();
    	
    	if(m_arrDataTemp != null)
    		m_arrDataTemp.clear();
    	else
    		m_arrDataTemp = new ArrayList<IndexData>();
    
		m_nOtherMax = CHART_UNUSED1;
		m_nOtherMin = CHART_UNUSED2;
		
		m_pChart = null;
    }
    
	/**
	 * Hands the bytes to m_pHandler so they are decoded on the handler's thread; nSeq is the
	 * sequence given to requestTR (101) or requestEstTR (102).
	 */
	@Override
	public void setData(byte[] dataValue, int dataLen, int nSeq)
	{
		Message 	msg = new Message();
		msg.arg1 = nSeq;
		msg.obj = dataValue;
		m_pHandler.sendMessage(msg);
	}
	
	@Override
	public void pushObject(String codes, ArrayList<AxisPush> pushValue, AxisPush pPushDataItemObject)
	{
		boolean bResult = false;
		// Accepts only pushes for the main RTS code or the second code.
		if(codes == null || m_strRTSCode == null || !(codes.trim().equals(m_strRTSCode.trim()) || codes.trim().equals(m_strRTSCodeEST.trim())))
			return ;
		
		if(pushValue == null || pushValue.size() == 0)
			return;
		
		for(int j=0 ; j<m_arrRTS_Type.size() ; j++)
		{
			String strPushType = pPushDataItemObject.getData(0);
			if( strPushType.equals( m_arrRTS_Type.get(j) ) )
			{
				bResult = true;
				break;
			}
		}
		if(bResult == false)
			return;
		
		// A push for the second code only updates the close value from its status and value
		// fields; pushes for the main code update the buckets.
		if(codes.trim().equals(m_strRTSCodeEST.trim()))
		{
			String strNewValue =  pPushDataItemObject.getData(RTS_SYMBOL_INDEX);		// 지수
			
			int stt = Integer.parseInt(pPushDataItemObject.getData(RTS_SYMBOL_MKT_STT).trim());
			
			if(stt == 2 || stt == 5){
				float f = Float.parseFloat(strNewValue.trim().substring(1));

				String strNextIdx = String.format( Locale.US, "%.2f", f );
				
				m_strClose = strNextIdx;
				
			}
			else
			{
				m_strClose = "";
			}
		}
		else
		{
			ArrayList<AxisPush.PushCallbak> callBak = new ArrayList<AxisPush.PushCallbak>();
			
			
			for(int i=0 ; i<pushValue.size() ; i++)
			{
				pushObject(pushValue.get(i));
			}
		}
		
		// While the animator is idle, its delay is removed so that the animation after a push
		// starts at once.
		if(m_animationObj != null && !m_animationObj.isRunning())
		{
			m_animationObj.setFloatValues(0.0f, 1.001f);
			m_animationObj.setDuration(m_animationDuration);
		}
		refresh();
	}
	
	// 실시간 데이터 들어 왔을때 셋팅
   private void pushObject(AxisPush pPushDataItemObject)
	{
		if( pPushDataItemObject == null) { return; }
		
		String strTimeTemp =  pPushDataItemObject.getData(RTS_SYMBOL_TIME);
		if(strTimeTemp == null || strTimeTemp.trim().length() < 1) { return; }
		
		String strIndexTemp = pPushDataItemObject.getData(RTS_SYMBOL_INDEX);
		if(strIndexTemp == null || strIndexTemp.trim().length() < 1) { return; }
		
		// "HHMMSS" becomes seconds since midnight, then is rounded up to the bucket end as in
		// dispatchTR.
		int period = Integer.parseInt(strTimeTemp.substring(0,2)) * (60 * 60) + Integer.parseInt(strTimeTemp.substring(2,4)) * 60 + Integer.parseInt(strTimeTemp.substring(4,6));
		
		if(period % m_nTimeGap != 0)
			period = period - period % m_nTimeGap + m_nTimeGap;
		
		double dValue = 0;
		// Drops the first character; a value that cannot be parsed is stored as 0, and the
		// absolute value is kept.
		String value = strIndexTemp.trim().substring(1);
		
		try {
			dValue = Double.parseDouble(value);
		} catch (Exception e) {
		}
		
		m_strClose = value;
			
		if(m_arrTimeData.size() > 0)
		{
			// Fills forward with the last value: with a last bucket of 33000, a gap of 300 and a
			// tick at 09:16:10 (33370, rounded to 33600), 33300 is added and then 33600 is
			// appended below.
			while(m_arrTimeData.get(m_arrTimeData.size()-1).intValue() + m_nTimeGap < period)
			{
				m_arrTimeData.add(Integer.valueOf( m_arrTimeData.get(m_arrTimeData.size()-1) + m_nTimeGap));
				m_arrData.add(m_arrData.get(m_arrData.size()-1));
			}
			
			for(int i = 0; i < m_arrTimeData.size() ; i++)
			{
				// A tick that falls in an existing bucket replaces its value and clears
				// m_animCode, so refresh only redraws: 09:09:00 rounds to 33000 and updates that
				// entry.
				if(m_arrTimeData.get(i) == period)
				{
					m_arrData.set(i, Math.abs(dValue));
					
					m_animCode = "";
					
					return;
				}
			}
		}
		
		m_arrTimeData.add(Integer.valueOf(period));
		m_arrData.add(Math.abs(dValue));
		
		// A new bucket marks the code so that refresh animates it.
		m_animCode = m_strRTSCode;

		int timeStrt = (END_HOUR - m_nTradingHours) * 60 * 60;
		
		// Backfills to the session start as dispatchTR does, using the standard price when the
		// session starts at START_TIME and the first value otherwise.
		while(m_arrTimeData.get(0).intValue() - m_nTimeGap > timeStrt)
		{
			if(timeStrt == START_TIME)
			{
				m_arrTimeData.add(0, Integer.valueOf(m_arrTimeData.get(0).intValue() - m_nTimeGap));
				m_arrData.add(0, Double.valueOf(m_nStandard));
			}
			else
			{
				m_arrTimeData.add(0, Integer.valueOf(m_arrTimeData.get(0).intValue() - m_nTimeGap));
				m_arrData.add(0, m_arrData.get(0));
			}
		}
	}

	
	/**
	 * Rebuilds the chart if it was cleared, waits for any draw to finish before recomputing the
	 * range, and then either asks the handler to animate or sets a length large enough to show the
	 * whole line and posts a redraw. It always queues the change event.
	 */
	@Override
    public void refresh()
     {
		if(m_chartView != null)
		{
			if ( m_pChart == null) {
				m_pChart = new ChartLine(m_rtSubRect, m_arrData, true,false, m_nLineThick, m_nBongCount, false, m_animation);
				
				if(m_arrData != null)
				{
					m_pChart.setChartColor(m_nLineUpColor, m_nLineDownColor, m_nLineEqualColor, m_nShadeUpTopColor, m_nShadeUpBottomColor, m_nShadeDownTopColor, m_nShadeDownBottomColor);
					m_pChart.setDataCount(m_nBongCount);
					m_pChart.setPreData(this.m_nStandard, true, m_nStandardLineColor, m_nStandardLineThick, true);
				}
				
			}
			
			if(m_arrData != null){
				boolean wait = true;
				while(wait)
				{
					if(!m_isDrawing){
						m_pChart.calculateMaxMin();

						wait = false;
					}
				}
			}
			
			if(m_animation && !m_animCode.trim().equals(""))
			{
				m_pHandler.sendEmptyMessage(HANDLER_KEY_RUN_ANIMATION);
			}
			else
			{
				m_pChart.m_animLenght = 9.999999E06f;
				m_chartView.postInvalidate();
			}
			m_pHandler.sendEmptyMessage(HANDLER_KEY_SEND_EVENT_CHANGE);
		}
     }
	
	@Override
	public void setDomino()
	{
		
	}
	@Override
	public Rect getRect(boolean bScroll)
	{
		return null;
	}
	@Override
	public void setRect(Rect rect)
	{
		
	}
	@Override
	public void setLayout(Rect rect, boolean isActive)
	{
		// The right and bottom of rect are taken as width and height: (10,20,300,150) becomes
		// (10,20,310,170). Only the chart view is moved, and m_rtSubRect keeps its size.
		Rect rtTemp	= new Rect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom);
        m_rtRect = null;
        m_rtRect = rtTemp;
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(), Gravity.LEFT | Gravity.TOP);
        params.setMargins(m_rtRect.left, m_rtRect.top, 0, 0);
        m_chartView.setLayoutParams(params);
	}
	@Override
	public void setFocus()
	{
		
	}
	@Override
	public boolean isEnable()
	{
		return false;
	}
	@Override
	public void setEnable(boolean enable)
	{
		
	}
	@Override
	public boolean isVisible()
	{
		// Visible when bit 2 of the layout properties is set.
		return (m_prop.m_properties & 2L) == 2L;
	}
	@Override
	public void setVisible(boolean visible)
	{
		
	}
	
	@Override
	public String getItemData(int row, int col)
	{
		return null;
	}
	@Override
	public void setGridHeader(String strHeader)
	{
		
	}
	@Override
	public void setItemData(String strText, int row, int col, boolean bClear)
	{
		
	}
	@Override
	public void pushItemData(String strText, int row, int col)
	{
		
	}
	@Override
	public String getData()
	{
		return null;
	}
	@Override
	public void remove(int nRemove)
	{
		
	}
	@Override
	public void insert(int nInsert, String addData)
	{
		
	}
	@Override
	public void reload()
	{
		
	}
	@Override
	public void timeout(int timeLocation)
	{
		
	}
	@Override
	public void setAllData(String strData)
	{
		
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
	@Override
	public String getGridHeader()
	{
		return null;
	}
	@Override
	public void setBackColor(long backColor)
	{
		
	}
	@Override
	public void setTextColor(long textColor)
	{
		
	}
	@Override
	public long getBackColor()
	{
		return 0;
	}
	@Override
	public long getTextColor()
	{
		return 0;
	}
	@Override
	public void setData(String strData, boolean resetFlag)
	{
		
	}

	/**
	 * Always false here, so eventCall never drops an event.
	 */
	@Override
	public boolean getWait()
	{
		return false;
	}
	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	/**
	 * One decoded bucket from a TR record: time in seconds and value, with the record's change
	 * text.
	 */
	private class IndexData
	{
		int _time;
		Double _index;
		String _change;
		String _tvol;
		String _tval;
		
		public IndexData(int ntime, Double index, String change, String tvol, String tval)
		{
			_time = ntime;
			_index = index;
			_change = change;
			_tvol = tvol;
			_tval = tval;
		}
	}
}
