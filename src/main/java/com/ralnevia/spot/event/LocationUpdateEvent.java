/*
 * BaseEvent subclass holding a single MQTTResponse with its source Class, unlike the list-based
 * location events in this package.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos.MQTTResponse;

public class LocationUpdateEvent extends BaseEvent {

    MQTTResponse mMqttResponse;

    public LocationUpdateEvent(@NonNull Class from, @NonNull MQTTResponse response){
        super(from);
        mMqttResponse = response;
    }

    public MQTTResponse getMqttResponse() {
        return mMqttResponse;
    }
}
