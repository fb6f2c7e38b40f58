/*
 * Callback for list row taps, giving the clicked view, an id and a position.
 */
package com.elvafen.base;

import android.view.View;

public interface RecyclerClickListener {
    void recyclerViewListClicked(View v, int id, int position);
}
