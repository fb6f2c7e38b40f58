/*
 * Produces a moving average of one raw-data column, drawn as a line indicator. The constructor's
 * index chooses which configured period this instance uses and offsets the ID. calculate averages
 * the column picked by the ones digit of indicator_option, which is 4 when the attribute is
 * absent.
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

public class IndicatorVolumeMA extends IndicatorLine {
	private int m_nPeriod;
	private int m_nIndex;

	public IndicatorVolumeMA(final AxChartNode indicatorNode, final Paint paint,
			final int type, final int index) {
		super(indicatorNode, paint, type, index);

		// For index 1 the ID is 6012, which rounds down to 6010 for the title lookup.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance()
				.getChildNode(
						strInfoBoard,
						new String[] { String.valueOf(getIndicatorID()
								- getIndicatorID() % 10), "DataText" });

		// m_nIndex must be set before setIndicatorIndex, because that method reads the period at
		// this position.
		m_nIndex = index;
		setIndicatorIndex();

	}

	@Override
	public void calculate() {
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat()
				.getUnitData();
		m_pData.setUnitData(null);
		if (arrUnitData == null)
			return;
		if (arrUnitData.length == 0)
			return;
		// With a zero period no average is computed and no raw data is set.
		if (m_nPeriod == 0)
			return;
		// sub IndicatorG option(range) : 1 ~
		int nRange = (m_pNode.getAttribute("indicator_option") !=null) ? ((Number) m_pNode
				.getAttribute("indicator_option")).intValue() : 4;

		nRange %= 10; // 각 자리수만 취함.
		double[] arrData = Calculator.MoveAverage(m_pChartData.getChartDataFormat().getRawData(nRange), m_nPeriod);
		if (arrData == null) {
			m_pData.setUnitData(null);
			return;
		}
		// 계산된 arrData를 담는다.
		m_pData.setRawData(arrData);
	}

	/***********************************************************
	 * @brief : xml에 저장된 지표별 fromat 형식대로 반환한다.
	 **********************************************************/
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat buffer = new AxChartDataTitleFormat();
		buffer.label = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		arrData.add(buffer);
		m_pData.setTitle(arrData);
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();
		// M Margin 때문에 발생하는 x 축과 지표 Data 사이의 Margin을 없애기 위해
		// Volume 에서는 M Margin 을 0 으로 한다
		m_dMinMarginRatio = 0.0;
	}

	@Override
	public String getLabel() {
		// Uses the same text as the title: a period of 20 gives the first title followed by [20].
		return strDataTitle.get(0) + "[" + m_nPeriod + "]";
	}

	@Override
	public int getIndicatorID() {
		return 6011 + m_nIndex;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(m_nIndex).intValue();
		addDataFormat();
	}

}
