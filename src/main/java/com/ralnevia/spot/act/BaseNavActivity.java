/*
 * Settings-style base screen that builds on AppCompatActivity directly, not on BaseActivity. It
 * inflates a shared frame with a toolbar and title, then inflates the subclass layout into the
 * fl_content container. The toolbar's up button finishes the activity. The title defaults to the
 * "setting" string, and subclasses change it with setTitleText or hide the whole bar with
 * setTitleVisibility. Both attachBaseContext and onCreate apply the session language, the first to
 * the base context and the second after super.onCreate.
 */
package com.ralnevia.spot.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.UserSession;

public abstract class BaseNavActivity extends AppCompatActivity {

    /**
     * Layout id inflated into fl_content. A value of zero or below skips inflation and leaves the
     * content frame empty. The method is called twice in onCreate, so it should return the same
     * value each time.
     */
    protected abstract int getContentLayoutId();
    private TextView titleView;
    private Toolbar toolbar;
    private View titleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
        setContentView(R.layout.activity_base_nav);

        titleLayout = findViewById(R.id.v_title);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //去掉标题
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar. The null check
        // guards the up-arrow and title settings.
        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null){
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        // Default title. Subclasses replace it through setTitleText after super.onCreate, because
        // titleView is only assigned here.
        titleView.setText(R.string.setting);
        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(this, getResources().getColor(R.color.setting_view_color));
        if (getContentLayoutId() > 0) {
            getLayoutInflater().inflate(getContentLayoutId(), frameLayout, true);
        }
    }

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Changes the visibility of the whole v_title container, not just the text view.
     */
    protected void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, UserSession.getInstance().getLanguage()));
    }
}
