/*
 * Draws a horizontal line across the full width of the chart rect at the price of the second
 * stored entry. In edit mode it adds one filled handle circle at the line's midpoint. drawGraph
 * needs exactly two data entries and draws the base graph first. It then rebuilds m_pPath from the
 * line and, in edit mode, m_editPath1. isEditTouch reports a hit only where the touch region
 * overlaps that handle.
 */
package com.quarinex.axis.chartsolution.chart.estimate.line;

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

/**
 * 수평선
 */
public class EstimateHorizonLine extends EstimateBase {
    private Path	m_editPath1;

    public EstimateHorizonLine(AxChartNode node, Paint paint) {
        super(node, paint);

        m_editPath1 = new Path();
        // The one handle edits entry 1, whose price places the line.
        m_nEditIndex = 1;
    }

    public @Override void drawGraph(Canvas canvas) {
        if(m_pEstimateData.m_arrData.size() != 2) {
            return;
        }

        super.drawGraph(canvas);

        m_editPath1.reset();

        //편집 위치 표시
        EstimateDataFormat data = m_pEstimateData.m_arrData.get(1);
        ChartPoint[] lstPoint = new ChartPoint[2];
        lstPoint[0] = new ChartPoint();
        // x always spans from m_pRect.left to m_pRect.right, so only the entry's price matters.
        // Its index is not read.
        lstPoint[0].x = m_pRect.left;
        lstPoint[0].y = getConvertPosition(data.price);

        lstPoint[1] = new ChartPoint();
        lstPoint[1].x = m_pRect.right;
        lstPoint[1].y = getConvertPosition(data.price);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, lstPoint, path, m_paint);
        m_pPath.set(path);
        // A point 10 px below the right end gives the closed path an enclosed sliver instead of a
        // bare line.
        m_pPath.lineTo((float)lstPoint[1].x, (float)lstPoint[1].y + 10.0f);
        m_pPath.close();
        path.reset();

        // Here restore runs before the handle is drawn, so the handle uses the restored paint with
        // only its style switched to FILL.
        line.restore(m_paint);

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            // The handle sits midway along the rect. For example, left 20 and right 420 give x
            // 220.
            double _x = (m_pRect.left + m_pRect.right) / 2.0;
            double _y = getConvertPosition(data.price);

            ChartPoint chartPoint = new ChartPoint();
            chartPoint.x = _x;
            chartPoint.y = _y;

            DrawingUtil.drawCircle(canvas, m_pRect, chartPoint, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);

            //복원
            m_paint.setStyle(style);
        }
    }

    @Override
    public int getEstimateID() {
        return 20;
    }

    public @Override boolean isEditTouch(Region region) {
        Region curRect = new Region();
        curRect.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        boolean bRet = false;

        // Region.op intersects in place and leaves only the overlap in the caller's region.
        if (!region.quickReject(curRect) && region.op(curRect, Region.Op.INTERSECT))
            bRet = true;

        return bRet;
    }
}
