/*
 * Shows an open, high, low and close popup for a highlighted point of a price history chart, with
 * the volume row hidden. The entry's x value, cast to int, picks the model from the constructor's
 * list. refreshContent fills the time and the prices with two decimals and toggles each of the
 * open, high and low rows per point. A point outside the list keeps the previous text and
 * visibility.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import axis.common.AxisLanguage;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewForeignHistory extends MarkerView {

    private MPPointF mOffset;
    /**
     * Field initializers run after super has inflated layoutResource, so the layout must contain
     * every id looked up here.
     */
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

    private ArrayList<ForeignHistoryModel> foreignHistoryModels;

    /**
     * The volume row is hidden here for the marker's whole lifetime, because refreshContent never
     * makes it visible.
     */
    public CustomMarkerViewForeignHistory(Context context, int layoutResource, ArrayList<ForeignHistoryModel> foreignHistoryModels) {
        super(context, layoutResource);
        tvOpenLbl.setText(AxisLanguage.getInstance(context).translate("Open"));
        tvHighLbl.setText(AxisLanguage.getInstance(context).translate("High"));
        tvLowLbl.setText(AxisLanguage.getInstance(context).translate("Low"));
        tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("Close"));
        tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Vol"));
        tvVolLbl.setVisibility(View.GONE);
        tvVol.setVisibility(View.GONE);
        this.foreignHistoryModels=foreignHistoryModels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A null or empty list, a negative x, or an x at or past the end skips the whole update.
        if (foreignHistoryModels!=null && foreignHistoryModels.size()>0&&(int)e.getX()>=0&&(int)e.getX()<foreignHistoryModels.size()) {
            ForeignHistoryModel obj = foreignHistoryModels.get((int) e.getX());
            tvTime.setText(""+ obj.getTime());
            // The text is set before the zero checks, so a hidden row still holds the formatted
            // zero, 0.00.
            tvOpen.setText(String.format("%1$,.2f", obj.getOpen()));
            tvHigh.setText(String.format("%1$,.2f", obj.getHigh()));
            tvLow.setText(String.format("%1$,.2f", obj.getLow()));
            // A zero open, high or low hides that row. A nonzero value shows the row again
            // for later points.
            if(obj.getOpen()==0){
                tvOpen.setVisibility(View.GONE);
                tvOpenLbl.setVisibility(View.GONE);
            } else {
                tvOpen.setVisibility(View.VISIBLE);
                tvOpenLbl.setVisibility(View.VISIBLE);
            }
            if(obj.getHigh()==0){
                tvHigh.setVisibility(View.GONE);
                tvHighLbl.setVisibility(View.GONE);
            } else {
                tvHigh.setVisibility(View.VISIBLE);
                tvHighLbl.setVisibility(View.VISIBLE);
            }
            if(obj.getLow()==0){
                tvLow.setVisibility(View.GONE);
                tvLowLbl.setVisibility(View.GONE);
            } else {
                tvLow.setVisibility(View.VISIBLE);
                tvLowLbl.setVisibility(View.VISIBLE);
            }
            // Close is always shown, even when it is zero, and 1234.5 displays as 1,234.50.
            tvPrice.setText(String.format("%1$,.2f", obj.getClose()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Built once from the marker size at the first call, so a later size change does not move
        // it.
        if(mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
