/*
 * Shows an open, high, low, close and volume popup for a highlighted point of a stock price chart.
 * The entry's x value, cast to int, picks the StockChartModel from the constructor's list, so the
 * list order must match the plotted x positions. The constructor translates the labels once, and
 * refreshContent only rewrites the values.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.widget.TextView;

import axis.common.AxisLanguage;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewHistory extends MarkerView {

    private MPPointF mOffset;
    private TextView tvTime = (TextView) findViewById(R.id.tvTime);
    private TextView tvPrice = (TextView) findViewById(R.id.tvPriceValue);
    private TextView tvOpen = (TextView) findViewById(R.id.tvOpenValue);
    private TextView tvHigh = (TextView) findViewById(R.id.tvHighValue);
    private TextView tvLow = (TextView) findViewById(R.id.tvLowValue);
    private TextView tvVol = (TextView) findViewById(R.id.tvVolValue);
    private TextView tvOpenLbl = (TextView) findViewById(R.id.openLbl);
    private TextView tvHighLbl = (TextView) findViewById(R.id.highLbl);
    private TextView tvLowLbl = (TextView) findViewById(R.id.lowLbl);
    private TextView tvPriceLbl = (TextView) findViewById(R.id.priceLbl);
    private TextView tvVolLbl = (TextView) findViewById(R.id.volLbl);

    private ArrayList<StockChartModel> stockChartModels;

    public CustomMarkerViewHistory(Context context, int layoutResource, ArrayList<StockChartModel> stockChartModels) {
        super(context, layoutResource);
        tvOpenLbl.setText(AxisLanguage.getInstance(context).translate("Open"));
        tvHighLbl.setText(AxisLanguage.getInstance(context).translate("High"));
        tvLowLbl.setText(AxisLanguage.getInstance(context).translate("Low"));
        tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("Close"));
        tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Vol"));
        this.stockChartModels=stockChartModels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // For a null or empty list, or an x outside it, nothing is updated, so the marker keeps
        // the last point's figures.
        if (stockChartModels!=null && stockChartModels.size()>0&&(int)e.getX()>=0&&(int)e.getX()<stockChartModels.size()) {
            StockChartModel obj = stockChartModels.get((int) e.getX());
            tvTime.setText(""+ obj.getTime());
            // Every figure uses whole numbers with grouping, so 9876.5 becomes 9,877.
            tvOpen.setText(String.format("%1$,.0f", obj.getOpen()));
            tvHigh.setText(String.format("%1$,.0f", obj.getHigh()));
            tvLow.setText(String.format("%1$,.0f", obj.getLow()));
            tvPrice.setText(String.format("%1$,.0f", obj.getClose()));
            // The volume shown comes from the total volume getter.
            tvVol.setText(String.format("%1$,.0f", obj.getTotVol()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Cached from the width and height at the first call, so a 200 by 80 marker gets (-100,
        // -80) and sits centred above the point.
        if(mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
