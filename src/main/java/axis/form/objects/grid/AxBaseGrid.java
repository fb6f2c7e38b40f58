/*
 * Keeps a grid's cell data and drives its row views. m_arrGridInfo holds one AxGridCellInfo array
 * per row, indexed by storage column, and m_arrColumnInfo holds each column's layout, colour and
 * visibility. Data changes happen on the calling thread. Most view changes are wrapped in a
 * Runnable, queued on m_runQueue and posted to m_handler, while separate handlers restore blinked
 * cells and retry delayed scrolls. The script-facing lu_ methods take 1-based rows and columns,
 * and getGridHeader/setGridHeader exchange insert mode, sort, paging and end-of-data flags as a
 * fixed-position string.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents.evArgs;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axImageView;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.grid.AxGridValue.GridStyle;
import axis.form.objects.grid.AxGridValue.InsertType;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base grid object. insertWithBlink, setItemDataWithBlink and drawHead(Canvas) have empty bodies
 * here and insertData only returns -1, so insert, setAllData, pushItemData and the lu_ data
 * setters change cells only where those hooks have a body.
 */
abstract class AxBaseGrid extends axBaseObject {
	/**
	 * One sort flag per header column, indexed by m_nHeaderColumn. setGridHeader stores '0', '1'
	 * or '2' here, and getGridHeader writes it back out as the sort character.
	 */
	char[]									m_arrHeaderSort;
	int[]									m_arrSort;
	public final int 			CLOSE_APPEND_VIEW		= 1;

	AxGridScrollView		m_pScrollMain			= null;

	AxGridContainer		m_pContainerMain 		= null;
	AxGridHorizontalHead		m_pHorHead				= null;
	AxGridHorizontalScrollView	m_pHorScrollHead		= null;
	AxGridHorizontalScrollView	m_pHorScrollData		= null;
	AxGridContainer		m_pContainerHorData		= null;

	/**
	 * Row views for the main area. When m_bHorScroll is set, m_arrRowHor holds the scrolled half
	 * of each row at the same index, and the two lists are cleared, removed from and renumbered
	 * together.
	 */
	ArrayList<AxGridRow>				m_arrRowMain			= null;
	ArrayList<AxGridRow>				m_arrRowHor				= null;
	Context								m_context				= null;
	axImageView								m_imageArrowLeft		= null;
	axImageView								m_imageArrowRight		= null;

	int 									m_nArrowWidth			= 0;
	int 									m_nArrowHeight			= 0;
	String									m_strArrowLeft			= null;
	String									m_strArrowRight			= null;
	int 									m_nArrowPadding			= 0;

	/**
	 * The core table: the list index is the row and the array index is the storage column, with
	 * each array m_nColumnCount long. It also serves as the lock for clear and getItemData.
	 * Blink-restore messages find a row by the identity of its array, so they still reach it after
	 * sorting has moved it.
	 */
	ArrayList<AxGridCellInfo[]>			m_arrGridInfo			= null;	//핵심
	AxGridColumnInfo[]					m_arrColumnInfo			= null;
	/**
	 * Width of the horizontally scrolled part of the rows, and the x at which that part starts
	 * (the width of the fixed columns). lu_setColumnVisible adjusts whichever of the two the
	 * changed column belongs to.
	 */
	int									m_nHorScrollContainerWidth	= 0;
	int									m_nHorScrollStartX			= 0;
	int									m_nVScrollHeight			= 0;
	ArrayList<foLayoutProperties> 		m_arrOriginItems		= null;
	int									m_nHitPos				= 0;
	/**
	 * Row bound used by lu_gettext, lu_settextColor and lu_setrow. clear and clearData zero it and
	 * remove decrements it, while getValidRowCount reports the list size instead.
	 */
	int									m_nValidRowCount		= 0;
	int									m_nColumnCount			= 0;
	int                                   m_nSelectedRow = -1;
	int								m_nSelectedColumn = -1;
	/**
	 * Script cursor, 0-based and -1 until lu_setrow or lu_setcolumn picks a cell. The lu_
	 * accessors without row or column arguments act on this cell and report it back 1-based.
	 */
	int									m_nScriptRow 			= -1;
	int 									m_nScriptColumn 		= -1;
	/**
	 * Last header passed to setGridHeader. When no page or save value has been set, getGridHeader
	 * reuses this header's characters 19 to 22 and everything from character 23 on.
	 */
	String								m_strGridOutHeader		= null;		//핵심


	int 									m_nHeight				= 0;
	int 									m_nWidth				= 0;
	GridStyle 							m_style					= GridStyle.COMBINE;
	int									m_nHeadTotalHeight		= 0;
	int									m_nRowTotalHeight		= 0;
	/**
	 * Total and visible row counts, written as the 4-digit and 2-digit fields that open
	 * getGridHeader.
	 */
	int 				m_nRowCount = 0;
	int									m_nVisibleRowCount		= 0;
	boolean								m_bStripe				= false;
	/**
	 * Stripe group size: setItemBackColor switches between the two stripe colours every
	 * m_nStripeRows rows.
	 */
	int									m_nStripeRows			= 1;

	/**
	 * Number of leading columns outside the horizontal scroller. lu_setColumnVisible treats
	 * 1-based columns up to this value as fixed.
	 */
	int								m_nFixedColumn			= 0;
	int								m_nInvisibleFixedColumn	= 0;
	/**
	 * Rows with an index below this are attached to m_pView and m_pHorHead rather than to the
	 * scrolling containers, so clear detaches them from there.
	 */
	int								m_nFixedRow				= 0;
	boolean								m_bHorScroll			= false;
	boolean								m_bVerLine				= true;
	boolean									m_bHorLine				= true;
	int									m_nSelectionStyle		= 0;
	float									m_nFontSize				= 0;
	boolean								m_bInsertTop			= true;
	/**
	 * Decides where setAllData puts incoming data. It is set by setGridHeader and
	 * lu_setDataPosition, and forced to BOTTOM once m_bScrollAlwaysEnable is on.
	 */
	InsertType								m_addType				= InsertType.CLEAR;
	boolean									m_bAutoSize				= false;
	boolean								m_bDataClean			= false;

	String									m_strGridOrderInfo		= null;
	String									m_strInitialInfo		= null;
	String									m_strFormName			= null;
	boolean								m_bOrderInfoChanged		= false;

	/**
	 * Index into m_arrHeaderSort for the sort flag exchanged in the header.
	 */
	int									m_nHeaderColumn			= 0;	//핵심
	/**
	 * Request code written by getGridHeader. clear, clearData and setGridHeader reset it to 0, and
	 * the scroll-down and scroll-up requests set it to 4 or 3. The value 6 makes getGridHeader
	 * send the stored per-column sort flag.
	 */
	int									m_nHeaderKey			= 0;	//핵심

	int						m_nLineColor			= 0;
	long									m_lHeadLineColor		= 0;
	int									m_nHeadLineColor		= 0;

	Paint									m_paintLine				= null;
	Paint									m_paintBack				= null;
	boolean								m_bVerScrolling			= false;
	boolean								m_bHorScrolling			= false;
	float										m_nPressX				= -1;
	float										m_nPressY				= -1;

	/**
	 * Inclusive range of row indexes last redrawn by drawRows; remove pulls the end back when the
	 * last row goes.
	 */
	int									m_nDrawStartIndex		= -1;
	int									m_nDrawEndIndex			= -1;
	String									m_strHeaderDirection	= null;
	String									m_strHeaderSortDirection	= null;
	String									m_strHeaderSortColumn	= null;
	String									m_strHeaderPage			= null;
	String									m_strHeaderSave			= null;
	boolean								m_bNoLocalSort			= false;
	boolean								m_bDataTopEnd			= false;
	boolean 								m_bDataBottomEnd		= false;
	axButton								m_btSetting				= null;
	boolean								m_bHorScrollEnd			= false;
	/**
	 * View work is serialised through this queue: callers queue a Runnable and then post the queue
	 * itself to m_handler.
	 */
	AxGridQueue	m_runQueue				= null;
	Handler						m_handler				= null;
	/**
	 * Pending scroll targets. Each lu_setscrollX/Y call adds one, and the queued Runnables discard
	 * the older ones so only the newest is applied.
	 */
	ArrayList<Integer>						m_arrScrollX			= null;
	ArrayList<Integer>					m_arrScrollY			= null;
	boolean									m_bScrollAlwaysEnable	= false;
	boolean								m_bBlinkOn				= false;
	int						m_nBlinkColor			= 0;

	int						m_nBlinkStyle			= 0;
	Handler 						m_handlerBlink			= null;
	int			m_nVerticalLineOption	= 0;
	/**
	 * Maps the column number given to getItemData and setItemData to the storage column in each
	 * row array. The Integer value is unboxed, so every column number passed in must have an
	 * entry.
	 */
	HashMap<Integer, Integer>          		m_hashColumnOrderIndex	= null;
	/**
	 * Retry counter and target position for m_handlerScroll; the target is reset to 0 after each
	 * applied scroll.
	 */
	int							m_nScrollDelayCount		= 0;
	int							m_nScrollPositionX		= 0;
	int							m_nScrollPositionY		= 0;

	AxGridRow m_pTouchedRow = null;
	boolean m_bPullToRefresh = false;
	boolean m_bScrollBounceEffect = true;

