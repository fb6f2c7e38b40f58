/*
 * Wraps a chart view as a form control. It reads the chart kind, chart ID and map file name from
 * the layout data string, builds and loads the chart, then turns the chart's data requests into TR
 * request messages passed to OnObjectEvent. Each request is kept in m_hashChartTRProperty under
 * its TR sub key. setData posts the reply to MyHandler after 200 ms, and the handler looks the
 * request up by that key, feeds the bytes to the chart and stores the returned real-time code for
 * pushObject to match pushes against. Requests only go out after getView has set m_bInit.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.ChartComponent.ChartSymbol;
import axis.form.define.AxisForm;

import com.elvafen.main.MainActivity;
import com.elvafen.push.socket.AxisAnyTimeFunction;
import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.charttrparser.TRParser;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInfo;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInput;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRScreenInformation;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;
import java.util.HashMap;

public class AxChartView extends AxisForm
{
  /**
   * Most recently constructed view, returned by getInstance; free sets it to null and requestTR
   * puts this view back when it finds it null.
   */
  private static AxChartView m_pCurrentView;
	/**
	 * Receives the replies posted by setData; it is created last in the constructor, after
	 * createChart.
	 */
	private MyHandler m_pHandler;

	private AxChartChannel m_pChart;
	
	/**
	 * 0 for total, 1 for multi and 2 for compare chart, from the ChartType option, and 0 when the
	 * option is absent; only kind 0 builds its own request in onRequestChartData and
	 * lu_refreshChart.
	 */
	private int m_nChartKind;
	/**
	 * Key of the chart window the view currently targets; a touch on another window replaces it,
	 * and every request is sent with it.
	 */
	private int m_nMajorKey = 0;
	private int m_nRealTimePeriod = ChartSymbol.PERIOD_DAY;// 실시간처리 주기
	private String m_strChartID;
	private String m_strChartMapName;
	
	/**
	 * Draw rectangle from the layout; it gives the chart its size and margins and is what getRect
	 * returns.
	 */
	private Rect m_rectDraw;

	/**
	 * Pending request per TR sub key, keyed by the key's decimal string, so a reply delivered
	 * under that sub key can be traced back to its window, index and code.
	 */
	private HashMap<String, AxChartTrProperty> m_hashChartTRProperty = new HashMap<String, AxChartTrProperty>();
	/**
	 * Maps a trimmed requested code to the trimmed real-time code the chart returned for it;
	 * pushObject reads it.
	 */
	private HashMap<String, String> m_hashChartRTSTable = new HashMap<String, String>();

	/**
	 * Set while a next-page request is in flight; further next-page requests are ignored until
	 * MyHandler handles a reply.
	 */
	private boolean m_bProcessing = false;
	/**
	 * False until getView hands out the chart; until then requestTR returns at once.
	 */
	private boolean m_bInit = false;
	private String m_strCode = ""; // 마지막으로 조회한 코드

	private String m_strCompareLabel = "";
	
	/**
	 * The only message code MyHandler acts on, used for TR replies.
	 */
	private final int HANDLER_KEY_RECEIVE_TR = 100;
	
	public static AxChartView getInstance()
	{
		return m_pCurrentView;
	}
	
	/**
	 * Order matters: m_rectDraw must be set before setProperties builds the layout params from it,
	 * and setProperties must run before createChart, which parses m_strChartID and uses the kind
	 * and map name.
	 */
	public AxChartView( Context context, fmProperties.foLayoutProperties property, Rect drawRect )
	{
		super( context, property, drawRect );

		m_bInit = false;
		
		m_pChart = new AxChartChannel(context);
		AxChartText.getInstance().setLanguageType( MainActivity.getLanguageType());
		
		// The chart uses the shared TRParser instance as its parser listener, and that parser is
		// handed this context.
		m_pChart.setAxChartTrParserListsner(TRParser.getInstance());
		TRParser.getInstance().setContext(context);
		
		m_pCurrentView = this;
		m_rectDraw = drawRect;
		
		setProperties( property );
		createChart();
		
		m_pHandler = new MyHandler();
		
	}
	
	/**
	 * Parses props.m_data as colon-separated key=value pairs, e.g.
	 * "ChartType=MULTI_CHART:ChartId=41:ChartFileName=" gives kind 1, ID "41" and an empty map
	 * name; unknown keys and unknown type values are skipped.
	 */
	private void setProperties( fmProperties.foLayoutProperties props )
	{
		if(	props.m_data != null && props.m_data.length() > 0 )
		{
			String[] strArrData = props.m_data.split( ":" );
			for( int i = 0; i < strArrData.length; i++ )
			{
				String[] strArr = strArrData[i].split("=");
				if( strArr[0].equals( ControlProperty.OPTION_CHART_TYPE ) )
				{
					if( strArr[1].equals( ChartTypeOption.TOTAL_CHART ) )
						m_nChartKind = 0;
					else if( strArr[1].equals( ChartTypeOption.MULTI_CHART ) )
						m_nChartKind = 1;
					else if( strArr[1].equals( ChartTypeOption.COMPARE_CHART ) )
						m_nChartKind = 2;
				}
				else if( strArr[0].equals( ControlProperty.OPTION_CHART_ID ) )
					m_strChartID = strArr[1];
				else if( strArr[0].equals( ControlProperty.OPTION_CHART_NAME ) )
				{
					// split drops a trailing empty piece, so "ChartFileName=" yields one element
					// and the name falls back to an empty string.
					if( strArr.length > 1)
						m_strChartMapName = strArr[1];
					else
						m_strChartMapName = "";
				}
			}
		}  
		
		// The chart is placed at the draw rectangle's top-left corner inside a FrameLayout, with
		// the rectangle's width and height.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( m_rectDraw.width(), m_rectDraw.height(), Gravity.LEFT|Gravity.TOP );
		lp.topMargin 	= m_rectDraw.top;
		lp.leftMargin 	= m_rectDraw.left;

		m_pChart.setLayoutParams(lp);
	}
	
	
	public void createChart()
	{
	  // On SDK levels above 11 the chart is switched to a software layer; any exception from that
	  // call is swallowed.
	  if(Build.VERSION.SDK_INT > 11)
    {
      try
      {
        m_pChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      catch (Exception e) {
      }
    }
		m_pChart.setOnAxisChartChannelListener( new AxChartChannel.OnAxisChartChannelListener()
		{
			@Override
			public void onViewManagerTouchwithChartDataProperty( int majorKey, ArrayList<AxChartDataProperty> arrCDP )
			{
				// Touches on the window already current are ignored; a new key becomes current
				// even when the property list is empty.
				if( m_nMajorKey == majorKey )
					return;
				
				m_nMajorKey = majorKey;
				
				if( arrCDP.size() == 0 )
					return;
				
				// The first property's period and code become the values later requests fall back
				// to, then message code 101 is passed to OnObjectEvent.
				AxChartDataProperty pCdp_First = new AxChartDataProperty( arrCDP.get(0) );
				
				m_nRealTimePeriod = pCdp_First.realTimePeriod;
				m_strCode = pCdp_First.code;
				Message msg = new Message();
				msg.what = 101;
				OnObjectEvent( msg, AxChartView.this );
			}
			
			@Override
			public void onChartSettingChange()
			{
				// A settings change reports the same message code 101 as a window switch.
				Message msg = new Message();
				msg.what = 101;
				OnObjectEvent( msg, AxChartView.this );
			}

			@Override
			public void onRequestChartData( ArrayList<ArrayList<AxChartDataProperty>> arrArrCDP )
			{
				ArrayList<AxChartTrProperty> arrCTP = new ArrayList<AxChartTrProperty>();
				// Only the total chart builds a request here; for other kinds or a null list
				// arrCTP stays empty, and requestTR then fills in a default request from the
				// stored code and period.
				if( arrArrCDP == null || m_nChartKind != 0 )
				{
				}
				else
				{
					if( arrArrCDP.size() != 0 )
					{
						if( arrArrCDP.get(0).size() != 0 )
						{
							AxChartDataProperty pCdp = arrArrCDP.get( 0 ).get( 0 );
							// A period of 0 means none was given, so the stored period is kept.
							if( pCdp.realTimePeriod != 0 )
								m_nRealTimePeriod = pCdp.realTimePeriod;
						}
						
						// The current window's old data is cleared before the fresh request goes
						// out.
						m_pChart.clearChartData( m_nMajorKey );
					}
			
					// With no code looked up yet there is nothing to request.
					if( m_strCode.length() == 0 )
						return;
					
					AxChartDataProperty cdp = new AxChartDataProperty();
					cdp.realTimePeriod = m_nRealTimePeriod;
					cdp.code = m_strCode;
					AxChartTrProperty ctp = new AxChartTrProperty( m_nMajorKey, 0, cdp );
					arrCTP.add(ctp);
				}
				
				if(m_strCode.length() != 0)
					requestTR( arrCTP, false );
			}
			
			@Override
			public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData( int nRegionID, String strTRID, String strFNName, IndicatorPropertyData ipd )
			{
			
			}

			@Override
			public void onSendTRwithChartDataProperty( int majorKey, ArrayList<AxChartDataProperty> arrCDP )
			{
				// Only one next-page request runs at a time; the flag is cleared here when no next
				// page is wanted, or by MyHandler once a reply arrives.
				if( m_bProcessing )
					return;
				
				m_bProcessing = true;
				
				AxChartDataProperty cdp = arrCDP.get(0);

        // Chart ID "41" never pages: bNext is forced off, so the call ends here.
        if(m_strChartID.equals("41"))
          cdp.bNext = false;
        if( !cdp.bNext )
        {
          m_bProcessing = false;
          return;
        }
        
				ArrayList<AxChartTrProperty> arrCTP = new ArrayList<AxChartTrProperty>();
				// One request per property, indexed by position; requestTR passes the index to the
				// parser as the minor key.
				for( int i = 0; i < arrCDP.size(); i++ )
				{
					AxChartTrProperty ctp = new AxChartTrProperty( m_nMajorKey, i, arrCDP.get(i) );
					arrCTP.add(ctp);
				}
				requestTR( arrCTP, true );

			}
		});
		
		// Two panels, each paired with a rectangle in fractions of the view: the first is 0.9 wide
		// from 0, the second 0.1 wide from 0.9, so together they span the full width and height.
		int[] panelData = { 0, 1 };	// 패널 지정

		ChartRect[] pLeft = new ChartRect[panelData.length];
		pLeft[0] = new ChartRect( 0, 0, 0.9, 1 );		// 해당 패널이 향후 차트 영역에 위치할 정보.
		pLeft[1] = new ChartRect( 0.9, 0, 0.1, 1 );		// 즉, 별도의 지표/그리드를 생성할 경우 패널을 그만큼 추가하고
														//이런식으로 정보를 넣으면
														//패널이 정상적으로 그 영역에 생성된다.
		m_pChart.setViewwithRect( panelData, pLeft );
		
		// m_strChartID must be numeric here; "02" becomes 2 for the chart, while requestTR
		// compares the string itself, so the leading zero still matters there.
		m_pChart.setChartID( Integer.parseInt(m_strChartID));
		m_pChart.setChartType( m_nChartKind );
		
		// A map name that was never set loads with an empty name.
		if( m_strChartMapName != null )
		{
			m_pChart.loadChart( m_strChartMapName, false );
		}
		else
		{
			m_pChart.loadChart( "", false );
		}
		
		// The chart starts by showing 40 items; lu_setViewingCount changes this later.
		m_pChart.setChartViewingCount(40);
	}
	
	public AxChartChannel getChart()
	{
		return m_pChart;
	}


	/**
	 * Drops pending requests and real-time codes but keeps the chart, code and period.
	 */
	@Override
	public void clear() 
	{
		if( m_hashChartTRProperty != null )
			m_hashChartTRProperty.clear();
		
		if( m_hashChartRTSTable != null )
			m_hashChartRTSTable.clear();
	}
	
	/**
	 * After this the chart, handler and maps are null, so no method that uses them may be called
	 * again, and getInstance returns null.
	 */
	public void free() 
	{
		m_pChart 			= null;
		m_pCurrentView   	= null;
		m_rectDraw 			= null;
		
		if( m_hashChartTRProperty != null )
		{
			m_hashChartTRProperty.clear();
			m_hashChartTRProperty = null;
		}

		if( m_hashChartRTSTable != null )
		{
			m_hashChartRTSTable.clear();
			m_hashChartRTSTable = null;
		}
		m_pHandler = null;
	}

	public Rect getRect( boolean empChkOnly ) { return m_rectDraw; }
	
	/**
	 * Handing out the view marks the control initialised, which lets requestTR send.
	 */
	public View getView() { m_bInit = true; return m_pChart; }

	public void refresh()
	{
		m_pChart.invalidate();
	}


	/**
	 * Resizing is ignored; the chart keeps the rectangle given at construction.
	 */
	@Override
	public void setRect(Rect rect)
	{
	}

	public void setLayout(Rect rect, boolean repaint) 
	{ 
		
	}

	/**
	 * Empties the request and real-time tables, then redraws; the chart's loaded data is not
	 * cleared here.
	 */
	@Override
	public void reload()
	{
		clear();
		refresh();
	}
	
	/**
	 * For each entry, fills a TRInput from its property, falling back to the stored code and
	 * period. It asks TRParser for the TR name and data, records the entry under its sub key and
	 * passes message code 134 with the packed arguments to OnObjectEvent.
	 */
	private void requestTR( ArrayList<AxChartTrProperty> arrCTP, boolean bNextTr )
	{
		if( !m_bInit )
			return;

		if( m_pCurrentView == null )
			m_pCurrentView = AxChartView.this;
		
		// An empty list means asking again for the stored code and period; this default property
		// is also set on the current window.
		if( arrCTP.size() == 0 )
		{
			AxChartDataProperty cdp = new AxChartDataProperty();
			cdp.chartKind = m_nChartKind;
			cdp.code = m_strCode;
			cdp.realTimePeriod = m_nRealTimePeriod;
			
			m_pChart.setChartDataPropertywithData( m_nMajorKey, cdp );
			AxChartTrProperty ctp = new AxChartTrProperty( m_nMajorKey, 0, cdp );
			arrCTP.add(ctp);
		}
		
		// The adjusted-price setting is read once per call, with region key -2, and applies to
		// every request in the list.
		boolean bAdjustedPrice = (Boolean)m_pChart.getChartPropertywithRegionKeywithKey( -2, "", "view_manager_modified_price");
		
		
		for( int k = 0; k < arrCTP.size(); k++ )
		{
			// Base requests whose code is not 20 characters long are first set as their window's
			// data property.
			if( arrCTP.get(k).getChartDataProperty().bBase && arrCTP.get(k).getChartDataProperty().code.length() != 20 )
			{
				m_pChart.setChartDataPropertywithData( arrCTP.get(k).getMajorKey(), arrCTP.get(k).getChartDataProperty() );	
			}
			
			String strCode = arrCTP.get(k).getChartDataProperty().code;
			// A blank code and a zero period fall back to m_strCode and m_nRealTimePeriod.
			if( strCode.equals("") )
				strCode = m_strCode;
			int nRealTimePeriod = arrCTP.get(k).getChartDataProperty().realTimePeriod;
			if( nRealTimePeriod == 0 )
				nRealTimePeriod = m_nRealTimePeriod;
			String strNext = arrCTP.get(k).getChartDataProperty().nextKey;

			
			// The parser is one shared instance, so its index flag is reset on every pass: on for
			// chart IDs "02" and "03", off for all others.
			if( m_strChartID.equals("02") || m_strChartID.equals("03") )
				TRParser.getInstance().setIsIndex(true);// 지수차트인 경우에만 3자리 처리함
			else
				TRParser.getInstance().setIsIndex(false);

			// The request's window and index are handed to the parser before the sub key for this
			// screen is fetched.
			TRScreenInformation si = new TRScreenInformation();
			si.m_nMajorKey = arrCTP.get(k).getMajorKey();
			si.m_nMinorKey = arrCTP.get(k).getCodeIndex();
			TRParser.getInstance().setTRScreenInformation(si);
			
			
			int nTRSubKey = TRParser.getInstance().getTRSubKey(si);
			TRInput trInput = new TRInput();
			trInput.m_strCode 				= strCode;
			trInput.m_nRealTimePeriod 		= nRealTimePeriod;
			trInput.m_strNextKey 			= strNext;
			trInput.m_bTRData 				= arrCTP.get(k).getChartDataProperty().bBase;
			trInput.m_nTRSubKey             = nTRSubKey;
			trInput.m_bAdjustedPrice        = bAdjustedPrice ? gridHGraph.GUI_MOD : gridHGraph.GUI_DEF;
			// The count comes from SEND_TR_DATACOUNT, which is 60 unless lu_setRequestBongCount
			// changed it.
			trInput.m_nTRDataCount			= SEND_TR_DATACOUNT;
			trInput.m_bAbroadJisu   		= false;
			
			 
			// 가격항목 소수점 처리 여부
			if ( m_strChartID.equals("02") || m_strChartID.equals("03") || m_strChartID.equals("04") )
				trInput.m_bFloatType = true;
			else
				trInput.m_bFloatType = false;
			
			// 아시아 지수
			if( m_bAbroadChart )
				trInput.m_bAbroadJisu = m_bAbroadChart;
			// The chart's abroad flag is refreshed on each request, so a change from
			// lu_setAbroadChart takes effect with the next request.
			m_pChart.setAbroadJisu( m_bAbroadChart );
			
			if( this.m_strTRName.length() > 0 )
				trInput.m_strTRName = m_strTRName;
			else
				trInput.m_strTRName = "";
		
			TRInfo info = TRParser.getInstance().getTRInfo(trInput);


			
			String strTRName = info.m_strTRName;
            byte [] data = AxisAnyTimeFunction.ConvertStringToBytes( info.getTRData() );
            
            AxChartTrProperty ctp = arrCTP.get(k);
            // A later request with the same sub key replaces the earlier entry, so a reply is
            // matched to the newest one.
            m_hashChartTRProperty.put( String.format("%d", nTRSubKey), ctp );
            
            int subKey = 0;
            // TR type 0 is sent with sub key 4; every other type is sent with 0.
            if( info.m_nTRType == 0 )
            	subKey = 4;
            
			Message msg = new Message();
			msg.what = 134;
			
			// Slots 1 to 5 carry the sub key, TR name, bytes, byte count and send sub key; slot 0
			// stays null.
			AxisEvents.evArgs args = new AxisEvents.evArgs();
			args.m_countObj = 6;
			args.m_obj = new Object[args.m_countObj];
			args.m_obj[1] = nTRSubKey;
			args.m_obj[2] = strTRName;
			args.m_obj[3] = data;
			args.m_obj[4] = data.length;
			args.m_obj[5] = subKey;
			msg.obj = args;
			OnObjectEvent( msg, this );
		}
	}
	
	/**
	 * Puts the first size bytes into a fresh array with MemCopy and posts them, tagged with the
	 * sub key, to MyHandler 200 ms later; m_pHandler is null until the constructor ends and again
	 * after free.
	 */
	@Override
	public void setData(byte[] data, int size, int subKey)
	{
		Message msg = new Message();
		msg.what = HANDLER_KEY_RECEIVE_TR;
		msg.arg1 = subKey;
		byte[] temp = new byte[size];
		AxisAnyTimeFunction.MemCopy( temp, data, 0 , 0, size );
		msg.obj = temp;
		m_pHandler.sendMessageDelayed(msg, 200);
	}
	
	@Override
	public void setItemData( String strKey, int nRow, int nCol, boolean bRefresh ) { }

	@Override
	public void setData( String data, boolean bRefresh ) {  }

	@Override
	public void setAllData( String data ) {  }
	
	/**
	 * Acts only when the current push's first field is "A" or "D". It keeps only pushes with those
	 * markers and hands them to the chart when the pushed code matches a real-time code recorded
	 * for a pending request.
	 */
	@Override
	public void pushObject(String strCode, ArrayList<AxisPush> arrPush, AxisPush crntPush)
	{
		if( arrPush != null && arrPush.size() != 0 )
		{
			if( crntPush.getData(0).equals("A") || crntPush.getData(0).equals("D") )
			{
			}
			else
				return;
			
			ArrayList<AxisPush> filteredPush = new ArrayList<AxisPush>();
			for( int i = 0; i < arrPush.size(); i++ )
			{
				if( arrPush.get(i).getData(0).equals("A") || arrPush.get(i).getData(0).equals("D") )
				{
					filteredPush.add( arrPush.get(i) );
				}
			}
			
			strCode = strCode.trim();
			boolean findCode = false;
			String key = "";
			// The walk follows HashMap order; if a request met before the match has no recorded
			// real-time code, the method returns with no update. On a match, key holds that
			// request's code and is passed to the chart.
			for( String j : m_hashChartTRProperty.keySet() )
			{
				key = m_hashChartTRProperty.get(j).getChartDataProperty().code.trim();
				String rts = m_hashChartRTSTable.get(key);
				
				if( rts == null )
					return;
				
				rts = rts.trim();
				
				if( rts.trim().equals(strCode.trim()) )
				{
					findCode = true;
					break;
				}
			}
			if( !findCode )
				return;
			
			// Fields 32, 23 and 34 of the first unfiltered push must all be present and non-empty
			// before anything is passed on.
			if( arrPush.get(0).getData(32) != null && arrPush.get(0).getData(23) != null && arrPush.get(0).getData(34) != null )
			{
				if( arrPush.get(0).getData(32).length() != 0 && arrPush.get(0).getData(23).length() != 0 && arrPush.get(0).getData(34).length() != 0 )
					m_pChart.receiveRTSObjectDatawithCode( filteredPush, key );
			}
		}
	}

	public String lu_getPreRealTimePeriod()
	{
		return String.valueOf( m_nRealTimePeriod );
	}
	
	public String lu_getLastCode()
	{
		return m_strCode;
	}

	/**
	 * Asks again for the last code and period.
	 */
	public void lu_requestTR()
	{
		requestTR( new ArrayList<AxChartTrProperty>(), false );
	}

	public boolean lu_saveChartwithFileNamewithDescription( String strFileName, String strDescription )
	{
		return m_pChart.saveChartwithFileNamewithDescription( strFileName, strDescription );
	}

	/**
	 * The compare lines' option: strSeparate "1" gives each line its own scale, strPrice "1" draws
	 * prices instead of rates (IndicatorOptions.AxIndicatorCompareLine).
	 */
	public void lu_setCompareChartOptionwithRatioPriceOption( String strSeparate, String strPrice )
	{
		// Separate scales add 1 and prices add 2: ("1","1") gives 3, ("0","1") gives 2, and any
		// value other than "1" counts as 0.
		int nOption = ( strSeparate.trim().equals("1") ? 1 : 0 ) + ( strPrice.trim().equals("1") ? 2 : 0 );
		m_pChart.setCompareLineOption( nOption );
	}

	public void lu_setMultiChartNode( String strNode )
	{
		m_pChart.setMultiChartNode( strNode );
	}

	public void lu_synchronizeMultiChartwithType( int nSyncType, int nSyncRegion )
	{
		m_pChart.synchronizeMultiChartwithType( nSyncType, nSyncRegion );
	}

	/**
	 * The minute period at nIndex of the settings' minute list.
	 */
	public String lu_getMinutePeriod( int nIndex )
	{
		// nIndex must lie within the list the chart returns for the minute period.
		return m_pChart.getChartSettingChartPeriod( ChartSymbol.PERIOD_MINUTE ).get( nIndex );
	}

	/**
	 * The tick period at nIndex of the settings' tick list.
	 */
	public String lu_getTickPeriod( int nIndex )
	{
		return m_pChart.getChartSettingChartPeriod( ChartSymbol.PERIOD_TICK ).get( nIndex );
	}
	/**
	 * Only the total chart reacts. A non-blank code replaces the stored one, and a period other
	 * than blank or "0" is parsed and stored, e.g. "5" sets both to 5; "0" or blank leave cdp's
	 * period unset. The window's data is cleared before the base request goes out.
	 */
	public void lu_refreshChart( String code, String realTimePeriod )
	{
		String tempRealTimePeriod = realTimePeriod != null ? realTimePeriod.trim() : null;
		if( m_nChartKind == 0 )
		{
			AxChartDataProperty cdp = new AxChartDataProperty();
			
			if( code != null && code.trim().length() != 0 )
				m_strCode = code.trim();
			cdp.code = m_strCode;
			cdp.bBase = true;
			
			if( tempRealTimePeriod != null && tempRealTimePeriod.length() != 0 )
			{
				if( !tempRealTimePeriod.equals("0") )
				{
					cdp.realTimePeriod = Integer.parseInt(tempRealTimePeriod);
					m_nRealTimePeriod = cdp.realTimePeriod;
					cdp.chartKind = m_nChartKind;
				}
			}
			
			cdp.m_isJisuType=true;
			AxChartTrProperty ctp = new AxChartTrProperty( m_nMajorKey, 0, cdp );
			m_pChart.clearChartData( m_nMajorKey );
			
			ArrayList<AxChartTrProperty> arrCTP = new ArrayList<AxChartTrProperty>();
			arrCTP.add(ctp);
			requestTR( arrCTP, false );
		}
	}

	public void lu_showSetting()
	{
		m_pChart.showChartSettingView();
	}

	/**
	 * 0 turns the information board off and 1 turns it on; other flags do nothing.
	 */
	public void lu_setInformationBoard( int flag )
	{
		if( flag == 0 )
			m_pChart.setChartPropertywithRegionKeywithKeywithData(m_nMajorKey, "", "chartview_information_board_mode", false);
		else if( flag == 1 )
			m_pChart.setChartPropertywithRegionKeywithKeywithData(m_nMajorKey, "", "chartview_information_board_mode", true);
	}


	/**
	 * Number of items asked for per request; requestTR reads it each time.
	 */
	private int SEND_TR_DATACOUNT = 60;
	public void lu_setRequestBongCount( int nCount )
	{
		SEND_TR_DATACOUNT = nCount;

	}

	
	public void lu_setViewingCount( int nCount )
	{
		m_pChart.setChartViewingCount( nCount );
	}
	
	public void lu_clearChart()
	{
		m_pChart.clearChart();
	}
	
	public void lu_setSubIndicator( String strTRName )
	{
		if( m_pChart != null )
		{
			m_pChart.addSubIndicatorwithKey( -2, strTRName );
		}
	}
	
	/**
	 * Set by lu_setAbroadChart; requestTR copies it into each TRInput and onto the chart.
	 */
	private boolean m_bAbroadChart = false;
	public void lu_setAbroadChart( String strGubn )
	{
		// Only "V", after trimming, clears the flag; any other value sets it and removes the
		// volume sub indicator from window 0.
		if( strGubn.trim().equals( "V"))
		{
			m_bAbroadChart = false;
		}
		else
		{
			m_bAbroadChart = true;
			//거래량 삭제
			m_pChart.removeSubIndicatorwithKey( 0, "SUB_VOLUME" );
		}
	}
	
	public ArrayList<AxChartDataProperty> getChartDataPropertyList()
	{
		return m_pChart.getChartDataPropertyList( m_nMajorKey );
	}
	
	public void clearChartData()
	{
		m_pChart.clearChartData( m_nMajorKey );
	}
	
	public HashMap<String, Integer> getCurrentChartList()
	{
		return m_pChart.getCurrentChartList( m_nMajorKey );
	}
	
	private String getAutoSaveFileName( AxChartDataProperty cdp )
	{
		return m_pChart.getAutoSaveFileName( cdp );
	}
	
	private String m_strTRName = "";
	
	/**
	 * Returns false once free has cleared the chart.
	 */
	public boolean isSettingViewShow()
	{
		if( m_pChart != null )
			return m_pChart.isSettingViewShow();
		return false;
	}
	
	
	/**
	 * The timer, focus, grid and appearance members below do nothing; getters return null, 0 or
	 * false.
	 */
	@Override
	public void timeout(int timerId) { }

	@Override
	public void setFocus() {  }

	@Override
	public String getItemData(int row, int col)
	{
		return null;
	}

	@Override
	public void insert(int nIdx, String strItem) {}

	@Override
	public void setDomino() { }

	@Override
	public int getValidRowCount() 
	{
		return 0;
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public void setGridHeader(String strHeader) { }

	@Override
	public void remove(int index) { }

	@Override
	public int getGridHeaderLength() { return 0; }

	@Override
	public int getColCount() { return 0; }

	@Override
	public int getRowCount() { return 0; }

	public void pushItemData(String data, int row, int col) { }

	public void pushData(String data) { }

	@Override
	public String getData()
	{ 
		return null; 
	}

	@Override
	public boolean isVisible() { return false; }

	@Override
	public void setVisible(boolean visible) { }

	@Override
	public boolean isEnable() { return false; }

	@Override
	public void setEnable(boolean enable) {  }

	@Override
	public long getTextColor() { return 0; }

	@Override
	public void setTextColor(long textColor) { }

	@Override
	public long getBackColor() { return 0; }

	@Override
	public void setBackColor(long backColor) { }

	/************************************************************************************************
	 * MyHandler
	 ************************************************************************************************/
	private class MyHandler extends Handler
	{
		/**
		 * Runs on the looper of the thread that built the view. Only replies whose sub key still
		 * has a pending request are handled.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if( msg.what == HANDLER_KEY_RECEIVE_TR 
				&& m_hashChartTRProperty != null 
				&& m_hashChartTRProperty.size() > 0 )
			{
				AxChartTrProperty ctp = m_hashChartTRProperty.get( String.format("%d",msg.arg1) );
				
				if( ctp == null )
					return;
				
				AxChartDataProperty cdp = ctp.getChartDataProperty();
				
				// The reply bytes go to the chart with the request's window, stored code and base
				// flag; a non-empty result is the real-time code stored for pushObject under the
				// trimmed requested code.
				String strRTS = m_pChart.receiveTRDatawithMajorKeywithDatawithCode( msg.arg1, ctp.getMajorKey(), msg.obj, ctp.strCode, cdp.bBase );
				
				if( strRTS != null && strRTS.length() > 0 && !strRTS.equals("") ) 
					m_hashChartRTSTable.put( cdp.code.trim(), strRTS.trim() );

					// The redraw and the release of the next-page lock happen for every matched
					// reply, even when no real-time code came back.
					m_pChart.invalidate();
					
					m_bProcessing = false;
					
			}
		}// end handleMessage 
		
	}; // end MyHandler

	/************************************************************************************************
	 * ChartTypeOption
	 ************************************************************************************************/
	public class ChartTypeOption
	{
		/**
		 * Values of the ChartType option; setProperties maps them to kinds 0, 1 and 2.
		 */
		public final static String TOTAL_CHART		= "TOTAL_CHART";
		public final static String MULTI_CHART		= "MULTI_CHART";
		public final static String COMPARE_CHART	= "COMPARE_CHART";
	}
	
	/************************************************************************************************
	 * ControlProperty
	 ************************************************************************************************/
	public class ControlProperty
	{
		/**
		 * Keys of the layout data string that setProperties reads.
		 */
		public final static String OPTION_CHART_TYPE = "ChartType";
		public final static String OPTION_CHART_ID	 = "ChartId";
		public final static String OPTION_CHART_NAME = "ChartFileName";
	}
	
	/************************************************************************************************
	 * AxChartTrProperty
	 * : 창구조이용시 몇번째 창에서 TR 요청을했는지 기억하기 위한 클래스
	 ************************************************************************************************/
	public class AxChartTrProperty
	{
		int m_nMajorKey = 0;
		int m_nCodeIndex = 0;
		AxChartDataProperty m_pCdp;
		String strCode = "";
		public AxChartTrProperty( int nMajorKey, int nIndex, AxChartDataProperty cdp )
		{
			m_nMajorKey = nMajorKey;
			m_nCodeIndex = nIndex;
			m_pCdp = new AxChartDataProperty( cdp );
			
			// strCode is taken once, at construction, and is the code MyHandler hands to the chart
			// with the reply.
			strCode = m_pCdp.code;
		}
		
		public int getMajorKey()
		{
			return m_nMajorKey;
		}
		
		public int getCodeIndex()
		{
			return m_nCodeIndex;
		}
		
		public AxChartDataProperty getChartDataProperty()
		{
			return m_pCdp;
		}
	}// end AxChartTrProperty 
	

}
