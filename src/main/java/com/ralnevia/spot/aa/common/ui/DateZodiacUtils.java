/*
 * Holds shared date formatters, fixed Chinese zodiac and constellation tables, and formatCount,
 * which shortens a count to a K, M or B suffix with one truncated decimal. The members are used
 * only statically, because the constructor throws.
 */
package com.ralnevia.spot.aa.common.ui;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateZodiacUtils {
    private static final String TAG = "c";

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * ZODIAC_ANIMALS, CONSTELLATIONS and CONSTELLATION_DAYS each have twelve entries in a fixed
     * order.
     */
    private static final String[] ZODIAC_ANIMALS = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
    private static final String[] CONSTELLATIONS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};

    private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
    private static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static SimpleDateFormat dashedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Throws on every call, so no instance can be made, and a subclass constructor would fail too
     * when it calls this one.
     */
    public DateZodiacUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }



    /**
     * Picks the largest unit the count reaches. Then i is the whole part and j is the first digit
     * after the point, truncated rather than rounded, and a zero digit is dropped. For 1,234,567,
     * i = 1 and j = 234567 / 100 / 1000 = 2, giving 1.2M; 1,050 gives 1K; 1,999 gives 1.9K. Counts
     * under 1000, including negatives, come back unchanged.
     */
    public static String formatCount(int count) {
        if (count >= 1000000000) {
            int i = count / 1000000000;
            int j = count % 1000000000 / 100 / 1000000;
            if (j != 0) {
                return String.valueOf(i) + "." + String.valueOf(j) + "B";
            } else {
                return String.valueOf(i) + "B";
            }
        } else if (count >= 1000000) {
            int i = count / 1000000;
            int j = count % 1000000 / 100 / 1000;
            if (j != 0) {
                return String.valueOf(i) + "." + String.valueOf(j) + "M";
            } else {
                return String.valueOf(i) + "M";
            }
        } else if (count >= 1000) {
            int i = count / 1000;
            int j = count % 1000 / 100;
            if (j != 0) {
                return String.valueOf(i) + "." + String.valueOf(j) + "K";
            } else {
                return String.valueOf(i) + "K";
            }
        } else {
            return String.valueOf(count);
        }
    }


}
