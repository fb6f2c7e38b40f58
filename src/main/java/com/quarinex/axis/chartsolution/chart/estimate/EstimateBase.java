/*
 * Holds the state shared by the chart drawing tools: their points (bar index, date, time, price),
 * line style, hit-test path, edit mode and the point being dragged. Points are added from screen
 * coordinates by addPointwithIndex and re-resolved to bar indices when chart data arrives.
 * moveEstimate and editEstimate shift them by whole bars and by pixels. A subclass's drawGraph
 * calls this drawGraph first, which clears the path and reloads the style, then draws its shape
 * into m_pPath. Its isEditTouch records the handle a touch hits, so editEstimate knows which point
 * to move.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.HashMap;

public abstract class EstimateBase extends ChartDrawingObject {

    /**
     * Width in pixels of the hit band a subclass builds beside each line. EDIT_CIRCLE_RADIUS is
     * the radius of the handle circles.
     */
    protected final int LINE_WIDTH = 10;
    protected final int EDIT_CIRCLE_RADIUS = 10;

    protected Paint m_paint;
    protected Path m_pPath;
    /**
     * setEstimateData replaces this reference without copying, so the caller and the tool share
     * one object.
     */
    protected EstimateData m_pEstimateData;
    protected boolean m_bEditMode = false;

    protected final int TEXT_COLOR = AxChartColorManager.sharedChartColorManager()
            .getIntColor("estimate_label_color", "");
    /**
     * Points the tool needs: 2 unless a subclass constructor raises it, as the pitchfork does with
     * 3.
     */
    protected int m_nNeedPointCount = 2;
    /**
     * Index of the point editEstimate moves. A subclass sets it in isEditTouch.
     */
    protected int m_nEditIndex;

    protected Path m_pPathEdit;


    public EstimateBase(AxChartNode node, Paint paint) {
        super(node, paint);
        m_paint = paint;
        m_pPath = new Path();
        m_pPath.setFillType(Path.FillType.WINDING);

        m_pPathEdit = new Path();

        m_pEstimateData = new EstimateData();
        ChartLine line;
        // The node's own estimate_line style wins. Without it, the parent's
        // chartview_estimate_line is used.
        if (m_pNode.getAttribute("estimate_line") == null) {
            line = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) m_pNode
                    .getAttributeFromParent("chartview_estimate_line"));
        } else
            line = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) m_pNode
                    .getAttribute("estimate_line"));
        m_pEstimateData.line = line;

        // getEstimateID runs inside this constructor, before subclass fields are set, so an
        // override must not depend on them.
        m_pEstimateData.estimate_id = getEstimateID();

    }

    public abstract int getEstimateID();

    /**
     * A null data keeps the current data, as an assistance does: a tool read back from the node
     * gets the chart's data before there is any.
     */
    public void receiveChartData(AxChartData data) {
        if (data == null)
            return;

        m_pChartData = null;
        m_pChartData = data;

        calculate();
    }

    public void calculate() {
        // Looks up each point's bar by its stored date and time, leaving index -1 where the data
        // has no match. m_pChartData must already be set.
        for (int i = 0; i < m_pEstimateData.m_arrData.size(); i++) {
            EstimateDataFormat index = m_pEstimateData.m_arrData.get(i);
            index.setDateIndex(m_pChartData);
        }
    }

    public void drawGraph(Canvas c) {
        m_pPath.reset();
        m_pPathEdit.reset();

        ChartLine line;
        if (m_pNode.getAttribute("estimate_line") == null) {
            // The default style is read here from the node four levels up, not through
            // getAttributeFromParent as in the constructor.
            AxChartNode pNode = m_pNode.getParentNode().getParentNode().getParentNode().getParentNode();
            line = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) pNode
                    .getAttribute("chartview_estimate_line"));
        } else
            line = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) m_pNode
                    .getAttribute("estimate_line"));
        m_pEstimateData.line = line;
        if (m_bEditMode)
            m_pEstimateData.line.dashOption = new float[]{4, 4, 4, 4};
        else
            m_pEstimateData.line.dashOption = null;
    }

    /**
     * False while a point has found no bar (index -1) in the current data: read back, or drawn on
     * another period or page, for bars the data does not hold.
     */
    public boolean isPlaced() {
        for (EstimateDataFormat format : m_pEstimateData.m_arrData)
            if (format.index < 0)
                return false;
        return true;
    }

    public void drawBaseGraph(Canvas c) {

    }

    public void editEstimate(ChartPoint p) {
        double dx = p.x;
        double dy = p.y;

        // p is a drag delta in pixels, not a position. dx becomes a whole number of bars by
        // dividing by the bar width, truncated toward zero, and dy is added in screen space.
        int index = (int) dx;

        index /= Calculator.getGridWidth(m_pRect, m_iViewingCount);

        int dataLength = m_pChartData.getChartDataFormat().getUnitData().length;
        // Empty slots at the right of the view: the viewing count less the span of shown bars. A
        // point may move into them past the last bar.
        int blankCount = m_iViewingCount - (m_iBaseEIndex - m_iBaseSIndex);

        int setIndex = m_pEstimateData.m_arrData.get(m_nEditIndex).index + index;

        // A shift that would go below bar 0 is cut back. One past the last slot is cut so the
        // point lands on dataLength + blankCount - 1. E.g. dataLength 100, blankCount 11 and a
        // point at 108 dragged 5 bars gives setIndex 113, so the shift becomes 2 and the point
        // ends at 110.
        if (setIndex < 0) {
            index -= setIndex;
            setIndex = m_iBaseSIndex;
        }

        if (setIndex > dataLength + blankCount - 1) {
            index += (dataLength + blankCount - 1 - setIndex);
        }

        EstimateDataFormat estiData = m_pEstimateData.m_arrData.get(m_nEditIndex);

        estiData.index += index;

        // A point in the blank area has no bar, so its date and time are cleared. setDateIndex
        // then leaves it at -1.
        if (estiData.index >= dataLength || estiData.index < 0) {
            estiData.date = null;
            estiData.time = null;
        } else {
            estiData.date = m_pChartData.getChartDataFormat().getUnitData()[estiData.index].m_strDate;
            estiData.time = m_pChartData.getChartDataFormat().getUnitData()[estiData.index].m_strTime;
        }

        // Price moves by converting to a y position, adding the pixel delta and converting back,
        // so the move follows the current price scale.
        double convertPosition = getConvertPosition(estiData.price) + dy;

        estiData.price = getOriginalPrice(convertPosition);

        m_pEstimateData.m_arrData.set(m_nEditIndex, estiData);
    }

    public Path getPath() {
        return m_pPath;
    }

    public void setEstimateData(EstimateData data) {
        m_pEstimateData = data;
    }

    public EstimateData getEstimateData() {
        return m_pEstimateData;
    }

    public void moveEstimate(ChartPoint p) {
        double dx = p.x;
        double dy = p.y;

        int setIndex;
        int index = (int) dx;

        index /= Calculator.getGridWidth(m_pRect, m_iViewingCount);

        int dataLength = m_pChartData.getChartDataFormat().getUnitData().length;
        int blankCount = m_iViewingCount - (m_iBaseEIndex - m_iBaseSIndex);

        // Clamp the shift so that every point stays within the data and blank area
        for (int i = 0; i < m_pEstimateData.m_arrData.size(); i++) {
            // Each later point is checked against the shift as already cut for the earlier points.
            setIndex = m_pEstimateData.m_arrData.get(i).index + index;

            if (setIndex < 0) {
                index -= setIndex;
                setIndex = m_iBaseSIndex;
            }

            if (setIndex > dataLength + blankCount - 1) {
                index += (dataLength + blankCount - 1 - setIndex);
            }
        }


        for (int i = 0; i < m_pEstimateData.m_arrData.size(); i++) {
            EstimateDataFormat estiData = m_pEstimateData.m_arrData.get(i);

            // Every point takes the same bar shift and the same pixel delta.
            estiData.index += index;

            if (estiData.index >= dataLength || estiData.index < 0) {
                estiData.date = null;
                estiData.time = null;
            } else {
                estiData.date = m_pChartData.getChartDataFormat().getUnitData()[estiData.index].m_strDate;
                estiData.time = m_pChartData.getChartDataFormat().getUnitData()[estiData.index].m_strTime;
            }

            double convertPosition = getConvertPosition(estiData.price) + dy;

            estiData.price = getOriginalPrice(convertPosition);

            m_pEstimateData.m_arrData.set(i, estiData);
        }
    }

    // Extends the line from start through point up to the edge of the chart rect
    protected ChartPoint getExtendPoint(ChartPoint start, ChartPoint point) {
        ChartPoint p = new ChartPoint();

        double x1 = start.x;
        double y1 = start.y;
        double x2 = point.x;
        double y2 = point.y;

        // The edge is chosen per axis from where point lies relative to start, and an axis with no
        // change keeps start's value. When both change, y is recomputed on the line at the chosen
        // x edge. E.g. start (50,100), point (51,98) and right edge 200 give y = -2 * 150 + 100 =
        // -200, which may lie beyond the rect.
        if (x1 > x2) {
            p.x = m_pRect.left;
        } else if (x1 < x2) {
            p.x = m_pRect.right;
        } else {
            p.x = x1;
        }

        if (y1 > y2) {
            p.y = m_pRect.top;
        } else if (y1 < y2) {
            p.y = m_pRect.bottom;
        } else {
            p.y = y1;
        }

        if (p.x != x1 && p.y != y1) {
            p.y = (y2 - y1) * (p.x - x1) / (x2 - x1) + y1;
        }

        return p;
    }

    public void addPointwithIndex(ChartPoint point, int index) {
        EstimateDataFormat format = new EstimateDataFormat();

        double x = point.x;
        double y = point.y;

        // The screen x becomes a bar index, and an index past the data (the blank area) gets no
        // date or time.
        format.index = convertLocationToPosition((float) x);

        if (format.index < m_pChartData.getChartDataFormat().getUnitData().length) {
            UnitData unitData = m_pChartData.getChartDataFormat().getUnitData()[format.index];

            format.date = unitData.m_strDate;
            format.time = unitData.m_strTime == null ? null : unitData.m_strTime;
        } else {
            format.date = null;
            format.time = null;
        }

        format.price = getOriginalPrice(y);

        // An index equal to the list size appends and a smaller one replaces. ArrayList.add throws
        // for an index past the size, so points must be added in order.
        if (m_pEstimateData.m_arrData.size() <= index)
            m_pEstimateData.m_arrData.add(index, format);
        else
            m_pEstimateData.m_arrData.set(index, format);
    }

    /**
     * A copy of the node: a tool drawn since the list was built stands on the list's empty node,
     * which must stay empty.
     */
    public AxChartNode getEstimateSaveChartNode() {
        AxChartNode pNode = new AxChartNode(m_pNode, false);

        m_pEstimateData.getChartNode(pNode);

        return pNode;
    }

    public abstract boolean isEditTouch(Region r);

    public void setEditMode(boolean b) {
        // Read by drawGraph. Edit mode dashes the line and draws the handles that isEditTouch
        // tests, so no touch hits a handle outside edit mode.
        m_bEditMode = b;
    }

    public int getNeedPointCount() {
        return m_nNeedPointCount;
    }
}
