/*
 * Draws a flow band: an upper line from column 1 and a lower line from column 2 of each row, with
 * the space between them filled. calculate passes the chart's unit data through as is,
 * calculateMaxMin sizes the vertical range from those two columns, and drawChart turns the visible
 * rows into points, strokes both lines in the first indicator color and fills the band in the
 * second. The four data titles come from the text node keyed by the indicator ID rounded down to
 * tens.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorFlow extends IndicatorBase{

	public IndicatorFlow(AxChartNode node, Paint paint, int width, int height) {
		super(node, paint, width, height);

		// The ID rounded down to a multiple of ten selects the text node, so 50 stays 50; the node
		// must supply at least four DataText entries for addDataFormat.
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID()%10),"DataText"});

		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		// One title per data column, in order; strDataTitle must hold at least four entries or get
		// throws.
		ArrayList<AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(0);
		data.add(aydata);

		aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(1);
		data.add(aydata);

		aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(2);
		data.add(aydata);

		aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(3);
		data.add(aydata);

		m_pData.setTitle(data);
	}

	@Override
	public String getLabel() {

		String label = (String) this.m_pNode.getAttribute("indicator_label");

		// The literal string "null" is treated like a missing attribute, so the chart's code name
		// is used then too.
		if(label != null && !label.equals("null") && label.length() != 0){
			return label;
		}else{
			return m_pChartData.getCodeName();
		}
	}

	@Override
	public int getIndicatorID() {
		return 50;
	}

	@Override
	protected void setIndicatorIndex() {
		addDataFormat();
	}

	@Override
	public void calculate() {
		UnitData[] d = m_pChartData.getChartDataFormat().getUnitData();
		// Cleared first so a null or empty source leaves no data from an earlier calculation.
		m_pData.setUnitData(null);
		
		UnitData[] unitData = null;		

		if(d == null) return;
		if (d.length == 0) return;

		unitData = d;

		m_pData.setUnitData(unitData);
	}
	
	@Override
	public void calculateMaxMin(){
		// reset
		super.calculateMaxMin();

		// set Data
		double[][] data = m_pData.getMultiRawData();

		// get Max
		for(int i = this.m_nMaxMinSIndex; i < m_nMaxMinEIndex; ++i)	
		{
			// Column 1 feeds the upper line and column 2 the lower one, so together they bound the
			// band's range.
			double high = data[i][1];
			double low = data[i][2];

			// -1E20 marks an empty value and is left out of the range.
			if(high == -1E20 || low == -1E20) continue;

			m_dMax = Math.max(m_dMax, high);
			m_dMin = Math.min(m_dMin, low);
		}
	}

	@Override
	public void drawChart(Canvas canvas) {
		
		super.drawChart(canvas);
		
		// get data
		double[][] data = m_pData.getMultiRawData();		

		if(data == null) return;		

		// get index
		int nCount = m_pData.getDataCount();
		if(nCount == 0) return;

		if(m_pChartData.getRealtimePeriod() == 366) return;

		int nSIndex = this.getStartPosition(m_pData);

		// Nothing is drawn when the first visible row is at or past the last drawable one.
		if(nSIndex >= Math.min(m_iBaseEIndex, nCount))	return;

		// stop at the first empty value
		int nEIndex = Math.min(m_iBaseEIndex, nCount);
		// Example: start 10, base end 20, 30 rows and data[14][0] empty gives an end of 14 and
		// four points; rows after the first gap are not drawn even if later ones hold values.
		for(int i = nSIndex; i < nEIndex; ++i)
		{
			if(data[i][0] == -1E20)
			{
				nEIndex = i;
				break;
			}
		}

		nEIndex = Math.min(nEIndex, m_iBaseEIndex);

		// get count
		int count = nEIndex - nSIndex;

		if(count == 0) return;
		
		ChartPoint[] arrChartPoint = new ChartPoint[count];

		// get points
		for(int i = 0; i < arrChartPoint.length; ++i)
		{
			// Each x is the middle of its slot and each y the screen position of the upper value.
			arrChartPoint[i] = new ChartPoint(this.getMidPosX(nSIndex + i), this.getConvertPosition(data[nSIndex + i][1]));
		}

       Path path = new Path();
       path.moveTo((float)arrChartPoint[0].x, (float)arrChartPoint[0].y);

       for(int i=0;i<arrChartPoint.length;i++){
    	   path.lineTo((float)arrChartPoint[i].x, (float)arrChartPoint[i].x);
       }


       float lineWidth = ((Number) this.m_pNode.getAttribute("indicator_line_width")).floatValue();
		// draw line
       m_paint.setStrokeWidth(((Number) this.m_pNode.getAttribute("indicator_line_width")).floatValue());
       m_paint.setStyle(Paint.Style.STROKE);
       m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
       setDashOption();

       m_paint.setStrokeWidth(lineWidth);
       // The upper line is stroked through m_pPath with the shared paint in the first indicator
       // color.
       DrawingUtil.drawPath(canvas, m_pRect, arrChartPoint, m_pPath, m_paint);

	       ChartPoint[] arrChartPoint2 = new ChartPoint[count];

		   for(int i = 0; i < arrChartPoint2.length; ++i)
			{
				// Lower points share the x of the upper ones, index for index, which the fill
				// below relies on.
				arrChartPoint2[i] = new ChartPoint(this.getMidPosX(nSIndex + i), this.getConvertPosition(data[nSIndex + i][2]));
			}
		
		   path = new Path();
	       path.moveTo((float)arrChartPoint2[0].x, (float)arrChartPoint2[0].y);
	       
	       for(int i=0;i<arrChartPoint2.length;i++){
	    	   path.lineTo((float)arrChartPoint2[i].x, (float)arrChartPoint2[i].x);
	       }
	       
	  
	       // draw line
	       m_paint.setStyle(Paint.Style.STROKE);
	       setDashOption();
	       m_paint.setStrokeWidth(((Number) this.m_pNode.getAttribute("indicator_line_width")).floatValue());
	       // The color is not changed here, so the lower line also uses the first indicator color.
	       DrawingUtil.drawPath(canvas, m_pRect, arrChartPoint2, m_pPath, m_paint);	       
	       restoreDashOption();
	       
	       
	    // draw area		
	       m_pPath.reset();
	       m_pPath.moveTo((float)arrChartPoint[0].x, (float)arrChartPoint[0].y);	       

				for(int i=0;i<arrChartPoint.length;i++){
					m_pPath.lineTo((float)arrChartPoint[i].x, (float)arrChartPoint[i].y);	    	   
					}
				// Walking the lower line backwards closes the outline: with upper points U0..U2
				// and lower L0..L2 the polygon is U0,U1,U2,L2,L1,L0, and a FILL paint treats it as
				// closed back to U0.
				for(int i = arrChartPoint2.length - 1; i >= 0; --i)
				{
					m_pPath.lineTo((float)arrChartPoint2[i].x, (float)arrChartPoint2[i].y);
				}

				// The shared paint keeps this color and FILL style after the method returns.
				m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(1)));
				m_paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(m_pPath, m_paint);

			return;
		}
}
