/*
 * Exposes one Chat as a public final field set in the constructor.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class PlayVideoEvent {
    public final Chat msg;

    public PlayVideoEvent(Chat msg) {
        this.msg = msg;
    }
}
