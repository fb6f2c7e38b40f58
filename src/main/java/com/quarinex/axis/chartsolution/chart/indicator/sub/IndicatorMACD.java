/*
 * Plots a MACD line from the close series. The constructor loads the data title under the ID 4000.
 * setIndicatorIndex then reads the short period from list entry 0 and the long one from entry 1
 * and builds the label. calculate hands the close series and both periods to the shared calculator
 * and stores its result as the only series.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * MACD
 *
 */
public class IndicatorMACD extends IndicatorLine {

	int m_nShortPeriod;
	int m_nLongPeriod;

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width 메인차트 폭
	 * @param nIndex 보조차트 index
	 */
	public IndicatorMACD(AxChartNode node, Paint paint, int width, int nIndex) {
		super(node, paint, width, nIndex);

		// 4000 % 10 is 0, so the key is "4000".
		strDataTitle =  (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(pUnitData == null) return;
		if(pUnitData.length == 0) return;
		// If either period is below 1, no new series is stored.
		if(m_nLongPeriod < 1 || m_nShortPeriod < 1) return;
		
		double[] pData = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		// The calculator takes the long period before the short one, the reverse of the list
		// order.
		pData = Calculator.getMACD(pData, m_nLongPeriod, m_nShortPeriod);
		
		m_pData.setRawData(pData);
	}

	@Override
	protected void addDataFormat() {
		String strTitle;
		// The short period comes first: short 12 and long 26 give "title[12, 26]".
		strTitle = strDataTitle.get(0) + "[" + m_nShortPeriod + ", " + m_nLongPeriod +"]";

		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = strTitle;
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	public int getIndicatorID() {
		return 4000;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nLongPeriod = m_arrIndicatorIndex.get(1).intValue();
		m_nShortPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}
}
