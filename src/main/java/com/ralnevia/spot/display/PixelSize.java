/*
 * An immutable width and height pair that serves as a screen size value. Equality and hash use
 * both dimensions, while ordering compares areas only, so 1920x1080 and 1080x1920 compare as 0 but
 * are not equal.
 */
package com.ralnevia.spot.display;

import android.support.annotation.NonNull;

/**
 * Raw Comparable: compareTo casts its argument, so a non-PixelSize argument throws
 * ClassCastException.
 */
public class PixelSize implements Comparable {
    private final int width;
    private final int height;


    @Override
    public int compareTo(@NonNull Object another) {
        return this.compareArea((PixelSize) another);
    }

    public PixelSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof PixelSize) {
            PixelSize other = (PixelSize) object;
            return (this.width == other.width) &&
                    (this.height == other.height);
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, 1080 by 1920 prints as "1080x1920".
        return this.width + "x" + this.height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs it with height. For example, 1080x1920 gives 70778880
        // ^ 1920 = 70780800.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }

    /**
     * A positive result means this size has the larger area. For example, 1080x1920 minus 626x1234
     * is 2073600 - 772484 = 1301116.
     */
    public int compareArea(@NonNull PixelSize another) {
        return this.width * this.height - another.width * another.height;
    }
}
