package com.ralnevia.spot.act.main;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.user.OthersInfoActivity;
import com.ralnevia.spot.funcModels.shark.LottieActivity;
import com.ralnevia.spot.funcModels.shark.SharkManager;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class ShakeToBumpTest {

    /**
     * Shaking the phone with a stored location bumps; strangers bumping nearby moments later are found on both
     * sides and shown card after card, each card with only its own signature lines.
     */
    @Test
    public void shakeBumpsAndNearbyBumperIsShown() throws Exception {
        MainScreen.reset();
        SharkManager.getInstance().reset();
        Account me = Account.signUpApp("13800000001", "Me");
        Account bob = Account.signUp("13800000003", "Bob");
        Account cat = Account.signUp("13800000004", "Cat");
        bob.api().updateSignature("Loves maps\nRides bikes", "1").execute();
        cat.api().updateSignature("Sings", "1").execute();
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        MainScreen.addMotionSensors();

        try (Peer bobPhone = new Peer(bob); Peer catPhone = new Peer(cat)) {
            MainScreen.startFromLauncher();
            TestBackend.idleUntil(() -> !"0".equals(UserSession.getInstance().getLatitude()), 10000);
            assertEquals(me.id, bump(bobPhone, bob));
            Thread.sleep(1100); // one shake a second
            assertEquals(me.id, bump(catPhone, cat));
            OthersInfoActivity found = cards();
            assertEquals("Bob", text(found, R.id.tv_nick));
            assertEquals("Rides bikes", text(found, R.id.tv_sign_2));
            found.findViewById(R.id.v_profile_close).performClick();
            assertEquals("Cat", text(found, R.id.tv_nick));
            assertEquals("Sings", text(found, R.id.tv_sign_1));
            assertEquals("", text(found, R.id.tv_sign_2));
        }
    }

    /** A shake here and that phone's bump nearby moments later; returns whom the phone was told of once the app has the bumper too. */
    private static long bump(Peer phone, Account who) throws Exception {
        MainScreen.sense(Sensor.TYPE_LINEAR_ACCELERATION, 1.5f, 0.8f, 0.3f);
        MainScreen.sense(Sensor.TYPE_LINEAR_ACCELERATION, 11.2f, 7.9f, 1.4f);
        phone.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId("bump_" + who.id)
                .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_BUMP).setLatitude("48.8567").setLongitude("2.3524")
                .setX(-10.5f).setY(8.2f).setZ(0.7f));
        long told = phone.next(RemarkProtos.MQTTType.NEW_CONTACT, 10000).getRequest().getRequestPerson().getId();
        TestBackend.idleUntil(() -> SharkManager.getInstance().getPersons().containsKey(String.valueOf(who.id)), 10000);
        return told;
    }

    /** The animation the shake opened, played; then the bumpers' cards it opens. */
    private static OthersInfoActivity cards() {
        LottieActivity lottie = Robolectric.buildActivity(LottieActivity.class, started(LottieActivity.class)).setup().get();
        LottieAnimationView animation = lottie.findViewById(R.id.animation_view);
        TestBackend.idleUntil(() -> animation.getComposition() != null, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return Robolectric.buildActivity(OthersInfoActivity.class, started(OthersInfoActivity.class)).setup().get();
    }

    private static String text(OthersInfoActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The intent of the latest start of this screen. */
    private static Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(next.getComponent().getClassName()) ? next : found;
        }
        return found;
    }
}
