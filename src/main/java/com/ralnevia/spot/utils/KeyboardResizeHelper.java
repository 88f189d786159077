/*
 * Resizes an activity's content view by hand when the soft keyboard covers part of the window. The
 * private constructor hooks a global layout listener on the first child of android.R.id.content
 * and records that child's height on the first layout. On later passes, whenever the visible
 * window height changes, the child's layout height is set to the visible height or back to that
 * first height.
 */
package com.ralnevia.spot.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘模式：adjustResize 的时候，键盘和view之间的面板空白的解决方案
 */
public class KeyboardResizeHelper {
    private int statusBarHeight; //状态栏高度
    private int originalHeight;
    private int lastVisibleHeight = 0;
    private boolean firstLayout = true;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void assistActivity(Activity activity) {
        // The instance is not stored; the anonymous listener registered in the constructor holds a
        // reference to it and keeps it alive.
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Work is skipped when the visible height is unchanged, so the requestLayout below, which
        // causes another layout pass, does not loop. lastVisibleHeight starts at 0, so the first
        // pass always applies.
        if (usableHeight != lastVisibleHeight) {
            //如果两次高度不一致
            //将计算的可视高度设置成视图的高度
            int rootHeight = contentView.getRootView().getHeight();
            int heightDifference = rootHeight - usableHeight;
            // Example: root 1920 and usable 1000 give a difference of 920, above 480, so the
            // keyboard counts as shown and the height becomes 1000 (plus statusBarHeight on KitKat
            // and up). Usable 1850 gives 70 and restores originalHeight.
            if (heightDifference > (rootHeight / 4)) {
                // 一般认为，如果view的高度差过整个屏幕的1/4，
                // 就认为是有虚拟键盘弹出
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = rootHeight - heightDifference;
                }
            } else {
                contentLayoutParams.height = originalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = usableHeight;
        }
    }

    //计算视图可视高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
