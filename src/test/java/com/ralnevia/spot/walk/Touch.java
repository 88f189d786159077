package com.ralnevia.spot.walk;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's touch on a laid-out window: which control a finger at a point reaches, the controls of a
 * window that can't be reached (0 px, off the window, or under another view), and a tap at a control's centre.
 */
public final class Touch {
    private Touch() {
    }

    /** The shown controls (click listeners) under root that a finger can't reach, one line each. */
    public static List<String> unreachable(View root) {
        List<String> faults = new ArrayList<>();
        collect(root, root, faults);
        return faults;
    }

    private static void collect(View root, View v, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.hasOnClickListeners()) {
            String fault = fault(root, v);
            if (fault != null) {
                faults.add(name(v) + ": " + fault);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(root, ((ViewGroup) v).getChildAt(i), faults);
            }
        }
    }

    /**
     * Why a finger can't reach the control, or null. A text that code has not filled yet and parts scrolled
     * out of a scrolling view's window don't count.
     */
    private static String fault(View root, View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            boolean unfilled = v instanceof TextView && ((TextView) v).getText().length() == 0;
            return unfilled ? null : "0 px (" + v.getWidth() + "x" + v.getHeight() + ")";
        }
        Rect window = bounds(root);
        for (View p = v; p != root && p.getParent() instanceof View; p = (View) p.getParent()) {
            View parent = (View) p.getParent();
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof RecyclerView || parent instanceof android.support.v4.view.ViewPager) {
                if (!window.intersect(bounds(parent))) {
                    return "its scrolling parent is off the window";
                }
                Rect at = bounds(v);
                if (!window.contains(at.centerX(), at.centerY())) {
                    return null; // scrolled out of view
                }
            }
        }
        Rect at = bounds(v);
        int x = at.centerX(), y = at.centerY();
        if (!window.contains(x, y)) {
            return "off the window at " + at.toShortString();
        }
        View hit = hit(root, x, y);
        if (!isAncestor(v, hit)) {
            return "covered at its centre by " + (hit == null ? "nothing that takes the touch" : name(hit));
        }
        return null;
    }

    /**
     * The view that takes a finger put down at a window point, as the window dispatches it: the finger is put
     * down there and the gesture cancelled.
     */
    private static View hit(View root, int x, int y) {
        long t = SystemClock.uptimeMillis();
        View taken = root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)) ? root : null;
        while (taken instanceof ViewGroup && touchTarget((ViewGroup) taken) != null) {
            taken = touchTarget((ViewGroup) taken);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        return taken;
    }

    /** The child that took the group's current gesture, or null when the group took it itself. */
    private static View touchTarget(ViewGroup group) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object target = first.get(group);
            if (target == null) {
                return null;
            }
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            return (View) child.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the control at its centre through the window, as a finger does, after checking that the finger reaches it. */
    public static void tap(View control) {
        View root = control.getRootView();
        String fault = fault(root, control);
        if (fault != null) {
            throw new AssertionError(name(control) + ": " + fault);
        }
        Rect at = bounds(control);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isAncestor(View group, View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String name(View v) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "(no id)";
        return v.getClass().getSimpleName() + " " + id;
    }
}
