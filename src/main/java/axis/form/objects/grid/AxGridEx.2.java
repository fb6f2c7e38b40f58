package axis.form.objects.grid;

import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid
{
	private AxisImageManager m_Imanager						= null;			// 그리드에서 쓰는 이미지 매니저	
	int m_nAppendViewHeight									= 0;			// 추가 영역의 높이
	
	// 설정 관련 멤버 변수
	private GridFormListener m_pGridFormListener			= new GridFormListener();
	
	/**
	 * <p> 기 설정된 grid row들의 topMargin을 변경합니다.
	 * @param startRow 시작 index
	 * @param endRow 끝 index
	 * @param dYPos 이동할 값 ( +, - 값이 올수 있음 )
	 */
	private void changeRowLayoutParams(int startRow, int endRow, int dYPos)
	{
		// Shifts topMargin of rows startRow to endRow inclusive. The horizontal row copies are
		// shifted by the same amount so both halves stay aligned.
		if(endRow >= m_nFixedRow)
		{
			for(int i = startRow; i <= endRow; i++)
			{
				FrameLayout.LayoutParams paramsMain							= (FrameLayout.LayoutParams) m_arrRowMain.get(i).getLayoutParams();
				paramsMain.topMargin 										+= dYPos;
				// Changed params must be set back for the view to lay out again.
				m_arrRowMain.get(i).setLayoutParams(paramsMain);
				
				if(m_bHorScroll == true) {
					FrameLayout.LayoutParams paramsHor						= (FrameLayout.LayoutParams) m_arrRowHor.get(i).getLayoutParams();
					paramsHor.topMargin 									+= dYPos;
					m_arrRowHor.get(i).setLayoutParams(paramsHor);
				}
			}
		}
		else	// 고정 부분까지 포함된 경우
		{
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
		super.clearData();		
		closeAppendView(true);
	}

	/**
	 * <p>Grid 데이터와 더보기를 초기화 합니다.
	 */
	@Override
	public void clear()
	{
		closeAppendView(true);
		super.clear();
	}
	
	@Override
	public void free()
	{		
		// Pending column order changes are saved before the grid is cleared and released.
		if(m_bOrderInfoChanged)		saveGridOrderInfo();
		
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
		if (row < 0 || row >= m_arrGridInfo.size() || column < 0 || column >= m_nColumnCount) {
			return null;
		}
		
		if (m_arrColumnInfo[column].prop == null) {
			return null;
		}
		
		// A custom cell returns its item's data. If it has no item, it falls through to the base
		// lookup.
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
		
		String strInput = m_arrGridInfo.get(row)[column].strData;
		// A negative point returns the raw data. Custom cells ignore point entirely.
		if (point < 0)
			return strInput;
		
		String result = null;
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
		final int addCount			= insertData(insrow, data, bLastInString, bMapUsing);
		
		// Data is inserted at once, but row views are created later on the handler thread through
		// the run queue.
		m_runQueue.queue(new Runnable() 
		{		
			@Override
			public void run() 
			{
				// The view may have been freed before the queued task runs.
				if(m_pView									== null) return;
				
				try
				{
					int orgSize								= 0;
					
					// After a data clean, every row view is detached from its parent: fixed rows
					// from the fixed views and the rest from the body containers. Only then is a
					// fresh list built.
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
					
					orgSize									= m_arrRowMain.size();
					for(int i = 0; i < addCount; i++) {
						axGridRow lParamRowMain				= null;
						axGridRow lParamRowHor				= null;
						
						// insert function start //
						if(insrow < 0)
						{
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
							
							if(m_bHorScroll)	m_pHorHead.addView(lParamRowHor);
						}
						else {
							m_pContainerMain.addView(lParamRowMain);
							if(m_bHorScroll)	m_pContainerHorData.addView(lParamRowHor);
						}
					}
					
					// The draw range reaches 50 rows past the first displayed row.
					m_nDrawEndIndex							= m_pScrollMain.getDisplayTopRowIndex() + 50;
					
					// 추가된 row 이후의 row들의 위치를 갱신한다
					int sRow				= insrow + addCount;
					
					if (insrow < 0) {
						sRow				= orgSize + addCount;
					}
					if (sRow < 0) {
						sRow				= 0;
					}
					
					// Renumbers every row view from the first one after the inserted block. With
					// insrow 2 and addCount 3, the new rows sit at 2 to 4 and renumbering starts
					// at 5. When appending with orgSize 10, sRow is 13, so rows already in place
					// are left alone.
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
						m_arrRowMain.get(i).invalidate();
						if(m_bHorScroll) {
							m_arrRowHor.get(i).setRow(i);
							m_arrRowHor.get(i).invalidate();
						}
					}
				}
				catch(IllegalStateException e)
				{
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
		// Returns -1 for null or blank data. A string holding a tab is kept even if blank, since
		// it stands for a row of empty cells.
		if(data == null || (data.trim().length() < 1 && !data.contains("\t"))) return -1;
		// insrow equal to the row count is allowed and inserts at the end.
		if(insrow > m_arrGridInfo.size()) return -1;
		// A blink colour of 0 turns blinking off for this insert.
		if(m_nBlinkColor == 0) bLastInString				= false;
		
		String dataInsert[]									= data.split("\n");
		m_nValidRowCount									= m_arrGridInfo.size();
		
		for(int irow = 0; irow < dataInsert.length; irow++) 
		{
			AxGridCellInfo[] aCellInfo						= new AxGridCellInfo[m_nColumnCount];
			// String.split drops trailing empty strings, so empty trailing columns arrive as
			// missing fields and are handled by the length check below.
			String dataRow[]								= dataInsert[irow].split("\t");
			dataInsert[irow]								= null;
			int nRowIndex									= -1;
			
			// insert function start
			if(insrow < 0) {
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
				
				if(bMapUsing)
				{
					// With bMapUsing, a column missing from the order map leaves that cell null.
					if(m_hashColumnOrderIndex.get(ccol) != null)	nColIndex		= m_hashColumnOrderIndex.get(ccol);
				}
				else						nColIndex		= ccol;
				
				if(nColIndex < 0)	continue;
				
				// item build
				aCellInfo[nColIndex]						= new AxGridCellInfo(m_arrColumnInfo[ccol]);
		
				// blink setting
				if(bLastInString && m_arrColumnInfo[nColIndex].bBlinkOn && !aCellInfo[nColIndex].bBlink) 
				{
					aCellInfo[nColIndex].nSaveBackColor		= aCellInfo[nColIndex].nBackColor; // backup
					aCellInfo[nColIndex].nBackColor			= m_nBlinkColor;	// blink
					aCellInfo[nColIndex].bBlink				= true;
				}
				
				//enable check
				if((m_arrColumnInfo[nColIndex].prop.m_properties & 0x8000L) > 0L ) 
				{
					aCellInfo[nColIndex].bEnable			= false;
				} 
				
				// Cells with no field still get their column defaults, blink and enable state, but
				// skip data and colour setup.
				if(ccol >= dataRow.length)	continue;
				
				switch (m_arrColumnInfo[nColIndex].prop.m_cellKind) 
				{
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
			    	case 4	:	// 커스텀 셀
			    		makeCustomItem(aCellInfo[nColIndex], ccol);
			    		// scrollview에서의 custom객체에 대한 관리를 AxGridRow에서 처리하므로 이곳에서는 데이터만 넣어주도록 한다.
			    		aCellInfo[nColIndex].customGridItem.setData(dataRow[ccol], true);
			    		aCellInfo[nColIndex].strData		= dataRow[ccol];
			    		break;
			    	default	:
						aCellInfo[nColIndex].strData			= dataRow[ccol];
						aCellInfo[nColIndex].strText			= ObjectUtils.setOutput(getTranslate(dataRow[ccol]), m_arrColumnInfo[nColIndex].prop);
			    		break;
				}
				
				setItemColor(aCellInfo[nColIndex], nRowIndex, nColIndex);
				
				if(m_bStripe)
				{
					// Rows after the insert point have shifted index, so their stripe background
					// is recomputed for the new index.
					for(int i = nRowIndex+1; i < m_arrGridInfo.size(); i++)
					{
						setItemBackColor(m_arrGridInfo.get(i)[nColIndex], i, nColIndex);
					}
				}
			}
			
			if(bLastInString) 
			{					
				Message msg									= new Message();
				
				msg.what									= 1;
				
				// The blink message carries the row index and that row's cell array and fires 500
				// ms later.
				if(insrow < 0)				msg.arg1		= m_arrGridInfo.size()-1;
				else						msg.arg1		= insrow + irow;
				
				msg.obj										= m_arrGridInfo.get(msg.arg1);
				m_handlerBlink.sendMessageDelayed(msg, 500);
			}
		}
		
		int nResult									= dataInsert.length;
		
		m_nValidRowCount							= m_arrGridInfo.size();
		
		// 최대 row 수를 넘으면 넘친 만큼 제거
		if(m_nValidRowCount > m_nRowCount)
		{				
			// Past m_nRowCount, appending drops the oldest rows from the top, while inserting
			// drops rows from the bottom. With a limit of 100, 98 rows and 5 new lines, 3 rows are
			// removed and 2 is returned.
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
		m_nFontSize							= AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		
		for(int icol = 0; icol < m_nColumnCount; icol++) 
		{
			m_arrColumnInfo[icol].fFontSize	= AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_item.get(icol).m_fontSize);
			
			// A column font size of zero or less falls back to the grid font size. Headers always
			// use the grid size.
			if(m_arrColumnInfo[icol].fFontSize							<= 0.0f)
			{
				m_arrColumnInfo[icol].fFontSize							= m_nFontSize;
			}
			
			m_arrColumnInfo[icol].paintDataText.setTextSize(m_arrColumnInfo[icol].fFontSize);
			m_arrColumnInfo[icol].paintHeadText.setTextSize(m_nFontSize);
		}		
		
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
					closeAppendView(true);
					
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
						int nSize									= m_arrGridInfo.size();
						if(nSize > m_arrRowMain.size())
						{
							m_nValidRowCount						= m_arrGridInfo.size();
							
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
					
					drawRows();
				}
				catch(Exception e)
				{
					Log.w("Axis", "axGridEx refresh Exception");
				}
			}
		});
		
		m_handler.post(m_runQueue);
	}

	@Override
	public void reload() 
	{
		super.reload();	
		// Formatting and colours are reapplied after the base reload.
		refresh();
	}	
	

	@Override
	public void remove(int row) 
	{
		if(row >= m_arrGridInfo.size() || row < 0) return;
		
		for(int icol = 0; icol < m_nColumnCount; icol++)
		{
    		// 커스텀 컬럼 처리 부분, 사용중인 객채에 대한 해제를 처리해준다.
    		if(m_arrColumnInfo[icol].customObjectConstructor != null) {
    			// Custom items of the removed row are freed, and later items get their row lowered
    			// by one while the row is still present. super.remove must come after this.
    			// Removing row 3 of 6 moves the items of rows 4 and 5 to 3 and 4.
    			m_arrGridInfo.get(row)[icol].customGridItem.free();
    		
    			// 객체를 Row 가 변경되었으니 앞쪽으로 다시 로우정보를 갱신한다.
    			for(int irow = row+1; irow < m_arrGridInfo.size(); irow++)
    			{
	    			m_arrGridInfo.get(irow)[icol].customGridItem.setRow(irow - 1);
    			}
    		}
		}
		
		super.remove(row);
	}	

}
