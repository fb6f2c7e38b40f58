/*
 * Computes a stochastic oscillator from each bar's high, low and close and plots it as sticks.
 * Fast %K is built over the short period from rolling highest highs and lowest lows. It is
 * smoothed by an EMA over the long period into slow %K, and a signal EMA of slow %K is subtracted
 * from it. setIndicatorIndex() reads the three periods and builds the title, so the constructor
 * sets strDataTitle before calling it.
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

public class IndicatorStochasticOSC extends IndicatorStick {
	
	// Indicator Variables
	private int m_nLongPeriod;
	private int m_nShortPeriod;
	private int m_nSignal;

	public IndicatorStochasticOSC(AxChartNode pNode, Paint paint, int baseLinePoint, int index) {
		super(pNode, paint, baseLinePoint, index);
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		
		m_isJisuType = true;
		setIndicatorIndex();
        
	}

    @Override
    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> upTiles = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        
        // The periods are listed as short, long, signal, e.g. prefix[5, 10, 3].
        title.label = String.format("%s[%d, %d, %d]", strDataTitle.get(0), m_nShortPeriod, m_nLongPeriod, m_nSignal);
        upTiles.add(title);
        
        m_pData.setTitle(upTiles);
    }

    
	/*
	 * 	Fast %K over the short period, smoothed by an EMA over the long period (slow %K);
	 * 	the result is slow %K minus its signal EMA.
	 */
	@Override
	public void calculate() {
		UnitData[] pUnits = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(pUnits == null)
			return;
		int nItems = pUnits.length;
		if(nItems == 0)
			return;
		if(m_nLongPeriod < 1 || m_nShortPeriod < 1)
			return;
		
		double dResult[] = new double[nItems];
		
		double[] Source = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		if(Source == null)
			return;
		
		double[] high = new double[nItems];
		// Index 1 of each bar's data feeds the high series and index 2 the low series; the close
		// used in the %K formula comes from index 3.
		for(int i=0; i<nItems; i++)
			high[i] = pUnits[i].m_arrData[1];
		
		double[] low = new double[nItems];
		for(int i=0; i<nItems; i++)
			low[i] = pUnits[i].m_arrData[2];
		
		double[] HiPriceBuff = Calculator.ArrMaxPriceForPeriod(high, m_nShortPeriod);
		double[] LoPriceBuff = Calculator.ArrMinPriceForPeriod(low, m_nShortPeriod);
		
		if (HiPriceBuff == null || LoPriceBuff == null)
			return;
		
		double[] fastK = new double[nItems];
		for (int j=0; j<nItems; j++){ 
			// -1E20 acts as the no-value marker here. %K has no value while either extreme lacks
			// one, and is set to 0 when the range is flat, since a zero range cannot be divided
			// by.
			if ( (HiPriceBuff[j] == -1E20) || (LoPriceBuff[j] == -1E20)
				||	(HiPriceBuff[j] == LoPriceBuff[j]) ) {
			    if ( (HiPriceBuff[j] == LoPriceBuff[j]) && (LoPriceBuff[j] != -1E20) )
			        fastK[j] = 0.0;
			    else
			        fastK[j] = -1E20;
			}
			else
			{
				// Position of the close within the range in percent, e.g. close 15, low 10, high
				// 20 gives (15-10)*100/10 = 50.
				fastK[j] = (pUnits[j].m_arrData[3] - LoPriceBuff[j]) * 100.0 / (HiPriceBuff[j] - LoPriceBuff[j]);
			}
		}
		
		double slowK[] = Calculator.ExpoMoveAverage(fastK, m_nLongPeriod);
		if (slowK == null)
		    return;
		
		double slowD[] = Calculator.CalcEMA(slowK, m_nSignal);
		if (slowD == null)
		    return;
				
		for(int i=0;i<nItems;i++)
        {
            // A point has a value only where both slow %K and its signal have one.
            if(slowK[i] == -1E20 || slowD[i] == -1E20)
                dResult[i] = -1E20;
            else
                dResult[i] = (slowK[i] - slowD[i]);
        }
		
		m_pData.setRawData(dResult);
		
	}
	
	@Override
	protected void setIndicatorIndex()
	{
        // Settings order is short period, long period, signal.
        m_nLongPeriod = m_arrIndicatorIndex.get(1).intValue();
        m_nShortPeriod = m_arrIndicatorIndex.get(0).intValue();
        m_nSignal = m_arrIndicatorIndex.get(2).intValue();
        addDataFormat();
	}
	
	@Override
	public int getIndicatorID() {
		return 5190;
	}

}
