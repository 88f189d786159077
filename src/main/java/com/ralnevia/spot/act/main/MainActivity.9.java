package com.ralnevia.spot.act.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.adapter.UserStoryAdapter;
import com.ralnevia.spot.helper.PermissionHelper;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.entity.eventbus.BackToFrontEvent;
import com.ralnevia.spot.entity.eventbus.DailyContact2ChatEvent;
import com.ralnevia.spot.entity.eventbus.ShowAddFriendRequestEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.campus.AddNewEntityEvent;
import com.ralnevia.spot.entity.eventbus.campus.UpdateEntityEvent;
import com.ralnevia.spot.entity.eventbus.poke.PokeToShowGuessInputEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.entity.unlockmap.UnlockMapEvent;
import com.ralnevia.spot.event.StorySeenEvent;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.widget.SideBarView;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {

    private static boolean boomEventEnabled;
    public static int myStoryPosition = 1;
    public static int instanceCount = 0;
    private String logTag = "MainActivity";
    MapboxMap.OnMapLongClickListener mapLongClickListener;

    private final int defaultBulletSize;
    private final int avatarMarginPx;
    private final boolean allowPeek;
    public Context context;
    private IWXAPI wxApi;
    IUiListener qqShareListener;
    private TranslateAnimation slideOutAnimation;
    private FrameLayout bulletContainer;

    // Views
    private TextView countdownTextView;
    private View countdownRootView;
    private View freezeNoneView;
    private View bottomView;
    private ImageView headerIcon;
    private ImageView bulletIcon;
    private ImageView cameraIcon;
    private ImageView cameraIcon2;
    private RelativeLayout rootLayout;
    private SideBarView sideBarView;
    @BindView
    View mBulletPointerView;
    @BindView
    RecyclerView mStoryRecyclerView;
    private boolean isMapReady;
    private FeatureCollection featureCollection;
    private InputMethodManager inputMethodManager;
    private ChatFragment chatFragment;

    private int freezeFlagA;
    private int freezeFlagB;
    private PointF lastTouchPoint;
    private FreezeCountDownTimer countdownTicker;

    private SideBarItemInfo currentChatItem;
    private MarkerBean currentMarker;

    private double currentAngle = 0;

    private SoftKeyboardStateHelper keyboardHelper;
    private int chatState;
    private boolean chatInfoShown;
    private int chatType;
    int currentIndex;

    /**
     * Static handler that holds the activity only weakly, so messages still queued cannot keep a
     * finished activity in memory. Every case checks for null because the activity may already be
     * collected when a delayed message arrives.
     */
    private static class MainHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            // Message codes are plain ints. 1023 carries a seen count in arg1. 1028 to 1031 carry
            // a MarkerBean under the "MARKER_BEAN" key, with mode 1 for all markers and mode 2 for
            // a single one.
            switch (msg.what) {
                case 1026:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  REFRESH_ONRESUME");
                    if (activity != null) {
                        activity.checkDeepLinkAddFriend();
                    }
                    break;

                case 1033:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  MAP_GUIDE_DELAY_HANDLE ");
                    if (activity != null) {
                        activity.initMapGuide2();
                    }
                    break;

                case 1032:
                    // Set before the null check, so the static flag flips even if the activity is
                    // gone.
                    boomEventEnabled = true;
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  BULLET_SHOOT_ME_DELAY_HANDLE ");
                    if (activity != null) {
                        activity.delayShootToMeAnim(" ** MainHandler---   handleMessage()---  BULLET_SHOOT_ME_DELAY_HANDLE ");
                    }
                    break;
                case 1031:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  CACHE_ONE_MAP_MARKER");
                    Bundle one = msg.getData();
                    MarkerBean oneBean = (MarkerBean) one.getSerializable("MARKER_BEAN");
                    if (oneBean != null && activity != null) {
                        activity.cacheIconOnMap(oneBean, 2);
                    }
                    break;
                case 1030:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  SHOW_ONE_MAP_MARKER");
                    Bundle oneShow = msg.getData();
                    MarkerBean oneShowBean = (MarkerBean) oneShow.getSerializable("MARKER_BEAN");
                    if (oneShowBean != null && activity != null) {
                        activity.iconOnMapShowInHandler2(oneShowBean, 2);
                    }
                    break;
                case 1028:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  SHOW_ALL_MAP_MARKERS");
                    Bundle allShow = msg.getData();
                    MarkerBean allShowBean = (MarkerBean) allShow.getSerializable("MARKER_BEAN");
                    if (allShowBean != null && activity != null) {
                        activity.iconOnMapShowInHandler2(allShowBean, 1);
                    }
                    break;
                case 1029:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  CACHE_ALL_MAP_MARKERS");
                    Bundle allCache = msg.getData();
                    MarkerBean allCacheBean = (MarkerBean) allCache.getSerializable("MARKER_BEAN");
                    if (allCacheBean != null && activity != null) {
                        activity.cacheIconOnMap(allCacheBean, 1);
                    }
                    break;
                case 1027:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  SHOW_SIDE_BAR_VIEW");
                    if (activity != null) {
                        activity.showSideBarView2();
                    }
                    break;
                case 1023:
                    if (activity != null) {
                        activity.updateStoryProgress(msg.arg1);
                    }
                    break;

                case 1024:
                    if (activity != null) {
                        activity.playGuideAnimation();
                    }
                    break;
            }
            DebugLogStub.debug("MainActivity", "MainHandler");
        }
    }

    private int bulletDelay;
    private boolean guideReady;
    private boolean guideEnabled;
    private MainHandler mHandler;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackToFrontEvent(BackToFrontEvent event) {
        // A status of 0 is ignored; only a non-zero status resets the sidebar and story list.
        if (event != null && event.getStatus() != 0) {
            DebugLogStub.debug(logTag, "BackToFrontEvent()---  EventBus ");
            if (sideBarView != null) {
                sideBarView.scrollToFirstItem();
            }
            if (RemarksManager.getInstance2().isNeedFreshAllData2()) {
                refreshStoriesFromServer();
            }
            // Scrolls only when the list has items; the target is the static instanceCount, shared
            // by all instances.
            if (mStoryRecyclerView != null && mStoryRecyclerView.getLayoutManager().getItemCount() > 0) {
                mStoryRecyclerView.getLayoutManager().scrollToPosition(instanceCount);
            }
        }
    }

    /**
     * Runs on a background thread, so it only edits the cached remark data and hands the visible
     * update to mHandler on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMyStorySeenEvent(StorySeenEvent event) {
        List<UserRemarkBean> remarks = RemarksManager.getInstance2()
                .getUserRemarks();
        if (event == null || event.mRemark == null || remarks == null
                || remarks.size() <= 0)
            return;
        Remark msg = event.mRemark;
        List<Remark> remarks2 = remarks.get(0).getRemarks();
        // pos is the list size, so pos - 1 is the newest remark; only that one drives a UI
        // refresh.
        int pos = remarks2.size();
        if (remarks2 != null && remarks2.size() > 0) {
            if (remarks2.get(pos - 1).getRemarkId().equals(msg.getRemarkId())) {// 是最后一条需要刷新UI
                remarks2.get(pos - 1).setTotalSeen(msg.getTotalSeen());
                remarks2.get(pos - 1)
                        .setLatestSeenByFriend(msg.getLatestSeenByFriend());

                Message message = mHandler.obtainMessage();
                message.what = 1023;
                // The seen total is cast to int for arg1, so values beyond the int range get
                // truncated.
                message.arg1 = (int) msg.getTotalSeen();
                message.sendToTarget();
            } else {
                int idx = remarks2.indexOf(msg);
                remarks2.get(idx).setTotalSeen(msg.getTotalSeen());
                remarks2.get(idx).setActorHead(msg.getActorHead());
                remarks2.get(idx).setActorUserName(msg.getActorUserName());
                remarks2.get(idx).setLatestSeenByFriend(
                        msg.getLatestSeenByFriend());

            }
        }

    }

    /**
     * Self and friend take different paths, but both move chatState from 1 to 2 around the show
     * step. Both then share the same teardown: chat fragment and sidebar hidden, location sharing
     * paused, stories hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPokeToShowGuessInputEvent(PokeToShowGuessInputEvent event) {
        if (event != null && event.getChatWithWho() != null) {
            DebugLogStub.debug(logTag, "onPokeToShowGuessInputEvent()---  EventBus ");
            currentMarker = event.getChatWithWho();
            if (UserSession.getInstance().getUserId() == event.getChatWithWho().getUserId()) {
                currentChatItem = SpotFriendManager.getInstance()
                        .getSelfSideBarItem();
                chatState = 1;
                showGuessForChatUser(UserSession.getInstance().getUserId());
                isMapReady = true;
                chatState = 2;
            } else {
                Friends f = SpotFriendManager.getInstance().getFriend(
                        event.getChatWithWho().getUserId());
                currentChatItem = new SideBarItemInfo();
                currentChatItem.setLongitude(f.getLongitude());
                currentChatItem.setLatitude(f.getLatitude());
                currentChatItem.setUserId(f.getUser_id());
                currentChatItem.setName(f.getNickname());
                currentChatItem.setHead(f.getProfile_photo());
                DebugLogStub.debug(logTag, "onPokeToShowGuessInputEvent()---   *** userId = " + currentMarker.getUserId() + " *** nick = " + currentMarker.getNick());
                chatState = 1;
                focusUserOnMap(currentMarker.getUserId());
                showGuessInput2(currentMarker);
                chatInfoShown = true;
                chatState = 2;
            }
            // Stored as the enum ordinal, so reordering ChatType changes the stored value.
            chatType = ChatType.GROUP_CHAT.ordinal();
            hideChatFragment();
            sideBarView.hide();
            pauseLocationSharing();
            setStoryVisible(false);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowAddFriendRequestEvent(ShowAddFriendRequestEvent event) {
        if (event != null && event.getUserId() > 0) {
            DebugLogStub.debug(logTag, "onShowAddFriendRequestEvent()---  EventBus ");
            // The view-group screen opens only when none of these hold: foreground flag set, map
            // ready, chat info shown, or no activities counted.
            if (AppUtils.isForeground
                    || isMapReady
                    || chatInfoShown
                    || MyApplication
                    .getInstance().getActivityCount() <= 0) {
                DebugLogStub.debug(logTag, "onShowAddFriendRequestEvent()---  EventBus return 已经打开 ViewGroupActivity");
                return;
            }
            ActivityNavigator.openViewGroup(context);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUnlockMapEvent(UnlockMapEvent event) {
        if (event != null && event.getMap() != null) {
            DebugLogStub.debug(logTag, "onUnlockMapEvent()---  EventBus ");
            // Two separate early exits: first for this screen being on top or busy, then for the
            // foreground flag. Only when both pass does the view-group screen open.
            if (AppUtils.isMainActivityOnTop()
                    || isMapReady
                    || chatInfoShown
                    || MyApplication
                    .getInstance().getActivityCount() <= 0) {
                DebugLogStub.debug(logTag, "onUnlockMapEvent()---  收到 mqtt 解锁地图，但不在主界面时， 不需要弹解锁地图引导");
                return;
            }
            if (AppUtils.isForeground) {
                DebugLogStub.debug(logTag, "onUnlockMapEvent()---  EventBus 收到 mqtt 解锁地图，但已经打开 ViewGroupActivity ");
                return;
            }
            ActivityNavigator.openViewGroup(context);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDailyContact2ChatEvent(DailyContact2ChatEvent event) {
        // The id is cast to int for the friend lookup; if the friend is not known, nothing is
        // shown or reported.
        if (event != null && event.getUserId() > 0) {
            DebugLogStub.debug(logTag, "onDailyContact2ChatEvent()---  EventBus ");
            Friends friend = SpotFriendManager.getInstance().getFriend(
                    (int) event.getUserId());
            if (friend != null) {
                showChatWindow(SpotFriendManager.getInstance().toSideBarItem(
                        friend, 0), 1);
                PrivateChatReport.reportEnterChat("保持联系");
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddNewEntityEvent(AddNewEntityEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateEntityEvent(UpdateEntityEvent event) {
    }

    private void handleSpotEntity(SpotEntity entity) {
    }

    private void reservedL() {
    }

    /**
     * Updates only a holder that is laid out at myStoryPosition and is a MeStoryViewHolder. If
     * that row is off screen the call does nothing, and the count shows the next time the row
     * binds.
     */
    private void updateStoryProgress(int seen_count) {
        if (mStoryRecyclerView.getAdapter() != null) {
            RecyclerView.ViewHolder fgItemVh = mStoryRecyclerView
                    .findViewHolderForLayoutPosition(myStoryPosition);
            if (fgItemVh != null
                    && fgItemVh instanceof UserStoryAdapter.MeStoryViewHolder) {
                ((UserStoryAdapter.MeStoryViewHolder) fgItemVh)
                        .updateSeenCount(seen_count);
            }
        }
    }

    private FrameLayout mapContainer;

    /**
     * Inflating with attachToRoot set returns rootLayout itself, so contentView lookups search the
     * whole root, not just the guide layout. bulletContainer must be assigned before this runs, or
     * the listener call fails.
     */
    private void initInviteGuide() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(
                R.layout.home_invite_guide, rootLayout, true);
        mapContainer = (FrameLayout) findViewById(R.id.invite_guide_root);
        bulletIcon = (ImageView) contentView.findViewById(R.id.iv_intro_bg);
        headerIcon = (ImageView) contentView
                .findViewById(R.id.iv_intro_translation);

        cameraIcon = (ImageView) contentView.findViewById(R.id.iv_intro_btn);
        bindGuideViews();
        if (AppUtils.isChineseEnvironment2()) {
            // CN
            bulletIcon.setImageResource(R.drawable.img_intro_bg);
            cameraIcon.setImageResource(R.drawable.button_intro);
        } else {// EN
            bulletIcon.setImageResource(R.drawable.img_intro_bg_en);
            cameraIcon.setImageResource(R.drawable.button_intro_en);
        }
        refreshSettingsIcon();

        cameraIcon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ActivityNavigator.openMyInfo(context, 3);
            }
        });

        bulletContainer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ActivityNavigator.openSetting(MainActivity.this);
            }
        });
    }

    /**
     * Does nothing until initInviteGuide has run and while the guide is disabled. bulletDelay
     * keeps the friendSize from the previous call.
     */
    private void refreshInviteGuide(String from) {
        if (bulletIcon == null || !guideEnabled)
            return;

        mapContainer.setVisibility(View.VISIBLE);
        // One less than the friend list size; a list of 3 gives friendSize 2.
        int friendSize = SpotFriendManager.getInstance().getFriends().size() - 1;
        int lastFriendSize = bulletDelay;
        // && binds tighter than ||. The guide becomes ready when the previous size was 0 and the
        // new one is 0 to 4, when it drops from 5 to 4, or when it drops from 1 to 0.
        if (lastFriendSize == 0 && friendSize >= 0 && friendSize <= 4
                || lastFriendSize == 5 && friendSize == 4
                || lastFriendSize == 1 && friendSize == 0) {
            guideReady = true;
        }
        DebugLogStub.debug("debug", " --> lastFriendSize = " + lastFriendSize
                + " friendSize = " + friendSize + " from = " + from);
        bulletDelay = friendSize;
        // Shown when there are no friends, or when there are fewer than 5 and the guide just
        // became ready. Example: previous 5, now 4 gives ready and VISIBLE.
        int visibility = (friendSize == 0 || (friendSize < 5 && guideReady)) ? View.VISIBLE
                : View.GONE;
        bulletIcon.setVisibility(visibility);
        headerIcon.setVisibility(visibility);
        cameraIcon.setVisibility(visibility);

        // Restores the alpha, scale and translation that playGuideAnimation leaves faded, shrunk
        // and moved, so the guide can be shown again.
        bulletIcon.setAlpha(1);
        cameraIcon.setAlpha(1);

        headerIcon.setScaleX(1);
        headerIcon.setScaleY(1);

        headerIcon.setTranslationX(0);
        headerIcon.setTranslationY(0);

        if (friendSize == 0 || guideReady) {
            cameraIcon2.setVisibility(View.VISIBLE);
        } else {
            cameraIcon2.setVisibility(View.VISIBLE);
        }
        // Any pending 1024 is removed first, so only one animation is ever queued. Clearing
        // guideEnabled makes every later call return early, so the animation is scheduled at most
        // once.
        if (friendSize >= 0 && friendSize <= 4 && guideReady) {
            mHandler.removeMessages(1024);
            Message msg = new Message();
            msg.what = 1024;
            mHandler.sendMessageDelayed(msg, 2000);
            guideReady = false;
            guideEnabled = false;
            mHandler.removeMessages(1025);
        }
    }

    private void playGuideAnimation() {
        //alpha
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(bulletIcon, "alpha",
                1f, 0f);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(cameraIcon, "alpha",
                1f, 0f);
        ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(cameraIcon2, "alpha",
                .9f, 1f);

        //transition
        int[] transitionLocation = new int[2];
        headerIcon.getLocationInWindow(transitionLocation);
        int translationStartX = transitionLocation[0];
        int translationStartY = transitionLocation[1];

        int[] endLocation = new int[2];
        cameraIcon2.getLocationInWindow(endLocation);
        int translationEndX = endLocation[0];
        int translationEndY = endLocation[1];

        ObjectAnimator translationAnimX = ObjectAnimator.ofFloat(headerIcon,
                "translationX", 0, translationEndX - translationStartX);
        ObjectAnimator translationAnimY = ObjectAnimator.ofFloat(headerIcon,
                "translationY", 0, translationEndY - translationStartY);

        //scale
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(headerIcon,
                "scaleX",
                1f, 0.3f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(headerIcon,
                "scaleY", 1f,
                0.3f);

        // A pivot at the top-left corner keeps the shrinking icon's corner on the translated
        // point, so it lands on cameraIcon2's top-left.
        headerIcon.setPivotY(0);
        headerIcon.setPivotX(0);

        // All seven animators run together for 500 ms. When they end, the three guide views are
        // hidden, and refreshInviteGuide resets their properties.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator1, alphaAnimator2, translationAnimX,
                translationAnimY, scaleAnimatorX, scaleAnimatorY, alphaAnimator3);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                DebugLogStub.debug("debug", " animatorSet--> onAnimationStart() isReverse = " + isReverse);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLogStub.debug("debug", " animatorSet--> onAnimationEnd()");
                bulletIcon.setVisibility(View.GONE);
                headerIcon.setVisibility(View.GONE);
                cameraIcon.setVisibility(View.GONE);
            }
        });
        cameraIcon2.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        DebugLogStub.info("debug", logTag + " --> onPermissionsGranted  requestCode = requestCode = " + requestCode + " perms = " + ((perms != null) ? perms.toString() : ""));
        // These request codes belong to the permission flow, separate from the handler message
        // codes with the same numbers. Each branch needs every listed permission granted. 1022 and
        // 1023 both open the camera and differ only in the report label; 1024 needs storage
        // permissions.
        if (requestCode == 1022 && perms.containsAll(Arrays.asList(PermissionHelper.CAMERA_PERMISSIONS))) {
            OthersReport.reportOpenCamera("为空时自己的一天");
            startNewStory(this, true);
        } else if (requestCode == 1023 && perms.containsAll(Arrays.asList(PermissionHelper.CAMERA_PERMISSIONS))) {
            OthersReport.reportOpenCamera("私聊");
            startNewStory(this, true);
        } else if (requestCode == 1024 && perms.containsAll(Arrays.asList(PermissionHelper.STORAGE_PERMISSIONS))) {
            startTextSending(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only request 1022 sends the user to the app settings dialog, and only when a permission
        // was permanently denied.
        if (requestCode == 1022) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .a(R.string.tips_permissions_request)
                        .b(R.string.tips_permission_names)
                        .d(R.string.tips_permission_request_cancel)
                        .c(R.string.tips_permission_request_ok)
                        .a()
                        .a();
            }
        }
    }


    @Override
    protected void onAngleChanged(double angle) {
        super.onAngleChanged(angle);
        currentAngle = angle;
        rotateBulletPointer((float) angle);
    }

    private void rotateBulletPointer(float degree) {
        if (mBulletPointerView != null) {
            int width = mBulletPointerView.getWidth();
            int height = mBulletPointerView.getHeight();
            // The pivot is centered horizontally and 58.5% down. Example: a 40 x 100 view rotates
            // about (20, 58.5). Before layout the size is 0, so the pivot falls at the corner.
            mBulletPointerView.setPivotX(width / 2f);
            mBulletPointerView.setPivotY(height * 0.585f);
            // Negated so the pointer turns against the reported angle.
            mBulletPointerView.setRotation(-degree);
        }
    }

    public void initFreezeView2() {
        long freezeTime = UserSession.getInstance().getFreezeTime();
        DebugLogStub.debug(logTag, "initFreezeView()---   showFreezeTimeView()---  freezeTime = " + freezeTime);
        // The stored freeze time is in seconds, so the current time is converted to seconds before
        // subtracting.
        long now_time = System.currentTimeMillis() / 1000;
        long dif_time = freezeTime - now_time;
        DebugLogStub.debug(logTag, "initFreezeView()---   showFreezeTimeView()---  dif_time = " + dif_time);

        // 0 means no freeze at all. A time already past also falls through to the none view.
        if (freezeTime == 0) { // none
            hideFreezeCountdownView();
            showFreezeNoneView();
        } else if (dif_time > 0) {
            // The old ticker is cancelled first so two countdowns never update the same text.
            cancelFreezeTimer();
            // The remaining seconds are converted to milliseconds and ticked each second. Example:
            // 30 s left gives 30000 ms with 1000 ms ticks.
            countdownTicker = new FreezeCountDownTimer(dif_time * 1000, 1000);
            countdownTicker.start();
            showFreezeCountdownView();
            hideFreezeNoneView();
        } else {
            hideFreezeCountdownView();
            showFreezeNoneView();
        }

    }

    private void showFreezeNoneView() {
        freezeNoneView.setVisibility(View.VISIBLE);
    }

    private void hideFreezeNoneView() {
        freezeNoneView.setVisibility(View.GONE);
    }

    private void showFreezeCountdownView() {
        countdownRootView.setVisibility(View.VISIBLE);
    }

    private void hideFreezeCountdownView() {
        countdownRootView.setVisibility(View.GONE);
    }

    public void cancelFreezeTimer() {
        if (countdownTicker != null) {
            countdownTicker.cancel();
        }
    }

    private void bindGuideViews() {
    }

    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears the stored freeze time so the next initFreezeView2 call takes the none
            // branch. It then broadcasts the location again and posts a profile update event.
            UserSession.getInstance().setFreezeTime(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            EventBus.getDefault().d(new UpdateProfileEvent(0));
        }

        @Override
        public void onTick(long millisUntilFinished) {

            String countdown = AppUtils.formatFreezeCountdown(millisUntilFinished);
            if (countdownTextView != null) {
                countdownTextView.setText(countdown);
            }
        }
    }

}
