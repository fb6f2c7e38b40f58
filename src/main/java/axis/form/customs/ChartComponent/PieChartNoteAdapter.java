/*
 * Feeds a RecyclerView with one legend row per OwnerItemModel. onCreateViewHolder inflates the row
 * layout, and the ViewHolder looks up its label, percentage and oval views once. onBindViewHolder
 * copies a model's texts into those views and tints the oval with the model's colour. The list is
 * held by reference, so the row count follows its current size.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvafen.R;

import java.util.List;

public class PieChartNoteAdapter extends RecyclerView.Adapter<PieChartNoteAdapter.ViewHolder> {

    Context context;

    private List<OwnerItemModel> itemList;

    public PieChartNoteAdapter(List<OwnerItemModel> itemList, Context context) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pie_chart_note_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int listPosition) {

        // Holders are reused, so all three views are set again here and nothing from an earlier
        // row remains.
        OwnerItemModel itemModel = itemList.get(listPosition);

        holder.textLabel.setText(itemModel.getTextLabel());
        holder.textPer.setText(itemModel.getTextPer());
        holder.colorView.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_view));

        Drawable unwrappedDrawable = holder.colorView.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        // parseColor throws IllegalArgumentException for a string it cannot read, such as an empty
        // one, and the exception propagates out of onBindViewHolder.
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(itemModel.getStrColor()));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView textLabel, textPer;
        public View colorView;
        private View itemview;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemview = itemView;

            this.textLabel = (TextView) itemView.findViewById(R.id.label);
            this.textPer = (TextView) itemView.findViewById(R.id.labelPer);
            this.colorView = itemView.findViewById(R.id.ovalView);
        }
    }
}
