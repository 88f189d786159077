/*
 * Holds a type-4 friend row: the avatar, the name, the done animation and a streak group of fire
 * icon, filler and count. Its constructor looks these views up and forwards clicks on content_root
 * to the ItemClickListener with the adapter position. It also registers a listener that hides the
 * done animation after a play in mode 0. The adapter switches the streak views on each bind from
 * the friend's fire state.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;

public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public ImageView headImage;
    public TextView nameText;
    public WebpImageView doneAnimation;

    /**
     * Parent of the streak display; the adapter hides it whole for fire states 1 and 2, for an
     * unknown friend and for hidden rows.
     */
    public View streakView;
    /**
     * The adapter shows this icon for fire state 3 and the filler for state 4, never both at once.
     */
    public View fireView;
    public View fillerView;
    public TextView fireText;

    private ItemClickListener clickListener;

    public FriendViewHolder(View itemView,ItemClickListener listener) {
       super(itemView);
       clickListener = listener;
       rootView = itemView.findViewById(R.id.content_root);
       headImage = itemView.findViewById(R.id.user_head_riv);
       nameText = itemView.findViewById(R.id.user_name_tv);
       doneAnimation = itemView.findViewById(R.id.send_done_animator_wiv);

       streakView = itemView.findViewById(R.id.v_streak);
       fireView = itemView.findViewById(R.id.v_fire);
       fillerView = itemView.findViewById(R.id.v_filler);
       fireText = itemView.findViewById(R.id.tv_fire);

       doneAnimation.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
           @Override
           public void onAnimationFinished(int playMode) {
               // Other play modes leave the animation visible.
               if (playMode == 0) doneAnimation.setVisibility(View.GONE);
           }
       });
       rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view passed on is content_root, not the whole item view.
        if (clickListener != null)
            clickListener.onItemClick(v,getAdapterPosition());
    }
}
