/*
 * An event that carries a status number. It is set once and this class gives no way to read it.
 */
package com.ralnevia.spot.entity.eventbus;

public class ReservedEvent {
    private int status;

    public ReservedEvent(int status) {
        this.status = status;
    }
}
