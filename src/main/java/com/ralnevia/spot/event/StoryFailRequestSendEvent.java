/*
 * Same shape as FailRequestSendEvent: a source Class, a message id and a sign string, all set once
 * in the constructor and exposed through getters.
 */
package com.ralnevia.spot.event;

public class StoryFailRequestSendEvent {

    String messageId;
    String sign;
    protected Class mFrom;

    public Class getmFrom(){
        return mFrom;
    }

    public String getMessageId(){
        return messageId;
    }

    public String getSign(){
        return sign;
    }

    public StoryFailRequestSendEvent(Class from, String messageId, String sign) {
        mFrom = from;
        this.messageId = messageId;
        this.sign = sign;
    }
}
