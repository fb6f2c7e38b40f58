/*
 * Draws a fan of nine rays from the second stored point. Each ray descends to the right at a
 * different screen slope and is appended to m_pPath. In edit mode a filled marker is drawn at the
 * origin, and isEditTouch tests its outline.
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

public class EstimateGannLowerFan extends EstimateBase {
	private Path m_editPath1;
	
	public EstimateGannLowerFan(AxChartNode item, Paint paint) {
		super(item, paint);

		// Edits always move the second point, which is the fan's origin.
		m_nEditIndex = 1;
		m_editPath1 = new Path();
	}

	public void drawGraph(Canvas canvas) {
		if( m_pEstimateData.m_arrData.size() != 2 )
			return;
		
		super.drawGraph(canvas);
		
    	m_editPath1.reset();
    	
		Path path = new Path();
		EstimateDataFormat data = m_pEstimateData.m_arrData.get(1);
		
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);

		// 기준점에서 기울기별로 연장선을 그림 
		ChartPoint sPoint = new ChartPoint();
		sPoint.x = getMidPosX(data.index);
		sPoint.y = getConvertPosition(data.price);
		
		// Each slope is pixels of drop per pixel to the right: 0.125 falls 1 pixel over 8, while 8
		// falls 8 pixels over 1.
		double[] angleArr = { 0.125, 0.25, 0.333, 0.5, 1, 2, 3, 4, 8 };
		for( int i = 0; i < angleArr.length; i++ ) {
			// Adding the slope to y points the ray downward, because canvas y grows downward.
			ChartPoint ePoint = getExtendPoint(sPoint, new ChartPoint(sPoint.x + 1, sPoint.y + angleArr[i]));
			
			ChartPoint[] points = { sPoint, ePoint };
			
			// 선 그리기
			DrawingUtil.drawPath(canvas, m_pRect, points, path, m_paint);
			// Continues from wherever drawPath left path, adding a point 10 pixels below the ray's
			// end before it joins m_pPath. The reset afterwards keeps the rays from being chained
			// together.
			path.lineTo((float)points[1].x, (float)points[1].y + 10);
			m_pPath.addPath(path);
			path.reset();
		}
		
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
		if (!touchRegion.quickReject(editRegion)
				&& touchRegion.op(editRegion, Op.INTERSECT)) {
			return true;
		}
		
		return false;
	}
	
	public int getEstimateID() {
		// Fixed tool identifier, distinct from the other Gann tools here.
		return 71;
	}
}
