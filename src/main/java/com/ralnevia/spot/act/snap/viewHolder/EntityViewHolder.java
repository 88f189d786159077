/*
 * Holds a type-5 entity row: the avatar, the name, the done animation and the tip trigger view.
 * Its constructor forwards clicks on content_root to the ItemClickListener with the holder's
 * adapter position. It also hides the done animation once a play in mode 0 ends. The adapter then
 * sets visibility and content on every bind.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;

public class EntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public ImageView headImage;
    public TextView nameText;
    public WebpImageView doneAnimation;
    public View tipDialogRoot;

    private ItemClickListener clickListener;

    public EntityViewHolder(View itemView,ItemClickListener listener) {
       super(itemView);
       clickListener = listener;
       rootView = itemView.findViewById(R.id.content_root);
       headImage = itemView.findViewById(R.id.user_head_riv);
       nameText = itemView.findViewById(R.id.user_name_tv);
       doneAnimation = itemView.findViewById(R.id.send_done_animator_wiv);
       // Registered once per holder, so each play the adapter starts in mode 0 hides itself when
       // it ends; other play modes leave the view showing.
       doneAnimation.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
           @Override
           public void onAnimationFinished(int playMode) {
               if (playMode == 0) doneAnimation.setVisibility(View.GONE);
           }
       });
       tipDialogRoot = itemView.findViewById(R.id.entity_tip_dialog_root);

       // Only content_root reports clicks; the tip view gets its own listener from the adapter on
       // each bind.
       rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener means clicks are ignored; the holder keeps whatever listener it was
        // given when it was built.
        if (clickListener != null)
            clickListener.onItemClick(v,getAdapterPosition());
    }
}
