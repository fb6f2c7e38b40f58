/*
 * Computes and draws a parabolic stop-and-reverse series as one dot per bar. setIndicatorIndex
 * reads the acceleration step and its cap. calculate finds the opening trend from the closes,
 * seeds the stop from the bars before that point, then walks each later bar, moving the stop
 * toward the extreme price and flipping direction when price crosses it. This fills both the value
 * series and the per-bar direction array m_arrUp. drawChart reads both, coloring each dot by
 * direction, so calculate must have run first.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

/**
 * @desc : Parabolic
 */

public class IndicatorParabolic extends IndicatorBase {
    private double m_fFactor; // 추세의 가속도(증가/감소율?)
    private double m_fMaxFactor; // 실제 적용되는 추세의 가속도(증가/감소율?) 최대치?
    /**
     * Per-bar direction: 1 for up, 0 for down, Integer.MIN_VALUE where no value was computed.
     * drawChart uses it as the color index.
     */
    private int[] m_arrUp;
    /**
     * Current trend, tendencyUP or tendencyDN, switched at each reversal.
     */
    private int m_tendency;
    private final int tendencyUP = 1;
    private final int tendencyDN = 3;
    /**
     * Seeds for the stop search: an uptrend looks for a low below DOUBLE_MAX, a downtrend for a
     * high above DOUBLE_MIN. A stop still equal to either seed after the search means no bar
     * qualified.
     */
    private final double DOUBLE_MAX = 99999999.0d;
    private final double DOUBLE_MIN = 0.0d;

    public IndicatorParabolic(AxChartNode chartNode, Paint paint, int mainID, int subID) {
        super(chartNode, paint, mainID, subID);
        // Title strings are loaded before setIndicatorIndex, whose addDataFormat reads entries 0
        // to 2.
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
        m_isPrice = true;
        setIndicatorIndex();
    }

    @Override
    protected void addDataFormat() {
        String strTitle = String.valueOf(strDataTitle.get(0));
        // Both factors are shown to two decimals; a step of 0.02 and a cap of 0.2 appear as 0.02
        // and 0.20.
        strTitle += "[" + strDataTitle.get(1) + ":" + String.format("%.2f", m_fFactor) + ", " + strDataTitle.get(2) + ": " + String.format("%.2f", m_fMaxFactor) + "]";

        ArrayList<AxChartDataTitleFormat> arrCharData = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat chartData = new AxChartDataTitleFormat();
        chartData.label = strTitle;

        arrCharData.add(chartData);
        m_pData.setTitle(arrCharData);
    }

    @Override
    public void calculate() {
        UnitData[] chartData = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);

        if (chartData == null)
            return;

        int arrDataLength = chartData.length;
        if (arrDataLength == 0)
            return;

        double[] dData = new double[arrDataLength];
        m_arrUp = new int[arrDataLength];

        // A zero step or cap ends calculate without storing a series, although m_arrUp has already
        // been replaced.
        if (arrDataLength <= 0 || m_fFactor == 0.0d || m_fMaxFactor == 0.0d)
            return;

        for (int ix = 0; ix < arrDataLength; ix++) {
            dData[ix] = -1E20d;
            m_arrUp[ix] = Integer.MIN_VALUE;
        }

        // A single bar cannot show a trend, so only markers are stored.
        if (arrDataLength < 2) {
            m_pData.setRawData(dData);
            return;
        }

        boolean bUp = false;
        UnitData udPrev = null;
        int ix = 0;

        int riseCnt = 0;
        int dropCnt = 0;

        // Counts consecutive rising closes (not below the previous close) or falling closes. The
        // second move in a row fixes the opening trend and stops the loop at that bar; closes 10,
        // 11, 12 stop at ix 2 with an uptrend.
        for (; ix + 0 < arrDataLength; ix++) {
            UnitData chart = chartData[ix + 0];

            if (ix == 0) {
                udPrev = chart;
                continue;
            }

            if (udPrev.m_arrData[3] <= chart.m_arrData[3]) {
                riseCnt = riseCnt + 1;
                dropCnt = 0;
            } else {
                dropCnt = dropCnt + 1;
                riseCnt = 0;
            }

            if(riseCnt >= 2) {
                m_tendency = tendencyUP;
                bUp = true;
                break;
            }

            if(dropCnt >= 2) {
                m_tendency = tendencyDN;
                bUp = false;
                break;
            }

            udPrev = chart;
        }

        // With no two consecutive moves in the same direction anywhere in the series, nothing is
        // stored.
        if (ix >= arrDataLength)
            return;

        // i is the bar before the one that confirmed the trend; ix 2 gives i 1, so only bar 0 is
        // searched below.
        int i = ix - 1;

        double pSar = m_tendency == tendencyUP ? DOUBLE_MAX : DOUBLE_MIN;
        double pEp = 0.0d;
        double af = m_fFactor;

        // Among the bars before i, an uptrend seeds the stop with the lowest positive low and the
        // extreme with that bar's high. A downtrend uses the highest non-negative high and that
        // bar's low.
        for (int j = 0; j < i; j++) {
            UnitData chart = chartData[j];

            if(m_tendency == tendencyUP) {
                if (chart.m_arrData[2] > 0.0d && chart.m_arrData[2] < pSar) {
                    pSar = chart.m_arrData[2];
                    pEp = chart.m_arrData[1];
                }
            } else if(m_tendency == tendencyDN) {
                if (chart.m_arrData[1] >= 0.0d && chart.m_arrData[1] > pSar) {
                    pSar = chart.m_arrData[1];
                    pEp = chart.m_arrData[2];
                }
            }
        }


