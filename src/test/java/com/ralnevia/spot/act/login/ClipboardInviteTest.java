package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Application;

import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.IdEncoder;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipboardInviteTest {

    /** A friend invite copied before start is read at launch and sent as a follow request to the inviter. */
    @Test
    public void copiedFriendInviteBecomesAFollowRequest() throws Exception {
        TestBackend.reset();
        Account inviter = Account.signUp("13800000010", "Lea");
        Account me = Account.signUpApp("13800000011", "Max");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppUtils.copyToClipboard("Add me on Spot Sp#wechat_" + new IdEncoder(1).encode(inviter.id) + "_c1#ot");

        AppUtils.isPrivacyAccepted = false; // a new process: no sign-up in it, so main reads the clipboard on resume

        try (Peer peer = new Peer(inviter)) {
            MainScreen.startFromLauncher();
            RemarkProtos.MQTTResponse request = peer.next(RemarkProtos.MQTTType.FRIEND_REQUEST, 10000);
            assertEquals(me.id, request.getRequest().getRequestPerson().getId());
        }
    }
}
