package com.ralnevia.spot.act.html;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralnevia.spot.R;

/**
 * Opens the URL extra in a WebView, like HtmlSettingBarActivity, and shows the TITLE extra when
 * one is given.
 */
public class HtmlActivity extends HtmlSettingBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
    }
}
