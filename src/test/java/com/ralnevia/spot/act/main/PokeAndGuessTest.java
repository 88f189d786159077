package com.ralnevia.spot.act.main;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class PokeAndGuessTest {

    /** Holding a finger on a friend's marker plays the poke, opens the guess input, and the guess reaches her; a remade main's old poke view is let go. */
    @Test
    public void longPressOnFriendPokesAndGuessReachesHer() throws Exception {
        Account[] pair = MainScreen.meAndAnnInParis();
        Account me = pair[0], ann = pair[1];

        try (Peer annPhone = new Peer(ann)) {
            MainActivity main = MainScreen.startFromLauncher();
            MapboxMap map = MainScreen.map(main);
            ann.api().reportLocation("48.8606", "2.3376").execute();
            TestBackend.idleUntil(() -> MainScreen.near(map, ann.id, 48.8606, 2.3376), 10000);

            MapView mapView = MainScreen.mapView(main);
            PointF at = map.getProjection().toScreenLocation(new LatLng(48.8606, 2.3376));
            long t = SystemClock.uptimeMillis();
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            View guessInput = main.findViewById(R.id.v_guess_input);
            assertEquals(View.GONE, guessInput.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(View.VISIBLE, main.findViewById(R.id.root_view).getVisibility());
            TestBackend.idleUntil(() -> guessInput.getVisibility() == View.VISIBLE, 5000);
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));

            ((EditText) guessInput.findViewById(R.id.et_content)).setText("at the movies");
            guessInput.findViewById(R.id.btn_send_guess).performClick();
            RemarkProtos.MessagePB guess = annPhone.nextChat(RemarkProtos.MessageType.MESSAGE_TYPE_GUESS, 10000);
            assertEquals("at the movies", guess.getMessage());
            assertEquals(me.id, guess.getFromPerson().getId());
            assertEquals(ann.id, guess.getToPerson().getId());

            FriendsDao friends = GreenDaoDBHelper.getInstance().getFriendsDao();
            TestBackend.idleUntil(() -> {
                Friends row = friends.queryBuilder().where(FriendsDao.Properties.User_id.eq((int) ann.id)).unique();
                return row != null && "at the movies".equals(row.getGuess());
            }, 10000);

            // Turned, main is made again: only the new screen's poke view takes poke events.
            Field widget = MainActivity.class.getDeclaredField("mFloatingWidget");
            widget.setAccessible(true);
            Object oldPoke = widget.get(main);
            main.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(EventBus.getDefault().isRegistered(oldPoke));
        }
    }
}
