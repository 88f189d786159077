package com.ralnevia.spot.act.setting;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.ralnevia.spot.R;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Sending the untouched placeholder is refused; the feedback text reaches the backend and the screen closes. */
    @Test
    public void feedbackReachesBackendAndCloses() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000005", "Ann");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity screen = Screens.next(settings, FeedBackActivity.class);

        screen.findViewById(R.id.btn_send).performClick(); // the placeholder the field starts with is no feedback
        assertEquals("input your feedback", ((TextInputLayout) screen.findViewById(R.id.l_input)).getError().toString());
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("The map is great");
        Screens.idle();
        screen.findViewById(R.id.btn_send).performClick();
        TestBackend.idleUntil(screen::isFinishing, 10000);

        assertEquals("The map is great", TestBackend.backend().feedback().get(0));
    }
}
