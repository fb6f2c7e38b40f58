/*
 * Shows a list of strings as selectable titles in a RecyclerView and highlights one of them.
 * rowClick holds the selected position and starts at 0, so the first row is highlighted until a
 * tap. Tapping a title stores its position, reports it to the listener with action 1, and rebinds
 * all rows so that only the new row gets the highlight colour.
 */
package axis.form.customs.listview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvafen.R;
import com.elvafen.base.RecyclerClickListener;

import java.util.List;

public class MMPacketAdapter extends RecyclerView.Adapter<MMPacketAdapter.MyViewHolder> {

    private List<String> packetModelList;
    private RecyclerClickListener itemListener;
    /**
     * This is the selected row's position, compared against each holder's layout position during
     * bind.
     */
    private int rowClick = 0;

    public MMPacketAdapter(List<String> packetModelList, RecyclerClickListener itemListener) {
        this.packetModelList = packetModelList;
        this.itemListener = itemListener;
    }

    @Override
    public MMPacketAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mm_packet, parent, false);
        return new MMPacketAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MMPacketAdapter.MyViewHolder holder, final int position) {

        String title = packetModelList.get(position);
        holder.title.setText(title);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rowClick is set before notifyDataSetChanged() so that the rebind that follows
                // paints the new selection. It is also set before the callback, so the listener
                // can rely on it.
                rowClick = holder.getLayoutPosition();
                itemListener.recyclerViewListClicked(v, 1, holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

        // Both branches set a colour because recycled holders would otherwise keep the highlight
        // of another row.
        if (rowClick == holder.getLayoutPosition()) {
            holder.title.setTextColor(Color.parseColor("#117BDD"));
        } else
            holder.title.setTextColor(Color.parseColor("#808080"));
    }

    @Override
    public int getItemCount() {
        return packetModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.mmTitlePacket);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
