/*
 * Draws one moving-average line: calculate stores Calculator.MoveAverage of the close series over
 * m_nPeriod. The constructor argument indicatorID does double duty. It selects which entry of
 * m_arrIndicatorIndex supplies the period, and it is the offset in the reported ID (index + 2001).
 * This lets several instances share one parameter list, each with its own period.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorMA extends IndicatorLine {
    private int m_nPeriod;
    private int m_nIndex;

    public IndicatorMA(AxChartNode pAxChartNode, Paint pPaint, int nChartId, int indicatorID) {
        super(pAxChartNode, pPaint, nChartId, indicatorID);
        // m_nIndex is still 0 here, so getIndicatorID returns 2001 and the key is "2000" for every
        // instance.
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(
            strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
        // For example, indicatorID 2 takes its period from list entry 2 and reports ID 2003.
        this.m_nIndex = indicatorID;
        this.m_isPrice = true;
        setIndicatorIndex();
    }

    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        // The data is cleared first, so a null unit array, a zero period or a null MoveAverage
        // result all leave no line.
        this.m_pData.setUnitData(null);
        if (pUnit != null) {
            if (pUnit.length == 0) {
                this.m_pData.setUnitData(null);
                return;
            } else if (this.m_nPeriod == 0) {
                this.m_pData.setUnitData(null);
                return;
            } else {
                double[] dbData = Calculator.MoveAverage(this.m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE), this.m_nPeriod);
                if (dbData != null) {
                    this.m_pData.setRawData(dbData);
                }
            }
        }
    }

    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> pListFormat = new ArrayList();
        AxChartDataTitleFormat pDataFormat = new AxChartDataTitleFormat();
        // With a period of 20, the label reads title entry 0 followed by "[20]".
        pDataFormat.label = (this.strDataTitle.get(0)) + "[" + this.m_nPeriod + "]";
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    public String getLabel() {
        return super.getLabel();
    }

    public int getIndicatorID() {
        return (this.m_nIndex + 2000) + 1;
    }

    protected void setIndicatorIndex() {
        // This runs after m_nIndex is set in the constructor; the list must hold at least m_nIndex
        // + 1 entries.
        this.m_nPeriod = this.m_arrIndicatorIndex.get(this.m_nIndex).intValue();
        addDataFormat();
    }
}
