/*
 * Shows the user's profile card, edits nickname, username and signature through the server API,
 * and exports the card as a QR-coded PNG to save or share to WeChat, QQ and Weibo. A visible card
 * and a hidden snapshot layout mirror the same UserSession data. Each successful edit posts a
 * sticky UpdateProfileEvent that this activity also receives, which refreshes both layouts and
 * sets needSaveNewFile so the exported image is rebuilt. Saving runs createQrAndSave, saveCard and
 * saveCardToGallery, which record cardBitmap and lastSavedFilePath for the shares to reuse.
 * Signature lines are hidden, measured after layout and shrunk toward at most eight wrapped lines.
 */
package com.ralnevia.spot.act.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.share.WeiboShareHelper;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ImageUtils.ImageLoader2;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.ParamEncoder;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.StoragePaths;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.callback.GenerateCardCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.google.gson.GsonBuilder;
import com.remark.RemarkProtos;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人信息界面
 */
public class MyInfoActivity extends BaseSharkActivity implements View.OnClickListener, WbShareCallback {

    /**
     * Log tag for most DebugLogStub calls here; the share listeners log under "debug" instead.
     */
    private String tag = "MyInfoActivity";
    private RelativeLayout rootLayout;//根布局
    /**
     * Used only as the target of cardDownAnim when the card closes.
     */
    private View cardView;//名片布局
    /**
     * Layout that captureView draws into the saved image. It holds its own copies of nickname,
     * username, signature, head image and QR code, so every refresh has to update it alongside the
     * visible views.
     */
    private View shotView;//截图布局
    private ImageView headImage;//头像
    private TextView nickTv;//昵称
    private TextView shotNickTv;//截图中的昵称
    private TextView shotUsernameTv;//截图中的用户名
    private TextView usernameTv;//用户名
    private TextView signTv1;//个性签名第一行
    private TextView signTv2;//个性签名第二行
    private TextView signTv3;//个性签名第三行
    private TextView signTv4;//个性签名第四行
    private TextView signTv5;//个性签名第五行
    private TextView shotSignTv1;//截图中的个性签名第一行
    private TextView shotSignTv2;//截图中的个性签名第二行
    private TextView shotSignTv3;//截图中的个性签名第三行
    private TextView shotSignTv4;//截图中的个性签名第四行
    private TextView shotSignTv5;//截图中的个性签名第五行
    private ImageView shotHeadImage;//截图中的头像
    private ImageView shotCodeImage;//截图中的二维码
    /**
     * QR bitmap built in createQrAndSave and put into shotCodeImage by initShotView2; onDestroy
     * drops the reference.
     */
    private Bitmap shotBitmap;//截图中的二维码图片
    private EditText nickEdit;//昵称输入框
    private View editNickIcon;//编辑昵称的按钮
    private EditText usernameEdit;//用户名输入框
    private View editUsernameIcon;//编辑用户名的按钮
    private InputMethodManager inputMethodManager;
    private IWXAPI wxApi;//微信API
    private Tencent tencent;
    /**
     * Pixel height from DeviceUtils; it picks the layout in onCreate and the minimum signature
     * size in setSignTextSize.
     */
    private int screenHeight;//屏幕高度
    /**
     * Compared with exactly 3.0f in setSignTextSize; every other density uses the other floor.
     */
    private float screenDensity;//屏幕密度
    private int comeFrom;//入口来源
    private SoftKeyboardStateHelper keyboardHelper;
    private View wxGroupShareView;//微信群分享
    private View qqShareView;//qq群分享
    private View weiboShareView;//微博分享
    /**
     * Set once the signature views are made visible; setSignTextSize reads it before it changes
     * any size.
     */
    private boolean alreadyShowSign;//是否已经显示签名
    private WeiboShareHelper shareHelper;
    /**
     * Both request codes are matched again in onRequestPermissionsResult to decide which
     * permission to check next.
     */
    private final int QQ_READ_PERMISSION_REQUEST = 124;//请求读取文件权限的请求码
    private final int QQ_WRITE_STORGAGE_PERMISSION_REQUEST = 125;//请求写文件权限的请求码
    //地图静态图片地址
    private final String mapStaticUrl = "https://api-global.mapbox.cn/styles/v1/exampleuser/example_style_id/static/"
            + UserSession.getInstance().getLongitude() + ","
            + UserSession.getInstance().getLatitude()
            + ",12.0,0,0/375x852?access_token=YOUR_MAPBOX_ACCESS_TOKEN";

