package com.ralnevia.spot.act.addfriend;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.addfriend.AddFriendPopupTest;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupShareActivityTest {

    /**
     * Sharing a group from the add-friend popup hides QQ and WeChat (not installed) and hands the invite with
     * the group's link to SMS; the link lets another user join that group on the backend.
     */
    @Test
    public void groupInviteGoesToSmsWithAWorkingLink() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000251", "Me");
        Account bob = Account.signUp("13800000252", "Bob");
        me.api().createGroupAdd("Team", "1").execute();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainScreen.startFromLauncher();
        GroupShareActivity share = openShare(main);
        assertEquals(View.GONE, share.findViewById(R.id.v_qq).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.v_wechat).getVisibility());
        share.findViewById(R.id.iv_message).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("Join my group Team on Spot: http"));
        Uri link = Uri.parse(body.substring(body.indexOf("http")));
        assertEquals("Team", bob.api().joinGroupAdd(link.getQueryParameter("id"), link.getQueryParameter("gid"), "1").execute().body().getName());
    }

    /**
     * Without location, the SMS share asks for location (not SEND_SMS); once the user grants what was asked, the
     * SMS invite starts.
     */
    @Test
    public void smsShareAsksForLocationAndSharesOnceGranted() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000253", "Me");
        me.api().createGroupAdd("Team", "1").execute();
        MainActivity main = MainScreen.startFromLauncher();
        GroupShareActivity share = openShare(main);

        share.findViewById(R.id.iv_message).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("Join my group Team on Spot: http"));
    }

    /** The add-friend popup's "Team" row opens the group's share screen. */
    private static GroupShareActivity openShare(MainActivity main) throws Exception {
        android.support.v7.widget.RecyclerView list = AddFriendPopupTest.open(main);
        TestBackend.idleUntil(() -> AddFriendPopupTest.row(list, "Team") != null, 10000);
        shadowOf(main).clearNextStartedActivities();
        AddFriendPopupTest.row(list, "Team").findViewById(R.id.tv_add).performClick();
        return Robolectric.buildActivity(GroupShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
