package com.ralnevia.spot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ralnevia.spot.act.login.LoginActivity;
import com.ralnevia.spot.act.login.SetUserNameActivity;
import com.ralnevia.spot.act.user.OthersInfoActivity;

/**
 * Launchers of the older login screens (code entry, user name) and the extras they read, of a
 * user profile from a scanned code, and the dialog showing one's own QR code.
 */
public class CodeNavigator {
    public static final String EXTRA_LOCATION = "LOCATION";
    public static final String EXTRA_PHONE = "PHONE";
    public static final String PARAM_LOCATION = "LOCATION";
    public static final String PARAM_PHONE = "PHONE";
    public static final String PARAM_CODE = "CODE";
    public static final String PARAM_IMEI = "IMEI";
    public static final String PARAM_KEY = "KEY";
    public static final String PARAM_FROM_KEY = "FROM_KEY";
    public static final String PARAM_SOURCE = "SOURCE";

    public static void startInputCode(Context context, String location, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_LOCATION, location);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    public static void toSetUserName(Context context, String location, String phone, String code, String imei,
                                     String key, String fromKey, String source) {
        Intent intent = new Intent(context, SetUserNameActivity.class);
        intent.putExtra(PARAM_LOCATION, location);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_CODE, code);
        intent.putExtra(PARAM_IMEI, imei);
        intent.putExtra(PARAM_KEY, key);
        intent.putExtra(PARAM_FROM_KEY, fromKey);
        intent.putExtra(PARAM_SOURCE, source);
        context.startActivity(intent);
    }

    public static void openUserProfile(Context context, int userId, String username, String head, String nick,
                                       boolean isFriend, int comeFrom, String sourceAbbr) {
        Intent intent = new Intent(context, OthersInfoActivity.class);
        intent.putExtra("USERID", userId);
        intent.putExtra("USERNAME", username);
        intent.putExtra("HEAD", head);
        intent.putExtra("NICK", nick);
        intent.putExtra("ISFRIEND", isFriend);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("SOURCE_ABBR", sourceAbbr);
        context.startActivity(intent);
    }

    /** A dialog with the title, the QR code of the link and the tip under it. */
    public static void showQrCode(Activity activity, String url, String tip, String title) {
        ImageView code = new ImageView(activity);
        code.setImageBitmap(AppUtils.createQrBitmap(url));
        new AlertDialog.Builder(activity).setTitle(title).setView(code).setMessage(tip).show();
    }
}
