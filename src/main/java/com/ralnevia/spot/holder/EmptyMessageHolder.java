/*
 * Fallback holder for message types with no dedicated holder: it supplies no content view and
 * hides its item view on every bind, in both single and group chats.
 */
package com.ralnevia.spot.holder;

import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.database.Chat;

import java.util.List;

public class EmptyMessageHolder extends ChatMessageHolder {
    public EmptyMessageHolder(View itemView, ChatListItem impl) {
        super(itemView, impl);
    }

    @Override
    public void onBindView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        // GONE rather than INVISIBLE, so the row takes up no space in the list.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {
        itemView.setVisibility(View.GONE);
    }
}
