/*
 * Provides a horizontal scroll view in one of two roles. DATA scrolls the rows and HEAD scrolls
 * the header. When either one scrolls horizontally, onScrollChanged moves the other to the same X,
 * and in the HEAD role it also shows or hides the left and right arrows. The DATA role forwards
 * touches to the grid's touched row with a shifted Y. The view sets shared grid flags
 * (m_bHorScrollEnd, m_bHorScrolling, m_bPressed, m_nSelectedRow) and reports events 105 and 109
 * through ObjectUtils.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import axis.form.objects.axImageView;
import axis.form.objects.grid.AxGridValue.HorScrollType;
import axis.form.util.ObjectUtils;

/**
 * AxBaseGrid 클래스에서 그리드의 가로스크롤을 위해 선언된 클래스이다.
 * 
 * 
 */
class AxGridHorizontalScrollView extends HorizontalScrollView {
    protected HorScrollType m_scrollType = HorScrollType.DATA;
    private boolean         m_bScrollEnable = true;
    private AxBaseGrid      m_pGrid      = null;

    public AxGridHorizontalScrollView(Context context, HorScrollType type, AxBaseGrid pGrid) {
        super(context);
        m_pGrid = pGrid;
        m_scrollType = type;
        // Hides the scroll bar and the edge fading. Over-scroll effects are turned off on API 9
        // and later, where setOverScrollMode exists.
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        if (Build.VERSION.SDK_INT >= 9)
            setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * HorizontalScrollView의 Scroll기능의 On Off를 설정한다.
     * @param enable On, Off 여부 설정
     */
    public void setScrollEnable(boolean enable) {
        m_bScrollEnable = enable;
    }

    /**
     * HorizontalScrollView의 Scroll기능 On, Off 설정 여부를 확인 한다.
     * @return 현재 설정된 상태 반환(true: On, false: Off)
     */
    public boolean isScrollEnable() {
        return m_bScrollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // When scrolling is disabled, super is never called and the method returns false, but
        // touch forwarding and the cancel event below still run.
        if (m_bScrollEnable) {
            result = super.onTouchEvent(ev);
        }

        if (m_scrollType == HorScrollType.DATA && m_pGrid.m_pTouchedRow != null) {
            // Changes the event in place after super has consumed it. Y is moved by the touched
            // row's saved cancel offsets and by the current scrollY, and then the event goes to
            // that row.
            ev.setLocation(ev.getX(), ev.getY() - m_pGrid.m_pTouchedRow.m_fTouchCancelY + m_pGrid.m_pTouchedRow.m_fTouchBeforeCancelY - m_pGrid.m_pTouchedRow.m_fScrollPosYBeforeCancel + getScrollY());
            m_pGrid.m_pTouchedRow.onTouchEvent(ev);
        }

        // Action 3 is MotionEvent.ACTION_CANCEL, which raises grid event 109.
        if (ev.getAction() == 3) {
            ObjectUtils.eventCall(m_pGrid, 109);
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // The width is the part of the grid to the right of the horizontal start, less 1. For
        // example, a width of 480 with a start of 120 gives 359.
        width = m_pGrid.m_nWidth - m_pGrid.m_nHorScrollStartX - 1;

        boolean isGridEx = m_pGrid instanceof AxGridEx;
        switch (m_scrollType) {
            case DATA:
                if (m_pGrid.m_nValidRowCount == 0) {
                    height = 0;
                }
                else {
                    // Unlike AxGridContainer, there is no +1 here and no clamp to the viewport
                    // height. With 0 valid rows the height is 0.
                    height = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow);
                    if (isGridEx && ((AxGridEx) m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow >= m_pGrid.m_nFixedRow)
                        height += ((AxGridEx) m_pGrid).m_nAppendViewHeight;
                }
                break;
            case HEAD:
                // Matches the height rule of AxGridHorizontalHead, so the scroll view and its
                // header child agree.
                height = m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nFixedRow * m_pGrid.m_nRowTotalHeight;
                if (isGridEx && ((AxGridEx) m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow < m_pGrid.m_nFixedRow)
                    height += ((AxGridEx) m_pGrid).m_nAppendViewHeight;
                break;
        }
        setMeasuredDimension(width, height);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A pure vertical change only marks the horizontal scroll as ended. It returns without
        // syncing or raising an event.
        if (l == oldl) {
            m_pGrid.m_bHorScrollEnd = true;
            return;
        }
        if (m_pGrid.m_bHorScrollEnd)
            m_pGrid.m_bHorScrollEnd = false;

        m_pGrid.m_bHorScrolling = true;

        switch (m_scrollType) {
            case DATA:
                // Moving the header re-enters the header view's onScrollChanged, which scrolls
                // this view to the X it already has. View.scrollTo gives no callback when the
                // position does not change, so the exchange stops there.
                m_pGrid.m_pHorScrollHead.scrollTo(getScrollX(), m_pGrid.m_pHorScrollHead.getScrollY());
                break;
            case HEAD:
                AxGridHorizontalScrollView pHorScrollData = m_pGrid.m_pHorScrollData;
                axImageView pImageArrowLeft = m_pGrid.m_imageArrowLeft;
                axImageView pImageArrowRight = m_pGrid.m_imageArrowRight;
                pHorScrollData.scrollTo(getScrollX(), pHorScrollData.getScrollY());
                // The left arrow shows whenever the view is scrolled past 0. The right arrow shows
                // while X is below the header width minus the view width minus 1. For example, a
                // header 1000 wide in a view 359 wide shows the right arrow while X < 640.
                if (getScrollX() > 0) {
                    pImageArrowLeft.setVisible(true);
                }
                else {
                    pImageArrowLeft.setVisible(false);
                }
                if (getScrollX() < m_pGrid.m_pHorHead.getWidth() - getWidth() - 1) {
                    pImageArrowRight.setVisible(true);
                }
                else {
                    pImageArrowRight.setVisible(false);
                }

                break;
        }
        m_pGrid.m_bHorScrolling = false;
        // Any horizontal move clears the press and the row selection (-1), then reports event 105
        // with the grid's current scroll X and Y.
        m_pGrid.m_bPressed=false;
        m_pGrid.m_nSelectedRow = -1;
        ObjectUtils.eventCallWithArguments(m_pGrid, 105, m_pGrid.lu_getscrollX(), m_pGrid.lu_getscrollY());
    }
}
