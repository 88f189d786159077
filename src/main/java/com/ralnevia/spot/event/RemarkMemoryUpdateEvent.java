/*
 * Carries a single int position, fixed at construction and read through getPosition.
 */
package com.ralnevia.spot.event;

public class RemarkMemoryUpdateEvent {
    int position;

    public RemarkMemoryUpdateEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
