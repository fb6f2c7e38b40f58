/*
 * Builds a Kagi series from the chart's closing prices and draws it as a stepped line. calculate
 * skips unchanged closes, starts a new bar when the price reverses by at least a unit price (a
 * fraction of the source high-low range), and otherwise extends the current bar when the close
 * goes further; each result row holds a start and an end value. drawChart turns the end values
 * into horizontal levels joined by vertical strokes, switching between the two indicator colors
 * when a move crosses the level before the previous one. calculateMaxMin ranges the axis over both
 * values of each result row, and calculate reports the new series length to the listener.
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

import java.util.ArrayList;

public class IndicatorKagi extends IndicatorBase {

	/**
	 * Fraction of the source high-low range a reversal must cover; setIndicatorIndex replaces this
	 * default with the first indicator index.
	 */
	private double m_changeUnitPoint = 0.02;
	/**
	 * Set only here, so calculate recomputes the unit price on every call.
	 */
	private boolean m_bCheck = true;
	/**
	 * Minimum reversal size in price, from getUnitPrice; also shown in the label.
	 */
	private double m_dUnitPrice;

	public IndicatorKagi(AxChartNode node, Paint paint, int width, int height) {
		super(node, paint, width, height);

		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID()%10),"DataText"});
		strLabelText = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID()%10),"LabelText"});

		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> data = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(0);
		data.add(aydata);

		aydata = new AxChartDataTitleFormat();
		aydata.label = strDataTitle.get(1);
		data.add(aydata);

		m_pData.setTitle(data);
	}

	@Override
	public String getLabel() {

		// The unit price is rounded to a whole number, so 124.6 shows as the label text, a colon
		// and 125.
		return strLabelText.get(0) + ":" + String.format("%.0f", m_dUnitPrice);
	}

	@Override
	public int getIndicatorID() {
		return 140;
	}

	@Override
	protected void setIndicatorIndex() {
		// m_arrIndicatorIndex must already hold at least one value when the constructor calls
		// this.
		m_changeUnitPoint = m_arrIndicatorIndex.get(0).doubleValue();
		m_bAbstractTick = false;

		addDataFormat();
	}

	@Override
	public void calculate() {

		// Cleared first so any early return leaves no result from an earlier call.
		m_pData.setUnitData(null);
		
		UnitData[] d = m_pChartData.getChartDataFormat().getUnitData();
		UnitData[] unitData = null;
		
		if(d == null) return;
		
		ArrayList<UnitData> dataList = new ArrayList<UnitData>();		

		int escSize = d.length;
		if(escSize <= 0) return;

		int first_index = -1;
		// Column 3 is the close; the loop keeps the first index whose close is not the -1E20 empty
		// marker.
		for(int i = 0; i < escSize; ++i){
			if(d[i].m_arrData[3] == -1E20)continue;
			
			if(first_index < 0)
            {   
                first_index = i;
            }
		}
		
		// At least one more row must follow the first valid one, since the first close only seeds
		// prevClose.
		if(first_index < 0 || first_index > (escSize - 2)) return;

		calculateMaxMinChartData();

		// Example: a high of 1200, a low of 1000 and a fraction of 0.02 give a unit price of 4.
		if(m_bCheck) m_dUnitPrice = getUnitPrice();

		boolean isChange = false;
		double prevClose = 0;
		UnitData prevOhlc;
		double _close;
        int baseTrend = 0;
        int changeTrend = 0;

		// Trace with unit 4 and closes 100, 103, 101, 96, 98: 103 starts bar [100,103]; 101
		// reverses by only 2 and is skipped with prevClose kept at 103; 96 reverses by 7 and adds
		// bar [103,96]; 98 reverses by 2 and is skipped, leaving two bars.
		for(int i = first_index; i < escSize; ++i){
			
			// The walk stops at the first empty close after the first valid one; later rows are
			// ignored.
			if(d[i].m_arrData[3] == -1E20) break;

			_close = d[i].m_arrData[3];

            if(i == first_index)
			{
				prevClose = _close;
				continue;
			}

			
			changeTrend = 0;
			
			// An unchanged close is skipped before prevClose is updated.
			if(_close > prevClose)	changeTrend = 1;
			else if(_close < prevClose)	changeTrend = -1;
			else continue;

            // a reversal only counts once it moves by at least the unit price
            if (baseTrend != 0)
            {
                if (baseTrend != changeTrend)
                {
                    // The distance is measured from the last counted close, not from the end of
                    // the current bar.
                    if (Math.abs(prevClose - _close) >= m_dUnitPrice)
                    {
                        isChange = true;
                    }
                    else
                        continue;
                }
                else
                    isChange = false;
            }
            else
                isChange = true;

			baseTrend = changeTrend;

			if(isChange)
			{
                // A new bar starts where the last one ended, so bars join end to start; the very
                // first bar starts at the seed close.
                if (dataList.size() > 0)
                {
                    prevOhlc = dataList.get(dataList.size() - 1);
                    dataList.add(addBarData(d[i].m_strDate, d[i].m_strTime, prevOhlc.m_arrData[1], _close));
                }
                else
                {
                    dataList.add(addBarData(d[i].m_strDate, d[i].m_strTime, prevClose, _close));
                }
			}
			else
			{
				// same direction: extend the last line if the close goes further
				if (changeTrend == 1)
				{
					// Up moves replace the last bar only when the close rises past its end; a
					// smaller move keeps the bar but still advances prevClose.
					if (_close > dataList.get(dataList.size() - 1).m_arrData[1])
					{
						prevOhlc = dataList.get(dataList.size() - 1);
						dataList.remove(dataList.size() - 1);
						// The replacement keeps the start value and takes the date and time of the
						// current row.
						dataList.add(addBarData(d[i].m_strDate, d[i].m_strTime, prevOhlc.m_arrData[0], _close));
					}
				}
				else
				{
					// Down moves mirror this, replacing the bar only when the close falls below
					// its end.
					if (_close < dataList.get(dataList.size() - 1).m_arrData[1])
					{
						prevOhlc = dataList.get(dataList.size() - 1);
						dataList.remove(dataList.size() - 1);
						dataList.add(addBarData(d[i].m_strDate, d[i].m_strTime, prevOhlc.m_arrData[0], _close));
					}
				}
			}

			prevClose = _close;
		}

		unitData = dataList.toArray(new UnitData[0]);
		m_pData.setUnitData(unitData);
		// The base range becomes the whole result: start 0, with end and count both equal to the
		// bar count, since the result rows no longer line up with the source rows.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, dataList.size(), dataList.size());
	}
	
	
	/**
	 * Depends on calculateMaxMinChartData having just set m_dMax and m_dMin from the source rows.
	 */
	private double getUnitPrice() {

		return (m_dMax - m_dMin) * m_changeUnitPoint;
	}
	
	private void calculateMaxMinChartData()
	{
		// Reads source rows, not result bars: column 1 is high and column 2 low, and rows with an
		// empty close are skipped. The caller must already have checked d for null.
		UnitData[] d = m_pChartData.getChartDataFormat().getUnitData();
		
		// Both start at the opposite extreme so the first valid row replaces them.
		m_dMax = -1E20;
		m_dMin = 1E20;
		
		for (int i = 0; i < d.length; ++i)
		{		
			if(d[i].m_arrData[3] == -1E20) continue;
			m_dMax = Math.max(m_dMax, d[i].m_arrData[1]);
			m_dMin = Math.min(m_dMin, d[i].m_arrData[2]);
		}
	}

	@Override
	public void drawChart(Canvas canvas) {

		if(!m_bVisible) return;
		
        if(this.m_pData.getMultiRawData() == null) return;

        int nCount = this.m_pData.getMultiRawData().length;

        if(nCount == 0) return;
        
        int nSIndex = this.getStartPosition(m_pData);
        
        if (nSIndex >= Math.min(m_iBaseEIndex, nCount)) return;
        
        int nEIndex = Math.min(m_iBaseEIndex, nCount);

        int nToCount = nEIndex - nSIndex;

        ChartPoint[] arrChartPoint = new ChartPoint[nToCount];
        
        for (int i = 0; i < arrChartPoint.length; ++i)
            arrChartPoint[i] = new ChartPoint(-1E20, -1E20);

        // Each point's y is the bar's end value (column 1) and its x the middle of the bar's slot.
        for (int i = 0; i < arrChartPoint.length; ++i)
        	arrChartPoint[i] = new ChartPoint(getMidPosX(nSIndex + i), getConvertPosition(m_pData.getMultiRawData()[nSIndex + i][1]));
        
        // The shared paint's stroke width, style and color are saved here and restored at the end,
        // since they are changed below.
        float lineWidth = m_paint.getStrokeWidth();
        Paint.Style paintStyle = m_paint.getStyle();
        int lineColor = m_paint.getColor();
        
        int[] colorHL = new int[2] ;
        setDashOption();
        colorHL[0] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
        colorHL[1] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));
        
        
        Path p = new Path();
        double y = arrChartPoint[0].y; 
        // The path starts at the left edge of the plot at the first level, so the first horizontal
        // segment spans from that edge.
        p.moveTo((float) m_pRect.left, (float) y);
        
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(((Number) this.m_pNode.getAttribute("indicator_line_width")).floatValue());
        
        // The path alternates: a horizontal segment to (x[i], y[i]), then a vertical one at x[i]
        // to the next level y[i+1]; the next pass's lineTo from there is the next horizontal
        // segment.
        for(int i = 0; i < nToCount; i++)
        {
            p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i].y);
            
            // nothing to draw vertically when the level stays the same
            if(i == nToCount - 1 || arrChartPoint[i].y == arrChartPoint[i + 1].y)continue;
            
            // The first point has no earlier level to cross, so the color follows the direction
            // alone: screen y grows downward, so a larger next y means the price falls and
            // colorHL[1] is used, otherwise colorHL[0].
            if(i == 0)
            {
                if (arrChartPoint[i].y < arrChartPoint[i + 1].y)
                {
                    m_paint.setColor(colorHL[1]);
                }
                else
                {
                    m_paint.setColor(colorHL[0]);
                }

                p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                canvas.drawPath(p, m_paint);
                p.reset();

                p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                continue;
            }
            
            if(arrChartPoint[i - 1].y == -1E20)continue;
            
            // A smaller next y means the next level is higher on screen, a rise.
            if (arrChartPoint[i].y > arrChartPoint[i + 1].y)
            {
            	// crossing the previous level switches the line color
                if (arrChartPoint[i + 1].y < arrChartPoint[i - 1].y)
                {
                    // Example: with y[i-1] 40, y[i] 60 and y[i+1] 30, the stroke up to 40 keeps
                    // the current color and the rest from 40 to 30 is drawn in colorHL[0].
                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i - 1].y);
                    canvas.drawPath(p, m_paint);

                    m_paint.setColor(colorHL[0]);
                    p.reset();

                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i - 1].y);                                       
                   
                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                    canvas.drawPath(p, m_paint);
                    p.reset();
     
                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                }
                else
                {
                    // A rise that stays below the previous level keeps the current color for the
                    // whole vertical.
                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                    canvas.drawPath(p, m_paint);
                    p.reset();

                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                }
            }
            else
            {
            	// crossing the previous level switches the line color
                if (arrChartPoint[i + 1].y > arrChartPoint[i - 1].y) 
                {
                    // A fall past the previous level y[i-1] splits the same way, with the part
                    // beyond it in colorHL[1].
                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i - 1].y);
                    canvas.drawPath(p, m_paint);

                    m_paint.setColor(colorHL[1]);
                    p.reset();

                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i - 1].y);                                        

                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                    canvas.drawPath(p, m_paint);
                    p.reset();
                    
                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                }
                else
                {
                    p.lineTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                    canvas.drawPath(p, m_paint);
                    p.reset();

                    p.moveTo((float) arrChartPoint[i].x, (float) arrChartPoint[i + 1].y);
                }
            }
        }
        
        m_paint.setStrokeWidth(lineWidth);
        m_paint.setColor(lineColor);
        m_paint.setStyle(paintStyle);
        restoreDashOption();
	}

	@Override
	public void calculateMaxMin(){
		// reset
		super.calculateMaxMin();
		
		// Result rows hold a start and an end value, so high and low are the larger and smaller of
		// the two; a one-value row uses 0 as its second value. Example: bar [103,96] gives high
		// 103 and low 96.
		for(int i = this.m_nMaxMinSIndex; i < m_nMaxMinEIndex; ++i)	
		{
			// set Data
			double close = m_pData.getMultiRawData()[i][0];
			double open;
			
			if(m_pData.getMultiRawData()[i].length == 1){
				open = 0;
			}else{
				open = m_pData.getMultiRawData()[i][1];
			}

			double high = Math.max(close, open);
			double low = Math.min(close, open);

			// Any row with an empty value is left out of the range.
			if(high == -1E20 || low == -1E20)continue;

			m_dMax = Math.max(m_dMax, high);
			m_dMin = Math.min(m_dMin, low);
		}
	}
	
	/**
	 * Index 0 is the start value and index 1 the end; drawChart plots index 1 and calculate reads
	 * it as the end of the last bar.
	 */
	private UnitData addBarData(String strDate, String strTime, double preClose, double curClose){
		
		UnitData data = new UnitData();
		
		data.m_arrData = new double[]{preClose, curClose};
		data.m_strDate = strDate;
		data.m_strTime = strTime;
		
		return data;
	}
}
