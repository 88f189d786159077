package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.phonebook.GetPhoneBookActivity;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.widget.VerifyCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAfterRegisterTest {
    private static final int[] DIALOGS = {R.id.v_peek_dialog, R.id.v_music_dialog, R.id.v_friend_dialog};
    private static final int[] NEXT = {R.id.tv_peek_next, R.id.tv_music_next, R.id.tv_friend_next};

    /** Control group of the gold-chain A/B test: the three slots share the Badass link by SMS, each stamped, with its dialog; then the phone book. */
    @Test
    public void signUpOutsideGoldChainSharesThreeSlotsBySmsThenOpensPhoneBook() throws Exception {
        ActivityController<? extends Activity> screen = signUp("13800000005", ShareAfterRegisterActivity.class);
        for (int slot = 1; slot <= 3; slot++) {
            Intent sms = share(screen, slot);
            String body = sms.getStringExtra("sms_body");
            assertTrue(body, body.startsWith("Join me on Spot! Add me here: http")
                    && body.contains("Badass?id="));
            assertEquals(View.VISIBLE, screen.get().findViewById(new int[]{0, R.id.v_share_action1_stamp,
                    R.id.v_share_action2_stamp, R.id.v_share_action3_stamp}[slot]).getVisibility());
            dialogShowsAndCloses(screen.get(), slot);
        }
        getFriends(screen.get(), R.string.find_spot_friends_txt);
    }

    /** Gold-chain group: each slot shares its invite (invite.json) by SMS, counts it, shows its dialog; the music plays; then the phone book. */
    @Test
    public void signUpInGoldChainSharesThreeInvitesBySmsThenOpensPhoneBook() throws Exception {
        ActivityController<? extends Activity> screen = signUp("13800000006", ShareAfterRegisterActivity2.class);
        Activity activity = screen.get();
        for (int slot = 1; slot <= 3; slot++) {
            Intent sms = share(screen, slot);
            String body = sms.getStringExtra("sms_body");
            assertTrue(body, body.startsWith(activity.getString(R.string.share_des_txt) + " ") && body.contains("&type=" + slot + "&"));
            TextView already = activity.findViewById(new int[]{0, R.id.tv_share1_already, R.id.tv_share2_already, R.id.tv_share3_already}[slot]);
            assertEquals(activity.getString(R.string.new_golden_already_share, "1"), already.getText().toString());
            if (slot == 2) {
                activity.findViewById(R.id.v_music_play).performClick();
                assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.desc_tv)).getCurrentTextColor());
            }
            dialogShowsAndCloses(activity, slot);
        }
        getFriends(activity, R.string.find_spot_friends_txt);
    }

    /** From the launcher, with location granted: a new number signs up with a nickname and lands on the share screen. */
    public static ActivityController<? extends Activity> signUp(String phone, Class<? extends Activity> expected) throws Exception {
        TestBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's SMS app and audio output are devices: an app that takes smsto:, and the length of the clips.
        ComponentName smsApp = new ComponentName("com.android.mms", "com.android.mms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(smsApp);
        IntentFilter smsTo = new IntentFilter(Intent.ACTION_SENDTO);
        smsTo.addCategory(Intent.CATEGORY_DEFAULT);
        smsTo.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(smsApp, smsTo);
        for (int clip : new int[]{R.raw.hello_en, R.raw.leijun_cn}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + clip),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }

        LoginFirstActivity login = LoginFirstActivityTest.start();
        login.findViewById(R.id.go_button).performClick();
        login.findViewById(R.id.tv_input_phone_tip).performClick();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.send_verify_code_btn).performClick();
        TestBackend.idleUntil(() -> login.findViewById(R.id.verify_input_inner_root).getVisibility() == View.VISIBLE, 10000);
        ((VerifyCodeView) login.findViewById(R.id.verify_code_view)).getEditText().setText(TestBackend.lastCode(phone));
        TestBackend.idleUntil(() -> login.findViewById(R.id.set_nickname_root).getVisibility() == View.VISIBLE, 10000);
        ((TextView) login.findViewById(R.id.nick_name_et)).setText("Flo");
        login.findViewById(R.id.set_btn).performClick();
        Intent[] next = new Intent[1];
        // (the screen may first ask for the SMS permissions, to read the code)
        TestBackend.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null && next[0].getComponent() != null, 10000);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        LoginFirstActivityTest.close();
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** Taps a slot (WeChat and QQ are not installed, so the invite goes to the SMS app) and comes back to the screen. */
    public static Intent share(ActivityController<? extends Activity> screen, int slot) throws Exception {
        if (slot > 1) {
            Thread.sleep(1100); // the screen takes one share tap a second
        }
        screen.get().findViewById(new int[]{0, R.id.v_click_area_1, R.id.v_click_area_2, R.id.v_click_area_3}[slot]).performClick();
        Intent sms = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        screen.pause().resume();
        return sms;
    }

    /** One share opens the peek dialog, two the music one, three the friend one; "next" closes it. */
    private static void dialogShowsAndCloses(Activity screen, int slot) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_dialog).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(DIALOGS[slot - 1]).getVisibility());
        screen.findViewById(NEXT[slot - 1]).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.v_dialog).getVisibility());
    }

    /** "Get friends" (with the tip the shares done give it) asks for the contacts; once granted, the phone book opens: its intent. */
    public static Intent getFriends(Activity screen, int tip) {
        assertEquals(screen.getString(tip), ((TextView) screen.findViewById(R.id.tv_get_friend_tips)).getText().toString());
        screen.findViewById(R.id.btn_get_friend).performClick();
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        assertArrayEquals(contacts, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(screen.getApplication()).grantPermissions(contacts);
        screen.onRequestPermissionsResult(123, contacts, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent phoneBook = shadowOf(screen).getNextStartedActivity();
        assertEquals(GetPhoneBookActivity.class.getName(), phoneBook.getComponent().getClassName());
        return phoneBook;
    }
}
