/*
 * Holds the type-8 new-story switch row, whose look is fixed by the mode at creation and never
 * rebound. The create factory inflates the layout without attaching it and calls the constructor.
 * The constructor picks the party or private background, text color and switch icon, then forwards
 * taps on the whole item view to the ItemClickListener.
 */
package com.ralnevia.spot.act.snap.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.BaseSendListActivity;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;

public class NewStorySwitchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener clickListener;
    private FrameLayout background;
    private TextView textView;
    private int mode;

    /**
     * The parent is used only to resolve layout params; attachToRoot false leaves attaching to the
     * RecyclerView.
     */
    public static NewStorySwitchViewHolder create(Context context, ViewGroup parent,ItemClickListener listener, int mode) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.list_item_new_story_switch, parent, false);
        return new NewStorySwitchViewHolder(v,listener,mode);
    }

    public NewStorySwitchViewHolder(View itemView,ItemClickListener clickListener, int mode) {
        super(itemView);
        background = itemView.findViewById(R.id.tv_bg);
        textView = itemView.findViewById(R.id.tv_new_story_switch);
        this.mode = mode;
        this.clickListener = clickListener;
        // Unlike most row holders here, the whole item view takes clicks, not a content_root
        // child.
        itemView.setOnClickListener(this);
        // Only GROUP_CHAT_TYPE gets the party styling; every other mode value falls to the private
        // styling.
        if (this.mode == BaseSendListActivity.GROUP_CHAT_TYPE) {
            background.setBackgroundResource(R.drawable.ic_reply_party);
            textView.setTextColor(Color.parseColor("#80000000"));
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(),R.drawable.ic_switch_b);
            // setCompoundDrawables draws the drawable with the bounds it already has, so they are
            // set to its intrinsic size here to keep it from drawing at zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            background.setBackgroundResource(R.drawable.ic_reply_private);
            textView.setTextColor(Color.parseColor("#FDFDFF"));
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(),R.drawable.ic_switch_w);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // A null listener makes taps do nothing.
        if (clickListener != null)
            clickListener.onItemClick(v,getAdapterPosition());
    }
}
