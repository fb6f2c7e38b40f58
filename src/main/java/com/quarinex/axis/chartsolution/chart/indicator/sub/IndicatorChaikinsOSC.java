/*
 * Computes a Chaikin-style oscillator drawn as sticks. A cumulative accumulation/distribution line
 * is built from each bar's close position in its range times volume. The line's short-period EMA
 * minus its long-period EMA is then stored. Both periods come from the first two configured
 * parameters and appear in the title.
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

/**
 * 차이킨스 오실레이터
 * 
 */
public class IndicatorChaikinsOSC extends IndicatorStick 
{
	private int m_nShortPeriod; 	//Period 1: Short Period
	private int m_nLongPeriod;		//Period 2: Long Period 

	public IndicatorChaikinsOSC(AxChartNode pNode, Paint paint, int size, int id) 
	{
		super(pNode, paint, size, id);
		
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

		if(m_nShortPeriod < 1 || m_nLongPeriod < 1)
			return;

		double[] dRawValue = new double[aryUnitData.length];

		double dSum = 0;

		for (int i = 0; i < aryUnitData.length; i++) 
		{
			double H = aryUnitData[i].m_arrData[1];
			double L = aryUnitData[i].m_arrData[2];
			double C = aryUnitData[i].m_arrData[3];
			double V = aryUnitData[i].m_arrData[4];

			dRawValue[i] = 0;
			// A zero range leaves the bar's contribution at 0, so it adds nothing to the running
			// sum; H 10, L 8, C 9.5 and V 100 add 50.
			if ((H - L) != 0)
				dRawValue[i] = (((C - L) - (H - C)) * V) / (H - L);

			if ((H == L))
				dSum += 0;
			else
				dSum += dRawValue[i];

			// Each entry is overwritten with the cumulative sum, so the EMAs smooth the running
			// total, not the per-bar values.
			dRawValue[i] = dSum;
		}

		double dTmpShort[] = Calculator.CalcEMA(dRawValue, m_nShortPeriod);
		if (dTmpShort == null)
			return;

		double dTmpLong[] = Calculator.CalcEMA(dRawValue, m_nLongPeriod);
		if (dTmpLong == null)
			return;

		double[] dOsc = new double[aryUnitData.length];

		for (int i = 0; i < dOsc.length; i++) 
		{
			// A sentinel in either EMA marks the bar empty instead of subtracting -1E20 from a
			// real value.
			if (dTmpShort[i] == -1E20 || dTmpLong[i] == -1E20)
				dOsc[i] = -1E20;
			else
				dOsc[i] = dTmpShort[i] - dTmpLong[i];
		}

		m_pData.setRawData(dOsc);
		return;
	}
	
	@Override
	protected void addDataFormat()
	{
		String strTitle = "";
		// With periods 3 and 10 the label becomes "<entry>[3, 10]".
		strTitle = String.format("%s[%d, %d]", strDataTitle.get(0), m_nShortPeriod, m_nLongPeriod);
		
		ArrayList<AxChartDataTitleFormat> calData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat info = new AxChartDataTitleFormat();
		info.label = strTitle;
		calData.add(info);
		m_pData.setTitle(calData);
	}

	@Override
	public int getIndicatorID() 
	{
		return 5140;
	}
	
	@Override
	protected void setIndicatorIndex()
	{
		// Both periods are set before addDataFormat so that the title can show them.
		m_nShortPeriod = m_arrIndicatorIndex.get(0).intValue();
		m_nLongPeriod = m_arrIndicatorIndex.get(1).intValue();
		addDataFormat();
	}

}
