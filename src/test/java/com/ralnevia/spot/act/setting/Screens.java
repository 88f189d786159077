package com.ralnevia.spot.act.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.utils.UserSession;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the profile and settings screens: reaching them from the program's start and following the screens a tap opens. */
public final class Screens {
    private Screens() {
    }

    /** The signed-in app started from the launcher; the user's own entry in the side bar opens the me window, whose settings button opens settings. */
    public static SettingActivity settings() {
        return settings(ChatFragmentTest.openMain());
    }

    /** Settings opened from the main screen: the me window from the side bar, then its settings button. */
    public static SettingActivity settings(MainActivity main) {
        ChatFragment me = ChatFragmentTest.openChat(main, UserSession.getInstance().getNickname());
        me.getView().findViewById(R.id.v_setting).performClick();
        return next(main, SettingActivity.class);
    }

    /** The own profile card, opened from the settings' card banner. */
    public static MyInfoActivity myInfo() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.v_profile_set_tip).performClick();
        return next(settings, MyInfoActivity.class);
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
