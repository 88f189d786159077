/*
 * Shows and edits the signed-in user's settings screen: profile fields are read from UserSession
 * into label/value pairs, and rows either open other screens or, for birth date and language, are
 * edited in place. The birth picker builds a yyyyMMdd string in birthStr, sends it with Retrofit,
 * stores the returned birthday in the session and posts a sticky UpdateProfileEvent. The sticky
 * subscriber re-renders every field, so profile changes made on other screens reach this page too.
 * The activity registers with EventBus at the end of onCreate and unregisters in onDestroy. A
 * language change sets AppUtils.isNewInstall, and exitPage later uses that flag to rebuild
 * MainActivity.
 */
package com.ralnevia.spot.act.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PropertyReport;
import com.ralnevia.spot.entity.eventbus.ChangeLanEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ImageUtils.ImageLoader2;
import com.ralnevia.spot.utils.FloatViewUtil;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.AutoStartUtils;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each clickable row registers this activity as its listener, and onClick dispatches on the view
 * id; the profile banner and the language dialog's own buttons use separate listeners.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "SettingActivity";

    private View rootView;

    private Toolbar toolbar;
    private TextView titleView;
    private View profileTipView;

    private TextView nickLabel;

    private TextView nickValue;

    private TextView usernameLabel;
    private TextView usernameValue;

    private ImageView headView;

    private TextView birthLabel;
    private TextView birthValue;

    private TextView sexLabel;

    private TextView sexValue;

    private TextView phoneValue;

    private String birthStr;

    private View usernameView;

    private View birthView;

    private View sexView;

    /**
     * Username edits left, cached from the session by showUserName2. Above zero the row reads as
     * unset and opens the username editor; zero or less shows the stored name and only a toast.
     */
    private int userNameModifyNum;

    /**
     * Returns the act_setting layout id to the base class through this override.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = findViewById(R.id.root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so that its home arrow arrives through
        // onOptionsItemSelected as android.R.id.home; the built-in title is hidden because
        // tv_title shows the text.
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.setting);
        //初始化状态栏
        new StatusBarUtils().setStatusBarColor3(activity2, getResources().getColor(R.color.setting_view_color));

        findViewById(R.id.v_auto_setting_part).setOnClickListener(this);
        findViewById(R.id.tv_auto_setting_tips).setOnClickListener(this);
        findViewById(R.id.v_auto_setting).setOnClickListener(this);
        findViewById(R.id.tv_others).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_language).setOnClickListener(this);
        findViewById(R.id.head_v).setOnClickListener(this);
        findViewById(R.id.nick_v).setOnClickListener(this);
        usernameView = findViewById(R.id.username_v);
        usernameView.setOnClickListener(this);
        birthView = findViewById(R.id.birth_v);
        birthView.setOnClickListener(this);
        sexView = findViewById(R.id.sex_v);
        sexView.setOnClickListener(this);
        profileTipView = findViewById(R.id.v_profile_set_tip);
        // The banner artwork is picked by the current app language, so it switches after a
        // language change rebuilds this page.
        if(AppUtils.isChinese()){
            profileTipView.setBackgroundResource(R.drawable.banner_settings_cards_cn);
        }else {
            profileTipView.setBackgroundResource(R.drawable.banner_settings_cards_en);
        }
        refreshViews();
        // The banner opens the my-info screen with request value 3, the same value the head-image
        // row passes as its last argument.
        profileTipView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                ActivityNavigator.openMyInfo(SettingActivity.this, 3);
            }
        });

        LogUtil.info(TAG, "onCreate()---  " + this);

        // When auto-start settings are supported, only the inner row is made visible; otherwise
        // the whole section, tips included, is hidden.
        if (AppUtils.isAutoStartSettingSupported()) {
            findViewById(R.id.v_auto_setting).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_auto_setting_part).setVisibility(View.GONE);
        }

        // Each label/value pair is bound before its show method runs, because those methods return
        // or skip work while their views are null.
        nickLabel = (TextView) findViewById(R.id.tv_nick);
        nickValue = (TextView) findViewById(R.id.tv_nick_value);
        showNickName();//显示设置昵称

        usernameLabel = (TextView) findViewById(R.id.tv_username);
        usernameValue = (TextView) findViewById(R.id.tv_username_value);
        showUserName2();//显示用户名

        headView = (ImageView) findViewById(R.id.iv_head);
        headView.setOnClickListener(this);
        loadHeadImage();//显示用户头像

        birthLabel = (TextView) findViewById(R.id.tv_birth);
        birthValue = (TextView) findViewById(R.id.tv_birth_value);
        showBirth2();//显示出生年月

        sexLabel = (TextView) findViewById(R.id.tv_sex);
        sexValue = (TextView) findViewById(R.id.tv_sex_value);
        showSex();//显示用户性别

        phoneValue = (TextView) findViewById(R.id.tv_phone_value);
        showPhone();//显示手机号
        // Registration comes after every view is bound, because a sticky UpdateProfileEvent
        // already posted is delivered right on registration and its handler writes into these
        // views.
        EventBus.getDefault().register(this);
        // report EnterIntoSettings
        OthersReport.reportSettingsEnter();
    }

    /**
     * 加载用户自定义头像
     */
    private void loadHeadImage() {
        // The image is requested at 300 by 300 from the session's head URL; the null check covers
        // calls from the event handler made before onCreate has bound headView.
        if (headView != null) {
            String headUrl = UserSession.getInstance().getHeadUrl();
            ImageLoader2.load(this, headUrl, 300, 300, headView);
        }
    }

    /**
     * 显示用户名称
     */
    private void showNickName() {
        String nickName = UserSession.getInstance().getNickName();
        // The session is read first, but nothing is drawn unless both views exist.
        if (nickValue == null || nickLabel == null) {
            return;
        }
        // A non-empty nickname is shown in normal weight with set colours; an empty one shows the
        // un_set text with both label and value in bold un_set colour, the same styling the other
        // show methods use.
        if (!AppUtils.isEmptyString(nickName)) {
            nickValue.setText(nickName);
            nickValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            nickValue.setTextColor(getResources().getColor(R.color.set_color));
            nickLabel.setTextColor(getResources().getColor(R.color.black));
            nickLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            nickValue.setText(R.string.un_set_txt);
            nickValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            nickValue.setTextColor(getResources().getColor(R.color.un_set_color));
            nickLabel.setTextColor(getResources().getColor(R.color.un_set_color));
            nickLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 显示用户名
     */
    private void showUserName2() {
        userNameModifyNum = UserSession.getInstance().getUserNameModifyNum();
        LogUtil.debug(TAG, "showUserName()---   mUserNameModifyNum = " + userNameModifyNum);

        String userName = UserSession.getInstance().getUserName();
        LogUtil.debug(TAG, "showUserName()---   userName = " + userName);

        // When the username is empty, or a view is missing, the row keeps whatever it showed
        // before; only a non-empty name restyles it.
        if (usernameValue != null && usernameLabel != null && !AppUtils.isEmptyString(userName)) {
            // With edits still left the row shows the unset style even though a name exists, which
            // invites the user to pick one; once no edits remain the real name is shown.
            if (userNameModifyNum > 0) {
                usernameValue.setText(R.string.un_set_txt);
                usernameValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                usernameValue.setTextColor(getResources().getColor(R.color.un_set_color));
                usernameLabel.setTextColor(getResources().getColor(R.color.un_set_color));
                usernameLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                usernameValue.setText(userName);
                usernameValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                usernameValue.setTextColor(getResources().getColor(R.color.set_color));
                usernameLabel.setTextColor(getResources().getColor(R.color.black));
                usernameLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        refreshViews();
    }

    /**
     * 显示出生日期
     */
    private void showBirth2() {

        String birth = UserSession.getInstance().getBirth();
        LogUtil.debug(TAG, "showBirth()---   birth = " + birth);

        // The label is restyled in every branch, so the set and unset styles never mix when the
        // session value changes between calls.
        if (birthLabel != null && birthValue != null) {
            if (AppUtils.isEmptyString(birth)) {
                birthLabel.setTextColor(getResources().getColor(R.color.un_set_color));
                birthLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                birthValue.setText(R.string.un_set_txt);
                birthValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                birthValue.setTextColor(getResources().getColor(R.color.un_set_color));
            } else {

                birthLabel.setTextColor(getResources().getColor(R.color.black));
                birthLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                String birthDisplay = null;
                // Only an 8-digit numeric string is shown; for example "19901010" is cut at 4, 6
                // and 8 into "1990-10-10". Any other text, such as a 7-digit value, falls back to
                // the unset style.
                if (AppUtils.isNumeric(birth) && birth.length() == 8) {
                    String year = birth.substring(0, 4);
                    LogUtil.debug(TAG, "showBirth()---   year = " + year);
                    String month = birth.substring(4, 6);
                    LogUtil.debug(TAG, "showBirth()---   month = " + month);
                    String day = birth.substring(6, 8);
                    LogUtil.debug(TAG, "showBirth()---   day = " + day);
                    birthDisplay = year + "-" + month + "-" + day;
                    birthValue.setText(birthDisplay);
                    birthValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    birthValue.setTextColor(getResources().getColor(R.color.set_color));
                } else {
                    birthLabel.setTextColor(getResources().getColor(R.color.un_set_color));
                    birthLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    birthValue.setText(R.string.un_set_txt);
                    birthValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    birthValue.setTextColor(getResources().getColor(R.color.un_set_color));
                }
            }
        }

        refreshViews();
    }

    /**
     * 显示用户性别
     */
    private void showSex() {

        // Session sex codes: 0 means not set; 1 shows sex1_txt, 3 shows l_others, and any other
        // non-zero value shows sex2_txt.
        int sexType = UserSession.getInstance().getSex();
        if (sexLabel != null && sexValue != null) {
            if (sexType == 0) {//用户未设置性别
                sexLabel.setTextColor(getResources().getColor(R.color.un_set_color));
                sexLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sexValue.setText(R.string.un_set_txt);
                sexValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sexValue.setTextColor(getResources().getColor(R.color.un_set_color));
            } else {
                sexLabel.setTextColor(getResources().getColor(R.color.black));
                sexLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sexValue.setTextColor(getResources().getColor(R.color.set_color));
                sexValue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (sexType == 1) {
                    sexValue.setText(R.string.sex1_txt);
                } else if (sexType == 3) {
                    sexValue.setText(R.string.l_others);
                } else {
                    sexValue.setText(R.string.sex2_txt);
                }
            }
        }

        refreshViews();
    }

    /**
     * 显示用户手机号
     */
    private void showPhone() {
        // The phone text is copied as-is from the session, with no unset styling.
        if (phoneValue != null) {
            phoneValue.setText(UserSession.getInstance().getPhone());
        }
    }

    @Override
    public void onResume() {
        // The floating tip view's toast is cancelled on each resume, such as after returning from
        // the auto-start settings that showAutoSettingTips may have left on screen.
        LogUtil.debug(TAG, "onResume()---  ");
        // reset float view
        FloatViewUtil.getInstance().cancelToast();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow runs the same exit path as the back key, so the MainActivity rebuild
        // after a language change happens either way.
        if (item.getItemId() == android.R.id.home) {
            exitPage();
        }
        // Every menu item is reported as handled, including ones that are not home.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_others:
                //打开"其他"
                ActivityNavigator.openOthers(context);
                break;
            case R.id.tv_feedback:
                //打开"帮助和反馈"
                ActivityNavigator.openFeedBack(context);
                break;
            case R.id.tv_about:
                //打开"关于"
                ActivityNavigator.openAbout(context);
                break;
            case R.id.iv_head:
                //打开"设置头像"
                ActivityNavigator.openSelectPhoto(this, 2, 3);
                break;
            case R.id.nick_v:
                //打开"设置昵称"
                ActivityNavigator.openSetNick(context);
                break;
            case R.id.username_v:
                //打开"设置用户名"
                if (userNameModifyNum > 0) {
                    ActivityNavigator.openSetSpotUserName(context);
                } else {
                    ToastUtils.show(getString(R.string.set_user_name_already_modify_txt), Toast.LENGTH_LONG);
                }
                break;
            case R.id.birth_v:
                //选择出生日期
                showBirthPicker();
                break;
            case R.id.sex_v:
                //打开"设置用户性别"
                ActivityNavigator.openSetSex(context);
                break;
            case R.id.tv_language:
                // The dialog is an inner class, so its confirm button can finish this activity and
                // reopen the settings screen.
                new LanguageDialog(this).show();
                break;
            case R.id.v_auto_setting:
                //自启动设置
                if (AppUtils.isVivo()) {
                    LogUtil.debug(TAG, "onCreate()---    跳转到自启动提示页面");
                    ActivityNavigator.openVivoAutoStartSettings(context);
                } else {
                    //显示自启动提示面板
                    FloatViewUtil.getInstance().showAutoSettingTips(context);
                    //跳转到自启动设置页面
                    AutoStartUtils.jumpToAutoStartSettings(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择出生日期的对话框
     */
    private void showBirthPicker() {

        // birthStr is cleared first so a stale value from an earlier pick is never sent; it is set
        // to the stored date only when that date is a valid 8-digit string.
        birthStr = "";
        String time = UserSession.getInstance().getBirth();
        // When the session holds no usable date, the picker opens at the default date set here.
        int year = 1990;
        int month = 10;
        int day = 10;
        if (!AppUtils.isEmptyString(time) && AppUtils.isNumeric(time) && time.length() == 8) {
            year = Integer.parseInt(time.substring(0, 4));
            // The stored month is 1-based (e.g. "10"), while DatePickerDialog takes a 0-based
            // month, hence the month - 1 passed when the dialog is built below.
            month = Integer.parseInt(time.substring(4, 6));
            day = Integer.parseInt(time.substring(6, 8));
            birthStr = time;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's 0-based month is shifted back and both parts are zero-padded; for
                // example 1995, monthOfYear 2, day 7 gives "3" to "03" and "7" to "07", so
                // birthStr becomes "19950307", the same 8-digit form showBirth2 parses.
                String month = monthOfYear + 1 + "";
                if (!AppUtils.isEmptyString(month) && month.length() == 1) {
                    month = "0" + month;
                }
                String day = dayOfMonth + "";
                if (!AppUtils.isEmptyString(day) && day.length() == 1) {
                    day = "0" + day;
                }
                // The picked date is sent at once; there is no separate confirm step after
                // onDateSet.
                birthStr = year + month + day;
                LogUtil.debug(TAG, "selectBirthDate()---   date = " + birthStr);
                modifyBirth2();
            }
        }, year, month - 1, day);
        // Future dates are blocked by using the current time as the maximum.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        Calendar c = Calendar.getInstance();
        c.set(1900, 1, 1);
        // The minimum is the Calendar value one second earlier, so the boundary instant itself
        // stays selectable.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
        datePickerDialog.show();

        // Buttons are restyled only after show(), since the dialog's buttons are created when it
        // is shown; any failure here is printed and leaves the dialog usable with its default
        // styling.
        try {
            // -2 and -1 are the DialogInterface ids for the negative and positive buttons.
            Button btnNegative = datePickerDialog.getButton(-2);
            btnNegative.setTextSize(16f);
            btnNegative.getPaint().setFakeBoldText(true);
            btnNegative.setTextColor(Color.parseColor(""));
            Button btnPositive = datePickerDialog.getButton(-1);
            btnPositive.setTextSize(16f);
            btnPositive.getPaint().setFakeBoldText(true);
            btnPositive.setTextColor(Color.parseColor(""));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改出生日期
     **/
    private void modifyBirth2() {

        // Without a network the pick is dropped with a toast; birthStr keeps the picked value but
        // nothing is stored in the session.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }

        // The request is built inside a Runnable posted to MainHandler, so birthStr is read when
        // the Runnable runs rather than when it is posted.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "modifyBirth()---  mBirthStr = " + birthStr);
                // The second argument is the current time in milliseconds as text. Retrofit's
                // enqueue runs the call asynchronously and reports back to one of the two
                // callbacks below.
                RemarkApiFactory.getLoginRemarkApi().updateBirth(birthStr, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        // Only a successful HTTP response updates local state; any other response
                        // only logs its code and shows the unknown-error toast.
                        if (response != null && response.isSuccessful()) {
                            // The session stores the birthday returned by the server, not
                            // birthStr, as its decimal text.
                            long birthInSeconds = response.body().getUser().getBirthday();
                            UserSession.getInstance().setBirth("" + birthInSeconds);
                            LogUtil.debug(TAG, "modifyBirth()----    birth = " + birthInSeconds);
                            PropertyReport.reportBirthYear();
                            // The sticky event is also delivered to this activity's own
                            // subscriber, which re-renders every field; other screens that
                            // subscribe pick it up too.
                            EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                            // The birth row is redrawn through the UI-thread handler, since the
                            // view may only be touched there.
                            MainHandler.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showBirth2();
                                }
                            });
                        } else if (response != null) {
                            LogUtil.debug(TAG, "modifyBirth()----    unknown error response code = " + response.code());
                            ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                        } else {
                            LogUtil.debug(TAG, "modifyBirth()----    unknown error");
                            ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable throwable) {
                        // A transport failure shows a different toast from a non-successful
                        // response, so the user can tell an update error from an unknown error.
                        throwable.printStackTrace();
                        LogUtil.debug(TAG, "modifyBirth()----    onFailure");
                        ToastUtils.show(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    // 自定义语言切换对话框
    class LanguageDialog extends Dialog {

        /**
         * Dialog for picking the app language between Chinese and English; the choice takes effect
         * only when the select button is pressed.
         */
        private Context context;
        /**
         * 1 means Chinese and 2 means English; only selectChinese and selectEnglish change it, so
         * the confirm handler always maps it to "zh" or "en".
         */
        private int checkedLang = 1;
        private TextView langSelectView;

        public LanguageDialog(Context context) {
            super(context, R.style.change_language_dialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title bar is removed before setContentView, as Android requires for window
            // features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_change_language);
            initViews();
        }

        private void initViews() {

            // The radio state starts from the language in use, so confirming without a tap keeps
            // it.
            if (AppUtils.isChinese()) {
                selectChinese();
            } else {
                selectEnglish();
            }

            findViewById(R.id.v_cn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChinese();
                }
            });
            findViewById(R.id.v_en).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEnglish();
                }
            });
            langSelectView = (TextView) findViewById(R.id.tv_select);
            langSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The language code is first saved in the session and then applied to both
                    // this activity and the application context, so screens created from either
                    // context use it.
                    String lang = "";
                    if (1 == checkedLang) {
                        LogUtil.info(TAG, "");
                        lang = "zh";
                    } else if (2 == checkedLang) {
                        LogUtil.info(TAG, "");
                        lang = "en";
                    }
                    UserSession.getInstance().setAppLanguage(lang);
                    LogUtil.info(TAG, "attachBaseContext()---  PreferenceUtil.getInstance().getAppLanguage() = " + UserSession.getInstance().getAppLanguage());
                    //更改 activity 语言
                    AppLanguageUtils.changeAppLanguage2(SettingActivity.this, lang);
                    //更改 application 语言
                    AppLanguageUtils.changeAppLanguage2(MyApplication.appContext, lang);
                    //关闭切换对话框
                    dismiss();
                    LogUtil.info(TAG, "IntentUtils.toSettings()---  ");

                    // The language-change event is posted before this screen is replaced, so its
                    // subscribers can react to the new language.
                    ChangeLanEvent changeLanEvent = new ChangeLanEvent(1);
                    EventBus.getDefault().post(changeLanEvent);

                    //重新构建本地同步
                    AppUtils.isSyncing = true;
                    //直接退回至设置页面，模拟重绘效果
                    ActivityNavigator.openSetting(SettingActivity.this);
                    LoginUtils.syncForUnlockMap2();
                    // Setting this flag makes the next exitPage, run from the new settings screen,
                    // finish and reopen MainActivity in the new language.
                    AppUtils.isNewInstall = true;

                    finish();
                }
            });
        }

        /**
         * 选择中文
         */
        private void selectChinese() {
            // Both check views are set on each call, so exactly one radio shows as on.
            checkedLang = 1;
            findViewById(R.id.v_cn_check).setBackgroundResource(R.drawable.radio_on);
            findViewById(R.id.v_en_check).setBackgroundResource(R.drawable.radio_off);
        }

        /**
         * 选择英文
         */
        private void selectEnglish() {
            checkedLang = 2;
            findViewById(R.id.v_cn_check).setBackgroundResource(R.drawable.radio_off);
            findViewById(R.id.v_en_check).setBackgroundResource(R.drawable.radio_on);
        }
    }

    private void refreshViews() {
    }

    /**
     * Leaving the page rebuilds MainActivity once after a language change: the flag is cleared
     * first so later exits just finish.
     */
    private void exitPage() {
        if (AppUtils.isNewInstall) {
            AppUtils.isNewInstall = false;
            LogUtil.info(TAG, "finishThis()---   recreate  MainActivity");
            // finish MainActivity
            MyApplication.getInstance().finishActivityByName("com.ralnevia.spot.act.main.MainActivity");
            //重新构建主页面
            ActivityNavigator.openMain(context, false);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here after exitPage, returning false without calling super,
            // so the default back handling does not also run.
            exitPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * sticky = true means the last posted UpdateProfileEvent is delivered on registration as well
     * as when new ones are posted, so edits made on other screens reach this page; MAIN mode runs
     * it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateProfileBusEvent(UpdateProfileEvent event) {
        LogUtil.debug(TAG, "onUpdateProfileBusEvent");
        // All fields are redrawn from the session whatever value the event carries, since each
        // show method reads UserSession directly.
        loadHeadImage();
        showNickName();
        showUserName2();
        showBirth2();
        showSex();
        showPhone();
    }

    @Override
    protected void onDestroy() {
        // Unregistering only when registered avoids EventBus rejecting a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
