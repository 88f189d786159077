/*
 * Holds a list of Chat records given at construction and hands back the same list reference, not a
 * copy.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

import java.util.List;

public class DeleteChatEvent {

    private List<Chat> chats;

    public DeleteChatEvent(List<Chat> chats) {
        this.chats = chats;
    }

    public List<Chat> getChats() {
        return chats;
    }
}
