package com.ralnevia.spot.act.setting;

import android.webkit.WebView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.html.HtmlSettingBarActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Settings -> about -> privacy opens the privacy page from the settings' web host, titled. */
    @Test
    public void aboutOpensPrivacyPageInWebView() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800000014", "Ann");
        SettingActivity settings = Screens.settings();

        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = Screens.next(settings, AboutActivity.class);
        about.findViewById(R.id.tv_privacy).performClick();
        HtmlSettingBarActivity page = Screens.next(about, HtmlSettingBarActivity.class);

        WebView web = page.findViewById(R.id.webView);
        assertEquals(AppSettings.getInstance().getWebBase() + "en/privacy/", shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.set_username_privacy_policy_txt),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
