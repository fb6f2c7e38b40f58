/*
 * Shows a chart marker popup for a highlighted point. The constructor binds three text views from
 * the given layout and sets the translated label once. refreshContent looks up the model at the
 * entry's x index to fill the time and amount, and getOffset places the popup centred above the
 * point.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.widget.TextView;

import axis.common.AxisLanguage;
import axis.form.customs.model.MMChartModel;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewMM extends MarkerView {


    private TextView tvAmount;
    private TextView tvAmountLbl;
    private TextView tvTime;
    /**
     * Held by reference; refreshContent indexes it by entry x, so x values must be 0-based
     * positions in this list.
     */
    private ArrayList<MMChartModel> mmChartModels;

    private MPPointF mOffset;


    public CustomMarkerViewMM(Context context, int layoutResource, ArrayList<MMChartModel> mmChartModels) {
        super(context, layoutResource);
        tvAmount = (TextView) findViewById(R.id.amountValue);
        tvAmountLbl = (TextView) findViewById(R.id.amountLbl);
        tvTime = (TextView) findViewById(R.id.tvTime);

        AxisLanguage.getInstance(context);
        tvAmountLbl.setText(AxisLanguage.translate("Amount"));

        this.mmChartModels = mmChartModels;

    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (this.mmChartModels != null && this.mmChartModels.size() > 0) {

            // The cast truncates the float x, so x 3.7 reads item 3; an x outside 0..size-1 leaves
            // the previous texts in place.
            if ((int) e.getX() >= 0 && (int) e.getX() < this.mmChartModels.size()) {
                MMChartModel stockChartModel = this.mmChartModels.get((int) e.getX());

                tvTime.setText(stockChartModel.getTimeDate() + "");
                // Rounds to whole units with grouping separators, e.g. 1234567.8 shows as
                // 1,234,568 in an English locale.
                tvAmount.setText(String.format("%1$,.0f", stockChartModel.getAmount()));
            }
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Computed once from the view size at the first call, e.g. 200 by 80 gives (-100, -80),
        // and never recomputed afterwards.
        if(mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
