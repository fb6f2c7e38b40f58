package com.elvafen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base ViewHolder. Subclasses implement bind, while baseBind, event and unbind are empty hooks to
 * override as needed.
 */
public abstract class BaseHolder<V> extends RecyclerView.ViewHolder {
    // tổng cộng danh sách các item
    int sizeItem = 0;
    // adapter
    BaseAdapter<V, ?> adapter = null;

    // constructor
    public BaseHolder(View itemView) {
        super(itemView);
    }

    // nhận dữ liệu và vị trí item đó
    protected void baseBind(V item, int position) {
    }

    // bạn sẽ xử dụng hàm này để thiết lập cho item của mình.
    // bổ xung thêm các dataBiding bên đây
    public abstract void bind(V item, int position);

    protected void event() {
    }

    protected void unbind() {
    }
}
