/*
 * Shows a single filled, smoothed line of amounts in an MPAndroidChart CombinedChart, placed
 * inside a FrameLayout whose size and top-left margins come from the Rect given to the
 * constructor. The constructor builds and configures the chart once. After that, lu_setData takes
 * tab-separated x labels and y amounts, scales the amounts to millions, keeps the unscaled amounts
 * for the tap marker, and passes the scaled list to drawnLineChart. drawnLineChart rebuilds the
 * data set, pads the left axis around the values and swaps in the new data. Most AxisForm
 * overrides either forward to super or do nothing, and getView hands the frame to the host.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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
import axis.form.customs.ChartComponent.CustomMarkerViewMM;
import axis.form.customs.model.MMChartModel;
import axis.form.define.AxisForm;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AxEasyCashChart extends AxisForm {
    /**
     * Tag for most log calls here; the y-axis logs in drawnLineChart use a different literal tag.
     */
    private static final String TAG = "***AxEasyCashChart";

    /**
     * Inflated from view_combine_chart inside m_pView by initializeCombinedChart, so it is usable
     * only after the constructor finishes.
     */
    private CombinedChart chart;

    /**
     * Holds the line's values; drawnLineChart resets its minimum and maximum on every draw.
     */
    YAxis leftAxis;
    YAxis rightAxis;
    private XAxis xAxis;
    /**
     * X labels by point index, assigned only in lu_setData and read by the x-axis formatter; it is
     * null until lu_setData first runs.
     */
    ArrayList<String> xValues;

    private Rect m_pRect;
    /**
     * Container returned by getView; it exists from construction onward and the chart lives inside
     * it.
     */
    private ViewGroup m_pView = null;

    private Context m_pContext;

    /**
     * The y range is split into CHART_SPACE_COUNT - 2 = 6 parts, and one part pads each end of the
     * left axis; e.g. min 10 and max 40 give padding 5 and an axis from 5 to 45.
     */
    private float CHART_SPACE_COUNT = 8f;

    /**
     * One entry per y field holding the label and the unscaled amount; it is cleared on each
     * lu_setData and given to the marker view on every draw.
     */
    ArrayList<MMChartModel> mmChartModels = new ArrayList<>();

    /**
     * The rect and context are stored before initializeCombinedChart runs, because that method reads
     * both fields.
     */
    public AxEasyCashChart(Context pContext, fmProperties.foLayoutProperties dLayout, Rect pRect) {
        super(pContext, dLayout, pRect);
        m_pRect = pRect;
        m_pContext = pContext;
        initializeCombinedChart(pContext);
    }

    /**
     * Inflating with m_pView as root attaches the layout and returns m_pView, so the findViewById
     * below searches inside the frame.
     */
    private void initializeCombinedChart(Context pContext) {
        m_pView = new FrameLayout(m_pContext);
        // Top and left margins in FrameLayout params place the frame at the rect's corner when its
        // parent is a FrameLayout.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        ((FrameLayout.LayoutParams) layoutParams).topMargin = m_pRect.top;
        ((FrameLayout.LayoutParams) layoutParams).leftMargin = m_pRect.left;
        m_pView.setLayoutParams(layoutParams);
        // Find Chart
        View view = LayoutInflater.from(pContext).inflate(R.layout.view_combine_chart, m_pView);
        chart = (CombinedChart) view.findViewById(R.id.combileChart);
        // Chart config
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setBackgroundColor(Color.rgb(255, 255, 255));
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // Pinch zoom stretches only the x direction; the y range stays as drawnLineChart sets it.
        chart.setScaleYEnabled(false);
        //ListenerChart
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d(TAG, "onChartGestureEnd");
                // Clear the highlighted marker a few seconds after the gesture ends
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chart.highlightValue(null);
                    }
                }, 5000);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // A double tap removes the marker at once instead of waiting for the delayed
                // clear.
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

        Legend l = chart.getLegend();
        // With the legend disabled, the settings below only matter if it is enabled again.
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        //set right
        rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Only the left axis is shown; the line data set is also bound to LEFT in drawnLineChart.
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);

        //Set Left
        leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        // Starting floor only; drawnLineChart replaces it with a value fitted to the data.
        leftAxis.setAxisMinimum(0f);

        //set XAxis
        xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x labels on whole indices, which match positions in xValues.
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);
    }

    /**
     * Each value becomes an Entry at x = its index, so xValues must already be set by lu_setData.
     */
    private void drawnLineChart(ArrayList<Float> dataChart) {
        chart.resetTracking();
        // Only the LINE layer is drawn, because only LineData is put into the combined data.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        });

        CombinedData data = new CombinedData();

        LineData d = new LineData();

        ArrayList<Entry> pItem = new ArrayList<Entry>();
        for (int i = 0; i < dataChart.size(); i++) {
            pItem.add(new Entry(i, dataChart.get(i)));
        }

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is truncated to an index, so 2.7 shows label 2; values outside
                // the list get an empty label.
                if (xValues.size() > 0 && value < xValues.size() && value >= 0) {
                    return xValues.get((int) value);
                }
                return "";
            }
        });
        // Forcing exactly two labels puts them at the axis minimum and maximum, so usually only
        // the first and last x labels appear.
        xAxis.setLabelCount(2, true);

        Log.d(TAG, "xValues.size(): " + xValues.size());

        LineDataSet set = new LineDataSet(pItem, "Line DataSet");
        set.setColor(Color.rgb(4, 59, 114));
        set.setLineWidth(1f);
        set.setCircleColor(Color.rgb(18, 175, 247));
        set.setCircleRadius(0f);
        // Points are drawn without dots; the marker view marks the chosen point instead.
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));
        set.setDrawFilled(true);
        set.setDrawHighlightIndicators(false);
        set.setDrawVerticalHighlightIndicator(false);
        // The fade_blue_mm_chart drawable fills the area under the line.
        set.setFillDrawable(ContextCompat.getDrawable(m_pContext, R.drawable.fade_blue_mm_chart));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);


        data.setData(d);

        // A new marker is built on each draw, so it always gets the current mmChartModels.
        CustomMarkerViewMM customMarkerView = new CustomMarkerViewMM(m_pContext, R.layout.marketview_mm, mmChartModels);
        chart.setMarker(customMarkerView);

        //Set YAxis
        float spaceYMax = 0;
        float maxPrice = data.getYMax(YAxis.AxisDependency.LEFT);
        float minPrice = data.getYMin(YAxis.AxisDependency.LEFT);
        // With a flat series the range is zero, so the padding comes from the value itself: all
        // values 12 give 12 / 6 = 2 and an axis from 10 to 14. If all values are 0, both bounds
        // are 0.
        if (maxPrice == minPrice) {
            spaceYMax = minPrice / (CHART_SPACE_COUNT - 2);
        } else {
            spaceYMax = (maxPrice - minPrice) / (CHART_SPACE_COUNT - 2);
        }
        Log.d("***AxEasyChart", "minPrice: " + minPrice);
        Log.d("***AxEasyChart", "spaceLength: " + spaceYMax);
        float minPriceY = minPrice - spaceYMax;
        // The floor never goes below 0; e.g. min 2 and max 32 give padding 5, the floor would be
        // -3, so it becomes 0.
        if (minPriceY > 0) {
            leftAxis.setAxisMinimum(minPriceY);
        } else {
            Log.d("***AxEasyChart", "<0");
            leftAxis.setAxisMinimum(0);
        }
        leftAxis.setAxisMaximum(maxPrice + spaceYMax);

        // The chart is cleared before the new data is set, and fitScreen then resets any zoom or
        // pan left from the previous data.
        chart.setData(null);
        chart.setData(data);
        chart.invalidate();
        chart.fitScreen();

    }

    /**
     * Fields are split on tabs, and String.split drops trailing empty fields. Each y field is
     * divided by 1,000,000; a blank field becomes 0 and a non-numeric field throws
     * NumberFormatException. For example, "1500000\t\t3000000" plots 1.5, 0 and 3.0. Because the
     * log line reads arrayDatasX[i] outside the try, valueX must have at least as many fields as
     * valueY.
     */
    public void lu_setData(String valueX, String valueY) {
        Log.d("***AxEasyChart", "reload column chart with xdata: " + valueX + " yData: " + valueY);
        mmChartModels.clear();
        String[] arrayDatasY = valueY.split("\t");
        String[] arrayDatasX = valueX.split("\t");
        Float[] yDatas = new Float[arrayDatasY.length];
        for (int i = 0; i < arrayDatasY.length; i++) {
            if (!arrayDatasY[i].trim().equals("") && arrayDatasY[i].trim() != null) {
                yDatas[i] = Float.parseFloat(arrayDatasY[i]) / 1000000;//convert to million
            } else {
                yDatas[i] = Float.parseFloat("0");
            }
            Log.d(TAG, "x: " + arrayDatasX[i] + " y: " + yDatas[i]);
            try {
                // Multiplying back gives roughly the original amount for the marker, subject to
                // float rounding.
                mmChartModels.add(new MMChartModel(arrayDatasX[i], yDatas[i] * 1000000));
            } catch (Exception e) {
                Log.d(TAG, "Have error when add mmchart model e:" + e.toString());
            }
        }
        // Every x field is kept, so extra x fields become labels with no point.
        xValues = new ArrayList<>(Arrays.asList(arrayDatasX));
        ArrayList<Float> dataChart = new ArrayList<Float>(Arrays.asList(yDatas));
        drawnLineChart(dataChart);
    }


    @Override
    public void clear() {

    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener pListener) {
        super.setOnObjectEventListener(pListener);
    }

    @Override
    public void free() {

    }

    @Override
    public int createView(Rect pRect, ViewGroup i_pViewGroup) {
        return super.createView(pRect, i_pViewGroup);
    }

    @Override
    public void closeView(int i_iKey, ViewGroup i_pViewGroup) {
        super.closeView(i_iKey, i_pViewGroup);
    }

    @Override
    public boolean attachForm(int i_iKey, String i_strFormName) {
        return super.attachForm(i_iKey, i_strFormName);
    }

    @Override
    public void pushData(String pstrMsg) {

    }

    @Override
    public void setAllData(String pstrData) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void insert(int i_iRow, String i_strData) {

    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String foName) {
        return super.getObject(foName);
    }

    @Override
    public void reload() {

    }

    @Override
    public Message OnObjectEvent(Message pMsg, Object pForm) {
        return super.OnObjectEvent(pMsg, pForm);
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
    public String getItemName(int i_iRow) {
        return super.getItemName(i_iRow);
    }

    @Override
    public int getItemRtsName(int i_iCol) {
        return super.getItemRtsName(i_iCol);
    }

    @Override
    public int getIndexbyName(String foName) {
        return super.getIndexbyName(foName);
    }

    @Override
    public void getJSONData(JSONObject i_pJSONObject, String i_pProperties) {
        super.getJSONData(i_pJSONObject, i_pProperties);
    }

    @Override
    public void setJSONData(JSONObject i_pJSONObject, String i_strData, int i_iIndex) {
        super.setJSONData(i_pJSONObject, i_strData, i_iIndex);
    }

    @Override
    public void remove(int i_iRow) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getData(int i_iOption) {
        return super.getData(i_iOption);
    }

    @Override
    public String getItemData(int i_iRow, int i_iCol) {
        return null;
    }

    @Override
    public String getItemData(int i_iRow, int i_iCol, int i_iOption) {
        return super.getItemData(i_iRow, i_iCol, i_iOption);
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public void pushItemData(String i_strData, int i_iRow, int i_iCol) {

    }

    @Override
    public void setData(byte[] i_pData, int i_iLength, int i_iKey) {

    }

    @Override
    public void setAllCurrentData(String i_strData) {
        super.setAllCurrentData(i_strData);

    }

    @Override
    public void setData(String i_strData, boolean i_bKey) {

    }

    @Override
    public void pushObject(String i_beForm, ArrayList<AxisPush> i_pAPush, AxisPush i_pPush) {

    }

    @Override
    public void setItemData(String i_strData, int i_iRow, int i_iCol, boolean i_bChange) {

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
    public int getRowCount() {
        return 0;
    }

    @Override
    public Rect getRect(boolean bGlobal) {
        return null;
    }

    @Override
    public void setRect(Rect i_pRect) {

    }

    @Override
    public View getView() {
        return m_pView;
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    @Override
    public void timeout(int timer) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean bEnable) {

    }

    @Override
    public void setVisible(boolean pbVisible) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setLayout(Rect i_pRect, boolean i_bPopupLevel) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setBackColor(long i_lColor) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setTextColor(long i_lColor) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setGridHeader(String i_strHeader) {

    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }
}
