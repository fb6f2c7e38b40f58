/*
 * Builds a settings panel that lists each saved chart file as an expandable button and, once the
 * button is expanded, summarizes the indicators stored in that file. createView reads the
 * saved-file list from the shared chart channel. For each file it stacks rows into a FrameLayout
 * through createSubViewwithIndiInfowithYPosition, which reports each row's height in m_nAddHeight
 * and records separator flags and positions in two parallel lists; createView then draws the
 * separators and hands the total height to the button. Those fields are reset per file, so the row
 * builder only gives correct results when called from inside that loop. Selecting a button loads
 * its file and closes the settings view. Deleting asks for confirmation, removes the entry through
 * the channel and rebuilds every button with refreshView.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.setting.SavedFileInfo;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxSelectableExpandListButton;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable table whose inherited m_loRoot receives one AxSelectableExpandListButton per saved
 * file, and whose inherited m_completeListener is told when construction ends. It handles the
 * buttons' select and delete callbacks itself, so every button created here reports back to this
 * instance with its own index.
 */
public class SavedChartView extends AxExpandableTable implements AxSelectableExpandListButton.OnListItemSelectListener
{
	/**
	 * Saved-file list read from the channel by the most recent createView. Positions in it match
	 * the index given to each button with setIndex, which is how onListItemSelect finds the file.
	 * Each rebuild replaces it with a fresh read. It stays null if the channel was absent when the
	 * view was built.
	 */
	ArrayList<SavedFileInfo> infoArray = null;
	/**
	 * Running number for main-chart rows within one file. createView resets it to 0 before each
	 * file, and the row builder pre-increments it, so the first main row of every file is numbered
	 * 1 again.
	 */
	private int m_nMajorKey = 0;
	/**
	 * Height of the row most recently added by the row builder. Main rows set it to 60 and all
	 * other recognized rows set it to 80. createView adds it to its running y position only when
	 * the builder returns true, because an unrecognized key leaves the previous value in place.
	 */
	private int m_nAddHeight = 0;

	/**
	 * Base text size for titles, labels and button texts, always passed through
	 * AxChartUnitManager.changeFontSize before use. Index lines under sub and overlay rows use 16
	 * instead.
	 */
	private int FONTSIZE_BTN = 22;
	/**
	 * One flag per row added for the current file, in row order and kept index-aligned with
	 * m_arrLineYPosition. After all rows are built, createView draws a separator for every true
	 * entry. A main row clears the flag of the row before it, so no separator is drawn directly
	 * above a main row.
	 */
	private ArrayList<Boolean> m_arrLineExist = new ArrayList<Boolean>();
	/**
	 * Y position of the separator for each row, aligned with m_arrLineExist. Main rows store a
	 * placeholder 0 that is never drawn because their flag is false, so the two lists always stay
	 * the same length.
	 */
	private ArrayList<Integer> m_arrLineYPosition = new ArrayList<Integer>();

	/**
	 * Read once in the constructor. onListItemDelete takes the dialog title, message and both
	 * button labels from it under the keys MainTitle, Description, Cancle and Delete.
	 */
	private HashMap<String, Object> strPopup = null;	// 차트팝업문자렬

	/**
	 * Sets up the popup texts, the listener and the background, builds all rows, and only then
	 * signals completion. createView must run before createComplete so the listener sees a
	 * finished table.
	 */
	public SavedChartView(Context context, AxExpandableTable.CreateCompleteListener createCompleteListener)
	{
		super(context);
		
		// Takes the PopUp node from the save-list text hash. The unchecked cast relies on that
		// node being a HashMap of strings keyed by name.
		strPopup = (HashMap<String, Object>)AxChartText.getInstance().getSaveListHash().get("PopUp");
		// Stored in the field inherited from AxExpandableTable. createView does not use it, so the
		// assignment only has to come before the createComplete call.
		m_completeListener = createCompleteListener;
		
		// 백그라운드색갈 설정
		int iColor = AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", "");
		// The same colour key is used again for each file's content layout in createView, so the
		// expanded area blends with this background.
		setBackgroundColor(iColor);		
		
		// 화면 구성
		createView();
		
		// Runs even when createView returned early for lack of a channel, so the listener is
		// notified exactly once per construction whether or not any rows exist.
		m_completeListener.createComplete();
	}
	
