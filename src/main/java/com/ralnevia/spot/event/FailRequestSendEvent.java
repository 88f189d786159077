/*
 * Records three values fixed at construction: the source Class, a message id and a sign string.
 * Unlike BaseEvent subclasses, it keeps the Class in its own field.
 */
package com.ralnevia.spot.event;

public class FailRequestSendEvent {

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

    public FailRequestSendEvent(Class from, String messageId, String sign) {
        mFrom = from;
        this.messageId = messageId;
        this.sign = sign;
    }
}
