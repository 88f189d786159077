package com.ralnevia.spot.act.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.eventbus.LocationUpdateSomeOneEvent;
import com.ralnevia.spot.entity.eventbus.SomeOneGuessEvent;
import com.ralnevia.spot.entity.eventbus.SysAllRemarksEvent;
import com.ralnevia.spot.entity.eventbus.UpdateNotifyNumEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.UpdatePushFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.UserDelRemarkEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForAddNewFriendEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForEditEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForSendPeekEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.event.DelFriendEvent;
import com.ralnevia.spot.event.DeleteGuessEvent;
import com.ralnevia.spot.event.LocationListUpdateEvent;
import com.ralnevia.spot.event.models.RemarkReceivedEvent;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.aa.funcModels.stories.StoriesVideoActivity;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MarkerLayoutUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.geo.GeoJsonUtil;
import com.ralnevia.spot.utils.ImageLoader2;
import com.ralnevia.spot.widget.SideBarView;
import com.ralnevia.spot.widget.a.AllMarkerView;
import com.ralnevia.spot.widget.a.OneMarkerView;
import com.ralnevia.spot.widget.poke.PokeView;
import com.google.gson.GsonBuilder;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Main map screen. It draws friends as icons on a Mapbox symbol layer, keeps the side bar and
 * stories in step with EventBus events, and starts QQ and WeChat invites. Most subscribers are
 * sticky, so the last event of each type posted before registration is delivered again when the
 * screen registers.
 */
