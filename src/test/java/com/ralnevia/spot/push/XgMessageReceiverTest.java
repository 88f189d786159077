package com.ralnevia.spot.push;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XgMessageReceiverTest.ShadowAMapLocationClient.class)
public class XgMessageReceiverTest {

    /** A location request pushed to the receiver uploads the current fix to the backend, where friends see it. */
    @Test
    public void locationRequestPushUploadsCurrentLocation() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800004901", "13800004902");
        Account me = pair[0], friend = pair[1];
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("custom_content",
                "{\"stype\": " + RemarkProtos.VOIPType.VOIP_LOCATION_REQUEST.getNumber() + "}"));

        TestBackend.idleUntil(() -> meSeenBy(friend).getLocationTime() > 0, 10000);
        assertEquals(48.8566, meSeenBy(friend).getLatitude(), 1e-4);
        assertEquals(2.3522, meSeenBy(friend).getLongitude(), 1e-4);
    }

    /** The push service's registration, started with the program, reaches the receiver; signed in, the app sends the device's token to the backend. */
    @Test
    public void registeredPushTokenReachesBackend() throws Exception {
        Backend backend = TestBackend.reset();
        Account me = Account.signUpApp("13800004903", "Ann");
        TestBackend.connectApp();
        TestBackend.idleUntil(() -> backend.pushToken(me.id) != null, 10000);
        Intent registered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.tencent.android.tpush.action.FEEDBACK".equals(i.getAction())).findFirst().get();
        assertEquals(registered.getStringExtra("token"), backend.pushToken(me.id));
    }

    private static RemarkProtos.Person meSeenBy(Account friend) {
        try {
            return friend.api().getFriendsLocationList().execute().body().getPersons(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The device's location service: a started client reports one fix (outside China, so GCJ-02 = WGS-84). */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        private AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(48.8566);
            fix.setLongitude(2.3522);
            listener.onLocationChanged(fix);
        }
    }
}
