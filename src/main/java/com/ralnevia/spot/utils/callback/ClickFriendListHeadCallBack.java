/*
 * Click hook that hands the implementer the SideBarItemInfo of the tapped entry.
 */
package com.ralnevia.spot.utils.callback;

import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;

public interface ClickFriendListHeadCallBack {
    void click(SideBarItemInfo data);
}
