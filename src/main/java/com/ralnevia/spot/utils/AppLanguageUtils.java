/*
 * Switches the app's locale to a bare language code. changeAppLanguage2 rewrites the configuration
 * of the given context's Resources in place. attachBaseContext2 instead returns a context built
 * with the new locale on API 24 and up, and the original context below that. Both go through
 * updateResources2 on API 24 and up, and both treat a null or empty language as a no-op.
 */
package com.ralnevia.spot.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppLanguageUtils {

    private static String tag = "AppLanguageUtils";

    /**
     * 7.0 及以上通过 updateResources2() 切换语言，7.0 以下直接更新 Configuration。
     */
    public static void changeAppLanguage2(Context c, String newLanguage) {
        LogUtil.d(tag, "changeAppLanguage()--- ");

        if (newLanguage == null || "".equals(newLanguage) ) {
            LogUtil.d(tag, "changeAppLanguage()---  newLanguage = null,  return");
            return;
        }

        Resources resources = c.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The Locale carries only a language, with no region or variant; e.g. "zh" gives a Chinese
        // locale with no country set.
        Locale locale = new Locale(newLanguage);
        // API 24 and up goes through updateResources2 and also sets the locale list; in every
        // branch the shared Configuration is changed and pushed back with updateConfiguration.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The context returned by updateResources2 is not kept here, so the change on this
            // path comes from updateConfiguration below.
            updateResources2(c, newLanguage);
            configuration.setLocales(new LocaleList(locale));
            resources.updateConfiguration(configuration,dm);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration,dm);
        }else{
            configuration.locale = locale;
            resources.updateConfiguration(configuration,dm);
        }
        LogUtil.d(tag, "changeAppLanguage()--- finish");

    }

    public static Context attachBaseContext2(Context context, String language) {
        LogUtil.d(tag, "attachBaseContext()---  ");
        LogUtil.d(tag, "attachBaseContext()---  Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        if (language == null || "".equals(language) ) {
            LogUtil.d(tag, "attachBaseContext()---  language = null,  return");
            return context;
        }

        Context mContext = context;
        // Below API 24 the context comes back unchanged, so there the language takes effect only
        // through changeAppLanguage2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtil.d(tag, "attachBaseContext()---  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
            mContext = updateResources2(context, language);
        }
        return mContext;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources2(Context context, String language) {
        LogUtil.d(tag, "updateResources()--- ");

        Locale locale = new Locale(language);
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        // Builds a new Context whose resources resolve against this locale; callers must use the
        // returned context for the change to apply.
        return context.createConfigurationContext(configuration);
    }


}