	/**
	 * Builds one button per saved file and appends it to m_loRoot. It does not clear m_loRoot
	 * first; refreshView does that before calling it, so a second direct call would add a second
	 * set of buttons.
	 */
	public void createView()
	{
		// Without a channel nothing is built and infoArray keeps its previous value;
		// onListItemSelect checks the same condition.
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null){
			return;
		}
		
		// Re-read on every build, so after a deletion the buttons and the list positions match
		// again.
		infoArray = AxChartSetting.sharedChartSetting().m_pChartChannel.getSavedFileInfoList();
		
		// iCnt becomes the button's index and ties the button back to infoArray in the callbacks.
		for(int iCnt = 0; iCnt < infoArray.size(); iCnt++){
			// Per-file state is reset here. Without clearing the two lists, separators recorded
			// for the previous file would also be drawn in this file's layout at stale positions.
			m_nMajorKey = 0;
			m_arrLineExist.clear();
			m_arrLineYPosition.clear();
			
			// Content shown when this file's button is expanded. Every row view and separator
			// below is added to it.
			FrameLayout subLayout = new FrameLayout(getContext());
			subLayout.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", ""));
			
			// Running top edge for the next row. It ends as the total height of the content.
			int _ypos = 0;
			SavedFileInfo info = infoArray.get(iCnt);
			
			// Looks up the saved chart node by file name and takes its info array, passing 30
			// unchanged. Each element is cast to a HashMap describing one indicator, with
			// indicator_id and, for most rows, indicator_index. The moving-average overlay also
			// uses indicator_array.
			ArrayList<Object> arrList = AxChartSetting.sharedChartSetting().m_pChartChannel.getChartNodewithFileName(info.fileName).getInfoArray(30);
			
			// A header is built only for a non-empty description. An empty description leaves
			// _ypos at 0, so the first row starts at the top.
			if(info.fileDescription.equals("") == false){
				ImageView image = new ImageView(getContext());
				image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(getContext(), "image/", "bg_chart_setting02.png"));
				subLayout.addView(image);
				// Header background spanning the full 540 width and 110 high, judging by the
				// repeated x, y, width and height pattern of setFLayoutAuto calls in this file.
				ChartGFunction.setFLayoutAuto(image, 0, 0, 540, 110);
				// Rows start at 80 although the header image and title are placed 110 high. With a
				// description, the first row therefore begins inside the header area.
				_ypos = 80;
				
				TextView title = new TextView(getContext());
				title.setText(info.fileDescription);
				title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				title.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
				title.setTypeface(AxChartUnitManager.tfNormal);
				title.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
				subLayout.addView(title);
				// Description text, inset 20 from the left edge and given the same 110 height as
				// the header image.
				ChartGFunction.setFLayoutAuto(title, 20, 0, 520, 110);
			}
			
			// Rows are stacked in the order the chart node returns them. Unrecognized indicator
			// ids add nothing and do not move _ypos.
			for(int j =0; j < arrList.size(); j++){
				// The item is cast to a HashMap. A true result means a row was added and
				// m_nAddHeight holds its height. Example: with a description, a MAIN_CANDLE item
				// at 80 returns true and _ypos becomes 80 + 60 = 140.
				if(createSubViewwithIndiInfowithYPosition(subLayout, (HashMap<String,Object>) arrList.get(j), _ypos)){
					// Only reached for recognized keys, so a stale m_nAddHeight left by an earlier
					// row is never added twice.
					_ypos += m_nAddHeight;
				}
			}
			
