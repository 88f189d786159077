package com.ralnevia.spot.act.logouttip;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.LoginUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTipActTest {

    /** J39: signing in on another device pushes LOGOUT over MQTT; the notice clears the login and leads to login. */
    @Test
    public void logoutPushShowsNoticeThenLogin() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000006", "Gus");
        TestBackend.connectApp();
        LogoutSeen seen = new LogoutSeen();
        EventBus.getDefault().register(seen);
        Account.signUp("13800000006", "Gus");
        TestBackend.idleUntil(() -> seen.status == 1, 10000);
        EventBus.getDefault().unregister(seen);

        // MainActivity answers LoginOutEvent(1) with ActivityNavigator.openLogoutTip.
        LogoutTipAct tip = Robolectric.buildActivity(LogoutTipAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginUtils.isLogin2());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tip.getString(R.string.other_where_login_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginFirstActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    public static class LogoutSeen {
        volatile int status;

        @Subscribe
        public void onLoginOut(LoginOutEvent event) {
            status = event.getStatus();
        }
    }
}
