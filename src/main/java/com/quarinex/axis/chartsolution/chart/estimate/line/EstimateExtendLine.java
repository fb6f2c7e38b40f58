/*
 * Draws a line from the first stored point to the point getExtendPoint returns for the two stored
 * points. In edit mode it also puts a filled handle circle on each stored point. drawGraph needs
 * exactly two data entries and draws the base graph first. It then rebuilds the hit path m_pPath
 * and both handle paths. isEditTouch tests the first handle before the second and records the hit
 * in m_nEditIndex, so a touch covering both handles selects index 0.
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
 * 연장선
 */
public class EstimateExtendLine extends EstimateBase {
    /**
     * Handle outlines for entry 0 and entry 1. Both are reset on every draw and stay empty outside
     * edit mode, so no touch hits them then.
     */
    private Path m_editPath1;
    private Path m_editPath2;

    public EstimateExtendLine(AxChartNode node, Paint paint) {
        super(node, paint);

        m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public @Override void drawGraph(Canvas canvas) {
        if(m_pEstimateData.m_arrData.size() != 2) {
            return;
        }

        super.drawGraph(canvas);

        m_editPath1.reset();
        m_editPath2.reset();

        //첫번째, 두번째 위치 표시
        EstimateDataFormat data1 = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat data2 = m_pEstimateData.m_arrData.get(1);

        ChartPoint[] lstPoint = new ChartPoint[2];
        lstPoint[0] = new ChartPoint();
        lstPoint[0].x = getMidPosX(data1.index);
        lstPoint[0].y = getConvertPosition(data1.price);

        lstPoint[1] = new ChartPoint();
        lstPoint[1].x = getMidPosX(data2.index);
        lstPoint[1].y = getConvertPosition(data2.price);

        // Only the drawn line uses the extended end. The handles and the hit-path offset stay on
        // the two stored points.
        ChartPoint extendPoint = getExtendPoint(lstPoint[0], lstPoint[1]);

        ChartPoint[] drawPoint = new ChartPoint[2];
        drawPoint[0] = lstPoint[0];
        drawPoint[1] = extendPoint;

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, drawPoint, path, m_paint);
        m_pPath.set(path);
        // Closing through a point 10 px below the second stored point, not the extended end, turns
        // the path into a closed shape with area.
        m_pPath.lineTo((float)lstPoint[1].x, (float)lstPoint[1].y + 10.0f);
        m_pPath.close();
        path.reset();

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            // 편집 영역 그리기 (중심점, 원의 반지름, Path, Paint)
            DrawingUtil.drawCircle(canvas, m_pRect, lstPoint[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, lstPoint[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);

            //복원
            m_paint.setStyle(style);
        }

        line.restore(m_paint);
    }

    /**
     * Returns a fixed id for this kind of drawing. Each class here returns a different value.
     */
    @Override
    public int getEstimateID() {
        return 11;
    }

    public @Override boolean isEditTouch(Region region) {
        Region curRect = new Region();
        curRect.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        boolean bRet = false;

        // Region.op intersects in place, so the caller's region already holds only its overlap
        // with the first handle when the second handle is tested. On a miss, m_nEditIndex keeps
        // its previous value.
        if (!region.quickReject(curRect) && region.op(curRect, Region.Op.INTERSECT)) {
            bRet = true;
            m_nEditIndex = 0;
        }   else {
            curRect.setPath(m_editPath2, new Region(m_pRect.convertRect()));

            if(!region.quickReject(curRect) && region.op(curRect, Region.Op.INTERSECT)) {
                bRet = true;
                m_nEditIndex = 1;
            }
        }

        return bRet;
    }
}
