/*
 * Plots index 0 of each bar's data as sticks, then draws its own filled or outlined bar for each
 * visible point over the base drawing. calculate() copies the values, and addDataFormat() sets a
 * fixed title. For each bar, drawChart() picks one of the first two indicator colors together with
 * its fill option. It changes the shared paint and restores the style and color before returning,
 * and it appends each bar's path to m_pPath.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorStraightPurchaseStick extends IndicatorStick {

    public IndicatorStraightPurchaseStick(AxChartNode pNode, Paint paint, int baseLinePoint, int index) {
        super(pNode, paint, baseLinePoint, index);
        
        setIndicatorIndex();
    }

    @Override
    protected void addDataFormat()
    {
        ArrayList<AxChartDataTitleFormat> upTiles = new ArrayList<>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        title.label = "순매수";
        upTiles.add(title);
        
        m_pData.setTitle(upTiles);
    }

    @Override
    public void calculate() {
        UnitData[] pData = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);
        if (pData == null)
            return;
        if (pData.length == 0)
            return;
                
        int nItems = pData.length;
        double[] dTas = new double[nItems];
        
        for (int idx=0; idx<dTas.length; idx++)
            dTas[idx] = -1E20;
        
        for (int idx=0; idx<pData.length; idx++)
            dTas[idx] = pData[idx].m_arrData[0];
                
        m_pData.setRawData(dTas);
    }
    
    @Override
    public void drawChart(Canvas g) {
        // The base class draws first; the custom bars below are painted over it, and only when the
        // indicator is visible.
        super.drawChart(g);
        
        if( !m_bVisible )
            return;
        
        double[][] pPnt = m_pData.getMultiRawData();
        if(pPnt == null)
            return;
        
        if (pPnt.length == 0)
            return;
        
        ChartRect rect = m_pRect;
        // Bars run from the first drawable position up to the smaller of m_iBaseEIndex and the
        // data length; if none remain, nothing is drawn.
        int pos = getStartPosition(m_pData);
        int totalLen = pPnt.length;
        
        if (pos >= Math.min(m_iBaseEIndex, totalLen))
            return;
        
        // The row at the start position sets how many values each bar plots. With one value, a bar
        // runs from that value to the zero level; with two, it runs from the first value to the
        // second.
        int titleLen = pPnt[pos].length;
        
        int iIndicatorColor = m_paint.getColor();
        Paint.Style iStyle = m_paint.getStyle();
        
        m_paint.setStyle(Paint.Style.FILL);
        
        ArrayList<Boolean> jisu_color = (ArrayList<Boolean>) m_pNode.getAttribute("indicator_color_fill_option");
        if (jisu_color == null){ // 모두 채움형
            jisu_color = new ArrayList<>();
            for (int i = 0; i<m_arrIndicatorColor.size(); i++)
                jisu_color.add(true);
        }
        
        // pad the fill options so every indicator color has one
        int diffcount = m_arrIndicatorColor.size() - jisu_color.size();
        
        // With three colors and one fill option, diffcount is 2 and two true entries are added.
        if (diffcount > 0){
            for (int cnt = 0; cnt < diffcount; cnt ++){
                jisu_color.add(true);
            }
        }
        
        for (int cnt = 0; cnt < (Math.min(m_iBaseEIndex, totalLen) - pos); cnt++)
        {
            Path pth = new Path();
            int Index = cnt + pos;
            
            double[] point = pPnt[Index];
            
            double xStart = (int) getMidPosX(Index);
            double yStart = getConvertPosition(point[0]);
            double yEnd = titleLen == 1 ? getConvertPosition(0.0) : getConvertPosition(point[1]);
            int nSeq = 0;
            
            // When an extra value follows the plotted ones and is non-zero, one end of the bar is
            // moved to the vertical middle of the rect.
            if(point.length > titleLen && point[titleLen] != 0){
                if (yStart >= yEnd)
                {
                    yStart += yEnd;
                    yEnd = rect.top + rect.height/2.0;
                    nSeq = 1;
                }
                else
                {
                    yEnd -= yStart;
                    yStart = rect.top + rect.height/2.0;                                      
                }
            }
            
            // Android canvas y grows downward. A start at or below the end selects the second
            // color and its fill option; otherwise the first is used.
            if(yStart >= yEnd)
                nSeq = 1;
            
            boolean isSeqfill = jisu_color.get(nSeq);
            
            m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nSeq))); 
            
            if(isSeqfill)
                m_paint.setStyle(Paint.Style.FILL);
            else
                m_paint.setStyle(Paint.Style.STROKE);
            
            int iterm_w = (int) getMidPosXWidth(Index);
            
            // The bar is centered on the midpoint x, e.g. x 100 and width 8 give a rect from 96 to
            // 104.
            ChartRect useRect = new ChartRect(xStart - (double)iterm_w/(double)2 , yStart, (double)iterm_w, yEnd-yStart);
            DrawingUtil.drawRect(g, useRect, pth, m_paint);
            
            m_pPath.addPath(pth);
        }
        
        // Restores the shared paint so later drawing does not keep this bar's color and fill
        // style.
        m_paint.setStyle(iStyle);
        m_paint.setColor(iIndicatorColor);
    }
    
    @Override
    protected void setIndicatorIndex()
    {
        addDataFormat();
    }
    
    @Override
    public int getIndicatorID() {
        return 6300;
    }
}
