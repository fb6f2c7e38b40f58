package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Draws a trend line between two points and three half-circle arcs centred on the second point.
 */
public class EstimateFibonacciArc extends EstimateBase
{	
	private Path m_editPath1 = null;		
	private Path m_editPath2 = null;
	
	public EstimateFibonacciArc(AxChartNode pData, Paint paint)
	{
		super(pData, paint);
		
		m_editPath1 = new Path();	
		m_editPath2 = new Path();
	}
	public void drawGraph(android.graphics.Canvas canvas)
	{
		if( m_pEstimateData.m_arrData.size() != 2 ) return;

		super.drawGraph(canvas);
		
		canvas.save();		
		// Drawing is clipped to the chart area until the restore at the end of drawGraph.
		canvas.clipRect(m_pRect.convertRect());
		
		m_editPath1.reset();
		m_editPath2.reset();		
		
		EstimateDataFormat ef1 = m_pEstimateData.m_arrData.get(0);
		EstimateDataFormat ef2 = m_pEstimateData.m_arrData.get(1);
		
		ChartPoint[] p = new ChartPoint[2];
		
		p[0] = new ChartPoint();
		p[0].x = getMidPosX(ef1.index);
		p[0].y = getConvertPosition(ef1.price);
		p[1] = new ChartPoint();
		p[1].x = getMidPosX(ef2.index);
		p[1].y = getConvertPosition(ef2.price);	
		
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		
		// Set after setPaint, so this colour overrides whatever the line style set.
		m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
		
		Path path = new Path();

		DrawingUtil.drawPath(canvas, m_pRect, p, path, m_paint);			
		
		// Closing back through a point 10 px below p[1] gives the path an area; a bare line
		// encloses none.
		path.lineTo((float)p[1].x, (float)p[1].y+ 10);
		path.close();
		
		m_pPath.addPath(path);
		
		path.reset();
		
		line.setPaint(m_paint);
		
		double[] ratio = new double[]{0.382, 0.5, 0.618};
		
		// The radius base is the point distance: (0,0) to (30,40) gives 50, so the radii are 19.1,
		// 25 and 30.9.
		double l = Math.pow(Math.pow(p[0].x - p[1].x, 2) + Math.pow(p[0].y - p[1].y, 2),	0.5);

		// The sign picks which half circle is drawn: -180 when the first price is not below the
		// second.
		float startAngle = (ef1.price >= ef2.price) ? -180 : 180;
		
		for( int i = 0; i < ratio.length; i++ )
		{
			double l1 = l * ratio[i];
			
			ChartRect r = new ChartRect(p[1].x - l1, p[1].y - l1, l1 * 2.0, l1 * 2.0);
			
			DrawingUtil.drawArc(canvas, r, 0, startAngle, m_paint, path);	
			
			m_pPath.addPath(path);
			
			path.reset();						
		}
		
		// Handles are drawn only in edit mode; otherwise the edit paths stay empty and isEditTouch
		// finds no hit.
		if(m_bEditMode)
		{
			Paint.Style s = m_paint.getStyle();
			
			m_paint.setStyle(Paint.Style.FILL);	
			DrawingUtil.drawCircle(canvas, m_pRect, p[0], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			DrawingUtil.drawCircle(canvas, m_pRect, p[1], EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
			m_paint.setStyle(s);
		}					

		line.restore(m_paint);
		
		canvas.restore();												
	}
	
	public boolean isEditTouch(Region r)
	{		
		Region editRegion = new Region();
		editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		
		// The first handle is tested first, so where both overlap, point 0 is chosen for editing.
		if(r.quickReject(editRegion) == false && r.op(editRegion, Region.Op.INTERSECT) )
		{
			m_nEditIndex = 0;
			return true;
		}
		
		editRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
		
		if(r.quickReject(editRegion) == false && r.op(editRegion, Region.Op.INTERSECT) )
		{
			m_nEditIndex = 1;
			return true;
		}

		return false;
	}	
	
	@Override
	public int getEstimateID() {
		return 63;
	}		
}
