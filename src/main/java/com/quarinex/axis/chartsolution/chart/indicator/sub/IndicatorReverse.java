/*
 * Computes an oscillator from the closing column (index 3) of the chart's unit data and stores it
 * as raw line data. The constructor loads the titles first, because setIndicatorIndex reads the
 * period and then builds the label from them. calculate sums the close-to-close changes over the
 * period and scales that net sum by the summed gains or losses. This keeps results between -100
 * and 100, and bars without enough history get -1E20.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class  IndicatorReverse extends IndicatorLine
{
	private int 					m_nPeriod1;

	public IndicatorReverse(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);

		// The title key is the indicator ID rounded down to a multiple of ten, which here stays
		// 4070.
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
		if(m_nPeriod1 < 1) return;

		int nRange = arrUnitData.length;
		double[] arrD = new double[nRange];

		double[] arrO = new double[nRange];
		// Entry 0 has no previous close, but the window never reads it: its lowest index is i -
		// period + 1, which is at least 1.
		arrO[0] = -1E20;

		for(int i = 1; i < nRange; i++)
			arrO[i] = arrUnitData[i].m_arrData[3] - arrUnitData[i-1].m_arrData[3];

		double[] arrData = new double[nRange];

		double dSum, dSumPos, dSumNeg;

		for(int i = 0; i < nRange; i++)
		{
			// This bound also keeps j - 1 from going below zero in the window loop.
			if(i < m_nPeriod1)
				arrD[i] = -1E20;
			else
			{
				dSum = 0;
				dSumPos = 0;
				dSumNeg = 0;

				for(int j = i; j > i - m_nPeriod1; j--)
				{
					dSum += arrO[j];
					if(arrUnitData[j].m_arrData[3] > arrUnitData[j-1].m_arrData[3])
					{
						dSumPos += arrUnitData[j].m_arrData[3] - arrUnitData[j-1].m_arrData[3];
					}

					if(arrUnitData[j].m_arrData[3] < arrUnitData[j-1].m_arrData[3])
					{
						dSumNeg += arrUnitData[j].m_arrData[3] - arrUnitData[j-1].m_arrData[3];
					}
				}
				// Example with period 2 and closes 10, 12, 11: at i = 2 the changes are -1 and +2,
				// so dSum = 1 and dSumPos = 2, giving -50. A zero divisor is replaced by 1, so
				// all-zero changes give 0.
				if(dSum > 0)
				{
					if(dSumPos == 0) dSumPos += 1;
					arrD[i] = (dSum * -100)/ dSumPos;
				}
				else
				{
					if(dSumNeg == 0) dSumNeg += 1;
					arrD[i] = (dSum * 100)/ dSumNeg;
				}
			}
		}

		m_pData.setRawData(arrD);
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
		// The period is the first index value, and the label is rebuilt after it is stored.
		m_nPeriod1 = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}

	@Override
	public int getIndicatorID()
	{
		return 4070;
	}
}
