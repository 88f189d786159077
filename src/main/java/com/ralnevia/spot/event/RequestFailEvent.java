/*
 * Holds a request string and a message id, both fixed at construction. getMqttRequest returns that
 * request string as stored, not a parsed message.
 */
package com.ralnevia.spot.event;

public class RequestFailEvent {

    String request;
    String messageid;

    public String getMessageid() {
        return messageid;
    }

    public RequestFailEvent(String request, String messageid) {
        this.request = request;
        this.messageid = messageid;
    }

    public String getMqttRequest(){
        return request;
    }
}
