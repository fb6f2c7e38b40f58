/*
 * Draws a straight segment between the two stored points and, in edit mode, a filled handle circle
 * on each end. drawGraph needs exactly two entries and draws the base graph first. It wraps its
 * own drawing in canvas.save and restore while it rebuilds the hit path m_pPath and both handle
 * paths. isEditTouch tests the first handle before the second and stores the matching entry index
 * in m_nEditIndex. On a miss, m_nEditIndex is left unchanged.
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
 * 직선
 */
public class EstimateLine extends EstimateBase {
    /**
     * Handle outlines for entry 0 and entry 1. They are reset on every draw and stay empty unless
     * edit mode drew them.
     */
    private Path m_editPath1;
    private Path m_editPath2;

    public EstimateLine(AxChartNode node, Paint paint) {
        super(node, paint);

        m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public void drawGraph(Canvas canvas) {

        //데이터가 2개가 아닌 경우 처리를 안한다.
        if(m_pEstimateData.m_arrData.size() != 2) {
            return;
        }

        //기본 그래프 그리기
        super.drawGraph(canvas);
        // Any matrix or clip change made while drawing below is undone by the matching restore at
        // the end. save and restore must stay paired on every path through the method.
        canvas.save();

        m_editPath1.reset();
        m_editPath2.reset();

        //첫번째, 두번째 위치 표시
        EstimateDataFormat data1 = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat data2 = m_pEstimateData.m_arrData.get(1);

        // Each end takes its x from getMidPosX of the entry's index and its y from
        // getConvertPosition of its price.
        ChartPoint[] lstPoint = new ChartPoint[2];
        lstPoint[0] = new ChartPoint();
        lstPoint[0].x = getMidPosX(data1.index);
        lstPoint[0].y = getConvertPosition(data1.price);

        lstPoint[1] = new ChartPoint();
        lstPoint[1].x = getMidPosX(data2.index);
        lstPoint[1].y = getConvertPosition(data2.price);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        //그리기
        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, lstPoint, path, m_paint);

        m_pPath.set(path);
        // A point 10 px below the second end closes the segment into a thin shape that has area.
        m_pPath.lineTo((float)lstPoint[1].x, (float)lstPoint[1].y + 10.0f);
        m_pPath.close();
        path.reset();

        if(m_bEditMode) {
            // The style is saved and put back so the circles are filled while the line keeps its
            // own style.
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            //편집 영역 그리기 (중심점, 원의 반지름, path, 그릴때 사용할 펜)
            DrawingUtil.drawCircle(canvas, m_pRect, lstPoint[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, lstPoint[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);

            //복원
            m_paint.setStyle(style);
        }

        line.restore(m_paint);

        canvas.restore();
    }

    @Override
    public int getEstimateID() {
        return 10;
    }

    public @Override boolean isEditTouch(Region region) {
        Region curRect = new Region();
        curRect.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        boolean bRet = false;

        // Region.op intersects in place, so the caller's region already holds its overlap with the
        // first handle when the second handle is tested.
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
