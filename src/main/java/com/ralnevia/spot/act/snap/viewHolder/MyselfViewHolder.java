/*
 * Holds the type-2 row that sends to the user's own story, with an avatar and a name label that
 * the adapter fills on each bind. Clicks on content_root go to the ItemClickListener with the
 * holder's adapter position. A null listener makes taps do nothing.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;

public class MyselfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public ImageView headImage;
    public TextView nameText;

    private ItemClickListener clickListener;

    public MyselfViewHolder(View itemView,ItemClickListener listener) {
       super(itemView);
       clickListener = listener;
       rootView = itemView.findViewById(R.id.content_root);
       headImage = itemView.findViewById(R.id.user_head_riv);
       nameText = itemView.findViewById(R.id.user_name_tv);
       // The root view, not the whole item view, is what reports clicks, so taps outside
       // content_root are not forwarded.
       rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onItemClick(v,getAdapterPosition());
    }
}
