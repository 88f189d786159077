package com.ralnevia.spot.event;

public class CloseChatListEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
