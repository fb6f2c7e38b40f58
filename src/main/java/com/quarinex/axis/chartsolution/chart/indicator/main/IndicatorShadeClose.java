/*
 * Draws the value at index 3 of each unit as a smoothed line with a gradient fill beneath it.
 * calculate copies those values into single-value units. calculateMaxMin widens the range over the
 * visible slice and resets the baseline price. drawChart then places the baseline just below the
 * minimum, splits two four-stop gradients at the baseline's height, strokes the line, and closes
 * the same path down to the baseline for the fill. The colour list must hold six entries, and both
 * colour setters pad it to that size. A flat series follows separate drawing paths.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class IndicatorShadeClose extends IndicatorBase {
	/**
	 * Baseline price, where -1E20 marks it as unset; drawChart then replaces it with m_dMin - 1.
	 */
	private double m_dStandardPrice = -1E20;

	public IndicatorShadeClose (AxChartNode pNode, Paint pPaint, int index, int endIndex) {
		super(pNode, pPaint, index, endIndex);

		// Text key is the ID rounded down to a multiple of ten (40 here), and addDataFormat reads
		// the first DataText entry.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String [] { String.valueOf(getIndicatorID() - getIndicatorID()%10), "DataText" });
		m_bVisible = true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat cDataTitleFormat = new AxChartDataTitleFormat();
		cDataTitleFormat.label = strDataTitle.get(0);
		arrTitleFormat.add(cDataTitleFormat);
		m_pData.setTitle(arrTitleFormat);
	}

	@Override
	public String getLabel() {
		// The label attribute is used unless it is null, empty or the literal text "null"; in
		// those cases the code name is shown.
		String strLabel = (String)m_pNode.getAttribute("indicator_label");
		
		if((strLabel != null) && !strLabel.equals("null") && strLabel.length() != 0) {
			return strLabel;
		}
		return this.m_pChartData.getCodeName();
	}

	@Override
	protected void setIndicatorIndex() {
		addDataFormat();
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();

		double[][] adbMultiRawData = m_pData.getMultiRawData();

		// Only indexes from m_nMaxMinSIndex up to, but not including, m_nMaxMinEIndex count, and
		// -1E20 values are skipped as gaps.
		for(int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++) {
			double dtemp = adbMultiRawData[i][0];

			if(dtemp != -1E20) {
				m_dMax = Math.max(m_dMax, dtemp);
				m_dMin = Math.min(m_dMin, dtemp);
			}
		}
	
		// Reset here so the next drawChart derives the baseline from the freshly computed minimum.
		m_dStandardPrice = -1E20;	
	}

	@Override
	public void calculate() {
		UnitData[] paRawData = m_pChartData.getChartDataFormat().getUnitData();
		// Data is cleared first, so a null or empty source leaves no stale units behind.
		m_pData.setUnitData(null);

		if (null == paRawData)
			return;

		int nLength = paRawData.length;
		if(nLength == 0)
			return;
		
		UnitData[] paData = new UnitData[nLength];
		
		for (int i = 0; i < nLength; i++) {
			// Each copy holds only the value at index 3 of the source unit, plus its date and
			// time.
			paData[i] = new UnitData( paRawData[i].m_arrData[3] );
			paData[i].m_strDate = paRawData[i].m_strDate;
			paData[i].m_strTime = paRawData[i].m_strTime;
		}
		m_pData.setUnitData(paData);
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);

		if (!m_bVisible) return ;

		double[][] doubleData = m_pData.getMultiRawData();

		if (null == doubleData)
			return;

		if (doubleData.length < 1)
			return;

		final ChartRect rect = m_pRect;
		// line_point[i] stands for data index i + startIndex, running up to the smaller of
		// m_iBaseEIndex and the data count.
		final int startIndex = getStartPosition( m_pData );
		final int nLength = m_pData.getDataCount();

		if (0 == nLength)
			return;

		// Nothing is drawn when the start position lies at or past the visible end.
		if (Math.min(m_iBaseEIndex, nLength) - startIndex <= 0)
			return;
		ChartPoint []line_point = new ChartPoint[ Math.min(m_iBaseEIndex,nLength) - startIndex];

		// Points start at -1E20, and the next loop overwrites every one of them.
		for( int i = 0 ; i < line_point.length ; i++ ) {
			line_point[i] = new ChartPoint( -1E20, -1E20 );
		}

		for( int i = 0 ; i < line_point.length ; i++ ) {
			line_point[i].x = getMidPosX( i + startIndex );
			line_point[i].y = getConvertPosition( doubleData[i + startIndex][0]);
		}

		m_paint.setStyle(Paint.Style.FILL);

		// Because calculateMaxMin resets the baseline, it lands one unit below the minimum; a
		// minimum of 50 gives 49, which the next check pins to rect.bottom.
		if(m_dStandardPrice == -1E20) {
			m_dStandardPrice = m_dMin - 1;
		}

		double dStandard = getConvertPosition(m_dStandardPrice);

		// A baseline outside the value range is clamped to the top or bottom edge of the plot.
		if(m_dStandardPrice > m_dMax) {
			dStandard = rect.top;
		} else if(m_dStandardPrice < m_dMin) {
			dStandard = rect.bottom;
		}

		// For a flat series the baseline is chosen by comparison alone, overriding the converted
		// and clamped position above.
		if(m_dMax == m_dMin) {
			// 최대 = 최소 
			if(m_dMax < m_dStandardPrice) {
				// 0
				dStandard = rect.bottom;
			} else if(m_dMax > m_dStandardPrice) {
				// 100
				dStandard = rect.top;
			} else {
				// 100~0의 중간값
				dStandard = rect.bottom - rect.height / 2 - 1;
			}
		}

		final int pointlength = Math.min(m_iBaseEIndex,nLength) - startIndex;
		float[] colorPosition = new float[4];

		colorPosition[0] = 0f;
		// Stops 1 and 2 share the baseline's fraction of the height, so each gradient switches
		// colour sharply at the baseline; a baseline a quarter of the way down gives 0, 0.25,
		// 0.25, 1.
		colorPosition[1] = (float)((dStandard - rect.top) / rect.height);
		colorPosition[2] = (float)((dStandard - rect.top) / rect.height);
		colorPosition[3] = 1f;

		// Above the baseline the fill fades from colour 1 to colour 2 and the line uses colour 0;
		// below it the fill runs from colour 5 to colour 4 and the line uses colour 3. Index 5
		// depends on the six-entry padding.
		final int[] up     = new int[]{ ChartGFunction.colorFromString( m_arrIndicatorColor.get(1) ), ChartGFunction.colorFromString( m_arrIndicatorColor.get(2) ) , ChartGFunction.colorFromString( m_arrIndicatorColor.get(5) ), ChartGFunction.colorFromString( m_arrIndicatorColor.get(4) ) };
		final int[] top    = new int[]{ ChartGFunction.colorFromString( m_arrIndicatorColor.get(0) ), ChartGFunction.colorFromString( m_arrIndicatorColor.get(0) ) , ChartGFunction.colorFromString( m_arrIndicatorColor.get(3) ), ChartGFunction.colorFromString( m_arrIndicatorColor.get(3) ) };

		// Both gradients run vertically across the plot rectangle, so colour depends only on
		// height.
		LinearGradient fillLinearGradient = new LinearGradient( (float)rect.right, (float)rect.top, (float)rect.right, (float)rect.bottom, up, colorPosition, Shader.TileMode.CLAMP);
		LinearGradient lineLinearGradient = new LinearGradient( (float)rect.right, (float)rect.top, (float)rect.right, (float)rect.bottom, top, colorPosition, Shader.TileMode.CLAMP);


		if(m_dMax == m_dMin) {
			// A flat series is drawn as a horizontal line at mid-height of the plot.
			m_pPath.moveTo( (float)(rect.left) , (float)(rect.bottom - rect.height/2));
			m_pPath.quadTo( (float)rect.left , (float)(rect.bottom - rect.height/2) ,(float)( rect.right ),(float)(rect.bottom - rect.height/2));

			if(m_dMax > m_dStandardPrice) {
				m_paint.setColor(ChartGFunction.colorFromString( m_arrIndicatorColor.get(0) ));
				m_paint.setShader(fillLinearGradient);
			} 
			else if(m_dMax < m_dStandardPrice) {
				m_paint.setColor(ChartGFunction.colorFromString( m_arrIndicatorColor.get(3) ));
				m_paint.setShader(fillLinearGradient);
			} 
			else {
				// When the value equals the baseline, only the data line is stroked, at width 2
				// with the line gradient, and the method returns without a fill.
				Paint.Style tempStyle;
				tempStyle = m_paint.getStyle();
				m_paint.setPathEffect(null);
				m_pPath.reset();
				m_paint.setStyle(tempStyle);
				float strokeWidth = m_paint.getStrokeWidth();
				m_paint.setStrokeWidth(2f);

				m_pPath.moveTo( (float)(line_point[0].x ), (float)(line_point[0].y));

				for(int i = 1; i < pointlength; i++) {
					m_pPath.quadTo( (float)(line_point[i-1].x ), (float)(line_point[i-1].y) , (float)(line_point[i].x) ,(float)( line_point[i].y));
				}

				// A single point adds no segments in the loop, so a one-pixel segment is appended.
				if( m_iBaseEIndex - startIndex == 1) {
					m_pPath.quadTo( (float)(line_point[0].x ), (float)(line_point[0].y) , (float)(line_point[0].x + 1) ,(float)( line_point[0].y));
				}

				m_paint.setShader(lineLinearGradient);
				m_paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath( m_pPath, m_paint);
				m_paint.setStrokeWidth(strokeWidth);
				m_paint.setShader(null);
				m_pPath.reset();
				return;
			}
			canvas.drawPath( m_pPath, m_paint);

			// The same path then runs from the right edge to the baseline and back along it to the
			// left edge, forming a band between mid-height and the baseline.
			m_pPath.quadTo( (float)(rect.right) , (float)(rect.bottom - rect.height/2) , (float)(rect.right) ,(float)( dStandard));
			m_pPath.quadTo( (float)(rect.right) , (float)( dStandard), (float)(rect.left) ,(float)( dStandard));

			canvas.drawPath( m_pPath, m_paint);
			m_paint.setShader(null);
			m_pPath.reset();
		} 
		else {
			setDashOption();
			m_pPath.moveTo( (float)(line_point[0].x ), (float)(line_point[0].y));

			for(int i = 1; i < pointlength; i++) {
				m_pPath.quadTo( (float)(line_point[i-1].x ), (float)(line_point[i-1].y) , (float)(line_point[i].x) ,(float)( line_point[i].y));
			}

			if( m_iBaseEIndex - startIndex == 1) {
				m_pPath.quadTo( (float)(line_point[0].x ), (float)(line_point[0].y) , (float)(line_point[0].x + 1) ,(float)( line_point[0].y));
			}

			float strokeWidth = m_paint.getStrokeWidth();
			// Width comes from the node attribute "indicator_line_width", which is cast to Number;
			// the previous width is restored after the stroke.
			m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());

			m_paint.setShader(lineLinearGradient);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath( m_pPath, m_paint);
			m_paint.setStrokeWidth(strokeWidth);

			// The path is not reset after stroking, so the fill reuses the line and closes it down
			// to the baseline.
			m_paint.setShader(fillLinearGradient);
			m_paint.setStyle(Paint.Style.FILL);

			if( m_iBaseEIndex - startIndex == 1) {
				// For a single point, the fill is a one-pixel-wide sliver from the point down to
				// the baseline.
				m_pPath.quadTo((float)(line_point[0].x +1) ,(float)( line_point[0].y),  (float)(line_point[0].x + 1) ,(float)( dStandard));
				m_pPath.quadTo( (float)(line_point[0].x + 1) , (float)(dStandard) , (float)(line_point[0].x ) , (float)(dStandard));
			}
			else {
				// Otherwise the outline drops from the last point to the baseline, runs back to
				// the first point's x, and climbs to the first point.
				m_pPath.quadTo( (float)(line_point[pointlength-1].x ) , (float)(line_point[pointlength-1].y) , (float)(line_point[pointlength-1].x) , (float)(dStandard));
				m_pPath.quadTo( (float)(line_point[pointlength-1].x ) , (float)(dStandard) , (float)(line_point[0].x) , (float)(dStandard));
				m_pPath.quadTo( (float)(line_point[0].x ) , (float)(dStandard) , (float)(line_point[0].x) , (float)(line_point[0].y));
			}
			canvas.drawPath(m_pPath, m_paint);
			m_paint.setShader(null);
			m_pPath.reset();
		}
	}
	
	@Override
	public void setIndicatorPropertyData( IndicatorPropertyData propData) {
		super.setIndicatorPropertyData(propData);
		
		// Pads the colour list to six entries with empty strings so drawChart's get(0) to get(5)
		// stay in range; for example, four colours get two added.
		int size = this.m_arrIndicatorColor.size();
		if( 6 > size ) {
			for ( int i = 0 ; i < ( 6 - size ) ; i++ ) {
				this.m_arrIndicatorColor.add("");
			}
		}
	}
	
	@Override
	public void setIndicatorColor() {
		super.setIndicatorColor();
		
		// Applies the same padding after the base colours are set.
		int size = this.m_arrIndicatorColor.size();
		if( 6 > size ) {
			for ( int i = 0 ; i < ( 6 - size ) ; i++ ) {
				this.m_arrIndicatorColor.add("");
			}
		}
	}

	@Override
	public int getIndicatorID() {
		return 40;
	}
}
