/*
 * Computes a volume oscillator drawn as sticks. Column 4 of each unit is averaged over a short and
 * a long period, and each point is the percentage gap between the two averages. setIndicatorIndex
 * reads both periods from the first two configured entries and builds the title from them.
 * calculate depends on those periods being set.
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

public class IndicatorVolumeOSC extends IndicatorStick {

	private int m_nShortPeriod;
	private int m_nLongPeriod;

	@SuppressWarnings("unchecked")
	public IndicatorVolumeOSC(final AxChartNode indicatorNode,
			final Paint paint, final int type, final int index) {
		super(indicatorNode, paint, type, index);
		strDataTitle = (ArrayList<String>) AxChartText.getInstance()
				.getChildNode(
						strInfoBoard,
						new String[] { String.valueOf(getIndicatorID()
								- getIndicatorID() % 10), "DataText" });

		// 0축이 없는 지표
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() {

		UnitData[] arrUnitData = m_pChartData.getChartDataFormat()
				.getUnitData();
		m_pData.setUnitData(null);

		if (arrUnitData == null)
			return;

		int nTotalData = arrUnitData.length;

		if (nTotalData == 0)
			return;

		if (m_nShortPeriod < 1 || m_nShortPeriod < 1)
			return;

		// Volume is copied into its own array so that both averages read the same input.
		double[] arrData = new double[nTotalData];
		for (int i = 0; i < nTotalData; ++i) {
			arrData[i] = arrUnitData[i].m_arrData[4]; // 거래량 data
		}

		double[] arrMAShort = Calculator
				.MoveAverage(arrData, m_nShortPeriod);
		if (arrMAShort == null)
			return;

		double[] arrMALong = Calculator.MoveAverage(arrData,
				m_nLongPeriod);
		if (arrMALong == null)
			return;

		arrData = new double[nTotalData];
		for (int i = 0; i < nTotalData; ++i) {
			// -1E20 marks a point with no value, which is what the averages hold before their
			// window fills. If either average lacks a value, the oscillator lacks it too.
			if (arrMAShort[i] == -1E20 || arrMALong[i] == -1E20) {
				arrData[i] = -1E20;
				continue;
			}
			// Percent gap of the short average over the long, e.g. short 120 and long 100 give 20
			// * 100 / 120 = 16.67. A short window without volume shows 0, not a division by 0.
			arrData[i] = arrMAShort[i] == 0 ? 0 : (arrMAShort[i] - arrMALong[i]) * 100.0 / arrMAShort[i];
		}

		m_pData.setRawData(arrData);
	}

	/***********************************************************
	 * @brief : xml에 저장된 지표별 fromat 형식대로 반환한다.
	 **********************************************************/
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat buffer = new AxChartDataTitleFormat();
		// For periods 5 and 20, the label is the first title followed by [5, 20].
		buffer.label = String.format("%s[%d, %d]", strDataTitle.get(0), m_nShortPeriod, m_nLongPeriod);
		arrData.add(buffer);
		m_pData.setTitle(arrData);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setIndicatorIndex() {
		// Requires at least two entries in m_arrIndicatorIndex: the first is the short period and
		// the second the long.
		m_nShortPeriod = m_arrIndicatorIndex.get(0).intValue();
		m_nLongPeriod = m_arrIndicatorIndex.get(1).intValue();
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 6230;
	}
}
