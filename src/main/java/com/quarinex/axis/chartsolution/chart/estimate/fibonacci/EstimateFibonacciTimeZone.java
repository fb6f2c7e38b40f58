/*
 * Draws vertical lines across the full height of m_pRect, starting at the end anchor's bar and
 * spaced by Fibonacci gaps until the index reaches m_iBaseEIndex. The start anchor only takes part
 * in the two-point check. Each line adds a 10-pixel-wide strip to m_pPath for hit testing. In edit
 * mode, a handle circle at the middle of every line is collected into the single m_editPath1,
 * which isEditTouch tests.
 */
package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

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
 * 피보나치 시간대.
 */
public class EstimateFibonacciTimeZone extends EstimateBase {
    private Path m_editPath1 = new Path();

    public EstimateFibonacciTimeZone(AxChartNode _node, Paint _paint) {
        super(_node, _paint);
        // isEditTouch never changes this value, so a handle hit on any line reports index 1, the
        // end anchor.
        m_nEditIndex = 1;
    }

    @Override
    public void drawGraph(Canvas _canvas) {
        if (m_pEstimateData.m_arrData.size() != 2)
            return;

        super.drawGraph(_canvas);

        m_editPath1.reset();

        _canvas.save();
        // Keeps lines and handles inside the chart area; the restore at the end undoes the clip.
        _canvas.clipRect(m_pRect.convertRect());

        EstimateDataFormat endData = m_pEstimateData.m_arrData.get(1);

        // The gaps run 1, 1, 2, 3, 5, 8, so lines fall at offsets 0, 1, 2, 4, 7, 12 and 20 bars
        // from the end anchor.
        int iPrevNode = 0;
        int iNextNode = 1;

        int index = endData.index;

        ChartLine chartLine = m_pEstimateData.line;
        chartLine.setPaint(m_paint);

        // Every gap is at least 1, so index strictly grows and the loop ends. If the end anchor is
        // already at or past m_iBaseEIndex, no line is drawn.
        for (; index < m_iBaseEIndex;) {

            ChartPoint[] chartPoints = new ChartPoint[2];

            chartPoints[0] = new ChartPoint();
            chartPoints[0].x = getMidPosX(index);
            chartPoints[0].y = m_pRect.top;

            chartPoints[1] = new ChartPoint();
            chartPoints[1].x = getMidPosX(index);
            chartPoints[1].y = m_pRect.bottom;

            Path path = new Path();
            DrawingUtil.drawPath(_canvas, m_pRect, chartPoints, path, m_paint);

            // Closing through two points 10 pixels to the right turns the line into a thin
            // rectangle for touch hits.
            path.lineTo((float) chartPoints[1].x + 10, (float) chartPoints[1].y);
            path.lineTo((float) chartPoints[0].x + 10, (float) chartPoints[0].y);
            path.close();

            m_pPath.addPath(path);

            path.reset();
            index += iNextNode;
            int iTemp = iNextNode;
            iNextNode = iNextNode + iPrevNode;
            iPrevNode = iTemp;
        }


        // This runs before the handles are drawn, so the handles use the paint after restore, with
        // only the style switched to fill.
        chartLine.restore(m_paint);

        if (m_bEditMode) {
            Paint.Style tempStyle = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);


            // Replays the same gap sequence so each handle sits on its line's x, halfway down
            // m_pRect.
            iPrevNode = 0;
            iNextNode = 1;
            index = endData.index;
            for (; index < m_iBaseEIndex;) {
                ChartPoint center = new ChartPoint();

                center.x = getMidPosX(index);
                center.y = (m_pRect.top + m_pRect.bottom) / 2.0;

                DrawingUtil.drawCircle(_canvas, m_pRect, center, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);

                index += iNextNode;
                int iTemp = iNextNode;
                iNextNode = iNextNode + iPrevNode;
                iPrevNode = iTemp;
            }
            m_paint.setStyle(tempStyle);
        }

        _canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region _region) {
        Region tempRegion = new Region();
        tempRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        if (!_region.quickReject(tempRegion)) {
            if (_region.op(tempRegion, Region.Op.INTERSECT)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getEstimateID() {
        return 60;
    }
}
