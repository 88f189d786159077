package com.ralnevia.spot.adapter;

import com.ralnevia.spot.task.ChatType;

/**
 * A chat-list row exposes its chat type, mute flag, unread count and last activity time.
 */
public interface ChatListItem {

    ChatType getChatType();

    boolean isMuted();

    int getUnreadCount();

    long getLastActiveTime();
}
