/*
 * An event that carries the side-bar item whose peek state is being reset, as stored in watchWho.
 */
package com.ralnevia.spot.entity.eventbus;

import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;

/**
 * 重置watch peek 状态时发出的事件
 */

public class WatchPeekEvent {
    private SideBarItemInfo watchWho;

    public WatchPeekEvent(SideBarItemInfo watchWho) {
        this.watchWho = watchWho;
    }

    public SideBarItemInfo getWatchWho() {
        return watchWho;
    }

    /**
     * Despite its name, this setter replaces watchWho, the same value that getWatchWho returns.
     */
    public void setFriendInfo(SideBarItemInfo friendInfo) {
        this.watchWho = friendInfo;
    }
}
