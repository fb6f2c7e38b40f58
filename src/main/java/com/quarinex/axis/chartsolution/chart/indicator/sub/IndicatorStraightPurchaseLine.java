/*
 * Plots one line whose values are copied straight from index 0 of each bar's data, with no
 * computation and no settings.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class IndicatorStraightPurchaseLine extends IndicatorLine {

    public IndicatorStraightPurchaseLine(AxChartNode pNode, Paint paint, int baseLinePoint, int index) {
        super(pNode, paint, baseLinePoint, index);
        
        setIndicatorIndex();
    }

    @Override
    public void calculate() {
        UnitData[] pData = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);
        if (pData == null)
            return;
        if (pData.length == 0)
            return;
                
        double[] dTas = new double[pData.length];
        
        // Every slot is first set to -1E20, the no-value marker, and then the second loop
        // overwrites each one with the bar's index-0 value.
        for (int idx=0; idx<dTas.length; idx++)
            dTas[idx] = -1E20;
        
        for (int idx=0; idx<dTas.length; idx++)
            dTas[idx] = pData[idx].m_arrData[0];
        
        m_pData.setRawData(dTas);
    }

    @Override
    protected void addDataFormat()
    {
        ArrayList<AxChartDataTitleFormat> upTiles = new ArrayList<>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        // The label is a fixed string rather than one looked up from the chart text nodes, as the
        // other indicators here do.
        title.label = "순매수";
        upTiles.add(title);
        
        m_pData.setTitle(upTiles);
    }

    @Override
    protected void setIndicatorIndex()
    {
        // There are no settings to read, so this only installs the fixed title.
        addDataFormat();
    }
    
    @Override
    public int getIndicatorID() {
        return 6300;
    }
}