public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {

    private SoftKeyboardStateHelper softKeyboardHelper;
    private TranslateAnimation slideAnimation;
    private FrameLayout mapContainer;
    private ImageView headerIcon, cameraIcon, bulletIcon, cameraIcon2;
    private PokeView mFloatingWidget;
    private String logTag = "MainActivity";
    public Context context;

    private long lastClickTime;
    private SideBarView sideBarView;
    private MainHandler mHandler;

    // Constants
    private final int defaultBulletSize;
    private final int invalidId;
    private final int avatarMarginPx;

    // Data lists
    private List<Integer> peekUserIds;
    private List<MarkerBean> markerList;
    private int bulletIndex;

    private MapboxMap mapboxMap;
    private SymbolLayer symbolLayer;
    public static int instanceCount;

    private Tencent tencentApi;
    private IWXAPI wxApi;

    //  分享参数
    private String shareText, pendingTitle, shareUrl, shareTitle, pendingToastText;

    private FeatureCollection featureCollection;
    private final boolean delyTime;

    /**
     * Counts down the freeze period. Each tick shows the time left, and finishing ends the freeze.
     */
    class FreezeCountDownTimer extends CountDownTimer {

        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The stored freeze time is cleared before the location is broadcast and the profile
            // event is posted, so anything reading the session sees the freeze as over.
            UserSession.getInstance().setFreezeTime(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            // This posts an UpdateProfileEvent, which also reaches onUpdateProfileBusEvent on this
            // screen.
            EventBus.getDefault().d(new UpdateProfileEvent(0));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String str = AppUtils.formatFreezeCountdown(millisUntilFinished);
            // The countdown view may be absent, so ticks are dropped rather than failing.
            if (countdownTextView != null) {
                countdownTextView.setText(str);
            }
        }
    }

    /**
     * 获取 QQ用户信息
     */
    public void refreshQqUserInfo() {

        // Uses the stored QQ session only when the open id and token are both present and the
        // expiry has not passed.
        String token = UserSession.getInstance().getQqAccessToken();
        String openId = UserSession.getInstance().getQqOpenId();
        long expires_in = UserSession.getInstance().getQqExpiresTime();
        // The expiry is compared with currentTimeMillis, so it is held as absolute epoch
        // milliseconds. The same number is handed to setAccessToken as a string.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && System.currentTimeMillis() < expires_in) {
            tencentApi.setAccessToken(token, String.valueOf(expires_in));
            tencentApi.setOpenId(openId);
            UserInfo info = new UserInfo(this, tencentApi.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // The response object is turned into text and parsed as JSON into QQUserInfo.
                    // Sharing starts only after a successful fetch.
                    String r = o.toString();
                    QQUserInfo rs = new GsonBuilder().create().fromJson(r, QQUserInfo.class);
                    DebugLogStub.info(logTag, "getQQUserInfo()--- onComplete: ");
                    shareQqInfo(rs);
                }

                @Override
                public void onError(UiError uiError) {
                    DebugLogStub.info(logTag, "getQQUserInfo()--- onError: ");
                }

                @Override
                public void onCancel() {
                    DebugLogStub.info(logTag, "getQQUserInfo()--- onError: ");
                }
            });
        } else {
            // A missing or expired token takes the auth path instead, so nothing is shared from
            // here in that case.
            qqAuth3();
        }

    }

    private void shareQqInfo(QQUserInfo userInfo) {
        Bundle bundle = new Bundle();
        // The bundle keys and req_type are the QQ share API's own. Each share field maps onto one
        // of this screen's share strings as listed.
        bundle.putInt("req_type", 1);
        InviteReport.reportInviteOpen3rdParty("QQ", "指认朋友", "聊天列表Placeholder", shareText);
        bundle.putString("title", shareTitle);
        bundle.putString("summary", pendingTitle);
        bundle.putString("targetUrl", shareUrl);//target
        bundle.putString("imageUrl", pendingToastText);
        tencentApi.shareToQQ(this, bundle, qqShareListener);
    }

    IUiListener qqShareListener;

    /**
     *  微信 邀请
     */
    public void shareToWeChat() {
        // The share parameters are written into static AppUtils fields before sendReq, so they are
        // already in place once the request leaves the app.
        AppUtils.pendingUserHash = shareText;
        AppUtils.registerShareUrl = shareUrl;
        AppUtils.vipLevel = bulletIndex;
        AppUtils.pendingGroupHash = shareTitle;
        AppUtils.pendingEmoji = pendingTitle;
        // WECHAT 分享
        AppUtils.shareType = 11;

        InviteReport.count = 22;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "1245";
        wxApi.sendReq(req);

        InviteReport.reportInviteOpen3rdParty("微信", "指认朋友", "聊天列表Placeholder", shareText);
    }

    private void openStoriesVideo(String storyId) {
        // Taps within 500 ms of the last accepted one are ignored. lastClickTime moves only when a
        // tap gets through.
        if (!AppUtils.isExpired(lastClickTime, 500)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        StoriesVideoActivity.start(MainActivity.this, storyId, 102);
    }

    /**
     * Picks the redraw path from the current mode: one friend shown alone, or all friends.
     */
    private void updateIconOnMap2(MarkerBean markerBean) {
        if (isOnlyOneShowOnMap()) {
            DebugLogStub.debug(logTag, "updateIconOnMap()---  onlyOneShowOnMap");
            updateIconOnMapWhenOneShow2(markerBean, logTag + "  **  updateIconOnMap 11");
        } else {
            DebugLogStub.debug(logTag, "updateIconOnMap()---  not onlyOneShowOnMap ");
            updateIconOnMapWhenAllShow2(markerBean, logTag + "  **  updateIconOnMap 22");
        }
    }

    private void updateIconOnMapWhenAllShow2(final MarkerBean markerBean, String from) {
        if (markerBean == null) {
            return;
        }
        DebugLogStub.debug(logTag, "updateIconOnMapWhenAllShow()---   from = " + from);
        // Loads the avatar at 80×80. The drawable is stored on the same MarkerBean instance that
        // travels in the bundle.
        ImageLoader2.load(context, markerBean.getHeadUrl(), 80, 80, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onDrawableReady((Drawable) resource, transition);
            }

            public void onDrawableReady(Drawable background, Transition<? super Drawable> transition) {
                // Nothing is sent if the handler is gone or the load gave no drawable.
                if (mHandler != null && background != null) {
                    Bundle bundle = new Bundle();
                    markerBean.setDrawable(background);
                    bundle.putSerializable("MARKER_BEAN", markerBean);
                    // Both messages carry the same bundle. The handler runs them in the order they
                    // are sent.
                    Message message = mHandler.obtainMessage(1028);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                    Message messageAllShow = mHandler.obtainMessage(1031);
                    messageAllShow.setData(bundle);
                    mHandler.sendMessage(messageAllShow);
                }
            }
        });
    }

    private void updateIconOnMapWhenOneShow2(final MarkerBean markerBean, String from) {
        if (markerBean == null) {
            return;
        }
        DebugLogStub.debug(logTag, "updateIconOnMapWhenOneShow()---   from = " + from);
        if (mapboxMap != null && symbolLayer != null) {
            float f = MarkerLayoutUtils.getIconRadius();
            DebugLogStub.debug(logTag, "updateIconOnMapWhenOneShow()---   f = " + f);
            // Icon size is set right away, before the avatar arrives, so the layer uses the
            // current radius.
            symbolLayer.withProperties(PropertyFactory.iconSize(f));
        }

        ImageLoader2.load(context, markerBean.getHeadUrl(), 80, 80, new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onDrawableReady((Drawable) resource, transition);
            }

            public void onDrawableReady(Drawable background, Transition<? super Drawable> transition) {
                // Nothing is sent if the handler is gone or the load gave no drawable.
                if (mHandler != null && background != null) {
                    Bundle bundle = new Bundle();
                    markerBean.setDrawable(background);
                    bundle.putSerializable("MARKER_BEAN", markerBean);
                    Message messageOne = mHandler.obtainMessage(1030);
                    messageOne.setData(bundle);
                    mHandler.sendMessage(messageOne);
                    Message message = mHandler.obtainMessage(1029);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    private void refreshAllIconMap2() {
        // markerList is replaced by the manager's current list on every call.
        markerList = SpotFriendManager.getInstance().getMarkers2();
        if (markerList != null && mapboxMap != null) {
            String geoJson = GeoJsonUtil.toGeoJsonString(markerList);
            DebugLogStub.debug(logTag, "refreshAllIconMap()---   geoJson = " + geoJson);
            // An empty GeoJSON string leaves the existing source as it is.
            if (!AppUtils.isEmptyString(geoJson)) {
                featureCollection = FeatureCollection.fromJson(geoJson);
                // The all-markers source is created once and after that only has its GeoJSON
                // swapped. Adding a second source with the same id is avoided.
                Source source = mapboxMap.getSource("user.data.source");
                if (source == null) {
                    source = new GeoJsonSource("user.data.source", featureCollection);
                    mapboxMap.addSource(source);
                } else {
                    ((GeoJsonSource) source).setGeoJson(geoJson);
                }
            }
        }
    }

    private void iconOnMapShowInHandler2(MarkerBean markerBean, int def) {
        DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  come in");
        // def 2 is the one-marker type and def 1 is the all-markers type. Any other value does
        // nothing.
        if (def == 2) {
            DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  ONE_MARKER_TYPE");
            OneMarkerView view = new OneMarkerView(context, markerBean);
            if (view != null && view.getRootView() != null && mapboxMap != null && symbolLayer != null) {
                DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  refresh");
                // The image key must match what "one_user_{title}" expands to for this feature, or
                // Mapbox finds no icon.
                addImageInMapBox2("one_user_" + markerBean.getUserId(), view.getRootView());
                // Outside one-only mode the image is only cached, and the layer and sources stay
                // untouched.
                if (isOnlyOneShowOnMap()) {// cache image and refresh source
                    symbolLayer.withProperties(PropertyFactory.iconImage("one_user_{title}"));
                    float f = MarkerLayoutUtils.getIconRadius();
                    DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---   f = " + f);
                    symbolLayer.withProperties(PropertyFactory.iconSize(f));
                    symbolLayer.withProperties(PropertyFactory.iconAllowOverlap(true));
                    refreshOneUserIconMap2(markerBean);
                }
            }
        } else if (def == 1) {
            DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  ALL_MARKERS_TYPE");
            AllMarkerView view = new AllMarkerView(context, markerBean);
            if (view != null && view.getRootView() != null && mapboxMap != null && symbolLayer != null) {
                DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  bean.getNick = " + markerBean.getNick());
                // The key must match what "user_{title}" expands to for each feature in the
                // all-markers source.
                addImageInMapBox2("user_" + markerBean.getUserId(), view.getRootView());
                symbolLayer.withProperties(PropertyFactory.iconImage("user_{title}"));
                float f = MarkerLayoutUtils.getIconRadius();
                DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  f = " + f);
                symbolLayer.withProperties(PropertyFactory.iconSize(f));
                symbolLayer.withProperties(PropertyFactory.iconAllowOverlap(true));
                refreshAllIconMap2();
            }
        }
    }

    /**
     * Registers the marker bitmap under the same keys as iconOnMapShowInHandler2. It changes
     * neither layer properties nor sources.
     */
    private void cacheIconOnMap(MarkerBean markerBean, int def) {
        if (def == 2) {
            OneMarkerView view = new OneMarkerView(context, markerBean);
            if (view != null && view.getRootView() != null && mapboxMap != null && symbolLayer != null) {
                addImageInMapBox2("one_user_" + markerBean.getUserId(), view.getRootView());
            }
        } else if (def == 1) {
            AllMarkerView view = new AllMarkerView(context, markerBean);
            if (view != null && view.getRootView() != null && mapboxMap != null && symbolLayer != null) {
                DebugLogStub.debug(logTag, "iconOnMapWhenAllShowCacheInHandler()---  ");
                addImageInMapBox2("user_" + markerBean.getUserId(), view.getRootView());
            }
        }
    }

    /**
     * Each user gets a source with id "source_user_<userId>" that holds a one-feature collection.
     * It is created on first use and updated after that.
     */
    private void refreshOneUserIconMap2(MarkerBean markerBean) {
        if (markerBean != null && mapboxMap != null) {
            List<MarkerBean> listOne = new ArrayList<>();
            listOne.add(markerBean);
            String geoJson = GeoJsonUtil.toGeoJsonString(listOne);
            DebugLogStub.debug(logTag, "refreshOneUserIconMap()---   geoJson = " + geoJson);
            if (!AppUtils.isEmptyString(geoJson)) {
                featureCollection = FeatureCollection.fromJson(geoJson);
                String source_id = "source_user_" + markerBean.getUserId();
                Source source = mapboxMap.getSource(source_id);
                if (source == null) {
                    source = new GeoJsonSource(source_id, featureCollection);
                    mapboxMap.addSource(source);
                } else {
                    ((GeoJsonSource) source).setGeoJson(geoJson);
                }
            }
        }
    }

    /**
     * Renders the view to a bitmap and registers it under key. Nothing happens without a map, a
     * view or a bitmap.
     */
    private void addImageInMapBox2(String key, View view) {
        if (mapboxMap != null && view != null) {
            Bitmap bitmap = convertViewToBitmap(view);
            if (bitmap != null) {
                // The old image under this key is removed first, so the new bitmap replaces it.
                mapboxMap.removeImage(key);
                SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
                if (reference.get() != null) {
                    DebugLogStub.debug(logTag, "addImageInMapBox()---   reference.get() != null");
                    mapboxMap.addImage(key, reference.get());
                } else {
                    DebugLogStub.debug(logTag, "addImageInMapBox()---   reference.get() = null");
                    mapboxMap.addImage(key, bitmap);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSysAllRemarksEvent(SysAllRemarksEvent event) {
        if (event != null) {
            DebugLogStub.debug("debug " + logTag, "onSysAllRemarksEvent()---   getDayStoriesFromServer  EventBus ");
            refreshStoriesFromServer();
        }
    }

    /**
     * Not sticky, so only deletions posted while this screen is registered are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFriend(DelFriendEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onDeleteFriend()---  EventBus ");
            // The database delete and the in-memory removal run on the thread pool. Story
            // visibility and refresh are posted back to the UI thread because they touch views.
            MyApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // delete remarks
                    QueryBuilder<Remark> query = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
                    StoryHelp.addUserIdWhereStatement(query, event.getUserId());
                    query.b().b();
                    RemarksManager.getInstance2().removeUser(event.getUserId());
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.setStoryVisible(true);
                            MainActivity.this.refreshStoriesFromServer();
                        }
                    });

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRemarkReceivedEvent(RemarkReceivedEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onRemarkReceivedEvent()---  EventBus ");
            // Type 1 is the user's own remark; any other type is a friend's.
            String des = event.getType() == 1 ?
                    "自己 remark 更新" : "收到朋友 remark 更新";
            // Updates the in-memory remarks without a database write, then reloads stories.
            RemarksManager.getInstance2().updateRemarkNoDb(event.getRemark(), logTag + "  ---onRemarkRecivedEvent() : " + des);
            refreshStoriesFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserDelRemarkEvent(UserDelRemarkEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onUserDelRemarkEvent()---  EventBus ");
            refreshStoriesFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateProfileBusEvent(UpdateProfileEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onUpdateProfileBusEvent()---  EventBus ");
            // Bullet info, the user's own profile in remarks, stories and the settings icon are
            // all refreshed on each profile change, including the one posted when the freeze ends.
            refreshBulletInfo();
            RemarksManager.getInstance2().updateProfile(UserSession.getInstance().getUserId(), logTag + "  ---  onUpdateProfileBusEvent()");
            refreshStoriesFromServer();
            refreshSettingsIcon();
        }
    }

    private void refreshSettingsIcon() {
        // The red settings icon marks a profile that is incomplete.
        if (AppUtils.isProfileIncomplete()) {
            cameraIcon2.setImageResource(com.ralnevia.spot.R.drawable.ic_settings_red);
        } else {
            cameraIcon2.setImageResource(com.ralnevia.spot.R.drawable.ic_settings);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForEditEvent(UpdateFriendTbForEditEvent event) {
        if (event != null && event.getFriend() != null) {
            DebugLogStub.debug(logTag, "onUpdateFriendTbEventEvent()---  EventBus ");
            updateSideBar2();
            MarkerBean markerBean = SpotFriendManager.getInstance().getMarker2(event.getFriend().getUser_id());
            // Friends without a location get no map redraw, but their profile and stories are
            // still updated.
            if (markerBean != null && markerBean.getLatLng() != null) {
                updateIconOnMap2(markerBean);
            }
            RemarksManager.getInstance2().updateProfile(event.getFriend().getUser_id(), logTag + "  ---  onUpdateProfileBusEvent()");
            refreshStoriesFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationUpdateSomeOneEvent(LocationUpdateSomeOneEvent event) {
        // A user id of 0 is ignored, and so is any event that arrives before the map is ready.
        if (event != null && event.getUserId() != 0 && mapboxMap != null) {
            DebugLogStub.debug(logTag, "onLocationUpdateSomeOneEvent()---  EventBus  userId = " + event.getUserId());
            MarkerBean markerBean = SpotFriendManager.getInstance().getMarker2(event.getUserId());
            if (markerBean != null && markerBean.getLatLng() != null) {
                updateIconOnMap2(markerBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSomeOneGuessEvent(SomeOneGuessEvent event) {
        // A user id of 0 is ignored. Only friends with a location are redrawn.
        if (event != null && event.getUserId() != 0) {
            DebugLogStub.debug(logTag, "onSomeOneGuessEvent()---  EventBus  userId = " + event.getUserId());
            MarkerBean markerBean = SpotFriendManager.getInstance().getMarker2(event.getUserId());
            if (markerBean != null && markerBean.getLatLng() != null) {
                updateIconOnMap2(markerBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGuessEvent(DeleteGuessEvent event) {
        DebugLogStub.debug(logTag, "onDeleteGuessEvent()---   come in  EventBus");
        // The side bar is rebuilt only when the event carries a chat.
        if (event.getChat() != null) {
            updateSideBar2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationListUpdateEvent(LocationListUpdateEvent locationUpdateEvent) {
        // A null or empty location list, or a map that is not ready, means nothing to draw.
        if (locationUpdateEvent != null && locationUpdateEvent.getLocationResponseList() != null
                && locationUpdateEvent.getLocationResponseList().size() > 0
                && mapboxMap != null) {
            DebugLogStub.debug(logTag, "onLocationListUpdateEvent()---   EventBus ");
            boolean onlyOneShowOnMap = isOnlyOneShowOnMap();
            // 更新全部
            if (!onlyOneShowOnMap) {
                showAllOnMap2(null, 1, logTag + " ** onLocationListUpdateEvent()");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdatePushFriendTbEvent(UpdatePushFriendTbEvent event) {
        // Only a status of exactly "ok" refreshes the notice. The comparison is also safe when the
        // status is null.
        if (event != null && "ok".equals(event.getStatus())) {
            DebugLogStub.debug(logTag, "onUpdatePushFriendTbEvent()---   EventBus");
            if (sideBarView != null) {
                DebugLogStub.debug(logTag, "onUpdatePushFriendTbEvent()---   mSideBarView.updateSystemNotice()");
                sideBarView.updateSystemNotice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateNotifyNumEvent(UpdateNotifyNumEvent event) {
        // Only a status of exactly "ok" refreshes the notice. The comparison is also safe when the
        // status is null.
        if (event != null && "ok".equals(event.getStatus())) {
            DebugLogStub.debug(logTag, "onUpdateNotifyNumEvent()---   EventBus");
            if (sideBarView != null) {
                DebugLogStub.debug(logTag, "onUpdateNotifyNumEvent()---   mSideBarView.updateSystemNotice()");
                sideBarView.updateSystemNotice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbEvent(UpdateFriendTbEvent event) {
        if (event != null && event.getFriend() != null) {
            DebugLogStub.debug(logTag, "onUpdateFriendTbEventEvent()---  EventBus ");
            updateSideBar2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForAddNewFriendEvent(UpdateFriendTbForAddNewFriendEvent event) {
        if (event != null && event.getFriend() != null) {
            DebugLogStub.debug(logTag, "UpdateFriendTbForAddNewFriendEvent()---  EventBus ");
            updateSideBar2();
            refreshInviteGuide("onUpdateFriendTbForAddNewFriendEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForSendEvent(UpdateFriendTbForSendPeekEvent event) {
        // A user id of 0 is ignored.
        if (event != null && event.getUserid() != 0) {
            DebugLogStub.debug(logTag, "onUpdateFriendTbForSendEvent()---  EventBus  Userid = " + event.getUserid());
            // Ids are appended with no duplicate check, so repeated peeks at the same user add
            // repeated entries.
            peekUserIds.add(event.getUserid());
            if (sideBarView != null) {
                // Scrolls to the top of the side bar so the friend just peeked is in view.
                sideBarView.scrollToFirstItem();
            }
        }
    }
}
