package axis.form.objects.grid;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid {

    private boolean m_bColumnDragMode = false;
    private int m_nDraggingColumn = -1;
    private int m_nDraggingColumnPosition = -1;
    boolean m_bColumnDragged = false;
    private float m_fColumnDragX  = -1;
    private int m_nMergeHeadCount = 0;
    private class axGridView extends AxGridView {

        private void setMultiLineMerge(int nMergeUpperColumn)
        {
            String strHeadText = m_arrColumnInfo[nMergeUpperColumn].prop.m_hint.trim();
            for(int i = nMergeUpperColumn + 1; i < m_nColumnCount; i++)
            {
                // A column's trimmed hint names the columns merged below it. Only later columns in
                // the same scroll area whose name equals that hint join it, and each one adds its
                // heights to the upper column.
                if(m_arrColumnInfo[nMergeUpperColumn].bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll
                        && ObjectUtils.isStringExist(m_arrColumnInfo[i].prop.m_name)
                        && strHeadText.equals(m_arrColumnInfo[i].prop.m_name))
                {
                    m_arrColumnInfo[nMergeUpperColumn].nMultiLineMergeCount++;
                    m_arrColumnInfo[nMergeUpperColumn].nMergeBelowColumn = i;
                    m_arrColumnInfo[i].nMergeUpperColumn = nMergeUpperColumn;
                    m_arrColumnInfo[nMergeUpperColumn].fCellHeight += m_arrColumnInfo[i].fCellHeight;
                    m_arrColumnInfo[nMergeUpperColumn].fHeadHeight += m_arrColumnInfo[i].fHeadHeight;

                    // If the upper column is itself merged under another, the added cell and head
                    // heights must also reach the topmost column of the chain, or that column
                    // would be drawn too short.
                    if(m_arrColumnInfo[nMergeUpperColumn].nMergeUpperColumn >= 0)
                    {
                        // Walk up the chain of merged columns to the topmost one
                        int nUpperColumn = m_arrColumnInfo[nMergeUpperColumn].nMergeUpperColumn;
                        // The walk climbs while each step's upper column names the current one as
                        // its merge-below column. It stops at the first link that does not, so the
                        // sizes below are added to the top of the unbroken chain.
                        while(nUpperColumn > 0 && m_arrColumnInfo[nUpperColumn].nMergeUpperColumn > 0) {
                            int nUnderColumn = m_arrColumnInfo[nUpperColumn].nMergeUpperColumn;
                            if(m_arrColumnInfo[nUnderColumn].nMergeBelowColumn != nUpperColumn)
                                break;
                            nUpperColumn = nUnderColumn;
                        }
                        m_arrColumnInfo[nUpperColumn].nMultiLineMergeCount++;
                        m_arrColumnInfo[nUpperColumn].fCellHeight += m_arrColumnInfo[i].fCellHeight;
                        m_arrColumnInfo[nUpperColumn].fHeadHeight += m_arrColumnInfo[i].fHeadHeight;
                    }

                    if (m_arrColumnInfo[nMergeUpperColumn].drawableHeadIconImage != null) {
                        // The icon keeps its aspect ratio at the head height and is right-aligned
                        // to the column. For example, a 30 px head and a 20x10 drawable give a 60
                        // px wide icon ending at fLeft + fWidth.
                        float nIconWidth = (float)m_arrColumnInfo[i].fHeadHeight * (float)m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / (float)m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
                        int nLeft = (int) (m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth);
                        m_arrColumnInfo[i].drawableHeadIconImage.setBounds(
                                (int) (nLeft - nIconWidth),
                                (int) m_arrColumnInfo[i].fHeadTop,
                                nLeft,
                                (int) (m_arrColumnInfo[i].fHeadTop + m_arrColumnInfo[i].fHeadHeight));
                    }
                }
            }
        }

        private void setMultiLineMergeVisible(int nMergeUpperColumn)
        {
            String strHeadText = m_Prop.m_item.get(nMergeUpperColumn).m_hint.trim();
            for(int i = nMergeUpperColumn + 1; i < m_nColumnCount; i++)
            {
                if(ObjectUtils.isStringExist(m_Prop.m_item.get(i).m_name)
                        && strHeadText.equals(m_Prop.m_item.get(i).m_name))
                {
                    // Copy the visibility bit of the upper column
                    if((m_Prop.m_item.get(i).m_properties & 2L) > 0)
                        m_Prop.m_item.get(i).m_properties -= 2L;
                    m_Prop.m_item.get(i).m_properties += m_Prop.m_item.get(nMergeUpperColumn).m_properties & 2L;
                }
            }
        }

        private void setMergeInfo()
        {
            for (int i = 0; i < m_nColumnCount; i++) {
                if (ObjectUtils.isEmpty(m_arrColumnInfo[i].prop.m_head))
                    continue;

                // Head text holds one comma-separated entry per level, so "A,B" and "A,C,D" give
                // m_nMergeHeadCount 3. Shorter heads leave their lower levels null.
                String[] arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
                if (m_nMergeHeadCount < arrHeadText.length)
                    m_nMergeHeadCount = arrHeadText.length;
            }
            // This multiplies the single-level head height by the level count, and
            // m_nMergeHeadCount only ever grows, so running setMergeInfo a second time would scale
            // the head height again.
            m_nHeadTotalHeight *= m_nMergeHeadCount;
            for (int i = 0; i < m_nColumnCount; i++) {
                m_arrColumnInfo[i].arrMergeHeadText = new String[m_nMergeHeadCount];
                m_arrColumnInfo[i].arrMergeHeadVMerge = new boolean[m_nMergeHeadCount];
                m_arrColumnInfo[i].arrMergeHeadHMerge = new boolean[m_nMergeHeadCount];
                String[] arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
                for (int j = 0; j < m_nMergeHeadCount; j++) {
                    if (j < arrHeadText.length)
                        m_arrColumnInfo[i].arrMergeHeadText[j] = getTranslate(arrHeadText[j]);
                }
            }


            for (int i = 0; i < m_nColumnCount; i++) {
                // Hidden columns never start a horizontal run, but a hidden column inside a run
                // can still be flagged.
                if(m_arrColumnInfo[i].bVisible == false)
                    continue;
                for (int j = 0; j < m_nMergeHeadCount; j++) {

                    // Later columns with the same text at this level are flagged as horizontally
                    // merged into column i. The run ends at the first null, different text or
                    // change of scroll area.
                    for (int k = i + 1; k < m_nColumnCount; k++) {
                        if (m_arrColumnInfo[i].arrMergeHeadText[j] == null || m_arrColumnInfo[k].arrMergeHeadText[j] == null)
                            break;

                        if (m_arrColumnInfo[i].arrMergeHeadText[j].equals(m_arrColumnInfo[k].arrMergeHeadText[j])) {
                            if(m_arrColumnInfo[i].bHorizontalScroll == m_arrColumnInfo[k].bHorizontalScroll)
                                m_arrColumnInfo[k].arrMergeHeadHMerge[j] = true;
                            else
                                break;
                        }
                        else
                            break;
                    }

                    // Vertically merged levels are skipped by the outer loop
                    for (; j < m_nMergeHeadCount - 1; j++) {
                        boolean bMerge = false;
                        if (m_arrColumnInfo[i].arrMergeHeadText[j] != null) {
                            if (m_arrColumnInfo[i].arrMergeHeadText[j + 1] != null) {
                                if (m_arrColumnInfo[i].arrMergeHeadText[j].equals(m_arrColumnInfo[i].arrMergeHeadText[j + 1])) {
                                    m_arrColumnInfo[i].arrMergeHeadVMerge[j + 1] = true;
                                    bMerge = true;
                                }

                            }
                        }
                        if (bMerge == false)
                            break;
                    }

                }
            }
        }


        private void initPaint()
        {
            if(m_paintLine == null)
                m_paintLine = new Paint();
            m_paintLine.setColor(m_nLineColor);
            m_paintLine.setStyle(Paint.Style.STROKE);

            if(m_paintBack == null)
                m_paintBack = new Paint();

            /* 데이터_텍스트 Paint설정 */
            for(int j = 0; j < m_nColumnCount; j++) {
                // New Paint objects are made on every call and replace the previous ones. Only the
                // line and background paints are reused.
                Paint paintDataText = new Paint();
                Typeface typeface = AxisFont.getInstance().getFont(m_arrColumnInfo[j].prop.m_fontName, m_arrColumnInfo[j].nDataFontStyle, 0);
                paintDataText.setTextSize(m_arrColumnInfo[j].fFontSize);
                paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[j].prop.m_hTextColor, m_Prop.m_alpha));
                paintDataText.setAntiAlias(true);
                paintDataText.setTypeface(typeface);
                m_arrColumnInfo[j].paintDataText = paintDataText;
            }

            /* 헤드_텍스트 Paint설정 */
            for(int j = 0; j < m_nColumnCount; j++) {
                Paint paintHeadText = new Paint();
                Typeface typeface = null;
                // Head text uses the grid's font name and size, while data text uses each column's
                // own font name and size.
                typeface = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_arrColumnInfo[j].nHeadFontStyle, 0);
                paintHeadText.setTextSize(m_nFontSize);
                paintHeadText.setColor((int) AxisColor.getColor(m_arrColumnInfo[j].prop.m_hTextColor, m_Prop.m_alpha));
                paintHeadText.setAntiAlias(true);
                paintHeadText.setTypeface(typeface);
                m_arrColumnInfo[j].paintHeadText = paintHeadText;
            }
        }

        @Override
        public void setRect(Rect rect) {
            m_Rect = null;
            m_Rect = rect;
            m_nHeight = rect.height();
            m_nWidth = rect.width();
            setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    m_nWidth, m_nHeight, Gravity.LEFT | Gravity.TOP);
            fp.topMargin = rect.top;
            fp.leftMargin = rect.left;
            setLayoutParams(fp);

            // The vertical scroll area starts below the head and the fixed rows. For example, a 60
            // px head, 40 px rows and 2 fixed rows put it at 140 px with height m_nHeight - 140.
            int nFixedHeight = m_nHeadTotalHeight + (m_nRowTotalHeight * m_nFixedRow);
            m_nVScrollHeight = m_nHeight - nFixedHeight;

            if (m_pScrollMain == null)
                m_pScrollMain = new AxGridScrollView(m_context, (AxBaseGrid) m_pSelf);

            FrameLayout.LayoutParams fpVScroll = new FrameLayout.LayoutParams(
                    m_nWidth, m_nVScrollHeight, Gravity.LEFT | Gravity.TOP);

            fpVScroll.topMargin = nFixedHeight;
            m_pScrollMain.setLayoutParams(fpVScroll);
            m_pScrollMain.setVerticalFadingEdgeEnabled(false);
            if (m_pContainerMain == null) {
                m_pContainerMain = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, AxGridValue.DataType.VERTICAL, AxGridValue.GridType.GridEx);
            }
            FrameLayout.LayoutParams fpContainer = new FrameLayout.LayoutParams(
                    m_nWidth, m_nVScrollHeight, Gravity.LEFT | Gravity.TOP);
            m_pContainerMain.setLayoutParams(fpContainer);
            m_pContainerMain.setBackgroundColor(Color.TRANSPARENT);
            // A view that already has a parent cannot be added again, so both views are detached
            // first. This lets setRect run any number of times.
            removeView(m_pScrollMain);

            m_pScrollMain.removeView(m_pContainerMain);

            if (m_arrRowMain == null)
                m_arrRowMain = new ArrayList<>();

            if (m_arrRowHor == null)
                m_arrRowHor = new ArrayList<>();

            if(m_bHorScroll == true) {
                // This runs before m_pContainerMain is attached below, and the horizontal data
                // scroller is placed inside m_pContainerMain.
                addHorizontalScroll(nFixedHeight);
            }
            else
                m_nHorScrollStartX = m_nWidth;

            m_pScrollMain.addView(m_pContainerMain);
            addView(m_pScrollMain);

            // Rows that already exist are laid out again for the new size.
            if (m_arrRowMain != null && m_arrRowMain.size() > 0)
                updateGridLayout();
        }

        /*
         - 스크롤 가능한 그리드 옵션 설정시 호출
         */
        private void addHorizontalScroll(int nFixedHeight) {
            // 가로 스크롤뷰 생성 -> setRect() , Head부분!!
            if (m_pHorScrollHead == null) {
                m_pHorScrollHead = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.HEAD, (AxBaseGrid) m_pSelf);
            } else {
                removeView(m_pHorScrollHead);
                m_pHorScrollHead.removeView(m_pHorHead);
            }
            FrameLayout.LayoutParams fpHorScrollHead = new FrameLayout.LayoutParams(
                    m_nWidth - m_nHorScrollStartX - 2, nFixedHeight, Gravity.LEFT | Gravity.TOP);
            fpHorScrollHead.leftMargin = m_nHorScrollStartX;
            m_pHorScrollHead.setLayoutParams(fpHorScrollHead);

            if (m_pHorHead == null)
                m_pHorHead = new axGridHorHead(m_context);
            FrameLayout.LayoutParams fpHead = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, nFixedHeight, Gravity.LEFT | Gravity.TOP);
            m_pHorHead.setLayoutParams(fpHead);
            m_pHorHead.setBackgroundColor(Color.TRANSPARENT);

            // 가로 스크롤뷰 생성 -> setRect() , Data부분!!
            if (m_pHorScrollData == null) {
                m_pHorScrollData = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.DATA, (AxBaseGrid) m_pSelf);
            } else {
                m_pHorScrollData.removeView(m_pContainerHorData);
            }

            FrameLayout.LayoutParams fpHorScrollData = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2,
                    m_nHeight - nFixedHeight, Gravity.LEFT | Gravity.TOP);
            fpHorScrollData.leftMargin = m_nHorScrollStartX;

            m_pHorScrollData.setLayoutParams(fpHorScrollData);
            if (m_pContainerHorData == null)
                m_pContainerHorData = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, AxGridValue.DataType.HORIZONTAL, AxGridValue.GridType.GridEx);

            FrameLayout.LayoutParams fpHor = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, m_nHeight - nFixedHeight, Gravity.LEFT | Gravity.TOP);
            m_pContainerHorData.setLayoutParams(fpHor);
            m_pContainerHorData.setBackgroundColor(Color.TRANSPARENT);
            m_pHorScrollData.addView(m_pContainerHorData);

            m_pHorScrollHead.addView(m_pHorHead);
            // The data scroller may already be a child from an earlier call. It is removed first
            // so the following addView does not fail.
            if(m_pContainerMain.getChildCount() > 0) {
                try {
                    m_pContainerMain.removeView(m_pHorScrollData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m_pContainerMain.addView(m_pHorScrollData);
            addView(m_pHorScrollHead);

            addArrowImageView();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The flag is cleared so that only one event is handed to the parent's intercept
            // check. That result is returned without dispatching to children.
            if(m_bHorScrollEnd) {
                m_bHorScrollEnd = false;
                return ((ViewGroup)this.getParent()).onInterceptTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // While either scroller is moving, the event is declined so the scroll views keep
            // handling the gesture.
            if (m_bHorScrolling || m_bVerScrolling)
                return false;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on down is required to receive the following move and up
                    // events.
                    touchHeadDown(e);
                    return true;
                case MotionEvent.ACTION_UP:
                    touchHeadUp(e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    return touchHeadMove(e);
            }
            return false;
        }

        private void touchHeadDown(MotionEvent e) {

            // Press coordinates are taken only from the first down of a press, and later downs
            // reuse them.
            if (!m_bPressed) {
                m_bPressed = true;
                m_nPressX = e.getX();
                m_nPressY = e.getY();
            }

            if (m_nPressY > m_nHeadTotalHeight) {
                m_nHitPos = 3;
                // Both operands are truncated to int before dividing. For example, y 185, head 60
                // and row height 40 select row 3.
                m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight) / (int) (m_nRowTotalHeight);
                m_nScriptRow = m_nSelectedRow;
            } else {
                m_nHitPos = 4;
            }

            int nCol = m_nColumnCount;

            // With horizontal scrolling, only the fixed columns are hit-tested here, and a press
            // matching no column selects column 0.
            if (m_bHorScroll)
                nCol = m_nFixedColumn;

            int nIndex = 0;

            for (int i = 0; i < nCol; i++) {
                if (m_arrColumnInfo[i].bVisible) {
                    if ((m_nPressX >= m_arrColumnInfo[i].fLeft) && (m_nPressX < (m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth))) {
                        if ((m_nPressY >= m_arrColumnInfo[i].fHeadTop)
                                && (m_nPressY < (m_arrColumnInfo[i].fHeadTop + m_arrColumnInfo[i].fHeadHeight))) {
                            nIndex = i;
                            break;
                        }
                    }
                }
            }

            // The found index is shifted up by one from m_nInvisibleFixedColumn - 1 onward.
            if(m_nInvisibleFixedColumn > 0) {
                if(nIndex >= m_nInvisibleFixedColumn - 1) {
                    nIndex++;
                }
            }

            m_nSelectedColumn = nIndex;
            m_nScriptColumn = m_nSelectedColumn;

            // A press on the head starts a column drag; otherwise wait for a long tap
            if ((m_nPressY < m_nHeadTotalHeight) && (m_bColumnDragMode == true)) {
                m_bColumnDragged = true;
                m_nDraggingColumn = nIndex;
                m_nDraggingColumnPosition = nIndex;
                m_fColumnDragX = m_nPressX;
            } else
                m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
        }

    }

}
