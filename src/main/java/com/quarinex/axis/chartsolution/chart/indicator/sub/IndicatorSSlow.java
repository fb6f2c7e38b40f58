/*
 * Produces a slow stochastic-style line. It computes the same 0–100 position as the fast version:
 * the column 3 value within the period maximum of column 1 and the period minimum of column 2. It
 * then smooths that series with Calculator.ExpoMoveAverage over the second period.
 * setIndicatorIndex reads both periods from the first two index values and builds the label from
 * the titles, which the constructor loads first.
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

public class IndicatorSSlow extends IndicatorLine
{	
	int m_n1;
	int m_n2;
		
	public IndicatorSSlow(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);

		// The title key is the ID minus its remainder mod 10, which here is 5110.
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
		if(nRange == 0) return;
		
		if(m_n1 < 1 || m_n2 < 1) return;

		double []arrData = new double[nRange];
		
		double []arrD = new double[nRange];
		for(int i = 0; i < nRange; i++) arrD[i] = arrUnitData[i].m_arrData[1];
		double []arrL = new double[nRange];
		for(int i = 0; i < nRange; i++) arrL[i] = arrUnitData[i].m_arrData[2];
		
		double []arrHigh = Calculator.ArrMaxPriceForPeriod(arrD, m_n1);
		double []arrLow = Calculator.ArrMinPriceForPeriod(arrL, m_n1);
		
		if(arrHigh == null || arrLow == null) return;
		
		for(int i = 0; i < nRange; i++)
		{
			// Example: a maximum of 120, a minimum of 100 and a column 3 value of 105 give 25. A
			// flat range gives 0, and a -1E20 marker in either window array gives -1E20.
			if(arrHigh[i] != -1E20 && arrLow[i] != -1E20 && arrHigh[i] != arrLow[i])
				arrData[i] = (arrUnitData[i].m_arrData[3] - arrLow[i]) * 100 / (arrHigh[i] - arrLow[i]);
			else if(arrHigh[i] == arrLow[i] && arrLow[i] != -1E20)
				arrData[i] = 0;
			else
				arrData[i] = -1E20;
		}

		// The smoothed array is stored as is, so a null return from the helper sets null raw data.
		double[] arrData2 = Calculator.ExpoMoveAverage(arrData, m_n2);

		
		m_pData.setRawData(arrData2);
	}

	@Override
	protected void addDataFormat() 
	{
		// Unlike the fast version, this label has a space before the brackets, for example
		// "<title> [5, 3]".
		String strSText2 = strDataTitle.get(0) + " [" + m_n1 + ", " + m_n2 + "]";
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
		// A second index value must exist, or get(1) throws IndexOutOfBoundsException during
		// construction.
		m_n2 = m_arrIndicatorIndex.get(1).intValue();

		addDataFormat();
	}

	@Override
	public int getIndicatorID() 
	{
		return 5110;
	}
	
}
