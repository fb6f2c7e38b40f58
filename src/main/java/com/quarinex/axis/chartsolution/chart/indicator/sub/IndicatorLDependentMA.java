/*
 * Builds an exponential moving average over another indicator's first output series, so its line
 * follows the master indicator passed to the constructor. The ID is derived from the master's.
 * setIndicatorIndex uses that ID to fetch the signal name text, takes the period from the last
 * entry of the configured list and builds the label. calculate reads the master's current results,
 * so it reflects whatever the master last computed.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * 상관이평선
 *
 */
public class IndicatorLDependentMA extends IndicatorLine
{
	IndicatorBase m_pMaster; // 기준지표에 대한 포인터
	String m_strName; // 이평명
	int m_nPeriod; // 계산주기

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width
	 * @param nIndex
	 * @param MASTER 기준지표 pointer
	 */
	public IndicatorLDependentMA(AxChartNode node, Paint paint, int width, int nIndex, IndicatorBase MASTER)
	{
		super(node, paint, width, nIndex);
		this.m_pMaster = MASTER;
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(unitData == null) return;
		int len = unitData.length;
		if(len == 0) return;
		if(m_nPeriod < 1)return;

		if(m_pMaster.getArrData() == null) return;
		double[] baseData = m_pMaster.getIndicatorData().getRawDataAtIndex(0);
		if(baseData == null)return;
		double[] maData = Calculator.CalcEMA(baseData, m_nPeriod);
		// A null or empty EMA result leaves the earlier raw data in place.
		if(maData != null && maData.length >= 1) {
			m_pData.setRawData(maData);
		}
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();

		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = m_strName + "[" + m_nPeriod + "]";
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	public int getIndicatorID() {
		// The master must be set, since the ID is the master's plus 9, e.g. 4000 gives 4009.
		return m_pMaster.getIndicatorID()+9;
	}

	@Override
	public String getLabel() {
		// With no valid period the label is empty instead of the built title.
		if(m_nPeriod < 1) return "";
		return (m_pData.getTitle().get(0)).label;
	}

	@Override
	public int getLabelColor() {
		return super.getLabelColor();
	}

	@Override
	protected void setIndicatorIndex() {
        this.m_nPeriod = m_arrIndicatorIndex.get(m_arrIndicatorIndex.size()-1).intValue();
		// 4009 rounds down to "4000", the master's ID rounded to tens, and the first entry under
		// "SignalText" becomes the name.
		m_strName =  (String) ((ArrayList<?>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "SignalText"})).get(0);
		addDataFormat();
	}

}
