/*
 * Draws a stock or index price chart inside a form-hosted FrameLayout, either as an intraday line
 * or as daily candles with volume bars. A request goes out through AxisMainManager.requestTR
 * tagged with a packet key, and the reply comes back through setData(byte[],int,int), which routes
 * it by that key to a fixed-width parser. The parser fills the shared model lists and xValues,
 * then redraws the chart. For the intraday view, pushObject stores pushed prices in
 * realTimeChartModels, and a one-minute timer appends the newest known price as a new point
 * through addEntry, but only after a current reply has been parsed and drawn. free() stops that
 * timer.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import axis.form.customs.ChartComponent.CurrentStockChartModel;
import axis.form.customs.ChartComponent.CustomMarkerViewCurrent;
import axis.form.customs.ChartComponent.CustomMarkerViewHistory;
import axis.form.customs.ChartComponent.RealTimeChartModel;
import axis.form.customs.ChartComponent.StockChartModel;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the AxisForm contract; apart from the constructor, only getView,
 * setData(byte[],int,int), pushObject and free do any work, and the other overrides are empty or
 * return fixed defaults.
 */
public class AxCurrentPriceChart extends AxisForm {

    private static final String TAG = "***AxCurrentPriceChart";

    private static final String CHART_TR_NAME = "PIBOMTST";
    /**
     * Service names passed to requestTR for the current-day query; requestTRCurrent picks the
     * index one or the stock one from isQueryIndex.
     */
    private static final String CHART_INDEX_TR_NAME = "PIBOG002";
    private static final String CHART_STOCK_TR_NAME = "PIBOG001";
    /**
     * Service name for the daily history query built by requestTRHistory.
     */
    private static final String CHART_HISTORY_TR_NAME = "PIBOHSTD";

    /**
     * Field keys passed to AxisPush.getData; a push entry is used only when the field at this key
     * equals "A".
     */
    private static final int RTS_SYMBOL_TYPE = 0;
    /**
     * Key of the pushed price field, whose first character is stripped after trimming before it is
     * parsed as a float.
     */
    private static final int RTS_SYMBOL_INDEX = 23;
    /**
     * Key of the pushed time field, read as six digits HHMMSS by the private pushObject.
     */
    private static final int RTS_SYMBOL_TIME = 34;

    /**
     * Packet keys that tag outgoing requests and come back as packetKey in setData; both the index
     * and the stock current queries use KEY_TR_NAME_CURRENT.
     */
    private static final int KEY_TR_NAME_HISTORY = 2007;
    private static final int KEY_TR_NAME_CURRENT = 2008;
    private static final int KEY_TR_NAME_CURRENT_INDEX = 2009;

    //변수 정의
    private Boolean isQueryIndex = false;

    /*
    1: candle, 2: line

    //함수 레퍼런스
    1. lu_setTypeRequestDay: 인덱스 인지 STOCK 인지 조회 설정 값
    2. lu_changeChartType: 차트 타입 변경
    3. lu_requestTR: TR 요청
    */

    private float CHART_SPACE_COUNT = 8;
    /**
     * Container returned by getView; the chart layout is inflated into it, and the Rect passed to
     * the constructor sets its size and top-left margins.
     */
    private ViewGroup m_pView = null;
    private CombinedChart chart;
    YAxis leftAxis;
    YAxis rightAxis;
    private XAxis xAxis;
    /**
     * Created by startTimer and released by stopTimer; requestTRCurrent and free stop it.
     */
    private Timer timerCount = null;
    private TimerTask timerTaskCount = null;
    /**
     * Gate for addEntry: it is set true only at the end of a successful dispatchTRCurrent and
     * cleared before every new request, so timer ticks never append to a chart that is still
     * waiting for a reply.
     */
    private boolean isReadyDrawnRealTime = false;

    /**
     * stockChartModels holds daily bars from the history reply, currentStockChartModels holds
     * intraday records in reversed reply order, and realTimeChartModels holds pushed ticks; each
     * reply parser clears the lists it refills.
     */
    ArrayList<StockChartModel> stockChartModels = new ArrayList<>();
    ArrayList<CurrentStockChartModel> currentStockChartModels = new ArrayList<>();
    ArrayList<RealTimeChartModel> realTimeChartModels = new ArrayList<>();

    // Response data
    private String m_strCode = "", m_next = "", m_skey = "", m_rcod = "", m_symb = "",
            m_ref_price = "", m_curr_time = "", hday = "";

