/*
 * Computes a period-summed ratio from each bar's values, scaled by 100, as one line whose variant
 * is chosen by the id passed in. With index 0, each bar's element 1 minus element 0 is summed over
 * the window and divided by the summed element 0 minus element 2. Any other index uses the
 * previous bar's element 3 in place of element 0. Bars before the first full window keep the -1E20
 * sentinel, and the period and title are set in the constructor before calculate runs.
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
 * AB Ratio 보조지표
 * 
 */
public class IndicatorABRatio extends IndicatorLine 
{
	int m_nPeriod; 	//기간
	int m_nIndex;
	
	public IndicatorABRatio(AxChartNode pNode, Paint paint, int size, int id) 
	{
		super(pNode, paint, size, id);
		
		AxChartText text = AxChartText.getInstance();
		// The title key is the id rounded down to tens; m_nIndex is still 0 here, so
		// getIndicatorID gives 5121 and the key is "5120".
		strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-(getIndicatorID()%10)), "DataText"});
		
		// m_nIndex must be set before setIndicatorIndex, which reads the period at that position
		// and picks the title by it.
		m_nIndex = id;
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

		if(m_nPeriod < 1)
			return;

		// 기준시고저가 계산
		double[] dCalcH = new double[nDataCount];
		double[] dCalcL = new double[nDataCount];
		for (int i = 0; i < nDataCount; i++) 
		{
			dCalcH[i] = -1E20;
			dCalcL[i] = -1E20;
		}

		if (m_nIndex == 0) 
		{
			for (int i = m_nPeriod - 1; i < nDataCount; i++) 
			{
				double dSumH = 0;
				double dSumL = 0;
				for (int j = 0; j < m_nPeriod; j++) 
				{
					double[] tmp = aryUnitData[i-j].m_arrData;
					dSumH += (tmp[1] - tmp[0]);
					dSumL += (tmp[0] - tmp[2]);
				}
				// The sums are stored crossed, so the ratio below is summed element 1 minus
				// element 0 over summed element 0 minus element 2; window sums of 6 and 3 give
				// 200.
				dCalcH[i] = dSumL;
				dCalcL[i] = dSumH;
			}
		} 
		else 
		{
			// Starts one bar later than the index 0 branch because each term also reads the bar
			// before, so i - j - 1 never drops below 0.
			for (int i = m_nPeriod; i < nDataCount; i++) 
			{
				double dSumH = 0;
				double dSumL = 0;
				for (int j = 0; j < m_nPeriod; j++) 
				{
					int index = i - j;
					double[] tmp = aryUnitData[index].m_arrData;
					double[] prevTmp = aryUnitData[index-1].m_arrData;

					dSumH += tmp[1] - prevTmp[3];
					dSumL += (prevTmp[3] - tmp[2]);
				}
				dCalcH[i] = dSumL;
				dCalcL[i] = dSumH;
			}
		}

		double[] dCalcResult = new double[nDataCount];
		for (int i = 0; i < nDataCount; i++) 
		{
			// Division by a zero sum yields NaN or infinity, which is stored as 0 so the line
			// keeps a finite value.
			if (dCalcL[i] == -1E20)
				dCalcResult[i] = -1E20;
			else if (Double.isNaN(dCalcL[i] / dCalcH[i] * 100) || Double.isInfinite(dCalcL[i] / dCalcH[i] * 100))// .. 나누기 확인
				dCalcResult[i] = 0;
			else
				dCalcResult[i] = dCalcL[i] / dCalcH[i] * 100;
		}
		
		m_pData.setRawData(dCalcResult);
		return;
	}	
	
	@Override
	protected void addDataFormat()
	{
		String strTitle = "";
		String strTitle1 = "";
		ArrayList<AxChartDataTitleFormat> calData = null;
		strTitle = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		strTitle1 = strTitle;
		
		// Variants other than index 0 take the second title entry, so with period 26 the label
		// reads "<entry 1>[26]".
		if(m_nIndex != 0)
		{
			strTitle1 = strDataTitle.get(1) + "[" + m_nPeriod + "]";
		}
		
		calData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat info = new AxChartDataTitleFormat();
		info.label = strTitle1;
		calData.add(info);
		m_pData.setTitle(calData);
	}

	@Override
	public int getIndicatorID() 
	{
		return 5120+m_nIndex+1;
	}
	@Override
	protected void setIndicatorIndex()
	{
		m_nPeriod = m_arrIndicatorIndex.get(m_nIndex).intValue();
		addDataFormat();
	}
}
