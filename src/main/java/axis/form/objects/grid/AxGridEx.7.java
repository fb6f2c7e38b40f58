package axis.form.objects.grid;
import android.graphics.Canvas;
import android.graphics.Paint;

import axis.common.AxisColor;
import axis.common.AxisLayout;

public class AxGridEx extends AxBaseGrid {
	/**
	 * A value of -1 means no row or column is being dragged.
	 */
	private int m_nDraggingRow = -1;
	private int m_nDraggingColumn = -1;
	private int m_nDraggingColumnPosition = -1;
	private int m_nChartHPadding = (int) AxisLayout.sharedLayout().convertToWidth(4);
	private int m_nChartVPadding = (int) AxisLayout.sharedLayout().convertToHeight(4);
	int			m_nAppendRow = -1;
	private boolean m_bInnerLine = false;
	
	private class axGridRow extends AxGridRow {
		@Override
		protected void drawRow(Canvas canvas) {
			float fCellHeight = m_nRowTotalHeight;
			boolean	bHorz = m_type == AxGridValue.DataType.HORIZONTAL ? true : false;
			float fCellLeft = 0;
			boolean bSelectedRow = false;
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 1) {
				bSelectedRow = true;
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), m_paintBack);
			}
			for (int i = 0; i < m_nColumnCount; i++) {
				// Merged-into columns, the dragged column and columns from the other scroll part
				// are not drawn in this row.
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
				// While a column is being dragged, the columns it passes over move by its width.
				// For example, if column 3 (width 80) is held over position 1, columns 1 and 2 are
				// drawn 80 px further right.
				if (m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else if (i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
					fCellLeft = m_arrColumnInfo[i].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
				} else {
					fCellLeft = m_arrColumnInfo[i].fLeft;
				}
				// A row filled by selection style 1 keeps that fill; cell backgrounds would paint
				// over it.
				if (!bSelectedRow && m_arrGridInfo.get(m_nRow)[i] != null) {
					if (m_arrGridInfo.get(m_nRow)[i].bBlink && m_nBlinkStyle == 1) {
						m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nSaveBackColor);
						canvas.drawRect(fCellLeft, fCellTop, fCellLeft+fCellWidth, fCellTop+fCellHeight, m_paintBack);
						m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nTextColor);
						
						float fStrokeWidth = AxisLayout.sharedLayout().convertToWidth(2);
						float fHalfOfStrokeWidth = fStrokeWidth / 2.0f;
						
						m_paintBack.setStrokeWidth(fStrokeWidth);
						m_paintBack.setStyle(Paint.Style.STROKE);
						
						// The outline is inset by half the stroke so it stays inside the cell. A
						// stroke of 2 gives an inset of 1 on every side.
						canvas.drawRect(fCellLeft + fHalfOfStrokeWidth, fCellTop + fHalfOfStrokeWidth, 
								fCellLeft + fCellWidth - fHalfOfStrokeWidth, fCellTop + fCellHeight - fHalfOfStrokeWidth, m_paintBack);
						
						// m_paintBack is shared by every cell and the selection fill, so it must
						// go back to a plain fill.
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
			
			// Lines are drawn in a second pass so that no cell background drawn later can cover a
			// neighbour's divider.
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
						if (fCellTop > 0) { 
							// The divider sits one pixel above the cell, so a cell at the top gets
							// none.
							canvas.drawLine(fCellLeft, fCellTop-1, fCellLeft+fCellWidth, fCellTop-1, m_paintLine);
						}
					}
					
					/**
					 * Vertical 세로 구분선
					 */
					if (!(m_type== AxGridValue.DataType.VERTICAL && fCellLeft >= m_nHorScrollStartX) && 
						!(m_type== AxGridValue.DataType.HORIZONTAL && fCellLeft >= m_nHorScrollContainerWidth) &&
						m_bVerLine && m_nVerticalLineOption == 0 ) {
						
						// From here fCellLeft is the column's own right edge, without the drag
						// shift. After the loop, the last value left here is what the scroll
						// divider below uses.
						fCellLeft = (int)(m_arrColumnInfo[i].fLeft+m_arrColumnInfo[i].fWidth);

						if (!(m_type== AxGridValue.DataType.VERTICAL && fCellLeft >= m_nWidth) && 
							!(m_type== AxGridValue.DataType.HORIZONTAL && fCellLeft >= m_nHorScrollContainerWidth)) {
							
							if (m_bMultiLine) {
								canvas.drawLine(fCellLeft, fCellTop, fCellLeft, 
									fCellTop + m_arrColumnInfo[i].fCellHeight - 1, m_paintLine);
								canvas.drawLine(0, 0, 0, fCellTop + m_arrColumnInfo[i].fCellHeight - 1, m_paintLine);
							} else {
								canvas.drawLine(fCellLeft, 0, fCellLeft, fCellTop + m_nRowTotalHeight - 1, m_paintLine);
								canvas.drawLine(0, 0, 0, fCellTop + m_nRowTotalHeight - 1, m_paintLine);
							}
						}
					}
				}
			}
			
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 2) {
				// One pixel up keeps the line inside the view. The last valid row moves up one
				// more pixel.
				int	nHeight = getHeight()-1;
				if (m_nRow == m_nValidRowCount-1) nHeight--;
				
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				if (m_type == AxGridValue.DataType.VERTICAL) {
					canvas.drawLine(1, 1, getWidth()-1, 1, m_paintBack);
					canvas.drawLine(1, nHeight, getWidth()-1, nHeight, m_paintBack);

					canvas.drawLine(1, 1, 1, nHeight, m_paintBack);
					// With horizontal scrolling the right edge is left open.
					if (!m_bHorScroll) canvas.drawLine(getWidth()-1, 1, getWidth()-1, nHeight, m_paintBack);
				} else {
					// For example, scrollX 30, m_nWidth 400 and m_nHorScrollStartX 100 put the
					// right outline at 30 + 300 - 2 = 328.
					float fX = m_pHorScrollData.getScrollX() + (m_nWidth - m_nHorScrollStartX) - 2;
					// The left edge is drawn only when no column is fixed.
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
				// fCellLeft still holds the last value the line loop gave it.
				canvas.drawLine(fCellLeft-1, 0, fCellLeft-1, getHeight(), m_paintLine);
			}
			
			// The bottom line is skipped for the dragging row, the append row and a row outlined
			// by style 2, whose outline already has a bottom edge.
			if (m_bHorLine && (m_nDraggingRow != m_nRow && m_nAppendRow != m_nRow 
					&& (m_nSelectedRow != m_nRow || m_nSelectionStyle != 2))) {
				int	nHeight = getHeight()-1;
				if (m_nRow == m_nValidRowCount-1) nHeight--;
				
				canvas.drawLine(0, nHeight, getWidth(), nHeight, m_paintLine);
			}
		}
		
		private void drawRowControl(Canvas canvas, int nCol, float fxPos, float fyPos, float fWidth, float fHeight) {
			float	x = fxPos + m_arrColumnInfo[nCol].rectInset.left;
			float	y = fyPos + m_arrColumnInfo[nCol].rectInset.top;
			float	nWidth = fWidth - (m_arrColumnInfo[nCol].rectInset.left + m_arrColumnInfo[nCol].rectInset.right);
			float	nHeight = fHeight - (m_arrColumnInfo[nCol].rectInset.top + m_arrColumnInfo[nCol].rectInset.bottom);
			if (m_arrGridInfo.get(m_nRow)[nCol].bVisible) {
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
					// Unlike kind 2, the pressed look needs the selected row to match as well.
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
		
		/**
		 * setChartData must run before the stored chart positions below are read.
		 */
		private void drawRowChart(int nCol, int x, int y, int xl, int yl, Canvas canvas) {
			// The chart area is shrunk by one pixel on every side.
			x = x + 1;
			y = y + 1;
			xl = xl - 1;
			yl = yl - 1;
			// Kind 10 draws along x and kind 9 along y.
			boolean	bVert = m_arrColumnInfo[nCol].prop.m_cellKind == 10 ? true : false;
			setChartData(m_nRow, nCol, x, y, xl, yl, bVert);
			if (m_arrGridInfo.get(m_nRow)[nCol].bChartVisible) {
				if (m_arrColumnInfo[nCol].bUseLastDay && m_arrGridInfo.get(m_nRow)[nCol].bLastDayBarVisible) {
					float fLastHalfHeight = (float)AxisLayout.sharedLayout().convertToHeight(1) / 2;
					// Integer halving: y 10 and yl 25 put the bar at 17.
					float fLastYPos = (y + yl) / 2;
					
					m_arrColumnInfo[nCol].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_textColor, m_Prop.m_alpha));
					canvas.drawRect(x, fLastYPos - fLastHalfHeight, xl, fLastYPos + fLastHalfHeight, m_arrColumnInfo[nCol].paintDataText);
				}
				
				// Sign 0 or 3 uses the text color, 1 the down color and any other value the up
				// color.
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
						// Top and bottom positions are passed in reverse order here.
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
				m_arrColumnInfo[nCol].paintDataText.setStrokeWidth(2);
				// Sign 3 gets no high-low line.
				if (m_arrGridInfo.get(m_nRow)[nCol].nChartSign != 3) {
					if (bVert) {
						canvas.drawLine(m_arrGridInfo.get(m_nRow)[nCol].fChartHighPosition, (y+yl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartLowPosition, (y+yl)/2, m_arrColumnInfo[nCol].paintDataText);
					} else {
						canvas.drawLine((x+xl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartHighPosition, (x+xl)/2, m_arrGridInfo.get(m_nRow)[nCol].fChartLowPosition, m_arrColumnInfo[nCol].paintDataText);
					}
				}
				
				// paintDataText belongs to the column and is shared by every row, so its stroke
				// returns to 1.
				m_arrColumnInfo[nCol].paintDataText.setStrokeWidth(1);
			}
		}
	}
	
}
