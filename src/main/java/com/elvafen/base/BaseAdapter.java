package com.elvafen.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items. Subclasses create the holders; binding hands each
 * holder the adapter, the item count, the item and its position.
 */
public abstract class BaseAdapter<V, H extends BaseHolder<V>> extends RecyclerView.Adapter<H> {
    // danh sách các item
    protected List<V> items = new ArrayList<>();

    public BaseAdapter() {
    }

    public void setItems(List<V> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        V item = items.get(position);
        holder.adapter = this;
        holder.sizeItem = getItemCount();
        holder.baseBind(item, position);
        holder.bind(item, position);
        holder.event();
    }

    @Override
    public void onViewRecycled(H holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
