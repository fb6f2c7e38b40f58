/*
 * Draws a Fibonacci retracement tool from two stored anchor points. It draws a trend line between
 * them, then horizontal level lines at fixed ratios of the price range, running from the later
 * anchor to the right edge of m_pRect, then extension levels beyond 100% while they stay inside
 * the area. Every drawn line also grows m_pPath, the tool's hit area. In edit mode the two anchor
 * handles are recorded in m_editPath1 and m_editPath2, so isEditTouch only sees what the last
 * drawGraph call produced.
 */
package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

/**
 * 피보나치 조정.
 */
public class EstimateFibonacciRetracement extends EstimateBase {
    /**
     * Handle outline around the first anchor, rebuilt on each draw. It stays empty outside edit
     * mode, so isEditTouch cannot match it then.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateFibonacciRetracement(AxChartNode _node, Paint _paint) {
        super(_node, _paint);
    }

    @Override
    public void drawGraph(Canvas _canvas) {
        // Needs exactly two anchors; any other count draws nothing.
        if (m_pEstimateData.m_arrData.size() != 2)
            return;

        super.drawGraph(_canvas);

        _canvas.save();

        m_editPath1.reset();
        m_editPath2.reset();

        // Index 0 is the start anchor and index 1 the end; every level is measured back from the
        // end price.
        EstimateDataFormat startData = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat endData = m_pEstimateData.m_arrData.get(1);


        ChartPoint[] chartPoints = new ChartPoint[2];
        chartPoints[0] = new ChartPoint();
        chartPoints[0].x = getMidPosX(startData.index);
        chartPoints[0].y = getConvertPosition(startData.price);

        chartPoints[1] = new ChartPoint();
        chartPoints[1].x = getMidPosX(endData.index);
        chartPoints[1].y = getConvertPosition(endData.price);

        ChartLine chartLine = m_pEstimateData.line;
        chartLine.setPaint(m_paint);
        m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
        Path tempPath = new Path();
        // Draws the trend line and leaves its outline in tempPath for the hit area below.
        DrawingUtil.drawPath(_canvas, m_pRect, chartPoints, tempPath, m_paint);

        //터치영역을 좀 더 넓힘
        tempPath.lineTo((float)chartPoints[1].x, (float)chartPoints[1].y + 10f);
        tempPath.close();
        m_pPath.addPath(tempPath);
        tempPath.reset();


        chartLine.setPaint(m_paint);

        // Label text size follows the font held in the parent node's bottom tick font attribute.
        ChartFont tickFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap) m_pNode.getAttributeFromParent("view_manager_bottom_tick_font"));

        m_paint.setTextSize((float) tickFont.fontSize);

        // Labels are right-aligned at the later anchor's x, so each label sits just left of where
        // its level line starts.
        int nTextPosX = (int) getMidPosX(Math.max(startData.index, endData.index));

        //23.6 / 38.2 / 50 / 61.8
        double arrPercent[] = {0, 0.236, 0.382, 0.5, 0.618, 1};
        // Level price is end minus ratio times diff. For start 100 and end 200, ratio 0 gives 200,
        // ratio 0.382 gives 161.8, and ratio 1 gives back the start price 100.
        double diffPrice = endData.price - startData.price;

        for (int i = 0; i < 6; ++i) {
            double yTemp = getConvertPosition(endData.price - (arrPercent[i] * (diffPrice)));
            ChartPoint tempPoints[] = new ChartPoint[2];
            tempPoints[0] = new ChartPoint();
            tempPoints[0].x = nTextPosX;
            tempPoints[0].y = yTemp;

            tempPoints[1] = new ChartPoint();
            tempPoints[1].x = m_pRect.right;
            tempPoints[1].y = yTemp;

            m_paint.setColor(chartLine.color);
            m_paint.setStyle(Paint.Style.STROKE);
            DrawingUtil.drawPath(_canvas, m_pRect, tempPoints, tempPath, m_paint);

            //터치영역을 좀 더 넓힘
            tempPath.lineTo((float) tempPoints[1].x, (float) tempPoints[1].y + 10f);
            tempPath.close();
            m_pPath.addPath(tempPath);
            tempPath.reset();

            m_paint.setColor(TEXT_COLOR);
            m_paint.setStyle(Paint.Style.FILL);
            // Shows the ratio as a percent with two decimals; for example, 0.618 becomes "61.80%".
            DrawingUtil.drawText(_canvas, String.format("%.2f%%", arrPercent[i] * 100), (float) tempPoints[0].x, (float) tempPoints[0].y, m_paint, Paint.Align.RIGHT);
        }

        // Each new extension ratio adds the one before it: 1.618, then 1.618 + 1 = 2.618, then
        // 2.618 + 1.618 = 4.236, then 6.854.
        double prevarNode = 1;
        double fdPointSum = 1.618;
        int iCount = 0;
        for (;;) {
            // Caps the extensions at 10 lines. The cap also ends the loop when diffPrice is 0,
            // because every level then falls on the same y and may never leave the area.
            if (iCount == 10) break;

            double yTemp = getConvertPosition(endData.price - (diffPrice * fdPointSum));
            // Stops at the first level above or below m_pRect. Ratios only grow, so later levels
            // move further in price in the same direction.
            if (yTemp < m_pRect.top || yTemp > m_pRect.bottom) {
                break;
            }
            ChartPoint tempPoints[] = new ChartPoint[2];
            tempPoints[0] = new ChartPoint();
            tempPoints[0].x = nTextPosX;
            tempPoints[0].y = yTemp;

            tempPoints[1] = new ChartPoint();
            tempPoints[1].x = m_pRect.right;
            tempPoints[1].y = yTemp;

            m_paint.setColor(chartLine.color);
            m_paint.setStyle(Paint.Style.STROKE);
            DrawingUtil.drawPath(_canvas, m_pRect, tempPoints, tempPath, m_paint);

            //터치영역을 좀 더 넓힘
            tempPath.lineTo((float) tempPoints[1].x, (float) tempPoints[1].y + 10f);
            tempPath.close();
            m_pPath.addPath(tempPath);
            tempPath.reset();

            m_paint.setColor(TEXT_COLOR);
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawText(_canvas, String.format("%.2f%%", fdPointSum * 100), (float) tempPoints[0].x, (float) tempPoints[0].y, m_paint, Paint.Align.RIGHT);

            double rarNode = fdPointSum;
            fdPointSum += prevarNode;
            prevarNode = rarNode;
            iCount++;
        }

        // Handles are filled circles at both anchors; the earlier paint style is put back
        // afterwards.
        if (m_bEditMode) {
            Paint.Style tempStyle = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(_canvas, m_pRect, chartPoints[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
            DrawingUtil.drawCircle(_canvas, m_pRect, chartPoints[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
            m_paint.setStyle(tempStyle);
        }

        // Paired with the setPaint calls above on the shared m_paint.
        chartLine.restore(m_paint);

        _canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region _region) {
        Region tempRegion = new Region();
        // The handle region is clipped to m_pRect, so a handle hanging over the edge only counts
        // where it lies inside the area.
        tempRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        // quickReject is a cheap bounds test that is true when either region is empty. op then
        // replaces the caller's _region with the intersection and returns whether that result is
        // non-empty.
        if (!_region.quickReject(tempRegion)) {
            if (_region.op(tempRegion, Region.Op.INTERSECT)) {
                // Records which anchor the touch hit: 0 for the start here, 1 for the end below.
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
        return 64;
    }
}
