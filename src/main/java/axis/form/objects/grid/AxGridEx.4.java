package axis.form.objects.grid;
import android.graphics.Canvas;
import android.graphics.Rect;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.axGridEx;
import axis.form.util.ObjectUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 그리드 뷰.
 */
public class AxGridEx extends AxBaseGrid {
	private float m_nHeadHeight = 0;

	/**
	 * -1 means no column is being dragged.
	 */
	private int m_nDraggingColumn = -1;
	private int m_nDraggingColumnPosition = -1;
	boolean m_bColumnDragged = false;
	private float m_fColumnDragX = -1;

	private int m_nMergeHeadCount = 0;
	private boolean m_bInnerLine = false;

	/**
	 * Computes the bar geometry for cell (i, j) from the open/high/low/close columns named in
	 * arrChartData. The results are cached on the cell, and bChartVisible is cleared on any
	 * failure.
	 */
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

			// Shrinks the cell by one unit on each side, leaving room for the one-unit widening
			// applied further down.
			left = (int)(left + AxisLayout.sharedLayout().convertToWidth(1f));
			top = (int)(top + AxisLayout.sharedLayout().convertToHeight(1f));
			right = (int)(right - AxisLayout.sharedLayout().convertToWidth(1f));
			bottom = (int)(bottom - AxisLayout.sharedLayout().convertToHeight(1f));

