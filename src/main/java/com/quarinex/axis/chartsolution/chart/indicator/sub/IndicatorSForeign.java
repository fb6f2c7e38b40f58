/*
 * Draws column 8 of every unit as a stick series and marks it as price data. The constructor reads
 * the first index value and loads the titles keyed by the full ID 9020. setIndicatorIndex then
 * builds the single label from the first title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorSForeign extends IndicatorStick
{	
	private int 			m_nIndex;
	
	public IndicatorSForeign(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);
		
		m_isJisuType = true;
		m_isPrice = true;
		
		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
		// This must run before setIndicatorIndex, because addDataFormat reads strDataTitle.get(0).
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()), "DataText"});
		
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() 
	{
		String strSText2 = strDataTitle.get(0);
		ArrayList<AxChartDataTitleFormat> arrTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat arrTitleFormat2 = new AxChartDataTitleFormat();
		arrTitleFormat2.label = strSText2;
		arrTitleFormat.add(arrTitleFormat2);

        m_pData.setTitle(arrTitleFormat);
	}

	@Override
	public void calculate() 
	{
		UnitData []arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
		if(arrUnitData == null) return;
		
		int nRange = arrUnitData.length;
		if(nRange == 0) return;
		
		double []arrData = new double[nRange];
		double []arrResult;
				
		// Every slot starts with the -1E20 marker for missing values.
		for(int i = 0; i < nRange; i++)
			arrData[i] = -1E20;
		
		for(int i = 0; i < nRange; i++)
		{
			// If any unit has fewer than 9 values, the method returns without setting raw data.
			// Values already copied are then dropped.
			if(arrUnitData[i].m_arrData.length - 1 < 8) return;

			arrData[i] = arrUnitData[i].m_arrData[8];
		}
		
		arrResult = arrData;
		
		m_pData.setRawData(arrResult);
	}

	@Override
	protected void setIndicatorIndex() 
	{
		addDataFormat();
		
		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
	}

	@Override
	public String getLabel() 
	{
		// The label is the first title entry as is, with no period attached.
		return strDataTitle.get(0);
	}

	@Override
	public int getIndicatorID() 
	{
		return 9020;
	}

}
