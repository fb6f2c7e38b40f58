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

/**
 * @usage  Grid를 확장한 그리드 객체
 **/
public class AxGridEx extends AxBaseGrid {

    /**
     * @usage append된 양식에서 "closeView" 이벤트를 받으면 append 뷰를 닫도록 핸들러에 알린다
     **/
    public class GridFormListener implements piAxisFormListener {
        /**
         * Only a "closeView" request is acted on. It is sent to mHandler instead of closing here,
         * so the close runs as a separate message on the handler's looper.
         */
        @Override
        public void onRecv(int i, Message message) {
            if (((AxisEvents.evArgs) message.obj).m_obj[1].equals("closeView")) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    private AxisImageManager m_Imanager = null;

    private float m_nHeadHeight = 0.0F;								// 헤더의 높이
    private float m_nRowHeight = 0.0F;								// 행의 높이

    private int m_nDraggingRow = -1;								// 현재 드래깅중인 행
    private int m_nDraggingRowPosition = -1;						// 현재 드래깅중인 행이 드래깅 전에 위치하던 행

    boolean m_bRowDragged = false;									// 현재 행 드래그를 진행중인지의 여부

    private float m_fRowDragY = -1.0F;								// 현재 드래깅중인 행이 위치해야 할 Y축 절대 위치
    private float m_fDraggingRowOriginY = -1.0F;					// 현재 드래깅중인 행 이동이 시작된 Y축 절대 위치
    private float m_fDragDiffY = -1.0F;								// 현재 드래깅중인 행의 이동 위치

    private boolean m_bColumnDragMode = false;						// 칼럼 드래그 모드의 여부(컬럼 쇼/안쇼를 위함)

    private int m_nDraggingColumn = -1;								// 현재 드래깅중인 헤더의 칼럼
    private int m_nDraggingColumnPosition = -1;						// 현재 드래깅중인 칼럼이 드래깅 전에 위치하던 칼럼


    boolean m_bColumnDragged = false;								// 현재 칼럼 드래그를 진행중인지의 여부
    private float m_fColumnDragX = -1.0F;							// 현재 드래깅중인 칼럼이 위치해야 할 X축 절대 위치

    private AxComboDialog m_comboDialog = null;

    private int m_nChartHPadding = (int)AxisLayout.sharedLayout().convertToWidth(4.0F);
    private int m_nChartVPadding = (int)AxisLayout.sharedLayout().convertToHeight(4.0F);

    float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(2.0F);

    float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(5.0F);



    int m_nAppendRow = -1;									    // 뷰(양식)가 표시되는 행의 스크립트 인덱스
    int m_nAppendViewHeight = 0; 									// append해야 할 뷰(양식)의 절대 높이

    Rect m_rectAppend = null;									    // 현재 append되어야 할 뷰의 Rect

    boolean m_bAppend = false;			            				// 현재 append된 뷰가 있는지의 여부. append될 뷰가 고정행에 해당되는 경우 현재 append된 뷰가 없어도 append될 수 있다.(단, m_nAppendRow가 -1이면서 m_bAppend가 false인 경우는 없다)

    int m_nAppendKey = 0;					    					// Append에 해당하는 뷰의 키

    boolean m_bMerge = false;				    					// 함수형 그리드의 병합이 이루어졌는지의 여부

    private int m_nMergeHeadCount = 0;							    // 헤드의 (2중, 3중이면 2, gridEx는 무조건 1중이면 1)
    private ArrayList<Integer> m_arrMultiLineCount = null;	    	// 멀티라인 되는 개수를 저장, empty면 멀티라인 전혀 되지 않음

    private boolean m_bInnerLine = false;							// 그리드 안의 세로 라인 표시의 여부

    private Timer			m_timerAutoScroll = null;				// 스크롤 타이머
    private boolean			m_bAutoScroll = false;					// 자동 스크롤 설정여부

    private GridFormListener m_pGridFormListener = new GridFormListener();

    // append된 양식이 닫기를 요청하면(what == 1) 해당 행의 append 뷰를 닫는다
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // Point m_nScriptRow at the row holding the view, so the helpers below take their
                // closing path. This mirrors the toggle case of appendView. m_rectAppend must
                // still be set at this point.
                m_nScriptRow = m_nAppendView_ScriptRow;
                changeViewLayoutByAppend();
                moveRowsByAppendView(m_nAppendViewHeight, m_rectAppend.bottom);
                if (m_nAppendRow >= 0) {
                    closeAppendView(false);
                    if (m_nScriptRow == m_nAppendRow) {
                        m_nAppendViewHeight = 0;
                        m_nAppendRow = -1;
                    }
                }
            }
            // Returning false lets Handler.handleMessage also see the message.
            return false;
        }
    });

    int m_nAppendView_ScriptRow = 0;


    /**
     * @param context      	   	해당 activity의 context
     * @param properties	   	Layout에 설정된 속성
     **/
    public AxGridEx(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
        super(context, properties, rect);
        // 그리드 객체의 기본 inset을 설정한다
        m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGridEx);
        // The base grid view is replaced by axGridView after super() has run.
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
        // These are class-level values shared by every grid, not set per instance.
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
        if(m_nHitPos != 3)
            return;

        // An out-of-range m_nScriptRow would make the m_arrRowMain lookups below throw, so a
        // negative or stale row index does nothing.
        if(m_nScriptRow < 0 || m_nScriptRow >= m_arrRowMain.size())
            return;

        float nLeftP = AxisLayout.sharedLayout().convertToWidth(nLeft);
        float nTopP;
        // Fixed rows are placed in m_pView below the header, while other rows sit in
        // m_pContainerMain counted from the first non-fixed row. The +1 puts the view under the
        // touched row. With fixed 2, row height 40 and nTop converting to 0, row 5 gets top (5 - 2
        // + 1) * 40 = 160.
        if(m_nScriptRow < m_nFixedRow)
            nTopP = (m_nScriptRow + 1) * m_nRowTotalHeight + m_nHeadTotalHeight + AxisLayout.sharedLayout().convertToHeight(nTop);
        else
            nTopP = ((m_nScriptRow - m_nFixedRow + 1) * m_nRowTotalHeight) + AxisLayout.sharedLayout().convertToHeight(nTop);

        float nRightP = AxisLayout.sharedLayout().convertToWidth(nWidth) + nLeftP;
        final float nBottomP = AxisLayout.sharedLayout().convertToHeight(nHeight) + nTopP;
        m_rectAppend = new Rect((int)nLeftP, (int)nTopP, (int)nRightP, (int)(nBottomP));
        // The nTop margin is counted above and below the view. With nTop 5 and nHeight 100, 110
        // layout units are converted to the reserved height.
        m_nAppendViewHeight = (int)AxisLayout.sharedLayout().convertToHeight(nTop * 2 + nHeight);

        // append에 의해 변동될 GridView와 행들의 절대좌표를 위한 메소드
        changeViewLayoutByAppend();

        moveRowsByAppendView(m_nAppendViewHeight, (int)(nBottomP));

        // 기존 append된 영역이 있고, 지정한 행에 append하는 경우 append를 닫는다
        if(m_nAppendRow >= 0)
        {
            // 기존 Append 사라지는 함수
            closeAppendView(false);

            // Appending again to the row that already holds the view acts as a toggle: the layout
            // has just been restored and nothing new is created.
            if(m_nScriptRow == m_nAppendRow)
            {
                m_nAppendViewHeight = 0;
                m_nAppendRow = -1;
                return;
            }
        }

        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                // The view's parent must match the region the row lives in, or it would scroll
                // with the wrong container.
                if(m_nScriptRow < m_nFixedRow) {
                    m_nAppendKey = createView(m_rectAppend, (ViewGroup)m_pView);
                }
                else {
                    m_nAppendKey = createView(m_rectAppend, m_pContainerMain);
                }

                attachForm(m_nAppendKey, strFormName);
                setGridFromListener(m_nAppendKey, m_pGridFormListener);

                // Redraw the previous row before m_nAppendRow is overwritten, or that row would
                // keep its appended look.
                if(m_nAppendRow >= 0) {
                    drawRow(m_nAppendRow); //새로운 행이 append되었을 경우 전 새롭게 append된 열은 closeRow하고 그린다
                }

                m_bAppend = true;
                m_nAppendRow = m_nScriptRow;

                // 스크립트 호출을 위한 뷰(양식)가 추가됐다는 것을 구별하기 위해서 사용됨
                m_nAppendView_ScriptRow = m_nScriptRow;

                // The scroll check is posted after the layout update so the new heights are in
                // place. m_nVisibleRowCount must be nonzero, or the integer division throws. The
                // extra m_nHeight / m_nVisibleRowCount scrolls one more row height so the view's
                // bottom is not flush with the edge.
                updateGridLayout();

                final float nBottom = nBottomP;

                //이후는 자동적으로 스크롤하는 부분
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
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
            if(m_nAppendRow < m_nFixedRow) {
                closeView(m_nAppendKey, (ViewGroup)m_pView);
            }
            else {
                closeView(m_nAppendKey, m_pContainerMain);
            }
            drawRow(m_nAppendRow);
            m_bAppend = false;

            // Without animation, only the view is removed. The caller must reset m_nAppendRow and
            // m_nAppendViewHeight itself, as appendView and the handler do.
            if(!bAnimation || m_pView == null)
                return;

            // The reset is queued so it runs after the removal. It is skipped if the grid view is
            // gone by then.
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

            // Moving the view between two rows of the same region keeps the container sizes. Only
            // the row offsets change, which moveRowsByAppendView handles.
            if (m_nAppendRow >= 0) {
                // Append된 뷰와 append하려는 행이 같은 영역(고정 또는 Main)에 있다면 종료
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow ||
                        m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow)
                    return;


                // 같은 영역이면 종료
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow ||
                        m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow)
                    return;

                // Moving from the main region into the fixed region: the fixed area grows, so the
                // main scroll is pushed down and shortened by the view height.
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
                    // Moving from the fixed region into the main region: this undoes the
                    // fixed-area shift and makes the main container taller so the view can be
                    // scrolled to.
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

        // Rows are only shifted within the region of the affected row. Fixed rows stop at
        // m_nFixedRow - 1, main rows at m_nValidRowCount - 1.
        if (m_nAppendRow == -1 || m_nAppendRow == m_nScriptRow) {

            if (m_nAppendRow < 0) {
                if (m_nScriptRow < m_nFixedRow)
                    changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nAppendViewHeight);
                else
                    changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nAppendViewHeight);

            } else if (m_nAppendRow == m_nScriptRow) {
                // The row is brought to front so the other rows, moving back up, do not cover it.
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
                // Across regions, each region is handled on its own: the old region closes up and
                // the new region opens below the new row.
                if (m_nAppendRow < m_nFixedRow && m_nScriptRow >= m_nFixedRow) {
                    changeRowLayoutParams(m_nAppendRow + 1, m_nFixedRow - 1, -nAppendViewHeight);
                    changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nAppendViewHeight);
                } else {
                    changeRowLayoutParams(m_nAppendRow + 1, m_nScriptRow, -nAppendViewHeight);
                }

            } else {
                // The new row is above the old one, so rows from the new row + 1 to the old row
                // move down by the height.
                if (m_nScriptRow < m_nFixedRow && m_nAppendRow >= m_nFixedRow) {
                    changeRowLayoutParams(m_nAppendRow + 1, m_nValidRowCount - 1, -nAppendViewHeight);
                    changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nAppendViewHeight);
                } else {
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
            FrameLayout.LayoutParams lpRow = (FrameLayout.LayoutParams)(m_arrRowMain.get(m_nDraggingRow).getLayoutParams());
            // The dragged row follows the finger directly. m_arrRowHor must stay index-aligned
            // with m_arrRowMain, since both use the same row index.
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

            // Only rows in the draw window are repositioned. Main-region top is (i - m_nFixedRow)
            // * row height, and rows between the dragged row and its start position are offset by
            // one slot. With no fixed rows, height 40, dragging row 2 and start position 5, rows
            // 3, 4 and 5 get 80, 120 and 160.
            for (; i <= m_nDrawEndIndex && i < m_arrRowMain.size(); i++) {
                if (i != m_nDraggingRow) {
                    FrameLayout.LayoutParams lpTarget = (FrameLayout.LayoutParams) (m_arrRowMain.get(i).getLayoutParams());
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



}
