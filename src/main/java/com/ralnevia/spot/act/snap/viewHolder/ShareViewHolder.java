/*
 * Holds the type-7 share row, with a button whose background and a tip text whose string the
 * adapter sets from the ShareItem. Taps on content_root go through an OnMultiClickListener to the
 * ItemClickListener with the holder's adapter position.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;
import com.ralnevia.spot.utils.OnMultiClickListener;

public class ShareViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView addButton;
    public TextView tipText;

    private ItemClickListener clickListener;

    public ShareViewHolder(View itemView, ItemClickListener listener) {
       super(itemView);
       this.clickListener = listener;
       rootView = itemView.findViewById(R.id.content_root);
       addButton = itemView.findViewById(R.id.btn_add);
       tipText = itemView.findViewById(R.id.tv_tip);
       // Field initializers run after super() and before the rest of the constructor body, so
       // clickHandler is already assigned when it is attached here.
       rootView.setOnClickListener(clickHandler);
    }

    private OnMultiClickListener clickHandler = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The listener field is read at click time, so a null listener makes taps do nothing.
            if (clickListener != null)
            {
                clickListener.onItemClick(v,getAdapterPosition());
            }
        }
    };
}
