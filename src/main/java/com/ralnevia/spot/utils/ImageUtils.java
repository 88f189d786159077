package com.ralnevia.spot.utils;

/** Image helpers under the names some files use. */
public class ImageUtils {
    public static class ImageLoader2 extends com.ralnevia.spot.utils.ImageLoader2 {
    }
}