			boolean bUseLastDay = m_arrColumnInfo[j].bUseLastDay;
			boolean bUseLimitPrice = m_arrColumnInfo[j].bUseLimitPrice;
			float fOpen = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[0]].strData.trim());
			float fHigh = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[1]].strData.trim());
			float fLow = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[2]].strData.trim());
			float fClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[3]].strData.trim());
			// upper bound of the chart scale
			float fTop = bUseLimitPrice ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[4]].strData.trim()) : fHigh;
			if(bUseLimitPrice) {
				ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[5]].strData.trim());
			}
			float fLastDay = bUseLastDay ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(i)[m_arrColumnInfo[j].arrChartData[4]].strData.trim()) : -1;
			// Close is folded into the high/low range so the body never leaves the wick.
			if(fClose > fHigh) {
				fHigh = fClose;
			}
			if(fClose < fLow) {
				fLow = fClose;
			}

			// Cache check: if the five inputs match the last call, nothing is recomputed and every
			// stored position and flag keeps its previous value.
			if((m_arrGridInfo.get(i)[j].fChartInitData == fOpen) 
					&& (m_arrGridInfo.get(i)[j].fChartHighData == fHigh) 
					&& (m_arrGridInfo.get(i)[j].fChartLowData == fLow) 
					&& (m_arrGridInfo.get(i)[j].fChartCloseData == fClose) 
					&& (m_arrGridInfo.get(i)[j].fChartLastDayData == fLastDay)) {
				return;
			}
			// Values are stored before validation, so an invalid row that repeats unchanged
			// returns at the cache check and stays hidden.
			m_arrGridInfo.get(i)[j].fChartInitData = fOpen;
			m_arrGridInfo.get(i)[j].fChartHighData = fHigh;
			m_arrGridInfo.get(i)[j].fChartLowData = fLow;
			m_arrGridInfo.get(i)[j].fChartCloseData = fClose;
			m_arrGridInfo.get(i)[j].fChartLastDayData = fLastDay;
			// Non-positive prices throw into the catch below, which hides the chart for this cell.
			if(fOpen <= 0 || fHigh <= 0 || fLow <= 0 || fClose <= 0) {
				throw new Exception();
			}
			float fOrigDataHeight = fHigh - fLow;
			if(fOrigDataHeight < 0) {
				throw new Exception();
			}
			nHeight = bottom - top;
			nWidth = right - left;
			if(fLastDay > 0) {
				// scale symmetric around the previous day's price
				float count = Math.max(Math.abs(fLastDay - fHigh), Math.abs(fLastDay - fLow));
				// Example: last day 100, high 105, low 98 gives count 5, fTop 105 and a range of
				// 10, so the span runs from 95 to 105.
				fTop = fLastDay + count;
				m_arrGridInfo.get(i)[j].bLastDayBarVisible = true;
				fOrigDataHeight = fTop - (fLastDay - count);
			} else {
				m_arrGridInfo.get(i)[j].bLastDayBarVisible = false;
			}
			if(bReverse) {
				// In reverse mode the axis is horizontal, so higher prices sit nearer the right
				// edge.
				fHighPos = right - (fTop - fHigh) / fOrigDataHeight * nWidth;
				fLowPos = right - (fTop - fLow) / fOrigDataHeight * nWidth;
				fRectTopPos = top;
				fRectBottomPos = bottom;
				fRectLeftPos = right - (fTop - fClose) / fOrigDataHeight * nWidth;
				fRectRightPos = right - (fTop - fOpen) / fOrigDataHeight * nWidth;
			} else {
				// Higher prices sit nearer the top. Example: fTop 105, range 10 and nHeight 50
				// place a low of 98 at top + 35.
				fHighPos = top + (fTop - fHigh) / fOrigDataHeight * nHeight;
				fLowPos = top + (fTop - fLow) / fOrigDataHeight * nHeight;
				fRectTopPos = top + (fTop - fClose) / fOrigDataHeight * nHeight;
				fRectBottomPos = top + (fTop - fOpen) / fOrigDataHeight * nHeight;
				fRectLeftPos = left;
				fRectRightPos = right;
			}
			// With a zero range the division above gives no usable body position, so the body
			// collapses onto the cell's middle line.
			if(fOrigDataHeight == 0) {
				if(bReverse) {
					fRectLeftPos = left + nWidth / 2f;
					fRectRightPos = fRectLeftPos;
				} else {
					fRectTopPos = top + nHeight / 2f;
					fRectBottomPos = fRectTopPos;
				}
			}
			// Adds one unit so that open equal to close still gives a visible body. Vertical
			// positions are not swapped below, so a falling bar keeps its top below its bottom.
			if(fRectTopPos <= fRectBottomPos) {
				fRectBottomPos += AxisLayout.sharedLayout().convertToHeight(1f);
			}
			if(fRectLeftPos <= fRectRightPos) {
				fRectRightPos += AxisLayout.sharedLayout().convertToWidth(1f);
			}
			// 1 means open above close, 2 means close above open, 3 means a flat bar with zero
			// range, and 0 means open equals close within a nonzero range.
			if(fOpen > fClose) {
				m_arrGridInfo.get(i)[j].nChartSign = 1;
			} else if(fOpen < fClose) {
				m_arrGridInfo.get(i)[j].nChartSign = 2;
			} else if(fOrigDataHeight == 0) {
				m_arrGridInfo.get(i)[j].nChartSign = 3;
			} else {
				m_arrGridInfo.get(i)[j].nChartSign = 0;
			}
			// Keeps left <= right. In reverse mode the order depends on whether the price rose or
			// fell.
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

	/**
	 * Builds the column's custom item reflectively, using the cell rectangle minus the column
	 * insets. Only m_data is copied into the new properties. On a reflective failure the error is
	 * printed and cellInfo.customGridItem is not assigned.
	 */
	private void makeCustomItem(AxGridCellInfo cellInfo, int j) {
		try {
			fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
			prop.m_data = m_arrColumnInfo[j].prop.m_data;
			cellInfo.customGridItem = (AxCustomGridItem) m_arrColumnInfo[j].customObjectConstructor.newInstance(m_context, prop,
					new Rect((int)m_arrColumnInfo[j].fLeft + m_arrColumnInfo[j].rectInset.left, (int)(m_arrColumnInfo[j].fCellTop + m_arrColumnInfo[j].rectInset.top), (int)(m_arrColumnInfo[j].fLeft + m_arrColumnInfo[j].fWidth - m_arrColumnInfo[j].rectInset.right), (int)(m_arrColumnInfo[j].fCellTop + m_arrColumnInfo[j].fCellHeight - m_arrColumnInfo[j].rectInset.bottom))
					);
			cellInfo.customGridItem.setGrid((axGridEx)m_pSelf);
			cellInfo.customGridItem.setColumn(j);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the multi-row merged header. A cell that starts a merge is painted over every row and
	 * column it spans.
	 */
	void drawHeadMerge(Canvas canvas, int startColumn, int endColumn, boolean bHorzScroll) {
		float fLeft;
		float fTop;
		float fRight;
		float fHeight;
		m_paintLine.setColor(m_nHeadLineColor);
		for(int j = startColumn; j <= endColumn; ++j) {
			if(m_arrColumnInfo[j].bVisible) {
				fLeft = m_arrColumnInfo[j].fLeft;
				for(int i = 0; i < m_nMergeHeadCount; ++i) {
					// Cells continuing a merge are skipped, because the cell that starts the merge
					// already covers them.
					if(m_arrColumnInfo[j].arrMergeHeadVMerge[i]
					   || m_arrColumnInfo[j].arrMergeHeadHMerge[i]) {
						continue;
					}
					fRight = m_arrColumnInfo[j].fWidth;
					fTop = m_nHeadHeight * i;
					fHeight = m_nHeadHeight;
					int k = j + 1;
					// A horizontal span stops at endColumn even if the merge continues past it.
					while(k <= endColumn && m_arrColumnInfo[k].arrMergeHeadHMerge[i]) {
						fRight += m_arrColumnInfo[k].fWidth;
						++k;
					}
					// k ends on the last row of the vertical merge; its text is drawn
					for(k = i; k < m_nMergeHeadCount - 1 && m_arrColumnInfo[j].arrMergeHeadVMerge[k + 1]; ++k) {
						fHeight += m_nHeadHeight;
					}
					m_paintBack.setColor(m_arrColumnInfo[j].nHeadBackColor);
					// In the scrolling region the fill starts one pixel lower.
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
					// For fixed columns the bottom line is drawn one pixel higher.
					if(j >= m_nFixedColumn) {
						canvas.drawLine(fLeft, fTop + fHeight, fLeft + fRight, fTop + fHeight, m_paintLine);
					} else {
						canvas.drawLine(fLeft, fTop + fHeight - 1, fLeft + fRight, fTop + fHeight - 1, m_paintLine);
					}
				}
			}
		}
		// Separators go on each column's left edge and are skipped at or beyond the visible width.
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
					// At the boundary between the fixed and scrolling regions, the line moves one
					// pixel left so it stays inside the fixed area.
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
		m_paintLine.setColor(m_nLineColor);
	}	
	
	/**
	 * Draws the single- or multi-line header for one region. Columns are shifted to make room for
	 * a column being dragged.
	 */
	@Override
	protected void drawHead(Canvas canvas, boolean bHorzScroll) {
		String strHead;
		String strText;

		m_paintLine.setColor(m_nHeadLineColor);
		float fTop = 0;
		float fLeft;
		float fWidth;
		float fHeight = m_nHeadHeight;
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
				
				// Example: dragging column 5 (width 80) to position 2 shifts columns 2 to 4 right
				// by 80. With no drag both indices are -1, so neither branch applies.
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
					// This only moves the separator drawn just below, not the cell already
					// painted.
					fLeft -= 1;
				}
				if(m_bMultiLine && m_bInnerLine && m_arrColumnInfo[i].nMergeUpperColumn < 0 && fTop > 0) {
					canvas.drawLine(fLeft, fTop - 1, fLeft + fWidth, fTop - 1, m_paintLine);
				}
			}
		}
		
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
					// In multi-line mode each separator spans one header row from the column's own
					// top. Otherwise it spans the whole header.
					if(m_bMultiLine) {
						canvas.drawLine(fLeft, fTop, fLeft, fTop + m_nHeadHeight, m_paintLine);
					} else {
						canvas.drawLine(fLeft, 0, fLeft, m_nHeadTotalHeight - 1, m_paintLine);
					}
				}
			}
		}
		
		// The dragged column is drawn as a translucent ghost centred on the drag x position.
		if(m_bColumnDragged) {
			m_paintBack.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadBackColor);
			m_paintBack.setAlpha(100);
			fWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			fLeft = m_fColumnDragX - (fWidth / 2);
			canvas.drawRect(fLeft, fTop, fLeft + fWidth, fTop + m_nHeadTotalHeight, m_paintBack);			
			// m_paintBack is shared, so its alpha has to be restored for later fills.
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
		// m_paintLine is shared with body drawing, so the body line colour is restored.
		m_paintLine.setColor(m_nLineColor);
	}
}
