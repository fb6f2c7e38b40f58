package axis.form.objects.grid;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import axis.form.util.ObjectUtils;

import java.util.Calendar;

/**
 * A class containing computing the scroll of grid
 * Consists of a view containing header and view containing item
 */
class AxGridScrollView extends ScrollView {
	private boolean	m_bScrollEnable		= true;
	private long 	m_lLineEndTime		= 0;
	private AxBaseGrid m_pGrid 			= null;
	private int m_nDeltaY;

	
	public AxGridScrollView(Context context, AxBaseGrid parent) {
		super(context);
		// over scroll mode 설정 - gingerbread 이상
		if(android.os.Build.VERSION.SDK_INT >= 9)	{
			this.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}

		m_pGrid = parent;
		
		// 속성에 따라 maximum overscroll 결정
		final float density = context.getResources().getDisplayMetrics().density;
		// Overscroll is measured in pixels, 100 dp scaled by density. At density 2.0 that gives
		// 200 px. It is 0, meaning no overscroll, unless pull-to-refresh or bounce is on.
		m_nMaxYOverscroll = (int)	((m_pGrid.m_bPullToRefresh || m_pGrid.m_bScrollBounceEffect ) ? 
				(MAX_Y_OVERSCROLL_DISTANCE * density): 
				0); // device density를 감안해서 max overscroll 계산
	}
	
	public void setScrollEnable(boolean bEnable) {
		m_bScrollEnable = bEnable;
	}
	
	public boolean isScrollEnable() {
		return m_bScrollEnable;
	}
	
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
	
