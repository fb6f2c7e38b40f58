/*
 * Draws one horizontal price line across the chart rect, with a right-aligned caption above it at
 * the right edge. m_nID selects the price from the sise data: 0 the standard price, 20 open, 21
 * high, 22 low, 23 close. The caption text comes from the info-board hash. Other ids leave the
 * placeholder price and nothing is drawn.
 */
package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AxChartSiseData;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

public class AssistanceStandardPriceLine extends AssistanceBase {
	private int m_nID;
	/**
	 * Fetched once at construction and reused on every draw.
	 */
	private HashMap<String, Object> strInfoHash;

	public AssistanceStandardPriceLine(AxChartNode pNode, Paint paint) {
		super(pNode, paint);
		m_nID = ((Number) m_pNode.getAttribute("assistance_id")).intValue();
		strInfoHash = AxChartText.getInstance().getInfoBoardHash();
	}

	public void destroyAssistance() {

	}

	public void drawGraph(Canvas pCanvas) {
		AxChartSiseData pAxChartSiseData = m_pChartData
				.getChartSiseData();
		if (pAxChartSiseData == null)
			return;

		// 전일 종가선
		double price = -100000000000000000000.0;
		String strKey = "";
		if (m_nID == 0) {
			// Math.abs is applied to every price, so a stored -1520 draws at 1520.
			price = Math.abs(pAxChartSiseData.m_dStanard);
			strKey = (String) AxChartText.getInstance().getChildNode(
					strInfoHash, new String[] { "ASSISTANCE_YESTERDAY_CLOSE",
							"TitleText" });
		}

		// 오늘 종가선
		if (m_nID == 23) {
			price = Math.abs(pAxChartSiseData.m_dClose);
			strKey = (String) AxChartText.getInstance().getChildNode(
					strInfoHash,
					new String[] { "ASSISTANCE_TODAY_CLOSE", "TitleText" });
		}

		// 오늘 시가선
		if (m_nID == 20) {
			price = Math.abs(pAxChartSiseData.m_dOpen);
			strKey = (String) AxChartText.getInstance().getChildNode(
					strInfoHash,
					new String[] { "ASSISTANCE_TODAY_OPEN", "TitleText" });
		}

		// 오늘 고가선
		if (m_nID == 21) {
			price = Math.abs(pAxChartSiseData.m_dHigh);
			strKey = (String) AxChartText.getInstance().getChildNode(
					strInfoHash,
					new String[] { "ASSISTANCE_TODAY_HIGH", "TitleText" });
		}

		// 오늘 저가선
		if (m_nID == 22) {
			price = Math.abs(pAxChartSiseData.m_dLow);
			strKey = (String) AxChartText.getInstance()
					.getChildNode(strInfoHash, new String[] {"ASSISTANCE_TODAY_LOW","TitleText"});
		}
		
		if (price == -100000000000000000000.0)
			return;

		// The same y value is used for both ends of the line and for the caption.
		double dy = getConvertPosition(price);

		// Width is read from the node attribute rather than the property data and is not scaled by
		// density, unlike the font size. The attribute must be present.
		float lineWidth = ((Number) (m_pNode.getAttribute("assistance_line_width"))).floatValue();

		m_paint.setStrokeWidth(lineWidth);
		m_paint.setColor(ChartGFunction.colorFromString(m_arrAssistanceColor.get(0)));
		m_paint.setStyle(Paint.Style.STROKE);

		// The dash is applied only for the line and restored before the text is drawn, so the
		// caption is never dashed.
		setDashOption();

		ChartPoint[] pPoint = {new ChartPoint(m_pRect.left, dy), new ChartPoint(m_pRect.right, dy)};
		
		Path pPath = new Path();
		
		DrawingUtil.drawPath(pCanvas, m_pRect, pPoint, pPath, m_paint);
		
		ChartFont font = new ChartFont();
		font.fontSize = m_pAssistancePropertyData.fontSize*AxChartChannel.density;
		font.fontColor = ChartGFunction.colorFromString(m_arrAssistanceColor.get(0));

		restoreDashOption();
		
		// Measured before font.setPaint applies the new size, so the offset reflects the paint's
		// text settings left by earlier drawing.
		int textSize = (int) m_paint.getFontSpacing();
		m_paint.setColor(font.fontColor);
		m_paint.setStyle(Paint.Style.FILL);
		font.setPaint(m_paint);

		// The caption baseline sits textSize above the line. For example, with dy 200 and spacing
		// 30, the text is drawn at y 170.
		DrawingUtil.drawText(pCanvas, strKey, (float) m_pRect.right, (float)(dy - textSize), m_paint, Paint.Align.RIGHT);

		return;
	}

	public int getAssistanceID() {
		return m_nID;
	}
	
	
}
