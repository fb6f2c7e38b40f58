/*
 * Builds a scrollable settings panel for one sub-indicator from a data map: sliders for its
 * numeric variables, then appearance rows with a visibility check box, color buttons, a thickness
 * box and a dash drop-down, plus an optional extra signal row in each block. Controls are placed
 * absolutely inside a FrameLayout, using a running y offset in design units. After the controls
 * are built, loadStoredValue reads stored indexes and properties from the shared chart channel and
 * pushes them into the controls. Slider, color, thickness, dash and check box callbacks then read
 * the controls back and write to the channel. Reset titles restore the values captured at load
 * time.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class SubIndicatorDetailCommonView extends ScrollView implements
		AxButtonSlider.OnSetSliderValueListener, AxColorSettingButton.OnSetColorListener, AxDropDownList.OnSetSelectIndexListener, AxResettableTitle.OnResetListener {
	/**
	 * Live variable values for m_strKey, fetched from the channel in loadStoredValue;
	 * saveIndicatorIndex overwrites single entries and writes the whole list back.
	 */
	protected ArrayList<Number> savedIndexes;
	/**
	 * Separate list holding the values as first loaded, used by resetVariables; later slider
	 * changes do not reach it.
	 */
	protected ArrayList<Number> defaultIndexes;
	/**
	 * Property objects obtained from the channel, one per loaded appearance row;
	 * saveIndicatorProperty changes them in place and then stores them.
	 */
	protected ArrayList<IndicatorPropertyData> savedProperties;
	/**
	 * Instances built from each loaded property, kept as the snapshot that resetProperties pushes
	 * back into the controls.
	 */
	protected ArrayList<IndicatorPropertyData> defaultProperties;
	/**
	 * Indicator key from the "strKey" entry; while it stays empty, loadStoredValue loads nothing.
	 */
	protected String m_strKey = "";
	/**
	 * When true, both blocks get one extra row after the listed entries, and that row represents
	 * the signal line.
	 */
	protected boolean m_bSignal = false;
	/**
	 * Raw "variables" entries, each a map with optional name, min, max and displayScale.
	 */
	protected ArrayList<Object> variable = null;
    /**
     * Raw "appearance" entries, each a map with strKey, name, optional colors and hide flags.
     */
    protected ArrayList<Object> appearance = null;
    protected HashMap<String, Object> subIndicatorData = null;
    protected HashMap<String, Object> textList = null;
    
    /**
     * One slider per variable row, in row order, so list position equals the slider's index.
     */
    protected ArrayList<AxButtonSlider> m_arrBtnSlider = new ArrayList<AxButtonSlider>(); 
	/**
	 * The check box, thickness and drop-down lists each get exactly one entry per built appearance
	 * row, null when that control is hidden, so a row index can address them directly.
	 */
	protected ArrayList<AxCheckBox> m_arrCheckBox = new ArrayList<AxCheckBox>(); 
	/**
	 * Color buttons are not aligned by row, because a row may have several; they are found by the
	 * tag from colorTagFromIndex.
	 */
	protected ArrayList<AxColorSettingButton> m_arrBtnColorSetting = new ArrayList<AxColorSettingButton>();
	protected ArrayList<AxThicknessSelectBox> m_arrThicknessSelect = new ArrayList<AxThicknessSelectBox>();
	protected ArrayList<AxDropDownList> m_arrDropDown = new ArrayList<AxDropDownList>();
    

	protected Context m_pContext;
	/**
	 * Vertical container added to the scroll view; it holds the single FrameLayout that all
	 * controls are placed in.
	 */
	protected LinearLayout m_loRoot;
    /**
     * Absolute-position canvas for every control; y offsets given to ChartGFunction are in the
     * same design units as the 540 or 943 widths.
     */
    protected FrameLayout m_foRoot;
    
    /**
     * Design font size, converted by AxChartUnitManager.changeFontSize before use.
     */
    protected static int FONTSIZE_BTN = 22;

	public SubIndicatorDetailCommonView(Context context) {
		super(context);
		m_pContext = context;
		
		// Localized setting texts; titles and drop-down line options are later read from this map.
		textList = AxChartText.getInstance().getSubIndiSettingHash();
		
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		
		// 컨트롤들을 두기 위한 레이아웃
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT, 1.0f);
        
        m_loRoot = new LinearLayout(getContext());
        m_loRoot.setOrientation(LinearLayout.VERTICAL);
        m_loRoot.setLayoutParams( param );
        this.addView(m_loRoot);
        
        m_foRoot = new FrameLayout(getContext());
        m_loRoot.addView(m_foRoot);
        
        // Frame width is 540 design units in portrait and 943 in landscape. Other orientations
        // leave the frame layout unset here.
        if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 540, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_COMMON_HEIGHT);	
        }
        else if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 943, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_COMMON_HEIGHT);	
        }
		this.setFadingEdgeLength(0);
		
	}
	
	/**
	 * Builds every control from the data map and ends by loading stored values. It assumes the
	 * control lists are still empty, because each call appends to them and to the frame.
	 */
	public void initCommonViewwithSubIndicatorData(HashMap<String, Object> data) {
		subIndicatorData = data;
		if ((String)data.get("strKey") != null) {
			m_strKey = (String)data.get("strKey");
		}
		
		m_bSignal = false;
		// Signal flag is reset first so that a map without "signal" turns off any earlier value.
		if ((Boolean)data.get("signal") != null){
			m_bSignal = (Boolean)data.get("signal");
		}
		// Label for the extra signal row, taken from "customSignalName" or otherwise "Signal".
		String signalName;
		if (data.get("customSignalName") != null) {
			signalName = (String)data.get("customSignalName");
		}
		else {
			signalName = "Signal";
		}
		
		if ((ArrayList<Object>)data.get("variables") !=null){
			variable = (ArrayList<Object>)data.get("variables");
		}
		
		// The first DetailTitles entry heads the variables block and the second heads the
		// appearance block.
		ArrayList<String> strTitleList = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"DetailTitles"});
		
		int yIdx = 0;
        if (variable != null) {
            
        	AxResettableTitle txtLblTit1 = new AxResettableTitle(getContext());
        	txtLblTit1.setTitleText(strTitleList.get(0));
        	txtLblTit1.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        	txtLblTit1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	txtLblTit1.setTitleTypeface(AxChartUnitManager.tfNormal);
        	txtLblTit1.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
    		txtLblTit1.setGubn(AxResettableTitle.RESET_VARIABLES);
    		txtLblTit1.setOnResetListener(this);
    		m_foRoot.addView(txtLblTit1);
    		
    		if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                ChartGFunction.setFLayoutAuto(txtLblTit1, 0, 0, 540, 60);	
            }
            else if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                ChartGFunction.setFLayoutAuto(txtLblTit1, 0, 0, 943, 60);	
            }
    	    
    	    // Sliders start 90 units down, below the 60-unit title, and each one advances 80
    	    // units.
    	    yIdx = 90;
    	    
    	    
            // Loop runs one step past the variables when m_bSignal is set. The extra row gets a
            // map containing only the signal name, so it uses min 0, max 100 and scale 1.
            for (int i=0; i<variable.size() + (m_bSignal ? 1:0); i++) {
                HashMap<String, Object> variableData;
                if (i < variable.size()) {
                    variableData = (HashMap<String, Object>)variable.get(i);
                }
                else {
                    variableData = new HashMap<String, Object>();
                    variableData.put("name", signalName);
                }
                
                float displayScale = 1.0f;
                if ((Number)variableData.get("displayScale") != null) {
                    displayScale = ((Number)variableData.get("displayScale")).floatValue(); 
                }
                
                int minValue = 0;
                if ((Number)variableData.get("min") != null) {
                    // Bounds are divided by displayScale so the slider works in whole steps.
                    // Example: min 0.1, max 5, scale 0.1 gives slider range 1 to 50, and saving
                    // multiplies back.
                    minValue = (int)(((Number)variableData.get("min")).floatValue() / displayScale);
                }
                
                int maxValue = 100;
                if ((Number)variableData.get("max") != null) {
                    maxValue = (int)(((Number)variableData.get("max")).floatValue() / displayScale);
                }
                
                AxButtonSlider btnSlider1 = new AxButtonSlider(getContext());
                btnSlider1.setName((String)variableData.get("name"));
                btnSlider1.setMinValueandMaxValue(minValue, maxValue);
                btnSlider1.setDisplayScale(displayScale);
                // Starts at the midpoint; loadStoredValue later replaces it when stored indexes
                // exist.
                btnSlider1.setSliderValue((maxValue+minValue)/2);
                // The index equals the list position and is handed back in onAfterSetSliderValue.
                btnSlider1.setIndex(i);
                btnSlider1.setOnSetSliderValueListener(this);
                
                m_foRoot.addView(btnSlider1);

                ChartGFunction.setFLayoutAuto(btnSlider1, 25, yIdx, 475, 74);
                m_arrBtnSlider.add(btnSlider1);
                yIdx += 80;
                
            }
	    }
        
        if ((ArrayList<Object>)subIndicatorData.get("appearance") != null) {
            appearance = (ArrayList<Object>)subIndicatorData.get("appearance");
        }
       
        // Example layout: three variables leave yIdx at 330, the 10-unit gap makes 340 for this
        // title, and rows then start at 416.
        if (appearance != null) {
        	if (variable != null) {
        		yIdx += 10;
        	}
        	
        	AxResettableTitle txtLblTit2 = new AxResettableTitle(getContext());
        	txtLblTit2.setTitleText(strTitleList.get(1));
        	txtLblTit2.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        	txtLblTit2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	txtLblTit2.setTitleTypeface(AxChartUnitManager.tfNormal);
        	txtLblTit2.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
    		txtLblTit2.setGubn(AxResettableTitle.RESET_PROPERTIES);
    		txtLblTit2.setOnResetListener(this);
    		m_foRoot.addView(txtLblTit2);
    		
    		if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                ChartGFunction.setFLayoutAuto(txtLblTit2, 0, yIdx, 540, 60);	
            }
            else if( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                ChartGFunction.setFLayoutAuto(txtLblTit2, 0, yIdx, 943, 60);	
            }

    	    yIdx += 76;
    	   
            
    	    // As with variables, an extra signal row is added when m_bSignal is set, unless
    	    // hideSignalAppearance is true. In that case the continue skips it and adds no null
    	    // placeholders.
    	    for (int i=0; i<appearance.size() + (m_bSignal ? 1:0); i++) {
                HashMap<String, Object> appearData;
                if (i < appearance.size()) {
                    appearData = (HashMap<String, Object>)appearance.get(i);
                }
                else {
                    if((subIndicatorData.get("hideSignalAppearance")!=null ? (Boolean)subIndicatorData.get("hideSignalAppearance"):false)) continue;
                    appearData = new HashMap<String, Object>();
                    appearData.put("name", signalName);
                }
                
                boolean hideVisible = appearData.get("hideVisible")!=null ? (Boolean)appearData.get("hideVisible"):false;
                AxCheckBox ckBox = new AxCheckBox(getContext());
                // A hidden check box is stored as null rather than skipped, which keeps list
                // position equal to the row index.
                if(!hideVisible){
                    ckBox.setIndex(i);
                    
                    ckBox.setOnClickListener(new View.OnClickListener() {
                		
                		@Override
                		public void onClick(View v) {
                			AxCheckBox checkBox = (AxCheckBox)v;
                			checkBox.setChosen(!checkBox.getChosen());
                			
                			// The box toggles its own state before saving, because
                			// saveIndicatorProperty reads the chosen flag back from the control.
                			saveIndicatorProperty(checkBox.getIndex());
                		}
                	});
                    m_foRoot.addView(ckBox);
                    
                    ChartGFunction.setFLayoutAuto(ckBox, 17, yIdx+14, 40, 40);	
                }else{
                    ckBox = null;
                }
                m_arrCheckBox.add(ckBox);
                
                ArrayList<HashMap<String,Object>> colors = null;
                if (appearData.get("colors") != null) {
                    colors = (ArrayList<HashMap<String,Object>>)appearData.get("colors"); 
                }
                 
                // A row without a "colors" list still gets one color button, titled with the row
                // name.
                int colorsCount = 1;
                if (colors != null) {
                    colorsCount = colors.size(); 
                }
                
                // Each color gets its own 80-unit sub-line with a label and a button. A color's
                // own name overrides the row name.
                for (int j=0; j<colorsCount; j++) {
                    HashMap<String,Object> colorData = null;
                    if (colors != null) {
                        colorData = colors.get(j);
                    }
                    
                    String title = "";
                    if (colorData != null && colorData.get("name") != null) {
                        title = (String)colorData.get("name");
                    }
                    else {
                        title = (String)appearData.get("name"); 
                    }
                    
                    TextView txtLblName = new TextView(getContext());
            	    txtLblName.setText(title);
            	    txtLblName.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
            	    txtLblName.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
            	    txtLblName.setTypeface(AxChartUnitManager.tfNormal);
            	    txtLblName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            	    m_foRoot.addView(txtLblName);
                    ChartGFunction.setFLayoutAuto(txtLblName, 60, yIdx, 100, 60);
            	    
            	    AxColorSettingButton colorButton = new AxColorSettingButton(getContext());
                    // Negative tag encodes both the row and the color position. It is the only
                    // link between a button and its row.
                    colorButton.setIndex(colorTagFromIndex(i, j));
                    colorButton.setOnSetColorListener(this);
                    
                    // The button opens its picker inside the frame, starting just below the
                    // button's line.
                    colorButton.setParentFrameLayoutwithYPosition(m_foRoot, yIdx+50);
                    
                    m_foRoot.addView(colorButton);
                    
                    ChartGFunction.setFLayoutAuto(colorButton, 170, yIdx+16, 80, 24);
                    
                    m_arrBtnColorSetting.add(colorButton);
                    
                    yIdx += 80;
                }
                
                int yDelta = colorsCount * 80;
                yIdx -= yDelta; 	
                
                boolean hideThickness = appearData.get("hideThickness")!=null ? (Boolean)appearData.get("hideThickness"):false;
                AxThicknessSelectBox selectBox = new AxThicknessSelectBox(getContext());
                if(!hideThickness){
                    selectBox.setIndex(i);
                    selectBox.setOnSetSelectIndexListener(this);           
                    // Thickness and dash lists open downward from 53 units below the row top, at x
                    // 280 and x 406.
                    selectBox.setParentFramewithXPositionwithYPosition(m_foRoot, 280, yIdx+53, 100);
                    m_foRoot.addView(selectBox);
                    ChartGFunction.setFLayoutAuto(selectBox, 280, yIdx+3, 100, 50);
                }else{
                    selectBox = null;
                }
                m_arrThicknessSelect.add(selectBox);
                
                
                boolean hideDash = appearData.get("hideDash")!=null ? (Boolean)appearData.get("hideDash"):false;
                AxDropDownList dropDownList = new AxDropDownList(getContext());
                if(!hideDash){
                    dropDownList.setIndex(i);
                    dropDownList.setOnSetSelectIndexListener(this);
                    HashMap<String, Object> lineDatas;
                    // Line option labels are looked up under IndicatorOverray for m_strKey, and
                    // under IndicatorSub when that entry is absent.
                    lineDatas = (HashMap<String, Object>) AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray", m_strKey});
                    if(lineDatas==null){
                        lineDatas = (HashMap<String, Object>) AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", m_strKey});
                    }
                    
                    ArrayList list = (ArrayList) AxChartText.getInstance().getChildNode(lineDatas, new String[]{"AppearanceSetting", "LineOptions", "LineValues"});
                    
                    
                    dropDownList.setListItemwithParentFramewithXPositionwithYPosition(list, m_foRoot, 406, yIdx+53, 100);
                    m_foRoot.addView(dropDownList);
                    ChartGFunction.setFLayoutAuto(dropDownList, 406, yIdx+3, 100, 50);
                }else{
                    dropDownList = null;
                }
                m_arrDropDown.add(dropDownList);
                
                yIdx = yDelta + yIdx;
            }
        }
        // Stored values can only be applied after every control exists, because they are written
        // straight into the control lists.
        loadStoredValue();
	}

	
	/**
	 * Pulls the current values for this indicator from the chart channel into the controls and
	 * snapshots them for reset. It does nothing without a key or a channel.
	 */
	public void loadStoredValue() {
		if (m_strKey.equals("")){
			return;
		}
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null){
			return;
		}
		
		savedIndexes = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey(m_strKey);
		if (savedIndexes != null) {
			defaultIndexes = new ArrayList<Number>();
			// Values are added into a new list, so edits to savedIndexes do not alter the reset
			// values.
			defaultIndexes.addAll(savedIndexes);
		}
		
		boolean hasSignal = m_bSignal ? true:false;
		
		setIndexWithIndexArray(savedIndexes);
		defaultProperties = new ArrayList<IndicatorPropertyData>();
		savedProperties = new ArrayList<IndicatorPropertyData>();
		
		int rows = 0;
		if (appearance != null) {
			rows = appearance.size();
		}
		// Iterates appearance rows plus the signal row, using the same skip rule as the builder.
		// Each property key comes from the row's strKey, or from signalKey for the signal row.
		for (int i=0; i<rows+((hasSignal)?1:0); i++) {
			String indikey = "";
			if ( i<rows ) {
				HashMap<String, Object> data = (HashMap<String, Object>)appearance.get(i);
				indikey = (String)data.get("strKey");
			}
			else {
			    if((subIndicatorData.get("hideSignalAppearance")!=null ? (Boolean)subIndicatorData.get("hideSignalAppearance"):false)) continue;
				indikey = signalKey(m_strKey);
			}
			
			// Rows without a key load no property and leave their controls at construction
			// defaults.
			if (indikey == null || indikey.equals("")) {
				continue;
			}
			
			IndicatorPropertyData data = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(indikey);
			IndicatorPropertyData defaultData = new IndicatorPropertyData(data);
			defaultProperties.add(defaultData);
			
			savedProperties.add(data);
			setPropertyWithDataandIndex(data, i);
		}
	}
	
	/**
	 * Derives the signal row's property key by appending "/SIGNAL", e.g. "ABC" becomes
	 * "ABC/SIGNAL".
	 */
	public String signalKey(String indikey) {
		return String.format("%s%s", indikey, "/SIGNAL");
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Index Property Setting
	public void setIndexWithIndexArray(ArrayList<Number> data) {
		if (data != null) {
			for (int i=0; i<m_arrBtnSlider.size(); i++) {
				AxButtonSlider btnSlider = m_arrBtnSlider.get(i);
				btnSlider.setSliderValue((int)(data.get(i).floatValue() / btnSlider.getDisplayScale()));
			}
		}
	}

	
	/**
	 * Writes one property into the controls of the row at controlIndex: visibility, every color of
	 * that row, thickness and dash style. A null property leaves the row untouched.
	 */
	public void setPropertyWithDataandIndex(IndicatorPropertyData data, int controlIndex) {
		if (data == null) {
			return;
		}
		
		if (m_arrCheckBox.size() > 0) {
			AxCheckBox ckBox = m_arrCheckBox.get(controlIndex);
			if (ckBox != null) {
				ckBox.setChosen(data.visible);
			}
		}
		
		if (data.color != null || data.colorDefault != null) {
			int colorsCount = 1;
			AxColorSettingButton btnColor = null;
			
			// The signal row lies past the end of appearance and so always uses one color.
			if (appearance.size() > controlIndex) {
				ArrayList<HashMap<String,Object>> colors = null;
				if (((HashMap<String, Object>)appearance.get(controlIndex)).get("colors") != null) {
					colors = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)appearance.get(controlIndex)).get("colors");
				}
				if (colors != null) {
					colorsCount = colors.size();
				}
			}
			
			// Color strings come back in order, and entry j fills the button tagged for this row
			// and color j.
			ArrayList<String> colorstrs = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault,data.color);
			
			for (int j=0; j<colorsCount; j++) {
				for (int iv=0; m_arrBtnColorSetting.size()>iv; iv++) {
					if (m_arrBtnColorSetting.get(iv).getIndex() == colorTagFromIndex(controlIndex, j)) {
						btnColor = m_arrBtnColorSetting.get(iv);
					}
				}
				if (btnColor != null) {
					btnColor.setColor((colorstrs.get(j)));
				}
			}
		}
		
		if (m_arrThicknessSelect.size() > 0) {
		    // Leaving early here also skips the dash drop-down for that row.
		    if(m_arrThicknessSelect.size() <= controlIndex) return;
			AxThicknessSelectBox selectBox = m_arrThicknessSelect.get(controlIndex);
			if (selectBox != null) {
				// Stored widths start at 1 while the box indexes start at 0, so width 3 selects
				// index 2. saveIndicatorProperty adds the 1 back.
				selectBox.selectIndex((int)data.width - 1);
			}
		}
		
		if (m_arrDropDown.size() > 0) {
			AxDropDownList dropList = m_arrDropDown.get(controlIndex);
			if (dropList != null) {
				// Any non-empty dash pattern shows as entry 1. An empty or missing pattern shows
				// as entry 0, the solid line.
				if (data.dashOption != null && data.dashOption.size() != 0) {
					dropList.selectIndex(1);
				}
				else {
					dropList.selectIndex(0);
				}
			}
		}
	}
	
	// OnSetSliderValueListener

	@Override
	public void onAfterSetSliderValue(int index) {
		// The callback index is the slider's list position, as set during construction.
		saveIndicatorIndex(m_arrBtnSlider.get(index));
	}

	/**
	 * Converts the slider back to a real value and stores the whole list under m_strKey. Example:
	 * slider 24 at scale 0.5 stores 12.
	 */
	public void saveIndicatorIndex(AxButtonSlider sender) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null){
			return;
		}
		
		int controlIndex = sender.getIndex();
		
		Float value = sender.getSliderValue() * sender.getDisplayScale();
		savedIndexes.set(controlIndex, value);
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData(m_strKey, savedIndexes);
	}
	
	// OnSetColorListener
	
	public int indexFromTag(int colorTag) {
		return Math.abs(colorTag)/10-1;
	}
	
	/**
	 * Encodes row and color position as -((row+1)*10 + j+1). Row 2, color 0 gives -31. The value
	 * decodes back to its row only while j+1 stays below 10.
	 */
	public int colorTagFromIndex(int controlIndex, int j) {
		int tag = controlIndex + 1;
		tag *= 10;
		tag += j + 1;
		tag *= -1;
		return tag;
	}
	
	@Override
	public void onBeforeSetColor(AxColorSettingButton sender) {
		
		// If the frame is not attached, it is added to the chart setting's view so the picker has
		// a parent.
		if(m_foRoot.getParent()==null){
			AxChartSetting.sharedChartSetting().addSubView(m_foRoot);
		}
		
		// Places the color picker relative to the button's on-screen top, in design units. Below
		// 500 the picker sits 20 units above that point, and otherwise 300 units above it so it
		// opens upward. Both cases add the current scroll offset, because the frame scrolls with
		// this view.
		Rect org = new Rect();
		sender.getGlobalVisibleRect(org);

		int yIdx = org.top - 23;
		yIdx = (int)AxChartUnitManager.changeInverseUnit(yIdx, false);
		if (yIdx > 500) {

			yIdx -= 110;
			yIdx -= 190;
			yIdx = (int)(yIdx + AxChartUnitManager.changeInverseUnit(this.getScrollY(), false));
			sender.setYPosition(yIdx);						
		}
		else {
			yIdx -=  20;
			yIdx = (int)(yIdx + AxChartUnitManager.changeInverseUnit(this.getScrollY(), false));
			sender.setYPosition(yIdx);			
		}
		
	}

	@Override
	public void onAfterSetColor(int controlIndex) {
		// Color callbacks return the encoded tag, so it is decoded to the row before saving.
		saveIndicatorProperty(indexFromTag(controlIndex));
	}
	
	@Override
	public void onCancelSetColor(int controlIndex) {
		
	}
	
	// OnSetSelectIndex
	
	@Override
	public void onBeforeSetSelectIndex(AxDropDownList sender) {
		
	}
	
	@Override
	public void onAfterSetSelectIndex(int controlIndex) {
		// Thickness and dash callbacks return the plain row index set on the control.
		saveIndicatorProperty(controlIndex);
	}
	
	@Override
	public void onCancelSetSelectIndex(int controlIndex) {
		
	}
	
	// Save Property
	
	public void saveIndicatorProperty(int controlIndex) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null){
			return;
		}
		
		String indikey = "";
		if ( controlIndex < appearance.size() ) {
			indikey = (String) ((HashMap<String,Object>)appearance.get(controlIndex)).get("strKey");
			
		}else {
			indikey = signalKey(m_strKey);
		}
		
		IndicatorPropertyData data = savedProperties.get(controlIndex);
		
		// Visibility, width and dash are read only for rows that have a check box list entry; null
		// entries mean the control was hidden and the stored field is kept.
		if (m_arrCheckBox.size() > controlIndex) {
		    AxCheckBox ckBox = m_arrCheckBox.get(controlIndex);
		    if (ckBox != null) {
		    	data.visible = ckBox.getChosen();
		    }
		    if(m_arrThicknessSelect.get(controlIndex)!=null) 
		        data.width	= m_arrThicknessSelect.get(controlIndex).getSelectedIndex() + 1;
		    	        
		    if(m_arrDropDown.get(controlIndex)!=null){
		        AxDropDownList dropList = m_arrDropDown.get(controlIndex);
		        ArrayList<Float> arr = new ArrayList<Float>();
		        // Any entry other than 0 stores the fixed pattern 2,2,2,2. Entry 0 stores an empty
		        // list, which loads back as the solid line.
		        if (dropList.getSelectedIndex() != 0) {
		            arr.add(2.f);
		            arr.add(2.f);
		            arr.add(2.f);
		            arr.add(2.f);		            
		        }
		        data.dashOption = arr;
		    }
		}

		int colorsCount = 1;
		ArrayList<String> colors2 = new ArrayList<String>();
		if (appearance.size() > controlIndex) {
			ArrayList<HashMap<String,Object>> colors = null;
			if (((HashMap<String, Object>)appearance.get(controlIndex)).get("colors") != null) {
				colors = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)appearance.get(controlIndex)).get("colors");
			}
			if (colors != null) {
				colorsCount = colors.size();
			}
		}
		
		
		// Colors are rebuilt in order from the row's buttons, found by tag, and replace the whole
		// color list.
		for (int j=0; j<colorsCount; j++) {
			AxColorSettingButton btnColor = null;
			for (int iv=0; m_arrBtnColorSetting.size()>iv; iv++) {
				if (m_arrBtnColorSetting.get(iv).getIndex() == colorTagFromIndex(controlIndex, j)) {
					btnColor = m_arrBtnColorSetting.get(iv);
				}
			}
			colors2.add(btnColor.getColor());
		}
		data.color = colors2;		
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(indikey, data);
	}	
	
	// OnResetListener
	
	public void resetVariables() {
		setIndexWithIndexArray(defaultIndexes);
		for (int i=0; i<m_arrBtnSlider.size(); i++) {
			AxButtonSlider btnSlider = m_arrBtnSlider.get(i);
			saveIndicatorIndex(btnSlider);
		}
	}
	
	public void resetProperties() {
		// All defaults are applied to the controls before any save, because saveIndicatorProperty
		// reads values back from the controls.
		int rows = defaultProperties.size();
		for (int i=0; i<rows; i++) {
			IndicatorPropertyData data = defaultProperties.get(i);
			setPropertyWithDataandIndex(data, i);
		}
		for (int i=0; i<rows; i++) {
			saveIndicatorProperty(i);
		}
	}
	
	@Override
	public void onReset(int resetType) {
		if (resetType == AxResettableTitle.RESET_VARIABLES) {
    		resetVariables();
    	}
    	else if (resetType == AxResettableTitle.RESET_PROPERTIES) {
    		resetProperties();
    	}
	}	
}
