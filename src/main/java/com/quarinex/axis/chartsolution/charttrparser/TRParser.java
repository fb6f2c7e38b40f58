/*
 * Caches one TRInfo per request layout name and routes received chart bytes and real-time push
 * records into chart data objects. getTRInfo must run for a sub key before
 * receiveTRDatawithByteDatawithChartData can resolve it, since getTRInfo records sub key to layout
 * name in one map and layout name to TRInfo in the other. The index flag from setIsIndex chooses
 * both the name prefix and how push prices lose their sign.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.content.Context;

import axis.common.AxisPush;

import com.quarinex.axis.chartsolution.chart.AxChartTrParserListener;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInfo;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInput;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRScreenInformation;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRTranslator;
import com.quarinex.axis.chartsolution.define.ChartSymbol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TRParser implements AxChartTrParserListener{

	/**
	 * Created on the first getInstance call and then shared.
	 */
	static private TRParser singleton = null;
	/**
	 * Maps a sub key to the layout name its latest getTRInfo call produced.
	 */
	private HashMap<Integer,String> m_hashTRTable;
	/**
	 * Maps a layout name to its loaded TRInfo, so several sub keys can share one entry.
	 */
	private HashMap<String,TRInfo> m_hashTRInfo;
	private TRScreenInformation m_pInformation;
	private boolean m_bIndex;
	
	public static final int MAX_COMPARE_CHART_CODE_COUNT = 5;
	public static TRParser getInstance(){
		if( singleton == null ) singleton = new TRParser();
		return singleton;
	}
	
	public void setContext( Context context ){
		TRTranslator.getInstance().setContext( context );
	}
	
	public TRParser(){
		m_hashTRTable = new HashMap<Integer,String>();
		m_hashTRInfo = new HashMap<String,TRInfo>();
		
		m_bIndex = false;
	}
	
	public void setIsIndex( boolean a_bIndex ){
		m_bIndex = a_bIndex;
	}
	
	public TRInfo getTRInfo( TRInput i_trInput ){
		
		// makeTRMapName trims m_strCode in place, which is why the float check that follows sees
		// the trimmed length.
		String strKey = makeTRMapName( i_trInput );
		TRInfo trInfo = m_hashTRInfo.get( strKey );
		setTRInfoFloatFlag( i_trInput );
		// Only the first request for a name loads the layout through TRTranslator; later requests
		// reuse the entry and just swap in the new input.
		if( trInfo == null ){
			trInfo = new TRInfo();
			trInfo.setTRInput( i_trInput );
			TRTranslator.getInstance().loadFile( strKey, trInfo );
			m_hashTRInfo.put( strKey, trInfo );
		}else{
			trInfo.setTRInput( i_trInput );
		}
		
		// A later call with the same sub key replaces its earlier layout name.
		m_hashTRTable.put( i_trInput.m_nTRSubKey, strKey );

		return trInfo;
		
	}
	
	public int getTRSubKey(final TRScreenInformation i_scInformation ){
		int nKey = 0;
		
		nKey = 100;
		// Gives 100 + major * 10 + minor, e.g. major 2 and minor 3 give 123; keys stay distinct
		// only while minor is 0 to 9.
		nKey += (i_scInformation.m_nMajorKey * 10);
		nKey += i_scInformation.m_nMinorKey;
		
		return nKey;
	}
	
	private void setTRInfoFloatFlag( TRInput i_trInput ){
		
		// A flag already true is left as set; otherwise it becomes true only for an 8-character
		// code.
		if( i_trInput.m_bFloatType ){
			// 편집된 상태
		}else{
			if( i_trInput.m_strCode.length() == 8 ){
				i_trInput.m_bFloatType = true;
			}else{
				i_trInput.m_bFloatType = false;
			}
		}
		
	}
	
	
	private String makeTRMapName( TRInput i_trInput ){
		
		String strKey = "";
		i_trInput.m_strCode = i_trInput.m_strCode.trim();
		if( m_bIndex == false ){
			strKey = "OOP_STOCK_";
		}else{
			if( i_trInput.m_bAbroadJisu ){
				strKey = "OOP_ABROADINDEX_";
			}else{
				strKey = "OOP_INDEX_";
			}
		}
				
		int nPeriodType = i_trInput.m_nRealTimePeriod;
		if( nPeriodType == ChartSymbol.PERIOD_DAY ){
			strKey = strKey + "DAY";
		}else if( nPeriodType == ChartSymbol.PERIOD_WEEK ){
			strKey = strKey + "WEEK";
		}else if( nPeriodType == ChartSymbol.PERIOD_MONTH ){
			strKey = strKey + "MONTH";
		}else if( nPeriodType >= ChartSymbol.PERIOD_TICK ){
			strKey = strKey + "TICK";
		}else{
			strKey = strKey + "MINUTE";
		}
		
		return strKey;
	}
	
	public void setTRScreenInformation( TRScreenInformation i_ptInformation ){
		m_pInformation = i_ptInformation;
	}
	
	public void clearTRHash(){
		m_hashTRTable.clear();
		// Empties both maps, so the next getTRInfo for any name loads its layout again.
		m_hashTRInfo.clear();
	}

	@Override
	public void receiveSimpleDatawithTRDatawithReceiveData(int i_nTRSubKey,
			Object io_pData, Object io_pTRData) {
		
	}

	@Override
	public void receiveSimpleRTSObjectDataTRDatawithReceiveData(
			int i_nTRSubKey, Object io_pData, Object io_pTRData) {
		
	}

	@Override
	public String receiveTRDatawithByteDatawithChartData(int i_nTRSubKey,
			byte[] io_pData, AxChartData io_pChartData) {
		// For an unknown sub key both lookups yield null and the method returns "".
		String strCode = m_hashTRTable.get( i_nTRSubKey );
		TRInfo trInfo = m_hashTRInfo.get( strCode );
		
		if( trInfo != null ){
			trInfo.parseReceiveData( io_pData, io_pChartData );
			return trInfo.m_strRTSCode;
		}
		
		return "";
	}

	@Override
	public void receiveRTSObjectData( Object io_pData, AxChartRTSData i_ptRTSData ) {
		
		// Unchecked cast, so the caller must pass an ArrayList of AxisPush.
		ArrayList<AxisPush> arrAXPush = (ArrayList<AxisPush>)io_pData;
		
		// Each record is stamped with today's date, since only the time comes from the push data.
		Calendar a_cal = Calendar.getInstance();
		SimpleDateFormat a_date = new SimpleDateFormat("yyyyMMdd");
		
		String strDate = a_date.format( a_cal.getTime() );
		
		// Walks from last to first, so siblings are appended in reverse list order.
		for( int i = arrAXPush.size() - 1 ; i >= 0 ; i -- ){
			
			AxChartRTSData rtsData = new AxChartRTSData();
			
			rtsData.code = i_ptRTSData.code;
			rtsData.date = strDate;
			rtsData.time = arrAXPush.get( i ).getData( 34 ).trim();

			if( m_bIndex == false ){
				// For stocks the first character of field 23 is always dropped as a sign before
				// parsing.
				rtsData.price = ( Math.abs( Double.parseDouble( arrAXPush.get( i ).getData( 23 ).substring( 1 ).trim()) ) );			
			}else{
				// 지수는 부호가 포함된 경우에만 부호를 제거한다.
				if( arrAXPush.get( i ).getData( 23 ).contains( "+" ) || arrAXPush.get( i ).getData( 23 ).contains( "-" ) ){
				rtsData.price = ( Math.abs( Double.parseDouble( arrAXPush.get( i ).getData( 23 ).substring( 1 ).trim()) ) );
				}else{
					rtsData.price = ( Math.abs( Double.parseDouble( arrAXPush.get( i ).getData( 23 ).trim() ) ) );
				}
			}
			// A non-numeric field throws NumberFormatException and leaves the entries already
			// appended in place.
			rtsData.volume = Math.abs( Double.parseDouble( arrAXPush.get( i ).getData( 32 ).trim() ) );
			
			// For example, price 50000 and volume 200 give 50000 * 200 / 1000000.0 = 10.0.
			rtsData.volumePrice = rtsData.price * rtsData.volume / 1000000.0d;
			
			i_ptRTSData.m_arrSibling.add( rtsData );
		}
	}

	
}
