/*
 * Draws one column of unit data as a stick series and marks it as price data. The column number
 * comes from the first index value and is stored in m_nIndex. The constructor loads the titles
 * keyed by the full ID 9010 and calls setBaseData(false) on the chart data. It then calls
 * setIndicatorIndex, which builds the label and stores the column again.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorSPersonal extends IndicatorStick
{	
	private int 			m_nIndex;
	
	public IndicatorSPersonal(AxChartNode pNode, Paint pPaint, int nRow, int nIOrder)
	{
		super(pNode, pPaint, nRow, nIOrder);
		
		m_isJisuType = true;
		m_isPrice = true;
		
		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
		// This must run before setIndicatorIndex, because addDataFormat reads strDataTitle.get(0).
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()), "DataText"});
		
		m_pChartData.setBaseData(false);
		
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
		if(arrUnitData.length == 0) return;
		
		int nRange = arrUnitData.length;
		
		double []arrData = new double[nRange];
		double []arrResult;
				
		for(int i = 0; i < nRange; i++)
			arrData[i] = -1E20;		
		
		// Every unit is read at m_nIndex. A unit with no value at that column throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < arrUnitData.length; i++)
			arrData[i] = arrUnitData[i].m_arrData[m_nIndex];
		
		arrResult = arrData;
						
		m_pData.setRawData(arrResult);
	}

	@Override
	protected void setIndicatorIndex() 
	{
		addDataFormat();
		
		// The column is read again here, so the next calculate uses the current first index value.
		m_nIndex = m_arrIndicatorIndex.get(0).intValue();
	}

	@Override
	public String getLabel() 
	{
		return strDataTitle.get(0);
	}

	@Override
	public int getIndicatorID() 
	{
		return 9010;
	}

}
