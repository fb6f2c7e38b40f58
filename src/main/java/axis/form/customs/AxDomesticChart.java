/*
 * Shows a per-record history of net volume or net value for one code, either as a bar chart
 * centred on zero or as a filled line chart, inside a FrameLayout placed at the form's rectangle.
 * requestTRHistory sends a request through AxisMainManager.requestTR under session key
 * KEY_TR_NAME_HISTORY. The reply comes back through setData, which hands it to dispatchTRHistory
 * to parse fixed-width records into domesticChartModels and xValues. Those two lists, together
 * with typeChartData, are the state shared by the parser, both draw methods, the axis label
 * formatters and the marker view. Each reply writes m_next and m_skey, and the next request reads
 * them; most AxisForm overrides here are empty or return fixed values.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.ChartComponent.CustomMarkerViewDomesticHistory;
import axis.form.customs.ChartComponent.DomesticChartModel;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.elvafen.R;
import com.elvafen.main.AxisMainManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Form widget that owns one CombinedChart. The constructor must run initializeCurrentPriceChart
 * before any draw, because both draw methods use the chart, xAxis and leftAxis set there.
 */
public class AxDomesticChart extends AxisForm {
    private static final String TAG = "***AxDomesticChart";
    private CombinedChart chart;
    private XAxis xAxis;
    private int typeChart = CHART_BAR;
    private final static int CHART_BAR = 1;
    private float CHART_SPACE_COUNT = 8;
    private Rect m_pRect;//Rect
    private Context m_pContext;//View Context
    private ViewGroup m_pView = null;//View Layout
    /**
     * Selects which figure is plotted: CHART_VOLUME (1, the default) takes getfNetVol and any
     * other value takes getfNetVal. The marker view is given the same value.
     */
    private int typeChartData = 1;
    private final static int CHART_VOLUME = 1;
    /**
     * Parsed records in drawing order: record i becomes the bar or point at x = i, and
     * xValues.get(i) is its label.
     */
    ArrayList<DomesticChartModel> domesticChartModels = new ArrayList<>();
    private static final String CHART_HISTORY_TR_NAME = "PIBOFLDI";
    private String m_strCode = "";
    /**
     * Continuation flag, taken from the first position of the last reply; requestTRHistory calls
     * clear() only while it is empty.
     */
    private String m_next = "";
    /**
     * Key from the last reply (8 positions), sent back as the last request field. lu_requestTR
     * empties it before a new code is requested.
     */
    private String m_skey = "";
    private String m_rcod = "";
    private String m_symb = "";
    private ArrayList<Integer> m_arrTimeData = new ArrayList<>();
    private ArrayList<Double> m_arrData = new ArrayList<>();
    /**
     * Session key used both to send the request and to recognise its reply in setData.
     */
    private static final int KEY_TR_NAME_HISTORY = 2007;
    ArrayList<String> xValues = new ArrayList<>();

    /**
     * Kept so the draw methods can set a symmetric range without looking the axis up again.
     */
    YAxis leftAxis;

    YAxis rightAxis;

    /**
     * <b>***Constructor</b></br>
     *
     * @param context   View Context
     * @param pProperty Properties
     * @param rect   Rect
     */

    public AxDomesticChart(Context context, fmProperties.foLayoutProperties pProperty, Rect rect) {
        super(context, pProperty, rect);
        // The rect is kept because initializeCurrentPriceChart sizes and positions the frame from
        // it.
        m_pRect = rect;
        m_pContext = context;
        initializeCurrentPriceChart(context);
    }

