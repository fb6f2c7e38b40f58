/*
 * Shows a tappable combo box whose title reflects the chosen entry, and pops a list of entries
 * over a parent frame that the caller supplies. The caller first passes the entries, the parent,
 * and the popup's position and width to setListItemwithParentFramewithXPositionwithYPosition.
 * Until then a tap does nothing, because no parent is set. A tap tells the listener the list is
 * about to open, then attaches the shared popup view to the parent. Picking an entry updates the
 * title, reports to the listener and detaches the popup; tapping outside the entries detaches it
 * and reports a cancel.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class AxDropDownList extends FrameLayout
{
	/**
	 * Callbacks around one open, pick and close cycle. The two later callbacks receive this list's
	 * own index as set by setIndex, not the picked entry. The picked entry is read with
	 * getSelectedIndex.
	 */
	public interface OnSetSelectIndexListener {
		void onBeforeSetSelectIndex(AxDropDownList axDropDownList);
		void onAfterSetSelectIndex(int nSeletedIndex);
		void onCancelSetSelectIndex(int nLastSelectedIndex);
	}
	
	private boolean m_bChosen = false;
	protected FrameLayout m_foParent = null;
	private int m_nWidth = 0;
	protected int m_nIndex = 0;
	/**
	 * Starts at -1, so the first selectIndex call always updates the title, whatever index it
	 * gets.
	 */
	protected int m_nSlectedIndex = -1;
	/**
	 * Background slot for an entry: TOP for the first, BOTTOM for the last, MIDDLE for the rest.
	 * These values are matched in makeDropDownButtonwithItemTitlewithIndex.
	 */
	public static int BTN_DROPDOWN_TOP = 0;
	public static int BTN_DROPDOWN_MIDDLE = 1;
	public static int BTN_DROPDOWN_BOTTOM = 2;
	protected int m_nX = 0;
	protected ArrayList<String> m_arrText = null;
	protected AxChartImageButton m_btSelf;
	protected TextView m_tvTitle;
	/**
	 * Built in a field initializer, which runs after the FrameLayout super constructor, so
	 * getContext() already returns the constructor's context here. This one popup is reused for
	 * every open.
	 */
	protected AxDropDownListAppendedView m_ddView = new AxDropDownListAppendedView(getContext());
	
	protected OnSetSelectIndexListener mListener;
	
	public AxDropDownList(Context context)
	{
		super(context);
		
		// Sizes the popup to a fixed portrait or landscape design area. With an undefined
		// orientation neither branch runs, and the popup gets no explicit layout.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			ChartGFunction.setFLayoutAuto(m_ddView, 0, 0, 540, 1800);
		else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			ChartGFunction.setFLayoutAuto(m_ddView, 0, 0, 943, 1800);
		
		m_btSelf = new AxChartImageButton(getContext());
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		m_btSelf.setLayoutParams(fParams);
		m_btSelf.setVisibility(View.VISIBLE);
		m_btSelf.setBackgroundColor(Color.TRANSPARENT);
		m_btSelf.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "combo.9.png"));
		
		m_btSelf.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a parent frame from setListItemwithParentFramewithXPositionwithYPosition
				// there is nowhere to attach the popup, so the tap is ignored and no listener is
				// called.
				if(m_foParent == null)
					return;
				
				if(mListener != null)
					mListener.onBeforeSetSelectIndex((AxDropDownList)v.getParent());
				
				showAppendedView();
			}
		});
		
		addView(m_btSelf);
		
		m_tvTitle = new TextView(getContext());
		fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
		fParams.setMargins((int)AxChartUnitManager.changeUnit(11.0f, true), 0, 0, 0);
		m_tvTitle.setLayoutParams(fParams);
		m_tvTitle.setTextSize(AxChartUnitManager.changeFontSize(20.0f));
		m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		m_tvTitle.setTypeface(AxChartUnitManager.tfBold);
		m_tvTitle.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
		// This second call replaces the gravity set above and adds left alignment.
		m_tvTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
		addView(m_tvTitle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// Resizes the background button to the bounds just laid out; for example, left 0 and right
		// 300 give a width of 300.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(right-left, bottom-top);		
		m_btSelf.setLayoutParams(fParams);
	}
	
	public void setChosen(boolean bChosen)
	{
		m_bChosen = bChosen;
		
		// Both branches load the same combo image, so only the flag differs between the chosen and
		// unchosen states.
		if(m_bChosen)
		{
			m_btSelf.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "combo.9.png"));
		}
		else
		{
			m_btSelf.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "combo.9.png"));
		}
	}
	
	public boolean getChosen()
	{
		return m_bChosen;
	}
	
	public void setIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	
	public int getIndex()
	{
		return m_nIndex;
	}
	
	public void setTitleText(String sText)
	{
		m_tvTitle.setText(sText);
	}
	
	public void selectIndex(int nIndex)
	{
		// Needs the entries from setListItemwithParentFramewithXPositionwithYPosition and an index
		// in range, or ArrayList.get throws. Repeating the current index skips the update, so
		// selectIndex with that index does not restore a title changed by setTitleText.
		if(m_nSlectedIndex != nIndex) {
			m_tvTitle.setText(m_arrText.get(nIndex));
			m_nSlectedIndex = nIndex;		
		}
	}

	public int getSelectedIndex() {
		return m_nSlectedIndex;
	}
	
	public void setOnSetSelectIndexListener(OnSetSelectIndexListener listener) {
		mListener = listener;
	}

	public void setListItemwithParentFramewithXPositionwithYPosition(ArrayList<String> arrList, FrameLayout foParent, int nX, int nY, int nWidth)
	{
		m_nX = nX;
		m_foParent = foParent;
		// m_nWidth must be stored before the loop below, because each AxDropDownButton reads it in
		// its constructor to size its background.
		m_nWidth = nWidth;
		
		// Content height is 50 per entry; for example, 4 entries give 200, placed at nX, nY.
		m_ddView.setXPositionwithYPositionwithHeight(nX, nY, nWidth, arrList.size()*50);
		// Clears the entries from any earlier call, so repeated calls replace the list instead of
		// adding to it.
		m_ddView.m_foContent.removeAllViews();
		m_arrText = arrList;
		ArrayList<View> arrItem = new ArrayList<View>();
		
		for(int i=0; i<arrList.size(); i++)
		{
			// With one entry only this branch matches, so that entry gets the top image. Two
			// entries get the top and bottom images.
			if(i==0)
				arrItem.add(this.makeDropDownButtonwithItemTitlewithIndex(AxDropDownList.BTN_DROPDOWN_TOP, arrList.get(i), i));
			else if(i==arrList.size()-1)
				arrItem.add(this.makeDropDownButtonwithItemTitlewithIndex(AxDropDownList.BTN_DROPDOWN_BOTTOM, arrList.get(i), i));
			else
				arrItem.add(this.makeDropDownButtonwithItemTitlewithIndex(AxDropDownList.BTN_DROPDOWN_MIDDLE, arrList.get(i), i));
				
		}
		m_ddView.addDropDownButton(arrItem, nWidth);
	}
	
	public int getInitX()
	{
		return m_nX;
	}
	
	public int getItemCount()
	{
		if(m_arrText==null)
			return 0;
		return m_arrText.size();
	}
	
	public void setXPositionwithYPosition(int nX, int nY, int nWidth)
	{
		// Reuses the current entry count for the height, so this must follow
		// setListItemwithParentFramewithXPositionwithYPosition; before that, m_arrText is null.
		m_ddView.setXPositionwithYPositionwithHeight(nX, nY, nWidth, m_arrText.size()*50);
	}
	
	public class AxDropDownButton extends FrameLayout
	{
		protected int nIndex = 0;
		
		protected AxChartImageView m_btImage;
		protected TextView m_tvItem;
		protected Button m_btContent;
		
		public AxDropDownButton(Context context)
		{
			super(context);
			
			m_btImage = new AxChartImageView(getContext());			
			// Width comes from the outer list's m_nWidth at construction time; height is 50
			// converted by AxChartUnitManager.
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams((int)AxChartUnitManager.changeUnit(m_nWidth, true), (int)AxChartUnitManager.changeUnit(50.0f, false));
			m_btImage.setLayoutParams(fParams);
			addView(m_btImage);
			
			m_tvItem = new TextView(getContext());
			fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
			fParams.setMargins((int)AxChartUnitManager.changeUnit(11.0f, true), 0, 0, 0);
			m_tvItem.setLayoutParams(fParams);
			m_tvItem.setTextSize(AxChartUnitManager.changeFontSize(20.0f));
			m_tvItem.setTypeface(AxChartUnitManager.tfBold);
			m_tvItem.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			m_tvItem.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			addView(m_tvItem);
			
			// Added last, this transparent button sits over the image and text and takes every tap
			// on the entry.
			m_btContent = new Button(getContext());
			fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			m_btContent.setLayoutParams(fParams);
			m_btContent.setVisibility(View.VISIBLE);
			m_btContent.setBackgroundColor(Color.TRANSPARENT);
			
			m_btContent.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Updates the title first, then reports the list's own index, then detaches
					// the popup.
					selectIndex(nIndex);
					if(mListener != null)
						mListener.onAfterSetSelectIndex(m_nIndex);
					closeAppendedView();
				}
			});
			
			addView(m_btContent);
		}
		
		public void setIndex(int nIndex)
		{
			this.nIndex = nIndex;
		}
		
		public int getIndex()
		{
			return nIndex;
		}
		
		public void setItemText(String sText)
		{
			m_tvItem.setText(sText);
		}
		
		public void makeTopImage()
		{
			m_btImage.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_t.9.png"));
		}
		
		public void makeMidImage()
		{
			m_btImage.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_m.9.png"));
		}
		
		public void makeBottomImage()
		{
			m_btImage.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "images/", "dropboxlist_bg_b.9.png"));
		}
	}
	
	public AxDropDownButton makeDropDownButtonwithItemTitlewithIndex(int nPosition, String sTitle, int nIndex)
	{
		AxDropDownButton dropButton = new AxDropDownButton(getContext());
		
		// A position other than the three constants leaves the entry with no background image.
		if(nPosition== BTN_DROPDOWN_TOP)
			dropButton.makeTopImage();
		else if(nPosition == BTN_DROPDOWN_BOTTOM)
			dropButton.makeBottomImage();
		else if(nPosition == BTN_DROPDOWN_MIDDLE)
			dropButton.makeMidImage();
		
		dropButton.setItemText(sTitle);
		dropButton.setIndex(nIndex);
		
		return dropButton;
	}
	
	public void showAppendedView()
	{	
		this.setChosen(true);
		// Precondition: m_foParent is set. The tap handler checks this, so direct callers must
		// check it too.
		m_foParent.addView(m_ddView);
	}
	
	public void closeAppendedView()
	{
		this.setChosen(false);
		m_foParent.removeView(m_ddView);
	}
	
	public class AxDropDownListAppendedView extends FrameLayout
	{
		protected Button m_btClose;
		protected FrameLayout m_foContent;
		
		public AxDropDownListAppendedView(Context context)
		{
			super(context);
			
			// Transparent button covering the whole area, added before m_foContent so the entries
			// sit above it. A tap anywhere outside the entries closes the popup and reports a
			// cancel.
			m_btClose = new Button(getContext());
			m_btClose.setVisibility(View.VISIBLE);
			m_btClose.setBackgroundColor(Color.TRANSPARENT);
			m_btClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Detaches the popup before notifying, so the listener sees it already closed.
					closeAppendedView();
					if(mListener != null)
						mListener.onCancelSetSelectIndex(m_nIndex);
				}
			});
			
			addView(m_btClose);
			
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				ChartGFunction.setFLayoutAuto(m_btClose, 0, 0, 540, 1800);
			else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				ChartGFunction.setFLayoutAuto(m_btClose, 0, 0, 943, 1800);
			
			m_foContent = new FrameLayout(getContext());
			
			addView(m_foContent);
		}
		
		public void setXPositionwithYPositionwithHeight(int nX, int nY, int nWidth, int nHeight)
		{
			// Only the entry container is moved and sized; the close button keeps its full-area
			// layout.
			ChartGFunction.setFLayoutAuto(m_foContent, nX, nY, nWidth, nHeight);
		}
				
		public void addDropDownButton(ArrayList<View> arrButton, int nWidth)
		{
			for(int i=0; i<arrButton.size(); i++)
			{
				View view = arrButton.get(i);
				m_foContent.addView(view);
				// Stacks the entries 50 apart from the container top, each as wide as nWidth; for
				// example, index 2 sits at y 100.
				ChartGFunction.setFLayoutAuto(view, 0, 50*i, nWidth, 50);
			}
		}
	}
	
}
