/*
 * Wraps a list of MQTTResponse messages that is fixed at construction and returned by reference
 * from getResponseList.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.remark.RemarkProtos.MQTTResponse;

import java.util.List;

public class BoomReceiveEvent {

    private final List<MQTTResponse> responseList;

    public BoomReceiveEvent(@NonNull List<MQTTResponse> responseList) {
        this.responseList = responseList;
    }

    public List<MQTTResponse> getResponseList() {
        return responseList;
    }
}