	/**
	 * Field initializers run before the constructor body, so the value computed there is the one
	 * kept.
	 */
	private int m_nMaxYOverscroll = 0;
	private boolean m_bPullEnable = true;
	private boolean m_bIsPulling = false;
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The last delta is kept so ACTION_UP can tell which edge the user was dragging past.
		m_nDeltaY = deltaY;
		if(!m_pGrid.m_bPullToRefresh) // pull to refresh가 disable => 기존 방식 그대로 사용
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, m_nMaxYOverscroll, isTouchEvent);
		// Each new touch re-arms the pull. During a fling, moving back down while still above the
		// top (scrollY < 0) fires event 101 once as HP_PULL_UP.
		if(isTouchEvent) { // touch 이벤트 - pull event 다시 활성화
			m_bPullEnable = true;
		} else if(!isTouchEvent && m_bPullEnable) { // pull에 대한 처리 flag 있음 && touch 이벤트가 아님(= fling) && TOP pull 실행 중
			if(deltaY != 0 && m_pGrid.m_bPullToRefresh) {  // grid setting 처리 (PULL BOTTOM은 처리 안함)
				if(deltaY > 0 && scrollY < 0) { // scroll top에서 pull인 case만 해당 
					m_pGrid.m_nHitPos = AxGridValue.HP_PULL_UP;
					// fire pull event
					ObjectUtils.eventCall(m_pGrid, 101); // 버튼 이벤트처리 및 헤더 클릭시 ..
					m_bPullEnable = false; // pull event flag는한 번만 활성화 되도록
					m_bIsPulling = true; // 프로 그래스바 위한 flag
				} 
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, m_nMaxYOverscroll, isTouchEvent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		if (m_pGrid.m_bPullToRefresh || m_pGrid.m_bScrollBounceEffect) { // find에 대한 동작이 아님(위 또는 아래에 메뉴가 있는 scroll이 아님)			
			
			// Snap back on release while no pull has fired: to 0 past the top, or to the last
			// valid offset past the bottom.
			if(event.getAction()== MotionEvent.ACTION_UP 
					&& m_bPullEnable) {
				if(m_nDeltaY < 0 && getScrollY() < 0 ) {
					smoothScrollTo(getScrollX(), 0); 
				} else if(m_nDeltaY > 0 && getScrollY() > getChildAt(0).getHeight() - getHeight()) {
					smoothScrollTo(getScrollX(), getChildAt(0).getHeight() - getHeight());
				}
			}
			
			// In pull or bounce mode this returns here, so the enable flag, touched-row forwarding
			// and cancel event 109 below are not applied.
			return super.onTouchEvent(event);
		}
		// With scrolling disabled the event is not passed to ScrollView and false is returned.
		boolean bRet		= m_bScrollEnable;
		if(bRet) {
			bRet		= super.onTouchEvent(event);
			m_pGrid.m_bVerScrolling	= true;
		}
		/*
		 * Dispatch to the inside view in case of vertical gesture!
		 */
		AxGridRow pHitRow = m_pGrid.m_pTouchedRow;
		if(pHitRow != null ) {
				// Maps y into the touched row's frame. For example y 300, cancel 280,
				// before-cancel 250, old scroll 100 and current scroll 160 give
				// 300-280+250-100+160 = 330.
				event.setLocation(event.getX(), 
						event.getY() - pHitRow.m_fTouchCancelY + pHitRow.m_fTouchBeforeCancelY - pHitRow.m_fScrollPosYBeforeCancel + getScrollY());
				pHitRow.onTouchEvent(event);
		}
		
		// Cancel 인 경우에는 child view에게도 전달하여 cancel 처리하도록
		if(event.getAction() == MotionEvent.ACTION_CANCEL) {				
			ObjectUtils.eventCall(m_pGrid, 109);
		}
		
		// m_bVerScrolling is true only while super.onTouchEvent runs, so only callbacks made
		// during it see scrolling.
		m_pGrid.m_bVerScrolling	= false;
		return bRet;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		m_pGrid.m_bVerScrolling	= true;
		m_pGrid.setPressed(false);
		m_pGrid.m_nPressX		= -1;
		m_pGrid.m_nPressY		= -1;
		
		if(!(m_pGrid instanceof AxGrid) && ((AxGridEx)m_pGrid).m_bRowDragged) {
			
		} else {
			// The selection is kept only while an extended grid is dragging a row.
			m_pGrid.m_nSelectedRow	= -1;
		}
		
		float fScrollY = getScrollY();
		float fBottomY = m_pGrid.m_pContainerMain.getHeight()-getHeight();

		boolean bDraggeding = m_pGrid instanceof AxGridEx && (((AxGridEx)m_pGrid).m_bRowDragged || m_bIsPulling);
		
		// Reaching an edge fires at most once per 300 ms (LINE_END_TIMEDELAY). The top and bottom
		// edges share one timestamp, and every hit refreshes it. A suppressed hit also skips
		// drawRows and the scroll event.
		if(fScrollY == fBottomY) {
			if(Calendar.getInstance().getTimeInMillis() - m_lLineEndTime < AxGridValue.LINE_END_TIMEDELAY){
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
				m_pGrid.m_bVerScrolling	= false;
				return;
			} else {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
			}
			// A pending long press is consumed instead of firing. Otherwise event 101 asks for
			// more data with HEADER_KEY_SCRDN unless the data end was reached and always-enable is
			// off.
			if(!bDraggeding) {			
				m_pGrid.m_nHitPos	= AxGridValue.HP_SCROLL_DOWN;
				if(m_pGrid.isLongPressed()) {
					m_pGrid.setLongPressed(false);
				// 스크롤, 드래그일 때만 End of File일 아닌 경우 발생
				} else if(m_pGrid.m_bScrollAlwaysEnable || !m_pGrid.m_bDataBottomEnd) {	
					m_pGrid.m_nHeaderKey = AxGridValue.HEADER_KEY_SCRDN;
					// fire pull DOWN event
					ObjectUtils.eventCall(m_pGrid, 101); // 버튼 이벤트처리 및 헤더 클릭시 ..
				} else {	// End of File일 때
					// end of file call
					m_pGrid.m_nHitPos	= AxGridValue.HP_NONE;
				}
			} else if(m_bIsPulling) {
				m_bIsPulling = false;
			}
		} 
		
		if(fScrollY == 0) { 			
			if(Calendar.getInstance().getTimeInMillis() - m_lLineEndTime < AxGridValue.LINE_END_TIMEDELAY){
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
				m_pGrid.m_bVerScrolling	= false;
				return;
			} else {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
			}
			if(!bDraggeding) {			
				m_pGrid.m_nHitPos	= AxGridValue.HP_SCROLL_UP;
				if(m_pGrid.isLongPressed()) {
					m_pGrid.setLongPressed(false);
				} else if((m_pGrid.m_bScrollAlwaysEnable || !m_pGrid.m_bDataTopEnd) && m_pGrid.getValidRowCount()>0) {
					m_pGrid.m_nHeaderKey = AxGridValue.HEADER_KEY_SCRUP;
					// fire pull UP event
					ObjectUtils.eventCall(m_pGrid, 101); // 버튼 이벤트처리 및 헤더 클릭시 ..
				} else {	// End of File일 때
					// end of file call
					m_pGrid.m_nHitPos	= AxGridValue.HP_NONE;
				}
			} else if(m_bIsPulling) {
				m_bIsPulling = false;
			}
		} 
		// Redraws when the view comes within REDRAW_OFFSET_ROWCOUNT rows of either end of the draw
		// window and more rows exist past it. For example, with the end at 49 and the bottom
		// visible row at 44, drawRows runs.
		if((getDisplayBottomRowIndex() >= m_pGrid.m_nDrawEndIndex - AxGridValue.REDRAW_OFFSET_ROWCOUNT && m_pGrid.m_nDrawEndIndex < m_pGrid.getValidRowCount()-1)
		|| (getDisplayTopRowIndex()   <= m_pGrid.m_nDrawStartIndex + AxGridValue.REDRAW_OFFSET_ROWCOUNT && m_pGrid.m_nDrawStartIndex > m_pGrid.m_nFixedRow)) {
			m_pGrid.drawRows();
		}
		
		m_pGrid.m_bVerScrolling = false;
		m_pGrid.m_bPressed = false;
		// Scroll event 105 carries the horizontal scroll position and the new top, and fires only
		// when rows exist.
		if(m_pGrid.getValidRowCount() > 0)
			ObjectUtils.eventCallWithArguments(m_pGrid, 105, m_pGrid.lu_getscrollX(), t);
	}
	
	public int getDisplayTopRowIndex() {
		// Truncates, e.g. scrollY 95 and row height 30 give row 3.
		return (int) ((float)getScrollY() / m_pGrid.m_nRowTotalHeight);
	}
	
	public int getDisplayBottomRowIndex() {
		// Header and fixed rows are removed from the visible height. For example scrollY 90, grid
		// height 400, header 40 and one 30 px fixed row give (90+400-70)/30 = 14.
		return (int) ((float)(getScrollY()+m_pGrid.m_nHeight
			-(m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nRowTotalHeight * m_pGrid.m_nFixedRow))
			/ m_pGrid.m_nRowTotalHeight);
	}

}
