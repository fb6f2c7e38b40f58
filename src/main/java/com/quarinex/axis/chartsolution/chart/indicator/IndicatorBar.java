/*
 * Draws an indicator whose rows hold four values as one bar per visible index, and widens the
 * value range from those rows. drawChart converts each row's values 0 to 3 to screen y in a
 * ChartCandle, picks a colour from the indicator colour list and merges each bar outline into
 * m_pPath. calculateMaxMin extends the inherited m_dMax and m_dMin with values 1 and 2, which
 * getConvertPosition then relies on. Subclasses must supply addDataFormat.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public abstract class IndicatorBar extends IndicatorBase {

    public IndicatorBar(AxChartNode pNode, Paint paint, int nSIndex, int nEIndex) {
        super(pNode, paint, nSIndex, nEIndex);
    }

    @Override
    public void calculate() { }
    @Override
    protected abstract void addDataFormat();

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);
        if (!m_bVisible)
            return;
        double[][] doubles = m_pData.getMultiRawData();
        if (doubles == null) {
            return;
        }
        if (doubles.length == 0) {
            return;
        }
        ChartRect rect = m_pRect;
        int nStartPosition = getStartPosition(m_pData);
        int dataSize = doubles.length;
        // Nothing is drawn when the first index to draw already reaches the end of the visible
        // range or of the data.
        if (nStartPosition >= Math.min(m_iBaseEIndex, dataSize)) {
            return;
        }

        ChartRect rectRegion = rect;

        for (int i = 0; i < Math.min(m_iBaseEIndex, dataSize) - nStartPosition; i++) {
            int index = nStartPosition + i;

            double[] data = doubles[index];

            Path path = new Path();
            ChartCandle c = new ChartCandle();
            c.x = getMidPosX(index);
            c.open = getConvertPosition(data[0]);
            c.high = getConvertPosition(data[1]);
            c.low = getConvertPosition(data[2]);
            c.close = getConvertPosition(data[3]);
            c.width = (int) getMidPosXWidth(index);
            // Colours are chosen by comparing screen y, where a larger value sits higher and so
            // has a smaller y: colour 0 when the close value is above the open, 2 when below, 4
            // when equal. The colour list needs at least five entries for every case.
            int color = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
            if (c.open < c.close) {
                color = ChartGFunction.colorFromString(m_arrIndicatorColor.get(2));
            } else if (c.open == c.close) {
                color = ChartGFunction.colorFromString(m_arrIndicatorColor.get(4));
            }
            m_paint.setColor(color);
            DrawingUtil.drawBar(canvas, rectRegion, c, path, m_paint);
            m_pPath.addPath(path);

        }
    }

    @Override
    public void calculateMaxMin() {
        super.calculateMaxMin();
        // Scans rows from m_nMaxMinSIndex up to but not including m_nMaxMinEIndex after the base
        // pass, using value 1 as the top and value 2 as the bottom and skipping rows where either
        // is -1E20; a row with 120 and 95 turns a range of 100 to 110 into 95 to 120.
        for (int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++) {
            double[] data = m_pData.getMultiRawData()[i];
            double dMax = data[1];
            double dMin = data[2];

            if (dMax != -1E20 && dMin != -1E20) {
                m_dMax = Math.max(m_dMax, dMax);
                m_dMin = Math.min(m_dMin, dMin);
            }
        }
    }
}
