/*
 * Provides the header strip placed inside the horizontal header scroll view. It measures to the
 * width of the horizontal scroll container, and its height is the header plus the fixed rows, plus
 * the append view when that view's row is among the fixed rows. Drawing is handed to the grid's
 * merged or plain header routine, and the strip then adds its border lines.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 가로 스크롤에 들어갈 헤더파트 뷰
 * 
 */

class AxGridHorizontalHead extends FrameLayout {
    private AxBaseGrid m_pGrid = null;

    public AxGridHorizontalHead(Context context, AxBaseGrid pGrid) {
        super(context);

        m_pGrid = pGrid;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This test is the complement of the data container's test, so the append view is counted
        // in exactly one of the two areas. For example, a header of 40 with 1 fixed row of 30
        // gives 70, or 120 with an append view of 50.
        if (m_pGrid instanceof AxGridEx && ((AxGridEx) m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow < m_pGrid.m_nFixedRow) {
            setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nFixedRow * m_pGrid.m_nRowTotalHeight
                    + ((AxGridEx) m_pGrid).m_nAppendViewHeight);
        }
        else {
            setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nFixedRow * m_pGrid.m_nRowTotalHeight);
        }

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing at all, not even the border lines, when the header height is 0 or less.
        if (m_pGrid.m_nHeadTotalHeight <= 0) {
            return;
        }
        // Merged headers are drawn from the first non-fixed column through the last column.
        if (m_pGrid instanceof AxGridEx && ((AxGridEx) m_pGrid).m_bMerge) {
            ((AxGridEx) m_pGrid).drawHeadMerge(canvas, m_pGrid.m_nFixedColumn, m_pGrid.m_nColumnCount - 1, true);
        }
        else {
            m_pGrid.drawHead(canvas, true);
        }
        // Draws the bottom line one pixel inside the header height, and the top line at y = 0.
        canvas.drawLine(0, m_pGrid.m_nHeadTotalHeight - 1, getWidth(), m_pGrid.m_nHeadTotalHeight - 1, m_pGrid.m_paintLine);
        canvas.drawLine(0, 0, getWidth(), 0, m_pGrid.m_paintLine);
        // A left edge line is drawn only when there are no fixed columns.
        if (m_pGrid.m_nFixedColumn == 0)
            canvas.drawLine(0, 0, 0, m_pGrid.m_nHeadTotalHeight - 1, m_pGrid.m_paintLine);
    }
}
