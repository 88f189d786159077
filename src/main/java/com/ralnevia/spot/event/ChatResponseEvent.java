/*
 * Extends BaseEvent with one MQTTResponse, so each instance holds both its source Class and the
 * response it wraps. ChatEvent reuses it unchanged.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos.MQTTResponse;

public class ChatResponseEvent extends BaseEvent {


    /**
     * Package-private, so classes in this package can read or replace it directly.
     */
    MQTTResponse mMqttResponse;

    public ChatResponseEvent(@NonNull Class from, @NonNull MQTTResponse response){
        super(from);
        mMqttResponse = response;
    }

    public MQTTResponse getMqttResponse(){
        return mMqttResponse;
    }
}
