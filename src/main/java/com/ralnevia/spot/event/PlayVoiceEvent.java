/*
 * Exposes one Chat as a public final field set in the constructor.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class PlayVoiceEvent {
    public final Chat msg;

    public PlayVoiceEvent(Chat msg) {
        this.msg = msg;
    }
}
