package com.ralnevia.spot.entity.eventbus;

public class UpdateNotifyNumEvent {

    private String status;

    public UpdateNotifyNumEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
