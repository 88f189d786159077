/*
 * Base screen for most activities. In onCreate it takes the layout id from the subclass and sets
 * it as the content view, registers the activity with MyApplication and applies the stored session
 * language. attachBaseContext wraps the incoming context with that same language before any of
 * this runs. onDestroy removes the activity from MyApplication again, so every registration gets a
 * matching removal.
 */
package com.ralnevia.spot.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;

public abstract class BaseActivity extends BaseSharkActivity {
    /**
     * Subclasses return the layout resource id here. onCreate passes it to setContentView straight
     * after super, so subclass views can be looked up as soon as their own onCreate calls super.
     */
    protected abstract int onVideoReleased();

    public Context context;
    public Activity activity2;
    private String tag = "BaseActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onVideoReleased());
        // Paired with removeActivity in onDestroy, so the application's activity list only holds
        // activities that have not been destroyed yet.
        MyApplication.getInstance().addActivity(this);
        context = this;
        activity2 = this;
        LogUtil.i(tag,"onCreate()---  ");
        String language = UserSession.getInstance().getLanguage();
        AppLanguageUtils.changeAppLanguage2(context, language);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.i(tag,"attachBaseContext()---  ");
        String language = UserSession.getInstance().getLanguage();
        LogUtil.i(tag,"attachBaseContext()---  lan = "+language);
        // attachBaseContext runs before onCreate, so resources inflated by setContentView already
        // come from the wrapped context. onCreate later calls changeAppLanguage2 with the same
        // session language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, language));
    }

}
