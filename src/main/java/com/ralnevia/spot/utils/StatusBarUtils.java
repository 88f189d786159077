/*
 * Colors the status bar and hides or makes translucent the navigation bar for an activity, with
 * separate paths for API 21 and up and for older releases. On API 21 and up the window paints the
 * bar itself, and immersiveType 1 lets content extend beneath it with dark icons. Below that, the
 * status bar is made translucent, a tagged colored view is laid over it in the decor view, and the
 * content child gets a one-time top margin. setStatusBarColor3 is setStatusBarColor2 with
 * immersiveType fixed at 0, and below API 21 immersiveType is not used.
 */
package com.ralnevia.spot.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralnevia.spot.R;

public class StatusBarUtils {

    final String tag = "StatusBarUtils";

    /**
     * 需要设置顶部沉浸式
     */
    public void setStatusBarColor2(Activity act, int color, int immersiveType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColorLollipop(act, color, immersiveType);
        } else {
            // 如果是4.5 -- 5.0的手机，则结合状态栏
            LogUtil.i(tag, "setStatusBarColor()---   如果是4.5 -- 5.0");
            Window window = act.getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View contentViewChild = contentView.getChildAt(0);

            int statusBarHeight = DeviceUtils.getStatusBarHeight(act);
            // Removing the previous tagged view first keeps repeated calls from stacking status
            // bar views in the decor view.
            removeStatusBarView(act);
            // 如果已经是insert，则添加一个view，设置颜色
            addStatusBarView(act, color, statusBarHeight);
            // 如果没有insert，则设置一个topMargin
            addTopMargin(contentViewChild, statusBarHeight);
            // Fits-system-windows is turned off so the margin added above, not window insets,
            // keeps content clear of the bar.
            if(contentViewChild != null) {
                ViewCompat.setFitsSystemWindows(contentViewChild, false);
            }
            // 添加padding
            if (act.findViewById(act.getResources().getIdentifier("action_bar", "id", act.getPackageName())) != null) {
                TypedValue typedValue = new TypedValue();
                if (act.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                    setContentPadding(act, TypedValue.complexToDimensionPixelSize(typedValue.data, act.getResources().getDisplayMetrics()));
                }
            }
        }
    }

    /**
     * 不需要顶部沉浸式
     */
    public void setStatusBarColor3(Activity act, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColorLollipop(act, color, 0);
        } else {
            // 如果是4.5 -- 5.0的手机，则结合状态栏
            LogUtil.i(tag, "setStatusBarColor()---   如果是4.5 -- 5.0");
            Window window = act.getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View contentViewChild = contentView.getChildAt(0);

            int statusBarHeight = DeviceUtils.getStatusBarHeight(act);
            removeStatusBarView(act);
            // 如果已经是insert，则添加一个view，设置颜色
            addStatusBarView(act, color, statusBarHeight);
            // 如果没有insert，则设置一个topMargin
            addTopMargin(contentViewChild, statusBarHeight);
            if(contentViewChild != null) {
                ViewCompat.setFitsSystemWindows(contentViewChild, false);
            }
            // 添加padding
            if (act.findViewById(act.getResources().getIdentifier("action_bar", "id", act.getPackageName())) != null) {
                TypedValue typedValue = new TypedValue();
                if (act.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                    setContentPadding(act, TypedValue.complexToDimensionPixelSize(typedValue.data, act.getResources().getDisplayMetrics()));
                }
            }
        }
    }


    private View addStatusBarView(Activity act, int color, int statusBarHeight) {
        ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
        View statusBarView = new View(act);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(color);
        // The tag is how removeStatusBarView finds this view on a later call.
        statusBarView.setTag(statusBarViewTag);
        decorView.addView(statusBarView);
        return statusBarView;
    }

    private final String statusBarViewTag = "statusBarView";
    private final String marginAddedTag = "marginAdded";

    private void addTopMargin(View contentView, int statusBarHeight) {
        if (contentView == null) {
            return;
        }
        Object tag = contentView.getTag();

        // The content child's own tag is replaced by marginAddedTag, which makes the margin apply
        // only once across repeated calls. The child's layout params must be
        // FrameLayout.LayoutParams.
        if (!marginAddedTag.equals(tag)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin += statusBarHeight;
            contentView.setLayoutParams(lp);
            contentView.setTag(marginAddedTag);
        }
    }

    static void setContentPadding(Activity act, int padding) {
        ViewGroup contentView = (ViewGroup) act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Sets the top padding and clears the left, right and bottom padding of the content frame.
        contentView.setPadding(0, padding, 0, 0);
    }

    private void removeStatusBarView(Activity act) {
        ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
        View fakeView = decorView.findViewWithTag(statusBarViewTag);
        if (fakeView != null) {
            decorView.removeView(fakeView);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColorLollipop(Activity act, int color, int immersiveType) {
        LogUtil.i(tag, "setStatusBarColor50()---   ");
        Window window = act.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);


        //设置状态栏字体为 白色
        // 如果不设为 -- 黑色，则不需要设置，系统默认就是设置，
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View contentViewChild = contentView.getChildAt(0);

        if(contentViewChild != null) {
            if(1 == immersiveType) {
                ViewCompat.setFitsSystemWindows(contentViewChild, true);
            } else {
                ViewCompat.setFitsSystemWindows(contentViewChild, false);
            }
            // Re-dispatches insets so the fitsSystemWindows change takes effect on the next
            // layout.
            ViewCompat.requestApplyInsets(contentViewChild);
        }
        // setSystemUiVisibility replaces the whole flag set, so this call overrides the
        // SYSTEM_UI_FLAG_VISIBLE set above. A later setNavBarTransparent2 on API 21 and up would
        // in turn replace these flags.
        if(1 == immersiveType) {
            // 设置沉浸式，内容延伸到状态栏下方
            // 设置状态栏字体为 黑色
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public  void setNavBarTransparent2(Activity act) {
        // Does nothing on devices that AppUtils reports as having no navigation bar.
        if (!AppUtils.hasNavBar(act)) {
            return;
        }
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtil.d(tag, "setNavBarTransparent()---   > 5.0");
                Window window = act.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Hides the navigation bar in sticky immersive mode, so a swipe shows it only
                // briefly; this also drops any status-bar flags set earlier.
                int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                window.getDecorView().setSystemUiVisibility(flag);
            } else {
                LogUtil.d(tag, "setNavBarTransparent()---   如果是4.5 -- 5.0");
                Window window = act.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d(tag, "setNavBarTransparent()---   Exception");
        }
    }

}
