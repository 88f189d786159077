/*
 * Shows one unlockable map style as a full-screen preview page and lets the user either switch to
 * it or share it to unlock it. The map arrives as a Parcelable argument in onCreate. onViewCreated
 * then finds the views, shows share buttons only for installed apps, wires clicks, fills the page
 * from the map's status, and creates the WeChat and QQ SDK objects before loadData may fetch the
 * preview image. Switching goes through UnlockMapManager and comes back through the
 * ChangeMapCallBack methods; QQ sharing chains login, profile fetch and share through Tencent
 * listeners fed by onActivityResult.
 */
package com.ralnevia.spot.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.callback.ChangeMapCallBack;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.widget.MoveImageView;
import com.google.gson.GsonBuilder;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

public class MapStylePreviewFragment extends LazyFragment implements ChangeMapCallBack {
    private String logTag = "MapStylePreviewFragment";
    /**
     * The map shown on this page, restored from the "data_key" argument; bindMapInfo, the use
     * button and every share path read its fields.
     */
    private UnlockMap mapInfo;
    private MoveImageView mapImage;
    /**
     * Context of the inflated view, set in onCreateView; every later resource, Glide and SDK call
     * here that uses it requires onCreateView to have run first.
     */
    private Context context;
    private ImageView closeButton;
    private CircleImageView headAvatar;
    private TextView nameText;
    private ImageView lockIcon;
    private TextView tipsText;
    private TextView useStatusText;
    private LinearLayout shareLayout;
    private ImageView wechatShareButton;
    private ImageView qqShareButton;
    private ImageView wechatGroupShareButton;
    private ImageView smsShareButton;
    private TextView shareTipsText;
    private TextView statusText;
    private RelativeLayout statusRoot;
    /**
     * Raised at the end of onViewCreated; loadData and onUserInvisible check it so the lazy-load
     * hooks do nothing before the views are found.
     */
    private boolean isViewCreated;

