/*
 * Computes Williams %R as a line indicator. For each bar it places the close between the highest
 * high and the lowest low of the last m_nPeriod bars, scaled to the range -100 to 0. The period
 * comes from the first configured entry and also appears in the title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorWilliamsR extends IndicatorLine {	
	int m_nPeriod;
	
	public IndicatorWilliamsR(final AxChartNode indicatorNode, final Paint paint, final int type, final int index) {
		super(indicatorNode, paint, type, index);
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});

		// 0축이 없는 지표
		m_isJisuType = true;
		setIndicatorIndex();
	}
	
	@Override
	public void calculate() {
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(arrUnitData == null) return;
		int nTotalData = arrUnitData.length;
		if(nTotalData == 0) return;
		if(m_nPeriod < 1) return;

		double dMax = -999999999.0;
		double dMin = 999999999.0;
		double[] arrData = new double[nTotalData];
		// The first m_nPeriod - 1 points keep -1E20, the no-value marker, because their window
		// would reach before the first bar.
		for(int i=0; i<nTotalData; ++i) arrData[i] = -1E20;
		// Example: high 110, low 90 and close 105 give (15 / 20) * 100 - 100 = -25. A close at the
		// high gives 0, and a close at the low gives -100.
		for(int i=m_nPeriod-1; i < nTotalData; ++i)
		{
			dMax = -999999999.0;
			dMin = 999999999.0;

			for(int j=0; j < m_nPeriod; ++j)
			{
				// Column 1 supplies the highs and column 2 the lows. The window covers bar i and
				// the m_nPeriod - 1 bars before it.
				dMax = Math.max(arrUnitData[i-j].m_arrData[1], dMax);
				dMin = Math.min(arrUnitData[i-j].m_arrData[2], dMin);			
			}

			// A flat window would divide by zero, so it reports -100 instead.
			if (dMax == dMin)
			{
				arrData[i] = -100.0;
			}
			else
				arrData[i] = ( ( arrUnitData[i].m_arrData[3] - dMin ) / ( dMax - dMin ) ) * 100.0 - 100.0;		
		}
		// 계산된 arrData를 담는다.
		m_pData.setRawData(arrData);
	}
	
	/***********************************************************
	 * @brief : xml에 저장된 지표별 fromat 형식대로 반환한다.
	 **********************************************************/
	@Override
	protected void addDataFormat()
	{
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat buffer = new AxChartDataTitleFormat();
		buffer.label = strDataTitle.get(0) + "[" + m_nPeriod +"]";
		arrData.add(buffer);
		m_pData.setTitle(arrData);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 5130;
	}
}
