/*
 * Holds base state and coordinate mapping for chart drawing objects: the value range
 * m_dMax/m_dMin, the visible index range, the drawing rectangle and a static array of per-index x
 * slots shared by every instance. getConvertPosition and getOriginalPrice map between values and
 * screen y, linearly or in log10 when the parent node's chartview_log attribute is true.
 * getMidPosX and convertLocationToPosition map between indices and screen x. The value -1E20 is
 * treated as missing, and m_dMax and m_dMin start at opposite extremes so the first real value
 * compared replaces them.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;

public class ChartDrawingObject {

    /**
     * Y 좌표 최대값
     */
    protected double m_dMax = -1E20;
    /**
     * Y 좌표 최소값
     */
    protected double m_dMin = 1E20;
    /**
     * 좌표상에 표현될 데이터의 전체 길이 좌표 - Max 최대치 여유길이 설정
     */
    protected double m_dMaxMarginRatio = 0.1;
    /**
     * 좌표상에 표현될 데이터의 전체 길이 좌표 - Min 최소치 여유길이 설정
     */
    protected double m_dMinMarginRatio = 0.1;

    /**
     * Half-open row range from start up to but not including end that subclasses scan in
     * calculateMaxMin.
     */
    protected int m_nMaxMinSIndex = 0;
    protected int m_nMaxMinEIndex = 0;

    /**
     * 데이터의 모든 Index 중 특정 대상의 시작 Index
     */
    protected int m_iBaseSIndex = 0;
    /**
     * 데이터의 모든 Index 중 특정 대상의 종료 Index
     */
    protected int m_iBaseEIndex = 0;
    /**
     * 좌표상에 보여지는 전체 데이터 갯수
     */
    protected int m_iViewingCount = 0;

    protected int m_nIlmokGap = 0;

    protected ChartRect m_pRect;
    protected ChartRect m_pRectTotal;
    /**
     * Static, so the slot layout is shared across all drawing objects; its readers return 0 while
     * it is null.
     */
    protected static ChartRect[] m_pXPos;

    protected ChartSettingChannel m_pSettingChannel = ChartSettingChannel.getInstance();

    protected AxChartNode m_pNode;

    protected Paint m_paint;
    protected AxChartData m_pChartData;
    protected AxIndicatorData m_pIndicatorData;
    protected static boolean m_bCandleVolume;

    /**
     * A supplied node is marked not initialised before being kept.
     */
    public ChartDrawingObject(AxChartNode pNode, Paint paint) {
        m_paint = paint;
        if (pNode != null)
            pNode.setInit(false);
        m_pNode = pNode;
        m_pChartData = new AxChartData();
        m_pIndicatorData = new AxIndicatorData();
    }

    public void calculateMidPosXRect() {
    }

    public void setMax(double max) {
        m_dMax = max;
    }

    public void setMin(double min) {
        m_dMin = min;
    }

    public double getMax() {
        return m_dMax;
    }

    public double getMin() {
        return m_dMin;
    }

    public void setChartNode(AxChartNode pChart) {
        m_pNode = pChart;
    }

    public AxChartNode getChartNode() {
        return m_pNode;
    }

    public void setBaseSIndex(int index) {
        m_iBaseSIndex = index;
    }

    public void setBaseEIndex(int index) {
        m_iBaseEIndex = index;
    }

    public int getBaseSIndex() {
        return m_iBaseSIndex;
    }

    public int getBaseEIndex() {
        return m_iBaseEIndex;
    }

    public AxChartData getChartData() {
        return m_pChartData;
    }

    public void setViewingCount(int nViewingCount) {
        m_iViewingCount = nViewingCount;
    }

    public void setIlmokGap(int gap) {
        m_nIlmokGap = gap;
    }

    public void setRectRegion(ChartRect pRect) {
        m_pRect = pRect;
    }

    public void setRectTotal(ChartRect pRect) {
        m_pRectTotal = pRect;
    }

    public void setIndicatorData(AxIndicatorData pData) {
        m_pIndicatorData = pData;
    }

    /**
     * Y 좌표상의 데이터 값
     * @param value
     * @return 스크린상의 Y 좌표 값
     */
    public double getConvertPosition(double value) {
        if (value == -1E20) {
            return value;
        }

        // A flat range would divide by zero: a range of exactly 0 pins to the bottom edge, any
        // other flat range to the vertical middle.
        if (m_dMax == m_dMin) {
            if (m_dMax == 0) {
                return m_pRect.bottom;
            }
            return (m_pRect.top + m_pRect.bottom) / 2.0;
        }

        // An absent attribute means linear. With m_dMin 100, m_dMax 200, bottom 400 and height
        // 400, value 150 maps to 400 - 50 * 400 / 100 = 200; in log mode with range 10 to 1000,
        // value 100 also maps to 200.
        if (m_pNode.getAttributeFromParent("chartview_log") != null ? !((boolean)m_pNode.getAttributeFromParent("chartview_log")) : true) {
            return (m_pRect.bottom - (((value - m_dMin) * (m_pRect.height)) / (m_dMax - m_dMin)));
        } else {
            return (m_pRect.bottom - (((Math.log10(value) - Math.log10(m_dMin)) * (m_pRect.height)) / (Math.log10(m_dMax) - Math.log10(m_dMin))));
        }
    }

    public double getOriginalPrice(double dPrice) {
        Object logScale = m_pNode.getAttributeFromParent("chartview_log");
        // Inverse of getConvertPosition with the same scale choice: in the linear example, y 200
        // gives (400 - 200) * 100 / 400 + 100 = 150.
        return (logScale != null && (Boolean) logScale ? Math.pow(10, (m_pRect.bottom - dPrice) * (Math.log10(m_dMax) - Math.log10(m_dMin))
                /m_pRect.height + Math.log10(m_dMin)) : ((m_pRect.bottom - dPrice) * (m_dMax - m_dMin) / m_pRect.height + m_dMin));
    }

    public int getStartPosition(double[] arrData) {
        int dataSize = arrData.length;
        int i = m_iBaseSIndex;
        // Stops at the first value that is not -1E20, never past m_iBaseEIndex or the array
        // length; if all are missing, that bound is returned.
        while (i < Math.min(m_iBaseEIndex, dataSize)) {
            if (arrData[i] != -1E20)
                break;
            i++;
        }
        return i;
    }

    /**
     * X 좌표상의 중간 위치 가져오기
     * @param index
     * @return index 데이터의 X 좌표 값(index 위치의 캔들 가운데 X 좌표)
     */
    public double getMidPosX(int index) {
        // Returns the slot centre, so left 50 and width 10 give 55; a missing rectangle, missing
        // slots or an index past them yield 0.
        if (m_pRect == null) return 0;
        if (m_pXPos == null) {
            return 0;
        }
        if (index < m_pXPos.length) {
            return m_pXPos[index].left + m_pXPos[index].width / 2.0;
        } else {
            return 0;
        }
    }

    public double getMidPosXWidth(int index) {
        if (m_pXPos == null || m_pXPos.length <= index) {
            return 0;
        }
        return  m_pXPos[index].width;
    }

    public double getMaxMarginRatio() {
        return m_dMaxMarginRatio;
    }

    public double getMinMarginRatio() {
        return m_dMinMarginRatio;
    }

    public void updateNode(AxChartNode node) {
        node.setChange(false);
        m_pNode = node;
    }

    public int convertLocationToPosition(float x) {
        if (m_pXPos == null) {
            return 0;
        }
        // Touches left of the chart clamp to the first visible index, touches at or past the right
        // edge to the last.
        if (x <= m_pRect.left) {
            return m_iBaseSIndex;
        } else if (x >= m_pRect.right) {
            return m_iBaseEIndex - 1;
        }
        int i = m_iBaseSIndex;

        if (i >= m_pXPos.length) {
            return 0;
        }

        // Finds the slot whose left edge is at or before x and whose next slot starts after it;
        // without a match i ends at m_iBaseEIndex - 1.
        for (; i < m_iBaseEIndex - 1; i++) {
            if (i + 1 < m_pXPos.length && m_pXPos[i].left <= x && x < m_pXPos[i + 1].left)
                break;
        }

        return i;
    }

    public ChartRect[] getMidPosXRect() {
        return m_pXPos;
    }

    public int getMidPosXRectCount() {
        // Subtracts a non-positive gap, so 100 units with a gap of -26 give 126, while a positive
        // gap adds nothing.
        return m_pChartData.getChartDataFormat().getUnitData().length - (m_nIlmokGap > 0 ? 0 : m_nIlmokGap);
    }

    public ChartRect getChartRect() {
        return m_pRect;
    }

    public static void setCandleVolume(boolean candleVolume) {
        m_bCandleVolume = candleVolume;
    }

    public boolean getCandleVolume() {return m_bCandleVolume;}

}
