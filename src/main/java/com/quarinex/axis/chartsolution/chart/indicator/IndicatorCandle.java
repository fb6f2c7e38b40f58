/*
 * Draws an indicator whose rows hold four values as candles, one per visible index, and widens the
 * value range from those rows. drawChart converts values 0 to 3 into screen y and picks a colour
 * slot from the open/close relation. It fills or outlines the body according to the node's
 * indicator_color_fill_option list and merges each candle outline into m_pPath. calculateMaxMin
 * extends m_dMax and m_dMin with values 1 and 2; subclasses must supply calculate and
 * addDataFormat.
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

import java.util.ArrayList;

public abstract class IndicatorCandle extends IndicatorBase {

    public IndicatorCandle(AxChartNode pNode, Paint paint, int nSIndex, int nEIndex) {
        super(pNode, paint, nSIndex, nEIndex);
    }

    @Override
    public abstract void calculate();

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
        int nFirstInputSize = doubles.length;

        if (nStartPosition >= Math.min(m_iBaseEIndex, nFirstInputSize)) {
            return;
        }

        ChartRect rectRegion = rect;
        Paint.Style style = Paint.Style.FILL;

        // Per-slot flags choosing a filled or outlined body. Without the attribute every slot is
        // filled, and a list shorter than the colour list is padded with true so each colour slot
        // has a flag.
        ArrayList<Boolean> listIsFilledFullBody = (ArrayList<Boolean>) m_pNode.getAttribute("indicator_color_fill_option");

        if (listIsFilledFullBody == null) {
            listIsFilledFullBody = new ArrayList<>();
            for (int i = 0; i < m_arrIndicatorColor.size(); i++) {
                listIsFilledFullBody.add(true);
            }
        }

        int differSize = m_arrIndicatorColor.size() - listIsFilledFullBody.size();
        if (differSize > 0) {
            for (int i = 0; i < differSize; i++) {
                listIsFilledFullBody.add(true); // Fill Full
            }
        }

        for (int i = 0; i < Math.min(m_iBaseEIndex, nFirstInputSize) - nStartPosition; i++) {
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

            // Screen y decreases as values rise, so colour 0 marks a close above the open, 2 a
            // close below it and 4 an unchanged candle; the initial 2 is always overwritten.
            int colorId = 2;
            if (c.open > c.close) {
                colorId = 0;
            } else if (c.open < c.close) {
                colorId = 2;
            } else {
                colorId = 4;
            }

            // The same slot index picks the body style: true fills the body, false strokes only
            // its outline.
            style = listIsFilledFullBody.get(colorId) ? Paint.Style.FILL : Paint.Style.STROKE;

            m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorId)));
            DrawingUtil.drawCandle(canvas, rectRegion, c, path, m_paint, style);
            m_pPath.addPath(path);
        }
    }

    @Override
    public void calculateMaxMin() {
        super.calculateMaxMin();

        // Over rows m_nMaxMinSIndex up to but not including m_nMaxMinEIndex, value 1 raises m_dMax
        // and value 2 lowers m_dMin, skipping rows where either is -1E20.
        for (int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++) {
            double dMax = m_pData.getMultiRawData()[i][1];
            double dMin = m_pData.getMultiRawData()[i][2];

            if (dMax != -1E20 && dMin != -1E20) {
                m_dMax = Math.max(m_dMax, dMax);
                m_dMin = Math.min(m_dMin, dMin);
            }
        }
    }
}
