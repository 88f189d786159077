/*
 * Holds the type-1 title row; the adapter sets tipIcon's background from the mode and the device
 * language.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralnevia.spot.R;

public class SendToTipViewHolder extends RecyclerView.ViewHolder {

    public ImageView tipIcon;

    public SendToTipViewHolder(View itemView) {
       super(itemView);
       tipIcon = itemView.findViewById(R.id.send_to_tips_iv);
    }
}
