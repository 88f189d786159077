/*
 * Detects the soft keyboard showing and hiding by watching global layout passes and comparing the
 * root view's height with the visible window frame. Each change is reported once to a single
 * optional listener. setListener and attach or watchLayout can be called in any order, since the
 * listener field is read at layout time.
 */
package com.ralnevia.spot.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {

    private KeyboardVisibilityHelper.KeyboardListener listener;

    /**
     * Holds the last reported state; callbacks fire only when a layout pass flips it, not on every
     * pass.
     */
    boolean keyboardShown = false;

    public void attach(Activity activity) {
        View activityRoot = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        watchLayout(activityRoot);
    }

    public KeyboardVisibilityHelper watchLayout(final View view) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                // For example, a root height of 2000 and a visible frame from 0 to 1200 gives 800,
                // above 400, so the keyboard counts as shown.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

                if (heightDiff > 400) { // a large gap between root and visible frame is taken as an open keyboard

                    if (!keyboardShown) {
                        keyboardShown = true;
                        if (listener != null) listener.onKeyboardVisibilityChanged(true);
                    }
                } else if (keyboardShown) {
                    keyboardShown = false;
                    if (listener != null) listener.onKeyboardVisibilityChanged(false);
                }
            }
        });

        return this;
    }

    public KeyboardVisibilityHelper setListener(KeyboardVisibilityHelper.KeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean shown);
    }
}
