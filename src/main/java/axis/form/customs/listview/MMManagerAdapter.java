/*
 * Shows a list of MMManagerModel rows in a RecyclerView and reports taps to a
 * RecyclerClickListener as an action code plus the row's layout position. A tap on the row reports
 * 1, the calculate button reports 2 and the lend button reports 3. Rows whose type is "3" hide the
 * button bar and divider and show the settle icon. All other rows show the buttons and the lend
 * icon. Each view holder translates its fixed labels once through AxisLanguage, using the context
 * passed to the constructor.
 */
package axis.form.customs.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLanguage;
import axis.form.customs.model.MMManagerModel;

import com.elvafen.R;
import com.elvafen.base.RecyclerClickListener;

import java.util.List;

public class MMManagerAdapter extends RecyclerView.Adapter<MMManagerAdapter.MyViewHolder> {
    private List<MMManagerModel> packetModelList;
    private RecyclerClickListener itemListener;
    private Context m_pContext;

    public MMManagerAdapter(List<MMManagerModel> packetModelList, RecyclerClickListener itemListener, Context context) {
        this.packetModelList = packetModelList;
        this.itemListener = itemListener;
        this.m_pContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mm_manager, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        MMManagerModel packetModel = packetModelList.get(position);
        // The name is followed by the term in parentheses, so name "Basic" with term "6" shows as
        // "Basic  (6)".
        holder.namePacket.setText(packetModel.getName() + "  (" + packetModel.getTimeTerm() + ")");
        holder.termTime.setText(packetModel.getFromDate() + " - " + packetModel.getToDate());
        holder.amount.setText(packetModel.getAmount());

        // getType() must not be null here. Both branches set the visibility and the icon because
        // holders are recycled, and a reused row would otherwise keep the previous row's layout.
        if (packetModel.getType().equals("3")) { //tra no
            holder.mmButtonLayoput.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.typeImage.setImageResource(R.drawable.mm_settle_icon);
        } else {
            holder.mmButtonLayoput.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.mm_lend_icon);
        }

        holder.calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition() is read when the click happens, not captured at bind time,
                // so the listener gets the row's current position even after rows shift.
                // notifyDataSetChanged() then rebinds every row, so any model change the listener
                // made becomes visible.
                itemListener.recyclerViewListClicked(v, 2, holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

        holder.lendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.recyclerViewListClicked(v, 3, holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return packetModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView typeImage;
        TextView namePacket, termTime, amount, lblRemain;
        TextView calculateBtn, lendBtn;
        View line;
        LinearLayout mmButtonLayoput;

        /**
         * The holder registers itself as the click listener for the whole row, so a tap outside
         * the two buttons reports action 1.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            namePacket = itemView.findViewById(R.id.mmName);
            termTime = itemView.findViewById(R.id.mmTime);
            amount = itemView.findViewById(R.id.mmAmount);
            typeImage = itemView.findViewById(R.id.mmTypeImage);
            calculateBtn = itemView.findViewById(R.id.mmCalculateButton);
            lendBtn = itemView.findViewById(R.id.mmLendButton);
            lblRemain = itemView.findViewById(R.id.lblRemain);
            mmButtonLayoput = itemView.findViewById(R.id.buttonLayout);
            line = itemView.findViewById(R.id.mmLine);
            // These labels are the same for every row, so they are set once when the holder is
            // created rather than on each bind. This reads the adapter's m_pContext through the
            // inner class.
            lblRemain.setText(AxisLanguage.getInstance(m_pContext).translate("Remain lending amount"));
            calculateBtn.setText(AxisLanguage.getInstance(m_pContext).translate("Calculator"));
            lendBtn.setText(AxisLanguage.getInstance(m_pContext).translate("Settle"));
        }

        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, 1, this.getLayoutPosition());
        }
    }
}
