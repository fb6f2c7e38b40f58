/*
 * Draws one 1:1 Gann line that starts at the second stored point and runs up and to the right on
 * screen, then adds the line to the shared m_pPath. In edit mode it draws a filled marker at that
 * point and keeps the marker's outline for isEditTouch.
 */
package com.quarinex.axis.chartsolution.chart.estimate.gann;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Region.Op;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateGannLine extends EstimateBase {
	private Path m_editPath1;
	
	public EstimateGannLine(AxChartNode item, Paint paint) {
		super(item, paint);
		
		// Edits always move the second point, the one the line starts from.
		m_nEditIndex = 1;
		m_editPath1 = new Path();
	}

	public void drawGraph(Canvas canvas) {
		if( m_pEstimateData.m_arrData.size() != 2 )
			return;
		
		super.drawGraph(canvas);

    	m_editPath1.reset();
    	
		EstimateDataFormat data = m_pEstimateData.m_arrData.get(1);
		
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);

		Path path = new Path();
		
		// 기준점에서 1:1 기울기로 연장선을 그림 
		ChartPoint sPoint = new ChartPoint();
		sPoint.x = getMidPosX(data.index);
		sPoint.y = getConvertPosition(data.price);
		// Direction (+1, -1) in screen pixels means one pixel right and one pixel up, because
		// canvas y grows downward.
		ChartPoint ePoint = getExtendPoint(sPoint, new ChartPoint(sPoint.x + 1, sPoint.y - 1));
		
		ChartPoint[] points = { sPoint, ePoint };
		
		// 선 그리기
		DrawingUtil.drawPath(canvas, m_pRect, points, path, m_paint);
		// Continues from wherever drawPath left path, adding a point 10 pixels below the far end
		// before the path joins m_pPath.
		path.lineTo((float)points[1].x, (float)points[1].y + 10);
		m_pPath.addPath(path);
		path.reset();
		
		// 수정 시 마커 그리기
		if (m_bEditMode) {
			Style savedStyle = m_paint.getStyle();
			m_paint.setStyle(Style.FILL);
			DrawingUtil.drawCircle(canvas, m_pRect, sPoint, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			m_paint.setStyle(savedStyle);
		}
		
		line.restore(m_paint);
    }
		
	public boolean isEditTouch(Region touchRegion) {
		
		Region editRegion = new Region();

		editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		// A touch counts only when it meets the marker outline, clipped to the chart rectangle.
		if (!touchRegion.quickReject(editRegion)
				&& touchRegion.op(editRegion, Op.INTERSECT)) {
			return true;
		}
		
		return false;
	}

	public int getEstimateID() {
		return 72;
	}
}
