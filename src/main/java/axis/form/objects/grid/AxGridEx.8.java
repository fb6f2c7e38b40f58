package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {



	private class axGridRow extends AxGridRow {

		private void drawRowControlImage(int nColumn, float fLeft, float fTop, float fWidth, float fHeight,
			 boolean bPressed, Canvas cv)
		{
			Drawable dr = null;

			// for Image Size
			int left	= (int)fLeft;
			int right	= (int)(fLeft + fWidth);
			int top		= (int)fTop;
			int bottom	= (int)(fTop + fHeight);

			// The disabled image is requested from the cell's own image name when it is non-empty,
			// otherwise from the column background image.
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

			// Drawable precedence: the cell's disabled, pressed and normal drawables come before
			// the column's. A cell normal drawable therefore wins over a column disabled or
			// pressed one.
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
			// Bits 4 to 11 of the column sub-attribute are kept; the values 0x40, 0x50, 0x60 and
			// 0x70 draw a sign box before the cell text.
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

			// The column paint is shared by every row, so a row with null text keeps the colour
			// left by the previous row drawn.
			if ( m_arrGridInfo.get(m_nRow)[nColumn].strText != null )
				m_arrColumnInfo[nColumn].paintDataText.setColor(m_arrGridInfo.get(m_nRow)[nColumn].nTextColor);

			switch ( m_arrColumnInfo[nColumn].prop.m_cellKind )
			{
			case 1:
				break;
			case 2:
				// nSelIndex must be a valid index into arrComboText, or this throws.
				str = m_arrGridInfo.get(m_nRow)[nColumn].arrComboText[m_arrGridInfo.get(m_nRow)[nColumn].nSelIndex];

				// A colour of 0 counts as unset and falls back to the column text colour with the
				// form alpha.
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
				// A non-empty column m_data overrides the cell text.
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

				// With a sign box and data alignment 1, the text start moves right by the sign
				// width so the text does not overlap the sign.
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
			// The dragged column is centred on the drag point: width 100 at drag X 300 draws from
			// 250 to 350.
			float x = m_fColumnDragX - m_arrColumnInfo[m_nDraggingColumn].fWidth/2;
			float width = m_arrColumnInfo[m_nDraggingColumn].fWidth;

			/* 초기 background draw */
			m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].nBackColor);
			// Inset one pixel on each side.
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

	private class axGridView extends AxGridView {

		public axGridView(Context context, fmProperties.foLayoutProperties o, Rect layoutRect) {
			super(context, o, layoutRect, (AxBaseGrid) m_pSelf);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties o) {
			// The insets are captured before super.setProperties(o) runs.
			if (getRectInset() != null)
				m_RectInsets = getRectInset();

			super.setProperties(o);

			try {
				int multiLineCount, nCols;

				m_bMerge = (o.m_subAttribute & 0x800) > 0;
				m_bMultiLine = (o.m_subAttribute & 1) > 0;		// 겹줄
				m_bInnerLine = (o.m_subAttribute & 0x4000) > 0;
				m_bColumnDragMode = (o.m_subAttribute & 0x8000) > 0;

				// Single-line heights are kept here before the totals are multiplied by the line
				// count below.
				m_nRowHeight = m_nRowTotalHeight;
				m_nHeadHeight = m_nHeadTotalHeight;

				m_Imanager = new AxisImageManager();
				// 겹줄 설정
				if ( m_bMultiLine )
				{
					for ( int i = 0; i < m_nColumnCount; i++ ) {
						if(ObjectUtils.isStringExist(o.m_item.get(i).m_hint))
							setMultiLineMergeVisible(i);
					}
				}

				{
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
						// Without horizontal scrolling every column counts as fixed.
						m_nFixedColumn = m_nColumnCount;
					}

					setColumnInfo(o);

					if ( m_bMerge )
						setMergeInfo();

					if ( m_bMultiLine )
					{
						// Starts at 1 because the columns after the last break marker form one
						// more line.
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
								// A converted height of 0 falls back to the single-line height.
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

						// The totals are the single heights times the line count, not the sum of
						// the per-line heights. A row height of 30 with two break markers gives
						// 90.
						m_nHeadTotalHeight = m_nHeadTotalHeight * multiLineCount;
						m_nRowTotalHeight = m_nRowTotalHeight * multiLineCount;

						/******* 	마지막 위치부터 다음 라인의 위치만큼 포인트 */
						for (int j = nCols; j < m_nColumnCount; j++ ) {
							m_arrColumnInfo[j].fHeadTop = nTop;
							m_arrColumnInfo[j].fCellTop = nColTop;
							m_arrColumnInfo[j].fHeadHeight = m_nHeadTotalHeight - nTop;
							m_arrColumnInfo[j].fCellHeight = m_nRowTotalHeight - nColTop;
						}

						// 겹줄 설정
						for ( int i = 0; i < m_nColumnCount; i++ ) {
							if(ObjectUtils.isStringExist(o.m_item.get(i).m_hint))
								setMultiLineMerge(i);
						}
					}

					initPaint();
					setRect(m_Rect);
				}

			} catch (NumberFormatException ex) {
				Log.w("Axis", "axGridEx setProperties NumberFormatException");
			}
		}
	}

	private enum ImageType {	DEFAULT, HIGHT, DISABLE	}

	private AxisImageManager m_Imanager = null;

	private float	m_nHeadHeight = 0;		// 멀티라인 헤드 높이
	private float	m_nRowHeight = 0;		// 멀티라인 컬럼 높이

    private boolean m_bColumnDragMode = false;
    private int		m_nDraggingColumn = -1;
    private float	m_fColumnDragX = -1f;	// 드래깅 중인 컬럼의 x 좌표

    boolean 		m_bMerge = false;		// 머지 여부

	private boolean m_bInnerLine = false;

}
