package axis.form.objects.grid;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.common.AxisEvents;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;
import java.util.Timer;
import java.util.TimerTask;

public class AxGridEx extends AxBaseGrid 
{
	private AxisImageManager m_Imanager = null;
	private float m_nRowHeight = 0;

	//drag
	private int m_nDraggingRow = -1;
	private int m_nDraggingRowPosition = -1;
	boolean m_bRowDragged = false;
	private float m_fRowDragY = -1;
	private float m_fDraggingRowOriginY = -1;
	private float m_fDragDiffY = -1;
	/**
	 * Per-tick scroll steps, scaled by the shared layout so speed matches the screen density.
	 */
	float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(2);
	float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(5);
	private Timer m_timerAutoScroll = null;
	private boolean m_bAutoScroll = false;

	private class AutoScrollTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				// Clearing m_bAutoScroll is how the timer is stopped; it is cancelled on its next
				// tick.
				if(!m_bAutoScroll)
				{
					m_timerAutoScroll.cancel();
					m_timerAutoScroll = null;
				}
				if(m_bRowDragged)
				{
					if(m_pView != null)
					{
						// The timer fires on a background thread, so scrolling and row movement
						// are queued and posted to the handler to run on the UI thread.
						m_runQueue.queue(new Runnable()
						{
							@Override
							public void run()
							{
								float y = m_fRowDragY - m_pScrollMain.getScrollY();
								// Auto-scroll zones by distance from the viewport top. With a row
								// height of 40 and a viewport of 400: y < 40 scrolls up fast, y <
								// 120 scrolls up slowly, y > 320 scrolls down fast, y > 240
								// scrolls down slowly, and anywhere else stops the timer.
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
					if(m_nSelectedColumn < 0)
						return true;
					// Row from the press position. With a head height of 60, a row height of 40
					// and a press at y = 150: (150 - 60) / 40 = row 2.
					if(m_nFixedRow != 0 && !(m_nPressY <= m_nHeadTotalHeight))
					{
						m_nSelectedRow = (int)((m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight);
						m_nScriptRow = m_nSelectedRow;
						m_nHitPos = 3;
					}
					else
						m_nHitPos = 4;
					m_bPressed = true;
					// A long tap fires after 500 ms unless ACTION_UP removes it first;
					// m_bLongPressed then suppresses the click event.
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_UP:
				m_handlerLongTab.removeMessages(0);
				if(!m_bPressed)
					return false;
				if(m_nSelectedColumn >= 0 && m_nPressY <= m_nHeadTotalHeight)
				{
					// Property bit 0x40 makes a header tap toggle the column between sort order 1
					// and 0.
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
						for(int i = 0; i < m_nColumnCount; i++)
							m_arrHeaderSort[m_nSelectedColumn] = '2';
					}
					else
					{
						if(m_nHeaderColumn != m_nSelectedColumn)
							m_arrHeaderSort[m_nSelectedColumn] = '2';
						m_nHeaderKey = 6;
						m_nHeaderColumn = m_nSelectedColumn;
					}
				}
				if(m_bLongPressed)
					m_bLongPressed = false;
				else
				{
					ObjectUtils.eventCall(m_pSelf, 101);
					m_bClickEventDisable = true;
					// Further click events stay disabled for 300 ms after event 101 is sent.
					m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
				}
				break;
			}
			// ACTION_DOWN and ACTION_MOVE return early, so this reset only runs after UP or other
			// actions.
			m_bPressed = false;
			m_nPressX = -1;
			m_nPressY = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			if(m_nSelectionStyle != 0 && m_nHitPos == 3)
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
				// A pending cancel flag swallows exactly one 107 event.
				if(m_bSendCancelEvent)
					m_bSendCancelEvent = false;
				else
					ObjectUtils.eventCall(m_pSelf, 107);
				break;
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
			// The cancel flag is kept while the same row is touched again and cleared only when a
			// different row is touched.
			if(m_pTouchedRow != this)
				m_bTouchCancelCalled = false;
			m_pTouchedRow = this;
			if(!m_bPressed)
			{
				m_bPressed = true;
				m_nPressX = e.getX();
				m_nPressY = e.getY();
				float rowHeight = m_nRowTotalHeight;
				// Multi-line rows test each sub-line separately. For example, nTopCount 1 with a
				// height of 30 covers y 30 to 60.
				if(m_bMultiLine)
					rowHeight = m_nRowHeight;
				int index;
				for(index = 0; index < m_nColumnCount; index++)
				{
					if(!m_arrColumnInfo[index].bVisible)
						continue;
					// Vertical rows only hit fixed columns, and horizontal rows only hit scrolling
					// columns.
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
					m_bPressed = false;
					m_nPressX = -1;
					m_nPressY = -1;
					return;
				}
				m_nSelectedColumn = index;
				m_nScriptColumn = index;
				m_nSelectedRow = m_nRow;
				m_nScriptRow = m_nRow;
				// Fixed rows and cells without drag enabled only select and arm the long tap;
				// otherwise the row is dragged.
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
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
				}
				else
				{
					closeAppendView(true);
					m_bRowDragged = true;
					m_nDraggingRow = m_nSelectedRow;
					m_nDraggingRowPosition = m_nSelectedRow;
					int location[] = new int[2];
					((FrameLayout)m_pView).getLocationInWindow(location);
					// The drag origin is measured relative to the grid's window position, so later
					// moves compare like coordinates.
					m_fDraggingRowOriginY = e.getRawY() - location[1];
					m_fDragDiffY = 0;
					m_fRowDragY = getTop();
					ViewGroup viewGroup = (ViewGroup)getParent();
					// The row is detached and re-added to the top-level container so it draws
					// above the other rows while its top margin follows the drag.
					viewGroup.removeView(this);
					if(m_bHorScroll && m_nSelectedColumn > m_nFixedColumn)
						m_pContainerHorData.addView(this);
					else
						m_pContainerMain.addView(this);
					// This stops the parent scroll view from intercepting the move events during
					// the drag.
					viewGroup.requestDisallowInterceptTouchEvent(true);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
					params.topMargin = (int)m_fRowDragY;
					setLayoutParams(params);
					switch(m_type)
					{
					case VERTICAL:
						if(!m_bHorScroll)
							return;
						// The other half of the split row is moved the same way so both halves
						// travel together.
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
				m_nHitPos = 3;
			}
		}
	}

	private enum ImageType
	{
		DEFAULT,
		HIGHT,
		DISABLE
	}

	/**
	 * State images add a suffix before the extension: "btn.png" becomes "btn_dn.png" and
	 * "btn.9.png" becomes "btn_dn.9.png". If that image is missing, the normal drawable is used,
	 * so DEFAULT must be loaded first.
	 */
	private void getImageDrawable(AxGridCellInfo cell, ImageType type, String fileName)
	{
		fileName = fileName.trim();
		if(type == ImageType.DEFAULT)
			cell.drawableNormal = m_Imanager.getImage(m_context, m_Prop.m_sdHome, fileName);
		else if(type == ImageType.HIGHT)
		{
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

	public class GridFormListener implements piAxisFormListener
	{
		@Override
		public void onRecv(int evId, Message msg)
		{
			AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
			// A "closeView" argument posts message 1 to mHandler.
			if(args.m_obj[1].equals("closeView"))
				mHandler.sendEmptyMessage(1);

		}
	}

}
