/*
 * Provides static helpers built around the shared UserSession singleton and the application
 * instance: clipboard share-code parsing, bitmap decoding and cropping, hashing, pinyin
 * conversion, share-link building, time formatting and device checks. getClipboardData reads the
 * primary clip and stores any codes it recognizes in UserSession. isFriendCode, isGroupCode and
 * isCodeSignal later read those stored values back, so the parse has to run first. Image loading
 * runs decodeRotatedBitmap through getExifRotation, calculateInSampleSize (which relies on
 * computeSampleBound) and rotateBitmap. The share-link builders join the session's base URL with
 * the user id and coordinates, each passed through IdEncoder(1); registerShareUrl is built once,
 * when the class first loads.
 */
package com.ralnevia.spot.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.remark.RemarkProtos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Every member is static, and the public fields are mutable process-wide values that other classes
 * assign and read directly.
 */
public class AppUtils {

	public static int defaultScale = 2;
	public static boolean isDebugMode;
	public static boolean isNewInstall;
	public static boolean isNotificationOn;
	public static boolean isTutorialShown;
	public static boolean isInitialized;
	public static int syncStep;
	public static String deviceId;
	/**
	 * Tags most log lines here; isOpenGps logs under its own tag string instead.
	 */
	private static String LogTag ="Utils" ;
	public static int shareType=1;
	public static String pendingClipText="";
	public static String pendingSource="";
	public static String pendingFromKey="";
	public static Drawable placeholderDrawable = null;
	public static  String pendingUserHash = "";
	public static  String pendingGroupHash ="";
	public static  String pendingEmoji = "";
	public static int vipLevel = 0;
	public static int genderOption = 1;
	public static int maxNameLength = 2 ;
	public static  String unknownValue ="N/A";
	public static int pageLimit = 2;
	public static boolean isInGetPhoneBook;
	public static boolean isPrivacyAccepted;
	public static String cachedLanguage;
	public static boolean isLoggedIn;
	public static boolean isRegistered;
	public static boolean isLocationReady;
	public static String pendingShareText;
	public static int retryCount;
	public static boolean isSyncing;
	public static boolean isForeground;
	public static boolean isCallbackRunning;
	public static boolean isFirstLaunch;
	// share 出去的 链接 H5 地址
	public static String registerShareUrl = getRegisterShareUrl();
	public static boolean hasShownUsingMapStyle;
	public static boolean isPendingUpload;
	public static boolean mDeepLinkToAddFriend;
	public static int mWatchUserId;
	public static String shareHolderText;