    /**
     * True only when the hday field of the current reply trims to "0"; it decides whether the
     * timer appends points and how the intraday x axis is stretched.
     */
    private boolean isWorkingDay = true;

    private ArrayList<Integer> m_arrTimeData = new ArrayList<>();
    private ArrayList<Double> m_arrData = new ArrayList<>();
    /**
     * X-axis labels indexed by entry position and shared by both chart types; the label formatters
     * read this list when labels are drawn, so entries added later by addEntry get labels without
     * a new formatter.
     */
    ArrayList<String> xValues = new ArrayList<>();

    private Handler m_pHandler = null;
    private int nCurrentIdx = 0;
    /**
     * Minutes since midnight taken from the current reply's time, then advanced by one on each
     * timer tick.
     */
    private int currentTime = 0;
    /**
     * Number of intraday points on the chart; it sets the x-axis maximum in drawnLineChart and
     * addEntry.
     */
    private int currPoin = 0;
    private Rect m_pRect;
    private Context m_pContext;

    /**
     * Builds the whole view right away, so the Rect must already hold the final position and size.
     */
    public AxCurrentPriceChart(Context context, fmProperties.foLayoutProperties pLayout, Rect rect) {
        super(context, pLayout, rect);

        this.m_pRect = rect;
        this.m_pContext = context;

        initializeCurrentPriceChart(context);
    }

    /**
     * Wraps the inflated chart in a FrameLayout sized and offset by m_pRect, and sets defaults
     * that both chart types share.
     */
    private void initializeCurrentPriceChart(Context context) {

        m_pView = new FrameLayout(m_pContext);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);

        lp.topMargin = m_pRect.top;
        lp.leftMargin = m_pRect.left;

        m_pView.setLayoutParams(lp);

        LayoutInflater inflater = LayoutInflater.from(context);
        View fragmentCombinedChart = inflater.inflate(R.layout.view_combine_chart, m_pView);

