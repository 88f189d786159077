/*
 * Builds and shows an add-friend popup anchored to a view. It lists pending group-join and friend
 * requests and offers SMS, QQ, WeChat and moments invites, a scan entry and a bump screen.
 * showPopup binds the views, prepares share state, creates the adapter, loads group requests from
 * the server and friend requests from the local database, and registers with EventBus; the other
 * members that use the popup, list or share APIs depend on it having run. Dismissing hands the
 * added user ids to the caller and unregisters, and while registered, group and friend-request
 * events reload their lists. Scan results arrive only if the host activity forwards them to
 * onActivityResult2.
 */
package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.PackageChecker;
import com.ralnevia.spot.aa.common.ui.QrLinkHandler;
import com.ralnevia.spot.aa.common.view.popup.CustomPopupWindow;
import com.ralnevia.spot.aa.funcModels.addFriendPop.listener.AddFriendActionListener;
import com.ralnevia.spot.aa.funcModels.addFriendPop.viewholders.AddFriendFirstViewHolder;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.entity.addfriend.AddFriendInfo;
import com.ralnevia.spot.entity.eventbus.AddFriendEvent;
import com.ralnevia.spot.entity.eventbus.CreateGroupEvent;
import com.ralnevia.spot.entity.eventbus.ShowHideAddFriendWinEvent;
import com.ralnevia.spot.entity.eventbus.ToBeFriendEvent;
import com.ralnevia.spot.entity.eventbus.UpdatePushFriendTbEvent;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.google.gson.GsonBuilder;
import com.remark.RemarkProtos;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打开时会loadGroupAddList和loadPushFriends
 * onCreateGroupEvent时重新loadGroupAddList
 * onToBeFriendEvent和onFriendRequestEvent时重新loadPushFriends
 */
public class AAddFreindPopup {
    /**
     * Filled by ButterKnife.bind in showPopup, so these views are null until the popup has been
     * shown once.
     */
    @BindView(R.id.add_friend_bump_ff)
    FrameLayout mAddFrinedBumpFl;
    @BindView(R.id.add_friend_invite1_fl)
    FrameLayout mAddFrinedInvite1Fl;
    @BindView(R.id.add_friend_invite2_iv)
    ImageView mAddFriendInvite2Iv;
    @BindView(R.id.add_friend_parent_ll)
    LinearLayout mAddFriendParentLl;

    /**
     * Set on each showPopup from a package check for the WeChat app.
     */
    private boolean isWechatInstalled;

    private AddFriendAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<AddFriendInfo> friendList = new ArrayList<>();

    /**
     * Replaced with a new window on every showPopup call, and the dismiss and scan paths read
     * whichever instance is current.
     */
    private CustomPopupWindow popupWindow;

    public CustomPopupWindow getPopupWindow() {
        return popupWindow;
    }

    private Context context;
    private Activity activity;
    private final int requestCodeScan = 123;
    /**
     * Passed to ActivityCompat.requestPermissions, so the host activity sees this code in its
     * permission-result callback.
     */
    private final int smsPermissionRequestCode = 124;
    private String shareText;
    private Tencent tencent;
    private String shareUrl;

    private IWXAPI wxApi;
    private final int qqRequestCode = 100;
    private final int qqRequestCodeAlt = 101;

    private int addMode = 0;
    private int addState = 0;

    /**
     * context is cast to Activity for the popup builder, QQ login and share, and the permission
     * request, so it must be an Activity as well as activity.
     */
    public AAddFreindPopup(Context context, Activity activity) {
        super();
        this.context = context;
        this.activity = activity;

    }