	/**
	 * 復制文本
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(String str){
		// Uses the application context, so it works without an Activity; the clip label is empty
		// and only the plain text matters.
		ClipboardManager copy = (ClipboardManager) MyApplication.getInstance().getSystemService(MyApplication.getInstance().CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("", str);  
		copy.setPrimaryClip(clip);
	}

	/**
	 * 获取剪贴板里的数据
	 */
	public static void getClipboardData() {
		String text = "";
		// Only item 0 of the primary clip is read, and a null clip leaves every session value
		// untouched.
		ClipboardManager cmb = (ClipboardManager) MyApplication.getInstance().getSystemService(MyApplication.getInstance().CLIPBOARD_SERVICE);
		ClipData cd = cmb.getPrimaryClip();

		LogUtil.d(LogTag, "getClipboardData()---   come in");

		if (cd != null) {
			try {
				// coerceToText turns non-text items, such as a URI, into text so the marker checks
				// below still apply.
				text = cd.getItemAt(0).coerceToText(MyApplication.getInstance()).toString();

				LogUtil.d(LogTag, "getClipboardData()---   text = " + text);

				if (text != null && !"".equals(text)) {
					//获取表情
					int result = countEmoji(text);
					LogUtil.d(LogTag, "getClipboardData()---   num = " + result);
					// Emoji are counted per UTF-16 unit through isEmojiCharacter, so each
					// surrogate-pair emoji counts twice: six such emoji give 12, and then the
					// whole clip text is stored as the emoji code.
					if(result >= 12){
						UserSession.getInstance().setEmoji(text);
					}
				}
				if (text != null && !"".equals(text)) {
					// Keeps only what lies between the first "Sp#" and the first "#ot", so
					// "xSp#a_b_c#oty" becomes "a_b_c", which splits into source "a", from key "b"
					// and key "c". If "#ot" comes before "Sp#", substring throws and the catch
					// below skips the remaining checks.
					if(text.contains("Sp#") && text.contains("#ot")){
						text = text.substring(text.indexOf("Sp#") + 3, text.indexOf("#ot"));

						LogUtil.d(LogTag, "getClipboardData()---   text = " + text);

						if(text != null && !"".equals(text)){

							String[] srr = text.split("_");
							// Any part count other than exactly three stores nothing; split drops
							// trailing empty parts, so "a_b_" yields two parts and is ignored.
							if (srr != null && srr.length == 3) {
								String source = srr[0];
								String from_key = srr[1];
								String cut_source = srr[2];

								LogUtil.d(LogTag, "getClipboardData()---   source = " + source + "  *** from_key = " + from_key + "  *** key = " + cut_source);

								UserSession.getInstance().setCutSource(source);
								UserSession.getInstance().setCutFromKey(from_key);
								UserSession.getInstance().setCutKey(cut_source);
							}
						}
					}
				}
				// This check sees text as already narrowed by the friend-code branch above rather
				// than the original clip, so swapping the two blocks would change which codes are
				// found.
				if (!isEmptyString(text)) {
					if(text.contains("G#") && text.contains("#Add")){
						// replace strips every occurrence of both markers wherever they sit, so
						// "G#s_u_g#Add" becomes "s_u_g": source "s", user hash "u", group hash
						// "g".
						String tempString = text.replace("G#", "");
						text = tempString.replace("#Add", "");
						LogUtil.d(LogTag, "getClipboardData()---   text = " + text);
						if(!isEmptyString(text)){

							String[] srr = text.split("_");
							if (srr != null && srr.length == 3) {
								String source = srr[0];
								String user_id_hash = srr[1];
								String group_id_hash = srr[2];

								LogUtil.d(LogTag, "getClipboardData()---   source = " + source + "  *** user_id_hash = " + user_id_hash + "  *** groupadd_id_hash = " + group_id_hash);

								UserSession.getInstance().setUserIdHash(user_id_hash);
								UserSession.getInstance().setGroupIdHash(group_id_hash);
								UserSession.getInstance().setGroupSource(source);
							}
						}
					}

				}

			} catch (Exception e) {
				// Exceptions are printed and swallowed, and values stored in UserSession before
				// the failure stay stored.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空剪贴板
	 */
	public static void clearClipboard() {
		try{
			ClipboardManager clipItem = (ClipboardManager) MyApplication.getInstance().getSystemService(MyApplication.getInstance().CLIPBOARD_SERVICE);
			// Puts an empty plain-text item on the clipboard rather than removing the clip;
			// getClipboardData then sees empty text and stores nothing.
			clipItem.setPrimaryClip(ClipData.newPlainText("", ""));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when getClipboardData has stored all three group-code parts (user hash, group hash
	 * and source), each non-empty.
	 */
	public static boolean isGroupCode() {
		boolean flag = false;
		LogUtil.d(LogTag, "isGroupCode()---   come in");
		String user_id_hash = UserSession.getInstance().getUserIdHash();
		LogUtil.d(LogTag, "isGroupCode()---   user_id_hash = " + user_id_hash);
		String group_id_hash = UserSession.getInstance().getGroupIdHash();
		LogUtil.d(LogTag, "isGroupCode()---   group_id_hash = " + group_id_hash);
		String source = UserSession.getInstance().getGroupSource();
		LogUtil.d(LogTag, "isGroupCode()---   source = " + source);
		if(!isEmptyString(user_id_hash) && !isEmptyString(group_id_hash) && !isEmptyString(source)){
			flag = true;
		}
		return flag;
	}

	/**
	 * Needs only the cut source and from key; the third friend-code part, the cut key, is not
	 * checked.
	 */
	public static boolean isFriendCode() {
		boolean flag = false;
		LogUtil.d(LogTag, "isFriendCode()---   come in");
		String cut_source = UserSession.getInstance().getCutSource();
		LogUtil.d(LogTag, "isFriendCode()---   cut_source = " + cut_source);
		String cut_from_key = UserSession.getInstance().getCutFromKey();
		LogUtil.d(LogTag, "isFriendCode()---   cut_from_key = " + cut_from_key);
		if(!isEmptyString(cut_source) && !isEmptyString(cut_from_key)){
			flag = true;
		}
		return flag;
	}

	/**
	 * True whenever any non-empty emoji text is stored, which getClipboardData does only at 12 or
	 * more emoji units.
	 */
	public static boolean isCodeSignal() {
		boolean flag = false;
		String emojis = UserSession.getInstance().getEmoji();
		LogUtil.d(LogTag, "isCodeSignal()---   emoji = " + emojis);
		if(!isEmptyString(emojis)){
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是不是空字符串
	 * @param text
	 * @return
	 */
	public static boolean isEmptyString(String text){
		// Null and "" count as empty, while whitespace such as " " does not.
		boolean isEmpty=false;
		if(text==null||"".equals(text)){
			isEmpty=true;
		}
		return isEmpty;
	}

	/**
	 * 版本号的主版本号加 11
	 */
	public static String getSyncVersion() {
		// Works on the fixed string "2.2.9": the first part 2 becomes 13 and the remaining parts
		// are appended unchanged, giving "13.2.9". A non-numeric first part would make parseInt
		// throw.
		String result = "";
		String version = "2.2.9";
		String[] arr = version.split("\\.");
		LogUtil.d(LogTag, "getSyncVersion()---   arr.length = " + arr.length);
		if(arr != null && arr.length > 1 && !isEmptyString(arr[0])){
			int temp_0 = Integer.parseInt(arr[0]);
			temp_0 = temp_0 + 11;
			result = result + temp_0 + "";
			for(int i = 1; i < arr.length; i++){
				result = result + "." + arr[i];
			}
		}
        LogUtil.d(LogTag, "getSyncVersion()---   result = " + result);
		return result;
	}

    /**
     * Gets a sampled, rotated bitmap.
     */
	public static Bitmap decodeRotatedBitmap(String pathName) {
		// Returns null for a null path, a missing file, a decode that throws, or a decode that
		// yields null, which rotateBitmap passes through.
		if (pathName == null || !(new File(pathName)).exists()) return null;
		// The EXIF angle is read from the file before decoding, since the decoded bitmap carries
		// no orientation.
		final int rotateAngle = getExifRotation(pathName);
		final Bitmap bitmap;
		try {
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight without allocating pixels; the
			// second pass decodes with the sample size derived from them.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, opt);
			// Use maximum allowed size of data.
			opt.inSampleSize = calculateInSampleSize(opt, -1, 1440 * 720);
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(pathName, opt);
		} catch (Exception e) {
			return null;
		}
		return rotateBitmap(rotateAngle, bitmap);
	}

	/**
	 * Gets bitmap rotation from EXIF.
	 */
	private static int getExifRotation(String pathName) {
		// Only the three pure rotations map to an angle; flipped, transposed and unknown
		// orientations fall to default and keep 0, as does a file that cannot be read.
		int rotateAngle = 0;
		try {
			ExifInterface exif = new ExifInterface(pathName);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotateAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotateAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotateAngle = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_UNDEFINED:
				rotateAngle = 0;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotateAngle;
	}


	/**
	 * Gets sample size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Rounds the bound up: values up to 8 go to the next power of two, larger ones to the next
		// multiple of 8. A 4000x3000 image with the 1036800 pixel budget gives ceil(sqrt(12000000
		// / 1036800)) = ceil(3.40) = 4, which stays 4; a bound of 5 becomes 8 and 10 becomes 16.
		final int initialSize = computeSampleBound(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Rotates bitmap.
	 */
	private static Bitmap rotateBitmap(int rotateAngle, Bitmap srcBmp) {
		// Rotates the full source rectangle with filtering on; at 90 or 270 degrees the width and
		// height of the result swap.
		if (srcBmp == null) return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateAngle);
		Bitmap rotatedBmp = Bitmap.createBitmap(srcBmp, 0, 0, 
				srcBmp.getWidth(), srcBmp.getHeight(), 
				matrix, true);
		return rotatedBmp;
	}

	/**
	 * Get sample size bound.
	 */
	private static int computeSampleBound(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that brings w*h/factor^2 within maxNumOfPixels;
		// upperBound is the largest factor that keeps both sides at least minSideLength, or a
		// fixed 350 when there is no side limit. When upperBound falls below lowerBound, the pixel
		// budget wins.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
			(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
			int upperBound = (minSideLength == -1) ? 350 :
				(int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

			if (upperBound < lowerBound) {
				// return the larger one when there is no overlapping zone.
				return lowerBound;
			}

			// With both limits at -1 the answer is 1 (no sampling); with only a pixel budget it is
			// lowerBound; otherwise it is upperBound.
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
	}


	/**
	 * MD5 Encryption 32
	 * @param text
	 * @return
	 */
	public static String md5Hex(String text) {
		String md5 = "";
		// Null or empty text gives "", the same value returned when MD5 is unavailable.
		if (TextUtils.isEmpty(text)) {
			return md5;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text hashes differently
			// wherever that charset differs.
			byte[] results = md.digest(text.getBytes());
			for (byte r : results) {
				// Masking with 0xFF maps a negative byte to 0–255, and a single hex digit gets a
				// leading zero, so each byte yields exactly two lowercase digits, 32 in total.
				String digest = Integer.toHexString(r & 0xFF);
				if (digest.length() == 1) {
					digest = "0" + digest;
				}
				md5 += digest;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md5 = "";
		}
		return md5;
	}

	/**
	 * 创建上传图片的名字
	 */
	public static String createUpPicName(){
		String result = "";
		// The result is md5(user name) + "-" + md5(time to the millisecond), 65 characters. With
		// an empty user name md5Hex returns "" and the name starts with "-"; two calls in the same
		// millisecond for the same user give the same name.
		String userName = UserSession.getInstance().getUserName();
		LogUtil.d(LogTag, "createUpPicName()---  userName = " + userName);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		LogUtil.d(LogTag, "createUpPicName()---  time = " + date);
		result = md5Hex(userName) + "-" + md5Hex(date);
		LogUtil.d(LogTag, "createUpPicName()---  result = " + result);
		return result;
	}


	/**
	 * 汉字转为拼音,小写
	 * @param inputString
	 * @return
	 */
	public static String toPinyinLowercase(String inputString) {
		// Null in gives null out; otherwise the trimmed input is converted one character at a
		// time, and any exception yields "".
		LogUtil.d(LogTag, "getPingYin()---  come in ");
		String output = "";
		if (inputString == null) {
			return null;
		}
		LogUtil.d(LogTag, "getPingYin()---  inputString = " + inputString);
		//拼音显示规则
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);   // 拼音小写
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 没有声调
		format.setVCharType(HanyuPinyinVCharType.WITH_V); // ü显示为v

		char[] input=inputString.trim().toCharArray();

		try
		{
			for (int i= 0; i < input.length; i++ )
			{
				if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+"))
				{    // 检测中文汉字是否存在 并为之返回编码格式
					// Only U+4E00–U+9FA5 is converted, and a character with several readings takes
					// the first reading pinyin4j returns.
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					output += temp[0];
				}
				else if (input[i] >= 'A' && input[i] <= 'Z' )     //查看是大写
				{
					// Lowercases the whole accumulated output, not just the new letter, so earlier
					// kept characters are lowercased too; "张San" ends as "zhangsan".
					output = output+java.lang.Character.toString(input[i]);
					output = output.toLowerCase();
				}
				else
				{      //返回原字符
					// Digits, punctuation, lowercase letters and other scripts pass through
					// unchanged.
					output += java.lang.Character.toString(input[i]);
				}
			}
			LogUtil.d(LogTag, "getPingYin()---  output = " + output );
		}
		catch (Exception e)
		{
			LogUtil.d(LogTag, "getPingYin()---  Exception ##  " + e.toString());
			output="";
		}
		return output;
	}

	/**
	 * 汉字转为拼音 表情字符替换为空格
	 */
	public static String toPinyinWithSpaces(String inputString) {
		// Same conversion as toPinyinLowercase, except that uppercase ASCII is kept as is and each
		// emoji unit becomes a space.
		LogUtil.d(LogTag, "toPinYin()---  come in ");
		String output = "";
		if (inputString == null) {
			return null;
		}
		LogUtil.d(LogTag, "toPinYin()---  inputString = " + inputString);
		//拼音显示规则
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] input=inputString.trim().toCharArray();

		try
		{
			for (int i= 0; i < input.length; i++ )
			{
				if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+"))
				{
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					output += temp[0];
				}
				else if(isEmojiCharacter(input[i])){
					//表情字符替换为空格
					output += " ";
				}
				else
				{
					output += java.lang.Character.toString(input[i]);
				}
			}
			LogUtil.d(LogTag, "toPinYin()---  output = " + output);
		}
		catch (Exception e)
		{
			LogUtil.d(LogTag, "toPinYin()---  Exception ##  " + e.toString());
			output="";
		}
		return output;
	}


	/**
	 * 参数inputString，转换成拼音以后的首字符
	 * @param inputString
	 * @return
	 */
	public static String getFirstLetter2(String inputString) {
		// Takes the first character of the lowercase pinyin and uppercases it: "张三" gives "Z" and
		// "abc" gives "A". An empty result makes input[0] throw, which the catch turns into "".
		// inputString must be non-null, since toPinyinLowercase returns null for null and trim is
		// called on that result.
		String output = "";
		char[] input=toPinyinLowercase(inputString).trim().toCharArray();
		if (input != null) {
			try
			{
				output = java.lang.Character.toString(input[0]).toUpperCase();
			} catch (Exception e) {
				LogUtil.d(LogTag, "getFirstLetter()---  Exception ##  " + e.toString());
				output = "";
			}
		}
		return output;
	}


	/**
	 *
	 * 判断手机号是否有效
	 *
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumberValid2(String phoneNumber, String countryCode) {
		// countryCode is the default region libphonenumber uses when the number has no leading +;
		// a number that cannot be parsed gives false instead of an exception.
		LogUtil.d(LogTag, "isPhoneNumberValid()---  phoneNumber = " + phoneNumber + "  ** countryCode = " + countryCode);
		boolean flag = false;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			boolean isValid = phoneUtil.isValidNumber(phoneUtil.parse(phoneNumber, countryCode));
			return isValid;
		} catch (NumberParseException e) {
			LogUtil.e(LogTag, "isPhoneNumberValid()---  NumberParseException was thrown: " + e.toString());
		}
		return flag;
	}

	/**
	 * 检查验证码的有效期
	 * @param previousTimestamp
	 * @param timeout
	 * @return
	 */
	public static boolean isExpired(long previousTimestamp, int timeout) {
		// The elapsed milliseconds since previousTimestamp must exceed timeout strictly, so
		// exactly timeout elapsed is not expired.
		long sub = System.currentTimeMillis() - previousTimestamp;
		return sub > timeout ? true : false;
	}

	//验证用户名是否是字母开头
	public static boolean startsWithLetter(String str){
		// str must be non-empty, because charAt(0) throws on ""; only ASCII letters count, so a
		// Chinese first character returns false.
		char firstWord=str.charAt(0);
		return  ((firstWord>='a' && firstWord <='z') || (firstWord>='A' && firstWord <='Z'));
	}

	//验证用户名是否是数字字母组成
	public static boolean isAlphanumeric(String str){
		// The whole string must be ASCII letters and digits with at least one character, so "" and
		// "a_b" both fail.
		if (str.matches("^[a-z0-9A-Z]+$")) {
			return true;
		}else {
			return false;
		}
	}

	//判断是不是中文环境
	public static boolean isChinese() {

		// A stored language of "" falls back to the device default locale, whose toString must be
		// exactly "zh_CN" or "zh"; a non-empty stored value is compared the same way, and null
		// returns false. So "zh_TW", or a locale string carrying a script suffix, counts as not
		// Chinese.
		String lan = UserSession.getInstance().getLanguage() ;
		LogUtil.d(LogTag, "isChineseEnvironment()---  lan = " + lan);
		if (null != lan && "".equals(lan)) {
			LogUtil.d(LogTag, "isChineseEnvironment()---  Locale.getDefault() = " + Locale.getDefault().getLanguage());
			return "zh_CN".equals(Locale.getDefault() + "")
					|| "zh".equals(Locale.getDefault() + "");
		}else if (null != lan && !"".equals(lan)) {
			return "zh_CN".equals(lan)
					|| "zh".equals(lan);
		}
		return false;
	}

	/**
	 * Returns true unless a share time is recorded and lies within the last hour. A time of 0
	 * always returns true: directly when the phone-book flag is set, and otherwise because the
	 * interval measured from 0 is far over an hour.
	 */
	public static boolean isShareWhenRegister2() {
		boolean isShare = false;
		long time = UserSession.getInstance().getRegisterShareTime();
		LogUtil.d(LogTag, "isShareWhenRegister()---   time = " + time);
		boolean flag = UserSession.getInstance().isInGetPhoneBook();
		LogUtil.d(LogTag, "isShareWhenRegister()---   isInGetPhoneBook = " + flag);
		if(0 == time && flag){
			isShare = true;
		}else{
			long interval = System.currentTimeMillis() - time;
			if(interval > 60 * 60 * 1000){
				isShare = true;
			}
		}
		return isShare;
	}

	/**
	 * Coordinates are scaled by 100000 and truncated toward zero, so 12.345678 becomes 1234567.
	 * The stored longitude and latitude strings must parse as doubles or this throws, including
	 * during class loading for registerShareUrl. t is the current time in seconds.
	 */
	public static String getRegisterShareUrl() {
		IdEncoder encoder = new IdEncoder(1);
		long userId = UserSession.getInstance().getUserId();
		long lng = (long) (Double.parseDouble(UserSession.getInstance().getLongitude()) * 100000.0);
		long lat = (long) (Double.parseDouble(UserSession.getInstance().getLatitude()) * 100000.0);
		LogUtil.d(LogTag, "getRegisterShareUrl()---   lng = " + lng + "  ****   lat = " + lat);
		return UserSession.getInstance().getShareBaseUrl() + "MusicTalk?id=" + encoder.encode(userId) + "&lat=" + encoder.encode(lat)
				+ "&lng=" + encoder.encode(lng) + "&t=" + encoder.encode(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Same query as getRegisterShareUrl under the Badass path; it is also the fallback for
	 * getInviteShareUrl.
	 */
	public static String getBadassShareUrl() {
		IdEncoder encoder = new IdEncoder(1);
		long userId = UserSession.getInstance().getUserId();
		long lng = (long) (Double.parseDouble(UserSession.getInstance().getLongitude()) * 100000.0);
		long lat = (long) (Double.parseDouble(UserSession.getInstance().getLatitude()) * 100000.0);
		LogUtil.d(LogTag, "getRegisterShareUrl()---   lng = " + lng + "  ****   lat = " + lat);
		return UserSession.getInstance().getShareBaseUrl() + "Badass?id=" + encoder.encode(userId) + "&lat=" + encoder.encode(lat)
				+ "&lng=" + encoder.encode(lng) + "&t=" + encoder.encode(System.currentTimeMillis() / 1000L);
	}

	/**
	 * musicId goes into the query as given, so it must already be safe in a URL. The name is
	 * Base64 in the URL-safe alphabet without line breaks, taken from default-charset bytes, and a
	 * null name gives an empty n.
	 */
	public static String getDissShareUrl(String musicId, String name) {
		LogUtil.d(LogTag, "getDissShareUrl()---   name = " + name);
		LogUtil.d(LogTag, "getDissShareUrl()---   musicId = " + musicId);
		String safeName = name == null ? "" : name;
		IdEncoder encoder = new IdEncoder(1);
		long userId = UserSession.getInstance().getUserId();
		return UserSession.getInstance().getShareBaseUrl() + "Diss?uid=" + encoder.encode(userId) + "&mid=" + musicId + "&n="
				+ Base64.encodeToString(safeName.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Like getRegisterShareUrl, but it carries the encoded group id as gid and has no timestamp.
	 */
	public static String getGroupAddShareUrl(long groupId) {
		IdEncoder encoder = new IdEncoder(1);
		long userId = UserSession.getInstance().getUserId();
		long lng = (long) (Double.parseDouble(UserSession.getInstance().getLongitude()) * 100000.0);
		long lat = (long) (Double.parseDouble(UserSession.getInstance().getLatitude()) * 100000.0);
		LogUtil.d(LogTag, "getRegisterShareUrl()---   lng = " + lng + "  ****   lat = " + lat);
		return UserSession.getInstance().getShareBaseUrl() + "GroupAdd?id=" + encoder.encode(userId) + "&lat=" + encoder.encode(lat)
				+ "&lng=" + encoder.encode(lng) + "&gid=" + encoder.encode(groupId);
	}

	/**
	 * Uses the keyword of the first entry in invite list 2 as the path, with type inserted as a
	 * plain number; an empty list falls back to getBadassShareUrl. The list is raw-typed, so the
	 * entry is cast to BaseInviteData.
	 */
	public static String getInviteShareUrl(int type) {
		List list = InviteManager.getInstance().getInviteList(2);
		IdEncoder encoder = new IdEncoder(1);
		long userId = UserSession.getInstance().getUserId();
		return list.size() > 0
				? UserSession.getInstance().getShareBaseUrl() + ((BaseInviteData) list.get(0)).getShareLinkKeyword() + "?id="
						+ encoder.encode(userId) + "&type=" + type + "&t=" + encoder.encode(System.currentTimeMillis() / 1000L)
				: getBadassShareUrl();
	}

	/**
	 * Maps type to scene: 0 gives 1 or 2 and 2–4 give 5/6, 7/8 and 9/10 (Chinese first, then
	 * other); type 1 gives 3 in Chinese and otherwise keeps the initial 4; any other type gives 0.
	 */
	public static String getPeekOrVoicePath(String content, int type) {
		int scene = 4;
		if (type == 0) {
			scene = isChinese() ? 1 : 2;
		} else if (type == 1) {
			if (isChinese()) {
				scene = 3;
			}
		} else if (type == 2) {
			scene = isChinese() ? 5 : 6;
		} else if (type == 3) {
			scene = isChinese() ? 7 : 8;
		} else if (type == 4) {
			scene = isChinese() ? 9 : 10;
		} else {
			scene = 0;
		}
		// The scene value is "<encoded user id>#<content>#<scene>", so content containing "#"
		// changes how many fields the value splits into.
		return "pages/chat/PeekOrVoice?scene=" + new IdEncoder(1).encode(UserSession.getInstance().getUserId()) + "#" + content + "#" + scene;
	}

	public static Bitmap createQrBitmap(String content) {
		// Always asks for a 400 by 400 pixel QR image, passing null as the last argument.
		return QrCodeUtils.createQrCode(content, 400, 400, null);
	}

	public static boolean isWeChatInstalled() {
		// Each of the four install checks is a fixed package-name lookup through isAppInstalled.
		return isAppInstalled("com.tencent.mm");
	}

	public static boolean isQQInstalled() {
		return isAppInstalled("com.tencent.mobileqq");
	}

	public static boolean isSnapchatInstalled() {
		return isAppInstalled("com.snapchat.android");
	}

	public static boolean isWeiboInstalled() {
		return isAppInstalled("com.sina.weibo");
	}

	private static boolean isAppInstalled(String packageName) {
		// Linearly scans every package the PackageManager returns; flag 0 requests no extra
		// package details.
		List<PackageInfo> installedPackages = MyApplication.getInstance().getPackageManager().getInstalledPackages(0);
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				if (installedPackages.get(i).packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String formatDisplayTime(long timestamp) {
		String display = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// 10 位的时间戳按秒处理
			calendar.setTimeInMillis(("" + timestamp).length() == 10 ? timestamp * 1000L : timestamp);
			Date time = calendar.getTime();
			Date now = new Date();
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			new Date(yearFormat.parse(yearFormat.format(now)).getTime());
			Date today = new Date(dayFormat.parse(dayFormat.format(now)).getTime());
			long dayMillis = 86400000;
			new Date(today.getTime() - dayMillis);
			if (time != null) {
				long diff = now.getTime() - time.getTime();
				long minuteMillis = 60000;
				// Anything under one minute shows the "just now" string, including future times,
				// where diff is negative.
				if (diff < minuteMillis) {
					display = isChinese() ? MyApplication.getInstance().getResources().getString(R.string.home_justnow_cn)
							: MyApplication.getInstance().getResources().getString(R.string.home_justnow_en);
				} else if (diff >= minuteMillis && diff < 3600000) {
					// diff / minuteMillis is long division, so minutes holds whole minutes: 150000
					// ms gives 2. Hours work the same way, so 23.9 hours gives 23.
					int minutes = (int) Math.ceil(diff / minuteMillis);
					display = isChinese() ? minutes + MyApplication.getInstance().getResources().getString(R.string.home_min_cn)
							: minutes + MyApplication.getInstance().getResources().getString(R.string.home_min_en);
				} else {
					long hourMillis = 3600000;
					if (diff >= hourMillis && diff < dayMillis) {
						int hours = (int) Math.ceil(diff / hourMillis);
						display = isChinese() ? hours + MyApplication.getInstance().getResources().getString(R.string.home_hour_cn)
								: hours + MyApplication.getInstance().getResources().getString(R.string.home_hour_en);
					} else {
						// A day or more returns "", as does any exception caught below, so callers
						// must render older items another way.
						display = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d(LogTag, "formatDisplayTime()---   display = " + display);
		return display;
	}

	public static int countEmoji(String input) {
		// Counts the UTF-16 units that isEmojiCharacter flags, so an emoji stored as a surrogate
		// pair counts 2; input must be non-null.
		int length = input.length();
		LogUtil.d(LogTag, "theNumOfEmoji()---  len = " + length);
		int result = 0;
		for (int i = 0; i < length; i++) {
			if (isEmojiCharacter(input.charAt(i))) {
				result++;
				LogUtil.d(LogTag, "theNumOfEmoji()---  str.charAt = " + input.charAt(i));
			}
		}
		LogUtil.d(LogTag, "theNumOfEmoji()---  num = " + result);
		return result;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static int getTextWidth(String text, int unit) {
		if (text == null) {
			return 0;
		}
		// Scales getCharLength by unit; with unit 10, "ab中" counts 4 and gives 40.
		return unit * getCharLength(text);
	}

	// 非单字节字符按两个长度计算
	public static int getCharLength(String text) {
		if (text == null) {
			return 0;
		}
		// Every char outside 0x00–0xFF becomes two asterisks before counting, so "ab中" has length
		// 4.
		return text.replaceAll("[^\\x00-\\xff]", "**").length();
	}

	public static final boolean isOpenGps(Context context) {
		// True when either the GPS or the network provider is enabled; "location" is the string
		// value of Context.LOCATION_SERVICE.
		LocationManager locationManager = (LocationManager) context.getSystemService("location");
		boolean gps = locationManager.isProviderEnabled("gps");
		LogUtil.d("isOPenGPS()", "gps = " + gps);
		boolean network = locationManager.isProviderEnabled("network");
		LogUtil.d("isOPenGPS()", "network = " + network);
		return gps || network;
	}

	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		// The framework bool config_showNavigationBar is the base answer when it exists. The
		// qemu.hw.mainkeys property overrides it: "1" forces no bar, "0" forces a bar, and any
		// other value or null keeps the resource value.
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNav = true;
		if (resourceId != 0) {
			boolean showNav = res.getBoolean(resourceId);
			// qemu.hw.mainkeys 为 "1" 时无导航栏，为 "0" 时有导航栏
			String override = getNavBarOverride();
			if ("1".equals(override)) {
				hasNav = false;
			} else if (!"0".equals(override)) {
				hasNav = showNav;
			}
			LogUtil.d(LogTag, "hasNavBar()--- 11 " + hasNav);
			return hasNav;
		}
		// Without that resource, a device with no permanent menu key is assumed to show a
		// navigation bar.
		boolean noMenuKey = !ViewConfiguration.get(context).hasPermanentMenuKey();
		LogUtil.d(LogTag, "hasNavBar()--- 22 " + noMenuKey);
		return noMenuKey;
	}

	private static String getNavBarOverride() {
		// android.os.SystemProperties is not public API, so its get(String) is reached by
		// reflection. This happens only on API 19 or newer, and any failure returns null, which
		// hasNavBar treats as no override.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Method getMethod = Class.forName("android.os.SystemProperties")
						.getDeclaredMethod("get", String.class);
				getMethod.setAccessible(true);
				return (String) getMethod.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				// 读取失败时按未设置处理
			}
		}
		return null;
	}

	public static boolean isNumeric(String str) {
		if (isEmptyString(str)) {
			return false;
		}
		// Accepts ASCII digits only, so "-1", "1.5" and " 1" fail, as do null and "".
		return str.matches("[0-9]+");
	}

	private static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static boolean isChineseBrandDevice() {
		// Compares Build.MANUFACTURER case-sensitively against five fixed names, so a manufacturer
		// reported in other casing returns false.
		if (getManufacturer().equals("Xiaomi")) {
			return true;
		}
		if (getManufacturer().equals("HUAWEI")) {
			return true;
		}
		if (getManufacturer().equals("vivo")) {
			return true;
		}
		if (getManufacturer().equals("Meizu")) {
			return true;
		}
		if (getManufacturer().equals("OPPO")) {
			return true;
		}
		return false;
	}

	public static boolean isAutoStartSettingSupported() {
		// Gives exactly the answer of isChineseBrandDevice.
		return isChineseBrandDevice();
	}

	/** The own party's row shows a dot while its chat holds no message yet. */
	public static boolean shouldShowPartyDot() {
		long partyId = UserSession.getInstance().getPartyId();
		// Asks for at most one latest entry of the group chat id built from the party id; an empty
		// result means no message yet.
		return com.ralnevia.spot.database.ChatHelp.getLatestChatHistory(
				com.ralnevia.spot.database.ChatHelp.buildGroupChatId(partyId), 1).isEmpty();
	}

	/** The settings entry of the own chat window animates while the profile lacks a birthday or a gender. */
	public static boolean shouldShowSettingTips() {
		UserSession session = UserSession.getInstance();
		// A sex value of 0 counts as no gender.
		return isEmptyString(session.getBirth()) || session.getSex() == 0;
	}

	public static boolean isSideBarOnRight() {
		return UserSession.getInstance().getSide() == UserSession.SIDE_RIGHT;
	}

	public static boolean isSameUser() {
		// Returns exactly the result of isSideBarOnRight.
		return isSideBarOnRight();
	}

	public static boolean isOppo() {
		// isOppo and isVivo each test one of the names checked in isChineseBrandDevice.
		if (getManufacturer().equals("OPPO")) {
			return true;
		}
		return false;
	}

	public static boolean isVivo() {
		if (getManufacturer().equals("vivo")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 for null, empty, signed or non-digit text, and for digit strings past
	 * Integer.MAX_VALUE such as "99999999999", where parseInt throws.
	 */
	public static int parseIntSafely(String str) {
		if (isEmptyString(str)) {
			return 0;
		}
		if (isNumeric(str)) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Walks the whole list even after a match and returns true if any Person has the id; list must
	 * be non-null.
	 */
	public static boolean containsPerson(int id, List<RemarkProtos.Person> list) {
		Iterator<RemarkProtos.Person> iterator = list.iterator();
		boolean found = false;
		while (iterator.hasNext()) {
			if (id == iterator.next().getId()) {
				found = true;
			}
		}
		return found;
	}

	// 剩余毫秒数格式化为 时:分
	public static String formatCountdown(long millisUntilFinished) {
		LogUtil.d(LogTag, "showFreezeTimeView  onTick()---  millisUntilFinished = " + millisUntilFinished);
		// 3725000 ms is 3725 s: hours 1 gives "01", the remaining 125 s give minutes 2, "02", and
		// the result is "01:02". Seconds are computed but are not part of the returned text, and
		// hours above 99 keep all their digits.
		long totalSeconds = millisUntilFinished / 1000L;
		int hours = (int) (totalSeconds / 3600L);
		String hourText = "" + hours;
		long remain = totalSeconds - hours * 3600;
		int minutes = (int) (remain / 60L);
		String minuteText = "" + minutes;
		String secondText = "" + (int) (remain - minutes * 60);
		if (hourText.length() == 1) {
			hourText = "0" + hourText;
		}
		if (minuteText.length() == 1) {
			minuteText = "0" + minuteText;
		}
		if (secondText.length() == 1) {
			String paddedSeconds = "0" + secondText;
		}
		return hourText + ":" + minuteText;
	}

	// 截取左上角的正方形区域并压缩为 JPEG
	public static byte[] cropToSquareJpeg(Bitmap bitmap, boolean recycleSource) {
		int width;
		int height;
		// The side is the shorter dimension and the square is copied from the top-left corner, not
		// the centre, so a 300x500 bitmap keeps rows 0–299.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		} else {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		}
		// RGB_565 has no alpha channel, so transparency in the source is not kept in the output.
		Bitmap square = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(square);
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
			// With recycleSource true the source is recycled here, and the caller must not use it
			// afterwards.
			if (recycleSource) {
				bitmap.recycle();
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting; the square is recycled right after
			// compression because only the bytes are returned.
			square.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			square.recycle();
			byte[] bytes = stream.toByteArray();
			try {
				stream.close();
				return bytes;
			} catch (Exception e) {
				width = bitmap.getHeight();
				height = bitmap.getHeight();
			}
		}
	}

	public static boolean needCompleteProfile() {
		int profileState = UserSession.getInstance().getProfileState();
		String birth = UserSession.getInstance().getBirth();
		LogUtil.d(LogTag, "birth = " + birth);
		int sex = UserSession.getInstance().getSex();
		LogUtil.d(LogTag, "sex = " + sex);
		// True when the profile state is positive, the gender is 0, or birth is null, empty or
		// "0"; only a filled profile with state 0 or below returns false.
		return profileState > 0 || sex == 0 || isEmptyString(birth) || birth != null && "0".equals(birth);
	}

	public static String fileMd5(String path) {
		// Returns null for an empty path, a path that is not a regular file, or any read failure;
		// otherwise it returns 32 lowercase hex characters from bytesToHex.
		if (isEmptyString(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] buffer = new byte[1024];
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream stream = new FileInputStream(file);
			// Reads 1 KB at a time so the file never sits whole in memory; -1 marks the end of the
			// stream.
			while (true) {
				int read = stream.read(buffer, 0, 1024);
				if (read == -1) {
					break;
				}
				digest.update(buffer, 0, read);
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHex(digest.digest());
	}

	public static String bytesToHex(byte[] bytes) {
		// Each byte becomes two lowercase hex digits, a single digit padded with 0; a null or
		// empty array gives null, whereas md5Hex gives "".
		StringBuilder builder = new StringBuilder("");
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() < 2) {
					builder.append(0);
				}
				builder.append(hex);
			}
			return builder.toString();
		}
		return null;
	}

	// 超过 6 小时视为超时，参数为秒
	public static boolean isGuessStrTimeOut(long seconds) {
		// seconds is an epoch time in seconds; 21600 s is 6 hours, and reaching exactly 6 hours
		// counts as timed out.
		if (System.currentTimeMillis() / 1000L - seconds >= 21600L) {
			LogUtil.e(LogTag, "guessStrTimeOut() true");
			return true;
		}
		return false;
	}

	public static boolean isTargetStatus() {
		return UserSession.TARGET_STATUS == UserSession.getInstance().getStatus();
	}

	public static String getTodayDate() {
		Date date = new Date();
		// Today as yyyy-MM-dd in the default time zone, the format that daysBetween and isNotToday
		// compare against.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static long daysBetween(String startDate, String endDate) {
		// Both strings use yyyy-MM-dd, and the millisecond difference is divided by 86400000 and
		// truncated toward zero, so an end earlier than the start gives a negative count. A parse
		// failure leaves endMillis at 0, and an empty input returns 0.
		if (!isEmptyString(startDate) && !isEmptyString(endDate)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			long startMillis = 0L;
			long endMillis;
			try {
				calendar.setTime(format.parse(startDate));
				startMillis = calendar.getTimeInMillis();
				calendar.setTime(format.parse(endDate));
				endMillis = calendar.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
				endMillis = 0L;
			}
			long betweenDays = (endMillis - startMillis) / 86400000L;
			LogUtil.d(LogTag, "daysBetween()---   between_days = " + betweenDays);
			return betweenDays;
		}
		return 0L;
	}

	public static boolean isOverSevenDays(String date) {
		// An empty date or "0" counts as more than seven days; otherwise the date must lie at
		// least 7 whole days before today.
		return isEmptyString(date) || date.equals("0") || daysBetween(date, getTodayDate()) >= 7L;
	}

	public static boolean isNotToday(String date) {
		// An empty date or "0" counts as not today; otherwise this is a plain string comparison
		// with getTodayDate, so the date must use zero-padded yyyy-MM-dd to match.
		if (!isEmptyString(date) && !date.equals("0")) {
			return !date.equals(getTodayDate());
		}
		return true;
	}

	public static boolean isTopActivity(String activityClassName) {
		LogUtil.d(LogTag, "isTopActivity()---   activityClassName = " + activityClassName);
		if (isEmptyString(activityClassName)) {
			LogUtil.d(LogTag, "isTopActivity()---   return false   111");
			return false;
		}
		// getRunningTasks(1) returns the front task, and the full class name of its top activity
		// is compared.
		String className = ((ActivityManager) MyApplication.getInstance()
				.getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getClassName();
		LogUtil.d(LogTag, "isTopActivity()---   className = " + className);
		if (isEmptyString(className)) {
			LogUtil.d(LogTag, "isTopActivity()---   return false   222");
			return false;
		}
		// Besides the name match, the app's own activity count must be above zero.
		if (MyApplication.getInstance().getActivityCount() > 0 && activityClassName.equals(className)) {
			LogUtil.d(LogTag, "isTopActivity()---   return true");
			return true;
		}
		LogUtil.d(LogTag, "isTopActivity()---   MyApplication.getInstance().getActivityCount() = " + MyApplication.getInstance().getActivityCount());
		LogUtil.d(LogTag, "isTopActivity()---   return false   333");
		return false;
	}

	public static boolean isMainActivityTop() {
		// Compares against the fully qualified MainActivity name, so moving or renaming that class
		// requires changing this string.
		return isTopActivity("com.ralnevia.spot.act.main.MainActivity");
	}

	// 不是合法的普通字符（如代理对中的表情字符）时返回 true
	public static boolean isEmojiCharacter(char ch) {
		// True for control characters other than tab, LF and CR, for the surrogate range
		// D800–DFFF, and for FFFE and FFFF. Each half of a surrogate-pair emoji therefore matches,
		// while NUL, ordinary letters and Chinese characters do not.
		return ch != 0x0 && ch != 0x9 && ch != 0xA && ch != 0xD && (ch < 0x20 || ch > '\uD7FF')
				&& (ch < 0xE000 || ch > 0xFFFD) && (ch < 0x10000 || ch > 0x10FFFF);
	}
}
