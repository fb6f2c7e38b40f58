/*
 * Builds an extended grid on top of AxBaseGrid: tab- and newline-separated text is parsed into
 * rows of AxGridCellInfo, and axGridRow views draw heads, cells, check and combo images, price-bar
 * chart cells and custom cell objects. When horizontal scroll is on, every row has a second "twin"
 * view holding the scrolling columns. Rows below the fixed-row count live in the scrolling main
 * container, while fixed rows sit directly on the root grid view, so most layout code branches on
 * m_nFixedRow. Touch handlers on the head, the rows and the horizontal head drive selection,
 * sorting, column drag, row drag with timer autoscroll, and script events sent through
 * ObjectUtils.eventCall. A form can be appended below a touched row; opening or closing it moves
 * later rows and resizes the containers by the append height. View work is queued on m_runQueue
 * and posted through m_handler, so data arrays are updated first and views follow later.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.common.AxisEvents;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.combo.AxComboDialog;
import java.util.ArrayList;
import java.util.Timer;
import android.util.Log;
import axis.common.AxisFont;
import axis.form.util.ObjectUtils;
import axis.common.AxisColor;
import android.graphics.Canvas;
import java.lang.reflect.InvocationTargetException;
import android.view.MotionEvent;
import java.util.TimerTask;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.PorterDuff;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * @usage  Grid를 확장한 그리드 객체
 **/
public class AxGridEx extends AxBaseGrid {

    /**
     * @usage append된 양식에서 "closeView" 이벤트를 받으면 append 뷰를 닫도록 핸들러에 알린다
     **/
    public class GridFormListener implements piAxisFormListener {
        @Override
        public void onRecv(int i, Message message) {
            // The second element of the event argument array carries the event name. Only
            // "closeView" triggers anything, and it does so by sending message 1 to mHandler,
            // which then undoes the append layout and removes the form view.
            if (((AxisEvents.evArgs) message.obj).m_obj[1].equals("closeView")) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created in axGridView.setProperties and used for every cell, head and icon image lookup.
     * free() releases it near the end of teardown.
     */
    private AxisImageManager m_Imanager = null;

    /**
     * Single-line head height, copied from m_nHeadTotalHeight in setProperties before any
     * multiline or merge multiplication. drawHeadMerge stacks head levels in units of this value.
     */
    private float m_nHeadHeight = 0.0F;								// 헤더의 높이
    /**
     * Single-line row height, kept before m_nRowTotalHeight is multiplied for multiline layouts.
     * touchRowDown uses it to hit-test one line of a multiline row at a time.
     */
    private float m_nRowHeight = 0.0F;								// 행의 높이

    private int m_nDraggingRow = -1;								// 현재 드래깅중인 행
    private int m_nDraggingRowPosition = -1;						// 현재 드래깅중인 행이 드래깅 전에 위치하던 행

    boolean m_bRowDragged = false;									// 현재 행 드래그를 진행중인지의 여부

    /**
     * Set from the row's top when a drag starts, then recomputed on every move. moveRowsByDrag
     * writes it as the dragged row's top margin, and the autoscroll task compares it with the
     * scroll position.
     */
    private float m_fRowDragY = -1.0F;								// 현재 드래깅중인 행이 위치해야 할 Y축 절대 위치
    private float m_fDraggingRowOriginY = -1.0F;					// 현재 드래깅중인 행 이동이 시작된 Y축 절대 위치
    /**
     * Reset to 0 when a drag starts. On each move it becomes the raw pointer offset from the drag
     * origin, plus the vertical scroll amount, minus one row height; that sum is then added to the
     * origin to give m_fRowDragY.
     */
    private float m_fDragDiffY = -1.0F;								// 현재 드래깅중인 행의 이동 위치

    private boolean m_bColumnDragMode = false;						// 칼럼 드래그 모드의 여부(컬럼 쇼/안쇼를 위함)

    private int m_nDraggingColumn = -1;								// 현재 드래깅중인 헤더의 칼럼
    private int m_nDraggingColumnPosition = -1;						// 현재 드래깅중인 칼럼이 드래깅 전에 위치하던 칼럼


    boolean m_bColumnDragged = false;								// 현재 칼럼 드래그를 진행중인지의 여부
    private float m_fColumnDragX = -1.0F;							// 현재 드래깅중인 칼럼이 위치해야 할 X축 절대 위치

    /**
     * Only one combo dialog is kept at a time. The dismiss listener clears this field when it
     * finishes, and its null check makes any later dismiss call do nothing.
     */
    private AxComboDialog m_comboDialog = null;

    /**
     * Chart bodies are inset by these paddings inside the cell. The horizontal padding applies to
     * vertical charts and the vertical padding to horizontal (kind 10) charts; both are converted
     * to screen units once, when the grid is created.
     */
    private int m_nChartHPadding = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.CHART_HORIZONTAL_PADDING);
    private int m_nChartVPadding = (int)AxisLayout.sharedLayout().convertToHeight(4.0F);

    /**
     * Scroll step per autoscroll tick when the dragged row is near the top or bottom edge of the
     * scroll view but not right against it.
     */
    float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(AxGridValue.AUTOSCROLL_UNIT);

    /**
     * Larger scroll step, used when the dragged row is within one row height of the top, or within
     * two row heights of the bottom, of the scroll view.
     */
    float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(AxGridValue.AUTOSCROLL_FAST_UNIT);



    int m_nAppendRow = -1;									    // 뷰(양식)가 표시되는 행의 스크립트 인덱스
    int m_nAppendViewHeight = 0; 									// append해야 할 뷰(양식)의 절대 높이

    Rect m_rectAppend = null;									    // 현재 append되어야 할 뷰의 Rect

    boolean m_bAppend = false;			            				// 현재 append된 뷰가 있는지의 여부. append될 뷰가 고정행에 해당되는 경우 현재 append된 뷰가 없어도 append될 수 있다.(단, m_nAppendRow가 -1이면서 m_bAppend가 false인 경우는 없다)

    int m_nAppendKey = 0;					    					// Append에 해당하는 뷰의 키

    boolean m_bMerge = false;				    					// 함수형 그리드의 병합이 이루어졌는지의 여부

    private int m_nMergeHeadCount = 0;							    // 헤드의 (2중, 3중이면 2, gridEx는 무조건 1중이면 1)
    private ArrayList<Integer> m_arrMultiLineCount = null;	    	// 멀티라인 되는 개수를 저장, empty면 멀티라인 전혀 되지 않음

    private boolean m_bInnerLine = false;							// 그리드 안의 세로 라인 표시의 여부

    /**
     * Created in touchRowMove when a dragged row nears an edge. The timer task cancels it and sets
     * it to null once m_bAutoScroll is false; a new timer can start only after that.
     */
    private Timer			m_timerAutoScroll = null;				// 스크롤 타이머
    private boolean			m_bAutoScroll = false;					// 자동 스크롤 설정여부

    /**
     * One listener instance is shared by every appended form. free() sets it to null before
     * clearing the grid.
     */
    private GridFormListener m_pGridFormListener = new GridFormListener();

