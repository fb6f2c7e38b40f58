/*
 * Builds a running accumulation/distribution total in which each bar adds its close position
 * within the high-low range, from -1 to +1, times its volume. The running total is stored as a
 * single line with one title.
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
 * A/D Line 보조지표
 * 
 */

public class IndicatorADLine extends IndicatorLine 
{
	public IndicatorADLine(AxChartNode pNode, Paint paint, int size, int id) 
	{
		super(pNode, paint, size, id);
		
		AxChartText text = AxChartText.getInstance();
		// The title key is the id rounded down to tens, which for 4090 is "4090".
		strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-(getIndicatorID()%10)), "DataText"});
		m_isJisuType = true;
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
	
		double[] dResult = new double[nDataCount];
		//배열 초기화.
		for (int i = 0; i < nDataCount; i++) 
		{
			dResult[i] = -1E20;
		}
		
		double dTraceValue = 0;
		for (int i = 0; i < nDataCount; i++) 
		{
			double L, H, C, V;

			L = aryUnitData[i].m_arrData[2];
			H = aryUnitData[i].m_arrData[1];
			C = aryUnitData[i].m_arrData[3];
			V = aryUnitData[i].m_arrData[4];

			// Example: H 10, L 8, C 9.5 and V 100 give ((1.5 - 0.5) / 2) * 100 = 50, which is
			// added to the previous total.
			dResult[i] = dTraceValue + (((C - L) - (H - C)) / (H - L)) * V;
			// A NaN bar, such as H == L == C, keeps the previous total. Because the total carries on from
			// dResult, the line stays flat at that bar.
			if (Double.isNaN(dResult[i]))
				dResult[i] = dTraceValue;
			
			// Carrying the total forward makes each value depend on every earlier bar, so the
			// whole series shifts if bars are added at the front.
			dTraceValue = dResult[i];
		}

		m_pData.setRawData(dResult);
	}
	
	@Override
	protected void addDataFormat()
	{
		String strTitle = "";
		strTitle = strDataTitle.get(0);

		ArrayList<AxChartDataTitleFormat> calData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat info = new AxChartDataTitleFormat();
		info.label = strTitle;
		calData.add(info);
		m_pData.setTitle(calData);
	}
	
	@Override
	public int getIndicatorID() 
	{
		return 4090;
	}
	
	@Override
	protected void setIndicatorIndex()
	{
		// No period parameter is read; setting the indicator index only sets the single title.
		addDataFormat();
	}
}
