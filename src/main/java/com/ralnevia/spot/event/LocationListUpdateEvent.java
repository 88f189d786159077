/*
 * Same shape as LocationEvent: a replaceable MQTTResponse list, set in the constructor or by
 * setLocationResponseList and returned as the same reference.
 */
package com.ralnevia.spot.event;

import com.remark.RemarkProtos.MQTTResponse;

import java.util.List;

public class LocationListUpdateEvent {

    /**
     * Package-private, so classes in this package can also swap the list directly.
     */
    List<MQTTResponse> locationResponseList;

    public LocationListUpdateEvent(List<MQTTResponse> locationResponseList) {
        this.locationResponseList = locationResponseList;
    }

    public List<MQTTResponse> getLocationResponseList() {
        return locationResponseList;
    }

    public void setLocationResponseList(List<MQTTResponse> locationResponseList) {
        this.locationResponseList = locationResponseList;
    }
}
