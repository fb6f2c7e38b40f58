/*
 * One row of the grid, drawn as a transparent FrameLayout that covers either the fixed-column part
 * or the horizontally scrolling part, chosen by m_type. setRow binds the view to a row index and
 * sets its width, height and top margin from the grid's sizes. For AxGridEx grids, setRow also
 * attaches each custom cell view in its column span and colors the other cells. Both draw paths
 * run only for fixed rows or rows inside the grid's draw window, then call the drawRow hooks that
 * subclasses fill in.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.form.util.ObjectUtils;

/**
 * Inside of Grid, Row surface
 * It devide between header, item and making the boundary
 * In inherited class, it implemented.
 */
class AxGridRow extends FrameLayout{
	/**
	 * VERTICAL rows span width m_nHorScrollStartX, and HORIZONTAL rows span
	 * m_nHorScrollContainerWidth, which fixes both the measured width and the column range.
	 */
	protected AxGridValue.DataType 	m_type 		= AxGridValue.DataType.VERTICAL; //row가 수직형으로 변할 수 있음
	protected int m_nRow 			= 0; //current row
	/**
	 * Start and end form a half-open range that setRow assigns only for grids that are not
	 * AxGridEx.
	 */
	protected int m_nStartColumn	= 0; //drawing start column
	protected int m_nEndColumn		= 0; //drawing end column
	protected boolean m_bSendCancelEvent	= false;
	protected boolean m_bTouchCancelCalled	= false;
	private AxBaseGrid m_pGrid		= null;	
	/**
	 * AxGridScrollView shifts forwarded touch Y by these values: y - m_fTouchCancelY +
	 * m_fTouchBeforeCancelY - m_fScrollPosYBeforeCancel + scrollY.
	 */
	float m_fTouchBeforeCancelY, m_fTouchCancelY, m_fScrollPosYBeforeCancel;
	
	public AxGridRow(Context context, AxBaseGrid pGrid, int row, AxGridValue.DataType type) {
		super(context);
		m_type = type;
		m_nRow = row;
		m_pGrid = pGrid;
		setRow(row);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch(m_type) {
			case VERTICAL:
				// The incoming specs are ignored for this view's own size, and the height is
				// always one row's total height.
				setMeasuredDimension(m_pGrid.m_nHorScrollStartX, m_pGrid.m_nRowTotalHeight); 
				break;
			case HORIZONTAL:
				setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nRowTotalHeight);
				break;
		}
		
