/*
 * Draws a two-anchor level estimate. drawGraph finds the largest element 1 and the smallest
 * element 2 among the unit values between the anchored indices. It draws three horizontal lines
 * inside that span and a full-height vertical line through each anchor, and merges every line into
 * the inherited m_pPath. In edit mode it also fills a handle circle at each anchor and keeps their
 * outlines. isEditTouch later intersects those outlines with a touch region to decide which anchor
 * is being edited.
 */
package com.quarinex.axis.chartsolution.chart.estimate.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateTrizoneLevel extends EstimateBase {

    /**
     * Handle outline for the first anchor, rebuilt on each full draw; it stays empty outside edit
     * mode, so isEditTouch then finds no hit on it.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateTrizoneLevel(AxChartNode pNode, Paint pPaint) {
        super(pNode, pPaint);
    }

    @Override
    public int getEstimateID() {
        return 84;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        // Needs exactly two anchors; otherwise nothing is drawn, not even the base drawing, and
        // both handle outlines keep their previous contents.
        if (m_pEstimateData.m_arrData.size() != 2) {
            return;
        }
        super.drawGraph(canvas);
        canvas.save();

        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat sData = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat eData = m_pEstimateData.m_arrData.get(1);

        // The scan runs over ordered indices so anchors placed right to left still work, while the
        // x positions below follow the anchors' own order.
        int nSIndex = Math.min(sData.index, eData.index);
        int nEIndex = Math.max(sData.index, eData.index);

        double dMax = m_pChartData.getChartDataFormat().getUnitData()[nSIndex].m_arrData[1];
        double dMin = m_pChartData.getChartDataFormat().getUnitData()[nSIndex].m_arrData[2];

        for (int i = nSIndex + 1; i < nEIndex; ++i) {
            dMax = Math.max(dMax, m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[1]);
            dMin = Math.min(dMin, m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[2]);
        }

        ChartPoint[] points = new ChartPoint[2];
        points[0] = new ChartPoint();
        points[0].x = getMidPosX(sData.index);
        points[0].y = getConvertPosition(dMin);

        points[1] = new ChartPoint();
        points[1].x = getMidPosX(eData.index);
        points[1].y = getConvertPosition(dMax);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path pathLine = new Path();
        // dDivide is a sixth of the range and i runs 2 to 4, giving lines at one third, one half
        // and two thirds of the span. For dMin 100 and dMax 160 they sit at 120, 130 and 140.
        double dDivide = (dMax - dMin) / 6;
        for(int i = 2 ; i < 5 ; ++i) {
            ChartPoint sPoint = new ChartPoint();
            sPoint.x = points[0].x;
            sPoint.y = getConvertPosition(dMin + dDivide * i);

            ChartPoint ePoint = new ChartPoint();
            ePoint.x = points[1].x;
            ePoint.y = getConvertPosition(dMin + dDivide * i);

            DrawingUtil.drawPath(canvas, m_pRect, new ChartPoint[]{sPoint, ePoint}, pathLine, m_paint);

            // Adds a point 10 pixels below the line's end and closes the path before merging it
            // into m_pPath; the reset keeps each line's path separate.
            pathLine.lineTo((float)ePoint.x, (float)ePoint.y + 10);
            pathLine.close();
            m_pPath.addPath(pathLine);

            pathLine.reset();
        }

        for(int i = 0 ; i < 2 ; ++i) {
            ChartPoint sPoint = new ChartPoint();
            sPoint.x = points[i].x;
            sPoint.y = m_pRect.top;

            ChartPoint ePoint = new ChartPoint();
            ePoint.x = points[i].x;
            ePoint.y = m_pRect.bottom;

            DrawingUtil.drawPath(canvas, m_pRect, new ChartPoint[]{sPoint, ePoint}, pathLine, m_paint);

            pathLine.lineTo((float)ePoint.x + 10, (float)ePoint.y);
            pathLine.close();
            m_pPath.addPath(pathLine);

            pathLine.reset();
        }

        if (m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(canvas, m_pRect, points[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, points[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
            m_paint.setStyle(style);
        }

        line.restore(m_paint);

        canvas.restore();

    }

    @Override
    public boolean isEditTouch(Region region) {
        // Handles are tested in order, so where both meet the region the first anchor wins and
        // m_nEditIndex becomes 0. Each handle region is clipped to the chart rectangle, and
        // Region.op writes the intersection back into the caller's region.
        Region r = new Region();

        r.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        if (!region.quickReject(r) && region.op(r, Region.Op.INTERSECT)) {
            m_nEditIndex = 0;
            return true;
        }

        r.setPath(m_editPath2, new Region(m_pRect.convertRect()));
        if (!region.quickReject(r) && region.op(r, Region.Op.INTERSECT)) {
            m_nEditIndex = 1;
            return true;
        }

        return false;
    }
}
