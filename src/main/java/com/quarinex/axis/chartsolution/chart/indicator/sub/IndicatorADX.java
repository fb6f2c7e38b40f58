/*
 * Derives a directional index from two IndicatorDMI instances passed in. For each bar it takes
 * |pdi - ndi| / (pdi + ndi) * 100 from their first raw series and smooths the result with
 * Calculator.CalcEMA over the configured period. The DMI instances must have calculated before
 * this one, because a missing series makes calculate return with no raw data set.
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
 * ADX 보조지표
 * 
 */
public class IndicatorADX extends IndicatorLine 
{
	int m_nPeriod; 										//Period
	IndicatorDMI m_pDMI;//PDI
	IndicatorDMI m_nDMI;//NDI
	
	public IndicatorADX(AxChartNode pNode, Paint paint, int size, int id, IndicatorDMI pdi, IndicatorDMI ndi)
	{
		super(pNode, paint, size, id);

		AxChartText text = AxChartText.getInstance();
		strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-(getIndicatorID()%10)), "DataText"});
		// Only the instances are kept, not their data, so each calculate reads whatever the DMI
		// instances last produced.
		m_pDMI = pdi;
		m_nDMI = ndi;
		setIndicatorIndex();
		m_isJisuType = true;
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
		
		if (m_nPeriod == 0)
			return;

		double[] pdi = m_pDMI.getIndicatorData().getRawDataAtIndex(0);
		double[] ndi = m_nDMI.getIndicatorData().getRawDataAtIndex(0);
		
		if(pdi == null || ndi == null)
			return;
		
		double[] dData = new double[nDataCount];
		
		for(int i = 0; i < nDataCount; i++)
		{
			// Bars where +DI holds the -1E20 sentinel pass it through unchanged; ndi is read at
			// the same index, so both series must be at least as long as the unit data.
			if(pdi[i] == -1E20)
				dData[i] = -1E20;
			else
				dData[i] = (Math.abs(pdi[i] - ndi[i])) / (pdi[i] + ndi[i]) * 100;
		}
		
		// Example: +DI 30 and -DI 10 give 20 / 40 * 100 = 50 before smoothing.
		double[] dResult = Calculator.CalcEMA(dData, m_nPeriod);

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
	protected void setIndicatorIndex()
	{
		// The period is the first configured parameter and feeds both the EMA and the title, for
		// example "<entry>[14]".
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}
	
	@Override
	public int getIndicatorID() 
	{
		return 4050;
	}
}