		// Have all children compute their preferred sizes.
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != GONE) {
				this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	/**
	 * Don't draw if we aren't going to be displayed.
	 * Executed after onDraw method
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// A row draws if it is at or above m_nFixedRow or inside the inclusive window from
			// m_nDrawStartIndex to m_nDrawEndIndex.
			if(m_nRow <= m_pGrid.m_nFixedRow ||
			   ((m_nRow <= m_pGrid.m_nDrawEndIndex) && (m_nRow >= m_pGrid.m_nDrawStartIndex))) {
				if(m_nRow < m_pGrid.m_arrGridInfo.size() && //미리 setRow를 통해 매핑되기 때문에 GridInfo를 먼저 체크해야 함
				   m_nRow < m_pGrid.m_arrRowMain.size()) {
					drawRow(canvas);
					if(m_pGrid instanceof AxGridEx) {
						if(((AxGridEx)m_pGrid).m_bColumnDragged) drawRowDragColumn(canvas);
					}
				} else {
					// children of a row that is not displayed are not drawn either
					return;
				}
			} else {
				// Returning before super.dispatchDraw keeps this row's children from drawing.
				return;
			}
		} catch(Exception e) {
			// After an exception is printed, control falls through, so the children are still
			// drawn.
			e.printStackTrace();
		}
		
		super.dispatchDraw(canvas);
	}
	
    protected void onDraw(Canvas canvas) {
		try {
			if(m_nRow <= m_pGrid.m_nFixedRow ||
			   ((m_nRow <= m_pGrid.m_nDrawEndIndex) && (m_nRow >= m_pGrid.m_nDrawStartIndex))) {
				if(m_nRow < m_pGrid.m_arrGridInfo.size() && //미리 setRow를 통해 매핑되기 때문에 GridInfo를 먼저 체크해야 함
				   m_nRow < m_pGrid.m_arrRowMain.size()) {
					drawRow(canvas);
					if(m_pGrid instanceof AxGridEx) {
						if(((AxGridEx)m_pGrid).m_bColumnDragged) drawRowDragColumn(canvas);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	public void setRow(int row) {
		try {
			boolean bGridEx = m_pGrid instanceof AxGridEx;
			
			m_nRow = row;
			LayoutParams param = null;
			switch(m_type) {
				case VERTICAL:
					param = new LayoutParams(m_pGrid.m_nHorScrollStartX, m_pGrid.m_nRowTotalHeight, Gravity.TOP|Gravity.LEFT);
					if(!bGridEx) {
						m_nStartColumn = 0;
						
						// With horizontal scrolling, this part holds only columns 0 to
						// m_nFixedColumn-1, and otherwise it holds every column.
						if(m_pGrid.m_bHorScroll)	m_nEndColumn = m_pGrid.m_nFixedColumn; 
						else						m_nEndColumn = m_pGrid.m_nColumnCount;
					}
					break;
				case HORIZONTAL:
					param = new LayoutParams(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nRowTotalHeight, Gravity.TOP|Gravity.LEFT);
					if(!bGridEx) {
						m_nStartColumn = m_pGrid.m_nFixedColumn;
						m_nEndColumn = m_pGrid.m_nColumnCount;
					}
					break;
			}
			// Example: head height 40, row height 30 and m_nFixedRow 1 put row 0 at 40 and row 5
			// at (5-1)*30 = 120, or at 120 plus m_nAppendViewHeight inside the append area.
			if(m_nRow < m_pGrid.m_nFixedRow)	param.topMargin = m_pGrid.m_nHeadTotalHeight +  m_nRow * m_pGrid.m_nRowTotalHeight; 
			else if(bGridEx && ((AxGridEx)m_pGrid).m_bAppend && m_nRow >= ((AxGridEx)m_pGrid).m_nAppendRow) { //append row area
				param.topMargin = ((AxGridEx)m_pGrid).m_nAppendViewHeight + ((m_nRow) - (m_pGrid.m_nFixedRow)) * m_pGrid.m_nRowTotalHeight;
			}
			else	param.topMargin = ((m_nRow) - (m_pGrid.m_nFixedRow)) * m_pGrid.m_nRowTotalHeight;
			
			setLayoutParams(param);
			setBackgroundColor(Color.TRANSPARENT);
			
			if(bGridEx) {
				int nStart, nEnd;
                // For AxGridEx, the column span is kept in locals, and m_nStartColumn and
                // m_nEndColumn are left unchanged.
                switch ( m_type ) {
                    case VERTICAL:
                        nStart = 0;
                        nEnd = m_pGrid.m_nFixedColumn;
                        break;
                    case HORIZONTAL:
                        nStart = m_pGrid.m_nFixedColumn;
                        nEnd = m_pGrid.m_nColumnCount;
                        break;
                    default:
                        nStart = 0;
                        nEnd = 0;
                        break;
                }
				
				if(m_pGrid.m_arrGridInfo.size() > m_nRow) {
					for(int i = nStart ; i < nEnd; i++) {
						if(m_pGrid.m_arrGridInfo.get(m_nRow)!=null) {
							if(m_pGrid.m_arrGridInfo.get(m_nRow)[i]!=null) {
								// custom cell 등록
								if(m_pGrid.m_arrGridInfo.get(m_nRow)[i].customGridItem!=null) {
                                    m_pGrid.m_arrGridInfo.get(m_nRow)[i].customGridItem.setRow(m_nRow);
                                    m_pGrid.m_arrGridInfo.get(m_nRow)[i].customGridItem.setColumn(i);
									// The view must be detached first, because Android throws if
									// addView gets a child that already has a parent.
									ObjectUtils.removeFromParent(m_pGrid.m_arrGridInfo.get(m_nRow)[i].customGridItem.getView());
									addView(m_pGrid.m_arrGridInfo.get(m_nRow)[i].customGridItem.getView());
                                } else {
                                    // item color
                                    m_pGrid.setItemColor(m_pGrid.m_arrGridInfo.get(m_nRow)[i], m_nRow, i);
								}
							}
						}
					}
				}
			} 
		} catch(Exception e) {
			// When an exception is caught, the layout params and cell views set up before the
			// failure stay as they are.
			e.printStackTrace();
		}
	}
	
	//아래의 동작들을 서브 클래스에서 하도록 한다.
	protected void drawRow(Canvas canvas){ }
	/**
	 * Both hooks are empty here, so a plain AxGridRow draws nothing itself.
	 */
	protected void drawRowDragColumn(Canvas canvas){ }
	
}
