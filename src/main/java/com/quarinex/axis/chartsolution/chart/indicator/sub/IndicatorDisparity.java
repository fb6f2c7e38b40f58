/*
 * Computes a disparity line: for each bar it divides field 3 of the bar by a simple moving average
 * of the close series and scales the result by 100. The constructor loads the data title.
 * setIndicatorIndex then picks the period from the configured list by this chart's index and
 * builds the label. Afterwards calculate reads the shared chart data and stores one series in
 * m_pData.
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
 * 이격도
 *
 */
public class IndicatorDisparity extends IndicatorLine {

	int m_nIndex;
	int m_nPeriod;

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width 메인차트 폭
	 * @param nIndex 보조차트 index
	 */
	public IndicatorDisparity(AxChartNode node, Paint paint, int width, int nIndex) {
		super(node, paint, width, nIndex);

		// The text key is the ID rounded down to tens, so 5001 becomes "5000".
		strDataTitle =  (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});

		m_isJisuType = true;

		m_nIndex = nIndex;

		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();

		// Unit data is cleared first, so it is already cleared when any check below stops the
		// calculation.
		m_pData.setUnitData(null);

		if(unitData == null) return;
		int nLen = unitData.length;
		if(nLen == 0) return;
		if(m_nPeriod < 1)return;

		double[] ma = Calculator.MoveAverage(m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE), m_nPeriod);
		if(ma == null) return;

		double[] data = new double[nLen];
		for (int i = 0; i < nLen; i++) {
			// Bars whose average is still the -1e20 placeholder stay -1e20 in the output;
			// otherwise a value of 105 over an average of 100 gives 105.
			if ( ma[ i ] != -1e20 ) {
				data[ i ] = ( unitData[ i ].m_arrData[ 3 ] * 100 ) / ma[ i ];
			} else {
				data[ i ] = -1e20;
			}
		}

		m_pData.setRawData(data);
	}

	@Override
	protected void addDataFormat() {
		String strTitle;

		strTitle = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = strTitle;
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	public int getIndicatorID() {
		return m_nIndex + 5000 + 1;
	}

	@Override
	protected void setIndicatorIndex() {
		// The period is the list entry at this chart's index, and the label is rebuilt right after
		// so it shows that period, e.g. "title[20]".
		m_nPeriod = m_arrIndicatorIndex.get(m_nIndex).intValue();
		addDataFormat();
	}

}
