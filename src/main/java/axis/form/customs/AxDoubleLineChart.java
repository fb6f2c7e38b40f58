/*
 * Shows two filled area series, labelled ROA and ROE, in a Highcharts view inside a FrameLayout
 * placed at the rect given to the constructor. The constructor builds the frame, inflates the
 * chart layout into it, and sets up the axes, tooltip, plot options and two one-point placeholder
 * series before handing them to HighChartsManager.setChat. Later, lu_setData parses tab- and
 * '@'-separated strings into categories and up to four values per series, then resends the options
 * through updateChat. The chart view does not draw until that first update. Most AxisForm
 * overrides are empty, return fixed values or delegate to the superclass, and getView hands the
 * host its frame.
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
import com.highsoft.highcharts.common.hichartsclasses.HIArea;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.elvafen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONObject;

public class AxDoubleLineChart extends AxisForm {

    //axis 기본 property
    private Context m_pContext;
    /**
     * Frame that holds the inflated chart layout; it is created in initializeDoubleLineChart and
     * returned by getView.
     */
    private ViewGroup m_pView = null;
    private Rect	m_pRect;

    /**
     * These chart objects are shared between initChat and drawnChart: drawnChart changes the same
     * axis and series instances and sets them on options again, so initChat must have run before
     * any data arrives.
     */
    HIChartView chartView;
    HighChartsManager chartsManager;
    HIOptions options;
    HIXAxis xAxis ;
    HIYAxis yAxis ;
    HIArea series1 ;
    HIArea series2;


    public AxDoubleLineChart(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);
        m_pRect = rect;
        m_pContext = context;

        // Runs after m_pRect and m_pContext are assigned, because the initializer reads both to
        // build and place the frame.
        this.initializeDoubleLineChart(context);
    }

    private void initializeDoubleLineChart(Context context) {
        Log.d("***colum chart", "go to init");


        m_pView = new FrameLayout(m_pContext);
        // The frame takes the rect's size and its top-left as margins; for example, a rect (10,
        // 20, 310, 220) gives a 300x200 frame offset 10 from the left and 20 from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);

        // Load layout from XML resource
        LayoutInflater inflater = LayoutInflater.from(context);

        // Lấy FrameLayout
        ViewGroup resourceView = (ViewGroup) inflater.inflate(R.layout.view_highchart, m_pView);


        chartView = resourceView.findViewById(R.id.hc);
        // Suppresses the chart's own drawing until drawnChart turns it back on with the first real
        // data.
        chartView.setWillNotDraw(true);

        this.initChat();
    }

    private void initChat() {

        // init highchart
        chartsManager = new HighChartsManager();
        options = new HIOptions();
        xAxis = new HIXAxis();
        yAxis = new HIYAxis();
        series1 = new HIArea();
        series2 = new HIArea();

        //chart vertical area type
        xAxis.setTickmarkPlacement("on");
        // An anonymous ArrayList subclass is filled in its initializer with the one shared xAxis;
        // the y axis list below is built the same way.
        options.setXAxis(new ArrayList<HIXAxis>() {{
            add(xAxis);
        }});

        HITooltip tooltip = new HITooltip();
        // Tooltip is split per series rather than shared as one box.
        tooltip.setSplit(true);
        tooltip.setShared(false);
        options.setTooltip(tooltip);

        yAxis.setTitle(new HITitle());
        yAxis.getTitle().setText("");
        yAxis.setLabels(new HILabels());
        // Y labels add a percent sign to the raw value, so data is expected in percent units and
        // is not scaled.
        yAxis.getLabels().setFormat("{value}%");
        yAxis.getTitle().setFloating(true);
        yAxis.setGridLineDashStyle("longdash");
        options.setYAxis(new ArrayList<HIYAxis>() {{
            add(yAxis);
        }});
        HIPlotOptions plotOptions = new HIPlotOptions();
        plotOptions.setArea(new HIArea());
        // Default area styling; each series below sets its own line color, which takes over for
        // that series.
        plotOptions.getArea().setLineColor(HIColor.initWithHexValue("F58220"));
        plotOptions.getArea().setLineWidth(1);
        plotOptions.getArea().setMarker(new HIMarker());
        plotOptions.getArea().getMarker().setLineWidth(1);
        options.setPlotOptions(plotOptions);

        // series 1 roa
        HIGradient gradient = new HIGradient(1, 1, 1, 0);
        LinkedList<HIStop> gradientColor = new LinkedList<HIStop>();
        gradientColor.add(new HIStop(0.4f, HIColor.initWithRGBA(245, 130, 32, 0.1)));
        gradientColor.add(new HIStop(1f, HIColor.initWithRGBA(245, 130, 32, 0.4)));

        series1.setName("ROA");
        // A single zero point gives the chart valid data before lu_setData supplies real values.
        Number[] defData1 = {0};
        series1.setData(new ArrayList<>(Arrays.asList(defData1)));
        series1.setColor(HIColor.initWithHexValue("F58220"));
        series1.setLineColor(HIColor.initWithHexValue("F58220"));
        series1.setLineWidth(2);
        series1.setFillColor(HIColor.initWithLinearGradient(gradient, gradientColor));

        // series 2 roe
        LinkedList<HIStop> gradientColor2 = new LinkedList<HIStop>();
        gradientColor2.add(new HIStop(0.4f, HIColor.initWithRGBA(78, 175, 247, 0.1)));
        gradientColor2.add(new HIStop(1f, HIColor.initWithRGBA(78, 175, 247, 0.4)));

        series2.setName("ROE");
        Number[] defData2 = {0};
        series2.setData(new ArrayList<>(Arrays.asList(defData2)));
        series2.setColor(HIColor.initWithHexValue("4EAFF7"));
        series2.setLineColor(HIColor.initWithHexValue("4EAFF7"));
        series2.setLineWidth(2);
        HIMarker markerSeries2 = new HIMarker();
        markerSeries2.setSymbol("circle");
        series2.setMarker(markerSeries2);
        series2.setFillColor(HIColor.initWithLinearGradient(gradient, gradientColor2));


        // Both series are bound to the only y axis, index 0, so ROA and ROE share one percent
        // scale.
        series1.setYAxis(0);
        series2.setYAxis(0);


        // ROE comes before ROA in the series list; drawnChart keeps this order when it rebuilds
        // the list.
        options.setSeries(new ArrayList<>(Arrays.asList( series2, series1)));

        // Registers the chart as type "area" with its axes and options; later changes go through
        // updateChat.
        chartsManager.setChat(chartView, "area", xAxis, yAxis, options);

    }

    /**
     * Expects xData as tab-separated category labels and yData as the ROA row and the ROE row
     * joined by '@', each tab-separated. For example, yData "1.5\t2\t\t3@4\t\t5\t6" yields ROA
     * [1.5, 2, 0, 3] and ROE [4, 0, 0, 6]: the blank ROE at index 1 zeroes only ROE, and the blank
     * ROA at index 2 zeroes both, so the 5 is dropped.
     */
    private void drawnChart(String xData, String yData) {
        chartView.setWillNotDraw(false);
        String[] yDataStr = yData.split("@");

        String[] xDateArr = xData.split("\t");

        // Both arrays always have four slots. A slot the loop never reaches stays null, for
        // example when a row has fewer than four entries or yData has no '@'.
        Float[] yDataDouble1 = new Float[4];

        Float[] yDataDouble2 = new Float[4];

        // If yData holds fewer than two '@'-separated rows, both series are sent four null values.
        if(yDataStr.length >= 2) {
            String[] yDataDoubleStr1 = yDataStr[0].split("\t");
            String[] yDataDoubleStr2 = yDataStr[1].split("\t");


            // Only the first four ROA entries are read. Because String.split drops trailing empty
            // strings, a row ending in tabs simply gets shorter and leaves null slots.
            for(int i = 0 ; i < yDataDoubleStr1.length && i < yDataDouble1.length; i++) {
                // A blank in the ROA row zeroes both series at that index, and a missing or blank ROE
                // entry zeroes ROE only. Non-blank entries that are not numbers throw NumberFormatException.
                if(yDataDoubleStr1[i].trim().equals("") || yDataDoubleStr1[i].trim() == null) {
                    yDataDouble1[i] = Float.parseFloat("0");
                    yDataDouble2[i] = Float.parseFloat("0");
                } else {
                    yDataDouble1[i] = Float.parseFloat(yDataDoubleStr1[i]);
                    yDataDouble2[i] = (i < yDataDoubleStr2.length && !yDataDoubleStr2[i].trim().equals(""))
                            ? Float.parseFloat(yDataDoubleStr2[i]) : Float.parseFloat("0");
                    Log.d("***double line", "yDataDouble1[i]: " + yDataDouble1[i]);

                }

            }

        }

        // All x entries become categories, with no four-entry cap, so more labels than values
        // leaves points missing on the right.
        xAxis.setCategories(new ArrayList<String>(Arrays.asList(xDateArr)));
        series1.setData(new ArrayList<>(Arrays.asList(yDataDouble1)));
        series2.setData(new ArrayList<>(Arrays.asList(yDataDouble2)));
        series1.setYAxis(0);
        series2.setYAxis(0);

        // Resets any zoom before the options are replaced, so the new data is shown at full
        // extent.
        chartView.zoomOut();
        options.setSeries(new ArrayList<>(Arrays.asList(series2, series1)));
        chartsManager.updateChat(chartView, options);
    }

    /**
     * Public entry for new data: it logs the raw strings and redraws. A non-blank entry that is
     * not a number throws NumberFormatException out of this call.
     */
    public void lu_setData(String xData, String yData) {
        Log.d("***AxDoubleChart", "reload column chart with xdata: " + xData + " yData: " + yData);
        this.drawnChart(xData, yData);

    }


    /**
     * Position and size are fixed when the frame is built; this and setRect leave the view
     * unchanged.
     */
    @Override
    public void	setLayout(Rect prop, boolean ignoreVisible) {

    }

    @Override
    public void 		setRect(Rect prop) {

    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public boolean attachForm(int uid, String formName) {
        return super.attachForm(uid, formName);
    }

    @Override
    public boolean	getWait() {
        return super.getWait();
    }

    /**
     * Grid-style queries return zero or null because the chart keeps no rows or columns.
     */
    @Override
    public	int	getValidRowCount() {
        return 0;
    }

    @Override
    public	int	getColCount() {
        return 0;
    }

    @Override
    public	int	getGridHeaderLength() {
        return 0;
    }

    @Override
    public	int	getRowCount() {
        return 0;
    }

    @Override
    public	String	getGridHeader() {
        return null;
    }

    @Override
    public	void	setGridHeader(String strHeader) {

    }

    @Override
    public	void	setBackColor(/*Color*/long rgbColor) {

    }

    @Override
    public	long	getBackColor() {
        return 0;
    }

    @Override
    public	void	setTextColor(/*Color*/long rgbColor) {

    }

    @Override
    public	long	getTextColor() {
        return 0;
    }

    @Override
    public	void	setVisible(boolean bShow) {

    }

    /**
     * Returns false whatever the frame's actual visibility; setVisible and setEnable above and
     * below leave the view unchanged.
     */
    @Override
    public	boolean	isVisible() {
        return false;
    }

    @Override
    public	boolean	isEnable() {
        return false;
    }

    @Override
    public	void setEnable(boolean bEnable) {

    }

    @Override
    public	void		clear() {

    }

    @Override
    public	void		refresh() {

    }

    @Override
    public	void 		reload() {

    }

    @Override
    public void			setFocus() {

    }

    @Override
    public	Object		getObject(String name) {
        return super.getObject(name);
    }

    @Override
    public Message OnObjectEvent(Message hitPos, Object itemPos) {
        return super.OnObjectEvent(hitPos, itemPos);
    }

    @Override
    public	void		setDomino() {

    }

    @Override
    public	String		getName() {
        return super.getName();
    }

    @Override
    public	int			getRtsName() {
        return super.getRtsName();
    }

    @Override
    public	String		getItemName(int index) {
        return super.getItemName(index);
    }

    @Override
    public	int			getItemRtsName(int index) {
        return super.getItemRtsName(index);
    }

    @Override
    public	int			getIndexbyName(String ItemName) {
        return super.getIndexbyName(ItemName);
    }


    @Override
    public String getItemData(int pos, int subPos) {

        return null;
    }

    @Override
    public void setItemData(String val, int pos, int subPos, boolean add) {

    }

    @Override
    public String getItemData(int pos, int subPos, int type) {

        return super.getItemData(pos, subPos, type);
    }

    @Override
    public void pushItemData(String pValue, int nCodeAt, int nSubPos) {

    }

    @Override
    public void			insert(int rowno, String pValue) {

    }

    @Override
    public void			remove(int rowno) {

    }


    @Override
    public void 		pushObject(String name, ArrayList<AxisPush> items, AxisPush owner ) {

    }

    @Override
    public void 		pushData(String val) {

    }

    @Override
    public void 		setAllData(String val) {

    }

    /**
     * Both setData overloads ignore their input; chart values come in only through lu_setData.
     */
    @Override
    public void			setData(String val, boolean bInit) {

    }

    @Override
    public void 		setData(byte[] val, int length, int key) {

    }

    @Override
    public void 		setAllCurrentData(String val) {
        super.setAllCurrentData(val);
    }

    @Override
    public	String	 	getData() {
        return null;
    }

    @Override
    public	String	 	getData(int type) {
        return super.getData(type);
    }

    @Override
    public void getJSONData(JSONObject jsonObject, String axItem) {
        super.getJSONData(jsonObject, axItem);
    }

    @Override
    public void setJSONData(JSONObject jsonObject, String axItem, int offset) {
        super.setJSONData(jsonObject, axItem, offset);
    }

    /**
     * Does nothing, so the chart view stays attached to the frame after free.
     */
    @Override
    public	void 		free() {

    }

    @Override
    public void timeout(int id) {

    }


    @Override
    public void setOnObjectEventListener(OnObjectEventListener listener) {
        super.setOnObjectEventListener(listener);
    }

    @Override
    public int 		createView(Rect prop, ViewGroup parent) {
        return super.createView(prop, parent);
    }

    @Override
    public void closeView(int nView, ViewGroup view) {
        super.closeView(nView, view);
    }

    /**
     * Returns null for either flag; the rect held in m_pRect is not exposed here.
     */
    @Override
    public Rect getRect(boolean bLocation) {
        return null;
    }

    /**
     * Returns the frame built in the constructor, which the host must add to its hierarchy for the
     * chart to appear.
     */
    @Override
    public	View	 		getView() {
        return this.m_pView;
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }
}
