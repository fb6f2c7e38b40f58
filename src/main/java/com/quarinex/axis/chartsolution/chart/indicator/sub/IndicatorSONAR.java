/*
 * Computes the percentage change of a moving average of closing prices from one bar to the next.
 * setIndicatorIndex stores the period from the first index value and builds the label from the
 * titles, which the constructor loads first. calculate returns without raw data when there is no
 * data, the period is below 1, or the average comes back null.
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

public class IndicatorSONAR extends IndicatorLine
{	
	private int 			m_nPeriod1;

	public IndicatorSONAR(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);

		// The title key is the ID minus its remainder mod 10, which here is 5160.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});

		m_isJisuType = true;

		setIndicatorIndex();
	}

	@Override
	public void calculate()
	{

		UnitData []arrUnitData = m_pChartData.getChartDataFormat().getUnitData();

		m_pData.setUnitData(null);

		if(arrUnitData == null) return;

		int nRange = arrUnitData.length;
		if(nRange == 0)
		{
			m_pData.setUnitData(null);
			return;
		}

		if(m_nPeriod1 < 1)
		{
			m_pData.setUnitData(null);
			return;
		}
		double []arrData = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);

		double []arrD = Calculator.MoveAverage(arrData, m_nPeriod1);

		if(arrD == null)
		{
			m_pData.setUnitData(null);
			return;
		}

		double []arrResult = new double[nRange];
		// Bar 0 has no previous average to compare with, so it gets the -1E20 marker.
		arrResult[0] = -1E20;

		for(int i = 1; i < nRange; i++)
		{
			// Example: a previous average of 100 and a current one of 102 give (102 - 100) / 100 *
			// 100 = 2. A previous -1E20 marker gives -1E20.
			if(arrD[i - 1] == -1E20)
				arrResult[i] = -1E20;
			else
				arrResult[i] = (arrD[i] - arrD[i - 1]) / arrD[i - 1] * 100;
		}

		m_pData.setRawData(arrResult);
	}

	@Override
	protected void addDataFormat()
	{
		String strSText2 = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod1);
		ArrayList<AxChartDataTitleFormat> arrTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat arrTitleFormat2 = new AxChartDataTitleFormat();
		arrTitleFormat2.label = strSText2;
		arrTitleFormat.add(arrTitleFormat2);

		m_pData.setTitle(arrTitleFormat);
	}

	@Override
	protected void setIndicatorIndex()
	{
		// Storing the period before addDataFormat puts the current value into the label.
		m_nPeriod1 = m_arrIndicatorIndex.get(0).intValue();

		addDataFormat();
	}

	@Override
	public int getIndicatorID()
	{
		return 5160;
	}
}
