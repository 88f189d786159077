package com.ralnevia.spot.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {

    /**
     * With B's chat open, a text from C (pushed as PUSH_NOTIFICATION) posts a notification, one
     * from B does not; tapping it opens main.
     */
    @Test
    public void chatNotOpenPostsNotificationThatOpensMain() throws Exception {
        MainScreen.reset();
        Account ann = Account.signUpApp("13800000501", "Ann");
        Account bob = Account.signUp("13800000502", "Bob");
        Account cid = Account.signUp("13800000503", "Cid");
        ann.befriend(bob);
        ann.befriend(cid);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        try (Peer b = new Peer(bob); Peer c = new Peer(cid)) {
            ChatFragmentTest.openChat(ChatFragmentTest.openMain(), "Bob");
            shadowOf(app).clearNextStartedActivities();
            b.sendText(ann.id, "hi from Bob");
            b.next(RemarkProtos.MQTTType.CHAT_RESPONSE, 5000);
            c.sendText(ann.id, "hi from Cid");
            TestBackend.idleUntil(() -> notifications.size() > 0, 10000);
            assertEquals(1, notifications.size());
            Notification n = notifications.getAllNotifications().get(0);
            assertEquals("Cid", shadowOf(n).getContentTitle().toString());
            assertEquals("hi from Cid", shadowOf(n).getContentText().toString());

            n.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
