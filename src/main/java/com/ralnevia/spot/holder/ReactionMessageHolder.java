/*
 * Shows a reaction as a single image. onCreateView builds a square ImageView in code, and
 * onBindView aligns it left or right and picks an emoji drawable from the reaction number stored
 * as the message text.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.remark.RemarkProtos;

import java.util.List;

public class ReactionMessageHolder extends ChatMessageHolder {

    public ReactionMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        ImageView reactionIv = new ImageView(context);
        // Gives the built view the id that getView(R.id.image_img) in onBindView looks up.
        reactionIv.setId(R.id.image_img);
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.reaction_message_size);
        // onBindView casts these params back to FrameLayout.LayoutParams, so this type must be
        // kept.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimen, dimen);
        reactionIv.setLayoutParams(params);
        reactionIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return reactionIv;
    }

    @Override
    protected boolean isRemarkReaction(Chat chat) {
        return true;
    }

    @Override
    public void onBindView(List<ChatItem> list, Chat message, int position, boolean isReceived) {
        ImageView reactionIv = (ImageView) getView(R.id.image_img);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) reactionIv.getLayoutParams();
        if (isReceived) {
            lp.gravity = Gravity.LEFT;
        } else {
            lp.gravity = Gravity.RIGHT;
        }
        reactionIv.setLayoutParams(lp);
        // The message text must be a decimal number: Integer.valueOf throws NumberFormatException
        // otherwise. A number with no matching protobuf constant yields null, which falls through
        // to the final else.
        RemarkProtos.ReactionType reactionType = RemarkProtos.ReactionType.valueOf(Integer.valueOf(message.getMessage()).intValue());
        if (RemarkProtos.ReactionType.REACTION_HAHA == reactionType) {
            reactionIv.setImageResource(R.drawable.emoji_laugh_icon);
        } else if (RemarkProtos.ReactionType.REACTION_SAD == reactionType) {
            reactionIv.setImageResource(R.drawable.emoji_cry_icon);
        } else if (RemarkProtos.ReactionType.REACTION_HEART == reactionType) {
            reactionIv.setImageResource(R.drawable.emoji_like_icon);
        } else {
            // Clears the image so a recycled view does not keep the previous emoji.
            reactionIv.setImageDrawable(null);
        }
    }

    @Override
    public void onBindGroupView(List<ChatItem> list, Chat message, int position, boolean isReceived) {

    }


}
