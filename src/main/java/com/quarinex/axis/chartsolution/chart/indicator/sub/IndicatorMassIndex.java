/*
 * Builds one line series from each bar's spread between index 1 and index 2 of its data, smoothing
 * that spread twice with a 9-bar exponential average and summing the ratio of the two averages
 * over the last m_nIndex bars. The constructor loads the label text, then reads the period through
 * setIndicatorIndex, which also builds the title. calculate reads the chart's unit data, marks
 * bars without a value as -1e20 and hands the result to m_pData.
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

public class IndicatorMassIndex extends IndicatorLine {

	private int m_nIndex;
	
	public IndicatorMassIndex(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		// The text lookup key is the indicator ID rounded down to a multiple of 10, so 6240 looks
		// up "6240".
		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle  = arrNode;
		
		m_isJisuType = true;
		
		// This must come after strDataTitle is assigned, because addDataFormat reads its first
		// entry for the label.
		this.setIndicatorIndex();
	}

	public void calculate() {
		UnitData[] arrAll = m_pChartData.getChartDataFormat().getUnitData();

		// The reset comes before the guards, so every early return below leaves the unit data
		// null.
		m_pData.setUnitData(null);
		if(arrAll == null)	return;

		int nSize = arrAll.length;
		if(nSize == 0)	return;

		// A period of zero would make the inner summing loop run no steps, so the method stops
		// here instead.
		if(m_nIndex == 0)	return;

		double[] dbHLValue = new double[nSize];

		// high - low
		for(int a=0; a<nSize; a++)
			dbHLValue[a] = arrAll[a].m_arrData[1] - arrAll[a].m_arrData[2];
		
		double[] dbExponential = Calculator.CalcEMA(dbHLValue, 9);
		if(dbExponential == null)	return;
		
		// The second average runs on the output of the first; a null from either call ends the
		// calculation with no raw data set.
		double[] dbExponential2 = Calculator.CalcEMA(dbExponential, 9);
		if(dbExponential2 == null)	return;
		
		double[] dbValue1 = new double[nSize];
		
		for(int a=0; a<nSize; a++) 
		{
			// A -1e20 in either average marks a bar with no value, so it is carried through rather
			// than divided.
			if(dbExponential[a] == -1e20 || dbExponential2[a] == -1e20)
				dbValue1[a] = -1e20;
			else
				dbValue1[a] = dbExponential[a] / dbExponential2[a];
		}
		
		double[] dbData = new double[nSize];
		
		// sum of the EMA ratio over the last m_nIndex bars
		for(int a=0; a<nSize; a++)
		{
			double pData = 0.0;
			
			if(dbValue1[a] == -1e20)
				dbData[a] = -1e20;
			else
			{
				// The loop walks backwards over m_nIndex bars ending at bar a; with m_nIndex 3 and
				// ratios 1.2, 1.0 and 0.8 the sum is 3.0.
				for(int b=a; b>a-m_nIndex; b--) 
				{
					if(dbValue1[b] == -1e20) 
					{
						// One bar with no value inside the window marks the whole sum as missing.
						pData = -1e20; 
						break;
					}
					pData += dbValue1[b];
				}
				
				// A ratio of 0/0 yields NaN, which is shown as 0 instead.
				if(Double.isNaN(pData))
					pData = 0.0;
				dbData[a] = pData;
			}
		}
		m_pData.setRawData(dbData);
	}

	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		// The label shows the period in brackets, such as "Title[25]".
		pTitle.label = strDataTitle.get(0) + "[" + m_nIndex + "]";
		arrDataTitle.add(pTitle);
		m_pData.setTitle(arrDataTitle);
	}

	protected void setIndicatorIndex()
	{
		m_nIndex = m_arrIndicatorIndex.get(0).intValue(); 

		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 6240;
	}

}
