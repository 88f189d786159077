/*
 * Exposes one Chat as a public final field set in the constructor.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Chat;

public class ShowPictureEvent {
    public final Chat msg;

    public ShowPictureEvent(Chat msg) {
        this.msg = msg;
    }
}