    // append된 양식이 닫기를 요청하면(what == 1) 해당 행의 append 뷰를 닫는다
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // m_nScriptRow is reset to the appended row first. The layout helpers then see script
            // row equal to append row, which is their close case, and undo the append height.
            if (message.what == 1) {
                m_nScriptRow = m_nAppendView_ScriptRow;
                changeViewLayoutByAppend();
                moveRowsByAppendView(m_nAppendViewHeight, m_rectAppend.bottom);
                // Closes the form view and clears the append row and height. This is the same
                // sequence appendView runs when the already-appended row is touched again.
                if (m_nAppendRow >= 0) {
                    closeAppendView(false);
                    if (m_nScriptRow == m_nAppendRow) {
                        m_nAppendViewHeight = 0;
                        m_nAppendRow = -1;
                    }
                }
            }
            // Returning false lets the Handler run its own handleMessage as well, as the
            // Handler.Callback contract specifies.
            return false;
        }
    });

    /**
     * Row of the most recently attached form. The close handler uses it to re-aim m_nScriptRow,
     * because the current script row may have moved to another row since the append.
     */
    int m_nAppendView_ScriptRow = 0;


    /**
     * @param context      	   	해당 activity의 context
     * @param properties	   	Layout에 설정된 속성
     **/
    public AxGridEx(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
        // m_RectInsets is set right after the superclass is built. setColumnInfo falls back to it
        // for any column with no margin of its own.
        super(context, properties, rect);
        // 그리드 객체의 기본 inset을 설정한다
        m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGridEx);
        // m_pView is the root grid view. Fixed rows and appended forms for fixed rows are added
        // straight to it, while scrolling rows go into m_pContainerMain.
        m_pView = new axGridView(context, properties, rect);
    }

    /**
     * @brief 셀에서 좌측과 우측의 표시되는 화살표를  공용이미지 디렉토리로 부터 설정할 수 있도록 한다.
     * @usage
     *
     * @param strLeft       좌측의 화살표 이미지의 파일명(경로 불필요)
     * @param strRight      우측의 화살표 이미지의 파일명(경로 불필요)
     * @param nWidth        화살표의 넓이(px)
     * @param nHeight       화살표의 높이(px)
     * @param nPadding      화살표 시작 좌표(px)
     **/
    public static void setArrowImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding)
    {
        // These fields are static, so one call changes the arrow images, size and padding for
        // every grid instance, not just this one.
        AxGridValue.GRIDEX_ARROW_LEFT = strLeft;
        AxGridValue.GRIDEX_ARROW_RIGHT = strRight;
        AxGridValue.GRIDEX_ARROW_PADDING = nPadding;
        AxGridValue.GRIDEX_ARROW_WIDTH = nWidth;
        AxGridValue.GRIDEX_ARROW_HEIGHT = nHeight;
    }

    /**
     * @usage 동적으로 양식을 붙인다
     * @param strFormName  append할 양식이름
     * @param nLeft        양식의 XPoint(px)
     * @param nTop         양식의 YPoint(px)
     * @param nWidth       양식의 가로길이(px) 1이상
     * @param nHeight      양식의 세로길이(px) 1이상
     **/
    public void appendView(final String strFormName, int nLeft, int nTop, int nWidth, int nHeight)
    {
        // 데이터 영역을 터치한 경우에만 동작한다
        if(m_nHitPos != AxGridValue.HP_ITEM)
            return;

        // Returns when m_nScriptRow is outside the row views, which also covers an empty grid.
        if(m_nScriptRow < 0 || m_nScriptRow >= m_arrRowMain.size())
            return;

        // Left is converted to screen units. The top sits just under the touched row. For a fixed
        // row it is measured from the grid top past the head: row 1 with 40-pixel rows and a
        // 50-pixel head gives 2*40+50 = 130, plus nTop. For a scrolling row it is measured inside
        // the main container, from the first scrolling row.
        float nLeftP = AxisLayout.sharedLayout().convertToWidth(nLeft);
        float nTopP;
        if(m_nScriptRow < m_nFixedRow)
            nTopP = (m_nScriptRow + 1) * m_nRowTotalHeight + m_nHeadTotalHeight + AxisLayout.sharedLayout().convertToHeight(nTop);
        else
            nTopP = ((m_nScriptRow - m_nFixedRow + 1) * m_nRowTotalHeight) + AxisLayout.sharedLayout().convertToHeight(nTop);

        float nRightP = AxisLayout.sharedLayout().convertToWidth(nWidth) + nLeftP;
        final float nBottomP = AxisLayout.sharedLayout().convertToHeight(nHeight) + nTopP;
        m_rectAppend = new Rect((int)nLeftP, (int)nTopP, (int)nRightP, (int)(nBottomP));
        // The reserved height holds the form plus a gap of nTop above and the same gap below. For
        // example, nTop 5 and nHeight 100 reserve the converted value of 110.
        m_nAppendViewHeight = (int)AxisLayout.sharedLayout().convertToHeight(nTop * 2 + nHeight);

        // append에 의해 변동될 GridView와 행들의 절대좌표를 위한 메소드
        changeViewLayoutByAppend();

        // Rows are shifted before the old form is closed, because moveRowsByAppendView compares
        // m_nAppendRow with m_nScriptRow. Clearing m_nAppendRow first would make a move look like
        // a fresh open.
        moveRowsByAppendView(m_nAppendViewHeight, (int)(nBottomP));

        // 기존 append된 영역이 있고, 지정한 행에 append하는 경우 append를 닫는다
        if(m_nAppendRow >= 0)
        {
            // 기존 Append 사라지는 함수
            closeAppendView(false);

            // Touching the row that already holds the form only closes it, so appendView works as
            // a toggle for that row.
            if(m_nScriptRow == m_nAppendRow)
            {
                m_nAppendViewHeight = 0;
                m_nAppendRow = -1;
                return;
            }
        }

        // The form view is created later on the run queue, after the layout changes above. It goes
        // into m_pView for a fixed row and into the main container for a scrolling row, matching
        // where that row's own view lives.
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if(m_nScriptRow < m_nFixedRow) {
                    m_nAppendKey = createView(m_rectAppend, (ViewGroup)m_pView);
                }
                else {
                    m_nAppendKey = createView(m_rectAppend, m_pContainerMain);
                }

                // The named form is loaded into the new view. The shared listener lets that form's
                // "closeView" event reach mHandler.
                attachForm(m_nAppendKey, strFormName);
                setGridFromListener(m_nAppendKey, m_pGridFormListener);

                // At this point m_nAppendRow still names the previously appended row. That row is
                // redrawn before the field moves to the new row.
                if(m_nAppendRow >= 0) {
                    drawRow(m_nAppendRow); //새로운 행이 append되었을 경우 전 새롭게 append된 열은 closeRow하고 그린다
                }

                m_bAppend = true;
                m_nAppendRow = m_nScriptRow;

                // 스크립트 호출을 위한 뷰(양식)가 추가됐다는 것을 구별하기 위해서 사용됨
                m_nAppendView_ScriptRow = m_nScriptRow;

                updateGridLayout();

                final float nBottom = nBottomP;

                //이후는 자동적으로 스크롤하는 부분
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls only when the form's bottom falls below the visible area. The
                        // amount brings the bottom into view plus about one visible row. For
                        // example, bottom 600, m_nHeight 500, head 50, scroll 0 and 10 visible
                        // rows give 600-550-0+50 = 100.
                        int nBottom2 = (int) nBottom;
                        int nHeightABottom = m_pScrollMain.getScrollY() + m_pScrollMain.getHeight();
                        if (!m_bAppend)
                            nHeightABottom -= m_nAppendViewHeight;

                        if (m_pScrollMain != null) {
                            if ((m_bAppend && nBottom2 > nHeightABottom) || !m_bAppend && nBottom2 > m_pContainerMain.getHeight())
                                m_pScrollMain.smoothScrollBy(0, nBottom2 - (m_nHeight + m_nHeadTotalHeight) - m_pScrollMain.getScrollY() + m_nHeight / m_nVisibleRowCount);
                        }
                    }
                });
            }

        });
        // The queue is itself a Runnable. It is posted here, so the queued work runs later through
        // m_handler.
        m_handler.post(m_runQueue);
    }

    /**
     *
     * @usage 위에서 동적으로 만들어준 Append View를 제거한다.
     * @param   bAnimation Append된 Row를 사라지는걸 애니매이션 형태로 보여줄것인지의 여부
    */
    private void closeAppendView(boolean bAnimation) {
        //만든것을 제거한 뒤, 현재 열린 열의 높이를 이용해 전체적인 화면을 조절한다.
        if(m_nAppendRow >= 0) {
            // The form view is removed from the same parent it was created in. The parent is
            // chosen again by comparing the append row with the fixed-row count.
            if(m_nAppendRow < m_nFixedRow) {
                closeView(m_nAppendKey, (ViewGroup)m_pView);
            }
            else {
                closeView(m_nAppendKey, m_pContainerMain);
            }
            // The row is redrawn now that its form is gone; m_nAppendRow is still set at this
            // point.
            drawRow(m_nAppendRow);
            m_bAppend = false;

            // Without animation, the append row, rect and height are left unchanged. appendView
            // and mHandler read and reset those fields themselves after calling this.
            if(!bAnimation || m_pView == null)
                return;

            // With animation, the layout is restored later through the run queue. Only after that
            // are the append row, rect and height cleared, because changeViewLayoutByAppend still
            // needs the old height.
            m_runQueue.queue(new Runnable() {
                @Override
                public void run() {
                    if (m_pView == null) return;

                    changeViewLayoutByAppend();
                    m_nAppendRow = -1;
                    m_rectAppend = null;
                    m_nAppendViewHeight = 0;
                }
            });
            m_handler.post(m_runQueue);
        }


    }

    /**
     *
     * @usage  Append가 되었을 때, 오브젝트가 새로 생성되었기 때문에 이를 알맞게 UI위치를 조절해주어야 한다
     **/
    private void changeViewLayoutByAppend() {

        // 기존 append된 행과 다른 행에 append하려는 경우
        if (m_nScriptRow != m_nAppendRow && m_nScriptRow >= 0) {

            // A form is already open on another row. The reserved height moves between the fixed
            // area and the scroll area only when the two rows lie in different areas; within the
            // same area the containers keep their size and only rows move.
            if (m_nAppendRow >= 0) {
                // Append된 뷰와 append하려는 행이 같은 영역(고정 또는 Main)에 있다면 종료
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow ||
                        m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow)
                    return;


                // 같은 영역이면 종료
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow ||
                        m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow)
                    return;

                // The new row is fixed and the old one is scrolling. The scroll view is pushed
                // down and shortened by the append height, and the main container gives back the
                // height it had gained. The horizontal head parts grow, and the horizontal data
                // parts shrink, by the same amount.
                if (m_nScriptRow < m_nFixedRow) {
                    FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
                    lpScroll.topMargin += m_nAppendViewHeight;
                    lpScroll.height -= m_nAppendViewHeight;
                    m_pScrollMain.setLayoutParams(lpScroll);

                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
                    lpTarget.height -= m_nAppendViewHeight;
                    m_pContainerMain.setLayoutParams(lpTarget);

                    if (m_bHorScroll) {
                        FrameLayout.LayoutParams lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorScrollHead.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorHead.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
                        lpSTarget.height -= m_nAppendViewHeight;
                        m_pHorScrollData.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pContainerHorData.getLayoutParams();
                        lpSTarget.height -= m_nAppendViewHeight;
                        m_pContainerHorData.setLayoutParams(lpSTarget);
                    }

                } else {
                    // The reverse move, from a fixed row to a scrolling row. The scroll view moves
                    // back up and regains the height, and the main container grows to hold the
                    // form below a scrolling row.
                    FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
                    lpScroll.topMargin -= m_nAppendViewHeight;
                    lpScroll.height += m_nAppendViewHeight;
                    m_pScrollMain.setLayoutParams(lpScroll);

                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
                    lpTarget.height += m_nAppendViewHeight;
                    m_pContainerMain.setLayoutParams(lpTarget);


                    if (m_bHorScroll) {
                        FrameLayout.LayoutParams lpSTarget = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
                        lpSTarget.height -= m_nAppendViewHeight;
                        m_pHorHead.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
                        lpSTarget.height -= m_nAppendViewHeight;
                        m_pHorScrollHead.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorScrollData.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pContainerHorData.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pContainerHorData.setLayoutParams(lpSTarget);
                    }


                }


            } else {
                // No form is open yet. For a fixed row, the scroll view moves down by the append
                // height and shrinks by the same amount; with height 110, the top margin gains 110
                // and the height loses 110. For a scrolling row, only the containers grow, so the
                // form can be scrolled into view.
                if (m_nScriptRow < m_nFixedRow) {
                    FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
                    lpScroll.topMargin += m_nAppendViewHeight;
                    lpScroll.height -= m_nAppendViewHeight;
                    m_pScrollMain.setLayoutParams(lpScroll);

                    if (m_bHorScroll) {
                        FrameLayout.LayoutParams lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorScrollHead.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorHead.setLayoutParams(lpSTarget);
                    }
                } else {
                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
                    lpTarget.height += m_nAppendViewHeight;
                    m_pContainerMain.setLayoutParams(lpTarget);

                    if (m_bHorScroll) {
                        FrameLayout.LayoutParams lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pHorScrollData.setLayoutParams(lpSTarget);

                        lpSTarget = (FrameLayout.LayoutParams) m_pContainerHorData.getLayoutParams();
                        lpSTarget.height += m_nAppendViewHeight;
                        m_pContainerHorData.setLayoutParams(lpSTarget);
                    }
                }
            }

        } else {
            // 기존 append된 행을 닫는 경우, append 높이만큼 레이아웃을 되돌린다
            if (m_nAppendRow < m_nFixedRow) {
                // Reached when the script row is the append row or is negative. This branch undoes
                // a fixed-row opening: the scroll view moves up and regains the height, and the
                // horizontal head parts shrink back.
                FrameLayout.LayoutParams lpScroll = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
                lpScroll.topMargin -= m_nAppendViewHeight;
                lpScroll.height += m_nAppendViewHeight;
                m_pScrollMain.setLayoutParams(lpScroll);

                if (m_bHorScroll) {
                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
                    lpTarget.height -= m_nAppendViewHeight;
                    m_pHorHead.setLayoutParams(lpTarget);


                    lpTarget = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
                    lpTarget.height -= m_nAppendViewHeight;
                    m_pHorScrollHead.setLayoutParams(lpTarget);

                }

            } else {
                // Undoes a scrolling-row opening by shrinking the main container and the
                // horizontal data containers by the append height.
                FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
                lpTarget.height -= m_nAppendViewHeight;
                m_pContainerMain.setLayoutParams(lpTarget);

                if (m_bHorScroll) {
                    FrameLayout.LayoutParams lpSTarget = (FrameLayout.LayoutParams) m_pContainerHorData.getLayoutParams();
                    lpSTarget.height -= m_nAppendViewHeight;
                    m_pContainerHorData.setLayoutParams(lpSTarget);

                    lpSTarget = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
                    lpSTarget.height -= m_nAppendViewHeight;
                    m_pHorScrollData.setLayoutParams(lpSTarget);
                }

            }
        }

    }


    /**
     *
     * 현재 Append된 열과 새로 append하려는 열의 위치에 따라 그 사이 또는 이후 열의 레이아웃을 변경한다.
     *
     * @usage  Append뷰가 되면 밀려난 그리드뷰를 처리하는 부분
     * @param	nAppendViewHeight    append되는 뷰의 높이(px)
     * @param	nBottomApPoint       append되는 뷰의 하단 좌표(px)
     **/
    private void moveRowsByAppendView(int nAppendViewHeight, int nBottomApPoint) {

        // Handles the first opening and the closing of the same row. Any other value of
        // m_nAppendRow means a form is moving from one row to another.
        if (m_nAppendRow == -1 || m_nAppendRow == m_nScriptRow) {

            // Opening: each row after the touched one, up to the end of its own area (last fixed
            // row or last valid row), moves down by the form height.
            if (m_nAppendRow < 0) {
                if (m_nScriptRow < m_nFixedRow)
                    changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nAppendViewHeight);
                else
                    changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nAppendViewHeight);

            } else if (m_nAppendRow == m_nScriptRow) {
                // Closing: the form's row is brought to the front of its parent's children, and
                // the rows after it move back up.
                m_arrRowMain.get(m_nAppendRow).bringToFront();

                // 존재하는 append view 이후의 행에 적용하기 위해서
                if (m_nAppendRow < m_nFixedRow)
                    changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, -nAppendViewHeight);
                else
                    changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, -nAppendViewHeight);


            }

        } else {

            // 기존 관계가 고정행과 가변행 순서였는지 가변행과 고정행 순서였는지를 구별한다.
            if (m_nAppendRow < m_nScriptRow) {
                // The form moves from a fixed row to a scrolling row. Rows after the old one in
                // the fixed area move up, and rows after the new one in the scroll area move down.
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow >= m_nFixedRow) {
                    changeRowLayoutParams(m_nAppendRow + 1, m_nFixedRow - 1, -nAppendViewHeight);
                    changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nAppendViewHeight);
                } else {
                    // Same area, moving down: rows from just after the old form through the new
                    // row move up by the form height. For example, old row 2 and new row 5 shift
                    // rows 3 to 5, leaving the gap under row 5.
                    changeRowLayoutParams(m_nAppendRow + 1, m_nScriptRow, -nAppendViewHeight);
                }

            } else {
                // The form moves from a scrolling row up to a fixed row. Scrolling rows after the
                // old form move up, and fixed rows after the new row move down.
                if (m_nScriptRow < m_nFixedRow && m_nAppendRow >= m_nFixedRow) {
                    changeRowLayoutParams(m_nAppendRow + 1, m_nValidRowCount - 1, -nAppendViewHeight);
                    changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nAppendViewHeight);
                } else {
                    // Same area, moving up: rows from just after the new row through the old form
                    // row move down. For example, new row 1 and old row 4 shift rows 2 to 4.
                    changeRowLayoutParams(m_nScriptRow + 1, m_nAppendRow, nAppendViewHeight);
                }
            }
        }

    }


    /**
     * @brief 행 드래그 중 드래깅 행과 화면에 그려지는 나머지 행의 top 좌표를 재설정한다.
     * @usage
     **/
    private void moveRowsByDrag()
    {

        // 드래깅중인 row의 위치를 옮겨준다.
        if( m_nDraggingRow >= 0 && m_nDraggingRow < m_arrRowMain.size()) {
            // The dragged row follows the finger by taking m_fRowDragY as its top margin. Its
            // horizontal twin gets the same margin, so both halves stay level.
            FrameLayout.LayoutParams lpRow = (FrameLayout.LayoutParams)(m_arrRowMain.get(m_nDraggingRow).getLayoutParams());
            lpRow.topMargin = (int)m_fRowDragY;
            m_arrRowMain.get(m_nDraggingRow).setLayoutParams(lpRow);

            if (m_bHorScroll) {
                FrameLayout.LayoutParams lpHorRow = (FrameLayout.LayoutParams) (m_arrRowHor.get(m_nDraggingRow).getLayoutParams());
                lpHorRow.topMargin = (int) m_fRowDragY;
                m_arrRowHor.get(m_nDraggingRow).setLayoutParams(lpHorRow);
            }


            // 나머지 row의 위치를 잡아준다.
            int i = m_nDrawStartIndex;

            // 고정행 영역은 스크롤 되지 않도록 한다.
            if (m_nDrawStartIndex < m_nFixedRow)
                i = m_nFixedRow;

            // Only rows in the current draw window are placed, and fixed rows are never moved.
            // Rows between the dragged row and the target slot move one slot toward the gap, while
            // every other row sits at (i - fixed) row heights.
            for (; i <= m_nDrawEndIndex && i < m_arrRowMain.size(); i++) {
                if (i != m_nDraggingRow) {
                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) (m_arrRowMain.get(i).getLayoutParams());
                    // Dragging down: rows after the dragged row through the target move one slot
                    // up. For example, with one fixed row, dragging row 3 to slot 5 puts row 4 at
                    // 2 row heights instead of 3.
                    if (m_nDraggingRow < m_nDraggingRowPosition && i > m_nDraggingRow && i <= m_nDraggingRowPosition) {
                        lpTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow - 1);
                    } else if (m_nDraggingRow > m_nDraggingRowPosition && i < m_nDraggingRow && i >= m_nDraggingRowPosition) {
                        lpTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow + 1);
                    } else {
                        lpTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow);
                    }
                    m_arrRowMain.get(i).setLayoutParams(lpTarget);


                    if (m_bHorScroll) {
                        FrameLayout.LayoutParams lpHorTarget = (FrameLayout.LayoutParams) (m_arrRowHor.get(i).getLayoutParams());
                        if (m_nDraggingRow < m_nDraggingRowPosition && i > m_nDraggingRow && i <= m_nDraggingRowPosition) {
                            lpHorTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow - 1);
                        } else if (m_nDraggingRow > m_nDraggingRowPosition && i < m_nDraggingRow && i >= m_nDraggingRowPosition) {
                            lpHorTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow + 1);
                        } else {
                            lpHorTarget.topMargin = m_nRowTotalHeight * (i - m_nFixedRow);
                        }
                        m_arrRowHor.get(i).setLayoutParams(lpHorTarget);
                    }
                }
            }
        }
    }
	
	/**
	 * <p> 기 설정된 grid row들의 topMargin을 변경합니다.
	 * @param startRow 시작 index
	 * @param endRow 끝 index
	 * @param dYPos 이동할 값 ( +, - 값이 올수 있음 )
	 */
	private void changeRowLayoutParams(int startRow, int endRow, int dYPos)
	{
		// When the range reaches the scroll area, every index from startRow to endRow is shifted.
		// Otherwise the loop also stops at the fixed-row boundary. A start past the end shifts
		// nothing.
		if(endRow >= m_nFixedRow)
		{
			for(int i = startRow; i <= endRow; i++)
			{
				FrameLayout.LayoutParams paramsMain							= (FrameLayout.LayoutParams) m_arrRowMain.get(i).getLayoutParams();
				paramsMain.topMargin 										+= dYPos;
				m_arrRowMain.get(i).setLayoutParams(paramsMain);
				
				// The horizontal twin moves by the same amount, so both halves of the row stay
				// level.
				if(m_bHorScroll == true) {
					FrameLayout.LayoutParams paramsHor						= (FrameLayout.LayoutParams) m_arrRowHor.get(i).getLayoutParams();
					paramsHor.topMargin 									+= dYPos;
					m_arrRowHor.get(i).setLayoutParams(paramsHor);
				}
			}
		}
		else	// 고정 부분까지 포함된 경우
		{
			// Only fixed rows inside the range are shifted here.
			for(int i = startRow; i < m_nFixedRow && i <= endRow; i++)
			{					
				FrameLayout.LayoutParams paramsMain							= (FrameLayout.LayoutParams) m_arrRowMain.get(i).getLayoutParams();
				paramsMain.topMargin 										+= dYPos;
				m_arrRowMain.get(i).setLayoutParams(paramsMain);
				
				if(m_bHorScroll == true) {
					FrameLayout.LayoutParams paramsHor						= (FrameLayout.LayoutParams) m_arrRowHor.get(i).getLayoutParams();
					paramsHor.topMargin 									+= dYPos;
					m_arrRowHor.get(i).setLayoutParams(paramsHor);
				}
			}						
		}
	}
	
	@Override
	protected void clearData()
	{
		// The base data is cleared first. Then any appended form is closed, and the layout is
		// restored through the run queue.
		super.clearData();		
		closeAppendView(true);
	}

	/**
	 * <p>Grid 데이터와 더보기를 초기화 합니다.
	 */
	@Override
	public void clear()
	{
		// Here the form is closed before the base clear, the opposite order to clearData.
		closeAppendView(true);
		super.clear();
	}
	
	@Override
	public void free()
	{		
		// m_bOrderInfoChanged is set by setGridOrderInfo. When it is true, saveGridOrderInfo runs
		// before anything is torn down.
		if(m_bOrderInfoChanged)		saveGridOrderInfo();
		
		// Teardown order: drop the form listener, clear the grid (which also closes any form),
		// release the image manager, then run the base teardown.
		m_pGridFormListener					= null;
		clear();
			
		m_Imanager.release();	
		super.free();
	}
	
	
	/**
	 * <p>지정한 row, column의 데이터를 반환합니다.
	 * 
	 * @param	row		그리드의 row값
	 * @param	column	그리드의 column값
	 */
	@Override
	public String getItemData(int row, int column)
	{
		// Out-of-range input returns null instead of throwing. The row bound is the data list
		// size, not the number of row views.
		if (row < 0 || row >= m_arrGridInfo.size() || column < 0 || column >= m_nColumnCount) {
			return null;
		}
		
		if (m_arrColumnInfo[column].prop == null) {
			return null;
		}
		
		// Custom cells (kind 4) report their item's own data instead of the stored string. A cell
		// with no item falls through to the base lookup.
		switch (m_arrColumnInfo[column].prop.m_cellKind) {
		    case 4:		// 커스텀 셀
			     if (m_arrGridInfo.get(row)[column].customGridItem != null)
			    	 return m_arrGridInfo.get(row)[column].customGridItem.getData();
		        break;
		    default :
		    	break;
		}
		
		return super.getItemData(row, column);
	}
	
	/**
	 * <p>Grid Data를 Row 및 Column에 해당하는 부분을 소수 point에 맞추어 가져오는 함수입니다.<br>
	 * 
	 * @param row <b>int</b><br> 그리드의 row값.<br>
	 * @param column <b>int</b><br> 그리드의 column값.<br>
	 * @param point <b>int</b><br> 설정하고자 하는 소수 point값. 0보다 작으면 원래 데이터를 반환.
	 * @return <b>String</b><br> 해당 row와 column의 데이터.
	 */
	@Override
	public String getItemData(int row, int column, int point)
	{
		if (row < 0 || row >= m_arrGridInfo.size() || column < 0 || column >= m_nColumnCount ) {
			return null;
		}
		
		if (m_arrColumnInfo[column].prop == null) {
			return null;
		}
		
		switch (m_arrColumnInfo[column].prop.m_cellKind) {
		    case 4:		// 커스텀 셀
			     if (m_arrGridInfo.get(row)[column].customGridItem != null)
			    	 return m_arrGridInfo.get(row)[column].customGridItem.getData();
			     break;
		    default :
		    	break;
		}
		
		// A negative point returns the raw stored string with no formatting.
		String strInput = m_arrGridInfo.get(row)[column].strData;
		if (point < 0)
			return strInput;
		
		String result = null;
		// point is the number of decimal places requested. Columns with m_kind 1 call
		// convertStringToNString with false and a "0" argument; all other columns pass true.
		if (m_arrColumnInfo[column].prop.m_kind == 1)
			result = ObjectUtils.convertStringToNString(strInput, point, false, "0");
		else
			result = ObjectUtils.convertStringToNString(strInput, point, true);
		return result;
	}
	
	/**
	 * <p>Grid Data를 넣고 추가된 만큼 화면의 row를 추가하는 루틴.
	 * 
	 * @param insrow <b>int </b>. 0보다 작으면 끝에 추가
	 * @param data <b>String</b>.
	 */
	@Override
	protected void insertWithBlink(final int insrow, String data, boolean bLastInString, final boolean bMapUsing) 
	{
		// Data is inserted right away, so m_arrGridInfo is current when this method returns; the
		// row views are built later on the run queue. If the input is rejected, addCount is -1 and
		// no views are added.
		final int addCount			= insertData(insrow, data, bLastInString, bMapUsing);
		
		m_runQueue.queue(new Runnable() 
		{		
			@Override
			public void run() 
			{
				// The view may be freed before the queued work runs, so a null view ends it.
				if(m_pView									== null) return;
				
				try
				{
					int orgSize								= 0;
					
					// After a data clear, each old row view is detached from whichever parent
					// holds it: the root view for fixed rows, the containers otherwise. The lists
					// are then emptied, so views are rebuilt from scratch.
					if(m_bDataClean == true)
					{					
						for(int i = 0; i < m_arrRowMain.size(); i++)
						{
							if(i < m_nFixedRow)
							{
								((FrameLayout) m_pView).removeView(m_arrRowMain.get(i));
								
								if (m_bHorScroll == true && i < m_arrRowHor.size())	m_pHorHead.removeView(m_arrRowHor.get(i)); 
							}
							else {
								m_pContainerMain.removeView(m_arrRowMain.get(i));
								
								if(m_bHorScroll == true)
									if(i < m_arrRowHor.size())
									    m_pContainerHorData.removeView(m_arrRowHor.get(i));
							}
						}
						
						m_arrRowMain.clear();
						if (m_bHorScroll)		m_arrRowHor.clear();
						
						m_bDataClean						= false;
					}
					
					// orgSize is the view count before this batch, and it locates the first row
					// after an append.
					orgSize									= m_arrRowMain.size();
					for(int i = 0; i < addCount; i++) {
						axGridRow lParamRowMain				= null;
						axGridRow lParamRowHor				= null;
						
						// insert function start //
						if(insrow < 0)
						{
							// Appending adds views at the end. Inserting places them at insrow+i,
							// so each view index matches its data index.
							lParamRowMain	= new axGridRow(m_context, m_arrRowMain.size(), AxGridValue.DataType.VERTICAL);
							m_arrRowMain.add(lParamRowMain);
							if(m_bHorScroll == true) {
								lParamRowHor= new axGridRow(m_context, m_arrRowHor.size(), AxGridValue.DataType.HORIZONTAL);
								m_arrRowHor.add(lParamRowHor);
							}
						}
						else
						{
							lParamRowMain	= new axGridRow(m_context, insrow + i, AxGridValue.DataType.VERTICAL);
							m_arrRowMain.add(insrow + i, lParamRowMain);
							if(m_bHorScroll == true) {
								lParamRowHor= new axGridRow(m_context, insrow + i, AxGridValue.DataType.HORIZONTAL);
								m_arrRowHor.add(insrow + i, lParamRowHor);
							}
						}
						
						// 고정 row 영역이면 고정 뷰에, 아니면 본문 컨테이너에 추가
						if (m_nFixedRow > 0 && insrow >= 0 && insrow + i < m_nFixedRow ||
						   (insrow < 0 && m_arrRowMain.size() <= m_nFixedRow)) {
							((FrameLayout)m_pView).addView(lParamRowMain);
							
							// The twin of a fixed row goes into the horizontal head, which holds
							// the scrolling half of the fixed rows.
							if(m_bHorScroll)	m_pHorHead.addView(lParamRowHor);
						}
						else {
							// All other rows go into the main container and the horizontal data
							// container.
							m_pContainerMain.addView(lParamRowMain);
							if(m_bHorScroll)	m_pContainerHorData.addView(lParamRowHor);
						}
					}
					
					// The draw window is extended to DRAW_COUNT rows past the current top row, so
					// the new rows are drawn.
					m_nDrawEndIndex							= m_pScrollMain.getDisplayTopRowIndex() + AxGridValue.DRAW_COUNT;
					
					// 추가된 row 이후의 row들의 위치를 갱신한다
					int sRow				= insrow + addCount;
					
					// Renumbering starts after the inserted rows. After an append this is
					// orgSize+addCount; for example, 10 old rows plus 3 new gives 13, which is
					// past the end, so nothing is renumbered. An insert of 3 rows at 2 starts at
					// 5.
					if (insrow < 0) {
						sRow				= orgSize + addCount;
					}
					// Clamped so the loop never starts below 0 when addCount is -1.
					if (sRow < 0) {
						sRow				= 0;
					}
					
					// Rows pushed past the fixed boundary by the insert change parent, from the
					// root view to the main container. For example, with 2 fixed rows, inserting
					// one row at 0 moves old row 1 to index 2.
					for(int i = sRow; i < m_nValidRowCount && i < m_arrRowMain.size(); i++) {
						// FIXED 컨테이너에서 BODY컨테이너로 이동
						if(m_nFixedRow > 0 && i >= m_nFixedRow && (i - addCount) < m_nFixedRow) {
							((ViewGroup) m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i));
							if (m_bHorScroll) {
								((ViewGroup) m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i));
							}
						}
						
						// postion 이 바뀌므로 row에 새로 넣어줌
						m_arrRowMain.get(i).setRow(i);
						// Each shifted view takes its new index through setRow and is invalidated,
						// so it redraws with the data row now at that index.
						m_arrRowMain.get(i).invalidate();
						if(m_bHorScroll) {
							m_arrRowHor.get(i).setRow(i);
							m_arrRowHor.get(i).invalidate();
						}
					}
				}
				catch(IllegalStateException e)
				{
					// addView throws IllegalStateException for a view that still has a parent.
					// Both exceptions are logged, and the rest of this queued step is dropped.
					Log.w("Axis", "axGridEx insert IllegalStateException");
					e.printStackTrace(); 
				}
				catch(IndexOutOfBoundsException e)
				{
					Log.w("Axis", "axGridEx insert IndexOutOfBoundsException");
					e.printStackTrace();
				}
			}
		});
		
		m_handler.post(m_runQueue);
	}
	
	
	/**
	 * <p>Grid Data를 넣는 루틴.
	 * 
	 * @param insrow <b>int </b>. 0보다 작으면 끝에 추가
	 * @param data <b>String</b>. 행은 "\n", 열은 "\t"로 구분
	 * @return 추가된 row 수, 실패시 -1
	 */
	@Override
	protected int insertData(int insrow, String data, boolean bLastInString, boolean bMapUsing) 
	{
		// Rejects null and blank data, but a string of only tabs still counts as a row of empty
		// cells. A return of -1 means rejected.
		if(data == null || (data.trim().length() < 1 && !data.contains("\t"))) return -1;
		// insrow may equal the row count; that inserts at the end, like an append.
		if(insrow > m_arrGridInfo.size()) return -1;
		// Blinking needs a blink color, so a zero color turns blinking off for the whole batch.
		if(m_nBlinkColor == 0) bLastInString				= false;
		
		String dataInsert[]									= data.split("\n");
		// Holds the row count before insertion; it is set again after the loop.
		m_nValidRowCount									= m_arrGridInfo.size();
		
		for(int irow = 0; irow < dataInsert.length; irow++) 
		{
			AxGridCellInfo[] aCellInfo						= new AxGridCellInfo[m_nColumnCount];
			String dataRow[]								= dataInsert[irow].split("\t");
			// Each line string is released as soon as it has been split.
			dataInsert[irow]								= null;
			int nRowIndex									= -1;
			
			// insert function start
			if(insrow < 0) {
				// Appending adds at the end. Inserting puts line irow at insrow+irow, so the batch
				// keeps its order.
				m_arrGridInfo.add(aCellInfo);				
				nRowIndex									= m_arrGridInfo.size()-1;
			}
			else 
			{
				nRowIndex									= insrow + irow;
				
				if(nRowIndex > m_arrGridInfo.size()) return -1;
				
				m_arrGridInfo.add(nRowIndex, aCellInfo);
			}
			
			for(int ccol = 0; ccol < m_nColumnCount; ccol++) 
			{	
				int nColIndex								= -1;
				
				// With bMapUsing, text field ccol is stored at the slot that
				// m_hashColumnOrderIndex gives for ccol. A column with no entry is skipped and its
				// cell stays null. The cell is built from the settings of column ccol.
				if(bMapUsing)
				{
					if(m_hashColumnOrderIndex.get(ccol) != null)	nColIndex		= m_hashColumnOrderIndex.get(ccol);
				}
				else						nColIndex		= ccol;
				
				if(nColIndex < 0)	continue;
				
				// item build
				aCellInfo[nColIndex]						= new AxGridCellInfo(m_arrColumnInfo[ccol]);
		
				// blink setting
				if(bLastInString && m_arrColumnInfo[nColIndex].bBlinkOn && !aCellInfo[nColIndex].bBlink) 
				{
					// A blinking cell keeps its normal back color in nSaveBackColor and shows the
					// blink color until the BLINK_ROW message sent below is handled.
					aCellInfo[nColIndex].nSaveBackColor		= aCellInfo[nColIndex].nBackColor; // backup
					aCellInfo[nColIndex].nBackColor			= m_nBlinkColor;	// blink
					aCellInfo[nColIndex].bBlink				= true;
				}
				
				//enable check
				if((m_arrColumnInfo[nColIndex].prop.m_properties & 0x8000L) > 0L ) 
				{
					// Property bit 0x8000 marks the column as disabled, so its cells start with
					// bEnable false.
					aCellInfo[nColIndex].bEnable			= false;
				} 
				
				// When a line has fewer fields than columns, the remaining cells keep default
				// data; the cell objects still exist.
				if(ccol >= dataRow.length)	continue;
				
				switch (m_arrColumnInfo[nColIndex].prop.m_cellKind) 
				{
				    // Kinds 1 to 3 skip blank fields, leaving strData and strText unset for that
				    // cell.
				    case 1	:     
				    case 2	:
				    case 3	:
				    	// 빈 값은 넣지 않는다
				    	if(dataRow[ccol].trim().length() > 0) 
				    	{
							aCellInfo[nColIndex].strData			= dataRow[ccol];
							aCellInfo[nColIndex].strText			= ObjectUtils.setOutput(getTranslate(dataRow[ccol]), m_arrColumnInfo[nColIndex].prop);
				    	}
						break;
			    	// Each custom cell gets its own item, built from the column's reflected
			    	// constructor, and the item receives the raw field.
			    	case 4	:	// 커스텀 셀
			    		makeCustomItem(aCellInfo[nColIndex], ccol);
			    		// scrollview에서의 custom객체에 대한 관리를 AxGridRow에서 처리하므로 이곳에서는 데이터만 넣어주도록 한다.
			    		aCellInfo[nColIndex].customGridItem.setData(dataRow[ccol], true);
			    		aCellInfo[nColIndex].strData		= dataRow[ccol];
			    		break;
			    	// Other kinds store the raw field, plus a display string made by passing it
			    	// through getTranslate and the column's output format.
			    	default	:
						aCellInfo[nColIndex].strData			= dataRow[ccol];
						aCellInfo[nColIndex].strText			= ObjectUtils.setOutput(getTranslate(dataRow[ccol]), m_arrColumnInfo[nColIndex].prop);
			    		break;
				}
				
				setItemColor(aCellInfo[nColIndex], nRowIndex, nColIndex);
				
				// With striping, every row below the new one now has an index one higher, so its
				// back color for this column is recomputed.
				if(m_bStripe)
				{
					for(int i = nRowIndex+1; i < m_arrGridInfo.size(); i++)
					{
						setItemBackColor(m_arrGridInfo.get(i)[nColIndex], i, nColIndex);
					}
				}
			}
			
			// The blink message carries the row index and that row's cell array, and it is
			// delivered after BLINK_TIME on m_handlerBlink.
			if(bLastInString) 
			{					
				Message msg									= new Message();
				
				msg.what									= AxGridValue.BLINK_ROW;
				
				if(insrow < 0)				msg.arg1		= m_arrGridInfo.size()-1;
				else						msg.arg1		= insrow + irow;
				
				msg.obj										= m_arrGridInfo.get(msg.arg1);
				m_handlerBlink.sendMessageDelayed(msg, AxGridValue.BLINK_TIME);
			}
		}
		
		// The result counts the parsed lines, minus any rows trimmed for going over m_nRowCount.
		int nResult									= dataInsert.length;
		
		m_nValidRowCount							= m_arrGridInfo.size();
		
		// 최대 row 수를 넘으면 넘친 만큼 제거
		if(m_nValidRowCount > m_nRowCount)
		{				
			// Over the row limit, appends drop the oldest rows from the top and inserts drop rows
			// from the bottom. For example, with limit 100 and 98 rows, appending 5 removes three
			// rows from the front and returns 2.
			for(int i = m_nRowCount; i < m_nValidRowCount; i++)
			{
				if(insrow < 0)			m_arrGridInfo.remove(0);
				else					m_arrGridInfo.remove(m_arrGridInfo.size()-1);
			}
			
			nResult									-= (m_nValidRowCount-m_nRowCount);			
			m_nValidRowCount						= m_nRowCount;
		}
		
		return nResult;
	}
	
	
	/**
	 * 그리드 데이타에 셋팅되어있는 색깔을 보고 화면을 다시 갱신합니다.
	 */
	@Override
	public void refresh()
	{	
		// Font sizes are read again from the layout properties. A column with no size of its own
		// uses the grid's size.
		m_nFontSize							= AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		
		for(int icol = 0; icol < m_nColumnCount; icol++) 
		{
			m_arrColumnInfo[icol].fFontSize	= AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_item.get(icol).m_fontSize);
			
			if(m_arrColumnInfo[icol].fFontSize							<= 0.0f)
			{
				m_arrColumnInfo[icol].fFontSize							= m_nFontSize;
			}
			
			m_arrColumnInfo[icol].paintDataText.setTextSize(m_arrColumnInfo[icol].fFontSize);
			m_arrColumnInfo[icol].paintHeadText.setTextSize(m_nFontSize);
		}		
		
		// Every row and column is rebuilt: missing cells are created, display text is formatted
		// again from strData, and colors are applied again.
		for(int irow = 0; irow < m_arrGridInfo.size(); irow++) 
		{
			for(int icol = 0; icol < m_nColumnCount; icol++) 
			{
				if(m_arrGridInfo.get(irow)[icol]			== null)
				{
					m_arrGridInfo.get(irow)[icol] 	= new AxGridCellInfo(m_arrColumnInfo[icol]);
				}
				
				m_arrGridInfo.get(irow)[icol].strText		= ObjectUtils.setOutput(getTranslate(m_arrGridInfo.get(irow)[icol].strData), m_arrColumnInfo[icol].prop);
				
				setItemColor(m_arrGridInfo.get(irow)[icol], irow, icol);
					
				// 커스텀 셀은 데이터를 다시 넣어준다.
				if(m_arrColumnInfo[icol].prop.m_cellKind == 4) {

					// 다시 grid info의 자기 row에서 data를 가져온다.
					int nSrcRow	= m_arrGridInfo.get(irow)[icol].customGridItem.getRow();
					// Custom cells reload data from the row their item reports. After remove(),
					// that row can differ from irow, because remove() updates the items' rows.
					setItemDataWithBlink(m_arrGridInfo.get(nSrcRow)[icol].strData, irow, icol, true, false);
				}
			}
		}
		
		m_nDrawStartIndex											= -1;
		m_nDrawEndIndex												= -1;

		m_runQueue.queue(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_pView													== null) return;
				
				try
				{
					// 더보기가 있을 경우 돌려놓는다.
					moveRowsByAppendView(m_nAppendViewHeight, 0);	// 더보기 영역을 제거
					// The queued close runs after the row shift on the previous line, and with
					// animation, so the append fields are cleared afterwards.
					closeAppendView(true);
					
					// There are more data rows than counted valid rows. Views are added for the
					// missing rows: fixed ones on the root view, the rest in the main container.
					if(m_nValidRowCount							< m_arrGridInfo.size())
					{								
						m_nValidRowCount						= m_arrGridInfo.size();
						
						if(m_arrRowMain.size()					< m_nValidRowCount)
						{		
							int nRowSize						= m_arrRowMain.size();
							
							for(int irow = nRowSize; irow < m_nValidRowCount; irow++) {
								axGridRow rowMain				= new axGridRow(m_context, irow, AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(rowMain);

								if(m_bHorScroll == true) {
									axGridRow rowHor			= new axGridRow(m_context, irow, AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(rowHor);
								}
								
								if(irow						< m_nFixedRow)
								{
									((FrameLayout) m_pView).addView(m_arrRowMain.get(irow));
									if(m_bHorScroll)
									{	
										m_pHorHead.addView(m_arrRowHor.get(irow));
									}
								}
								else
								{
									m_pContainerMain.addView(m_arrRowMain.get(irow));

									if(m_bHorScroll) {
										m_pContainerHorData.addView(m_arrRowHor.get(irow));
									}
								}
							}
						}
					}
					else {
						// Otherwise, views are added one at a time for data rows that have none.
						// m_nValidRowCount counts up from the view count, and the layout is
						// updated once at the end.
						int nSize									= m_arrGridInfo.size();
						if(nSize > m_arrRowMain.size())
						{
							m_nValidRowCount						= m_arrRowMain.size();
							
							for(int irow = m_arrRowMain.size(); irow < m_arrGridInfo.size(); irow++)
							{
								axGridRow rowMain				= new axGridRow(m_context, irow, AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(rowMain);

								if(m_bHorScroll == true) {
									axGridRow rowHor			= new axGridRow(m_context, irow, AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(rowHor);
								}
								
								if(irow						< m_nFixedRow)
								{
									((FrameLayout) m_pView).addView(m_arrRowMain.get(irow));
									if(m_bHorScroll)
									{					
										m_pHorHead.addView(m_arrRowHor.get(irow));
									}
								}
								else
								{
									m_pContainerMain.addView(m_arrRowMain.get(irow));

									if(m_bHorScroll) {
										m_pContainerHorData.addView(m_arrRowHor.get(irow));
									}
								}
								
								m_arrRowMain.get(irow).setRow(irow);
								
								if(m_bHorScroll) m_arrRowHor.get(irow).setRow(irow);
								
								m_nValidRowCount++;
							}
							
							m_nDrawEndIndex								= m_nValidRowCount-1;
							
							updateGridLayout();
						}
					}
					
					// Both paths finish by redrawing all rows, after any new views exist.
					drawRows();
				}
				catch(Exception e)
				{
					// Any failure in the queued refresh is logged and swallowed.
					Log.w("Axis", "axGridEx refresh Exception");
				}
			}
		});
		
		m_handler.post(m_runQueue);
	}

	@Override
	public void reload() 
	{
		// The base reload runs first, so refresh formats the reloaded data.
		super.reload();	
		refresh();
	}	
	

	@Override
	public void remove(int row) 
	{
		// An out-of-range row is ignored.
		if(row >= m_arrGridInfo.size() || row < 0) return;
		
		for(int icol = 0; icol < m_nColumnCount; icol++)
		{
    		// 커스텀 컬럼 처리 부분, 사용중인 객채에 대한 해제를 처리해준다.
    		if(m_arrColumnInfo[icol].customObjectConstructor != null) {
    			// The removed row's custom items are freed. Items below it are told their new row,
    			// one lower, so that refresh later reads data from the correct row.
    			m_arrGridInfo.get(row)[icol].customGridItem.free();
    		
    			// 객체를 Row 가 변경되었으니 앞쪽으로 다시 로우정보를 갱신한다.
    			for(int irow = row+1; irow < m_arrGridInfo.size(); irow++)
    			{
	    			m_arrGridInfo.get(irow)[icol].customGridItem.setRow(irow - 1);
    			}
    		}
		}
		
		// The base class removes the data row after the custom items are updated.
		super.remove(row);
	}
    
    /**
     * Chooses which drawable getImageDrawable fills: the normal image, the pressed image named
     * with a _dn suffix, or the disabled image named with a _ds suffix.
     */
    private enum ImageType {
        DEFAULT,
        HIGHT,
        DISABLE
    }
    
    @Override
    protected void setItemDataWithBlink(final String strData, final int row, int col, final boolean bQueue, final boolean bUseBlink)
    {
        // row is checked against m_nRowCount, the row limit, not the current data size. A row past
        // the data is accepted and filled in below.
        if(row < 0 || row >= m_nRowCount || col < 0 || col >= m_nColumnCount){
            return;
        }

        // col goes through the order map, so callers pass the original column number and the cell
        // is found at its current slot.
        final int intValue = m_hashColumnOrderIndex.get(col);
        
        boolean bUseBlink2 = bUseBlink;
        // Blinking is off when no blink color is set.
        if (m_nBlinkColor ==0){
            bUseBlink2 = false;
        }
        
        // Missing rows up to row are created with default cells. Cells are disabled where property
        // bit 0x8000 is set, and back colors are applied.
        if(m_arrGridInfo.size() <= row){
            for (int i = m_arrGridInfo.size(); i <= row; i++)
            {
                AxGridCellInfo[] gridCellInfo = new AxGridCellInfo[m_nColumnCount];
                for (int c = 0; c < m_nColumnCount; c++)
                {
                    gridCellInfo[c] = new AxGridCellInfo(m_arrColumnInfo[c]);
                    if((m_arrColumnInfo[c].prop.m_properties & 0x8000L) > 0){
                        gridCellInfo[c].bEnable = false;
                    }
                    
                    setItemBackColor(gridCellInfo[c], i, c);
                }
                m_arrGridInfo.add(gridCellInfo);
            }
        }
        
        switch (m_arrColumnInfo[intValue].prop.m_cellKind)
        {
            // Kinds 1 and 3 ignore blank data and keep their current value. Non-blank data falls
            // through to the default store.
            case 1:
            case 3:
                // 빈 데이터는 반영하지 않음
                if (strData.trim().length() <= 0)
                {
                    break;
                }
                // fall through
            default :
                // Unchanged data returns early, skipping color, blink and redraw work.
                if (m_arrGridInfo.get(row)[intValue].strData != null)
                {
                    if ( m_arrGridInfo.get(row)[intValue].strData.equals(strData))
                        return;
                }
                
                m_arrGridInfo.get(row)[intValue].strData = strData;
                m_arrGridInfo.get(row)[intValue].strText = ObjectUtils.setOutput(getTranslate( strData), m_arrColumnInfo[intValue].prop);
                // The text color is reset to the column's color; setItemColor below runs after it.
                m_arrGridInfo.get(row)[intValue].nTextColor = (int)AxisColor.getColor(m_arrColumnInfo[intValue].prop.m_textColor, m_Prop.m_alpha);
                break;
            // Combo cells compare the data with the stored code list, and a match changes only the
            // selected index.
            case 2:
                int comboCount = m_arrGridInfo.get(row)[intValue].nComboDataCount;
                int index;
                for (index = 0; index <= comboCount; index++)
                {
                    if(index < comboCount){
                        if (strData.trim().equals( m_arrGridInfo.get(row)[intValue].arrComboData[index]))
                        {
                            m_arrGridInfo.get(row)[intValue].nSelIndex = index;
                            break;
                        }
                    }
                }

                if(index == comboCount){
                    // The combo list is built from the column's comma-separated combo text. An
                    // entry longer than m_length splits into a code (its first m_length
                    // characters) and a display text (the rest); for example, m_length 2 turns
                    // "01Apple" into "01" and "Apple".
                    String strComboText[] = m_arrColumnInfo[intValue].prop.m_gridComboText.split(",");

                    m_arrGridInfo.get(row)[intValue].arrComboData = null;
                    m_arrGridInfo.get(row)[intValue].arrComboText = null;
                    m_arrGridInfo.get(row)[intValue].nComboDataCount = strComboText.length;

                    m_arrGridInfo.get(row)[intValue].arrComboData = new String[strComboText.length];
                    m_arrGridInfo.get(row)[intValue].arrComboText = new String[strComboText.length];
                    
                    int nLength = m_arrColumnInfo[intValue].prop.m_length;

                    for (int i = 0; i < strComboText.length; i++)
                    {
                        if (nLength > strComboText[i].length())
                        {
                            m_arrGridInfo.get(row)[intValue].arrComboText[i] = strComboText[i];
                        }
                        else
                        {
                            m_arrGridInfo.get(row)[intValue].arrComboData[i] = strComboText[i].substring(0, nLength);
                            m_arrGridInfo.get(row)[intValue].arrComboText[i] = strComboText[i].substring(nLength);
                        }
                    }
                }
                break;
            // Chart kinds store nothing here; setChartData reads their values from other columns
            // at draw time.
            case 9:
            case 10:
                break;
                
            // Custom cells get an item when first needed and pass the data to it; strData is not
            // updated here.
            case 4:
                if(m_arrGridInfo.get(row)[intValue].customGridItem == null){
                    makeCustomItem(m_arrGridInfo.get(row)[intValue], intValue);
                }
                
                m_arrGridInfo.get(row)[intValue].customGridItem.setData(strData, true);
                
                break;
        }
        
        setItemColor( m_arrGridInfo.get(row)[intValue], row, intValue);
        
        // The normal back color is saved only on the first blink, so repeated updates never save
        // the blink color as the normal one. Every update still queues a BLINK_CELL message.
        if(bUseBlink2 && m_arrColumnInfo[intValue].bBlinkOn){
         
            if(!m_arrGridInfo.get(row)[intValue].bBlink){
                m_arrGridInfo.get(row)[intValue].nSaveBackColor = m_arrGridInfo.get(row)[intValue].nBackColor;
                m_arrGridInfo.get(row)[intValue].nBackColor = m_nBlinkColor;
                m_arrGridInfo.get(row)[intValue].bBlink = true;
            }
            
            Message msg = new Message();
            msg.what = AxGridValue.BLINK_CELL;
            msg.arg1 = row;
            msg.arg2 = intValue;
            msg.obj = m_arrGridInfo.get(row);

            m_handlerBlink.sendMessageDelayed(msg, AxGridValue.BLINK_TIME);
        }  
        
        // Only when bQueue is true is a redraw or row creation queued.
        if(bQueue){
            m_runQueue.queue(new Runnable() {
            
                @Override
                public void run()
                {
                    if(m_pView ==null){
                        return;
                    }
                    
                    // When the target row is past the valid rows, views are created up to it;
                    // otherwise the row is only redrawn.
                    if(m_nValidRowCount <= row){
                        
                        for (int i = m_nValidRowCount; i <= row; i++)
                        {
                            //Grid Row 객체 생성
                            //----------------------------------------------------------------------------------------------------
                            axGridRow aRow = new axGridRow(m_context, row, AxGridValue.DataType.VERTICAL);
                            m_arrRowMain.add( aRow );

                            if(m_bHorScroll)
                            {
                                axGridRow aRowHor = new axGridRow(m_context, row, AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(aRowHor);
                            }

                            //MainContainer 에 Row 를 추가
                            // ----------------------------------------------------------------------------------------------------
                            removeViewFromParent(m_arrRowMain.get(i));
                            if(m_bHorScroll)
                                 removeViewFromParent(m_arrRowHor.get(i));

                            if(i < m_nFixedRow)
                            {
                                ((FrameLayout)m_pView).addView(m_arrRowMain.get(i));
                                if(m_bHorScroll)
                                    m_pHorHead.addView( m_arrRowHor.get(i)  );
                            }
                            else
                            {
                                m_pContainerMain.addView(m_arrRowMain.get(i));
                                if(m_bHorScroll)
                                    m_pContainerHorData.addView(m_arrRowHor.get(i));
                            }

                            //Row 데이터 표시
                            m_arrRowMain.get(i).setRow( i);

                            if(m_bHorScroll)
                                m_arrRowHor.get(i).setRow( i);
                            m_nValidRowCount++;
                        }
                        
                        // The draw window ends at the last valid row, and the layout is updated
                        // for the new views.
                        m_nDrawEndIndex = m_nValidRowCount-1;

                        updateGridLayout();
                    }else{
                        drawRow(row);
                    }
                }
            });
            
            m_handler.post(m_runQueue);
        }
    }
    
    public void lu_appendView(String strFormName, int nLeft, int nTop, int nWidth, int nHeight)
    {
        appendView(strFormName, nLeft, nTop, nWidth, nHeight);
       
    }
    
    public void lu_closeAppendView()
    {
        closeAppendView(true);
    }
    
    public boolean lu_isCellEnable( long lRow, long lCol)
    {
        // Script indices are 1-based: row 1, column 1 is m_arrGridInfo[0][0]. Zero, negative or
        // past-the-end values return false.
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bEnable;
    }
    
    public void lu_setCellEnable( long lRow, long lCol, boolean enable  )
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bEnable = enable;
        
        // The row is redrawn only when it has a view.
        if(m_arrRowMain.size() >= lRow){
            drawRow((int)lRow-1);
        }
    }
    
    public boolean lu_isCellChecked( long lRow, long lCol)
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bCheck;
    }
    
    public void lu_setCellChecked( long lRow, long lCol, boolean check  )
    {
        // Unlike the other setters, a negative row is accepted; it applies the value to the whole
        // column.
        if(lRow == 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        // 음수 행이면 컬럼 전체에 적용
        if(lRow < 0){
            // The column flag is set, then each row with a view is updated through a 1-based
            // recursive call.
            m_arrColumnInfo[(int) lCol -1].bCheck = check;
            for (int i = 1; i <= m_arrRowMain.size(); i++)
            {
                lu_setCellChecked(i, lCol, check);
            }
            return;
        }
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bCheck = check;
        
        if(m_arrRowMain.size() >= lRow){
            drawRow((int)lRow-1);
        }
    }
    
    public boolean lu_isCellVisible( long lRow, long lCol)
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bVisible;
    }
    
    public void lu_setCellVisible( long lRow, long lCol, boolean visible  )
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bVisible = visible;
        drawRow((int) lRow-1);
    }
    
    public String lu_getCellImage( long lRow, long lCol){
        if(lRow <= 0 || lCol <=0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return null;
        
        // The cell's own image takes priority; otherwise the column's back image is used. A blank
        // name is reported as null.
        String strImage = m_arrGridInfo.get((int)lRow-1)[(int)lCol-1].strImage;
        
        if(strImage == null){
            strImage = m_arrColumnInfo[(int)lCol-1].prop.m_backImage;
        }
        
        if(strImage != null && strImage.trim().length() <= 0)
            return null;

        return strImage;
    }
    
    public void lu_setCellImage( long lRow, long lCol, final String strImage){
        if(lRow <= 0 || lCol <=0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        AxGridCellInfo gridCellInfo = m_arrGridInfo.get((int)lRow-1)[(int)lCol-1];
        
        if(null == gridCellInfo) return;
        
        // All names and drawables are cleared first, so pressed or disabled images from the old
        // name are not drawn.
        gridCellInfo.strImage = null;
        gridCellInfo.strDownImage = null;
        gridCellInfo.strDisableImage = null;
        
        gridCellInfo.strImage = strImage;
        
        gridCellInfo.drawableNormal = null;
        gridCellInfo.drawableDown = null;
        gridCellInfo.drawableDisable = null;

        // Only the normal drawable is loaded now; drawRowControlImage loads the pressed and
        // disabled ones when it needs them.
        getImageDrawable(gridCellInfo, ImageType.DEFAULT, gridCellInfo.strImage);
        
        // If the image cannot be loaded, the pressed and disabled names stay null and the row is
        // not redrawn.
        if(gridCellInfo.drawableNormal == null){
            return;
        }
       
        // Pressed and disabled names are made by suffix: "btn.9.png" gives "btn_dn.9.png" and
        // "btn_ds.9.png", and "btn.png" gives "btn_dn.png" and "btn_ds.png".
        if(strImage.contains(".9.png")){
            gridCellInfo.strDownImage    = strImage.substring(0, strImage.length()-6) + "_dn.9.png";
            gridCellInfo.strDisableImage = strImage.substring(0, strImage.length()-6) + "_ds.9.png";
        }else{
            gridCellInfo.strDownImage    = strImage.substring(0, strImage.length()-4) + "_dn.png";
            gridCellInfo.strDisableImage = strImage.substring(0, strImage.length()-4) + "_ds.png";
        }

        drawRow((int) lRow-1);
    }
    
    public void lu_setRowDragEnable( long lRow, boolean bDragEnable)
    {
        if(lRow <=0 || lRow >  m_arrGridInfo.size() ) return;
        // Drag permission is stored on every cell of the row; touchRowDown checks only the cell
        // that was touched.
        for (int i = 0; i < m_nColumnCount; i++)
        {
            m_arrGridInfo.get((int)lRow-1)[i].bDragEnable = bDragEnable;
        }
    }
    
    @Override
    protected boolean setGridOrderInfo(final String strOrder, boolean bForce){     
        // The base check runs first; a false result leaves the current order untouched.
        if(!super.setGridOrderInfo(strOrder, bForce)){
            return false;
        }

        // strOrder is a comma list of "index:head:visible" entries, the format setColumnInfo
        // builds. Only the head text and the visible flag are read here.
        String strGridInfo[] = strOrder.split(",");  
        
        // The new property, cell and column lists are built separately and assigned to the grid's
        // fields only at the end.
        ArrayList<fmProperties.foLayoutProperties>  arrItemsProperty =  new ArrayList<fmProperties.foLayoutProperties>();        

        ArrayList<AxGridCellInfo[]> arrGridInfo = new ArrayList<AxGridCellInfo[]>();
        AxGridColumnInfo[] colArrGridInfo = new AxGridColumnInfo[m_nColumnCount];
        
        for (int i = 0; i < m_arrGridInfo.size(); i++)
        {
            arrGridInfo.add(new AxGridCellInfo[m_nColumnCount]);
        }
        
        try{
            ArrayList<Integer> arrRestColumns = new ArrayList<Integer>();
            ArrayList<int[]> arrOrderIndex = new ArrayList<int[]>();
            for (int col = 0; col < m_nColumnCount; col++)
            {
                // arrRestColumns starts with every original column in reverse order, because each
                // one is added at the front. Columns named in strOrder are removed from it, so the
                // remaining ones can be appended later.
                arrRestColumns.add(0, col);
            }
            
            int textCount       = 0;
            int multiLineIndex  = 0;         
            boolean bIsBasicField = true;  // 첫 컬럼에 아래 머지 컬럼이 있는 Multiline 이면 false
            ArrayList<fmProperties.foLayoutProperties> arrGridMergeItemProperty = new ArrayList<fmProperties.foLayoutProperties>();   //merge 에 대해서 추가 순서에 대한 처리를 해줌 이 변수에 담아 놨다가 한꺼번에 추가함
            // If the first column has a column merged below it, merged columns are added as each
            // display line ends; otherwise all of them are added after the loop.
            if(m_bMultiLine && m_arrColumnInfo.length > 0 && m_arrColumnInfo[0].nMergeBelowColumn > 0)
            {
                bIsBasicField = false;
            }
            
            // Entries past the column count are ignored.
            for(int index=0; index < strGridInfo.length && index < m_nColumnCount; index++){ 
                String strInfo[] = strGridInfo[index].split(":");
                
                String strHead      = strInfo[1];
                int    bVisible     = Integer.parseInt(strInfo[2]);                
                int columnOrg = -1;

                // The entry is matched to an original column by head text, so two columns with the
                // same head text both resolve to the first.
                for (int col = 0; col < m_nColumnCount; col++)
                {
                    if(m_arrOriginItems.get(col).m_head.equals(strHead)){
                        columnOrg = col;
                        break;
                    }
                }
                
                if(columnOrg >= 0){
                    
                    // orgIndex is where the column sits before this reorder. The new positions are
                    // collected and written to the map only after every check below has passed.
                    int orgIndex = m_hashColumnOrderIndex.get(columnOrg);
                    arrOrderIndex.add(new int[] {columnOrg, index});
                    arrItemsProperty.add( m_arrOriginItems.get(columnOrg) );
                    arrItemsProperty.get(arrItemsProperty.size() - 1).m_head = null; //reference 끊어줌
                    arrItemsProperty.get(arrItemsProperty.size() - 1).m_head = strInfo[1];
                    arrRestColumns.remove((Integer)columnOrg);
                    
                    // The column info and each row's cell move from their current slot orgIndex to
                    // display slot index.
                    colArrGridInfo[index] = m_arrColumnInfo[orgIndex];
                    
                    for (int row = 0; row < m_arrGridInfo.size(); row++)
                    {
                        arrGridInfo.get(row)[index] = m_arrGridInfo.get(row)[orgIndex];
                    }
                    
                    // Multiline 컬럼 순서 처리
                    if(m_bMultiLine){
                        // A column merged under another is removed from the property list again;
                        // it is added later through arrGridMergeItemProperty.
                        if(m_arrColumnInfo[columnOrg].nMergeUpperColumn >= 0)
                        {
                            arrItemsProperty.remove(arrItemsProperty.size() - 1);
                        }
                        
                        // textCount counts the columns on the current display line. When it
                        // reaches that line's stored count, bit 0x10 marks the last property as a
                        // line end and the next line begins. The last line is never marked here.
                        textCount++;
                        if(multiLineIndex < m_arrMultiLineCount.size() - 1 && textCount == m_arrMultiLineCount.get(multiLineIndex)){
                            
                            arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute = arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute | 0x10L;
                            multiLineIndex ++;
                            
                            if(!bIsBasicField){ //현재 머지타입이면 더해주고 아니면 안해줌
                                addMergeOrderInfo(arrItemsProperty, arrGridMergeItemProperty); 
                            }
                            textCount = 0;
                          
                        }else{
                            
                            // Otherwise a line-end bit left over from the original layout is
                            // cleared, because this column may no longer end a line.
                            if( (arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute & 0x10L) > 0 ){
                                arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute -= 16L;
                            }
                            
                        }
                        
                        // The column merged below this one is queued for adding and removed from
                        // the rest list, so it is not appended twice.
                        if(m_arrColumnInfo[columnOrg].nMergeBelowColumn >= 0){
                            arrGridMergeItemProperty.add(m_arrOriginItems.get(m_arrColumnInfo[columnOrg].nMergeBelowColumn));
                            arrRestColumns.remove((Integer) m_arrColumnInfo[columnOrg].nMergeBelowColumn);
                        }
                        
                    } 
                    
                    // Bit 2 of m_properties is the visible flag: it is set for 1 and cleared for
                    // 0. The clear, p & (p ^ 2), drops bit 2 and keeps every other bit.
                    int nApplyIndex = arrItemsProperty.size() - 1;
                    if(bVisible > 0)
                        arrItemsProperty.get(nApplyIndex).m_properties = arrItemsProperty.get(nApplyIndex).m_properties | 2L;
                    else
                        arrItemsProperty.get(nApplyIndex).m_properties = arrItemsProperty.get(nApplyIndex).m_properties & ( arrItemsProperty.get(nApplyIndex).m_properties ^ 2L);
                }
            }  
            
            // When the first column is not a merge type, all queued merged columns are added after
            // the ordered columns.
            if(bIsBasicField){
                addMergeOrderInfo(arrItemsProperty, arrGridMergeItemProperty); 
            }
            
            // The last property must not carry a line-end bit, so it is cleared here.
            if(m_bMultiLine && (arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute & 0x10L) > 0){
                arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute -= 16L;
            }
            
            // 순서 정보에 없는 나머지 컬럼을 뒤에 추가
            for (int i = 0; i < arrRestColumns.size(); i++)
            {
                // Columns missing from strOrder are appended after the ordered ones, keep their
                // original info, and also get an order-map entry.
                int orgIndex = m_hashColumnOrderIndex.get(arrRestColumns.get(i));
                arrOrderIndex.add(new int[] {arrRestColumns.get(i), arrItemsProperty.size()});
                arrItemsProperty.add(m_arrOriginItems.get(arrRestColumns.get(i)));
                
                // They fill the tail slots: with 6 columns and 2 left over, slot m_nColumnCount -
                // size + i puts them in slots 4 and 5.
                colArrGridInfo[m_nColumnCount + i - arrRestColumns.size()] = m_arrColumnInfo[orgIndex];
                
                for (int row = 0; row < m_arrGridInfo.size(); row++)
                {
                    arrGridInfo.get(row)[m_nColumnCount + i - arrRestColumns.size()] = m_arrGridInfo.get(row)[orgIndex];
                }
            }

            // Multiline 첫 줄에서 hint 유무가 두 번 이상 바뀌면 예외 처리
            if(m_bMultiLine){
                // In multiline mode, the first display line may switch between columns with and
                // without a hint at most once. For example, hint, no hint, hint is two switches,
                // so the exception leads to a false result.
                int changeCount = 0;
                for (int i = 0; i < arrItemsProperty.size() - 1; i++)
                {
                    if(ObjectUtils.isStringExist(arrItemsProperty.get(i).m_hint) != ObjectUtils.isStringExist(arrItemsProperty.get(i + 1).m_hint)){
                        changeCount++;
                    }
                    
                    if((arrItemsProperty.get(i + 1).m_attribute & 0x10L) > 0){
                        break;
                    }
                }
                
                if(changeCount > 1){
                    throw new Exception();
                }
            }
            
            // Only at this point are the new positions written to the order map and the new lists
            // installed.
            for (int[] order : arrOrderIndex)
                m_hashColumnOrderIndex.put(order[0], order[1]);
            if(m_Prop.m_item != null)
                m_Prop.m_item.clear();
            m_Prop.m_item = null;       
            m_Prop.m_item = arrItemsProperty;
            
            if(m_arrGridInfo != null)
                m_arrGridInfo.clear();
            m_arrGridInfo = null;

            m_arrGridInfo = arrGridInfo;
            
            m_arrColumnInfo = null;
            m_arrColumnInfo = colArrGridInfo;
            
            m_strGridOrderInfo = null;
            m_strGridOrderInfo = strOrder;
            
            // This flag makes free() call saveGridOrderInfo.
            m_bOrderInfoChanged = true;

            // The view reads the properties again and the grid is refreshed, so the new order is
            // drawn.
            if(m_pView != null){
                m_pView.setProperties(m_Prop);
                refresh();
            }
            return true;
        }catch(Exception e){
            
            e.printStackTrace();
            Log.w("Axis", "axGridEx setGridOrderInfo Exception");
            arrItemsProperty.clear();           
            
        }
        
        return false;
    }
    
    private void addMergeOrderInfo(final ArrayList<fmProperties.foLayoutProperties> arrItemsProperty, ArrayList<fmProperties.foLayoutProperties> arrGridMergeItemProperty){
        // Queued merged-column properties are appended with their line-end bit cleared. The queue
        // is then emptied, so the next line starts fresh.
        if (arrGridMergeItemProperty.size() > 0){
            for (fmProperties.foLayoutProperties foLayoutProperty : arrGridMergeItemProperty){
                if( (foLayoutProperty.m_attribute & 0x10L) > 0  ){
                    foLayoutProperty.m_attribute -= 16L;
                }
                arrItemsProperty.add(foLayoutProperty);
            }

            arrGridMergeItemProperty.clear(); //이전의 머지 값 리스트를 지워줌
        }
    }
    
    
    private void resetItemBackColor(){
        // Recomputes every cell's back color from its row and column; used after a row drag
        // changes row indices.
        for (int row = 0; row < m_arrGridInfo.size(); row++)
        {
            for (int col = 0; col < m_nColumnCount; col++)
            {
                setItemBackColor(m_arrGridInfo.get(row)[col], row, col);
            }
        }
    }

	private void setChartData(int i, int j, int left, int top, int right, int bottom, boolean bReverse) {
		try {
			int nHeight;
			int nWidth;
			float fHighPos;
			float fLowPos;
			float fRectTopPos;
			float fRectBottomPos;
			float fRectLeftPos;
			float fRectRightPos;

			// The chart area is inset by one converted unit on each side.
			left = (int)(left + AxisLayout.sharedLayout().convertToWidth(1f));
			top = (int)(top + AxisLayout.sharedLayout().convertToHeight(1f));
			right = (int)(right - AxisLayout.sharedLayout().convertToWidth(1f));
			bottom = (int)(bottom - AxisLayout.sharedLayout().convertToHeight(1f));

			boolean bUseLastDay = m_arrColumnInfo[j].bUseLastDay;
			boolean bUseLimitPrice = m_arrColumnInfo[j].bUseLimitPrice;
			// Open, high, low and close come from the 0-based column numbers in arrChartData and
			// are parsed as absolute floats.
			float fOpen = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[0]].strData.trim());
			float fHigh = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[1]].strData.trim());
			float fLow = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[2]].strData.trim());
			float fClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[3]].strData.trim());
			// upper bound of the chart scale
			float fTop = bUseLimitPrice ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[4]].strData.trim()) : fHigh;
			if(bUseLimitPrice) {
				ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[5]].strData.trim());
			}
			// With bUseLastDay, the fifth source column gives the previous price; -1 means there
			// is none.
			float fLastDay = bUseLastDay ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[4]].strData.trim()) : -1;
			// The close widens the high-low range if it lies outside it.
			if(fClose > fHigh) {
				fHigh = fClose;
			}
			if(fClose < fLow) {
				fLow = fClose;
			}

			// Unchanged inputs return early and keep the positions computed last time.
			if((m_arrGridInfo.get(i)[j].fChartInitData == fOpen) 
					&& (m_arrGridInfo.get(i)[j].fChartHighData == fHigh) 
					&& (m_arrGridInfo.get(i)[j].fChartLowData == fLow) 
					&& (m_arrGridInfo.get(i)[j].fChartCloseData == fClose) 
					&& (m_arrGridInfo.get(i)[j].fChartLastDayData == fLastDay)) {
				return;
			}
			m_arrGridInfo.get(i)[j].fChartInitData = fOpen;
			m_arrGridInfo.get(i)[j].fChartHighData = fHigh;
			m_arrGridInfo.get(i)[j].fChartLowData = fLow;
			m_arrGridInfo.get(i)[j].fChartCloseData = fClose;
			m_arrGridInfo.get(i)[j].fChartLastDayData = fLastDay;
			// Prices of zero or below throw, and the catch turns that into a hidden chart.
			if(fOpen <= 0 || fHigh <= 0 || fLow <= 0 || fClose <= 0) {
				throw new Exception();
			}
			float fOrigDataHeight = fHigh - fLow;
			if(fOrigDataHeight < 0) {
				throw new Exception();
			}
			nHeight = bottom - top;
			nWidth = right - left;
			// With a previous price, the scale is centered on it. For example, last 100, high 110
			// and low 95 give a half-range of 10, top 110 and scale height 20, and the last-day
			// bar is shown.
			if(fLastDay > 0) {
				// scale symmetric around the previous day's price
				float count = Math.max(Math.abs(fLastDay - fHigh), Math.abs(fLastDay - fLow));
				fTop = fLastDay + count;
				m_arrGridInfo.get(i)[j].bLastDayBarVisible = true;
				fOrigDataHeight = fTop - (fLastDay - count);
			} else {
				m_arrGridInfo.get(i)[j].bLastDayBarVisible = false;
			}
			// Kind 10 places prices along x, measured from the right edge; other charts place them
			// along y, from the top. A position is the cell offset of (top - price) / height. For
			// example, top 110, height 20 and price 100 in a 40-pixel cell give top + 20.
			if(bReverse) {
				fHighPos = right - (fTop - fHigh) / fOrigDataHeight * nWidth;
				fLowPos = right - (fTop - fLow) / fOrigDataHeight * nWidth;
				fRectTopPos = top;
				fRectBottomPos = bottom;
				fRectLeftPos = right - (fTop - fClose) / fOrigDataHeight * nWidth;
				fRectRightPos = right - (fTop - fOpen) / fOrigDataHeight * nWidth;
			} else {
				fHighPos = top + (fTop - fHigh) / fOrigDataHeight * nHeight;
				fLowPos = top + (fTop - fLow) / fOrigDataHeight * nHeight;
				fRectTopPos = top + (fTop - fClose) / fOrigDataHeight * nHeight;
				fRectBottomPos = top + (fTop - fOpen) / fOrigDataHeight * nHeight;
				fRectLeftPos = left;
				fRectRightPos = right;
			}
			// A zero range collapses the body to a line through the middle of the cell.
			if(fOrigDataHeight == 0) {
				if(bReverse) {
					fRectLeftPos = left + nWidth / 2f;
					fRectRightPos = fRectLeftPos;
				} else {
					fRectTopPos = top + nHeight / 2f;
					fRectBottomPos = fRectTopPos;
				}
			}
			// Bodies are at least one converted unit thick, so equal open and close still draw.
			if(fRectTopPos <= fRectBottomPos) {
				fRectBottomPos += AxisLayout.sharedLayout().convertToHeight(1f);
			}
			if(fRectLeftPos <= fRectRightPos) {
				fRectRightPos += AxisLayout.sharedLayout().convertToWidth(1f);
			}
			// nChartSign is 1 for open above close, 2 for close above open, 3 for a flat
			// zero-range chart and 0 for equal open and close with a range. drawRowChart uses it
			// to pick the color and to decide whether to draw the high-low line.
			if(fOpen > fClose) {
				m_arrGridInfo.get(i)[j].nChartSign = 1;
			} else if(fOpen < fClose) {
				m_arrGridInfo.get(i)[j].nChartSign = 2;
			} else if(fOrigDataHeight == 0) {
				m_arrGridInfo.get(i)[j].nChartSign = 3;
			} else {
				m_arrGridInfo.get(i)[j].nChartSign = 0;
			}
			// Left and right are swapped when needed, so the body rect stays ordered.
			if(fRectRightPos < fRectLeftPos) {
				float fRectLeftPosTmp = fRectLeftPos;
				fRectLeftPos = fRectRightPos;
				fRectRightPos = fRectLeftPosTmp;
			}
			m_arrGridInfo.get(i)[j].fChartHighPosition = fHighPos;
			m_arrGridInfo.get(i)[j].fChartLowPosition = fLowPos;
			m_arrGridInfo.get(i)[j].fChartRectTopPosition = fRectTopPos;
			m_arrGridInfo.get(i)[j].fChartRectBottomPosition = fRectBottomPos;
			m_arrGridInfo.get(i)[j].fChartRectLeftPosition = fRectLeftPos;
			m_arrGridInfo.get(i)[j].fChartRectRightPosition = fRectRightPos;
			m_arrGridInfo.get(i)[j].bChartVisible = true;
		} catch(Exception e) {
			m_arrGridInfo.get(i)[j].bChartVisible = false;
		}
	}

	private void makeCustomItem(AxGridCellInfo cellInfo, int j) {
		try {
			// The item gets a new property object carrying only the column's m_data, and a rect
			// that is the cell area minus the column insets.
			fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
			prop.m_data = m_arrColumnInfo[j].prop.m_data;
			cellInfo.customGridItem = (AxCustomGridItem) m_arrColumnInfo[j].customObjectConstructor.newInstance(m_context, prop,
					new Rect((int)m_arrColumnInfo[j].fLeft + m_arrColumnInfo[j].rectInset.left, (int)(m_arrColumnInfo[j].fCellTop + m_arrColumnInfo[j].rectInset.top), (int)(m_arrColumnInfo[j].fLeft + m_arrColumnInfo[j].fWidth - m_arrColumnInfo[j].rectInset.right), (int)(m_arrColumnInfo[j].fCellTop + m_arrColumnInfo[j].fCellHeight - m_arrColumnInfo[j].rectInset.bottom))
					);
			cellInfo.customGridItem.setGrid((axGridEx)m_pSelf);
			cellInfo.customGridItem.setColumn(j);
		} catch (IllegalArgumentException e) {
			// Reflection failures are printed, and customGridItem is left unset.
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	void drawHeadMerge(Canvas canvas, int startColumn, int endColumn, boolean bHorzScroll) {
		float fLeft;
		float fTop;
		float fRight;
		float fHeight;
		m_paintLine.setColor(m_nHeadLineColor);
		// For each visible column and head level, a block is drawn only where that level is not
		// merged into a block on its left or above it.
		for(int j = startColumn; j <= endColumn; ++j) {
			if(m_arrColumnInfo[j].bVisible) {
				fLeft = m_arrColumnInfo[j].fLeft;
				for(int i = 0; i < m_nMergeHeadCount; ++i) {
					if(m_arrColumnInfo[j].arrMergeHeadVMerge[i]
					   || m_arrColumnInfo[j].arrMergeHeadHMerge[i]) {
						continue;
					}
					fRight = m_arrColumnInfo[j].fWidth;
					fTop = m_nHeadHeight * i;
					fHeight = m_nHeadHeight;
					// Columns to the right that are merged horizontally at this level widen the
					// block. The loop below lengthens it downward; for level texts A, A, B the
					// block at level 0 spans two levels and k ends at 1.
					int k = j + 1;
					while(k <= endColumn && m_arrColumnInfo[k].arrMergeHeadHMerge[i]) {
						fRight += m_arrColumnInfo[k].fWidth;
						++k;
					}
					// k ends on the last row of the vertical merge; its text is drawn
					for(k = i; k < m_nMergeHeadCount - 1 && m_arrColumnInfo[j].arrMergeHeadVMerge[k + 1]; ++k) {
						fHeight += m_nHeadHeight;
					}
					m_paintBack.setColor(m_arrColumnInfo[j].nHeadBackColor);
					// In the horizontal scroll half, the fill starts one pixel lower.
					if(bHorzScroll) {
						canvas.drawRect(fLeft, fTop + 1, fLeft + fRight, fTop + fHeight, m_paintBack);
					} else {
						canvas.drawRect(fLeft, fTop, fLeft + fRight, fTop + fHeight, m_paintBack);
					}
					if(m_arrColumnInfo[j].drawableHeadImage != null) {
						if(bHorzScroll) {
							m_arrColumnInfo[j].drawableHeadImage.setBounds((int)(fLeft), (int)(fTop + 1), (int)(fLeft + fRight), (int)(fTop + fHeight));
						} else {
							m_arrColumnInfo[j].drawableHeadImage.setBounds((int)(fLeft), (int)(fTop), (int)(fLeft + fRight), (int)(fTop + fHeight));
						}
						m_arrColumnInfo[j].drawableHeadImage.draw(canvas);
					}
					if(m_arrColumnInfo[j].drawableHeadIconImage != null) {
						if(bHorzScroll) {
							m_arrColumnInfo[j].drawableHeadIconImage.setBounds((int)(m_arrColumnInfo[j].fHeadIconLeft), (int)(fTop + 1), (int)(fLeft + fRight), (int)(fTop + fHeight));
						} else {
							m_arrColumnInfo[j].drawableHeadIconImage.setBounds((int)(m_arrColumnInfo[j].fHeadIconLeft), (int)(fTop), (int)(fLeft + fRight), (int)(fTop + fHeight));
						}
						m_arrColumnInfo[j].drawableHeadIconImage.draw(canvas);
					}
					m_arrColumnInfo[j].paintHeadText.setColor(m_arrColumnInfo[j].nHeadTextColor);
					ObjectUtils.drawText(canvas, m_arrColumnInfo[j].paintHeadText, m_arrColumnInfo[j].arrMergeHeadText[k], fLeft, fTop, fRight, fHeight, 0.0f, m_arrColumnInfo[j].prop.m_headAlignment, m_arrColumnInfo[j].nHeadFontStyle, m_arrColumnInfo[j].bResize);
					// Scrolling columns draw the bottom line on the block edge; fixed columns draw
					// it one pixel higher.
					if(j >= m_nFixedColumn) {
						canvas.drawLine(fLeft, fTop + fHeight, fLeft + fRight, fTop + fHeight, m_paintLine);
					} else {
						canvas.drawLine(fLeft, fTop + fHeight - 1, fLeft + fRight, fTop + fHeight - 1, m_paintLine);
					}
				}
			}
		}
		// Vertical separators are drawn at the left edge of each column on this side of the split.
		// Columns that start past the drawable width are skipped.
		if(m_bVerLine) {
			for(int j = startColumn; j <= endColumn; ++j) {
				if(j != m_nDraggingColumn && m_arrColumnInfo[j].bVisible && m_arrColumnInfo[j].nMergeUpperColumn < 0 && bHorzScroll == m_arrColumnInfo[j].bHorizontalScroll) {
					fLeft = (int)(m_arrColumnInfo[j].fLeft);
					if(!bHorzScroll && fLeft >= m_nWidth) {
						continue;
					}
					if(bHorzScroll && fLeft >= m_nHorScrollContainerWidth) {
						continue;
					}
					// A fixed column followed by a scrolling one moves its line one pixel left.
					if(m_bHorScroll && !bHorzScroll && j < m_nColumnCount - 1 && m_arrColumnInfo[j + 1].bHorizontalScroll) {
						--fLeft;
					}
					for(int i = 0; i < m_nMergeHeadCount; ++i) {
						fTop = m_nHeadHeight * i;
						if(m_arrColumnInfo[j].arrMergeHeadVMerge[i]
						   || m_arrColumnInfo[j].arrMergeHeadHMerge[i]) {
							continue;
						}
						fHeight = m_nHeadHeight;
						int k = i;
						while(k < m_nMergeHeadCount - 1 && m_arrColumnInfo[j].arrMergeHeadVMerge[k + 1]) {
							fHeight += m_nHeadHeight;
							++k;
						}
						canvas.drawLine(fLeft, fTop, fLeft, fTop + fHeight, m_paintLine);
					}
				}
			}
		}
		// The line paint goes back to the grid line color for later drawing.
		m_paintLine.setColor(m_nLineColor);
	}	
	
	@Override
	protected void drawHead(Canvas canvas, boolean bHorzScroll) {
		String strHead;
		String strText;

		m_paintLine.setColor(m_nHeadLineColor);
		float fTop = 0;
		float fLeft;
		float fWidth;
		float fHeight = m_nHeadHeight;
		// Heads are drawn for visible, unmerged columns on this side of the split. The column
		// being dragged is skipped here and drawn last, at the finger.
		for(int i = 0; i < m_nColumnCount; ++i) {
			if((i != m_nDraggingColumn) && m_arrColumnInfo[i].bVisible
					&& (m_arrColumnInfo[i].nMergeUpperColumn < 0)
					&& (bHorzScroll == m_arrColumnInfo[i].bHorizontalScroll)) {

				fTop = m_arrColumnInfo[i].fHeadTop;
				if(m_arrColumnInfo[i].nMultiLineMergeCount > 0) {
					fHeight = m_arrColumnInfo[i].fHeadHeight;
				}

				fWidth = m_arrColumnInfo[i].fWidth;
				
				fLeft = m_arrColumnInfo[i].fLeft;
				
				// During a column drag, columns between the dragged column and the target shift by
				// its width to open a gap. For example, dragging a 60-pixel column from 3 to 1
				// shifts columns 1 and 2 right by 60.
				if(m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
					fLeft += m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else if(i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
					fLeft -= m_arrColumnInfo[m_nDraggingColumn].fWidth;
				}
				
				m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
				
				if(m_bInnerLine) {
					canvas.drawRect(fLeft, fTop + 1, fLeft + fWidth, fTop + fHeight, m_paintBack);					
				} else {
					canvas.drawRect(fLeft, fTop, fLeft + fWidth, fTop + fHeight, m_paintBack);
				}
				if(m_arrColumnInfo[i].drawableHeadImage != null) {
					if(m_bInnerLine) {
						m_arrColumnInfo[i].drawableHeadImage.setBounds((int)(fLeft), (int)(fTop + 1), (int)(fLeft + fWidth), (int)(fTop + fHeight));
					} else {
						m_arrColumnInfo[i].drawableHeadImage.setBounds((int)(fLeft), (int)(fTop), (int)(fLeft + fWidth), (int)(fTop + fHeight));
					}
					m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
				}
				if(m_arrColumnInfo[i].drawableHeadIconImage != null) {
					if(m_bInnerLine) {
						m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int)(m_arrColumnInfo[i].fHeadIconLeft), (int)(fTop + 1), (int)(fLeft + fWidth), (int)(fTop + fHeight));
					} else {
						m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int)(m_arrColumnInfo[i].fHeadIconLeft), (int)(fTop), (int)(fLeft + fWidth), (int)(fTop + fHeight));
					}
					m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
				}
				strHead = "";
				if(m_arrColumnInfo[i].prop.m_head != null) {
					strHead = m_arrColumnInfo[i].strHead;
				}
				if(m_arrSort[i] == 0) {
					strText = strHead + "" + "";
				} else if(m_arrSort[i] == 1) {
					strText = strHead + "" + "";
				} else {
					strText = strHead;
				}
				
				m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);
				ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, strText, fLeft, fTop, fWidth, fHeight, 0.0f, m_arrColumnInfo[i].prop.m_headAlignment, m_arrColumnInfo[i].nHeadFontStyle, m_arrColumnInfo[i].bResize);
				if(!bHorzScroll) {
					fLeft -= 1;
				}
				// In multiline mode, heads below the first line get a separator line just above
				// them.
				if(m_bMultiLine && m_bInnerLine && m_arrColumnInfo[i].nMergeUpperColumn < 0 && fTop > 0) {
					canvas.drawLine(fLeft, fTop - 1, fLeft + fWidth, fTop - 1, m_paintLine);
				}
			}
		}
		
		// Vertical lines are drawn on each column's right edge, skipping edges past the drawable
		// width.
		if(m_bVerLine) {
			for(int i = 0; i < m_nColumnCount; ++i) {
				if((i != m_nDraggingColumn) && m_arrColumnInfo[i].bVisible && (m_arrColumnInfo[i].nMergeUpperColumn < 0) && (bHorzScroll == m_arrColumnInfo[i].bHorizontalScroll)) {
					fTop = m_arrColumnInfo[i].fHeadTop;
					
					fLeft = (int)(m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth);
					if(!bHorzScroll && fLeft >= m_nWidth) {
						continue;
					}
					if(bHorzScroll && fLeft >= m_nHorScrollContainerWidth) {
						continue;
					}
					if(m_bHorScroll && !bHorzScroll && i < m_nColumnCount - 1 && m_arrColumnInfo[i + 1].bHorizontalScroll) {
						fLeft -= 1;
					}
					// Multiline heads draw one line height per column; single-line heads draw a
					// line down the whole head.
					if(m_bMultiLine) {
						canvas.drawLine(fLeft, fTop, fLeft, fTop + m_nHeadHeight, m_paintLine);
					} else {
						canvas.drawLine(fLeft, 0, fLeft, m_nHeadTotalHeight - 1, m_paintLine);
					}
				}
			}
		}
		
		// The dragged column is drawn centered on m_fColumnDragX with a translucent fill (alpha
		// 100), and the paint alpha goes back to 255 afterwards.
		if(m_bColumnDragged) {
			m_paintBack.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadBackColor);
			m_paintBack.setAlpha(100);
			fWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			fLeft = m_fColumnDragX - (fWidth / 2);
			canvas.drawRect(fLeft, fTop, fLeft + fWidth, fTop + m_nHeadTotalHeight, m_paintBack);			
			m_paintBack.setAlpha(255);
			
			strHead = "";
			if(m_arrColumnInfo[m_nDraggingColumn].strHead != null) {
				strHead = m_arrColumnInfo[m_nDraggingColumn].strHead;
			}
			fWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			fLeft = m_fColumnDragX - (fWidth / 2);
			
			m_arrColumnInfo[m_nDraggingColumn].paintHeadText.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadTextColor);
			ObjectUtils.drawText(canvas, m_arrColumnInfo[m_nDraggingColumn].paintHeadText, strHead, fLeft, 0, fWidth, m_nHeadTotalHeight, 0.0f, m_arrColumnInfo[m_nDraggingColumn].prop.m_headAlignment, m_arrColumnInfo[m_nDraggingColumn].nDataFontStyle, m_arrColumnInfo[m_nDraggingColumn].bResize);
		}
		m_paintLine.setColor(m_nLineColor);
	}

	private class AutoScrollTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				// Once autoscroll is off, the timer cancels itself and clears the field, so
				// touchRowMove can start a new one.
				if(!m_bAutoScroll)
				{
					m_timerAutoScroll.cancel();
					m_timerAutoScroll = null;
				}
				// The scroll step is queued and posted through m_handler instead of changing views
				// from the Timer's background thread.
				if(m_bRowDragged)
				{
					if(m_pView != null)
					{
						m_runQueue.queue(new Runnable()
						{
							@Override
							public void run()
							{
								// y is the dragged row's position within the visible area. Within
								// one row of the top it scrolls up fast and within three rows up
								// slowly; within two rows of the bottom it scrolls down fast and
								// within four down slowly. Anywhere else autoscroll stops.
								float y = m_fRowDragY - m_pScrollMain.getScrollY();
								if(y < m_nRowTotalHeight * 1)
								{
									m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int)(m_pScrollMain.getScrollY() - m_fAutoScrollFastUnit));
								}
								else if(y < m_nRowTotalHeight * 3)
								{
									m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int)(m_pScrollMain.getScrollY() - m_fAutoScrollUnit));
								}
								else if(y > m_pScrollMain.getHeight() - m_nRowTotalHeight * 2)
								{
									m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int)(m_pScrollMain.getScrollY() + m_fAutoScrollFastUnit));
								}
								else if(y > m_pScrollMain.getHeight() - m_nRowTotalHeight * 4)
								{
									m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int)(m_pScrollMain.getScrollY() + m_fAutoScrollUnit));
								}
								else
									m_bAutoScroll = false;
								// Rows are placed again after each scroll step, so the gap follows
								// the new scroll position.
								moveRowsByDrag();
							}
						});
						m_handler.post(m_runQueue);
					}
				}
				else
					m_bAutoScroll = false;
			}
			catch(Exception e){}
		}
	}

	private class axGridHorHead extends AxGridHorizontalHead
	{
		public axGridHorHead(Context context)
		{
			super(context, (AxBaseGrid)m_pSelf);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			// Touches are not handled while the horizontal scroll view is scrolling.
			if(m_bHorScrolling)
				return false;
			switch (e.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if(!m_bPressed)
				{
					m_nPressX = e.getX();
					m_nPressY = e.getY();
					// find the scrollable header column under the touch point
					for(int col = m_nFixedColumn; col < m_nColumnCount; col++)
					{
						if(m_arrColumnInfo[col].bHorizontalScroll && m_arrColumnInfo[col].bVisible
								&& m_nPressX >= m_arrColumnInfo[col].fLeft
								&& m_nPressX < m_arrColumnInfo[col].fLeft + m_arrColumnInfo[col].fWidth
								&& m_nPressY >= m_arrColumnInfo[col].fHeadTop
								&& m_nPressY < m_arrColumnInfo[col].fHeadTop + m_arrColumnInfo[col].fHeadHeight)
						{
							m_nSelectedColumn = col;
							m_nScriptColumn = col;
							break;
						}
					}
					// A touch outside every scrolling head column is consumed without selecting
					// anything.
					if(m_nSelectedColumn < 0)
						return true;
					// With fixed rows, a touch below the head selects a fixed row. For example,
					// with a 50-pixel head and 40-pixel rows, y 135 gives (135-50)/40 = 2.
					if(m_nFixedRow != 0 && !(m_nPressY <= m_nHeadTotalHeight))
					{
						m_nSelectedRow = (int)((m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight);
						m_nScriptRow = m_nSelectedRow;
						m_nHitPos = AxGridValue.HP_ITEM;
					}
					else
						m_nHitPos = AxGridValue.HP_HEAD;
					m_bPressed = true;
					// A long-tap message is scheduled; ACTION_UP removes it if the finger lifts
					// first.
					m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_UP:
				m_handlerLongTab.removeMessages(0);
				if(!m_bPressed)
					return false;
				// On the head, sortable columns (property bit 0x40) toggle m_arrSort between 0 and
				// 1 and call sort with that value. Other columns set m_nHeaderKey to 6 and
				// remember the column.
				if(m_nSelectedColumn >= 0 && m_nPressY <= m_nHeadTotalHeight)
				{
					if((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0)
					{
						// toggle the sort order of the column
						if(m_arrSort[m_nSelectedColumn] > 0)
						{
							AxGridEx.this.sort(m_nSelectedColumn, false, 0);
							m_arrSort[m_nSelectedColumn] = 0;
						}
						else
						{
							AxGridEx.this.sort(m_nSelectedColumn, false, 1);
							m_arrSort[m_nSelectedColumn] = 1;
						}
						// Every header sort mark is reset to '2' after a sort.
						for(int i = 0; i < m_nColumnCount; i++)
							m_arrHeaderSort[i] = '2';
					}
					else
					{
						if(m_nHeaderColumn != m_nSelectedColumn)
							m_arrHeaderSort[m_nSelectedColumn] = '2';
						m_nHeaderKey = 6;
						m_nHeaderColumn = m_nSelectedColumn;
					}
				}
				// After a long press, only the flag is cleared. Otherwise event 101 fires,
				// m_bClickEventDisable is set and a delayed message goes to m_handlerClickDelay.
				if(m_bLongPressed)
					m_bLongPressed = false;
				else
				{
					ObjectUtils.eventCall(m_pSelf, 101);
					m_bClickEventDisable = true;
					m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
				}
				break;
			}
			// Reached after ACTION_UP and any other unhandled action. The press state is cleared
			// and false is returned.
			m_bPressed = false;
			m_nPressX = -1;
			m_nPressY = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			if(m_nSelectionStyle != 0 && m_nHitPos == AxGridValue.HP_ITEM)
				invalidate();
			return false;
		}
	}

	private class axGridRow extends AxGridRow
	{
		public axGridRow(Context context, int viewId, AxGridValue.DataType type)
		{
			super(context, (AxBaseGrid)m_pSelf, viewId, type);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			// Down and move are consumed. Up and cancel fall through to the redraw below and
			// return false.
			switch (e.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touchRowDown(e);
				ObjectUtils.eventCall(m_pSelf, 106);
				return true;
			case MotionEvent.ACTION_MOVE:
				touchRowMove(e);
				return true;
			case MotionEvent.ACTION_UP:
				touchRowUp();
				// If a move already sent event 109, the up skips event 107 and only clears the
				// flag.
				if(m_bSendCancelEvent)
					m_bSendCancelEvent = false;
				else
					ObjectUtils.eventCall(m_pSelf, 107);
				break;
			// A system cancel records the cancel Y, marks the cancel, and clears the press state.
			case MotionEvent.ACTION_CANCEL:
				m_bTouchCancelCalled = true;
				m_fTouchCancelY = e.getY();
				invalidate();
				m_bPressed = false;
				m_nPressX = -1;
				m_nSelectedColumn = -1;
				m_nSelectedRow = -1;
				break;
			}
			// With a selection style, both halves of the row are invalidated, so the highlight
			// stays in step.
			if(m_nSelectionStyle != 0)
			{
				switch(m_type)
				{
				case VERTICAL:
					invalidate();
					if(m_bHorScroll)
						m_arrRowHor.get(m_nRow).invalidate();
					break;
				case HORIZONTAL:
					invalidate();
					m_arrRowMain.get(m_nRow).invalidate();
					break;
				default:
					break;
				}
			}
			return false;
		}

		// selects the touched cell and starts a row drag when the cell allows it
		private void touchRowDown(MotionEvent e)
		{
			// Touching a different row clears the cancel flag left by the previous row.
			if(m_pTouchedRow != this)
				m_bTouchCancelCalled = false;
			m_pTouchedRow = this;
			if(!m_bPressed)
			{
				m_bPressed = true;
				m_nPressX = e.getX();
				m_nPressY = e.getY();
				// In multiline mode, hits are tested one line at a time, using the single-line
				// height and each column's line number (nTopCount).
				float rowHeight = m_nRowTotalHeight;
				if(m_bMultiLine)
					rowHeight = m_nRowHeight;
				int index;
				// Only columns shown in this half of the row are tested; if none is hit, column 0
				// is used.
				for(index = 0; index < m_nColumnCount; index++)
				{
					if(!m_arrColumnInfo[index].bVisible)
						continue;
					if(m_arrColumnInfo[index].bHorizontalScroll && m_type == AxGridValue.DataType.VERTICAL)
						continue;
					if(!m_arrColumnInfo[index].bHorizontalScroll && m_type == AxGridValue.DataType.HORIZONTAL)
						continue;
					float fTop = m_arrColumnInfo[index].nTopCount * rowHeight;
					int nLeft = (int)m_arrColumnInfo[index].fLeft;
					int nWidth = (int)m_arrColumnInfo[index].fWidth;
					if(m_nPressX >= nLeft && m_nPressX < nLeft + nWidth)
						if(m_nPressY >= fTop && m_nPressY < fTop + rowHeight)
							break;
				}
				// no column hit: fall back to the first column
				if(index >= m_nColumnCount)
					index = 0;
				if(index < 0)
				{
				}
				else if((m_arrColumnInfo[index].prop.m_attribute & 0x0000000008L) > 0)
				{
					// A column with attribute bit 0x8 ignores the press completely.
					m_bPressed = false;
					m_nPressX = -1;
					m_nPressY = -1;
					return;
				}
				m_nSelectedColumn = index;
				m_nScriptColumn = index;
				m_nSelectedRow = m_nRow;
				m_nScriptRow = m_nRow;
				// If the touched cell forbids dragging, or the row is fixed, the row is only
				// selected and redrawn and the long-tap timer starts. Otherwise a row drag begins.
				if(m_nSelectedColumn < 0 || !m_arrGridInfo.get(m_nRow)[index].bDragEnable || m_nRow < m_nFixedRow)
				{
					switch(m_type)
					{
					case VERTICAL:
						invalidate();
						if(m_bHorScroll)
						{
							m_arrRowHor.get(m_nRow).invalidate();
						}
						break;
					case HORIZONTAL:
						invalidate();
						m_arrRowMain.get(m_nRow).invalidate();
						break;
					default:
						break;
					}
					m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				}
				else
				{
					// Any appended form is closed first, because the drag places rows at whole
					// multiples of the row height and leaves no space for a form.
					closeAppendView(true);
					m_bRowDragged = true;
					m_nDraggingRow = m_nSelectedRow;
					m_nDraggingRowPosition = m_nSelectedRow;
					int location[] = new int[2];
					((FrameLayout)m_pView).getLocationInWindow(location);
					// The drag origin is the raw Y measured from the grid view's position in the
					// window.
					m_fDraggingRowOriginY = e.getRawY() - location[1];
					m_fDragDiffY = 0;
					m_fRowDragY = getTop();
					// The row is removed and added again to its scrolling container; as the last
					// child it draws on top of the other rows. requestDisallowInterceptTouchEvent
					// stops the parent from taking the gesture.
					ViewGroup viewGroup = (ViewGroup)getParent();
					viewGroup.removeView(this);
					if(m_bHorScroll && m_type == AxGridValue.DataType.HORIZONTAL)
						m_pContainerHorData.addView(this);
					else
						m_pContainerMain.addView(this);
					viewGroup.requestDisallowInterceptTouchEvent(true);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
					params.topMargin = (int)m_fRowDragY;
					setLayoutParams(params);
					// The matching twin row is moved the same way, so both halves drag together.
					switch(m_type)
					{
					case VERTICAL:
						if(!m_bHorScroll)
							return;
						viewGroup = (ViewGroup)m_arrRowHor.get(m_nRow).getParent();
						viewGroup.removeView(m_arrRowHor.get(m_nRow));
						m_pContainerHorData.addView(m_arrRowHor.get(m_nRow));
						viewGroup.requestDisallowInterceptTouchEvent(true);
						params = (FrameLayout.LayoutParams) m_arrRowHor.get(m_nRow).getLayoutParams();
						params.topMargin = (int)m_fRowDragY;
						m_arrRowHor.get(m_nRow).setLayoutParams(params);
						break;
					case HORIZONTAL:
						viewGroup = (ViewGroup)m_arrRowMain.get(m_nRow).getParent();
						viewGroup.removeView(m_arrRowMain.get(m_nRow));
						m_pContainerMain.addView(m_arrRowMain.get(m_nRow));
						params = (FrameLayout.LayoutParams) m_arrRowMain.get(m_nRow).getLayoutParams();
						params.topMargin = (int)m_fRowDragY;
						m_arrRowMain.get(m_nRow).setLayoutParams(params);
						break;
					default:
						break;
					}
				}
				m_nHitPos = AxGridValue.HP_ITEM;
			}
		}
		private void touchRowMove(MotionEvent event)
		{
			// Once a cancel has been sent, further moves are ignored until the finger lifts.
			if (m_bSendCancelEvent)	
			{
				return;
			}
			
			// Until a system cancel arrives, the last Y is kept, and for scrolling rows the scroll
			// position too.
			if (!m_bTouchCancelCalled)
			{
				m_fTouchBeforeCancelY = event.getY();
				if (m_nRow >= m_nFixedRow)
				{
					m_fScrollPosYBeforeCancel = m_pScrollMain.getScrollY();
				}
			}
			
			float rowHeight = m_nRowTotalHeight;
			int nColumn = m_nScriptColumn;
			int row = m_nRow;
			
			float fX = event.getX();
			float fY = event.getY();
			// positionY is the offset within one row height; it finds the line inside a multiline
			// row.
			float positionY = fY % rowHeight;
			
			for (int i = 0; i < m_nColumnCount; ++i)
			{
				if(!m_arrColumnInfo[i].bVisible)
					continue;
				
				if ((m_arrColumnInfo[i].bHorizontalScroll && m_type == AxGridValue.DataType.VERTICAL) ||
					(!m_arrColumnInfo[i].bHorizontalScroll && m_type == AxGridValue.DataType.HORIZONTAL))
				{
					continue;
				}
				
				float finalCellTop = (int)m_arrColumnInfo[i].fCellTop;
				float finalLeft = (int)m_arrColumnInfo[i].fLeft;
				float width = (int)m_arrColumnInfo[i].fWidth;
				float finalCellHeight = (int)m_arrColumnInfo[i].fCellHeight;
				if (fX >= finalLeft && fX < finalLeft + width)
				{
					if (positionY >= finalCellTop && positionY < finalCellTop + finalCellHeight)
					{
						nColumn = i;
						break;
					}
				}
			}
			
			// Moving past the left edge, or past the end of the scrolling area, sends a cancel.
			if (fX < 0 || fX > m_nHorScrollStartX + m_nHorScrollContainerWidth)
			{
				m_bSendCancelEvent = true;
			}
			
			// 현재 있는 곳에서부터 계산해서 빠져나간곳이 어느 줄인지 판단한다
			if (fY < 0)
			{
				// Above the row, whole rows are counted upward: fY -50 with 40-pixel rows gives
				// 50/40+1 = 2 rows up. Going above row 0 clamps to 0 and cancels.
				int yRow = (int)(fY * -1 / rowHeight) + 1;
				row -= yRow;
				if (row < 0)
				{
					m_bSendCancelEvent = true;
					row = 0;
				}
			}
			else if (fY > rowHeight)
			{
				// Below the row, fY 95 with 40-pixel rows gives 2 rows down. Going past the last
				// view clamps to it and cancels.
				int yRow = (int)(fY / rowHeight);
				row += yRow;
				if (row >= m_arrRowMain.size())
				{
					row = m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}
			}
			
			// A cancel reports event 109 for the last cell. Otherwise, a change of cell reports
			// event 108, but not while either scroll view is scrolling.
			if (m_bSendCancelEvent)
			{
				// 터치 위치가 여길 벗어났다면
				// TouchCancel 이벤트를 발생시킨다.
				m_nScriptColumn = nColumn;
				m_nScriptRow = row;
				ObjectUtils.eventCall(m_pSelf, 109);
			}
			else if ( (m_nScriptColumn != nColumn || m_nScriptRow != row) && !m_bVerScrolling && !m_bHorScrolling)
			{
				m_nScriptColumn = nColumn;
				m_nScriptRow = row;
				ObjectUtils.eventCall(m_pSelf, 108);
			}
			
			if (m_bRowDragged)
			{
				// row dragging
				int [] location = new int[2];
				((FrameLayout)m_pView).getLocationInWindow(location);
				// Target top is the origin plus finger travel plus scroll offset, minus one row
				// height.
				m_fDragDiffY = event.getRawY() - location[1] - m_fDraggingRowOriginY + m_pScrollMain.getScrollY();
				m_fDragDiffY -= m_nRowTotalHeight;
				m_fRowDragY = m_fDraggingRowOriginY + m_fDragDiffY;
				
				// The target slot rounds to the nearest row and then adds the fixed rows. For
				// example, top 130, 40-pixel rows and 1 fixed row give (130+20)/40 = 3, plus 1,
				// which is slot 4.
				m_nDraggingRowPosition = (int)((m_fRowDragY + (m_nRowTotalHeight / 2)) / m_nRowTotalHeight) + m_nFixedRow;
				if(m_nDraggingRowPosition < m_nFixedRow)
				{
					m_nDraggingRowPosition = m_nFixedRow;
				}
				
				moveRowsByDrag();
				
				// autoscroll
				float fViewPosY = m_fRowDragY - m_pScrollMain.getScrollY();
				// Near the top three or bottom four row heights, a timer starts autoscroll if none
				// is already running.
				if(fViewPosY < m_nRowTotalHeight * 3 || fViewPosY > m_pScrollMain.getHeight() - m_nRowTotalHeight * 4)
				{
					if(m_timerAutoScroll == null)
					{
						m_bAutoScroll = true;
						m_timerAutoScroll = new Timer();
						m_timerAutoScroll.schedule(new AutoScrollTimerTask(), 0, AxGridValue.AUTOSCROLL_TIMER_UNIT);
					}
				}	
			}
		}	
		
		private void touchRowUp()
		{
			// 터치 업 이벤트가 올라온 시점에 롱 프레스 메세지를 remove 한다.
			m_handlerLongTab.removeMessages(0);
			
			// Dropping a moved row reorders the data row, the main row views and their twins, so
			// index, data and view order agree again.
			if(m_bRowDragged)
			{
				// modify row
				if(m_nDraggingRow != m_nDraggingRowPosition)
				{
					// The target is clamped to the scrolling rows.
					if(m_nDraggingRowPosition < m_nFixedRow)
					{
						m_nDraggingRowPosition = m_nFixedRow;
					}
					else if(m_nDraggingRowPosition >=  m_arrGridInfo.size())
					{
						m_nDraggingRowPosition = m_arrGridInfo.size() - 1;
					}
					
					// m_arrGridInfo
					AxGridCellInfo[] p = m_arrGridInfo.get(m_nDraggingRow);
					// The data row is removed and reinserted at the target. Both branches use the
					// same index, because the list has already shrunk by one.
					m_arrGridInfo.remove(p);
					if(m_nDraggingRowPosition < m_nDraggingRow)
					{
						m_arrGridInfo.add(m_nDraggingRowPosition , p);
					}
					else
					{	
						m_arrGridInfo.add(m_nDraggingRowPosition , p);
					}
					
					// m_arrRowMain
					if(m_nDraggingRow < m_nDraggingRowPosition)
					{
						// Moving down: rows after the old slot through the target each take the
						// index one lower and are added again at child position i - fixed - 1.
						for (int i = m_nDraggingRow + 1; i <= m_nDraggingRowPosition; ++i)
						{	
							AxGridRow row = m_arrRowMain.get(i);
							row.setRow(i - 1);
							((ViewGroup)m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i), i - m_nFixedRow - 1);
							
							if (m_bHorScroll)
							{
								m_arrRowHor.get(i).setRow(i - 1);
								((ViewGroup)m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i), i - m_nFixedRow - 1);
							}
						}
					}
					else if(m_nDraggingRow > m_nDraggingRowPosition)
					{
						// Moving up: rows from the target up to the old slot take the index one
						// higher; their child order is left unchanged.
						for (int i = m_nDraggingRowPosition; i < m_nDraggingRow; ++i)
						{
							AxGridRow row = m_arrRowMain.get(i);
							row.setRow(i + 1);
							
							if (m_bHorScroll)
							{
								m_arrRowHor.get(i).setRow(i + 1);
							}
						}
					}
					// setRow() below changes m_nRow, so keep the original index
					int nRow = m_nRow;
					{
						// The dragged view moves to the target in both the list and the container,
						// and receives its new index.
						AxGridRow row = m_arrRowMain.get(nRow);
						m_arrRowMain.remove(row);
						m_arrRowMain.add(m_nDraggingRowPosition, row);
						m_pContainerMain.removeView(row);
						m_pContainerMain.addView(row, m_nDraggingRowPosition - m_nFixedRow);
						row.setRow(m_nDraggingRowPosition);
					}
					if (m_bHorScroll)
					{
						AxGridRow row = m_arrRowHor.get(nRow);
						m_arrRowHor.remove(row);
						m_arrRowHor.add(m_nDraggingRowPosition, row);
						((ViewGroup)row.getParent()).removeView(row);
						m_pContainerHorData.addView(row, m_nDraggingRowPosition - m_nFixedRow);
						row.setRow(m_nDraggingRowPosition);
					}
				}
				
				// scroll adjustment
				int fAdjPosY = m_nRowTotalHeight * (m_nDraggingRowPosition - m_nFixedRow);
				// The dropped row snaps to the top margin of its slot, (target - fixed) row
				// heights.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
				lp.topMargin = fAdjPosY;			
				setLayoutParams(lp);
				if (m_bHorScroll)
				{
					switch (m_type)
					{
					case HORIZONTAL:
						lp = (FrameLayout.LayoutParams)m_arrRowMain.get(m_nRow).getLayoutParams();
						lp.topMargin = fAdjPosY;
						m_arrRowMain.get(m_nRow).setLayoutParams(lp);
						break;
					case VERTICAL:
						lp = (FrameLayout.LayoutParams)m_arrRowHor.get(m_nRow).getLayoutParams();
						lp.topMargin = fAdjPosY;
						m_arrRowHor.get(m_nRow).setLayoutParams(lp);
						break;
					}
				}
				
				m_nScriptRow = m_nRow;
				((ViewGroup)getParent()).requestDisallowInterceptTouchEvent(false);
				
				// HP_DRAGROW is set before event 101 fires, and the drag state is cleared
				// afterwards.
				m_nHitPos = AxGridValue.HP_DRAGROW;
				
				if(m_bLongPressed)
				{
					m_bLongPressed = false;
				}
				ObjectUtils.eventCall(m_pSelf, 101);
				
				m_nDraggingRowPosition = -1;
				m_nDraggingRow = -1;
				m_bRowDragged = false;
				// Back colors are recomputed, because rows changed index.
				resetItemBackColor();
				
			}
			else if (m_bPressed && m_nSelectedColumn >= 0 && m_nSelectedColumn < m_nColumnCount
					&& m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bEnable)
			{
				// 콤보 및 목록에 없는 셀 종류는 클릭 처리를 하지 않는다.
				boolean bHandleClick = true;
				// Only enabled cells respond. Checkboxes (1) toggle unless a long press or the
				// click delay is active. Combos (2) open a dialog that reports through its dismiss
				// listener. Kinds 0, 3, 4, 9 and 10 report a click. Other kinds do nothing.
				switch (m_arrColumnInfo[m_nSelectedColumn].prop.m_cellKind)
				{
				case 0:
					break;					
				case 1:
					// 체크박스
					if (!m_bLongPressed && !m_bClickEventDisable)
					{
						if (m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck)
						{
							m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = false;
						}
						else
						{
							m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = true;
						}
					}
					break;					
				case 2:
					// 콤보
					makeComboDialog(m_nRow, m_nSelectedColumn);
					bHandleClick = false;
					break;
				case 3:
				case 4:
				case 9:
				case 10:
					break;
				default:
					bHandleClick = false;
					break;
				}
				// After a long press, only the flag is cleared. Otherwise event 101 fires and
				// clicks are blocked until the delayed message.
				if (bHandleClick)
				{
					// 롱뿌레스가 된경우는 플래그를 False 로 변경만 한다.
					if (m_bLongPressed)
					{
						m_bLongPressed = false;
					}
					else
					{
						m_nSelectedRow = m_nRow;
						m_nScriptRow = m_nRow;
						ObjectUtils.eventCall(m_pSelf, 101);
						// 메세지를 보내서 딜레이를 준다.
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
					}	
				}
				invalidate();
				if (m_bHorScroll)
				{
					switch (m_type)
					{
					case HORIZONTAL:
						if (m_arrRowHor.size() > m_nRow)
						{
							m_arrRowHor.get(m_nRow).invalidate();
						}
						break;
					case VERTICAL:
						if (m_arrRowMain.size() > m_nRow)
						{
							m_arrRowMain.get(m_nRow).invalidate();
						}
						break;
					}
				}
			}
			
			// Press and selection state are cleared on every up, whichever branch ran.
			m_bPressed = false;
			m_nPressX = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			m_pTouchedRow = null;
		}
		
		private void makeComboDialog(int row, int col)
		{
			// The dialog is placed over the cell in grid coordinates. A scrolling half adds the
			// scroll area start minus its scroll X; scrolling rows subtract the vertical scroll.
			// For example, head 50, 40-pixel rows, row 5 and scroll 100 give top 50+200-100 = 150.
			float left = m_arrColumnInfo[col].fLeft;
			if (m_type == AxGridValue.DataType.HORIZONTAL)
			{
				left += ( m_nHorScrollStartX - m_pHorScrollData.getScrollX() );				
			}
			float top;
			float width = m_arrColumnInfo[col].fWidth;
			float height = m_nRowTotalHeight;
			if(row < m_nFixedRow)
			{
				top = m_nHeadTotalHeight + m_nRowTotalHeight * row;
			}
			else
			{
				top = m_nHeadTotalHeight + m_nRowTotalHeight * row - m_pScrollMain.getScrollY();
			}
			Rect comboDialogRect = new Rect((int)left, (int)top, (int)(left + width), (int)(top + height));
			int comboDataCount = m_arrGridInfo.get(row)[col].nComboDataCount;
			String arrComboText[] = m_arrGridInfo.get(row)[col].arrComboText;
			// The dialog lists the cell's combo texts, styled from the grid and column, with the
			// current index selected.
			m_comboDialog = new AxComboDialog((FrameLayout)m_pView, comboDialogRect, m_arrColumnInfo[col].rectInset, comboDataCount, arrComboText);
			
			// set dialog properties
			m_comboDialog.setAlpha(m_Prop.m_alpha);
			m_comboDialog.setBackgroundColor(m_pView.getBackARGB());
			m_comboDialog.setSelectedItemBackgroundColor(m_Prop.m_sPaintColor);
			m_comboDialog.setFont(m_Prop.m_fontName, m_arrColumnInfo[col].nDataFontStyle, m_arrColumnInfo[col].prop.m_dataAlignment);
			m_comboDialog.setFontSize(m_arrColumnInfo[col].paintDataText.getTextSize());
			m_comboDialog.setTextColor((int)AxisColor.getColor(m_arrColumnInfo[col].prop.m_textColor, m_Prop.m_alpha));
			m_comboDialog.setSelectedIndex(m_arrGridInfo.get(row)[col].nSelIndex);
			m_comboDialog.createDialog();
			m_comboDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if(m_comboDialog == null)
					{
						return;
					}
					
					// 선택이 변경된 경우에만 셀 데이터를 갱신한다.
					if (m_comboDialog.getSelectionChanged())
					{
						// A changed selection stores the chosen code as the data and its
						// translated code as the text.
						m_arrGridInfo.get(row)[col].nSelIndex = m_comboDialog.getSelectedIndex();
						m_arrGridInfo.get(row)[col].strData = null;
						m_arrGridInfo.get(row)[col].strData = m_arrGridInfo.get(row)[col].arrComboData[m_comboDialog.getSelectedIndex()];

						// 트렌스레이트				
						m_arrGridInfo.get(row)[col].strText = null;
						m_arrGridInfo.get(row)[col].strText = getTranslate(m_arrGridInfo.get(row)[col].arrComboData[m_comboDialog.getSelectedIndex()]);
					}
					m_arrRowMain.get(row).invalidate();
					
					if (m_bHorScroll)
					{
						m_arrRowHor.get(row).invalidate();
					}
					
					// The field is cleared so the listener ignores later calls. Event 101 then
					// reports the combo click.
					m_comboDialog = null;
					m_nHitPos = AxGridValue.HP_ITEM;
					if(m_bLongPressed)
					{
						m_bLongPressed = false;
					}
					ObjectUtils.eventCall(m_pSelf, 101);
				}
			});
		}
		@Override
		protected void drawRow(Canvas canvas) {
			// Cells are drawn in two passes: first backgrounds, controls and text, then separator
			// lines on top of them.
			float fCellHeight = m_nRowTotalHeight;
			boolean	bHorz = m_type == AxGridValue.DataType.HORIZONTAL ? true : false;
			float fCellLeft = 0;
			boolean bSelectedRow = false;
			// Selection style 1 fills the whole row with the selection color and suppresses the
			// per-cell backgrounds.
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 1) {
				bSelectedRow = true;
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), m_paintBack);
			}
			for (int i = 0; i < m_nColumnCount; i++) {
				// Skipped columns (dragged, hidden, merged into another, or on the other half)
				// still pass the column's visibility to their custom item, so it hides with its
				// column.
				if (i == m_nDraggingColumn || !m_arrColumnInfo[i].bVisible 
						|| m_arrColumnInfo[i].nMergeUpperColumn >= 0 || bHorz != m_arrColumnInfo[i].bHorizontalScroll) {
					// Skipped cells still pass the column visibility on to their custom item
					if (m_arrColumnInfo[i].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[i].customGridItem != null) {
						m_arrGridInfo.get(m_nRow)[i].customGridItem.setVisible(m_arrColumnInfo[i].bVisible);
					}
					continue;
				}
				
				float fCellTop = m_arrColumnInfo[i].fCellTop;
				if (m_arrColumnInfo[i].nMultiLineMergeCount > 0) {
					fCellHeight = m_arrColumnInfo[i].fCellHeight;
				}
				float fCellWidth = m_arrColumnInfo[i].fWidth;
				// Columns between the dragged column and the target shift by the dragged width,
				// the same way as in drawHead.
				if (m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else if (i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else {
					fCellLeft = m_arrColumnInfo[i].fLeft;
				}
				if (!bSelectedRow && m_arrGridInfo.get(m_nRow)[i] != null) {
					// Blink style 1 keeps the saved back color and draws a two-unit outline in the
					// text color. The outline is inset by half its width so it stays inside the
					// cell, and the paint goes back to fill afterwards.
					if (m_arrGridInfo.get(m_nRow)[i].bBlink && m_nBlinkStyle == 1) {
						m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nSaveBackColor);
						canvas.drawRect(fCellLeft, fCellTop, fCellLeft+fCellWidth, fCellTop+fCellHeight, m_paintBack);
						m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nTextColor);
						
						float fStrokeWidth = AxisLayout.sharedLayout().convertToWidth(2);
						float fHalfOfStrokeWidth = fStrokeWidth / 2.0f;
						
						m_paintBack.setStrokeWidth(fStrokeWidth);
						m_paintBack.setStyle(Paint.Style.STROKE);
						
						canvas.drawRect(fCellLeft + fHalfOfStrokeWidth, fCellTop + fHalfOfStrokeWidth, 
								fCellLeft + fCellWidth - fHalfOfStrokeWidth, fCellTop + fCellHeight - fHalfOfStrokeWidth, m_paintBack);
						
						m_paintBack.setStrokeWidth(0.0f);
						m_paintBack.setStyle(Paint.Style.FILL);
					} else {
						m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nBackColor);
						canvas.drawRect(fCellLeft, fCellTop, fCellLeft+fCellWidth, fCellTop+fCellHeight, m_paintBack);
					}
				}
				
				//set Control
				drawRowControl(canvas, i, fCellLeft, fCellTop, fCellWidth, fCellHeight);
				
				//set Text
				drawRowText(canvas, i, fCellLeft, fCellTop, fCellWidth, fCellHeight);
			}
			
			for (int i = 0; i < m_nColumnCount; i++) {
				if (i == m_nDraggingColumn || !m_arrColumnInfo[i].bVisible) continue;
				if (m_arrColumnInfo[i].nMergeUpperColumn >= 0 || bHorz != m_arrColumnInfo[i].bHorizontalScroll) continue;
				
				float fCellTop = m_arrColumnInfo[i].fCellTop;
				float fCellWidth = m_arrColumnInfo[i].fWidth;
				
				
				if (m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else if (i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else {
					fCellLeft = m_arrColumnInfo[i].fLeft;
				}
				if (m_arrGridInfo.get(m_nRow)[i] != null) {
					
					/**
					 * MultiLine 구분선
					 */
					if (m_bMultiLine && m_bInnerLine && m_arrColumnInfo[i].nMergeUpperColumn < 0) {
						// In multiline mode, cells below the first line get a separator just above
						// them.
						if (fCellTop > 0) { 
							canvas.drawLine(fCellLeft, fCellTop-1, fCellLeft+fCellWidth, fCellTop-1, m_paintLine);
						}
					}
					
					/**
					 * Vertical 세로 구분선
					 */
					if (!(m_type== AxGridValue.DataType.VERTICAL && fCellLeft >= m_nHorScrollStartX) && 
						!(m_type== AxGridValue.DataType.HORIZONTAL && fCellLeft >= m_nHorScrollContainerWidth) &&
						m_bVerLine && m_nVerticalLineOption == 0 ) {
						
						// The vertical line goes on the cell's right edge, and is skipped where it
						// would fall past the fixed area or past the scrolling container width.
						fCellLeft = (int)(m_arrColumnInfo[i].fLeft+m_arrColumnInfo[i].fWidth);

						if (!(m_type== AxGridValue.DataType.VERTICAL && fCellLeft >= m_nWidth) && 
							!(m_type== AxGridValue.DataType.HORIZONTAL && fCellLeft >= m_nHorScrollContainerWidth)) {
							
							if (m_bMultiLine) {
								canvas.drawLine(fCellLeft, fCellTop, fCellLeft, 
									fCellTop + m_arrColumnInfo[i].fCellHeight - 1, m_paintLine);
								// A left border line at x 0 is also drawn for each such cell.
								canvas.drawLine(0, 0, 0, fCellTop + m_arrColumnInfo[i].fCellHeight - 1, m_paintLine);
							} else {
								canvas.drawLine(fCellLeft, 0, fCellLeft, fCellTop + m_nRowTotalHeight - 1, m_paintLine);
								canvas.drawLine(0, 0, 0, fCellTop + m_nRowTotalHeight - 1, m_paintLine);
							}
						}
					}
				}
			}
			
			// Selection style 2 outlines the row. For the last valid row, the bottom edge is drawn
			// one pixel higher.
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 2) {
				int	nHeight = getHeight()-1;
				if (m_nRow == m_nValidRowCount-1) nHeight--;
				
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				if (m_type == AxGridValue.DataType.VERTICAL) {
					canvas.drawLine(1, 1, getWidth()-1, 1, m_paintBack);
					canvas.drawLine(1, nHeight, getWidth()-1, nHeight, m_paintBack);

					canvas.drawLine(1, 1, 1, nHeight, m_paintBack);
					if (!m_bHorScroll) canvas.drawLine(getWidth()-1, 1, getWidth()-1, nHeight, m_paintBack);
				} else {
					// The scrolling half draws its right edge at the current scroll X plus the
					// visible scroll width, minus 2.
					float fX = m_pHorScrollData.getScrollX() + (m_nWidth - m_nHorScrollStartX) - 2;
					if (m_nFixedColumn == 0) {
						canvas.drawLine(1, 1, 1, nHeight, m_paintBack);
					}
					canvas.drawLine(1, 1, getWidth()-1, 1, m_paintBack);
					canvas.drawLine(1, nHeight, getWidth()-1, nHeight, m_paintBack);
					canvas.drawLine(fX, 1, fX, nHeight, m_paintBack);
				}
			}
			
			if (m_bVerLine && m_nVerticalLineOption == 0 
						&& m_bHorScroll && m_type == AxGridValue.DataType.VERTICAL) {
				canvas.drawLine(fCellLeft-1, 0, fCellLeft-1, getHeight(), m_paintLine);
			}
			
			// The bottom row line is skipped for the dragged row, the appended row and a row drawn
			// with the outline selection.
			if (m_bHorLine && (m_nDraggingRow != m_nRow && m_nAppendRow != m_nRow 
					&& (m_nSelectedRow != m_nRow || m_nSelectionStyle != 2))) {
				int	nHeight = getHeight()-1;
				if (m_nRow == m_nValidRowCount-1) nHeight--;
				
				canvas.drawLine(0, nHeight, getWidth(), nHeight, m_paintLine);
			}
		}
		
		private void drawRowControl(Canvas canvas, int nCol, float fxPos, float fyPos, float fWidth, float fHeight) {
			// The control fills the cell minus its insets.
			float	x = fxPos + m_arrColumnInfo[nCol].rectInset.left;
			float	y = fyPos + m_arrColumnInfo[nCol].rectInset.top;
			float	nWidth = fWidth - (m_arrColumnInfo[nCol].rectInset.left + m_arrColumnInfo[nCol].rectInset.right);
			float	nHeight = fHeight - (m_arrColumnInfo[nCol].rectInset.top + m_arrColumnInfo[nCol].rectInset.bottom);
			if (m_arrGridInfo.get(m_nRow)[nCol].bVisible) {
				// Kind 0 draws the image; 1 draws it pressed when checked; 2 draws it pressed
				// while its column is pressed; 3 while this exact cell is pressed; 4 passes
				// visibility to the custom item; 9 and 10 draw a chart.
				switch (m_arrColumnInfo[nCol].prop.m_cellKind) {
				case 0:
					drawRowControlImage(nCol, x, y, nWidth, nHeight, false, canvas);
					break;
				case 1:
					drawRowControlImage(nCol, x, y, nWidth, nHeight, m_arrGridInfo.get(m_nRow)[nCol].bCheck, canvas);
					break;
				case 2:
					if (m_bPressed && m_nSelectedColumn == nCol) {
						drawRowControlImage(nCol, x, y, nWidth, nHeight, true, canvas);
					} else {
						drawRowControlImage(nCol, x, y, nWidth, nHeight, false, canvas);
					}
					break;
				case 3:
					if (m_bPressed && m_nSelectedRow == m_nRow && m_nSelectedColumn == nCol) {
						drawRowControlImage(nCol, x, y, nWidth, nHeight, true, canvas);
					} else {
						drawRowControlImage(nCol, x, y, nWidth, nHeight, false, canvas);
					}
					break;
				case 4:
					if (m_arrColumnInfo[nCol].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[nCol].customGridItem != null) {
						m_arrGridInfo.get(m_nRow)[nCol].customGridItem.setVisible(m_arrGridInfo.get(m_nRow)[nCol].bVisible);
					}
					break;
				case 9:
				case 10:
					drawRowChart(nCol, (int)x, (int)y, (int)(x+nWidth), (int)(y+nHeight), canvas);
					break;
				}
			}
		}
		
		private void drawRowChart(int nCol, int x, int y, int xl, int yl, Canvas canvas) {
			// The chart area shrinks by one pixel on each side before positions are computed.
			x = x + 1;
			y = y + 1;
			xl = xl - 1;
			yl = yl - 1;
			// Kind 10 charts lay prices out horizontally.
			boolean	bVert = m_arrColumnInfo[nCol].prop.m_cellKind == 10 ? true : false;
			setChartData(m_nRow, nCol, x, y, xl, yl, bVert);
			if (m_arrGridInfo.get(m_nRow)[nCol].bChartVisible) {
				if (m_arrColumnInfo[nCol].bUseLastDay && m_arrGridInfo.get(m_nRow)[nCol].bLastDayBarVisible) {
					// The last-day bar is a line one converted unit thick across the middle of the
					// cell.
					float fLastHalfHeight = AxisLayout.sharedLayout().convertToHeight(1) / 2;
					float fLastYPos = (y + yl) / 2;
					
					m_arrColumnInfo[nCol].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_textColor, m_Prop.m_alpha));
					canvas.drawRect(x, fLastYPos - fLastHalfHeight, xl, fLastYPos + fLastHalfHeight, m_arrColumnInfo[nCol].paintDataText);
				}
				
				// Colors: the text color for sign 0 or 3, the down color for sign 1, the up color
				// otherwise. Bodies span the stored price positions and are padded on the other
				// axis.
				if (m_arrGridInfo.get(m_nRow)[nCol].nChartSign == 0 || m_arrGridInfo.get(m_nRow)[nCol].nChartSign == 3) {
					m_arrColumnInfo[nCol].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_textColor, m_Prop.m_alpha));
					
					if (bVert) {
						canvas.drawRect(m_arrGridInfo.get(m_nRow)[nCol].fChartRectLeftPosition, y+m_nChartVPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectRightPosition, yl-m_nChartVPadding, m_arrColumnInfo[nCol].paintDataText);
					} else {
						canvas.drawRect(x+m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectTopPosition, xl-m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectBottomPosition, m_arrColumnInfo[nCol].paintDataText);
					}
				} else if (m_arrGridInfo.get(m_nRow)[nCol].nChartSign == 1) {
					m_arrColumnInfo[nCol].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_downColor, m_Prop.m_alpha));
					if (bVert) {
						canvas.drawRect(m_arrGridInfo.get(m_nRow)[nCol].fChartRectLeftPosition, y+m_nChartVPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectRightPosition, yl-m_nChartVPadding, m_arrColumnInfo[nCol].paintDataText);
					} else {
						// For sign 1 the open is above the close, so the stored top lies below the
						// stored bottom on screen; passing them swapped keeps the rect ordered.
						canvas.drawRect(x+m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectBottomPosition, xl-m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectTopPosition, m_arrColumnInfo[nCol].paintDataText);
					}
				} else {
					m_arrColumnInfo[nCol].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_upColor, m_Prop.m_alpha));
					if (bVert) {
						canvas.drawRect(m_arrGridInfo.get(m_nRow)[nCol].fChartRectLeftPosition, y+m_nChartVPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectRightPosition, yl-m_nChartVPadding, m_arrColumnInfo[nCol].paintDataText);
					} else {
						canvas.drawRect(x+m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectTopPosition, xl-m_nChartHPadding, m_arrGridInfo.get(m_nRow)[nCol].fChartRectBottomPosition, m_arrColumnInfo[nCol].paintDataText);
					}
				}
				// The high-low line is drawn two pixels wide through the middle, except for flat
				// charts, and the stroke then goes back to 1.
				m_arrColumnInfo[nCol].paintDataText.setStrokeWidth(2);
				if (m_arrGridInfo.get(m_nRow)[nCol].nChartSign != 3) {
					if (bVert) {
						canvas.drawLine(m_arrGridInfo.get(m_nRow)[nCol].fChartHighPosition, (y+yl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartLowPosition, (y+yl)/2, m_arrColumnInfo[nCol].paintDataText);
					} else {
						canvas.drawLine((x+xl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartHighPosition, (x+xl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartLowPosition, m_arrColumnInfo[nCol].paintDataText);
					}
				}
				
				m_arrColumnInfo[nCol].paintDataText.setStrokeWidth(1);
			}
		}

		private void drawRowControlImage(int nColumn, float fLeft, float fTop, float fWidth, float fHeight,
			 boolean bPressed, Canvas cv)
		{
			Drawable dr = null;

			// for Image Size
			int left	= (int)fLeft;
			int right	= (int)(fLeft + fWidth);
			int top		= (int)fTop;
			int bottom	= (int)(fTop + fHeight);

			// Disabled and pressed images are loaded on each draw, from the cell image or, if the
			// cell has none, from the column's back image.
			if ( ! m_arrGridInfo.get(m_nRow)[nColumn].bEnable )
			{
				if ( m_arrGridInfo.get(m_nRow)[nColumn].strImage != null && !m_arrGridInfo.get(m_nRow)[nColumn].strImage.isEmpty() ) {
					getImageDrawable(m_arrGridInfo.get(m_nRow)[nColumn], ImageType.DISABLE, m_arrGridInfo.get(m_nRow)[nColumn].strImage);
				} else
					getImageDrawable(m_arrGridInfo.get(m_nRow)[nColumn], ImageType.DISABLE, m_arrColumnInfo[nColumn].prop.m_backImage);

			}

			if ( bPressed )
			{
				if ( m_arrGridInfo.get(m_nRow)[nColumn].strImage != null && !m_arrGridInfo.get(m_nRow)[nColumn].strImage.isEmpty() ) {
					getImageDrawable(m_arrGridInfo.get(m_nRow)[nColumn], ImageType.HIGHT, m_arrGridInfo.get(m_nRow)[nColumn].strImage);
				} else
					getImageDrawable(m_arrGridInfo.get(m_nRow)[nColumn], ImageType.HIGHT, m_arrColumnInfo[nColumn].prop.m_backImage);

			}

			// Drawable priority is cell disabled, cell pressed, cell normal, then the column's
			// disabled, pressed and normal images. Nothing is drawn if all of them are null.
			if ( ! m_arrGridInfo.get(m_nRow)[nColumn].bEnable &&
					m_arrGridInfo.get(m_nRow)[nColumn].drawableDisable != null )
				dr = m_arrGridInfo.get(m_nRow)[nColumn].drawableDisable;
			else if ( bPressed &&
					m_arrGridInfo.get(m_nRow)[nColumn].drawableDown != null )
				dr = m_arrGridInfo.get(m_nRow)[nColumn].drawableDown;
			else if ( m_arrGridInfo.get(m_nRow)[nColumn].drawableNormal != null )
				dr = m_arrGridInfo.get(m_nRow)[nColumn].drawableNormal;
			else if ( ! m_arrGridInfo.get(m_nRow)[nColumn].bEnable &&
					m_arrColumnInfo[nColumn].drawableDisable != null )
				dr = m_arrColumnInfo[nColumn].drawableDisable;
			else if ( bPressed &&
					m_arrColumnInfo[nColumn].drawableDown != null )
				dr = m_arrColumnInfo[nColumn].drawableDown;
			else if ( m_arrColumnInfo[nColumn].drawableNormal != null )
				dr = m_arrColumnInfo[nColumn].drawableNormal;

			if ( dr != null )
			{
				dr.setBounds(left, top, right, bottom);
				dr.draw(cv);
			}
		}

		private void drawRowText(Canvas cv, int nColumn, float x, float y, float fWidth, float fHeight)
		{
			String str;

			boolean bHasSignBox = false;
			// Sub-attribute values 64, 80, 96 and 112 (mask 0xFF0) draw a sign box before the
			// text.
			int nSubAttribute = (int)(m_arrColumnInfo[nColumn].prop.m_subAttribute & 0xFF0L);
			if (nSubAttribute == 64 || nSubAttribute == 80 || nSubAttribute == 96 || nSubAttribute == 112)
			{
				bHasSignBox = true;
				ObjectUtils.drawSignWithInset(m_context,
						cv,
						m_arrGridInfo.get(m_nRow)[nColumn].strData,
						m_arrGridInfo.get(m_nRow)[nColumn].strText,
						false,
						m_arrColumnInfo[nColumn].paintDataText,
						new Rect((int)x, (int)y, (int)(x + fWidth), (int)(y + fHeight)),
						m_arrColumnInfo[nColumn].rectInset, AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[nColumn].prop.m_fontSize), m_arrColumnInfo[nColumn].prop);
			}

			// Only cells with text set the paint color; otherwise the paint keeps the color used
			// for the previous cell.
			if ( m_arrGridInfo.get(m_nRow)[nColumn].strText != null )
				m_arrColumnInfo[nColumn].paintDataText.setColor(m_arrGridInfo.get(m_nRow)[nColumn].nTextColor);

			switch ( m_arrColumnInfo[nColumn].prop.m_cellKind )
			{
			case 1:
				break;
			case 2:
				// Combo cells show the display text at the selected index.
				str = m_arrGridInfo.get(m_nRow)[nColumn].arrComboText[m_arrGridInfo.get(m_nRow)[nColumn].nSelIndex];

				// A paint color of 0, fully transparent, falls back to the column text color.
				if ( m_arrColumnInfo[nColumn].paintDataText.getColor() == 0 )
					m_arrColumnInfo[nColumn].paintDataText.setColor((int)AxisColor.getColor( m_arrColumnInfo[nColumn].prop.m_textColor, m_Prop.m_alpha));

				ObjectUtils.drawTextWithInset(cv,
						m_arrColumnInfo[nColumn].paintDataText,
						str,
						x,
						y,
						fWidth,
						fHeight,
						m_arrColumnInfo[nColumn].rectInset,
						m_arrColumnInfo[nColumn].prop.m_dataAlignment,
						m_arrColumnInfo[nColumn].nDataFontStyle,
						m_arrColumnInfo[nColumn].bResize);
				break;
			case 3:
				// Kind 3 shows the column's fixed m_data text when it is set, otherwise the cell
				// text.
				str = ObjectUtils.isEmpty( m_arrColumnInfo[nColumn].prop.m_data  ) ? m_arrGridInfo.get(m_nRow)[nColumn].strText :
					m_arrColumnInfo[nColumn].prop.m_data;

				if ( m_arrColumnInfo[nColumn].paintDataText.getColor() == 0 )
					m_arrColumnInfo[nColumn].paintDataText.setColor((int)AxisColor.getColor( m_arrColumnInfo[nColumn].prop.m_textColor, m_Prop.m_alpha));

				ObjectUtils.drawTextWithInset(cv,
						m_arrColumnInfo[nColumn].paintDataText,
						str,
						x,
						y,
						fWidth,
						fHeight,
						m_arrColumnInfo[nColumn].rectInset,
						m_arrColumnInfo[nColumn].prop.m_dataAlignment,
						m_arrColumnInfo[nColumn].nDataFontStyle,
						m_arrColumnInfo[nColumn].bResize);
				break;
			case 4:
				break;
			case 9:
			case 10:
				break;
			default:
				float x0 = x;
				str = m_arrGridInfo.get(m_nRow)[nColumn].strText;

				// With alignment value 1 and a sign box, the text starts after the sign's width.
				if (bHasSignBox && m_arrColumnInfo[nColumn].prop.m_dataAlignment == 1)
				{
					x0 = x0 + ObjectUtils.getSignWidth(m_context,
							m_arrGridInfo.get(m_nRow)[nColumn].strData,
							AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[nColumn].prop.m_fontSize),
							m_Prop.m_sdHome);
				}

				ObjectUtils.drawTextWithInset(cv,
						m_arrColumnInfo[nColumn].paintDataText,
						str,
						x0,
						y,
						fWidth,
						fHeight,
						m_arrColumnInfo[nColumn].rectInset,
						m_arrColumnInfo[nColumn].prop.m_dataAlignment,
						m_arrColumnInfo[nColumn].nDataFontStyle,
						m_arrColumnInfo[nColumn].bResize);
				break;
			}
		}

		@Override
		protected void drawRowDragColumn(Canvas canvas) {
			// The dragged cell is drawn centered on the finger X in its back color, with sign and
			// text as in the normal draw.
			float x = m_fColumnDragX - m_arrColumnInfo[m_nDraggingColumn].fWidth/2;
			float width = m_arrColumnInfo[m_nDraggingColumn].fWidth;

			/* 초기 background draw */
			m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].nBackColor);
			canvas.drawRect(x+1, 0,x+width-1, getHeight(), m_paintBack);

			int nSubAttribute = (int)(m_arrColumnInfo[m_nDraggingColumn].prop.m_subAttribute & 0xFF0L);
			if (nSubAttribute == 0x40 || nSubAttribute == 0x60 || nSubAttribute == 0x50 || nSubAttribute == 0x70) {
				ObjectUtils.drawSignWithInset(m_context,
						canvas,
						m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strData,
						m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strText,
						false,
						m_paintBack,
						new Rect((int)x, 0, (int)(x + width), m_nRowTotalHeight),
						m_arrColumnInfo[m_nDraggingColumn].rectInset,
						m_arrColumnInfo[m_nDraggingColumn].paintDataText.getTextSize(), m_arrColumnInfo[m_nDraggingColumn].prop);
			}

