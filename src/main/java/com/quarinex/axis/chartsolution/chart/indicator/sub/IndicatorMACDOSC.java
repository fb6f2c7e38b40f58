/*
 * Draws the MACD oscillator as sticks: the MACD of the close series minus an exponential signal
 * average of that MACD. setIndicatorIndex reads the short, long and signal periods from list
 * entries 0, 1 and 2 and builds the label before any calculation. calculate then runs the MACD,
 * then the EMA over it, then the per-bar difference, and stores that one series.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * MACD OSC
 *
 */
public class IndicatorMACDOSC extends IndicatorStick {

	private int m_nLongPeriod;
	private int m_nShortPeriod;
	private int m_nSignal;

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width 메인차트 폭
	 * @param nIndex 보조차트 index
	 */
	public IndicatorMACDOSC(AxChartNode node, Paint paint, int width, int nIndex) {
		super(node, paint, width, nIndex);

		// 4010 % 10 is 0, so the key is "4010".
		strDataTitle =  (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		m_isJisuType = true;
		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		String strTitle;

		// Short 12, long 26 and signal 9 give "title[12, 26, 9]".
		strTitle = String.format("%s[%d, %d, %d]", 
				strDataTitle.get(0),
				m_nShortPeriod,
				m_nLongPeriod,
				m_nSignal
			);

		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = strTitle;
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		int i = 0;

		if ( pUnitData == null )
			return;

		int dataLen = pUnitData.length;
		if ( dataLen == 0 )
			return;

		// Only the two MACD periods are checked here; the signal period goes to the calculator as
		// set.
		if ( m_nLongPeriod < 1 || m_nShortPeriod < 1 )
			return;

		double[] pMACD;
		double[] pMovAvg;
		double[] pMACDOSC;

		// MACD 지표계산
		pMACDOSC = new double[dataLen];
		double[] pData = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		if( pData == null) return;

		pMACD = Calculator.getMACD(pData, m_nLongPeriod, m_nShortPeriod);
		if( pMACD == null ) return;
		pMovAvg = Calculator.CalcEMA(pMACD, m_nSignal);
		if( pMovAvg == null ) return;

		// Both arrays are read up to dataLen, so each must be at least as long as the bar data.
		for ( i = 0; i < dataLen; i++ )
		{
			// A bar missing either value stays -1e20; otherwise a MACD of 1.5 and a signal of 1.2
			// give 0.3.
			if ( pMACD[ i ] != -1e20 && pMovAvg[ i ] != -1e20 )
			{
				pMACDOSC[ i ] = pMACD[ i ] - pMovAvg[ i ];
			}
			else
			{
				pMACDOSC[ i ] = -1e20;
			}
		}

		m_pData.setRawData(pMACDOSC);
	}

	@Override
	public int getIndicatorID() {
		return 4010;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nLongPeriod = m_arrIndicatorIndex.get(1).intValue();
		m_nShortPeriod = m_arrIndicatorIndex.get(0).intValue();
		m_nSignal = m_arrIndicatorIndex.get(2).intValue();
		
		addDataFormat();
	}
}
