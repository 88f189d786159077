/*
 * Carries one Chat fixed at construction and read back through getChat, with no setter.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class MusicChatSendFailureEvent {

    private Chat mChat;

    public Chat getChat(){
        return mChat;
    }

    public MusicChatSendFailureEvent(Chat chat) {
        mChat = chat;
    }
}