//			draw text
			String str = m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strText;
			ObjectUtils.drawTextWithInset(canvas,
					m_arrColumnInfo[m_nDraggingColumn].paintDataText,
					str,
					x,
					0,
					width,
					getHeight(),
					m_arrColumnInfo[m_nDraggingColumn].rectInset,
					m_arrColumnInfo[m_nDraggingColumn].prop.m_dataAlignment,
					m_arrColumnInfo[m_nDraggingColumn].nDataFontStyle,
					m_arrColumnInfo[m_nDraggingColumn].bResize);
		}
	}

	private void getImageDrawable(AxGridCellInfo cell, ImageType type, String fileName)
	{
		// Names are trimmed. Pressed and disabled names add _dn or _ds before .9.png or .png, and
		// use the normal drawable when the file is missing.
		fileName = fileName.trim();
		if(type == ImageType.DEFAULT)
			cell.drawableNormal = m_Imanager.getImage(m_context, m_Prop.m_sdHome, fileName);
		else if(type == ImageType.HIGHT)
		{
			// An empty name skips the suffix step, but the pressed lookup still runs with it.
			if(fileName.length() > 0)
			{
				if(fileName.contains(".9.png"))
					fileName = fileName.substring(0, fileName.length() - 6) + "_dn.9.png";
				else
					fileName = fileName.substring(0, fileName.length() - 4) + "_dn.png";
			}
			cell.drawableDown = m_Imanager.getImage(m_context, m_Prop.m_sdHome, fileName);
			if(cell.drawableDown == null)
				cell.drawableDown = cell.drawableNormal;
		}
		else if(type == ImageType.DISABLE)
		{
			// For the disabled image, an empty name skips the lookup; the cell keeps any disabled
			// drawable it already has, or otherwise uses the normal one.
			if(fileName.length() > 0)
			{
				if(fileName.contains(".9.png"))
					fileName = fileName.substring(0, fileName.length() - 6) + "_ds.9.png";
				else
					fileName = fileName.substring(0, fileName.length() - 4) + "_ds.png";
				cell.drawableDisable = m_Imanager.getImage(m_context, m_Prop.m_sdHome, fileName);
			}
			if(cell.drawableDisable == null)
				cell.drawableDisable = cell.drawableNormal;
		}
	}

	private class axGridView extends AxGridView {

		public axGridView(Context context, fmProperties.foLayoutProperties o, Rect layoutRect) {
			super(context, o, layoutRect, (AxBaseGrid) m_pSelf);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties o) {
			// Insets from the view, if any, replace the grid default before the base setup runs.
			if (getRectInset() != null)
				m_RectInsets = getRectInset();

			super.setProperties(o);

			try {
				int multiLineCount, nCols;

				// Sub-attribute bits turn on merged heads (0x800), multiline (1), inner lines
				// (0x4000) and column drag (0x8000).
				m_bMerge = (o.m_subAttribute & 0x800) > 0;
				m_bMultiLine = (o.m_subAttribute & 1) > 0;		// 겹줄
				m_bInnerLine = (o.m_subAttribute & 0x4000) > 0;
				m_bColumnDragMode = (o.m_subAttribute & 0x8000) > 0;

				// Single-line heights are captured before they are multiplied below.
				m_nRowHeight = m_nRowTotalHeight;
				m_nHeadHeight = m_nHeadTotalHeight;

				// A new image manager is created on every setProperties call.
				m_Imanager = new AxisImageManager();
				// 겹줄 설정
				if ( m_bMultiLine )
				{
					// Merged-below columns copy the visibility of the column whose hint names
					// them, before column info is built.
					for ( int i = 0; i < m_nColumnCount; i++ ) {
						if(ObjectUtils.isStringExist(o.m_item.get(i).m_hint))
							setMultiLineMergeVisible(i);
					}
				}

				{
					// Horizontal scroll is needed when the widest display line of visible columns
					// is wider than the grid. A line ends at bit 16 of m_attribute or at the last
					// column; lines of 300 and 500 in a 400-wide grid turn scroll on.
					int curWidth = 0, maxWidth = 0;

					// 고정 컬럼 수를 읽지 않고 계산으로 해결
					for ( int i = 0; i < m_nColumnCount; i++ )
					{
						if ( (o.m_item.get(i).m_properties & 2) > 0 )
							curWidth += o.m_item.get(i).m_rect.width();

						if ( i == m_nColumnCount - 1 || (o.m_item.get(i).m_attribute & 16) > 0 )
						{
							if (curWidth > maxWidth)
								maxWidth = curWidth;
							curWidth = 0;
						}
					}

					if (maxWidth > o.m_rect.width() )
					{
						m_bHorScroll = true;
					}
					else
					{
						m_bHorScroll = false;
						// Without scrolling, every column counts as fixed.
						m_nFixedColumn = m_nColumnCount;
					}

					setColumnInfo(o);

					if ( m_bMerge )
						setMergeInfo();

					// Multiline layout: each line's columns get the running head and cell top,
					// plus that line's own heights, or the single-line heights when those are
					// zero.
					if ( m_bMultiLine )
					{
						multiLineCount = 1;
						float nTop = 0;
						float nColTop = 0;
						nCols = 0;
						for ( int i = 0; i < m_nColumnCount; i++ )
						{
							if ( (o.m_item.get(i).m_attribute & 16) > 0 )
							{
								multiLineCount++;
								float nHeadHeight = AxisLayout.sharedLayout().convertToHeight(o.m_item.get(i).m_headHeight);
								if(nHeadHeight == 0)
									nHeadHeight = m_nHeadHeight;

								float nRowHeight = AxisLayout.sharedLayout().convertToHeight(o.m_item.get(i).m_cellHeight);
								if (nRowHeight == 0)
									nRowHeight = m_nRowHeight;

								for (int j = nCols; j <= i; j++)
								{
									m_arrColumnInfo[j].fHeadTop = nTop;
									m_arrColumnInfo[j].fCellTop = nColTop;
									m_arrColumnInfo[j].fHeadHeight = nHeadHeight;
									m_arrColumnInfo[j].fCellHeight = nRowHeight;
								}
								nTop += nHeadHeight;
								nColTop += nRowHeight;
								nCols = i + 1;
							}
						}

						// Totals are scaled by the line count; for example, 3 lines of 40 make a
						// 120-pixel row.
						m_nHeadTotalHeight = m_nHeadTotalHeight * multiLineCount;
						m_nRowTotalHeight = m_nRowTotalHeight * multiLineCount;

						/******* 	마지막 위치부터 다음 라인의 위치만큼 포인트 */
						for (int j = nCols; j < m_nColumnCount; j++ ) {
							// Columns after the last line marker fill the space left up to the
							// total height.
							m_arrColumnInfo[j].fHeadTop = nTop;
							m_arrColumnInfo[j].fCellTop = nColTop;
							m_arrColumnInfo[j].fHeadHeight = m_nHeadTotalHeight - nTop;
							m_arrColumnInfo[j].fCellHeight = m_nRowTotalHeight - nColTop;
						}

						// 겹줄 설정
						for ( int i = 0; i < m_nColumnCount; i++ ) {
							// Merge links are set after positions exist, because merging adds the
							// lower column's heights to the upper one.
							if(ObjectUtils.isStringExist(o.m_item.get(i).m_hint))
								setMultiLineMerge(i);
						}
					}

					// Paints and the view rect are rebuilt last, after column info and heights are
					// final.
					initPaint();
					setRect(m_Rect);
				}

			} catch (NumberFormatException ex) {
				// Bad chart column numbers make Integer.parseInt throw in setColumnInfo, and the
				// rest of the setup is then skipped.
				Log.w("Axis", "axGridEx setProperties NumberFormatException");
			}
		}	
		private void setColumnInfo(fmProperties.foLayoutProperties props)
		{
			for (int i = 0; i < m_nColumnCount; i++)
			{
				// Column info objects are recreated, dropping all earlier state.
				m_arrColumnInfo[i] = null;
				m_arrColumnInfo[i] = new AxGridColumnInfo();
			}
			
			int columncount = 0; // 현재 행의 컬럼 수
			int columnleft = 0; // 현재 행 컬럼의 시작 위치
			int rowcount = 0; // 현재 행의 번호
			
			int rowleft = 0; // 현재 행의 가로 스크롤 영역 너비
			
			for(int i = 0; i < m_nColumnCount; i++)
			{	
				// Each column adds an "order:head:visible" entry, separated by commas, which is
				// the format setGridOrderInfo parses.
				m_strGridOrderInfo += m_hashColumnOrderIndex.get(i) + ":";
				m_strGridOrderInfo += props.m_item.get(i).m_head + ":";

				if (m_arrColumnInfo[i].bVisible == true)
					m_strGridOrderInfo += 1;
				else
					m_strGridOrderInfo += 0;

				if (i < m_nColumnCount - 1)
				{
					m_strGridOrderInfo += ",";
				}

				m_arrSort[i] = -1;
				m_arrHeaderSort[i] = '2';
				
				m_arrColumnInfo[i].prop = props.m_item.get(i);
				m_arrColumnInfo[i].strHead = getTranslate(props.m_item.get(i).m_head);
				m_arrColumnInfo[i].nHeadBackColor = (int)AxisColor.getColor(props.m_item.get(i).m_hPaintColor, props.m_alpha);
				m_arrColumnInfo[i].nHeadTextColor = (int)AxisColor.getColor(props.m_item.get(i).m_hTextColor, props.m_alpha);
				// Visible is property bit 2, and resize is bit 2048.
				m_arrColumnInfo[i].bVisible = ((props.m_item.get(i).m_properties & 2) > 0);
				m_arrColumnInfo[i].bResize = ((props.m_item.get(i).m_properties & 2048) > 0);
				m_arrColumnInfo[i].nDataFontStyle = props.m_item.get(i).m_fontStyle;
				m_arrColumnInfo[i].nHeadFontStyle = props.m_fontStyle;
				m_arrColumnInfo[i].strHeadImage = props.m_item.get(i).m_optionImage;
				m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, props.m_sdHome, m_arrColumnInfo[i].strHeadImage);
				// Columns without a margin of their own use the grid inset.
				m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(props.m_item.get(i).m_Margin);
				if(m_arrColumnInfo[i].rectInset == null)
				    m_arrColumnInfo[i].rectInset = m_RectInsets;
				
				// Custom columns (kind 4) load the class named in m_domino from axis.form.customs
				// and keep its (Context, properties, Rect) constructor. A missing class or
				// constructor turns the column into kind 0.
				if (props.m_item.get(i).m_cellKind == 4)
				{
					if (ObjectUtils.isStringExist(props.m_item.get(i).m_domino))
					{						
						try 
						{
							m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs." + props.m_item.get(i).m_domino.trim()).getConstructor(
									  new Class[] {Context.class, fmProperties.foLayoutProperties.class, Rect.class} );
						} catch (NoSuchMethodException e) 
						{
							Log.w("Axis", "axGridEx setColumnInfo NoSuchMethodException");
							props.m_item.get(i).m_cellKind = 0;
						} catch (ClassNotFoundException e) 
						{
							Log.w("Axis", "axGridEx setColumnInfo ClassNotFoundException");
							props.m_item.get(i).m_cellKind = 0;
						}
						
					}
				}

				m_arrColumnInfo[i].fHeadHeight = m_nHeadHeight;
				m_arrColumnInfo[i].fCellHeight = m_nRowHeight;
				
				m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(props.m_item.get(i).m_fontSize);
				
				if(m_arrColumnInfo[i].fFontSize <= 0.0f)
					m_arrColumnInfo[i].fFontSize = m_nFontSize;

				String strDomino = props.m_item.get(i).m_domino;

				// Chart columns list 1-based source columns in m_domino: 4 entries for open, high,
				// low and close; 5 adds the previous price; 6 adds two limit entries, the first of
				// which becomes the scale top.
				if (props.m_item.get(i).m_cellKind == 9
						|| props.m_item.get(i).m_cellKind == 10)
				{
					if (strDomino != null && strDomino.length() > 0)
					{
						String temp[] = strDomino.split(",");
						m_arrColumnInfo[i].arrChartData = new int[temp.length];

						if (temp.length == 4)
						{
							m_arrColumnInfo[i].bUseLastDay = false;
							m_arrColumnInfo[i].bUseLimitPrice = false;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						} else if (temp.length == 5)
						{
							m_arrColumnInfo[i].bUseLastDay = true;
							m_arrColumnInfo[i].bUseLimitPrice = false;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						} else if (temp.length == 6)
						{
							m_arrColumnInfo[i].bUseLastDay = false;
							m_arrColumnInfo[i].bUseLimitPrice = true;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						}
					}
				} else
				{
					// For other columns, an m_domino naming another column links the two through
					// nDominoFrom and nDominoTo; only the first match is used.
					if (ObjectUtils.isStringExist(strDomino))
					{
						for (int j = 0; j < m_nColumnCount; j++)
						{
							if (i != j && strDomino.equals(props.m_item.get(j).m_name))
							{
								m_arrColumnInfo[j].nDominoTo = i;
								m_arrColumnInfo[i].nDominoFrom = j;
								break;
							}
						}
					}
				}

				
				
				// Width is converted from layout units, and a zero width hides the column.
				m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(m_arrColumnInfo[i].prop.m_rect.width());				
				
				m_arrColumnInfo[i].nTopCount = rowcount;
				
				if(m_arrColumnInfo[i].fWidth == 0.0f)
					m_arrColumnInfo[i].bVisible = false;
					
				// The left position restarts at 0 when the line's visible count reaches the fixed
				// count, because scrolling columns are laid out in their own container.
				if(columncount == m_nFixedColumn)
					columnleft = 0;

				m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(columnleft);
				
				if(m_arrColumnInfo[i].bVisible)
				{
					columnleft += m_arrColumnInfo[i].prop.m_rect.width();
					columncount++;
				}
				
				if(!m_arrColumnInfo[i].bVisible && i == m_nFixedColumn - 1)
				{
					if(i >= 0)
						m_nInvisibleFixedColumn = m_nFixedColumn;
				}
				
				// 멀티컬럼 역활
				if(columncount == m_nFixedColumn)
				{
					// The widest fixed part across all lines sets where the scroll area starts.
					int plusWidth = (int)AxisLayout.sharedLayout().convertToWidth(columnleft);
					
					if(m_nFixedColumn > 0 && columncount == m_nFixedColumn && plusWidth > m_nHorScrollStartX)
						m_nHorScrollStartX = plusWidth;
				}
				else if(columncount > m_nFixedColumn)
				{
					// Past the fixed count, a column belongs to the scrolling half and its width
					// counts toward the scroll container width.
					m_arrColumnInfo[i].bHorizontalScroll = true;
					
					if(m_arrColumnInfo[i].bVisible)
						rowleft += m_arrColumnInfo[i].prop.m_rect.width();					
				}

				// At each line end, the line's visible column count is recorded for
				// setGridOrderInfo and the counters are reset; the scroll container takes the
				// widest line.
				if (i == m_nColumnCount - 1
						|| (m_bMultiLine && (m_arrColumnInfo[i].prop.m_attribute & 16) > 0))
				{
					if (m_arrMultiLineCount == null)
						m_arrMultiLineCount = new ArrayList<Integer>();

					if (rowleft > m_nHorScrollContainerWidth)
						m_nHorScrollContainerWidth = (int) AxisLayout.sharedLayout().convertToWidth(rowleft);

					m_arrMultiLineCount.add(columncount);
					rowcount++;
					columncount = 0;
					columnleft = 0;
					rowleft = 0;
					
				}
				
				// A named back image gives a normal image plus _dn and _ds variants, which fall
				// back to the normal one. Without an image, checkboxes use platform checkbox
				// drawables, and kinds 2 and 3 use default button images tinted with the column
				// paint color.
				String strNormal = props.m_item.get(i).m_backImage;
				m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, strNormal);

				if (m_arrColumnInfo[i].drawableNormal == null)
				{
					switch (m_arrColumnInfo[i].prop.m_cellKind)
					{
					case 1:
						m_arrColumnInfo[i].drawableNormal = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
						m_arrColumnInfo[i].drawableDown = m_context.getResources().getDrawable(android.R.drawable.checkbox_on_background);
						m_arrColumnInfo[i].drawableDisable = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
						break;
					case 2:
						m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default.9.png");
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_ds.9.png");
						m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						break;
					case 3:
						m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default.9.png");
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_ds.9.png");
						m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						break;
					}
				}
				else
				{
					if (strNormal.contains(".9.png")) {
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 6) + "_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 6) + "_ds.9.png");
					}
					else
					{
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 4) + "_dn.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 4) + "_ds.png");							
					}
					
					if(m_arrColumnInfo[i].drawableDown == null)
						m_arrColumnInfo[i].drawableDown = m_arrColumnInfo[i].drawableNormal;
					if(m_arrColumnInfo[i].drawableDisable == null)
						m_arrColumnInfo[i].drawableDisable = m_arrColumnInfo[i].drawableNormal;
					// A head image also looks for an _icon variant, placed at the right end of the
					// head.
					if(ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage))
					{
						String icon_image = "";
						if (m_arrColumnInfo[i].strHeadImage.contains(".9.png"))
						{
							icon_image = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 6) + "_icon.png";
						}
						else 
						{
							if (m_arrColumnInfo[i].strHeadImage.trim().length() > 4)
							{
								icon_image = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 4);
								icon_image += "_icon.png";
							}							
						}
						
						m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, props.m_sdHome, icon_image);
						
						if(m_arrColumnInfo[i].drawableHeadIconImage != null)
						{
							// The icon keeps its aspect ratio at head height; for example, a 20x10
							// image in a 40-pixel head is 80 wide.
							float headImageWidth = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
							m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - headImageWidth;
						}
					}					
				}
			}
		}

        private void setMultiLineMerge(int nMergeUpperColumn)
        {
            // A column whose hint names a later column on the same half becomes that column's
            // upper column, and takes on its cell and head heights.
            String strHeadText = m_arrColumnInfo[nMergeUpperColumn].prop.m_hint.trim();
            for(int i = nMergeUpperColumn + 1; i < m_nColumnCount; i++)
            {
                if(m_arrColumnInfo[nMergeUpperColumn].bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll
                        && ObjectUtils.isStringExist(m_arrColumnInfo[i].prop.m_name)
                        && strHeadText.equals(m_arrColumnInfo[i].prop.m_name))
                {
                    m_arrColumnInfo[nMergeUpperColumn].nMultiLineMergeCount++;
                    m_arrColumnInfo[nMergeUpperColumn].nMergeBelowColumn = i;
                    m_arrColumnInfo[i].nMergeUpperColumn = nMergeUpperColumn;
                    m_arrColumnInfo[nMergeUpperColumn].fCellHeight += m_arrColumnInfo[i].fCellHeight;
                    m_arrColumnInfo[nMergeUpperColumn].fHeadHeight += m_arrColumnInfo[i].fHeadHeight;

                    // If the upper column is itself merged below another, the column at the top of
                    // the chain grows as well.
                    if(m_arrColumnInfo[nMergeUpperColumn].nMergeUpperColumn >= 0)
                    {
                        // Walk up the chain of merged columns to the topmost one
                        int nUpperColumn = m_arrColumnInfo[nMergeUpperColumn].nMergeUpperColumn;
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

                    // The lower column's head icon is placed at its right edge, scaled to its head
                    // height.
                    if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
                        float nIconWidth = m_arrColumnInfo[i].fHeadHeight * (float)m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / (float)m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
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
            // The largest number of comma-separated head texts sets the number of head levels, and
            // the total head height is multiplied by it.
            for (int i = 0; i < m_nColumnCount; i++) {
                if (ObjectUtils.isEmpty(m_arrColumnInfo[i].prop.m_head))
                    continue;

                String[] arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
                if (m_nMergeHeadCount < arrHeadText.length)
                    m_nMergeHeadCount = arrHeadText.length;
            }
            m_nHeadTotalHeight *= m_nMergeHeadCount;
            for (int i = 0; i < m_nColumnCount; i++) {
                m_arrColumnInfo[i].arrMergeHeadText = new String[m_nMergeHeadCount];
                m_arrColumnInfo[i].arrMergeHeadVMerge = new boolean[m_nMergeHeadCount];
                m_arrColumnInfo[i].arrMergeHeadHMerge = new boolean[m_nMergeHeadCount];
                String[] arrHeadText = ObjectUtils.isEmpty(m_arrColumnInfo[i].prop.m_head) ? new String[0] : m_arrColumnInfo[i].prop.m_head.split(",");
                for (int j = 0; j < m_nMergeHeadCount; j++) {
                    if (j < arrHeadText.length)
                        m_arrColumnInfo[i].arrMergeHeadText[j] = getTranslate(arrHeadText[j]);
                }
            }


            // For each visible column and level, following columns on the same half with the same
            // text at that level are marked as horizontally merged. Lower levels repeating the
            // text are then marked as vertically merged; for example, "Price,Buy" and "Price,Sell"
            // merge level 0 across both columns.
            for (int i = 0; i < m_nColumnCount; i++) {
                if(m_arrColumnInfo[i].bVisible == false)
                    continue;
                for (int j = 0; j < m_nMergeHeadCount; j++) {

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
            // Line and back paints are created once and reused; text paints are rebuilt for each
            // column on every call.
            if(m_paintLine == null)
                m_paintLine = new Paint();
            m_paintLine.setColor(m_nLineColor);
            m_paintLine.setStyle(Paint.Style.STROKE);

            if(m_paintBack == null)
                m_paintBack = new Paint();

            /* 데이터_텍스트 Paint설정 */
            for(int j = 0; j < m_nColumnCount; j++) {
                Paint paintDataText = new Paint();
                Typeface typeface = AxisFont.getInstance().getFont(m_arrColumnInfo[j].prop.m_fontName, m_arrColumnInfo[j].nDataFontStyle, 0);
                paintDataText.setTextSize(m_arrColumnInfo[j].fFontSize);
                // Data text starts in the head text color; drawRowText sets the color per cell
                // when the cell has text.
                paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[j].prop.m_hTextColor, m_Prop.m_alpha));
                paintDataText.setAntiAlias(true);
                paintDataText.setTypeface(typeface);
                m_arrColumnInfo[j].paintDataText = paintDataText;
            }

            /* 헤드_텍스트 Paint설정 */
            for(int j = 0; j < m_nColumnCount; j++) {
                Paint paintHeadText = new Paint();
                Typeface typeface = null;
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

            // The scroll view starts below the head and the fixed rows and gets the remaining
            // height. For example, height 500, head 50 and two 40-pixel fixed rows give top 130
            // and height 370.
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
            // The scroll view and container are detached before being added again, so setRect can
            // run more than once.
            removeView(m_pScrollMain);

            m_pScrollMain.removeView(m_pContainerMain);

            if (m_arrRowMain == null)
                m_arrRowMain = new ArrayList<>();

            if (m_arrRowHor == null)
                m_arrRowHor = new ArrayList<>();

            // Without horizontal scroll, the scroll area starts at the right edge.
            if(m_bHorScroll == true) {
                addHorizontalScroll(nFixedHeight);
            }
            else
                m_nHorScrollStartX = m_nWidth;

            m_pScrollMain.addView(m_pContainerMain);
            addView(m_pScrollMain);

            // The layout is updated only when rows already exist.
            if (m_arrRowMain != null && m_arrRowMain.size() > 0)
                updateGridLayout();
        }

        /*
         - 스크롤 가능한 그리드 옵션 설정시 호출
         */
        private void addHorizontalScroll(int nFixedHeight) {
            // 가로 스크롤뷰 생성 -> setRect() , Head부분!!
            if (m_pHorScrollHead == null) {
                // The head scroller covers the head and fixed rows to the right of the fixed
                // columns, ending two pixels short of the right edge.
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
                // The data scroller and its container sit inside the main vertical container, so
                // they scroll vertically with it.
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
            // Any earlier data scroller is removed before it is added again.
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
            // Right after a horizontal scroll ends, the next event goes to the parent's intercept
            // check instead of to the children, and the flag is cleared.
            if(m_bHorScrollEnd) {
                m_bHorScrollEnd = false;
                return ((ViewGroup)this.getParent()).onInterceptTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Head touches are ignored while either scroll view is scrolling.
            if (m_bHorScrolling || m_bVerScrolling)
                return false;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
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

            if (!m_bPressed) {
                m_bPressed = true;
                m_nPressX = e.getX();
                m_nPressY = e.getY();
            }

            // A touch below the head selects a fixed row: with a 50-pixel head and 40-pixel rows,
            // y 130 gives (130-50)/40 = 2.
            if (m_nPressY > m_nHeadTotalHeight) {
                m_nHitPos = AxGridValue.HP_ITEM;
                m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight;
                m_nScriptRow = m_nSelectedRow;
            } else {
                m_nHitPos = AxGridValue.HP_HEAD;
            }

            // With horizontal scroll on, only fixed columns are hit-tested; no hit selects column
            // 0.
            int nCol = m_nColumnCount;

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

            // When the last fixed column is hidden, indices from it onward are shifted by one.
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
                m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
        }

        private boolean touchHeadMove(MotionEvent event) {

            if (m_bColumnDragged) {

                m_fColumnDragX = event.getX();

                // The target slot is the column under the finger, found by adding the widths of
                // visible columns from 0; past the end it is the last column.
                int eCol = m_nColumnCount;

                if (m_bHorScroll)
                    eCol = m_nFixedColumn;

                int x = 0;
                int position = 0;
                for (int col = 0; col < eCol; col++) {
                    if (m_arrColumnInfo[col].bVisible) {

                        int w = (int) m_arrColumnInfo[col].fWidth;

                        if (m_fColumnDragX >= x && m_fColumnDragX < x + w) {
                            position = col;
                            break;
                        } else {
                            if (col == eCol - 1)
                                position = col;

                            x += w;
                        }
                    }
                }

                m_nDraggingColumnPosition = position;

                invalidate();

                // Every valid row is redrawn, so cells follow the dragged column.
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

                    // The dragged column info moves to the target and the columns in between shift
                    // by one. For example, dragging 1 to 3 moves columns 2 and 3 to slots 1 and 2.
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

                        // Each valid row's cells shift the same way, so data stays under its
                        // column.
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

                // HP_DRAGCOLUMN is set before event 101 fires.
                m_nHitPos = AxGridValue.HP_DRAGCOLUMN;

                if (m_bLongPressed)
                    m_bLongPressed = false;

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

                    // Without a drag, a tap in the fixed head or fixed rows that lands on the same
                    // column as the press counts as a click.
                    float x = event.getX();
                    float y = event.getY();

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

                        if (m_nInvisibleFixedColumn > 0 && col >= m_nInvisibleFixedColumn - 1)
                            col++;


                        // Sortable columns (property bit 0x40) toggle m_arrSort and sort unless
                        // local sorting is off. They also flip the header mark between '1' and '2'
                        // and record the column name.
                        if (m_nSelectedColumn == col) {
                            // 헤더 정렬을 처리한다.
                            if (m_nSelectedColumn >= 0 && y <= m_nHeadTotalHeight) {
                                if ((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0L) {
                                    if (!m_bNoLocalSort) {
                                        if (m_arrSort[m_nSelectedColumn] > 0) {
                                            sort(m_nSelectedColumn, false, 0);
                                            m_arrSort[m_nSelectedColumn] = 0;
                                        } else {
                                            sort(m_nSelectedColumn, false, 1);
                                            m_arrSort[m_nSelectedColumn] = 1;
                                        }
                                    }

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
                            m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);        // 0.3초뒤에 실행, 클릭발생하지 않도록
                        }

                        if (m_bLongPressed)
                            m_bLongPressed = false;
                    }

                    // Press state and the header key are reset after every tap.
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
            // The background is filled with the grid paint color. In COMBINE style, the fixed head
            // (merged or plain) and a border are drawn on top.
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
                canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintLine);
                canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintLine);
                canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintLine);
                canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintLine);
            }
        }
	}



}
