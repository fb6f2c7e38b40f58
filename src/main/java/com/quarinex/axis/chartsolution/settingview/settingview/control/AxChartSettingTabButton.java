package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;

import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxChartSettingTabButton extends AxChartButton 
{
	private int 	m_nViewKind = -1;
	
	/** 버튼 종류 속성 Set
	 * @param	viewKind : 버튼 종류
	 * @return 	없음
	 */
	public void setViewKind ( int viewKind ){ m_nViewKind = viewKind; }
	/** 버튼 종류 속성 Get
	 * @param	없음
	 * @return 	버튼 종류
	 */
	public int getViewKind (){ return m_nViewKind; }
	
	/** 버튼 사용 여부 설정
	 * @param 	bChosen	: 버튼 선택 여부
	 * @return	없음
	 */
	public void setChosen(boolean bChosen)
	{
		super.setChosen(bChosen);
		
		if ( bChosen )
		{
			// After the inherited chosen handling, only the title text colour changes, between the
			// chosen and the not-chosen tab colours.
			m_tvTitle.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_chosen_color", ""));
		}
		else
		{
			m_tvTitle.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_not_chosen_color", ""));
		}		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	// Constructor ( 생성자 )
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/** 기본 생성자 함수
     * 
     * @param	context : Java Context Layer 에 대한 Wrapper
     * @return	없음
     */
	public AxChartSettingTabButton(Context context) 
	{
		super(context);
		
		// Tab width depends on orientation, 135 in portrait and 230 in landscape, and the button
		// is 9 taller than the title (65 against 56). Any other orientation leaves the inherited
		// layout as it is.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChartGFunction.setFLayoutAuto(m_tvTitle	, 0, 0, 135, 56);
			ChartGFunction.setFLayoutAuto(m_btSelf	, 0, 0, 135, 65);
		}
		else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChartGFunction.setFLayoutAuto(m_tvTitle	, 0, 0, 230, 56);
			ChartGFunction.setFLayoutAuto(m_btSelf	, 0, 0, 230, 65);
		}
	}
	
}
