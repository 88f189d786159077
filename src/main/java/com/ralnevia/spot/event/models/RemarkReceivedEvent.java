package com.ralnevia.spot.event.models;

import com.ralnevia.spot.database.Remark;

public class RemarkReceivedEvent {

    private Remark remark;
    private int type;

    public RemarkReceivedEvent(Remark remark) {
        this.remark = remark;
    }

    public Remark getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
