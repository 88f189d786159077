package com.ralnevia.spot.aa.addfriend;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.addfriend.GroupShareActivity;
import com.ralnevia.spot.act.main.DeviceLocationClient;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class AddFriendPopupTest {

    /**
     * The side bar's add button opens the popup with the request the backend relayed, the suggestion a bump
     * brought and the user's group; accepting makes a friend on both sides, following the suggestion reaches
     * that user, the group row opens its share screen and leaving removes it on the backend; the SMS invite
     * carries the invite text and the share link.
     */
    @Test
    public void popupAcceptsFollowsSharesAndLeaves() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000001", "Me");
        Account ann = Account.signUp("13800000002", "Ann");
        Account bob = Account.signUp("13800000003", "Bob");
        me.api().createGroupAdd("Team", "1").execute();
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(motion);
        try (Peer annPeer = new Peer(ann); Peer bobPeer = new Peer(bob)) {
            MainActivity main = MainScreen.startFromLauncher();
            stub.backend.Backend backend = TestBackend.backend();
            TestBackend.idleUntil(() -> backend.isConnected(me.id) && !"0".equals(UserSession.getInstance().getLatitude()), 15000);
            ann.api().followUser(me.username, "9").execute();
            // Bob and the app user bump at the same place: each becomes the other's suggestion.
            bobPeer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId("bump_" + bob.id)
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_BUMP).setLatitude("48.8566").setLongitude("2.3522"));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(motion, new float[]{9, 9, 0}).build());
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getPushFriendsDao().count() == 2, 10000);

            RecyclerView list = open(main);
            TestBackend.idleUntil(() -> row(list, "Team") != null && row(list, "Ann") != null && row(list, "Bob") != null, 10000);
            row(list, "Ann").findViewById(R.id.tv_add).performClick();
            annPeer.next(RemarkProtos.MQTTType.FRIEND_REQUEST_ACCEPTED, 10000);
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
                    .where(FriendsDao.Properties.User_id.eq(ann.id)).count() == 1, 10000);

            row(list, "Bob").findViewById(R.id.tv_add).performClick();
            assertEquals(me.id, bobPeer.next(RemarkProtos.MQTTType.FRIEND_REQUEST, 10000).getRequest().getRequestPerson().getId());

            shadowOf(main).clearNextStartedActivities();
            row(list, "Team").findViewById(R.id.tv_add).performClick();
            assertEquals(GroupShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            row(list, "Team").findViewById(R.id.tv_del).performClick();
            TestBackend.idleUntil(() -> row(list, "Team") == null, 10000);
            assertEquals(0, me.api().getGroupAddList().execute().body().getGroupAddsCount());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
            list.findViewById(R.id.iv_message).performClick();
            String sms = shadowOf(main).getNextStartedActivity().getStringExtra("sms_body");
            assertTrue(sms, sms.startsWith("Join me on Spot!   Add me here:  http") && sms.contains("Badass?id="));
        }
    }

    /**
     * Leaving the top one of three groups and then the one that moved up into its place removes that row and keeps
     * the last group's row (the rows below a removed one are bound again with their new place).
     */
    @Test
    public void leavingGroupsOneAfterAnotherRemovesTheirRows() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000001", "Me");
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            me.api().createGroupAdd(name, "1").execute();
        }
        MainActivity main = MainScreen.startFromLauncher();
        stub.backend.Backend backend = TestBackend.backend();
        TestBackend.idleUntil(() -> backend.isConnected(me.id), 15000);

        RecyclerView list = open(main);
        TestBackend.idleUntil(() -> row(list, "Alpha") != null && row(list, "Beta") != null && row(list, "Gamma") != null, 10000);
        row(list, "Gamma").findViewById(R.id.tv_del).performClick();
        TestBackend.idleUntil(() -> row(list, "Gamma") == null, 10000);
        row(list, "Beta").findViewById(R.id.tv_del).performClick();
        TestBackend.idleUntil(() -> row(list, "Beta") == null, 10000);
        assertTrue(row(list, "Alpha") != null);
        assertEquals(1, me.api().getGroupAddList().execute().body().getGroupAddsCount());
    }

    /** Taps the side bar's add button and returns the popup's list. */
    public static RecyclerView open(MainActivity main) {
        main.findViewById(R.id.v_left_add_friend).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getContentView().findViewById(R.id.add_recycler_view);
    }

    /** The list row that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ChatFragmentTest.row(list, text);
    }
}
