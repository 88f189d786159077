/*
 * Holds the type-6 random-friend row: the avatar, the name and the done animation, with clicks on
 * content_root forwarded to the ItemClickListener with the adapter position. Unlike the friend and
 * entity holders, it registers no finish listener on the animation. The adapter attaches one each
 * time it plays, which swaps the avatar for a text image and queues its fade.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;

public class RandomFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    /**
     * The adapter swaps this image between the random icon and a text image and fades it out, so
     * its alpha and visibility are reset on each visible bind.
     */
    public ImageView headImage;
    public TextView nameText;
    public WebpImageView doneAnimation;

    private ItemClickListener clickListener;

    public RandomFriendViewHolder(View itemView,ItemClickListener listener) {
       super(itemView);
       clickListener = listener;
       rootView = itemView.findViewById(R.id.content_root);
       headImage = itemView.findViewById(R.id.user_head_riv);
       nameText = itemView.findViewById(R.id.user_name_tv);
       doneAnimation = itemView.findViewById(R.id.send_done_animator_wiv);

       rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onItemClick(v,getAdapterPosition());
    }
}
