/*
 * Wraps one chat list row: either a Chat, whose message type sets the row type, or a bare type
 * with no Chat, plus a payload that is passed through untouched.
 */
package com.ralnevia.spot.adapter;

import android.support.annotation.NonNull;

import com.ralnevia.spot.database.Chat;

public class ChatItem {
    Chat chat = null;
    int type = 100000;
    Object payload = null;

    public ChatItem(int type, Object payload) {
        this.chat = null;
        this.type = type;
        this.payload = payload;
    }

    public ChatItem(@NonNull Chat chat, Object payload) {
        this.chat = chat;
        this.type = chat.getMessageType();
        this.payload = payload;
    }

    public ChatItem(@NonNull Chat chat) {
        this(chat, null);
    }

    public boolean isEmpty() {
        return chat == null;
    }

    /**
     * With a Chat present, this rereads its message type on each call instead of using the copy
     * stored at construction.
     */
    public int getType() {
        if (isEmpty() ) {
            return type;
        }
        return chat.getMessageType();
    }

    public Chat getChat() {
        return chat;
    }
}
