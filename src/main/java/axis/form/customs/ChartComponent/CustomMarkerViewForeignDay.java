/*
 * Shows a popup over a highlighted point of a daily chart with only the time and the close price;
 * the constructor hides the volume row of the shared layout, and nothing fills it. The entry's x
 * value, cast to int, indexes the model list passed in, and a point outside that list leaves the
 * earlier text shown.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import axis.common.AxisLanguage;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.elvafen.R;

import java.util.ArrayList;

public class CustomMarkerViewForeignDay extends MarkerView {

    private MPPointF mOffset;
    private TextView tvPrice = (TextView) findViewById(R.id.tvPriceVol);
    private TextView tvVol = (TextView) findViewById(R.id.tvVolValue);
    private TextView tvPriceLbl = (TextView) findViewById(R.id.tvPrice);
    private TextView tvVolLbl = (TextView) findViewById(R.id.tvVol);
    private TextView tvTime=(TextView) findViewById(R.id.tvTime);
    private ArrayList<ForeignDayModel> foreignDayModels;

    public CustomMarkerViewForeignDay(Context context, int layoutResource, ArrayList<ForeignDayModel> foreignDayModels) {
        super(context, layoutResource);
        tvPriceLbl.setText(AxisLanguage.getInstance(context).translate("Close"));
        tvVolLbl.setText(AxisLanguage.getInstance(context).translate("Vol"));
        tvVolLbl.setVisibility(View.GONE);
        tvVol.setVisibility(View.GONE);
        this.foreignDayModels=foreignDayModels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (foreignDayModels!=null && foreignDayModels.size()>0&&(int)e.getX()>=0&&(int)e.getX()<foreignDayModels.size()) {
            ForeignDayModel obj = foreignDayModels.get((int) e.getX());
            Log.d("***MarketView", " e.getData(): " + obj.getTime());
            tvTime.setText(""+obj.getTime());
            // The whole-number format with grouping drops the decimals, so 1234.56 shows as 1,235.
            tvPrice.setText(String.format("%1$,.0f", obj.getPrice()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Built from the marker size at the first call and then reused; it centres the marker
        // horizontally and puts its bottom edge at the point.
        if(mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
