/*
 * Draws a rectangle whose opposite corners are the two stored anchor points, after converting them
 * from bar index and price to screen coordinates. The rectangle's outline becomes m_pPath, the
 * tool's hit area. In edit mode a handle circle at each anchor is stored in m_editPath1 or
 * m_editPath2. isEditTouch tests those handle paths and sets m_nEditIndex to the anchor that was
 * hit.
 */
package com.quarinex.axis.chartsolution.chart.estimate.figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * 사각형.
 */
public class EstimateRectangle extends EstimateBase {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    /**
     * 사각형 생성자.
     *
     * @param _node  차트툴
     * @param _paint Paint
     */
    public EstimateRectangle(AxChartNode _node, Paint _paint) {
        super(_node, _paint);
    }

    @Override
    public void drawGraph(Canvas _canvas) {

        // Needs exactly two anchors; any other count draws nothing.
        if (m_pEstimateData.m_arrData.size() != 2)
            return;

        super.drawGraph(_canvas);

        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat startData = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat endData = m_pEstimateData.m_arrData.get(1);

        ChartPoint[] chartPoints = new ChartPoint[2];
        chartPoints[0] = new ChartPoint();
        chartPoints[0].x = getMidPosX(startData.index);
        chartPoints[0].y = getConvertPosition(startData.price);

        chartPoints[1] = new ChartPoint();
        chartPoints[1].x = getMidPosX(endData.index);
        chartPoints[1].y = getConvertPosition(endData.price);

        // Corners are truncated to int and used in anchor order without sorting. For example,
        // (15.9, 40.2) and (90.1, 10.8) give Rect(15, 40, 90, 10).
        ChartRect chartRect = new ChartRect(new Rect((int)chartPoints[0].x, (int)chartPoints[0].y, (int)chartPoints[1].x, (int)chartPoints[1].y));

        ChartLine chartLine = m_pEstimateData.line;
        chartLine.setPaint(m_paint);

        Path tempPath = new Path();
        // Only the rectangle itself is drawn under this clip to m_pRect; the handles below are
        // drawn after restore.
        _canvas.save();
        _canvas.clipRect(m_pRect.convertRect());
        DrawingUtil.drawRect(_canvas, chartRect, tempPath, m_paint);
        // Replaces the hit area with just this rectangle's outline.
        m_pPath.set(tempPath);
        tempPath.reset();
        _canvas.restore();

        // Handles are filled circles at both anchors; the earlier paint style is put back
        // afterwards.
        if (m_bEditMode) {
            Paint.Style tempStyle = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(_canvas, m_pRect, chartPoints[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(_canvas, m_pRect, chartPoints[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
            m_paint.setStyle(tempStyle);
        }

        chartLine.restore(m_paint);
    }

    @Override
    public boolean isEditTouch(Region _region) {
        Region tempRegion = new Region();
        tempRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        // quickReject is true when either region is empty. op replaces _region with the
        // intersection and returns whether the result is non-empty.
        if (!_region.quickReject(tempRegion)) {
            if (_region.op(tempRegion, Region.Op.INTERSECT)) {
                // 0 marks the start anchor; the check below uses 1 for the end anchor.
                m_nEditIndex = 0;
                return true;
            }
        }

        tempRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));

        if (!_region.quickReject(tempRegion)) {
            if (_region.op(tempRegion, Region.Op.INTERSECT)) {
                m_nEditIndex = 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getEstimateID() {
        // Fixed type code for this tool.
        return 31;
    }
}
