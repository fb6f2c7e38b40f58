/*
 * Draws a grid of Gann angle lines set by two stored points. One set of parallel diagonals runs
 * from the top edge down to the left, and another runs from the bottom edge up to the left. In
 * both sets the lines repeat every screen gap between the two points' x positions. In edit mode
 * drawGraph also records a marker outline for each point, and isEditTouch reads those outlines, so
 * a draw must come first.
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

public class EstimateGannAngle extends EstimateBase {

	private Path m_editPath1;
	private Path m_editPath2;
	
	public EstimateGannAngle(AxChartNode item, Paint paint) {
		super(item, paint);

		m_editPath1 = new Path();
    	m_editPath2 = new Path();
	}

	public void drawGraph(Canvas canvas) {
		if( m_pEstimateData.m_arrData.size() != 2 )
			return;
		
		super.drawGraph(canvas);
		
    	m_editPath1.reset();
    	m_editPath2.reset();
    	
    	canvas.save();
    	canvas.clipRect(m_pRect.convertRect());
    	
		EstimateDataFormat data = m_pEstimateData.m_arrData.get(0);
		EstimateDataFormat data2 = m_pEstimateData.m_arrData.get(1);
		// Gap in bar indices between the points; indices 10 and 14 give 4.
		int range = Math.abs(data.index - data2.index);
		
		// index가 같을 경우는 line을 그릴 수 없음 
		if( range == 0 ) {	
			canvas.restore();
			return;
		}
		
		// Folds the smaller index back to the first bar of its cycle: indices 10 and 14 give 10 %
		// 4 = 2.
		int index = Math.min(data.index, data2.index) % range;
		
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);

		// 두 index 사이의 x축 간격을 라인 간격으로 사용 
		int space = (int) Math.abs(getMidPosX(data2.index) - getMidPosX(data.index));
		if( space == 0 ) {
			// This early exit must undo both the paint change made through line and the canvas
			// save, or later drawing inherits them.
			line.restore(m_paint);
			canvas.restore();
			return;
		}
		
		// Left 쪽 angle
		// 시작점과 기울기 값을 구해서 여러개의 라인을 그린다. index 값에 따라서 달라짐으로 시작점의 범위(x축)는 구할 수 없음
		ChartPoint sPoint = new ChartPoint(getMidPosX(index), getConvertPosition(data.price));
		ChartPoint ePoint = getExtendPoint(sPoint, new ChartPoint(sPoint.x + 1, sPoint.y - 1));
		// Offset of the first grid line within one spacing: an end x of 530 with a space of 40
		// gives 10.
		double gcross = ePoint.x % space;
		
		Path path = new Path();
		ChartPoint[] points = null;
		
		// Each pass draws one line from (gcross, top) toward the lower left and moves gcross right
		// by space. It stops only once the start is past the right edge and the end lies more than
		// a chart width below the bottom.
		while( true ) {
			points = new ChartPoint[2];
			points[0] = new ChartPoint();

			points[0].x = gcross;	// 눈금에서 시작
			points[0].y = m_pRect.top;
			points[1] = getExtendPoint(points[0], new ChartPoint(points[0].x - 1, points[0].y + 1));
			
			// 시작점이 오른쪽 경계를 넘고 끝점이 아래쪽으로 충분히 벗어나면 종료.
			if( gcross > m_pRect.right && points[1].y > m_pRect.bottom + m_pRect.width ) 
				break;

			DrawingUtil.drawPath(canvas, m_pRect, points, path, m_paint);
			path.reset();
			
			gcross = gcross + space;
		}
		
		// Right 쪽 angle
        // 시작점과 기울기 값을 구해서 여러개의 라인을 그린다. index 값에 따라서 달라짐으로 시작점의 범위(x축)는 구할 수 없음
		ChartPoint sPoint2 = new ChartPoint(getMidPosX(index), getConvertPosition(data.price));
		ChartPoint ePoint2 = getExtendPoint(sPoint2, new ChartPoint(sPoint2.x + 1, sPoint2.y + 1));
		double gcross2 = ePoint2.x % space;
		
		Path path2 = new Path();
		ChartPoint[] points2 = null;
		
		// Same stepping as the first loop, but each line starts on the bottom edge and heads
		// toward the upper left. The loop ends once the end point is more than a chart width above
		// the top.
		while( true ) {
			points2 = new ChartPoint[2];
			points2[0] = new ChartPoint();

			points2[0].x = gcross2;	// 눈금에서 시작
			points2[0].y = m_pRect.bottom;
			points2[1] = getExtendPoint(points2[0], new ChartPoint(points2[0].x - 1, points2[0].y - 1));
			
			// 시작점이 오른쪽 경계를 넘고 끝점이 위쪽으로 충분히 벗어나면 종료.
			if( gcross2 > m_pRect.right && points2[1].y < m_pRect.top - m_pRect.width )
				break;

			// 선 그리기
			DrawingUtil.drawPath(canvas, m_pRect, points2, path2, m_paint);
			path2.reset();
			
			gcross2 = gcross2 + space;
		}
		
		// 수정 시 마커 2개 그리기
		if (m_bEditMode) {
			// The fill style is saved and put back so the markers are solid while later strokes
			// keep the original style.
			Style savedStyle = m_paint.getStyle();
			m_paint.setStyle(Style.FILL);
			ChartPoint pt = new ChartPoint();
			pt.x = getMidPosX(data.index);
			// Markers sit at half the chart height, not at the stored price.
			pt.y = (m_pRect.top + m_pRect.bottom) / 2.0;
			DrawingUtil.drawCircle(canvas, m_pRect, pt, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			pt.x = getMidPosX(data2.index);
			pt.y = (m_pRect.top + m_pRect.bottom) / 2.0;
			DrawingUtil.drawCircle(canvas, m_pRect, pt, EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
			m_paint.setStyle(savedStyle);
		}

		line.restore(m_paint);
		
		canvas.restore();
	}
		
	public boolean isEditTouch(Region touchRegion) {
		
		Region editRegion = new Region();

		editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		// quickReject skips outlines whose bounds cannot meet the touch. op then replaces
		// touchRegion with the intersection and reports whether any of it remains. A hit sets
		// m_nEditIndex to the point being moved.
		if (!touchRegion.quickReject(editRegion) && touchRegion.op(editRegion, Op.INTERSECT)) {
			m_nEditIndex = 0;
			return true;
		}
		
		editRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
		if (!touchRegion.quickReject(editRegion)
				&& touchRegion.op(editRegion, Op.INTERSECT)) {
			m_nEditIndex = 1;
			return true;
		}
		
		return false;
	}
	
	public int getEstimateID() {
		// Fixed tool identifier; each Gann class here returns its own value from 70 to 73.
		return 73;
	}
}
