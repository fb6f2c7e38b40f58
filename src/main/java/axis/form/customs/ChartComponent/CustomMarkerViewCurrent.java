/*
 * Shows a popup over a highlighted point of an intraday chart, with that point's time, last price
 * and volume. The entry's x value, cast to int, indexes the model list given to the constructor,
 * so the list order must match the plotted x positions 0, 1, 2 and so on.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import axis.common.AxisLanguage;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewCurrent extends MarkerView {

    private MPPointF mOffset;
    /**
     * These initializers run after the MarkerView constructor has inflated the layout, which is
     * why findViewById can find the views.
     */
    private TextView tvPrice = (TextView) findViewById(R.id.tvPriceVol);
    private TextView tvVol = (TextView) findViewById(R.id.tvVolValue);
    private TextView tvPriceLbl = (TextView) findViewById(R.id.tvPrice);
    private TextView tvVolLbl = (TextView) findViewById(R.id.tvVol);
    private TextView tvTime=(TextView) findViewById(R.id.tvTime);
    private ArrayList<CurrentStockChartModel> currentStockChartModels;

    public CustomMarkerViewCurrent(Context context, int layoutResource, ArrayList<CurrentStockChartModel> currentStockChartModels) {
        super(context, layoutResource);
        tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("Price"));
        tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Vol"));
        this.currentStockChartModels=currentStockChartModels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // If x falls outside the list, the previous text stays in place, and an x of 3.7 is
        // truncated to index 3.
        if (currentStockChartModels!=null && currentStockChartModels.size()>0&&(int)e.getX()>=0&&(int)e.getX()<currentStockChartModels.size()) {
            CurrentStockChartModel obj = currentStockChartModels.get((int) e.getX());
            Log.d("***MarketView", " e.getData(): " + obj.getTime());
            tvTime.setText(""+obj.getTime());
            // Uses a whole-number format with grouping, so in an English locale 12345.6 shows as
            // 12,346.
            tvPrice.setText(String.format("%1$,.0f", obj.getLast()));
            tvVol.setText(String.format("%1$,.0f", obj.getLvol()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is computed once from the size at the first call and then reused; a width of
        // 200 and a height of 80 give (-100, -80), which centres the marker above the point.
        if(mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
