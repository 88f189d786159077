package com.ralnevia.spot.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatioRelativeLayoutTest {

    /** A ratio or offset set on a shown layout resizes it: 300 px wide at 0.5 is 150 px high, 170 with a 20 px offset. */
    @Test
    public void ratioAndOffsetSetOnAShownLayoutResizeIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        RatioRelativeLayout layout = new RatioRelativeLayout(activity);
        root.addView(layout, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        layout.setWidthAndHeightScale(0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, layout.getHeight());
        layout.setOffsetY(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(170, layout.getHeight());
    }
}
