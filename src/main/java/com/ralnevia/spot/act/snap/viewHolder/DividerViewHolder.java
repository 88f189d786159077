/*
 * Holds a divider row that has no child views to look up and gets no binding from the adapter.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View itemView) {
       super(itemView);
    }
}