        chart = fragmentCombinedChart.findViewById(R.id.combileChart);
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);

        chart.setHighlightFullBarEnabled(false);

        // 스크롤 활성화
        chart.setDragEnabled(true);

        // 확대 축소 활성화
        chart.setScaleEnabled(true);
        // Zoom is horizontal only, so pinching never changes the y ranges computed in the draw
        // methods.
        chart.setScaleYEnabled(false);

        Legend legend = chart.getLegend();
        // The legend stays hidden; the alignment settings below take effect only if it is turned
        // back on.
        legend.setEnabled(false);
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        leftAxis = chart.getAxisLeft();
        // The left axis is hidden but still carries the volume bars in candle mode, where
        // drawnCandleChart sets its range.
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);

        xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting the axis at -0.5 keeps the first candle or bar, which is centred on x = 0, from
        // being cut in half.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f); // 공백 제거
        xAxis.setAvoidFirstLastClipping(true); //x axis 짤림 없게
        xAxis.setSpaceMin(0.5f); // 왼쪽 공백.
        xAxis.setSpaceMax(0.5f); // 오른쪽 공백.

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
                // 현재가에서 마우스 제거했을 때 마커 화면에 사라지지 않음
                // 3초가 지나면 마커 제거함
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
                // 현재가에서 더블클릭 제거했을 때 마커 화면에 사라지지 않음
                // 바로 마커 제거함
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

    //region request functions
    private void lu_changeChartType(int chartType) {
        // Redraws from data already received without a new request: type 1 shows the last history
        // reply as candles, and any other value draws the same history closes as a line (drawnType
        // 2) with a reference price of 0.
        Log.d(TAG, "change chart type: " + chartType);
        chart.clearValues();
        if (chartType == 1) {
            drawnCandleChart(stockChartModels);
        } else {
            drawnLineChart(2, currentStockChartModels, stockChartModels, 0f);
        }
    }

    /**
     * An empty chartPrintType asks for the intraday current data; any other value is sent as the
     * one-character day type of a history request. A null or empty symbol does nothing. m_skey is
     * reset so the query starts from the first page.
     */
    private void lu_requestTR(String chartPrintType, String strSymbol) {
        Log.d(TAG, "***lu_requestTR in Current price chart type: " + chartPrintType + " code: " + strSymbol);
        this.m_skey = "";

        if (strSymbol != null && strSymbol.length() > 0) {
            this.m_strCode = strSymbol;
            if (chartPrintType.equals("")) {
                requestTRCurrent();
            } else {
                this.isReadyDrawnRealTime = false;
                requestTRHistory(chartPrintType);
            }
        }
    }

    private void lu_setTypeRequestDay(boolean isIndex) {
        this.isQueryIndex = isIndex;
    }

    /**
     * The packet is three fixed-width fields (symbol 12, day type 1, key 8) built with
     * convertStringToNString; the reply returns under KEY_TR_NAME_HISTORY.
     */
    private void requestTRHistory(String dayType) {
        Log.d(TAG, "go to requestTRHistory");

        if (m_next.contentEquals(""))
            clear();

        String packetBody = ObjectUtils.convertStringToNString(m_strCode, 12, true) +
                ObjectUtils.convertStringToNString(dayType, 1, true) +                      // Day Type
                ObjectUtils.convertStringToNString(this.m_skey, 8, true);

        AxisMainManager.requestTR(this, KEY_TR_NAME_HISTORY, CHART_HISTORY_TR_NAME, packetBody.getBytes(), 0);
    }

    /**
     * The timer is stopped before the request, and startTimer runs again only after the reply is
     * parsed. The packet holds symbol 32, key 32 and the literal "1" in 4 characters.
     */
    private void requestTRCurrent() {
        Log.d(TAG, "go to requestTRCurrent");
        isReadyDrawnRealTime = false;

        if (m_next.contentEquals(""))
            clear();

        stopTimer();

        String packetBody = ObjectUtils.convertStringToNString(m_strCode, 32, true) +
                ObjectUtils.convertStringToNString(m_skey, 32, true) +
                ObjectUtils.convertStringToNString("1", 4, true);

        if (isQueryIndex) {
            Log.d(TAG, "go to request INDEX");
            AxisMainManager.requestTR(this, KEY_TR_NAME_CURRENT, CHART_INDEX_TR_NAME, packetBody.getBytes(), 0);
        } else {
            Log.d(TAG, "go to request STOCK");
            AxisMainManager.requestTR(this, KEY_TR_NAME_CURRENT, CHART_STOCK_TR_NAME, packetBody.getBytes(), 0);
        }
    }
    //endregion

    //region private functions
    private void drawnLineChart(int drawnType, ArrayList<CurrentStockChartModel> dataChartCurrent,
                                ArrayList<StockChartModel> dataHistoryChart, Float refPrice) {


        chart.resetTracking();
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        });


        Log.d(TAG, "dataChartCurrent: " + dataChartCurrent.size());
        /*
        dataChartCurrent => data real time
        */
        LimitLine limitLine = new LimitLine(refPrice);
        limitLine.setLineColor(Color.rgb(255, 180, 41)); // 255, 180, 41
        limitLine.setLineWidth(1f);
        limitLine.enableDashedLine(5f, 5f, 5f);
        rightAxis.removeAllLimitLines();
        rightAxis.addLimitLine(limitLine);

        CombinedData data = new CombinedData();
        LineData d = new LineData();
        ArrayList<Entry> lineEntries = new ArrayList<>();

        // 1day chart
        if (drawnType == 1) {
            for (int index = 0; index < dataChartCurrent.size(); index++) {
                float lastPrice = dataChartCurrent.get(index).getLast();

                lineEntries.add(new Entry(index, lastPrice));
            }

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // The label is the first five characters of the stored time, so a label such
                    // as "10:15:30" shows as "10:15"; positions outside xValues get no label.
                    if (xValues.size() > 0 && value < xValues.size() && value >= 0)
                        return xValues.get((int) value).substring(0, 5);

                    return "";
                }
            });

            // The elapsed trading time is capped at 360 minutes, which ends at 900 minutes, the
            // same 15:00 limit the timer checks.
            int timeQuery = currentTime - 540; // minutes since 09:00
            timeQuery = timeQuery > 360 ? 360 : timeQuery;

            xAxis.setLabelCount(4, false);

            // Stretches the x axis so the points received so far fill the elapsed fraction of a
            // 360-minute session. At 12:00, currentTime is 720 and timeQuery is 180; with 180
            // points, ratio = 180*360/180 = 360, so the line fills the whole width. At 10:30 with
            // 90 points, ratio = 90*360/90 = 360 as well. The product and the division are int
            // arithmetic, so the fraction is dropped before the result becomes a float. At or
            // before 09:00, ratio is just currPoin.
            float ratio = timeQuery > 0 ? currPoin * 360 / timeQuery : currPoin;

            // On a non-working day the axis maximum equals the point count, so the line always
            // spans the full width.
            if (!isWorkingDay)
                ratio = currPoin;

            xAxis.setAxisMaximum(ratio);

        } else {
            for (int index = 0; index < dataHistoryChart.size(); index++) {
                float lastPrice = dataHistoryChart.get(index).getClose();

                lineEntries.add(new Entry(index, lastPrice));
            }

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (xValues.size() > 0 && value < xValues.size() && value >= 0)
                        return xValues.get((int) value);

                    return "";
                }
            });

            // control number item on x axis from history data
            xAxis.setLabelCount(4, true);
            // For history the axis ends at the record count, one slot past the last index.
            xAxis.setAxisMaximum(dataHistoryChart.size());
        }

        LineDataSet set = new LineDataSet(lineEntries, "Line DataSet");

        set.setColor(Color.rgb(78, 175, 247));
        set.setLineWidth(1f); // draw line
        set.setCircleColor(Color.rgb(18, 175, 247));
        set.setCircleRadius(5f);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));
        set.setDrawFilled(true);
        set.setDrawHighlightIndicators(false);
        set.setDrawVerticalHighlightIndicator(false);

        set.setFillDrawable(ContextCompat.getDrawable(m_pContext, R.drawable.fade_blue));

        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.addDataSet(set);

        data.setData(d);

        // Pads the right axis by one unit above and below, where a unit is the range divided by
        // CHART_SPACE_COUNT - 2. With a min of 100 and a max of 112, the unit is 2 and the axis
        // runs from 98 to 114. When all values are equal the unit is 0, so min and max coincide.
        float yMaxDataSet1 = data.getYMax(YAxis.AxisDependency.RIGHT);
        float yMminDataSet1 = data.getYMin(YAxis.AxisDependency.RIGHT);

        // Only for the intraday line, the reference price widens the range so its limit line stays
        // inside the visible area.
        if (refPrice > yMaxDataSet1 && drawnType == 1) yMaxDataSet1 = refPrice;
        if (refPrice < yMminDataSet1 && drawnType == 1) yMminDataSet1 = refPrice;

        /**
         * chart chiếm trên màn hình 8 ô giá trị
         * số lượng trống trên và dưới mỗi bên là 1
         */

        float nUnit = (yMaxDataSet1 - yMminDataSet1) / (CHART_SPACE_COUNT - 2);
        rightAxis.setAxisMinimum(yMminDataSet1 - nUnit);
        rightAxis.setAxisMaximum(yMaxDataSet1 + nUnit);

        // set data

        if (drawnType == 1) {
            // The intraday marker reads currentStockChartModels directly; that is the same list
            // dispatchTRCurrent passes as dataChartCurrent.
            CustomMarkerViewCurrent mv = new CustomMarkerViewCurrent(m_pContext, R.layout.marketview_current, currentStockChartModels);
            chart.setMarker(mv);
        } else {
            CustomMarkerViewHistory mv = new CustomMarkerViewHistory(m_pContext, R.layout.marketview_history, dataHistoryChart);
            chart.setMarker(mv);
        }

        // The old CombinedData is dropped before the new one is installed; fitScreen then resets
        // any zoom or pan left from the previous chart.
        chart.setData(null);
        chart.setData(data);

        chart.invalidate();

        chart.fitScreen();
    }

    /**
     * Appends one point at x = current entry count to dataset 0 of the line data, and appends its
     * time to xValues so labels stay aligned by index. It does nothing until isReadyDrawnRealTime
     * is set.
     */
    private void addEntry(RealTimeChartModel realTimeChartModel) {

        if (!isReadyDrawnRealTime) return;

        Log.d(TAG, "go to add entry: " + realTimeChartModel.getCurrentPrice() + " time " + realTimeChartModel.getTime());
        CombinedData dataAdd = chart.getData();

        dataAdd.addEntry(new Entry(dataAdd.getEntryCount(), realTimeChartModel.getCurrentPrice()), 0);
        xValues.add(realTimeChartModel.getTime());

        // The axis maximum is recomputed as in drawnLineChart, using the incremented point count
        // and the timer-advanced currentTime. For example, 181 points at 12:01 (elapsed 181) give
        // 181*360/181 = 360.
        currPoin += 1;
        int elapsed = currentTime - 540;
        float ratio = elapsed > 0 ? currPoin * 360 / elapsed : currPoin;

        if (!isWorkingDay)
            ratio = currPoin; // để vẽ cùng 1 tốc độ => không thật.

        xAxis.setAxisMaximum(ratio);

        // Both the combined data and the chart are told about the change, so the new point is
        // included in the next draw without rebuilding the datasets.
        dataAdd.notifyDataChanged();
        chart.getLineData().notifyDataChanged();
        chart.notifyDataSetChanged();

        // move to the latest entry
        chart.moveViewToX(dataAdd.getEntryCount());
    }

    /**
     * Draws candles on the right axis and volume bars on the left axis for every history record,
     * with x = record index and labels taken from xValues.
     */
    private void drawnCandleChart(ArrayList<StockChartModel> dataChart) {

        chart.resetTracking();
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR
        });

        chart.getAxisRight().removeAllLimitLines();
        CombinedData data = new CombinedData();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Negative positions, which the -0.5 axis minimum can produce, are clamped to the
                // first label instead of being left blank.
                if (xValues.size() > 0 && value < xValues.size()) {
                    value = value < 0 ? 0 : value;
                    return xValues.get((int) value);
                }

                return "";
            }
        });

        // control number item on x axis
        xAxis.setLabelCount(4, true);
        xAxis.setAxisMaximum(dataChart.size());

        CandleData candleData = new CandleData();

        ArrayList<CandleEntry> candleEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        int[] color = new int[dataChart.size()];

        for (int index = 0; index < dataChart.size(); index++) {

            StockChartModel item = dataChart.get(index);

            float high = item.getHigh();
            float low = item.getLow();
            float open = item.getOpen();
            float close = item.getClose();
            float volume = item.getTotVol();

            Log.d(TAG, "***********");


            CandleEntry candleEntry = new CandleEntry(index, high, low, open, close);
            barEntries.add(new BarEntry(index, volume));

            // A bar is green when the close is at or above the open and red otherwise, matching
            // the candle's increasing and decreasing colours below.
            color[index] = open <= close ? Color.rgb(1, 150, 79) : Color.rgb(243, 55, 55);

            candleEntries.add(candleEntry);
        }


        /**
         * BAR DATASET
         */
        BarDataSet set2 = new BarDataSet(barEntries, "Bar 1");

        // The second argument is an alpha of 50 out of 255, so the volume bars show faintly behind
        // the candles.
        set2.setColors(color, 50);
        set2.setDrawValues(false);

        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData barData = new BarData();
        barData.addDataSet(set2);

        data.setData(barData);


        /**
         * END BAR SET
         */


        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "Candle DataSet");

        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.7f);
        candleDataSet.setDecreasingColor(Color.rgb(243, 55, 55)); // 243, 55, 55
        candleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);

        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(Color.rgb(1, 150, 79));  // 1, 150, 79
        candleDataSet.setNeutralColor(Color.rgb(1, 150, 79));
        candleDataSet.setDrawValues(false);

        candleData.addDataSet(candleDataSet);
        data.setData(candleData);

        float yMaxDataSet1 = data.getYMax(YAxis.AxisDependency.RIGHT);
        float yMminDataSet1 = data.getYMin(YAxis.AxisDependency.RIGHT);
        // The same padding as the line chart is used here: range / 6, added above the highest high
        // and below the lowest low.
        float nUnit = (yMaxDataSet1 - yMminDataSet1) / 6;
        float yMaxDataSet2 = data.getYMax(YAxis.AxisDependency.LEFT);

        CustomMarkerViewHistory mv = new CustomMarkerViewHistory(m_pContext, R.layout.marketview_history, dataChart);
        chart.setMarker(mv);

        rightAxis.setAxisMinimum(yMminDataSet1 - nUnit);
        rightAxis.setAxisMaximum(yMaxDataSet1 + nUnit);

        // Scaling the hidden left axis to eight times the largest volume keeps the bars in the
        // bottom eighth of the chart. A top volume of 1,000,000 gives an axis maximum of
        // 8,000,000.
        leftAxis.setAxisMaximum(8 * yMaxDataSet2);
        leftAxis.setAxisMinimum(0f);

        candleDataSet.setDrawHighlightIndicators(false);
        candleDataSet.setDrawVerticalHighlightIndicator(false);

        chart.setData(null);
        chart.setData(data);

        // redraw the chart
        chart.invalidate();
        chart.fitScreen();
    }

    /**
     * Parses the current reply. The header is 122 bytes: next 1, record count 4, key 32, rcod 32,
     * symbol 32, reference price 9, time 10 and holiday flag 2. Each record after it is 60 bytes:
     * id 8, last 12, amount 8, and two 16-byte values. Any parse failure lands in the catch block,
     * which clears the chart.
     */
    private void dispatchTRCurrent(byte[] pBuffer) {
        if (pBuffer == null || pBuffer.length < 1 || m_strCode == null)
            return;

        int offset = 0;

        // The counter, labels and both intraday lists are reset before parsing, so a failed parse
        // leaves them empty rather than mixed with an older reply.
        currPoin = 0;
        xValues.clear();
        currentStockChartModels.clear();
        realTimeChartModels.clear();
        try {
            String strNrec = "";
            m_next = AxisMainManager.getSubByteToString(pBuffer, offset, 1);
            offset += 1;

            strNrec = AxisMainManager.getSubByteToString(pBuffer, offset, 4);
            offset += 4;

            m_skey = AxisMainManager.getSubByteToString(pBuffer, offset, 32);
            offset += 32;

            m_rcod = AxisMainManager.getSubByteToString(pBuffer, offset, 32);
            offset += 32;

            m_symb = AxisMainManager.getSubByteToString(pBuffer, offset, 32);
            offset += 32;

            m_ref_price = AxisMainManager.getSubByteToString(pBuffer, offset, 9);
            offset += 9;

            m_curr_time = AxisMainManager.getSubByteToString(pBuffer, offset, 10);
            offset += 10;

            hday = AxisMainManager.getSubByteToString(pBuffer, offset, 2);
            offset += 2;

            // Any holiday code other than "0" turns off timer appends and makes the x axis fit the
            // points.
            isWorkingDay = hday.trim().equals("0");

            Log.d(TAG, "m_next: " + m_next);
            Log.d(TAG, "nrec: " + strNrec);
            Log.d(TAG, "m_skey: " + m_skey);
            Log.d(TAG, "m_rcod: " + m_rcod);
            Log.d(TAG, "m_symb: " + m_symb);
            Log.d(TAG, "m_ref_price: " + m_ref_price);
            Log.d(TAG, "m_curr_time: " + m_curr_time);
            Log.d(TAG, "hday: " + hday);
            Log.d(TAG, "isWorkingDay: " + isWorkingDay);

            for (int index = 0; index < Integer.parseInt(strNrec); index++) {

                String index_id = AxisMainManager.getSubByteToString(pBuffer, offset, 8);
                offset += 8;

                String strLast = AxisMainManager.getSubByteToString(pBuffer, offset, 12);
                offset += 12;

                String strAmt = AxisMainManager.getSubByteToString(pBuffer, offset, 8);
                offset += 8;

                String strMMi = AxisMainManager.getSubByteToString(pBuffer, offset, 16);
                offset += 16;

                String strMMa = AxisMainManager.getSubByteToString(pBuffer, offset, 16);
                offset += 16;

                // The last and amount fields have their first character stripped after trimming
                // before parsing; the two 16-byte fields are parsed as they are, and parseFloat
                // ignores their surrounding spaces.
                CurrentStockChartModel currentChartModel = new CurrentStockChartModel(
                        Float.parseFloat(strLast.trim().substring(1)),
                        Float.parseFloat(strAmt.trim().substring(1)),
                        Float.parseFloat(strMMi),
                        Float.parseFloat(strMMa),
                        index_id
                );

                xValues.add(index_id);
                currentStockChartModels.add(currentChartModel);
            }

            // The record count becomes the point count that drawnLineChart uses to size the x
            // axis.
            currPoin = currentStockChartModels.size();

            // Both lists are reversed together, so x index 0 holds the record that came last in
            // the reply and the labels stay paired with their points.
            Collections.reverse(xValues);
            Collections.reverse(currentStockChartModels);

            // set time to draw chart with currentTime from m_curr_time
            Log.d(TAG, "m_curr_time: " + m_curr_time);
            // The time is read as "HH:MM:SS" and turned into whole minutes; for example,
            // "10:30:15" is 37815 seconds, and 37815 / 60 = 630.
            if (m_curr_time.length() >= 8) {
                currentTime = timeStrToNumner(m_curr_time);
                currentTime = currentTime / 60;
                Log.d(TAG, "timeQuery minus: " + currentTime);
            }

            // The timer's first tick comes a minute later, by which time the chart is drawn and
            // the flag below is set, so ticks can append.
            startTimer();
            drawnLineChart(1, currentStockChartModels, stockChartModels, Float.parseFloat(m_ref_price));
            isReadyDrawnRealTime = true;
        } catch (Exception e) {
            chart.clearValues();
            refresh();
            e.printStackTrace();
        }
    }

    /**
     * Parses the history reply. The header is 13 bytes: next 1, record count 4 and key 8. Each
     * record is 54 bytes: date 8, then open, high, low and close at 9 bytes each, then volume 10.
     * An empty reply clears the labels and models but leaves the chart that is on screen.
     */
    private void dispatchTRHistory(byte[] pBuffer) {
        if (pBuffer == null || pBuffer.length < 1 || m_strCode == null)
            return;

        xValues.clear();
        stockChartModels.clear();
        int offset = 0;

        try {
            m_next = AxisMainManager.getSubByteToString(pBuffer, offset, 1);
            offset += 1;


            String strNrec = AxisMainManager.getSubByteToString(pBuffer, offset, 4);
            offset += 4;

            m_skey = AxisMainManager.getSubByteToString(pBuffer, offset, 8);
            offset += 8;

            for (int index = 0; index < Integer.parseInt(strNrec); index++) {
                String date_id = AxisMainManager.getSubByteToString(pBuffer, offset, 8);
                offset += 8;

                String strOp = AxisMainManager.getSubByteToString(pBuffer, offset, 9);
                offset += 9;

                String strHi = AxisMainManager.getSubByteToString(pBuffer, offset, 9);
                offset += 9;

                String strLw = AxisMainManager.getSubByteToString(pBuffer, offset, 9);
                offset += 9;

                String strCl = AxisMainManager.getSubByteToString(pBuffer, offset, 9);
                offset += 9;

                String strUv = AxisMainManager.getSubByteToString(pBuffer, offset, 10);
                offset += 10;

                String date_convert = "--";

                if (date_id.length() >= 8) {
                    // Rearranges the eight-character date so characters 6–8 come first, then 4–6,
                    // then 0–4, separated by slashes; a shorter field is shown as "--".
                    date_convert = date_id.substring(6, 8) + "/" + date_id.substring(4, 6) + "/" + date_id.substring(0, 4);
                }

                // The model constructor takes high, low, open, close and volume in that order,
                // which differs from the order of the fields on the wire.
                stockChartModels.add(new StockChartModel(
                        Float.parseFloat(strHi),
                        Float.parseFloat(strLw),
                        Float.parseFloat(strOp),
                        Float.parseFloat(strCl),
                        Float.parseFloat(strUv),
                        date_convert
                ));

                this.xValues.add(date_convert);
            }

            if (stockChartModels.size() > 0)
                drawnCandleChart(stockChartModels);
        } catch (Exception e) {
            chart.clearValues();
            refresh();
            e.printStackTrace();
        }
    }

    /**
     * Cancels the task and the timer and purges the queue; when no timer is running it does
     * nothing, so it can be called repeatedly.
     */
    private void stopTimer() {
        if (timerTaskCount != null) {
            timerTaskCount.cancel();
            timerTaskCount = null;
        }

        if (timerCount != null) {
            timerCount.cancel();
            timerCount.purge();
            timerCount = null;
        }
    }

    /**
     * Creates a new Timer whose task first runs after one minute and then every minute. Timer
     * tasks run on a background thread, so each tick is posted to the chart's UI thread before it
     * touches currentTime, the lists or the chart.
     */
    private void startTimer() {
        timerCount = new Timer();
        timerTaskCount = new TimerTask() {
            @Override
            public void run() {
                chart.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "currentTime: " + AxCurrentPriceChart.this.currentTime);

                        // Ticks do work only up to 900 minutes (15:00) on a working day. Each tick
                        // advances the clock one minute and appends the newest known price: the
                        // last pushed tick if there is one, otherwise the last intraday record. If
                        // no new tick has arrived, the previous price is repeated.
                        if (currentTime - 15 * 60 <= 0 && isWorkingDay) {
                            currentTime = currentTime + 1;

                            if (realTimeChartModels.size() == 0 && currentStockChartModels.size() > 0) {
                                CurrentStockChartModel currentChartModel = currentStockChartModels.get(currentStockChartModels.size() - 1);
                                Log.d(TAG, "Go to add entry with latest from history: " + currentChartModel.getLast() + " time: " + currentChartModel.getTime());
                                addEntry(new RealTimeChartModel(currentChartModel.getLast(), currentChartModel.getTime()));
                            } else if (realTimeChartModels.size() > 0) {
                                RealTimeChartModel realTimeChartModel = realTimeChartModels.get(realTimeChartModels.size() - 1);
                                Log.d(TAG, "***add entry with latest from current: " + realTimeChartModel.getCurrentPrice() + " time: " + realTimeChartModel.getTime());
                                addEntry(new RealTimeChartModel(realTimeChartModel.getCurrentPrice(), realTimeChartModel.getTime()));
                            }

                        } else {
                            Log.d(TAG, "return becase > 15h or not working day");
                        }
                    }
                });
            }
        };

        timerCount.schedule(timerTaskCount, 1 * 60 * 1000, 1 * 60 * 1000);
    }

    /**
     * Expects "HH?MM?SS" with any separator characters at positions 2 and 5, and returns seconds
     * since midnight; for example, "09:05:30" gives 32730.
     */
    int timeStrToNumner(String timeStr) {
        int ret = 0;
        int ihh = Integer.parseInt(timeStr.substring(0, 2));
        int imm = Integer.parseInt(timeStr.substring(3, 5));
        int iss = Integer.parseInt(timeStr.substring(6, 8));

        ret = ihh * 60 * 60 + imm * 60 + iss;
        return ret;
    }
    //endregion

    //region Overrides

    @Override
    public View getView() {
        // The value returned here is the FrameLayout built in the constructor, which the host adds
        // to its layout.
        return m_pView;
    }

    @Override
    public void setData(byte[] buffer, int bodyLength, int packetKey) {
        // Only the history and current packet keys are handled; replies with any other key are
        // ignored.
        Log.d(TAG, "***setData: " + packetKey);

        if (packetKey == KEY_TR_NAME_HISTORY)
            dispatchTRHistory(buffer);
        else if (packetKey == KEY_TR_NAME_CURRENT)
            dispatchTRCurrent(buffer);
    }

    /**
     * These overrides satisfy the AxisForm contract and perform no action; clear() and refresh(),
     * which the request and parse paths call, are among them.
     */
    @Override
    public void remove(int pos) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void insert(int pos, String data) {

    }

    @Override
    public void setData(String data, boolean bRefresh) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setItemData(String data, int row, int col, boolean bRefresh) {

    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void setRect(Rect rt) {

    }

    @Override
    public Rect getRect(boolean bReal) {
        return null;
    }

    @Override
    public void setLayout(Rect rt, boolean bRefresh) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setEnable(boolean bEnable) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setVisible(boolean bVisible) {

    }

    @Override
    public boolean isVisible() {
        return false;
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
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void setGridHeader(String colTitle) {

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
    public void setAllData(String data) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void pushData(String pushData) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    /**
     * A push batch is used only when its symbol matches the loaded code after trimming, the list
     * is not empty, and the batch's own object has type "A". After that, every list entry of type
     * "A" is stored.
     */
    @Override
    public void pushObject(String strSymbol, ArrayList<AxisPush> pushObjectList, AxisPush pushObject) {

        // check data push symbol name <> current symbol
        if (strSymbol == null || m_strCode == null || !strSymbol.trim().equals(m_strCode.trim()))
            return;

        if (pushObjectList == null || pushObjectList.size() == 0)
            return;

        if (!pushObject.getData(RTS_SYMBOL_TYPE).equals("A"))
            return;

        for (int i = 0; i < pushObjectList.size(); ++i) {
            if (pushObjectList.get(i).getData(RTS_SYMBOL_TYPE).equals("A")) {
                pushObject(pushObjectList.get(i));
            }
        }
    }

    /**
     * Turns the six-digit time into "HH:MM:SS" (for example, "101530" becomes "10:15:30") and
     * stores the price with its first character removed. Nothing is drawn here; the next timer
     * tick appends the newest stored tick.
     */
    private void pushObject(AxisPush pushData) {
        // get time and price
        Log.d(TAG, "push object go to here get data");
        if (pushData == null)
            return;

        String timePush = pushData.getData(RTS_SYMBOL_TIME);

        if (timePush == null || timePush.trim().length() < 1)
            return;

        String indexValue = pushData.getData(RTS_SYMBOL_INDEX);

        if (indexValue == null || indexValue.trim().length() < 1)
            return;

        String timeStr = timePush.substring(0, 2) + ":" + timePush.substring(2, 4) + ":" + timePush.substring(4, 6);

        Log.d(TAG, "push oject time: " + timeStr);
        Log.d(TAG, "push oject last: " + indexValue);

        realTimeChartModels.add(new RealTimeChartModel(Float.parseFloat(indexValue.trim().substring(1)), timeStr));
    }

    /**
     * Stopping the timer ends the once-a-minute posts to the chart, so no further points are
     * appended after the form is freed.
     */
    @Override
    public void free() {
        Log.d(TAG, "free");

        stopTimer();
    }

    @Override
    public void timeout(int nTrKey) {

    }
    //endregion
}
