package axis.form.objects.grid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid
{
	private AxisImageManager m_Imanager = null;
	private float m_nHeadHeight = 0;
	private float m_nRowHeight = 0;
	
	private ArrayList<Integer> m_arrMultiLineCount = null; 

	private class axGridView extends AxGridView
	{	
		private void setColumnInfo(fmProperties.foLayoutProperties props)
		{
			// Every entry is recreated before the main loop because the domino link below writes
			// into columns later than the current one.
			for (int i = 0; i < m_nColumnCount; i++)
			{
				m_arrColumnInfo[i] = null;
				m_arrColumnInfo[i] = new AxGridColumnInfo();
			}
			
			int columncount = 0; // 현재 행의 컬럼 수
			int columnleft = 0; // 현재 행 컬럼의 시작 위치
			int rowcount = 0; // 현재 행의 번호
			
			int rowleft = 0; // 현재 행의 가로 스크롤 영역 너비
			
			for(int i = 0; i < m_nColumnCount; i++)
			{	
				// Appends "orderIndex:head:flag" per column, comma-separated with no trailing
				// comma. The string is appended to, not reset here.
				m_strGridOrderInfo += m_hashColumnOrderIndex.get(i) + ":";
				m_strGridOrderInfo += props.m_item.get(i).m_head + ":";

				if (m_arrColumnInfo[i].bVisible == true)
					m_strGridOrderInfo += 1;
				else
					m_strGridOrderInfo += 0;

				if (i < m_nColumnCount - 1)
				{
					m_strGridOrderInfo += ",";
				}

				m_arrSort[i] = -1;
				m_arrHeaderSort[i] = '2';
				
				m_arrColumnInfo[i].prop = props.m_item.get(i);
				m_arrColumnInfo[i].strHead = getTranslate(props.m_item.get(i).m_head);
				m_arrColumnInfo[i].nHeadBackColor = (int)AxisColor.getColor(props.m_item.get(i).m_hPaintColor, props.m_alpha);
				m_arrColumnInfo[i].nHeadTextColor = (int)AxisColor.getColor(props.m_item.get(i).m_hTextColor, props.m_alpha);
				// Bit 2 of m_properties makes the column visible and bit 2048 makes it resizable.
				m_arrColumnInfo[i].bVisible = ((props.m_item.get(i).m_properties & 2) > 0);
				m_arrColumnInfo[i].bResize = ((props.m_item.get(i).m_properties & 2048) > 0);
				m_arrColumnInfo[i].nDataFontStyle = props.m_item.get(i).m_fontStyle;
				m_arrColumnInfo[i].nHeadFontStyle = props.m_fontStyle;
				m_arrColumnInfo[i].strHeadImage = props.m_item.get(i).m_optionImage;
				m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, props.m_sdHome, m_arrColumnInfo[i].strHeadImage);
				m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(props.m_item.get(i).m_Margin);
				if(m_arrColumnInfo[i].rectInset == null)
				    m_arrColumnInfo[i].rectInset = m_RectInsets;
				
				if (props.m_item.get(i).m_cellKind == 4)
				{
					if (ObjectUtils.isStringExist(props.m_item.get(i).m_domino))
					{						
						try 
						{
							// For cell kind 4, the domino text names a class in axis.form.customs
							// that needs a (Context, foLayoutProperties, Rect) constructor. If the
							// class or constructor is missing, the column's cell kind in props is
							// set to 0.
							m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs." + props.m_item.get(i).m_domino.trim()).getConstructor(
									  new Class[] {Context.class, fmProperties.foLayoutProperties.class, Rect.class} );
						} catch (NoSuchMethodException e) 
						{
							Log.w("Axis", "axGridEx setColumnInfo NoSuchMethodException");
							props.m_item.get(i).m_cellKind = 0;
						} catch (ClassNotFoundException e) 
						{
							Log.w("Axis", "axGridEx setColumnInfo ClassNotFoundException");
							props.m_item.get(i).m_cellKind = 0;
						}
						
					}
				}

				m_arrColumnInfo[i].fHeadHeight = m_nHeadHeight;
				m_arrColumnInfo[i].fCellHeight = m_nRowHeight;
				
				m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(props.m_item.get(i).m_fontSize);
				
				// A non-positive per-column font size falls back to the grid's font size.
				if(m_arrColumnInfo[i].fFontSize <= 0.0f)
					m_arrColumnInfo[i].fFontSize = m_nFontSize;

				String strDomino = props.m_item.get(i).m_domino;

				// For kinds 9 and 10, the domino is a list of 1-based column numbers stored
				// 0-based, so "1,2,3,4" becomes {0,1,2,3}. Five entries turn on bUseLastDay and
				// six turn on bUseLimitPrice. Any other count leaves the array zero-filled and the
				// flags untouched. A non-numeric entry throws from parseInt.
				if (props.m_item.get(i).m_cellKind == 9
						|| props.m_item.get(i).m_cellKind == 10)
				{
					if (strDomino != null && strDomino.length() > 0)
					{
						String temp[] = strDomino.split(",");
						m_arrColumnInfo[i].arrChartData = new int[temp.length];

						if (temp.length == 4)
						{
							m_arrColumnInfo[i].bUseLastDay = false;
							m_arrColumnInfo[i].bUseLimitPrice = false;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						} else if (temp.length == 5)
						{
							m_arrColumnInfo[i].bUseLastDay = true;
							m_arrColumnInfo[i].bUseLimitPrice = false;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						} else if (temp.length == 6)
						{
							m_arrColumnInfo[i].bUseLastDay = false;
							m_arrColumnInfo[i].bUseLimitPrice = true;
							for (int j = 0; j < temp.length; j++)
								m_arrColumnInfo[i].arrChartData[j] = Integer.parseInt(temp[j]) - 1;
						}
					}
				} else
				{
					if (ObjectUtils.isStringExist(strDomino))
					{
						// Otherwise the domino names another column. Only the first other column
						// with that name is linked, in both directions.
						for (int j = 0; j < m_nColumnCount; j++)
						{
							if (i != j && strDomino.equals(props.m_item.get(j).m_name))
							{
								m_arrColumnInfo[j].nDominoTo = i;
								m_arrColumnInfo[i].nDominoFrom = j;
								break;
							}
						}
					}
				}

				
				
				m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(m_arrColumnInfo[i].prop.m_rect.width());				
				
				m_arrColumnInfo[i].nTopCount = rowcount;
				
				// A zero-width column is always hidden.
				if(m_arrColumnInfo[i].fWidth == 0.0f)
					m_arrColumnInfo[i].bVisible = false;
					
				// Once a row's visible columns reach the fixed count, offsets restart at 0, so
				// scrolling columns are placed from the start of the scroll area.
				if(columncount == m_nFixedColumn)
					columnleft = 0;

				m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(columnleft);
				
				if(m_arrColumnInfo[i].bVisible)
				{
					columnleft += m_arrColumnInfo[i].prop.m_rect.width();
					columncount++;
				}
				
				if(!m_arrColumnInfo[i].bVisible && i == m_nFixedColumn - 1)
				{
					if(i >= 0)
						m_nInvisibleFixedColumn = m_nFixedColumn;
				}
				
				// 멀티컬럼 역활
				if(columncount == m_nFixedColumn)
				{
					int plusWidth = (int)AxisLayout.sharedLayout().convertToWidth(columnleft);
					
					if(m_nFixedColumn > 0 && columncount == m_nFixedColumn && plusWidth > m_nHorScrollStartX)
						m_nHorScrollStartX = plusWidth;
				}
				else if(columncount > m_nFixedColumn)
				{
					m_arrColumnInfo[i].bHorizontalScroll = true;
					
					if(m_arrColumnInfo[i].bVisible)
						rowleft += m_arrColumnInfo[i].prop.m_rect.width();					
				}

				// A row ends at the last column, or in multi-line mode at any column with
				// attribute bit 16. The row's visible column count is stored, and later columns
				// get the next nTopCount.
				if (i == m_nColumnCount - 1
						|| (m_bMultiLine && (m_arrColumnInfo[i].prop.m_attribute & 16) > 0))
				{
					if (m_arrMultiLineCount == null)
						m_arrMultiLineCount = new ArrayList<Integer>();

					if (rowleft > m_nHorScrollContainerWidth)
						m_nHorScrollContainerWidth = (int) AxisLayout.sharedLayout().convertToWidth(rowleft);

					m_arrMultiLineCount.add(columncount);
					rowcount++;
					columncount = 0;
					columnleft = 0;
					rowleft = 0;
					
				}
				
				String strNormal = props.m_item.get(i).m_backImage;
				m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, strNormal);

				// With no back image, cell kind 1 gets system checkbox images. Kinds 2 and 3 get
				// the default button images tinted by the paint color. Other kinds keep null
				// images.
				if (m_arrColumnInfo[i].drawableNormal == null)
				{
					switch (m_arrColumnInfo[i].prop.m_cellKind)
					{
					case 1:
						m_arrColumnInfo[i].drawableNormal = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
						m_arrColumnInfo[i].drawableDown = m_context.getResources().getDrawable(android.R.drawable.checkbox_on_background);
						m_arrColumnInfo[i].drawableDisable = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
						break;
					case 2:
						m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default.9.png");
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_ds.9.png");
						m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						break;
					case 3:
						m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default.9.png");
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, "default/btn_default_ds.9.png");
						m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
						break;
					}
				}
				else
				{
					// Pressed and disabled images come from the back image name, so "cell.9.png"
					// gives "cell_dn.9.png" and "cell.png" gives "cell_dn.png".
					if (strNormal.contains(".9.png")) {
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 6) + "_dn.9.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 6) + "_ds.9.png");
					}
					else
					{
						m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 4) + "_dn.png");
						m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, props.m_sdHome, strNormal.substring(0, strNormal.length() - 4) + "_ds.png");							
					}
					
					// Missing pressed or disabled images reuse the normal image.
					if(m_arrColumnInfo[i].drawableDown == null)
						m_arrColumnInfo[i].drawableDown = m_arrColumnInfo[i].drawableNormal;
					if(m_arrColumnInfo[i].drawableDisable == null)
						m_arrColumnInfo[i].drawableDisable = m_arrColumnInfo[i].drawableNormal;
					// The header icon is only looked up when the column has a back image, so
					// "head.png" gives "head_icon.png". A name of four characters or fewer leaves
					// the icon name empty.
					if(ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage))
					{
						String icon_image = "";
						if (m_arrColumnInfo[i].strHeadImage.contains(".9.png"))
						{
							icon_image = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 6) + "_icon.png";
						}
						else 
						{
							if (m_arrColumnInfo[i].strHeadImage.trim().length() > 4)
							{
								icon_image = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 4);
								icon_image += "_icon.png";
							}							
						}
						
						m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, props.m_sdHome, icon_image);
						
						if(m_arrColumnInfo[i].drawableHeadIconImage != null)
						{
							// The icon is scaled to the header height, keeping its aspect, and
							// aligned to the column's right edge. For example, a 20x20 icon in a
							// header 30 high is 30 wide and starts at fWidth - 30.
							float headImageWidth = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
							m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - headImageWidth;
						}
					}					
				}
			}
		}
	}
	
}
