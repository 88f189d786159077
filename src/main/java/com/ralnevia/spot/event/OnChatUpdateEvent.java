/*
 * Holds a list of Chat records, built either from a given list or from varargs.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

import java.util.Arrays;
import java.util.List;

public class OnChatUpdateEvent {

    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public OnChatUpdateEvent(List<Chat> chats) {
        this.chats = chats;
    }

    /**
     * Arrays.asList returns a fixed-size view of the array, so calling add or remove on the list
     * from getChats throws UnsupportedOperationException.
     */
    public OnChatUpdateEvent(Chat ... chats) {
        this.chats = Arrays.asList(chats);
    }
}
