/*
 * Draws a net of several moving averages of the closing price, their periods stepping up by a
 * fixed increase, as lines on the price chart. setIndicatorIndex reads the start period, the step
 * and the line count from the indicator parameters, then rebuilds the title. calculate turns the
 * close series into one moving-average row per line and stores the rows as multi raw data.
 * calculateMaxMin widens the shared value range to cover every row's visible values, and drawChart
 * strokes each row in the first indicator color. Both of these read the rows that calculate
 * stored.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

/**
 * @desc : net of moving averages with stepped periods
 */

public class IndicatorNet extends IndicatorBase {
    /**
     * Period step between neighbouring lines; the initial 5 is replaced by setIndicatorIndex
     * inside the constructor.
     */
    private int m_nIncrease = 5;
    /**
     * Period of the first line.
     */
    private int m_nStart;
    /**
     * Number of lines. calculate builds exactly this many rows and drawChart walks the same count,
     * so the value must not change between the two calls.
     */
    private int m_nCount;
    /**
     * Scratch path reused for every row and reset after each one, so rows are not joined into one
     * outline.
     */
    private Path m_path;

    public IndicatorNet(AxChartNode chartNode, Paint paint, int mainID, int subID) {
        super(chartNode, paint, mainID, subID);
        // Looks up the data-title strings under the indicator ID rounded down to tens, here 2200.
        // This must run before setIndicatorIndex, because addDataFormat reads the first title
        // string.
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});

        m_isJisuType = true;
        m_isPrice = true;

        setIndicatorIndex();

        m_path = new Path();
    }

    @Override
    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat chartData = new AxChartDataTitleFormat();
        String strTitle = String.valueOf(strDataTitle.get(0));
        // Appends the parameters in start - step - count order; start 5, step 5, count 3 gives "[5
        // - 5 - 3]".
        strTitle += "[" + m_nStart + " - " + m_nIncrease + " - " + m_nCount + "]";
        chartData.label = strTitle;
        title.add(chartData);

        m_pData.setTitle(title);
    }

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);

        if(!m_bVisible)
            return;

        double[][] netData = m_pData.getMultiRawData();
        if(netData == null)
            return;

        if(netData.length == 0)
            return;

        Paint.Style oldStyle = m_paint.getStyle();
        m_paint.setStyle(Paint.Style.STROKE);
        int oldColor = m_paint.getColor();

        int nColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
        m_paint.setColor(nColor);

        setDashOption();

        for(int ni = 0; ni < m_nCount; ni++) {
            double[] data = netData[ni];
            if(data == null)
                continue;

            int sIndex = getStartPosition(data);
            int length = data.length;
            // Skips a row whose first drawable index is at or beyond the visible end or the row's
            // length, which would give a zero or negative point count.
            if(sIndex >= Math.min(m_iBaseEIndex, length))
                continue;
            // Example: sIndex 4, m_iBaseEIndex 20 and row length 15 give 11 points, for bars 4 to
            // 14.
            int count = Math.min(m_iBaseEIndex, length) - sIndex;

            ChartPoint[] pts = new ChartPoint[count];
            for(int i=0; i<count; i++)
                pts[i] = new ChartPoint(-1E20d, -1E20d);

            for (int ix = 0; ix < count; ix++) {
                pts[ix].x = getMidPosX(sIndex + ix);
                pts[ix].y = getConvertPosition(data[sIndex + ix]);
            }

            DrawingUtil.drawPath(canvas, m_pRect, pts, m_path, m_paint);

            // Copies the row's outline into m_pPath, then clears the scratch path so the next row
            // starts empty.
            m_pPath.set(m_path);
            m_path.reset();
        }

        // Puts back the dash, style and color, so m_paint leaves drawChart as it came in.
        restoreDashOption();
        m_paint.setStyle(oldStyle);
        m_paint.setColor(oldColor);
    }

    @Override
    public void calculate() {
        double[] dataA = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE); //close
        // Unit data is cleared before the checks, so it is cleared even when an early return
        // follows.
        m_pData.setUnitData(null);

        if(dataA == null)
            return;

        if(dataA.length == 0)
            return;

        if(m_nCount == 0)
            return;

        double[][] netData = new double[m_nCount][];
        for(int ni=0; ni<m_nCount; ni++) {
            // Row ni uses period m_nStart + ni * m_nIncrease; start 5, step 5 and count 3 give
            // periods 5, 10 and 15.
            netData[ni] = Calculator.MoveAverage(dataA, m_nStart + (ni * m_nIncrease));
        }

        m_pData.setMultiRawData(netData);
    }

    @Override
    public void calculateMaxMin() {
        super.calculateMaxMin();

        if (m_pData.getMultiRawData() == null)
            return;

        for (int ix = 0; ix < m_pData.getMultiRawData().length; ix++) {
            if (m_pData.getMultiRawData()[ix] == null)
                continue;

            // Each row (one moving average) counts over the visible bars, its -1E20 markers left out.
            double dMax = -1E20d;
            double dMin = 1E20d;

            for (int iy = m_nMaxMinSIndex; iy < Math.min(m_iBaseEIndex, m_pData.getMultiRawData()[ix].length); iy++) {
                if (m_pData.getMultiRawData()[ix][iy] == -1E20d)
                    continue;
                dMax = Math.max(dMax, m_pData.getMultiRawData()[ix][iy]);
                dMin = Math.min(dMin, m_pData.getMultiRawData()[ix][iy]);
            }

            // A row holding nothing but -1E20 markers in the visible range keeps dMax at its seed
            // and adds nothing to the range.
            if (dMax == -1E20d || dMin == -1E20d)
                continue;

            // Merges the row into the range the base class set; rows spanning 9 to 11 and 10 to 12
            // widen it to at least 9 to 12.
            m_dMax = Math.max(m_dMax, dMax);
            m_dMin = Math.min(m_dMin, dMin);
        }
    }

    @Override
    protected void setIndicatorIndex() {
        // Parameters are read by position (start period, step, line count), and the title is then
        // rebuilt with the new values.
        m_nStart = m_arrIndicatorIndex.get(0).intValue();
        m_nIncrease = m_arrIndicatorIndex.get(1).intValue();
        m_nCount = m_arrIndicatorIndex.get(2).intValue();

        addDataFormat();
    }

    @Override
    public int getIndicatorID() {
        return 2200;
    }
}
