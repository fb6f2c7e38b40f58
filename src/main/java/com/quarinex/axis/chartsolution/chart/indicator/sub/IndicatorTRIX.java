/*
 * Computes TRIX. Close prices are smoothed by three chained EMAs of the same period, and each
 * point is the percent change of the triple-smoothed value from the previous bar. The period and
 * the title are set from the indicator settings during construction.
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

public class IndicatorTRIX extends IndicatorLine {
    
    int m_nPeriod;
    
    public IndicatorTRIX(AxChartNode pNode, Paint paint,
            int baseLinePoint, int index) {
        super(pNode, paint, baseLinePoint, index);
        
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
        
        m_isJisuType = true;
        setIndicatorIndex();
    }

    @Override
    public void calculate() {
        UnitData[] pData = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);
        if (pData == null)
            return;
        int nItems = pData.length;
        if (nItems == 0)
            return;
        // A zero period yields no output, and a null from any EMA step ends the calculation
        // without data.
        if(m_nPeriod == 0) 
            return;
        
        // close prices
        double[] Source = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
        
        double[] Tema = Calculator.CalcEMA(Source, m_nPeriod);
        if(Tema == null)
            return;
        
        double[] Tema1 = Calculator.CalcEMA(Tema, m_nPeriod);
        if(Tema1 == null)
            return;
        
        double[] Tema2 = Calculator.CalcEMA(Tema1, m_nPeriod);
        if(Tema2 == null)
            return;
        
        double data[] = new double[nItems];
        
        // The first point has no previous value, so it carries the -1E20 no-value marker, as does
        // any point whose previous triple EMA lacks a value.
        data[0] = -1E20;
        for(int i = 1; i < nItems; i++)
        {
            if(Tema2[i-1] == -1E20)
                data[i] = -1E20;
            else{
                double calv  = Tema2[i] - Tema2[i-1]; 
                // E.g. a previous value of 100 and a current one of 101 give (101-100)/100*100 =
                // 1.
                data[i] = (calv / Tema2[i-1]) * 100;
            }
        }
        
        m_pData.setRawData(data);
    }

    @Override
    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> upTiles = new ArrayList<>();
        AxChartDataTitleFormat titles = new AxChartDataTitleFormat();
        titles.label = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod);
        upTiles.add(titles);
        m_pData.setTitle(upTiles);
    }

    @Override
    protected void setIndicatorIndex() {
        // Index 0 of the settings is the single period shared by all three EMAs.
        m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
        
        addDataFormat();
    }

    @Override
    public int getIndicatorID() {        
        return 4040;
    }

}
