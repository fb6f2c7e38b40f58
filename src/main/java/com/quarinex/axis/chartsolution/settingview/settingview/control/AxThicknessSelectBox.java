/*
 * Provides a drop-down for choosing a line thickness from five line images, and shows the chosen
 * image in m_ivTitle while closed. setParentFramewithXPositionwithYPosition remembers the parent
 * frame, positions the drop-down view and fills it with one AxThicknessButton per image.
 * showAppendedView then adds that view to the parent, so the setup call must come first. Pressing
 * a row selects its index, notifies the listener and closes the drop-down.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

/*
 	[선 두께 설정 콤보박스] 

 */

public class AxThicknessSelectBox extends AxDropDownList 
{
	/////////////////////////////////////////////////////////////// item button ///////////////////////////////////////////////////////////////////
	public class AxThicknessButton extends FrameLayout
	{
		private ImageView m_ivItem;
		private Button m_btContent;
		/**
		 * Position of this row in arrItemImgName, set by the outer box when the rows are built; it
		 * is the index passed to selectIndex on a press.
		 */
		private int nIndex;

		public AxThicknessButton( Context context ) 
		{
			super(context);
			nIndex =0;

			m_btContent = new Button(getContext());
			m_btContent.setVisibility(View.VISIBLE);
			m_btContent.setBackgroundColor(Color.TRANSPARENT);
			
			// Order matters: selectIndex first updates the closed box's image and selected index,
			// then the listener is told, and only then is the drop-down closed.
			m_btContent.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					selectIndex(nIndex);
					mListener.onAfterSetSelectIndex(m_nIndex);
					closeAppendedView();
				}
			});
			
			m_btContent.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ));
			
			addView(m_btContent);
			
			m_ivItem = new ImageView(getContext());
			m_ivItem.setVisibility(View.VISIBLE);
			
			// The line image is 90 units wide with a 10-unit left margin and fills the row's
			// height; it is added after the full-size transparent button, so it draws above it.
			FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams( (int)AxChartUnitManager.changeUnit( 90.0f, true ), LayoutParams.MATCH_PARENT, Gravity.LEFT );
			pm.setMargins((int)AxChartUnitManager.changeUnit( 10.0f, true ), 0, 0, 0);
			m_ivItem.setLayoutParams(pm);
			
			addView(m_ivItem);
		}
		
		public void setItemImage(String name)
		{			
			m_ivItem.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(name));
		}
		
		public void makeTopImage()
		{
			setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_t.9.png"));
		}
		
		public void makeMidImage()
		{
			setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_m.9.png"));
		}
		
		public void makeBottomImage()
		{
			setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_b.9.png"));
		}
		
		public void setIndex( int index ) { nIndex = index; }		
		public int  getIndex() { return nIndex; }
	}
	

	private ArrayList<String>  arrItemImgName;
	private ImageView m_ivTitle;	
	/**
	 * Overwritten in the constructor by the size of arrItemImgName, so it equals 5 only because
	 * five names are added there.
	 */
	private int m_nItemCount = 5;


	public AxThicknessSelectBox( Context context ) 
	{
		super(context);

		m_ddView = new AxDropDownListAppendedView(getContext());
		
		// Only portrait and landscape set a size for the drop-down view; any other orientation
		// value leaves it without a layout set here.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{	// 세로
			ChartGFunction.setFLayoutAuto( m_ddView, 0, 0, 540, 1800);
		}
		else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	// 가로
			ChartGFunction.setFLayoutAuto( m_ddView, 0, 0, 943, 1800);
		}
		
		arrItemImgName = new ArrayList<String>();
		
		arrItemImgName.add("combo_line1");
		arrItemImgName.add("combo_line2");
		arrItemImgName.add("combo_line3");
		arrItemImgName.add("combo_line4");
		arrItemImgName.add("combo_line5");

		m_nItemCount = arrItemImgName.size();
		
		m_ivTitle = new ImageView(getContext());
		m_ivTitle.setVisibility(View.VISIBLE);
		
		addView(m_ivTitle);
	}


	@Override
	public int getItemCount() 
	{		
		return m_nItemCount;
	}

	public void setParentFramewithXPositionwithYPosition(FrameLayout foParent, int nX, int nY, int nWidth)
	{		
		this.m_nX = nX;
		this.m_foParent = foParent;
		
		// The drop-down height is 50 units per row, so five rows give 250 units.
		m_ddView.setXPositionwithYPositionwithHeight(nX, nY, nWidth, m_nItemCount * 50);	
		
		// The closed box's image takes 80 percent of the converted width; for example, a width
		// that converts to 400 pixels gives 320, with a 10-unit left margin.
		FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams( (int)(AxChartUnitManager.changeUnit(nWidth, true)*0.8), (int)AxChartUnitManager.changeUnit(50.0f, false), Gravity.LEFT );
		pm.setMargins((int)AxChartUnitManager.changeUnit( 10.0f, true ), 0, 0, 0);
		m_ivTitle.setLayoutParams(pm);
		
		ArrayList<View> arrView = new ArrayList<View>();
		
		for(int nIndex = 0; nIndex < m_nItemCount; nIndex++)
		{
			AxThicknessButton newItemView = new AxThicknessButton(this.getContext());
			newItemView.setIndex(nIndex);
			
			newItemView.setItemImage(arrItemImgName.get(nIndex));
			
			// Backgrounds give the list distinct ends: index 0 gets the top image, the last index
			// gets the bottom image, and indexes 1 to 3 get the middle one. With a single item the
			// index 0 test wins.
			if(nIndex ==0)
			{
				newItemView.makeTopImage();
			}
			else if(nIndex == (m_nItemCount-1))
			{
				newItemView.makeBottomImage();
			}
			else
			{
				newItemView.makeMidImage();
			}
			
			arrView.add(newItemView);
		}
		
		m_ddView.addDropDownButton(arrView, nWidth);
	}
	
	/**
	 * Repositions without rebuilding the rows, so it only resizes the title image and moves the
	 * drop-down.
	 */
	@Override
	public void setXPositionwithYPosition(int x, int y, int Width) 
	{
		FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams( (int)(AxChartUnitManager.changeUnit(Width, true)*0.8), (int)AxChartUnitManager.changeUnit(50.0f, false), Gravity.LEFT );
		pm.setMargins((int)AxChartUnitManager.changeUnit( 10.0f, true ), 0, 0, 0);
		m_ivTitle.setLayoutParams(pm);
		
		
		m_ddView.setXPositionwithYPositionwithHeight(x, y, Width, m_nItemCount * 50);	
	}


	@Override
	public void selectIndex(int index) 
	{
		// Choosing the index that is already selected does nothing; an index outside 0 to 4 makes
		// arrItemImgName.get throw IndexOutOfBoundsException.
		if(m_nSlectedIndex != index)
		{
			m_ivTitle.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(arrItemImgName.get(index)));
			
			m_nSlectedIndex = index;
		}
	}


	@Override
	public void showAppendedView() 
	{
		// Uses the parent frame stored by setParentFramewithXPositionwithYPosition; adding
		// m_ddView while it already has a parent makes addView throw IllegalStateException.
		m_foParent.addView(m_ddView);
	}
	
	public void closeAppendView()
	{
		m_foParent.removeView(m_ddView);
	}

}
