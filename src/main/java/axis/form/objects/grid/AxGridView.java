/*
 * Configures a grid's view and the grid object that owns it from layout properties, then manages
 * the two arrow images drawn in the header. The constructor stores the grid first, then records
 * the initial column order and applies every property flag to the grid's fields. setProperties
 * decodes bit flags, clamps counts and derives row and header heights in pixels. addArrowImageView
 * relies on the header height, arrow sizes and arrow image names that setProperties stores.
 * removeArrowImageView undoes it by detaching and freeing both images.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.axImageView;
import axis.form.objects.base.axBaseLayout;

import java.util.ArrayList;

//! 단순패널 및 그리드를 처리하는 클래스이다.
/**
단순패널의 경우 화면에 보이는 패널역할을 하고 그리드는 그리드뷰에 속한다.
<p>
@ingroup GRID
@see axBaseLayout
*/
class AxGridView extends axBaseLayout 
{
	/**
	 * Grid whose fields this view fills in; every method here dereferences it, so it must be
	 * non-null before any of them runs.
	 */
	protected AxBaseGrid m_pGrid = null;
	
	/*!
	@param p			컨텍스트
	@param pProperty	패널 속성
	@param layoutRect	레이아웃 영역
	@param pGrid		이 뷰를 사용하는 그리드
	*/
	public AxGridView(Context p, fmProperties.foLayoutProperties pProperty, Rect layoutRect, AxBaseGrid pGrid)
	{
		super(p, pProperty, layoutRect);
		// Assigned before the two calls below because both write into the grid's fields.
		m_pGrid = pGrid;
		
		setInitialProperties(pProperty);
		setProperties(pProperty);
	}

