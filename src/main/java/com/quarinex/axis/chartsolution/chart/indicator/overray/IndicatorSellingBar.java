/*
 * Builds a price-volume profile over the visible bars and draws it as horizontal bars against the
 * price axis. Each drawChart call runs calculateData. That method splits the min-to-max range of
 * element 3 of each bar's m_arrData into m_nCount equal price buckets. It sums element 4 per
 * bucket into f_arrAmount and each bucket's share of the total into f_arrRatio. drawChart then
 * scales bar widths to the largest share, places each bucket between its price bounds via
 * getConvertPosition, colors the current, largest and smallest buckets specially, and writes a
 * label chosen by the indicator_option attribute. calculate does nothing, so the buckets exist
 * only after a draw.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName IndicatorSellingBar.java
 * @Description 매물대 지표
 */
public class IndicatorSellingBar extends IndicatorBase {

	/** 매물대 구간 개수 */
	private int m_nCount = 7;
	/**
	 * Highest and lowest element-3 value across the bars scanned by calculateData; drawChart
	 * reuses them to rebuild each bucket's price bounds.
	 */
	private double m_fMax;
	private double m_fMin;
	/**
	 * Per-bucket share of total volume, from 0 to 1; null until calculateData first gets past its
	 * early returns.
	 */
	private double[] f_arrRatio;
	/**
	 * Per-bucket summed volume, with each bar's element 4 truncated to int and made non-negative.
	 */
	private double[] f_arrAmount;
	/**
	 * Bucket of the last bar scanned, which drawChart paints with colors 0 and 1.
	 */
	private int m_nCurrentIndex;
	private String[] m_arrText;

	public IndicatorSellingBar(AxChartNode _pNode, Paint _paint, int _i_s_index, int _i_e_index) {
		super(_pNode, _paint, _i_s_index, _i_e_index);
		// The text lookup key is the ID rounded down to a multiple of ten, here 1010 - 0 = 1010.
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText"});
		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	protected void setIndicatorIndex() {
		// 설정값 1. 구간 개수
		this.m_nCount = m_arrIndicatorIndex.get(0).intValue();
		this.addDataFormat();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> title_list = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat b_title = new AxChartDataTitleFormat();
		// For seven buckets the title reads as the first DataText entry followed by [7].
		b_title.label =  strDataTitle.get(0) + "["+this.m_nCount+"]";
		title_list.add(b_title);
		m_pData.setTitle(title_list);
	}
	
	@Override
	public int getIndicatorID() {
		return 1010;
	}
 
	/**
	 * 세팅창을 처리하는 부분
	 */
	@Override
	public IndicatorPropertyData getIndicatorPropertyData() { 
		// Defaults the label mode to 2 (shares) before the base class builds the settings data,
		// matching drawChart's fallback.
		if(m_pNode.getAttribute("indicator_option") == null) {
			m_pNode.putAttributewithData("indicator_option", 2);
		}
		return super.getIndicatorPropertyData();
	} 

	private void calculateData() {
		UnitData pUnitData[] = m_pChartData.getChartDataFormat().getUnitData();

		// Clears m_pData so this indicator holds no per-bar series; its output lives only in the
		// arrays.
		m_pData.setUnitData(null);
		if (pUnitData == null) return;
		int nDataCount = pUnitData.length;
		if(nDataCount == 0) return;
		// A zero count returns here, before the arrays are rebuilt.
		if(this.m_nCount == 0) return;
		if(this.m_iBaseSIndex >= nDataCount) return;

		this.f_arrRatio = null;
		this.f_arrRatio = new double[this.m_nCount];

		m_fMax = pUnitData[m_iBaseSIndex].m_arrData[3];
		m_fMin = pUnitData[m_iBaseSIndex].m_arrData[3];
		// The scan stops at the end index or at the array end, whichever comes first.
		for (int i = m_iBaseSIndex; i < Math.min(m_iBaseEIndex, nDataCount); i++) {
			m_fMax = Math.max(m_fMax, pUnitData[i].m_arrData[3]);
			m_fMin = Math.min(m_fMin, pUnitData[i].m_arrData[3]);
		}
		// Example: min 100, max 170 and 7 buckets give dist 10. If every value is equal, dist is
		// 0, each index below becomes NaN cast to 0, and all volume lands in bucket 0.
		double dist = (m_fMax - m_fMin) / m_nCount;

		this.f_arrAmount = null;
		this.f_arrAmount = new double[this.m_nCount];

		for (int i = 0; i < this.f_arrAmount.length; i++) {
			this.f_arrAmount[i] = 0;
		}

		double total_volume = 0.0f;
		for (int i = m_iBaseSIndex; i < Math.min(m_iBaseEIndex, nDataCount); i++) {
			this.m_nCurrentIndex = (int)((pUnitData[i].m_arrData[3] - m_fMin) / dist);
			// The maximum value lands exactly on index m_nCount, for example (170-100)/10 = 7, and
			// is folded into the top bucket.
			if (this.m_nCurrentIndex == m_nCount) this.m_nCurrentIndex--;
			double streamTotal = pUnitData[i].m_arrData[4];

			this.f_arrAmount[this.m_nCurrentIndex] += Math.abs((int) streamTotal);
			total_volume += Math.abs((int) streamTotal);
		}

		for (int i = 0; i < this.f_arrRatio.length; i++) {
			// With zero total volume every share is 0 instead of NaN.
			this.f_arrRatio[i] = total_volume > 0 ? (float) this.f_arrAmount[i] / (float) total_volume : 0;
		}
	}

	@Override
	public void calculate() {
	}


	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);