			// Separators are added after every row. FrameLayout draws later children on top, so
			// the 1-unit lines stay visible over row backgrounds.
			for(int l=0; l < m_arrLineExist.size(); l++){
				if(m_arrLineExist.get(l)){
					TextView sLine = new TextView(getContext());
					sLine.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_gray_line", ""));
					subLayout.addView(sLine);					
					// Example: rows MAIN_CANDLE, OVERRAY_MA and SUB_MACD, starting at 80, give
					// flags false, true, true and positions 0, 220, 300. Lines are drawn at 220
					// and 300, none at 0.
					ChartGFunction.setFLayoutAuto(sLine, 0, (int)m_arrLineYPosition.get(l), 540, 1);
				}
			}
			
			// The content is sized to the accumulated height. In the example above that is 300, so
			// the line at 300 falls on its bottom edge.
			ChartGFunction.setFLayoutAuto(subLayout, 0, 0, 540, _ypos);
			
			// One button per file, with the file name on the left and its saved date on the right.
			// Both texts share the size, typeface and colour of the rows.
			AxSelectableExpandListButton lis = new AxSelectableExpandListButton(getContext());
			lis.setVisibility(View.VISIBLE);
			lis.setTitleText(info.fileName);
			lis.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			lis.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lis.setTitleTypeface(AxChartUnitManager.tfNormal);
			lis.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			lis.setSideText(info.savedDate);
			lis.setSideTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			lis.setSideGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lis.setSideTypeface(AxChartUnitManager.tfNormal);
			lis.setSideTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			
			// The button receives the content together with its height, since that height is only
			// known after all rows have been stacked.
			lis.setSubView(subLayout, _ypos);
			// This index is what the callbacks receive as position and use against infoArray, so
			// it must match the order of the list read above.
			lis.setIndex(iCnt);
			// Routes both select and delete from every button to this instance.
			lis.setOnListItemSelectListener(this);
			// Buttons are appended in file order, so the on-screen order matches infoArray.
			m_loRoot.addView(lis);
		}
	}
	
	/**
	 * Adds one row for an indicator item at height _ypos and returns true, or returns false
	 * without adding views or touching the line lists when the key is not handled. It relies on
	 * m_nMajorKey and the two line lists having been reset for the current file by createView. It
	 * also sets m_nAddHeight, which createView reads afterwards.
	 */
	public boolean createSubViewwithIndiInfowithYPosition(FrameLayout layout, HashMap<String,Object> item, int _ypos)
	{
		// The numeric id is read through Number so that any boxed numeric type works.
		// KindIndicator turns it into the key string that picks the branch below.
		int m_nType = ((Number) item.get("indicator_id")).intValue();
		String strKey = KindIndicator.getInstance().getItem(m_nType);
		// Holds the kind labels shown at the right of each row.
		HashMap<String, Object> hashList =  (HashMap<String,Object>)AxChartText.getInstance().getSaveListHash().get("SubTitles");
		
		String strSubName = "";
		// Kind 1 shows the Overray text, kind 2 SubIndicator and kind 0 ChartType. Any other kind
		// leaves the label empty. The label is the same for every branch, so changing it here
		// changes all rows.
		if(KindIndicator.getInstance().getIndicatorKind(strKey) == 1)
			strSubName = String.valueOf(hashList.get("Overray"));
		else if(KindIndicator.getInstance().getIndicatorKind(strKey) == 2)
			strSubName = String.valueOf(hashList.get("SubIndicator"));
		else if(KindIndicator.getInstance().getIndicatorKind(strKey) == 0)
			strSubName = String.valueOf(hashList.get("ChartType"));
		
		// Only the main-chart branches read this hash, through the path IndicatorMain, key,
		// TitleText.
		HashMap<String, Object> chartSettingSubTitleHash = AxChartText.getInstance().getChartSettingHash();
		// Main rows are 60 high and get the header background, a numbered title and the kind
		// label. Example: a first MAIN_CANDLE at _ypos 0 fills 0 to 60 and records no separator.
		if(strKey.equals("MAIN_CANDLE")){
			// Also used below as the height of the background, the title and the label, so
			// changing it resizes the whole row consistently.
			m_nAddHeight = 60;
			
			ImageView image = new ImageView(getContext());
			// This overload takes only a resource name, unlike the header in createView, which
			// passes the context, a folder and a file name.
			image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			layout.addView(image);
			ChartGFunction.setFLayoutAuto(image, 0, _ypos, 540, m_nAddHeight);
			
			TextView ttl = new TextView(getContext());
			// String.valueOf turns whatever node getChildNode returns into display text.
			String strSubTitle = String.valueOf(AxChartText.getInstance().getChildNode(chartSettingSubTitleHash, new String[]{"IndicatorMain","MAIN_CANDLE","TitleText"}));
			// Pre-increment: with m_nMajorKey at 0 the text becomes "1. " followed by the title,
			// and the next main row in the same file gets 2.
			String strSubTitle1 = String.format("%d. %s", ++m_nMajorKey, strSubTitle);	
			
			ttl.setText(strSubTitle1);
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			// The title starts 20 in and is 480 wide. The kind label below sits at 450 and is 90
			// wide, so both reach the right edge at 540 and overlap between 450 and 500.
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			// Clears the flag of the row just before this one so that no separator is drawn
			// directly above a main row. Example: flags true, true become true, false before this
			// row adds its own entry.
			if(m_arrLineExist.size() != 0)
				m_arrLineExist.set(m_arrLineExist.size() - 1, false);
			// The main row never gets its own separator; the 0 position is a placeholder that
			// keeps both lists aligned.
			m_arrLineExist.add(false);
			m_arrLineYPosition.add(0);
		}
		else if(strKey.equals("MAIN_BAR")){
			// Same layout and line bookkeeping as MAIN_CANDLE, with the title taken from the
			// MAIN_BAR node. Example: after one 80-high overlay row starting at 0, this row covers
			// 80 to 140 and clears that overlay's separator at 80.
			m_nAddHeight = 60;
						
			ImageView image = new ImageView(getContext());
			image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			layout.addView(image);
			ChartGFunction.setFLayoutAuto(image, 0, _ypos, 540, m_nAddHeight);
			
			TextView ttl = new TextView(getContext());
			String strSubTitle = String.valueOf(AxChartText.getInstance().getChildNode(chartSettingSubTitleHash, new String[]{"IndicatorMain","MAIN_BAR","TitleText"}));
			String strSubTitle1 = String.format("%d. %s", ++m_nMajorKey, strSubTitle);	
			ttl.setText(strSubTitle1);
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			if(m_arrLineExist.size() != 0)
				m_arrLineExist.set(m_arrLineExist.size() - 1, false);
			m_arrLineExist.add(false);
			m_arrLineYPosition.add(0);
		}
		else if(strKey.equals("MAIN_LINE")){
			// Main row for MAIN_LINE. Its number continues the file's sequence, so a second main
			// row in one file shows "2. " before its title.
			m_nAddHeight = 60;
			
			ImageView image = new ImageView(getContext());
			image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			layout.addView(image);
			ChartGFunction.setFLayoutAuto(image, 0, _ypos, 540, m_nAddHeight);
			
			TextView ttl = new TextView(getContext());
			String strSubTitle = String.valueOf(AxChartText.getInstance().getChildNode(chartSettingSubTitleHash, new String[]{"IndicatorMain","MAIN_LINE","TitleText"}));
			String strSubTitle1 = String.format("%d. %s", ++m_nMajorKey, strSubTitle);	
			ttl.setText(strSubTitle1);
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			if(m_arrLineExist.size() != 0)
				m_arrLineExist.set(m_arrLineExist.size() - 1, false);
			m_arrLineExist.add(false);
			m_arrLineYPosition.add(0);
		}
		else if(strKey.equals("MAIN_PNF")){
			// Main row for MAIN_PNF. As with every main row, it records a false flag with position
			// 0 and clears the flag of the row before it.
			m_nAddHeight = 60;
			
			ImageView image = new ImageView(getContext());
			image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			layout.addView(image);
			ChartGFunction.setFLayoutAuto(image, 0, _ypos, 540, m_nAddHeight);
			
			TextView ttl = new TextView(getContext());
			String strSubTitle = String.valueOf(AxChartText.getInstance().getChildNode(chartSettingSubTitleHash, new String[]{"IndicatorMain","MAIN_PNF","TitleText"}));
			String strSubTitle1 = String.format("%d. %s", ++m_nMajorKey, strSubTitle);	
			ttl.setText(strSubTitle1);
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			if(m_arrLineExist.size() != 0)
				m_arrLineExist.set(m_arrLineExist.size() - 1, false);
			m_arrLineExist.add(false);
			m_arrLineYPosition.add(0);
		}
		else if(strKey.equals("MAIN_SAMSUN")){
			// Main row for MAIN_SAMSUN, 60 high like the other main branches. The blank lines
			// inside the block have no effect.
			m_nAddHeight = 60;
			
			ImageView image = new ImageView(getContext());
			image.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			layout.addView(image);
			ChartGFunction.setFLayoutAuto(image, 0, _ypos, 540, m_nAddHeight);
			
			TextView ttl = new TextView(getContext());
			String strSubTitle = String.valueOf(AxChartText.getInstance().getChildNode(chartSettingSubTitleHash, new String[]{"IndicatorMain","MAIN_SAMSUN","TitleText"}));
			String strSubTitle1 = String.format("%d. %s", ++m_nMajorKey, strSubTitle);	
			ttl.setText(strSubTitle1);
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			if(m_arrLineExist.size() != 0)
				m_arrLineExist.set(m_arrLineExist.size() - 1, false);
			m_arrLineExist.add(false);
			m_arrLineYPosition.add(0);
		}
		else if(strKey.equals("SUB_VOLUME")){
			// Sub-indicator rows are 80 high: a name on top, an index line below and the kind
			// label on the right, with a separator recorded at the bottom edge. Example: at _ypos
			// 140 this row covers 140 to 220 and records 220.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			// Sub-indicator branches take their display name from
			// AxChartSetting.subIndexNameFromKey. Overlay branches use overlayNameFromKey instead.
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			// The name occupies the top 50 and the index line starts 40 down and is 40 high, so
			// the two overlap by 10 and together fill the 80-high row.
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			// Shows the name followed by the stored periods, for example "Name (5, 20)" for
			// indicator_index [5, 20], or the name alone when that key is absent.
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Index lines are drawn at 16 before scaling, smaller than the 22 used for titles.
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			// The label spans the full row height. This branch and the next two size it with
			// m_nAddHeight, while later branches write 80 directly, which is the same value.
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			// Marks this row for a separator and records its bottom edge. Unlike main rows, it
			// leaves the previous row's flag alone.
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_MACD")){
			// Sub-indicator row for SUB_MACD with the same three views. Example: as the first item
			// of a file with a description it spans 80 to 160 and records a separator at 160.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_MACD_OSC")){
			// Row for SUB_MACD_OSC. Its index line reads indicator_index from this item only, so
			// two sub rows of the same file never share index text.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, m_nAddHeight);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_SFAST")){
			// Row for SUB_SFAST. From this branch on, the kind label height is the literal 80
			// rather than m_nAddHeight. The two agree as long as the row height stays 80.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
			
			
		}
		else if(strKey.equals("SUB_SSLOW")){
			// Row for SUB_SSLOW. Example: following a 60-high main row at 0, it spans 60 to 140
			// and records 140; the main row's own flag stays false.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_CCI")){
			// Row for SUB_CCI. Its separator at _ypos + 80 is also the top edge of whatever row
			// createView places next.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_ABRATIO")){
			// Row for SUB_ABRATIO. The name is computed twice, once for the title and once as the
			// prefix of the index line, from the same key.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_DMI")){
			// Row for SUB_DMI. Example: three consecutive sub rows starting at 0 record separators
			// at 80, 160 and 240, and all three flags remain true.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_MOMENTUM")){
			// Row for SUB_MOMENTUM. When indicator_index is missing, the helper leaves the index
			// line showing the name alone, without parentheses.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_NVI")){
			// Row for SUB_NVI. An empty indicator_index list gives the name followed by " ()".
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_OBV")){
			// Row for SUB_OBV. Each period is shown as a truncated whole number, so a stored 9.8
			// appears as 9.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_SONAR")){
			// Row for SUB_SONAR, built with the same positions as the other 80-high sub rows:
			// title at y, index at y + 40, label spanning y to y + 80.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_STDEV")){
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_TRIX")){
			// Row for SUB_TRIX. If a main row follows it, that main row clears this row's
			// separator flag, so no line is drawn between them.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_VR")){
			// Row for SUB_VR. Its kind label text comes from strSubName, decided before the branch
			// by the indicator kind.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_WILLIAMSR")){
			// Row for SUB_WILLIAMSR. The separator flag is appended, so the lists grow by one
			// entry per recognized row.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}

		else if(strKey.equals("SUB_PSYCHOLOGY")){
			// Row for SUB_PSYCHOLOGY. Example: after a description header and one main row, it
			// starts at 140 and records a separator at 220.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_DISPARITY")){
			// Row for SUB_DISPARITY. The periods listed are every entry of indicator_index, with
			// no visibility filter; only the moving-average overlay filters.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		
		else if(strKey.equals("SUB_ADX")){
			// Row for SUB_ADX. The return value of true below tells createView to add this row's
			// 80 to the running height.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_CHAIKINS_OSC")){
			// Row for SUB_CHAIKINS_OSC, with the standard 80-high layout and a separator at its
			// bottom edge.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_MASS_INDEX")){
			// Row for SUB_MASS_INDEX. Example: with indicator_index [25], the index line reads the
			// name followed by " (25)".
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_MFI")){
			// Row for SUB_MFI. The title and index text views are separate, so the index line can
			// be shorter than the row without affecting the title.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));			
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_SONAMOMENTUM")){
			// Row for SUB_SONAMOMENTUM. As the last row of a file, its separator is recorded
			// exactly at the content height that createView passes on.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_RSI")){
			// Row for SUB_RSI. Example: with periods [14, 9], the index line shows the name
			// followed by " (14, 9)".
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_REVERSE")){
			// Row for SUB_REVERSE, built the same way as the other 80-high sub rows, with the
			// separator recorded at _ypos + 80.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_VOLUME_OSC")){
			// Row for SUB_VOLUME_OSC. Example: two of these in a row starting at 80 occupy 80 to
			// 160 and 160 to 240, with lines at 160 and 240.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.subIndexNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("SUB_FOREIGN")){
			// This row has no index line. The title fills the whole 80 height instead of the top
			// 50, so it is centred vertically in the row.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);

		}
		else if(strKey.equals("SUB_ORGANIZATION")){
			// Like SUB_FOREIGN, only a title and the kind label, both spanning the full row. A
			// separator is still recorded at the bottom edge.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.subIndexNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, m_nAddHeight);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
			
		}
		else if(strKey.equals("OVERRAY_MA")){
			// The moving-average overlay builds its index text inline instead of through the
			// helper, listing only the periods whose matching entry is visible.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			// Overlay branches take their display name from overlayNameFromKey instead of
			// subIndexNameFromKey.
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			String strSub = AxChartSetting.overlayNameFromKey(strKey);
			String strNamePrefix = strSub + " (";
			StringBuffer buffer = new StringBuffer();
			buffer.append("");
			ArrayList<Object> arr = (ArrayList<Object>) item.get("indicator_index");
			// Each indicator_array entry supplies an indicator_visible Boolean. The flags are
			// collected in array order so that they line up with the periods in indicator_index.
			ArrayList<HashMap<String, Object>> accArray = (ArrayList<HashMap<String, Object>>) item.get("indicator_array");
			ArrayList<Boolean> arrVisible = new ArrayList<Boolean>();
			for(int i = 0; i < accArray.size(); i++){
				HashMap<String, Object> acc = accArray.get(i);
				Boolean bVisible = (Boolean)acc.get("indicator_visible");
				arrVisible.add(bVisible);
			}
			
			// only visible periods are listed
			for(int cnt=0; cnt < arr.size(); cnt++){
				// Period cnt is matched with the visibility flag at the same position. A hidden
				// entry is skipped entirely, including its comma.
				if(arrVisible.get(cnt)){
					// The buffer starts empty, so a comma is added only once a period has already
					// been written. This keeps the list free of a leading comma even when the
					// first periods are hidden.
					if(buffer.length() != 0)
						buffer.append(", ");
					// Example: periods [5, 20, 60] with flags true, false, true give "5, 60"; with
					// every flag false the buffer stays empty.
					buffer.append(String.format("%d", ((Number)arr.get(cnt)).intValue()));
				}	
					
			}
			String strIndexList = buffer.toString();
			// Completes the text as the name, " (", the list and ")". The example above becomes
			// "Name (5, 60)", and all-hidden becomes "Name ()".
			String strIndexText = strNamePrefix + strIndexList + ")";
			sttl.setText(strIndexText);
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("OVERRAY_ENVELOPE")){
			// Overlay row for OVERRAY_ENVELOPE. Unlike OVERRAY_MA, it lists every period through
			// the helper, regardless of visibility.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("OVERRAY_BOLLINGER_BAND")){
			// Overlay row for OVERRAY_BOLLINGER_BAND. Example: at _ypos 60 it covers 60 to 140 and
			// records a separator at 140.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}	
		else if(strKey.equals("OVERRAY_ILMOK")){
			// Overlay row for OVERRAY_ILMOK, using the same 80-high title, index and label layout
			// as the sub rows.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}	
		else if(strKey.equals("OVERRAY_SELLING_BAR")){
			// Overlay row for OVERRAY_SELLING_BAR. When the item has no indicator_index, the index
			// line shows the overlay name alone.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("OVERRAY_PARABOLIC_SAR")){
			
			// Overlay row for OVERRAY_PARABOLIC_SAR. Periods stored as floating values are
			// truncated by intValue, so 0.5 would appear as 0.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}
		else if(strKey.equals("OVERRAY_PIVOT")){
			
			// Overlay row for OVERRAY_PIVOT. Its separator flag stays true unless a main row
			// follows and clears it.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}	
		else if(strKey.equals("OVERRAY_NET")){
			
			// Overlay row for OVERRAY_NET, the last recognized key. Any key not matched by these
			// branches falls through to return false.
			m_nAddHeight = 80;
			
			TextView ttl = new TextView(getContext());
			ttl.setText(AxChartSetting.overlayNameFromKey(strKey));
			ttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ttl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			ttl.setTypeface(AxChartUnitManager.tfNormal);
			ttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(ttl);
			ChartGFunction.setFLayoutAuto(ttl, 20, _ypos, 480, 50);
			
			TextView sttl = new TextView(getContext());
			sttl.setText(getIndexStringwithIndexArray(AxChartSetting.overlayNameFromKey(strKey), (ArrayList<Object>)item.get("indicator_index")));
			sttl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sttl.setTextSize(AxChartUnitManager.changeFontSize(16));
			sttl.setTypeface(AxChartUnitManager.tfNormal);
			sttl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(sttl);
			ChartGFunction.setFLayoutAuto(sttl, 20, _ypos + 40, 480, 40);
			
			TextView superTtl = new TextView(getContext());
			superTtl.setText(strSubName);
			superTtl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			superTtl.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			superTtl.setTypeface(AxChartUnitManager.tfNormal);
			superTtl.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			layout.addView(superTtl);
			ChartGFunction.setFLayoutAuto(superTtl, 450, _ypos, 90, 80);
			
			m_arrLineExist.add(true);
			m_arrLineYPosition.add(_ypos + m_nAddHeight);
		}	
		
		else
			return false;
		
		// Reached only after one of the branches added a row, so m_nAddHeight and both line lists
		// were updated for this item.
		return true;
	}
	
	/**
	 * Formats a display name and its periods as "Name (a, b, c)", joining the entries with ", "
	 * after truncating each to int. Example: "Name" with [12, 26, 9] gives "Name (12, 26, 9)". A
	 * null list returns the name unchanged, and an empty list gives "Name ()".
	 */
	public String getIndexStringwithIndexArray(String strKey, ArrayList<Object> arr)
	{
		String strResult = strKey;
		
		// No parentheses are added when there is no list, so the text shows just the name.
		if(arr != null){
			String strNamePrefix = strResult + " (";
			StringBuffer buffer = new StringBuffer();
			buffer.append("");
			
			for(int i=0; i < arr.size(); i++){
				// A comma goes before every entry except the first, so the output never starts or
				// ends with a separator.
				if(i != 0)
					buffer.append(", ");
				// Each element must be a Number. A value such as 20.0 prints as 20.
				buffer.append(String.format("%d", ((Number)arr.get(i)).intValue()));		
			}
			
			String strIndexList = buffer.toString();
			strResult = strNamePrefix + strIndexList + ")";		
		}
		
		return strResult;
	}

	/**
	 * Loads the chosen saved file by name and then closes the settings view. The order matters:
	 * the file is looked up in infoArray and loaded before the view goes away.
	 */
	@Override
	public void onListItemSelect(int position) {
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null){
			return;
		}
		
		// position is the index given to the button with setIndex, and it matches infoArray
		// because both come from the same createView pass.
		SavedFileInfo info = infoArray.get(position);
		// The file name is passed to the channel together with false, which is forwarded
		// unchanged.
		AxChartSetting.sharedChartSetting().m_pChartChannel.loadChart(info.fileName, false);
		// Closes the whole settings view after the load call returns.
		AxChartSetting.sharedChartSetting().onCloseView();
	}
	
	/**
	 * Carries the row to delete from onListItemDelete to the dialog's delete handler, which runs
	 * later. If a second prompt opens before the first is answered, the most recent position wins.
	 * It is -1 until the first delete request.
	 */
	private int nSelectedIndex = -1;
	/**
	 * Shows a confirmation dialog with texts taken from strPopup. Nothing is removed until the
	 * delete button is pressed. The position is stored in nSelectedIndex first, because the button
	 * handler runs after this method has returned.
	 */
	@Override
	public void onListItemDelete(int position) {
		nSelectedIndex = position;
		
		// The builder uses this view's context.
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
		alertDlg.setTitle(String.valueOf(strPopup.get("MainTitle")));
		alertDlg.setMessage(String.valueOf(strPopup.get("Description")));
		
		// The button labelled from the Cancle key has an empty handler. AlertDialog closes itself
		// on any button press, so pressing it simply dismisses the prompt.
		alertDlg.setPositiveButton(String.valueOf(strPopup.get("Cancle")), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// The button labelled from the Delete key performs the removal.
		alertDlg.setNegativeButton(String.valueOf(strPopup.get("Delete")), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The channel is checked again when the button is pressed, since it may differ
				// from the one present when the prompt opened.
				if(AxChartSetting.sharedChartSetting().m_pChartChannel == null){
					return;
				}
				
				// Removes the entry by its stored index through the channel, then rebuilds every
				// button so that indices and infoArray match the shortened list again.
				AxChartSetting.sharedChartSetting().m_pChartChannel.removeSavedFileInfo(nSelectedIndex);
				refreshView();
			}
		});
		
		// show returns at once; the deletion happens later, in the button handler above.
		alertDlg.show();
	}

	/**
	 * Clears every button from m_loRoot and rebuilds them from a fresh read of the saved-file
	 * list. The clear must come first, because createView only appends.
	 */
	public void refreshView()
	{
		m_loRoot.removeAllViews();
		createView();
	}
}
