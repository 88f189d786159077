/*
 * Turns text width, screen density and screen height into pixel sizes, offsets and margins for
 * map-marker bubbles and overlay animations. The size helpers measure a string with
 * AppUtils.getTextWidth at 13 or 14 dp and treat anything wider than a fixed dp width as two
 * lines. handleMarkerTouch places those sizes around a marker's screen point to hit-test a touch,
 * and the margin methods position views around the same point. The margin methods also add half
 * the guess text height. The two offset methods move a LatLng south by a fraction of the visible
 * latitude span. Every method reads display data through MyApplication.getInstance(), so the
 * application instance must exist first.
 */
package com.ralnevia.spot.utils;

import android.graphics.PointF;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;


public class MarkerLayoutUtils {
    /**
     * Tag passed to every LogUtil.d call in this class.
     */
    static private String logTag = "MarkerUtils";
    /**
     * Returns the text width measured at 14 dp, capped at 240 dp, plus 34 dp of padding, in
     * pixels. Example in dp terms: text 300 dp wide is capped to 240, giving 274 dp. Text 100 dp
     * wide gives 134 dp.
     */
    public static int getBubbleWidth(String string) {
        int maxBubbleWidth = 240;
        int strWidth = AppUtils.getTextWidth(string, (int)DeviceUtils.dpToPxFloat(MyApplication.getInstance(), 14));
        int strTmpWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), maxBubbleWidth);
        int strMaxWidth = strWidth>strTmpWidth?strTmpWidth:strWidth;
        int strMinWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), 34);
        strWidth = strMaxWidth+strMinWidth;
        return strWidth;
    }

    /**
     * Uses 74 dp plus 18 dp per line, converting to pixels once at the end: one line gives 92 dp
     * and two lines give 110 dp. Any text wider than 240 dp counts as two lines, even if it would
     * need three.
     */
    public static int getBubbleHeight(String string) {
        int maxBubbleHeight = 74;
        int Line = 1;
        int strWidth = AppUtils.getTextWidth(string, (int)DeviceUtils.dpToPxFloat(MyApplication.getInstance(), 14));
        int strTmpWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), 240);
        if (strWidth > strTmpWidth)
        {
            Line = 2;
        }

        int strMaxHeight = maxBubbleHeight + Line * 18;
        int strMaxHeightAll = DeviceUtils.dpToPx(MyApplication.getInstance(), strMaxHeight);

        return strMaxHeightAll;
    }

    /**
     * Applies the same one-or-two-line rule as getBubbleHeight, with 8 dp plus 18 dp per line: 26
     * dp or 44 dp. handleMarkerTouch uses this as the height of the hit area below the bubble's
     * top edge.
     */
    public static int getGuessTextHeight(String string) {
        int strMinHeight = 8;
        int strMaxHeight = 240;
        int Line = 1;
        int strWidth = AppUtils.getTextWidth(string, (int)DeviceUtils.dpToPxFloat(MyApplication.getInstance(), 14));
        int strTmpWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), strMaxHeight);
        if (strWidth > strTmpWidth)
        {
            Line = 2;
        }

        int strMinHeightline = strMinHeight + Line * 18;
        int strMinHeightlineAll = DeviceUtils.dpToPx(MyApplication.getInstance(), strMinHeightline);

        return strMinHeightlineAll;
    }

    /**
     * Narrow variant: the text is measured at 13 dp against an 84 dp width, so a string switches
     * to two lines much sooner than in getGuessTextHeight. The result is still 26 dp or 44 dp.
     */
    public static int getGuessTextHeightNarrow(String string) {
        int strMinHeight = 8;
        int strMaxHeight = 84;
        int Line = 1;
        int strWidth = AppUtils.getTextWidth(string, DeviceUtils.dpToPx(MyApplication.getInstance(), 13));
        int strTmpWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), strMaxHeight);
        if (strWidth > strTmpWidth)
        {
            Line = 2;
        }

        int strMinHeightline = strMinHeight + Line * 18;
        int strMinHeightlineAll = DeviceUtils.dpToPx(MyApplication.getInstance(), strMinHeightline);

        return strMinHeightlineAll;
    }

    /**
     * Uses the same 13 dp font and 84 dp threshold as getGuessTextHeightNarrow, so the two always
     * agree on whether a string takes one line or two.
     */
    public static int getGuessLineCount(String string) {
        int Line = 1;
        int strMaxHeight = 84;
        int strWidth = AppUtils.getTextWidth(string, DeviceUtils.dpToPx(MyApplication.getInstance(), 13));
        int strTmpWidth = DeviceUtils.dpToPx(MyApplication.getInstance(), strMaxHeight);
        if (strWidth > strTmpWidth)
        {
            Line = 2;
        }
        return Line;
    }



    /**
     * Takes longitude before latitude, but builds the LatLng latitude-first. Only the latitude
     * changes: it drops by the visible latitude span divided by per. Example: a span of 0.03
     * degrees with per 3.0 moves the point 0.01 degrees south.
     */
    public static LatLng offsetLatLngForChat(double longitude, double latitude, VisibleRegion visibleRegion){
        LatLng latLng;

        float ScreenDensity = DeviceUtils.getDensity(MyApplication.getInstance());
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        LogUtil.d(logTag, "latLngForChatWin()---   ScreenDensity = " + ScreenDensity + " ** height = " + height);

        // fraction of the visible latitude span to shift the point down by, tuned per device
        double per = 3.0;
        // Densities from 2.6 to 2.7 use 3.0 at screen height 1920, 2.8 at height 2154, and 3.5 at
        // any other height.
        if(2.6f<=ScreenDensity && ScreenDensity<=2.7f){
            if(height != 1920) {
                if(height == 2154) {
                    per = 2.8;
                } else {
                    per = 3.5;
                }
            }
        }
        else if (2.7<ScreenDensity && ScreenDensity<=2.8){
            // Densities just above 2.7 up to 2.8 get the largest shift, about 37% of the span.
            per = 2.7;
        }
        else if(2.8<ScreenDensity && ScreenDensity<=3.0){
            if(height == 1920) {
                per = 3.0;
            } else if(height == 2163) {
                per = 2.8;
            } else {
                per = 3.0;
            }
        }
        else if((2.0<=ScreenDensity && ScreenDensity<2.2) || (4.0<=ScreenDensity && ScreenDensity<4.2)){
            // Density ranges 2.0 to 2.2 and 4.0 to 4.2 get the smallest shift, about 29% of the
            // span.
            per = 3.5;
        }
        else{
            // Every density outside the ranges above uses 2.7, including 2.2 to 2.6, values below
            // 2.0, and values above 3.0 other than 4.0 to 4.2.
            per = 2.7;
        }

        // The span grows as the map zooms out, so the same per moves the point farther on
        // screen-independent terms. A smaller per means a larger shift.
        double dif = (visibleRegion.latLngBounds.getLatNorth() - visibleRegion.latLngBounds.getLatSouth());
        LogUtil.d(logTag, "latLngForChatWin()---   dif = " + dif);
        LogUtil.d(logTag, "latLngForChatWin()---   per = " + per);
        latLng = new LatLng(latitude - dif/per, longitude);
        return latLng;
    }


    /**
     * Works like offsetLatLngForChat, but starts from a LatLng and uses per 5.0 for the listed
     * density ranges and 4.0 otherwise. The shift is therefore 20% or 25% of the visible latitude
     * span. Example: a 0.04 degree span with per 4.0 moves the point 0.01 degrees south.
     */
    public static LatLng offsetLatLngForGuess(LatLng latLng0, VisibleRegion visibleRegion){
        LatLng latLng;

        float ScreenDensity = DeviceUtils.getDensity(MyApplication.getInstance());
        LogUtil.d(logTag, "latLngForGuessInput()---   ScreenDensity = " + DeviceUtils.getDensity(MyApplication.getInstance()));

        double per = 3.0;
        if((2.8<ScreenDensity && ScreenDensity<=3.0) || (2.0<=ScreenDensity && ScreenDensity<2.2) || (4.0<=ScreenDensity && ScreenDensity<4.2)){
            per = 5.0;
        }
        else{
            per = 4.0;
        }

        double dif = (visibleRegion.latLngBounds.getLatNorth() - visibleRegion.latLngBounds.getLatSouth());
        double longi = latLng0.getLongitude();
        double lati = latLng0.getLatitude();

        LogUtil.d(logTag, "latLngForGuessInput()---   per = " + per);

        latLng = new LatLng(lati-dif/per, longi);
        return latLng;
    }


    /**
     * Returns 1 when the touch falls inside the text strip of the marker's bubble, and 0
     * otherwise; touches exactly on an edge count as inside. The bubble is centred horizontally on
     * pointFTmp, and its top sits half the bubble height above the point. Only the first
     * guess-text-height of the bubble is tested. Example for one-line text: bubble height 92 dp
     * and text height 26 dp put the hit strip from 46 dp to 20 dp above the point.
     */
    public static int handleMarkerTouch(MarkerBean markerBean, PointF pointFTmp, float touch_x, float touch_y) {
        LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  他人 ");
        String tmpGuess = markerBean.getGuess();
        long guess_time = markerBean.getGuessTime();
        // The current time is taken in seconds, so the stored guess time must also be in seconds
        // for the one-day comparison to hold.
        long now_time = System.currentTimeMillis()/1000;
        // a guess older than one day is treated as no guess
        if(AppUtils.isEmptyString(tmpGuess) || ((now_time-guess_time)>=24*60*60)){
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  没有猜干嘛内容情况");
            // With no current guess, the locale's placeholder string is measured instead, so the
            // hit area matches the bubble that shows the placeholder.
            String tmpName = MyApplication.getInstance().getString(R.string.home_guess_doing_en);
            if (AppUtils.isChinese()){
                tmpName = MyApplication.getInstance().getString(R.string.home_guess_doing_cn);
            }
            int bubbleWidth = getBubbleWidth(tmpName);
            int bubbleHeight = getBubbleHeight(tmpName);
            int bubbleTextHeight = getGuessTextHeight(tmpName);

            // bubbleWidth/2 is integer division, so an odd pixel width loses half a pixel before
            // the result becomes a float.
            float left_x = pointFTmp.x - bubbleWidth/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  left = " + (left_x));
            float top_y = pointFTmp.y - bubbleHeight/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  top = " + (top_y));
            float right_x = pointFTmp.x + bubbleWidth/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  right = " + (right_x));
            float bottom_y = top_y+bubbleTextHeight;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  bottom = " + (bottom_y));
            if(touch_x<left_x || touch_x>right_x || touch_y<top_y || touch_y>bottom_y){
                LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  点击 不是 猜干嘛显示区域 return 0");
                return 0;
            }else{
                LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  点击 猜干嘛显示区域 return 1");
                return 1;
            }
        }else{
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  有猜干嘛内容情况");
            // This branch differs from the one above only in measuring the guess text instead of
            // the placeholder.
            int bubbleWidth = getBubbleWidth(tmpGuess);
            int bubbleHeight = getBubbleHeight(tmpGuess);
            int bubbleTextHeight = getGuessTextHeight(tmpGuess);
            float left_x = pointFTmp.x - bubbleWidth/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  left = " + (left_x));
            float top_y = pointFTmp.y - bubbleHeight/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  top = " + (top_y));
            float right_x = pointFTmp.x + bubbleWidth/2;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  right = " + (right_x));
            float bottom_y = top_y+bubbleTextHeight;
            LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  bottom = " + (bottom_y));
            if(touch_x<left_x || touch_x>right_x || touch_y<top_y || touch_y>bottom_y){
                LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  点击 不是 猜干嘛显示区域 return 0");
                return 0;
            }else{
                LogUtil.d(logTag, "handleOneMarkTouch()--- touchDeal  点击 猜干嘛显示区域 return 1");
                return 1;
            }
        }
    }







    /**
     * Returns a marker-icon scale factor from the screen density. Inside 2 to 4 it is density/3
     * adjusted by a per-range constant; outside that range it is 0.8. Examples: 3.5 gives about
     * 0.77, 3.0 gives 0.96, 2.7 gives 0.71, 2.0 gives about 0.97.
     */
    public static float getIconRadius(){
        float screenDen = DeviceUtils.getDensity(MyApplication.getInstance());
        LogUtil.d(logTag, "getIconRadio()---   screenDensity = " + screenDen);


        float tmpRadio = 0.8f;

        if(3.0<screenDen && screenDen<=4.0){
            tmpRadio = screenDen/3.0f - 0.4f;
        }
        else if (2.75<screenDen && screenDen<=3.0){
            tmpRadio = screenDen/3.0f - 0.04f;
        }
        else if (2.625<screenDen && screenDen<=2.75){
            tmpRadio = screenDen/3.0f - 0.19f;
        }
        else if(2.5<screenDen && screenDen<=2.625){
            tmpRadio = screenDen/3.0f - 0.12f;
        }
        else if (2<=screenDen && screenDen<=2.5){
            tmpRadio = screenDen/3.0f + 0.3f;
        }else{
            tmpRadio = 0.8f;
        }

        // Any factor at or below 0.6 is replaced by 0.8. For example, a density just above 3.0
        // computes to about 0.6 in the first branch, so it can be caught here.
        if(tmpRadio<=0.6){
            tmpRadio = 0.8f;
        }
        LogUtil.d(logTag, "getIconRadio()---   radio = " + tmpRadio);
        return tmpRadio;
    }





    /**
     * Picks a dp height from the screen-height band, mostly scaled by density/3, converts it to
     * pixels, and subtracts half of it from the point's y. This places the view's top so that the
     * height is centred on the marker point. Example: height 2000 at density 3 gives 146 dp.
     * Heights 1795 to 1842 fall to the final else and use 140 dp. Width is only logged.
     */
    public static int getPokeAnimTopMargin(PointF pointFTmp){
        float top_tmp = 144.0f;
        float screenDen = DeviceUtils.getDensity(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   screenDensity = " + screenDen);

        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height = " + height);
        int width = DeviceUtils.getScreenWidth(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   width = " + width);



        if(height>2244 && height<=2280)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=2280 ");
            top_tmp = (screenDen/3.0f)*140.0f + 0.0f;
        }
        else if (height>2220 && height<=2244)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=2244 ");
            top_tmp = (screenDen/3.0f)*142.0f + 0.0f;
        }
        else if (height>2118 && height<=2220)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=2220 ");
            top_tmp = (screenDen/3.0f)*142.0f + 0.0f;
        }
        else if(height>1920 && height<=2118)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=2118 ");
            top_tmp = (screenDen/3.0f)*146.0f + 0.0f;
        }
        else if (height>1842 && height<=1920)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=1920 ");
            // At a density of exactly 3 this band uses a flat 140 dp. Other densities use
            // density/3 times 158 dp.
            if(screenDen==3){
                top_tmp = 140.0f + 0.0f;
            }else{
                top_tmp = (screenDen/3.0f)*158.0f + 0.0f;
            }

        }
        else if(height>1776 && height<=1794)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=1794 ");
            top_tmp = (screenDen/3.0f)*140.0f + 0.0f;
        }
        else if(height>1280 && height<=1776)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=1776 ");
            top_tmp = (screenDen/3.0f)*140.0f + 0.0f;
        }
        else if(height>1184 && height<=1280)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenOneOnMap()---   height<=1280 ");
            if(screenDen==3){
                top_tmp = 140.0f + 0.0f;
            }else{
                top_tmp = (screenDen/3.0f)*212.0f + 0.0f;
            }
        }
        else if(height>1000 && height<=1184)
        {
            // Heights 1001 to 1184 use a flat 130 dp regardless of density.
            top_tmp = 130.0f + 0.0f;
        }
        else
        {
            top_tmp = 140.0f + 0.0f;
        }

        // The (int) cast drops the fractional dp before conversion. Example: density 2.75 in the
        // 1921 to 2118 band gives 133.83 dp, which becomes 133 dp.
        int killBombOnMapTopMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), (int)top_tmp);

        int pointTopMarginTmp = (int) pointFTmp.y + 0 - (killBombOnMapTopMargin/2);
        return pointTopMarginTmp;
    }

    /**
     * Moves half of 86 dp left of the point's x, centring an 86 dp span horizontally on the
     * marker.
     */
    public static int getPokeAnimLeftMargin(PointF pointFTmp){
        float left_tmp = 86.0f;

        int killBombOnMapLeftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), (int)left_tmp);

        int pointLeftMarginTmp = (int) pointFTmp.x  + 0 - (killBombOnMapLeftMargin/2);
        return pointLeftMarginTmp;

    }

    /**
     * Starts from the point's y minus half of 162 dp, then adds half the narrow guess text height.
     * When the guess is empty or timed out, it adds half of 12 dp instead. Example: a one-line
     * guess has a text height of 26 dp, so 13 dp is added. Only two height bands change this
     * further; every other band keeps the single half.
     */
    public static int getPokeAnimTopMarginAll(PointF pointFTmp, MarkerBean markerBean){
        float ScreenDensity = DeviceUtils.getDensity(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   screenDensity = " + ScreenDensity);
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height = " + height);
        int width = DeviceUtils.getScreenWidth(MyApplication.getInstance());
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   width = " + width);

        float base_top_margin = 162.0f;
        int killBombOnMapTopMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), base_top_margin);
        int pointTopMarginTmp = (int) pointFTmp.y + 0 - (killBombOnMapTopMargin/2);

        int cur_top = pointTopMarginTmp;

        String guess_str = markerBean.getGuess();
        long guess_time = markerBean.getGuessTime();
        LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---  guess_time = "+guess_time);

        long now_time = System.currentTimeMillis()/1000;
        int top_margin_guess_count;
        int guess_line = 1;

        LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---  guess_str = "+guess_str);
        // Staleness here comes from AppUtils.isGuessStrTimeOut, while handleMarkerTouch uses its
        // own 24-hour check. The two must agree for the bubble hit area and the animation position
        // to match.
        if(AppUtils.isEmptyString(guess_str) || (AppUtils.isGuessStrTimeOut(guess_time)))
        {
            top_margin_guess_count = (DeviceUtils.dpToPx(MyApplication.getInstance(), 12.0f))/2;
        }
        else
        {
            top_margin_guess_count = getGuessTextHeightNarrow(guess_str)/2;
            guess_line = getGuessLineCount(guess_str);
        }

        pointTopMarginTmp = cur_top + top_margin_guess_count;

        if(height>2244 && height<=2280)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=2280 ");
            // In this band, the two AppUtils manufacturer checks add a second half text height
            // only for two-line guesses, minus density/3 times 22 dp; at density 3 that is 22 dp.
            // One-line guesses keep the single half. All other devices always add the second half.
            if (AppUtils.isVivo()){
                if (2==guess_line){
                    pointTopMarginTmp = cur_top + top_margin_guess_count + top_margin_guess_count - DeviceUtils.dpToPx(MyApplication.getInstance(),(int)(ScreenDensity/3.0f*22.0f));
                }
            }else if (AppUtils.isOppo()){
                if (2==guess_line){
                    pointTopMarginTmp = cur_top + top_margin_guess_count + top_margin_guess_count - DeviceUtils.dpToPx(MyApplication.getInstance(),(int)(ScreenDensity/3.0f*22.0f));
                }
            }else{
                pointTopMarginTmp = cur_top + top_margin_guess_count + top_margin_guess_count;
            }
        }
        else if (height>2220 && height<=2244)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=2244 ");
        }
        else if (height>2118 && height<=2220)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=2220 ");
        }
        else if(height>1920 && height<=2118)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=2118 ");
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   guess_line "+guess_line);

        }
        else if (height>1842 && height<=1920)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=1920 ");
            if (ScreenDensity>3.0){
            }else if (ScreenDensity==3){
            }
        }
        else if(height>1776 && height<=1794)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=1794 ");
        }
        else if(height>1280 && height<=1776)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=1776 ");

        }
        else if(height>1184 && height<=1280)
        {
            LogUtil.d(logTag, "getPokeAnimTopMarginWhenAllOnMap()---   height<=1280 ");

        }
        else if(height>1000 && height<=1184)
        {

            // Heights 1001 to 1184 always add the second half of the text height, whatever the
            // manufacturer or line count.
            pointTopMarginTmp = cur_top + top_margin_guess_count + top_margin_guess_count;
        }

        return pointTopMarginTmp;
    }


    /**
     * Works like getPokeAnimLeftMargin, but centres an 88 dp span on the point's x.
     */
    public static int getBulletLeftMargin(PointF pointFTmp){
        float left_tmp = 88.0f;

        int killBombOnMapLeftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), (int)left_tmp);

        int pointLeftMarginTmp = (int) pointFTmp.x  + 0 - (killBombOnMapLeftMargin/2);
        return pointLeftMarginTmp;

    }

    /**
     * Follows getPokeAnimTopMarginAll but starts from the point's y itself, with no base offset
     * subtracted. When the guess is empty or timed out, it also moves the start up by 4 dp before
     * adding half of 12 dp. The height bands, line count and manufacturer rules are the same as in
     * the poke version.
     */
    public static int getBulletTopMarginAll(PointF pointFTmp, MarkerBean markerBean){
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---  bean.getNick = " + markerBean.getNick());

        float ScreenDensity = DeviceUtils.getDensity(MyApplication.getInstance());
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   screenDensity = " + ScreenDensity);
        int height = DeviceUtils.getScreenHeight(MyApplication.getInstance());
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height = " + height);
        int width = DeviceUtils.getScreenWidth(MyApplication.getInstance());
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   width = " + width);

        int cur_top_margin = (int) pointFTmp.y;

        String guess_str = markerBean.getGuess();
        long guess_time = markerBean.getGuessTime();
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---  guess_time = "+guess_time);

        int top_margin_guess_count;
        int guess_line = 1;
        LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---  guess_str = "+guess_str);
        if(AppUtils.isEmptyString(guess_str) || AppUtils.isGuessStrTimeOut(guess_time))
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---  没有猜干嘛内容");
            top_margin_guess_count = (DeviceUtils.dpToPx(MyApplication.getInstance(), 12.0f))/2;
            // This extra 4 dp upward shift applies only when there is no current guess.
            cur_top_margin = cur_top_margin - DeviceUtils.dpToPx(MyApplication.getInstance(), 4.0f);
        }
        else
        {
            top_margin_guess_count = getGuessTextHeightNarrow(guess_str)/2;
            guess_line = getGuessLineCount(guess_str);
        }

        int pointTopMarginTmp = cur_top_margin + top_margin_guess_count;

        if(height>2244 && height<=2280)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=2280 ");
            if (AppUtils.isVivo()){
                if (2==guess_line){
                    pointTopMarginTmp = cur_top_margin + top_margin_guess_count + top_margin_guess_count - DeviceUtils.dpToPx(MyApplication.getInstance(),(int)(ScreenDensity/3.0f*22.0f));
                }
            }else if (AppUtils.isOppo()){
                if (2==guess_line){
                    pointTopMarginTmp = cur_top_margin + top_margin_guess_count + top_margin_guess_count - DeviceUtils.dpToPx(MyApplication.getInstance(),(int)(ScreenDensity/3.0f*22.0f));
                }
            }else{
                pointTopMarginTmp = cur_top_margin + top_margin_guess_count + top_margin_guess_count;
            }
        }
        else if (height>2220 && height<=2244)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=2244 ");
        }
        else if (height>2118 && height<=2220)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=2220 ");
        }
        else if(height>1920 && height<=2118)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=2118 ");
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   guess_line "+guess_line);
        }
        else if (height>1842 && height<=1920)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=1920 ");
            if (ScreenDensity>3.0){
            }else if (ScreenDensity==3){
            }
        }
        else if(height>1776 && height<=1794)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=1794 ");
        }
        else if(height>1280 && height<=1776)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=1776 ");
        }
        else if(height>1184 && height<=1280)
        {
            LogUtil.d(logTag, "getBulletTopMarginWhenAllOnMap()---   height<=1280 ");
        }
        else if(height>1000 && height<=1184)
        {
            pointTopMarginTmp = cur_top_margin + top_margin_guess_count + top_margin_guess_count;
        }

        return pointTopMarginTmp;
    }


}
