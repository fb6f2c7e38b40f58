/*
 * Provides the FrameLayout that holds the grid rows inside the vertical scroll view, in either the
 * vertical or the horizontal data area. It takes its size from the owning grid's fields rather
 * than from the measure specs. In vertical mode it also switches the grid's main vertical scroll
 * bar on or off. Rows above the fixed-row count, and an appended view placed among them, are left
 * out of the height because the header part holds them.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import axis.form.objects.grid.AxGridValue.DataType;
import axis.form.objects.grid.AxGridValue.GridType;

/**
 * 세로 스크롤에 들어갈 뷰
 */
class AxGridContainer extends FrameLayout {
    /**
     * Defaults only. The constructor always overwrites all three fields.
     */
    protected DataType     m_type     = DataType.VERTICAL;
    protected GridType     m_gridType = GridType.Grid;
    protected AxBaseGrid   m_pGrid    = null;

    public AxGridContainer(Context context, AxBaseGrid pGrid, DataType type, GridType gridType) {
        super(context);

        m_type = type;
        m_gridType = gridType;
        m_pGrid = pGrid;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container's own size ignores the incoming specs, and only the children are measured
        // with them.
        int width = 0;
        int height = 0;
        switch (m_type) {
            case VERTICAL:
                // One pixel narrower than the grid.
                width = m_pGrid.m_nWidth - 1;
                if (m_pGrid.m_nValidRowCount == 0) {
                    height = 0;
                }
                else {
                    // The append view adds height only when its row falls after the fixed rows.
                    // For example, with a row height of 30, 10 valid rows, 2 fixed rows and an
                    // append view of 50, the height is 30*8+1+50 = 291.
                    if (m_gridType == GridType.GridEx && ((AxGridEx) m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow >= m_pGrid.m_nFixedRow) {
                        height = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow) + 1 + ((AxGridEx) m_pGrid).m_nAppendViewHeight;
                    }
                    else {
                        height = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow) + 1;
                    }
                }

                // Uses the content height before the clamp at the end of the method. The scroll
                // bar is turned off when the content is within 1 px of the viewport and on when it
                // is taller. When the content is shorter, the scroll bar setting is left as it
                // was.
                if (Math.abs(height - m_pGrid.m_nVScrollHeight) < 1) {
                    m_pGrid.m_pScrollMain.setVerticalScrollBarEnabled(false);
                }
                else if (height > m_pGrid.m_nVScrollHeight) {
                    m_pGrid.m_pScrollMain.setVerticalScrollBarEnabled(true);
                }
                break;
            case HORIZONTAL:
                // The horizontal data area uses the width of the horizontal scroll container, and
                // it never touches the scroll bar.
                width = m_pGrid.m_nHorScrollContainerWidth - 1;
                if (m_pGrid.m_nValidRowCount == 0) {
                    height = 0;
                }
                else {
                    if (m_gridType == GridType.GridEx && ((AxGridEx) m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow >= m_pGrid.m_nFixedRow) {
                        height = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow) + ((AxGridEx) m_pGrid).m_nAppendViewHeight;
                    }
                    else {
                        height = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow);
                    }
                    // Adds the same extra pixel that the vertical case adds inline.
                    height++;
                }

                break;
        }

        // The container is never shorter than the vertical viewport, even when there are no rows.
        // With 0 valid rows, its height equals m_nVScrollHeight.
        height = Math.max(m_pGrid.m_nVScrollHeight, height);
        setMeasuredDimension(width, height);

        int count = getChildCount();

        // Children that are GONE are skipped. The others get the parent's original specs, not the
        // computed size.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
