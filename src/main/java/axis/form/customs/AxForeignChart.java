/*
 * Builds a price line chart for a foreign instrument inside a positioned FrameLayout and fills it
 * from fixed-width byte replies. A request is assembled from padded string fields and sent through
 * AxisMainManager.requestTR with a numeric key. The reply returns through setData(byte[],int,int),
 * which routes by that key to the intraday or the daily-history parser. Each parser resets the
 * shared label and model lists, walks the buffer with a running offset, reverses the record order
 * and hands the lists to drawnLineChart, which builds the data set, pads the right axis and
 * attaches a marker view. The paging values m_next and m_skey are taken from each reply and sent
 * back in the next request.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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
import axis.form.customs.ChartComponent.CustomMarkerViewForeignDay;
import axis.form.customs.ChartComponent.CustomMarkerViewForeignHistory;
import axis.form.customs.ChartComponent.ForeignDayModel;
import axis.form.customs.ChartComponent.ForeignHistoryModel;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
 * Among the AxisForm overrides, only getView and setData(byte[],int,int) have behaviour here; free
 * only logs, and the rest have empty bodies or return null, false or 0.
 */
public class AxForeignChart extends AxisForm {
    private final static String TAG = "***AxForeignChart";
    /**
     * Request keys go out with requestTR and come back in setData, where they choose the parser:
     * 2007 selects dispatchTRHistory.
     */
    private static final int KEY_TR_NAME_HISTORY = 2007;
    /**
     * 2008 selects dispatchTRCurrent.
     */
    private static final int KEY_TR_NAME_CURRENT = 2008;
    /**
     * Sent with KEY_TR_NAME_HISTORY.
     */
    private static final String CHART_HISTORY_TR_NAME = "GLOBDIDX";
    /**
     * Sent with KEY_TR_NAME_CURRENT.
     */
    private static final String CHART_DAY_TR_NAME = "GLOBMTSW";
    private ViewGroup m_pView = null;
    private Rect m_pRect;
    private Context m_pContext;
    private CombinedChart chart;
    private XAxis xAxis;
    /**
     * Intraday records, plotted when drawnLineChart gets type 1; both model lists are cleared by
     * whichever parser runs, so only one list holds data at a time.
     */
    ArrayList<ForeignDayModel> foreignDayModels = new ArrayList<>();
    ArrayList<ForeignHistoryModel> foreignHistoryModels = new ArrayList<>();
    private String m_strCode = "";
    /**
     * First byte of the last reply; a request compares it with the empty string to decide whether
     * to call clear() first.
     */
    private String m_next = "";
    /**
     * Reset to empty by lu_requestTR, then overwritten by each reply; sent 8 wide in history
     * requests and 32 wide in intraday requests.
     */
    private String m_skey = "";
    private String m_rcod = "";
    private String m_symb = "";
    /**
     * Reference price text from the last reply; dispatchTRCurrent parses it as a float for the
     * dashed limit line.
     */
    private String m_ref_price = "";
    private String m_curr_time = "";
    private String hday = "";

    private ArrayList<Integer> m_arrTimeData = new ArrayList<>();
    private ArrayList<Double> m_arrData = new ArrayList<>();

    /**
     * The view is built here, so getView returns the frame as soon as the object exists.
     */
    public AxForeignChart(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
        super(context, properties, rect);
        m_pRect = rect;
        m_pContext = context;
        initializeCurrentPriceChart(m_pContext);
    }

    /**
     * X-axis labels in the same order as the plotted entries; the value formatters index it by the
     * entry's x value.
     */
    ArrayList<String> xValues = new ArrayList<>();
    YAxis rightAxis;
    YAxis leftAxis;
    private Boolean isQueryIndex = false;

    /**
     * Gives the vertical padding: (max - min) / (8 - 2) is added above and below, so prices from
     * 100 to 130 get a right axis from 95 to 135.
     */
    private float CHART_SPACE_COUNT = 8.0f;

