/*
 * Shows a popup for a highlighted point of a buy/sell chart, reusing the layout's price, open and
 * volume rows for buy, sell and net figures and hiding the high and low rows. type picks both the
 * labels and the figures: 2 labels the rows in billions, 1 shows volumes, and any other value
 * shows the value fields. The entry's x value, cast to int, is the index into the model list.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import axis.common.AxisLanguage;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewDomesticHistory extends MarkerView {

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
    /**
     * refreshContent reads this: 1 selects the volume getters, and any other value selects the
     * value getters.
     */
    private int type;

    private ArrayList<DomesticChartModel> domesticChartModels;

    public CustomMarkerViewDomesticHistory(Context context, int layoutResource, int type, ArrayList<DomesticChartModel> domesticChartModels) {
        super(context, layoutResource);
        // Only type 2 gets the (Bil.) labels; type 1 and every other value get the plain labels.
        if(type==2){
            tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("FBuy(Bil.)"));
            tvOpenLbl.setText(AxisLanguage.getInstance(context).translate("FSell(Bil.)"));
            tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Net(Bil.)"));
        }
        else{
            tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("FBuy"));
            tvOpenLbl.setText(AxisLanguage.getInstance(context).translate("FSell"));
            tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Net"));
        }

        // High and low are hidden once here, and refreshContent never shows them again.
        tvHigh.setVisibility(View.GONE);
        tvHighLbl.setVisibility(View.GONE);
        tvLow.setVisibility(View.GONE);
        tvLowLbl.setVisibility(View.GONE);
        this.domesticChartModels=domesticChartModels;
        this.type=type;
    }
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // If x falls outside the list, the update is skipped and the previous figures stay shown.
        if (domesticChartModels!=null && domesticChartModels.size()>0&&(int)e.getX()>=0&&(int)e.getX()<domesticChartModels.size()) {
            DomesticChartModel chartModel = domesticChartModels.get((int) e.getX());
            tvTime.setText("" + chartModel.getTime());
            if(type==1) {
                // Uses two decimals with grouping, so 1234.5 shows as 1,234.50.
                tvPrice.setText(String.format("%1$,.2f", chartModel.getfBuyVol()));
                tvOpen.setText(String.format("%1$,.2f", chartModel.getfSellVol()));
                tvVol.setText(String.format("%1$,.2f", chartModel.getfNetVol()));
            }
            else{
                tvPrice.setText(String.format("%1$,.2f", chartModel.getfBuyVal()));
                tvOpen.setText(String.format("%1$,.2f", chartModel.getfSellVal()));
                tvVol.setText(String.format("%1$,.2f", chartModel.getfNetVal()));
            }
            // The net row's colour follows the sign of the net volume even when type is not 1 and
            // the row shows the net value; zero gets the same colour as a positive number.
            if(chartModel.getfNetVol()>=0)
            {
                tvVol.setTextColor(Color.parseColor("#01964F"));
            }
            else{
                tvVol.setTextColor(Color.parseColor("#F33736"));
            }
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Cached after the first call from the size at that time, which centres the marker
        // horizontally with its bottom edge at the point.
        if(mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }
}
