/*
 * Orders CityBean objects by a sort key built from each name: under a Chinese UI language the key
 * mixes pinyin with the original characters, otherwise it is the name itself. Both keys are
 * recomputed on every compare call, and an argument that is not a CityBean fails the cast.
 */
package com.ralnevia.spot.utils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.entity.city.CityBean;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CityPinyinComparator implements Comparator<Object> {

    private String tag = "CityComparatorUtil";

    @Override
    public int compare(Object o1, Object o2) {
        CityBean c1 = (CityBean) o1;
        CityBean c2 = (CityBean) o2;
        String pinyin1 = toPinyin(c1.getName());
        String pinyin2 = toPinyin(c2.getName());
        return pinyin1.compareTo(pinyin2);
    }

    /**
     *  中文转成拼音
     */
    private String toPinyin(String chn) {

        //对当前切换语言进行判断,
        // 非中文语言环境不支持拼音排列
        String locale = MyApplication.getInstance().getResources().getConfiguration()
                .locale.getLanguage();
        // Any language other than "zh" skips conversion, so names compare by plain
        // String.compareTo on their UTF-16 code units.
        if (!"zh".equals(locale)) {
            return chn;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 小写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不显示数字
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // 对每个字依次转换
        char[] arr = chn.trim().toCharArray();
        String pingyinstring = "";
        try {
            // Each character is followed by its original: "北京" gives "bei北jing京". For "Ab", 'A'
            // lowercases the whole string to "a" and then "A" is appended, giving "aAb". Only the
            // first pinyin reading of a character with several readings is used.
            for (int i = 0; i < arr.length; i++) {
                if (Character.toString(arr[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // 如果字符是中文,则将中文转为汉语拼音
                    pingyinstring += PinyinHelper.toHanyuPinyinStringArray(
                            arr[i], format)[0];
                } else if (arr[i] >= 'A' && arr[i] <= 'Z') {
                    //如果字符是英文大写，则追加后整体转成小写
                    pingyinstring = (pingyinstring + Character.toString(arr[i])).toLowerCase();
                }
                //原字符总会追加到结果中
                pingyinstring += Character.toString(arr[i]);
            }
        } catch (Exception e) {
            LogUtil.debug(tag, "getPingYin()---  Exception ##  " + e.toString());
            // A conversion failure yields an empty key, which sorts before every non-empty one.
            pingyinstring = "";
        }
        return pingyinstring;
    }
}
