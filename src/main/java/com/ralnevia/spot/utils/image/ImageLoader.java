package com.ralnevia.spot.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.utils.ImageLoader2;

/** The image loader under the name some files use. */
public class ImageLoader extends ImageLoader2 {
    /** placeholder is a drawable resource id; 0 or less means none. */
    public static void load(Context context, String url, int width, int height, ImageView view, int placeholder) {
        RequestOptions options = RequestOptions.overrideOf(width, height);
        if (placeholder > 0) {
            options = options.placeholder(placeholder);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImage(Context context, String url, int width, int height, ImageView view, int placeholder) {
        load(context, url, width, height, view, placeholder);
    }

    public static void loadAvatar(Context context, String url, int width, int height, ImageView view) {
        load(context, url, width, height, view);
    }
}
