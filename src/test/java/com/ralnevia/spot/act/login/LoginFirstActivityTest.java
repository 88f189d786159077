package com.ralnevia.spot.act.login;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.widget.VerifyCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFirstActivityTest {
    private static final String PHONE = "13800000003";
    private static ActivityController<LoginFirstActivity> screen;

    /** New number: code sent, a wrong code is refused, the right one leads to the nickname step, sign-up logs in. */
    @Test
    public void newNumberSignsUpWithNickname() throws Exception {
        Backend backend = TestBackend.reset();
        LoginFirstActivity login = start();
        assertTrue(login.findViewById(R.id.go_button).isShown()); // each step shows only its own views
        assertFalse(login.findViewById(R.id.et_phone).isShown() || login.findViewById(R.id.verify_code_view).isShown());
        String code = requestCode(login);
        assertTrue(login.findViewById(R.id.verify_code_view).isShown());
        assertFalse(login.findViewById(R.id.go_button).isShown() || login.findViewById(R.id.tv_input_phone_tip).isShown());

        typeCode(login, code.equals("0000") ? "1111" : "0000");
        TestBackend.idleUntil(() -> login.getString(R.string.code_error_tips_txt).equals(ShadowToast.getTextOfLatestToast()), 10000);
        Thread.sleep(600); // the screen takes one code per 500 ms
        typeCode(login, code);
        TestBackend.idleUntil(() -> login.findViewById(R.id.set_nickname_root).getVisibility() == View.VISIBLE, 10000);

        TextView terms = login.findViewById(R.id.terms_service_tip_tv);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[links.length - 1].onClick(terms); // the privacy policy link
        assertEquals(AppSettings.getInstance().getWebBase() + "en/privacy/", shadowOf(login).getNextStartedActivity().getStringExtra("URL"));
        ((TextView) login.findViewById(R.id.nick_name_et)).setText("Dora");
        login.findViewById(R.id.set_btn).performClick();
        TestBackend.idleUntil(() -> PreferenceUtil.getInstance().getUserId() != 0, 10000);
        int me = PreferenceUtil.getInstance().getUserId();
        assertEquals("Dora", PreferenceUtil.getInstance().getNickName());
        assertFalse(PreferenceUtil.getInstance().getToken().isEmpty());
        TestBackend.idleUntil(() -> backend.isConnected(me), 15000);
        assertEquals(LocationPermissionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Known number: the right code logs straight in as that user and leads to the location gate with tips. */
    @Test
    public void knownNumberLogsIn() throws Exception {
        TestBackend.reset();
        Account known = Account.signUp(PHONE, "Eve");
        LoginFirstActivity login = start();
        typeCode(login, requestCode(login));

        TestBackend.idleUntil(() -> PreferenceUtil.getInstance().getUserId() == known.id, 10000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LocationPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AUTO_TIPS", false));
    }

    /** Expired code: once its validity is over, the stand-in answers VCODE_EXPIRED and the screen says so. */
    @Test
    public void expiredCodeIsTold() throws Exception {
        TestBackend.reset();
        System.setProperty("spot.backend.code.ms", "0");
        try {
            LoginFirstActivity login = start();
            String code = requestCode(login);
            typeCode(login, code);
            TestBackend.idleUntil(() -> login.getString(R.string.code_expire_tips_txt).equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            System.clearProperty("spot.backend.code.ms");
        }
    }

    /** A wrong code whose answer comes after the screen is gone (rotated, say) is still told, and nothing breaks. */
    @Test
    public void answerAfterTheScreenIsGoneIsTold() throws Exception {
        TestBackend.reset();
        LoginFirstActivity login = start();
        String code = requestCode(login);
        typeCode(login, code.equals("0000") ? "1111" : "0000");
        close();
        TestBackend.idleUntil(() -> login.getString(R.string.code_error_tips_txt).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** SMS autofill: with SMS permission, the code of a message arriving in the inbox fills the code step. */
    @Test
    public void smsInInboxFillsTheCode() throws Exception {
        TestBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        LoginFirstActivity login = start();
        String code = requestCode(login);

        Uri inbox = Uri.parse("content://sms/inbox");
        shadowOf(app.getContentResolver()).setCursor(inbox, new BaseCursor() { // the newest message's body
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "Your verification code is " + code + ", valid for 5 minutes."; }
            @Override public void close() { }
        });
        app.getContentResolver().notifyChange(inbox, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idleUntil(() -> login.findViewById(R.id.set_nickname_root).getVisibility() == View.VISIBLE, 10000);
    }

    /** Phone check: a number invalid for the region is refused; for CN, 11 digits starting with 1 pass anyway. */
    @Test
    public void invalidNumberIsRefusedButCnElevenDigitsFromOnePass() throws Exception {
        TestBackend.reset();
        LoginFirstActivity login = start();
        login.findViewById(R.id.go_button).performClick();
        ((TextView) login.findViewById(R.id.et_phone)).setText("12345");
        login.findViewById(R.id.send_verify_code_btn).performClick();
        assertEquals(login.getString(R.string.number_wrong_error),
                ((TextInputLayout) login.findViewById(R.id.l_input)).getError().toString());

        Thread.sleep(600); // the send button takes one tap per 500 ms
        ((TextView) login.findViewById(R.id.et_phone)).setText("10000000000");
        login.findViewById(R.id.send_verify_code_btn).performClick();
        TestBackend.idleUntil(() -> login.findViewById(R.id.verify_input_inner_root).getVisibility() == View.VISIBLE, 10000);
    }

    @After
    public void tearDown() {
        close();
    }

    /** The login screen the launcher opens (closed again by {@link #close}). */
    public static LoginFirstActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen = Robolectric.buildActivity(LoginFirstActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return screen.get();
    }

    /**
     * Destroys the started login screen: until then its timer keeps scrolling its background, whose frame
     * requests would reach a later test's main thread (a frame scheduled there but never run holds all of
     * that test's callbacks).
     */
    public static void close() {
        if (screen != null) {
            screen.close();
            screen = null;
            shadowOf(Looper.getMainLooper()).idle(); // the timer is stopped by a posted task
        }
    }

    /** Go (the phone step shows the send control with its word), the phone number, send: returns the code the stand-in sent once the code step shows. */
    private static String requestCode(LoginFirstActivity login) throws Exception {
        login.findViewById(R.id.go_button).performClick();
        TextView send = login.findViewById(R.id.send_verify_code_btn);
        assertTrue(send.isShown() && login.getString(R.string.l_getcode).equals(send.getText().toString()));
        login.findViewById(R.id.tv_input_phone_tip).performClick();
        ((TextView) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.send_verify_code_btn).performClick();
        TestBackend.idleUntil(() -> login.findViewById(R.id.verify_input_inner_root).getVisibility() == View.VISIBLE, 10000);
        return TestBackend.lastCode(PHONE);
    }

    private static void typeCode(LoginFirstActivity login, String code) {
        ((VerifyCodeView) login.findViewById(R.id.verify_code_view)).getEditText().setText(code);
    }
}
