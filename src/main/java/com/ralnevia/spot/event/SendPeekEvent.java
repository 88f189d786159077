/*
 * Bundles five values set in the constructor: an int type, a file path, a doodle string, and the
 * entry and chatType ints. type, filePath and doodle have getters, while entry and chatType are
 * public fields that anyone can change.
 */
package com.ralnevia.spot.event;

public class SendPeekEvent {

    int type;
    String filePath;
    String doodle;
    public int entry;
    public int chatType;

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDoodle() {
        return doodle;
    }

    public SendPeekEvent(int type, String filePath, String doodle, int entry, int chatType) {
        this.type = type;
        this.filePath = filePath;
        this.doodle = doodle;
        this.entry = entry;
        this.chatType = chatType;
    }
}
