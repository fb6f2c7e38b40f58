/*
 * Holds the precede1 period (slot 3) for shifting its visible range and the precede2 period (slot
 * 4) for its data title. Its calculate is empty because IndicatorIlmokChange.calculate writes this
 * line's raw data, the averaged base and change series moved forward by precede1.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokPrecede2 extends IndicatorLine {

	
	private int m_nPrecede1;
	private int m_nPrecede2;
	private int m_nOption;
	
	public IndicatorIlmokPrecede2(AxChartNode pInfo, Paint pPaint, int nSIndex, int nEIndex, int nOption) {
		super(pInfo, pPaint, nSIndex, nEIndex);
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText", "IlmokPrecede2"});
		m_isJisuType = true;
		
		// Options of 0 or less become -1, which chooses the end-extending branch of the base-index
		// setters.
		if(nOption > 0)
			m_nOption = nOption;
		else
			m_nOption = -1;

		setIndicatorIndex();
	}
	
	@Override
	protected void addDataFormat() {
		
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0) + "[" + m_nPrecede2 + "]";
		arrData.add(pData);
		m_pData.setTitle(arrData);
	}
	
	public void setBaseEIndex(int nIndex) {
		
		// The shift uses precede1, not precede2, matching the amount by which the stored series is
		// moved forward.
		if(m_nOption > 0)
			super.setBaseEIndex(nIndex) ;
		else
			m_iBaseEIndex = nIndex + m_nPrecede1;
	}
	
	public void setBaseSIndex(int nIndex) {
		
		if(m_nOption > 0)
			m_iBaseSIndex = Math.max(nIndex - m_nPrecede1, 0) ;
		else
			super.setBaseSIndex(nIndex);
	}
	
	
	public void setIlmokGap(int nGap) {
		
		// Ignores its argument and keeps the gap at zero.
		m_nIlmokGap = 0;
	}
	
	protected void setIndicatorIndex() {
		
		m_nPrecede1 = (m_arrIndicatorIndex.get(3)).intValue();
		m_nPrecede2 = (m_arrIndicatorIndex.get(4)).intValue();
		addDataFormat();
	}
	

	@Override
	public void calculate() {
		
	}
	
	@Override
	public int getIndicatorID() {
		return 2305;
	}
}
