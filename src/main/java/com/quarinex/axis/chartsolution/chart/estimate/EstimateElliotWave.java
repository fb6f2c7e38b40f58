/*
 * Draws a nine-point wave outline from two user points. The first leg sets a size, and the other
 * seven points follow from it with 0.382 and 1.618 ratios, ending back at the first point's price
 * level. The points go through DrawingUtil.drawPath, clipped to the chart rect, and the result
 * becomes the hit path in m_pPath. Only the two stored points get handles, so dragging either
 * reshapes every derived leg.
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

public class EstimateElliotWave extends EstimateBase {

    private Path m_editPath1;
    private Path m_editPath2;


    public EstimateElliotWave(AxChartNode node, Paint paint) {
        super(node, paint);

        m_editPath1 = new Path();
        m_editPath2 = new Path();
        // Until a handle is touched, editEstimate moves the second point.
        m_nEditIndex = 1;

    }

    @Override
    public void drawGraph(Canvas c) {
        if (m_pEstimateData.m_arrData.size() != 2) return;

        super.drawGraph(c);

        m_editPath1.reset();
        m_editPath2.reset();

        c.save();
        c.clipRect(m_pRect.convertRect());
        EstimateDataFormat start = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat end = m_pEstimateData.m_arrData.get(1);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        ChartPoint p[] = new ChartPoint[9];

        p[0] = new ChartPoint();
        p[0].x = getMidPosX(start.index);
        p[0].y = getConvertPosition(start.price);
        p[1] = new ChartPoint();
        p[1].x = getMidPosX(end.index);
        p[1].y = getConvertPosition(end.price);

        // Leg sizes in pixels, with y flipped so up is positive. E.g. p0 (0,300) and p1 (100,200)
        // give 100 and 100. Then p2 is (138.2, 238.2), p3 (300, 76.4), p4 (361.8, 138.2), p5
        // (461.8, 38.2), p6 (623.6, 200) and p7 (685.4, 138.2).
        double dx0_1 = p[1].x - p[0].x;
        double dy0_1 = p[0].y - p[1].y;

        p[2] = new ChartPoint();
        // The sign of each y step alternates, so the legs go back and forth. p2 retraces 0.382 of
        // the first leg, p3 moves 1.618 of it onward, and later legs reuse those two sizes.
        p[2].x = p[1].x + dx0_1 * 0.382;
        p[2].y = p[1].y + dy0_1 * 0.382;

        p[3] = new ChartPoint();
        p[3].x = p[2].x + dx0_1 * 1.618;
        p[3].y = p[2].y - dy0_1 * 1.618;

        double dx2_3 = p[3].x - p[2].x;
        double dy2_3 = p[2].y - p[3].y;

        p[4] = new ChartPoint();
        p[4].x = p[3].x + dx2_3 * 0.382;
        p[4].y = p[3].y + dy2_3 * 0.382;

        dx0_1 = p[1].x - p[0].x;
        dy0_1 = p[0].y - p[1].y;

        p[5] = new ChartPoint();
        p[5].x = p[4].x + dx0_1;
        p[5].y = p[4].y - dy0_1;

        dx2_3 = p[3].x - p[2].x;
        dy2_3 = p[2].y - p[3].y;

        p[6] = new ChartPoint();
        p[6].x = p[5].x + dx2_3;
        p[6].y = p[5].y + dy2_3;

        p[7] = new ChartPoint();
        p[7].x = p[6].x + dx2_3 * 0.382;
        p[7].y = p[6].y - dy2_3 * 0.382;


        // Last point lies on the level of the first point
        p[8] = new ChartPoint();
        p[8].y = p[0].y;
        // The last leg runs from p7 at the p2 to p3 leg's steepness, mirrored, until it reaches
        // p0's level. In the example, p8.x = 685.4 + 161.8 * 161.8 / 161.8 = 847.2. A flat leg
        // never reaches that level, so x stays at p7's.
        p[8].x = dy2_3 == 0 ? p[7].x : p[7].x + (p[8].y - p[7].y) * dx2_3 / dy2_3;

        Path path = new Path();
        DrawingUtil.drawPath(c, m_pRect, p, path, m_paint);

        // m_pPath is replaced by a copy of what drawPath left in path, not added to.
        m_pPath.set(path);
        path.reset();

        if (m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(c, m_pRect, p[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(c, m_pRect, p[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);

            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        c.restore();
    }

    @Override
    public int getEstimateID() {
        return 100;
    }

    @Override
    public boolean isEditTouch(Region r) {

        Region editRegion = new Region();

        editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        // Handle 0 is tested first. A touch on neither handle leaves m_nEditIndex unchanged.
        if (!r.quickReject(editRegion) && r.op(editRegion, Region.Op.INTERSECT)) {
            m_nEditIndex = 0;
            return true;
        } else {
            editRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
            if (!r.quickReject(editRegion) && r.op(editRegion, Region.Op.INTERSECT)) {
                m_nEditIndex = 1;
                return true;
            }
        }

        return false;
    }
}
