/*
 * Draws a three-point pitchfork. The first point starts a median aimed at the midpoint of the
 * other two, and a line parallel to that median is drawn through each of the three points,
 * reaching the chart rect's edges both ways. While the point count is not three, only filled
 * handles are drawn at the placed points. Each line also adds a closed band to the shared m_pPath
 * that getPath hands out. Edit mode draws three handle circles, which isEditTouch hit-tests to
 * choose the point editEstimate moves.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateAndrewsPichfork extends EstimateBase {

    /**
     * Handle outlines for points 0, 1 and 2. drawGraph fills them in edit mode and isEditTouch
     * reads them, so they hold only what the last draw left.
     */
    private Path m_editPath1;
    private Path m_editPath2;
    private Path m_editPath3;

    public EstimateAndrewsPichfork(AxChartNode node, Paint paint) {
        super(node, paint);
        m_editPath1 = new Path();
        m_editPath2 = new Path();
        m_editPath3 = new Path();
        m_nNeedPointCount = 3;
    }

    @Override
    public void drawGraph(Canvas c) {

        int count = m_pEstimateData.m_arrData.size();

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        // Any count other than three, e.g. while the tool is still being placed, gets handles
        // only, because no median can be formed.
        if (count != 3) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                ChartPoint tmp = new ChartPoint();
                EstimateDataFormat estiData = m_pEstimateData.m_arrData.get(i);
                tmp.x = getMidPosX(estiData.index);
                tmp.y = getConvertPosition(estiData.price);
                DrawingUtil.drawCircle(c, m_pRect, tmp, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            }

            line.restore(m_paint);
            m_paint.setStyle(style);
            return;
        }

        // super.drawGraph clears m_pPath, so it must run before the bands below are added to it.
        super.drawGraph(c);

        c.save();
        m_editPath1.reset();
        m_editPath2.reset();
        m_editPath3.reset();

        line.setPaint(m_paint);

        Path path = new Path();

        EstimateDataFormat estiData1 = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat estiData2 = m_pEstimateData.m_arrData.get(1);
        EstimateDataFormat estiData3 = m_pEstimateData.m_arrData.get(2);

        ChartPoint p[] = new ChartPoint[3];
        p[0] = new ChartPoint();
        p[0].x = getMidPosX(estiData1.index);
        p[0].y = getConvertPosition(estiData1.price);

        p[1] = new ChartPoint();
        p[1].x = getMidPosX(estiData2.index);
        p[1].y = getConvertPosition(estiData2.price);

        p[2] = new ChartPoint();
        p[2].x = getMidPosX(estiData3.index);
        p[2].y = getConvertPosition(estiData3.price);

        // Slope of the median line from the first point to the midpoint of the other two
        ChartPoint midPoint = new ChartPoint((p[1].x + p[2].x) / (double) 2, (p[1].y + p[2].y) / (double) 2);
        // Screen y grows downward, so the difference is negated to make up positive. E.g. p0
        // (0,300) and midpoint (100,100) give k = 2, and the direction point (x+1, y-2) used below
        // heads right and up, along the median.
        double k = (midPoint.y - p[0].y) * -1 / (midPoint.x - p[0].x);
        // A vertical median has no finite k, so its lines step in y only.
        boolean vertical = midPoint.x == p[0].x;
        double sx = vertical ? 0 : 1;
        double sy = vertical ? 1 : k;

        for (int i = 0; i < 3; i++) {
            ChartPoint lp[] = new ChartPoint[2];

            // Each point's line runs both ways along the median's direction, and getExtendPoint
            // stretches each half to the rect's edge. E.g. k = 0 gives a horizontal line from the
            // left edge to the right edge.
            lp[0] = getExtendPoint(p[i], new ChartPoint(p[i].x + sx, p[i].y - sy));
            lp[1] = getExtendPoint(p[i], new ChartPoint(p[i].x - sx, p[i].y + sy));

            DrawingUtil.drawPath(c, m_pRect, lp, path, m_paint);
            // The line is widened into a closed band LINE_WIDTH pixels to the right and merged
            // into m_pPath, giving the stored path an area. path is then reset for the next line.
            path.lineTo((float) lp[1].x + LINE_WIDTH, (float) lp[1].y);
            path.lineTo((float) lp[0].x + LINE_WIDTH, (float) lp[0].y);
            path.close();

            m_pPath.addPath(path);
            path.reset();
        }

        if (m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(c, m_pRect, p[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(c, m_pRect, p[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
            DrawingUtil.drawCircle(c, m_pRect, p[2], EDIT_CIRCLE_RADIUS, m_editPath3, m_paint);

            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        c.restore();
    }

    @Override
    public int getEstimateID() {
        // Tool id that the base constructor stores in the data and getChartNode writes out as
        // estimate_id.
        return 90;
    }

    @Override
    public boolean isEditTouch(Region r) {

        Region editRegion = new Region();

        editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        // Handles are tested in the order 0, 1, 2, and the first overlap sets the point
        // editEstimate moves. With no overlap, m_nEditIndex keeps its previous value.
        if (!r.quickReject(editRegion) && r.op(editRegion, Region.Op.INTERSECT)) {
            m_nEditIndex = 0;
            return true;
        } else {
            editRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
            if (!r.quickReject(editRegion) && r.op(editRegion, Region.Op.INTERSECT)) {
                m_nEditIndex = 1;
                return true;
            } else {
                editRegion.setPath(m_editPath3, new Region(m_pRect.convertRect()));
                if (!r.quickReject(editRegion) && r.op(editRegion, Region.Op.INTERSECT)) {
                    m_nEditIndex = 2;
                    return true;
                }
            }
        }

        return false;
    }
}
