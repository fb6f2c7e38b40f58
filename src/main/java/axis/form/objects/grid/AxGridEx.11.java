package axis.form.objects.grid;

import android.graphics.Canvas;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {
    private int m_nDraggingColumn = -1;                // 이동 컬럼 인덱스
    private int m_nDraggingColumnPosition = -1;    // 이동 컬럼 위치
    boolean m_bColumnDragged = false;
    private float m_fColumnDragX = -1;

    boolean m_bMerge = false;

    private class axGridView extends AxGridView {

        private boolean touchHeadMove(MotionEvent event) {

            if (m_bColumnDragged) {

                m_fColumnDragX = event.getX();

                int eCol = m_nColumnCount;

                // While horizontal scrolling is on, only the fixed columns can be drop targets.
                if (m_bHorScroll)
                    eCol = m_nFixedColumn;

                int x = 0;
                int position = 0;
                for (int col = 0; col < eCol; col++) {
                    if (m_arrColumnInfo[col].bVisible) {

                        int w = (int) m_arrColumnInfo[col].fWidth;

                        // Widths are summed over visible columns only. Invisible columns take no
                        // space in this hit test.
                        if (m_fColumnDragX >= x && m_fColumnDragX < x + w) {
                            position = col;
                            break;
                        } else {
                            // If x falls past every column, the drop goes to the last column, but
                            // only when that column is visible. Otherwise position stays 0.
                            if (col == eCol - 1)
                                position = col;

                            x += w;
                        }
                    }
                }

                m_nDraggingColumnPosition = position;

                invalidate();

                // Row views are separate views, so each valid row is invalidated as well.
                for (int row = 0; row < m_nValidRowCount; row++)
                    m_arrRowMain.get(row).invalidate();

                return true;
            }

            return true;
        }


        private void touchHeadUp(MotionEvent event) {

            m_handlerLongTab.removeMessages(0);

            if (m_bColumnDragged) {

                // 컬럼정보 swap
                if (m_nDraggingColumn != m_nDraggingColumnPosition) {

                    // This is a move, not a swap: the columns between the old and new index shift
                    // by one toward the old slot, and the dragged column lands at the target.
                    // Dragging index 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
                    AxGridColumnInfo info = m_arrColumnInfo[m_nDraggingColumn];

                    if (m_nDraggingColumn > m_nDraggingColumnPosition) {
                        for (int col = m_nDraggingColumn; col > m_nDraggingColumnPosition; col--)
                            m_arrColumnInfo[col] = m_arrColumnInfo[col - 1];
                    } else {
                        for (int col = m_nDraggingColumn; col < m_nDraggingColumnPosition; col++)
                            m_arrColumnInfo[col] = m_arrColumnInfo[col + 1];
                    }

                    m_arrColumnInfo[m_nDraggingColumnPosition] = info;

                    // 셀 정보 swap
                    for (int row = 0; row < m_nValidRowCount; row++) {

                        // Each valid row's cells are shifted the same way, so cell data stays
                        // lined up with the reordered column info.
                        AxGridCellInfo cellInfo = m_arrGridInfo.get(row)[m_nDraggingColumn];

                        if (m_nDraggingColumn < m_nDraggingColumnPosition) {
                            for (int col = m_nDraggingColumn; col < m_nDraggingColumnPosition; col++)
                                m_arrGridInfo.get(row)[col] = m_arrGridInfo.get(row)[col + 1];
                        } else {
                            for (int col = m_nDraggingColumn; col > m_nDraggingColumnPosition; col--)
                                m_arrGridInfo.get(row)[col] = m_arrGridInfo.get(row)[col - 1];
                        }

                        m_arrGridInfo.get(row)[m_nDraggingColumnPosition] = cellInfo;

                    }

                }

                m_nHitPos = 6;

                if (m_bLongPressed)
                    m_bLongPressed = false;

                // The event fires before the drag state below is cleared.
                ObjectUtils.eventCall(m_pSelf, 101);

                m_bColumnDragged = false;        // 이동 상태 초기화
                m_nDraggingColumn = -1;
                m_nDraggingColumnPosition = -1;

                invalidate();

                for (int row = 0; row < m_nValidRowCount; row++)
                    m_arrRowMain.get(row).invalidate();

                m_bPressed = false;


            } else {

                // 헤더와 고정행에 대한 이벤트 처리
                if (m_bPressed) {

                    float x = event.getX();
                    float y = event.getY();

                    // Only a release inside the fixed area is handled: left of the horizontal
                    // scroll start, and above the header and fixed rows.
                    if (x <= m_nHorScrollStartX && y <= m_nHeadTotalHeight + m_nFixedRow * m_nRowTotalHeight) {

                        int eCol = m_nColumnCount;

                        if (m_bHorScroll)
                            eCol = m_nFixedColumn;


                        int col = 0;
                        for (col = 0; col < eCol; col++) {

                            if (m_arrColumnInfo[col].bVisible && x >= m_arrColumnInfo[col].fLeft &&
                                    x < m_arrColumnInfo[col].fLeft + m_arrColumnInfo[col].fWidth) {
                                break;
                            }
                        }

                        // 해당 컬럼이 없으면 첫 컬럼으로 처리
                        if (col >= eCol)
                            col = 0;

                        // With hidden fixed columns, any index at or past their count minus one is
                        // moved up by one.
                        if (m_nInvisibleFixedColumn > 0 && col >= m_nInvisibleFixedColumn - 1)
                            col++;


                        // Sorting happens only when the release lands on the column that was
                        // selected on press and is inside the header height.
                        if (m_nSelectedColumn == col) {
                            // 헤더 정렬을 처리한다.
                            if (m_nSelectedColumn >= 0 && y <= m_nHeadTotalHeight) {
                                // Only columns with bit 0x40 set in their properties can be
                                // sorted.
                                if ((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0L) {
                                    if (!m_bNoLocalSort) {
                                        // The local sort flag toggles: any value above 0 goes to
                                        // 0, otherwise to 1.
                                        if (m_arrSort[m_nSelectedColumn] > 0) {
                                            sort(m_nSelectedColumn, false, 0);
                                            m_arrSort[m_nSelectedColumn] = 0;
                                        } else {
                                            sort(m_nSelectedColumn, false, 1);
                                            m_arrSort[m_nSelectedColumn] = 1;
                                        }
                                    }

                                    // The header sort mark is recorded even when local sorting is
                                    // off. Any value other than '1' becomes '1'.
                                    if (m_arrHeaderSort[m_nSelectedColumn] == '1')
                                        m_arrHeaderSort[m_nSelectedColumn] = '2';
                                    else
                                        m_arrHeaderSort[m_nSelectedColumn] = '1';

                                    m_nHeaderKey = 6;

                                    m_nHeaderColumn = m_nSelectedColumn;
                                    m_strHeaderSortColumn = m_arrColumnInfo[m_nHeaderColumn].prop.m_name;
                                }
                            }

                            ObjectUtils.eventCall(m_pSelf, 101);
                            m_bClickEventDisable = true;    // 더블클릭이 발생하지 않도록
                            m_handlerClickDelay.sendEmptyMessageDelayed(0, 300L);        // 0.3초뒤에 실행, 클릭발생하지 않도록
                        }

                        if (m_bLongPressed)
                            m_bLongPressed = false;
                    }

                    // Press and selection state is reset whether or not the release hit the fixed
                    // area.
                    m_bPressed = false;
                    m_nPressX = m_nPressY = -1;
                    m_nSelectedRow = m_nSelectedColumn = -1;
                    m_nHeaderKey = 0;

                    invalidate();
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor((int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha));

            // 콤바인 스타일 처리
            if (m_style == AxGridValue.GridStyle.COMBINE) {

                if (m_nFixedColumn > 0 && m_nHeadTotalHeight > 0) {


                    if (m_bMerge)
                        drawHeadMerge(canvas, 0, m_nFixedColumn - 1, false);
                    else
                        drawHead(canvas, false);


                    canvas.drawLine(0, m_nHeadTotalHeight - 1, m_nWidth, m_nHeadTotalHeight - 1, m_paintLine);
                }
            }

            // 테두리를 그린다.
            if (m_style == AxGridValue.GridStyle.COMBINE) {
                // The border is drawn at width-1 and height-1 so it stays inside the canvas.
                canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintLine);
                canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintLine);
                canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintLine);
                canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintLine);
            }
        }

    }

}
