/*
 * Holds an MQTTRequest, which setmMqttRequest can replace, and an int person id fixed at
 * construction. Only the request has a getter.
 */
package com.ralnevia.spot.event;

import com.remark.RemarkProtos.MQTTRequest;

public class RecordSendEvent {

    MQTTRequest mMqttRequest;
    int mToPersonId;

    public MQTTRequest getmMqttRequest() {
        return mMqttRequest;
    }

    public void setmMqttRequest(MQTTRequest mqttRequest) {
        this.mMqttRequest = mqttRequest;
    }

    public RecordSendEvent(MQTTRequest mqttRequest, int toPersonId) {
        mMqttRequest = mqttRequest;
        mToPersonId = toPersonId;
    }
}
