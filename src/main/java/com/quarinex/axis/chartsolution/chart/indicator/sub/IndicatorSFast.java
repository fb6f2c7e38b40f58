/*
 * Produces a fast stochastic-style line. Each bar's column 3 value is placed within the range set
 * by the period maximum of column 1 and the period minimum of column 2, scaled to 0–100.
 * setIndicatorIndex stores the period and builds the label from the titles, which the constructor
 * loads first. calculate leaves raw data unset when the data is empty, the period is below 1, or
 * either helper returns null.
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

public class IndicatorSFast extends IndicatorLine
{
	int m_n1;

	public IndicatorSFast(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);

		// The title key is the ID minus its remainder mod 10, which here is 5100.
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
		if(arrUnitData.length == 0) return;
		if(m_n1 < 1) return;

		int nRange = arrUnitData.length;

		int i;

		double []arrD = new double[nRange];
		for(i = 0; i < nRange; i++) arrD[i] = arrUnitData[i].m_arrData[1];
		double []arrL = new double[nRange];
		for(i = 0; i < nRange; i++) arrL[i] = arrUnitData[i].m_arrData[2];

		double []arrHigh = Calculator.ArrMaxPriceForPeriod(arrD, m_n1);
		double []arrLow = Calculator.ArrMinPriceForPeriod(arrL, m_n1);

		if(arrHigh == null || arrLow == null) return;

		double arrData[] = new double[nRange];

		for(i = 0; i < nRange; i++)
		{
			// Example: a window maximum of 120, a window minimum of 100 and a column 3 value of
			// 115 give 15 * 100 / 20 = 75. A flat range gives 0 instead of dividing by zero. A
			// -1E20 marker in either window array gives -1E20.
			if(arrHigh[i] != -1E20 && arrLow[i] != -1E20 && arrHigh[i] != arrLow[i])
				arrData[i] = (arrUnitData[i].m_arrData[3] - arrLow[i]) * 100 / (arrHigh[i] - arrLow[i]);
			else if(arrHigh[i] == arrLow[i] && arrLow[i] != -1E20)
				arrData[i] = 0;
			else
				arrData[i] = -1E20;
		}

		m_pData.setRawData(arrData);

	}

	@Override
	protected void addDataFormat()
	{
		// The label reads like "<title>[14]" for a period of 14.
		String strSText2 = strDataTitle.get(0) + "[" + m_n1 + "]";
		ArrayList<AxChartDataTitleFormat> arrTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat arrTitleFormat2 = new AxChartDataTitleFormat();
		arrTitleFormat2.label = strSText2;
		arrTitleFormat.add(arrTitleFormat2);

		m_pData.setTitle(arrTitleFormat);
	}

	@Override
	protected void setIndicatorIndex()
	{
		m_n1 = m_arrIndicatorIndex.get(0).intValue();

		addDataFormat();
	}

	@Override
	public int getIndicatorID() 
	{
		return 5100;
	}
}
