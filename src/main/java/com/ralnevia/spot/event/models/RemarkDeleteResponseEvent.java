/*
 * Carries the server's MQTT response to a remark delete request, holding the given response
 * unchanged for subscribers to read through its getter.
 */
package com.ralnevia.spot.event.models;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos;

public class RemarkDeleteResponseEvent {

    RemarkProtos.MQTTResponse mMqttResponse;

    public RemarkDeleteResponseEvent(@NonNull RemarkProtos.MQTTResponse mqttResponse) {
        mMqttResponse = mqttResponse;
    }

    public RemarkProtos.MQTTResponse getMqttResponse() {
        return mMqttResponse;
    }
}
