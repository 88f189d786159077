/*
 * Carries one Chat fixed at construction and exposed through getChat; no setter replaces it
 * afterwards.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.ralnevia.spot.database.Chat;

public class DeleteGuessEvent {
    private Chat mChat;

    public DeleteGuessEvent(@NonNull Chat chat) {
        this.mChat = chat;
    }

    public Chat getChat() {
        return mChat;
    }
}
