package axis.form.objects.grid;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.form.objects.combo.AxComboDialog;
import axis.form.util.ObjectUtils;
import java.util.Timer;

public class AxGridEx extends AxBaseGrid
{
	private int m_nDraggingRow = -1;
	private int m_nDraggingRowPosition = -1;
	
	private class axGridRow extends AxGridRow
	{
		private void touchRowMove(MotionEvent event)
		{
			// After the cancel event is sent, later move events of this touch are ignored.
			if (m_bSendCancelEvent)	
			{
				return;
			}
			
			// Records the position and scroll only until the cancel is called. The scroll is
			// recorded only for rows at or below m_nFixedRow.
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
			// Y offset inside a single row, so cells still match after the finger leaves the row.
			// For example, with a row height of 40, fY of 95 gives 15, which is compared against
			// each column's cell top.
			float positionY = fY % rowHeight;
			
			for (int i = 0; i < m_nColumnCount; ++i)
			{
				if(!m_arrColumnInfo[i].bVisible)
					continue;
				
				// Skips columns that belong to the other scroll area for the current data type.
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
			
			// Leaving horizontally, to the left or past the scrolling area, also cancels.
			if (fX < 0 || fX > m_nHorScrollStartX + m_nHorScrollContainerWidth)
			{
				m_bSendCancelEvent = true;
			}
			
			// 현재 있는 곳에서부터 계산해서 빠져나간곳이 어느 줄인지 판단한다
			if (fY < 0)
			{
				// An exact multiple counts one extra row. With a row height of 40, fY of -10 moves
				// up 1 row and fY of -40 moves up 2.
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
				// fY of 95 with a row height of 40 moves down 2 rows. Going past the last row
				// clamps to it and cancels.
				int yRow = (int)(fY / rowHeight);
				row += yRow;
				if (row >= m_arrRowMain.size())
				{
					row = m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}
			}
			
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
				// The cell-change event fires only when the cell actually changed and neither
				// scroll direction is active.
				m_nScriptColumn = nColumn;
				m_nScriptRow = row;
				ObjectUtils.eventCall(m_pSelf, 108);
			}
			
			if (m_bRowDragged)
			{
				// row dragging
				int [] location = new int[2];
				((FrameLayout)m_pView).getLocationInWindow(location);
				m_fDragDiffY = event.getRawY() - location[1] - m_fDraggingRowOriginY + m_pScrollMain.getScrollY();
				m_fDragDiffY -= m_nRowTotalHeight;
				m_fRowDragY = m_fDraggingRowOriginY + m_fDragDiffY;
				
				// Adding half a row rounds to the nearest slot. With a height of 40, a drag Y of
				// 70 gives (70+20)/40 = 2, plus m_nFixedRow. Only the lower bound is clamped here.
				m_nDraggingRowPosition = (int)((m_fRowDragY + (m_nRowTotalHeight / 2)) / m_nRowTotalHeight) + m_nFixedRow;
				if(m_nDraggingRowPosition < m_nFixedRow)
				{
					m_nDraggingRowPosition = m_nFixedRow;
				}
				
				moveRowsByDrag();
				
				// autoscroll
				float fViewPosY = m_fRowDragY - m_pScrollMain.getScrollY();
				// Auto-scroll starts within 3 rows of the top or 4 rows of the bottom. The timer
				// is created only once and runs every 25 ms.
				if(fViewPosY < m_nRowTotalHeight * 3 || fViewPosY > m_pScrollMain.getHeight() - m_nRowTotalHeight * 4)
				{
					if(m_timerAutoScroll == null)
					{
						m_bAutoScroll = true;
						m_timerAutoScroll = new Timer();
						m_timerAutoScroll.schedule(new AutoScrollTimerTask(), 0, 25);
					}
				}	
			}
		}	
		
