package com.quarinex.axis.chartsolution.chart.estimate.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws the arrow_right image centred on the second of exactly two estimate points.
 */
public class EstimateArrowRight extends EstimateBase
{
	private Path m_editPath1 = null;		
	
	private Context		m_pContext;
	
	public EstimateArrowRight(Context pContext, AxChartNode pData, Paint paint)
	{
		super(pData, paint);
		
		m_pContext = pContext;
		
		m_editPath1 = new Path();
		
		// Edits always move the second point, where the arrow sits.
		m_nEditIndex = 1;
	}
	
	public void drawGraph(android.graphics.Canvas canvas)
	{
		if( m_pEstimateData.m_arrData.size() != 2 ) return;

		super.drawGraph(canvas);
		
		m_editPath1.reset();
		
		EstimateDataFormat ef = m_pEstimateData.m_arrData.get(1);
		ChartPoint ep = new ChartPoint(getMidPosX(ef.index), getConvertPosition(ef.price));
		
		// arrow image draw.
		InputStream is = null;
		
		try
		{
			is = m_pContext.getAssets().open("chart_engine_image/arrow_right.png");
			
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			
			// Centres the image on the point: a 24x24 image at (100,50) gets the rect
			// (88,38,24,24).
			ChartRect r = new ChartRect(ep.x - (bitmap.getWidth() / 2), ep.y - (bitmap.getHeight() / 2),
					bitmap.getWidth(), bitmap.getHeight());
			
			canvas.drawBitmap(bitmap, null, r.convertRect(), m_paint);
			
			// The bitmap is decoded on every draw and not kept past it.
			bitmap.recycle();
			
			m_pPath.addRect(r.convertRectF(), Path.Direction.CW);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( is != null )
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isEditTouch(Region r)
	{
		Region editRegion = new Region();
		editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		
		// On a hit, op leaves r holding only the overlap, so the caller's region is changed.
		if(r.quickReject(editRegion) == false && r.op(editRegion, Region.Op.INTERSECT) )
			return true;

		return false;		
	}		
	
	@Override
	public int getEstimateID() {
		// Each arrow has its own ID: 40 up, 41 down, 42 right, 43 left.
		return 42;
	}
}
