/*
 * Shows one column of the bar data as a line with no further math: calculate copies field m_nIndex
 * of every bar, plus its time string, into m_pData. The column comes from the first entry of the
 * configured index list, read in the constructor and again in setIndicatorIndex. The label text is
 * looked up under the fixed ID 9020, with no rounding to tens.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * 외국인 지표
 */
public class IndicatorLForeign extends IndicatorLine {

	private int m_nIndex;

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width 메인차트 폭
	 * @param nIndex 보조차트 index
	 */
	public IndicatorLForeign(AxChartNode node, Paint paint, int width, int nIndex) {
		super(node, paint, width, nIndex);

		strDataTitle =  (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()), "DataText"});

		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
		m_pChartData.setBaseData(false);
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		// This check comes before the unit data is cleared, so null input leaves the unit data as
		// it was.
		if(unitData == null) return;
		String[] strTime = new String[unitData.length];
		m_pData.setUnitData(null);

		int nLen = unitData.length;
		if(nLen == 0) return;
		double[] data = new double[nLen];
		for(int i=0; i < nLen; i++) data[i] = -1e20;

		for(int i=0; i < nLen; i++) {
			// Every bar must hold at least m_nIndex + 1 fields, or this throws
			// ArrayIndexOutOfBoundsException.
			data[i] = unitData[i].m_arrData[m_nIndex];
			strTime[i] = unitData[i].m_strTime;
		}

		m_pData.setTime(strTime);
		m_pData.setRawData(data);
	}

	@Override
	protected void addDataFormat() {
		String strTitle;

		strTitle = strDataTitle.get(0);
		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = strTitle;
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	protected void setIndicatorIndex() {
		// The label is built first; it depends only on the loaded text list, not on the column.
		addDataFormat();
		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
	}

	@Override
	public int getIndicatorID() {
		return 9020;
	}

}
