/*
 * Shows a Highcharts column chart inside a FrameLayout that is sized and placed by the Rect passed
 * to the constructor. The constructor builds the view, then builds a column series and a line
 * series on shared HIOptions, axis and series fields, and hands them to HighChartsManager.
 * lu_setData later parses tab-separated categories and values, recolors each column by sign, sets
 * the y-axis label format and pushes the updated options through the manager. The chart stays
 * hidden from drawing until the first data arrives, and getView returns the frame for the caller
 * to attach.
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

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.ChartComponent.HighChartsManager;
import axis.form.define.AxisForm;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.HIGradient;
import com.highsoft.highcharts.common.HIStop;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HIEvents;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPoint;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.highsoft.highcharts.core.HIFunction;
import com.elvafen.R;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The chart objects are fields so that drawnChart can change the same instances that initChat
 * registered, instead of building a new chart for each update.
 */
public class AxColumnChart extends AxisForm {
    private Context m_pContext = null;
    private ViewGroup m_pView = null;
    private Rect m_pRect;

    HIChartView chartView;
    HighChartsManager chartsManager;
    HIOptions options;
    HIXAxis xAxis;
    HIYAxis yAxis;
    HITooltip tooltip;
    HIColumn series1;
    HILine line1;

    public AxColumnChart(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        // m_pRect and m_pContext must be assigned before initializeColumnChart runs, because it
        // reads both. A null rect fails there.
        m_pRect = rect;
        m_pContext = context;
        initializeColumnChart(context);
    }


    private void initializeColumnChart( Context context){


        Log.d("***colum chart" , "go to init");
        m_pView = new FrameLayout(m_pContext);
        // The frame takes the rect's width and height and uses its top and left as margins, which
        // gives it absolute placement inside its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);
        // Inflating with m_pView as root attaches the layout to the frame and returns the frame,
        // so findViewById searches the inflated content.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_highchart, this.m_pView);
        chartView = (HIChartView)  itemView.findViewById(R.id.hc);
        // Drawing stays off until drawnChart receives the first data set.
        chartView.setWillNotDraw(true);

        initChat();
    }


    private void initChat(){

        chartsManager = new HighChartsManager();
        options = new HIOptions();
        xAxis = new HIXAxis();
        yAxis = new HIYAxis();
        tooltip = new HITooltip();

        // The header renders the whole tooltip row and the point format is empty. For example, key
        // "A" with y 1234.56 shows "A: 1,234.6", using one decimal and the comma separator set
        // below.
        tooltip.setHeaderFormat("<tr><td style=\"padding:0\">{point.key}: </td>" +
                "<td style=\"padding:0\"><b>{point.y:,.1f}</b></td></tr>");
        tooltip.setPointFormat("");
        tooltip.setFooterFormat("</table>");
        tooltip.setShared(false);
        tooltip.setUseHTML(true);
        HILang hiLang = new HILang();
        hiLang.setThousandsSep(",");
        // The separator is set on the chart view's language options, so it applies to the
        // tooltip's ",.1f" formatting.
        chartView.lang = hiLang;

        options.setTooltip(tooltip);
        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("");
        yAxis.getTitle().setFloating(true);
        yAxis.setGridLineDashStyle("longdash");
        options.setYAxis(new ArrayList<HIYAxis>() {{
            add(yAxis);
        }});


        // These plot options are the defaults for every column series: 0.2 padding between columns
        // and no border.
        HIPlotOptions column = new HIPlotOptions();
        column.setColumn(new HIColumn());
        column.getColumn().setPointPadding(0.2);
        column.getColumn().setBorderWidth(0);

        series1 = new HIColumn();
        line1 = new HILine();
        options.setPlotOptions(column);

        // The line starts with a single zero point and the column series starts empty. Real values
        // replace both in drawnChart.
        Number[] dataPrice = {0};
        series1.setData(new ArrayList<>(Arrays.asList(new Number[0])));

        LinkedList<HIStop> gradient = new LinkedList<>();
        gradient.add(new HIStop(0.0f, HIColor.initWithHexValue("4EAFF7")));
        gradient.add(new HIStop(1.0f, HIColor.initWithHexValue("67E1F0")));

        // The same blue gradient is rebuilt as the positive color in drawnChart.
        series1.setColor(HIColor.initWithLinearGradient(new HIGradient(), gradient));

        line1.setData(new ArrayList<>(Arrays.asList(dataPrice)));
        line1.setColor(HIColor.initWithHexValue("4EAFF7"));
        // Any part of the line below zero is drawn pink instead of blue.
        line1.setNegativeColor(HIColor.initWithHexValue("FC51A3"));
        // With tracking off, hovering shows tooltips only for the columns and not for the line.
        line1.setEnableMouseTracking(false);
        HILegend legend = new HILegend();
        legend.setEnabled(false);
        options.setLegend(legend);
        // Series order is column first, then line. drawnChart rebuilds the list in the same order.
        options.setSeries(new ArrayList<HISeries>() {{
            add(series1);
            add(line1);
        }});
        // The "column" type, both axes and the options are registered with the manager once. Later
        // redraws go through updateChat.
        chartsManager.setChat(chartView, "column",xAxis, yAxis, options);
    }

