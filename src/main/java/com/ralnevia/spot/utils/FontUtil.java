/*
 * Loads WENYUE.ttf from assets on the first call and caches it statically; later calls return that
 * same Typeface and ignore their context.
 */
package com.ralnevia.spot.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 管理字体工具类
 */
public class FontUtil {
    private static String FONT_FILE_NAME = "WENYUE.ttf";
    private static Typeface typeface;
    public static Typeface getFont(Context context){
        if(typeface == null){
            typeface = Typeface.createFromAsset(context.getAssets(),FONT_FILE_NAME);
        }
        return typeface;
    }
}
