/*
 * Builds a table widget whose root view holds a header, fixed rows and a vertically scrolling
 * container of row views; when the visible columns are wider than the grid, the columns past the
 * fixed count move into a second header and a data container that scroll horizontally. Each data
 * row is drawn by a pair of axGridRow views, a VERTICAL half in m_arrRowMain and a HORIZONTAL half
 * in m_arrRowHor, which share an index into m_arrGridInfo. Insert, set-item and refresh calls
 * change m_arrGridInfo on the calling thread, then queue a Runnable on m_runQueue, posted to
 * m_handler, that creates, attaches and repaints row views. setProperties must run first: it
 * computes the column geometry and then calls setRect. The touch handlers of the root, the
 * horizontal header and the rows share the press and selection fields and report through numbered
 * ObjectUtils.eventCall events.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.define.AxisForm.OnObjectEventListener;
import axis.form.objects.axButton;
import axis.form.objects.grid.AxGridValue.DataType;
import axis.form.objects.grid.AxGridValue.GridStyle;
import axis.form.objects.grid.AxGridValue.GridType;
import axis.form.objects.grid.AxGridValue.HorScrollType;
import axis.form.objects.grid.AxGridValue.SettingPos;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AxGrid extends AxBaseGrid {
	/**
	 * Set by setProperties from the option type: 1 places the setting button at the left end of
	 * the header, 2 at the right end, any other value hides it. m_nSettingWidth holds the button
	 * width after it is scaled to the header height.
	 */
	private boolean m_bSetting = false;
	private SettingPos m_settingPosition = SettingPos.LEFT;
	private float m_nSettingWidth = 0;
	/**
	 * Created anew on each setProperties call and used to load the header, icon and setting-button
	 * images; free() releases it.
	 */
	private AxisImageManager m_Imanager = null;
	
	/**
	 * The insets come from the shared layout for the grid class and act as the fallback margin of
	 * any column that has no margin of its own.
	 */
	public AxGrid(Context context, foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGrid);
		m_pView = new axGridView(context, properties, rect);
	}
	
	/**
	 * Root view of the grid: it positions the header, fixed rows and scroll views, draws the
	 * header of the fixed columns and handles touches that are not taken by a row.
	 */
	private class axGridView extends AxGridView {
		public axGridView(Context context, foLayoutProperties properties, Rect rect) {
			super(context, properties, rect, (AxBaseGrid) m_pSelf);
		}
		
		/**
		 * Lays out the whole view tree for the given rect. It can run more than once, so the
		 * scroll view and container are reused and only get new layout params, and children are
		 * detached before they are attached again.
		 */
		@Override
		public void setRect(Rect rect) {
			m_Rect = null;
			m_Rect = rect;
			
			m_nHeight = rect.height();
			m_nWidth = rect.width();
			
			setBackgroundColor(Color.TRANSPARENT);
			
			FrameLayout.LayoutParams layoutGrid = new FrameLayout.LayoutParams(m_nWidth, m_nHeight, Gravity.LEFT|Gravity.TOP);
			layoutGrid.topMargin = rect.top;
			layoutGrid.leftMargin = rect.left;
			
			setLayoutParams(layoutGrid);
			
			// Height of the header plus fixed rows plus one pixel: with head 40, row height 30 and
			// 2 fixed rows this is 40 + 1 + 60 = 101, so in a 400 pixel tall grid the vertical
			// scroll area gets 299 pixels.
			int nHeadHeight = m_nHeadTotalHeight + 1 + (m_nRowTotalHeight * m_nFixedRow);
			m_nVScrollHeight = m_nHeight - nHeadHeight;
			
			if (m_pScrollMain == null) {
				m_pScrollMain = new AxGridScrollView(m_context, (AxBaseGrid) m_pSelf);
			}
			FrameLayout.LayoutParams layoutScroll = new FrameLayout.LayoutParams(m_nWidth, m_nVScrollHeight, Gravity.LEFT|Gravity.TOP);
			layoutScroll.topMargin = nHeadHeight;
			m_pScrollMain.setLayoutParams(layoutScroll);
			m_pScrollMain.setVerticalFadingEdgeEnabled(false);
			
			if (m_pContainerMain == null) {
				m_pContainerMain = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, DataType.VERTICAL, GridType.Grid);
			}
			FrameLayout.LayoutParams layoutContainer = new FrameLayout.LayoutParams(m_nWidth,m_nVScrollHeight,Gravity.LEFT | Gravity.TOP);
			
			m_pContainerMain.setLayoutParams(layoutContainer);
			m_pContainerMain.setBackgroundColor(Color.TRANSPARENT);
			
			// Android throws IllegalStateException when a child that already has a parent is
			// added, so both views are detached before the addView calls further down.
			this.removeView(m_pScrollMain);
			m_pScrollMain.removeView(m_pContainerMain);
		
			if (m_arrRowMain == null) {
				m_arrRowMain = new ArrayList<>();
			}
			if (m_arrRowHor == null) {
				m_arrRowHor = new ArrayList<>();
			}
			
			// Without horizontal scrolling the start of the scrolling part is set to the full
			// width, so nothing is treated as lying to its right.
			if (m_bHorScroll) {
				addHorizontalScroll(nHeadHeight);				
			} else {				
				m_nHorScrollStartX = m_nWidth;
			}
			m_pScrollMain.addView(m_pContainerMain);
			this.addView(m_pScrollMain);
			
			// Loads the setting button images: the option image, else the default nine-patch. The
			// pressed name puts "_dn" before the extension, stripping six characters for ".9.png"
			// and four otherwise, so "opt.9.png" becomes "opt_dn.9.png" and "opt.png" becomes
			// "opt_dn.png". A missing pressed image reuses the normal one.
			if (m_bSetting) {
				String szImageFileName = null;
				Drawable drawTemp[] = new Drawable[2];
				
				szImageFileName = m_Prop.m_optionImage;		
				
				drawTemp[0] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, szImageFileName);
				if (drawTemp[0] == null) {
					szImageFileName = "btn_default.9.png";							
					drawTemp[0] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, szImageFileName);
				}
				
				if (szImageFileName.contains(".9.png")) {					
					drawTemp[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, szImageFileName.substring(0, szImageFileName.length()-6) + "_dn.9.png");					
				} else {
					drawTemp[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, szImageFileName.substring(0, szImageFileName.length()-4) + "_dn.png");
				}
				
				if (drawTemp[1] == null) {
					drawTemp[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, szImageFileName);
				}
				
				// Scales the button to the header height while keeping the image's aspect ratio,
				// using integer arithmetic before the float store: a 60x30 image at head height 40
				// gives 40 * 60 / 30 = 80, and a 50x30 image gives 2000 / 30 = 66.
				m_nSettingWidth = m_nHeadTotalHeight * drawTemp[0].getMinimumWidth() / drawTemp[0].getMinimumHeight();				
				
				Rect rectBtn;
				// With horizontal scrolling, a right-side button is placed at the right end of the
				// scrolling header's content, in that header's coordinates. Without it, a
				// right-side button sits at the view's right edge, and a left-side button sits at
				// the origin.
				if (m_bHorScroll && m_settingPosition == SettingPos.RIGHT) {
					rectBtn = new Rect( (int) (m_nHorScrollContainerWidth - m_nSettingWidth), 0, m_nHorScrollContainerWidth, m_nHeadTotalHeight );
				} else if (m_settingPosition == SettingPos.RIGHT) {
					rectBtn = new Rect( (int) (m_nWidth - m_nSettingWidth), 0, m_nWidth, m_nHeadTotalHeight);
				} else {
					rectBtn = new Rect( 0, 0, (int) m_nSettingWidth, m_nHeadTotalHeight );
				}
				m_btSetting.setRect(rectBtn);
				if (m_btSetting.getView().getParent() != null) {
					((ViewGroup) m_btSetting.getView().getParent()).removeView(m_btSetting.getView());
				}
				
				// The button goes into the scrolling header, and moves with it, when it is on the
				// right or when it is on the left and there are no fixed columns; otherwise it
				// stays in the root view.
				if (m_bHorScroll && ((m_settingPosition == SettingPos.LEFT && m_nFixedColumn == 0) || m_settingPosition == SettingPos.RIGHT)) {
					m_pHorHead.addView(m_btSetting.getView());
				} else {
					this.addView(m_btSetting.getView());
				}
			} 
			
			// Existing rows are laid out again only when there are row views to lay out.
			if (m_arrRowMain != null && m_arrRowMain.size() > 0) {
				updateGridLayout();
			}
		}		
		
		/**
		 * Applies new properties in a fixed order: insets, base properties, the horizontal-scroll
		 * decision, image manager, column info, setting button, paints, and finally setRect, which
		 * depends on the column geometry computed before it.
		 */
		@Override
		public void setProperties(foLayoutProperties Properties) {
			if (getRectInset() != null) {
				m_RectInsets = getRectInset();
			}

			super.setProperties(Properties);
			
			// Sums the widths of the columns whose visible bit (2) is set. For widths 100, 150 and
			// 200 in a 400 pixel grid the total is 450, so horizontal scrolling turns on.
			// Otherwise every column counts as fixed, and setColumnInfo then marks none of them as
			// scrolling.
			int total_column = 0;
			for (int s = 0; s < m_nColumnCount; s++) {
				// visible flag
				if ((Properties.m_item.get(s).m_properties & 2L) > 0) {
					total_column += m_Prop.m_item.get(s).m_rect.width();
				}
			}
			
			if (total_column > m_Prop.m_rect.width()) {
				m_bHorScroll = true;
			} else {
				m_bHorScroll = false;
				m_nFixedColumn = m_nColumnCount;
			}
			
			m_Imanager = new AxisImageManager();

			// header info setting
			setColumnInfo(Properties);
			
			switch (Properties.m_optionType) {
				case 1: {
					m_bSetting = true;
					m_settingPosition = SettingPos.LEFT;
					break;
				}
				case 2: {
					m_bSetting = true;
					m_settingPosition = SettingPos.RIGHT;
					break;
				}			
				default: {
					m_bSetting = false;
					break;
				}
			}

			// A fresh button is built on every call, and the previous one is removed from its
			// parent first so that no stale button stays in the view tree. Its zero rect is
			// replaced when setRect positions it.
			if (m_bSetting) {
				foLayoutProperties fo = new foLayoutProperties();
				
				// enabled and visible
				fo.m_properties = 3L;
				fo.m_backImage = Properties.m_optionImage;
				fo.m_rect = new Rect( 0, 0, 0, 0 );
				
				if (m_btSetting != null) {
					if (m_btSetting.getView() != null) {
						if (m_btSetting.getView().getParent() != null) {
							((ViewGroup) m_btSetting.getView().getParent()).removeView(m_btSetting.getView());
						}
					}
					m_btSetting = null;
				}
				m_btSetting = new axButton(m_context, fo, fo.m_rect);
				
				m_btSetting.setOnObjectEventListener(new OnObjectEventListener() {
					@Override
					public Message OnObject(Message msg, Object Param) {
						// click event
						if (msg.what == 101) {
							// For message 101 this marks the setting button as the hit position,
							// raises event 101 on the grid itself and then blocks further clicks
							// until m_handlerClickDelay fires after CLICK_DELAY. The remaining
							// listener methods return neutral values.
							m_nHitPos = AxGridValue.HP_SETTING;
							
							ObjectUtils.eventCall(m_pSelf, 101);
							m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
						}
						return null;
					}
					
					@Override
					public boolean getWait() {
						return false;
					}
					
					@Override
					public int createView(Rect rect, ViewGroup group) {
						return 0;
					}

					@Override
					public Object getObject(String strObjectName) {
						return null;
					}
					
					@Override
					public void closeView(int method, ViewGroup group) {
						
					}
					
					@Override
					public boolean attachForm(int formIndex, String formName) {
						return false;
					}
				});
			}

			// The paints are configured before setRect, because setRect can lay out and repaint
			// existing rows.
			initPaint();		
			setRect(m_Rect);
		}
		
		/**
		 * Rebuilds one AxGridColumnInfo per column. fLeft restarts at zero at the first visible
		 * column past the fixed count, so the scrolling columns are positioned in the coordinates
		 * of the horizontal containers, and m_nHorScrollStartX becomes the width of the fixed
		 * part. With one fixed column and visible widths 80, 120 and 100, the lefts are 0, 0 and
		 * 120, the start X is 80 and the container width is 120 + 100, all passed through
		 * convertToWidth.
		 */
		private void setColumnInfo(foLayoutProperties Properties) {
			m_nHorScrollStartX = 0;
			
			for (int i = 0; i < m_nColumnCount; i++) {
				m_arrColumnInfo[i] = null;
				m_arrColumnInfo[i] = new AxGridColumnInfo();
			}
			
			int nLeft = 0;
			int nCount = 0;
			for (int i = 0; i < m_nColumnCount; i++) {				
				m_arrColumnInfo[i].prop = Properties.m_item.get(i);
				
				m_arrColumnInfo[i].strHead = getTranslate(Properties.m_item.get(i).m_head);
				m_arrColumnInfo[i].nHeadBackColor = (int) AxisColor.getColor(Properties.m_item.get(i).m_hPaintColor, Properties.m_alpha);
				m_arrColumnInfo[i].nHeadTextColor = (int) AxisColor.getColor(Properties.m_item.get(i).m_hTextColor, Properties.m_alpha);
				m_arrColumnInfo[i].bVisible = ( Properties.m_item.get(i).m_properties & 2L ) > 0;
				m_arrColumnInfo[i].bResize = (Properties.m_item.get(i).m_properties & 0x800L) > 0;
				m_arrColumnInfo[i].nDataFontStyle = Properties.m_fontStyle;
				m_arrColumnInfo[i].nHeadFontStyle = Properties.m_fontStyle;
				
				m_arrColumnInfo[i].strHeadImage = Properties.m_item.get(i).m_optionImage;
				m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, Properties.m_sdHome, m_arrColumnInfo[i].strHeadImage);				
				
				// A column without its own margin falls back to the grid insets.
				m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(Properties.m_item.get(i).m_Margin);
				
				if (m_arrColumnInfo[i].rectInset == null) {					
					m_arrColumnInfo[i].rectInset = m_RectInsets;
				}
				
				// When a column's domino names another column, the two are linked in both
				// directions; a column cannot link to itself, and only the first column with a
				// matching name is used.
				String strName = Properties.m_item.get(i).m_domino;
				
				if (!ObjectUtils.isEmpty(strName)) {
					for (int j = 0; j < m_nColumnCount; j++) {
						if (i != j && strName.equals(Properties.m_item.get(j).m_name)) {
							m_arrColumnInfo[j].nDominoTo = i;
							m_arrColumnInfo[i].nDominoFrom = j;
							break;
						}
					}
				}
				
				// 전체 Invisible Flag 중 Fixed Column 이 있을 경우...				
				if (!m_arrColumnInfo[i].bVisible && (i == m_nFixedColumn - 1) && i >= 0) {
					// The hidden last fixed column is recorded so that the touch handlers can
					// shift their column index past it.
					m_nInvisibleFixedColumn = m_nFixedColumn;
				}
				
				// The split uses the count of visible columns before this one, not its index: with
				// 2 fixed columns and column 0 hidden, columns 1 and 2 stay fixed and column 3 is
				// the first scrolling column.
				if (nCount >= m_nFixedColumn) {
					m_arrColumnInfo[i].bHorizontalScroll = true;					
				} else {
					m_arrColumnInfo[i].bHorizontalScroll = false;
				}
				
				m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(m_arrColumnInfo[i].prop.m_rect.width());
				
				// A column that converts to zero width is treated as hidden, so it neither
				// advances nLeft nor counts toward the fixed columns.
				if (m_arrColumnInfo[i].fWidth == 0) {
					m_arrColumnInfo[i].bVisible = false;
				}
				
				if (nCount == m_nFixedColumn && m_arrColumnInfo[i].bVisible) {
					m_nHorScrollStartX = (int) AxisLayout.sharedLayout().convertToWidth(nLeft);
					nLeft = 0;
				}
				
				m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(nLeft);		
				
				if (m_arrColumnInfo[i].bVisible) {
					nLeft += m_arrColumnInfo[i].prop.m_rect.width();
					nCount++;
				}
				
				if (true) {				
					// Appends "orderIndex:head:visible" per column, joined by commas, for example
					// "0:Name:1,1:Price:0". setGridOrderInfo reads this format back, matching
					// columns by the head text.
					m_strGridOrderInfo += "" + m_hashColumnOrderIndex.get(i) + ":";
					
					m_strGridOrderInfo += "" + Properties.m_item.get(i).m_head + ":";
		
					if (m_arrColumnInfo[i].bVisible) {
						m_strGridOrderInfo += "" + 1;
					} else {
						m_strGridOrderInfo += "" + 0;
					}
		
					if (i < m_nColumnCount - 1) {
						m_strGridOrderInfo += ",";
					}
				}
				
				// Every column starts unsorted (-1) with header sort mark '2'; the header touch
				// handlers toggle these values.
				m_arrSort[i] = -1;
				m_arrHeaderSort[i] = '2';
				
				// The icon name replaces the extension with "_icon.png": "head.9.png" and
				// "head.png" both give "head_icon.png". A plain name must be longer than four
				// characters after trimming, otherwise the name is left empty.
				if (ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage)) {
					String strArrowFile = m_arrColumnInfo[i].strHeadImage;
					
					if (strArrowFile.contains(".9.png")) {
						strArrowFile = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 6) + "_icon.png";
					} else {
						if (m_arrColumnInfo[i].strHeadImage.trim().length() > 4) strArrowFile = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 4) + "_icon.png";
						else strArrowFile = "";
					}
					
					m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, Properties.m_sdHome, strArrowFile);
					
					if (m_arrColumnInfo[i].drawableHeadIconImage != null) {	
						// The icon is scaled to the header height, and its left offset is set so
						// that it ends at the column's right edge: with a 20x40 icon, head 40 and
						// a 100 pixel column, the icon is 20 wide and starts at 80.
						float nArrowWidth = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
						m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - nArrowWidth;
					}
				}
			}			
			// The width of the horizontal content is the left of the last column plus its width,
			// or just its left when that column is hidden.
			m_nHorScrollContainerWidth = (int) m_arrColumnInfo[m_nColumnCount - 1].fLeft + (int) (m_arrColumnInfo[m_nColumnCount - 1].bVisible ? m_arrColumnInfo[m_nColumnCount - 1].fWidth : 0);
		}
		
		/**
		 * Creates any missing paints and sets their size, antialiasing and typeface. The head
		 * paint takes nDataFontStyle and the data paint nHeadFontStyle; setColumnInfo fills both
		 * from the same m_fontStyle, so they resolve to the same font.
		 */
		private void initPaint() {
			if (m_paintLine == null) {
				m_paintLine = new Paint();
			}
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setStyle(Style.STROKE);

			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}

			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].paintHeadText == null) {
					m_arrColumnInfo[i].paintHeadText = new Paint();
				}
				
				m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);					
				m_arrColumnInfo[i].paintHeadText.setAntiAlias(true);
				
				Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_arrColumnInfo[i].nDataFontStyle, 0);
				m_arrColumnInfo[i].paintHeadText.setTypeface(font);
			}

			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].paintDataText == null) {
					m_arrColumnInfo[i].paintDataText = new Paint();
				}
				m_arrColumnInfo[i].paintDataText.setTextSize(m_nFontSize);
				m_arrColumnInfo[i].paintDataText.setAntiAlias(true);
				Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_arrColumnInfo[i].nHeadFontStyle, 0);
				m_arrColumnInfo[i].paintDataText.setTypeface(font);
			}
		}
		
		/**
		 * Rebuilds the four horizontal views on each call. The viewports are m_nWidth minus
		 * m_nHorScrollStartX minus 2 wide, so a 400 pixel grid with an 80 pixel fixed part shows
		 * 318 pixels, while the content views are m_nHorScrollContainerWidth wide. The data scroll
		 * view sits inside m_pContainerMain, so it also scrolls vertically with the main rows.
		 */
		private void addHorizontalScroll(int nTopPos) {
			this.removeView(m_pHorScrollHead);
			m_pContainerMain.removeView(m_pHorScrollData);
			m_pHorScrollHead = null;
			m_pHorScrollHead = new AxGridHorizontalScrollView(m_context, HorScrollType.HEAD, (AxBaseGrid) m_pSelf);
			FrameLayout.LayoutParams layoutScrollHead = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, nTopPos, Gravity.LEFT | Gravity.TOP);
			layoutScrollHead.leftMargin = m_nHorScrollStartX;
			m_pHorScrollHead.setLayoutParams(layoutScrollHead);
			
			m_pHorHead = null;
			m_pHorHead = new axGridHorHead(m_context);
			FrameLayout.LayoutParams layoutHorHead = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, nTopPos, Gravity.LEFT | Gravity.TOP);
			m_pHorHead.setLayoutParams(layoutHorHead);
			m_pHorHead.setBackgroundColor(Color.TRANSPARENT);
			
			m_pHorScrollData = null;
			m_pHorScrollData = new AxGridHorizontalScrollView(m_context, HorScrollType.DATA, (AxBaseGrid) m_pSelf);
			FrameLayout.LayoutParams layoutScrollData = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, m_nHeight - nTopPos, Gravity.LEFT | Gravity.TOP);
			layoutScrollData.leftMargin = m_nHorScrollStartX;
			m_pHorScrollData.setLayoutParams(layoutScrollData);
			
			m_pContainerHorData = null;
			m_pContainerHorData = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, DataType.HORIZONTAL, GridType.Grid);
			FrameLayout.LayoutParams layoutHorData = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, m_nHeight - nTopPos, Gravity.LEFT | Gravity.TOP);
			m_pContainerHorData.setLayoutParams(layoutHorData);
			m_pContainerHorData.setBackgroundColor(Color.TRANSPARENT);
			
			m_pHorScrollData.addView(m_pContainerHorData);			
			
			// Row halves made before a repeated setRect move into the new head and container.
			for (int i = 0; i < m_arrRowHor.size(); i++) {
				// A row below the fixed row count goes back into the new header; the others go
				// into the new data container.
				removeViewFromParent(m_arrRowHor.get(i));
				if (i < m_nFixedRow) {
					m_pHorHead.addView(m_arrRowHor.get(i));
				} else {
					m_pContainerHorData.addView(m_arrRowHor.get(i));
				}
			}
			
			m_pHorScrollHead.addView(m_pHorHead);
			m_pContainerMain.addView(m_pHorScrollData);
			
			this.addView(m_pHorScrollHead);
			
			addArrowImageView();
		}		
		
		/**
		 * Fills the grid with its paint color. In COMBINE style it also draws the header of the
		 * fixed columns, since drawHead(false) takes the columns that are not in the horizontal
		 * part, a line under the header and the four outer borders.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor((int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha));
			
			if (m_style == GridStyle.COMBINE) {
				drawHead(canvas, false);
				canvas.drawLine(0, m_nHeadTotalHeight - 1, m_nWidth, m_nHeadTotalHeight - 1, m_paintLine);
				canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintLine);
				canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintLine);
				canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintLine);
				canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintLine);
			}
		}
		
		/**
		 * Handles touches that reach the root view. Touches are ignored while either scroll view
		 * is scrolling, and ACTION_MOVE is consumed so that the later events of the gesture keep
		 * arriving.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (m_bHorScrolling || m_bVerScrolling) {
				return false;
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!m_bPressed) {
					m_bPressed = true;
					
					m_nPressX = event.getX();
					m_nPressY = event.getY();					
				}				

				// Row index from the distance below the header: with head 40 and row height 30, a
				// press at y 100 gives (100 - 40) / 30 = 2.
				if (m_nPressY > m_nHeadTotalHeight) {					
					m_nHitPos = AxGridValue.HP_ITEM;
					m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight;
					m_nScriptRow = m_nSelectedRow;
				} else {					
					m_nHitPos = AxGridValue.HP_HEAD;
				}
				
				// With horizontal scrolling only the fixed columns lie in this view, so the hit
				// search stops at the fixed count, and it finds column 0 when the press falls past
				// all visible columns.
				int nFromColumn = 0;
				int nToColumn = m_nColumnCount;
			
				if (m_bHorScroll) {
					nToColumn = m_nFixedColumn;
				}
				
				// first column when no column is hit
				m_nSelectedColumn = 0;
				
				int total = 0;
				for (int s = nFromColumn; s < nToColumn; s++) {
					if (m_arrColumnInfo[s].bVisible) {
						int width = (int) m_arrColumnInfo[s].fWidth;
						
						if (m_nPressX >= total && m_nPressX < total + width) {
							m_nSelectedColumn = s;
							break;
						}
						
						total += width;
					}
				}
				
				// When a hidden last fixed column was recorded, a selection at or past the index
				// before it is moved up by one.
				if (m_nInvisibleFixedColumn > 0 && m_nSelectedColumn >= m_nInvisibleFixedColumn - 1) {
					m_nSelectedColumn++;
				}
				
				m_nScriptColumn = m_nSelectedColumn;
				
				// ACTION_UP removes this message, so it is delivered only when the press lasts
				// longer than LONGTAB_DELAY.
				m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				return true;
			case MotionEvent.ACTION_UP:				
				m_handlerLongTab.removeMessages(0);
				
				if (!m_bPressed) {
					break;					
				}					

				// Only presses in the header or the fixed rows raise a click from this view.
				if (m_nPressY <= m_nHeadTotalHeight + (m_nFixedRow * m_nRowTotalHeight)) {						
					// header click						
					if (m_nPressY <= m_nHeadTotalHeight && (m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0) {							
						// A header column with property bit 0x40 sorts locally unless
						// m_bNoLocalSort is set. An unsorted (-1) or 0 column calls sort with 1
						// and records 1, and the next press calls it with 0. The header mark flips
						// between '1' and '2'.
						if (m_bNoLocalSort == false) {
							if (m_arrSort[m_nSelectedColumn] > 0) {
								sort(m_nSelectedColumn, false, 0);
								m_arrSort[m_nSelectedColumn] = 0;
							} else {
								sort(m_nSelectedColumn, false, 1);
								m_arrSort[m_nSelectedColumn] = 1;
							}
						}
						// Header Sort Image
						if (m_arrHeaderSort[m_nSelectedColumn] == '1') {
							m_arrHeaderSort[m_nSelectedColumn] = '2';
						} else {
							m_arrHeaderSort[m_nSelectedColumn] = '1';
						}
						
						// m_nHeaderKey keeps 6 and the header column stays set while event 101
						// below runs; both are reset only after that event.
						m_nHeaderKey = 6;							
						m_nHeaderColumn = m_nSelectedColumn;
						m_strHeaderSortColumn = m_arrColumnInfo[m_nHeaderColumn].prop.m_name;
					}
					
					// A press that ended as a long press clears the flag and raises no click.
					if (true == m_bLongPressed) {
						m_bLongPressed = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 101);
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
					}
				}					
				
				// Clears the press and selection state; the event is then reported as not
				// consumed.
				m_bPressed = false;
				m_nPressX = -1;
				m_nPressY = -1;
				
				m_nSelectedRow = -1;
				m_nSelectedColumn = -1;
				m_nHeaderKey = 0;
				
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:				
				return true;
			case MotionEvent.ACTION_CANCEL:
				m_bPressed = false;
				m_nPressX = -1;
				m_nPressY = -1;
				
				m_nSelectedRow = -1;
				m_nSelectedColumn = -1;
				m_nHeaderKey = 0;
				
				this.invalidate();
				break;
			}
			return false;
		}
		
		/**
		 * After m_bHorScrollEnd is set, one event is handed to the parent's onInterceptTouchEvent
		 * instead of this view's children, and the flag is cleared.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (m_bHorScrollEnd) {
				m_bHorScrollEnd = false;
				return ((ViewGroup) this.getParent()).onInterceptTouchEvent(ev);
			}
			
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Header content inside the horizontal scroll view. Its x coordinates start at the first
	 * scrolling column, matching the fLeft values that setColumnInfo resets at that column.
	 */
	private class axGridHorHead extends AxGridHorizontalHead {
		public axGridHorHead(Context context) {
			super(context, (AxBaseGrid) m_pSelf);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (m_bHorScrolling) {
				return false;
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!m_bPressed) {
					m_bPressed = true;
					
					m_nPressX = event.getX();
					m_nPressY = event.getY();	

					// The search starts at the first scrolling column, one further when a hidden
					// fixed column was recorded. Because a miss leaves m_nSelectedColumn
					// unchanged, it keeps its reset value of -1 after the previous gesture.
					int nFromColumn = m_nFixedColumn;
					
					if (m_nInvisibleFixedColumn > 0) {
						nFromColumn = m_nFixedColumn + 1;
					}
					
					int count = m_nColumnCount;
					
					int total = 0;					
					for (int s = nFromColumn; s < count; s++) {
						int width = (int) m_arrColumnInfo[s].fWidth;
						
						if (m_arrColumnInfo[s].bVisible) {
							if (m_nPressX >= total && m_nPressX < total + width) {
								m_nSelectedColumn = s;
								break;
							}
							total += width;
						}
					}
					
					m_nScriptColumn = m_nSelectedColumn;
					
					// Without fixed rows every press here counts as a header hit; otherwise
					// presses below the header select a fixed row, with the same row arithmetic as
					// the root view.
					if (m_nFixedRow == 0 || m_nPressY <= m_nHeadTotalHeight) {
						m_nHitPos = AxGridValue.HP_HEAD;
					} else {
						int row = (int) ((m_nPressY - m_nHeadTotalHeight) / (m_nRowTotalHeight));
						m_nSelectedRow = row;
						
						m_nHitPos = AxGridValue.HP_ITEM;
					}				
					
					m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
					
					return true;
				}
				return true;
			case MotionEvent.ACTION_UP:
				m_handlerLongTab.removeMessages(0);
				
				if (!m_bPressed) {		
					break;			
				}				

				// A sortable column (bit 0x40) toggles its sort between 1 and 0 and resets every
				// header mark to '2'; m_bNoLocalSort is not consulted here. A column that is not
				// sortable becomes the header column with key 6, and its mark is reset to '2' when
				// it was not already the header column.
				if (m_nSelectedColumn >= 0) {
					if (m_nPressY <= m_nHeadTotalHeight) {						
						if ((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0) {
							
							if (m_arrSort[m_nSelectedColumn] > 0) {
								sort(m_nSelectedColumn, false, 0);
								m_arrSort[m_nSelectedColumn] = 0;								
							} else {
								sort(m_nSelectedColumn, false, 1);	
								m_arrSort[m_nSelectedColumn] = 1;								
							}
							
							// Header Sort Image
							for (int s = 0; s < m_nColumnCount; s++) {
								m_arrHeaderSort[s] = '2';
							}
						} else {							
							if (m_nHeaderColumn != m_nSelectedColumn) {
								m_arrHeaderSort[m_nSelectedColumn] = '2';
							}							

							m_nHeaderKey = 6;
							
							m_nHeaderColumn = m_nSelectedColumn;
						}
					}
				}
				
				// After raising the click, ACTION_UP falls through into default, which clears the
				// press state and returns false.
				if (true == m_bLongPressed) {
					m_bLongPressed = false;				
				} else {
					ObjectUtils.eventCall(m_pSelf, 101);
					m_bClickEventDisable = true;
					m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
				}
			default:
				m_bPressed = false;
				m_nPressX = -1;
				m_nPressY = -1;
				
				m_nSelectedColumn = -1;
				m_nSelectedRow = -1;
				
				// && binds tighter than ||, so the header repaints when an item was hit with a
				// nonzero selection style, or whenever the setting button was hit.
				if (m_nSelectionStyle != 0 && m_nHitPos == AxGridValue.HP_ITEM || m_nHitPos == AxGridValue.HP_SETTING) {
					this.invalidate();
				}
				
				return false;
			case MotionEvent.ACTION_MOVE:
				return true;
			}
	
			return false;
		}
	}
	
	/**
	 * Draws one half of a row and handles its touches. The VERTICAL half holds the fixed columns
	 * and the HORIZONTAL half the scrolling ones; both use the same m_nRow, so each half also
	 * repaints its partner in the other list.
	 */
	private class axGridRow extends AxGridRow {
		public axGridRow(Context context, int nRow, DataType type) {
			super(context, (AxBaseGrid) m_pSelf, nRow, type);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean b = touchRowDown(event);
				// Event 106 is raised for every ACTION_DOWN, including a press on a read-only
				// column that touchRowDown rejects.
				ObjectUtils.eventCall(m_pSelf, 106);
				return b;
				
			case MotionEvent.ACTION_MOVE:
				touchRowMove(event);
				return true;
		
			case MotionEvent.ACTION_CANCEL:
				// ACTION_CANCEL records the cancel and its y, then falls through. The ACTION_UP
				// body runs only for a real up, so a cancel goes straight on to the reset in
				// default.
				m_bTouchCancelCalled = true;
				m_fTouchCancelY = event.getY();
			case MotionEvent.ACTION_UP:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean bWasPressed = touchRowUp();
					
					// A drag that already raised the cancel event 109 clears that flag instead of
					// raising event 107.
					if (m_bSendCancelEvent) {
						m_bSendCancelEvent = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 107);
					}
					
					if (!bWasPressed) {
						return false;
					}
				}
			default:
				m_bPressed = false;
				m_nPressX = -1;
	
				m_nSelectedColumn = -1;
				m_nSelectedRow = -1;
	
				// The selection highlight spans both halves, so both views are repainted to remove
				// it.
				if (m_nSelectionStyle != 0) {
					switch (m_type) {
					case VERTICAL:
						this.invalidate();
						if (m_bHorScroll) {
							m_arrRowHor.get(m_nRow).invalidate();
						}
						break;
						
					case HORIZONTAL:
						this.invalidate();
						m_arrRowMain.get(m_nRow).invalidate();
						break;
					}
				}
				
				return false;		
			}
		}
		
		/**
		 * Starts a row press. The touched-row pointer lets a new row reset the cancel flag, while
		 * a repeated down on the same row keeps it. A second down while already pressed changes
		 * nothing and returns true.
		 */
		private boolean touchRowDown(MotionEvent event) {
			if (m_pTouchedRow != this) {
				m_bTouchCancelCalled = false;	
			}
			m_pTouchedRow = this;
			
			if (!m_bPressed) {
				m_bPressed = true;				
				m_nPressX = event.getX();
				
				// Each half searches only its own columns, with x measured from the half's left
				// edge: the fixed columns in the VERTICAL half (all columns without horizontal
				// scrolling) and the columns from the fixed count onward in the HORIZONTAL half.
				switch (m_type) {
				case VERTICAL:
					m_nStartColumn = 0;
					if (m_bHorScroll) {
						m_nEndColumn = m_nFixedColumn;
					} else {
						m_nEndColumn = m_nColumnCount;
					}
					break;
					
				case HORIZONTAL:
					m_nStartColumn = m_nFixedColumn;
					m_nEndColumn = m_nColumnCount;
					break;
				}
				
				int nPivot = -1;
				
				int nMoved = 0;					
				for (int s = m_nStartColumn; s < m_nEndColumn; s++) {						
					if (m_arrColumnInfo[s].bVisible) {
						int nColumnWidth = (int) m_arrColumnInfo[s].fWidth;
						
						if (m_nPressX >= nMoved && m_nPressX < nMoved + nColumnWidth) {
							nPivot = s;							
							break;
						}					
						
						nMoved += nColumnWidth;
					}
				}
				
				// read-only column
				if (nPivot >= 0 && (m_arrColumnInfo[nPivot].prop.m_attribute & 8L) > 0) {
					// Returning false for a read-only column means the row does not take the
					// gesture, so this row receives no move or up events for it.
					m_bPressed = false;
					m_nPressX = -1;
					m_nPressY = -1;
					
					return false;
				}
				
				// A press past all visible columns leaves nPivot at -1, so the row is selected
				// with no column.
				m_nSelectedColumn = nPivot;
				m_nScriptColumn = m_nSelectedColumn;
				m_nSelectedRow = m_nRow;
				m_nScriptRow = m_nSelectedRow;
				
				if (m_nSelectionStyle != 0) {
					switch (m_type) {
					case VERTICAL:
						this.invalidate();
						if (m_bHorScroll) {
							m_arrRowHor.get(m_nRow).invalidate();
						}
						break;
						
					case HORIZONTAL:
						this.invalidate();
						m_arrRowMain.get(m_nRow).invalidate();
						break;
					}
				}
				
				m_nHitPos = AxGridValue.HP_ITEM;
				m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				
				return true;
			}
			
			return true;
		}
		
		/**
		 * Tracks a drag from a pressed row and raises event 108 when the row or column under the
		 * finger changes, or event 109 once the finger leaves the grid. After 109 every further
		 * move is ignored until ACTION_UP clears the flag.
		 */
		private void touchRowMove(MotionEvent event) {
			if (m_bSendCancelEvent) {
				return;
			}
			
			// Until a cancel arrives, the last y is kept, along with the main scroll offset for
			// rows that lie in the scrolling area.
			if (!m_bTouchCancelCalled) {
				m_fTouchBeforeCancelY = event.getY();				
				if (m_nRow >= m_nFixedRow) {
					m_fScrollPosYBeforeCancel = m_pScrollMain.getScrollY();
				}
			}
			
			float nRowHeight = m_nRowTotalHeight;			
			
			int newScriptColumn = m_nScriptColumn;	
			int newScriptRow = m_nRow;			
			
			// The row offset uses half of y, which is relative to the pressed row. A y of -10 with
			// row height 30 gives distance 5 and moves 5 / 30 + 1 = 1 row up, and y 100 gives 50
			// and moves 1 row down; a y from 0 up to twice the row height keeps the row.
			float distanceY = event.getY() / 2;
			
			if (distanceY < 0) {					
				distanceY *= -1;
				
				newScriptRow -= (int) (distanceY / nRowHeight) + 1;
				
				// Leaving past the first or last row clamps the row and marks the drag as
				// cancelled.
				if (newScriptRow < 0) {
					m_bSendCancelEvent = true;
					newScriptRow = 0;					
				}					
			} else if (distanceY > nRowHeight) {					
				newScriptRow += (int) (distanceY / nRowHeight);
				
				if (newScriptRow >= m_arrRowMain.size()) {
					newScriptRow = m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}					
			}
			
			float X = event.getX();				
			
			int nFromColumn = 0;
			int nToColumn = m_nColumnCount;			
			
			// Only the columns of this half are tested, by their fLeft; when none is hit, the
			// previous script column is kept.
			for (int i = nFromColumn; i < nToColumn; i++) {						
				if (m_arrColumnInfo[i].bVisible) {
					if ((!m_arrColumnInfo[i].bHorizontalScroll && m_type == DataType.VERTICAL) 
							|| (m_arrColumnInfo[i].bHorizontalScroll && m_type == DataType.HORIZONTAL)) {							
						float left = (int) m_arrColumnInfo[i].fLeft;
						float move = (int) m_arrColumnInfo[i].fWidth;
						
						if (X >= left && X < left + move) {
							newScriptColumn = i;
							break;
						}
					}
				}						
			}
			
			// An x left of the row or past the right end of the horizontal content also cancels
			// the drag.
			if ( X < 0 || X > m_nHorScrollStartX + m_nHorScrollContainerWidth ) {
				m_bSendCancelEvent = true;
			}
			
			if (m_bSendCancelEvent) {
				m_nScriptColumn = newScriptColumn;
				m_nScriptRow = newScriptRow;
				ObjectUtils.eventCall(m_pSelf, 109);
			} else if (m_nScriptColumn != newScriptColumn || m_nScriptRow != newScriptRow) {
				// Position changes during a scroll are not reported.
				if (!m_bVerScrolling && !m_bHorScrolling) {
					m_nScriptColumn = newScriptColumn;
					m_nScriptRow = newScriptRow;
					ObjectUtils.eventCall(m_pSelf, 108);
				}
			}
		}
		
		/**
		 * Ends a row press: the long-tap message is removed, and a press that was not a long press
		 * sets the script and selected row to this row before raising 101 and starting the click
		 * delay. It returns false when no press was active, which lets the caller skip its own
		 * reset.
		 */
		private boolean touchRowUp() {
			m_handlerLongTab.removeMessages(0);
			
			if (!m_bPressed) {					
				return false;					
			}				
		
			if (m_bLongPressed) {
				m_bLongPressed = false;				
			} else {
				m_nScriptRow = m_nRow;
				m_nSelectedRow = m_nRow;
				
				ObjectUtils.eventCall(m_pSelf, 101);
				m_bClickEventDisable = true;
				m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
			}	
			
			m_nSelectedRow = -1;
			
			m_pTouchedRow = null;
			
			return true;
		}
		
		@Override
		protected void drawRow(Canvas canvas) {
			float nRowHeight = m_nRowTotalHeight;			
					
			// The HORIZONTAL half draws only the columns marked bHorizontalScroll, and the
			// VERTICAL half only the others, each at its fLeft within that half.
			boolean bFixedRow = (m_type == DataType.HORIZONTAL);
			
			boolean bSelected = false;
			// Selection style 1 fills the whole row with the selection color; cell backgrounds are
			// then not drawn, so the highlight stays visible.
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 1) {					
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);	
				bSelected = true;
			}
		
			for (int i = 0; i < m_nColumnCount; i++) {					
				if (m_arrGridInfo.get(m_nRow)[i] == null) {
					continue;
				}
				
				if (m_arrColumnInfo[i].bVisible && bFixedRow == m_arrColumnInfo[i].bHorizontalScroll) {				
					float nWidth = m_arrColumnInfo[i].fWidth;
					float nLeft = m_arrColumnInfo[i].fLeft;					
					
					if (!bSelected) {
						// border blink style
						if (m_arrGridInfo.get(m_nRow)[i].bBlink && m_nBlinkStyle == 1) {
							// Blink style 1 keeps the saved background and draws a border in the
							// text color, with a stroke of 2 converted to pixels inset by its own
							// width. The shared paint is then set back to fill with zero width,
							// because later fills reuse it.
							m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nSaveBackColor);
							canvas.drawRect(nLeft, 0, nLeft + nWidth, nRowHeight, m_paintBack);
							
							m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nTextColor);							
							float nStrokeWidth = AxisLayout.sharedLayout().convertToWidth(2.0F);
							m_paintBack.setStrokeWidth(nStrokeWidth);
							m_paintBack.setStyle(Style.STROKE);
							canvas.drawRect(nLeft + nStrokeWidth, nStrokeWidth, nLeft + nWidth - nStrokeWidth, nRowHeight - nStrokeWidth, m_paintBack);
							m_paintBack.setStrokeWidth(0);
							m_paintBack.setStyle(Style.FILL);
						} else {
							m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[i].nBackColor);							
							canvas.drawRect(nLeft, 0, nLeft + nWidth, nRowHeight, m_paintBack);
						}
					}					
					
					// Masking the sub-attribute with 0xff0 leaves the bits that choose the sign
					// drawing: 0x45 masks to 0x40, which is 64, so a sign is drawn before the
					// text.
					int nSubAlign = (int)( m_arrColumnInfo[i].prop.m_subAttribute & 0xff0L);
					
					if (nSubAlign == 64 || nSubAlign == 80 || nSubAlign == 112) {
						ObjectUtils.drawSignWithInset(getContext(), canvas, m_arrGridInfo.get(m_nRow)[i].strData, m_arrGridInfo.get(m_nRow)[i].strText, false, m_arrColumnInfo[i].paintDataText, new Rect((int) nLeft, 0, (int) (nLeft + nWidth), (int) nRowHeight), m_arrColumnInfo[i].rectInset, m_nFontSize, m_arrColumnInfo[i].prop);	
					}
					
					m_arrColumnInfo[i].paintDataText.setColor(m_arrGridInfo.get(m_nRow)[i].nTextColor);					
					ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[i].paintDataText, m_arrGridInfo.get(m_nRow)[i].strText, nLeft, 0, nWidth, nRowHeight, m_arrColumnInfo[i].rectInset, m_arrColumnInfo[i].prop.m_dataAlignment, m_arrColumnInfo[i].nDataFontStyle, m_arrColumnInfo[i].bResize);
					}
			}

			// 세로라인그리기
			if (m_bVerLine && m_nVerticalLineOption == 0) {						
				// Every column's right edge is drawn, whether it is visible or not, unless it lies
				// at or past the width of this half. The x = 0 line and, for the VERTICAL half
				// under horizontal scrolling, a second line one pixel left are drawn on each pass.
				for (int i = 0; i < m_nColumnCount; i++) {						
					int nLineX = (int) (m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth);
					
					if ((m_type == DataType.VERTICAL && nLineX >= m_nWidth) 
							|| (m_type == DataType.HORIZONTAL && nLineX >= m_nHorScrollContainerWidth)) {
						continue;
					}
					
					{
						canvas.drawLine(nLineX, 0, nLineX, getHeight(), m_paintLine);
					}
									
					{
						canvas.drawLine(0, 0, 0, getHeight(), m_paintLine);
					}
					
					if (m_bHorScroll && m_type == DataType.VERTICAL) {
						nLineX -= 1;							
						canvas.drawLine(nLineX, 0, nLineX, getHeight(), m_paintLine);
					}										
				}
			}
			
			// The bottom line sits one pixel higher on the last valid row: with height 30 it is
			// drawn at 29, or at 28 on the last row.
			int nLineY = getHeight() - 1;				
			if (m_nRow == m_nValidRowCount - 1) {
				nLineY -= 1;
			}
			
			// 활성 Row 테두리 표시
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 2) {
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				
				// The VERTICAL half omits its right side under horizontal scrolling, because the
				// HORIZONTAL half closes the box there. That half draws its left side only when
				// there are no fixed columns.
				if (m_type == DataType.VERTICAL) {
					canvas.drawLine(1, 1, getWidth() - 1, 1, m_paintBack);
					canvas.drawLine(1, nLineY, getWidth() - 1, nLineY, m_paintBack);
					canvas.drawLine(1, 1, 1, nLineY, m_paintBack);	
					
					if (!m_bHorScroll) {
						canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, nLineY, m_paintBack);
					}
					
				} else {
					int nX2;
				
					// The right edge follows the visible end of the viewport: scroll offset 50,
					// width 400 and fixed part 80 give 50 + 320 - 2 = 368.
					nX2 = m_pHorScrollData.getScrollX() + (m_nWidth - m_nHorScrollStartX) - 2;
					
					if (m_nFixedColumn == 0) {
						canvas.drawLine(1, 1, 1, nLineY, m_paintBack);
					}
					canvas.drawLine(1, 1, getWidth() - 1, 1, m_paintBack);
					canvas.drawLine(1, nLineY, getWidth() - 1, nLineY, m_paintBack);					
					
					canvas.drawLine(nX2, 1, nX2, nLineY, m_paintBack);					
				}
			} else {				
				if (m_bHorLine) {					
					canvas.drawLine(0, nLineY, getWidth(), nLineY, m_paintLine);
				}
			}		
		}
	}
	
	/**
	 * Writes static fields of AxGridValue, so the arrow images and sizes apply to every grid that
	 * reads them afterwards.
	 */
	public static void setArrowImage(String strLeftImgSrc, String strRightImgSrc, int nWidth, int nHeight, int nPadding) {
		AxGridValue.GRID_ARROW_LEFT = strLeftImgSrc;
		AxGridValue.GRID_ARROW_RIGHT = strRightImgSrc;
		AxGridValue.GRID_ARROW_PADDING = nPadding;
		AxGridValue.GRID_ARROW_WIDTH = nWidth;
		AxGridValue.GRID_ARROW_HEIGHT = nHeight;
	}
	
	/**
	 * Saves a changed column order before anything is cleared, then releases the image manager and
	 * drops the data, paints and views. The horizontal views are dropped only when horizontal
	 * scrolling is on.
	 */
	@Override
	public void free() {
		if (m_bOrderInfoChanged) {
			saveGridOrderInfo();
		}
	
		this.clear();
		
		super.free();
		
		m_Imanager.release();
		if (m_arrOriginItems != null) {
			m_arrOriginItems.clear();
		}
		m_arrOriginItems = null;
		
		m_strGridOutHeader = null;
	
		m_arrGridInfo = null;
		m_arrRowMain = null;

		m_arrHeaderSort = null;
		m_arrSort = null;
		
		m_strGridOrderInfo = null;
		m_strInitialInfo = null;
		
		m_paintBack = null;
		m_paintLine = null;
		
		if (m_bHorScroll) {
			m_arrRowHor = null;
			m_pHorHead = null;
			m_pContainerHorData = null;
			m_pHorScrollData = null;
			m_pHorScrollHead = null;
		}
	
		m_pContainerMain = null;
		m_pScrollMain = null;
	}
	
	/**
	 * insertData changes the data at once; the row count and whether the list size changed are
	 * captured as finals for the view work, which runs later on m_handler.
	 */
	@Override
	protected void insertWithBlink(final int row, String items, boolean bBlink, boolean bInitial) {
		final int nOldCount = m_arrGridInfo.size();
		final int rowcount = insertData(row, items, bBlink,bInitial);
		final boolean bDataChanged = m_arrGridInfo.size() != nOldCount;
		
		m_runQueue.queue(new Runnable() {
			public void run() {
				// Does nothing when the grid was freed before the queued work ran.
				if (m_pView == null) {
					return;
				}
				
				try {
					int nFirstRow = 0;
					
					// A pending clean detaches every row view from the parent it was placed in,
					// fixed rows from the root or horizontal header and the others from the
					// containers, then empties both row lists.
					if (m_bDataClean) {						
						for (int i = 0; i < m_arrRowMain.size(); i++) {
							if (i < m_nFixedRow) {
								((FrameLayout) m_pView).removeView(m_arrRowMain.get(i));
								if (m_bHorScroll) {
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
						
						m_bDataClean = false;
					}					
		
					nFirstRow = m_arrRowMain.size();
					
					if (rowcount > 0) {
						for (int i = 0; i < rowcount; i++) {			
							axGridRow pRow = null;
							axGridRow pRowHor = null;
				
							// A negative row appends at the end of both lists; otherwise the new
							// pairs are inserted at row + i, so the later views shift down by the
							// number of rows added.
							if (row < 0) {
								pRow = new axGridRow(m_context, m_arrRowMain.size(), DataType.VERTICAL);								
								m_arrRowMain.add(pRow);	
														
								if (m_bHorScroll) {
									pRowHor = new axGridRow(m_context, m_arrRowHor.size(), DataType.HORIZONTAL);
									m_arrRowHor.add(pRowHor);
								}								
							} else {
								pRow = new axGridRow(m_context, row + i, DataType.VERTICAL);
								m_arrRowMain.add(row + i, pRow);
							
								if (m_bHorScroll) {
									pRowHor = new axGridRow(m_context, row + i, DataType.HORIZONTAL);
									m_arrRowHor.add(row + i, pRowHor);									
								}									
							}		
							
							// A new row joins the fixed area when its index is below the fixed
							// count. When appending into an empty grid with 2 fixed rows, the
							// first two rows go to the root view and the third to the scroll
							// container.
							if (m_nFixedRow > 0 && ((row >= 0 && row + i < m_nFixedRow) || (row < 0 && m_arrRowMain.size() <= m_nFixedRow))) {
								((FrameLayout) m_pView).addView(pRow);
								if (m_bHorScroll) {
									m_pHorHead.addView(pRowHor);
								}
							} else {
								m_pContainerMain.addView(pRow);
								if (m_bHorScroll) {							
									m_pContainerHorData.addView(pRowHor);
								}
							}
						}
					} else {
						// A negative count that changed the data removes and detaches that many row
						// views from the end of both lists, then lays the grid out again.
						if (rowcount < 0 && bDataChanged) {
							for (int i = rowcount; i < 0; i++) {
								removeViewFromParent(m_arrRowMain.remove(m_arrRowMain.size() - 1));
								if (m_bHorScroll) {
									removeViewFromParent(m_arrRowHor.remove(m_arrRowHor.size() - 1));
								}
							}
						}
			
						// A failed insert (-1) that left the list size unchanged only lays the
						// grid out again.
						updateGridLayout();
					}
					
					m_nDrawEndIndex = m_pScrollMain.getDisplayTopRowIndex() + AxGridValue.DRAW_COUNT;				
					
					// Rows from here on have shifted and need new indexes. Inserting 2 rows at 3
					// starts at 5, appending starts past the new rows, and a negative result
					// starts at 0.
					int currentIndex = row + rowcount;
					
					if (row >= 0) {
						currentIndex = row + rowcount;
					} else {
						currentIndex = nFirstRow + rowcount;
					}
					
					if (currentIndex >= 0) {					
						nFirstRow = currentIndex;				
					} else {
						nFirstRow = 0;
					}
					
					for (int i = nFirstRow; i < m_nValidRowCount && i < m_arrRowMain.size(); i++) {							
						// A row that was pushed out of the fixed area moves into the scroll
						// containers. With 2 fixed rows and 1 row inserted at 0, the row now at 2
						// was at 1 and moves.
						if (m_nFixedRow > 0 && i >= m_nFixedRow && i - rowcount < m_nFixedRow) {
							((ViewGroup) m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i));
							
							if (m_bHorScroll) {
								((ViewGroup) m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i));
							}
						}
						
						m_arrRowMain.get(i).setRow(i);
						m_arrRowMain.get(i).invalidate();							
						
						if (m_bHorScroll) {
							m_arrRowHor.get(i).setRow(i);
							m_arrRowHor.get(i).invalidate();								
						}							
					}
				} catch (IllegalStateException e) {
					// Failures are logged and the rest of the update is skipped, so the grid keeps
					// the views it has.
					Log.w( "Axis", "axGrid insert IllegalStateException" );
				} catch (IndexOutOfBoundsException e) {
					Log.w( "Axis", "axGrid insert IndexOutOfBoundsException" );
					e.printStackTrace();
				}
			}
		});
		
		m_handler.post(m_runQueue);
	}
	
	/**
	 * Parses rows split by newlines and cells split by tabs into m_arrGridInfo, returning the net
	 * number of rows added or -1. Blinking is turned off when no blink color is set.
	 */
	@Override
	protected int insertData(int nRow, String value, boolean bBlink, boolean bInitial) {		
		String[] values = null;
		int rowcount = 0;
		
		if (m_nBlinkColor == 0) {
			bBlink = false;
		}
		
		// Null input is rejected, as is whitespace-only input without a tab; a lone tab still
		// inserts an empty row.
		if (value == null || (value.trim().length() < 1 && !value.contains("\t"))) {
			return -1;
		}
		
		if (nRow > m_arrGridInfo.size()) {
			return -1;
		}
		
		values = value.split("\n");	
		
		m_nValidRowCount = m_arrGridInfo.size();
		for (int i = 0; i < values.length; i++) {
			AxGridCellInfo [] pRowData = new AxGridCellInfo[m_nColumnCount];

			String [] data = values[i].split("\t");
			values[i] = null;
			
			int row = 0;
			
			// A negative nRow appends; otherwise row i goes to nRow + i, and a position past the
			// end returns -1.
			if (nRow < 0) {
				m_arrGridInfo.add(pRowData);
				row = m_arrGridInfo.size() - 1;				
			} else {
				row = nRow + i;
				if (row > m_arrGridInfo.size()) {
					return -1;
				}
				m_arrGridInfo.add(row, pRowData);
			}	
				
			for (int col = 0; col < m_nColumnCount; col++) {
				int cell = col;				
				
				// InitialInfo 일때
				if (bInitial) {
					// With bInitial the source column is placed through the column order map, and
					// a column missing from the map leaves its cell null.
					if (m_hashColumnOrderIndex.get(col) != null) {
						cell = m_hashColumnOrderIndex.get(col);
					} else {
						cell = -1;
					}
				}
				
				if (cell < 0) {
					continue;
				}
				
				pRowData[cell] = new AxGridCellInfo();

				// Fields missing at the end of a line still get an empty cell.
				if (col >= data.length) {					
					continue;
				}
				
				pRowData[cell].strData = data[col];
				pRowData[cell].strText = ObjectUtils.setOutput(getTranslate(data[col]), m_arrColumnInfo[cell].prop);
				
				setItemColor(pRowData[cell], row, cell);
			
				// Striped backgrounds depend on the row index, so every later row in this column
				// is recoloured after an insert.
				if (m_bStripe) {
					for (int s = row + 1; s < m_arrGridInfo.size(); s++) {					
						setItemBackColor(m_arrGridInfo.get(s)[cell], s, cell);
					}
				}
				
				// A blinking cell keeps its background in nSaveBackColor and shows the blink
				// color; a BLINK_ROW message carrying the row index and its cell array is sent
				// after BLINK_TIME.
				if (bBlink) {					
					if (!pRowData[cell].bBlink) {
						pRowData[cell].nSaveBackColor = pRowData[cell].nBackColor;
						pRowData[cell].nBackColor = m_nBlinkColor;
						pRowData[cell].bBlink = true;
					}
				}
			}
			
			if (bBlink) {					
				Message _msg = new Message();
        		_msg.what = AxGridValue.BLINK_ROW;		
				
				if (nRow < 0) {
					_msg.arg1 = m_arrGridInfo.size() - 1;    				
				} else {
					_msg.arg1 = nRow + i;           		
				}
				
				_msg.obj = m_arrGridInfo.get(_msg.arg1);
				
				m_handlerBlink.sendMessageDelayed(_msg, AxGridValue.BLINK_TIME);				
			}					
		}
		
		rowcount = values.length;
				
		m_nValidRowCount = m_arrGridInfo.size();
	
		// The data is capped at m_nRowCount: appends drop the oldest rows from the front, and
		// inserts drop rows from the end. With a cap of 100, 98 rows and 5 appended, 3 rows are
		// removed from the front and 2 is returned.
		if (m_nValidRowCount > m_nRowCount) {
		
			for (int i = m_nRowCount; i < m_nValidRowCount; i++) {
				if (nRow < 0) {
					m_arrGridInfo.remove(0);
				} else {
					m_arrGridInfo.remove(m_arrGridInfo.size() - 1);
				}
			}
			
			rowcount -= (m_nValidRowCount - m_nRowCount);
			m_nValidRowCount = m_nRowCount;
		}
		
		return rowcount;
	}
	
	/**
	 * Recomputes the font size from points, then rebuilds the text and colour of every cell,
	 * replacing null cells with empty ones. The queued work adds and attaches row views for any
	 * data rows that have none, then redraws.
	 */
	@Override
	public void refresh() {
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		
		for (int i = 0; i < m_nColumnCount; i++) {
			m_arrColumnInfo[i].paintDataText.setTextSize(m_nFontSize);
			m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);
		}

		for (int i = 0; i < m_arrGridInfo.size(); i++) {
			for (int j = 0; j < m_nColumnCount; j++) {
				if (m_arrGridInfo.get(i)[j] == null) {
					m_arrGridInfo.get(i)[j] = new AxGridCellInfo();
				}
				
				m_arrGridInfo.get(i)[j].strText = ObjectUtils.setOutput(getTranslate(m_arrGridInfo.get(i)[j].strData), m_arrColumnInfo[j].prop);
			
				setItemColor(m_arrGridInfo.get(i)[j], i, j);
			}
		}		
		
		// Resetting both draw indexes to -1 makes the next drawRows start without a remembered
		// range.
		m_nDrawStartIndex = -1;
		m_nDrawEndIndex = -1;
		
		m_runQueue.queue(new Runnable() {
			public void run() {
				if (m_pView == null) {
					return;
				}
			
				try {			
				
					if (m_nValidRowCount < m_arrGridInfo.size()) {
						m_nValidRowCount = m_arrGridInfo.size();
						
						if (m_arrRowMain.size() < m_nValidRowCount) {
							for (int i = m_arrRowMain.size(); i < m_nValidRowCount; i++) {
								axGridRow row = new axGridRow(m_context, i, DataType.VERTICAL);
								m_arrRowMain.add(row);								
								
								if (m_bHorScroll) {
									axGridRow rowHor = new axGridRow(m_context, i, DataType.HORIZONTAL);
									m_arrRowHor.add(rowHor);
								}						
					
								if (i < m_nFixedRow) {							
									((FrameLayout) m_pView).addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pHorHead.addView((m_arrRowHor.get(i)));
									}
								} else {
									m_pContainerMain.addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pContainerHorData.addView((m_arrRowHor.get(i)));
									}
								}					
							}					
						}
					}
					
					drawRows();				
				} catch (Exception e) {
					Log.w( "Axis", "axGrid refresh Exception" );
				}				
			}
		});		
		
		m_handler.post(m_runQueue);
	}
	
	/**
	 * Restores the original column items, undoing a reorder in m_Prop, and applies them again
	 * through setProperties followed by refresh.
	 */
	@Override
	public void reload() {
		if( m_Prop != null && m_pView != null ) {
			m_Prop.m_item = null;
			m_Prop.m_item = m_arrOriginItems;
			
			m_pView.setProperties(m_Prop);
			refresh();
		}
	}
	
	/**
	 * Sets one cell, addressed by its source column, which is mapped to its current position. The
	 * data is grown with empty rows up to the target row, and a value equal to the stored one
	 * returns before any blink or redraw. The view work is queued, but posted only when reload is
	 * true.
	 */
	@Override
	protected void setItemDataWithBlink(final String data, final int row, int col, boolean reload, final boolean bBlink) {
		if (row >= m_nRowCount || col >= m_nColumnCount) {
			return;
		}
		
		final int column = m_hashColumnOrderIndex.get(col);
		
		boolean blink = bBlink;
		if (m_nBlinkColor == 0) {
			blink = false;
		}
		
		// Padding rows get empty cells with their row-dependent background, so stripes stay
		// correct.
		if (m_arrGridInfo.size() <= row) {
			for (int i = m_arrGridInfo.size(); i <= row; i++) {
				AxGridCellInfo [] rowobj = new AxGridCellInfo[m_nColumnCount];
				for (int j = 0; j < m_nColumnCount; j++) {
					rowobj[j] = new AxGridCellInfo();			
					
					setItemBackColor(rowobj[j], i, j);
				}	
				m_arrGridInfo.add(rowobj);
			}
		}
		
		if (m_arrGridInfo.get(row)[column].strData == null || !m_arrGridInfo.get(row)[column].strData.equals(data)) {
			m_arrGridInfo.get(row)[column].strData = data;
			m_arrGridInfo.get(row)[column].strText = ObjectUtils.setOutput(getTranslate(data), m_arrColumnInfo[column].prop);		
			
			setItemColor(m_arrGridInfo.get(row)[column], row, column);
		} else {
			return;
		}
		
		if (blink) {					
			if (!m_arrGridInfo.get(row)[column].bBlink) {
				m_arrGridInfo.get(row)[column].nSaveBackColor = m_arrGridInfo.get(row)[column].nBackColor;
				m_arrGridInfo.get(row)[column].nBackColor = m_nBlinkColor;
				m_arrGridInfo.get(row)[column].bBlink = true;
			}
		
			// BLINK_CELL carries the row, column and row array, and is delivered after BLINK_TIME.
			Message _msg = new Message();
    		_msg.what = AxGridValue.BLINK_CELL;
    		_msg.arg1 = row;
    		_msg.arg2 = column;
    		_msg.obj = m_arrGridInfo.get(row);
    		
    		m_handlerBlink.sendMessageDelayed(_msg, AxGridValue.BLINK_TIME);
		} 
			
		m_runQueue.queue(new Runnable() {
			public void run() {		
				if (m_pView == null) {
					return;
				}	
				
				// Row views up to the target are created and attached, each being detached first.
				// They are built with the target index and setRow then corrects each one to i
				// before the layout. A row that already has a view is only redrawn.
				if (m_nValidRowCount <= row) {				
					for (int i = m_nValidRowCount; i <= row; i++) {					
						axGridRow pRow = new axGridRow(m_context, row, DataType.VERTICAL);
						m_arrRowMain.add(pRow);	
						
						if (m_bHorScroll) {
							axGridRow pRowHor = new axGridRow(m_context, row, DataType.HORIZONTAL);
							m_arrRowHor.add(pRowHor);
						}
						
						removeViewFromParent(m_arrRowMain.get(i));
						if (m_bHorScroll) {
							removeViewFromParent(m_arrRowHor.get(i));
						}
						
						if (i < m_nFixedRow) {							
							((FrameLayout) m_pView).addView(m_arrRowMain.get(i));
							if (m_bHorScroll) {
								m_pHorHead.addView((m_arrRowHor.get(i)));
							}
						} else {
							m_pContainerMain.addView(m_arrRowMain.get(i));
							if (m_bHorScroll) {							
								m_pContainerHorData.addView((m_arrRowHor.get(i)));
							}
						}				
						
						m_arrRowMain.get(i).setRow(i);
						if (m_bHorScroll) {
							m_arrRowHor.get(i).setRow(i );				
						}				
						m_nValidRowCount++;
					}
					
					m_nDrawEndIndex = m_nValidRowCount - 1;
					updateGridLayout();

				} else {
					drawRow(row);
				}
			}
		});
		
		if (reload) {
			m_handler.post(m_runQueue);			
		}
	}
	
	/**
	 * Reorders columns from a string in the format built by setColumnInfo. A column is found by
	 * the head text in its second field, its list position becomes the new display index, and its
	 * visible bit follows the third field. Columns that are not named are appended afterwards.
	 */
	@Override
	protected boolean setGridOrderInfo(String strGridOrderInfo, boolean isRestore) {		
		if (!super.setGridOrderInfo(strGridOrderInfo, isRestore)) {
			return false;
		}
		
		// m_hashColumnOrderIndex maps an original column to its current display position; that old
		// position selects the column info and cells to move.
		String [] orderInfo = strGridOrderInfo.split(",");
		ArrayList <Integer> order = new ArrayList<Integer>();
		
		ArrayList <foLayoutProperties> item = new ArrayList <foLayoutProperties>();		
		ArrayList <AxGridCellInfo[]> cellInfo = new ArrayList<AxGridCellInfo[]>();
		
		AxGridColumnInfo [] pColInfo = new AxGridColumnInfo[m_nColumnCount];
		// A rejected order puts the column map back as it was.
		HashMap<Integer, Integer> hashOrderIndex = new HashMap<Integer, Integer>(m_hashColumnOrderIndex);
		
		for (int i = 0; i < m_arrGridInfo.size(); i++) {
			AxGridCellInfo [] cell = new AxGridCellInfo[m_nColumnCount];	
			cellInfo.add(cell);
		}
		
		try {		
			// Adding at index 0 builds the list in descending order, so the unnamed columns are
			// appended from the highest index down: with 4 columns and a string naming 2 then 0,
			// the new order is 2, 0, 3, 1.
			for (int i = 0; i < m_nColumnCount; i++) {
				order.add(0, i);
			}
			
			for (int i = 0; i < orderInfo.length && i < m_nColumnCount; i++) {
				String[] info = orderInfo[i].split(":");
				
				int nColumn = -1;
				// A head that matches no original item skips the entry, and a missing field throws
				// an exception that is not caught here.
				String strHead = info[1];
				int nVisible = Integer.parseInt(info[2]);
				
				for (int j = 0; j < m_nColumnCount; j++) {
					if (m_arrOriginItems.get(j).m_head.equals(strHead)) {
						nColumn = j;
						break;
					}
				}
				
				if (nColumn < 0) {
					continue;
				}
				
				int nIndex = m_hashColumnOrderIndex.get(nColumn);
				m_hashColumnOrderIndex.put(nColumn, i);
				
				item.add(m_arrOriginItems.get(nColumn));
				
				order.remove((Integer)nColumn);	
				pColInfo[i] = m_arrColumnInfo[nIndex];
					
				for (int c = 0; c < m_arrGridInfo.size(); c++) {
					cellInfo.get(c)[i] = m_arrGridInfo.get(c)[nIndex];
				}
				
				// toggle the visible flag
				int nLast = item.size() - 1;				
				// The items are the original objects, so toggling the visible bit changes the
				// entries in m_arrOriginItems as well.
				if (nVisible > 0) {
					item.get(nLast).m_properties = item.get(nLast).m_properties | 2L;
				} else {
					item.get(nLast).m_properties = item.get(nLast).m_properties & (~2L);
				}
			}			
			
			for (int i = 0; i < order.size(); i++) {
				int nIndex = m_hashColumnOrderIndex.get(order.get(i));
				m_hashColumnOrderIndex.put(order.get(i), item.size());
				item.add(m_arrOriginItems.get(order.get(i)));
				pColInfo[m_nColumnCount + i- order.size()] = m_arrColumnInfo[nIndex];	
				for (int c = 0; c < m_arrGridInfo.size(); c++) {
					cellInfo.get(c)[m_nColumnCount + i - order.size()] = m_arrGridInfo.get(c)[nIndex];
				}				
			}	
				
			// The current item list is cleared only when it is not the original list, so reload
			// can still restore the originals.
			if (m_Prop.m_item != null && m_Prop.m_item != m_arrOriginItems) {
				m_Prop.m_item.clear();
			}
			m_Prop.m_item = null;
			m_Prop.m_item = item;
			
			if (m_arrGridInfo != null) {
				m_arrGridInfo.clear();
			}
			m_arrGridInfo = null;
			m_arrGridInfo = cellInfo;
			
			this.m_arrColumnInfo = null;
			this.m_arrColumnInfo = pColInfo;
			
			m_bOrderInfoChanged = true;
			
			if (m_pView != null) {
				m_pView.setProperties(m_Prop);
				refresh();
			}

		} catch (NumberFormatException e) {
			// A number that fails to parse restores the previous map entries and returns false,
			// leaving the items, cells and column info as they were.
			Log.w( "Axis", "axGrid setGridOrderInfo NumberFormatException" );
			m_hashColumnOrderIndex.putAll(hashOrderIndex);
			item.clear();
			
			return false;
		}		
		
		return true;
	}
	
	/**
	 * Draws the header cells of one group of columns: false draws the fixed columns in the root
	 * view, and true draws the scrolling columns in the horizontal header at their fLeft. The
	 * shared line paint is switched to the header line color and set back to the row line color at
	 * the end.
	 */
	@Override
	protected void drawHead(Canvas canvas, boolean bFixedHead) {				
		m_paintLine.setColor(m_nHeadLineColor);

		int y = 0;		
		float h = m_nHeadTotalHeight;
		
		for (int i = 0; i < m_nColumnCount; i++) {
			if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].bHorizontalScroll == bFixedHead) {
				float w = m_arrColumnInfo[i].fWidth;
				float l = m_arrColumnInfo[i].fLeft;				
				
				m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
				canvas.drawRect(l, y, l + w, y + h, m_paintBack);
				
				// The header image is stretched over the whole cell, and the icon covers the part
				// from fHeadIconLeft to the right edge.
				if (m_arrColumnInfo[i].drawableHeadImage != null) {
					m_arrColumnInfo[i].drawableHeadImage.setBounds((int) l, y, (int) (l + w), (int) (y + h));
					m_arrColumnInfo[i].drawableHeadImage.draw(canvas);	
				}
				
				if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
					m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) (m_arrColumnInfo[i].fHeadIconLeft + l), y, (int) (l + w), (int) (y + h));
					m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);	
				}
				
				String strHeader = m_arrColumnInfo[i].prop.m_head != null ? m_arrColumnInfo[i].strHead : "";
				
				if (m_arrSort[i] == 0) {
					strHeader = "" + strHeader;
				} else if (m_arrSort[i] == 1) {
					strHeader = "" + strHeader;
				}
				
				m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);
				ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, strHeader, l, 0, w, h, 0.0f, m_arrColumnInfo[i].prop.m_headAlignment, m_arrColumnInfo[i].nHeadFontStyle, m_arrColumnInfo[i].bResize);
			}
		}
		
		if (m_bVerLine) {
			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].bHorizontalScroll == bFixedHead) {
					float nLineX = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth;
					
					// Lines at or past the width of this group are skipped.
					if (( !bFixedHead && nLineX >= m_nWidth ) || ( bFixedHead && nLineX >= m_nHorScrollContainerWidth )) {
						continue;
					}
					
					// Under horizontal scrolling, the border after the last fixed column is drawn
					// one pixel further left.
					if (m_bHorScroll && !bFixedHead && i < m_nColumnCount - 1 && m_arrColumnInfo[i + 1].bHorizontalScroll) {
						nLineX -= 1;
					}
										
					canvas.drawLine(nLineX, y, nLineX, m_nHeadTotalHeight - 1, m_paintLine);
				}
			}
		}
			
		m_paintLine.setColor(m_nLineColor);
	}
}
