/*
 * Header holder that only grabs its tips TextView. The constructor looks up tv_tips in the item
 * view and exposes it through the public tipsTv field, while both bind methods do nothing and
 * onCreateView supplies no view.
 */
package com.ralnevia.spot.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;

import java.util.List;

public class ChatNoMoreHeaderMessageHolder extends ChatMessageHolder {

    /**
     * Stays null if the item view passed in has no tv_tips child, because findViewById returns
     * null then.
     */
    public TextView tipsTv;

    public ChatNoMoreHeaderMessageHolder(View itemView, ChatListItem messageTimeInterface ) {
        super(itemView, messageTimeInterface );
        tipsTv = (TextView) itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return null;
    }
}
