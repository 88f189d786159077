/*
 * Holds a raw payload string and a message id from the constructor. It also holds an MQTTResponse
 * that stays null until setResponsePayload is called.
 */
package com.ralnevia.spot.event;

import com.remark.RemarkProtos.MQTTResponse;

public class RequestSucessEvent {

    String payload;
    String messageId;
    MQTTResponse responsePayload;

    public String getMessageId() {
        return messageId;
    }

    public RequestSucessEvent(String payload, String messageId) {
        this.payload = payload;
        this.messageId = messageId;
    }

    public String getPayload(){
        return payload;
    }

    public void setResponsePayload(MQTTResponse responsePayload) {
        this.responsePayload = responsePayload;
    }

    /**
     * Returns null if setResponsePayload was never called; getPayload still returns the raw string
     * in that case.
     */
    public MQTTResponse getResponsePayload() {
        return responsePayload;
    }
}
