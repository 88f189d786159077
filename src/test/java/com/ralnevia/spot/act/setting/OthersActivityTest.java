package com.ralnevia.spot.act.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OthersActivityTest {

    /** From settings' others row, confirming log out unregisters the token, empties the database and session, ends MQTT and shows login. */
    @Test
    public void confirmedLogoutClearsEverythingAndShowsLogin() throws Exception {
        Backend backend = TestBackend.reset();
        Account me = Account.signUpApp("13800000005", "Finn");
        me.befriend(Account.signUp("13800000018", "Bob"));
        SettingActivity settings = Screens.settings();
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFriendsDao().count() == 1, 10000);
        settings.findViewById(R.id.tv_others).performClick();
        OthersActivity others = Screens.next(settings, OthersActivity.class);

        TextView logout = others.findViewById(R.id.tv_logout);
        assertEquals("Log out", logout.getText().toString());
        logout.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Log out of Spot?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // main may open its tips screen meanwhile: the started screens are taken until login shows
        TestBackend.idleUntil(() -> {
            Intent next = shadowOf(others).getNextStartedActivity();
            return next != null && LoginFirstActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
        assertFalse(LoginUtils.isLogin2());
        assertEquals(0, PreferenceUtil.getInstance().getUserId());
        assertEquals(0, GreenDaoDBHelper.getInstance().getFriendsDao().count());
        assertEquals(401, me.api().sync("en", "Android", "1").execute().code());
        TestBackend.idleUntil(() -> !backend.isConnected(me.id), 10000);
    }
}
