/*
 * Shows one value as a half-circle Highcharts gauge inside a form layout. The constructor stores
 * the layout rectangle and context, builds a FrameLayout placed by that rectangle, inflates the
 * chart view into it and gives the chart a configured options object with one gauge series.
 * Drawing is held off at first. lu_setData turns drawing on, maps an integer to one of five
 * colored bands and pushes the changed series back through the same shared options and gauge
 * objects. getView hands the FrameLayout to the host, and the other form methods either forward to
 * AxisForm or return fixed values.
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
import axis.form.define.AxisForm;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIDial;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIGauge;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPane;
import com.highsoft.highcharts.common.hichartsclasses.HIPivot;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.elvafen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

public class AxGaugeView extends AxisForm {
    private Context m_pContext;
    private ViewGroup m_pView = null;
    /**
     * The chart view, options, gauge series and axis are built once in initChat and reused by
     * lu_setData. lu_setData changes this same gauge and re-sends this same options object, so it
     * relies on the constructor having already run initChat.
     */
    HIChartView chartView;
    HIOptions options;
    HIGauge gauge;
    HIYAxis yaxis;

    private Rect m_pRect;

    public AxGaugeView(Context context, fmProperties.foLayoutProperties fProperties, Rect rtLayout) {
        super(context, fProperties, rtLayout);
        // m_pRect and m_pContext must be set before initializeGaugeView runs, because it reads
        // them.
        m_pRect = rtLayout;
        m_pContext = context;
        initializeGaugeView(context);
    }

    private void initializeGaugeView(Context context) {
        m_pView = new FrameLayout(m_pContext);
        // Width and height come from the layout rectangle, and top-left gravity makes the margins
        // below act as an absolute offset of the frame inside its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because a root is passed, the inflated layout is attached to m_pView and m_pView is
        // returned. The lookup below therefore searches inside the new frame.
        View viewGroup = layoutInflater.inflate(R.layout.view_highchart, m_pView);

        // Get reference to chartView
        chartView = viewGroup.findViewById(R.id.hc);
        // The chart stays blank until the first lu_setData call, which turns drawing back on.
        chartView.setWillNotDraw(true);
        initChat();
    }

    private void initChat() {

        // Initializing the options object
        options = new HIOptions();

        yaxis = new HIYAxis();

        // One gauge instance serves as both the series and the plot-options gauge. Dial and pivot
        // settings made through plotOptions land on it.
        gauge = new HIGauge();
        chartView.theme = "grid-light";
        HIChart chart = new HIChart();
        chart.setType("gauge");
        chart.setPlotBorderWidth(0);
        options.setChart(chart);

        HITitle title = new HITitle();
        title.setFloating(true);
        title.setText("");
        options.setTitle(title);

        HIPane pane = new HIPane();
        // A start of -90 and an end of 90 degrees give the upper half circle, so axis value 0 sits
        // at the left end and 20 at the right.
        pane.setStartAngle(-90);
        pane.setEndAngle(90);
        pane.setBackground(new ArrayList<>(Arrays.asList("")));
        options.setPane(pane);

        HICredits credit = new HICredits();
        credit.setEnabled(false);
        options.setCredits(credit);

        HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);
        options.setExporting(exporting);

        // The 0 to 20 range is split into five bands, each 4 units wide. lu_setData only ever
        // places the needle at a band midpoint: 2, 6, 10, 14 or 18.
        yaxis.setMin(0);
        yaxis.setMax(20);
        // Minor and major ticks get zero length and width, and labels are turned off, so only the
        // colored bands and the needle show.
        yaxis.setMinorTickWidth(0);
        yaxis.setMinorTickLength(0);
        yaxis.setMinorTickPosition("inside");
        yaxis.setTickPixelInterval(0);
        yaxis.setTickWidth(0);
        yaxis.setTickPosition("inside");
        yaxis.setTickLength(0);
        yaxis.setLabels(new HILabels());
        yaxis.getLabels().setEnabled(false);
        HIPlotBands band1 = createBand(0, 4, "D73f37");
        HIPlotBands band2 = createBand(4, 8, "Ec9187");
        HIPlotBands band3 = createBand(8, 12, "f8ba43");
        HIPlotBands band4 = createBand(12, 16, "90d393");
        HIPlotBands band5 = createBand(16, 20, "51A35C");

        yaxis.setPlotBands(new ArrayList<>(Arrays.asList(band1, band2, band3, band4, band5)));
        options.setYAxis(new ArrayList<>(Collections.singletonList(yaxis)));

        // The needle starts at 0, the left end of the arc, while drawing is still held off.
        gauge.setData(new ArrayList<>(Collections.singletonList(0)));

        HIDataLabels dataLabels = new HIDataLabels();
        dataLabels.setEnabled(false);
        gauge.setDataLabels(new ArrayList<>(Arrays.asList(dataLabels)));
        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setGauge(gauge);

        //gauge options
        HIDial dial = new HIDial();
        dial.setBackgroundColor(HIColor.initWithHexValue("F58220"));
        dial.setRadius("70%");
        dial.setBorderWidth(1);
        dial.setBaseWidth(10);
        dial.setTopWidth(1);
        dial.setBaseLength("10%");
        // getGauge returns the gauge set just above, so the dial and pivot apply to the same
        // object that later goes into the series.
        plotOptions.getGauge().setDial(dial);

        HIPivot pivot = new HIPivot();
        pivot.setBackgroundColor(HIColor.initWithHexValue("F58220"));
        plotOptions.getGauge().setPivot(pivot);

        options.setChart(chart);
        // The series list wraps the shared gauge. lu_setData builds a new list around the same
        // instance after changing its data.
        options.setSeries(new ArrayList<>(Collections.singletonList(gauge)));
        chartView.setOptions(options);
    }

    /**
     * Builds one 12-pixel-thick arc covering axis values from..to. The color is given as a hex
     * string without a leading sign, the same form used for the dial and pivot.
     */
    private HIPlotBands createBand(int from, int to, String hexColor)
    {
        HIPlotBands band = new HIPlotBands();
        band.setThickness(12);
        band.setFrom(from);
        band.setTo(to);
        band.setColor(HIColor.initWithHexValue(hexColor));
        return band;
    }
    /**
     * Turns the chart's drawing on, then sets the gauge to a single point chosen from the
     * integer's range, then re-applies the options so the view renders the new needle position.
     */
    public void lu_setData(int value) {
        Log.d("***AxGaueView", "reload Gauge with data: " + value);
        chartView.setWillNotDraw(false);

        // The five ranges cover every int: up to -6, -5 to -4, -3 to 3, 4 to 5, and 6 or more. For
        // example, -7 gives 2 (first band), -4 gives 6, 0 gives 10, 5 gives 14, and 9 gives 18
        // (last band). The needle always lands in the middle of one band.
        if(value  <= -6)
            gauge.setData(new ArrayList<>(Collections.singletonList(2)));
        else if(value >= -5 && value <= -4)
            gauge.setData(new ArrayList<>(Collections.singletonList(6)));
        else if(value >= -3 && value <= 3)
            gauge.setData(new ArrayList<>(Collections.singletonList(10)));
        else if(value >= 4 && value <= 5)
            gauge.setData(new ArrayList<>(Collections.singletonList(14)));
        else if(value >= 6)
            gauge.setData(new ArrayList<>(Collections.singletonList(18)));
        else
            gauge.setData(new ArrayList<>(Collections.singletonList(0)));

        // Handing the options object to the view again is what makes the chart redraw. Changing
        // gauge data alone is not passed on here without this call.
        options.setSeries(new ArrayList<>(Collections.singletonList(gauge)));
        chartView.setOptions(options);
    }

    @Override
    public void setData(String strData, boolean bAll) {
        Log.d("***colum chart", "setData");
    }

    @Override
    public void setData(byte[] buf, int size, int key) {

    }

    @Override
    public void setItemData(String strData, int iRow, int iCol, boolean bAll) {

    }

    @Override
    public void pushData(String strData) {

    }

    @Override
    public void pushItemData(String strData, int iRow, int iCol) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getData(int iLen) {
        // Length-limited reads go to the AxisForm handling, while the plain getData above always
        // returns null.
        return super.getData(iLen);
    }

    @Override
    public String getItemData(int iRow, int iCol) {
        return null;
    }

    @Override
    public String getItemData(int iRow, int iCol, int iLen) {
        return super.getItemData(iRow, iCol, iLen);
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public void setAllData(String strData) {

    }

    @Override
    public void setAllCurrentData(String strData) {
        super.setAllCurrentData(strData);
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public void setGridHeader(String strHeader) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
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
    public void setLayout(Rect rect, boolean bInsert) {

    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean b_visible) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public void setFocus() {
    }

    @Override
    public void insert(int index, String strValue) {

    }

    @Override
    public void remove(int index) {
    }

    @Override
    public void pushObject(String strActName, ArrayList<AxisPush> pGList, AxisPush pPush) {
    }

    @Override
    public void setDomino() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void timeout(int milis) {
    }

    @Override
    public void free() {
    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener onObjectEventListener) {
        // Listener registration, view creation and closing, form attachment and naming lookups all
        // forward to AxisForm unchanged.
        super.setOnObjectEventListener(onObjectEventListener);
    }

    @Override
    public int createView(Rect rect, ViewGroup parent) {
        return super.createView(rect, parent);
    }

    @Override
    public void closeView(int viewType, ViewGroup parent) {
        super.closeView(viewType, parent);
    }

    @Override
    public boolean attachForm(int key, String strFormName) {
        return super.attachForm(key, strFormName);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String strObjectName) {
        return super.getObject(strObjectName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object pObj) {
        return super.OnObjectEvent(msg, pObj);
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
    public int getIndexbyName(String strName) {
        return super.getIndexbyName(strName);
    }

    @Override
    public void getJSONData(JSONObject jsn, String strItemName) {
        super.getJSONData(jsn, strItemName);
    }

    @Override
    public void setJSONData(JSONObject jsn, String strItemName, int iTargetIndex) {
        super.setJSONData(jsn, strItemName, iTargetIndex);
    }

    @Override
    public View getView() {
        // Returns the FrameLayout built in the constructor, already sized and offset from the
        // layout rectangle. The host adds it to its view tree for the chart to appear.
        return m_pView;
    }

    @Override
    public Rect getRect(boolean bDeep) {
        return null;
    }

    /**
     * Global position and hit position come from AxisForm, while getRect above always returns
     * null.
     */
    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }
}
