/*
 * Holds a list of MQTTResponse messages that setLocationResponseList can replace after
 * construction. The list is stored and returned by reference, never copied.
 */
package com.ralnevia.spot.event;

import com.remark.RemarkProtos.MQTTResponse;

import java.util.List;

public class LocationEvent {

    List<MQTTResponse> locationResponseList;

    public LocationEvent(List<MQTTResponse> locationResponseList) {
        this.locationResponseList = locationResponseList;
    }

    public List<MQTTResponse> getLocationResponseList() {
        return locationResponseList;
    }

    public void setLocationResponseList(List<MQTTResponse> locationResponseList) {
        this.locationResponseList = locationResponseList;
    }
}