	boolean 						      m_bMultiLine 			= false;
	/**
	 * Applies the scroll requested by lu_scrollToRow. If the container still has not reached the
	 * target height after ten delayed retries, the counter resets and the request is dropped.
	 * Otherwise the scrollTo is queued on m_runQueue like other view work.
	 */
	Handler							m_handlerScroll			= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 컨테이너가 아직 목표 위치만큼 커지지 않았으면 최대 10회까지 100ms 후 다시 시도한다.
			if(m_pContainerMain.getHeight() < m_nScrollPositionY) {
				if(m_nScrollDelayCount < 10) {
					m_nScrollDelayCount++;
					sendEmptyMessageDelayed(0, 100);
				} else {
					m_nScrollDelayCount = 0;
				}
				return;
			}
			m_nScrollDelayCount = 0;
			m_runQueue.queue(new Runnable() {
				@Override
				public void run() {
					if(m_pScrollMain != null) {
						m_pScrollMain.scrollTo(m_nScrollPositionX, m_nScrollPositionY);
					}
					m_nScrollPositionX = 0;
					m_nScrollPositionY = 0;
				}
			});
			m_handler.post(m_runQueue);
		}
	};

	/**
	 * Creates the run queue, main handler and column-order map before anything can queue view
	 * work, and installs the blink handler that undoes lu_blink.
	 */
	public AxBaseGrid(Context context, foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		m_runQueue			= new AxGridQueue();
		m_handler			= new Handler();
		m_context 			= context;
		m_hashColumnOrderIndex	= new HashMap<Integer, Integer>();
		// Restores each blinked cell's saved background. The row is found again by the identity of
		// the array sent in msg.obj, because sorting or removal may have moved it. If the row is
		// gone, indexOf gives -1, the access throws and the empty catch drops the message.
		// BLINK_ROW restores every column; BLINK_CELL restores only column arg2.
		m_handlerBlink			= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					int nRow	= m_arrGridInfo.indexOf(msg.obj);
					int nCol	= msg.arg2;
					switch(msg.what) {
						case AxGridValue.BLINK_ROW: // blink all
							if(m_arrGridInfo != null && m_arrGridInfo.size() > nRow) {
								for(int c = 0; c < m_nColumnCount; c++) {
									m_arrGridInfo.get(nRow)[c].nBackColor	= m_arrGridInfo.get(nRow)[c].nSaveBackColor;
									m_arrGridInfo.get(nRow)[c].bBlink		= false;
								}
								drawRow(nRow);
							}
							break;
						case AxGridValue.BLINK_CELL:
							if(m_arrGridInfo != null && m_arrGridInfo.size() > nRow && nCol >= 0 && nCol < m_nColumnCount) {
								m_arrGridInfo.get(nRow)[nCol].nBackColor	= m_arrGridInfo.get(nRow)[nCol].nSaveBackColor;
								m_arrGridInfo.get(nRow)[nCol].bBlink		= false;
								drawRow(nRow);
							}
							break;
					}
				} catch(Exception e) {}
			}
		};
	}


	/**
	 * Empties the data but, unlike clear, leaves the row views attached. Pending blink messages
	 * are removed first so they cannot write colours into rows that no longer exist. Custom cell
	 * items are freed only where the column has a customObjectConstructor. The layout update and
	 * scroll to top run later from the queue.
	 */
	protected void clearData() {
		if(m_handlerBlink != null) {
			m_handlerBlink.removeMessages(AxGridValue.BLINK_CELL);
			m_handlerBlink.removeMessages(AxGridValue.BLINK_ROW);
		}

		m_nHeaderKey = 0;
		m_nValidRowCount = 0;
		// Marks the grid as emptied by a data reload.
		m_bDataClean = true;
		for(int i = 0; i < m_arrGridInfo.size(); i++)	{
			for(int j = 0; j < m_nColumnCount; j++) {
				if(m_arrColumnInfo[j].customObjectConstructor != null && m_arrGridInfo.get(i)[j].customGridItem != null)	{
					m_arrGridInfo.get(i)[j].customGridItem.free();
				}
			}
		}

		m_arrGridInfo.clear();
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_pView == null || m_arrRowMain == null) {
					return;
				}
				updateGridLayout();
				if(m_pScrollMain != null)
					m_pScrollMain.scrollTo(0, 0);
			}
		});

		m_handler.post(m_runQueue);
	}

	/**
	 * Full reset. The data is cleared under the m_arrGridInfo lock. The queued Runnable then
	 * detaches each row view from the parent it was added to (m_pView or m_pHorHead for fixed
	 * rows, the scroll containers for the rest) and empties both row lists. Null and index
	 * exceptions are swallowed.
	 */
	@Override
	public void clear() {
		try {
			synchronized (m_arrGridInfo) {
				if (m_handlerBlink != null) {
					m_handlerBlink.removeMessages(AxGridValue.BLINK_CELL);
					m_handlerBlink.removeMessages(AxGridValue.BLINK_ROW);
				}

				m_nHeaderKey = 0;
				m_nValidRowCount = 0;

				for (int i = 0; i < m_arrGridInfo.size(); i++) {
					for (int j = 0; j < m_nColumnCount; j++) {
						if (m_arrColumnInfo[j].customObjectConstructor != null && m_arrGridInfo.get(i)[j].customGridItem != null)
							m_arrGridInfo.get(i)[j].customGridItem.free();
					}
				}
				m_arrGridInfo.clear();
			}

			m_runQueue.queue(new Runnable() {
				@Override
				public void run() {
					if (m_pView == null) {
						return;
					}

					for (int i = 0; i < m_arrRowMain.size(); i++) {
						if (i < m_nFixedRow) {
							((FrameLayout) m_pView).removeView(m_arrRowMain.get(i));
							if (m_bHorScroll && i < m_arrRowHor.size()) {
								m_pHorHead.removeView(m_arrRowHor.get(i));
							}
						} else {
							m_pContainerMain.removeView(m_arrRowMain.get(i));
							if (m_bHorScroll && i < m_arrRowHor.size()) {
								m_pContainerHorData.removeView(m_arrRowHor.get(i));
							}
						}
					}
					m_arrRowMain.clear();
					if (m_bHorScroll) {
						m_arrRowHor.clear();
					}
					updateGridLayout();
					if (m_pScrollMain != null) {
						m_pScrollMain.scrollTo(0, 0);
					}
				}
			});
			m_handler.post(m_runQueue);
		} catch (NullPointerException e){

		} catch (IndexOutOfBoundsException e){

		}
	}

	/**
	 * Clears the pending queue and removes its posted callback first, so no queued Runnable runs
	 * against the freed rows. It then frees every cell and sets m_arrGridInfo to null.
	 */
	@Override
	public void free() {
		m_runQueue.clear();
		m_handler.removeCallbacks(m_runQueue);
		if(m_arrRowMain != null) {
			m_arrRowMain.clear();
		}
		m_arrRowHor.clear();

		if(m_arrGridInfo != null)
		{
			for(AxGridCellInfo[] ptGridCellInfo : m_arrGridInfo) {
				for(int i = 0; i < ptGridCellInfo.length; i++)
				{
					ptGridCellInfo[i].free();
					ptGridCellInfo[i] = null;
				}
			}
			m_arrGridInfo.clear();
			m_arrGridInfo = null;
		}
		super.free();
	}

	@Override
	public int getColCount() {
		return m_nColumnCount;
	}

	@Override
	public int getRowCount() {
		return m_nRowCount;
	}

	/**
	 * Counts the rows held in m_arrGridInfo, which can differ from both m_nValidRowCount and
	 * m_nRowCount.
	 */
	@Override
	public int getValidRowCount() {
		return m_arrGridInfo.size();
	}

	protected int insertData(int nRow, String strData, boolean bDrawAtOnce,
									final boolean bAlertWhenAdded) {
		return -1;
	}

	protected void insertWithBlink(int nRow, String strData, final boolean bAlertWhenAdded, final boolean bDrawAtOnce) {
	}

	/**
	 * Uses the grid's blink setting and draws at once.
	 */
	@Override
	public void insert(int nRow, String strData) {
		insertWithBlink(nRow, strData, m_bBlinkOn, true);
	}

	/**
	 * The data row is removed at once. The view rows are removed later from the queue, and each
	 * following row view is renumbered with setRow so its index matches its list position.
	 * Out-of-range rows are ignored.
	 */
	@Override
	public void remove(final int row) {
		if (row >= m_arrGridInfo.size() || row < 0) {
			return;
		}

		m_arrGridInfo.remove(row);
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_pView == null) {
						return;
					}
					((ViewGroup) m_arrRowMain.get(row).getParent()).removeView(m_arrRowMain.get(row));
					m_arrRowMain.remove(row);

					if (m_bHorScroll == true) {
						((ViewGroup) m_arrRowHor.get(row).getParent()).removeView(m_arrRowHor.get(row));
						m_arrRowHor.remove(row);
					}

					for (int i = row; i < m_arrRowMain.size(); i++) {
						m_arrRowMain.get(i).setRow(i);
						if (m_bHorScroll == true) {
							m_arrRowHor.get(i).setRow(i);
						}
					}

					// Compares against the count before it is decremented: with 10 valid rows and
					// m_nDrawEndIndex 10, both become 9.
					if(m_nDrawEndIndex == m_nValidRowCount--) {
						m_nDrawEndIndex--;
					}

					updateGridLayout();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		m_handler.post(m_runQueue);
	}

	/**
	 * Bounds are checked on the column number as given; the number is then mapped through
	 * m_hashColumnOrderIndex before strData is read.
	 */
	@Override
	public String getItemData(int nRow, int nColumn) {
		synchronized (m_arrGridInfo) {
			if(nRow < 0 || nRow >= m_arrGridInfo.size() || nColumn < 0 || nColumn >= m_nColumnCount
					|| m_arrColumnInfo[nColumn].prop == null || m_arrGridInfo.get(nRow) == null
					|| m_arrGridInfo.get(nRow)[nColumn] == null) {
				return null;
			}

			nColumn	= m_hashColumnOrderIndex.get(nColumn);

			return m_arrGridInfo.get(nRow)[nColumn].strData;
		}
	}

	@Override
	public void setItemData(String strData, int nRow,
								 int nColumn, boolean bDrawAtOnce) {
		// Maps to the storage column before delegating, and calls setItemDataWithBlink with blink
		// off.
		nColumn	= m_hashColumnOrderIndex.get(nColumn);
		setItemDataWithBlink(strData, nRow, nColumn, bDrawAtOnce, false);
	}

	protected void setItemDataWithBlink(String strData, final int nRow,
										final int nColumn, final boolean bDrawAtOnce, final boolean bAlertWhenAdded) {
	}

	/**
	 * For each column with a domino source, copies the source column's text colour into it on all
	 * rows, then redraws the visible rows.
	 */
	@Override
	public void setDomino() {
		for(int nColumn = 0; nColumn < m_nColumnCount; nColumn++) {
			int nDominoFrom	= m_arrColumnInfo[nColumn].nDominoFrom;
			if(nDominoFrom >= 0) {
				for(int nRow = 0; nRow < m_arrGridInfo.size(); nRow++) {
					m_arrGridInfo.get(nRow)[nColumn].lTextColor		= m_arrGridInfo.get(nRow)[nDominoFrom].lTextColor;
					m_arrGridInfo.get(nRow)[nColumn].nTextColor		= m_arrGridInfo.get(nRow)[nDominoFrom].nTextColor;
				}
			}
		}
		drawRows();
	}

	@Override
	public void setAllData(String strData) {
		// This overwrites m_addType, so BOTTOM mode stays after scrolling-always is turned off.
		if(m_bScrollAlwaysEnable == true) {
			m_addType 	= InsertType.BOTTOM;
		}

		// TOP inserts at row 0 and BOTTOM at -1. A null strData inserts nothing, but CLEAR still
		// empties the grid.
		switch(m_addType)	{
		case CLEAR:
			clearData();
			// 비운 뒤 TOP과 같이 처리한다.
		case TOP:
			if(strData != null) {
				insertWithBlink(0, strData, false, true);
			}
			break;
		case BOTTOM:
			if(strData == null) {
				return;
			}
			insertWithBlink(-1, strData, false, true);
			break;
		}
	}

	/**
	 * Same routing as setAllData, but passes bDrawAtOnce false to insertWithBlink.
	 */
	@Override
	public void setAllCurrentData(String strData) {
		// blink 처리하지 않는다.
		if(m_bScrollAlwaysEnable == true) {
			m_addType 	= InsertType.BOTTOM;
		}

		switch(m_addType)	{
		case CLEAR:
			clearData();
			// 비운 뒤 TOP과 같이 처리한다.
		case TOP:
			if(strData != null) {
				insertWithBlink(0, strData, false, false);
			}
			break;
		case BOTTOM:
			if(strData == null) {
				return;
			}
			insertWithBlink(-1, strData, false, false);
			break;
		}
	}

	@Override
	public int getGridHeaderLength() {
		return	103;
	}

	/**
	 * Builds the request header in fixed positions: 2-digit visible rows, 4-digit row count, '1',
	 * direction, sort flag, 16-wide sort column, header key, 4-wide page, then an 80-wide save
	 * area. Example: 10 visible rows, 200 rows, insertion at the top and no direction set give a
	 * header that starts "1002001" followed by "1".
	 */
	@Override
	public String getGridHeader() {
		StringBuilder sbHeader	= new StringBuilder("");
		sbHeader.append(String.format("%02d", m_nVisibleRowCount));	//핵심
		sbHeader.append(String.format("%04d", m_nRowCount));		//핵심

		sbHeader.append("1");
		if(m_strHeaderDirection != null && m_strHeaderDirection.length() == 1)	{
			sbHeader.append(m_strHeaderDirection);
		} else {
			if(m_bInsertTop)	{
				sbHeader.append(1);
			} else {
				sbHeader.append(2);
			}
		}

		// The stored column flag is sent when the key is 6 or when no single-character sort
		// direction is set; otherwise that direction character is sent.
		if((m_nHeaderKey == 6 || m_strHeaderSortDirection == null) || (m_strHeaderSortDirection != null && m_strHeaderSortDirection.length() != 1))	{
			sbHeader.append(m_arrHeaderSort[m_nHeaderColumn]);
		} else if (m_strHeaderSortDirection != null && m_strHeaderSortDirection.length() == 1) {
			sbHeader.append(m_strHeaderSortDirection);
		}
		if(m_strHeaderSortColumn != null) {
			sbHeader.append(ObjectUtils.convertStringToNString(m_strHeaderSortColumn, 16, true));
		} else {
			sbHeader.append(ObjectUtils.convertStringToNString("", 16, true));
		}
		// String.valueOf gives a single character for keys 0 to 9.
		sbHeader.append(String.valueOf( m_nHeaderKey ));	//핵심
		// The page falls back to characters 19 to 22 of the last received header and then to
		// "0000". The save area falls back the same way, to everything from character 23.
		if(m_strHeaderPage != null) {
			sbHeader.append(ObjectUtils.convertStringToNString(m_strHeaderPage, 4, true));
		} else if(m_strGridOutHeader != null)	{
			sbHeader.append(m_strGridOutHeader.substring(19, 23));
		} else {
			sbHeader.append("0000");
		}
		if(m_strHeaderSave != null) {
			sbHeader.append(ObjectUtils.convertStringToNString(m_strHeaderSave, 80, true));
		} else if(m_strGridOutHeader != null)	{
			sbHeader.append(m_strGridOutHeader.substring(23));
		} else {
			sbHeader.append(ObjectUtils.convertStringToNString("", 80, true));
		}
		return sbHeader.toString();
	}

	/**
	 * Parses a received header, which must be at least 23 characters long because positions 0, 1
	 * and 18 are read and substrings start at 19. Character 0 picks the insert mode ('1' top, '2'
	 * bottom, anything else clear). Character 1 sets the sort flag of the current header column.
	 */
	@Override
	public void setGridHeader(String strHeader) {
		char ch	= strHeader.charAt(0);
		switch(ch)	{
		case '1':
			m_addType	= InsertType.TOP;
			break;
		case '2':
			m_addType	= InsertType.BOTTOM;
			break;
		default:
			m_addType	= InsertType.CLEAR;
			break;
		}

		ch	= strHeader.charAt(1);
		switch(ch)	{
		case '1':
			m_arrHeaderSort[m_nHeaderColumn]	= '1';
			break;
		case '2':
			m_arrHeaderSort[m_nHeaderColumn]	= '2';
			break;
		default:
			m_arrHeaderSort[m_nHeaderColumn]	= '0';
			break;
		}
		m_strHeaderSortDirection	= strHeader.substring(1, 2);
		// A blank sort character clears the direction, so getGridHeader falls back to
		// m_arrHeaderSort.
		if(m_strHeaderSortDirection.trim().length() == 0) {
			m_strHeaderSortDirection	= null;
		}

		m_strHeaderDirection			= "1";
		m_strHeaderSortColumn			= null;
		m_strHeaderPage					= strHeader.substring(19, 23);
		m_strHeaderSave					= strHeader.substring(23);

		// Character 18 is read as bit flags. 0x02 keeps m_bDataBottomEnd false, 0x01 keeps
		// m_bDataTopEnd false, and 0x04 sets m_bNoLocalSort. When a bit is clear, its end flag is
		// set only if the insert mode loads in that direction. Example: '3' has 0x01 and 0x02 set,
		// so neither end is flagged; '4' has only 0x04 set.
		if((strHeader.charAt(18) & 0x02 ) > 0) {
			m_bDataBottomEnd	= false;
		} else if(m_addType == InsertType.BOTTOM || m_addType == InsertType.CLEAR){
			m_bDataBottomEnd	= true;
		} else {
			m_bDataBottomEnd	= false;
		}
		if(( strHeader.charAt(18) & 0x01 ) > 0) {
			m_bDataTopEnd		= false;
		} else if(m_addType == InsertType.TOP || m_addType == InsertType.CLEAR){
			m_bDataTopEnd		= true;
		} else {
			m_bDataTopEnd		= false;
		}
		m_bNoLocalSort	= (strHeader.charAt(18) & 0x04) > 0 ? true : false;

		// A received header cancels any pending scroll request key.
		if(m_nHeaderKey	!= 0) {
			m_nHeaderKey			= 0;
		}
		m_strGridOutHeader			= strHeader;
	}

	/**
	 * arg1 and arg2 carry the 0-based script row and column, and the hit position is sent in a
	 * one-element evArgs.
	 */
	@Override
	public Message getHitPos() {
		Message msg = new Message();
		msg.arg1 = m_nScriptRow;
		msg.arg2 = m_nScriptColumn;

		evArgs targs = new evArgs();
		targs.m_countObj = 1;
		targs.m_obj = new Object[1];
		targs.m_obj[0] = m_nHitPos;

		msg.obj	= targs;

		return msg;
	}

	/**
	 * Sorts rows by one storage column, ascending when nAscending is above 0. Rows where either
	 * row array is null, too short, or has null strText in that column compare equal to
	 * everything.
	 */
	public void sort(final int nColumnIndex, final boolean bSign, final int nAscending) {
		Comparator<AxGridCellInfo[]> comparator	= new Comparator<AxGridCellInfo[]>() {

			@Override
			public int compare(AxGridCellInfo[] lhs, AxGridCellInfo[] rhs) {

				if(lhs != null && lhs.length > nColumnIndex && lhs[nColumnIndex].strText != null && rhs != null && rhs.length > nColumnIndex && rhs[nColumnIndex].strText != null) {
					String strLHS, strRHS;
					// Even without bSign, a column with attribute 0x40 is compared on its raw data
					// when isSignData finds a prefix in front of the displayed text.
					boolean bIsSignData	= bSign;

					if(bIsSignData == false && (m_arrColumnInfo[nColumnIndex].prop.m_attribute & 0x40L) > 0) {
						bIsSignData	= isSignData(lhs[nColumnIndex], rhs[nColumnIndex]);
					}

					// 부호 데이터는 원본 데이터(strData)에서 부호를 떼고 다시 붙여 비교한다.
					if(bSign || bIsSignData) {
						// Commas, signs and percent marks are stripped here, so the code below can
						// put back a single '-' for negative values.
						strLHS	= lhs[nColumnIndex].strData.replace(",", "").replace("+", "").replace("-", "").replace("%", "").trim();
						strRHS	= rhs[nColumnIndex].strData.replace(",", "").replace("+", "").replace("-", "").replace("%", "").trim();

						if(strLHS.length() > 0 && strRHS.length() > 0) {
							if((m_arrColumnInfo[nColumnIndex].prop.m_attribute & 0x40L) > 0) {
								int nSubAttribute    = (int)m_arrColumnInfo[nColumnIndex].prop.m_subAttribute & 0xff0;
								if(nSubAttribute == 64 || nSubAttribute == 80 || nSubAttribute == 96 || nSubAttribute == 112) {
									// 앞자리 등락 기호('1'~'5')를 제거
									if(lhs[nColumnIndex].strData.trim().charAt(0) != '+' && lhs[nColumnIndex].strData.trim().charAt(0) != '-'
											&& ObjectUtils.isStringExist(strLHS)
											&& (lhs[nColumnIndex].strData.trim().charAt(0) == '1' || lhs[nColumnIndex].strData.trim().charAt(0) == '2'
											||  lhs[nColumnIndex].strData.trim().charAt(0) == '3' || lhs[nColumnIndex].strData.trim().charAt(0) == '4' || lhs[nColumnIndex].strData.trim().charAt(0) == '5')) {
										// With sub-attributes 64, 80, 96 or 112, a raw value that
										// starts with a digit from 1 to 5 loses that first
										// character before the number is compared.
										strLHS = strLHS.trim().substring(1).trim();
									}
									if(rhs[nColumnIndex].strData.trim().charAt(0) != '+' && rhs[nColumnIndex].strData.trim().charAt(0) != '-'
											&& ObjectUtils.isStringExist(strRHS)
											&& (rhs[nColumnIndex].strData.trim().charAt(0) == '1' || rhs[nColumnIndex].strData.trim().charAt(0) == '2'
											||  rhs[nColumnIndex].strData.trim().charAt(0) == '3' || rhs[nColumnIndex].strData.trim().charAt(0) == '4' || rhs[nColumnIndex].strData.trim().charAt(0) == '5')) {
										strRHS = strRHS.trim().substring(1).trim();
									}
								}

								// '-', '4', '5'는 음수로 취급
								if (ObjectUtils.isStringExist(lhs[nColumnIndex].strData)) {
									char chData = lhs[nColumnIndex].strData.trim().charAt(0);
									strLHS = (chData == '-' || chData == '4' || chData == '5')?  "-" + strLHS: strLHS;
								}
								else
									strLHS = "0";

								if (ObjectUtils.isStringExist(rhs[nColumnIndex].strData)) {
									char chData = rhs[nColumnIndex].strData.trim().charAt(0);
									strRHS = (chData == '-' || chData == '4' || chData == '5')?  "-" + strRHS: strRHS;
								}
								else
									strRHS = "0";
							} else {
								// 빈 데이터는 정렬 방향에 따라 맨 뒤로 보낸다.
								if (ObjectUtils.isStringExist(lhs[nColumnIndex].strData)) {
									if (lhs[nColumnIndex].strData.trim().charAt(0) == '-')
										strLHS = "-" + strLHS;
								}
								else if (nAscending > 0)
									strLHS = "2147483647";
								else
									strLHS = "-2147483648";

								if (!ObjectUtils.isStringExist(rhs[nColumnIndex].strData)) {
									if (nAscending > 0)
										strRHS = "2147483647";
									else
										strRHS = "-2147483648";
								}
								else if (rhs[nColumnIndex].strData.trim().charAt(0) == '-')
									strRHS = "-" + strRHS;
							}
						}
					} else {
						// The '-' is kept on this path, so negative display text still parses as a
						// number.
						strLHS	= lhs[nColumnIndex].strText.replace(",", "").replace("+", "").replace("%", "").trim();
						strRHS	= rhs[nColumnIndex].strText.replace(",", "").replace("+", "").replace("%", "").trim();
					}

					boolean isFloatLhs	= ObjectUtils.isFloat(strLHS);
					boolean isFloatRhs	= ObjectUtils.isFloat(strRHS);

					// 둘 다 숫자이면 수치로 비교
					if( isFloatLhs && isFloatRhs ) {
						// Equal values give 0; otherwise the sign of the result follows the
						// direction. Example: "-1200" against "300" gives -1 ascending and 1
						// descending.
						double fLhs = Double.parseDouble(strLHS);
						double fRhs = Double.parseDouble(strRHS);

						if( fLhs == fRhs ) {
							return 0;
						} else if( nAscending > 0 ) {
							return ( fLhs - fRhs ) > 0 ? 1 : -1;
						} else {
							return ( fRhs - fLhs ) > 0 ? 1 : -1;
						}
					}

					// Empty strings go after non-empty ones in both directions. Anything else is
					// compared as text, reversed when descending.
					if( ObjectUtils.isEmpty( strLHS ) ) {
						if( ObjectUtils.isEmpty( strRHS ) ) {
							return 0;
						} else {
							return 1;
						}
					} else if( ObjectUtils.isEmpty( strRHS ) ) {
						return -1;
					}

					if(nAscending > 0) {
						return strLHS.compareTo(strRHS);
					} else {
						return strRHS.compareTo(strLHS);
					}
				}
				return 0;
			}

		};
		try {
			// 복사본으로 정렬한다.
			AxGridCellInfo[][] ptGrid = new AxGridCellInfo[m_arrGridInfo.size()][m_nColumnCount];

			for(int nRow = 0; nRow < m_arrGridInfo.size(); nRow++) {
				ptGrid[nRow] = new AxGridCellInfo[m_nColumnCount];

				for(int nCol = 0; nCol < m_nColumnCount; nCol++) {
					ptGrid[nRow][nCol] = m_arrGridInfo.get(nRow)[nCol];
				}
			}

			// Rows are written back only after Arrays.sort returns. An exception from the
			// comparator therefore leaves m_arrGridInfo in its old order and only logs a warning.
			Arrays.sort(ptGrid, comparator);

			for(int nRow = 0; nRow < m_arrGridInfo.size(); nRow++) {
				m_arrGridInfo.set(nRow, ptGrid[nRow]);
			}

			// refresh redraws from the reordered data.
			refresh();
		} catch(Exception e) {
			Log.w("Axis", "AxBaseGrid sort Exception");
		}
	}

	/**
	 * Applies to the vertical scroller and both horizontal scrollers, skipping any that have not
	 * been created. isScrollEnable reports only the vertical one.
	 */
	public void setScrollEnable(boolean bScrollEnable) {
		if(m_pScrollMain != null)
			m_pScrollMain.setScrollEnable(bScrollEnable);
		if(m_pHorScrollData != null)
			m_pHorScrollData.setScrollEnable(bScrollEnable);
		if(m_pHorScrollHead != null)
			m_pHorScrollHead.setScrollEnable(bScrollEnable);
	}

	public boolean isScrollEnable() {
		if(m_pScrollMain != null)
			return m_pScrollMain.isScrollEnable();
		else
			return false;
	}

	@Override
	public void pushItemData(String strData, int nRow, int nColumn) {
		setItemDataWithBlink(strData, nRow, nColumn, true, m_bBlinkOn);
	}

	public void lu_setvisible(boolean bVisible) {
		setVisible(bVisible);
	}

	public boolean lu_getvisible() {
		return isVisible();
	}

	public void lu_setenable(boolean bEnable) {
		setEnable(bEnable);
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	public void lu_setdata( String data) {
		setItemDataWithBlink( data, m_nScriptRow, m_nScriptColumn, true, false );
	}

	public String lu_getdata() {
		return getItemData(m_nScriptRow, m_nScriptColumn);
	}

	public String lu_gettext() {

		// The row is bounded by m_nValidRowCount rather than by the list size.
		if( (m_nScriptColumn>=0 && m_nScriptRow>=0) && (m_nScriptColumn<m_nColumnCount && m_nScriptRow<m_nValidRowCount)) {

			return m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].strText;
		}

		return null;
	}

	/**
	 * lu_setBackColor is 1-based, hence the +1 on the 0-based cursor; it also marks the cell's
	 * colour as explicitly set.
	 */
	public void lu_setbackgroundColor(long lBackColor) {
		lu_setBackColor((long) m_nScriptRow+1, (long)m_nScriptColumn+1, lBackColor);
	}

	public long lu_getbackgroundColor()  {
		return lu_getBackColor((long)m_nScriptRow+1, (long)m_nScriptColumn+1);
	}

	/**
	 * Stores both the script colour value and its alpha-applied int form, then redraws the row.
	 */
	public void lu_settextColor(long lTextColor) {
		if( (m_nScriptColumn>=0 && m_nScriptRow>=0) && (m_nScriptColumn<m_nColumnCount && m_nScriptRow<m_nValidRowCount)) {

			m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].lTextColor=lTextColor;
			m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].nTextColor=(int)AxisColor.getColor(lTextColor, m_Prop.m_alpha);
			drawRow(m_nScriptRow);

		}
	}

	public long  lu_gettextColor() {
		if( (m_nScriptColumn>=0 && m_nScriptRow>=0) && (m_nScriptColumn<m_nColumnCount && m_nScriptRow<m_nValidRowCount)) {

			return m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].lTextColor;
		}

		return 0;
	}


	public long lu_getrow() {

		return m_nScriptRow+1;
	}

	/**
	 * Out-of-range values leave the cursor unchanged; lu_setcolumn behaves the same way.
	 */
	public void lu_setrow(long row) {

		if( row>0 && row<=m_nValidRowCount ) {
			m_nScriptRow=(int)row-1;
		}

	}

	/**
	 * postInvalidate allows this redraw request to come from a non-UI thread, unlike the queued
	 * invalidates used elsewhere.
	 */
	public void lu_sethead(String strHead) {
		if(m_nScriptColumn>=0 && m_nScriptColumn<m_nColumnCount) {

			m_arrColumnInfo[m_nScriptColumn].strHead=null;
			m_arrColumnInfo[m_nScriptColumn].strHead=strHead;
			((FrameLayout)this.m_pView).postInvalidate();
			if(m_bHorScroll == true)	{
				m_pHorHead.postInvalidate();
			}
		}
	}

	public String lu_gethead() {

		if(m_nScriptColumn>=0 && m_nScriptColumn<m_nColumnCount) {

			return m_arrColumnInfo[m_nScriptColumn].strHead;
		}

		return null;
	}

	public long lu_gethitPos() {

		return m_nHitPos;
	}

	public long lu_getcolumn() {


		return m_nScriptColumn+1;
	}

	public void lu_setcolumn( long column) {

		if( column >0 && column<=m_nColumnCount ) {


			m_nScriptColumn=(int)column-1;
		}
	}

	public long lu_getrows()
	{
		return m_arrGridInfo.size();
	}

	public long lu_getcolumns()
	{
		return m_nColumnCount;
	}

	/**
	 * Inverse of lu_setDataPosition: CLEAR gives 0, TOP gives 1, BOTTOM gives 2.
	 */
	public long lu_getaction()
	{
		long nResult = 0;
		switch (m_addType) {
			case CLEAR:
				nResult	= 0;
				break;
			case TOP:
				nResult	= 1;
				break;
			case BOTTOM:
				nResult	= 2;
				break;
		}
		return nResult;
	}

	/**
	 * Returns 1 when new data goes on top, otherwise 2, matching the direction character of
	 * getGridHeader.
	 */
	public long lu_getrealtm()
	{
		long nResult = 2;
		if( m_bInsertTop)
			nResult = 1;

		return nResult;
	}

	public String lu_getheaderDirection()
	{
		return m_strHeaderDirection;
	}

	public void lu_setheaderDirection(String sDirection)
	{
		m_strHeaderDirection = sDirection;
	}

	public String lu_getheaderSortDirection()
	{
		return m_strHeaderSortDirection;
	}

	public void lu_setheaderSortDirection(String sSortDir)
	{
		m_strHeaderSortDirection = sSortDir;
	}

	public String lu_getheaderSortColumn()
	{
		return m_strHeaderSortColumn;
	}

	public void lu_setheaderSortColumn(String sSortCol)
	{
		m_strHeaderSortColumn = sSortCol;
	}

	public String lu_getheaderPage()
	{
		return m_strHeaderPage;
	}

	public void lu_setheaderPage(String sPage)
	{
		m_strHeaderPage = sPage;
	}

	public String lu_getheaderSave()
	{
		return m_strHeaderSave;
	}

	public void lu_setheaderSave(String sSave)
	{
		m_strHeaderSave = sSave;
	}

	/**
	 * Merges rapid calls. Each call appends its x and queues one Runnable, and each Runnable drops
	 * the oldest value while more than one remains. Example: calls with 10, 20 and 30 leave only
	 * [30] when the third Runnable runs, so only 30 is applied. The call is ignored without
	 * horizontal scrolling.
	 */
	public void lu_setscrollX(int x) {
		if(m_bHorScroll != true || m_pHorScrollHead == null) {
			return;
		}

		if(m_arrScrollX == null)
			m_arrScrollX	= new ArrayList<Integer>();

		m_arrScrollX.add(x);
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if(m_arrScrollX.size() > 1) {
					m_arrScrollX.remove(0);
				} else if(m_pHorScrollHead != null && m_arrScrollX.size() == 1) {
					m_pHorScrollHead.scrollTo(m_arrScrollX.get(0), 0);
					m_arrScrollX.clear();
				}
			}
		});
		m_handler.post(m_runQueue);
	}

	public int lu_getscrollX() {
		if(m_bHorScroll == true && m_pHorScrollHead != null) {
			return m_pHorScrollHead.getScrollX();
		} else {
			return 0;
		}
	}

	/**
	 * Merges rapid calls the same way as lu_setscrollX, for the vertical scroller.
	 */
	public void lu_setscrollY(int y) {
		if(m_pScrollMain == null) {
			return;
		}

		if(m_arrScrollY == null)
			m_arrScrollY	= new ArrayList<Integer>();
		m_arrScrollY.add(y);
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if(m_arrScrollY.size() > 1) {
					m_arrScrollY.remove(0);
				} else if(m_pScrollMain != null) {
					m_pScrollMain.scrollTo(0, m_arrScrollY.get(0));
					m_arrScrollY.clear();
				}
			}
		});
		m_handler.post(m_runQueue);
	}

	public int lu_getscrollY() {
		if(m_pScrollMain == null) {
			return 0;
		}
		return m_pScrollMain.getScrollY();
	}

	/**
	 * Sets the grid flag and overwrites every column's flag; lu_setColumnBlink can then change a
	 * single column.
	 */
	public void lu_setrtsBlink(boolean bBlinkOn) {
		m_bBlinkOn	= bBlinkOn;
		for( int nCol = 0; nCol < m_nColumnCount; nCol++) {
			m_arrColumnInfo[nCol].bBlinkOn	= bBlinkOn;
		}
	}

	public boolean lu_getrtsBlink() {
		return m_bBlinkOn;
	}

	/**
	 * Redraws the head and the visible rows so the new option shows.
	 */
	public void lu_setverticalLineOption(int nVLineOption) {
		m_nVerticalLineOption	= nVLineOption;
		drawHead();
		drawRows();
	}

	public int lu_getverticalLineOption() {
		return m_nVerticalLineOption;
	}

	/**
	 * Keeps the script value for lu_getheadLineColor and the alpha-applied int for drawing.
	 */
	public void lu_setheadLineColor(long nColor) {
		m_lHeadLineColor	= nColor;
		m_nHeadLineColor	= (int)AxisColor.getColor(nColor, m_Prop.m_alpha);
		drawHead();
	}

	public long lu_getheadLineColor() {
		return m_lHeadLineColor;
	}

	public void lu_clear()
	{
		clear();
	}

	public void lu_refresh()
	{
		refresh();
	}

	public String lu_getHead(long column) {
		if(column >0 && column<=m_nColumnCount ) {
			return m_arrColumnInfo[(int)column-1].strHead;
		}

		return null;
	}

	/**
	 * Same as lu_sethead, but for an explicit 1-based column.
	 */
	public void lu_setHead(long column, String strHead) {
		if(column >0 && column<=m_nColumnCount ) {

			m_arrColumnInfo[(int)column-1].strHead=null;
			m_arrColumnInfo[(int)column-1].strHead=strHead;
			((FrameLayout)this.m_pView).postInvalidate();
			if(m_bHorScroll == true)	{
				m_pHorHead.postInvalidate();
			}
		}
	}

	public long lu_getBackColor(long row, long column) {
		if( row>0 && row <= m_arrGridInfo.size() && column>0 && column<=m_nColumnCount ) {
			return m_arrGridInfo.get((int)row-1)[(int)column-1].lBackColor;
		}

		return 0;
	}

	/**
	 * bSetColorBeforeCreated makes setItemBackColor keep this colour instead of the column
	 * default.
	 */
	public void lu_setBackColor(long row, long column, long lBackColor) {
		if( row>0 && row <= m_arrGridInfo.size() && column>0 && column<=m_nColumnCount ) {

			m_arrGridInfo.get((int)row-1)[(int)column-1].lBackColor=lBackColor;
			m_arrGridInfo.get((int)row-1)[(int)column-1].nBackColor =(int)AxisColor.getColor(lBackColor, m_Prop.m_alpha);
			m_arrGridInfo.get((int)row-1)[(int)column-1].bSetColorBeforeCreated = true;
			drawRow((int)row-1);
		}
	}

	public void lu_setHeadBackColor(long column, long lBackColor) {
		if( column>0 && column<=m_nColumnCount ) {
			m_arrColumnInfo[(int)column-1].nHeadBackColor =(int)AxisColor.getColor(lBackColor, m_Prop.m_alpha);
			drawHead();
		}
	}

	public long lu_getTextColor(long row, long column) {
		if( row>0 && row <= m_arrGridInfo.size() && column>0 && column<=m_nColumnCount ) {
			return m_arrGridInfo.get((int)row-1)[(int)column-1].lTextColor;
		}

		return 0;
	}

	/**
	 * bSetTextColorBeforeCreated makes setItemTextColor start from this colour instead of the
	 * column's.
	 */
	public void lu_setTextColor(long row, long column, long lTextColor) {
		if( row>0 && row <= m_arrGridInfo.size() && column>0 && column<=m_nColumnCount ) {

			m_arrGridInfo.get((int)row-1)[(int)column-1].lTextColor=lTextColor;
			m_arrGridInfo.get((int)row-1)[(int)column-1].nTextColor=(int)AxisColor.getColor(lTextColor, m_Prop.m_alpha);
			m_arrGridInfo.get((int)row-1)[(int)column-1].bSetTextColorBeforeCreated = true;
			drawRow((int)row-1);
		}
	}

	/**
	 * Converts to 0-based indexes. getItemData then maps the column through
	 * m_hashColumnOrderIndex, but lu_setGridData passes its column straight to
	 * setItemDataWithBlink.
	 */
	public String lu_getGridData(long row, long column) {
		return getItemData((int)row-1, (int)column-1);
	}

	public void lu_setGridData(long row, long column, String strData) {
		setItemDataWithBlink( strData, (int)row-1, (int)column-1, true, false );
	}

	public boolean lu_isColumnVisible(long column) {
		if( column>0 && column<=m_nColumnCount ) {
			return m_arrColumnInfo[(int)column-1].bVisible;
		}

		return false;
	}

	/**
	 * Shows or hides a 1-based column. It shifts the left edges of the following columns, resizes
	 * the scroll area, and then queues the view resize.
	 */
	public void lu_setColumnVisible(long column, boolean bVisible) {
		if( column<=0 || column>m_nColumnCount ) {
			return;
		}

		int			nVisible	= 1;
		int			nEnd		= m_nColumnCount;
		float		nWidth		= 0;
		int			nColumn		= (int)column;
		nVisible				= bVisible ? 1 : -1;
		// Goes ahead only when showing a hidden column of positive width or hiding a visible one;
		// asking for the current state does nothing.
		if( ((bVisible && !m_arrColumnInfo[nColumn-1].bVisible && m_arrColumnInfo[nColumn-1].fWidth > 0) || (!bVisible)) && (bVisible || (m_arrColumnInfo[nColumn-1].bVisible))) {
			if(bVisible) {
				// A column with attribute 0x10 in multi-line mode shifts nothing, so nWidth stays
				// 0.
				if(m_bMultiLine && (m_arrColumnInfo[nColumn-1].prop.m_attribute & 0x10L) > 0) {
					nWidth		= 0;
				} else {
					nWidth		= m_arrColumnInfo[nColumn-1].fWidth	* nVisible;
				}
				// A column past m_nFixedColumn changes the scroll container width. Any other
				// column changes the scroll start x and limits the shift to the fixed columns.
				// Example: hiding scrolled column 3 of width 50 shrinks the container by 50 and
				// moves the columns from index 3 on left by 50.
				if(m_bHorScroll && ( m_nFixedColumn < column) )
				{
					m_nHorScrollContainerWidth += (int)m_arrColumnInfo[nColumn-1].fWidth;
				}
				else
				{
					m_nHorScrollStartX += m_arrColumnInfo[nColumn-1].fWidth;
					nEnd				= m_nFixedColumn;
				}
				m_arrColumnInfo[nColumn-1].bVisible	= true;

			} else {
				if(m_bMultiLine && (m_arrColumnInfo[nColumn-1].prop.m_attribute & 0x10L) > 0) {
					nWidth				= 0;
				} else {
					nWidth				= m_arrColumnInfo[nColumn-1].fWidth	* nVisible;
				}

				if(m_bHorScroll &&  ( m_nFixedColumn < column) )
				{
					m_nHorScrollContainerWidth -= (int)m_arrColumnInfo[nColumn-1].fWidth;
				}
				else
				{
					m_nHorScrollStartX -= m_arrColumnInfo[nColumn-1].fWidth;
					nEnd				= m_nFixedColumn;
				}

				m_arrColumnInfo[nColumn-1].bVisible	= false;
			}

			// 뒤쪽 컬럼의 위치를 옮긴다.
			for(int nCol = nColumn; nCol <= nEnd - 1; nCol++) {
				// In multi-line mode the shift stops after the first column with attribute 0x10.
				m_arrColumnInfo[nCol].fLeft	+= nWidth;

				if(m_bMultiLine && (m_arrColumnInfo[nCol].prop.m_attribute & 0x10L) > 0) {
					break;
				}

			}
			// In multi-line mode the container width is recomputed as the right edge of the last
			// visible column, counting up to the first 0x10 column.
			if(m_bMultiLine) {
				int nLastVisibleIndex	= 0;

				for(int nCol = 0; nCol < nEnd; nCol++) {
					if(m_arrColumnInfo[nCol].bVisible) {
						nLastVisibleIndex	= nCol;
					}
					if((m_arrColumnInfo[nCol].prop.m_attribute & 0x10L) > 0) {
						break;
					}
				}
				m_nHorScrollContainerWidth	=  (int)(m_arrColumnInfo[nLastVisibleIndex].fWidth + m_arrColumnInfo[nLastVisibleIndex].fLeft);
			}
			if(m_pView == null)	{
				return;
			}

			// Resizes on the UI queue. The data container and the scrolled head take the container
			// width, and both horizontal scrollers start at m_nHorScrollStartX and fill the rest
			// of m_nWidth.
			m_runQueue.queue(new Runnable() {
				@Override
				public void run() {
					if(m_pView == null) {
						return;
					}
					((FrameLayout)m_pView).invalidate();
					if(m_bHorScroll == true)	{
						FrameLayout.LayoutParams params	= (FrameLayout.LayoutParams)m_pContainerHorData.getLayoutParams();
						params.width					= m_nHorScrollContainerWidth;
						m_pContainerHorData.setLayoutParams(params);

						params = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
						params.leftMargin = m_nHorScrollStartX;
						params.width = m_nWidth - m_nHorScrollStartX;
						m_pHorScrollHead.setLayoutParams(params);

						params = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
						params.leftMargin = m_nHorScrollStartX;
						params.width = m_nWidth - m_nHorScrollStartX;
						m_pHorScrollData.setLayoutParams(params);

						params = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
						params.width = m_nHorScrollContainerWidth;
						m_pHorHead.setLayoutParams(params);

						// When the content fits, the head is scrolled back to 0 and both arrows
						// are hidden; otherwise only the right arrow is shown.
						if(( m_nHorScrollContainerWidth + m_nHorScrollStartX) < m_nWidth) {
							m_pHorScrollHead.scrollTo(0, 0);
						}
						m_pHorHead.invalidate();
						if(m_imageArrowLeft != null) {
							Rect rect	= m_imageArrowLeft.getRect(false);
							rect.left	= m_nHorScrollStartX + m_nArrowPadding;
							m_imageArrowLeft.setRect(rect);
						}
						if(m_imageArrowRight != null) {
							Rect rect	= m_imageArrowRight.getRect(false);
							rect.right	= m_nWidth - m_nArrowPadding;
							m_imageArrowRight.setRect(rect);
						}
						if(m_nHorScrollStartX + m_nHorScrollContainerWidth <= m_nWidth){
							if(m_imageArrowLeft != null){
								m_imageArrowLeft.setVisible(false);
							}
							if(m_imageArrowRight != null){
								m_imageArrowRight.setVisible(false);
							}
						}else{
							if(m_imageArrowRight != null){
								m_imageArrowRight.setVisible(true);
							}
						}
					}
					drawRows();
				}
			});
			m_handler.post(m_runQueue);
		}
	}

	public String lu_getColumnName(long column) {
		if( column>0 && column<=m_nColumnCount ) {
			return m_arrColumnInfo[(int)column-1].prop.m_name;
		}

		return null;
	}

	/**
	 * Rows of 0 or below are passed on unchanged, so 0 also inserts at row 0.
	 */
	public void lu_insertRow(long row, String strData) {
		if(row > 0)
			row--;
		insert( (int)row, strData );
	}

	/**
	 * remove ignores indexes outside the data.
	 */
	public void lu_removeRow(long row) {

		remove( (int)row-1 );
	}

	// 데이터 넣을때 데이터가 들어가는 위치 옵션설정.
	public void lu_setDataPosition(int nPosition)
	{
		// Other values leave the mode unchanged.
		switch (nPosition)
		{
			case 0:
				m_addType 	= InsertType.CLEAR;
				break;

			case 1:
				m_addType 	= InsertType.TOP;
				break;

			case 2:
				m_addType 	= InsertType.BOTTOM;
				break;
		}
	}

	/**
	 * The target y is (row - 1) * m_nRowTotalHeight; for example, row 5 with 40-pixel rows gives
	 * 160. If the container is not that tall yet, the message is delayed so m_handlerScroll can
	 * retry.
	 */
	public void lu_scrollToRow(long row) {
		if(m_pScrollMain == null)
			return;
		m_nScrollPositionY	= (int)(row - 1) * m_nRowTotalHeight;
		if(m_pContainerMain.getHeight() < m_nScrollPositionY) {
			m_handlerScroll.sendEmptyMessageDelayed(0, 100);
		} else {
			m_handlerScroll.sendEmptyMessage(0);
		}
	}

	// rts 필터 설정
	public void lu_setFilter(String strSymbol, String strValue, int nOperator){
		// Stores the filter parameters; lu_clearFilter sets them back to null and the operator to
		// 0.
		filterSymbol = null;
		filterSymbol = strSymbol;
		filterValue = null;
		filterValue = strValue;
		filterOperator = nOperator;
	}

	// rts 필터 클리어
	public void lu_clearFilter(){

		filterSymbol	= null;
		filterValue 	= null;
		filterOperator	= 0;
	}

	/**
	 * Once true, setAllData and setAllCurrentData force BOTTOM insertion, and the scroll requests
	 * ignore the end-of-data flags.
	 */
	public void lu_setScrollEnd(boolean bScrollAlwaysEnable) {
		m_bScrollAlwaysEnable	= bScrollAlwaysEnable;
	}

	public void lu_setBlinkColor(long lBlinkColor) {
		m_nBlinkColor	= (int)AxisColor.getColor(lBlinkColor, m_Prop.m_alpha);
	}

	/**
	 * Does nothing until lu_setBlinkColor has set a non-zero colour. The original colour is saved
	 * only from cells not already blinking, so a repeated blink never saves the blink colour as
	 * the original. The row array itself goes in msg.obj for m_handlerBlink.
	 */
	public void lu_blink(long row) {
		final int				nRow	= (int)row-1;
		AxGridCellInfo	gridCellInfo
						= null;

		if(m_nBlinkColor == 0) {
			return;
		}

		if(nRow >= 0 && nRow < m_arrGridInfo.size()) {
			for(int nCol = 0; nCol < m_nColumnCount; nCol++) {
				gridCellInfo	= m_arrGridInfo.get(nRow)[nCol];

				if(!gridCellInfo.bBlink) {
					// 원래 배경색을 저장해 두고 blink 색으로 바꾼다.
					gridCellInfo.nSaveBackColor = gridCellInfo.nBackColor;
					gridCellInfo.nBackColor = m_nBlinkColor;
					gridCellInfo.bBlink			= true;
				}
			}
			drawRow(nRow);
			Message	msg	= new Message();
			msg.what	= AxGridValue.BLINK_ROW;
			msg.arg1	= nRow;
			msg.obj		= m_arrGridInfo.get(nRow);
			m_handlerBlink.sendMessageDelayed(msg, AxGridValue.BLINK_TIME);
		}
	}

	// column inset 설정
	public void lu_setColumnInsets(long column, int nMarginTop, int nMarginLeft, int nMarginBottom, int nMarginRight) {
		if( column<=0 || column>m_nColumnCount )
			return;

		// Rect takes left, top, right, bottom, so the arguments are reordered before being
		// converted through AxisLayout.
		m_arrColumnInfo[(int)column-1].rectInset	= AxisLayout.sharedLayout().convertToRect(new Rect(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom));
		drawHead();
		drawRows();
	}

	/**
	 * Width and height are converted and replaced only when positive, while the padding is always
	 * converted. The arrow views are rebuilt when the grid view exists.
	 */
	public void lu_setArrowImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		m_strArrowLeft	= null;
		m_strArrowLeft	= strLeft;
		m_strArrowRight	= null;
		m_strArrowRight	= strRight;

		m_nArrowPadding	= (int)AxisLayout.sharedLayout().convertToWidth(nPadding);

		if(nWidth > 0) {
			m_nArrowWidth	= (int)AxisLayout.sharedLayout().convertToWidth(nWidth);
		}
		if(nHeight > 0) {
			m_nArrowHeight	= (int)AxisLayout.sharedLayout().convertToHeight(nHeight);
		}

		if(m_pView != null) {
			((AxGridView)m_pView).removeArrowImageView();
			((AxGridView)m_pView).addArrowImageView();
		}
	}



	// 그리드 전체 컬럼의 Head Font Style 설정
	public void lu_setHeadFontStyle(int style)
	{
		// Applies the style to every column, then redraws the head.
		for( int nCol = 0; nCol < m_nColumnCount; nCol++) {
			m_arrColumnInfo[nCol].nHeadFontStyle	= style;
		}

		drawHead();
	}

	// 그리드 전체 컬럼의 Data Font Style 설정
	public void lu_setDataFontStyle(int style)
	{
		for( int nCol = 0; nCol < m_nColumnCount; nCol++) {
			m_arrColumnInfo[nCol].nDataFontStyle	= style;

		}
		drawRows();
	}

	// 컬럼별 Blink 설정
	public void lu_setColumnBlink(long column, boolean bBlink) {
		if(column >0 && column<=m_nColumnCount ) {
			m_arrColumnInfo[(int)column-1].bBlinkOn= bBlink;
		}
	}

	public void lu_setOrderInfo(String strInfo) {
		setGridOrderInfo(strInfo, false);	//핵심
	}

	/**
	 * true returns the initial order info; false returns the current one.
	 */
	public String lu_getOrderInfo(boolean bInitial) {
		if(bInitial == true)
			return m_strInitialInfo;
		return m_strGridOrderInfo;	//핵심
	}

	/**
	 * m_pView is checked twice. The first check avoids queuing at all, and the second covers a
	 * view freed before the Runnable runs.
	 */
	protected void drawHead() {
		if(m_pView == null)	{
			return;
		}

		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if(m_pView == null)	{
					return;
				}
				if(m_bHorScroll == true)	{
					m_pHorHead.invalidate();
				}
				((axBaseLayout)m_pView).invalidate();
			}
		});
		m_handler.post(m_runQueue);
	}

	/**
	 * The row range is checked again inside the Runnable, because rows may be removed between
	 * queuing and running.
	 */
	public void drawRow(final int nRow) {
		if(m_pView == null || m_arrRowMain == null || nRow < 0 || nRow >= m_arrRowMain.size())	{
			return;
		}

		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if(m_arrRowMain == null || m_arrRowMain.size() <= nRow)	{
					return;
				} else if(m_bHorScroll == true)	{
					m_arrRowHor.get(nRow).invalidate();
				}

				m_arrRowMain.get(nRow).invalidate();
			}

		});
		m_handler.post(m_runQueue);
	}

	/**
	 * Redraws a window of rows around the visible range, from DRAW_COUNT rows before the bottom
	 * visible row to DRAW_COUNT rows after the top one, clamped to the row list.
	 */
	protected void drawRows() {
		m_nDrawStartIndex	= m_pScrollMain.getDisplayBottomRowIndex() - AxGridValue.DRAW_COUNT;
		m_nDrawEndIndex		= m_pScrollMain.getDisplayTopRowIndex() + AxGridValue.DRAW_COUNT;

		if(m_nDrawStartIndex < 0) {
			m_nDrawStartIndex = 0;
		}
		if(m_nDrawEndIndex >= m_arrRowMain.size()) {
			m_nDrawEndIndex = m_arrRowMain.size()-1;
		}

		for(int nRow = m_nDrawStartIndex; nRow <= m_nDrawEndIndex; nRow++) {
			drawRow(nRow);
		}
	}

	protected void drawHead(Canvas canvas, boolean bStretch) {
	}

	/**
	 * Sets the text colour and then the background of one cell; cells in columns without prop are
	 * skipped.
	 */
	protected void setItemColor(AxGridCellInfo gridCellInfo, int nRow, int nCol) {
		if(gridCellInfo == null || m_arrColumnInfo[nCol].prop == null) {
			return;
		}

		setItemTextColor(gridCellInfo, nRow, nCol);
		setItemBackColor(gridCellInfo, nRow, nCol);
	}

	/**
	 * gridCellInfo need not be the stored cell, but the explicit-colour flag is read from the
	 * stored cell at nRow, nCol, so that row must already be in m_arrGridInfo.
	 */
	protected void setItemTextColor(AxGridCellInfo gridCellInfo, int nRow, int nCol)
	{
		if(gridCellInfo == null || m_arrColumnInfo[nCol] == null || m_arrColumnInfo[nCol].prop == null || m_arrGridInfo.size() == 0 ||  m_arrGridInfo.get(nRow)[nCol] == null ) {
			return;
		}

		//다른 color가 설정되지 않으면
		long lPropTextColor;
		if(!m_arrGridInfo.get(nRow)[nCol].bSetTextColorBeforeCreated) {
			lPropTextColor = m_arrColumnInfo[nCol].prop.m_textColor;
		} else {	// 셀에 직접 설정된 color 사용
			lPropTextColor = m_arrGridInfo.get(nRow)[nCol].lTextColor;
		}
		// The chosen base colour is passed to ObjectUtils.getOutputColor together with the cell
		// data and the column properties.
		gridCellInfo.lTextColor = ObjectUtils.getOutputColor(gridCellInfo.strData, lPropTextColor, m_arrColumnInfo[nCol].prop);
		gridCellInfo.nTextColor = (int)AxisColor.getColor(gridCellInfo.lTextColor, m_Prop.m_alpha);

		//DOMINO 적용
		if(m_arrColumnInfo[nCol].nDominoTo >= 0 && m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoTo] != null) {
			// The colour just computed is pushed to this column's domino target in the same row.
			m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoTo].lTextColor = gridCellInfo.lTextColor;
			m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoTo].nTextColor = gridCellInfo.nTextColor;
		}
		// A column with a domino source then replaces its own colour with the source column's.
		if(m_arrColumnInfo[nCol].nDominoFrom >= 0 && m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoFrom] != null) {
			gridCellInfo.lTextColor = m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoFrom].lTextColor;
			gridCellInfo.nTextColor = m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].nDominoFrom].nTextColor;
		}
	}

	/**
	 * Each step overrides the previous one: the column default, then the stripe colour, then the
	 * sign colour. Stripe example: with m_nStripeRows 2, rows 0-1 and 4-5 get m_sTextColor and
	 * rows 2-3 get m_textColor.
	 */
	protected void setItemBackColor(AxGridCellInfo gridCellInfo, int nRow, int nCol) {
		if(gridCellInfo == null || m_arrColumnInfo[nCol].prop == null) {
			return;
		}
		if(!gridCellInfo.bSetColorBeforeCreated) {	// 셀에 직접 설정된 color가 없으면 컬럼 기본색 사용
			gridCellInfo.lBackColor = m_arrColumnInfo[nCol].prop.m_paintColor;
			gridCellInfo.nBackColor = (int)AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_paintColor, m_Prop.m_alpha);
		}

		if(m_bStripe) {
			if(m_nStripeRows > 0 && ((nRow / m_nStripeRows) % 2) == 1) {
				gridCellInfo.lBackColor = m_Prop.m_textColor;
				gridCellInfo.nBackColor = (int)AxisColor.getColor(m_Prop.m_textColor, m_Prop.m_alpha);
			} else {
				gridCellInfo.lBackColor = m_Prop.m_sTextColor;
				gridCellInfo.nBackColor = (int)AxisColor.getColor(m_Prop.m_sTextColor, m_Prop.m_alpha);
			}
		}

		// Empty data keeps the colour chosen so far.
		if(ObjectUtils.isEmpty(gridCellInfo.strData)) {
			return;
		}

		char ch = gridCellInfo.strData.trim().charAt(0);

		// 부호 '1'은 up color, '4'는 down color로 배경을 칠한다.
		if(((int)m_arrColumnInfo[nCol].prop.m_subAttribute & 0xff0) == 80) {
			switch(ch) {
				case '1':
					gridCellInfo.lBackColor	= m_arrColumnInfo[nCol].prop.m_upColor;
					gridCellInfo.nBackColor = (int)AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_upColor, m_Prop.m_alpha);
					break;
				case '4':
					gridCellInfo.lBackColor	= m_arrColumnInfo[nCol].prop.m_downColor;
					gridCellInfo.nBackColor = (int)AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_downColor, m_Prop.m_alpha);
					break;
			}
		}
	}

	/**
	 * Reads the form name back from msg.obj after OnObjectEvent; the cast requires a String or
	 * null there.
	 */
	protected String getFormName()	{
		Message msg	= new Message();
		msg.what	= 0x0000008F;
		OnObjectEvent(msg,this);
		return (String)msg.obj;
	}

	/**
	 * Sends two store events keyed by form and object name: the current order info under the
	 * grid's name, and the initial info under the name plus "INIT".
	 */
	protected void saveGridOrderInfo() {
		Message msg    		= new Message();
		msg.what        	= 0x0000008C;

		evArgs targs		= new evArgs();
		targs.m_countObj	= 5;
		targs.m_obj			= new Object[5];
		targs.m_obj[0]		= 2;
		targs.m_obj[1]		= "GRID";
		targs.m_obj[2]		= m_strFormName;
		targs.m_obj[3]		= m_Prop.m_name;
		targs.m_obj[4]		= m_strGridOrderInfo;
		msg.obj				= targs;
		OnObjectEvent(msg,this);

		msg    						= new Message();
		msg.what        			= 0x0000008C;

		targs					= new evArgs();
		targs.m_countObj		= 5;
		targs.m_obj				= new Object[5];
		targs.m_obj[0]			= 2;
		targs.m_obj[1]			= "GRID";
		targs.m_obj[2]			= m_strFormName;
		targs.m_obj[3]			= m_Prop.m_name + "INIT";
		targs.m_obj[4]			= m_strInitialInfo;
		msg.obj					= targs;
		OnObjectEvent(msg,this);
	}

	/**
	 * Unforced calls ignore empty or unchanged info, while forced calls always store it. Returns
	 * whether the info was stored.
	 */
	protected boolean setGridOrderInfo(String strInfo, boolean bForceToChange) {
		if(!bForceToChange && (ObjectUtils.isEmpty(strInfo) || strInfo.equals(m_strGridOrderInfo)))	{
			return false;
		}

		m_strGridOrderInfo	= strInfo;

		return true;
	}

	/**
	 * Reads stored order info back through OnObjectEvent. msg.obj starts out as the evArgs
	 * request, so null is returned unless a String has replaced it.
	 */
	protected String getGridOrderInfo(boolean bForInitial)	{
		Message msg  		= new Message();
		msg.what     = 0x0000008D;

		evArgs targs				= new evArgs();
		targs.m_countObj	= 4;
		targs.m_obj				= new Object[4];
		targs.m_obj[0]		= 2;
		targs.m_obj[1]		= "GRID";
		targs.m_obj[2]		= m_strFormName;
		targs.m_obj[3]		= bForInitial ? m_Prop.m_name + "INIT" : m_Prop.m_name;
		msg.obj   					= targs;

		OnObjectEvent(msg,this);

		if(msg.obj != null && msg.obj instanceof String) {
			return (String)msg.obj;
		} else {
			return null;
		}
	}

	/**
	 * Passes a listener and a message id to the form through OnObjectEvent.
	 */
	protected void setGridFromListener(int nMsgID, piAxisFormListener obj)	{
		Message msg 		= new Message();
		msg.what 				= 0x00000096;
		msg.arg1					= nMsgID;
		msg.obj						= obj;
		OnObjectEvent(msg,this);
	}

	/**
	 * measure(0, 0) is an unspecified measure spec, which lets the containers size themselves to
	 * their rows after rows change.
	 */
	protected void updateGridLayout() {
		m_pContainerMain.measure(0, 0);

		if(m_bHorScroll == true)	{
			m_pHorScrollData.measure(0, 0);
			m_pContainerHorData.measure(0, 0);
		}
	}

	protected void removeViewFromParent(View pView) {
		if(pView == null) {
			return;
		}

		ViewGroup parent	= (ViewGroup)pView.getParent();
		if(parent != null) {
			parent.removeView(pView);
		}
	}

	/**
	 * The form name is resolved first because the order-info queries are keyed by it. If the
	 * stored initial info differs from m_strInitialInfo, the stored current order is loaded.
	 * m_strInitialInfo must be set before this runs.
	 */
	@Override
	public View getView() {
		m_strFormName = getFormName();

		if(m_strInitialInfo.equals(getGridOrderInfo(true)) == false) {
			final String strInfo	= getGridOrderInfo(false);
			m_strGridOrderInfo		= strInfo;

			if(strInfo != null)	{
				setGridOrderInfo(strInfo, true);
			}
		}

		return super.getView();
	}

	/**
	 * Script columns are 1-based. lu_sort lets sign handling follow the column attribute;
	 * lu_sortWithSign forces it.
	 */
	public void lu_sort(final int nCol, final int nAsc) {
		sort(nCol -1, false, nAsc);
	}

	// 부호를 제외한 값으로 정렬
	public void lu_sortWithSign(final int nCol, final int nAsc) {
		sort(nCol -1, true, nAsc);
	}

	// 스크롤 다운 요청
	public void lu_setScrollDown() {
		// Sets key 4, which the next getGridHeader sends, unless the bottom end has been reached
		// and scrolling-always is off. lu_setScrollUp does the same with key 3 and the top end.
		if(m_bScrollAlwaysEnable || (!m_bScrollAlwaysEnable && !m_bDataBottomEnd)) {
			m_nHeaderKey	= 4;
		}
	}

	// 스크롤 업 요청
	public void lu_setScrollUp() {
		if(m_bScrollAlwaysEnable || (!m_bScrollAlwaysEnable && !m_bDataTopEnd)) {
			m_nHeaderKey	= 3;
		}
	}

	boolean isPressed() {
		return m_bPressed;
	}

	void setPressed(boolean m_bPressed) {
		this.m_bPressed = m_bPressed;
	}

	boolean isLongPressed() {
		return m_bLongPressed;
	}

	void setLongPressed(boolean m_bLongPressed) {
		this.m_bLongPressed = m_bLongPressed;
	}

	/**
	 * True when either cell's display text, with commas, '+' and '%' removed, appears in its raw
	 * data after position 0, meaning the raw data has leading characters the text lacks. Example:
	 * text "1,500" becomes "1500", found at index 1 in "+1500", so the result is true. Text found
	 * at 0 or not found at all gives false.
	 */
	boolean isSignData(AxGridCellInfo gridInfo1, AxGridCellInfo gridInfo2) {
		boolean bIsSignData	= false;
		String strData	= gridInfo1.strData.trim();
		String strText	= gridInfo1.strText.replace(",", "").replace("+", "").replace("%", "").trim();
		String strData2	= gridInfo2.strData.trim();
		String strText2	= gridInfo2.strText.replace(",", "").replace("+", "").replace("%", "").trim();
		int	nLast1	= 0;
		int nLast2	= 0;

		if(strData != null && strText.trim().length() > 0) {
			nLast1	= strData.lastIndexOf(strText);
		}
		if(strData2 != null && strText2.trim().length() > 0) {
			nLast2	= strData2.lastIndexOf(strText2);
		}
		if(nLast1 > 0 || nLast2 > 0)
			bIsSignData = true;
		return bIsSignData;
	}

	/**
	 * Uses the context given to the constructor.
	 */
	public String getTranslate(String text) {
		return getTranslate(m_context, text);
	}
}
