/*
 * An event that carries a login status number. The status is set once and this class gives no way
 * to read it.
 */
package com.ralnevia.spot.entity.eventbus;

/**
 * 登录时发出的事件
 */

public class LoginEvent {

    private int status;

    public LoginEvent(int status) {
        this.status = status;
    }
}
