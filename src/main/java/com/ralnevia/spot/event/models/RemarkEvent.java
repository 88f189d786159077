/*
 * Wraps an MQTT remark response together with the class meant to receive it, passing both straight
 * to ChatResponseEvent.
 */
package com.ralnevia.spot.event.models;

import android.support.annotation.NonNull;

import com.ralnevia.spot.event.ChatResponseEvent;
import com.remark.RemarkProtos;

public class RemarkEvent extends ChatResponseEvent {

    public RemarkEvent(@NonNull Class receiver, @NonNull RemarkProtos.MQTTResponse mqttResponse) {
        super(receiver, mqttResponse);
    }
}
