/*
 * BaseEvent subclass that stores the source Class and one MQTTResponse, both assigned in the
 * constructor; getMqttResponse reads the response.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos.MQTTResponse;

public class MusicChatEvent extends BaseEvent{


    MQTTResponse mMqttResponse;

    public MusicChatEvent(@NonNull Class from, @NonNull MQTTResponse response){
        super(from);
        mMqttResponse = response;
    }

    public MQTTResponse getMqttResponse(){
        return mMqttResponse;
    }
}
