package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

//틱, 3분, 5분, 10분, 15분, 30분, 45분, 60분, 일, 주, 월 캔들
public class IndicatorCandleVolume extends IndicatorBongCandle{

	public IndicatorCandleVolume(AxChartNode pNode,Paint aPaint,int nIndex,int nTotalCount){
		super(pNode,aPaint,nIndex,nTotalCount);
		
	}
	
	@Override
	public void calculateMaxMin() {

		// Sets the shared static flag before delegating. Nothing in this class clears it.
		ChartDrawingObject.setCandleVolume(true);
		
		super.calculateMaxMin();
	}

	public int getIndicatorID()
	{
		// The parent constructor uses this value, so the data titles come from key "60".
		return 60;
	}
}
