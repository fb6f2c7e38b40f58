/*
 * Computes a momentum line: the EMA of closing prices over period 1, minus that same EMA period 2
 * bars earlier. setIndicatorIndex reads both periods from the first two index values and builds
 * the label. calculate returns without raw data when the data is empty, either period is below 1,
 * or the close or EMA array is null.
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

public class IndicatorSONAMomentum extends IndicatorLine
{	
	private int 			m_nPeriod1;
	private int 			m_nPeriod2;

	public IndicatorSONAMomentum(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);

		// The title key is the ID minus its remainder mod 10, which here is 5170.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});

		setIndicatorIndex();
	}

	@Override
	public void calculate()
	{
		UnitData []arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);

		if(arrUnitData == null) return;

		int nRange = arrUnitData.length;
		if(nRange == 0) return;

		if(m_nPeriod1 < 1 || m_nPeriod2 < 1) return;

		double []arrData = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		if(arrData == null) return;

		double []arrMAData = Calculator.CalcEMA(arrData, m_nPeriod1);
		if(arrMAData == null) return;

		double []arrResult = new double[nRange];
		// The first max(period 1, period 2) entries get -1E20. Capping the count at nRange avoids
		// writing past the array when there are fewer bars than that.
		for(int i = 0; i < Math.min(nRange, Math.max(m_nPeriod1, m_nPeriod2)); i++)
			arrResult[i] = -1E20;

		// Starting at the larger period keeps i - period 2 at zero or above. Example with periods
		// 3 and 2: the first result is at i = 3 and equals EMA[3] - EMA[1].
		for(int i = Math.max(m_nPeriod2, m_nPeriod1); i < nRange; i++)
		{
			// A lagged EMA entry that still holds the -1E20 marker yields a -1E20 result.
			if(arrMAData[i -m_nPeriod2] == -1E20)
				arrResult[i] = -1E20;
			else
				arrResult[i] = arrMAData[i] - arrMAData[i - m_nPeriod2];
		}
		m_pData.setRawData(arrResult);
	}

	@Override
	protected void addDataFormat()
	{
		// The label reads like "<title>[12, 9]".
		String strSText2 = String.format("%s[%d, %d]", strDataTitle.get(0), m_nPeriod1, m_nPeriod2);
		ArrayList<AxChartDataTitleFormat> arrTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat arrTitleFormat2 = new AxChartDataTitleFormat();
		arrTitleFormat2.label = strSText2;
		arrTitleFormat.add(arrTitleFormat2);

		m_pData.setTitle(arrTitleFormat);
	}

	@Override
	protected void setIndicatorIndex()
	{
		m_nPeriod1 = m_arrIndicatorIndex.get(0).intValue();
		m_nPeriod2 = m_arrIndicatorIndex.get(1).intValue();

		addDataFormat();
	}

	@Override
	public int getIndicatorID()
	{
		return 5170;
	}

}
