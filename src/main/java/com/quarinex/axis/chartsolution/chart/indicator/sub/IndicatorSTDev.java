/*
 * Computes a rolling standard deviation of close prices over one configured period and plots it as
 * a single line whose title carries that period. The constructor loads the title text and reads
 * the period, and calculate() later fills the plotted data from the chart's bars.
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

public class IndicatorSTDev extends IndicatorLine {
    
	int m_nPeriod;
    
	public IndicatorSTDev(AxChartNode pNode, Paint paint, int baseLinePoint, int index) {
		super(pNode, paint, baseLinePoint, index);
        
        // ID minus ID modulo 10 rounds down to a multiple of ten, so 4080 looks up the text node
        // "4080"; its first entry becomes the title prefix in addDataFormat().
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
        
		setIndicatorIndex();
	}
    
	@Override
	public void calculate() {				
		UnitData[] pData = m_pChartData.getChartDataFormat().getUnitData();
		// Unit data is cleared before any check, so an early return leaves none set.
		m_pData.setUnitData(null);
		if(pData == null)
			return;
        if(pData.length == 0)
			return;
		if(m_nPeriod < 1)
			return;
		
		// close prices
		double[] Source = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		if(Source == null)
			return;
	
		double data[] = Calculator.StandardDeviation(Source, m_nPeriod);
		
		m_pData.setRawData(data);
    }
    
	@Override
	protected void addDataFormat()
	{
		String strText = strDataTitle.get(0) + "[" + m_nPeriod + "]"; 
		ArrayList<AxChartDataTitleFormat> titles = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat title = new AxChartDataTitleFormat();
		title.label = strText;
		titles.add(title);
		
		m_pData.setTitle(titles);
	}
	
	@Override
	protected void setIndicatorIndex()
	{
       	// Index 0 of the indicator settings is the period, and the title is rebuilt from it right
       	// after.
       	m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
       	addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 4080;
	}	
}
