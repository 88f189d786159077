package com.ralnevia.spot.act.main;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.business.story.StoryManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.manager.CampusEntityHelper;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.adapter.UserStoryAdapter;
import com.ralnevia.spot.adapter.ItemClickListener;
import com.ralnevia.spot.helper.FireFriends;
import com.ralnevia.spot.helper.PermissionHelper;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.entity.update.UpdateBean;
import com.ralnevia.spot.mqtt.receiver.ScreenReceiver;
import com.ralnevia.spot.push.huawei.HuaWeiConnector;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.RemarkUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.UpdateCallBack;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.PokeAnimUtil;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.update.UpdateManager;
import com.ralnevia.spot.widget.SideBarView;
import com.ralnevia.spot.widget.poke.PokeView;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import java.util.ArrayList;
import java.util.List;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * Main screen hosting the map, the story strip, the guess input and the freeze countdown. It
 * receives the map through getMapAsync(this), so map-dependent work has to wait for the map-ready
 * callback.
 */
public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {

    private final int defaultBulletSize;
    private final int invalidId;
    private final int avatarMarginPx;
    private final int typeMulti;
    private final boolean allowPeek;
    public Context context;
    public static int instanceCount = 0;
    /**
     * Static and shared by every instance. filterUnreadStories skips list positions below this
     * value, so the first two sorted entries are never filtered.
     */
    public static int firstStoryIndex = 2;
    private String logTag = "MainActivity";
    @BindView(R.id.rv_user_stories)
    RecyclerView mStoryRecyclerView;
    private ImageView cameraIcon;
    private ImageView cameraIcon2;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomBarLayout;
    @BindView(R.id.v_bullet_guide_cn)
    View mBulletGuideCnView;
    @BindView(R.id.v_bullet_guide_en)
    View mBulletGuideEnView;
    private UserStoryAdapter storyAdapter;
    private MapView mMapView;
    private MapboxMap mapboxMap;
    private FeatureCollection featureCollection;
    private PermissionHelper mSpotListener;
    private FireFriends mPreferenceHelper;
    private ScreenReceiver mScreenReceiver;
    private IWXAPI wxApi;
    IUiListener listener;
    private boolean guessSent;
    private MarkerBean currentMarker;
    private SideBarView sideBarView;
    private long lastNotifyCheckTime;
    private int freezeFlagA;
    private int freezeFlagB;
    private FrameLayout bulletContainer;
    @BindView(R.id.iv_bullet_pointer)
    View mBulletPointerView;
    private PokeView mFloatingWidget;
    private ImageView bulletIcon;
    private View freezeNoneView;
    private View countdownRootView;
    private TextView countdownTextView;
    private boolean isSideBarOpen;
    private boolean isMapReady;
    private boolean isGuessInputHidden;
    private boolean chatInfoShown;
    private boolean mShowAutoTips;
    private InputMethodManager inputMethodManager;
    private View guessInputView;
    private View bottomView;
    private TextView guessTipsText;
    private EditText guessEditText;
    private Button sendButton;
    private FrameLayout mapContainer;
    private SoftKeyboardStateHelper softKeyboardHelper;
    private MarkerBean selectedMarker;
    private SideBarItemInfo currentChatItem;
    private LatLng lastLatLng;
    private ItemClickListener<UserRemarkBean> mRemarkList;
    MapboxMap.OnMapLongClickListener mapLongClickListener;
    private MainActivityHandler mHandler;

    // Counts down the remaining freeze time
    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The stored end time is reset to 0 before the finish hook runs, the view state is
            // refreshed and location upload resumes.
            UserSession.getInstance().setFreezeEndTime(0L);
            onFreezeFinished();
            refreshFreezeState();
            LocationUploader.getInstance().resumeUpload();
            EventBus.getDefault().post(new UpdateProfileEvent(0));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String leftTime = AppUtils.formatCountDownTime(millisUntilFinished);
            // Ticks can arrive while the countdown view is unbound, so it is checked each time.
            if (countdownTextView != null) {
                countdownTextView.setText(leftTime);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written before any view is built in this method.
        AppUtils.defaultScale = 2;
        mPreferenceHelper = new FireFriends();
        UserSession.getInstance().setFirstRun(false);
        mShowAutoTips = getIntent().getBooleanExtra("AUTO_TIPS", false);
        // setContentView has to come before ButterKnife.bind and every findViewById below, or the
        // bound fields stay null.
        setContentView(R.layout.act_main);
        ButterKnife.bind(this);
        LogUtil.debug(logTag, "onCreate()---  ");
        context = MainActivity.this;
        //Add activity instance --
        MyApplication.getInstance().addActivity(this);
        rootLayout = findViewById(R.id.root);
        // Must be set before initMap, which adds the MapView into this layout.
        bottomBarLayout = findViewById(R.id.v_map_contain);
        mSpotListener = new PermissionHelper(this);
        EventBus.getDefault().register(this);
        String defLanguage = UserSession.getInstance().getLanguage();
        //设置APP的语言
        AppLanguageUtils.changeAppLanguage2(context,defLanguage);
        // Order matters below. initGuessInput has to run before initKeyboardListener3, which reads
        // guessEditText and hides guessInputView. rootLayout has to be set before
        // initFloatingWidget. initFreezeViews sets bulletContainer, which setStoryVisible checks.
        initMap(savedInstanceState);
        showFriendInfo2();
        initGuessInput();
        initFreezeViews();
        initKeyboardListener3();
        checkUpdate();
        initFloatingWidget();
        HuaWeiConnector.init(context);
        Message msg = mHandler.obtainMessage(1027);
        mHandler.sendMessage(msg);
        initStoryList();
        // Runs after initStoryList. refreshStories does nothing while the list has no adapter.
        refreshStories();
        initSpotListener();
        registerScreenReceiver();
        setupGuideTouchListener();
        initShareSdks();
        initBulletGuide();
        showAutoStartTips2();
        lastNotifyCheckTime = UserSession.getInstance().getLong("checkNotificationTime", 0L);
        applyWindowMode(true);
        // Half the screen width, for example 540 on a 1080 px wide screen.
        freezeFlagA = DeviceUtils.getScreenWidth(MainActivity.this) / 2;
        // Screen height minus 44 dp. At density 3 on a 2340 px screen that is 2340 - 132 = 2208.
        freezeFlagB = DeviceUtils.getScreenHeight(MainActivity.this) - DeviceUtils.dpToPx(MainActivity.this, 44);
        mHandler.sendEmptyMessageDelayed(1032, 2000L);
        mHandler.sendEmptyMessageDelayed(1033, 3000L);
        initFreezeView2();
    }

    private void initFreezeViews() {
        bulletContainer = findViewById(R.id.fl_intro_btn_root);
        cameraIcon2 = findViewById(R.id.iv_intro_share_plate);
        freezeNoneView = findViewById(R.id.main_freeze);
        // OnMultiClickListener wraps the click so both freeze views open the same freeze screen.
        freezeNoneView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ActivityNavigator.openFreeze(context);
            }
        });
        countdownRootView = findViewById(R.id.v_left_freeze_count_down);
        countdownTextView = findViewById(R.id.tv_left_freeze_time);
        countdownRootView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ActivityNavigator.openFreeze(MainActivity.this);
            }
        });
    }

    /**
     * 地图功能引导页
     */
    private void initMapGuide2() {
        boolean canShow = UnlockMapManager.getInstance().canShowMapGuide();
        if (canShow) {
            // The guide trigger is inserted whenever the guide may show, even when the page itself
            // is not opened below.
            TipsManager.getInstance().insertMapGuideTrigger((UnlockMap) null);
            // The page opens only when the isForeground flag is false, this activity is on top,
            // isMapReady is false and no chat info is shown.
            if (!AppUtils.isForeground && AppUtils.isMainActivityOnTop() && !isMapReady && !chatInfoShown) {
                ActivityNavigator.openViewGroup(context);
            } else {
                LogUtil.debug(logTag, "initMapGuide()---   ViewGroupActivity 已经打开");
            }
        }
    }

    private void dismissMapGuide() {
        boolean isNeedStoryGuide = UserSession.getInstance().isNeedStoryGuide();
        if (isNeedStoryGuide) {
            TipsManager.getInstance().insertStoryGuideTrigger();
        }
    }

    private void updateBulletGuide() {
        // isLocationReady is a one-shot flag. It is cleared here, so the guide shows once per time
        // it is set, and any later call hides both views.
        if (AppUtils.isLocationReady) {
            AppUtils.isLocationReady = false;
            if (AppUtils.isChineseEnvironment2()) {
                // Both guide views must be bound before either is toggled. Exactly one is shown,
                // chosen by the language environment.
                if (mBulletGuideCnView != null && mBulletGuideEnView != null) {
                    mBulletGuideCnView.setVisibility(View.VISIBLE);
                    mBulletGuideEnView.setVisibility(View.GONE);
                }
            } else {
                if (mBulletGuideCnView != null && mBulletGuideEnView != null) {
                    mBulletGuideCnView.setVisibility(View.GONE);
                    mBulletGuideEnView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mBulletGuideCnView != null && mBulletGuideEnView != null) {
                mBulletGuideCnView.setVisibility(View.GONE);
                mBulletGuideEnView.setVisibility(View.GONE);
            }
        }
    }

    private void initStoryList() {
        // A horizontal strip that starts with an empty list. Stories arrive through
        // refreshStories.
        mStoryRecyclerView.setHasFixedSize(true);
        mStoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storyAdapter = new UserStoryAdapter(this, mRemarkList);
        ArrayList<UserRemarkBean> temp = new ArrayList<>();
        storyAdapter.setStories(temp);
        mStoryRecyclerView.setAdapter(storyAdapter);
        // Adds a transparent 1 dp gap between items.
        mStoryRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.c_2.a_2(this)
                .b(android.R.color.transparent)
                .c(DensityUtils.dpToPx(this, 1.0F))
                .b());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStoryRecyclerView.getLayoutParams();
        // The top margin comes from PokeAnimUtil so the strip lines up with the poke animation
        // area.
        layoutParams.topMargin = PokeAnimUtil.getPokeAnimTopMargin(this);
        OverScrollDecoratorHelper.setUpOverScroll(mStoryRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    /**
     * Returns entries from firstStoryIndex on. An entry counts as unread only when its last remark
     * is unread. For an unread entry, the play position is set to its first unread remark: read,
     * read, unread gives 2. An entry whose last remark is read, or that has no remarks, gets
     * position 0 and is kept only when keepRead is true.
     */
    private List<UserRemarkBean> filterUnreadStories(List<UserRemarkBean> temps, boolean keepRead) {
        List<UserRemarkBean> filtered = new ArrayList<>();
        for (int i = firstStoryIndex; i < temps.size(); i++) {
            UserRemarkBean settings = temps.get(i);
            List<Remark> remarks = settings.getRemarks();
            // An entry with an earlier unread remark but a read last remark falls into the read
            // branch.
            if (remarks != null && remarks.size() > 0 && !remarks.get(remarks.size() - 1).getIsRead()) {
                filtered.add(settings);
                for (int j = 0; j < remarks.size(); j++) {
                    Remark targetRemark = remarks.get(j);
                    if (!targetRemark.getIsRead()) {
                        settings.setCuurPlayVideoPosition(j);
                        // Setting j to the size ends the loop, so only the first unread index is
                        // stored.
                        j = remarks.size();
                    }
                }
            } else {
                if (keepRead) {
                    filtered.add(settings);
                }
                settings.setCuurPlayVideoPosition(0);
            }
        }
        return filtered;
    }

    private void refreshStories() {
        List temps = RemarkUtils.getSortedRemarks(StoryManager.getInstance().getStories());
        LogUtil.debug("debug" + logTag, "  获取到的用户的User Story size = " + (temps != null ? temps.size() : 0));
        // Skipped while no adapter is attached.
        if (mStoryRecyclerView.getAdapter() != null) {
            ((UserStoryAdapter) mStoryRecyclerView.getAdapter()).setStories(temps);
            mStoryRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 从服务器拉下来的更新数据
     */
    private void refreshStoriesFromServer() {
        List temps = RemarkUtils.getSortedRemarks(StoryManager.getInstance().getStories());
        LogUtil.debug("debug" + logTag, "  getDayStoriesFromServer 获取到的用户的User Story size = " + (temps != null ? temps.size() : 0));
        UserStoryAdapter storyAdapter = (UserStoryAdapter) mStoryRecyclerView.getAdapter();
        if (storyAdapter != null) {
            storyAdapter.setStories(temps);
            storyAdapter.notifyDataSetChanged();
        }
    }

    private void setStoryVisible(boolean isVisible) {
        if (isVisible) {
            mStoryRecyclerView.setVisibility(View.VISIBLE);
            // The pointer view is toggled only together with the container. Both stay untouched
            // while initFreezeViews has not run.
            if (bulletContainer != null) {
                bulletContainer.setVisibility(View.VISIBLE);
                mBulletPointerView.setVisibility(View.VISIBLE);
            }
        } else {
            mStoryRecyclerView.setVisibility(View.GONE);
            if (bulletContainer != null) {
                bulletContainer.setVisibility(View.GONE);
                mBulletPointerView.setVisibility(View.GONE);
            }
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // Without location permission no MapView is created, mMapView stays null and the map-ready
        // callback never comes.
        if (PermissionUtils2.hasLocationPermission()) {
            //init location update setting
            LocationUploader.getInstance().init2();
            MapboxMapOptions options = createMapOptions(null);
            mMapView = new MapView(this, options);
            // MapView needs the lifecycle calls forwarded, starting here with the saved state.
            mMapView.onCreate(savedInstanceState);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomBarLayout.addView(mMapView, params);
            mMapView.getMapAsync(this);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Listens for screen off, screen on and user unlock.
        registerReceiver(mScreenReceiver, filter);
    }

    private void showAutoStartTips2() {
        LogUtil.debug(logTag, "showAutoStartTips()---    mShowAutoTips = " + mShowAutoTips);
        LogUtil.debug(logTag, "showAutoStartTips()---    PreferenceUtil.getInstance().isClickAutoStartTips() = " + UserSession.getInstance().isClickAutoStartTips());
        // The auto-start settings page opens only on the listed OEM devices, only when the intent
        // carried AUTO_TIPS, and only while the tip has not been clicked. Vivo gets its own page.
        if (AppUtils.isDomesticOemDevice() && mShowAutoTips && !UserSession.getInstance().isClickAutoStartTips()) {
            if (AppUtils.isVivoDevice()) {
                LogUtil.debug(logTag, "showAutoStartTips()---    跳转到自启动提示页面");
                ActivityNavigator.openVivoAutoStartSettings(this);
            } else {
                LogUtil.debug(logTag, "showAutoStartTips()---    跳转到自启动提示页面");
                ActivityNavigator.openAutoStartSettings(this);
            }
            // The freeze guide trigger is inserted in both branches. The view group opens only in
            // the other branch, and only with a positive streak count.
            if (UserSession.getInstance().isNeedFreezeGuide()) {
                TipsManager.getInstance().insertFreezeGuideTrigger();
            }
        } else {
            if (UserSession.getInstance().isNeedFreezeGuide()) {
                TipsManager.getInstance().insertFreezeGuideTrigger();
            }
            if (TipsManager.getInstance().getStreakCount() > 0) {
                ActivityNavigator.openViewGroup(context);
            }
        }
    }

    private void initSpotListener() {
        CampusEntityHelper.setActionCallback(new CampusEntityHelper.EntityActionCallback() {
            @Override
            public void onEntitySaved(final SpotEntity spotEntity) {
            }
        });
    }

    private void checkUpdate() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().checkUpdate(new UpdateCallBack() {
                    @Override
                    public void showUpdate(final UpdateBean updateBean) {
                        // The result is posted to the main thread before the update screen is
                        // opened. A null bean opens nothing.
                        MainHandler.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (updateBean != null) {
                                    String content = updateBean.getDescribe();
                                    ActivityNavigator.openUpdateTip(context, content);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void initFloatingWidget() {
        mFloatingWidget = new PokeView(context);
        // Fixed at 86 x 120 dp, which is 258 x 360 px at density 3.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 86), DeviceUtils.dpToPx(context, 120));
        rootLayout.addView(mFloatingWidget.getView(), params);
    }

    private void initGuessInput() {
        guessInputView = findViewById(R.id.v_guess_input);
        bottomView = guessInputView.findViewById(R.id.v_guess_bg);
        guessTipsText = guessInputView.findViewById(R.id.tv_tips);
        guessEditText = guessInputView.findViewById(R.id.et_content);
        sendButton = guessInputView.findViewById(R.id.btn_send_guess);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = guessEditText.getText().toString().trim();
                submitGuess(content);
            }
        });
        //确定后点击
        guessEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = guessEditText.getText().toString().trim();
                    submitGuess(content);
                    return true;
                }
                // A hardware Enter also submits, but returns false, so the event is not consumed.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String content = guessEditText.getText().toString().trim();
                    submitGuess(content);
                }
                return false;
            }
        });
    }

    private void initKeyboardListener3() {
        inputMethodManager = (InputMethodManager) guessEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        softKeyboardHelper = new SoftKeyboardStateHelper(rootLayout);
        softKeyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardOpened = " + keyboardHeightInPx);
                // isSideBarOpen actually tracks whether the soft keyboard is open. showKeyboard
                // and hideKeyboard set it the same way.
                isSideBarOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed");
                isSideBarOpen = false;
                // In guess mode 1, closing the keyboard leaves guess mode. The mode is reset to 0,
                // so later closes take the other branch.
                if (1 == UserSession.getInstance().getGuessMode()) {
                    LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed  1111");
                    inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
                    guessInputView.setVisibility(View.GONE);
                    UserSession.getInstance().setGuessMode(0);
                    // With no selected marker this returns early, leaving guessSent and
                    // isGuessInputHidden unchanged.
                    if (selectedMarker == null) {
                        LogUtil.debug(logTag, "mMarkerOfOneOnMap = null");
                        return;
                    }
                    //聚焦到选中的Marker
                    focusUserOnMap(selectedMarker.getUserId());
                    //显示聊天Fragment
                    showChatFragment4(currentChatItem, 2);
                    guessSent = false;
                    isGuessInputHidden = false;
                } else {
                    // When the open chat belongs to the current user, the keyboard close restores
                    // the user's own window instead of a chat fragment.
                    if (currentChatItem != null && (currentChatItem.getUserId() == UserSession.getInstance().getUserId())) {
                        LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 如果是自己的信息窗口，弹出键盘");
                        hideKeyboard();
                        if (isGuessInputHidden) {
                            showMeWindow();
                            guessSent = false;
                            isGuessInputHidden = false;
                        }
                    } else {
                        LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 3333");
                        hideKeyboard();
                        // Only a close that follows hiding the guess input reopens the chat and
                        // recenters on that user's marker.
                        if (isGuessInputHidden) {
                            LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 4444");
                            if (currentChatItem == null) {
                                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 5555");
                                return;
                            }
                            showChatFragment4(currentChatItem, 2);
                            guessSent = false;
                            MarkerBean markerBean = SpotFriendManager.getInstance().getMarker2(currentChatItem.getUserId());
                            if (markerBean != null && markerBean.getLatLng() != null) {
                                focusLatLng(markerBean.getLatLng(), false);
                            }
                            isGuessInputHidden = false;
                        } else {
                            LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 5555");
                        }
                    }
                }
            }
        });
    }

    private void showKeyboard() {
        LogUtil.debug(logTag, "showKeyboard");
        isSideBarOpen = true;
        inputMethodManager.showSoftInput(guessEditText, 0);
    }

    private void hideKeyboard() {
        LogUtil.debug(logTag, "hideKeyBoard");
        isSideBarOpen = false;
        // Also hides the guess input, so every keyboard dismissal through here removes it.
        inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
        //隐藏输入框
        hideGuessInput();
    }

    private MapboxMapOptions createMapOptions(LatLng initLatLng) {
        MapboxMapOptions options = new MapboxMapOptions();
        // The bundled style is the default. A non-empty unlocked style URL replaces it and also
        // turns on the debug flag.
        String initStyleUrl = "asset://mapstyle/style.json";
        String styleUrl = UnlockMapManager.getInstance().getNowUseMapStyleUrl2();
        if (!AppUtils.isEmptyString(styleUrl)) {
            AppUtils.isDebugMode = true;
            initStyleUrl = styleUrl;
        }
        options.styleUrl(initStyleUrl);
        options.rotateGesturesEnabled(false);
        options.apiBaseUrl("https://api-global.mapbox.cn");
        // Zoom is limited to the range 2 to 16.
        options.maxZoomPreference(16.0);
        options.minZoomPreference(2.0);
        options.rotateGesturesEnabled(false);
        options.tiltGesturesEnabled(false);
        options.attributionEnabled(true);
        options.logoEnabled(true);
        int topLogoTransY = 50;
        int startLogoTransX = 10;
        options.attributionGravity(Gravity.TOP | Gravity.RIGHT);
        // Margins are given as left, top, right, bottom. The logo sits 60 px further from the
        // right edge than the attribution (70 vs 10), so both fit at the top right without
        // overlapping.
        options.attributionMargins(new int[]{0, topLogoTransY, startLogoTransX, topLogoTransY});
        options.logoGravity(Gravity.TOP | Gravity.RIGHT);
        options.logoMargins(new int[]{0, topLogoTransY, startLogoTransX + 60, topLogoTransY});
        // A camera is set only when a position is given. initMap passes null.
        if (initLatLng != null) {
            options.camera(new CameraPosition.Builder()
                    .target(initLatLng)
                    .zoom(14.0)
                    .build());
        }
        return options;
    }

    private void setZoomLevel2() {
        LogUtil.debug(logTag, "setZoomLevel()---    ");
        if (mapboxMap != null) {
            double zoom = mapboxMap.getProjection().calculateZoom(2.0F);
            // Reapplies the max of 16 when the computed zoom exceeds 17, and the min of 2 when it
            // is below 3.
            if (zoom > 17.0) {
                mapboxMap.setMaxZoomPreference(16.0);
            }
            if (zoom < 3.0) {
                mapboxMap.setMinZoomPreference(2.0);
            }
        }
    }

    private void animateCameraToLatLng(LatLng latLng) {
        // Copies the target, then animates to zoom 14 over 300 ms. mapboxMap must already be set.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0), 300);
    }

    private void cameraToMyLatLngWhenInit4() {
        LogUtil.debug(logTag, "cameraToMyLatLngWhenInit()---   come in");
        // Coordinates count as present only when both strings are non-empty and neither parses to
        // 0. A non-numeric value makes parseDouble throw NumberFormatException.
        if (!AppUtils.isEmptyString(UserSession.getInstance().getMyLatitude()) && Double.parseDouble(UserSession.getInstance().getMyLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getMyLongitude()) && Double.parseDouble(UserSession.getInstance().getMyLongitude()) != 0) {
            cameraToMyLatLng4();
        } else {
            // Without a stored position the move is retried once after 2.5 s. cameraToMyLatLng4
            // checks again and does nothing if the position is still missing.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //地图移动到自己位置
                    cameraToMyLatLng4();
                }
            }, 2500L);
        }
    }

    private void cameraToMyLatLng4() {
        LogUtil.debug(logTag, "cameraToMyLatLng()---   come in");
        if (!AppUtils.isEmptyString(UserSession.getInstance().getMyLatitude()) && Double.parseDouble(UserSession.getInstance().getMyLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getMyLongitude()) && Double.parseDouble(UserSession.getInstance().getMyLongitude()) != 0) {
            LogUtil.debug(logTag, "cameraToMyLatLng()---   has myself LatLng");
            LatLng currentMarketLatLng = new LatLng(Double.parseDouble(UserSession.getInstance().getMyLatitude()), Double.parseDouble(UserSession.getInstance().getMyLongitude()));
            // Jumps without animation to zoom 14, the same level used in animateCameraToLatLng.
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentMarketLatLng, 14.0));
        } else {
            LogUtil.debug(logTag, "cameraToMyLatLng()---   has not myself LatLng");
        }
    }
}
