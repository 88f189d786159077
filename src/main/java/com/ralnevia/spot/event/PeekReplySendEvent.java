/*
 * Pairs a target user id with a ChatType; the constructor assigns both and getters read them, with
 * no setters.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.task.ChatType;

public class PeekReplySendEvent {

    long toUserId;
    ChatType chatType;

    public PeekReplySendEvent(long toUserId, ChatType chatType) {
        this.toUserId = toUserId;
        this.chatType = chatType;
    }

    public long getToUserId() {
        return toUserId;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
