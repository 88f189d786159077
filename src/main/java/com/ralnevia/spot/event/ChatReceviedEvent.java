/*
 * Carries one Chat given at construction; the @NonNull hint is not checked, so a null is stored as
 * passed.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.ralnevia.spot.database.Chat;

public class ChatReceviedEvent {

    private Chat mChat;

    public ChatReceviedEvent(@NonNull Chat chat) {
        mChat = chat;
    }

    public Chat getChat() {
        return mChat;
    }
}
