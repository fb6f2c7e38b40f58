/*
 * Displays an ownership breakdown as a Highcharts donut chart together with a list of colored
 * entries, both inflated from one layout into a FrameLayout placed by the form rect. The
 * constructor builds the view and configures the chart with a single empty point and drawing
 * suppressed. lu_setData then parses text records into chart points, slice colors and list rows,
 * writes them into the shared options and series1, and asks HighChartsManager to redraw. Options,
 * series and color list are fields reused on every update, so each call replaces the previous data
 * instead of adding to it. Most remaining AxisForm overrides defer to the superclass or do
 * nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.ChartComponent.HighChartsManager;
import axis.form.customs.ChartComponent.OwnerItemModel;
import axis.form.customs.ChartComponent.PieChartNoteAdapter;
import axis.form.define.AxisForm;

import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.elvafen.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AxOwnershipView extends AxisForm{
    private static String TAG = "***AxOwnershipView";
    /**
     * Root FrameLayout returned by getView. The inflated chart and list are its children.
     */
    private ViewGroup m_pView = null;

    private Rect m_pRect;
    private Context m_pContext;

    /**
     * Kept as fields so that drawnChart can change the same options and series objects that
     * initChat set up.
     */
    HIChartView chartView;
    HighChartsManager chartsManager;
    HIOptions options;
    RecyclerView recyclerView;

    HIXAxis xAxis;
    HIYAxis yAxis;
    HIPie series1;

    /**
     * Slice colors, picked by record position modulo 10 in drawnChart. Once data arrives they
     * replace the five-color palette from initChat.
     */
    String[] colorArray ={"#FFBD3E", "#228BEC", "#E1B0FB", "#FE7A39", "#00C69D","#FF51B0","#418789","#00E19B","#A463FF","#846B66","#EA514C"};


    public AxOwnershipView(Context context, fmProperties.foLayoutProperties foLayout,
                           Rect rect) {
        super(context, foLayout, rect);

        m_pRect = rect;
        m_pContext = context;

        initializeOwnershipView(context);

    }

    private void initializeOwnershipView(Context context) {
        m_pView = new FrameLayout(m_pContext);

        // Sized to the rect and offset by its top and left through margins, so the form sits at
        // the rect's position inside its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);


        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;

        m_pView.setLayoutParams(params);

        // Inflating with m_pView as root attaches the layout to it and returns m_pView, so the
        // findViewById calls below search the inflated children.
        View chartLayout = LayoutInflater.from(context).inflate(R.layout.view_highchart_and_list, m_pView);

        chartView = (HIChartView)chartLayout.findViewById(R.id.hc);
        // Marked will-not-draw until drawnChart clears the flag on the first data.
        chartView.setWillNotDraw(true);

        recyclerView = (RecyclerView)chartLayout.findViewById(R.id.noteListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(m_pContext);
        recyclerView.setLayoutManager(layoutManager);


        // While a finger is down on the list, parent views are told not to intercept touches, so
        // an enclosing scroll container does not take over the list's own scrolling. ACTION_UP
        // lifts the request. Returning false leaves the event to the RecyclerView's normal
        // handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_pView.requestDisallowInterceptTouchEvent(true);

                int action= event.getActionMasked();
                if(action== MotionEvent.ACTION_UP){
                    m_pView.requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        initChat();
    }

    /**
     * Builds the base options once, and drawnChart later edits those same objects. The chart is a
     * pie with its background color set to null and no plot border.
     */
    private void initChat(){
        chartsManager = new HighChartsManager();
        options = new HIOptions();
        xAxis = new HIXAxis();
        yAxis = new HIYAxis();
        options = new HIOptions();

        HIChart chart = new HIChart();
        chart.setType("pie");
        chart.setBackgroundColor(null);
        chart.setPlotBorderWidth(0);

        options.setChart(chart);

        HITitle title = new HITitle();
        // The title is centered vertically and moved down by 40, so it sits inside the hole left
        // by the 72% inner size. The <br> splits it into two lines.
        title.setText("Ownership<br>structure");
        title.setAlign("center");
        title.setVerticalAlign("middle");
        title.setY(40);

        options.setTitle(title);

        HITooltip tooltip = new HITooltip();
        // The tooltip shows the point's share of the whole pie with two decimals. For example,
        // with values 1 and 3 the tooltips read 25.00% and 75.00%.
        tooltip.setPointFormat("<b>{point.percentage:.2f}%</b>");
        options.setTooltip(tooltip);

        HIDataLabels dataLabels = new HIDataLabels();
        // Data labels are off here and the legend is disabled further down. The RecyclerView list
        // is what names each slice.
        dataLabels.setEnabled(false);

        ArrayList<HIDataLabels> labelsArray = new ArrayList<HIDataLabels>();
        labelsArray.add(dataLabels);

        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());

        plotOptions.getPie().setAllowPointSelect(false);
        plotOptions.getPie().setCursor("pointer");
        // A start angle of -90 starts the first slice at the left (9 o'clock) instead of the top.
        plotOptions.getPie().setStartAngle(-90);
        plotOptions.getPie().setDataLabels(labelsArray);
        plotOptions.getPie().setShowInLegend(true);

        options.setPlotOptions(plotOptions);

        series1 = new HIPie();
        series1.setName("Ownership structure");

        series1.setInnerSize("72%");


        HILegend legend = new HILegend();
        legend.setEnabled(false);

        options.setLegend(legend);

        // A single point with an empty name and value 0, so the series has data before lu_setData
        // supplies real records.
        Object[] series1Array = {"",0};
        series1.setData(new ArrayList<Object>(Arrays.asList(series1Array)));

        ArrayList<String> colorList = new ArrayList<String>(Arrays.asList(
                "#5FD0ED",
                "#F58220",
                "#583FD4",
                "#EE26FD",
                "#F5A916"));

        // Initial palette only. drawnChart overwrites it with colors from colorArray.
        options.setColors(colorList);
        options.setSeries(new ArrayList<>(Arrays.asList(series1)));

        // Hands the chart view and options to HighChartsManager. Later changes go through
        // updateChat with the same options object.
        chartsManager.setChat(chartView, "pie", xAxis, yAxis, options);
    }

    /**
     * Sends touchType as Message.what through OnObjectEvent. Nothing is sent while getWait()
     * returns true.
     */
    private void eventCall(int touchType) {

        if(getWait()){
            return;
        }

        Message message = new Message();
        message.what = touchType;

        OnObjectEvent(message, this);
    }

    /**
     * Input format: records separated by '@', each holding a name and a numeric share separated by
     * a tab; extra fields are ignored. For example, "A\t40@B\t60" yields points A=40.0 and B=60.0,
     * colors colorArray[0] and colorArray[1], and list rows "40%" and "60%".
     */
    private void drawnChart(String mainData){

        // Clears the flag set at construction, so the chart draws now that it has data.
        chartView.setWillNotDraw(false);
        // String.split drops trailing empty strings, so a trailing '@' adds no record.
        String[] dataArray = mainData.split("@");
        ArrayList<Object[]> listData = new ArrayList<Object[]>();
        ArrayList<OwnerItemModel> itemArray = new ArrayList<OwnerItemModel>();

        ArrayList<String> colorList = new ArrayList<String>();

        for(int i=0;i<dataArray.length;i++){

            if(!(dataArray[i].trim().equals("")) || dataArray[i].trim() !=null){
                String[] item = dataArray[i].split("\t");

                // Records with fewer than two tab-separated fields are skipped. A second field
                // that is not a number makes Float.parseFloat throw NumberFormatException, which
                // is not caught here and propagates out of lu_setData.
                if(item.length>=2){
                    Object[] data = {item[0],Float.parseFloat(item[1])};
                    listData.add(data);
                    // The color index follows the record's position in the input, skipped records
                    // included, and wraps every 10. The record at position 12 uses colorArray[2].
                    int index = i%10;
                    colorList.add(colorArray[index]);
                    // Each list row reuses its slice color so row and slice match. The share is
                    // shown as the raw text with '%' appended.
                    OwnerItemModel noteItem = new OwnerItemModel(colorArray[index],item[0],item[1]+"%");
                    itemArray.add(noteItem);
                }
            }
        }

        // Replaces rather than appends: series1 and the color list now hold only this call's
        // records.
        series1.setData(listData);

        options.setColors(colorList);
        options.setSeries(new ArrayList<>(Arrays.asList(series1)));

        // A new adapter on each call replaces the previous list contents.
        PieChartNoteAdapter pieChartNoteAdapter = new PieChartNoteAdapter(itemArray, m_pContext);
        recyclerView.setAdapter(pieChartNoteAdapter);

        // Everything above only edited the options and series objects; this call redraws the chart
        // view from them.
        chartsManager.updateChat(chartView, options);
    }

    /**
     * Entry point for chart data. The string is passed unchanged to drawnChart, so the record
     * format described there applies.
     */
    public  void lu_setData (String itemdata) {

        drawnChart(itemdata);
    }


    @Override
    public void setOnObjectEventListener(OnObjectEventListener l) {
        super.setOnObjectEventListener(l);
    }

    @Override
    public int createView(Rect rect, ViewGroup parent) {
        return super.createView(rect, parent);
    }

    @Override
    public void closeView(int state, ViewGroup parent) {
        super.closeView(state, parent);
    }

    @Override
    public boolean attachForm(int type, String form) {

        Log.d("***colum chart", "go to attachForm");

        return super.attachForm(type, form);
    }

    @Override
    public void clear() {

    }

    @Override
    public void free() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void insert(int sMIndx, String mData) {

    }

    @Override
    public void remove(int remIdx) {

    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String name) {
        return super.getObject(name);
    }

    @Override
    public Message OnObjectEvent(Message pMsg, Object obj) {
        return super.OnObjectEvent(pMsg, obj);
    }

    @Override
    public void timeout(int nTid) {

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
    public String getItemName(int offset) {
        return super.getItemName(offset);
    }

    @Override
    public int getItemRtsName(int offset) {
        return super.getItemRtsName(offset);
    }

    @Override
    public int getIndexbyName(String name) {
        return super.getIndexbyName(name);
    }

    @Override
    public void reload() {

    }

    @Override
    public void getJSONData(JSONObject obj, String name) {
        super.getJSONData(obj, name);
    }

    @Override
    public void setJSONData(JSONObject obj, String name, int type) {
        super.setJSONData(obj, name, type);
    }

    @Override
    public void setData(String mainData, boolean valid) {

    }

    @Override
    public void pushData(String mainData) {

    }

    @Override
    public void setLayout(Rect r, boolean visible) {

    }

    @Override
    public void setRect(Rect r) {

    }

    @Override
    public Rect getRect(boolean fScroll) {
        return null;
    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public String getData(int offset) {
        return super.getData(offset);
    }

    /**
     * Binary data is ignored by this form. Chart content arrives only through lu_setData.
     */
    public void setData(byte[] lpData, int dataSize, int dataKey) {
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setAllCurrentData(String data) {
        super.setAllCurrentData(data);
    }

    @Override
    public void setItemData(String data, int row, int col, boolean valid) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    @Override
    public String getItemData(int row, int col, int offset) {
        return super.getItemData(row, col, offset);
    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public View getView() {
        // Returns the root FrameLayout built in initializeOwnershipView, which holds both the
        // chart and the list.
        return m_pView;
    }

    @Override
    public void setGridHeader(String header) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    public String getGridHeader() {
        return null;
    }

    @Override
    public void pushObject(String name, ArrayList<AxisPush> pushList, AxisPush pushData) {

    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }
}
