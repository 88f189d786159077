/*
 * Subtype of ChatResponseEvent that adds nothing; it passes the source Class and MQTTResponse
 * straight to the parent constructor.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos.MQTTResponse;

public class ChatEvent extends ChatResponseEvent{

    public ChatEvent(@NonNull Class from, @NonNull MQTTResponse response) {
        super(from, response);
    }
}