    /**
     * The frame gets the rect's size and is offset by top and left margins, so the host places the
     * chart by its rect.
     */
    private void initializeCurrentPriceChart(Context context) {
        m_pView = new FrameLayout(m_pContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);

        // With a non-null root, inflate attaches the layout to m_pView and returns m_pView, so the
        // lookup below searches the frame.
        View inflatedInfoItem = LayoutInflater.from(context).inflate(R.layout.view_combine_chart, m_pView);
        chart = inflatedInfoItem.findViewById(R.id.combileChart);

        chart.getDescription().setEnabled(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        // enable scaling and dragging

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // Only horizontal zoom; the vertical range is set by drawnLineChart for each data load.
        chart.setScaleYEnabled(false);

        // The legend is disabled, so the layout settings below have no visible effect while it
        // stays off.
        Legend l = chart.getLegend();
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        leftAxis = chart.getAxisLeft();
        // Hidden; the line data set is bound to the right axis.
        leftAxis.setEnabled(false);

        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);

        xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Entries sit at integer x from 0; the -0.5 minimum and the 0.5 spacing leave half a slot
        // before the first point, and granularity 1 keeps labels on whole indices for the xValues
        // lookup.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1.f);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setSpaceMin(0.5f);
        xAxis.setSpaceMax(0.5f);

        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "chart.setOnClickListener");
            }
        });

        // Highlights are cleared 3 seconds after any gesture ends, or at once on a double tap.
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureEnd");

                // Each gesture end posts its own delayed runnable on the current thread's looper,
                // and none are cancelled, so a highlight made soon after an earlier gesture can be
                // cleared earlier than 3 seconds.
                new Handler().postDelayed(new Runnable() {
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

    /**
     * An empty type selects the intraday request; any other value is sent as the one-character
     * period of the history request. A null or empty code sends nothing, though m_skey has already
     * been reset.
     */
    private void lu_requestTR(String type, String strCode) {
        Log.d(TAG, "***lu_requestTR in Current price chart type: " + type + " code: " + strCode);
        m_skey = "";
        if (strCode != null && strCode.length() > 0) {
            m_strCode = strCode;
            if (type.equals("")) {
                requestTRCurrent();
            } else {
                requestTRHistory(type);
            }

        }
    }

    /**
     * The request text is three fields with widths 12, 1 and 8, turned into bytes with the
     * platform default charset; the reply arrives under key 2007.
     */
    private void requestTRHistory(String type) {
        Log.d(TAG, "go to requestTRHistory");
        byte Sendbuff[];
        // An empty m_next marks a fresh query, so clear() runs before the request goes out.
        if (m_next.contentEquals("")) {
            clear();
        }
        String sztmp = ObjectUtils.convertStringToNString(m_strCode, 12, true)           // rcod
                + ObjectUtils.convertStringToNString(type, 1, true)     // period
                + ObjectUtils.convertStringToNString(m_skey, 8, true);            // 요청 skey
        Sendbuff = sztmp.getBytes();
        AxisMainManager.requestTR(this, KEY_TR_NAME_HISTORY, CHART_HISTORY_TR_NAME, Sendbuff, 0);
    }

    /**
     * The request text is code, skey and a fixed "1", with widths 32, 32 and 4; the reply arrives
     * under key 2008.
     */
    private void requestTRCurrent() {
        Log.d(TAG, "go to requestTRCurrent");
        byte Sendbuff[];
        if (m_next.contentEquals("")) {
            clear();
        }
        String sztmp = ObjectUtils.convertStringToNString(m_strCode, 32, true)          // rcod
                + ObjectUtils.convertStringToNString(m_skey, 32, true)          // 조회 skey
                + ObjectUtils.convertStringToNString("1", 4, true); // day 기간
        Sendbuff = sztmp.getBytes();
        AxisMainManager.requestTR(this, KEY_TR_NAME_CURRENT, CHART_DAY_TR_NAME, Sendbuff, 0);
    }

    /**
     * Type 1 plots dataChartCurrent with a limit line at refPrice and lets refPrice widen the y
     * range; any other type plots the closes in dataChartHistory and ignores refPrice.
     */
    private void drawnLineChart(int type, ArrayList<ForeignDayModel> dataChartCurrent, ArrayList<ForeignHistoryModel> dataChartHistory, Float refPrice) {
        chart.resetTracking();

        if(type == 1) {
            chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.LINE
            });
        } else {
            chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.LINE
            });
        }

        Log.d(TAG, "dataChartCurrent: " + dataChartCurrent.size());
        CombinedData data = new CombinedData();

        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();

        float xAxisMaximum = 0;

        if(type == 1) {
            chart.getAxisRight().removeAllLimitLines();
            // The limit line belongs to the right axis, the same axis the data uses, so it lines
            // up with the prices; earlier limit lines are removed first so they don't pile up over
            // reloads.
            LimitLine ll = new LimitLine(refPrice);
            ll.setLineColor(Color.rgb(255, 180, 41));
            ll.setLineWidth(1f);
            ll.enableDashedLine(5f, 5f, 5f);
            chart.getAxisRight().addLimitLine(ll);

            // Each entry's x is its list index, so after the parser's reverse, x 0 is the last
            // record in the reply.
            for (int index = 0; index < dataChartCurrent.size(); index++) {
                float lastCurr = dataChartCurrent.get(index).getPrice();
                Log.d(TAG, "last drawn chart curr: " + lastCurr);
                Log.d(TAG, "***********");
                entries.add(new Entry(index, lastCurr));
            }

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Labels only for values inside 0 to size minus 1; the int cast truncates, so
                    // 2.0 maps to index 2 and -0.5 gets an empty label.
                    if (xValues.size() > 0 && value < xValues.size() && value >= 0) {
                        // Intraday labels are the first five characters of the raw day field.
                        return xValues.get((int) value).substring(0, 5);
                    } else {
                        return "";
                    }

                }
            });

            // Four labels, not forced, so labels stay on whole indices.
            xAxis.setLabelCount(4, false);
            // Axis maximum equals the entry count, so 10 entries span -0.5 to 10 with the last
            // point at 9.
            xAxisMaximum = dataChartCurrent.size();

            xAxis.setAxisMaximum(xAxisMaximum);


        } else {
            chart.getAxisRight().removeAllLimitLines();
            for (int i = 0; i < dataChartHistory.size(); i++) {
                float lastHistory = dataChartHistory.get(i).getClose();
                Log.d(TAG, "last drawn chart his: " + lastHistory);
                Log.d(TAG, "***********");
                entries.add(new Entry(i, lastHistory));
            }

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (xValues.size() > 0 && value < xValues.size() && value >= 0) {
                        return xValues.get((int) value);
                    } else {
                        return "";
                    }

                }
            });

            // Forced label count spreads four labels evenly, which can land between indices; the
            // formatter's cast then truncates, so 2.7 shows the label of index 2.
            xAxis.setLabelCount(4, true);
            xAxisMaximum = dataChartHistory.size();

            xAxis.setAxisMaximum(xAxisMaximum);
        }

        // draw point over time
        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.rgb(78, 175, 247));
        set.setLineWidth(1f);
        set.setCircleColor(Color.rgb(18, 175, 247));
        set.setCircleRadius(5f);
        // Circles are off, so the circle colour and radius above are not drawn; values are hidden
        // too.
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));

        // The area under the line is filled with the fade_blue drawable.
        set.setDrawFilled(true);
        set.setDrawHighlightIndicators(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setFillDrawable(ContextCompat.getDrawable(m_pContext, R.drawable.fade_blue));
        // Ties the data to the right axis, whose range is set below.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);

        data.setData(d);

        float yMax;
        float yMin;

        // Example for type 1: data from 100 to 130 with refPrice 95 gives yMin 95, padding 35 / 6
        // ≈ 5.83, and a right axis from 89.17 to 135.83.
        yMax = data.getYMax(YAxis.AxisDependency.RIGHT);
        yMin = data.getYMin(YAxis.AxisDependency.RIGHT);

        if(refPrice > yMax && type == 1) {
            yMax = refPrice;
        }

        if(refPrice < yMin && type == 1) {
            yMin = refPrice;
        }

        // If every value and the reference are equal, the padding is 0 and the axis minimum and
        // maximum coincide.
        float yAxisRange = (yMax - yMin) / (CHART_SPACE_COUNT - 2);

        rightAxis.setAxisMinimum(yMin - yAxisRange);
        rightAxis.setAxisMaximum(yMax + yAxisRange);

        // The marker gets the same list that was plotted, so highlight indices match the list
        // positions.
        if(type == 1) {
            CustomMarkerViewForeignDay customMarkerView = new CustomMarkerViewForeignDay(m_pContext, R.layout.marketview_current, dataChartCurrent);
            chart.setMarker(customMarkerView);
        } else {
            CustomMarkerViewForeignHistory customMarkerView = new CustomMarkerViewForeignHistory(m_pContext, R.layout.marketview_history, dataChartHistory);
            chart.setMarker(customMarkerView);
        }

        chart.setData(null);
        chart.setData(data);

        chart.invalidate();
        // Resets any zoom or drag so the new data starts fully in view.
        chart.fitScreen();
    }

    /**
     * Header is 122 bytes (1 + 4 + 32 + 32 + 32 + 9 + 9 + 3) and each record is 60 bytes (8 + 12 +
     * 8 + 16 + 16); three records start at offsets 122, 182 and 242.
     */
    private void dispatchTRCurrent(byte[] data) {
        if (data == null || data.length < 1 || m_strCode == null) return;

        // The lists are cleared before parsing. If parsing fails, the chart is cleared.
        xValues.clear();
        foreignDayModels.clear();
        foreignHistoryModels.clear();
        try {
            int pos = 0;
            int nRec = 0;

            // Kept for the next request's fresh-query check.
            m_next = AxisMainManager.getSubByteToString(data, pos, 1);
            pos = pos + 1;

            String strRec = AxisMainManager.getSubByteToString(data, pos, 4);
            pos = pos + 4;

            m_skey = AxisMainManager.getSubByteToString(data, pos, 32); // skey
            pos = pos + 32;

            m_rcod = AxisMainManager.getSubByteToString(data, pos, 32);
            pos = pos + 32;

            m_symb = AxisMainManager.getSubByteToString(data, pos, 32);
            pos = pos + 32;

            m_ref_price = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String pre_month_end = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            // 3 unused bytes before the records
            pos = pos + 3;

            Log.d(TAG, "m_rcod: " + m_rcod);
            Log.d(TAG, "m_ref_price: " + m_ref_price);

            // A non-numeric count throws here and falls into the catch below.
            nRec = Integer.parseInt(strRec);

            for (int i = 0; i < nRec; i++) {
                String day = AxisMainManager.getSubByteToString(data, pos, 8);

                pos = pos + 8;
                String close = AxisMainManager.getSubByteToString(data, pos, 12); // close
                pos = pos + 12;

                String prev_day = AxisMainManager.getSubByteToString(data, pos, 8);
                pos = pos + 8;

                String volume = AxisMainManager.getSubByteToString(data, pos, 16);
                pos = pos + 16;

                // Volume and amount are read only to move the offset; the model keeps the close
                // and the day.
                if (volume.trim().equals("")) volume = "0";

                String amount = AxisMainManager.getSubByteToString(data, pos, 16);
                pos = pos + 16;

                if (amount.trim().equals("")) amount = "0";

                // The close is trimmed and its first character dropped before parsing; a bad value
                // throws into the catch.
                ForeignDayModel data2 = new ForeignDayModel(Float.parseFloat(close.trim().substring(1)), day);
                xValues.add(day);
                foreignDayModels.add(data2);

            }

            // Labels and models are reversed together so index i in both still refers to the same
            // record.
            Collections.reverse(xValues);
            Collections.reverse(foreignDayModels);

            // m_ref_price is parsed only here; a failure also lands in the catch.
            drawnLineChart(1, foreignDayModels, foreignHistoryModels, Float.parseFloat(m_ref_price));
        } catch (Exception ex) {
            // The lists were cleared before parsing, so after a failure they may hold only the
            // records parsed so far; refresh() has no body in this class.
            chart.clearValues();
            refresh();
            ex.printStackTrace();
        }

    }

    /**
     * Header is 111 bytes (1 + 4 + 8 + nine 9-byte fields + 17) and each record is 62 bytes (8 +
     * six 9-byte fields); two records need 111 + 124 = 235 bytes.
     */
    private void dispatchTRHistory(byte[] data) {
        if (data == null || data.length < 1 || m_strCode == null) return;

        xValues.clear();
        foreignDayModels.clear();
        foreignHistoryModels.clear();
        try {
            int pos = 0;
            int nRec = 0;

            m_next = AxisMainManager.getSubByteToString(data, pos, 1);
            pos = pos + 1;

            String strRec = AxisMainManager.getSubByteToString(data, pos, 4);
            pos = pos + 4;

            m_skey = AxisMainManager.getSubByteToString(data, pos, 8); // skey
            pos = pos + 8;

            String m_termopen = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_hprice = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            m_ref_price = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_mth3_high = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_mth3_low = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_mth12_high = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_mth12_low = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_lastyear_high = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            String m_lastyear_low = AxisMainManager.getSubByteToString(data, pos, 9);
            pos = pos + 9;

            // 17 unused bytes before the records
            pos = pos + 17;

            Log.d(TAG, "m_ref_price: " + m_ref_price);
            Log.d(TAG, "nrec history: " + strRec);

            nRec = Integer.parseInt(strRec);

            for (int i = 0; i < nRec; i++) {
                String day = AxisMainManager.getSubByteToString(data, pos, 8);

                pos = pos + 8;
                String close = AxisMainManager.getSubByteToString(data, pos, 9); // close
                pos = pos + 9;

                String high = AxisMainManager.getSubByteToString(data, pos, 9);
                pos = pos + 9;

                String low = AxisMainManager.getSubByteToString(data, pos, 9);
                pos = pos + 9;

                String open = AxisMainManager.getSubByteToString(data, pos, 9);
                pos = pos + 9;

                String chg = AxisMainManager.getSubByteToString(data, pos, 9);
                pos = pos + 9;

                String chgrate = AxisMainManager.getSubByteToString(data, pos, 9);
                pos = pos + 9;

                String formatDay = "--";

                // An 8-character day is rearranged from its character positions, so "12345678"
                // becomes "78/56/1234"; shorter values show "--".
                if (day.length() >= 8) {
                    formatDay = day.substring(6, 8) + "/" + day.substring(4, 6) + "/" + day.substring(0, 4);
                }

                // High, low, close and open each drop the first character of the trimmed text
                // before parsing; chg and chgrate are read only to move the offset.
                ForeignHistoryModel data2 = new ForeignHistoryModel(Float.parseFloat(high.trim().substring(1)), Float.parseFloat(low.trim().substring(1)), Float.parseFloat(close.trim().substring(1)), Float.parseFloat(open.trim().substring(1)), formatDay);
                xValues.add(formatDay);
                foreignHistoryModels.add(data2);

            }

            Collections.reverse(xValues);
            Collections.reverse(foreignHistoryModels);

            // Type 2 ignores the reference price, so 0f has no effect on the axis range.
            drawnLineChart(2, foreignDayModels, foreignHistoryModels, 0f);

        } catch (Exception ex) {
            chart.clearValues();
            refresh();
            ex.printStackTrace();
        }

    }

    @Override
    public View getView() {
        // Returns the frame built in the constructor; its LayoutParams already hold the rect size
        // and margins.
        return m_pView;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void insert(int index, String strData) {

    }

    @Override
    public void setGridHeader(String pStringHeader) {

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
    public void setData(String pData, boolean bAllClear) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public Rect getRect(boolean screenSize) {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setBackColor(long clr) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setTextColor(long clr) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setLayout(Rect rcPos, boolean isUseBox) {

    }

    @Override
    public int getColCount() {
        return 0;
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
    public String getItemData(int iRow, int iCol) {
        return null;
    }

    @Override
    public void setItemData(String strData, int iRow, int iCol, boolean bPush) {

    }

    @Override
    public void pushObject(String strCode, ArrayList<AxisPush> arrPush, AxisPush deletePush) {

    }

    @Override
    public void pushData(String strPrice) {

    }

    @Override
    public void pushItemData(String strPrice, int iValueCol, int iChangeCol) {

    }

    /**
     * The key chooses the parser; other keys are ignored, and size is not used, so each parser
     * relies on data.length and the record count.
     */
    @Override
    public void setData(byte[] data, int size, int key) {
        Log.d(TAG, "***setData: " + key);
        if (key == KEY_TR_NAME_HISTORY) {
            dispatchTRHistory(data);
        } else if (key == KEY_TR_NAME_CURRENT) {
            dispatchTRCurrent(data);
        }
    }

    @Override
    public void setAllData(String pData) {

    }

    @Override
    public void timeout(int key) {

    }

    /**
     * Called by both request methods on a fresh query; with no body here, old chart data stays
     * until a parser clears the lists.
     */
    @Override
    public void clear() {

    }

    /**
     * Only logs; the chart and lists are not released here.
     */
    @Override
    public void free() {
        Log.d(TAG, "free");
    }

    @Override
    public void reload() {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setFocus() {

    }
}