    /**
     * Packs the map under "data_key" so onCreate can restore it; going through arguments lets the
     * framework recreate the fragment with the same map.
     */
    public static MapStylePreviewFragment newInstance(UnlockMap mapInfo) {
        MapStylePreviewFragment fragment = new MapStylePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data_key", mapInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mapInfo = bundle.getParcelable("data_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.item_map_preview, container, false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapImage = view.findViewById(R.id.map_style_iv);
        closeButton = view.findViewById(R.id.iv_map_preview_close);
        headAvatar = view.findViewById(R.id.map_preview_iv_head);
        nameText = view.findViewById(R.id.map_style_name);
        lockIcon = view.findViewById(R.id.map_style_lock_icon);
        tipsText = view.findViewById(R.id.map_style_tips);
        useStatusText = view.findViewById(R.id.map_preview_use_status);
        shareLayout = view.findViewById(R.id.map_preview_to_share_root);
        wechatShareButton = view.findViewById(R.id.share_to_wechat);
        qqShareButton = view.findViewById(R.id.share_to_qq);
        wechatGroupShareButton = view.findViewById(R.id.share_to_we_group);
        smsShareButton = view.findViewById(R.id.share_to_sms);
        shareTipsText = view.findViewById(R.id.map_preview_share_tips);
        statusText = view.findViewById(R.id.map_style_status);
        statusRoot = view.findViewById(R.id.item_map_style_status_root);

        // Buttons for apps that aren't installed are set to GONE, so the share row only offers
        // targets that can open; the WeChat friend and Moments buttons share one check.
        if (CommonUtil.isWeChatInstalled()) {
            wechatShareButton.setVisibility(View.VISIBLE);
            wechatGroupShareButton.setVisibility(View.VISIBLE);
        } else {
            wechatShareButton.setVisibility(View.GONE);
            wechatGroupShareButton.setVisibility(View.GONE);
        }

        if (CommonUtil.isQQInstalled()) {
            qqShareButton.setVisibility(View.VISIBLE);
        } else {
            qqShareButton.setVisibility(View.GONE);
        }

        // bindMapInfo reads the views found above, and initShareSdks must run before any share
        // click can use the SDK handles. isViewCreated is raised last, and loadData is called here
        // as well because the page may already be visible when its view appears.
        bindClickListeners();
        bindMapInfo();
        initShareSdks();

        isViewCreated = true;
        loadData();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        useStatusText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only statuses 1 and 2 react. Status 1 asks UnlockMapManager to switch, passing a
                // weak wrapper so the pending request doesn't keep this fragment reachable; status
                // 2 only shows a toast. For a locked map (0), bindMapInfo hides this button.
                if (mapInfo.getMapStatus() == 1) { // to use
                    UnlockMapManager.getInstance().updateUsingMap2(mapInfo.getMapId(), new WeakMapCallBack(MapStylePreviewFragment.this));
                } else if (mapInfo.getMapStatus() == 2) {
                    showAlreadyInUseToast();
                }
            }
        });

        wechatShareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareToWechat();
            }
        });

        qqShareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareToQq();
            }
        });

        wechatGroupShareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareToWechatMoments();
            }
        });

        smsShareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareToSms();
            }
        });
    }

    /**
     * The switch succeeded, so the button takes the in-use look at once. About 100 ms later
     * MainActivity starts in a new task; posting through nameText runs the launch on that view's
     * thread, and the getActivity check skips it if the fragment has been detached by then.
     */
    @Override
    public void onSuccess() {
        setUseStatus(2);
        nameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }, 100);
    }

    /**
     * Puts back the to-use button so the user can try again.
     */
    @Override
    public void onFailure() {
        setUseStatus(1);
    }

    /**
     * Both language variants are separate string resources, chosen at run time by
     * CommonUtil.isChinese.
     */
    private void showAlreadyInUseToast() {
        if (CommonUtil.isChinese()) {
            ToastUtils.show(R.string.change_map_already_use_cn, Toast.LENGTH_LONG);
        } else {
            ToastUtils.show(R.string.change_map_already_use_en, Toast.LENGTH_LONG);
        }
    }

    /**
     * Forwards switch results to a callback held only weakly, so whoever keeps this wrapper, here
     * UnlockMapManager, doesn't keep the fragment reachable. Once the referent has been collected,
     * both results are dropped without effect.
     */
    public static class WeakMapCallBack extends WeakReference<ChangeMapCallBack> implements ChangeMapCallBack {

        public WeakMapCallBack(ChangeMapCallBack referent) {
            super(referent);
        }

        @Override
        public void onSuccess() {
            if (get() != null) {
                get().onSuccess();
            }
        }

        @Override
        public void onFailure() {
            if (get() != null) {
                get().onFailure();
            }
        }
    }

    /**
     * Lazy-load hook: the preview is fetched only once the view exists and the inherited
     * userVisible flag is set, so offscreen pages don't load their images early. The request is
     * resized to 375 x 667 dp in pixels, about 1125 x 2001 px at density 3. Both listener methods
     * return false, so Glide still puts the result into mapImage itself; the listener only adds
     * starting the animation.
     */
    @Override
    public void loadData() {
        if (isViewCreated && userVisible) {
            Glide.with(getContext())
                    .load(mapInfo.getPreview())
                    .apply(new RequestOptions().override(DensityUtils.dp2px(context, 375), DensityUtils.dp2px(context,667)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            if (mapImage != null) {
                                mapImage.startAnimation();
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(mapImage);
        }
    }

    /**
     * Restarts the animation on return only when an image is already in place; while the image is
     * still loading, onResourceReady in loadData starts it instead.
     */
    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (mapImage != null) {
            if (mapImage.getDrawable() != null) {
                mapImage.startAnimation();
            }
        }
    }

    /**
     * Stops the animation when the page leaves the screen; the isViewCreated check keeps the hook
     * from acting before the views are found.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if (mapImage != null && isViewCreated) {
            mapImage.stopAnimation();
        }
    }

    /**
     * Statuses 1 and 2 get the red ribbon, light background, black text and
     * map_style_status_un_lock as the final label. Status 0 gets the gray ribbon, the locked
     * background, white text and the map's tag as the final label. Status 0 also shows the lock
     * icon and the share row, with tips that name the map. Every other status hides sharing and
     * hands the status to setUseStatus.
     */
    private void bindMapInfo() {
        Glide.with(context).load(PreferenceUtil.getInstance().getAvatar()).into(headAvatar);
        String userName = mapInfo.getName();
        // The name is shown wrapped in double quotes, e.g. Forest becomes "Forest".
        nameText.setText("\"" + userName + "\"");
        tipsText.setText(mapInfo.getTarget());
        long mapStatus = mapInfo.getMapStatus();
        if (mapStatus == 2 || mapStatus == 1) {
            statusText.setText(context.getString(R.string.map_in_use));
            statusText.setBackgroundResource(R.drawable.ribbon_red);
            statusText.setTextColor(Color.parseColor("#FFF757"));
            statusRoot.setBackgroundResource(R.drawable.map_preview_intro_bg);
            nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            tipsText.setTextColor(ContextCompat.getColor(context, R.color.black));
            statusText.setText(context.getString(R.string.map_style_status_un_lock));
        } else if (mapStatus == 0) {
            statusText.setText(mapInfo.getMessage());
            statusText.setBackgroundResource(R.drawable.ribbon_gray);
            statusText.setTextColor(Color.parseColor("#515151"));
            statusRoot.setBackgroundResource(R.drawable.map_preview_intro_bg_locked);
            nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
            tipsText.setTextColor(ContextCompat.getColor(context, R.color.white));
            statusText.setText(mapInfo.getTag());
        }

        if (mapStatus == 0) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        if (mapStatus == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            useStatusText.setVisibility(View.GONE);
            shareTipsText.setVisibility(View.VISIBLE);
            String shareTipsFormat = shareTipsText.getContext().getString(R.string.map_share_tipe, mapInfo.getName());
            shareTipsText.setText(shareTipsFormat);
        } else {
            shareLayout.setVisibility(View.GONE);
            shareTipsText.setVisibility(View.GONE);
            setUseStatus(mapStatus);
        }
    }

    /**
     * Public because MapStylePreviewPagerFragment pushes new statuses into every page when a
     * MapChangeEvent arrives; the null check skips pages whose view isn't created yet. Only 2
     * (in-use style, white text) and 1 (to-use style, black text) change the button; any other
     * value leaves it as it was.
     */
    public void setUseStatus(long status) {
        if (useStatusText != null) {
            if (status == 2) {
                useStatusText.setVisibility(View.VISIBLE);
                useStatusText.setBackgroundResource(R.drawable.map_preview_btn_using);
                useStatusText.setText(context.getString(R.string.map_preview_btn_using));
                useStatusText.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (status == 1) {
                useStatusText.setVisibility(View.VISIBLE);
                useStatusText.setBackgroundResource(R.drawable.map_preview_btn_to_use);
                useStatusText.setText(context.getString(R.string.map_preview_btn_to_use));
                useStatusText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
    }

    /**
     * Results reach this page through the pager's forwarding. Codes 10103, 10104 and 11103 all
     * feed qqShareListener, and any code not listed here is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info(logTag, "onActivityResult()----  ");
        // QQ login request
        if (requestCode == 11101) {
            LogUtil.info(logTag, "onActivityResult()----  mQQLoginListener");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            LogUtil.info(logTag, "onActivityResult()----  mQQShareListener");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 11103) {
            LogUtil.info(logTag, "onActivityResult()----  mQQShareListener");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * Both handles are created in initShareSdks during onViewCreated, so the share and login
     * methods need the view to have been created.
     */
    private IWXAPI wxApi;
    private Tencent tencentApi;

    /**
     * The registered WeChat API is also stored on MyApplication, so code outside this fragment can
     * reach the same instance. The Tencent instance is built on the application context, not this
     * fragment's context.
     */
    private void initShareSdks() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    /**
     * Both WeChat buttons run the same sendWechatAuth flow. They differ only in the value written
     * to CommonUtil.isInitialized (false here, true for Moments), the InviteReport.count value and
     * the report label.
     */
    private void shareToWechat() {
        CommonUtil.isInitialized = false;
        sendWechatAuth();
        InviteReport.count = 19;
        InviteReport.reportMapShareOpen3rdParty("\u5fae\u4fe1",mapInfo.getStatistic_name());
    }

    private void shareToWechatMoments() {
        CommonUtil.isInitialized = true;
        sendWechatAuth();
        InviteReport.count = 20;
        InviteReport.reportMapShareOpen3rdParty("\u670b\u53cb\u5708",mapInfo.getStatistic_name());
    }

    /**
     * QQ sharing starts with the login check in requestQqUserInfo, which falls back to loginQq
     * when there is no usable cached token.
     */
    private void shareToQq() {
        requestQqUserInfo();
    }

    private void shareToSms() {
        sendSms();
    }

    /**
     * The message is the localized title with the map name formatted in, then a space and the
     * share link. ACTION_SENDTO to an empty smsto: address opens an SMS app without a recipient.
     * Both the open and the sent reports fire before the launch, since no result comes back to
     * this code. If no app handles the intent, the failure is only logged.
     */
    public void sendSms(){
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        String shareSMSStr;
        if (CommonUtil.isChinese()) {
            shareSMSStr = String.format(getString(R.string.share_unlock_title_cn), mapInfo.getName());
        } else {
            shareSMSStr = String.format(getString(R.string.share_unlock_title_en), mapInfo.getName());
        }
        InviteReport.reportMapShareOpen3rdParty("\u77ed\u4fe1",mapInfo.getStatistic_name());
        InviteReport.reportMapShareSent("\u77ed\u4fe1",mapInfo.getStatistic_name());
        shareSMSStr = shareSMSStr + " " + mapInfo.getShare_link();

        LogUtil.debug(logTag, "smsShare()---  shareSMSStr = " + shareSMSStr);

        smsIntent.putExtra("sms_body", shareSMSStr);
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            LogUtil.info(logTag, "smsShare()---  no SMS app");
        }
    }

    /**
     * Parses the login response into QQAuthInfo and stores the token, open id and an absolute
     * expiry in PreferenceUtil. It then calls requestQqUserInfo again, which now finds a valid
     * cache and goes on to the share.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            String data = o.toString();
            QQAuthInfo qqAuth = new GsonBuilder().create().fromJson(data, QQAuthInfo.class);
            String access_token;
            String openid;
            LogUtil.info(logTag, "qqAuth()---- onComplete: ");
            access_token = qqAuth.getAccess_token();
            PreferenceUtil.getInstance().setQqAccessToken(access_token);
            LogUtil.info(logTag, "qqAuth()---- access_token received");
            openid = qqAuth.getOpenid();
            PreferenceUtil.getInstance().setQqOpenId(openid);
            LogUtil.info(logTag, "qqAuth()---- openid = " + openid);
            long expireTime = qqAuth.getExpires_in();
            // expires_in is in seconds and is turned into a wall-clock deadline in ms; with
            // 7776000 the stored value is now plus 7,776,000,000 ms.
            long expireIn = System.currentTimeMillis() + expireTime * 1000;
            PreferenceUtil.getInstance().setQqExpiresAt(expireIn);
            LogUtil.info(logTag, "qqAuth()---- expireIn = " + expireIn);
            requestQqUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.info(logTag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.info(logTag, "qqAuth()---- onCancel ");
        }
    };
    /**
     * Only a completed share is reported as sent; errors and cancels are just logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtil.info(logTag, "mQQShareListener()---  onComplete()");
            InviteReport.reportMapShareSent("QQ",mapInfo.getStatistic_name());
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.info(logTag, "mQQShareListener()---  onError()");
        }

        @Override
        public void onCancel() {
            LogUtil.info(logTag, "mQQShareListener()---  onCancel()");
        }
    };

    /**
     * Requests login with the scope string "all"; the result comes back through onActivityResult
     * into qqLoginListener.
     */
    public void loginQq() {
        LogUtil.debug(logTag, "qqAuth()---   ");
        tencentApi.login(this, "all", qqLoginListener);
    }

    /**
     * The cached login is used only if open id and token are non-empty and the stored expiry, in
     * ms since the epoch, is still ahead; otherwise loginQq runs and its listener calls back here.
     * With a valid cache, the token goes into the SDK, the user's profile is fetched, and
     * sendQqShare runs when the profile arrives. Profile errors or cancels end the flow after
     * logging.
     */
    public void requestQqUserInfo() {
        String accessToken = PreferenceUtil.getInstance().getQqAccessToken();
        String openId = PreferenceUtil.getInstance().getQqOpenId();
        long expireIn = PreferenceUtil.getInstance().getQqExpiresAt();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)
                && System.currentTimeMillis() < expireIn) {
            // The expiry handed to the SDK is the absolute millisecond time stored at login,
            // passed as a string.
            tencentApi.setAccessToken(accessToken, String.valueOf(expireIn));
            tencentApi.setOpenId(openId);
            final UserInfo qqUserInfo = new UserInfo(context, tencentApi
                    .getQQToken());

            qqUserInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    String data = o.toString();
                    QQUserInfo qqUserInfo = new GsonBuilder().create().fromJson(data, QQUserInfo.class);
                    LogUtil.info(logTag, "getQQUserInfo()--- onComplete: ");
                    sendQqShare(qqUserInfo);
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtil.info(logTag, "getQQUserInfo()--- onError: ");
                }

                @Override
                public void onCancel() {
                    LogUtil.info(logTag, "getQQUserInfo()--- onError: ");
                }
            });
        } else {
            loginQq();
        }
    }

    /**
     * Title is the localized title with the map name, summary is the localized subtitle with an
     * emoji appended, and link and image are the map's share link and icon. The open report fires
     * just before the handoff; the sent report fires only from qqShareListener. context is cast to
     * Activity, so the inflated view's context must be an Activity.
     */
    private void sendQqShare(QQUserInfo userInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        String appName;
        String appDesc;

        if (CommonUtil.isChinese()) {
            appName = String.format(getString(R.string.share_unlock_title_cn), mapInfo.getName());
            appDesc = getString(R.string.share_unlock_sub_title_cn) + "\uD83C\uDF89";
        } else {
            appName = String.format(getString(R.string.share_unlock_title_en), mapInfo.getName());
            appDesc = getString(R.string.share_unlock_sub_title_en) + "\uD83C\uDF89";
        }

        params.putString("title", appName);
        params.putString("summary", appDesc);
        params.putString("targetUrl", mapInfo.getShare_link());
        params.putString("imageUrl", mapInfo.getIcon());

        InviteReport.reportMapShareOpen3rdParty("QQ",mapInfo.getStatistic_name());
        tencentApi.shareToQQ((Activity) context, params, qqShareListener);

    }

    /**
     * Stores the share link, share type 10, statistic name and icon in static CommonUtil fields
     * before any request goes out, so they stay available after this call returns. The auth
     * request is sent only after the icon, with "!png" appended to its URL, has loaded. The
     * drawable is then kept in CommonUtil.placeholderDrawable and the SendAuth request is posted
     * on the main handler. Nothing here sends the request if the icon fails to load.
     */
    public void sendWechatAuth() {
        CommonUtil.registerShareUrl = mapInfo.getShare_link();
        CommonUtil.shareType = 10;
        CommonUtil.pendingSource = mapInfo.getStatistic_name();
        CommonUtil.pendingFromKey = mapInfo.getIcon();

        final String icon =  mapInfo.getIcon() + "!png";
        LogUtil.info(logTag, "onViewCreated()---  icon = " + icon);

        Glide.with(context).load(icon).into(new com.bumptech.glide.request.target.SimpleTarget() {
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                applyIcon((Drawable) resource, transition);
            }

            public void applyIcon(final Drawable icon, final com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.placeholderDrawable = icon;

                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "1245";
                        boolean b = wxApi.sendReq(req);
                        LogUtil.info(logTag, "wxAuth()---  b = " + b);
                    }
                });
            }
        });
    }
}