    /**
     * Builds the frame and configures the chart once. Later, the draw methods change only the
     * data, draw order, label formatter, label count, axis limits and marker.
     */
    private void initializeCurrentPriceChart(Context context) {
        m_pView = new FrameLayout(m_pContext);
        // The frame takes the rect's size and is offset by the rect's top-left corner through
        // margins. For example, rect (10, 40, 410, 340) gives a 400x300 frame with left margin 10
        // and top margin 40.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.LEFT | Gravity.TOP);
        param.topMargin = m_pRect.top;
        param.leftMargin = m_pRect.left;

        m_pView.setLayoutParams(param);

        // Passing m_pView as root attaches the inflated layout to it, so the returned view is
        // m_pView itself and the chart is looked up inside it.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_combine_chart, m_pView);
        chart = mRootView.findViewById(R.id.combileChart);
        chart.getDescription().setEnabled(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // Pinch zoom works horizontally only, so the Y range stays under the draw methods'
        // control.
        chart.setScaleYEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);
        // The right axis is hidden; every data set built here depends on the left axis.
        rightAxis.setEnabled(false);
        this.rightAxis = rightAxis;

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        leftAxis.setDrawGridLines(false);
        this.leftAxis = leftAxis;


        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With a minimum of -0.5 and granularity 1, bar i is centred on whole number i, the first
        // bar is not cut in half, and labels fall on whole indices.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);
        this.xAxis = xAxis;

        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "chart.setOnClickListener");
            }
        });

        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureEnd");
                // The Handler is created on the thread running the gesture callback. Three seconds
                // after any gesture ends, the highlight is cleared, and the marker with it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.highlightValue(null);
                    }
                }, 3000);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // A double tap clears the highlight at once instead of waiting.
                chart.highlightValue(null);
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
    }

    @Override
    public void setData(byte[] pData, int nLen, int sesInfo) {
        Log.d(TAG, "***setData: " + sesInfo);
        // Replies for any other session key are ignored.
        if (sesInfo == KEY_TR_NAME_HISTORY) {
            dispatchTRHistory(pData);
        }
    }

    /**
     * Redraws the stored records with a new style and figure. clearValues empties the chart first,
     * so the old data set is not shown while the new one is built. typeChart equal to CHART_BAR
     * picks bars and any other value picks a line; only typeChartData is saved to its field.
     */
    private void lu_changeChartType(int typeChart, int typeChartData) {
        Log.d(TAG, "change chart type: " + typeChart + "dataType: " + typeChartData);
        this.typeChartData = typeChartData;
        chart.clearValues();
        if (typeChart == CHART_BAR) {
            drawnCandleChart(domesticChartModels);
        } else {
            drawnLineChart(domesticChartModels);
        }
    }

    /**
     * Starts a fresh query by resetting the key, so the request carries an empty one. A null or
     * empty code leaves m_strCode unchanged and sends nothing.
     */
    private void lu_requestTR(String type, String code) {
        Log.d(TAG, "***lu_requestTR in Current price chart type: " + type + " code: " + code);
        m_skey = "";
        if (code != null && code.length() > 0) {
            m_strCode = code;
            requestTRHistory(type);
        }
    }


    private void requestTRHistory(String type) {
        Log.d(TAG, "go to requestTRHistory");
        String filler = "1";
        if (m_next.contentEquals("")) {
            clear();
        }
        int ext = 0;
        // The request body is four fixed-width fields in this order: code (16), type (1), filler
        // (1) and key (8). Each is passed with its width to ObjectUtils.convertStringToNString,
        // and String.getBytes encodes the result in the platform default charset.
        String sendData = ObjectUtils.convertStringToNString(m_strCode, 16, true) +
                ObjectUtils.convertStringToNString(type, 1, true) +
                ObjectUtils.convertStringToNString(filler, 1, true) +
                ObjectUtils.convertStringToNString(m_skey, 8, true);
        AxisMainManager.requestTR(this, KEY_TR_NAME_HISTORY, CHART_HISTORY_TR_NAME, sendData.getBytes(), ext);
    }


    /**
     * Draws the records as one filled bezier line on the left axis, reading typeChartData to pick
     * each point's y value.
     */
    private void drawnLineChart(ArrayList<DomesticChartModel> dataChart) {
        this.chart.resetTracking();
        this.chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        });
        CombinedData combinedData = new CombinedData();
        LineData data = new LineData();
        this.xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float position is truncated, so 2.7 shows label 2. Positions outside 0 to
                // size-1, including the -0.5 axis start, get an empty label.
                if (xValues.size() > 0 && value < xValues.size() && value >= 0) {
                    return xValues.get((int) value);
                } else {
                    return "";
                }
            }
        });
        this.xAxis.setLabelCount(4, true);
        // For n records the x range runs from -0.5 to n, leaving room on both sides of the last
        // point.
        this.xAxis.setAxisMaximum(dataChart.size());
        float totalVol;
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < dataChart.size(); index++) {
            if (typeChartData == CHART_VOLUME) {
                totalVol = dataChart.get(index).getfNetVol();
            } else {
                totalVol = dataChart.get(index).getfNetVal();
            }
            Log.d(TAG, "last drawn chart his: " + totalVol);
            entries.add(new Entry(index, totalVol));
        }

        // custom line chart
        LineDataSet set1 = new LineDataSet(entries, "Line DataSet");
        set1.setColor(Color.rgb(78, 175, 247));
        set1.setLineWidth(1f);
        set1.setCircleColor(Color.rgb(18, 175, 247));
        set1.setCircleRadius(5f);
        set1.setDrawCircles(false);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawValues(false);
        set1.setValueTextSize(10f);
        set1.setValueTextColor(Color.rgb(240, 238, 70));

        set1.setDrawFilled(true);

        set1.setDrawHighlightIndicators(false);
        set1.setDrawVerticalHighlightIndicator(false);
        Drawable drawable = ContextCompat.getDrawable(m_pContext, R.drawable.fade_blue);
        set1.setFillDrawable(drawable);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        data.addDataSet(set1);
        combinedData.setData(data);

        float right = combinedData.getYMax(YAxis.AxisDependency.LEFT);
        float left = combinedData.getYMin(YAxis.AxisDependency.LEFT);
        Float a = Math.abs(right);
        Float b = Math.abs(left);

        // This makes the range symmetric: with values from -30 to 120, mostMax is 120 and the axis
        // spans -120 to 120, keeping zero in the middle.
        Float mostMax = Math.max(a, b);

        CustomMarkerViewDomesticHistory markerView = new CustomMarkerViewDomesticHistory(m_pContext, R.layout.marketview_history, typeChartData, dataChart);
        this.chart.setMarker(markerView);


        this.chart.setData(null);
        this.chart.setData(combinedData);
        this.chart.invalidate();
        // Here the left limits are set after setData and invalidate. fitScreen then resets any
        // zoom so that all records are in view.
        this.leftAxis.setAxisMaximum(mostMax);
        this.leftAxis.setAxisMinimum(-mostMax);
        this.chart.fitScreen();
    }

    /**
     * Draws each record as a bar coloured by its sign. The draw order lists CANDLE before BAR, but
     * only bar data is set, so only bars appear.
     */
    private void drawnCandleChart(ArrayList<DomesticChartModel> dataChart) {
        Log.d(TAG, "drawnCandleChart with typedata: " + typeChartData);
        float totalVol;
        this.chart.resetTracking();
        this.chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR
        });
        this.chart.getAxisRight().removeAllLimitLines();
        CombinedData combinedData = new CombinedData();

        this.xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (xValues.size() > 0 && value < xValues.size()) {
                    // Negative positions, such as the -0.5 axis start, are clamped to label 0,
                    // unlike the line formatter, which returns an empty label for them.
                    if (value < 0) value = 0;
                    return xValues.get((int) value);
                } else {
                    return "";
                }
            }
        });

        this.xAxis.setLabelCount(4, true);
        this.xAxis.setAxisMaximum(dataChart.size());
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        int[] colorsPlus = new int[dataChart.size()];
        for (int index = 0; index < dataChart.size(); index++) {
            if (typeChartData == CHART_VOLUME) {
                totalVol = dataChart.get(index).getfNetVol();
            } else {
                totalVol = dataChart.get(index).getfNetVal();
            }
            Log.d(TAG, "dataChart.get(index).getfNetVol(): " + dataChart.get(index).getfNetVol());
            Log.d(TAG, "dataChart.get(index).getfNetVal(): " + dataChart.get(index).getfNetVal());
            Log.d(TAG, "totalVol: " + totalVol);
            barEntries.add(new BarEntry(index, totalVol));
            // Zero counts as positive: negative values get the red colour, while positive values
            // and zero get the dark blue.
            colorsPlus[index] = totalVol >= 0 ? Color.rgb(4, 59, 114) : Color.rgb(243, 55, 55);
        }

        //Red When it is '-'
        BarDataSet set1 = new BarDataSet(barEntries, "Bar 1");
        // Alpha 100 out of 255 is applied to every colour, so the bars are drawn partly
        // transparent.
        set1.setColors(colorsPlus, 100);

        set1.setDrawValues(false);

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData(set1);



        combinedData.setData(barData);

        float right = combinedData.getYMax(YAxis.AxisDependency.LEFT);
        float left = combinedData.getYMin(YAxis.AxisDependency.LEFT);
        Float a = Math.abs(right);
        Float b = Math.abs(left);

        Float mostMax = Math.max(a, b);


        CustomMarkerViewDomesticHistory markerView = new CustomMarkerViewDomesticHistory(m_pContext, R.layout.marketview_history, typeChartData, dataChart);
        this.chart.setMarker(markerView);

        // keep the Y axis symmetric around zero
        this.leftAxis.setAxisMaximum(mostMax);
        this.leftAxis.setAxisMinimum(-mostMax);

        this.chart.setData(null);
        this.chart.setData(combinedData);
        this.chart.invalidate();
        this.chart.fitScreen();
    }

    /**
     * Parses a reply laid out as a 13-position header (1 continuation flag, 4 count, 8 key)
     * followed by count records of 248 positions each: an 8-position date, then twelve 20-position
     * numbers, of which the first six are used. With a count of 0002, the records start at 13 and
     * 261, and the reply spans 509 positions.
     */
    private void dispatchTRHistory(byte[] rcvData) {
        // Nothing is parsed or cleared when there is no reply or no code, so the previous chart
        // stays.
        if (rcvData == null || rcvData.length < 1 || m_strCode == null) return;
        // Both lists are emptied before parsing, so each reply replaces the shown history rather
        // than adding to it.
        xValues.clear();
        domesticChartModels.clear();
        try {
            int p = 0;
            m_next = AxisMainManager.getSubByteToString(rcvData, p, 1);
            p += 1;

            String sCnt = AxisMainManager.getSubByteToString(rcvData, p, 4);

            p += 4;
            m_skey = AxisMainManager.getSubByteToString(rcvData, p, 8);
            p += 8;

            // A count that is not a number throws here and goes to the catch block, with both
            // lists already empty.
            int dataCount = Integer.parseInt(sCnt);
            for (int dataIdx = 0; dataIdx < dataCount; dataIdx++) {
                String timeVal = AxisMainManager.getSubByteToString(rcvData, p, 8);
                p += 8;

                String frgn = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;

                String norm = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;

                String fnet = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                String frvl = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                String nmvl = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                String fnvl = AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;

                // remaining fields of the record are read but not used
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;
                AxisMainManager.getSubByteToString(rcvData, p, 20);
                p += 20;

                String year = "--";
                // A date of eight or more characters, read as year, month, day, becomes
                // day/month/year, e.g. YYYYMMDD to DD/MM/YYYY. A shorter one is labelled --.
                if (timeVal.length() >= 8) {
                    year = timeVal.substring(6, 8) + "/" + timeVal.substring(4, 6) + "/" + timeVal.substring(0, 4);
                }
                Log.d(TAG, "time: " + timeVal);
                Log.d(TAG, "fnet: " + fnet);
                Log.d(TAG, "fnvl: " + fnvl);
                Log.d(TAG, "******************");

                // Parses frgn, norm, fnet, frvl, nmvl and fnvl in that order into the model. Any
                // non-numeric field throws and ends parsing, leaving the records parsed so far in
                // both lists.
                DomesticChartModel domesticChartModel = new DomesticChartModel(Float.parseFloat(frgn), Float.parseFloat(norm), Float.parseFloat(fnet), Float.parseFloat(frvl), Float.parseFloat(nmvl), Float.parseFloat(fnvl), year);
                xValues.add(year);
                domesticChartModels.add(domesticChartModel);
            }
            // Both lists are reversed together, so labels stay index-aligned with records; the
            // last record received ends up at x = 0.
            Collections.reverse(xValues);
            Collections.reverse(domesticChartModels);
            // A reply with no records is not redrawn, so the chart keeps its previous data while
            // both lists are empty.
            if (domesticChartModels.size() > 0) {
                drawnCandleChart(domesticChartModels);
            }


        } catch (Exception e) {
            // On any parse or draw failure the chart is emptied. refresh() has an empty body in
            // this class.
            chart.clearValues();
            refresh();
            e.printStackTrace();
        }

    }


    /**
     * Returns the frame built in the constructor, which holds the inflated chart layout.
     */
    @Override
    public View getView() {
        return m_pView;
    }


    @Override
    public void timeout(int tid) {
    }

    /**
     * Always reports false, whatever was passed to setVisible, since setVisible stores nothing.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public void setTextColor(long color) {
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {
    }

    @Override
    public void setGridHeader(String string) {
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
    public void setData(String data, boolean bChange) {
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setAllData(String data) {
    }

    /**
     * Empty body, so the failure branch of dispatchTRHistory does nothing beyond clearing the
     * chart values.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void pushData(String pData) {
    }

    @Override
    public void pushItemData(String pData, int nrow, int ncol) {
    }

    @Override
    public void pushObject(String strKeyValue, ArrayList<AxisPush> arrPush, AxisPush push) {
    }

    @Override
    public void setItemData(String data, int row, int col, boolean bChange) {
    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void insert(int row, String init) {
    }

    @Override
    public void remove(int row) {
    }

    /**
     * Empty body, so calling it from requestTRHistory on a fresh query leaves the stored lists and
     * the chart as they are until a reply is parsed.
     */
    @Override
    public void clear() {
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
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public void setDomino() {
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setLayout(Rect rect, boolean mode) {
    }

    /**
     * Returns null; the rect given to the constructor is only kept in m_pRect.
     */
    @Override
    public Rect getRect(boolean mode) {
        return null;
    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void free() {
    }

    @Override
    public void reload() {
    }

}
