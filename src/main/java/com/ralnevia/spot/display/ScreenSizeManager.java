/*
 * Sorts the device screen into one of two fixed reference sizes by its height-to-width ratio and
 * caches the choice. The static list holds the large size at index 0 and the small size at index
 * 1. The private constructor fills it, so it is empty until getInstance has created the instance.
 */
package com.ralnevia.spot.display;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenSizeManager {

    /**
     * This list is shared by all instances, and each constructor run appends two more entries.
     */
    private static final List<PixelSize> sizes = new ArrayList<>();

    public PixelSize getSmallSize() {
        return sizes.get(1);
    }

    public PixelSize getLargeSize() {
        return sizes.get(0);
    }

    private ScreenSizeManager() {
        // large screen
        sizes.add(new PixelSize(1080, 1920));

        // small screen
        sizes.add(new PixelSize(626, 1234));
    }

    private static volatile ScreenSizeManager instance = null;

    /**
     * The instance is created lazily on the first call and then reused.
     */
    public static ScreenSizeManager getInstance() {
        if (instance == null)
            instance = new ScreenSizeManager();

        return instance;
    }

    private PixelSize currentSize = null;

    /**
     * Detection runs once. Later calls return the cached size even if the screen metrics change.
     */
    public PixelSize getCurrentSize() {
        if (currentSize == null) {
            detectCurrentSize();
        }
        return currentSize;
    }

    public boolean isSmallScreen() {
        // True only when detection picked the index 1 entry, because equality compares both
        // dimensions.
        return getCurrentSize().equals(sizes.get(1));
    }

    private void detectCurrentSize() {
        int width = DeviceUtils.getScreenWidth(MyApplication.getInstance());
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        // For example, a 1080x2340 screen gives about 2.17, which is above 1.88, so it counts as
        // small. A 1080x1920 screen gives about 1.78 and counts as large.
        float mulriple = (float) height / (float) width;
        if (mulriple > 1.88f) {
            // 小屏手机, 比如全面屏
            currentSize = sizes.get(1);
        } else {
            // 普通大屏幕
            currentSize = sizes.get(0);
        }
    }
}
