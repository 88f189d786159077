/*
 * Builds a row of thin 2dp-high story segments, one per item, and later recolors and resizes them
 * to show how far playback has reached. The constructor splits the screen width evenly across the
 * count and decides whether a 2dp gap fits between segments. It then inflates one item view per
 * segment into both the container and childViews, in display order. setProgress walks childViews
 * in that same order, so its index counts from the first segment added. The caller puts the view
 * from getRootView on screen; with a count of zero or less the row stays empty and setProgress
 * does nothing.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;

import java.util.ArrayList;

public class StoriesProgressBar {
    String logTag = "StoriesViewProgressBar";
    private View rootView;
    private Context context;
    /**
     * Holds the inflated item views in display order. The constructor adds exactly count entries,
     * which setProgress relies on when it indexes from 0 to count - 1.
     */
    private ArrayList<View> childViews = new ArrayList<View>();
    private int count;
    private float screenWidth;
    private LinearLayout container;
    /**
     * Full slot width of one segment, screenWidth / count, including any gap.
     */
    private float eachChildWidth;
    /**
     * Width of the visible bar inside a slot. It equals eachChildWidth when no gap is drawn, and
     * the item loop compares the two to choose its layout.
     */
    private float eachProgressWidth;


    public StoriesProgressBar(Context context, int count) {
        this.context = context;
        this.count = count;

        rootView = LayoutInflater.from(context).inflate(R.layout.view_stories_progress_bar, null);
        container = (LinearLayout) rootView.findViewById(R.id.root);

        screenWidth = DeviceUtils.getScreenWidth(context);
        if (this.count > 0) {
            // The count > 0 guard above keeps this division from running on zero. For example, a
            // 1080px screen with a count of 4 gives a 270px slot.
            eachChildWidth = screenWidth / this.count;

            int dp2 = DeviceUtils.dpToPx(context, 2f);
            LogUtil.debug(logTag, "***  dp2= " + dp2);

            // with many segments the 2dp gap is dropped
            if (count >= 70) {
                eachProgressWidth = eachChildWidth;
            } else {
                // A gap as wide as the whole slot would leave no bar, so the bar fills the slot
                // instead.
                if (dp2 >= eachChildWidth) {
                    eachProgressWidth = eachChildWidth;
                    LogUtil.debug(logTag, "***  dp2 >= mEachChildW   mEachProgressW = " + eachProgressWidth + " ***  mEachChildW = " + eachChildWidth);
                } else {
                    // With the 270px slot and a 6px dp2, the bar becomes 264px and the remaining
                    // 6px go to the blank view.
                    eachProgressWidth = eachChildWidth - dp2;
                    LogUtil.debug(logTag, "***  dp2 < mEachChildW   mEachProgressW = " + eachProgressWidth + " ***  mEachChildW = " + eachChildWidth);
                }
            }


            for (int i = 0; i < this.count; i++) {

                LogUtil.debug(logTag, "***  mCount = " + this.count);
                View item = LayoutInflater.from(context).inflate(R.layout.view_stories_progress_bar_item, null);
                View childBg = item.findViewById(R.id.child_v_pro_bg);
                View childProgress = item.findViewById(R.id.v_pro_child);
                View blankView = item.findViewById(R.id.v_pro_blank);

                if (eachProgressWidth != eachChildWidth) {
                    // The last segment has no neighbour to its right, so it takes the full slot
                    // width and hides its blank view instead of ending in a gap.
                    if (i == this.count - 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) eachChildWidth, DeviceUtils.dpToPx(context, 2f));
                        childBg.setLayoutParams(layoutParams);
                        childProgress.setLayoutParams(layoutParams);
                        item.findViewById(R.id.v_pro_blank).setVisibility(View.GONE);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) eachProgressWidth, DeviceUtils.dpToPx(context, 2f));
                        childBg.setLayoutParams(layoutParams);
                        childProgress.setLayoutParams(layoutParams);

                        LinearLayout.LayoutParams blankLayoutParams = new LinearLayout.LayoutParams(dp2, DeviceUtils.dpToPx(context, 2f));
                        blankView.setLayoutParams(blankLayoutParams);
                    }
                } else {
                    // No-gap mode: the bar fills the whole slot and the blank view is removed from
                    // layout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) eachChildWidth, DeviceUtils.dpToPx(context, 2f));
                    childBg.setLayoutParams(layoutParams);
                    childProgress.setLayoutParams(layoutParams);
                    blankView.setVisibility(View.GONE);
                }


                // Every item gets the same base width and the same weight, so the slots come out
                // equally wide.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((int) eachChildWidth, DeviceUtils.dpToPx(context, 2f));
                containerParams.weight = 1.0f;
                container.addView(item, containerParams);
                childViews.add(item);
            }
        }
    }

    /**
     * Marks segments before index as finished, fills segment index to ratio of its width, and
     * leaves later segments unfilled. ratio is only capped at 1. For index 2, ratio 0.5 and a
     * 264px bar, segments 0 and 1 turn fully white, segment 2 gets a 132px white fill over the dim
     * background, and segment 3 stays dim. An index of count or more marks every segment finished.
     */
    public void setProgress(int index, float ratio) {
        if (ratio > 1.0f) {
            ratio = 1.0f;
        }

        if (count > 0) {

            for (int i_child = 0; i_child < count; i_child++) {
                View child = childViews.get(i_child);

                View childProgressView = null;
                float childProgressViewWidth = 0f;
                if (child != null) {
                    View childBg = child.findViewById(R.id.child_v_pro_bg);
                    childProgressView = child.findViewById(R.id.v_pro_child);
                    // This is the background's laid-out width, which is 0 until the first layout pass,
                    // so the computed width is used before then.
                    childProgressViewWidth = childBg != null ? childBg.getWidth() : child.getWidth();
                    if (childProgressViewWidth == 0) {
                        // The fallback is eachProgressWidth even for the last segment, whose bar
                        // was laid out at eachChildWidth.
                        childProgressViewWidth = eachProgressWidth;
                    }
                    if (i_child < index) {
                        if (childBg != null && childProgressView != null) {
                            // A finished segment is shown by whitening its background itself, so
                            // it looks complete whatever fill width is applied below.
                            childBg.setBackgroundColor(0xFFFFFFFF);
                            childProgressView.setBackgroundColor(0xFFFFFFFF);
                        }

                    } else {
                        if (childBg != null && childProgressView != null) {
                            // The current segment and later ones get the dim background and an
                            // empty fill before the current segment's fill is set below.
                            childBg.setBackgroundColor(Color.parseColor("#7a000000"));
                            childProgressView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
                if (childProgressView != null) {
                    // Every segment's fill is resized to the same ratio, but only the current
                    // segment's fill is made visible. The other fills stay transparent, so their
                    // width has no visible effect.
                    LinearLayout.LayoutParams childProgressViewlayoutParams = new LinearLayout.LayoutParams((int) (childProgressViewWidth * ratio), DeviceUtils.dpToPx(context, 2f));
                    if (i_child == index) {
                        childProgressView.setBackgroundColor(0xFFFFFFFF);
                        childProgressView.setLayoutParams(childProgressViewlayoutParams);
                    } else {
                        childProgressView.setBackgroundColor(Color.TRANSPARENT);
                        childProgressView.setLayoutParams(childProgressViewlayoutParams);
                    }
                }


            }

        }
    }


    /**
     * Returns the inflated root that holds the segment container. It has no parent until the
     * caller adds it.
     */
    public View getRootView() {
        return rootView;
    }


}
