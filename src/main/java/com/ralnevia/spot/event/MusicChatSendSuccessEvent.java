/*
 * Carries one Chat fixed at construction and read back through getChat, with no setter.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class MusicChatSendSuccessEvent {

    private Chat chat;

    public Chat getChat() {
        return chat;
    }

    public MusicChatSendSuccessEvent(Chat chat) {
        this.chat = chat;
    }
}
