/*
 * Drop-down list variant whose hooks have empty bodies. Taps on the combo button attach or detach
 * no popup. Entries built by the inherited list setup are bare buttons with no image, text or
 * index.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AxDropDownListLarge extends AxDropDownList
{

	AxDropDownListAppendedLargeView m_ddLargeView;
	
	public AxDropDownListLarge(Context context)
	{
		super(context);
	}

	/**
	 * Ignores position, title and index, so every entry keeps the default index 0.
	 */
	@Override
	public AxDropDownButtonLarge makeDropDownButtonwithItemTitlewithIndex(
			int nPosition, String sTitle, int nIndex)
	{
		return new AxDropDownButtonLarge(getContext());
	}
	
	public class AxDropDownListAppendedLargeView extends AxDropDownList.AxDropDownListAppendedView
	{

		public AxDropDownListAppendedLargeView(Context context)
		{
			super(context);
		}

		public void addDropDownButton(ArrayList<View> arrList)
		{
		}

		public void setXPositionwithYPositionwithHeight(int nX, int nY, int nHeight)
		{
		}
	}
	
	public class AxDropDownButtonLarge extends AxDropDownList.AxDropDownButton
	{
		public AxDropDownButtonLarge(Context context)
		{
			super(context);
		}
	}

	@Override
	public void showAppendedView()
	{
	}

	@Override
	public void closeAppendedView()
	{
	}

	/**
	 * Takes fewer parameters than the inherited methods, so this and the method below are
	 * overloads with empty bodies. The inherited versions still run when they are called with a
	 * width.
	 */
	public void setXPositionwithYPosition(int nX, int nY)
	{
	}

	public void setListItemwithParentFramewithXPositionwithYPosition(
			ArrayList<String> arrList, FrameLayout foParent, int nX, int nY)
	{
	}
}
