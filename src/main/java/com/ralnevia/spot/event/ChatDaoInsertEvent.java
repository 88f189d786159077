/*
 * Carries one Chat supplied at construction; getChat reads it and nothing replaces it afterwards.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class ChatDaoInsertEvent {


    private Chat mChat;

    public Chat getChat() {
        return mChat;
    }

    public ChatDaoInsertEvent(Chat chat) {
        this.mChat = chat;

    }
}