    private void eventCall(int id) {
        // While the form is waiting, no event is sent.
        if (getWait()) {
            return;
        }
        // The id travels in msg.what to the base form's OnObjectEvent.
        Message msg = new Message();
        msg.what = id;
        OnObjectEvent(msg, this);
    }


    private void drawnChart(int pn_bonds, String category, String data) {
        chartView.setWillNotDraw(false);
        // String.split drops trailing empty fields, so "1.5\t\t" yields one value. Categories and
        // values are split separately, and their counts can differ.
        String[]subStringData=data.split("\t");
        String[]subStringCategory=category.split("\t");
        Float[]floatData=new Float[subStringData.length];

        for (int i = 0; i < subStringData.length; i++) {
            // Empty or blank fields become 0, so "1.5\t\t-2" gives 1.5, 0 and -2. A non-numeric
            // field throws NumberFormatException.
            if(!subStringData[i].trim().equals("")&& subStringData[i].trim()!=null){
                floatData[i] = Float.parseFloat(subStringData[i]);
            }else{
                floatData[i] = Float.parseFloat("0");
            }

        }
        // The x-axis categories are replaced outright by the new labels.
        xAxis.setCategories(new ArrayList<String>(Arrays.asList(subStringCategory)));
        series1.setData(new ArrayList<>(Arrays.asList(floatData)));
        HIColor []arrColor= new HIColor[floatData.length];
        LinkedList<HIStop> gradient = new LinkedList<>();
        gradient.add(new HIStop(0.0f, HIColor.initWithHexValue("4EAFF7")));
        gradient.add(new HIStop(1.0f, HIColor.initWithHexValue("67E1F0")));
        HIColor plusHIColor =   HIColor.initWithLinearGradient(new HIGradient(), gradient);

        LinkedList<HIStop> gradientMinus = new LinkedList<>();
        gradientMinus.add(new HIStop(0.0f, HIColor.initWithHexValue("FC9D68")));
        gradientMinus.add(new HIStop(1.0f, HIColor.initWithHexValue("FC51A3")));
        HIColor minusHIColor =   HIColor.initWithLinearGradient(new HIGradient(), gradientMinus);
        for (int i = 0 ; i < floatData.length; i++){
            // Zero counts as positive. Values of 3, 0 and -1 get blue, blue and orange-to-pink.
            arrColor[i] = floatData[i] >= 0? plusHIColor: minusHIColor;
        }
        // Per-point coloring must be on for the colors list to apply to individual columns.
        series1.setColorByPoint(true);
        series1.setColors(new ArrayList<>(Arrays.asList(arrColor)));

        series1.setPoint(new HIPoint());
        series1.getPoint().setEvents(new HIEvents());
        // A new point and mouse-over handler replaces the old one on each update. The handler
        // hides the tooltip on the UI thread, which requires m_pContext to be a MainActivity.
        series1.getPoint().getEvents().setMouseOver(new HIFunction((args) -> {
            Log.d("***Axcolumn chart" , "Clicked point");
            ((MainActivity) m_pContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    options.getTooltip().hide();
                }
            });
        }, new String[]{"x", "y"}));
        // Columns are capped at 50 pixels wide when there are few points.
        series1.setMaxPointWidth(50);
        // The percent label format applies only when pn_bonds is 1; other values reset the
        // shared yAxis labels.
        if(pn_bonds == 1){
            yAxis.setLabels(new HILabels());
            // With pn_bonds equal to 1, a tick value of 12 is labeled "12%".
            yAxis.getLabels().setFormat("{value}%");
        }else{
            yAxis.setLabels(new HILabels());
        }
        // The line reuses the same values, so it follows the column tops and shows negative
        // stretches in pink.
        line1.setData(new ArrayList<>(Arrays.asList(floatData)));
        // A fresh list holding the same two series objects is set, which keeps the column before
        // the line.
        options.setSeries(new ArrayList<HISeries>() {{
            add(series1);
            add(line1);
        }});
        // The manager receives the options mutated above and redraws the existing chart view.
        chartsManager.updateChat(chartView, options);
    }

    public void lu_setData(int pn_bonds, String category, String data) {
        // The chart is parsed and redrawn on the caller's thread. Only the tooltip hiding is
        // posted to the UI thread.
        drawnChart(pn_bonds, category, data);
    }

    @Override
    public void free() {

    }

    @Override
    public Rect getRect(boolean absoluteFlag) {
        return null;
    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setLayout(Rect rect, boolean bCallJs) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean bVisible) {

    }

    @Override
    public void setEnable(boolean bEnable) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setGridHeader(String header) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public void setData(String data, boolean bAlloc) {

        Log.d("***colum chart", "setData" );

    }

    @Override
    public void setData(byte[] pData, int nLen, int nKey) {

    }

    @Override
    public void pushData(String data) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public void setItemData(String data, int nRow, int nCol, boolean aupdate) {

    }

    @Override
    public void pushItemData(String data, int nRow, int nCol) {

    }

    @Override
    public String getItemData(int nRow, int nCol) {
        return null;
    }

    @Override
    public void insert(int index, String data) {

    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void pushObject(String objName, ArrayList<AxisPush> objList, AxisPush vt) {

    }

    @Override
    public View getView() {
        // Returns the frame built in the constructor, which holds the inflated chart.
        return m_pView;
    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public void timeout(int n) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener cEvent) {
        super.setOnObjectEventListener(cEvent);
    }

    @Override
    public int createView(Rect rect, ViewGroup pParentLayout) {
        Log.d("***colum chart", "createView" );
        // After logging, view creation is left entirely to the base form.
        return super.createView(rect, pParentLayout);
    }

    @Override
    public void closeView(int n, ViewGroup pLayout) {
        super.closeView(n, pLayout);
    }

    @Override
    public boolean attachForm(int handle, String formName) {
        Log.d("***colum chart", "go to attachForm" );
        // Form attachment is handled entirely by the base form.
        return super.attachForm(handle, formName);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String objName) {
        return super.getObject(objName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object object) {
        return super.OnObjectEvent(msg, object);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public int getRtsName() {
        return super.getRtsName();
    }

    @Override
    public String getItemName(int index) {
        return super.getItemName(index);
    }

    @Override
    public int getItemRtsName(int index) {
        return super.getItemRtsName(index);
    }

    @Override
    public int getIndexbyName(String name) {
        return super.getIndexbyName(name);
    }

    @Override
    public void getJSONData(JSONObject jsonObj, String strWhere) {
        super.getJSONData(jsonObj, strWhere);
    }

    @Override
    public void setJSONData(JSONObject jsonObj, String key, int option) {
        Log.d("***colum chart", "setJSONData" );
        super.setJSONData(jsonObj, key, option);
    }

    @Override
    public String getData(int option) {
        return super.getData(option);
    }

    @Override
    public String getItemData(int rowNumber, int colNumber, int option) {
        return super.getItemData(rowNumber, colNumber, option);
    }

    @Override
    public void setAllCurrentData(String data) {
        super.setAllCurrentData(data);
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }
}
