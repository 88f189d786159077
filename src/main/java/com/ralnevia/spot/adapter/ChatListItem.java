package com.ralnevia.spot.adapter;

import com.ralnevia.spot.task.ChatType;

/**
 * A chat list exposes its chat type, whether it is the chat with oneself, the signed-in user's id
 * and the chat's id.
 */
public interface ChatListItem {

    ChatType getChatType();

    boolean isSelfChat();

    int getCurrentUserId();

    long getChatId();
}
