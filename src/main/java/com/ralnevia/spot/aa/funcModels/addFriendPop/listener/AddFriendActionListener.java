package com.ralnevia.spot.aa.funcModels.addFriendPop.listener;

/**
 * Taps in the add-friend popup rows: invites by channel, scan and bump.
 */
public interface AddFriendActionListener {

    void onSmsInvite();

    void onQqInvite();

    void onWechatInvite();

    void onMomentsInvite();

    void onScanClick();

    void onBumpClick();
}