        // The first value moves the stop toward the extreme by af; stop 9, extreme 11 and af 0.02
        // give 9.04. pSar itself is not advanced here, since the loop below advances it for bar
        // i+1.
        dData[i + 0] = pSar + (pEp - pSar) * af;
        if (m_tendency == tendencyUP)
            m_arrUp[i + 0] = 1;
        else
            m_arrUp[i + 0] = 0;

        // A stop still at a seed value means no bar qualified, so bar i is marked empty.
        if (pSar == DOUBLE_MAX || pSar == DOUBLE_MIN)
            dData[i + 0] = -1E20d;

        for (int j = i + 1; j < arrDataLength; j++) {
            UnitData chart = chartData[j + 0];
            // Each bar's stop closes the fraction af of the gap to the extreme; stop 9, extreme 11
            // and af 0.04 give 9.08.
            pSar = pSar + (pEp - pSar) * af;
            dData[j + 0] = pSar;
            m_arrUp[j + 0] = bUp ? 1 : 0;

            if(m_tendency == tendencyUP) {
                // On a reversal the point is set to the old extreme, which then becomes the new
                // SAR. af resets to m_fFactor.
                if (pSar > chart.m_arrData[2]) {
                    dData[j + 0] = pEp;
                    m_arrUp[j + 0] = 0;
                    pSar = pEp;
                    // The new extreme starts at this bar's low, so the downtrend measures from
                    // here.
                    pEp = chart.m_arrData[2];
                    af = m_fFactor;
                    bUp = false;
                    m_tendency = tendencyDN;
                    continue;
                }

                if (chart.m_arrData[1] > pEp) {
                    pEp = chart.m_arrData[1];
                    // A new high raises af by one step, up to the cap. With step 0.02 and cap 0.2,
                    // nine new highs reach 0.2, and later ones keep it there.
                    af = Math.min(af + m_fFactor, m_fMaxFactor);
                }
            } else if(m_tendency == tendencyDN) {
                // The downtrend reverses when the stop drops below this bar's high. The old low
                // becomes the stop and this bar's high the new extreme.
                if (pSar < chart.m_arrData[1]) {
                    dData[j + 0] = pEp;
                    m_arrUp[j + 0] = 1;
                    pSar = pEp;
                    pEp = chart.m_arrData[1];
                    af = m_fFactor;
                    bUp = true;
                    m_tendency = tendencyUP;
                    continue;
                }

                // A new low speeds up the stop in the same way a new high does in an uptrend.
                if (chart.m_arrData[2] < pEp) {
                    pEp = chart.m_arrData[2];
                    af = Math.min(af + m_fFactor, m_fMaxFactor);
                }
            }
        }

        m_pData.setRawData(dData);
    }

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);

        if(!m_bVisible)
            return;

        if (m_pData.getMultiRawData() == null)
            return;

        double[] dData = m_pData.getRawDataAtIndex(0);
        if (dData == null)
            return;

        // Nothing is drawn when the visible range is empty.
        if (m_iBaseEIndex - m_iBaseSIndex <= 0)
            return;

        ChartRect rect = m_pRect;
        int sIndex = getStartPosition(dData);
        int length = dData.length;

        if(sIndex >= Math.min(m_iBaseEIndex, length)) {
            return;
        }
        int count = Math.min(m_iBaseEIndex, length) - sIndex;
        ChartPoint[] point = new ChartPoint[count];
        // Color 0 is for down bars and color 1 for up bars; with only one configured color, both
        // use it.
        int[] nColorArr = new int[2];
        nColorArr[0] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));

        if (m_arrIndicatorColor.size() > 1) {
            nColorArr[1] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));
        } else {
            nColorArr[1] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
        }

        for (int j = 0; j < count; j++) {
            int i = sIndex + j;

            point[j] = new ChartPoint(getMidPosX(i), getConvertPosition(dData[i]));
        }

        Paint.Style oldStyle = m_paint.getStyle();
        int oldColor = m_paint.getColor();
        m_paint.setStyle(Paint.Style.FILL);

        // Clips to the chart rectangle so dots at the edge are cut off; the clip is removed after
        // the loop.
        canvas.save();
        canvas.clipRect(rect.convertRect());
        Path path = new Path();

        for (int i = 0; i < m_iBaseEIndex - sIndex; i++) {
            // The loop bound uses m_iBaseEIndex, which can go past the data length; this check
            // skips those indices.
            if (m_arrUp.length <= sIndex + i)
                continue;

            m_paint.setColor(nColorArr[m_arrUp[sIndex + i]]);
            // The radius is a quarter of the bar width, with integer halving first: width 15 gives
            // 7, then a radius of 3.5.
            int nPointSize = (int) getMidPosXWidth(sIndex + i);
            nPointSize = nPointSize / 2;
            DrawingUtil.drawCircle(canvas, m_pRect, point[i], nPointSize / 2f, path, m_paint);
            // Every dot's outline is appended to m_pPath.
            m_pPath.addPath(path);
            path.reset();
        }

        canvas.restore();
        m_paint.setColor(oldColor);
        m_paint.setStyle(oldStyle);
    }

    @Override
    public String[] getInformationBoardTitle() {
        // Reloads the info-board strings on each call and returns one title with both factors to
        // two decimals.
        strInfoText = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "InforBoardText"});
        return new String[] { String.valueOf(strInfoText.get(0)) + "[" + String.format("%.2f", m_fFactor) + ", " + String.format("%.2f", m_fMaxFactor) + "]"};
    }

    @Override
    protected void setIndicatorIndex() {
        // Parameter 0 is the acceleration step and parameter 1 is its cap.
        m_fFactor = m_arrIndicatorIndex.get(0).doubleValue();
        m_fMaxFactor = m_arrIndicatorIndex.get(1).doubleValue();

        addDataFormat();
    }

    @Override
    public int getIndicatorID() {
        return 2100;
    }
}
