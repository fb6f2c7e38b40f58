/*
 * Turns the chart's bar data into a line with one value per bar, taken from column 3 (the column
 * the candle indicator draws as the close). Each bar keeps its date and time. The indicator has a
 * single title, loaded from text keyed by its ID rounded down to tens, and a label that falls back
 * to the chart's code name.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorBongLine extends IndicatorLine {

	
	public IndicatorBongLine(AxChartNode pNode,Paint aPaint,int nIndex,int nTotalCount){
		super(pNode,aPaint,nIndex,nTotalCount);
		// getIndicatorID() returns 20, so the title text is read under key "20".
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		m_isPrice = true;
		setIndicatorIndex();
	}

	protected void addDataFormat(){
		ArrayList<AxChartDataTitleFormat> pTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0);
		pTitleFormat.add(pData);
		
		m_pData.setTitle(pTitleFormat);
	}
	/**
	 * A null or empty source clears the data. Otherwise every bar gets a new UnitData holding only
	 * its column-3 value plus the copied date and time, leaving the source entries untouched.
	 */
	public void calculate(){
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		if(arrUnitData == null){
			m_pData.setUnitData(null);
			return;
		}
		int nSize = arrUnitData.length;
		if(nSize == 0){
			m_pData.setUnitData(null);
			return;
		}
		UnitData[] aaUnitData = new UnitData[nSize];
		for (int i = 0; i < nSize; i++) {

			UnitData uData = new UnitData(arrUnitData[i].m_arrData[3]);
			uData.m_strDate = arrUnitData[i].m_strDate;
			uData.m_strTime = arrUnitData[i].m_strTime;
			aaUnitData[i] = uData;
		}
		m_pData.setUnitData(aaUnitData);
	}
	/**
	 * A missing, empty or literal "null" label falls back to the chart's code name.
	 */
	public String getLabel() {
		
		String strLabel = (String)m_pNode.getAttribute("indicator_label");
		if(strLabel == null || strLabel.equals("null") || strLabel.length() == 0)
			return m_pChartData.getCodeName();
		else
			return strLabel;
	}
	/**
	 * Runs from the constructor and only registers the single title; no color table is needed for
	 * a line.
	 */
	protected void setIndicatorIndex() {
		
		m_bAbstractTick = false;
		addDataFormat();
	};
	public int getIndicatorID() {
		
		return 20;
	}
}
