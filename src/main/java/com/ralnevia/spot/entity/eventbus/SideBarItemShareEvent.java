/*
 * An event that carries the side-bar item tied to a friend share. Receivers can read the item or
 * replace it through its accessors.
 */
package com.ralnevia.spot.entity.eventbus;

import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;

/**
 * 分享好友后发出的事件
 */

public class SideBarItemShareEvent {

    private SideBarItemInfo info;

    public SideBarItemShareEvent(SideBarItemInfo info) {
        this.info = info;
    }

    public SideBarItemInfo getInfo() {
        return info;
    }

    public void setInfo(SideBarItemInfo info) {
        this.info = info;
    }
}
