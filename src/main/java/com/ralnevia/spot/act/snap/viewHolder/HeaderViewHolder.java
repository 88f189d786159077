/*
 * Holds the type-0 header row and exposes its header_view; the adapter binds nothing to it.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnevia.spot.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public View headerView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.header_view);
    }
}
