/*
 * Builds a popup that lists indicators read from a chart node and opens the matching settings page
 * when one is picked. The constructor loads two fonts and the indicator list. createView then
 * stacks a 62-unit header, holding the title and close button, above a 490-unit content frame, and
 * createGrid fills that frame with a ListView backed by CustomAdapter. The adapter and the click
 * handler share arrayIndi, whose entries are HashMaps carrying a numeric "indicator_id". The popup
 * is removed through the activity's WindowManager on close, item click, any key event or a touch
 * outside its bounds, so the context must be an Activity.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxChartButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AxIndicatorSettingPopupView extends FrameLayout{
	
	private Context m_pContext;
	private FrameLayout lContent;
	private Typeface tfNormal,tfBold;
	private ArrayList<Object> arrayIndi;
	
	public AxIndicatorSettingPopupView(Context context, AxChartNode pNode) {
		super(context);
		
		m_pContext = context;
		
		// Both fonts are loaded once here and reused by every row the adapter builds.
		tfNormal = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Regular.ttf");
		tfBold = Typeface.createFromAsset(m_pContext.getAssets(), "font/NotoSans-Bold.ttf");
		// The list must be loaded before createView runs, because createGrid hands it straight to
		// the adapter and the click handler.
		arrayIndi = pNode.getInfoArray(30);
		
		createView();
	}
	
	private void createView(){
	
		FrameLayout lHeader= new FrameLayout(m_pContext);															//팝업창 헤더
		FrameLayout.LayoutParams lpHeader = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		(int)AxChartUnitManager.changeUnit(62,false),Gravity.LEFT | Gravity.TOP);
		lpHeader.setMargins(0, 0, 0, 0);
		lHeader.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_pContext,"image/","popup_title_bg.9.png"));
		lHeader.setLayoutParams(lpHeader);
		
		TextView tTitle=new TextView(m_pContext);																	//팝업창 타이틀 텍스트
		FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.MATCH_PARENT,Gravity.LEFT | Gravity.TOP);
		// Throughout this file changeUnit gets true for horizontal sizes and margins and false for
		// vertical ones.
		lpTitle.setMargins((int)AxChartUnitManager.changeUnit(15,true), 0, 0, 0);
		tTitle.setLayoutParams(lpTitle);
		tTitle.setBackgroundColor(Color.TRANSPARENT);
		tTitle.setTextSize(AxChartUnitManager.changeFontSize(25));
		tTitle.setGravity(Gravity.CENTER_VERTICAL);
		tTitle.setText("\ufffd\ufffd\u317c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		tTitle.setTypeface(tfBold);
		tTitle.setTextColor(Color.WHITE);
		lHeader.addView(tTitle);
			
		FrameLayout lClose= new FrameLayout(m_pContext);															//팝업창 클로즈버튼 백그라운드 아이미지
		FrameLayout.LayoutParams lpClose = new FrameLayout.LayoutParams(
		(int)AxChartUnitManager.changeUnit(62,true),
		(int)AxChartUnitManager.changeUnit(62,false),
				Gravity.RIGHT | Gravity.TOP);
		lpClose.setMargins(0, 0, 0, 0);
		lClose.setLayoutParams(lpClose);
		lClose.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("btn_top_bg_02"));
		
		AxChartButton btnClose=new AxChartButton(m_pContext);														//클로즈버튼
		btnClose.setImgName("btn_close_02");
		FrameLayout.LayoutParams lpClosebt = new FrameLayout.LayoutParams(
		(int)AxChartUnitManager.changeUnit(62,true),
		(int)AxChartUnitManager.changeUnit(62,false),
		Gravity.RIGHT | Gravity.TOP);
		lpClosebt.setMargins(0, 0, 0, 0);
		// Closing removes this whole popup from the activity's window; the cast fails if the
		// context is not an Activity.
		btnClose.m_btSelf.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg) {
				((Activity)m_pContext).getWindow().getWindowManager().removeView(AxIndicatorSettingPopupView.this);
			}
		});
		btnClose.setLayoutParams(lpClosebt);
		lClose.addView(btnClose);
				
		lHeader.addView(lClose);
				
		this.addView(lHeader);
		
		lContent=new FrameLayout(m_pContext);
		lContent.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_pContext,"image/","popup_content_bg.9.png"));
		FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)AxChartUnitManager.changeUnit(490,false),Gravity.LEFT | Gravity.TOP);
		// FrameLayout stacks children at the same origin, so this top margin is what places the
		// content below the header instead of under it.
		lpContent.setMargins(0,(int)AxChartUnitManager.changeUnit(62,false),0, 0);
		lContent.setLayoutParams(lpContent);
		
		
		this.addView(lContent);
		// createGrid must run after lContent is assigned, since it adds the list to that frame.
		createGrid();
	}
	
	private void createGrid(){
			
		ListView list=new ListView(m_pContext);
		FrameLayout.LayoutParams list1 = new FrameLayout.LayoutParams(
				(int)AxChartUnitManager.changeUnit(430,true),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		list1.setMargins((int)AxChartUnitManager.changeUnit(15,true), (int)AxChartUnitManager.changeUnit(20,false), 0, 0);
		list.setLayoutParams(list1);
		// Pressed rows show solid light grey, and the transparent cache hint keeps the list from
		// painting a solid colour behind rows while scrolling.
		list.setSelector(new PaintDrawable(0xffbdbdbd));
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setAdapter(new CustomAdapter(m_pContext, arrayIndi));				//리스트에 아답터로 어레이리스트
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The clicked position indexes arrayIndi directly, the same index the adapter used
				// to build the row; an entry without indicator_id throws here.
				int item=((Number)((HashMap)arrayIndi.get(position)).get("indicator_id")).intValue();
									
				String strID=KindIndicator.getInstance().getItem(item);
				
				// Kinds 1 and 2 open the sub-indicator page and kind 0 opens chart setup, each
				// given the string ID; any other kind opens nothing, but the popup still closes
				// below.
				if(KindIndicator.getInstance().getIndicatorKind(strID) == 1 ||
				   KindIndicator.getInstance().getIndicatorKind(strID) == 2){
					ChartSettingChannel.getInstance().m_pChart.showChartSettingViewbyPageInfo(
					AxChartSetting.TAG_SUBINDICATOR , strID);
				}else if(KindIndicator.getInstance().getIndicatorKind(strID) == 0){
					ChartSettingChannel.getInstance().m_pChart.showChartSettingViewbyPageInfo(
					AxChartSetting.TAG_CHARTSETUP , strID);
				}
				
				((Activity)m_pContext).getWindow().getWindowManager().removeView(AxIndicatorSettingPopupView.this);
			}
			
		});		
		
		lContent.addView(list);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		((Activity)m_pContext).getWindow().getWindowManager().removeView(this);								//키를 누르면 팝업창 사라지게
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        
		// Touch coordinates are relative to this view, so a negative value or one past the width
		// or height means the touch landed outside the popup.
		if(event.getX() < 0 || event.getY() < 0
				|| event.getX() > getWidth() || event.getY() > getHeight())
			((Activity)m_pContext).getWindow().getWindowManager().removeView(this);

		return super.onTouchEvent(event);
    }
	
	/**
	 * Serves the shared indicator list as rows; getItem returns the raw HashMap entry and
	 * getItemId is just the position.
	 */
	public class CustomAdapter extends BaseAdapter {
		    private Context context;
		    private ArrayList<Object> arrIndiInfo;
		    
		    public CustomAdapter(Context context, ArrayList<Object> indiInfo) {
		        this.context = context;
		        this.arrIndiInfo = indiInfo;
		    }

		    @Override
		    public int getCount() {
		        return arrIndiInfo.size();
		    }

		    @Override
		    public Object getItem(int position) {
		        return arrIndiInfo.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	// Each call builds a fresh row 75 units tall; convertView is not used.
		    	FrameLayout fLayout=new FrameLayout(context);
		    	fLayout.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, 
		    			(int)(AxChartUnitManager.changeUnit(75,false))));
		    	
		    	HashMap  hashIndiInfo=(HashMap)arrIndiInfo.get(position);
		    	
		    	int item=((Number)hashIndiInfo.get("indicator_id")).intValue();
				String strID=KindIndicator.getInstance().getItem(item);
				
				HashMap<String, Object> hashIndiSetting=AxChartText.getInstance().getSubIndiSettingHash();
				String strTitleArea="", strSubTitle="";
				
				// The kind picks which section of the sub-indicator text settings to search and
				// the bracketed tag shown on the right; for any other kind both stay empty.
				switch(KindIndicator.getInstance().getIndicatorKind(strID)){
					case 1: strTitleArea="IndicatorOverray";strSubTitle="[\ufffd\ufffd\u317b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";	break;
					case 2: strTitleArea="IndicatorSub";strSubTitle="[\u8e42\ub301\u201c\uf9de\ufffd\ufffd\ufffd\ufffd]";				break;
				}
				
				// The title is looked up by section, then indicator ID, then TitleText, and
				// decides below whether the row is shown at all.
				String strIndiTitle=(String)AxChartText.getInstance().getChildNode(hashIndiSetting, new String[]{strTitleArea,strID,"TitleText"});
				
				// A zero-height row still counts in getCount, so positions keep matching arrayIndi
				// for the click handler.
				if(strIndiTitle == null || strIndiTitle.length() < 1){
					// rows without a title are hidden
					fLayout.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, 0));
					return fLayout;
				}
				
				// Variable labels come from the text settings while the values come from the
				// entry's indicator_index list, paired by index.
				ArrayList<Object> arrVar=(ArrayList<Object>)AxChartText.getInstance().getChildNode(hashIndiSetting, new String[]{strTitleArea,strID,"VariablesSetting","VariableTitleTexts"});
				
				ArrayList<Object> arrayIndiInfo=(ArrayList<Object>)((HashMap)arrIndiInfo.get(position)).get("indicator_index");
				
				TextView tvName=new TextView(m_pContext);
				FrameLayout.LayoutParams lpName = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
				lpName.setMargins((int)AxChartUnitManager.changeUnit(10,true), (int)AxChartUnitManager.changeUnit(10,false), 0, 0);
				tvName.setLayoutParams(lpName);
				tvName.setTextSize(AxChartUnitManager.changeFontSize(20));
				tvName.setText(strIndiTitle);
				tvName.setTextColor(ChartGFunction.colorFromString("#423e3e"));
				tvName.setTypeface(tfBold);
				
				fLayout.addView(tvName);
				
				// The variables line is added only when both the labels and the values exist.
				if(arrayIndiInfo != null && arrVar != null){
					StringBuffer sbVar=new StringBuffer();
					sbVar.append("");
					
					for(int i=0;i <arrVar.size();i++){
						// Only the first three variables are shown and zero values are skipped:
						// labels [A,B,C,D] with values [5,0,20,9] give "A[5],C[20]". The value is
						// read before the index check, so the values list must be at least as long
						// as the labels list.
						if(((Number)arrayIndiInfo.get(i)).intValue() == 0 || i >= 3) continue;
						if(sbVar.length() > 0){
							sbVar.append(",");
						}
						sbVar.append((String)arrVar.get(i) +"["+arrayIndiInfo.get(i)+"]");
					}
					
					TextView tvVar=new TextView(m_pContext);
					FrameLayout.LayoutParams lpVar = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT,
							Gravity.LEFT | Gravity.BOTTOM);
					lpVar.setMargins((int)AxChartUnitManager.changeUnit(10,true), 0, 0, (int)AxChartUnitManager.changeUnit(10,false));
					tvVar.setLayoutParams(lpVar);
					tvVar.setTextSize(AxChartUnitManager.changeFontSize(17));
					tvVar.setTextColor(ChartGFunction.colorFromString("#423e3e"));
					tvVar.setTypeface(tfNormal);
					tvVar.setText(sbVar.toString());
					
					fLayout.addView(tvVar);
				}
				
				// The bracketed kind tag sits at the right edge, vertically centred.
				TextView tvSub=new TextView(m_pContext);
				FrameLayout.LayoutParams lpSub = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				lpSub.setMargins(0, 0, (int)AxChartUnitManager.changeUnit(10,true), 0);
				tvSub.setLayoutParams(lpSub);
				tvSub.setTextSize(AxChartUnitManager.changeFontSize(17));
				tvSub.setText(strSubTitle);
				tvSub.setTextColor(ChartGFunction.colorFromString("#888686"));
				tvSub.setTypeface(tfNormal);
				
				fLayout.addView(tvSub);
				
				return fLayout;
		    }
		    
		}

	
}
