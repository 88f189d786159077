/*
 * Tracks whether the soft keyboard is shown by comparing the root view's height with the window's
 * visible frame on every global layout pass. Registered listeners are told only when that open or
 * closed state flips. The constructor registers the helper on the view's ViewTreeObserver, so
 * detection starts at construction, and the optional flag sets the starting state.
 */
package com.ralnevia.spot.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper  implements ViewTreeObserver.OnGlobalLayoutListener{

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardOpened = false;


    public SoftKeyboardStateHelper(View view, boolean isSoftKeyboardOpened) {
        this.rootView = view;
        this.keyboardOpened = isSoftKeyboardOpened;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    @Override
    public void onGlobalLayout() {

        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // The gap counts everything outside the visible frame, so the height reported to listeners
        // also includes any system bars.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        LogUtil.d("SoftKeyboardStateHelper", "r.bottom - r.top = " + (r.bottom - r.top));
        LogUtil.d("SoftKeyboardStateHelper", "isSoftKeyboardOpened = " + keyboardOpened);
        LogUtil.d("SoftKeyboardStateHelper", "heightDiff = " + heightDiff);

        // The threshold is a fixed 500 pixels: root 1920 and visible 1100 give 820, which reports
        // opened with 820. A gap of exactly 500 changes neither state.
        int diff = 500;
        if (!keyboardOpened && heightDiff > diff) {
            keyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
            LogUtil.d("SoftKeyboardStateHelper", "notifyOnSoftKeyboardOpened");
        } else if (keyboardOpened &&  heightDiff < diff) {
            keyboardOpened = false;
            notifyOnSoftKeyboardClosed();
            LogUtil.d("SoftKeyboardStateHelper", "notifyOnSoftKeyboardClosed");
        }
    }

    public boolean isSoftKeyboardOpened() {
        return keyboardOpened;
    }


    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightValue) {
        this.keyboardHeight = keyboardHeightValue;
        // Listeners run while the list is being iterated, so adding or removing one from inside a
        // callback throws ConcurrentModificationException; null entries are skipped.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightValue);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardClosed();
    }

}
