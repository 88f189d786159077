package com.ralnevia.spot.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images by url with Glide, at a given size (width, height in px) into a view or a target.
 */
public class ImageLoader2 {
    private static RequestOptions size(int width, int height) {
        return RequestOptions.overrideOf(width, height);
    }

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** placeholder is a drawable resource id; 0 or less means none. */
    public static void load(Context context, String url, int placeholder, ImageView view) {
        RequestOptions options = placeholder > 0 ? RequestOptions.placeholderOf(placeholder) : new RequestOptions();
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void load(Context context, String url, int width, int height, ImageView view) {
        Glide.with(context).load(url).apply(size(width, height)).into(view);
    }

    public static void load(Context context, String url, int width, int height, Target<Drawable> target) {
        Glide.with(context).load(url).apply(size(width, height)).into(target);
    }

    public static void loadDrawable(Context context, String url, int width, int height, Target<Drawable> target) {
        load(context, url, width, height, target);
    }

    public static void loadWithTarget(Context context, String url, int width, int height, Target<Drawable> target) {
        load(context, url, width, height, target);
    }

    public static void loadImage(Context context, String url, int width, int height, ImageView view) {
        load(context, url, width, height, view);
    }

    public static void loadInto(Context context, String url, int width, int height, ImageView view) {
        load(context, url, width, height, view);
    }

    public static void loadResized(Context context, String url, int width, int height, ImageView view) {
        load(context, url, width, height, view);
    }

    public static void loadWithSize(Context context, String url, int width, int height, ImageView view) {
        load(context, url, width, height, view);
    }
}
