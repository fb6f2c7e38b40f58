/*
 * Computes a commodity channel index from each bar's typical price, the mean of elements 1 to 3.
 * Calculator.MoveAverage gives its simple average, and the mean absolute deviation around that
 * average, times 0.015, scales the price's distance from the average. Bars before the first full
 * window keep the -1E20 sentinel.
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
 * 상품 채널지수(CCI) 보조지표
 * 
 */
public class IndicatorCCI extends IndicatorLine 
{
	int m_nPeriod;
	
	public IndicatorCCI(AxChartNode pNode, Paint paint, int size, int id) 
	{
		super(pNode, paint, size, id);
		
		m_isJisuType = true;
		
		AxChartText text = AxChartText.getInstance();
		strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-(getIndicatorID()%10)), "DataText"});
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() 
	{
		UnitData[] aryUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if (aryUnitData == null)
			return;

		int nDataCount = aryUnitData.length;
		if (nDataCount == 0)
			return;

		if(m_nPeriod < 1)
			return;

		double[] dM = new double[nDataCount];
		double[] dD = new double[nDataCount];

		for (int i = 0; i < nDataCount; i++) 
		{
			dM[i] = (aryUnitData[i].m_arrData[1] + aryUnitData[i].m_arrData[2] + aryUnitData[i].m_arrData[3]) / 3.0;
		}

		double[] dSMA = Calculator.MoveAverage(dM, m_nPeriod);
		// A null average makes calculate return before any raw data is set.
		if (dSMA == null)
			return;

		for (int i = 0; i < nDataCount; i++) 
		{
			dD[i] = -1E20;
		}
		
		// Each deviation is measured against the average at bar i, not at bar i - j, for every
		// price in the window that ends at i.
		for (int i = m_nPeriod - 1; i < nDataCount; i++) 
		{
			double dSum = 0;
			for (int j = 0; j < m_nPeriod; j++)
				dSum += Math.abs(dM[i - j] - dSMA[i]);
			
			if (dSum != -1E20) 
				dD[i] = dSum / m_nPeriod;
		}

		// Example: prices 10, 11 and 12 with period 3 give average 11 and deviation 2 / 3, so the
		// last bar is (12 - 11) / (0.667 * 0.015) = 100.
		double[] dResult = new double[nDataCount];
		
		for (int i = 0; i < nDataCount; i++) 
		{
			// A flat window has zero deviation and is set to 0 instead of dividing by zero.
			if (dD[i] == 0)
				dResult[i] = 0;
			else if (dD[i] == -1E20)
				dResult[i] = -1E20;
			else
				dResult[i] = (dM[i] - dSMA[i]) / (dD[i] * 0.015);
		}

		m_pData.setRawData(dResult);
		return;
	
	}	
	
	@Override
	protected void addDataFormat()
	{
		String strTitle = "";
		strTitle = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		
		ArrayList<AxChartDataTitleFormat> calData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat info = new AxChartDataTitleFormat();
		info.label = strTitle;
		calData.add(info);
		m_pData.setTitle(calData);
	}
	
	@Override
	public int getIndicatorID() 
	{
		return 4030;
	}
	@Override
	protected void setIndicatorIndex()
	{
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}
}
