/*
 * Draws a price-limit indicator as two thin vertical bars at the right edge of the chart area. One
 * bar runs from the upper-limit position down to the standard-price position, and the other runs
 * from the standard-price position down to the lower-limit position. Each bar uses its own
 * configured color.
 */
package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class AssistanceUpperLowerBar extends AssistanceBase {

	@Override
	public int getAssistanceID() {
		// This ID is also the key that destroyAssistance looks up in KindAssistance's hash.
		return 100;
	}

	public AssistanceUpperLowerBar(AxChartNode pNode, Paint pPaint) {
		super(pNode, pPaint);
	}

	// 보조지표 삭제 - 필수 재정의
	@Override
	public void destroyAssistance() {

		// Stores null under this indicator's attribute name on the node, removing its settings
		// there.
		m_pNode.putAttributewithData(KindAssistance.getInstance().getHash().get(getAssistanceID()), null);

	}

	// 보조지표 그리기
	@Override
	public void drawGraph(Canvas canvas) {

		// Without quote data there are no limit prices, so nothing is drawn.
		if (null == m_pChartData.getChartSiseData())
			return;

		double upper = m_pChartData.getChartSiseData().m_dUpper; // 상한가
		double lower = m_pChartData.getChartSiseData().m_dLower; // 하한가
		double stand = m_pChartData.getChartSiseData().m_dStanard; // 기준가

		// Converts the three prices to vertical positions, so the bar heights below are position
		// differences, not price differences.
		double Upper = getConvertPosition(upper);
		double Lower = getConvertPosition(lower);
		double Stand = getConvertPosition(stand);

		// The paint is shared with other drawing, so its color is saved here and restored at the
		// end.
		int color = m_paint.getColor();

		// 상한선 막대
		ChartRect rect1 = new ChartRect(m_pRect.right-2, Upper, 2, (Stand-Upper));
		// Color index 0 is the upper bar and index 1 the lower, so at least two colors must be
		// configured.
		m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor(m_arrAssistanceColor.get(0), ""));
		DrawingUtil.drawRect(canvas, rect1, m_pRect, m_paint);

		// 하한선 막대
		ChartRect rect2 = new ChartRect(m_pRect.right-2, Stand, 2, (Lower-Stand));
		m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor(m_arrAssistanceColor.get(1), ""));
		DrawingUtil.drawRect(canvas, rect2, m_pRect, m_paint);

		m_paint.setColor(color);
	}

}
