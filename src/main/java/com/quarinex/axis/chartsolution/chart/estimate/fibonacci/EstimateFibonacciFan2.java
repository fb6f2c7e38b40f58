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
 * Like the fan, but with four levels, the box spanned by the two points, and a guide from the box
 * edge to each level point.
 */
public class EstimateFibonacciFan2 extends EstimateBase
{	
	private Path m_editPath1 = null;		
	private Path m_editPath2 = null;
	
	public EstimateFibonacciFan2(AxChartNode pData, Paint paint)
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
		
		// Width and height are signed, and negative when p[1] lies left of or above p[0].
		ChartRect r = new ChartRect(p[0].x, p[0].y, p[1].x - p[0].x, p[1].y - p[0].y);
		
		DrawingUtil.drawRect(canvas, r, m_pRect, m_paint);	
		
		double[] ratio = new double[]{0.238, 0.382, 0.5, 0.618};
		
		double h = Math.abs(p[1].y - p[0].y);
		
		double y_min = Math.max(p[0].y, p[1].y);
		
		for( int i = 0; i < ratio.length; i++ )
		{
			ChartPoint pp1 = new ChartPoint();			
			
			pp1.x = p[1].x;
			// y_min is the larger y, the lower point on screen: with h 100 from y 100, the levels
			// fall at 76.2, 61.8, 50 and 38.2.
			pp1.y = y_min - (h * ratio[i]);		
			
			ChartPoint pp2 = getExtendPoint(p[0], pp1);					
			
			ChartPoint[] pp = new ChartPoint[2];
			pp[0] = p[0];
			pp[1] = pp2;
			
			DrawingUtil.drawPath(canvas, m_pRect, pp, path, m_paint);
			
			path.lineTo((float)p[1].x, (float)p[1].y+ 10);
			path.close();					
			
			m_pPath.addPath(path);
			
			path.reset();					
			
			// The horizontal guide runs at the level's height, from p[0]'s column to pp1.
			ChartPoint pp3 = new ChartPoint(p[0].x, pp1.y);
			
			DrawingUtil.drawPath(canvas, m_pRect, new ChartPoint[]{pp3, pp1}, path, m_paint);
			path.lineTo((float)p[1].x, (float)p[1].y+ 10);
			path.close();			
			
			m_pPath.addPath(path);
			
			path.reset();
		}		
		
		double w = Math.abs(p[1].x - p[0].x);
		
		double x_max = Math.max(p[0].x, p[1].x);
		
		for( int i = 0; i < ratio.length; i++ )
		{
			ChartPoint pp1 = new ChartPoint();			
			
			// Width levels are measured left from the larger x.
			pp1.x = x_max - (w * ratio[i]);
			pp1.y = p[1].y;		
			
			ChartPoint pp2 = getExtendPoint(p[0], pp1);					
			
			ChartPoint[] pp = new ChartPoint[2];
			pp[0] = p[0];
			pp[1] = pp2;
			
			DrawingUtil.drawPath(canvas, m_pRect, pp, path, m_paint);	
			
			path.lineTo((float)p[1].x, (float)p[1].y+ 10);
			path.close();			
			m_pPath.addPath(path);
			
			path.reset();	
			
			// The vertical guide runs at the level's x, from p[0]'s row to pp1 on p[1]'s row.
			ChartPoint pp3 = new ChartPoint(pp1.x, p[0].y);
			
			DrawingUtil.drawPath(canvas, m_pRect, new ChartPoint[]{pp3, pp1}, path , m_paint);
			path.lineTo((float)p[1].x, (float)p[1].y+ 10);
			path.close();			
			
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
		return 62;
	}	
}
