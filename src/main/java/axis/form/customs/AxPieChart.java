/*
 * Shows a ring-shaped Highcharts pie inside a form container that is placed by the rectangle
 * passed in at construction. The constructor inflates the chart layout into a FrameLayout and
 * builds one HIOptions object holding a single HIPie series. lu_setData later parses a delimited
 * string into points and colors, refills that same series and options, and hands them to the chart
 * manager for redrawing. The options, series and chart view are shared between setup and every
 * update, so setup must finish before any data is set. Most form overrides either delegate to
 * AxisForm or return fixed empty values.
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

import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.elvafen.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AxPieChart extends AxisForm {
    /**
     * Container returned by getView; it is built once in the constructor and holds the inflated
     * chart layout.
     */
    private ViewGroup m_pView = null;
    private Rect m_pRect;
    private Context m_pContext;
    HIChartView chartView;
    HighChartsManager chartsManager;

    HIOptions options;
    HIXAxis xAxis;
    HIYAxis yAxis;
    /**
     * The only series. It is created in initChat and refilled in place by every drawnChart call,
     * so it must exist before lu_setData runs.
     */
    HIPie series1;

    public AxPieChart(Context pContext, fmProperties.foLayoutProperties pProp, Rect hitboxes) {
        super(pContext, pProp, hitboxes);
        this.m_pRect = hitboxes;
        this.m_pContext = pContext;

        // Runs after the fields above are set, because the layout step reads m_pRect for size and
        // position and m_pContext for the container.
        initializePieChart(pContext);
    }

    private void initializePieChart(Context pContext) {
        Log.d("***colum chart", "go to init");
        m_pView = new FrameLayout(this.m_pContext);

        // The container takes the rectangle's size and is offset by its top-left corner through
        // margins; a rect from (20,40) to (220,240) gives a 200x200 view at left 20, top 40.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                m_pRect.width(),
                m_pRect.height(),
                Gravity.TOP | Gravity.LEFT
        );
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);

        // Passing m_pView as root attaches the inflated layout to it and returns the root, so the
        // chart view is looked up inside the container.
        View v = LayoutInflater.from(pContext).inflate(R.layout.view_highchart, m_pView);
        chartView = v.findViewById(R.id.hc);
        // Marks the chart view as not drawing itself until drawnChart clears the flag when the
        // first data arrives.
        chartView.setWillNotDraw(true);
        initChat();
    }

    private void initChat() {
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

        HITooltip tooltip = new HITooltip();
        // The tooltip shows only the slice's share of the total to two decimals, so a value of 30
        // out of a total of 120 reads 25.00%.
        tooltip.setPointFormat("<b>{point.percentage:.2f}%</b>");
        options.setTooltip(tooltip);


        HIDataLabels dataLabels = new HIDataLabels();
        // Slice labels are turned off, so each slice is identified only through its tooltip.
        dataLabels.setEnabled(false);


        ArrayList<HIDataLabels> listLabels = new ArrayList<>();
        listLabels.add(dataLabels);
        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setPie(new HIPie());
        plotOptions.getPie().setAllowPointSelect(false);
        plotOptions.getPie().setCursor("pointer");
        // Highcharts measures pie angles with 0 at the top and 90 at the right, so -90 starts the
        // first slice at the left.
        plotOptions.getPie().setStartAngle(-90);
        plotOptions.getPie().setDataLabels(listLabels);


        plotOptions.getPie().setShowInLegend(true);
        options.setPlotOptions(plotOptions);


        HILegend legend = new HILegend();
        legend.setEnabled(false);
        options.setLegend(legend);

        series1 = new HIPie();
        //> config series
        series1.setInnerSize("50%");
        // Initial data holds an empty label and a zero value until lu_setData replaces it.
        Object[] objects = new Object[]{"", 0};
        ArrayList<Object> data = new ArrayList<>(Arrays.asList(objects));
        series1.setData(data);


        // A single default color; drawnChart replaces this list with one color per parsed point.
        options.setColors(new ArrayList<>(Arrays.asList(new String[]{"#5FD0ED"})));
        options.setSeries(new ArrayList<>(Arrays.asList(new HIPie[]{series1})));

        // Hands the chart view, the two unconfigured axis objects and the options to the manager
        // for the first render.
        chartsManager.setChat(this.chartView, "pie", xAxis, yAxis, options);
    }

    private void eventCall(int X) {
        // No event is sent while the form reports it is waiting; otherwise X becomes the message's
        // what code and this form is passed as the source.
        if (getWait()) return;
        Message msg = new Message();
        msg.what = X;
        OnObjectEvent(msg, this);
    }

    // Points are separated by '@', each point is "label\tvalue\tcolor"
    private void drawnChart(String d) {
        // Lets the chart view draw from now on, reversing the flag set during setup.
        this.chartView.setWillNotDraw(false);

        // Example: "A\t30\t#E53935@B\t90\t#43A047" yields points [A, 30.0] and [B, 90.0] with
        // colors #E53935 and #43A047, so slice A shows 25.00% in its tooltip.
        String[] arrPoint = d.split("@");

        ArrayList<Object> point = new ArrayList<>();
        ArrayList<String> arrColors = new ArrayList<>();
        for (int i = 0; i < arrPoint.length; i++) {
            if ((!arrPoint[i].trim().equals("") || arrPoint[i].trim() != null)) {
                String[] valuePoint = arrPoint[i].split("\t");
                // Entries with fewer than three tab-separated fields are dropped from both lists,
                // which keeps each color at the same index as its point; any fields after the
                // third are ignored.
                if (valuePoint.length >= 3) {
                    Object[] pointLine = new Object[]{valuePoint[0],
                            Float.parseFloat(valuePoint[1])};
                    point.add(pointLine);
                    arrColors.add(valuePoint[2]);
                }
            }
        }
        // The same series and options objects are reused, so the previous points and colors are
        // replaced rather than added to.
        series1.setData(point);
        options.setColors(arrColors);
        options.setSeries(new ArrayList<>(Arrays.asList(new HIPie[]{series1})));
        chartsManager.updateChat(chartView, options);
    }

    /**
     * Public entry point for new chart data in the '@' and tab format that drawnChart parses.
     */
    public void lu_setData(String d) {
        Log.d("***pie", "reload column chart with dât: " + d);
        drawnChart(d);
    }

    @Override
    public void free() {
    }

    @Override
    public View getView() {
        return m_pView;
    }

    @Override
    public int createView(Rect hitBoxes, ViewGroup view) {
        return super.createView(hitBoxes, view);
    }

    @Override
    public Rect getRect(boolean gridRect) {
        // No rectangle is reported, so callers asking for this form's rect get null.
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setEnable(boolean bValue) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setVisible(boolean bValue) {
    }

    @Override
    public boolean isVisible() {
        // Reports false whatever setVisible was given, since setVisible stores nothing.
        return false;
    }

    @Override
    public void setDomino() {
    }

    @Override
    public boolean attachForm(int ndx, String formName) {
        return super.attachForm(ndx, formName);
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
    public void closeView(int Param, ViewGroup view) {
        super.closeView(Param, view);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener l) {
        super.setOnObjectEventListener(l);
    }

    @Override
    public Object getObject(String strObjectName) {
        return super.getObject(strObjectName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object o) {
        return super.OnObjectEvent(msg, o);
    }

    @Override
    public String getData() {
        // The chart gives no data back to the form. getData returns null and the setData overloads
        // ignore their input, so only lu_setData changes the chart.
        return null;
    }

    @Override
    public String getData(int length) {
        return super.getData(length);
    }

    @Override
    public void setData(String data, boolean show) {
    }

    @Override
    public void setData(byte[] data, int length, int key) {
    }

    @Override
    public void getJSONData(JSONObject json, String item) {
        super.getJSONData(json, item);
    }

    @Override
    public void setJSONData(JSONObject json, String item, int length) {
        super.setJSONData(json, item, length);
    }

    @Override
    public void setAllData(String sData) {

    }

    @Override
    public void setAllCurrentData(String sData) {
        super.setAllCurrentData(sData);
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getRtsName() {
        return super.getRtsName();
    }

    @Override
    public void pushData(String data) {
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void insert(int pos, String text) {
    }

    @Override
    public String getItemData(int nRow, int nCol, int length) {
        return super.getItemData(nRow, nCol, length);
    }

    @Override
    public String getItemData(int nRow, int nCol) {
        return null;
    }

    @Override
    public String getItemName(int ndx) {
        return super.getItemName(ndx);
    }

    @Override
    public int getItemRtsName(int ndx) {
        return super.getItemRtsName(ndx);
    }

    @Override
    public void setItemData(String sData, int rIndex, int cIndex, boolean lReadOnly) {
    }

    @Override
    public void pushItemData(String sData, int rIndex, int cIndex) {
    }

    @Override
    public void setGridHeader(String sHeader) {
    }

    @Override
    public void pushObject(String objName, ArrayList<AxisPush> pData, AxisPush optionPush) {
    }

    @Override
    public void remove(int i) {

    }

    public
    @Override
    int getValidRowCount() {
        return 0;
    }

    @Override
    public int getIndexbyName(String s) {
        return super.getIndexbyName(s);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void timeout(int time) {
    }

    /**
     * Layout changes are ignored; the position and size fixed in the constructor stay in place.
     */
    @Override
    public void setLayout(Rect pRect, boolean bResize) {

    }

    @Override
    public void setRect(Rect pRect) {

    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    /**
     * reload and refresh do nothing, so the chart redraws only when lu_setData is called.
     */
    @Override
    public void reload() {
    }
}