	/*!
	초기 속성(실행 초기 상태로 되돌릴때 필요함)을 멤버 변수에 설정한다.
	@param pProperty	레이아웃 속성 정보
	*/
	private void setInitialProperties(fmProperties.foLayoutProperties pProperty) 
	{
		m_pGrid.m_arrGridInfo = new ArrayList<>();
		m_pGrid.m_arrOriginItems = (ArrayList)pProperty.m_item.clone();
		
		String columnOrderInfo = "";
		// Builds one entry per column as index:head:flag, joined by commas, where flag is 1 when
		// bit 2 of the column's properties is set. For two columns A and B with only B flagged,
		// the result is 0:A:0,1:B:1. An empty item list gives an empty string. The order map
		// starts as identity, with each index mapping to itself.
		for(int i=0; i<pProperty.m_item.size(); i++)
		{
			// For Initial Order Info
			m_pGrid.m_hashColumnOrderIndex.put(i, i);
			
			columnOrderInfo += (i + ":");
			columnOrderInfo += (pProperty.m_item.get(i).m_head + ":");
			if ( (pProperty.m_item.get(i).m_properties & 2L) > 0 )
				columnOrderInfo += 1;
			else
				columnOrderInfo += 0;
	            
			if(i<pProperty.m_item.size() - 1 )
				columnOrderInfo += ",";
		}
		m_pGrid.m_strInitialInfo = columnOrderInfo;
	}
    
    
	/*!
	레이아웃의 속성을 설정한다. 속성 정보를 인자로 받는다.
	@param pProperty	속성 정보
	*/
	@Override
	public void setProperties(fmProperties.foLayoutProperties pProperty)
	{
		super.setProperties(pProperty);
		
		// Grids of type AxGrid and other grid types take different arrow image names and sizes.
		// Widths and padding are converted with the width scale, and height with the height scale.
		if(m_pGrid instanceof AxGrid) 
		{
			m_pGrid.m_strArrowLeft = AxGridValue.GRID_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRID_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int)AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRID_ARROW_HEIGHT);
		} 
		else 
		{
			m_pGrid.m_strArrowLeft = AxGridValue.GRIDEX_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRIDEX_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int)AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRIDEX_ARROW_HEIGHT);
		}
		
		// Bit 0x1000 turns the bounce effect off, while bit 0x2000 turns pull-to-refresh on.
		if ((pProperty.m_properties & 0x1000L) > 0)
			m_pGrid.m_bScrollBounceEffect = false;
		else
			m_pGrid.m_bScrollBounceEffect = true;
		
		if( (pProperty.m_properties & 0x2000L) > 0 ) 
			m_pGrid.m_bPullToRefresh = true;
		else
			m_pGrid.m_bPullToRefresh = false;

		// Sub-attribute bits: 0x20 selects the data style, whose header height is set to 0 below,
		// 0x40 enables striping, and 0x100 and 0x80 hide horizontal and vertical lines
		// respectively.
		if ((pProperty.m_subAttribute & 0x20L) > 0)
			m_pGrid.m_style = AxGridValue.GridStyle.DATA;
		else
			m_pGrid.m_style = AxGridValue.GridStyle.COMBINE;
			
		if( (pProperty.m_subAttribute & 0x40L) > 0 )
			m_pGrid.m_bStripe = true;
		else
			m_pGrid.m_bStripe = false;
		
		// 업무화면 그리드 라인서식 기능
		if( (pProperty.m_subAttribute & 0x100L) > 0 )
			m_pGrid.m_bHorLine = false;
		else
			m_pGrid.m_bHorLine = true;
		if( (pProperty.m_subAttribute & 0x80L) > 0 )
			m_pGrid.m_bVerLine = false;
		else
			m_pGrid.m_bVerLine = true;
		
		if ((pProperty.m_subAttribute & 0x2000L) > 0)
			m_pGrid.m_bAutoSize = true;
		else
			m_pGrid.m_bAutoSize = false;
		
		if ((pProperty.m_subAttribute & 0x10L) > 0)
			m_pGrid.m_bInsertTop = true;
		else
			m_pGrid.m_bInsertTop = false;
		
		if ((pProperty.m_subAttribute & 0x10000L) > 0)
			m_pGrid.m_bBlinkOn = true;
		else
			m_pGrid.m_bBlinkOn = false; 
		
		// Blink color combines the paint color with the layout alpha; the line color below uses
		// the same alpha with the header paint color.
		m_pGrid.m_nBlinkColor = (int)AxisColor.getColor(pProperty.m_bPaintColor, pProperty.m_alpha);
		m_pGrid.m_nBlinkStyle = pProperty.m_blinkStyle; 
		m_pGrid.m_nSelectionStyle = pProperty.m_selectionStyle;
		
		m_pGrid.m_nStripeRows = pProperty.m_selIndex;
		
		m_pGrid.m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(pProperty.m_fontSize);
		
		m_pGrid.m_nValidRowCount = 0;
		
		m_pGrid.m_nVisibleRowCount = pProperty.m_visibleCount;
		
		// Clamps the visible count to the range 1 through 99, defaulting to 30 when it is zero or
		// negative, so the auto-size division below never divides by zero.
		if (m_pGrid.m_nVisibleRowCount <= 0)
			m_pGrid.m_nVisibleRowCount = 30;			// 지정되지 않으면 30개 ROW 표시, 최대 99개
		else
			if (m_pGrid.m_nVisibleRowCount > 99)
				m_pGrid.m_nVisibleRowCount = 99;
		
		if (m_pGrid.m_bAutoSize)
		{
			// After the clamp the count is at least 1, so this branch is taken. For example, a
			// 330-high rect with a 30 header and 10 visible rows gives the converted 300 divided
			// by 10.
			if (m_pGrid.m_nVisibleRowCount > 0)
				m_pGrid.m_nRowTotalHeight = (int)(AxisLayout.sharedLayout().convertToHeight(pProperty.m_rect.height() - pProperty.m_headHeight) / m_pGrid.m_nVisibleRowCount);
			else
			if (pProperty.m_cellHeight > 0)
				m_pGrid.m_nRowTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(pProperty.m_cellHeight);
			else
			if (pProperty.m_headHeight > 0)
				m_pGrid.m_nRowTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(pProperty.m_headHeight);
			else
				m_pGrid.m_nRowTotalHeight = (int)(AxisLayout.sharedLayout().convertToHeight(pProperty.m_rect.height() - pProperty.m_headHeight) / 10);
		}
		else
			m_pGrid.m_nRowTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(pProperty.m_cellHeight);
		
		// Header height depends on both the style and the row height set above, so it must follow
		// them. A combined grid with no header height reuses the row height.
		switch (m_pGrid.m_style)
		{
			case DATA:
				m_pGrid.m_nHeadTotalHeight = 0;
				break;
			case COMBINE:
				m_pGrid.m_nHeadTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(pProperty.m_headHeight);
				// 그리드 헤더충전 속성이 0일때 항목 높이로
				if(m_pGrid.m_nHeadTotalHeight <= 0)
					m_pGrid.m_nHeadTotalHeight = m_pGrid.m_nRowTotalHeight;
				break;
			default:
				break;
		}
		
		m_pGrid.m_nRowCount = pProperty.m_entryCount;
		// Zero, negative or over-9999 entry counts all become 9999.
		if (m_pGrid.m_nRowCount <= 0 || m_pGrid.m_nRowCount > 9999)
			m_pGrid.m_nRowCount = 9999;
		
		m_pGrid.m_nLineColor = (int)AxisColor.getColor(pProperty.m_hPaintColor, pProperty.m_alpha);
		// 그리드 헤더라인색상 추가
		m_pGrid.m_lHeadLineColor = pProperty.m_hPaintColor;
		
		m_pGrid.m_nHeadLineColor = m_pGrid.m_nLineColor;
		// Column count and the column info array change only when items exist. Otherwise the
		// earlier count stays and sizes the fixed-column clamp and the sort arrays below.
		if ( pProperty.m_item != null )
		{
			m_pGrid.m_nColumnCount = pProperty.m_item.size();
			m_pGrid.m_arrColumnInfo = null;
			m_pGrid.m_arrColumnInfo = new AxGridColumnInfo[m_pGrid.m_nColumnCount];
		}
		
		// 그리드 고정열, 고정행 지원
		m_pGrid.m_nFixedColumn = pProperty.m_fixedColumn;
		m_pGrid.m_nFixedRow = pProperty.m_fixedRow;
		
		// 그리드 고정열
		if( m_pGrid.m_nFixedColumn > m_pGrid.m_nColumnCount )
			m_pGrid.m_nFixedColumn = m_pGrid.m_nColumnCount;
		
		m_pGrid.m_arrSort = null;
		m_pGrid.m_arrHeaderSort = null;
		// Sort arrays are re-created on every call, so earlier sort state is discarded.
		m_pGrid.m_arrSort = new int[m_pGrid.m_nColumnCount];
		m_pGrid.m_arrHeaderSort = new char[m_pGrid.m_nColumnCount];
		
		m_pGrid.m_strGridOrderInfo = null;
		m_pGrid.m_strGridOrderInfo = "";
	}
	
	/*!
    화살표를 현재 레이아웃에서 없앤다.
	*/   
	public void removeArrowImageView()
	{
		// 좌측 화살표 없앰
		if(m_pGrid.m_imageArrowLeft != null)
		{
			// Each view is detached from its parent before being freed, and the field is nulled,
			// so a second call does nothing.
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageArrowLeft.getView().getParent();
			if(parent != null)
				parent.removeView(m_pGrid.m_imageArrowLeft.getView());
				
			m_pGrid.m_imageArrowLeft.free();
			m_pGrid.m_imageArrowLeft = null;
		}
			
		// 우측 화살표 없앰
		if(m_pGrid.m_imageArrowRight != null)
		{
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageArrowRight.getView().getParent();
			if(parent != null)
				parent.removeView(m_pGrid.m_imageArrowRight.getView());
				
			m_pGrid.m_imageArrowRight.free();
			m_pGrid.m_imageArrowRight = null;
		}
	}
	
	/*!
	화살표를 현재 레이아웃에 추가한다.
	*/
	public void addArrowImageView() 
	{
		// 좌축 화살표, 우축 화살표 생성
		float arrowLeftRightHeight = 0;
		float arrowLeftRightWidth = 0;
		float arrowLeftRightTop = 0;
		float arrowLeftRightBottom = 0;
		
		float arrowLeftLeft = 0;
		
		float arrowRightLeft = 0;
		float arrowRightRight = 0;
			
		// Only the left image is loaded, and its proportions size both arrows.
		Drawable image = axImageManager.getImage(m_pGrid.m_context, AxisEnvironments.sdHomePath, m_pGrid.m_strArrowLeft);
		
		// Example: a header of 40 and padding of 5 with no set sizes give a height of 30. A left
		// image with a minimum size of 20 by 30 then gives a width of 20, and a top of 5 centers
		// it vertically.
		if(m_pGrid.m_nArrowHeight > 0)
			arrowLeftRightHeight = m_pGrid.m_nArrowHeight;
		else
			arrowLeftRightHeight = m_pGrid.m_nHeadTotalHeight - (m_pGrid.m_nArrowPadding * 2);

		if(m_pGrid.m_nArrowWidth > 0)
			arrowLeftRightWidth = m_pGrid.m_nArrowWidth;
		else if (image == null)
			arrowLeftRightWidth = arrowLeftRightHeight;
		else
			arrowLeftRightWidth = (arrowLeftRightHeight * image.getMinimumWidth()) / image.getMinimumHeight();
		
		arrowLeftRightTop = (m_pGrid.m_nHeadTotalHeight - arrowLeftRightHeight) / 2;
		arrowLeftRightBottom = arrowLeftRightTop + arrowLeftRightHeight;
			
		// The left arrow starts at the horizontal scroll start plus padding, and the right arrow
		// ends at the grid width minus padding.
		arrowLeftLeft = m_pGrid.m_nHorScrollStartX + m_pGrid.m_nArrowPadding;
		
		arrowRightRight = m_pGrid.m_nWidth - m_pGrid.m_nArrowPadding;
		arrowRightLeft = arrowRightRight - arrowLeftRightWidth;
		
		// 좌측 화살표 생성
		fmProperties.foLayoutProperties pProperty = new fmProperties.foLayoutProperties();
		pProperty.m_rect = new Rect((int)arrowLeftLeft, (int)arrowLeftRightTop, (int)(arrowLeftLeft + arrowLeftRightWidth), (int)arrowLeftRightBottom);
		pProperty.m_properties = 1L;
		pProperty.m_backImage = m_pGrid.m_strArrowLeft;			// 좌측 화살표 표시위한 이미지 지정해주고

		// The fields are overwritten without detaching earlier views, so only removeArrowImageView
		// clears arrows added by a previous call.
		m_pGrid.m_imageArrowLeft = null;
		m_pGrid.m_imageArrowLeft = new axImageView(m_pGrid.m_context, pProperty, pProperty.m_rect);
		
		addView(m_pGrid.m_imageArrowLeft.getView());
			
		// 우측 화살표 생성 (같은 속성 객체를 재사용)
		pProperty.m_rect = new Rect((int)arrowRightLeft, (int)arrowLeftRightTop, (int)arrowRightRight, (int)arrowLeftRightBottom);
		pProperty.m_properties = 3L;
		pProperty.m_backImage = m_pGrid.m_strArrowRight;		// 우측 화살표 표시위한 이미지 지정

		m_pGrid.m_imageArrowRight = null;
		m_pGrid.m_imageArrowRight = new axImageView(m_pGrid.m_context, pProperty, pProperty.m_rect);
		
		addView(m_pGrid.m_imageArrowRight.getView());
	}

}