		if (m_bVisible == false) return;
		UnitData pUnitData[] = m_pChartData.getChartDataFormat().getUnitData();

		m_pData.setUnitData(null);

		if (pUnitData == null) return;
		int nDataCount = pUnitData.length;
		if(nDataCount == 0) return;
		// Recomputed on every draw so the buckets follow the current visible range.
		this.calculateData();
		if(this.f_arrRatio == null) return;
		
		if(m_iBaseSIndex >= nDataCount) return;
		if((m_iBaseEIndex - m_iBaseSIndex) <= 0) return;

		int nStartPos = getStartPosition( m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE) );

		if (nStartPos >= Math.min(m_iBaseEIndex, nDataCount)) return;

		// Finds the largest and smallest share; on ties the lowest index wins.
		double dMaxRatio = this.f_arrRatio[0];
		double dMinRatio = this.f_arrRatio[0];
		int nMaxRatioIndex = 0;
		int nMinRatioIndex = 0;
		for(int i = 1; i < this.f_arrRatio.length; i++) {
			if(dMaxRatio < this.f_arrRatio[i]) {
				dMaxRatio = this.f_arrRatio[i];
				nMaxRatioIndex = i;
			}
			if(dMinRatio > this.f_arrRatio[i]) {
				dMinRatio = this.f_arrRatio[i];
				nMinRatioIndex = i;
			}
		}

		double[] dRatioWidth = new double[m_nCount];
		// The largest bucket spans 90% of the rect's right edge and the others scale to it: shares
		// 0.4 and 0.2 with right 1000 give widths 900 and 450. If the largest share is 0, all
		// widths are 0.
		dRatioWidth[nMaxRatioIndex] = m_pRect.right*9.0/10.0;
		for(int j = 0; j < m_nCount; j++) {
			dRatioWidth[j] = f_arrRatio[nMaxRatioIndex] > 0 ? f_arrRatio[j]*dRatioWidth[nMaxRatioIndex]/f_arrRatio[nMaxRatioIndex] : 0;
		}

		ChartPoint[][] pointBar = new ChartPoint[m_nCount][2];
		double dis = (m_fMax - m_fMin) / m_nCount;
		for(int idx = 0; idx < m_nCount; idx++ ) {
		  double dSP = m_fMin + (idx * dis);
		  double dEP = dSP+dis;
		  double ySP = getConvertPosition(dSP);
		  double yEP = getConvertPosition(dEP);
		  // Each bar is trimmed by 10% of its pixel height at top and bottom, so a 50-pixel bucket
		  // draws 40 pixels tall with gaps between neighbors.
		  double gap = (ySP - yEP) * 0.1d;
		  pointBar[idx][0] = new ChartPoint(0, ySP - gap);
		  pointBar[idx][1] = new ChartPoint(dRatioWidth[idx], yEP + gap);
		}

		// Style, alignment and color of the shared paint are saved here and restored after
		// drawing.
		Paint.Style priorStyle = m_paint.getStyle();
		Paint.Align align = m_paint.getTextAlign();
		int priorColor = m_paint.getColor();

		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setTextAlign(Paint.Align.RIGHT);

		this.m_arrText = null;
		this.m_arrText = new String[m_nCount];
		for(int idx = 0; idx < m_nCount; idx++ ) {
			this.m_arrText[idx] = "";
		}

		// 1 = 거래량, 2 = 비중, 3 = 거래량(비중)
		int nTextCase = 2;

		// Values other than 1, 2 or 3 leave every label empty.
		if (m_pNode.getAttribute("indicator_option") != null) {
			nTextCase = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}

		if(nTextCase == 2) {
			for(int idx = 0; idx < this.m_arrText.length; idx++ ) {
				this.m_arrText[idx] = String.format("%.2f%%", this.f_arrRatio[idx]*100);
			}
		} else if(nTextCase == 1) {
			for(int idx = 0; idx < this.m_arrText.length; idx++ ) {
				this.m_arrText[idx] = String.format("%,.0f", this.f_arrAmount[idx]);
			}
		} else if(nTextCase == 3) {
			for(int idx = 0; idx < this.m_arrText.length; idx++ ) {
				this.m_arrText[idx] = String.format("%,.0f(%.2f%%)", this.f_arrAmount[idx],this.f_arrRatio[idx]*100 );
			}
		}

		int color = ChartGFunction.colorFromString( m_arrIndicatorColor.get(8) );
		// Adding the descent to the bar's vertical middle lowers the text baseline so the label
		// sits roughly centered on the bar.
		int asent = (int) Math.ceil( m_paint.descent() );
		// Text size comes from the price-tick font stored three parent nodes up.
		ChartFont pFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
		m_paint.setTextSize((float) pFont.fontSize);

		for ( int i = 0; i < pointBar.length; i++) {

			int nColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(6) );
			int nLineColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(7) );
			// Color priority is the current bucket, then the largest, then the smallest, otherwise
			// the default pair 6 and 7.
			if(i == this.m_nCurrentIndex) {
				nColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(0) );
				nLineColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(1) );
			} else if(i == nMaxRatioIndex) {
				nColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(2) );
				nLineColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(3) );
			} else if(i == nMinRatioIndex) {
				nColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(4) );
				nLineColor = ChartGFunction.colorFromString( m_arrIndicatorColor.get(5) );
			}

			m_paint.setColor(nColor);
			// The fill is drawn at alpha 0x44 over the chosen color.
			m_paint.setAlpha(0x44);

			Rect rect = new Rect((int) pointBar[i][0].x, (int) pointBar[i][0].y, (int) pointBar[i][1].x, (int) pointBar[i][1].y);
			DrawingUtil.drawRect(canvas , new ChartRect(rect), m_paint, nColor, nLineColor);
			m_paint.setColor(color);
			// With right alignment, the label ends at the bar's right end.
			canvas.drawText(String.format("%s", this.m_arrText[i]), 
					(float) pointBar[i][1].x, (float) (pointBar[i][0].y + pointBar[i][1].y)/2 + asent, m_paint);
		}

		m_paint.setColor(priorColor);
		m_paint.setStyle(priorStyle);
		m_paint.setTextAlign(align);
	}

	@Override
	public void setBaseEIndex(int _i_e_index) {
		this.m_iBaseEIndex = _i_e_index;
	}
}