		private void touchRowUp()
		{
			// 터치 업 이벤트가 올라온 시점에 롱 프레스 메세지를 remove 한다.
			m_handlerLongTab.removeMessages(0);
			
			if(m_bRowDragged)
			{
				// modify row
				if(m_nDraggingRow != m_nDraggingRowPosition)
				{
					// Keeps the target between m_nFixedRow and the last row.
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
					// The insert index is applied after the removal, so the row ends up exactly at
					// m_nDraggingRowPosition in both branches.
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
						// When moving down, the rows in between shift up by one. Their container
						// index is the row index less m_nFixedRow.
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
						// When moving up, only the row numbers shift. The view order is corrected
						// when the dragged row is reinserted below.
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
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
				lp.topMargin = fAdjPosY;			
				setLayoutParams(lp);
				if (m_bHorScroll)
				{
					switch (m_type)
					{
					case HORIZONTAL:
					case VERTICAL:
						lp = (FrameLayout.LayoutParams)m_arrRowHor.get(m_nRow).getLayoutParams();
						lp.topMargin = fAdjPosY;
						m_arrRowHor.get(m_nRow).setLayoutParams(lp);
						break;
					}
				}
				
				m_nScriptRow = m_nRow;
				((ViewGroup)getParent()).requestDisallowInterceptTouchEvent(false);
				
				m_nHitPos = 5;
				
				if(m_bLongPressed)
				{
					m_bLongPressed = false;
				}
				ObjectUtils.eventCall(m_pSelf, 101);
				
				// Reset to -1 after the event so the next drag starts clean.
				m_nDraggingRowPosition = -1;
				m_nDraggingRow = -1;
				m_bRowDragged = false;
				resetItemBackColor();
				
			}
			else if (m_bPressed && m_nSelectedColumn >= 0 && m_nSelectedColumn < m_nColumnCount
					&& m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bEnable)
			{
				// 콤보 및 목록에 없는 셀 종류는 클릭 처리를 하지 않는다.
				boolean bHandleClick = true;
				// Kinds 0, 3, 4, 9 and 10 only raise the click. Kind 1 also toggles the check.
				// Kind 2 opens the combo dialog instead of raising the click.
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
						// m_bClickEventDisable blocks further checkbox toggles. The handler
						// message is posted 300 ms later.
						m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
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
			
			// Press state is cleared on every path, including drags.
			m_bPressed = false;
			m_nPressX = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			m_pTouchedRow = null;
		}
		
		private void makeComboDialog(int row, int col)
		{
			float left = m_arrColumnInfo[col].fLeft;
			if (m_type == AxGridValue.DataType.HORIZONTAL)
			{
				// In HORIZONTAL mode the cell is offset by the container start minus the current
				// horizontal scroll.
				left += ( m_nHorScrollStartX - m_pHorScrollData.getScrollX() );				
			}
			float top;
			float width = m_arrColumnInfo[col].fWidth;
			float height = m_nRowTotalHeight;
			// Fixed rows ignore the vertical scroll. A head of 30, a height of 40, row 3 and a
			// scroll of 50 give 30+120-50 = 100.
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
						m_arrGridInfo.get(row)[col].nSelIndex = m_comboDialog.getSelectedIndex();
						m_arrGridInfo.get(row)[col].strData = null;
						// The selected index picks from arrComboData. The text is the translated
						// form of the same entry.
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
					
					// Cleared before the event, so a second dismiss returns early at the null
					// check.
					m_comboDialog = null;
					m_nHitPos = 3;
					if(m_bLongPressed)
					{
						m_bLongPressed = false;
					}
					ObjectUtils.eventCall(m_pSelf, 101);
				}
			});
		}
	}	
	
	// row drag
	boolean m_bRowDragged = false;

	private float m_fRowDragY = -1;
	private float m_fDraggingRowOriginY = -1;
	
	private float m_fDragDiffY = -1;
	
	private AxComboDialog m_comboDialog = null;
	private Timer m_timerAutoScroll = null;
	private boolean m_bAutoScroll = false;
	
}
