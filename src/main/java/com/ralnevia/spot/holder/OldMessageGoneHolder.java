/*
 * Binds a tip row whose views come from the constructor's itemView; each bind changes only the tip
 * text color, chosen by whether the chat is a group chat.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.task.ChatType;

import java.util.List;

public class OldMessageGoneHolder extends ChatMessageHolder {
    private Context mContext;
    public TextView mTipsView;
    public View mDivideView;

    public OldMessageGoneHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
        // The views are looked up here, not in onCreateView, so the itemView passed in must
        // already contain both ids.
        mContext = itemView.getContext();
        mTipsView = (TextView) itemView.findViewById(R.id.tv_old_gone_tips);
        mDivideView = itemView.findViewById(R.id.history_chat_tips);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returns null, because the row's hierarchy is the itemView given to the constructor.
        return null;
    }

    @Override
    public void onBindView(List<ChatItem> list, Chat message, int position, boolean isReceived) {
        if (mSpec.getChatType() == ChatType.GROUP_CHAT) {
            // Group chats get the group tip color; every other chat type gets the chat color.
            mTipsView.setTextColor(mContext.getResources().getColor(R.color.chat_group_pull_down_tips));
        } else {
            mTipsView.setTextColor(mContext.getResources().getColor(R.color.chat_chat_pull_down_tips));
        }
    }

    @Override
    public void onBindGroupView(List<ChatItem> list, Chat message, int position, boolean isReceived) {

    }
}
