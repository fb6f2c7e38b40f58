/*
 * Holds the period from parameter slot 2 and shows it in the data title. Its calculate is empty
 * because IndicatorIlmokChange.calculate writes this line's raw data, which is field 3 of each bar
 * moved back by that period minus one.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokEscort extends IndicatorLine {

	
	private int m_nEscort;
	
	public IndicatorIlmokEscort(AxChartNode pInfo, Paint pPaint, int nSIndex, int nEIndex) {
		super(pInfo, pPaint, nSIndex, nEIndex);
		// Rounding the ID down to a multiple of ten picks the same text node, 2300, that the other
		// lines of the group use.
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText", "IlmokEscort"});
		m_isJisuType = true;
		setIndicatorIndex();
	}
	
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0) + "[" + m_nEscort + "]";
		arrData.add(pData);
		m_pData.setTitle(arrData);
	}
	
	@Override
	protected void setIndicatorIndex() {
		m_nEscort = (m_arrIndicatorIndex.get(2)).intValue();
		addDataFormat();
	}

	@Override
	public void calculate() {
		
	}
	
	@Override
	public int getIndicatorID() {
		return 2303;
	}	
}
