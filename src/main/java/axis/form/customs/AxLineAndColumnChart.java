/*
 * Shows a combined column and line chart, built with the Highcharts Android library, inside a
 * FrameLayout placed at the given rectangle. The constructor inflates the chart view and keeps it
 * from drawing. It then builds options with two column series on a visible first y axis and a
 * ratio line on a hidden second y axis, each seeded with a single zero. lu_setData passes a
 * tab-separated category row and two '@'-joined value rows to drawnChart. drawnChart parses them,
 * computes the second row as a percentage of the first, fits the hidden axis around those ratios
 * and hands the options to HighChartsManager.updateChat.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.ChartComponent.HighChartsManager;
import axis.form.define.AxisForm;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.elvafen.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AxLineAndColumnChart extends AxisForm{
    /**
     * The FrameLayout returned by getView; the chart view is inflated into it.
     */
    private ViewGroup   m_pView = null;
    private Rect m_pRect;
    
    private Context m_pContext=null;
    
    /**
     * These chart objects are created in initChat and kept so that drawnChart can change their
     * data and ranges in place before sending the options again.
     */
    HIChartView chartView;
    HIOptions options ;
    HighChartsManager chartsManager ;

    /**
     * yAxis1 is index 0 and yAxis2 is index 1 in the options' axis list, matching the indexes
     * passed to each series' setYAxis.
     */
    HIYAxis yAxis1,yAxis2;
    HIXAxis xAxis;

    HIColumn series1,series2;
    HILine line1;
    
    
    public AxLineAndColumnChart(Context context,
            fmProperties.foLayoutProperties foLayout,
            Rect rect) {
    	super(context, foLayout, rect);
    	
    	// m_pRect and m_pContext must be set before initializeColumnChart, which sizes and
    	// positions the container from them.
    	m_pRect = rect;
    	m_pContext = context;
    	
    	initializeColumnChart(context);
    }

    private void initializeColumnChart(Context context) {
	Log.d("***colum chart","go to init");
	m_pView = new FrameLayout(m_pContext);
	FrameLayout.LayoutParams
	    layoutParams = new FrameLayout.LayoutParams(m_pRect.width(),
	    m_pRect.height(),
	    Gravity.LEFT|Gravity.TOP);
	
	// The rect's left and top become margins, which place the container within its parent.
	layoutParams.topMargin = m_pRect.top;
	layoutParams.leftMargin = m_pRect.left;
	
	m_pView.setLayoutParams(layoutParams);
		
	// The inflated layout must contain a HIChartView with the id hc for the lookup and cast below.
	LayoutInflater.from(context).inflate(R.layout.view_highchart,m_pView);
	chartView = (HIChartView)m_pView.findViewById(R.id.hc);
	// The view's own drawing stays off until drawnChart turns it back on with the first data.
	chartView.setWillNotDraw(true);

	initChat();
    }

    private void initChat(){
	// init HighChart
	chartsManager = new HighChartsManager();
	options = new HIOptions();
	
	xAxis = new HIXAxis();

	yAxis1 = new HIYAxis();
	yAxis2 = new HIYAxis();
	
	series1 = new HIColumn();
	series2 = new HIColumn();
	line1 = new HILine();


	HITooltip tooltip = new HITooltip();
	// Column tooltip: the point's category and its y value, with thousands separators and one
	// decimal, as HTML table cells. The point format is emptied so that only this header text
	// shows.
	tooltip.setHeaderFormat("<tr><td style=\"padding:0\">{point.key}: </td><td style=\"padding:0\"><b>{point.y:,.1f}</b></td></tr>");
	tooltip.setPointFormat("");
	tooltip.setFooterFormat("</table>");
	tooltip.setShared(false);
	tooltip.setUseHTML(true);
	
	HITooltip tooltip2 = new HITooltip();
	// Same layout for the ratio line, but with two decimals and a percent sign; only line1 uses
	// it.
	tooltip2.setHeaderFormat("<tr><td style=\"padding:0\">{point.key}: </td><td style=\"padding:0\"><b>{point.y:,.2f}%</b></td></tr>");
	tooltip2.setPointFormat("");
	tooltip2.setFooterFormat("</table>");
	tooltip2.setShared(false);
	tooltip2.setUseHTML(true);
	
	HILang lang = new HILang();
	// Sets the comma as the thousands separator that the ',' in both tooltip formats relies on.
	lang.setThousandsSep(",");
	chartView.lang = lang;
	
	options.setTooltip(tooltip);

	yAxis2.setTitle(new HITitle());
	yAxis2.getTitle().setText("");
	yAxis2.getTitle().setFloating(true);
	// The second axis is hidden, so the ratio line gets its own range without a second visible
	// scale.
	yAxis2.setVisible(false);
	yAxis2.setGridLineDashStyle("longdash");
	
	yAxis1.setTitle(new HITitle());
	yAxis1.getTitle().setText("");
	yAxis1.getTitle().setFloating(true);
	yAxis1.setGridLineDashStyle("longdash");
	yAxis1.setVisible(true);
	
	options.setYAxis(new ArrayList<HIYAxis>(Arrays.asList(yAxis1,yAxis2)));
	
	HILegend legend = new HILegend();
	legend.setEnabled(true);

	HICSSObject cssObject = new HICSSObject();
	cssObject.setFontSize("10px");
	legend.setItemStyle(cssObject);
	
	options.setLegend(legend);

	AxisLanguage.getInstance(m_pContext);
	series1.setName(AxisLanguage.translate("Total Assets"));

	// Each series starts with one zero point until real data arrives through lu_setData.
	Number[] data1 = new Number[]{Integer.valueOf(0)};
	series1.setData(new ArrayList<Number>(Arrays.asList(data1)));
	series1.setYAxis(0);
	series1.setColor(HIColor.initWithHexValue("5FD0ED"));

	AxisLanguage.getInstance(m_pContext);
	series2.setName(AxisLanguage.translate("Total Liabilities"));
	Number[] data2 = new Number[]{Integer.valueOf(0)};
	series2.setYAxis(0);
	series2.setData(new ArrayList<Number>(Arrays.asList(data2)));
	series2.setColor(HIColor.initWithHexValue("F58220"));

	Number[] data3 = new Number[]{Integer.valueOf(0)};
	AxisLanguage.getInstance(m_pContext);
	line1.setName(AxisLanguage.translate("Debt to Asset"));
	line1.setTooltip(tooltip2);
	line1.setData(new ArrayList<Number>(Arrays.asList(data3)));
	line1.setColor(HIColor.initWithHexValue("EE26FD"));
	// the ratio line uses the hidden second y axis
	line1.setYAxis(1);

	options.setSeries(new ArrayList<HISeries>(Arrays.asList(series1,series2,line1)));

	chartsManager.setChat(chartView, "column", xAxis,yAxis1,options);
    }

    /**
     * chartXData holds tab-separated categories. chartYData holds two tab-separated rows joined by
     * '@': the first row feeds series1, the second feeds series2, and any further '@' part is
     * ignored.
     */
    private void drawnChart(String chartXData, String chartYData){
    	chartView.setWillNotDraw(false);
    	
    	String[] yData = chartYData.split("@");
    	String[] xData = chartXData.split("\t");
    	
    	// Room for at least four values per row; any entry not filled stays null.
    	int nSize = yData.length >= 2 ? Math.max(4, Math.max(yData[0].split("\t").length, yData[1].split("\t").length)) : 4;
    	// For rows of 3 and 5 values nSize is 5, and the first row's last two slots stay null.
    	// With fewer than two rows, all three arrays are four nulls.
    	Float[] yDataFloat2 = new Float[nSize];
    	Float[] yDataFloat1 = new Float[nSize];
    	Float[] yDataFloat3= new Float[nSize];
    	
    	if(yData.length >=2){
    	    String[] yArrayData2 = yData[1].split("\t");
    	    String[] yArrayData1 = yData[0].split("\t");
    	    
    	    for (int i = 0; i < yArrayData2.length; i++) {
    		// A blank or whitespace-only entry becomes 0. Any other entry that is not a number
    		// throws NumberFormatException out of this method.
    		if(yArrayData2[i].trim().equals("")||yArrayData2[i].trim()==null){
    		    yDataFloat2[i] = Float.parseFloat("0");
    		}else{
    		    yDataFloat2[i] = Float.parseFloat(yArrayData2[i]);
    		}
    	    }
    	    for (int i = 0; i < yArrayData1.length; i++) {
    		if(yArrayData1[i].trim().equals("")||yArrayData1[i].trim()==null){
    		    yDataFloat1[i] = Float.parseFloat("0");
    		}else{
    		    yDataFloat1[i] = Float.parseFloat(yArrayData1[i]);
    		}
    		
    	    }
    	    
    	    // ratio of the second series to the first, in percent
    	    for (int i = 0; i < Math.min(yArrayData1.length, yArrayData2.length); i++) {
    		// The loop runs over the shorter row's length; ratios past it stay null. For example,
    		// 200 and 50 give 25.0.
    		if(yArrayData1[i].trim().equals("")||yArrayData1[i].trim()==null
    			||yArrayData2[i].trim().equals("")||yArrayData2[i].trim()==null){
    		    // A blank entry in either row gives a ratio of 0, even if the other row has a
    		    // value there.
    		    yDataFloat3[i] = Float.parseFloat("0");
    		}else{
    		    // A null or zero first-row value leaves the ratio null rather than producing an
    		    // infinite quotient.
    		    if(yDataFloat1[i]==null
    			    ||yDataFloat1[i]==0){
    		    }else{
    			Log.d("***AxLine",  "Float.parseFloat(yArrayData1[i]): "+Float.parseFloat(yArrayData2[i])
    				+" Float.parseFloat(yArrayData2[i]): "+Float.parseFloat(yArrayData1[i]) );
    			yDataFloat3[i] = yDataFloat2[i]/yDataFloat1[i]*100;
    			Log.d("***AxLine",  "Float.parseFloatyDataFloat3[i]): "+yDataFloat3[i]);
    		    }
		    
    		}
    	    }
    	}

    	// widen the ratio axis range around the line's min and max
    	float maxNumber=0;
    	float minNumber=0;
    	// The first non-null ratio seeds both bounds, so the scan does not compare against the
    	// starting 0. If every ratio is null, both bounds stay 0.
    	for (int i = 0; i < yDataFloat3.length; i++) {
    	    if(yDataFloat3[i]==null){
    		
    	    }else{
    		maxNumber = yDataFloat3[i];
    		minNumber = yDataFloat3[i];
    		break;
    	    }
    	    
    	}
    	for (int i = 0; i < yDataFloat3.length; i++) {
    	    if(yDataFloat3[i]!=null){
    		if(maxNumber<yDataFloat3[i])
    		    maxNumber=yDataFloat3[i];
    		if(minNumber>yDataFloat3[i])
    		    minNumber=yDataFloat3[i];
    	    }
    	}

    	// The axis extends one full spread beyond each side. For ratios 20, 25 and 40 the spread
    	// is 20, so the axis runs from 0 to 60. A single distinct value gives a spread of 0, which
    	// makes min and max equal.
    	float subNumber = maxNumber-minNumber;

    	yAxis2.setMax(maxNumber+subNumber);
    	yAxis2.setMin(minNumber-subNumber);

    	// The categories come straight from the header row; their count is not matched against
    	// nSize.
    	xAxis.setCategories(new ArrayList<String>(Arrays.asList(xData)));
    	series1.setData(new ArrayList<Float>(Arrays.asList(yDataFloat1)));
    	series2.setData(new ArrayList<Float>(Arrays.asList(yDataFloat2)));
    	line1.setData(new ArrayList<Float>(Arrays.asList(yDataFloat3)));

    	// The same series objects are set again so that updateChat receives options carrying the
    	// new data and axis range.
    	options.setSeries(new ArrayList<HISeries>(Arrays.asList(series1,series2,line1)));

    	chartsManager.updateChat(chartView,options);

    }

    /**
     * header is the tab-separated category row and data holds the '@'-joined value rows, both
     * handed unchanged to drawnChart.
     */
    public void lu_setData(String header, String data) {
    	drawnChart(header, data);
    }
    
    public void setOnObjectEventListener(final OnObjectEventListener listener) {
    	super.setOnObjectEventListener(listener);
    }
    
    public int createView(Rect rect, ViewGroup parentView) {
    	Log.d("***AxColumnChart",  "go to createView");
    	return super.createView(rect, parentView);
    }
	
    public void closeView(int parentFormHandle, ViewGroup parentView) {
    	super.closeView(parentFormHandle, parentView);
    }

    public boolean attachForm(int parentFormHandle,String formName) {
    	Log.d("***AxColumnChart",  "go to attachForm");
    	return super.attachForm(parentFormHandle, formName);
    }
    
    public boolean getWait() {
    	return super.getWait();
    }
	
    public Object getObject(String pname) {
    	return super.getObject(pname);
    }
	
    public Message OnObjectEvent(Message msg, Object obj) {
    	return super.OnObjectEvent(msg, obj);
    }
	
    public String getName() {
    	return super.getName();
    }
	
    public int getRtsName() {
    	return super.getRtsName();
    }
	
    public String getItemName(int nRow) {
    	return super.getItemName(nRow);
    }
	
    public int getItemRtsName(int nRow) {
    	return super.getItemRtsName(nRow);
    }
   	
    public int getIndexbyName(String pname) {
    	return super.getIndexbyName(pname);
    }

    public void pushData(String name) {
    
    }
	
    public void pushObject(String fname,
            ArrayList<AxisPush> pushData,
            AxisPush push) {
    
    }
    
    public void getJSONData(JSONObject jsonForm,
	    String m_GlobalName) {
    	super.getJSONData(jsonForm, m_GlobalName);
    }
    
    public void setJSONData(JSONObject jsonForm, 
    		String m_GlobalName, 
    		int action) {
    	super.setJSONData(jsonForm, m_GlobalName, action);
    }
 
    public String getData(int length) {
    	return super.getData(length);
    }
	
    public void setAllData(String string) {
    
    }
	
    public void setAllCurrentData(String string) {
    	super.setAllCurrentData(string);
    }
    
    public void setData(String value, boolean bDisplay) {
    }
    
    public void setData(byte []value,int len,int key) {

    }
    
    public long getBackColor() {
    	return 0;
    }
    
    public long getTextColor() {
    	return 0;
    }
    
    public String getItemData(int nRow, int nCol, int length) {
	return super.getItemData(nRow, nCol, length);
    }
    
    public String getItemData(int nRow, int nCol) {
    	return null;
    }
    
    public void setTextColor(long color) {

    }
    
    public void setFocus() {

    }
	
    public void setLayout(Rect rect, boolean bDisplay) {

    }
    
    public void setDomino() {
    
    }
	
    public void setItemData(String value, int nRow, int nCol, boolean bDisplay) {
    	
    }
    
    public void insert(int nRow, String value) {
    
    }
    
    public void remove(int nRow) {
    	
    }
    
    public void reload() {
    	
    }
    
    public void refresh() {
    	
    }
    
    public String getGridHeader() {
    	return null;
    }
    
    public void setGridHeader(String string) {  	
    	
    }
	
    public int getGridHeaderLength() {
    	return 0;
    }
	
    public int getRowCount() {
    	return 0;
    }
    
    public int getColCount() {
    	return 0;
    }
    
    public int getValidRowCount() {
    	return 0;
    }

    public void setRect(Rect rect) {
    	
    }
    
    public Rect getRect(boolean inRelative) {
    	return null;
    }
   
    public Rect getGlobalPosition() {
    	return super.getGlobalPosition();
    }
    
    public void setEnable(boolean enable) {
    
    }
    
    public void setVisible(boolean visible) {
    }
    
    public boolean isVisible() {
    	return false;
    }
    
    public boolean isEnable() {
    	return false;
    }
    
    public void setBackColor(long color) {
	
    }
    
    public View getView() {
    	// Returns the container, not the HIChartView inside it.
    	return m_pView;
    }
    
    public String getData() {
    	return null;
    }
    
    public Message getHitPos() {
    	return super.getHitPos();
    }
    
    public void pushItemData(String string, int nRow, int nCol) {
    	
    }
    
    public void clear() {

    }
    
    public void free() {

    }

    public void timeout(int nTimerID) {

    }
}