    /**
     * The order of steps matters: share config comes first because the adapter's invite callbacks
     * use wxApi and tencent. ButterKnife must bind before the banner views are touched below. The
     * adapter must exist before loadPushFriends, which skips the update when it is null. The
     * returned object is the same one getPopupWindow later gives back.
     */
    public PopupWindow showPopup(View anchorView, FriendSelectListener listener) {

        FriendsTbUtil.getInstance().markPushFriendsRead();

        initShareConfig();

        // 加载布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.aa_add_friend, null);
        // Binds both the @BindView fields and the @OnClick handler onViewClicked to views inside
        // this inflated layout.
        ButterKnife.bind(this, dialogView);

        popupWindow = CustomPopupWindow.Builder.create((Activity) context, dialogView)
                .build();
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

        isWechatInstalled = PackageChecker.getInstance().isAppInstalled(context, "com.tencent.mm");

        // Runs for every dismissal, whether from a tap outside, the scan action or a caller, and
        // reports the adapter's added ids through the listener captured from this call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != adapter) {
                    listener.onFriendSelected(adapter.getAddedUserIds());
                }

                // Pairs with the register call below so that a dismissed popup stops receiving
                // group and friend-request events.
                EventBus.getDefault().unregister(AAddFreindPopup.this);

                // Posts a ShowHideAddFriendWinEvent carrying 2 to any other subscribers once the
                // popup closes.
                EventBus.getDefault().post(new ShowHideAddFriendWinEvent(2));
            }
        });

        // 初始化列表
        initRecyclerView(dialogView);

        // 加载群聊请求列表
        loadGroupAddList();
        // 加载好友请求列表
        loadPushFriends();

        // Must follow initRecyclerView because the layout callback it installs reads recyclerView.
        setupKeyboardListener(dialogView);

        // EventBus rejects registering the same subscriber twice, hence the check. Because the
        // three handlers are sticky, registering delivers any last-posted matching events at once,
        // which can run the loaders a second time right away.
        if (!EventBus.getDefault().isRegistered(AAddFreindPopup.this)) {
            EventBus.getDefault().register(AAddFreindPopup.this);
        }

        // 显示
        //设置动画
        if (UserSession.LAYOUT_LEFT == UserSession.getInstance().getLayoutDirection()) {
            // The stored layout direction picks the left or right scale animation, the showAt
            // arguments (4, 2) versus (4, 1), and which arrow view is made visible.
            popupWindow.setAnimationStyle(R.style.popup_window_left_scale_anim_style);
            popupWindow.showAt(anchorView, 4, 2);
            dialogView.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
        } else {
            popupWindow.setAnimationStyle(R.style.popup_window_right_scale_anim_style);
            popupWindow.showAt(anchorView, 4, 1);
            dialogView.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
        }

        // Only non-Chinese locales swap in the English banner images, and the Chinese case keeps
        // the images set in the layout.
        if (!AppUtils.isChinese()) {
            mAddFrinedInvite1Fl.setBackgroundResource(R.drawable.invitebanner1_en);
            mAddFriendInvite2Iv.setBackgroundResource(R.drawable.invitebanner2_en);
        }

        return popupWindow;
    }

    /**
     * The outer RelativeLayout acts as the dismiss area. The layout listener compares the root
     * view height with the bottom of the visible window frame to decide whether the first row's
     * input field shows a cursor.
     */
    private void setupKeyboardListener(View dialogView) {
        RelativeLayout linear_layout = (RelativeLayout) dialogView.findViewById(R.id.linear_layout);
        // Only clicks that reach the outer RelativeLayout itself dismiss the popup here.
        linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Fires on every layout pass of the first child, so it re-evaluates whenever the visible
        // frame changes, for example when the soft keyboard opens or closes.
        linear_layout.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                linear_layout.getWindowVisibleDisplayFrame(r);
                // Example: with root height 1920 and visible bottom 1920, heightDiff is 0, which
                // is above -500, so the cursor shows. With a visible bottom of 2500, heightDiff is
                // -580, so it is hidden.
                int heightDiff = linear_layout.getRootView().getHeight() - r.bottom;
                Log.e("AAddFreindPopup", "onGlobalLayout: " + heightDiff);
                // Returns null when row 0 is not laid out, which fails the instanceof check and
                // leaves the cursor as it was.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof AddFriendFirstViewHolder) {
                    EditText etInput = ((AddFriendFirstViewHolder) viewHolder).etInput;
                    if (heightDiff > -500) { // 高度差大于 -500 时显示输入框光标
                        etInput.setCursorVisible(true);
                    } else {
                        etInput.setCursorVisible(false);
                    }
                }

            }
        });
    }

    /**
     * Creates the adapter and passes it a listener that routes each row action to the same share,
     * auth, scan and bump logic used by the popup's own buttons in onViewClicked.
     */
    private void initRecyclerView(View dialogView) {
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.add_recycler_view);

        adapter = new AddFriendAdapter(context,activity, new AddFriendActionListener() {
            @Override
            public void onSmsInvite() {
                shareBySmsOrRequestPermission();//通过短信分享描述和链接。
            }

            @Override
            public void onQqInvite() {
                loginOrFetchQQUser();//包含QQ登录和分享

                //统计
                InviteReport.reportInviteOpen3rdParty("QQ", "普通邀请", "添加朋友小窗", " N/A");

            }

            @Override
            public void onWechatInvite() {
                // The static flag and count tell the chat invite (false, 1) apart from the moments
                // invite (true, 2). Both are set before the shared WeChat auth request is sent.
                AppUtils.isInitialized = false;
                sendWechatAuth();//微信授权

                //统计
                InviteReport.count = 1;
                InviteReport.reportInviteOpen3rdParty("微信", "普通邀请", "添加朋友小窗", " N/A");
            }

            @Override
            public void onMomentsInvite() {
                AppUtils.isInitialized = true;
                sendWechatAuth();

                //统计
                InviteReport.count = 2;
                InviteReport.reportInviteOpen3rdParty("朋友圈", "普通邀请", "添加朋友小窗", " N/A");
            }

            @Override
            public void onScanClick() {
                // Dismissing runs the dismiss listener, so the caller receives the added ids and
                // the popup unregisters before the scan screen is opened.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                ActivityNavigator.openScan(context, 1);
            }

            @Override
            public void onBumpClick() {
                // Unlike scan, the bump action leaves the popup open while the new activity
                // starts.
                Intent intent = new Intent(context, BombAddFriendActivity.class);
                context.startActivity(intent);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Vertical and not reversed, so adapter position 0 is the top row that the keyboard
        // listener inspects.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * The stored language is applied first so that the getString calls below produce text in the
     * user's language. This runs on every showPopup, so the WeChat and QQ instances are recreated
     * each time and the application-wide WeChat API is overwritten.
     */
    private void initShareConfig() {

        // 设置语言
        String language = UserSession.getInstance().getLanguage();
        AppLanguageUtils.changeAppLanguage2(context, language);

        // The SMS body is this text, a space and the share URL, so the title and subtitle end up
        // separated by two spaces.
        shareText = context.getString(R.string.share_common_title_txt) + "  " + context.getString(R.string.share_sub_title_txt);

        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        MyApplication.getInstance().setWxApi(wxApi);

        AppUtils.shareType = 8;
        AppUtils.pendingClipText = context.getString(R.string.share_common_title_txt);
        // Both values come from AppUtils.getBadassShareUrl; shareBySms calls that method directly,
        // so overriding getShareUrl does not change the SMS link.
        AppUtils.registerShareUrl = getShareUrl();
        shareUrl = getShareUrl();

        // 初始化 QQ API
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    /**
     * When the permission is already held, it shares and records both the sent and opened reports.
     * Otherwise it only requests the permission and does not retry the share here after a grant.
     */
    public void shareBySmsOrRequestPermission() {
        if(PermissionUtils2.hasSmsPermission()){
            shareBySms();

            //统计
            InviteReport.reportInviteSent("短信", "普通邀请", "添加朋友小窗", " N/A");

            InviteReport.reportInviteOpen3rdParty("短信", "普通邀请", "添加朋友小窗", " N/A");
        }else{
            requestSmsPermission();
        }
    }
    /**
     * Depends on wxApi from initShareConfig, so it only works after showPopup. The scope asks for
     * user info and the state is a fixed string.
     */
    public void sendWechatAuth() {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);
    }

    /**
     * The stored token counts as usable only when the openId and token are non-empty and the
     * current millisecond time is before the stored expiry. Otherwise it goes through login, whose
     * listener stores fresh values and calls back in here. In the usable case it fetches the QQ
     * profile and shares with its avatar; errors and cancels are only logged.
     */
    public void loginOrFetchQQUser() {
        String accessToken = UserSession.getInstance().getAccessToken();
        String openId = UserSession.getInstance().getOpenId();
        long expireTime = UserSession.getInstance().getExpireTime();
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || System.currentTimeMillis() >= expireTime) {
            loginQQ();
        } else {
            tencent.setAccessToken(accessToken, String.valueOf(expireTime));
            tencent.setOpenId(openId);

            UserInfo mUserInfo = new UserInfo(context, tencent.getQQToken());
            mUserInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String jsonText = response.toString();
                    // The SDK response's toString is JSON that Gson maps onto QQUserInfo, whose
                    // avatar URL feeds shareToQQ2.
                    QQUserInfo qqUser = new GsonBuilder().create().fromJson(jsonText, QQUserInfo.class);
                    LogUtil.i("AAddFreindPopup", "getQQUserInfo()--- onComplete: ");
                    shareToQQ2(qqUser);
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtil.i("AAddFreindPopup", "getQQUserInfo()--- onError: ");

                }

                @Override
                public void onCancel() {
                    LogUtil.i("AAddFreindPopup", "getQQUserInfo()--- onError: ");

                }
            });
        }
    }

    /**
     * Handed to tencent.login in loginQQ. On success it stores the token, openid and computed
     * expiry in UserSession before retrying the fetch-and-share path.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String jsonText = response.toString();
            QQAuthInfo mAuth = new GsonBuilder().create().fromJson(jsonText, QQAuthInfo.class);
            LogUtil.i("AAddFreindPopup", "qqAuth()----  mQQLoginListener onComplete: ");
            String accessToken = mAuth.getAccess_token();
            UserSession.getInstance().setAccessToken(accessToken);
            LogUtil.i("AAddFreindPopup", "qqAuth()---- mQQLoginListener access_token = " + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));

            String openId = mAuth.getOpenid();
            UserSession.getInstance().setOpenId(openId);
            LogUtil.i("AAddFreindPopup", "qqAuth()---- mQQLoginListener openid = " + openId);

            long expireIn = mAuth.getExpires_in();
            // expires_in is in seconds: for example 3600 gives now plus 3,600,000 ms. A value of 0
            // makes the expiry equal the current time, so the next check in loginOrFetchQQUser
            // goes back to login.
            long expireTime = System.currentTimeMillis() + expireIn * 1000;
            UserSession.getInstance().setExpireTime(expireTime);
            LogUtil.i("AAddFreindPopup", "qqAuth()---- mQQLoginListener expireIn = " + expireTime);

            // Re-entering with the freshly stored values takes the token branch as long as the
            // response carried a non-empty token and openid and a positive expiry.
            loginOrFetchQQUser();//获取QQ用户信息并分享
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.i("AAddFreindPopup", "qqAuth()---- mQQLoginListener onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.i("AAddFreindPopup", "qqAuth()----  mQQLoginListener onCancel ");
        }
    };

    /**
     * Requests all scopes, and the result is reported to qqLoginListener.
     */
    public void loginQQ() {                     // 登录、授权（确认要分享的内容）QQ应用
        LogUtil.d("AAddFreindPopup", "qqAuth()---   ");
        tencent.login((Activity) context, "all", qqLoginListener);
    }

    /**
     * Shares the common title and subtitle with the share URL as the link and the user's QQ avatar
     * URL as the image. The sent report is recorded only when the share completes.
     */
    private void shareToQQ2(QQUserInfo qqUser) {        // 分享到 QQ
        Bundle mQQParams = new Bundle();
        mQQParams.putInt("req_type", 1);
        mQQParams.putString("title", context.getString(R.string.share_common_title_txt));
        mQQParams.putString("summary", context.getString(R.string.share_sub_title_txt));
        mQQParams.putString("targetUrl", shareUrl);
        mQQParams.putString("imageUrl", qqUser.getFigureurl_qq_1());
        tencent.shareToQQ((Activity) context, mQQParams, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtil.i("AAddFreindPopup", "shareToQQ()---  onComplete()");

                //统计
                InviteReport.reportInviteSent("QQ", "普通邀请", "添加朋友小窗", "N/A");
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.i("AAddFreindPopup", "shareToQQ()---  onError()");
            }

            @Override
            public void onCancel() {
                LogUtil.i("AAddFreindPopup", "shareToQQ()---  onCancel()");
            }
        });
    }

    /**
     * Read by initShareConfig for both the static register URL and the shareUrl field.
     */
    protected String getShareUrl() {
        return AppUtils.getBadassShareUrl();
    }

    public void shareBySms() {//描述和链接通过短信发出
        // An smsto: URI without a number lets the user pick the recipient in the SMS app, which
        // reads the text from the sms_body extra. If no app handles the intent, the failure is
        // only logged.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));

        LogUtil.d("AAddFreindPopup", "smsShare()---  mShareSMSStr = " + shareText);
        sendIntent.putExtra("sms_body", shareText + " " + AppUtils.getBadassShareUrl());
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d("AAddFreindPopup", "smsShare()---  no SMS app");
        }
    }

    /**
     * The outcome goes to the host activity's permission callback with smsPermissionRequestCode,
     * and nothing in this class reacts to it.
     */
    private void requestSmsPermission() {
        if (!PermissionUtils2.hasSmsPermission()) {
            LogUtil.i("AAddFreindPopup", "getSmsPermission()---   请求短信的权限");

            String[] permissions = new String[]{Manifest.permission.SEND_SMS};
            ActivityCompat.requestPermissions((Activity) context, permissions, smsPermissionRequestCode);
        }
    }

    /**
     * Must be called by the host activity from its own result callback. Non-OK results are dropped
     * first. Only request code 1001 is handled, reading the scanned text from the scan_code_url
     * extra; an http or https URL is opened, and anything else shows a failure toast in Chinese or
     * English.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            LogUtil.i("AAddFreindPopup", "onActivityResult()---  resultCode != RESULT_OK");
            return;
        }

        if (requestCode == 1001) {
            LogUtil.i("AAddFreindPopup", "onActivityResult()---  扫描二维码回调");

            if (data != null) {
                Bundle extras = data.getExtras();
                String scanUrl = extras.getString("scan_code_url");
                LogUtil.i("AAddFreindPopup", "onActivityResult()---   scan_code_url = " + scanUrl);

                if (isHttpUrl(scanUrl)) {
                    openScannedUrl(scanUrl);        // 打开url地址，跳转至HTML5页面
                } else {
                    if (AppUtils.isChinese()) {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_cn, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(R.string.toast_qr_code_fail_tip_en, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    private boolean isHttpUrl(String scanUrl) {                     // 解析url地址
        if (AppUtils.isEmptyString(scanUrl)) {
            return false;
        }

        if (scanUrl.regionMatches(true, 0, "http://", 0, 7) || scanUrl.regionMatches(true, 0, "https://", 0, 8)) {
            return true;
        }

        return false;
    }

    /**
     * Posting through the main handler makes the link handling run on the main thread, whatever
     * thread delivered the result.
     */
    private void openScannedUrl(final String scannedUrl) {          // 打开url地址，跳转至HTML5页面
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                QrLinkHandler.linkQrUrl(activity, context, scannedUrl);
            }
        });
    }

    /**
     * An asynchronous Retrofit call whose callbacks append group requests as type-2 items only
     * when the returned list is non-empty. An empty list, an unsuccessful response or a failure
     * leaves the adapter unchanged. CreateGroupEvent calls it again, so each call can append
     * another batch.
     */
    private void loadGroupAddList() {
        LogUtil.i("AAddFreindPopup", "getAddGroupList()---   come in");

        RemarkApiFactory.getLoginRemarkApi().getGroupAddList().enqueue(new Callback<RemarkProtos.GroupAddList>() {
            @Override
            public void onResponse(Call<RemarkProtos.GroupAddList> call, Response<RemarkProtos.GroupAddList> response) {
                if (response != null && response.isSuccessful()) {                                  // 请求成功,不为空
                    RemarkProtos.GroupAddList groupAddList = response.body();
                    List<RemarkProtos.GroupAddPB> groupAddsList = groupAddList.getGroupAddsList();
                    if (null != groupAddsList && groupAddsList.size() > 0) {                        // 集合不为空
                        showGroupAddList(groupAddsList);                                            // 显示群聊列表
                    }
                } else {
                    LogUtil.i("AAddFreindPopup", "getAddGroupList()---  response not successful");
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.GroupAddList> call, Throwable t) {
                t.printStackTrace();
                LogUtil.i("AAddFreindPopup", "getAddGroupList()---  onFailure");
            }
        });
    }

    /**
     * Reads every stored friend request synchronously on the calling thread and maps each row to a
     * type-3 item. The display name falls back to the username when the nickname is empty, and the
     * items are prepended to the adapter. An empty table changes nothing.
     */
    private void loadPushFriends() {
        LogUtil.i("AAddFreindPopup", "getPushFriends()---   come in");

        List<PushFriends> pushFriendsList = GreenDaoDBHelper.getInstance().getPushFriendsDao()
                .queryBuilder().list();// 数据库中获取的好友请求列表

        // 如果好友请求不为null
        if (null != pushFriendsList && pushFriendsList.size() > 0) {

            ArrayList<AddFriendInfo> friendList = new ArrayList<>();
            for (PushFriends pushFriend : pushFriendsList) {
                AddFriendInfo addInfo = new AddFriendInfo();
                // Type 3 marks friend requests, and showGroupAddList uses type 2 for group
                // requests.
                addInfo.setType(3);
                String nickname = pushFriend.getNickname();// 好友请求列表中的数据库中的昵称
                if (AppUtils.isEmptyString(nickname)) {
                    addInfo.setName(pushFriend.getUsername());// 画面显示spotID
                } else {
                    addInfo.setName(nickname);// 画面显示别名
                }

                addInfo.setSpotUserName(pushFriend.getUsername());// 保存数据库中的spotID
                addInfo.setId(pushFriend.getUser_id());          // 被申请好友的 user id
                addInfo.setHead(pushFriend.getProfile_photo());  // 被申请好友的 头像
                addInfo.setDes(pushFriend.getMessage());    // 好友请求列表中的数据库中的文本信息（验证文本），放在描述中
                addInfo.setFriendType(pushFriend.getType());     // 好友申请类型
                addInfo.setSourceAbbr(pushFriend.getSourceAbbr());
                friendList.add(addInfo);
            }

            if (adapter != null) {
                adapter.prependGroupItems(friendList);
            }
        }
    }

    /**
     * Maps each server entry to a type-2 item carrying the group's name, id and creator id.
     */
    private void showGroupAddList(List<RemarkProtos.GroupAddPB> groupAddList) {
        LogUtil.i("AAddFreindPopup", "handleGroupList()---  groupAddList.size() = " + groupAddList.size());

        ArrayList<AddFriendInfo> groupList = new ArrayList<>();

        for (RemarkProtos.GroupAddPB addItem : groupAddList) {
            AddFriendInfo addInfo = new AddFriendInfo();
            addInfo.setType(2);
            addInfo.setName(addItem.getName());
            addInfo.setId(addItem.getId());
            addInfo.setGroupCreatorId(addItem.getCreatorId());
            groupList.add(addInfo);
        }

        if (adapter != null) {
            adapter.appendPendingItems(groupList);
        }
    }

    /**
     * Sticky and on the main thread, so on registration it also receives the last CreateGroupEvent
     * posted earlier. Events with a null or empty name or an id of 0 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCreateGroupEvent(CreateGroupEvent event) {
        if (null == event || null == event.getName() || "".equals(event.getName()) || 0 == event.getId()) {
            return;
        }

        LogUtil.i("AAddFreindPopup", "onCreateGroupEvent()---   ");

        loadGroupAddList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onToBeFriendEvent(ToBeFriendEvent friendEvent) {
        // Events with a user id of 0 are ignored; any other id reloads the friend requests from
        // the database.
        if (null == friendEvent || 0 == friendEvent.getUserid()) {
            return;
        }

        LogUtil.i("AAddFreindPopup", "onToBeFriendEvent()---   ");

        loadPushFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFriendRequestEvent(UpdatePushFriendTbEvent updateEvent) {
        if (null == updateEvent) {
            return;
        }

        // Only the status string "ok" triggers a reload; any other status, including null, is
        // ignored.
        if ("ok".equals(updateEvent.getStatus())) {
            LogUtil.i("AAddFreindPopup", "onFriendRequestEvent()---  ");

            loadPushFriends();
        }
    }

    /**
     * Friend type 0 clicks the add button of the row and any other type clicks the delete button.
     * In both cases the row is looked up at adapter position + 1, so position 0 maps to adapter
     * position 1. If that row is not attached, no holder is found and the event is
     * dropped.
     */
    @Subscribe
    public void onEvent(AddFriendEvent event) {
        // Unlike the sticky handlers, this one uses the default thread mode, so it runs on
        // whichever thread posted the event. It does nothing while recyclerView is still null,
        // before the first showPopup.
        if (event == null) {
            return;
        }

        if (0 == event.getFriendType()) {
            if(recyclerView!=null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(event.getPosition() + 1);
                if (null != holder) {
                    if (holder instanceof AddFriendAdapter.AddFriendViewHolder) {
                        ((AddFriendAdapter.AddFriendViewHolder) holder).tvAdd.performClick();
                    }
                }
            }
        } else {
            if(recyclerView!=null) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(event.getPosition() + 1);
                if (null != holder) {
                    if (holder instanceof AddFriendAdapter.AddFriendViewHolder) {
                        ((AddFriendAdapter.AddFriendViewHolder) holder).tvDel.performClick();
                    }
                }
            }
        }
    }

    /**
     * The popup's own buttons run the same actions as the adapter callbacks. Only the scan banner
     * dismisses the popup first; the bump entry opens its activity with the popup still showing.
     */
    @OnClick({R.id.ad_friend_iv_qq, R.id.add_friend_bump_ff, R.id.add_friend_invite2_iv,
            R.id.add_friend_iv_wechat, R.id.add_friend_iv_wechat_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_friend_iv_qq:
                loginOrFetchQQUser();
                InviteReport.reportInviteOpen3rdParty("QQ", "普通邀请", "添加朋友小窗", "N/A");
                break;
            case R.id.add_friend_bump_ff:
                Intent intent = new Intent(context, BombAddFriendActivity.class);
                context.startActivity(intent);
                break;
            case R.id.add_friend_invite2_iv:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                ActivityNavigator.openScan(context, 1);
                break;
            case R.id.add_friend_iv_wechat:
                AppUtils.isInitialized = false;
                sendWechatAuth();
                InviteReport.count = 1;
                InviteReport.reportInviteOpen3rdParty("微信", "普通邀请", "添加朋友小窗", "N/A");
                break;
            case R.id.add_friend_iv_wechat_friend:
                AppUtils.isInitialized = true;
                sendWechatAuth();
                InviteReport.count = 2;
                InviteReport.reportInviteOpen3rdParty("朋友圈", "普通邀请", "添加朋友小窗", "N/A");
                break;
            default:
                break;
        }
    }

    /**
     * Called from the dismiss listener with the adapter's added user ids.
     */
    public interface FriendSelectListener {

        void onFriendSelected(ArrayList<Long> userIds);
    }
}
