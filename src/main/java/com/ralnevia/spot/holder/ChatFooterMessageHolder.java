/*
 * Holder that does nothing for its rows: both bind methods are empty and onCreateView returns
 * null, so it adds no content view and changes nothing on bind.
 */
package com.ralnevia.spot.holder;

import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;

import java.util.List;

public class ChatFooterMessageHolder extends ChatMessageHolder {
    public ChatFooterMessageHolder(View itemV, ChatListItem messageTimeInterface ) {
        super(itemV, messageTimeInterface);

    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Null means this holder contributes no content view of its own.
        return null;
    }
}
