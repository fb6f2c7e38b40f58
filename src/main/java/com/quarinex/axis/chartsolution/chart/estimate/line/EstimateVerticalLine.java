/*
 * Draws a vertical line over the full height of the chart rect at the index of the second stored
 * entry. In edit mode it adds one filled handle circle at the line's vertical middle. drawGraph
 * needs exactly two data entries and draws the base graph first. It then rebuilds m_pPath and, in
 * edit mode, m_editPath1. isEditTouch reports a hit only where the touch region overlaps that
 * handle.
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
 * 수직선
 */
public class EstimateVerticalLine extends EstimateBase {
    private Path	m_editPath1;

    public EstimateVerticalLine(AxChartNode node, Paint paint) {
        super(node, paint);

        m_editPath1 = new Path();
        // The one handle edits entry 1, whose index places the line.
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
        lstPoint[0].x = getMidPosX(data.index);
        // y spans the rect from top to bottom, so only the entry's index matters. Its price is not
        // read.
        lstPoint[0].y = m_pRect.top;

        lstPoint[1] = new ChartPoint();
        lstPoint[1].x = getMidPosX(data.index);
        lstPoint[1].y = m_pRect.bottom;

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, lstPoint, path, m_paint);
        m_pPath.set(path);
        // A point below the bottom end would stay on the vertical line and enclose nothing, so the
        // offset goes 10 px to the right.
        m_pPath.lineTo((float)lstPoint[1].x + 10.0f, (float)lstPoint[1].y);
        m_pPath.close();
        path.reset();

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            double _x = getMidPosX(data.index);
            // The handle sits halfway down the rect. For example, top 40 and bottom 440 give y
            // 240.
            double _y = (m_pRect.top + m_pRect.bottom) / 2.0;
            ChartPoint chartPoint = new ChartPoint();
            chartPoint.x = _x;
            chartPoint.y = _y;

            DrawingUtil.drawCircle(canvas, m_pRect, chartPoint, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);

            //복원
            m_paint.setStyle(style);
        }

        line.restore(m_paint);
    }

    @Override
    public int getEstimateID() {
        return 21;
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
