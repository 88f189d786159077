/*
 * Carries one Chat set at construction and read through getChat; no setter replaces it afterwards.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class VoiceChatDownloadFinishEvent {

    private Chat chat;

    public Chat getChat(){
        return chat;
    }

    public VoiceChatDownloadFinishEvent(Chat chat) {
        this.chat = chat;
    }

}
