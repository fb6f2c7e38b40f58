/*
 * Computes one edge of a price channel: with bUp, the highest high over the m_nPeriod bars before
 * each bar, otherwise the lowest low over those bars. The result is stored as the single raw
 * series. The title is data-title entry 0 for the upper edge and entry 1 for the lower one, and
 * the edge also sets the ID to 3301 or 3302.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * @desc : PriceChannel
 */

public class IndicatorPriceChannel extends IndicatorLine {
    /**
     * Chooses the upper edge (highs) or the lower edge (lows); it also picks the ID and the title.
     */
    private boolean m_bUp;
    /**
     * Look-back length in bars; zero makes calculate store nothing.
     */
    private int m_nPeriod;
    public IndicatorPriceChannel(AxChartNode chartNode, Paint paint, int mainID, int subID, boolean bUp) {
        super(chartNode, paint, mainID, subID);
        // This runs before m_bUp is set, so getIndicatorID returns 3302 here. Both 3301 and 3302
        // round down to the same key, 3300.
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
        m_bUp = bUp;
        m_isPrice = true;

        // Must follow the m_bUp assignment, since addDataFormat picks the title by it.
        setIndicatorIndex();
    }

    @Override
    public void calculate() {
        UnitData[] data = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);

        if (data == null)
            return;

        int nLen = data.length;
        if (nLen == 0)
            return;

        if(m_nPeriod == 0)
            return;

        double[] dData = new double[nLen];
        double[] dSMA = new double[nLen];

        if(m_bUp) {
            double[] dD = m_pChartData.getChartDataFormat().getRawData(UnitData.HIGH); // high
            for (int ix = 0; ix < nLen; ix++) {
                double fMax = -1.0E20d;

                // The window is the m_nPeriod bars before ix, not including ix, so the first
                // m_nPeriod bars get the -1E20 marker. With period 3, bar 3 takes the maximum of
                // the highs of bars 0 to 2.
                if (ix >= m_nPeriod) {
                    for (int i = ix - m_nPeriod; i < ix; i++)
                        fMax = Math.max(fMax, dD[i]);

                    dSMA[ix] = fMax;
                }
                else
                    dSMA[ix] = -1E20d;
            }
        } else {
            double[] dD = m_pChartData.getChartDataFormat().getRawData(UnitData.LOW); // low
            for (int ix = 0; ix < nLen; ix++) {
                double fMin = 1.0E20d;

                // Same window for the lower edge; lows 8, 7 and 9 before bar 3 give 7.
                if (ix >= m_nPeriod) {
                    for (int i = ix - m_nPeriod; i < ix; i++)
                        fMin = Math.min(fMin, dD[i]);

                    dSMA[ix] = fMin;
                }
                else
                    dSMA[ix] = -1E20d;
            }
        }

        m_pData.setRawData(dSMA);
    }

    @Override
    protected void addDataFormat() {
        String strTitle = m_bUp ? strDataTitle.get(0) : strDataTitle.get(1);

        ArrayList<AxChartDataTitleFormat> arrCharData = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat chartData = new AxChartDataTitleFormat();
        chartData.label = strTitle;

        arrCharData.add(chartData);
        m_pData.setTitle(arrCharData);
    }

    @Override
    protected void setIndicatorIndex() {
        // Parameter 0 is the period, and the title is rebuilt afterward.
        m_nPeriod = m_arrIndicatorIndex.get(0).intValue();

        addDataFormat();
    }

    @Override
    public int getIndicatorID() {
        return m_bUp ? 3301 : 3302;
    }
}
