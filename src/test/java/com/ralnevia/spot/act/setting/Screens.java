package com.ralnevia.spot.act.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the profile and settings screens: a signed-in user and following the screens a tap opens. */
public final class Screens {
    private Screens() {
    }

    /** For tests that need no server: drops an earlier test's singletons and stores a signed-in user as LoginUtils does. */
    public static void signIn(int userId, String nickname, String username) throws Exception {
        TestBackend.reset();
        PreferenceUtil p = PreferenceUtil.getInstance();
        p.setUserId(userId);
        p.setToken("token-" + userId);
        p.setNickName(nickname);
        p.setUserName(username);
    }

    /** A plain activity standing for the screen that opens the first one under test. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that {@code from} just started, checks its type and runs the main loop. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
