/*
 * Shows a list of titles as rows of an action sheet, translating each one and coloring the
 * selected row. Taps on either the row or its title go to a single RecyclerClickListener with id 1
 * and the row's layout position. The selected position and the highlight color arrive as strings
 * and are parsed again on every bind.
 */
package com.elvafen.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLanguage;

import com.elvafen.R;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.MyViewHolder> {

    private List<String> titleArray;
    private RecyclerClickListener itemListener;
    private String currIndex;
    private String colorIndex;
    private Context m_pContext;
    public ActionSheetAdapter(List<String> titleArray, RecyclerClickListener itemListener, String currIndex, String colorIndex, Context m_pContext) {
        this.titleArray = titleArray;
        this.itemListener = itemListener;
        this.currIndex = currIndex;
        this.colorIndex = colorIndex;
        this.m_pContext = m_pContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.action_sheet_dialog_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String item = titleArray.get(position);
        holder.title.setText(AxisLanguage.getInstance(m_pContext).translate(item));
        // Only the last row hides its divider; the else branch is needed because recycled holders
        // keep the visibility set for a previous position.
        if(position == titleArray.size()-1){
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemListener.recyclerViewListClicked(v, 1, holder.getLayoutPosition());
            }
        });
        String colorIndex = this.colorIndex;
        // A bare six-digit hex such as "FF8800" becomes "#FF8800" for Color.parseColor; any other
        // length is passed unchanged, so it must already carry a leading #.
        if(colorIndex.length() == 6) {
            colorIndex = "#" + this.colorIndex;
        }
        // currIndex must parse as an int or this throws NumberFormatException; with "2", only the
        // row at layout position 2 takes the highlight color, and every other row gets the fixed
        // #202020.
        if (Integer.parseInt(currIndex) == holder.getLayoutPosition()) {
            holder.title.setTextColor(Color.parseColor(colorIndex));
        } else {
            holder.title.setTextColor(Color.parseColor("#202020"));
        }
    }

    @Override
    public int getItemCount() {
        return titleArray.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        View lineView;
        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            title = (TextView) itemView.findViewById(R.id.txtTitle);
            lineView = itemView.findViewById(R.id.viewLine);
        }

        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, 1, this.getLayoutPosition());
        }
    }
}
