package com.ralnevia.spot.act.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.manager.EntityGuideManager;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.gameplay.funcModels.shot.MoveView;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.adapter.UserStoryAdapter;
import com.ralnevia.spot.adapter.ItemClickListener;
import com.ralnevia.spot.data.marker.MarkerManager;
import com.ralnevia.spot.helper.FireFriends;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.helper.PermissionHelper;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.poke.PlayPokeAnimEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.qq.QQAuthInfo;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.mqtt.receiver.ScreenReceiver;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.ChangeSideCallBack;
import com.ralnevia.spot.utils.callback.ChooseBulletCallBack;
import com.ralnevia.spot.utils.callback.ClickFreezeCallBack;
import com.ralnevia.spot.utils.callback.ClickFriendListHeadCallBack;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.HandlerUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MarkerLayoutUtils;
import com.ralnevia.spot.widget.SideBarView;
import com.ralnevia.spot.widget.poke.PokeView;
import com.google.gson.GsonBuilder;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;

/**
 * Main screen holding the map, the story row, the sidebar and the freeze countdown. The map's
 * click and long-click listeners read numeric user ids from the "title" property of rendered
 * features; titles that are not numeric are ignored by the user branches.
 */
public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {


    /**
     * Drives the freeze countdown. Each tick rewrites the countdown text, and finishing clears the
     * stored freeze state.
     */
    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        // 计时完毕时触发
        @Override
        public void onFinish() {
            // The stored end time is zeroed before anything else, so the session reads as not
            // frozen by the time the view is hidden, the location is broadcast and the profile
            // event is posted.
            UserSession.getInstance().setFreezeEndTime(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            EventBus.getDefault().post(new UpdateProfileEvent(0));
        }
        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            String s = AppUtils.formatFreezeCountdown(millisUntilFinished);
            // Ticks can arrive while the countdown text view is unset, so a null view just skips
            // the update.
            if (countdownTextView != null) countdownTextView.setText(s);
        }
    }


    private String logTag = "MainActivity";

    public Context context;
    @BindView(R.id.camera_guide_root)
    View mCameraAndGuideRoot;

    @BindView(R.id.story_guide_view)
    View mStoryGuideView;

    @BindView(R.id.bullet_pointer_view)
    View mBulletPointerView;

    // Guide views
    @BindView(R.id.bullet_guide_cn_view)
    View mBulletGuideCnView;
    @BindView(R.id.bullet_guide_en_view)
    View mBulletGuideEnView;
    @BindView(R.id.bullet_guide_en_tv)
    TextView mBulletGuideEnTv;
    @BindView(R.id.bullet_guide_cn_tv)
    TextView mBulletGuideCnTv;
    @BindView(R.id.bullet_iv)
    ImageView mBulletIv;

    @BindView(R.id.story_rv)
    RecyclerView mStoryRecyclerView;

    @BindView(R.id.bullet_guide_webview)
    WebView mGuideContentWebView;

    @BindView(R.id.move_view)
    MoveView mMoveView;

    /**
     * Sizes given without a conversion are raw numbers; only the dp fields below are converted to
     * pixels.
     */
    private final int defaultBulletSize = 96;
    private final int storyCardWidth = 125;
    /**
     * Adapter positions below this index are not stories. A tapped position minus this index is
     * the index into the filtered story list: position 5 gives index 3.
     */
    public static int firstStoryIndex = 2;

    private static boolean boomEventEnabled;
    public static int myStoryPosition = 1;

    private RelativeLayout rootLayout, bottomBarLayout;
    private MapView mMapView;
    private MapboxMap mapboxMap;
    private SymbolLayer symbolLayer;
    private FeatureCollection featureCollection;
    private final int invalidId = -1;
    /**
     * These are converted through the application context when the activity is constructed, so
     * that context must already be available. 0 dp gives 0 px.
     */
    private final int avatarMarginPx = DeviceUtils.dpToPx(MyApplication.getAppContext(), 4.0F);
    private final int bubbleOffsetPx = DeviceUtils.dpToPx(MyApplication.getAppContext(), 100.0F);
    private final int sideBarSideMargin = DeviceUtils.dpToPx(MyApplication.getAppContext(), 0.0F);
    private FrameLayout mapContainer, bulletContainer;
    private View freezeNoneView;
    private View countdownRootView;
    private TextView countdownTextView;//展示冷冻倒计时Text
    private FreezeCountDownTimer countdownTicker;
    private ImageView headerIcon, bulletIcon, cameraIcon2, cameraIcon;
    private final int typeSingle = 1, typeMulti = 2;
    private MarkerBean currentMarker, selectedMarker;
    private List<MarkerBean> markerList = new ArrayList<>();
    private List<Integer> peekUserIds = new ArrayList<>();
    private final boolean allowPeek = false;
    private final String defaultNick = "";
    private boolean isLoadingStory = false;
    /**
     * Static, so the value is shared by every instance of this activity, not kept per instance.
     */
    public static int instanceCount = 0;
    private UserStoryAdapter storyAdapter;
    private PermissionHelper mSpotListener;
    private ScreenReceiver mScreenReceiver = new ScreenReceiver();
    private SoftKeyboardStateHelper keyboardHelper;
    private FireFriends mPreferenceHelper;
    private View guessInputView, bottomView;
    private EditText guessEditText;
    private Button sendButton;
    private InputMethodManager inputMethodManager;
    private TextView guessTipsText;
    private LatLng lastLatLng;
    private int freezeFlagA = 0, freezeFlagB = 0;
    private double currentAngle = 0;
    private final int sideMarginPx = 16;
    private final int maxSideItems = 2;
    private int storyScrollY = 0;
    private ItemClickListener<UserRemarkBean> mRemarkList = new ItemClickListener<UserRemarkBean>() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.home_send_story_root) {
                // Request code 1024 is for the send-story entry; the camera request below uses
                // 1022.
                mSpotListener.requestStoragePermission(MainActivity.this, 1024);
            }
        }

        @Override
        public void onItemClick(int position, UserRemarkBean data, View view) {
            // Position 0 is the camera entry. It asks for the camera permission and opens no
            // story.
            if (0 == position) {
                mSpotListener.requestCameraPermission(MainActivity.this, 1022);
            } else {
                Intent openIntent = new Intent(MainActivity.this, ATopVideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cuur_position", position);
                // The same request code 1001 goes both into the extras and to
                // startActivityForResult.
                bundle.putInt("request_code", 1001);
                // The user's own story is sent alone, as a one-item list, and keeps the raw
                // adapter position.
                if (data.getUserId() == UserSession.getInstance().getUserId()) {
                    List<UserRemarkBean> remarkList = new ArrayList<>();
                    remarkList.add(data);
                    bundle.putSerializable("user_remark", (Serializable) remarkList);
                } else {
                    // With no adapter, the extras carry a position but no "user_remark" list.
                    if (storyAdapter != null) {
                        List<Remark> remarks = data.getRemarks();
                        // Only the last remark's read flag chooses the filter, and the size check
                        // keeps an empty list from being indexed at -1. The key "cuur_position" is
                        // used as spelled.
                        if (remarks.size() > 0 && !remarks.get(remarks.size() - 1).getIsRead()) {
                            List<UserRemarkBean> remarkList = filterUnreadStories(storyAdapter.getData(), false);

                            bundle.putInt("cuur_position", position - firstStoryIndex);
                            bundle.putSerializable("user_remark", (Serializable) remarkList);
                        } else {
                            List<UserRemarkBean> remarkList = filterUnreadStories(storyAdapter.getData(), true);

                            bundle.putInt("cuur_position", position - firstStoryIndex);
                            bundle.putSerializable("user_remark", (Serializable) remarkList);
                        }
                    }
                }
                openIntent.putExtras(bundle);
                startActivityForResult(openIntent, 1001);
                //记录点击的是第几个
                clickedPosition = position;
                if (data != null && data.getLastRemark() != null) {
                    DayReport.reportStoryClick("主界面", !data.getLastRemark().getIsRead() ? "有未读" : "没有未读");
                }
            }
        }
    };
    MapboxMap.OnMapClickListener mOnMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public void onMapClick(@NonNull LatLng point) {
            LogUtil.d(logTag, "mOnMapClickListener");
            PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
            // When reservedL() is true, only the single_usr layer is queried. Otherwise the entity
            // and user layers are queried.
            if (reservedL()) {
                List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, "single_usr.layout.id");
                if (!features.isEmpty()) {
                    String title = features.get(0).getStringProperty("title");
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseInt(title);
                        MarkerBean bean = MarkerManager.getInstance().getMarker(userId);
                        if (bean != null && bean.getLatLng() != null) {
                            PointF markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            // A hit result of 1 shows the marker card, with null standing for the
                            // user's own marker. Any other result opens a profile page instead.
                            if (1 == MarkerLayoutUtils.hitTest(selectedMarker, markerPoint, touchX, touchY)) {
                                if (userId == UserSession.getInstance().getUserId()) {
                                    showMarkerCard(null);
                                } else {
                                    showMarkerCard(bean);
                                }
                            } else if (bean != null) {
                                if (userId == UserSession.getInstance().getUserId()) {
                                    ActivityNavigator.openMyPage(context, 1);
                                } else {
                                    ActivityNavigator.openUserPage(context, bean.getUserId(), 1, 0, "", 0);
                                }
                            }
                        }
                    }
                }
            } else {
                List<Feature> userFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "user.layout.id");
                List<Feature> entityFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "entity.layout.id");
                // Entity features are checked first, so a tap over both an entity and a user opens
                // the entity.
                if (!entityFeatures.isEmpty()) {
                    String title = entityFeatures.get(0).getStringProperty("title");
                    if (title != null && !AppUtils.isNumeric(title)) {
                        // entity titles carry an "e" prefix before the id
                        String entityId = title.replaceFirst("e", "");
                        if (!AppUtils.isNumeric(entityId)) {
                            LogUtil.d(logTag, "mOnMapClickListener---  entityId = " + entityId);
                            openEntityDetail(entityId);
                        }
                    }
                } else if (!userFeatures.isEmpty()) {
                    String title = userFeatures.get(0).getStringProperty("title");
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseInt(title);
                        if (userId == UserSession.getInstance().getUserId()) {
                            // A tap on the user's own avatar opens the me window and ends the
                            // handler.
                            showMeWindow();
                            return;
                        }
                        MarkerBean bean = MarkerManager.getInstance().getMarker(userId);
                        if (bean != null) {
                            SideBarItemInfo info = new SideBarItemInfo();
                            info.setUserId(bean.getUserId());
                            String nick = bean.getNick();
                            // The chat title falls back to the user name when the nickname is
                            // empty.
                            if (!AppUtils.isEmpty(nick)) {
                                info.setName(nick);
                            } else {
                                info.setName(bean.getUerName());
                            }
                            info.setHead(bean.getHeadUrl());
                            // Source 2 marks a chat opened from a map avatar. The sidebar list
                            // opens chats with typeSideLeft (1).
                            showChatWindow(info, 2);
                            PrivateChatReport.reportOpenChat("地图头像");
                        }
                    }
                }
            }
        }
    };
    MapboxMap.OnMapLongClickListener mOnMapLongClickListener = new MapboxMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(@NonNull LatLng point) {
            LogUtil.d(logTag, "mOnMapLongClickListener---  xxxxx");
            PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
            // Read once so that a single mode decides both the layer queried and the poke event
            // type sent.
            boolean onlyOneShown = reservedL();
            PointF markerPoint = null;
            if (onlyOneShown) {
                LogUtil.d(logTag, "mOnMapLongClickListener---  onlyOneShowOnMap");
                List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, "single_usr.layout.id");
                if (!features.isEmpty()) {
                    String title = features.get(0).getStringProperty("title");
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseInt(title);
                        // Long presses on the user's own marker are ignored. This check uses
                        // MarkerManager's self id, not UserSession's.
                        if (userId != MarkerManager.getInstance().getSelfUserId()) {
                            MarkerBean bean = MarkerManager.getInstance().getMarker(userId);
                            if (bean != null && bean.getLatLng() != null) {
                                markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            }
                            // The poke widget is moved only when a screen point was found and the
                            // widget and its view exist. The cast needs the widget's parent to be
                            // a RelativeLayout.
                            if (markerPoint != null && mFloatingWidget != null && mFloatingWidget.getView() != null) {
                                isPokeShowing = true;
                                // Records when this poke appeared.
                                mTouchDownTime = System.currentTimeMillis();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingWidget.getView()
                                        .getLayoutParams();
                                layoutParams.topMargin = MarkerLayoutUtils.getSingleTopMargin(markerPoint);
                                layoutParams.leftMargin = MarkerLayoutUtils.getSingleLeftMargin(markerPoint);
                                mFloatingWidget.getView().setLayoutParams(layoutParams);
                                // Event type 2 is sent in the single-marker mode and 1 when all
                                // icons are shown.
                                EventBus.getDefault().post(new PlayPokeAnimEvent(userId, bean.getNick(), 2));
                            }
                        }
                    }
                }
            } else {
                LogUtil.d(logTag, "mOnMapLongClickListener---  全部 icon 在地图上");
                List<Feature> userFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "user.layout.id");
                if (!userFeatures.isEmpty()) {
                    String title = userFeatures.get(0).getStringProperty("title");
                    LogUtil.d(logTag, "mOnMapLongClickListener---  title = " + title);
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseInt(title);
                        if (userId != MarkerManager.getInstance().getSelfUserId()) {
                            // In this mode only markers MarkerManager reports as visible can be
                            // poked.
                            MarkerBean bean = MarkerManager.getInstance().getVisibleMarker(userId);
                            if (bean != null) {
                                markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            }
                            if (markerPoint != null && mFloatingWidget != null && mFloatingWidget.getView() != null) {
                                isPokeShowing = true;
                                mTouchDownTime = System.currentTimeMillis();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingWidget.getView()
                                        .getLayoutParams();
                                // This top margin takes the marker bean into account; the
                                // single-mode version uses only the screen point.
                                layoutParams.topMargin = MarkerLayoutUtils.getTopMargin(markerPoint, bean);
                                layoutParams.leftMargin = MarkerLayoutUtils.getLeftMargin(markerPoint);
                                LogUtil.d(logTag,
                                        "mOnMapLongClickListener---  lp.topMargin = " + layoutParams.topMargin);
                                LogUtil.d(logTag,
                                        "mOnMapLongClickListener---  lp.leftMargin = " + layoutParams.leftMargin);
                                mFloatingWidget.getView().setLayoutParams(layoutParams);
                                EventBus.getDefault().post(new PlayPokeAnimEvent(userId, bean.getNick(), 1));
                            }
                        }
                    }
                } else {
                    LogUtil.d(logTag, "mOnMapLongClickListener---  userFeatures.isEmpty");
                }
            }
        }
    };
    private ChooseBulletCallBack chooseBulletCallBack = new ChooseBulletCallBack() {
        @Override
        public void onChoose(int type, String path) {
            // An empty path is dropped. Loading is posted to the main handler so it runs on the
            // main thread whatever thread delivers the choice.
            if (!AppUtils.isEmpty(path)) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadBullet(type, path, null);
                    }
                });
            }
        }
    };
    private ChangeSideCallBack changeSideCallBack = new ChangeSideCallBack() {
        @Override
        public void click() {
            // The new side is saved in the session before the sidebar is moved. The guide views
            // are then rebound for every switch.
            if (AppUtils.isSideBarOnRight()) {
                UserSession.getInstance().setSideBarSide(UserSession.SIDE_LEFT);
                placeSideBarLeft(2);
            } else {
                UserSession.getInstance().setSideBarSide(UserSession.SIDE_RIGHT);
                placeSideBarRight(2);
            }
            bindGuideViews();
            OthersReport.reportSideChange();
        }
    };
    private int clickedPosition;
    private final int typeSideLeft = 1;
    private IWXAPI myWxApi;
    private Tencent mTencent;
    private int displayMode;
    private String mWXShareUrl;
    private String mWXShareTitle;
    private String mWXShareText;
    private boolean hasGeoData = false;
    private int chatState = ChatType.PRIVATE_CHAT.ordinal();
    private ClickFriendListHeadCallBack clickFriendListHeadCallBack = new ClickFriendListHeadCallBack() {
        @Override
        public void click(SideBarItemInfo info) {
            // Tapping the user's own entry in the friend list opens the me window instead of a
            // chat.
            if (UserSession.getInstance().getUserId() == info.getUserId()) {
                // Open me
                showMeWindow();
            } else {
                showChatWindow(info, typeSideLeft);

                //统计点击聊天列表事件
                PrivateChatReport.reportOpenChat("聊天列表");
            }
        }
    };
    private ClickFreezeCallBack clickFreezeCallBack = new ClickFreezeCallBack() {

        @Override
        public void click() {
            ActivityNavigator.openDailyContact(MainActivity.this.context);
        }
    };
    private boolean guessSentFlag = false;
    private EntityGuideManager.GuideListener mStateListener = new EntityGuideManager.GuideListener() {
        @Override
        public void onEntitiesReady(final List<SpotEntity> spotEntities) {

            // Only the first entity is handled, so the list must not be empty. The work is posted
            // to the main thread.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleSpotEntity(spotEntities.get(0));
                }
            });
        }
    };

    int animDuration = 500;
    private int bgTickCount = 0;
    private boolean bgTimerRunning = false;
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            String jsonString = obj.toString();
            QQAuthInfo authInfo = new GsonBuilder().create().fromJson(jsonString, QQAuthInfo.class);

            LogUtil.i(logTag, "qqAuth()---- onComplete: ");

            String accessToken = authInfo.getAccess_token();
            UserSession.getInstance().setQqAccessToken(accessToken);
            LogUtil.d(logTag, "qqAuth()---- access_token received");

            String openId = authInfo.getOpenid();
            UserSession.getInstance().setQqOpenId(openId);
            LogUtil.d(logTag, "qqAuth()---- openid = " + openId);

            long expireIn = authInfo.getExpires_in();
            // expires_in is in seconds and is stored as an absolute time in milliseconds: an
            // expires_in of 7200 gives now + 7,200,000 ms.
            long sec = System.currentTimeMillis() + expireIn * 1000L;
            UserSession.getInstance().setQqExpireTime(sec);
            LogUtil.d(logTag, "qqAuth()---- expireIn = " + sec);

            // Called only after the token, open id and expiry have been stored.
            refreshQqUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.d(logTag, "qqAuth()---- onError ");
        }

        @Override
        public void onCancel() {
            LogUtil.d(logTag, "qqAuth()---- onCancel ");
        }
    };
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideAnimation;
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtil.d(logTag, "mQQShareListener()---  onComplete()");

            // The share is reported only when QQ reports completion; errors and cancels are only
            // logged.
            InviteReport.reportShare("QQ", "指认朋友", "聊天列表Placeholder", shareText);
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.d(logTag, "mQQShareListener()---  onError()");

        }

        @Override
        public void onCancel() {
            LogUtil.d(logTag, "mQQShareListener()---  onCancel()");

        }
    };
    private PointF lastTouchPoint;
    private float touchX;
    private float touchY;
    private SideBarView sideBarView;
    private boolean isPokeOnScreen;

    private PokeView mFloatingWidget;//刺中播放动画控件
    private int bulletIndex;
    private SideBarItemInfo currentChatItem;
    private boolean chatInfoShown, isSideBarOpen;
    private boolean isMapReady;

    private boolean isGuessInputHidden;
    private boolean isPokeShowing;

    private final int refreshIntervalMs = 500;
    private ChatFragment chatFragment;
    private long lastClickTime;
    private long mTouchDownTime;//当前点击刺中出现poke的事件

    private Timer bgTimer;
    private TimerTask bgTimerTask;
    private MainHandler mHandler = new MainHandler(this);
    private String shareTitle;
    private String shareUrl;
    private String shareText;
    private int pokeCount;
    private Bitmap bulletBitmap;
    private long lastNotifyCheckTime;
    private long lastLocateTime;
    private long lastRefreshTime;
    private boolean hasStarted = false;
    private int startCount = 0;
    private boolean isFirstLoad = true;
}
