/*
 * Computes an oscillator drawn as sticks, since the class extends IndicatorStick. Each bar shows
 * the gap between a m_nPeriod1 moving average and a m_nPeriod2 moving average of the close series,
 * as a percentage of the first average. The constructor loads the label text and then reads both
 * periods from the first two indicator parameters, which also builds the title. calculate clears
 * the unit data on each guard it fails and marks bars where either average has no value as -1e20.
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

public class IndicatorPriceOSC extends IndicatorStick {

	private int	m_nPeriod1;
	private int m_nPeriod2;



	public IndicatorPriceOSC(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText"});
		strDataTitle = arrNode;
		m_isJisuType = true;
		// Must follow the strDataTitle assignment because addDataFormat reads its first entry.
		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] arrAll = m_pChartData.getChartDataFormat().getUnitData(); 

		// Each guard clears the unit data itself, so a successful run never clears it.
		if(arrAll == null) {
			m_pData.setUnitData(null);      
			return;
		}
		
		int nSize = arrAll.length;
		if(nSize == 0) {
			m_pData.setUnitData(null);
			return;
		}
		
		// Either period at zero stops the calculation, since both averages are needed.
		if(m_nPeriod1 == 0 || m_nPeriod2 == 0) {
			m_pData.setUnitData(null); 
			return;
		}
		
		// The close series comes from the chart data as a raw array rather than from each UnitData
		// entry.
		double[] dbVal = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);

		double[] mavg1 = Calculator.MoveAverage(dbVal, m_nPeriod1);
		double[] mavg2 = Calculator.MoveAverage(dbVal, m_nPeriod2);
		
		// percentage gap between the two moving averages
		double[] dbResult = new double[nSize];
		for(int a=0; a<nSize; a++)  {
			// A -1e20 from either average marks a bar with no value, and that marker is passed on
			// instead of being used in the formula.
			if(mavg1[a] == -1e20 || mavg2[a] == -1e20)
				dbResult[a] = -1e20;
			else
				dbResult[a] = (mavg1[a] - mavg2[a]) / mavg1[a] * 100;      
		}
		
		m_pData.setRawData(dbResult);
	}
	
	protected void addDataFormat() {
		// The label lists both periods, such as "Title[5, 20]".
		String strDesc = strDataTitle.get(0) + "[" + m_nPeriod1 + ", " + m_nPeriod2 + "]";

		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDesc;
		arrDataTitle.add(pTitle);
		m_pData.setTitle(arrDataTitle);
	}
	
	protected void setIndicatorIndex() {
		m_nPeriod1 = m_arrIndicatorIndex.get(0).intValue();
		// The second parameter must exist, because get(1) is read unconditionally.
		m_nPeriod2 = m_arrIndicatorIndex.get(1).intValue();
		addDataFormat();
	};

	@Override
	public int getIndicatorID() {
		return 4100;
	}
}
