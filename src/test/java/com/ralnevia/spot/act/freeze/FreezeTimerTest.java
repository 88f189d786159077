package com.ralnevia.spot.act.freeze;

import android.os.Looper;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.DeviceLocationClient;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.manager.FreezeBusiness;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationClient.class)
public class FreezeTimerTest {

    /** While frozen no location is reported; when main's countdown runs out the freeze is cleared and the location goes out. */
    @Test
    public void endOfCountdownUnfreezesAndBroadcastsLocation() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000001", "Me");
        FreezeBusiness.freezeFor(60, null);
        TestBackend.idleUntil(() -> UserSession.getInstance().getFreezeExpireTime() != 0, 5000);
        MainScreen.setDeviceLocation(48.8566, 2.3522);
        MainActivity main = MainScreen.startFromLauncher();
        TestBackend.idleUntil(() -> "48.8566".equals(UserSession.getInstance().getMyLat()), 5000);
        assertEquals(0, where(me).getLatitude(), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, UserSession.getInstance().getFreezeExpireTime());
        assertEquals(View.GONE, main.findViewById(R.id.v_left_freeze_count_down).getVisibility());
        TestBackend.idleUntil(() -> call(() -> where(me).getLatitude()) != 0, 5000);
        assertEquals(2.3522, where(me).getLongitude(), 1e-4);
    }

    private static RemarkProtos.Person where(Account me) throws Exception {
        return me.api().sync("en", "Android", "1").execute().body().getUser();
    }

    private interface Call<T> {
        T run() throws Exception;
    }

    private static <T> T call(Call<T> c) {
        try {
            return c.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
