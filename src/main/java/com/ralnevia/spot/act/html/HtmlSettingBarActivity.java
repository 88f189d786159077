/*
 * Shows, in a WebView under a toolbar with an up button, the page whose URL comes from the "URL"
 * intent extra. The title is set only when the URL is the terms, privacy or about page under the
 * app's web base, in zh-CN or en; any other URL leaves the title as the layout sets it. JavaScript
 * is enabled, the cache mode follows the network state, and all WebView cookies are removed when
 * the activity is destroyed.
 */
package com.ralnevia.spot.act.html;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.utils.AppSettings;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;

public class HtmlSettingBarActivity extends BaseActivity {

    private String logTag = "HtmlSettingBarActivity";

    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected int onVideoReleased() {
        return R.layout.act_html_setting_bar;
    }
    private WebView webView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is hidden, and tv_title in the layout shows the page
            // title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleView = (TextView) findViewById(R.id.tv_title);

        //标题
        String url = getIntent().getStringExtra("URL");
        DebugLogStub.debug(logTag,"url = "+url);
        // Each branch compares the URL with the web base plus a locale path; for example, base +
        // "en/privacy/" sets the privacy policy title. A null URL matches no branch.
        if ((!AppUtils.isEmptyString(url) && url.equals(AppSettings.getInstance().getWebBase() + "zh-CN/terms/"))
                ||(url != null && url.equals(AppSettings.getInstance().getWebBase() + "en/terms/"))){
            //使用条款
            titleView.setText(R.string.set_username_terms_use_txt);
        }else if ((!AppUtils.isEmptyString(url) && url.equals(AppSettings.getInstance().getWebBase() + "zh-CN/privacy/"))
                ||(url != null && url.equals(AppSettings.getInstance().getWebBase() + "en/privacy/"))){
            //隐私政策
            titleView.setText(R.string.set_username_privacy_policy_txt);
        }else if ((!AppUtils.isEmptyString(url) && url.equals(AppSettings.getInstance().getWebBase() + "zh-CN/about/"))
                ||(url != null && url.equals(AppSettings.getInstance().getWebBase() + "en/about/"))){
            // 关于
            titleView.setText(R.string.about_txt);
        }

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));

        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        /** 设置缓存的模式 */
        if(NetworkUtil.isNetworkOk()){
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else{
            s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        s.setUseWideViewPort(true);// 可任意比例缩放
        s.setLoadWithOverviewMode(true);// 自适应屏幕
        s.setBuiltInZoomControls(true);// 显示放大甄小 缩放按钮
        s.setDisplayZoomControls(false);// 去除缩放按钮

        s.supportMultipleWindows();
        s.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webView.requestFocusFromTouch();

        // Both overrides only call the superclass, so pages get default WebViewClient handling and
        // links load inside this WebView rather than in an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    /**
     * actionbar 事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item is passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    public void clearCookies(){
        // createInstance has to come before CookieSyncManager.getInstance, which fails if no
        // instance exists. removeAllCookie clears the process-wide CookieManager, so cookies from
        // the app's other WebViews are removed as well.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared before super.onDestroy, every time this screen is destroyed.
        clearCookies();
        super.onDestroy();
    }
}