    /**
     * Order matters below: screen metrics are read before the layout is picked,
     * requestWindowFeature runs before setContentView as Android requires, and every view is
     * looked up before initShotView2, refreshNickname, refreshUsername, loadHeadImage and
     * updateSignText write into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = DeviceUtils.getScreenHeight(this);
        DebugLogStub.logInfo(tag, "onCreate()---    mScreenHeight = " + screenHeight);
        screenDensity = DeviceUtils.getDensity(this);
        DebugLogStub.logInfo(tag, "onCreate()---    mScreenDensity = " + screenDensity);
        comeFrom = getIntent().getIntExtra("COME_FROM", 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only a height of exactly 1920 px reaches the mid layout; for example 1280 picks the
        // small layout and 2160 the full one.
        if (screenHeight < 1920) {
            setContentView(R.layout.act_myinfo_small_src);
        } else if (screenHeight <= 1920) {
            setContentView(R.layout.act_myinfo_mid_src);
        } else {
            setContentView(R.layout.act_myinfo);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.v_root);//根布局
        cardView = findViewById(R.id.v_card);
        shotView = findViewById(R.id.v_shot);
        findViewById(R.id.v_profile_close).setOnClickListener(this);
        findViewById(R.id.v_profile_down).setOnClickListener(this);
        findViewById(R.id.v_change_sign).setOnClickListener(this);
        findViewById(R.id.v_zidingyi_sign).setOnClickListener(this);
        editNickIcon = findViewById(R.id.v_edit_nick_icon);
        editNickIcon.setOnClickListener(this);
        nickEdit = (EditText) findViewById(R.id.et_nick);//昵称输入框
        // submitUsername sets the change count to 0 after a successful change, which hides this
        // icon in a later onCreate and makes onClick refuse further username edits.
        editUsernameIcon = findViewById(R.id.v_edit_username_icon);
        editUsernameIcon.setOnClickListener(this);
        //判断用户是否修改过用户名,控制是否显示编辑用户名按钮
        if (UserSession.getInstance().getUsernameChangeCount() > 0) {
            editUsernameIcon.setVisibility(View.VISIBLE);
        } else {
            editUsernameIcon.setVisibility(View.GONE);
        }
        usernameEdit = (EditText) findViewById(R.id.et_username);//用户名输入框
        wxGroupShareView = findViewById(R.id.v_wx_group_share);
        wxGroupShareView.setOnClickListener(this);
        //如果微信没有安装就隐藏微信群分享按钮
        if (AppUtils.isWeChatInstalled()) {
            wxGroupShareView.setVisibility(View.VISIBLE);
        } else {
            wxGroupShareView.setVisibility(View.GONE);
        }
        qqShareView = findViewById(R.id.v_qq_share);
        qqShareView.setOnClickListener(this);
        //如果QQ没有安装就隐藏QQ群分享按钮
        if (AppUtils.isQQInstalled()) {
            qqShareView.setVisibility(View.VISIBLE);
        } else {
            qqShareView.setVisibility(View.GONE);
        }
        weiboShareView = findViewById(R.id.v_weibo_share);
        weiboShareView.setOnClickListener(this);
        //如果微博没有安装就隐藏微博分享按钮
        if (AppUtils.isWeiboInstalled()) {
            weiboShareView.setVisibility(View.VISIBLE);
        } else {
            weiboShareView.setVisibility(View.GONE);
        }
        // The snapshot views are found through shotView and bound before the refresh calls below,
        // which write to them.
        shotNickTv = (TextView) shotView.findViewById(R.id.tv_shot_nick);
        shotUsernameTv = (TextView) shotView.findViewById(R.id.tv_shot_username);
        shotSignTv1 = (TextView) shotView.findViewById(R.id.tv_shot_sign_1);
        shotSignTv2 = (TextView) shotView.findViewById(R.id.tv_shot_sign_2);
        shotSignTv3 = (TextView) shotView.findViewById(R.id.tv_shot_sign_3);
        shotSignTv4 = (TextView) shotView.findViewById(R.id.tv_shot_sign_4);
        shotSignTv5 = (TextView) shotView.findViewById(R.id.tv_shot_sign_5);
        shotHeadImage = (ImageView) shotView.findViewById(R.id.iv_shot_head);
        shotCodeImage = (ImageView) shotView.findViewById(R.id.iv_shot_code);
        // shotBitmap is still null at this point, so this call leaves the QR view unchanged; the
        // QR appears once createQrAndSave runs.
        initShotView2();//初始化截图中的数据
        nickTv = (TextView) findViewById(R.id.tv_nick);//昵称文字
        nickTv.setOnClickListener(this);
        refreshNickname();//刷新昵称
        usernameTv = (TextView) findViewById(R.id.tv_username);//用户名文字
        refreshUsername();//刷新用户名
        headImage = (ImageView) findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        loadHeadImage();//加载头像
        signTv1 = (TextView) findViewById(R.id.tv_sign_1);
        signTv2 = (TextView) findViewById(R.id.tv_sign_2);
        signTv3 = (TextView) findViewById(R.id.tv_sign_3);
        signTv4 = (TextView) findViewById(R.id.tv_sign_4);
        signTv5 = (TextView) findViewById(R.id.tv_sign_5);
        normalFontSize = signTv1.getTextSize();
        DebugLogStub.logInfo(tag, "mNormalFontSize = " + normalFontSize);
        updateSignText(UserSession.getInstance().getSignature(), false);//更新个性签名
        MyApplication.getInstance().addActivity(this);

        // The stored language is applied, then EventBus registration follows; registering delivers
        // any pending sticky UpdateProfileEvent at once, so it has to come after every view above
        // has been found.
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
        //注册eventbus订阅者
        EventBus.getDefault().register(this);
        cardDownAnim = AnimationUtils.loadAnimation(this, R.anim.card_down_anim);
        inputMethodManager = (InputMethodManager) nickEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the keyboard's done action submits; other actions return false and keep their
        // default handling.
        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView mTvName, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitNickname();//提交昵称
                    return true;
                }
                return false;
            }
        });
        // Same done-action handling as the nickname field, routed to submitUsername.
        usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submitUsername();//提交用户名
                    return true;
                }
                return false;
            }
        });
        // The helper reports keyboard open and close on rootLayout; a close ends editing, so any
        // way of closing the keyboard also restores the text views and icons.
        keyboardHelper = new SoftKeyboardStateHelper(rootLayout);
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                DebugLogStub.logDebug(tag, "   onSoftKeyboardOpened");
                keyboardShown = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                DebugLogStub.logDebug(tag, "   onSoftKeyboardClosed");
                keyboardShown = false;
                endEditing();
            }
        });
        // Touching the root while the keyboard is up ends editing; returning false lets the touch
        // carry on to normal handling.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLogStub.logDebug(tag, "1111  mKeyboardShow = " + keyboardShown);
                if (keyboardShown) {
                    endEditing();
                }
                return false;
            }
        });
        // The share methods use wxApi and tencent, so this call has to have run before any share
        // button works.
        onVideoReleased();
        shareHelper = new WeiboShareHelper();
    }

    /**
     * Routes results by request code: 108 refreshes the signature only when an UpdateProfileEvent
     * with status 10 armed needRefreshSign, 11101 goes to the QQ login listener, 10103, 10104 and
     * 11103 to the QQ share listener, and every other code to super and then the Weibo helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 108) {
            if (needRefreshSign) {
                // The flag is cleared first, so one arming causes one refresh.
                needRefreshSign = false;
                if (signTv1 != null) {
                    updateSignText(UserSession.getInstance().getSignature(), false);//更新个性签名
                }
            }
        }  else if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
        } else if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, shareListener);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            // Every unmatched request code reaches the Weibo helper, whichever activity sent the
            // result; the helper receives this activity as its WbShareCallback.
            shareHelper.handleShareResult(intent,this);
        }
    }

    //初始化微信和QQ的SDK
    private void onVideoReleased() {
        // The WeChat API object is registered with its app id and also stored in MyApplication.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        // The QQ instance is built on the application context rather than on this activity.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    //加载头像
    private Drawable mapDrawable;//头像，也就是地图

    /**
     * Starts loads of the same URL: one into headImage and one whose target only stores the
     * drawable in mapDrawable, which saveCard checks before capturing. The snapshot head uses
     * mapDrawable when an earlier load already set it; otherwise a third load writes straight into
     * shotHeadImage.
     */
    private void loadHeadImage() {
        if (headImage != null) {
            String headUrl = UserSession.getInstance().getHeadImageUrl();
            ImageLoader2.loadInto(this, headUrl, 300, 300, headImage);//显示圆角头像
            ImageLoader2.loadWithTarget(this, headUrl, 300, 300, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    applyDrawable(resource, transition);
                }

                public void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                    mapDrawable = resource;
                }
            });
        }
        if (shotHeadImage != null) {
            // mapDrawable is filled only when the caching target fires, so right after the loads
            // above it may be null or may still hold the drawable from an earlier call.
            if (mapDrawable != null) {
                shotHeadImage.setImageDrawable(mapDrawable);
            } else {
                ImageLoader2.loadWithTarget(this, UserSession.getInstance().getHeadImageUrl(), 300, 300, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        applyDrawable(resource, transition);
                    }

                    public void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                        shotHeadImage.setImageDrawable(resource);
                    }
                });

            }
        }
    }

    //刷新昵称
    private void refreshNickname() {
        if (nickTv != null) {
            nickTv.setText(UserSession.getInstance().getNickname());
        }
        if (shotNickTv != null) {
            // The snapshot shows the nickname inside the card_save_nick format string rather than
            // bare.
            String nickText = String.format(getString(R.string.card_save_nick), UserSession.getInstance().getNickname());
            shotNickTv.setText(nickText);
        }
    }

    //刷新用户名
    private void refreshUsername() {
        if (usernameTv != null) {
            usernameTv.setText(UserSession.getInstance().getUsername());
        }
        if (shotUsernameTv != null) {
            // Shown as the label, a colon, a space and the username; for example a label User and
            // name ann99 give "User: ann99".
            String usernameLabel = getString(R.string.user_name_txt);
            shotUsernameTv.setText(usernameLabel + ": " + UserSession.getInstance().getUsername());
        }
    }

    //签名文字大小是否进行过缩小
    private int signShrinkStep = 0;
    private float normalFontSize;//文字的默认大小
    /**
     * Starting size for the shrink loop, passed to TextView.setTextSize, which reads a plain float
     * as scaled pixels; each later pass subtracts signShrinkStep, so sizes go 17, 16, 15 and on.
     */
    private float maxSignFontSize = 17;
    /**
     * Base of the per-screen floors in setSignTextSize (16, 14.5 or 13.5) and also the number the
     * measured getTextSize value must exceed for another shrink pass.
     */
    private float minSignFontSize = 16;
    private float largeFontSize = 36;
    /**
     * Loaded in onCreate; playCardAnim starts it on cardView when the card closes.
     */
    private Animation cardDownAnim = null;//名片下移动画
    /**
     * Set by showSoftKeyboard and the keyboard listener, cleared by endEditing; onClick and the
     * root touch listener read it to decide whether a tap ends editing.
     */
    private boolean keyboardShown;//软键盘是否已经弹出
    /**
     * Armed by an UpdateProfileEvent with status 10 and consumed by onActivityResult for request
     * 108.
     */
    boolean needRefreshSign;

    //更新个性签名
    private void updateSignText(String signature, boolean isPull) {
        // signature must not be null, since split is called on it directly. The Java literal "\\n"
        // is the regex \n, which matches a real newline character, and split drops trailing empty
        // pieces: "a", newline, "b", newline, newline gives two lines, a and b.
        String[] signStr = signature.split("\\n");
        // split returns at least one element, so an empty signature arrives as a single empty
        // line.
        if (signStr != null && signStr.length > 0) {
            // Every view is cleared first, so views beyond the new line count stay empty. Lines
            // after the fifth are not shown.
            for (TextView tv : new TextView[]{signTv1, signTv2, signTv3, signTv4, signTv5,
                    shotSignTv1, shotSignTv2, shotSignTv3, shotSignTv4, shotSignTv5}) {
                if (tv != null) {
                    tv.setText("");
                }
            }
            // The new text is measured again, so a shrink pass it needs must run.
            alreadyShowSign = false;
            // Each branch fills the first N visible views and the first N snapshot views with the
            // same text; only the visible ones are hidden for measurement, the snapshot copies
            // stay as they are.
            if (signStr.length == 1) {
                String signText = signStr[0];
                if (signTv1 != null) {
                    // Line one uses mode 3 (space before the name) and middle lines use mode 2
                    // (space after). Only the fifth line uses mode 1.
                    // isSameAsCurrentSign depends on this spacing when it rebuilds the text.
                    signTv1.setText(fillNamePlaceholder(signText, 3));//向签名中填充用户昵称;3表示在昵称的前面添加空格
                    // Every call in this activity passes false, so the lines are hidden here and
                    // become visible only through the measurement below or through
                    // setSignTextSize.
                    if (!isPull) {
                        signTv1.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (shotSignTv1 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv1 " + fillNamePlaceholder(signStr[0],3));
                    shotSignTv1.setText(fillNamePlaceholder(signStr[0],3));
                }
            } else if (signStr.length == 2) {
                if (signTv1 != null) {
                    signTv1.setText(fillNamePlaceholder(signStr[0],3));//向签名中填充用户昵称
                    if (!isPull) {
                        signTv1.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv2 != null) {
                    signTv2.setText(fillNamePlaceholder(signStr[1],2));
                    if (!isPull) {
                        signTv2.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (shotSignTv1 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv1 " + fillNamePlaceholder(signStr[0],3));
                    shotSignTv1.setText(fillNamePlaceholder(signStr[0],3));
                }
                if (shotSignTv2 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv2 " + fillNamePlaceholder(signStr[1],2));
                    shotSignTv2.setText(fillNamePlaceholder(signStr[1],2));
                }
            } else if (signStr.length == 3) {
                if (signTv1 != null) {
                    signTv1.setText(fillNamePlaceholder(signStr[0],3));
                    if (!isPull) {
                        signTv1.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv2 != null) {
                    signTv2.setText(fillNamePlaceholder(signStr[1],2));
                    if (!isPull) {
                        signTv2.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv3 != null) {
                    signTv3.setText(fillNamePlaceholder(signStr[2],2));
                    if (!isPull) {
                        signTv3.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (shotSignTv1 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv1 " + fillNamePlaceholder(signStr[0],3));
                    shotSignTv1.setText(fillNamePlaceholder(signStr[0],3));
                }
                if (shotSignTv2 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv2 " + fillNamePlaceholder(signStr[1],2));
                    shotSignTv2.setText(fillNamePlaceholder(signStr[1],2));
                }
                if (shotSignTv3 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv3 " + fillNamePlaceholder(signStr[2],2));
                    shotSignTv3.setText(fillNamePlaceholder(signStr[2],2));
                }
            } else if (signStr.length == 4) {
                if (signTv1 != null) {
                    signTv1.setText(fillNamePlaceholder(signStr[0],3));
                    if (!isPull) {
                        signTv1.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv2 != null) {
                    signTv2.setText(fillNamePlaceholder(signStr[1],2));
                    if (!isPull) {
                        signTv2.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv3 != null) {
                    signTv3.setText(fillNamePlaceholder(signStr[2],2));
                    if (!isPull) {
                        signTv3.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv4 != null) {
                    signTv4.setText(fillNamePlaceholder(signStr[3],2));
                    if (!isPull) {
                        signTv4.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (shotSignTv1 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv1 " + fillNamePlaceholder(signStr[0],3));
                    shotSignTv1.setText(fillNamePlaceholder(signStr[0],3));
                }
                if (shotSignTv2 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv2 " + fillNamePlaceholder(signStr[1],2));
                    shotSignTv2.setText(fillNamePlaceholder(signStr[1],2));
                }
                if (shotSignTv3 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv3 " + fillNamePlaceholder(signStr[2],2));
                    shotSignTv3.setText(fillNamePlaceholder(signStr[2],2));
                }
                if (shotSignTv4 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv4 " + fillNamePlaceholder(signStr[3],2));
                    shotSignTv4.setText(fillNamePlaceholder(signStr[3],2));
                }
            } else if (signStr.length >= 5) {
                if (signTv1 != null) {
                    signTv1.setText(fillNamePlaceholder(signStr[0],3));
                    if (!isPull) {
                        signTv1.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv2 != null) {
                    signTv2.setText(fillNamePlaceholder(signStr[1],2));
                    if (!isPull) {
                        signTv2.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv3 != null) {
                    signTv3.setText(fillNamePlaceholder(signStr[2],2));
                    if (!isPull) {
                        signTv3.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv4 != null) {
                    signTv4.setText(fillNamePlaceholder(signStr[3],2));
                    if (!isPull) {
                        signTv4.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (signTv5 != null) {
                    signTv5.setText(fillNamePlaceholder(signStr[4],1));
                    if (!isPull) {
                        signTv5.setVisibility(View.INVISIBLE);//隐藏个性签名文字,需要根据文字长度进行调整
                    }
                }
                if (shotSignTv1 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv1 " + fillNamePlaceholder(signStr[0],3));
                    shotSignTv1.setText(fillNamePlaceholder(signStr[0],3));
                }
                if (shotSignTv2 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv2 " + fillNamePlaceholder(signStr[1],2));
                    shotSignTv2.setText(fillNamePlaceholder(signStr[1],2));
                }
                if (shotSignTv3 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv3 " + fillNamePlaceholder(signStr[2],2));
                    shotSignTv3.setText(fillNamePlaceholder(signStr[2],2));
                }
                if (shotSignTv4 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv4 " + fillNamePlaceholder(signStr[3],2));
                    shotSignTv4.setText(fillNamePlaceholder(signStr[3],2));
                }
                if (shotSignTv5 != null) {
                    DebugLogStub.logInfo(tag, "updateSign()---   mShotSignTv5 " + fillNamePlaceholder(signStr[4],1));
                    shotSignTv5.setText(fillNamePlaceholder(signStr[4],1));
                }
            }
        }
        // Measurement runs only when line one has text; with an empty first line it is skipped and
        // the lines hidden above stay hidden.
        if (signTv1 != null) {
            String s = signTv1.getText().toString();
            if (!AppUtils.isEmptyString(s)) {
                // post defers the count until after layout, when getLineCount reflects wrapping at
                // the current width and size.
                signTv1.post(new Runnable() {
                    @Override
                    public void run() {
                        // signTv2 to signTv5 are used here without null checks, so every layout
                        // variant must contain all five views. All five are counted; views beyond
                        // the signature's line count are empty.
                        int line1 = signTv1.getLineCount();
                        int line2 = signTv2.getLineCount();
                        int line3 = signTv3.getLineCount();
                        int line4 = signTv4.getLineCount();
                        int line5 = signTv5.getLineCount();
                        DebugLogStub.logInfo(tag, "updateSign()---  line1 = " + line1);
                        DebugLogStub.logInfo(tag, "updateSign()---  line2 = " + line2);
                        DebugLogStub.logInfo(tag, "updateSign()---  line3 = " + line3);
                        DebugLogStub.logInfo(tag, "updateSign()---  line4 = " + line4);
                        DebugLogStub.logInfo(tag, "updateSign()---  line5 = " + line5);
                        // Example: counts 3, 2, 2, 1 and 1 give 9, which is above 8 and starts
                        // shrinking; counts 2, 2, 1, 1 and 1 give 7 and the lines are shown.
                        int total = line1 + line2 + line3 + line4 + line5;
                        DebugLogStub.logInfo(tag, "updateSign()---  total = " + total);
                        float size = signTv1.getTextSize();
                        // size is getTextSize, which Android reports in pixels, and it is compared
                        // with minSignFontSize as a plain number. A shrink restarts at
                        // maxSignFontSize with signShrinkStep set to 1; when no shrink is needed
                        // the current size is kept, even if an earlier signature left it smaller.
                        if (total > 8 && size > minSignFontSize) {
                            setSignTextSize(maxSignFontSize);
                            signShrinkStep = 1;
                        } else {
                            if (signTv1 != null) {
                                signTv1.setVisibility(View.VISIBLE);
                            }
                            if (signTv2 != null) {
                                signTv2.setVisibility(View.VISIBLE);
                            }
                            if (signTv3 != null) {
                                signTv3.setVisibility(View.VISIBLE);
                            }
                            if (signTv4 != null) {
                                signTv4.setVisibility(View.VISIBLE);
                            }
                            if (signTv5 != null) {
                                signTv5.setVisibility(View.VISIBLE);
                            }
                            alreadyShowSign = true;
                        }
                    }
                });
            }
        }
    }

    //设置签名文字的大小
    private void setSignTextSize(final float size) {

        // After the alreadyShowSign check, sizef is clamped to a floor chosen by screen height and
        // density and applied to all ten sign views. If the floor was hit the lines are shown at
        // once; otherwise they are measured again and, while still over eight lines, this method
        // is called with the next smaller size.
        MainHandler.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the signature is already visible (updateSignText clears the flag for new
                // text), this call only clears alreadyShowSign and returns. Sizes and visibility
                // stay as they are, and the next call runs normally.
                if (alreadyShowSign) {
                    alreadyShowSign = false;
                    DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  mAlreadyShowSign");
                    return;
                }
                DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  1111  size = " + size);
                float sizef = size;
                boolean needShowText = false;
                // Floors: at or above 1920 px height, density exactly 3.0 gives 14.5 and other
                // densities 16; below 1920 gives 13.5. Example: a request of 14 on a 2160 px
                // screen at density 3.0 is raised to 14.5 and the lines are shown.
                if (screenHeight > 1920) {
                    if (screenDensity == 3.0f) {
                        if (sizef < minSignFontSize - 1.5f) {
                            sizef = minSignFontSize - 1.5f;
                            needShowText = true;
                        }
                    } else {
                        if (sizef < minSignFontSize) {
                            sizef = minSignFontSize;
                            needShowText = true;
                        }
                    }
                } else if (screenHeight == 1920) {
                    if (screenDensity == 3.0f) {
                        if (sizef < minSignFontSize - 1.5f) {
                            sizef = minSignFontSize - 1.5f;
                            needShowText = true;
                        }
                    } else {
                        DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  mScreenHeight==1920  else ");
                        if (sizef < minSignFontSize) {
                            sizef = minSignFontSize;
                            needShowText = true;
                        }
                    }
                } else {
                    if (sizef < minSignFontSize - 2.5f) {
                        sizef = minSignFontSize - 2.5f;
                        needShowText = true;
                    }
                }
                if (signTv1 != null) {
                    signTv1.setTextSize(sizef);
                }
                if (signTv2 != null) {
                    signTv2.setTextSize(sizef);
                }
                if (signTv3 != null) {
                    signTv3.setTextSize(sizef);
                }
                if (signTv4 != null) {
                    signTv4.setTextSize(sizef);
                }
                if (signTv5 != null) {
                    signTv5.setTextSize(sizef);
                }
                if (shotSignTv1 != null) {
                    shotSignTv1.setTextSize(sizef);
                }
                if (shotSignTv2 != null) {
                    shotSignTv2.setTextSize(sizef);
                }
                if (shotSignTv3 != null) {
                    shotSignTv3.setTextSize(sizef);
                }
                if (shotSignTv4 != null) {
                    shotSignTv4.setTextSize(sizef);
                }
                if (shotSignTv5 != null) {
                    shotSignTv5.setTextSize(sizef);
                }
                // needShowText means the floor was reached, so no further passes run and the lines
                // are shown at the floor size even if they still wrap past eight lines.
                if (needShowText) {
                    if (signTv1 != null) {
                        signTv1.setVisibility(View.VISIBLE);
                    }
                    if (signTv2 != null) {
                        signTv2.setVisibility(View.VISIBLE);
                    }
                    if (signTv3 != null) {
                        signTv3.setVisibility(View.VISIBLE);
                    }
                    if (signTv4 != null) {
                        signTv4.setVisibility(View.VISIBLE);
                    }
                    if (signTv5 != null) {
                        signTv5.setVisibility(View.VISIBLE);
                    }
                    alreadyShowSign = true;
                } else {
                    if (signTv1 != null) {
                        String s = signTv1.getText().toString();
                        if (!AppUtils.isEmptyString(s)) {
                            // A second measurement after layout at the new size decides whether
                            // the loop goes on.
                            signTv1.post(new Runnable() {
                                @Override
                                public void run() {
                                    int line1 = signTv1.getLineCount();
                                    int line2 = signTv2.getLineCount();
                                    int line3 = signTv3.getLineCount();
                                    int line4 = signTv4.getLineCount();
                                    int line5 = signTv5.getLineCount();
                                    DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  line1 = " + line1 +
                                            "  ** line2 = " + line2 + "  ** line3 = " + line3 + "  ** line4 = " + line4
                                            + "  ** line5 = " + line5);
                                    int total = line1 + line2 + line3 + line4 + line5;
                                    DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  total = " + total);
                                    float size = signTv1.getTextSize();
                                    DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  222  size = " + size);
                                    // Continuing asks for maxSignFontSize minus the current step
                                    // and then increments the step: with step 1 the next request
                                    // is 16, then 15, then 14. Each pass posts new work, so the
                                    // loop ends only when the total fits or a floor is reached.
                                    if (total > 8 && size > minSignFontSize) {
                                        DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  total>8 && size>MIN_FONT_SIZE ");
                                        setSignTextSize(maxSignFontSize - signShrinkStep);
                                        signShrinkStep++;
                                    } else {
                                        DebugLogStub.logInfo(tag, "setSignTvSmallTexSize()---  else ");
                                        if (signTv1 != null) {
                                            signTv1.setVisibility(View.VISIBLE);
                                        }
                                        if (signTv2 != null) {
                                            signTv2.setVisibility(View.VISIBLE);
                                        }
                                        if (signTv3 != null) {
                                            signTv3.setVisibility(View.VISIBLE);
                                        }
                                        if (signTv4 != null) {
                                            signTv4.setVisibility(View.VISIBLE);
                                        }
                                        if (signTv5 != null) {
                                            signTv5.setVisibility(View.VISIBLE);
                                        }
                                        alreadyShowSign = true;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    //向签名中填充用户昵称
    //第二个参数表示昵称周围的空格:1表示前面和后面都加空格,2表示只在后面加空格,3表示只在前面加空格
    private String fillNamePlaceholder(String sign,int addStep) {
        // Replaces every {name} occurrence; a null nickname or a mode other than 1 to 3 returns
        // sign unchanged. Example with nickname Ann: "{name} says hi" in mode 2 becomes "Ann  says
        // hi", with two spaces, because the text after the token keeps its own space.
        String name = UserSession.getInstance().getNickname();
        if (name != null) {
            if (1 == addStep) {
                sign = sign.replace("{name}", " " + name + " ");
            } else if (2 == addStep) {
                sign = sign.replace("{name}", name + " ");
            } else if (3 == addStep) {
                sign = sign.replace("{name}", " " + name);
            }
        }
        return sign;
    }

    //播放名片动画
    private void playCardAnim() {
        // Without a card view no animation plays, but closeCard still finishes on its timer.
        if (cardView != null) {
            cardView.startAnimation(cardDownAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Time of the last generation that passed the throttle in saveCard; checked against
     * SAVE_TIMEOUT through AppUtils.isExpired.
     */
    private long lastSaveTime;
    /**
     * Milliseconds; download taps with flag 0 are skipped while isExpired reports false for this
     * window, share requests with a nonzero flag are not.
     */
    private final int SAVE_TIMEOUT = 3000;//保存超时时间
    /**
     * Set together with needSaveNewFile = false after a successful save, so it is non-null
     * whenever that flag is false; the QQ share sends this path.
     */
    private String lastSavedFilePath;//上一次保存的文件的路径
    /**
     * True until a save succeeds and again after any profile change; while false, downloads and
     * shares reuse lastSavedFilePath and cardBitmap instead of capturing again.
     */
    private boolean needSaveNewFile = true;
    /**
     * Last captured snapshot; the Moments and Weibo shares send it, and onDestroy drops the
     * reference.
     */
    private Bitmap cardBitmap = null;

    //保存名片(生成二维码完成后就保存)
    private void saveCard(int flag, GenerateCardCallBack callBack) {
        //检查需要的权限
        if (needStoragePermission()) {
            // When a permission is missing, the request is started and this save is dropped; the
            // user has to tap again after granting, and a share callback is not called.
            return;
        }
        // flag 0 comes from the download button and is throttled; any nonzero flag comes from a
        // share and always proceeds.
        if (AppUtils.isExpired(lastSaveTime, SAVE_TIMEOUT)||flag != 0) {
            DebugLogStub.logInfo(tag, "downBitmap()---  mNeedDownNewFile = " + needSaveNewFile + "  ***  mLastDownFilePath = " + lastSavedFilePath);
            //如果不需要保存新文件，则检查文件是否存在，若不存在，则继续向下执行，做生成和保存操作
            if (!needSaveNewFile) {
                DebugLogStub.logInfo(tag, "downBitmap()---  mNeedDownNewFile = false  1111");
                File file = new File(lastSavedFilePath);
                // Reusing the earlier file: a download only shows the saved toast, a share gets
                // its callback, and neither captures again. If the file has been deleted, the code
                // falls through and generates a new one.
                if (file.exists()) {
                    DebugLogStub.logInfo(tag, "downBitmap()---  mNeedDownNewFile = false  222");
                    Toast t = Toast.makeText(this, R.string.save_profile_txt, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    if(flag == 0){
                        t.show();
                    }else{
                        if(callBack != null){
                            callBack.done();
                        }
                    }
                    return;
                } else {
                    DebugLogStub.logInfo(tag, "downBitmap()---  mNeedDownNewFile = false  333");
                }
            }
            // The time is recorded before capture, so even a failed save starts a new throttle
            // window.
            lastSaveTime = System.currentTimeMillis();
            //显示截屏头像
            initShotView2();
            // initShotView2 above has put the fresh QR bitmap into the snapshot. Here mapDrawable
            // only signals that the head image has loaded; when it is set, the capture happens
            // right away.
            if (mapDrawable != null) {
                DebugLogStub.logInfo(tag, "downBitmap()---   mMapDrawable!=null");
                saveCardToGallery(flag, callBack);
            } else {
                DebugLogStub.logInfo(tag, "downBitmap()---   mMapDrawable=null");
                // Without a loaded head image the code needs the network to fetch it; offline it
                // shows a toast and stops, and a share callback is not called.
                if(!NetworkUtil.isNetworkOk()){
                    ToastUtils.showToast(R.string.network_error,1);
                    return;
                }
                String headImageUrl = UserSession.getInstance().getHeadImageUrl();
                // The capture waits for this load and runs inside onResourceReady; if the load
                // never completes, nothing is saved.
                ImageLoader2.loadWithTarget(this, headImageUrl, 300, 300, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        applyDrawable(resource, transition);
                    }

                    public void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                        mapDrawable = resource;
                        saveCardToGallery(flag, callBack);
                    }
                });
            }
        }
    }

    //保存名片到相册 下载按钮按下  flag = 0 分享按钮按下 flag != 0
    private void saveCardToGallery(int flag, GenerateCardCallBack callBack) {
        // The snapshot is drawn as it stands, so its text, head and QR views must already be
        // filled. The file name is the current time in milliseconds plus .png under MY_INFO_DIR,
        // e.g. 123456789.png for a capture at millisecond 123456789.
        cardBitmap = captureView(shotView);
        if (cardBitmap != null) {
            String circleQrFileNamePrefix = System.currentTimeMillis() + "";
            String filePath = StoragePaths.MY_INFO_DIR + "/" + circleQrFileNamePrefix + ".png";//保存路径
            File dir = new File(StoragePaths.MY_INFO_DIR + "/");
            // mkdirs also creates any missing parent folders.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Only a successful write updates the gallery, sets the reuse state and notifies; on
            // failure nothing is shown and a share callback is not called.
            boolean success = MediaFileUtils.saveBitmap2(cardBitmap, filePath, filePath);
            if (success) {
                //保存到系统相册
                try {
                    // insertImage adds a separate copy to the system media store; any exception
                    // there is ignored, so the PNG file and the steps after it still go ahead.
                    MediaStore.Images.Media.insertImage(getContentResolver(), cardBitmap, "title", "description");
                } catch (Exception e) {
                }
                MediaFileUtils.updateGallery2(filePath);//更新相册

                // These two assignments let later shares and downloads reuse this file until a
                // profile change sets needSaveNewFile again.
                needSaveNewFile = false;
                lastSavedFilePath = filePath;

                Toast t = Toast.makeText(this, R.string.save_profile_txt, Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                if(flag == 0){
                    t.show();
                }else{
                    if(callBack != null){
                        callBack.done();
                    }
                }
                // Reported after every successful save, including saves made for a share.
                OthersReport.reportNamecardDownload();//下载名片
            }

        }

    }
    /**
     * Builds the share URL, encodes it as a QR bitmap into shotBitmap and then calls saveCard, all
     * in one task posted to MainHandler. The QR must exist before saveCard, whose initShotView2
     * step copies it into the snapshot. shotBitmap is replaced even when saveCard then stops for
     * the throttle or for permissions.
     */
    private void createQrAndSave(int flag, GenerateCardCallBack callBack){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new ParamEncoder(2);
                UserSession.getInstance().prepareShareData();
                String qrString = UserSession.getInstance().getShareUrl();
                DebugLogStub.logDebug(tag, "createQR()---   url = " + qrString);
                shotBitmap = AppUtils.createQrBitmap(qrString);
                //保存名片
                saveCard(flag, callBack);
            }
        });
    }
    //检查权限
    private boolean needStoragePermission() {
        // Returns true when a storage permission is missing on API 23 and later, after requesting
        // the first missing one, read before write; below API 23 it returns false. Only one
        // permission is requested per call, and onRequestPermissionsResult asks for the next.
        boolean bool = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtils2.isReadStorageGranted() || !PermissionUtils2.isWriteStorageGranted()) {
                bool = true;
                //检查是否缺少必要权限
                if (!PermissionUtils2.isReadStorageGranted()) {
                    DebugLogStub.logDebug(tag, "needPermission()---   请求读取文件的权限");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, QQ_READ_PERMISSION_REQUEST);
                } else if (!PermissionUtils2.isWriteStorageGranted()) {
                    DebugLogStub.logDebug(tag, "needPermission()---   请求写文件的权限");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, QQ_WRITE_STORGAGE_PERMISSION_REQUEST);
                }
            } else {
                List permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                DebugLogStub.logInfo(tag, "needPermission()---   全部都有的权限");
            }
        }
        return bool;
    }

    //请求内存权限
    private void requestStoragePermissions() {
        //检查是否缺少必要权限
        if (!PermissionUtils2.isReadStorageGranted()) {
            // Read is asked first and write only once read is granted, so a full grant takes two
            // dialogs; with both granted nothing happens.
            DebugLogStub.logInfo(tag, " 请求读取文件的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, QQ_READ_PERMISSION_REQUEST);
        } else if (!PermissionUtils2.isWriteStorageGranted()) {
            DebugLogStub.logInfo(tag, " 请求写文件的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, QQ_WRITE_STORGAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * Grant state is read again from PermissionUtils2 rather than from results. A granted read
     * leads to a write request if one is still needed, and a denial shows a toast. An empty
     * results array, which Android sends when the request is interrupted, is ignored. Neither
     * outcome restarts the save that triggered the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results != null && results.length > 0) {
            switch (requestCode) {
                case QQ_READ_PERMISSION_REQUEST:
                    if (PermissionUtils2.isReadStorageGranted()) {
                        requestStoragePermissions();
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_storage_permission_denied_tip), Toast.LENGTH_SHORT);
                    }
                    break;
                case QQ_WRITE_STORGAGE_PERMISSION_REQUEST:
                    if (PermissionUtils2.isWriteStorageGranted()) {
                        requestStoragePermissions();
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_storage_permission_denied_tip), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregistering before super.onDestroy stops later sticky events from reaching this activity's
     * views; the bitmap fields are only released as references, not recycled.
     */
    @Override
    protected void onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);
        shotBitmap = null;
        cardBitmap = null;
        super.onDestroy();
    }

    /**
     * 0 until the first edit starts; showSoftKeyboard and endEditing touch no field while it is 0.
     * It is not reset when editing ends, so a later endEditing repeats the last field's cleanup.
     */
    private int editMode;//编辑模式;1.昵称;2.用户名

    //处理点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_profile_close:
                closeCard();
                break;
            case R.id.iv_head:
                //打开相册(选择图片)
                ActivityNavigator.openSelectPhoto(this, 2, 0);
                break;
            case R.id.tv_nick://昵称
            case R.id.v_edit_nick_icon:
                // While the keyboard is up, a tap on either edit control closes editing instead of
                // opening a new edit, so only one field is edited at a time.
                if (keyboardShown) {
                    endEditing();
                } else {
                    //修改昵称
                    editMode = 1;
                    beginEditNick();
                }
                break;
            // Editing is allowed only while the change count is positive; after a successful
            // change submitUsername sets it to 0, so later taps show the toast instead.
            case R.id.v_edit_username_icon:
                if (keyboardShown) {
                    endEditing();
                } else {
                    //修改用户名,首先判断是否已经进行过修改
                    if (UserSession.getInstance().getUsernameChangeCount() > 0) {
                        editMode = 2;
                        beginEditUsername();
                    } else {
                        ToastUtils.showToast(getString(R.string.set_user_name_already_modify_txt), Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.v_change_sign://更换个性签名
                OthersReport.reportNamecardSwitchStory();
                // The tap is reported before applyNextSignature checks the network, so offline
                // taps are counted too.
                applyNextSignature();
                break;
            case R.id.v_zidingyi_sign:
                //跳转进入自定义个性签名界面
                OthersReport.reportNamecardCustomizeStoryBegin();
                ActivityNavigator.openEditCard(this);
                break;
            // flag 0 with no callback is the throttled download path, which ends in a toast.
            case R.id.v_profile_down:
                //保存图片(生成二维码完成后就保存)
                createQrAndSave(0, null);
                break;
            case R.id.v_wx_group_share://微信群分享
                shareToWxGroup();
                break;
            case R.id.v_qq_share:
                shareToQq();
                break;
            case R.id.v_weibo_share:
                shareToWeibo();
                break;
            default:
                break;
        }
    }

    //显示昵称编辑框
    private void beginEditNick() {
        // The text view and icon become invisible rather than gone, so the layout keeps their
        // space while the edit field shows.
        nickTv.setVisibility(View.INVISIBLE);
        nickEdit.setVisibility(View.VISIBLE);
        editNickIcon.setVisibility(View.INVISIBLE);
        String nicknameStr = nickTv.getText().toString();
        if (nicknameStr != null) {
            nickEdit.setText(nicknameStr);
            int len = nicknameStr.length();
            DebugLogStub.logInfo(tag, "clickModifyNick()---   len = " + len);
            // The cursor goes to the end for names of up to 15 characters and to index 15 for
            // longer ones; for example 8 characters give 8 and 20 give 15.
            int index = len > 15 ? 15 : len;
            nickEdit.setSelection(index);
        }
        nickEdit.setFocusable(true);
        nickEdit.setFocusableInTouchMode(true);
        nickEdit.requestFocus();
        // The keyboard is requested 100 ms later on the main thread, after requestFocus has had
        // time to apply.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();//显示软键盘
            }
        }, 100);
    }

    //显示用户名编辑框
    private void beginEditUsername() {
        // Unlike the nickname editor, the username field starts empty instead of showing the
        // current value.
        usernameTv.setVisibility(View.INVISIBLE);
        usernameEdit.setVisibility(View.VISIBLE);
        editUsernameIcon.setVisibility(View.INVISIBLE);
        usernameEdit.setText("");
        usernameEdit.setFocusable(true);
        usernameEdit.setFocusableInTouchMode(true);
        usernameEdit.requestFocus();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard();//显示软键盘
            }
        }, 100);
    }

    //显示软键盘
    private void showSoftKeyboard() {
        // keyboardShown is set before the keyboard actually appears, so a tap arriving in between
        // already ends editing; with editMode 0 the flag is still set but no keyboard is
        // requested.
        keyboardShown = true;
        if (1 == editMode) {
            inputMethodManager.showSoftInput(nickEdit, 0);
        } else if (2 == editMode) {
            inputMethodManager.showSoftInput(usernameEdit, 0);
        }
    }

    //结束编辑
    private void endEditing() {
        // Called from the submit paths, the keyboard-close listener and root touches, so it can
        // run several times; repeated calls only reapply the same visibility.
        keyboardShown = false;
        if (1 == editMode) {
            inputMethodManager.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);
            nickTv.setVisibility(View.VISIBLE);
            editNickIcon.setVisibility(View.VISIBLE);
            nickEdit.setVisibility(View.GONE);
        } else if (2 == editMode) {
            inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
            usernameTv.setVisibility(View.VISIBLE);
            // usernameModified stays true for the rest of this activity's life after a successful
            // change, keeping the icon hidden.
            if (usernameModified) {
                editUsernameIcon.setVisibility(View.GONE);//隐藏修改用户名的按钮
            } else {
                editUsernameIcon.setVisibility(View.VISIBLE);
            }
            usernameEdit.setVisibility(View.GONE);
        }
    }

    //提交昵称
    private void submitNickname() {
        // Leading and trailing spaces are trimmed, so a name of only spaces counts as empty and is
        // rejected. The editor stays open on every failure path.
        String s = nickEdit.getText().toString();
        final String nick = s.trim();
        if (AppUtils.isEmptyString(nick)) {
            ToastUtils.showToast(R.string.toast_my_info_empty_nick_input_tip, Toast.LENGTH_LONG);
            return;
        }
        // Posted to MainHandler; the request sends the current time in milliseconds as a string
        // for its second argument.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.logDebug(tag, "modifyNick()---");
                RemarkApiFactory.getLoginRemarkApi().updateNickname(nick, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        // Any successful HTTP response is taken as success without looking at the
                        // body's response code, and the nickname stored and shown is the one the
                        // server returns, not the typed text.
                        if (response != null && response.isSuccessful()) {
                            //更新标识符
                            String nick = response.body().getUser().getNickname();
                            UserSession.getInstance().setNickname(nick);
                            DebugLogStub.logDebug(tag, "modifyNick()----    nick = " + nick);
                            nickTv.setText(nick);
                            endEditing();//结束编辑
                            // This activity receives the sticky event too, which reloads both
                            // layouts, renders the signature again with the new nickname and sets
                            // needSaveNewFile.
                            EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                        } else {
                            if (response != null) {
                                DebugLogStub.logDebug(tag, "modifyNick()----    unknown error response code = " + response.code());
                                ToastUtils.showToast(R.string.toast_my_info_unknown_error_tip, Toast.LENGTH_LONG);
                            } else {
                                DebugLogStub.logDebug(tag, "toldSeverUpdate()----    unknown error");
                                ToastUtils.showToast(R.string.toast_my_info_unknown_error_tip, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        DebugLogStub.logDebug(tag, "toldSeverUpdate()----    onFailure");
                        ToastUtils.showToast(R.string.toast_my_info_update_error_tip, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    //提交用户名
    private boolean usernameModified;

    /**
     * Checks run in this order and the first failure shows its toast: empty after trimming, first
     * character not a letter, length outside 3 to 15, rejected by isAlphanumeric, then no network.
     * Example: " ab " trims to "ab" and fails the length check; "9lives" fails the first-letter
     * check.
     */
    private void submitUsername() {
        String s = usernameEdit.getText().toString();
        final String name = s.trim();
        if (AppUtils.isEmptyString(name)) {
            ToastUtils.showToast(getString(R.string.no_input_user_name_tips_txt), Toast.LENGTH_LONG);
            return;
        }
        //检测第一个字符是不是字母
        if (!AppUtils.startsWithLetter(name)) {
            ToastUtils.showToast(getString(R.string.set_username_start_error_txt), Toast.LENGTH_LONG);
            return;
        }
        //判断长度
        if ((name.length() < 3) || (name.length() > 15)) {
            ToastUtils.showToast(getString(R.string.set_username_len_error_txt), Toast.LENGTH_LONG);
            return;
        }
        //检测是否是字母和数字的组合
        if (!AppUtils.isAlphanumeric(name)) {
            ToastUtils.showToast(getString(R.string.set_username_error_txt), Toast.LENGTH_LONG);
            return;
        }
        if(!NetworkUtil.isNetworkOk()){
            ToastUtils.showToast(getString(R.string.network_error),Toast.LENGTH_LONG);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.logInfo(tag, "modifyUserName()---  nameStr = " + name);
                RemarkApiFactory.getLoginRemarkApi().updateUsername(name, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            // SUCCESS and USER_ALREADY_EXISTS are handled; any other code in a
                            // successful HTTP response leaves the editor open without a message.
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                String username = response.body().getUser().getUsername();
                                //更新标识符
                                UserSession.getInstance().setUsername(username);
                                UserSession.getInstance().setUsernameChangeCount(0);//服务器端返回成功后,将修改次数置为0
                                DebugLogStub.logInfo(tag, "modifyUserName()----    username = " + username);
                                // Together with the zero change count, this keeps the edit icon
                                // hidden after endEditing.
                                usernameModified = true;
                                usernameTv.setText(username);
                                editUsernameIcon.setVisibility(View.GONE);//隐藏修改用户名的按钮
                                endEditing();//结束编辑
                                EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                            } else if (RemarkProtos.ResponseCode.USER_ALREADY_EXISTS == response.body().getCode()) {
                                ToastUtils.showToast(getString(R.string.set_username_already_exist_error_txt), Toast.LENGTH_LONG);
                            }

                        } else {
                            if (response != null) {
                                DebugLogStub.logInfo(tag, "modifyUserName()----    unknown error response code = " + response.code());
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            } else {
                                DebugLogStub.logInfo(tag, "modifyUserName()----    unknown error");
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        DebugLogStub.logInfo(tag, "modifyUserName()----    onFailure");
                        ToastUtils.showToast(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }
        });

    }



    /**
     * Position of the next entry in signatureList, read modulo its size; setSignature2 increments
     * it only after the server accepts a signature.
     */
    private int signatureIndex;
    /**
     * Filled from the server's comma-separated message; once it holds entries, taps cycle through
     * it without asking the server again.
     */
    private List<String> signatureList = new ArrayList<>();//个性签名列表

    /**
     * Example with three cached entries A, B, C and index 2: the tap applies C, success raises the
     * index to 3, and the next tap applies 3 % 3 = 0, which is A. A failed update leaves the index
     * as it was, so the same entry is tried again.
     */
    private void applyNextSignature() {
        if(!NetworkUtil.isNetworkOk()){
            ToastUtils.showToast(getString(R.string.network_error),Toast.LENGTH_LONG);
            return;
        }
        //优先使用以前获取的数据
        if (signatureList != null && signatureList.size() > 0) {
            String nextSignature = signatureList.get(signatureIndex % signatureList.size());
            setSignature2(nextSignature);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RemarkApiFactory.getLoginRemarkApi().fetchSignature().enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                String message = response.body().getMessage();
                                DebugLogStub.logInfo(tag, "getSignature()----    message = " + message);
                                // A message with no comma is only logged, so the list stays empty
                                // and the next tap fetches again. Pieces are kept as they are,
                                // without trimming, so "a, b" yields "a" and " b".
                                if (message != null && message.contains(",")) {
                                    String[] posArr = message.split(",");
                                    for (String str : posArr) {
                                        signatureList.add(str);
                                    }
                                    // If the first entry matches what is shown, the second is
                                    // applied and the index set to 1; otherwise the first, with
                                    // index 0. The increment in setSignature2 then points at the
                                    // entry after the one applied.
                                    String nextSignature = signatureList.get(0);
                                    //判断显示的个性签名是否相同
                                    if (isSameAsCurrentSign(nextSignature)) {
                                        signatureIndex = 1;
                                        String nextSignature2 = signatureList.get(1);
                                        setSignature2(nextSignature2);
                                    } else {
                                        signatureIndex = 0;
                                        setSignature2(nextSignature);
                                    }

                                } else {
                                    DebugLogStub.logInfo(tag, "getSignature()----    message 信息格式不对");
                                }

                            } else if (response != null) {
                                // Reached when the HTTP call succeeds but the body's code is not
                                // SUCCESS.
                                DebugLogStub.logInfo(tag, "getSignature()----    unknown error response code = " + response.code());
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        } else {
                            if (response != null) {
                                DebugLogStub.logInfo(tag, "getSignature()----    unknown error response code = " + response.code());
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            } else {
                                DebugLogStub.logInfo(tag, "getSignature()----    unknown error");
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        DebugLogStub.logInfo(tag, "getSignature()----    onFailure");
                        ToastUtils.showToast(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    //判断应用之后显示的个性签名和原来的是不是相同
    private boolean isSameAsCurrentSign(String sign) {
        // Rebuilds the shown signature by turning the spaced nickname back into {name}. The five
        // views are joined with the two characters backslash and n, as the signature list writes
        // line breaks, and the trailing pairs left by empty views are dropped.
        // Example with nickname Ann: line one 'hi {name}' is shown as 'hi  Ann' and rebuilt as
        // 'hi {name}'. Only an exact match counts.
        DebugLogStub.logInfo(tag, "isShowSameSign()----    sign = " + sign);
        // Each part starts empty, so a view that is absent adds nothing, not even a separator.
        String sign1 = "";
        String sign2 = "";
        String sign3 = "";
        String sign4 = "";
        String sign5 = "";
        // Line one undoes mode 3's leading space, lines two to four undo mode 2's trailing space,
        // and line five removes only a leading space, so a fifth line filled in mode 1 keeps one
        // extra space: "{name}" shown as " Ann " comes back as "{name} ".
        if (signTv1 != null) {
            sign1 = signTv1.getText().toString();
            if (sign1 != null) {
                sign1 = sign1.replace(" " + UserSession.getInstance().getNickname(), "{name}") + "\\n";
            }
        }
        if (signTv2 != null) {
            sign2 = signTv2.getText().toString();
            if (sign2 != null) {
                sign2 = sign2.replace(UserSession.getInstance().getNickname() + " ", "{name}") + "\\n";
            }
        }
        if (signTv3 != null) {
            sign3 = signTv3.getText().toString();
            if (sign3 != null) {
                sign3 = sign3.replace(UserSession.getInstance().getNickname() + " ", "{name}") + "\\n";
            }
        }
        if (signTv4 != null) {
            sign4 = signTv4.getText().toString();
            if (sign1 != null) {
                sign4 = sign4.replace(UserSession.getInstance().getNickname() + " ", "{name}") + "\\n";
            }
        }

        if (signTv5 != null) {
            sign5 = signTv5.getText().toString();
            if (sign1 != null) {
                sign5 = sign5.replace(" " + UserSession.getInstance().getNickname(), "{name}");
            }
        }


        String signLast = sign1 + sign2 + sign3 + sign4 + sign5;
        // Each pass strips one two-character pair: with only line one "a" filled, the joined text
        // is "a" followed by four pairs (lines one to four each add one), and four passes leave
        // "a".
        while (signLast.endsWith("\\n")) {
            signLast = signLast.substring(0, signLast.length() - 2);
        }
        DebugLogStub.logInfo(tag, "isShowSameSign()----    signLast = " + signLast);
        if (!AppUtils.isEmptyString(signLast)) {
            // An empty sign returns false, and so does an empty signLast.
            if (!AppUtils.isEmptyString(sign) && sign.equals(signLast)) {
                return true;
            }
        }
        return false;
    }

    //设置个性签名2
    private void setSignature2(final String signature) {
        // The network is checked again here even right after applyNextSignature checked it;
        // offline, a toast shows and nothing is posted.
        if(!NetworkUtil.isNetworkOk()){
            ToastUtils.showToast(getString(R.string.network_error),Toast.LENGTH_LONG);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DebugLogStub.logInfo(tag, "setSignature()---  signature = " + signature);
                RemarkApiFactory.getLoginRemarkApi().updateSignature(signature, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            // A successful HTTP response with any other code does nothing and
                            // shows no message.
                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                String result = response.body().getUser().getSignature();
                                // The session keeps the signature the server returns, which is
                                // also the text rendered below.
                                UserSession.getInstance().setSignature(result);
                                DebugLogStub.logInfo(tag, "setSignature()----    signature = " + result);
                                // The exported image still shows the old signature, so the next
                                // download or share captures again.
                                needSaveNewFile = true;
                                //更新个性签名
                                if (signTv1 != null) {
                                    updateSignText(result, false);
                                }
                                // Incremented only on success and after rendering, so the next tap
                                // moves on to the following entry.
                                signatureIndex++;
                                // The sticky event reaches this activity as well and renders the
                                // signature a second time, besides reaching any other subscribers.
                                EventBus.getDefault().postSticky(new UpdateProfileEvent(0));
                            }
                        } else {
                            if (response != null) {
                                DebugLogStub.logInfo(tag, "setSignature()----    unknown error response code = " + response.code());
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            } else {
                                DebugLogStub.logInfo(tag, "setSignature()----    unknown error");
                                ToastUtils.showToast(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        DebugLogStub.logInfo(tag, "setSignature()----    onFailure");
                        ToastUtils.showToast(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /*
    把指定的View绘制成bitmap并返回*/
    public Bitmap captureView(View view) {
        // The bitmap takes the view's current laid-out size, so the view must already be measured
        // and laid out; Bitmap.createBitmap throws for a zero width or height. ARGB_8888 uses 4
        // bytes per pixel, so a 1080 x 1920 view needs 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //把一个view转换成图片
        view.draw(canvas);
        return bmp;
    }


    /**
     * Sticky and delivered on the main thread: it runs right after registration in onCreate when
     * such an event was posted earlier, and for the events this activity posts itself. Every call
     * reloads the head image, names and signature and marks the exported image stale; status 10
     * also arms needRefreshSign for the result of request 108.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateProfileBusEvent(UpdateProfileEvent event) {
        if (event != null) {
            DebugLogStub.logInfo(tag, "onUpdateProfileBusEvent");
            loadHeadImage();
            refreshNickname();
            refreshUsername();
            if(event.getStatus() == 10){
                needRefreshSign = true;
            }
            updateSignText(UserSession.getInstance().getSignature(), false);//更新个性签名
            needSaveNewFile = true;
        }
    }

    /**
     * Runs before onCreate, so wrapping the base context here makes resources resolve in the
     * stored language from the first lookup; onCreate applies the language again with
     * changeAppLanguage2.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        DebugLogStub.logInfo(tag, "attachBaseContext()---  ");
        final String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.logInfo(tag, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    /**
     * The back key goes to closeCard, which finishes after its timer, and super is not called for
     * it; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCard();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * overridePendingTransition(0, 0) right after finish turns off the default window exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    //点击关闭名片
    private void closeCard() {
        // finish runs on a fixed 200 ms timer posted to MainHandler, not on the animation's end
        // callback.
        shotView.setVisibility(View.GONE);//隐藏截图视图
        playCardAnim();//播放名片动画
        //动画播放完毕后关闭activity
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    //初始化截屏视图2
    private void initShotView2() {
        // Only the QR code is set here; names, signature and head image reach the snapshot through
        // refreshNickname, refreshUsername, updateSignText and loadHeadImage.
        DebugLogStub.logInfo(tag, "initShotView()---   ");
        if (shotBitmap != null) {
            shotCodeImage.setImageBitmap(shotBitmap);//设置二维码
        }
    }

    //分享到朋友圈
    private void shareToMoments(Bitmap shareBitmap) {
        //设置微信分享类型
        AppUtils.shareType = 9;
        // The message carries the full card as an image object plus a thumbnail made by
        // cropToSquareJpeg; it is sent to the timeline scene with "img" and the current
        // milliseconds as its transaction id.
        WXMediaMessage msg = new WXMediaMessage();//打开微信分享界面，让用户手动选择分享的朋友或群
        DebugLogStub.logInfo(tag, "shareToFriendGroup()---   分享朋友圈  111");
        //分享的bitmap
        WXImageObject imgObj = new WXImageObject(shareBitmap);
        msg.mediaObject = imgObj;
        // createScaledBitmap stretches to 200 x 200 without keeping the aspect ratio; the true
        // argument turns on filtering.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 200, 200, true);//分享缩略图
        if (thumbBmp != null) {
            msg.thumbData = AppUtils.cropToSquareJpeg(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享朋友圈;
            req.message = msg;
            //加识别前缀
            req.transaction = "img" + System.currentTimeMillis();
            wxApi.sendReq(req);
            InviteReport.count = 18;
            InviteReport.reportNamecardShareEnter3rdParty("朋友圈");
        }else{
            DebugLogStub.logInfo(tag, "shareToFriendGroup()---   分享朋友圈  thumbBmp = null");
        }
    }

    //分享到微信群
    private void shareToWxGroup() {
        // A current, already captured card is sent directly; otherwise createQrAndSave runs with
        // flag 1, which skips the throttle and calls done instead of toasting, and done sends the
        // freshly captured cardBitmap.
        if (!needSaveNewFile) {
            if (cardBitmap != null) {
                shareToMoments(cardBitmap);
            } else {
                createQrAndSave(0, new GenerateCardCallBack() {
                    @Override
                    public void done() {
                        shareToMoments(cardBitmap);
                    }
                });
            }
        } else {
            createQrAndSave(1, new GenerateCardCallBack() {
                @Override
                public void done() {
                    shareToMoments(cardBitmap);
                }
            });
        }
    }


    /**
     * QQ授权回调
     */
    private IUiListener loginListener = new IUiListener() {
        // The SDK result is turned into a string and parsed as QQAuthInfo. Token, openid and an
        // absolute expiry are stored, then ensureQqLogin runs again and now takes the logged-in
        // path. expires_in is in seconds: 7200 gives the current time plus 7,200,000 ms.
        @Override
        public void onComplete(Object o) {
            String ret = o.toString();
            QQAuthInfo info = new GsonBuilder().create().fromJson(ret, QQAuthInfo.class);
            DebugLogStub.logDebug(tag, "qqAuth()---- onComplete: ");
            String accessToken = info.getAccess_token();
            UserSession.getInstance().setQqAccessToken(accessToken);
            DebugLogStub.logInfo(tag, "qqAuth()---- access_token received");
            String openId = info.getOpenid();
            UserSession.getInstance().setQqOpenId(openId);
            DebugLogStub.logInfo(tag, "qqAuth()---- openid = " + openId);
            long expireIn = info.getExpires_in();
            long expire = System.currentTimeMillis() + expireIn * 1000L;
            UserSession.getInstance().setQqExpireTime(expire);
            DebugLogStub.logInfo(tag, "qqAuth()---- expireIn = " + expire);
            ensureQqLogin();
        }

        // Errors and cancellation only log, so the share flow started by shareToQq ends here.
        @Override
        public void onError(UiError uiError) {
            DebugLogStub.logInfo(tag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            DebugLogStub.logInfo(tag, "qqAuth()---- onCancel ");
        }
    };

    /**
     * Receives the results of shareToQQ through onActivityResult; only completion is reported.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            DebugLogStub.logWarn("debug", " -> QQ 分享完成");
            InviteReport.reportNamecardShareDone("QQ空间");
        }

        @Override
        public void onError(UiError uiError) {
            DebugLogStub.logWarn("debug", " -> QQ 分享错误");
        }

        @Override
        public void onCancel() {
            DebugLogStub.logWarn("debug", " -> QQ 分享取消");
        }
    };

    /**
     * Fetched user info is parsed as QQUserInfo and passed on; only the completion path continues
     * to sharing, while errors and cancellation just log.
     */
    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            String ret = o.toString();
            QQUserInfo info = new GsonBuilder().create().fromJson(ret, QQUserInfo.class);
            DebugLogStub.logDebug(tag, "getQQUserInfo()--- onComplete: ");
            onQqUserInfoLoaded(info);
        }

        @Override
        public void onError(UiError uiError) {
            DebugLogStub.logDebug(tag, "getQQUserInfo()--- onError: ");
        }

        @Override
        public void onCancel() {
            DebugLogStub.logDebug(tag, "getQQUserInfo()--- onError: ");
        }
    };

    /**
     * qq用户信息加载完毕后做分享操作
     */
    private void onQqUserInfoLoaded(QQUserInfo info) {
        // The QQ share sends lastSavedFilePath, so a stale card is regenerated with flag 1 first;
        // done runs only after a successful save.
        if (!needSaveNewFile) {
           shareImageToQq();
        } else {
            createQrAndSave(1, new GenerateCardCallBack() {
                @Override
                public void done() {
                    shareImageToQq();
                }
            });
        }
    }


    /**
     * The whole QQ path: ensureQqLogin either logs in, with the result coming back through
     * onActivityResult and loginListener, or fetches user info; userInfoListener then calls
     * onQqUserInfoLoaded, which shares the saved file. The entry is reported right away, before
     * login or sharing finishes.
     */
    private void shareToQq() {
        //首先确认用户已经登录，若没有，则拉起QQ授权
        ensureQqLogin();
        InviteReport.reportNamecardShareEnter3rdParty("QQ空间");

    }

    /**
     * 分享到QQ
     */
    private void shareImageToQq() {
        // Shares a local image by path rather than a bitmap, so it relies on lastSavedFilePath
        // pointing at the last saved PNG; the QZone auto-open flag goes in the extra int.
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, lastSavedFilePath);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        tencent.shareToQQ(this, params, shareListener);
    }

    /**
     * 若没有登录，则拉起QQ授权，否则获取用户信息并进行分享
     */
    private void ensureQqLogin(){
        // The stored login is used only when openid and token are non-empty and the stored expiry,
        // in milliseconds since the epoch, is still ahead; it is then handed to the SDK as its
        // decimal string. Otherwise login starts with the scope "all".
        String accessToken = UserSession.getInstance().getQqAccessToken();
        String openid = UserSession.getInstance().getQqOpenId();
        long expireTime = UserSession.getInstance().getQqExpireTime();
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expireTime) {
            //已经登录过
            tencent.setAccessToken(accessToken, String.valueOf(expireTime));
            tencent.setOpenId(openid);
            UserInfo info = new UserInfo(this, tencent.getQQToken());
            info.getUserInfo(userInfoListener);
            return;
        }
        tencent.login(this,"all",loginListener);
    }

    /**
     * Same reuse rule as the other shares: a current card bitmap goes straight to the helper, a
     * stale one is regenerated with flag 1 first. The result comes back through onActivityResult
     * and shareHelper.handleShareResult to the WbShareCallback methods below.
     */
    private void shareToWeibo() {
        if(!needSaveNewFile){
            shareHelper.shareImage(this,cardBitmap);
            InviteReport.reportNamecardShareEnter3rdParty("微博");
        }else{
            createQrAndSave(1, new GenerateCardCallBack() {
                @Override
                public void done() {
                    shareHelper.shareImage(MyInfoActivity.this,cardBitmap);
                    InviteReport.reportNamecardShareEnter3rdParty("微博");
                }
            });
        }


    }

    /**
     * Only success is reported; cancel and failure just log.
     */
    @Override
    public void onWbShareSuccess() {
        DebugLogStub.logWarn("debug", " -> weibo 分享成功");
        InviteReport.reportNamecardShareDone("微博");
    }

    @Override
    public void onWbShareCancel() {
        DebugLogStub.logWarn("debug", " -> weibo 分享失败");
    }

    @Override
    public void onWbShareFail() {
        DebugLogStub.logWarn("debug", " -> weibo 分享取消");
    }
}
