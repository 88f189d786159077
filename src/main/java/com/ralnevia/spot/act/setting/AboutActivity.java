/*
 * Settings screen that shows the app version and opens the about, privacy and terms web pages in
 * the user's language. onVideoReleased returns the layout id, and onCreate looks up the toolbar
 * and views from that layout right after super.onCreate. The toolbar doubles as the action bar,
 * with its title hidden in favor of the titleView text.
 */
package com.ralnevia.spot.act.setting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.StatusBarUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView versionView;
    private String logTag = "AboutActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.about_txt);
        new StatusBarUtils().setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));
        versionView = (TextView) findViewById(R.id.tv_version);
        // The version shown is the localized label followed by a fixed literal in code, not a
        // value read from the package.
        String version = getString(R.string.app_ver) + "2.2.9";
        versionView.setText(version);
        findViewById(R.id.tv_aboutus).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
    }

    @Override
    protected int onVideoReleased() {
        return R.layout.act_about;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; true is returned for every item, so none falls through
        // to default menu handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each link opens the Chinese page when AppUtils.isChinese() is true and the
        // English page otherwise.
        switch (v.getId()) {
            // Each address is getWebBase() followed by a locale folder and page name, for example
            // the base plus en/privacy/ for the English privacy page.
            case R.id.tv_aboutus:
                if (AppUtils.isChinese()) {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "zh-CN/about/", "");
                } else {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "en/about/", "");
                }
                break;

            case R.id.tv_privacy:
                if (AppUtils.isChinese()) {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "zh-CN/privacy/", "");
                } else {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "en/privacy/", "");
                }
                break;

            case R.id.tv_terms:
                if (AppUtils.isChinese()) {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "zh-CN/terms/", "");
                } else {
                    ActivityNavigator.openHtmlSettingBar(context, AppSettings.getInstance().getWebBase() + "en/terms/", "");
                }
                break;
        }
    }
}
