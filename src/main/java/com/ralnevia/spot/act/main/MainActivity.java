/*
 * Runs the app's home screen: a Mapbox map of friends and campus entities with a story strip above
 * it, a friend side bar, a chat or own-profile panel in the chat_window container, a guess input,
 * and a bullet pointer that is aimed by tilting the device and fires at users on screen. Users
 * come from SpotFriendManager and are drawn as GeoJSON sources with symbol layers whose icon names
 * are built from each feature's title. The map switches between an overview layer of all users and
 * a single-user layer, and currentMarker (tested by reservedL) tells taps and icon updates which
 * one is active. Avatars load asynchronously and come back through the static MainHandler, which
 * registers rendered marker views as map images on the main thread. Most updates arrive as
 * EventBus events, many of them sticky; the flags chatInfoShown and isMapReady record whether a
 * chat or the own window covers the map, and the closing paths clear them, show the side bar and
 * stories again and redraw the overview at lastLatLng.
 */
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
import com.mapbox.geojson.Point;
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
import android.content.IntentFilter;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import butterknife.ButterKnife;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.manager.CampusEntityHelper;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.update.UpdateBean;
import com.ralnevia.spot.push.huawei.HuaWeiConnector;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.RemarkUtils;
import com.ralnevia.spot.utils.callback.UpdateCallBack;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.PokeAnimUtil;
import com.ralnevia.spot.utils.update.UpdateManager;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import android.app.Fragment;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.bullet.BulletManager;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.gameplay.funcModels.shot.ShotManager;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.BoomHelper;
import com.ralnevia.spot.dialog.ChooseBulletDialog;
import com.ralnevia.spot.entity.eventbus.poke.StopPokeAnimEvent;
import com.ralnevia.spot.utils.callback.ImgDoneCallBack;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.angle.AngleUtil;
import com.ralnevia.spot.utils.ImageLoader2;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import java.util.Map;
import android.graphics.Outline;
import android.graphics.RectF;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import retrofit2.Response;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.utils.SidebarInfoUtils;
import com.ralnevia.spot.utils.callback.UserListCallBack;
import com.ralnevia.spot.utils.ImageUtils;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.remark.RemarkProtos;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.utils.geo.GeoJsonUtil;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.Source;
import org.greenrobot.greendao.query.WhereCondition;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.act.snap.ANewStoryActivity;
import com.ralnevia.spot.act.snap.TextSendingActivity;
import com.ralnevia.spot.entity.eventbus.CloseMeFragmentEvent;
import com.ralnevia.spot.event.CloseChatListEvent;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.GuessTask;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.PermissionUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.text.TextUtils;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.entity.eventbus.LocationUpdateSomeOneEvent;
import com.ralnevia.spot.entity.eventbus.SomeOneGuessEvent;
import com.ralnevia.spot.entity.eventbus.SysAllRemarksEvent;
import com.ralnevia.spot.entity.eventbus.UpdateNotifyNumEvent;
import com.ralnevia.spot.entity.eventbus.UpdatePushFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.UserDelRemarkEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForAddNewFriendEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForEditEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForSendPeekEvent;
import com.ralnevia.spot.entity.qq.QQUserInfo;
import com.ralnevia.spot.event.DelFriendEvent;
import com.ralnevia.spot.event.DeleteGuessEvent;
import com.ralnevia.spot.event.LocationListUpdateEvent;
import com.ralnevia.spot.event.models.RemarkReceivedEvent;
import com.ralnevia.spot.aa.funcModels.stories.StoriesVideoActivity;
import com.ralnevia.spot.widget.a.AllMarkerView;
import com.ralnevia.spot.widget.a.OneMarkerView;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.lang.ref.SoftReference;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import com.ralnevia.spot.act.chat.MediaShowActivity;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.entity.eventbus.ChangeLanEvent;
import com.ralnevia.spot.entity.eventbus.ChatWinGuessEvent;
import com.ralnevia.spot.entity.eventbus.CheckRecordAudioEvent;
import com.ralnevia.spot.entity.eventbus.GuessInputEvent;
import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.entity.eventbus.LoginOutFromSettingEvent;
import com.ralnevia.spot.entity.eventbus.MeGuessEvent;
import com.ralnevia.spot.entity.eventbus.NotificationEvent;
import com.ralnevia.spot.entity.eventbus.SendTbhEvent;
import com.ralnevia.spot.entity.eventbus.ShowHideAddFriendWinEvent;
import com.ralnevia.spot.entity.eventbus.SideBarItemShareEvent;
import com.ralnevia.spot.entity.eventbus.UpdateStreakEvent;
import com.ralnevia.spot.entity.eventbus.WatchPeekEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForBlockEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForDelEvent;
import com.ralnevia.spot.entity.eventbus.map.UpdateUsingMapEvent;
import com.ralnevia.spot.event.BoomChangedEvent;
import com.ralnevia.spot.event.DeleteChatEvent;
import com.ralnevia.spot.manager.NotificationBusiness;
import com.ralnevia.spot.utils.NotificationPermissionHelper;
import com.ralnevia.spot.utils.NotificationUtils;
import java.util.HashMap;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import com.ralnevia.spot.entity.eventbus.BackToFrontEvent;
import com.ralnevia.spot.entity.eventbus.DailyContact2ChatEvent;
import com.ralnevia.spot.entity.eventbus.ShowAddFriendRequestEvent;
import com.ralnevia.spot.entity.eventbus.campus.AddNewEntityEvent;
import com.ralnevia.spot.entity.eventbus.campus.UpdateEntityEvent;
import com.ralnevia.spot.entity.eventbus.poke.PokeToShowGuessInputEvent;
import com.ralnevia.spot.entity.unlockmap.UnlockMapEvent;
import com.ralnevia.spot.event.StorySeenEvent;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {


    /**
     * Drives the freeze countdown shown in countdownTextView. initFreezeView2 creates it with the
     * remaining freeze time in milliseconds and a one-second interval, after cancelling any
     * earlier instance, and cancelFreezeTimer stops it from onDestroy and from onFinish.
     */
    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        // 计时完毕时触发
        @Override
        public void onFinish() {
            // Resets the stored freeze end time to zero, then hides the countdown, stops this
            // timer and sends the location out again. The UpdateProfileEvent(0) posted last is
            // handled by onUpdateProfileBusEvent in this class, which reloads the bullet guide,
            // the stories and the settings icon.
            UserSession.getInstance().setFreezeEndTime(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            EventBus.getDefault().post(new UpdateProfileEvent(0));
        }
        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished shrinks in steps of about one second; formatCountdown turns it
            // into the shown text. The view can be missing when a tick arrives, so it is checked
            // before each update.
            String s = AppUtils.formatCountdown(millisUntilFinished);
            if (countdownTextView != null) countdownTextView.setText(s);
        }
    }


    private String logTag = "MainActivity";

    /**
     * Set to this activity in onCreate and used by listeners, image loads and navigation helpers
     * throughout the class; it is null before onCreate runs.
     */
    public Context context;
    @BindView(R.id.camera_root)
    View mCameraAndGuideRoot;

    @BindView(R.id.story_guide_root)
    View mStoryGuideView;

    @BindView(R.id.bullet_pointer_view)
    View mBulletPointerView;

    // Guide views
    @BindView(R.id.bullet_guide_cn)
    View mBulletGuideCnView;
    @BindView(R.id.bullet_guide_en)
    View mBulletGuideEnView;
    @BindView(R.id.tv_bullet_pop_guide_en)
    TextView mBulletGuideEnTv;
    @BindView(R.id.tv_bullet_pop_guide_cn)
    TextView mBulletGuideCnTv;
    @BindView(R.id.bullet_iv)
    ImageView mBulletIv;

    @BindView(R.id.recycler_view_user_story_list)
    RecyclerView mStoryRecyclerView;

    @BindView(R.id.info_webView)
    WebView mGuideContentWebView;

    @BindView(R.id.main_move_view)
    MoveView mMoveView;

    private final int defaultBulletSize = 96;
    private final int storyCardWidth = 125;
    /**
     * Index of the first friend story in the story adapter's list. Position 0 is the camera cell
     * and myStoryPosition holds the own story, so filterUnreadStories starts here and friend click
     * positions are shifted down by this value before they reach the player.
     */
    public static int firstStoryIndex = 2;

    /**
     * Static, so once set it stays true for later instances of this activity. MainHandler sets it
     * with message 1032 two seconds after onCreate, and onBoomChangedEvent ignores incoming hits
     * until then, leaving the earlier ones to delayShootToMeAnim.
     */
    private static boolean boomEventEnabled;
    public static int myStoryPosition = 1;

    private RelativeLayout rootLayout, bottomBarLayout;
    private MapView mMapView;
    /**
     * Null until onMapReady stores it, and it stays null for good when the MapView was never
     * created for lack of location permission; the drawing methods mostly check it before use.
     */
    private MapboxMap mapboxMap;
    /**
     * The last symbol layer this class added, either the all-users layer or the single-user layer.
     * The icon helpers change properties on whichever layer it currently holds, and
     * cleanMapMarkers2 only removes layers once it is non-null.
     */
    private SymbolLayer symbolLayer;
    /**
     * The GeoJSON collection of the last user draw, rebuilt by each method that pushes user data
     * to a source.
     */
    private FeatureCollection featureCollection;
    private final int invalidId = -1;
    /**
     * Pixel sizes are computed once per instance from the application context, so they follow the
     * screen density at the moment the activity object is created.
     */
    private final int avatarMarginPx = DeviceUtils.dpToPx(MyApplication.getAppContext(), 4.0F);
    private final int bubbleOffsetPx = DeviceUtils.dpToPx(MyApplication.getAppContext(), 100.0F);
    /**
     * Zero dp gives a zero side margin, applied as the left margin when the side bar sits left and
     * as the right margin when it sits right.
     */
    private final int sideBarSideMargin = DeviceUtils.dpToPx(MyApplication.getAppContext(), 0.0F);
    private FrameLayout mapContainer, bulletContainer;
    private View freezeNoneView;
    private View countdownRootView;
    private TextView countdownTextView;//展示冷冻倒计时Text
    private FreezeCountDownTimer countdownTicker;
    private ImageView headerIcon, bulletIcon, cameraIcon2, cameraIcon;
    private final int typeSingle = 1, typeMulti = 2;
    /**
     * currentMarker non-null means the map is in single-user mode, as reservedL reports.
     * selectedMarker is the user a guess goes to and the marker whose touch area decides taps in
     * that mode; both are cleared when the overview returns.
     */
    private MarkerBean currentMarker, selectedMarker;
    private List<MarkerBean> markerList = new ArrayList<>();
    /**
     * Users who were sent a peek, collected by onUpdateFriendTbForSendEvent. The TO_EDIT_STORY
     * result clears the list and rebuilds the side bar when it holds any entry.
     */
    private List<Integer> peekUserIds = new ArrayList<>();
    private final boolean allowPeek = false;
    private final String defaultNick = "";
    private boolean isLoadingStory = false;
    /**
     * Static adapter position the story strip scrolls to in onBackToFrontEvent.
     */
    public static int instanceCount = 0;
    private UserStoryAdapter storyAdapter;
    /**
     * Permission helper built in onCreate; request 1022 (camera from the story strip) and 1024
     * (storage from the send-story header) are answered in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private PermissionHelper mSpotListener;
    /**
     * Registered for screen on, screen off and unlock broadcasts by registerScreenReceiver in
     * onCreate and unregistered in onDestroy.
     */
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
    /**
     * Latest tilt angle in degrees from onAngleChanged; fireBulletShot turns it into the shot
     * direction, and rotateBulletPointer turns the pointer to match.
     */
    private double currentAngle = 0;
    private final int sideMarginPx = 16;
    private final int maxSideItems = 2;
    private int storyScrollY = 0;
    /**
     * Click handler of the story strip. The send-story header asks for storage, position 0 asks
     * for the camera, and any other position opens the story player with a list of stories chosen
     * by read state.
     */
    private ItemClickListener<UserRemarkBean> mRemarkList = new ItemClickListener<UserRemarkBean>() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.home_send_story_root) {
                mSpotListener.requestStoragePermission(MainActivity.this, 1024);
            }
        }

        @Override
        public void onItemClick(int position, UserRemarkBean data, View view) {
            // Position 0 is the camera cell; when the grant arrives in onPermissionsGranted with
            // code 1022, the story editor opens.
            if (0 == position) {
                mSpotListener.requestCameraPermission(MainActivity.this, 1022);
            } else {
                Intent openIntent = new Intent(MainActivity.this, ATopVideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The player first receives the raw adapter position; for friends it is
                // overwritten below with the position shifted by firstStoryIndex, since their list
                // starts there.
                bundle.putInt("cuur_position", position);
                bundle.putInt("request_code", 1001);
                // A tap on the own story plays only that story, wrapped in a one-item list.
                if (data.getUserId() == UserSession.getInstance().getUserId()) {
                    List<UserRemarkBean> remarkList = new ArrayList<>();
                    remarkList.add(data);
                    bundle.putSerializable("user_remark", (Serializable) remarkList);
                } else {
                    if (storyAdapter != null) {
                        List<Remark> remarks = data.getRemarks();
                        // When the tapped friend's newest remark is unread, only unread friends
                        // are passed; otherwise all friends from firstStoryIndex on are passed. In
                        // both cases the position is shifted by firstStoryIndex, e.g. a tap on
                        // position 4 sends 2.
                        if (remarks.size() > 0 && !remarks.get(remarks.size() - 1).getIsRead()) {
                            List<UserRemarkBean> remarkList = filterUnreadStories(storyAdapter.getUserRemarks(), false);

                            bundle.putInt("cuur_position", position - firstStoryIndex);
                            bundle.putSerializable("user_remark", (Serializable) remarkList);
                        } else {
                            List<UserRemarkBean> remarkList = filterUnreadStories(storyAdapter.getUserRemarks(), true);

                            bundle.putInt("cuur_position", position - firstStoryIndex);
                            bundle.putSerializable("user_remark", (Serializable) remarkList);
                        }
                    }
                }
                openIntent.putExtras(bundle);
                // Request 1001 comes back to onActivityResult, which reacts only when the result
                // code is also 1001; it then scrolls the strip to the returned user's story, with
                // clickedPosition as the fallback index.
                startActivityForResult(openIntent, 1001);
                //记录点击的是第几个
                clickedPosition = position;
                if (data != null && data.getLastRemark() != null) {
                    DayReport.reportOpenDay("主界面", !data.getLastRemark().getIsRead() ? "有未读" : "没有未读");
                }
            }
        }
    };
    /**
     * Map taps split on reservedL(). In single-user mode only the single_usr layer is hit-tested
     * and the tap either opens the guess input or a profile; in the overview, entity icons are
     * checked before user icons, and a user icon opens the own window or a chat.
     */
    MapboxMap.OnMapClickListener mOnMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public void onMapClick(@NonNull LatLng point) {
            LogUtil.d(logTag, "mOnMapClickListener");
            // Feature queries work in screen pixels, so the tapped coordinate is projected to the
            // screen first.
            PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
            if (reservedL()) {
                List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, "single_usr.layout.id");
                if (!features.isEmpty()) {
                    String title = features.get(0).getStringProperty("title");
                    // User feature titles hold the user id as text; a non-numeric title is
                    // ignored.
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseIntSafely(title);
                        MarkerBean bean = SpotFriendManager.getInstance().getMarker2(userId);
                        if (bean != null && bean.getLatLng() != null) {
                            PointF markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            // handleMarkerTouch compares the marker's screen point with the
                            // coordinates that touchDeal stored on ACTION_DOWN. A result of 1
                            // opens the guess input, passing null for the own marker so
                            // showGuessInput uses the reply style; any other result opens the own
                            // info page or the friend's profile.
                            if (1 == MarkerLayoutUtils.handleMarkerTouch(selectedMarker, markerPoint, mTouchDownX, mTouchDownY)) {
                                if (userId == UserSession.getInstance().getUserId()) {
                                    showGuessInput(null);
                                } else {
                                    showGuessInput(bean);
                                }
                            } else if (bean != null) {
                                if (userId == UserSession.getInstance().getUserId()) {
                                    ActivityNavigator.openMyInfo(context, 1);
                                } else {
                                    ActivityNavigator.openUserInfo(context, bean.getUserId(), 1, 0, "", 0);
                                }
                            }
                        }
                    }
                }
            } else {
                List<Feature> userFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "user.layout.id");
                List<Feature> entityFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "entity.layout.id");
                // Entity features are checked before users, so a tap on an entity icon that
                // overlaps a user icon opens the entity's stories rather than a chat.
                if (!entityFeatures.isEmpty()) {
                    String title = entityFeatures.get(0).getStringProperty("title");
                    if (title != null && !AppUtils.isNumeric(title)) {
                        // entity titles carry an "e" prefix before the id
                        String entityId = title.replaceFirst("e", "");
                        if (!AppUtils.isNumeric(entityId)) {
                            LogUtil.d(logTag, "mOnMapClickListener---  entityId = " + entityId);
                            openStoriesVideo(entityId);
                        }
                    }
                } else if (!userFeatures.isEmpty()) {
                    String title = userFeatures.get(0).getStringProperty("title");
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseIntSafely(title);
                        // The own icon opens the own window instead of a chat and ends the tap
                        // handling.
                        if (userId == UserSession.getInstance().getUserId()) {
                            showMeWindow();
                            return;
                        }
                        MarkerBean bean = SpotFriendManager.getInstance().getMarker2(userId);
                        if (bean != null) {
                            // The marker's nick is the chat title, with the user name as fallback
                            // when the nick is empty.
                            SideBarItemInfo info = new SideBarItemInfo();
                            info.setUserId(bean.getUserId());
                            String nick = bean.getNick();
                            if (!AppUtils.isEmptyString(nick)) {
                                info.setName(nick);
                            } else {
                                info.setName(bean.getUserName());
                            }
                            info.setHead(bean.getHeadUrl());
                            // From value 2 marks a chat opened from the map; showChatFragment2
                            // then keeps or forces the group type depending on guessSent and the
                            // open chat.
                            showChatWindow(info, 2);
                            PrivateChatReport.reportEnterChat("地图头像");
                        }
                    }
                }
            }
        }
    };
    /**
     * A long press on another user's icon moves the poke widget over that marker and posts
     * PlayPokeAnimEvent with the user id and nick; the mode argument is 2 in single-user mode and
     * 1 in the overview. Presses on empty map or on the own icon change nothing.
     */
    MapboxMap.OnMapLongClickListener mOnMapLongClickListener = new MapboxMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(@NonNull LatLng point) {
            LogUtil.d(logTag, "mOnMapLongClickListener---  xxxxx");
            PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
            boolean onlyOneShown = reservedL();
            PointF markerPoint = null;
            if (onlyOneShown) {
                LogUtil.d(logTag, "mOnMapLongClickListener---  onlyOneShowOnMap");
                List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, "single_usr.layout.id");
                if (!features.isEmpty()) {
                    String title = features.get(0).getStringProperty("title");
                    if (AppUtils.isNumeric(title)) {
                        int userId = AppUtils.parseIntSafely(title);
                        // Long presses on the user's own marker are ignored.
                        if (userId != UserSession.getInstance().getUserId()) {
                            MarkerBean bean = SpotFriendManager.getInstance().getMarker2(userId);
                            if (bean != null && bean.getLatLng() != null) {
                                markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            }
                            // isPokeOnScreen and mTouchDownTime let the map's touch listener
                            // swallow drags while the poke shows and stop it when the finger lifts
                            // within one second.
                            if (markerPoint != null && mFloatingWidget != null && mFloatingWidget.getView() != null) {
                                isPokeOnScreen = true;
                                mTouchDownTime = System.currentTimeMillis();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingWidget.getView()
                                        .getLayoutParams();
                                // Top and left margins of the floating widget are derived from the
                                // marker's screen point so the animation sits over the marker.
                                layoutParams.topMargin = MarkerLayoutUtils.getPokeAnimTopMargin(markerPoint);
                                layoutParams.leftMargin = MarkerLayoutUtils.getPokeAnimLeftMargin(markerPoint);
                                mFloatingWidget.getView().setLayoutParams(layoutParams);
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
                        int userId = AppUtils.parseIntSafely(title);
                        if (userId != UserSession.getInstance().getUserId()) {
                            // The overview path looks the marker up with findMarker, while the
                            // single-user path above uses getMarker2; only here is the vertical
                            // margin computed with the bean itself.
                            MarkerBean bean = SpotFriendManager.getInstance().findMarker(userId);
                            if (bean != null) {
                                markerPoint = mapboxMap.getProjection().toScreenLocation(bean.getLatLng());
                            }
                            if (markerPoint != null && mFloatingWidget != null && mFloatingWidget.getView() != null) {
                                isPokeOnScreen = true;
                                mTouchDownTime = System.currentTimeMillis();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingWidget.getView()
                                        .getLayoutParams();
                                layoutParams.topMargin = MarkerLayoutUtils.getPokeAnimTopMarginAll(markerPoint, bean);
                                layoutParams.leftMargin = MarkerLayoutUtils.getPokeAnimLeftMargin(markerPoint);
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
    /**
     * Called by ChooseBulletDialog with the chosen bullet's style and image path. The load is
     * posted to the main thread, where the bullet view and bulletBitmap are updated; an empty path
     * keeps the current bullet.
     */
    private ChooseBulletCallBack chooseBulletCallBack = new ChooseBulletCallBack() {
        @Override
        public void onChoose(int type, String path) {
            if (!AppUtils.isEmptyString(path)) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadBullet(type, path, null);
                    }
                });
            }
        }
    };
    /**
     * Flips the stored side and moves the bar with flag 2, which plays the slide animation and
     * swaps the layout params of the bar already attached to the root.
     */
    private ChangeSideCallBack changeSideCallBack = new ChangeSideCallBack() {
        @Override
        public void click() {
            if (AppUtils.isSideBarOnRight()) {
                UserSession.getInstance().setSideBarSide(UserSession.SIDE_LEFT);
                placeSideBarLeft(2);
            } else {
                UserSession.getInstance().setSideBarSide(UserSession.SIDE_RIGHT);
                placeSideBarRight(2);
            }
            bindGuideViews();
            OthersReport.reportToggleChatlistLocation();
        }
    };
    /**
     * Adapter position of the last story tapped in the strip; findStoryIndex returns it when the
     * player's result names no known user.
     */
    private int clickedPosition;
    /**
     * Passed as the from argument when the side bar opens a chat; showChatFragment2 then picks
     * group or private by the item's message type.
     */
    private final int typeSideLeft = 1;
    private IWXAPI myWxApi;
    private Tencent mTencent;
    private int displayMode;
    private String mWXShareUrl;
    private String mWXShareTitle;
    private String mWXShareText;
    private boolean hasGeoData = false;
    /**
     * Set to 1 or 2 by the poke and guess events; submitGuess reads it to choose which status it
     * reports and then resets it to 0.
     */
    private int chatState = ChatType.PRIVATE_CHAT.ordinal();
    private ClickFriendListHeadCallBack clickFriendListHeadCallBack = new ClickFriendListHeadCallBack() {
        @Override
        public void click(SideBarItemInfo info) {
            if (UserSession.getInstance().getUserId() == info.getUserId()) {
                // Open me
                showMeWindow();
            } else {
                showChatWindow(info, typeSideLeft);

                //统计点击聊天列表事件
                PrivateChatReport.reportEnterChat("聊天列表");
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
    /**
     * Registered in onResume and removed in onPause, so entity guides only arrive while this
     * screen is in front. Only the first entity of each batch is handled, on the main thread.
     */
    private EntityGuideManager.GuideListener mStateListener = new EntityGuideManager.GuideListener() {
        @Override
        public void onEntitiesReady(final List<SpotEntity> spotEntities) {

            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleSpotEntity(spotEntities.get(0));
                }
            });
        }
    };

    int animDuration = 500;
    /**
     * Counter and running flag of the marker retry timer started by startBgTimer.
     */
    private int bgTickCount = 0;
    private boolean bgTimerRunning = false;
    /**
     * Receives the QQ login result, both from tencentApi.login in qqAuth and through request code
     * 11101 in onActivityResult. On success it stores the token, open id and expiry, then calls
     * refreshQqUserInfo again, which now finds the credentials.
     */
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
            // expires_in is in seconds and the stored expiry is an absolute time in milliseconds,
            // e.g. 7776000 s gives now plus 7,776,000,000 ms; refreshQqUserInfo compares it with
            // System.currentTimeMillis().
            long sec = System.currentTimeMillis() + expireIn * 1000L;
            UserSession.getInstance().setQqExpireTime(sec);
            LogUtil.d(logTag, "qqAuth()---- expireIn = " + sec);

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
    /**
     * Receives QQ share results through request codes 10103, 10104 and 11103; only a completed
     * share is reported.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtil.d(logTag, "mQQShareListener()---  onComplete()");

            InviteReport.reportInviteSent("QQ", "指认朋友", "聊天列表Placeholder", shareText);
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
    /**
     * chatInfoShown marks an open chat window. isSideBarOpen is set when the soft keyboard opens
     * or closes and in showKeyboard and hideKeyboard, not by the side bar itself.
     */
    private boolean chatInfoShown, isSideBarOpen;
    /**
     * True while the own window is open: showMeWindow, focusUserOnMap for the own id and the
     * poke-to-self path set it. Together with chatInfoShown it forms isChatOrMeShown, and
     * hideInfoView2 uses it to pick hideMeFragment.
     */
    private boolean isMapReady;

    /**
     * Set when hideGuessInput hides an input that was visible; the keyboard-closed handler uses it
     * to decide whether to reopen the chat or own window it replaced.
     */
    private boolean isGuessInputHidden;
    private boolean isPokeShowing;

    private final int refreshIntervalMs = 500;
    private ChatFragment chatFragment;
    private long lastClickTime;
    private long mTouchDownTime;//当前点击刺中出现poke的事件

    private Timer bgTimer;
    private TimerTask bgTimerTask;
    /**
     * Static handler that holds this activity weakly. Codes used here: 1023 own story seen count,
     * 1024 invite guide animation, 1026 resume refresh, 1027 side bar, 1028 to 1031 marker images,
     * 1032 queued bullet hits, 1033 map guide.
     */
    private MainHandler mHandler = new MainHandler(this);
    private String shareTitle;
    private String shareUrl;
    private String shareText;
    private int pokeCount;
    private Bitmap bulletBitmap;
    private long lastNotifyCheckTime;
    /**
     * Time of the last WatchPeekEvent that was accepted; later events within 800 ms of it are
     * dropped.
     */
    private long lastLocateTime;
    private long lastRefreshTime;
    private boolean hasStarted = false;
    private int startCount = 0;
    private boolean isFirstLoad = true;
    private IWXAPI wxApi;
    /**
     * Set by submitGuess once a guess is sent; showChatFragment2 opens the next map chat as a
     * group chat while it is true, and the keyboard-close paths reset it.
     */
    private boolean guessSent;
    private boolean mShowAutoTips;
    private SoftKeyboardStateHelper softKeyboardHelper;

    /**
     * Order matters here: the layout is set before ButterKnife binds the views, and EventBus
     * registers early, so sticky events can reach subscribers before the map and side bar exist,
     * which is why many handlers check for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.defaultScale = 2;
        mPreferenceHelper = new FireFriends();
        UserSession.getInstance().setFirstRun(false);
        // The AUTO_TIPS extra decides whether showAutoStartTips2 may open an auto-start settings
        // page.
        mShowAutoTips = getIntent().getBooleanExtra("AUTO_TIPS", false);
        setContentView(R.layout.act_main);
        ButterKnife.bind(this);
        LogUtil.debug(logTag, "onCreate()---  ");
        context = MainActivity.this;
        //Add activity instance --
        MyApplication.getInstance().addActivity(this);
        rootLayout = findViewById(R.id.root);
        bottomBarLayout = findViewById(R.id.v_map_contain);
        mSpotListener = new PermissionHelper(this);
        EventBus.getDefault().register(this);
        String defLanguage = UserSession.getInstance().getLanguage();
        //设置APP的语言
        AppLanguageUtils.changeAppLanguage2(context,defLanguage);
        // initMap only builds the MapView when location permission is held; otherwise mMapView and
        // mapboxMap stay null for this instance and onResume sends the user to the permission
        // screen.
        initMap(savedInstanceState);
        showFriendInfo2();
        initGuessInput();
        initFreezeViews();
        initKeyboardListener3();
        checkUpdate();
        initFloatingWidget();
        HuaWeiConnector.init(context);
        // Message 1027 makes MainHandler call showSideBarView2 after onCreate returns, building
        // the side bar from the stored friends; handleFriendList2 sends it again once the server
        // list has been merged.
        Message msg = mHandler.obtainMessage(1027);
        mHandler.sendMessage(msg);
        initStoryList();
        refreshStories();
        initSpotListener();
        registerScreenReceiver();
        setupGuideTouchListener();
        initShareSdks();
        initBulletGuide();
        showAutoStartTips2();
        // Restores the time of the last notification prompt so the three-day spacing in
        // isNotifyCheckDue holds across restarts.
        lastNotifyCheckTime = UserSession.getInstance().getLong("checkNotificationTime", 0L);
        // Turns on the base activity's tilt sensor, whose readings arrive in onAngleChanged and
        // aim the bullet pointer.
        setAccelerometerEnabled(true);
        // Shots start at the horizontal centre, 44 dp above the bottom edge; fireBulletShot moves
        // this start 18 dp left and 6 dp up, and onMapReady copies it into shotOriginPoint.
        shotOriginX = DeviceUtils.getScreenWidth(MainActivity.this) / 2;
        shotOriginY = DeviceUtils.getScreenHeight(MainActivity.this) - DeviceUtils.dpToPx(MainActivity.this, 44);
        // After 2 s, message 1032 enables hit events and plays hits already queued; after 3 s,
        // message 1033 may open the map guide.
        mHandler.sendEmptyMessageDelayed(1032, 2000L);
        mHandler.sendEmptyMessageDelayed(1033, 3000L);
        // Shows either the idle freeze button or a running countdown, depending on the stored
        // freeze time.
        initFreezeView2();
    }

    /**
     * Both freeze views open the freeze screen. bulletContainer found here is the container that
     * initInviteGuide later wires to the settings screen and that setStoryVisible hides along with
     * the story strip.
     */
    private void initFreezeViews() {
        bulletContainer = findViewById(R.id.fl_intro_btn_root);
        cameraIcon2 = findViewById(R.id.iv_intro_share_plate);
        freezeNoneView = findViewById(R.id.main_freeze);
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
        // Runs from message 1033 three seconds after creation. The map guide trigger is queued
        // whenever UnlockMapManager allows it, but the guide screen only opens when this activity
        // is on top, AppUtils.isForeground is false and no chat or own window is shown.
        boolean canShow = UnlockMapManager.getInstance().canShowMapGuide();
        if (canShow) {
            TipsManager.getInstance().insertMapGuideTrigger((UnlockMap) null);
            if (!AppUtils.isForeground && AppUtils.isMainActivityTop() && !isMapReady && !chatInfoShown) {
                ActivityNavigator.openViewGroup(context);
            } else {
                LogUtil.debug(logTag, "initMapGuide()---   ViewGroupActivity 已经打开");
            }
        }
    }

    private void dismissMapGuide() {
        // Queues the story guide trigger when the session still needs it; called after the user
        // has watched a story of someone other than the fixed user.
        boolean isNeedStoryGuide = UserSession.getInstance().isNeedStoryGuide();
        if (isNeedStoryGuide) {
            TipsManager.getInstance().insertStoryGuideTrigger();
        }
    }

    private void updateBulletGuide() {
        // isLocationReady is consumed here: the first call after it is set shows the guide in the
        // app's language and clears the flag, and each later call hides both guides. It runs on
        // each resume and on a long press of the bullet pointer.
        if (AppUtils.isLocationReady) {
            AppUtils.isLocationReady = false;
            if (AppUtils.isChinese()) {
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
        // The adapter starts with an empty list that refreshStories fills right after. The strip's
        // top margin comes from PokeAnimUtil, a transparent 1 dp divider separates cards, and
        // over-scroll gives both ends a bounce.
        mStoryRecyclerView.setHasFixedSize(true);
        mStoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storyAdapter = new UserStoryAdapter(this, mRemarkList);
        ArrayList<UserRemarkBean> temp = new ArrayList<>();
        storyAdapter.setUserRemarks(temp);
        mStoryRecyclerView.setAdapter(storyAdapter);
        mStoryRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration.Builder(this)
                .colorResId(android.R.color.transparent)
                .size(DensityUtils.dpToPx(this, 1.0F))
                .build());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStoryRecyclerView.getLayoutParams();
        layoutParams.topMargin = PokeAnimUtil.getPokeAnimTopMargin(this);
        OverScrollDecoratorHelper.setUpOverScroll(mStoryRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    /**
     * Builds the list handed to the story player, from firstStoryIndex on. A user counts as unread
     * when the newest remark is unread, and its start position becomes the first unread remark,
     * e.g. [read, read, unread, unread] starts at 2. Read users start at 0 and are kept only when
     * keepRead is true. The beans are changed in place.
     */
    private List<UserRemarkBean> filterUnreadStories(List<UserRemarkBean> temps, boolean keepRead) {
        List<UserRemarkBean> filtered = new ArrayList<>();
        for (int i = firstStoryIndex; i < temps.size(); i++) {
            UserRemarkBean settings = temps.get(i);
            List<Remark> remarks = settings.getRemarks();
            if (remarks != null && remarks.size() > 0 && !remarks.get(remarks.size() - 1).getIsRead()) {
                filtered.add(settings);
                for (int j = 0; j < remarks.size(); j++) {
                    Remark targetRemark = remarks.get(j);
                    if (!targetRemark.getIsRead()) {
                        settings.setCuurPlayVideoPosition(j);
                        // Setting j to the size ends the inner loop right after the first unread
                        // remark.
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

    /**
     * Orders the stored remarks with unread users first and hands them to the adapter;
     * notifyDataSetChanged rebinds every card.
     */
    private void refreshStories() {
        List temps = RemarkUtils.sortByUnread(RemarksManager.getInstance().getUserRemarks());
        LogUtil.debug("debug" + logTag, "  获取到的用户的User Story size = " + (temps != null ? temps.size() : 0));
        if (mStoryRecyclerView.getAdapter() != null) {
            ((UserStoryAdapter) mStoryRecyclerView.getAdapter()).setUserRemarks(temps);
            mStoryRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 从服务器拉下来的更新数据
     */
    private void refreshStoriesFromServer() {
        // Same refresh as refreshStories; called after any event or result that changed
        // RemarksManager's data.
        List temps = RemarkUtils.sortByUnread(RemarksManager.getInstance().getUserRemarks());
        LogUtil.debug("debug" + logTag, "  getDayStoriesFromServer 获取到的用户的User Story size = " + (temps != null ? temps.size() : 0));
        UserStoryAdapter storyAdapter = (UserStoryAdapter) mStoryRecyclerView.getAdapter();
        if (storyAdapter != null) {
            storyAdapter.setUserRemarks(temps);
            storyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The story strip, the settings container and the bullet pointer are hidden together while a
     * chat or own window covers the map and shown again when it closes.
     */
    private void setStoryVisible(boolean isVisible) {
        if (isVisible) {
            mStoryRecyclerView.setVisibility(View.VISIBLE);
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

    /**
     * The MapView is created in code with options from createMapOptions and receives onCreate
     * before it is added under the map container; getMapAsync later calls onMapReady.
     */
    private void initMap(Bundle savedInstanceState) {
        if (PermissionUtils2.hasLocationPermission()) {
            //init location update setting
            LocationUploader.getInstance().init2();
            MapboxMapOptions options = createMapOptions(null);
            mMapView = new MapView(this, options);
            mMapView.onCreate(savedInstanceState);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomBarLayout.addView(mMapView, params);
            mMapView.getMapAsync(this);
        }
    }

    /**
     * Screen on, screen off and user present broadcasts go to ScreenReceiver until onDestroy
     * unregisters it.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * With the AUTO_TIPS flag, on a device AppUtils counts as a brand device and with no earlier
     * click on the tips, an auto-start settings page opens, a separate page for one brand check.
     * The freeze guide trigger is queued in both branches when still needed; without the tips the
     * guide screen opens when a streak count is pending.
     */
    private void showAutoStartTips2() {
        LogUtil.debug(logTag, "showAutoStartTips()---    mShowAutoTips = " + mShowAutoTips);
        LogUtil.debug(logTag, "showAutoStartTips()---    PreferenceUtil.getInstance().isClickAutoStartTips() = " + UserSession.getInstance().isClickAutoStartTips());
        if (AppUtils.isChineseBrandDevice() && mShowAutoTips && !UserSession.getInstance().isClickAutoStartTips()) {
            if (AppUtils.isVivo()) {
                LogUtil.debug(logTag, "showAutoStartTips()---    跳转到自启动提示页面");
                ActivityNavigator.openVivoAutoStartSettings(this);
            } else {
                LogUtil.debug(logTag, "showAutoStartTips()---    跳转到自启动提示页面");
                ActivityNavigator.openAutoStartSettings(this);
            }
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
        // Registers an entity save callback whose body is empty; entities reach the map through
        // AddNewEntityEvent and UpdateEntityEvent instead.
        CampusEntityHelper.setActionCallback(new CampusEntityHelper.EntityActionCallback() {
            @Override
            public void onEntitySaved(final SpotEntity spotEntity) {
            }
        });
    }

    /**
     * The check is posted to the main thread and its result is posted again, so the update tip
     * opens on the UI thread; a null bean means there is nothing to offer.
     */
    private void checkUpdate() {
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().checkUpdate(new UpdateCallBack() {
                    @Override
                    public void showUpdate(final UpdateBean updateBean) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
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

    /**
     * The poke widget is 86 by 120 dp and added to the root once; the long-press listener later
     * moves it by changing its margins.
     */
    private void initFloatingWidget() {
        mFloatingWidget = new PokeView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 86), DeviceUtils.dpToPx(context, 120));
        rootLayout.addView(mFloatingWidget.getView(), params);
    }

    /**
     * The send button, the Done action and the Enter key each submit the trimmed text. The Enter
     * path returns false, so that key event is not reported as consumed.
     */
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
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = guessEditText.getText().toString().trim();
                    submitGuess(content);
                    return true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String content = guessEditText.getText().toString().trim();
                    submitGuess(content);
                }
                return false;
            }
        });
    }

    /**
     * Closing the keyboard is what ends a guess: this listener restores whichever view the guess
     * input replaced. Guess mode 1, set by showGuessForChatUser, returns to the selected marker
     * and its chat; otherwise the own window or the current chat reopens only when
     * isGuessInputHidden shows the input was just hidden.
     */
    private void initKeyboardListener3() {
        inputMethodManager = (InputMethodManager) guessEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        softKeyboardHelper = new SoftKeyboardStateHelper(rootLayout);
        softKeyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardOpened = " + keyboardHeightInPx);
                isSideBarOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed");
                isSideBarOpen = false;
                // Guess mode is read before it is reset to 0, so this branch runs once per guess.
                if (1 == UserSession.getInstance().getGuessMode()) {
                    LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed  1111");
                    inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
                    guessInputView.setVisibility(View.GONE);
                    UserSession.getInstance().setGuessMode(0);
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
                    // For the own chat item the own window comes back instead of a chat fragment.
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
                        if (isGuessInputHidden) {
                            LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 4444");
                            if (currentChatItem == null) {
                                LogUtil.debug(logTag, "initKeyboardListener()---   onSoftKeyboardClosed 5555");
                                return;
                            }
                            showChatFragment4(currentChatItem, 2);
                            guessSent = false;
                            // The camera returns to the friend's marker with the chat offset,
                            // eased rather than animated because focusLatLng gets false.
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

    /**
     * showSoftInput needs the edit text focused; showGuessInput focuses it first and calls this
     * twice.
     */
    private void showKeyboard() {
        LogUtil.debug(logTag, "showKeyboard");
        isSideBarOpen = true;
        inputMethodManager.showSoftInput(guessEditText, 0);
    }

    /**
     * Also hides the guess input, which sets guess mode back to 0. Paths that must keep guess mode
     * 1, as in submitGuess, hide the keyboard directly instead.
     */
    private void hideKeyboard() {
        LogUtil.debug(logTag, "hideKeyBoard");
        isSideBarOpen = false;
        inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
        //隐藏输入框
        hideGuessInput();
    }

    /**
     * A non-empty style URL from UnlockMapManager replaces the bundled asset style and also sets
     * AppUtils.isDebugMode. Zoom is bounded to 2 through 16, rotation and tilt are off, and the
     * logo and attribution sit at the top right, the logo 60 px further in; the margin arrays run
     * left, top, right, bottom.
     */
    private MapboxMapOptions createMapOptions(LatLng initLatLng) {
        MapboxMapOptions options = new MapboxMapOptions();
        String initStyleUrl = "asset://mapstyle/style.json";
        String styleUrl = UnlockMapManager.getInstance().getNowUseMapStyleUrl2();
        if (!AppUtils.isEmptyString(styleUrl)) {
            AppUtils.isDebugMode = true;
            initStyleUrl = styleUrl;
        }
        options.styleUrl(initStyleUrl);
        options.rotateGesturesEnabled(false);
        options.apiBaseUrl("https://api-global.mapbox.cn");
        options.maxZoomPreference(16.0);
        options.minZoomPreference(2.0);
        options.rotateGesturesEnabled(false);
        options.tiltGesturesEnabled(false);
        options.attributionEnabled(true);
        options.logoEnabled(true);
        int topLogoTransY = 50;
        int startLogoTransX = 10;
        options.attributionGravity(Gravity.TOP | Gravity.RIGHT);
        options.attributionMargins(new int[]{0, topLogoTransY, startLogoTransX, topLogoTransY});
        options.logoGravity(Gravity.TOP | Gravity.RIGHT);
        options.logoMargins(new int[]{0, topLogoTransY, startLogoTransX + 60, topLogoTransY});
        // A start position, when given, opens the camera there at zoom 14; initMap passes null,
        // leaving the camera to cameraToMyLatLngWhenInit4.
        if (initLatLng != null) {
            options.camera(new CameraPosition.Builder()
                    .target(initLatLng)
                    .zoom(14.0)
                    .build());
        }
        return options;
    }

    /**
     * Runs on each map drag. When calculateZoom(2.0F) reports more than 17 the 16 maximum is set
     * again, and below 3 the 2 minimum is set again.
     */
    private void setZoomLevel2() {
        LogUtil.debug(logTag, "setZoomLevel()---    ");
        if (mapboxMap != null) {
            double zoom = mapboxMap.getProjection().calculateZoom(2.0F);
            if (zoom > 17.0) {
                mapboxMap.setMaxZoomPreference(16.0);
            }
            if (zoom < 3.0) {
                mapboxMap.setMinZoomPreference(2.0);
            }
        }
    }

    /**
     * Animated move to zoom 14 over 300 ms, using a copy of the given point.
     */
    private void animateCameraToLatLng(LatLng latLng) {
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0), 300);
    }

    /**
     * With a stored non-zero own coordinate the camera moves at once; otherwise one retry runs
     * after 2.5 s, and cameraToMyLatLng4 does nothing if the coordinate is still missing then.
     */
    private void cameraToMyLatLngWhenInit4() {
        LogUtil.debug(logTag, "cameraToMyLatLngWhenInit()---   come in");
        if (!AppUtils.isEmptyString(UserSession.getInstance().getMyLatitude()) && Double.parseDouble(UserSession.getInstance().getMyLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getMyLongitude()) && Double.parseDouble(UserSession.getInstance().getMyLongitude()) != 0) {
            cameraToMyLatLng4();
        } else {
            HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //地图移动到自己位置
                    cameraToMyLatLng4();
                }
            }, 2500L);
        }
    }

    /**
     * Jumps without animation to the stored own coordinate at zoom 14. Both values are stored as
     * strings and parsed as doubles; an empty or zero value in either counts as missing.
     */
    private void cameraToMyLatLng4() {
        LogUtil.debug(logTag, "cameraToMyLatLng()---   come in");
        if (!AppUtils.isEmptyString(UserSession.getInstance().getMyLatitude()) && Double.parseDouble(UserSession.getInstance().getMyLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getMyLongitude()) && Double.parseDouble(UserSession.getInstance().getMyLongitude()) != 0) {
            LogUtil.debug(logTag, "cameraToMyLatLng()---   has myself LatLng");
            LatLng currentMarketLatLng = new LatLng(Double.parseDouble(UserSession.getInstance().getMyLatitude()), Double.parseDouble(UserSession.getInstance().getMyLongitude()));
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentMarketLatLng, 14.0));
        } else {
            LogUtil.debug(logTag, "cameraToMyLatLng()---   has not myself LatLng");
        }
    }
  public static int sCurrentPage;
  private ImageView leftImageView;
  private ImageView centerImageView;
  private ImageView rightImageView;
  private boolean isMarkerShown;
  /**
   * Screen point from which showShooterAnim measures the angle towards a shooter; set in
   * onMapReady from shotOriginX and shotOriginY.
   */
  private PointF shotOriginPoint;
  /**
   * Screen coordinates of the last ACTION_DOWN on the map, written and reset by touchDeal and read
   * by the single-user tap handling.
   */
  private float mTouchDownX;
  private float mTouchDownY;
  private String TAG = "MainActivity";
  private int pageSize;
  private int shotOriginX;
  private int shotOriginY;
  private int resumeCount;
  int selectedIndex;

  /**
   * Two steps: ease to the point at zoom 14, then after 200 ms ease again to an offset point
   * computed from the new visible region, so the marker ends up off-centre to leave room for the
   * guess input.
   */
  private void centerCameraOn(final LatLng latLng) {
    mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));

    HandlerUtils.getMainHandler().postDelayed(new Runnable() {
      @Override public void run() {
        final VisibleRegion region = mapboxMap.getProjection().getVisibleRegion();
        final LatLng guessLatLng = MarkerLayoutUtils.offsetLatLngForGuess(latLng, region);
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(guessLatLng), 14));
      }
    }, 200);
  }

  /**
   * Same two-step scheme as centerCameraOn with a 300 ms wait and the chat offset; moveCamera
   * chooses an animated final step of 300 ms over an ease. A null point changes nothing.
   */
  private void focusLatLng(final LatLng latLng, final boolean moveCamera) {
    if (latLng != null) {
      mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));
      HandlerUtils.getMainHandler().postDelayed(new Runnable() {
        @Override public void run() {
          focusCoordinates(latLng.getLongitude(), latLng.getLatitude(), moveCamera);
        }
      }, 300);
    }
  }

  /**
   * x is the longitude and y the latitude, as focusLatLng passes them to offsetLatLngForChat.
   */
  private void focusCoordinates(final double x, final double y, final boolean moveCamera) {
    LatLng latLng = MarkerLayoutUtils.offsetLatLngForChat(x, y, mapboxMap.getProjection().getVisibleRegion());
    if (moveCamera) {
      DebugLogStub.debug(TAG, "latLngForChatWin()---   animateCamera");
      mapboxMap.animateCamera(
          CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14), 300);
    } else {
      DebugLogStub.debug(TAG, "latLngForChatWin()---   easeCamera");
      mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14));
    }
  }

  /**
   * The map view exists only when permission was held at creation, and it is started only while
   * permission is still held.
   */
  @Override public void onStart() {
    super.onStart();
    if (mMapView != null && PermissionUtils2.hasLocationPermission()) {
      mMapView.onStart();
    }
  }

  /**
   * resumeCount is 1 on the first resume after onCreate, which already loads the side bar and
   * guides, so the refresh message, guide triggers and streak screen only run on later resumes.
   */
  @Override public void onResume() {
    resumeCount++;
    EntityGuideManager.getInstance().addListener(mStateListener);
    ((NotificationManager) MyApplication.appContext.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    if (!AppUtils.isPrivacyAccepted) {
      FriendsBusiness.addGroupOrFriend2();
    }
    DebugLogStub.debug(TAG, "onResume()---  ");
    super.onResume();
    // Without location permission the permission screen opens on each resume, and the map
    // lifecycle call below is skipped.
    if (!PermissionUtils2.hasLocationPermission()) {
      DebugLogStub.debug(TAG, "onResume()---   need LocationPermission");
      ActivityNavigator.openLocationPermission(context);
    }
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onResume();
      }
    }
    if (resumeCount > 1) {
      Message msg = mHandler.obtainMessage(1026);
      mHandler.sendMessage(msg);
      if (UnlockMapManager.getInstance().canShowMapGuide()) {
        TipsManager.getInstance().insertMapGuideTrigger((UnlockMap) null);
      }
      TipsManager.getInstance().insertSlideInviteTrigger();
      if (TipsManager.getInstance().getStreakCount() > 0) {
        if (!isMapReady && !chatInfoShown) {
          ActivityNavigator.openViewGroup(context);
        } else {
          DebugLogStub.debug(TAG, "onResume()---   333");
        }
      }
    }
    updateBulletGuide();
    DebugLogStub.debug(TAG, "onResume()---  end ");
  }

  /**
   * Run from message 1026 on later resumes: clears the entity cache, asks for a marker refresh
   * that is limited to one per two minutes, then consumes the deep-link flag and opens the side
   * bar's add-friend flow.
   */
  private void checkDeepLinkAddFriend() {
    CampusEntityHelper.clearCache();
    refreshMarkersOnMap2(TAG + " ** refreshAction()");
    DebugLogStub.debug(TAG, "refreshAction()---   Utils.mDeepLinkToAddFriend = " + AppUtils.mDeepLinkToAddFriend);
    if (AppUtils.mDeepLinkToAddFriend) {
      DebugLogStub.debug(TAG, "refreshAction()---   want to show toAddFriendForDeepLink");
      AppUtils.mDeepLinkToAddFriend = false;
      if (sideBarView != null) {
        sideBarView.toAddFriendForDeepLink2();
      }
    }
  }

  /**
   * Releases the shot manager and detaches the entity guide listener before pausing the map.
   */
  @Override public void onPause() {
    super.onPause();
    ShotManager.getInstance(this, mMoveView, this).release();
    EntityGuideManager.getInstance().removeListener(mStateListener);
    if (mMapView != null) {
      mMapView.onPause();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (mMapView != null) {
      mMapView.onStop();
    }
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onLowMemory();
      }
    }
  }

  /**
   * Map state is saved only under the same permission check that allowed the map to be created.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mMapView != null) {
      if (PermissionUtils2.hasLocationPermission()) {
        mMapView.onSaveInstanceState(outState);
      }
    }
  }

  /**
   * A recreated activity starts with chatInfoShown and isMapReady false, so a chat fragment
   * restored by the framework is removed to match that state.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    final Fragment frag = getFragmentManager().findFragmentByTag("ChatFragment");
    if (frag != null) {
      getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
    }
  }

  /**
   * Pending handler messages are dropped as soon as the window detaches; onDestroy repeats the
   * same call.
   */
  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * EventBus is unregistered first, so no subscriber runs during teardown; then the map, the
   * marker retry timer, location uploads, the screen receiver, the side bar timer, the freeze
   * countdown, the poke widget and the handler queue are released before the base class.
   */
  @Override protected void onDestroy() {

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    MyApplication.getInstance().removeActivity(this);
    if (mMapView != null) {
      mMapView.onDestroy();
    }

    stopBgTimer();

    LocationUploader.getInstance().destroyLocation2();

    unregisterReceiver(mScreenReceiver);

    if (sideBarView != null) {
      sideBarView.stopTimer2();
    }

    cancelFreezeTimer();

    if (mFloatingWidget != null) {
      mFloatingWidget.unregister();
    }

    if (mHandler != null) { mHandler.removeCallbacksAndMessages(null); }

    super.onDestroy();
  }

  /**
   * Switches the map to the own marker alone via showOneMarker and rebuilds the side bar.
   */
  private void refreshMyMarker() {
    showOneMarker(SpotFriendManager.getInstance().getMarker2((int) UserSession.getInstance().getUserId()));
    updateSideBar2();
  }

  /**
   * Runs before onCreate, so the activity's resources already use the stored language.
   */
  @Override protected void attachBaseContext(final Context newBase) {
    DebugLogStub.debug(TAG, "attachBaseContext()---  ");
    final String lang = UserSession.getInstance().getLanguage();
    DebugLogStub.debug(TAG, "attachBaseContext()---  lan = " + lang);
    super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lang));
  }


  /**
   * Stores the map, relabels its layers, installs click, long-click and touch handling, moves the
   * camera to the own position and draws all markers; the shot origin point is built last.
   */
  @Override public void onMapReady(MapboxMap mapboxMap) {
    DebugLogStub.debug(TAG, "onMapReady()---  ");
    this.mapboxMap = mapboxMap;
    updateMapLan();

    this.mapboxMap.addOnMapClickListener(mOnMapClickListener);
    this.mapboxMap.addOnMapLongClickListener(mOnMapLongClickListener);
    // The view touch listener sees each event before the map's own gestures; returning true
    // consumes the event.
    mMapView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (isPokeOnScreen) {
              DebugLogStub
                  .debug(TAG, "MapView.setOnTouchListener---   xxx action down");
            }
            touchDeal(event, event.getX(), event.getY());

            break;

          case MotionEvent.ACTION_UP:
            DebugLogStub
                .debug(TAG, "MapView.setOnTouchListener---   xxx action up");
            // A poke started by a long press stops when the finger lifts within one second of it.
            if (isPokeOnScreen) {
              long diffTime = System.currentTimeMillis() - mTouchDownTime;
              DebugLogStub.debug(TAG, "MapView.setOnTouchListener---   xxx action up difTime = " + diffTime);
              if (diffTime < 1000) {
                EventBus.getDefault().post(new StopPokeAnimEvent(1));
              }
            }
            mTouchDownTime = 0;
            isPokeOnScreen = false;
            break;

          case MotionEvent.ACTION_MOVE:
            // While a poke is on screen, moves are consumed so the map does not pan under the
            // widget.
            if (isPokeOnScreen) {
              DebugLogStub
                  .debug(TAG, "MapView.setOnTouchListener---   xxx action move");
              return true;
            }
            // Zoom bounds are rechecked on each drag move.
            setZoomLevel2();
            break;

          default:
            break;
        }
        return false;
      }
    });

    cameraToMyLatLngWhenInit4();
    showMarkersOnMap2(null, 0, TAG + " ** onMapReady()");
    shotOriginPoint = new PointF();
    shotOriginPoint.x = shotOriginX;
    shotOriginPoint.y = shotOriginY;
  }

  /**
   * Records the ACTION_DOWN position for handleMarkerTouch in the tap handler and clears it to 0
   * on ACTION_UP; the return value is 0 in every case.
   */
  private int touchDeal(MotionEvent event, float x, float y) {
    DebugLogStub.debug(TAG, "touchDeal()---  x = " + x);
    DebugLogStub.debug(TAG, "touchDeal()---  y = " + y);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mTouchDownX = x;
        mTouchDownY = y;
        break;
      case MotionEvent.ACTION_UP:
        mTouchDownX = 0;
        mTouchDownY = 0;
        break;
      default:
        break;
    }
    return 0;
  }

  /**
   * Also rerun by onUpdateProfileBusEvent, which sets the texts, outline and listeners again and
   * reloads the selected bullet image.
   */
  private void initBulletGuide() {
    String cnStr = "" + getString(R.string.bullet_pop_guide_cn);
    String enStr = "" + getString(R.string.bullet_pop_guide_en);
    mBulletGuideCnTv.setText(cnStr);
    mBulletGuideEnTv.setText(enStr);

    // Outlines are only available from API 21 on, matching the RequiresApi mark on
    // initBulletPointerView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      initBulletPointerView();
    }

    loadBullet(UserSession.getInstance().getSelectedBullet(),
        BulletManager.getInstance().getSelectedUrl(),
        (ImgDoneCallBack) null);

    // A long press refreshes the guide and opens the bullet chooser 80 dp above the bottom of the
    // screen; the choice comes back through chooseBulletCallBack.
    mBulletPointerView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        updateBulletGuide();
        ChooseBulletDialog pop = new ChooseBulletDialog(context, chooseBulletCallBack);
        pop.show();

        // Show the dialog near the bottom of the screen
        Window window = pop.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.y = DeviceUtils.dpToPx(MainActivity.this, 80);
        window.setAttributes(params);
        PrivateChatReport.reportFireChangeAmmo();
        return false;
      }
    });

    // A tap fires at once when the bullet bitmap is loaded; otherwise the image loads first and
    // the shot fires from the load callback, after bulletBitmap is set.
    mBulletPointerView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (bulletBitmap != null) {
          fireBulletShot();
        } else {
          loadBullet(UserSession.getInstance().getSelectedBullet(),
              BulletManager.getInstance().getSelectedUrl(),
              new ImgDoneCallBack() {
                @Override public void done(View view) {
                  fireBulletShot();
                }
              });
        }
      }
    });
  }

  /**
   * Collects the user markers rendered on screen as targets and hands one shot to ShotManager with
   * the current bullet image and the tilt direction, then plays the fire sound.
   */
  private void fireBulletShot() {
    ArrayList<MarkerBean> burMarker = getAllScreenUsersOnMap2();
    float burX = mBulletPointerView.getX();
    int burW = mBulletPointerView.getWidth() / 2;
    float burY = mBulletPointerView.getY();
    int burH = mBulletPointerView.getHeight() / 2;

    // Turn the pointer angle into the shot direction in degrees
    double shotAngle = currentAngle;
    // Both branches for an angle within 90 give angle + 90, e.g. -30 becomes 60 and 30 becomes
    // 120. Past 90, positive angles also add 90 (120 becomes 210), while negative ones become 450
    // - |angle|, e.g. -120 becomes 330.
    if (Math.abs(shotAngle) <= 90) {
      if (shotAngle >= 0.0) {
        shotAngle += 90.0;
      } else {
        shotAngle = 90.0 - Math.abs(shotAngle);
      }
    } else {
      if (shotAngle >= 0.0) {
        shotAngle += 90.0;
      } else {
        shotAngle = 450.0 - Math.abs(shotAngle);
      }
    }

    // The start point is the shot origin moved 18 dp left and 6 dp up; the targets are those found
    // on screen.
    ShotManager.getInstance(this, mMoveView, this).addShot(
        bulletBitmap,
        shotOriginX - DeviceUtils.dpToPx(this, 18), shotOriginY - DeviceUtils.dpToPx(this, 6), (float) shotAngle, burMarker);

    ShotManager.getInstance(this, mMoveView, this).playFireSound();
  }

  /**
   * Each key is a shooter id. Only the bullet image of that shooter's last boom is animated, one
   * shot per shooter, and a hit report is sent only when no chat or own window is open.
   */
  private void showShootToMeAnims(Map<Long, List<Boom>> boomMap, String from) {
    DebugLogStub.debug(TAG, "handleShootToMeAnim()---   from = " + from);
    if (boomMap != null && boomMap.size() > 0) {
      DebugLogStub.debug(TAG, "handleShootToMeAnim()---   boomMap.size() = " + boomMap.size());
      for (Long uid : boomMap.keySet()) {
        List<Boom> boomList = boomMap.get(uid);
        if (boomList != null && boomList.size() > 0) {
          String bulletUrl = boomList.get(boomList.size() - 1).getBoomUrl();
          showShooterAnim(uid, bulletUrl, from + "  ** handleShootToMeAnim()");
          if (!chatInfoShown && !isMapReady) {
            PrivateChatReport.reportFireGetHitMainScreen(bulletUrl);
          }
        }
      }
    } else {
      DebugLogStub.debug(TAG, "handleShootToMeAnim()---   boomList=null || boomList.size()=0 ");
    }
  }

  /**
   * Loads the bullet at 96 by 96 and, once it arrives, measures the angle from shotOriginPoint to
   * the shooter's current screen point. Nothing happens when the shooter has no marker or
   * location, or the map is missing.
   */
  private void showShooterAnim(long uid, String bulletUrl, String from) {
    DebugLogStub.debug(TAG, "handleOneShooterToMeAnim()---   from = " + from);
    if (uid > 0 && bulletUrl != null) {
      final MarkerBean shooterMarker = SpotFriendManager.getInstance().findMarker((int) uid);
      ImageLoader2.loadDrawable(context, bulletUrl, 96, 96, new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
          if (drawable != null) {
            Bitmap bulletBit = ((BitmapDrawable) drawable).getBitmap();
            if ((shooterMarker != null) && (shooterMarker.getLatLng() != null) && mapboxMap != null) {
              PointF cPoint = mapboxMap.getProjection().toScreenLocation(shooterMarker.getLatLng());
              float newAngle = AngleUtil.radianToAngle(AngleUtil.radianBetween(shotOriginPoint, cPoint));
              animateShotFromAngle(bulletBit, shooterMarker, cPoint, newAngle);
            }
          }
        }
      });
    }
  }

  /**
   * Sends a return shot from a shooter towards the bullet pointer. The pointer centre is the
   * target; a shooter inside the screen starts from its own screen point, one outside starts where
   * a line at the given angle meets the screen edge.
   */
  public void animateShotFromAngle(Bitmap bitmap, MarkerBean s, PointF potf, float angle) {
    float floatX = mBulletPointerView.getX() + mBulletPointerView.getWidth() / 2;
    float floatY = mBulletPointerView.getY() + mBulletPointerView.getHeight() / 2;

    int halfWidth = MyApplication.screenWidth / 2;
    int halfHeight = MyApplication.screenHeight / 2;

    float shotX = potf.x;
    float shotY = potf.y;

    // shotAngle folds the angle into the first quadrant: up to 90 it stays as it is, above 90 it
    // becomes 180 - angle, e.g. 150 gives 30.
    float shotAngle;
    if (angle <= 90.0f) {
      shotAngle = angle;
    } else if (angle > 90.0f) {
      shotAngle = 180.0f - angle;
    } else if (angle > 180.0f) {
      shotAngle = angle - 180.0f;
    } else if (angle > 270.0f) {
      shotAngle = 360.0f - angle;
    } else {
      shotAngle = 0.0f;
    }

    // A shooter outside the screen: start the shot where its line crosses the screen edge
    if (shotX <= 0.0f || shotX >= MyApplication.screenWidth || shotY <= 0.0f
        || shotY >= MyApplication.screenHeight) {
      // Exact axis angles start at the matching edge: 90 at the top above the pointer, 0 at the
      // right edge level with it, 180 at the left edge, 270 at the bottom.
      if (angle == 90) {
        shotX = floatX;
        shotY = 0;
      } else if (angle == 0) {
        shotX = MyApplication.screenWidth;
        shotY = floatY;
      } else if (angle == 180) {
        shotY = floatY;
        shotX = 0;
      } else if (angle == 270) {
        shotY = MyApplication.screenHeight;
        shotX = floatX;
      } else {
        // ratio sets the pointer's height against half the screen width; compared with the tangent
        // of the angle it decides whether the line leaves through a side edge or through the top
        // or bottom edge, and the matching coordinate is then derived from that tangent.
        double ratio = floatY / halfWidth;
        double shotRadian = (float) (shotAngle * (Math.PI / 180));
        if (ratio == Math.tan(shotRadian)) {
          if (angle >= 90 && (angle <= 270 || angle >= 360)) {
            shotX = 0;
          } else {
            shotX = MyApplication.screenWidth;
          }
          if (angle > 180) {
            shotY = MyApplication.screenHeight;
          } else {
            shotY = 0;
          }
        } else if (angle <= 270) {
          if (angle > 180) {
            double thirdRadian = (float) ((angle - 180) * (Math.PI / 180));
            if (ratio > Math.tan(thirdRadian)) {
              shotY = MyApplication.screenHeight;
              shotX = floatX - (float) ((shotY - floatY) / Math.tan(thirdRadian));
            } else {
              shotY = (float) (floatX * Math.tan(thirdRadian)) + floatY;
              shotX = 0;
            }
          } else if (ratio <= Math.tan(shotRadian)) {
            if (angle >= 90 && (angle <= 270 || angle >= 360)) {
              shotX = floatX - (float) (halfHeight * Math.tan((float) ((angle < 180 ? angle - 90 : angle - 180)
                  * (Math.PI / 180))));
            } else {
              shotX = (float) (floatY / Math.tan((float) ((angle > 270 ? 360 - angle : shotAngle)
                  * (Math.PI / 180)))) + floatX;
            }
            if (angle < 180) {
              shotY = 0;
            } else {
              shotY = MyApplication.screenHeight;
            }
          } else {
            if (angle < 180) {
              shotY = floatY - (float) (floatX
                  * Math.tan((float) ((angle > 90 ? 180 - angle : shotAngle) * (Math.PI / 180))));
            } else if (angle > 180 && angle < 360) {
              shotY = (float) (halfWidth * Math.tan((float) ((angle < 270 ? angle - 180 : 360 - angle)
                  * (Math.PI / 180)))) + floatY;
            } else {
              shotY = 0;
            }
            if (angle < 90 || angle > 270 && angle < 360) {
              shotX = MyApplication.screenWidth;
            } else {
              shotX = 0;
            }
          }
        } else {
          double fourRadian = (float) ((360 - angle) * (Math.PI / 180));
          if (ratio <= Math.tan(fourRadian)) {
            shotX = MyApplication.screenWidth;
            shotY = (float) (floatX * Math.tan(fourRadian)) + floatY;
          } else {
            shotY = MyApplication.screenHeight;
            shotX = (float) ((shotY - floatY) / Math.tan(fourRadian)) + floatX;
          }
        }
      }
    }

    // The target is the pointer centre with 70 as the third value, the same third value
    // getAllScreenUsersOnMap2 gives its targets.
    s.setFloats(new float[] { floatX, floatY, 70.0f });
    ArrayList<MarkerBean> marker = new ArrayList<>();
    s.setReturnShot(true);
    marker.add(s);
    // The shot travels opposite to the measured angle: below 180 it adds 180, otherwise it
    // subtracts 180, e.g. 30 gives 210 and 250 gives 70.
    float lastAngle;
    if (angle < 180) {
      lastAngle = 180 + angle;
    } else {
      lastAngle = angle - 180;
    }
    ShotManager.getInstance(this, mMoveView, this).addShot(bitmap, shotX, shotY, lastAngle, marker);
    Log.e(TAG, "fromShot: " + shotX + "" + shotY + " angle = " + angle + " 输入的角度为：" + lastAngle);
  }

  /**
   * Run by message 1032 two seconds after creation; loads the hits stored for the own user,
   * grouped per sender, and animates them.
   */
  private void delayShootToMeAnim(String from) {
    DebugLogStub.debug(TAG, "delayHandleShootMeAnim()---   from = " + from);
    long userId = UserSession.getInstance().getUserIdLong(UserSession.getInstance().getMyId());
    Map<Long, List<Boom>> boomMap = BoomHelper.queryPackageBullet(userId);
    showShootToMeAnims(boomMap, from + " **  delayHandleShootMeAnim()");
  }

    public static int sState;
    private boolean sideBarAdded;
    private TranslateAnimation moveRightAnimation;
    private TranslateAnimation moveLeftAnimation;
    private long lastShowAllTime;
    private RelativeLayout parent5;
    private int baseOffset;
    private int sideBarTopMargin;
    private int sideBarBottomMargin;
    private boolean featureEnabled;

    /**
     * The outline is a square as wide as the view, placed at its bottom, with a corner radius of
     * half the width, which makes it a circle of that diameter; its alpha is 0.9.
     */
    @RequiresApi(api = 21)
    private void initBulletPointerView() {
        mBulletPointerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                LogUtil.i(logTag, "initBullet---  setOutlineProvider");
                outline.setRoundRect(0, view.getHeight() - view.getWidth(), view.getWidth(), view.getHeight(), view.getWidth() / 2);
                outline.setAlpha(0.9f);
            }
        });

    }

    /**
     * Loads the bullet image at 96 by 96, keeps its bitmap in bulletBitmap for later shots and
     * shows it. Style 2 gets a 13 dp top margin and any other style 11 dp, all with a 13 dp left
     * margin and aligned to the parent top.
     */
    private void loadBullet(final int style, final String imageUrl, final ImgDoneCallBack callBack) {
        ImageUtils.ImageLoader2.load(context, imageUrl, 96, 96, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                showBullet((Drawable) resource, transition);
            }

            public void showBullet(final Drawable drawable, final Transition<? super Drawable> transition) {
                // A missing view or failed image keeps the previous bullet and skips the callback,
                // so a pending shot does not fire.
                if (mBulletIv == null || drawable == null) {
                    return;
                }
                LogUtil.i(logTag, "updateBullet()---  ");
                bulletBitmap = ((BitmapDrawable) drawable).getBitmap();
                mBulletIv.setImageBitmap(bulletBitmap);
                if (style == 2) {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 1111");
                    mBulletIv.setLayoutParams(layParams);
                } else if (style == 1) {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 11f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 2222");
                    mBulletIv.setLayoutParams(layParams);
                } else {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 11f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 3333");
                    mBulletIv.setLayoutParams(layParams);
                }
                if (callBack != null) {
                    callBack.done(null);
                }
            }
        });
    }


    /**
     * Hit-tests the whole screen on the all-users layer. Each match gets its screen point and
     * target values of x, bullet top margin and 70 set on the shared bean. The result is an empty
     * list rather than null when the map is missing or nothing is rendered; non-numeric titles and
     * unknown users are skipped.
     */
    private ArrayList<MarkerBean> getAllScreenUsersOnMap2() {
        LogUtil.i(logTag, "getAllScreenUsersOnMap()---  全部 icon 在地图上");
        ArrayList<MarkerBean> markerList = new ArrayList<>();
        if (this.mapboxMap == null) {
            LogUtil.i(logTag, "getAllScreenUsersOnMap()---  return null");
            return markerList;
        }
        RectF rect = new RectF(0, 0, DeviceUtils.getScreenWidth(this.context), DeviceUtils.getScreenHeight(this.context));
        List<Feature> featureList = this.mapboxMap.queryRenderedFeatures(rect, "user.layout.id");
        if (featureList.isEmpty()) {
            LogUtil.i(logTag, "getAllScreenUsersOnMap()---  return null 222");
            return markerList;
        } else {

            ArrayList<MarkerBean> list = new ArrayList<>();
            int id;

            for (Feature feature : featureList) {
                String userId = feature.getStringProperty("title");
                boolean isNum = AppUtils.isNumeric(userId);
                if (isNum) {
                    id = AppUtils.parseIntSafely(userId);
                } else {
                    continue;
                }

                MarkerBean markerBean = SpotFriendManager.getInstance().findMarker(id);
                if (markerBean != null) {
                    PointF pointF = this.mapboxMap.getProjection().toScreenLocation(markerBean.getLatLng());
                    markerBean.setPointF(pointF);
                    markerBean.setFloats(new float[]{pointF.x, MarkerLayoutUtils.getBulletTopMarginAll(pointF, markerBean), 70});
                    list.add(markerBean);
                }
            }
            if (list != null) {
                LogUtil.i(logTag, "getAllScreenUsersOnMap---  return.size = " + list.size());
            }
            return list;
        }
    }


    private void refreshMarkersOnMap2(String str) {
        LogUtil.i(logTag, "refreshMarkersOnMap()---   from = " + str);
        // Nothing is redrawn without a map or map view, or while a chat or own window is open.
        // Otherwise the full redraw runs at most once per two minutes, e.g. a call 90 s after the
        // last one (90,000 ms, not above 120,000) is skipped.
        if (this.mapboxMap == null) {
            return;
        }
        if (mMapView == null) {
            return;
        }
        if (isChatOrMeShown()) {
            return;
        }
        // 当前时间 戳
        long currentTimeMillis = System.currentTimeMillis();

        // show everything again only when more than two minutes have passed since the last time
        // A lastShowAllTime of 0 takes this branch, so the first refresh shows everything and
        // sets the timestamp.
        if (this.lastShowAllTime == 0 || currentTimeMillis - this.lastShowAllTime > 1000 * 60 * 2) {
            LogUtil.i(this.logTag, "refreshMarkersOnMap()---   showAllOnMap");
            showAllOnMap2(null, 1, logTag + " ** refreshMarkersOnMap()");
            this.lastShowAllTime = currentTimeMillis;
        }
    }

    /**
     * Renders a view that is not attached to a window: it is measured with no size limit, laid out
     * at its measured size, and its drawing cache is copied into a new bitmap.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }


    /**
     * Points the text field of each layer of the current style at the Chinese or English name
     * property, depending on the app language. It runs in onMapReady, before this class adds its
     * own layers.
     */
    public void updateMapLan() {
        if (mapboxMap != null) {
            LogUtil.d(this.logTag, "updateMapLan()---   come in");
            List<Layer> layers = mapboxMap.getLayers();
            if (layers != null) {
                LogUtil.i(this.logTag, "updateMapLan()---   layer.size = " + layers.size());
                for (Layer layer : layers) {
                    if (layer != null) {
                        LogUtil.d(this.logTag, "updateMapLan()---   layer.getId = " + layer.getId());

                        boolean isChinaenv = AppUtils.isChinese();
                        if (isChinaenv) {
                            // 地图语言
                            LogUtil.d(this.logTag, "updateMapLan()---   name_zh-Hans");
                            layer.setProperties(PropertyFactory.textField("{name_zh-Hans}"));
                        } else {
                            LogUtil.d(this.logTag, "updateMapLan()---   name_en");
                            layer.setProperties(PropertyFactory.textField("{name_en}"));
                        }
                    } else {
                        LogUtil.d(this.logTag, "updateMapLan()---   layer = null");
                    }
                }
            }

        } else {
            LogUtil.d(this.logTag, "updateMapLan()---   mMapboxMap = null");
        }

    }


    /**
     * Prepares the two 150 ms side-bar slides, starting half the parent's width to the left or
     * right, then fetches the friend list. A successful non-empty reply is merged on the main
     * thread by handleFriendList2; a failure only logs.
     */
    private void showFriendInfo2() {
        this.moveRightAnimation = new TranslateAnimation(2, -0.5f, 2, 0.0f, 1, 0.0f, 1, 0.0f);
        this.moveRightAnimation.setDuration(150L);
        this.moveLeftAnimation = new TranslateAnimation(2, 0.5f, 2, 0.0f, 1, 0.0f, 1, 0.0f);
        this.moveLeftAnimation.setDuration(150L);
        FriendsBusiness.fetchUserList(new UserListCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.UserList> response) {
                if (response != null && response.isSuccessful()) {
                    LogUtil.i(MainActivity.this.logTag, "showFriendInfo()----    response.body() = " + response.toString());
                    final List<RemarkProtos.Person> personsList = response.body().getPersonsList();
                    if (personsList != null && personsList.size() > 0) {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.handleFriendList2(personsList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtil.i(MainActivity.this.logTag, "showFriendInfo()----    onFailure");
            }
        });
    }


    /**
     * Merges the server friend list into the local friends table. Local rows are deleted when the
     * server no longer lists them, when the id is not positive, or when it is the own id. Each
     * listed person is then written through SpotFriendManager.updateFriend, keeping the local row
     * id and the fields the list lacks: sort time, location, guess, message count, peek and
     * new-story state.
     */
    private void handleFriendList2(List<RemarkProtos.Person> list) {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        GreenDaoDBHelper.getInstance().getTbhObjDao();
        List<Friends> friendsList = friendsDao.queryBuilder().list();

        if (friendsList != null && friendsList.size() > 0) {
            for (Friends friend : friendsList) {
                if (!AppUtils.containsPerson(friend.getUser_id(), list)) {
                    friendsDao.delete(friend);
                    SpotFriendManager.getInstance().removeFriend(friend);
                } else {
                    if (friend.getUser_id() <= 0) {
                        LogUtil.i(this.logTag, "handleFriendList()---   数据库 好友列表 居然有 userid <= 0 ，删掉！");
                        friendsDao.delete(friend);
                        SpotFriendManager.getInstance().removeFriend(friend);
                    } else {
                        if (friend.getUser_id() == UserSession.getInstance().getUserId()) {
                            LogUtil.i(this.logTag, "handleFriendList()---   数据库 好友列表 居然有 userid 等于我自己的id ，删掉！");
                            friendsDao.delete(friend);
                            SpotFriendManager.getInstance().removeFriend(friend);
                        }

                    }
                }
            }
        }

        // Non-positive ids and the own id are skipped here as well, so this list never writes them
        // to the table.
        for (RemarkProtos.Person person : list) {
            int userId = (int) person.getId();
            if (userId <= 0 || userId == UserSession.getInstance().getUserId()) {
                continue;
            }
            Friends friends = new Friends();
            friends.setUser_id(userId);
            LogUtil.i(this.logTag, "handleFriendList()---  person.id = " + userId);
            friends.setUsername(person.getUsername());
            friends.setNickname(person.getNickname());
            LogUtil.i(this.logTag, "handleFriendList()---  person.getNickname() = " + person.getNickname());
            friends.setProfile_photo(person.getProfilePhoto());
            friends.setUsername_pinyin(person.getUsernamePinyin());
            friends.setTemporary(person.getTemporary());
            friends.setFire(person.getStreak().getFire());
            friends.setFire_extinguish_at(person.getStreak().getFireExtinguishAt());
            friends.setLongest_streak(person.getLongestStreak());
            friends.setBlocked(person.getBlocked());
            if (userId > 0) {
                Friends old = SpotFriendManager.getInstance().getFriend(userId);
                if (old != null) {
                    friends.setId(old.getId());
                    friends.setTime_for_sort(old.getTime_for_sort());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLatitude() = " + old.getTime_for_sort());
                    friends.setLocationTime(old.getLocationTime());
                    friends.setLatitude(old.getLatitude());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLatitude() = " + old.getLatitude());
                    friends.setLongitude(old.getLongitude());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLongitude() = " + old.getLongitude());
                    friends.setGuess(old.getGuess());
                    friends.setGuessType(old.getGuessType());
                    friends.setMsg_num(old.getMsg_num());
                    friends.setGuessTime(old.getGuessTime());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getPeekType() = " + old.getPeekType());
                    friends.setPeekType(old.getPeekType());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getNewStory() = " + old.getNewStory());
                    friends.setNewStory(old.getNewStory());
                }
                SpotFriendManager.getInstance().updateFriend(friends, logTag + " ** handleFriendList");
                LogUtil.i(this.logTag, "handleFriendList()---  dao.save");
            } else {
                LogUtil.i(this.logTag, "handleFriendList()---  userId = " + userId + "   ***  userId 异常不执行数据库操作");
            }
        }
        // The side bar is rebuilt from the updated table through message 1027.
        Message message = mHandler.obtainMessage(1027);
        mHandler.sendMessage(message);

        // When the privacy flag is set it is cleared and the pending group or friend join runs
        // once.
        if (AppUtils.isPrivacyAccepted) {
            AppUtils.isPrivacyAccepted = false;
            FriendsBusiness.addGroupOrFriend2();
        }
        TipsManager.getInstance().insertSlideInviteTrigger();
    }

    /**
     * First build of the side bar; sideBarAdded makes later showSideBarView2 calls update it
     * instead. The selected index is set to the friend count, and AppUtils.isSameUser chooses
     * right or left placement before the invite guide is built and the daily contact count set.
     */
    private void initSideBarView2(List<Friends> friendsList, ArrayList<SideBarItemInfo> entityList) {

        this.sideBarAdded = true;
        MyApplication.getInstance().setSelectedIndex(friendsList.size());

        // More than three entries add a type 4 item, the switch-side button, at the end of the
        // list.
        if (entityList.size() > 3) {
            LogUtil.i(logTag, "initSideBarView()  左右边切换  ***  friendsList.size() = " + friendsList.size());
            SideBarItemInfo item = new SideBarItemInfo();
            item.setType(4);
            // 左右切换按钮
            entityList.add(item);
        }
        sideBarView = new SideBarView(this, entityList, changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);
        if (AppUtils.isSameUser()) {
            placeSideBarRight(1);
        } else {
            placeSideBarLeft(1);
        }

        initInviteGuide();
        sideBarView.setDailyContactCount(mPreferenceHelper.countOnFire());
    }


    /**
     * A flag of 2 animates the bar and applies new params to the view that is already attached. A
     * flag of 1 adds the view to rootLayout for the first time. Any other value refreshes the
     * callbacks and builds params but attaches nothing. The bar is 125dp wide and aligned to the
     * parent's left, below the story list, whatever the params variable is called.
     */
    private void placeSideBarLeft(int animationFlag) {

        if (animationFlag == 2) {
            sideBarView.getView().startAnimation(moveLeftAnimation);
            LogUtil.i(logTag, "SideBarView move to left");
        }


        RelativeLayout.LayoutParams rightBottomParam = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 125f), ViewGroup.LayoutParams.MATCH_PARENT);
        rightBottomParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightBottomParam.addRule(RelativeLayout.BELOW, com.ralnevia.spot.R.id.recycler_view_user_story_list);
        rightBottomParam.topMargin = sideBarTopMargin;
        rightBottomParam.bottomMargin = sideBarBottomMargin;
        rightBottomParam.leftMargin = sideBarSideMargin;
        sideBarView.refresh(changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);

        //如果是切换边 则不需要忘记原来ui顺序 如果是改变协议（这里直接初始化了）则 重新加入更新过的view
        if (animationFlag == 2) {
            sideBarView.getView().setLayoutParams(rightBottomParam);
        } else if (animationFlag == 1) {
            rootLayout.addView(sideBarView.getView(), rightBottomParam);
        }
    }

    /**
     * Mirror of placeSideBarLeft with the same flags, aligning the bar to the parent's right and
     * setting the right margin.
     */
    private void placeSideBarRight(int animationFlag) {

        if (animationFlag == 2) {
            sideBarView.getView().startAnimation(moveRightAnimation);
            LogUtil.i(logTag, "SideBarView move to right");
        }

        RelativeLayout.LayoutParams leftBottomParam = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 125f), ViewGroup.LayoutParams.MATCH_PARENT);
        leftBottomParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftBottomParam.addRule(RelativeLayout.BELOW, com.ralnevia.spot.R.id.recycler_view_user_story_list);
        leftBottomParam.topMargin = sideBarTopMargin;
        leftBottomParam.bottomMargin = sideBarBottomMargin;
        leftBottomParam.rightMargin = sideBarSideMargin;
        sideBarView.refresh(changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);
        if (animationFlag == 2) {
            sideBarView.getView().setLayoutParams(leftBottomParam);
        } else if (animationFlag == 1) {
            rootLayout.addView(sideBarView.getView(), leftBottomParam);
        }

    }

    /**
     * Run by message 1027. Friends come ordered by Time_for_sort, newest first, are turned into
     * side bar items, and invite items are appended; getSideBarItems has none until the bar
     * exists, so the first build has none. Then the bar is built or updated and the notification
     * prompt checked.
     */
    private void showSideBarView2() {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        List<Friends> friendsList = friendsDao.queryBuilder().orderDesc(FriendsDao.Properties.Time_for_sort).list();


        if (friendsList != null) {
            LogUtil.i(logTag, "showSideBarView()---   friendsList.size() = " + friendsList.size());
            ArrayList<SideBarItemInfo> entityList = SidebarInfoUtils.spotUserToSidebarItemInfo2(friendsDao, friendsList,
                    logTag + "  showSideBarView()");

            List<SideBarItemInfo> inviteList = getSideBarItems(friendsList.size());
            if (inviteList != null && inviteList.size() > 0) {
                entityList.addAll(inviteList);
            }

            if (this.sideBarAdded) {
                LogUtil.i(logTag, "showSideBarView()---   Already Add SideBarView  updateSideBarView()");
                updateSideBar2();
                refreshInviteGuide("showSideBarView()");
            } else {
                LogUtil.i(logTag, "showSideBarView()---   initSideBarView()");
                initSideBarView2(friendsList, entityList);
            }
            promptNotifyIfNeeded(entityList);
        }
    }

    /**
     * Rebuilds the bar's items the same way as showSideBarView2 and stores the friend count as
     * selected index. With more than three items the switch-side item is appended and the separate
     * buttons are hidden, otherwise their visibility is recomputed. Without a bar only the
     * notification check runs.
     */
    private void updateSideBar2() {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        List<Friends> friendsList = friendsDao.queryBuilder().orderDesc(FriendsDao.Properties.Time_for_sort).list();

        if (friendsList != null) {
            LogUtil.i(logTag, "updateSideBar()---   friendsList.size() = " + friendsList.size());
            ArrayList<SideBarItemInfo> list = SidebarInfoUtils.spotUserToSidebarItemInfo2(friendsDao, friendsList, logTag + "  updateSideBar()");
            MyApplication.getInstance().setSelectedIndex(friendsList.size());

            List<SideBarItemInfo> inviteList = getSideBarItems(friendsList.size());
            if (inviteList != null && inviteList.size() > 0) {
                list.addAll(inviteList);
            }

            if (sideBarView != null) {
                if (list.size() > 3) {
                    SideBarItemInfo item = new SideBarItemInfo();
                    item.setType(4);
                    // 左右切换按钮
                    list.add(item);
                    sideBarView.hideChangeSideBtns();
                } else {
                    sideBarView.updateChangeSideBtnVisibility();
                }
                sideBarView.updateView2(list);
            }
            promptNotifyIfNeeded(list);
        }
    }

    /**
     * Invite items from the bar, or an empty list while no bar exists.
     */
    private List<SideBarItemInfo> getSideBarItems(int size) {
        List<SideBarItemInfo> inviteList = new ArrayList<>();
        if (sideBarView != null) {
            inviteList = sideBarView.buildInviteItems(0);
        }
        return inviteList;
    }

    private long lastPokeTime;
    private View panelView;
    private View maskView;
    private TextView titleTextView;
    private EditText inputEditText;
    private boolean keyboardVisible;
    private PokeView pokeView;
    private int chatType;

    /**
     * Draws all users as one GeoJSON source and one symbol layer. An empty marker list starts
     * startBgTimer, which retries every 500 ms. The layer's icon expression user_{title} picks the
     * image named after each feature's title, the user id. paramInt 1 eases the camera to
     * paramLatlng over 300 ms; any other value animates it.
     */
    private void showMarkersOnMap2(LatLng paramLatlng, int paramInt, String paramString)
    {
        if (mapboxMap == null) {
            return;
        }
        DebugLogStub.log(logTag, "showMarkersOnMap()---   from = " + paramString);
        markerList = SpotFriendManager.getInstance().getMarkers2();
        if (markerList != null){
            DebugLogStub.log(logTag, "showMarkersOnMap()---    mMarkList = " + markerList.size());
            if (markerList.size() == 0){
                startBgTimer();
                return;
            }
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_map_icon_defoult, null);
        Bitmap bitmap = convertViewToBitmap(view);
        for (MarkerBean bean : markerList){
            // Each marker first gets the default icon rendered from a layout, under user_<id>, so
            // the layer has an image before its avatar loads; an error while removing the old
            // image is ignored.
            try {
                mapboxMap.removeImage("user_" + bean.getUserId());
            } catch (Exception e) {}
            mapboxMap.addImage("user_" + bean.getUserId(), bitmap);
        }
        String strGeo = GeoJsonUtil.toGeoJsonString(markerList);
        DebugLogStub.log(logTag, "showMarkersOnMap()---   geoJson = " + strGeo);
        if (!AppUtils.isEmptyString(strGeo)){
            hasGeoData = true;
            // An existing source is updated in place; a missing one is created with the new
            // collection.
            featureCollection = FeatureCollection.fromJson(strGeo);
            Source source = mapboxMap.getSource("user.data.source");
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        "user.data.source", featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource) source)
                        .setGeoJson(strGeo);
            }
            //Remove Layer
            try {
                // Both user layers are removed, with errors from absent layers ignored, so drawing
                // the overview also ends single-user drawing.
                mapboxMap.removeLayer("user.layout.id");
            } catch (Exception e) {}
            try {
                mapboxMap.removeLayer("single_usr.layout.id");
            } catch (Exception e) {}
            //Add Layer
            symbolLayer = new SymbolLayer("user.layout.id", "user.data.source");
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            // Markers are now drawn, so the retry timer is stopped.
            stopBgTimer();

            for (int i = 0; i < markerList.size(); i++)
            {
                MarkerBean markerBean = markerList.get(i);
                // Starts the avatar load for each marker, which ends in handler messages 1028 and
                // 1031 replacing the default icon.
                updateIconOnMapWhenAllShow2((MarkerBean)markerBean, "showMarkersOnMap()");
            }
        }
        if (paramLatlng != null){
            if (paramInt == 1){
                mapboxMap.easeCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(paramLatlng), 14.0), 300);
            } else {
                animateCameraToLatLng(paramLatlng);
            }
        }
        reservedL();
        lastPokeTime = System.currentTimeMillis();
    }

    /**
     * Removes the all-users and entity layers once some symbol layer has been created by this
     * class; the single-user layer is left to the methods that draw it.
     */
    private void cleanMapMarkers2() {
        if (mapboxMap != null){
            DebugLogStub.log(logTag, "cleanMapMarkers()---  ");
            if (this.symbolLayer != null) {
                mapboxMap.removeLayer("user.layout.id");
                mapboxMap.removeLayer("entity.layout.id");
            }
        }
    }

    /**
     * Shortcut for a chat that is not a reply and has no guide type (-1).
     */
    private void showChatFragment4(SideBarItemInfo info, int from){
        showChatFragment3(info, from, false);
    }

    private void showChatFragment3(SideBarItemInfo info, int from, boolean isReply){
        showChatFragment2(info, from, isReply, -1);
    }

    /**
     * Slides the chat container up from its own height in 200 ms and replaces its content with a
     * new ChatFragment tagged ChatFragment, the tag hideChatFragment and onRestoreInstanceState
     * look for. A null info changes nothing.
     */
    private void showChatFragment2(SideBarItemInfo info, int from, boolean isReply, int helpType){
        if (info == null) {
            DebugLogStub.log(logTag, "showChatFragment()---  info = null");
            return;
        }
        View view = findViewById(R.id.chat_window);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(200L);
        view.startAnimation(translateAnimation);
        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK", info.getName());
        bundle.putLong("USERID", info.getUserId());
        bundle.putString("HEAD", info.getHead());
        bundle.putBoolean("show_reply_message", isReply);
        bundle.putInt("chat_guide_type", helpType);
        // From 1 (side bar) the type follows the item: message type 2 is a group chat, anything
        // else private. From 2 (map and guess flows) a sent guess forces a group chat, an existing
        // chat item keeps the previous chatType, and otherwise it is private. Other from values
        // put no chat_type in the bundle.
        if (from == 1) {
            if (2 == info.getMsgType()) {
                //群组
                bundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
                chatType = ChatType.GROUP_CHAT.ordinal();
            } else {
                bundle.putInt("chat_type", ChatType.PRIVATE_CHAT.ordinal());
                chatType = ChatType.PRIVATE_CHAT.ordinal();
            }
        } else if (from == 2) {
            if (guessSent) {
                bundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
                chatType = ChatType.GROUP_CHAT.ordinal();
            } else {
                if (currentChatItem != null) {
                    bundle.putInt("chat_type", chatType);
                } else {
                    bundle.putInt("chat_type", ChatType.PRIVATE_CHAT.ordinal());
                    chatType = ChatType.PRIVATE_CHAT.ordinal();
                }
            }
        }
        // Stored before the commit so the keyboard and close handlers know which chat is open.
        currentChatItem = info;
        chatFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.chat_window, chatFragment, "ChatFragment");
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // without throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Slides the container down in 100 ms and removes the chat fragment, asking it to save its
     * unread position first. When the field is null the fragment is found by its tag, as after
     * recreation.
     */
    private void hideChatFragment()
    {
        View localView = findViewById(R.id.chat_window);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        localTranslateAnimation.setDuration(100L);
        localView.startAnimation(localTranslateAnimation);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (chatFragment != null)
        {
            chatFragment.saveUnreadPosition();
            localFragmentTransaction.remove(chatFragment);
            localFragmentTransaction.commitAllowingStateLoss();
            chatFragment = null;
        } else {
            Fragment localFragment = fragmentManager.findFragmentByTag("ChatFragment");
            if (localFragment != null)
            {
                if ((localFragment instanceof ChatFragment)) {
                    ((ChatFragment)localFragment).saveUnreadPosition();
                }
                localFragmentTransaction.remove(localFragment);
                localFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same removal as hideChatFragment, without saving an unread position.
     */
    private void hideMeFragment()
    {
        View localView = findViewById(R.id.chat_window);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        localTranslateAnimation.setDuration(100L);
        localView.startAnimation(localTranslateAnimation);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (this.chatFragment != null)
        {
            localFragmentTransaction.remove(this.chatFragment);
            localFragmentTransaction.commitAllowingStateLoss();
            chatFragment = null;
        }
        else
        {
            Fragment localFragment = fragmentManager.findFragmentByTag("ChatFragment");
            if (localFragment != null)
            {
                localFragmentTransaction.remove(localFragment);
                localFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows only the own marker: hides the side bar, removes both user layers, draws
     * single_usr.layout.id from source_user_<id> with one_user_{title} icons at the icon radius
     * size, animates to the own location and pauses entity guides. currentMarker is not set here,
     * so reservedL() keeps its earlier value.
     */
    private void showOneMeOnMap2(){

        SpotFriendManager friendManager = SpotFriendManager.getInstance();
        MarkerBean markerBean = friendManager.getMarker2((int) UserSession.getInstance().getUserId());
        sideBarView.hide();
        try {
            mapboxMap.removeLayer("user.layout.id");
        } catch (Exception localException1) {}
        try {
            mapboxMap.removeLayer("single_usr.layout.id");
        } catch (Exception localException2) {}
        List<MarkerBean> markerBeans = new ArrayList<>();
        markerBeans.add(markerBean);
        String geoJson = GeoJsonUtil.toGeoJsonString(markerBeans);
        DebugLogStub.log(logTag, "showOneMeOnMap()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            featureCollection = FeatureCollection.fromJson(geoJson);
            String strSource = "source_user_" + markerBean.getUserId();
            Source source = mapboxMap.getSource(strSource);
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        strSource, featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource)source).setGeoJson(geoJson);
            }
            symbolLayer = new SymbolLayer("single_usr.layout.id", strSource);
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("one_user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            if (mapboxMap != null)
            {
                if (symbolLayer != null)
                {
                    float fRadio = MarkerLayoutUtils.getIconRadius();
                    DebugLogStub.log(logTag, "updateIconOnMapWhenOneShow()---   f = " + fRadio);
                    symbolLayer.withProperties(PropertyFactory.iconSize(Float.valueOf(fRadio)));
                }
            }
        }
        if (markerBean.getLatLng() != null) {
            animateCameraToLatLng(markerBean.getLatLng());
        }
        pauseLocationSharing();
    }

    /**
     * Switches the map to one user. For the own id it marks the own window as open when nothing is
     * shown yet. With a marker, it is drawn alone and stored as currentMarker, which puts taps and
     * icon updates into single-user mode.
     */
    private void focusUserOnMap(int userId) {
        SpotFriendManager friendManager = SpotFriendManager.getInstance();
        MarkerBean markerBean = friendManager.getMarker2(userId);
        if (userId == UserSession.getInstance().getUserId()){
            if(!isChatOrMeShown()){
                isMapReady = true;
            }
        }
        sideBarView.hide();
        cleanMapMarkers2();
        if (mapboxMap != null && markerBean != null){
            showOneMarker(markerBean);
            currentMarker = markerBean;
        }
        pauseLocationSharing();
    }

    /**
     * The single-user layer is removed first; a marker without a location stops there and leaves
     * the all-users layer in place. Otherwise the marker is drawn alone, its avatar loads, the
     * camera moves with the chat offset, and the location is kept in lastLatLng so the closing
     * paths return there.
     */
    private void showOneMarker(MarkerBean markerBean){
        try {
            mapboxMap.removeLayer("single_usr.layout.id");
        } catch (Exception localException) {}
        if (markerBean.getLatLng() == null)
        {
            return;
        }
        try
        {
            mapboxMap.removeLayer("user.layout.id");
        }
        catch (Exception localException1) {}
        List<MarkerBean> markerBeans = new ArrayList<>();
        markerBeans.add(markerBean);
        String geoJson = GeoJsonUtil.toGeoJsonString(markerBeans);
        DebugLogStub.log(logTag, "addOneMark()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            featureCollection = FeatureCollection.fromJson(geoJson);
            String strSource = "source_user_" + markerBean.getUserId();
            Source source = mapboxMap.getSource(strSource);
            if (source == null)
            {
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        strSource, featureCollection);
                mapboxMap.addSource((Source)source);
            }
            else
            {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource)source).setGeoJson(geoJson);
            }
            symbolLayer = new SymbolLayer("single_usr.layout.id", strSource);
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("one_user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            updateIconOnMapWhenOneShow2(markerBean, logTag + "  **  addOneMark()");
        }
        DebugLogStub.log(logTag, "addOneMark()---  cameraToLatlngForChatWin");
        focusLatLng(markerBean.getLatLng(), true);
        lastLatLng = markerBean.getLatLng();
    }


    /**
     * Leaves single-user mode by clearing currentMarker, then redraws all users with fresh avatar
     * loads and redraws the entity layer.
     */
    private void showAllOnMap2(LatLng latlng, int type, String from)
    {
        DebugLogStub.log(logTag, "showAllOnMap()---  from = " + from);
        cleanMapMarkers2();
        currentMarker = null;
        showMarkersOnMap2(latlng, type, logTag + " ** showAllOnMap()");
        showEntitiesOnMap();
    }


    /**
     * Return path from single-user mode: redraws all users from the images already registered
     * under user_<id> instead of placing default icons and loading avatars, then pushes the data
     * again through refreshAllIconMap2. type 1 eases the camera to latlng over 300 ms; other
     * values animate.
     */
    private void showAllOnMapWithCache2(LatLng latlng, int type)
    {
        cleanMapMarkers2();
        currentMarker = null;
        if (mapboxMap == null) {
            return;
        }
        markerList = SpotFriendManager.getInstance().getMarkers2();
        String geoJson = GeoJsonUtil.toGeoJsonString(markerList);
        DebugLogStub.log(logTag, "showAllOnMapWithCache()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            hasGeoData = true;
            featureCollection = FeatureCollection.fromJson(geoJson);
            Source source = mapboxMap.getSource("user.data.source");
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        "user.data.source", featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource) source).setGeoJson(geoJson);
            }
            try {
                mapboxMap.removeLayer("user.layout.id");
            } catch (Exception e) {}
            try {
                mapboxMap.removeLayer("single_usr.layout.id");
            } catch (Exception e) {}
            symbolLayer = new SymbolLayer("user.layout.id", "user.data.source");
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            // The icon, size and overlap properties are set on the new layer, repeated once per
            // marker in the list.
            for (int i = 0; i < markerList.size(); i++) {
                if ((mapboxMap != null) && (symbolLayer != null)){
                    DebugLogStub.log(logTag, "updateIconOnMapWhenAllShow()---   refresh");
                    symbolLayer.withProperties(PropertyFactory.iconImage("user_{title}"));
                    float fRadio = MarkerLayoutUtils.getIconRadius();
                    DebugLogStub.log(logTag, "updateIconOnMapWhenAllShow()---   f = " + fRadio);
                    symbolLayer.withProperties(PropertyFactory.iconSize(Float.valueOf(fRadio)));
                    symbolLayer.withProperties(PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)));
                }
            }

            refreshAllIconMap2();
        }
        if (latlng != null){
            if (type == 1){
                mapboxMap.easeCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(latlng), 14.0), 300);
            } else {
                animateCameraToLatLng(latlng);
            }
        }
        reservedL();
        lastPokeTime = System.currentTimeMillis();
    }

    /**
     * Opens the own window: stores the own side bar item, sets isMapReady, hides side bar and
     * stories, pauses entity guides, and slides in a ChatFragment for the own user as a group
     * chat. The map focuses the own marker 210 ms later, after the 200 ms slide.
     */
    private void showMeWindow(){
        DebugLogStub.log(logTag, "showMeWin()---  ");
        PartyReport.reportEnterParty(0);
        currentChatItem = SpotFriendManager.getInstance().getSelfSideBarItem();
        isMapReady = true;
        sideBarView.hide();
        pauseLocationSharing();
        View view = findViewById(R.id.chat_window);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(200L);
        view.startAnimation(translateAnimation);
        chatFragment = new ChatFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("NICK", UserSession.getInstance().getNickname());
        localBundle.putLong("USERID", UserSession.getInstance().getUserId());
        localBundle.putString("HEAD", UserSession.getInstance().getHead());
        localBundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
        chatFragment.setArguments(localBundle);
        FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.chat_window, chatFragment, "ChatFragment");
        localFragmentTransaction.commitAllowingStateLoss();
        HandlerUtils.getMainHandler().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.focusUserOnMap((int) UserSession.getInstance().getUserId());
            }
        }, 210L);
        setStoryVisible(false);
    }

    private void showChatWindow(final SideBarItemInfo info, int from)
    {
        showChatWindow(info, from, false, -1);
    }

    /**
     * Opens the chat fragment, marks a chat as shown, hides the side bar and stories and pauses
     * entity guides. The map focuses the user 210 ms later, after the slide, and the friend's
     * entries are marked read in the friend table.
     */
    private void showChatWindow(final SideBarItemInfo info, int from, boolean isReply, int helpType)
    {
        DebugLogStub.log(logTag, "showChatWin()---  ");
        showChatFragment2(info, from, isReply, helpType);
        chatInfoShown = true;
        sideBarView.hide();
        pauseLocationSharing();
        HandlerUtils.getMainHandler().postDelayed(new Runnable()
        {
            public void run( ) {
                MainActivity.this.focusUserOnMap(info.getUserId());
            }
        }, 210L);
        FriendsTbUtil.getInstance().updateFriendTbForRead2(info.getUserId());
        setStoryVisible(false);
    }

    /**
     * True while a chat or the own window covers the map.
     */
    private boolean isChatOrMeShown()
    {
        return (isMapReady) || (chatInfoShown);
    }

    /**
     * Closes whichever panel is open, chat first, and restores the overview: side bar and streaks,
     * entity guides, all markers from cached images at lastLatLng, stories, and cleared chat and
     * marker state. Nothing happens when no panel is open.
     */
    private void hideInfoView2()
    {
        DebugLogStub.log(logTag, "hideInfoView()--- ");
        if (chatInfoShown || isMapReady){//在显示聊天或者me窗口时才要隐藏
            if (chatInfoShown){
                DebugLogStub.log(logTag, "hideInfoView()---  hideChatFragment");
                hideChatFragment();
            } else if (isMapReady){
                DebugLogStub.log(logTag, "hideInfoView()---  hideMeFragment");
                hideMeFragment();
            }
            chatInfoShown = false;
            isMapReady = false;
            sideBarView.show();
            sideBarView.updateAllStreak2();
            resumeLocationSharing();
            showAllOnMapWithCache2(lastLatLng, 1);
            lastLatLng = null;

            //清除掉窗口和数据的引用关系
            currentChatItem = null;
            selectedMarker = null;
            hideKeyboard();
            setStoryVisible(true);
        }
    }

    /**
     * Recounts a friend's unread peeks after one was watched and writes the result to the friend
     * row, then rebuilds the side bar; non-positive ids and unknown friends change nothing.
     */
    private void updateFriendListViewForPeek2(int userId)
    {
        DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   userId = " + userId);
        if (userId > 0)
        {
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---    xxx 观看完 peek 后");
            com.ralnevia.spot.database.ChatDao chatDao = com.ralnevia.spot.database.GreenDaoDBHelper
                    .getInstance().getChatDao();
            String strChatId;
            // Chat ids join the two user ids with the smaller first, e.g. own id 42 with friend 7
            // gives 7_42.
            if (UserSession.getInstance().getUserId() > userId) {
                strChatId = userId + "_" + UserSession.getInstance().getUserId();
            } else {
                strChatId = UserSession.getInstance().getUserId() + "_" + userId;
            }
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx chatId = " + strChatId);
            // Unread messages of type 9 in that chat whose time, in seconds, falls within the last
            // 24 hours.
            List localList = (List)chatDao.queryBuilder()
                    .where(ChatDao.Properties.Chat_id.eq(strChatId), new WhereCondition[0])
                    .where(ChatDao.Properties.Media_read.eq(Boolean.valueOf(false)), new WhereCondition[0])
                    .where(ChatDao.Properties.MessageType.eq(Integer.valueOf(9)), new WhereCondition[0])
                    .where(ChatDao.Properties.Time.gt(Long.valueOf(System.currentTimeMillis()/1000 - 24*60*60)), new WhereCondition[0]).list();
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx chat_list.size = " + localList.size());
            com.ralnevia.spot.database.FriendsDao friendsDao = com.ralnevia.spot.database.GreenDaoDBHelper
                    .getInstance().getFriendsDao();
            com.ralnevia.spot.database.Friends itemSelf = (com.ralnevia.spot.database.Friends)friendsDao.queryBuilder()
                    .where(FriendsDao.Properties.User_id.eq(Integer.valueOf(userId)), new WhereCondition[0]).unique();
            if (itemSelf != null)
            {
                if ((localList != null) && (localList.size() > 0))
                {
                    try
                    {
                        // The first message's peek type sets the stored value: Normal gives 1,
                        // RandomNormal or RandomNote 3, Note 5 and anything else 1, with the
                        // message count as the list size. An exception, like an empty list, resets
                        // type, count and time to 0.
                        PeekTypeLocal peekTypeLocal = PeekTypeLocal.getTypeFromFinalValue(
                                (int)((Chat)localList.get(0)).getExtra_context().getPeekType());
                        if (peekTypeLocal == PeekTypeLocal.Normal)
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx PEEK_NORMAL ");
                            itemSelf.setPeekType(1);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else if ((peekTypeLocal == PeekTypeLocal.RandomNormal)
                                || (peekTypeLocal == PeekTypeLocal.RandomNote))
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 111 RandomNormal");
                            itemSelf.setPeekType(3);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else if (peekTypeLocal == PeekTypeLocal.Note)
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 222 RandomNormal");
                            itemSelf.setPeekType(5);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   22 xxx PEEK_NORMAL ");
                            itemSelf.setPeekType(1);
                            itemSelf.setMsg_num(localList.size());
                        }
                    }
                    catch (Exception e)
                    {
                        DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx Exception " + e.getMessage());
                        itemSelf.setPeekType(0);
                        itemSelf.setMsg_num(0);
                        itemSelf.setPeekTime(0);
                    }
                } else {
                    itemSelf.setPeekType(0);
                    itemSelf.setMsg_num(0);
                    itemSelf.setPeekTime(0);
                }
                friendsDao.insertOrReplace(itemSelf);
                updateSideBar2();
            }
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 观看完 peek 后 end ");
        }
    }
    /**
     * Request codes handled in onActivityResult; 102 is also used by openStoriesVideo, 105 by the
     * story editors, 106 by onWatchPeekEvent and 1001 by the story strip.
     */
    private static final int TO_GUESS = 101;
    private static final int TO_STORY = 102;

    private FrameLayout rootFrameLayout;
    /**
     * Chooses which close event showGuessInput posts; the TO_GUESS result sets it back to false.
     */
    private boolean isMeFragmentShown;
    private final static int WATCH_PEEK_FROM_SIDE_BAR = 106;
    private final static int TO_EDIT_STORY = 105;
    private final static int REQUEST_CODE_STORY_VIDEO = 1001;
    private int lastScrollPosition;

    /**
     * Guess started from a chat: stores the target marker, sets guess mode 1, shows the input in
     * reply style by passing null, and shows only the own marker on the map. The keyboard-close
     * handler later returns to selectedMarker.
     */
    private void showGuessForChatUser(int userId) {
        LogUtil.d(logTag, "showGuessInputForChatWin()---   userid = " + userId);
        selectedMarker = SpotFriendManager.getInstance().getMarker2(userId);
        if (selectedMarker == null) {
            LogUtil.d(logTag, "showGuessInputForChatWin()---   mMarkerOfOneOnMap = null");
        }
        UserSession.getInstance().setGuessMode(1);
        showGuessInput((MarkerBean) null);
        showOneMeOnMap2();
    }

    /**
     * Shows the guess input over the map. The chat type of an open fragment is saved first, then a
     * close event with type 1 is posted, which the close handlers take as removing only the panel
     * and keeping the chat state for later.
     */
    private void showGuessInput(MarkerBean marker) {
        LogUtil.d(logTag, "showGuessInput()---  ");
        if (chatFragment != null) {
            chatType = chatFragment.getChatTypeOrdinal();
        }
        if (isMeFragmentShown) {
            CloseMeFragmentEvent closeMeFragmentEvent = new CloseMeFragmentEvent("ok");
            closeMeFragmentEvent.setType(1);
            EventBusHelper.post(closeMeFragmentEvent);
        } else {
            CloseChatListEvent closeChatListEvent = new CloseChatListEvent();
            closeChatListEvent.setType(1);
            EventBusHelper.post(closeChatListEvent);
        }
        isGuessInputHidden = false;
        int guessType = 0;
        if (marker != null) {
            selectedMarker = marker;
            guessType = marker.getGuessType();
        }
        // A marker that is not the own one, or whose guess type is not 1, gets the yellow guess
        // style naming the marker and centres on it. No marker, or the own marker with guess type
        // 1, gets the green reply style centred on the stored own coordinate.
        if (marker != null && (1 != guessType || UserSession.getInstance().getUserId() != marker.getUserId())) {
            bottomView.setBackgroundResource(R.drawable.input_guess_view_bg);
            String guessTips = getString(R.string.guess_doing_tips);
            guessTipsText.setText(String.format(guessTips, marker.getNick()));
            guessEditText.setHint(R.string.guess_doing_hint);
            guessEditText.setText("");
            sendButton.setBackgroundResource(R.drawable.send_btn_yellow_bg);
            centerCameraOn(marker.getLatLng());
        } else {
            bottomView.setBackgroundResource(R.drawable.input_guess_response_view_bg);
            String replyTips = getString(R.string.respond_doing_tips);
            guessTipsText.setText(replyTips);
            guessEditText.setHint(R.string.respond_doing_hint);
            guessEditText.setText("");
            sendButton.setBackgroundResource(R.drawable.send_btn_green_bg);
            centerCameraOn(new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude())));
        }

        guessInputView.setVisibility(View.VISIBLE);
        guessEditText.setFocusable(true);
        guessEditText.setFocusableInTouchMode(true);
        guessEditText.requestFocus();
        showKeyboard();
        // The keyboard request is repeated after 100 ms on the main thread.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100L);
    }

    /**
     * Guess mode returns to 0 here even when the input was already hidden, and isGuessInputHidden
     * only changes when it was visible.
     */
    private void hideGuessInput() {
        LogUtil.d(logTag, "hideGuessInput");
        if (guessInputView.getVisibility() == View.VISIBLE) {
            isGuessInputHidden = true;
            guessInputView.setVisibility(View.GONE);
        }
        UserSession.getInstance().setGuessMode(0);
    }

    /**
     * Back closes an open chat or own window; otherwise the home screen opens and this activity
     * keeps running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChatOrMeShown()) {
                hideInfoView2();
                return false;
            } else {
                goHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the launcher with a home intent; if that throws, all activities finish and the
     * process exits.
     */
    private void goHome() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } catch (Exception e) {
            finish();
            MyApplication.getInstance().finishAllActivities();
            System.exit(0);
        }
    }

    /**
     * Sends a guess through TaskManager and reports a status that depends on chatState, then hides
     * the input. Empty text only shows a toast, and nothing is sent while
     * AppUtils.isNotificationOn is false, though the input is still hidden.
     */
    private void submitGuess(String guessContent) {
        LogUtil.d(logTag, "guessAction()---   come in");
        if (AppUtils.isEmptyString(guessContent)) {
            ToastUtils.show(getString(R.string.toast_guess_empty_tip), Toast.LENGTH_LONG);
            return;
        }

        if (AppUtils.isNotificationOn) {
            LogUtil.d(logTag, "guessAction()---  猜干嘛");
            final int userId;
            if (selectedMarker != null) {
                userId = selectedMarker.getUserId();
            } else {
                userId = 0;
            }
            LogUtil.d(logTag, "guessAction()---  猜干嘛 id = " + userId);
            if (selectedMarker == null) {
                // no marker selected: the guess goes to the current user
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(UserSession.getInstance().getUserId());
                // The own nickname is preferred, with the user name as fallback when it is empty.
                String nickName = UserSession.getInstance().getNickname();
                if (!AppUtils.isEmptyString(nickName)) {
                    guessParam.setToUserNickName(nickName);
                } else {
                    guessParam.setToUserNickName(UserSession.getInstance().getUsername());
                }
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                // Status for a guess to oneself: 5 when chatState is 2, otherwise 3.
                if (chatState == 2) {
                    PartyReport.reportStatus(5);
                } else {
                    PartyReport.reportStatus(3);
                }
                guessSent = true;
            } else if (userId == 0) {
                // marker without a valid user id
                ToastUtils.show(getString(R.string.toast_guess_error_user_id_tip), Toast.LENGTH_LONG);
            } else if (1 == UserSession.getInstance().getGuessMode()) {
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(selectedMarker.getUserId());
                guessParam.setToUserNickName(selectedMarker.getNick());
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                // Chat-started guess: 2 for chatState 1, 5 for 2, and no report otherwise.
                if (1 == chatState) {
                    PartyReport.reportStatus(2);
                } else if (chatState == 2) {
                    PartyReport.reportStatus(5);
                }
                guessSent = true;
            } else {
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(selectedMarker.getUserId());
                guessParam.setToUserNickName(selectedMarker.getNick());
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                // Map-started guess: 4 for chatState 2, 1 for 1, and 0 otherwise.
                if (2 == chatState) {
                    PartyReport.reportStatus(4);
                } else if (1 == chatState) {
                    PartyReport.reportStatus(1);
                } else {
                    PartyReport.reportStatus(0);
                }
                guessSent = true;
            }
            // chatState applies to one guess only.
            chatState = 0;
        } else {
            LogUtil.d(logTag, "guessAction()---   Mqtt not Connected");
        }
        HandlerUtils.getMainHandler().post(new Runnable() {
            public void run() {
                // In guess mode 1 only the keyboard and input are hidden, keeping guess mode 1 so
                // the keyboard-close handler returns to the selected marker's chat; hideKeyboard
                // would reset the mode through hideGuessInput.
                if (1 == UserSession.getInstance().getGuessMode()) {
                    inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
                    guessInputView.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                }

            }
        });

    }


    /**
     * Results go to the chat fragment and the side bar first, then are handled by request code
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(logTag, "onActivityResult()---   ");
        super.onActivityResult(requestCode, resultCode, data);
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (sideBarView != null) {
            sideBarView.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == TO_STORY) {
            LogUtil.d(logTag, "onActivityResult()---   TO_STORY  Utils.mWatchUserId = " + AppUtils.mWatchUserId);

            // Watching a story of anyone but the fixed user queues the story guide; the watched id
            // is reset either way.
            if (AppUtils.mWatchUserId != SpotFriendManager.getInstance().getFixedUserId()) {
                dismissMapGuide();
            }
            AppUtils.mWatchUserId = 0;
            refreshStoriesFromServer();

        } else if (requestCode == TO_GUESS) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_GUESS");
            // Return from the guess screen restores the overview, like hideInfoView2 but redrawing
            // all markers with fresh avatars.
            isMeFragmentShown = false;
            sideBarView.show();
            sideBarView.updateAllStreak2();
            showAllOnMap2(lastLatLng, 1, logTag + " ** onActivityResult()");
            lastLatLng = null;
            currentChatItem = null;
            selectedMarker = null;
            resumeLocationSharing();
            setStoryVisible(true);
        } else if (requestCode == 100) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.ADD_FRIEND_CODE");
            if (sideBarView != null) {
                LogUtil.d(logTag, "onActivityResult()---   mSideBarView.updateSystemNotice()");
                sideBarView.updateSystemNotice2();
            }
        } else if (requestCode == WATCH_PEEK_FROM_SIDE_BAR) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.WATCH_PEEK_FROM_SIDE_BAR");
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int watchWhoUserId = bundle.getInt("USERID");
                    // The peek viewer returns the watched user and an optional guide type, -1 when
                    // absent; the peek counts are redone and the chat opens in reply mode with
                    // that guide type.
                    int chatGuideType = bundle.getInt("CHAT_GUIDE_TYPE", -1);
                    LogUtil.d(logTag, "onActivityResult()---   watchWhoUserId = " + watchWhoUserId);
                    if (watchWhoUserId > 0) {
                        updateFriendListViewForPeek2(watchWhoUserId);
                        Friends friend = SpotFriendManager.getInstance().getFriend(watchWhoUserId);
                        if (friend != null) {
                            SideBarItemInfo info = new SideBarItemInfo();
                            info.setUserId(friend.getUser_id());
                            String nick = friend.getNickname();
                            if (!AppUtils.isEmptyString(nick)) {
                                info.setName(nick);
                            } else {
                                info.setName(friend.getUsername());
                            }
                            info.setHead(friend.getProfile_photo());
                            showChatWindow(info, 2, true, chatGuideType);
                        }
                    }


                }
            }
        } else if (requestCode == TO_EDIT_STORY) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_EDIT_STORY");
            if (peekUserIds != null && peekUserIds.size() > 0) {
                peekUserIds.clear();
                peekUserIds = new ArrayList<>();
                LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_EDIT_STORY---  updateSideBar");
                updateSideBar2();
            }
            refreshStoriesFromServer();
        } else if (requestCode == REQUEST_CODE_STORY_VIDEO && resultCode == REQUEST_CODE_STORY_VIDEO) {
            LogUtil.d(logTag, "onActivityResult()---   REQUEST_CODE_STORY_VIDEO");
            refreshStoriesFromServer();
            lastScrollPosition = findStoryIndex(data);
            mStoryRecyclerView.getLayoutManager().scrollToPosition(lastScrollPosition);
            if (data != null) {
                long updatedId = data.getLongExtra("userId", 0L);
                if (updatedId > 0L && updatedId != SpotFriendManager.getInstance().getFixedUserId()) {
                    flyToFriend(SpotFriendManager.getInstance().getFriend((int) updatedId));
                    dismissMapGuide();
                }
            } else {
                dismissMapGuide();
            }
        } else if (requestCode == 11101) {
            // QQ SDK results are routed back into the matching listener by request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 107) {
            // The freeze screen's result reloads the freeze view.
            initFreezeView2();
        } else if (requestCode == 118) {
            // 118 resyncs the side bar's daily contact count.
            syncDailyContactCount();
        }
    }

    /**
     * Index of the returned user in RemarksManager's list, falling back to clickedPosition; a
     * value past the adapter's last item becomes 0, e.g. 7 with six items.
     */
    private int findStoryIndex(Intent data) {
        int fixed = this.clickedPosition;
        if (data != null) {
            long updatedId = data.getLongExtra("userId", 0L);
            List<UserRemarkBean> userRemarkBeen = RemarksManager.getInstance().getUserRemarks();
            for (int i = 0; i < userRemarkBeen.size(); i++) {
                if (userRemarkBeen.get(i).getUserId() == updatedId) {
                    fixed = i;
                    break;
                }
            }
        }
        return fixed > mStoryRecyclerView.getAdapter().getItemCount() - 1 ? 0 : fixed;
    }

    /**
     * Moves the camera to a friend's stored location, skipping a zero coordinate and any location
     * older than 86400 seconds.
     */
    private void flyToFriend(Friends friend) {
        if (friend != null && friend.getLongitude() != 0 && friend.getLatitude() != 0) {
            long now = System.currentTimeMillis() / 1000L;
            // skip locations older than one day
            if (now - friend.getLocationTime() > 86400L) {
                return;
            }
            LatLng latLng = new LatLng(friend.getLatitude(), friend.getLongitude());
            if (mapboxMap != null) {
                CameraPosition position = mapboxMap.getCameraPosition();
                if (position != null) {
                    double cameraZ2 = position.zoom;
                    LogUtil.d(logTag, "flyToPosition()---   nowZoom = " + cameraZ2);
                    int duration = 100;

                    // The current zoom is clamped to 2 through 16, and the duration is 88 ms per
                    // zoom level away from 14, e.g. zoom 10 gives 352 ms. Results of 0 or 88, such
                    // as zoom 14, 13 or 15, become 50 ms.
                    if (cameraZ2 < 2.0) {
                        cameraZ2 = 2.0;
                    } else if (cameraZ2 > 16.0) {
                        cameraZ2 = 16.0;
                    }

                    LogUtil.d(logTag, "flyToPosition()---   nowZoom = " + cameraZ2);
                    if (cameraZ2 != 0.0) {
                        duration = (int) (88 * Math.abs(14.0 - cameraZ2));

                    }
                    if (duration == 0 || duration == 88) {
                        LogUtil.d(logTag, "flyToPosition()---   123");
                        duration = 50;
                    }
                    LogUtil.d(logTag, "flyToPosition()---   duration = " + duration);
                    // The target zoom is 14 when zoomed out further than that, 16 when beyond 16,
                    // and otherwise the current zoom.
                    if (position.zoom < 14.0) {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0), duration);
                    } else if (position.zoom > 16.0) {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 16.0), duration);
                    } else {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), cameraZ2), duration);
                    }

                } else {
                    LogUtil.d(logTag, "flyToPosition()---   else ");
                    mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0));
                }
            }
        }
    }

    /**
     * Forwarded to the permission helper created in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mSpotListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-enables entity guides and schedules a check; pauseLocationSharing turns them off while a
     * panel is open.
     */
    private void resumeLocationSharing() {
        EntityGuideManager.getInstance().setEnabled(true);
        EntityGuideManager.getInstance().scheduleCheck();
    }

    /**
     * The first touch on the camera area while the story guide shows only dismisses the guide and
     * clears the background; returning true keeps the views beneath from reacting.
     */
    private void setupGuideTouchListener() {
        mCameraAndGuideRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mStoryGuideView.getVisibility() == View.VISIBLE) {
                            mCameraAndGuideRoot.setBackgroundColor(Color.TRANSPARENT);
                            mStoryGuideView.setVisibility(View.GONE);
                            return true;
                        }
                }
                return false;
            }
        });
    }
    private Tencent tencentApi;

    /**
     * Registers the WeChat API, shares it through MyApplication, and creates the QQ instance that
     * qqAuth, refreshQqUserInfo and shareQqInfo use.
     */
    private void initShareSdks() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);

        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    private void pauseLocationSharing() {
        EntityGuideManager.getInstance().setEnabled(false);
    }


    /**
     * Opens the story editor for a result under TO_EDIT_STORY; ctx has to be an Activity for the
     * cast.
     */
    private void startNewStory(Context ctx, boolean allowFriendChoose) {
        Intent intent = new Intent(ctx, ANewStoryActivity.class);
        ((Activity) ctx).startActivityForResult(intent, TO_EDIT_STORY);
    }

    /**
     * Opens the text story editor with come_from 0, also under TO_EDIT_STORY.
     */
    private void startTextSending(Context ctx) {
        Intent intent = new Intent(ctx, TextSendingActivity.class);
        intent.putExtra("come_from", 0);
        ((Activity) ctx).startActivityForResult(intent, TO_EDIT_STORY);
    }


    /**
     * Asks for RECORD_AUDIO with request 127 when it is missing; the answer goes to
     * onRequestPermissionsResult.
     */
    private void requestAudioPermission() {
        boolean getAudioPermission = PermissionUtils.hasRecordAudioPermission(context);
        if (!getAudioPermission) {
            LogUtil.d(logTag, "getAudioPermission()---   no audio permission");
            String content = " 请求录音权限";
            LogUtil.d(logTag, content);
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 127);
        }
    }

    /**
     * Retries the camera and markers every animDuration (500 ms) until twenty ticks, about ten
     * seconds, or until showMarkersOnMap2 finds markers and stops it. The running flag is set at
     * once, so repeated empty draws start one timer only.
     */
    private void startBgTimer() {
        if (bgTimerRunning) {
            return;
        }
        bgTimerRunning = true;
        bgTickCount = 0;
        HandlerUtils.getMainHandler().post(new Runnable() {
            public void run() {
                // Any earlier timer and task are cancelled before the new ones are created and
                // scheduled.
                if (bgTimer != null) {
                    bgTimer.cancel();
                    bgTimer = null;
                }
                if (bgTimerTask != null) {
                    bgTimerTask.cancel();
                    bgTimerTask = null;
                }
                if (bgTimer == null) {
                    bgTimer = new Timer();
                }
                if (bgTimerTask == null) {
                    bgTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The twentieth tick resets the counter and stops the timer.
                            if (bgTickCount == 20) {
                                bgTickCount = 0;
                                stopBgTimer();
                                return;
                            }
                            LogUtil.d(logTag, "startBgTimer()---     mCount = " + bgTickCount);
                            // The timer runs on its own thread, so each retry is posted to the
                            // main thread; the first tick runs at once since the delay is 0.
                            HandlerUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cameraToMyLatLngWhenInit4();
                                    showMarkersOnMap2(null, 0, logTag + " ** startBgTimer()");
                                }
                            });
                            bgTickCount++;
                        }
                    };
                }
                bgTimer.schedule(bgTimerTask, 0L, animDuration);
            }
        });
    }


    /**
     * Posted to the main thread, so the flag and timer are cleared after the UI work already
     * queued.
     */
    public void stopBgTimer() {
        HandlerUtils.getMainHandler().post(new Runnable() {
            public void run() {
                LogUtil.d(logTag, "stopBgTimer()---   ");
                bgTimerRunning = false;
                if (bgTimer != null) {
                    bgTimer.cancel();
                    bgTimer = null;
                }
                if (bgTimerTask != null) {
                    bgTimerTask.cancel();
                    bgTimerTask = null;
                }
            }
        });
    }


    private void startWeChatShare() {
        shareToWeChat();
    }

    private void startQqUserInfoRefresh() {
        refreshQqUserInfo();

    }

    private void startSmsShare() {
        shareBySms();
    }

    /**
     * Opens an SMS composer with the pending content, a space and the share URL, reporting the
     * invite first.
     */
    public void shareBySms() {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        InviteReport.reportInviteSent("短信", "指认朋友", " 聊天列表Placeholder", shareText);
        InviteReport.reportInviteOpen3rdParty("短信", "指认朋友", " 聊天列表Placeholder", shareText);
        String shareSMSStr = pendingContent + " " + shareUrl;
        LogUtil.i(logTag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        smsIntent.putExtra("sms_body", shareSMSStr);
        startActivity(smsIntent);
    }

    /**
     * QQ login with scope all; the result reaches qqLoginListener.
     */
    public void qqAuth() {
        LogUtil.i(logTag, "qqAuth()---   ");
        tencentApi.login(this, "all", qqLoginListener);
    }
    private boolean delyTime;

    /**
     * 获取 QQ用户信息
     */
    public void refreshQqUserInfo() {

        // With a stored open id, token and an expiry later than now, the QQ user profile loads and
        // the share follows; otherwise login runs first and its listener calls this again.
        String token = UserSession.getInstance().getQqAccessToken();
        String openId = UserSession.getInstance().getQqOpenId();
        long expires_in = UserSession.getInstance().getQqExpiresTime();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && System.currentTimeMillis() < expires_in) {
            tencentApi.setAccessToken(token, String.valueOf(expires_in));
            tencentApi.setOpenId(openId);
            UserInfo info = new UserInfo(this, tencentApi.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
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
            qqAuth();
        }

    }

    /**
     * Shares to QQ with request type 1, using the title, subtitle, URL and icon URL stored by
     * onSideBarItemShareEvent; the result reaches qqShareListener.
     */
    private void shareQqInfo(QQUserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        InviteReport.reportInviteOpen3rdParty("QQ", "指认朋友", "聊天列表Placeholder", shareText);
        bundle.putString("title", shareTitle);
        bundle.putString("summary", pendingTitle);
        bundle.putString("targetUrl", shareUrl);//target
        bundle.putString("imageUrl", pendingToastText);
        tencentApi.shareToQQ(this, bundle, qqShareListener);
    }

    /**
     *  微信 邀请
     */
    public void shareToWeChat() {
        // Stores the share data in AppUtils fields for the code that handles the WeChat response,
        // then sends a SendAuth request with scope snsapi_userinfo.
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

    /**
     * Taps within 500 ms of the last accepted one are ignored; the story player opens with request
     * 102.
     */
    private void openStoriesVideo(String storyId) {
        if (!AppUtils.isExpired(lastClickTime, 500)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        StoriesVideoActivity.startWithEntity(MainActivity.this, storyId, 102);
    }

    /**
     * Refreshes one marker's icon in whichever mode is active.
     */
    private void updateIconOnMap2(MarkerBean markerBean) {
        if (reservedL()) {
            DebugLogStub.debug(logTag, "updateIconOnMap()---  onlyOneShowOnMap");
            updateIconOnMapWhenOneShow2(markerBean, logTag + "  **  updateIconOnMap 11");
        } else {
            DebugLogStub.debug(logTag, "updateIconOnMap()---  not onlyOneShowOnMap ");
            updateIconOnMapWhenAllShow2(markerBean, logTag + "  **  updateIconOnMap 22");
        }
    }

    /**
     * Loads the avatar at 80 by 80, stores it in the bean, and sends the bean twice: 1028 draws it
     * in the all-users layer, and 1031 also registers its single-user image so a later switch to
     * one user finds it ready.
     */
    private void updateIconOnMapWhenAllShow2(final MarkerBean markerBean, String from) {
        if (markerBean == null) {
            return;
        }
        DebugLogStub.debug(logTag, "updateIconOnMapWhenAllShow()---   from = " + from);
        ImageLoader2.load(context, markerBean.getHeadUrl(), 80, 80, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onDrawableReady((Drawable) resource, transition);
            }

            public void onDrawableReady(Drawable background, Transition<? super Drawable> transition) {
                if (mHandler != null && background != null) {
                    Bundle bundle = new Bundle();
                    markerBean.setDrawable(background);
                    bundle.putSerializable("MARKER_BEAN", markerBean);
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

    /**
     * Sets the icon size at once, then loads the avatar; 1030 draws it for single-user mode and
     * 1029 registers its all-users image.
     */
    private void updateIconOnMapWhenOneShow2(final MarkerBean markerBean, String from) {
        if (markerBean == null) {
            return;
        }
        DebugLogStub.debug(logTag, "updateIconOnMapWhenOneShow()---   from = " + from);
        if (mapboxMap != null && symbolLayer != null) {
            float f = MarkerLayoutUtils.getIconRadius();
            DebugLogStub.debug(logTag, "updateIconOnMapWhenOneShow()---   f = " + f);
            symbolLayer.withProperties(PropertyFactory.iconSize(f));
        }

        ImageLoader2.load(context, markerBean.getHeadUrl(), 80, 80, new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onDrawableReady((Drawable) resource, transition);
            }

            public void onDrawableReady(Drawable background, Transition<? super Drawable> transition) {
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

    /**
     * Rebuilds the all-users source from SpotFriendManager's current markers, so the layer picks
     * up new images and positions.
     */
    private void refreshAllIconMap2() {
        markerList = SpotFriendManager.getInstance().getMarkers2();
        if (markerList != null && mapboxMap != null) {
            String geoJson = GeoJsonUtil.toGeoJsonString(markerList);
            DebugLogStub.debug(logTag, "refreshAllIconMap()---   geoJson = " + geoJson);
            if (!AppUtils.isEmptyString(geoJson)) {
                featureCollection = FeatureCollection.fromJson(geoJson);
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

    /**
     * Runs on the main thread from MainHandler. def 2 renders OneMarkerView, registers it as
     * one_user_<id> and, in single-user mode only, resets the layer properties and refreshes that
     * user's source. def 1 renders AllMarkerView as user_<id> and refreshes the all-users source.
     * Both need the map and a symbol layer.
     */
    private void iconOnMapShowInHandler2(MarkerBean markerBean, int def) {
        DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  come in");
        if (def == 2) {
            DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  ONE_MARKER_TYPE");
            OneMarkerView view = new OneMarkerView(context, markerBean);
            if (view != null && view.getRootView() != null && mapboxMap != null && symbolLayer != null) {
                DebugLogStub.debug(logTag, "iconOnMapShowInHandler()---  refresh");
                addImageInMapBox2("one_user_" + markerBean.getUserId(), view.getRootView());
                if (reservedL()) {// cache image and refresh source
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
     * Only registers the rendered image, def 2 as one_user_<id> and def 1 as user_<id>, without
     * touching layers or sources.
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
     * Renders the view and registers the bitmap under key, removing any earlier image of that name
     * first.
     */
    private void addImageInMapBox2(String key, View view) {
        if (mapboxMap != null && view != null) {
            Bitmap bitmap = convertViewToBitmap(view);
            if (bitmap != null) {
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

    /**
     * Sticky: the last such event is also delivered when this activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSysAllRemarksEvent(SysAllRemarksEvent event) {
        if (event != null) {
            DebugLogStub.debug("debug " + logTag, "onSysAllRemarksEvent()---   getDayStoriesFromServer  EventBus ");
            refreshStoriesFromServer();
        }
    }

    /**
     * Deletes the friend's remarks from the database on the app's thread pool and drops them from
     * RemarksManager, then shows and refreshes the story strip on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFriend(DelFriendEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onDeleteFriend()---  EventBus ");
            MyApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // delete remarks
                    QueryBuilder<Remark> query = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
                    StoryHelp.addUserIdWhereStatement(query, event.getUserId());
                    query.buildDelete().executeDeleteWithoutDetachingEntities();
                    RemarksManager.getInstance().removeUser(event.getUserId());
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

    /**
     * The remark goes into RemarksManager without a database write; type 1 marks one's own remark
     * in the log text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRemarkReceivedEvent(RemarkReceivedEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onRemarkReceivedEvent()---  EventBus ");
            String des = event.getType() == 1 ?
                    "自己 remark 更新" : "收到朋友 remark 更新";
            RemarksManager.getInstance().updateRemarkNoDb(event.getRemark(), logTag + "  ---onRemarkRecivedEvent() : " + des);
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

    /**
     * Also posted by the freeze countdown when it ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateProfileBusEvent(UpdateProfileEvent event) {
        if (event != null) {
            DebugLogStub.debug(logTag, "onUpdateProfileBusEvent()---  EventBus ");
            initBulletGuide();
            RemarksManager.getInstance().updateProfile((int) UserSession.getInstance().getUserId(), logTag + "  ---  onUpdateProfileBusEvent()");
            refreshStoriesFromServer();
            refreshSettingsIcon();
        }
    }

    /**
     * The red settings icon shows while the profile still needs completing.
     */
    private void refreshSettingsIcon() {
        if (AppUtils.needCompleteProfile()) {
            cameraIcon2.setImageResource(com.ralnevia.spot.R.drawable.ic_settings_red);
        } else {
            cameraIcon2.setImageResource(com.ralnevia.spot.R.drawable.ic_settings);
        }
    }

    /**
     * A friend edit rebuilds the bar, the friend's map icon and the friend's profile data in the
     * stories.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForEditEvent(UpdateFriendTbForEditEvent event) {
        if (event != null && event.getFriend() != null) {
            DebugLogStub.debug(logTag, "onUpdateFriendTbEventEvent()---  EventBus ");
            updateSideBar2();
            MarkerBean markerBean = SpotFriendManager.getInstance().getMarker2(event.getFriend().getUser_id());
            if (markerBean != null && markerBean.getLatLng() != null) {
                updateIconOnMap2(markerBean);
            }
            RemarksManager.getInstance().updateProfile(event.getFriend().getUser_id(), logTag + "  ---  onUpdateProfileBusEvent()");
            refreshStoriesFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationUpdateSomeOneEvent(LocationUpdateSomeOneEvent event) {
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
        if (event.getChat() != null) {
            updateSideBar2();
        }
    }

    /**
     * Only the overview is redrawn; in single-user mode location lists are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationListUpdateEvent(LocationListUpdateEvent locationUpdateEvent) {
        if (locationUpdateEvent != null && locationUpdateEvent.getLocationResponseList() != null
                && locationUpdateEvent.getLocationResponseList().size() > 0
                && mapboxMap != null) {
            DebugLogStub.debug(logTag, "onLocationListUpdateEvent()---   EventBus ");
            boolean onlyOneShowOnMap = reservedL();
            // 更新全部
            if (!onlyOneShowOnMap) {
                showAllOnMap2(null, 1, logTag + " ** onLocationListUpdateEvent()");
            }
        }
    }

    /**
     * Only a status of ok refreshes the bar's system notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdatePushFriendTbEvent(UpdatePushFriendTbEvent event) {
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

    /**
     * Remembers the user for the TO_EDIT_STORY result and scrolls the bar to its top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForSendEvent(UpdateFriendTbForSendPeekEvent event) {
        if (event != null && event.getUserid() != 0) {
            DebugLogStub.debug(logTag, "onUpdateFriendTbForSendEvent()---  EventBus  Userid = " + event.getUserid());
            peekUserIds.add(event.getUserid());
            if (sideBarView != null) {
                sideBarView.scrollToFirstItem();
            }
        }
    }

    private ImageView leftIconView;
    private ImageView rightIconView;
    private TranslateAnimation sideBarAnimation;
    private View popupView;
    private TextView popupTextView;
    private UserStoryAdapter userStoryAdapter;
    private int layoutMode;
    private List<Integer> friendUserIds;
    private boolean storiesEnabled;
    private boolean initialized;

    /**
     * When a deleted message is the pending peek, the stored peek id, user, time and content are
     * cleared, the input closes, and the map returns to the own marker or to the overview. The bar
     * is rebuilt once per deleted chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeleteChatEvent(final DeleteChatEvent deleteChatEvent) {
        if (deleteChatEvent == null || deleteChatEvent.getChats() == null) {
            return;
        }
        DebugLogStub.log(logTag, "onDeleteChatEvent()---  EventBus  come in");
        List<Chat> chats = deleteChatEvent.getChats();

        for (Chat chat : chats) {
            String uniqueId = chat.getMessage_id();
            if (uniqueId.equals(UserSession.getInstance().getPeekMessageId())) {
                DebugLogStub.log(logTag, "onDeleteChatEvent()---  \u5220\u9664\u731c\u5e72\u561b 222");

                // the deleted message was the pending peek: clear it
                UserSession.getInstance().setPeekMessageId("");
                UserSession.getInstance().setPeekUserId(0);
                UserSession.getInstance().setPeekTime(0L);
                UserSession.getInstance().setPeekContent("");

                hideKeyboard();

                boolean earlyIsFocus = isChatOrMeShown();
                if (earlyIsFocus) {
                    focusUserOnMap((int) UserSession.getInstance().getUserId());
                } else {
                    showAllOnMap2(null, 1, logTag + " ** onDeleteChatEvent()");
                }
            }

            updateSideBar2();
        }

    }

    /**
     * A finished guess hides the input; with a panel open the map stays on the given user,
     * otherwise the overview is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMeGuessEvent(final MeGuessEvent meGuessEvent) {
        if (meGuessEvent == null) {
            return;
        }
        if ("ok".equals(meGuessEvent.getStatus())) {
            DebugLogStub.log(logTag, "onMeGuessEvent()---  EventBus  come in");
            hideKeyboard();
            boolean earlyIsFocus = isChatOrMeShown();
            if (earlyIsFocus) {
                focusUserOnMap(meGuessEvent.getUserid());
            } else {
                showAllOnMap2(null, 1, logTag + " ** onMeGuessEvent()");
            }
        }
    }

    /**
     * Status 1 opens the logout tip; the settings variant below finishes this activity instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginOutEvent(final LoginOutEvent loginOutEvent) {
        if (loginOutEvent == null) {
            return;
        }
        if (1 == loginOutEvent.getStatus()) {
            DebugLogStub.log(logTag, "onLoginOutEvent()---  EventBus  come in");
            ActivityNavigator.openLogoutTip(context);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginOutFromSettingEventEvent(final LoginOutFromSettingEvent loginOutEvent) {
        if (loginOutEvent == null) {
            return;
        }
        if (1 == loginOutEvent.getStatus()) {
            DebugLogStub.log(logTag, "onLoginOutFromSettingEventEvent()---   EventBus  come in");
            finish();
        }

    }

    /**
     * A guess started from a chat: chatState 1 makes submitGuess send the chat-started status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGuessInputEvent(final GuessInputEvent guessInputEvent) {
        if (guessInputEvent == null) {
            return;
        }

        DebugLogStub.log(logTag, "onGuessInputEvent()---   EventBus  come in");

        int userid = guessInputEvent.getUserId();
        if (userid > 0) {
            this.chatState = 1;
            showGuessForChatUser(userid);
        }
    }

    /**
     * Needs the marker of the current single-user view; the chat panel is removed behind the guess
     * input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChatWinGuessEvent(final ChatWinGuessEvent chatWinGuessEvent) {
        if (chatWinGuessEvent == null) {
            return;
        }
        int userid = chatWinGuessEvent.getUserId();
        if (userid > 0) {
            DebugLogStub.log(logTag, "onChatWinGuessEvent()---  EventBus ");

            if (currentMarker != null) {
                DebugLogStub.log(logTag, "onChatWinGuessEvent()---   *** userId = " + currentMarker.getUserId() + " *** nick = " + currentMarker.getNick());
                this.chatState = 1;
                showGuessInput(currentMarker);
                hideChatFragment();
            }
        }

    }

    /**
     * A deleted friend closes the chat and restores the overview with fresh markers; the invite
     * guide is refreshed for any id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForDelEvent(final UpdateFriendTbForDelEvent updateFriendTbForDelEvent) {
        if (updateFriendTbForDelEvent == null) {
            return;
        }
        DebugLogStub.log(logTag, "onUpdateFriendTbForDelEvent()---   EventBus  come in");
        int userId = updateFriendTbForDelEvent.getUserId();
        if (userId > 0) {
            updateSideBar2();

            // leave the single chat view and show everyone again
            chatInfoShown = false;
            sideBarView.show();
            lastLatLng = null;
            currentChatItem = null;
            currentMarker = null;
            hideChatFragment();
            resumeLocationSharing();
            showAllOnMap2(null, 1, logTag + " ** onUpdateFriendTbForDelEvent()");
        }

        refreshInviteGuide("onUpdateFriendTbForDelEvent");
    }

    // handle change lan
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeLanEvent(final ChangeLanEvent changeLanEvent) {
        if (changeLanEvent == null) {
            return;
        }
        if (changeLanEvent.getStatus() != 0) {
            DebugLogStub.log(logTag, "onChangeLanEvent()---  EventBus ");

            updateSideBar2();
        }
    }

    /**
     * Opens the peek viewer for a friend's unread peeks from the last 24 hours; nothing opens when
     * there are none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWatchPeekEvent(final WatchPeekEvent watchPeekEvent) {
        if (watchPeekEvent == null || watchPeekEvent.getWatchWho() == null) {
            return;
        }

        DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus ");

        long now = System.currentTimeMillis();

        // Events within 800 ms of the last accepted one are dropped, e.g. events at 1,000 and
        // 1,500 ms give an interval of 500 and the second returns; an interval of 0 passes.
        long mComeInWatchPeekInterVal = now - lastLocateTime;
        if (0 < mComeInWatchPeekInterVal && mComeInWatchPeekInterVal < 800) {
            DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus  mComeInWatchPeekInterVal = " + mComeInWatchPeekInterVal + " ///  return");
            return;
        }

        lastLocateTime = now;

        int userId = watchPeekEvent.getWatchWho().getUserId();

        Friends friend = SpotFriendManager.getInstance().getFriend(userId);

        List<Chat> chat_list;
        ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
        // chat id is "smallerUserId_largerUserId"
        String chat_id;
        if (UserSession.getInstance().getUserId() > userId) {
            chat_id = userId + "_" + UserSession.getInstance().getUserId();
        } else {
            chat_id = UserSession.getInstance().getUserId() + "_" + userId;
        }

        // unread peek messages of this chat from the last 24 hours
        chat_list = chatDao.queryBuilder().where(ChatDao.Properties.Chat_id.eq(chat_id),
                new WhereCondition[0]).where(ChatDao.Properties.Media_read.eq(false),
                new WhereCondition[0]).where(ChatDao.Properties.MessageType.eq(9),
                new WhereCondition[0]).where(ChatDao.Properties.Time.gt(System.currentTimeMillis() / 1000 - 60 * 60 * 24), new WhereCondition[0]).list();


        DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus peek chat_list.size() =  " + chat_list.size());
        // Each message's media path comes from DownloadCache with type 2; the viewer returns
        // through request 106.
        ArrayList<String> mediaPathList = new ArrayList<>();
        if (chat_list != null && chat_list.size() > 0) {
            for (int i = 0; i < chat_list.size(); i++) {
                DownloadCache mDownloadCache = DownloadCache.getInstance();
                String mImagePath = mDownloadCache.getFile(chat_list.get(i).getMessage_id(), 2).getAbsolutePath();
                DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus peek mediaPath =  " + mImagePath);
                mediaPathList.add(mImagePath);
            }
            DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus \u8df3\u8f6c\u89c2\u770b peek activity ");
            DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus ***\uff01\uff01\uff01 MediaShowActivity.start  \uff01\uff01\uff01***");
            // The viewer is labelled with the nickname, or the user name when it is empty; both
            // stay empty for an unknown friend.
            String nick = "";
            String img = "";
            if (friend != null) {
                nick = friend.getNickname();
                if (AppUtils.isEmptyString(nick)) {
                    nick = friend.getUsername();
                }
                img = friend.getProfile_photo();
            }


            MediaShowActivity.start3((Activity) context, mediaPathList, (ArrayList<Chat>) chat_list, userId, nick, img, 1, 106);
        }

    }

    // -------------------- onCheckRecordAudioEvent ---------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckRecordAudioEvent(final CheckRecordAudioEvent checkRecordAudioEvent) {
        if (checkRecordAudioEvent == null) {
            return;
        }
        if (checkRecordAudioEvent.getStatus() != 0) {
            DebugLogStub.log(logTag, "onCheckRecordAudioEvent()---  EventBus ");
            requestAudioPermission();
        }
    }

    // -------------------- Streak ---------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateStreakEvent(final UpdateStreakEvent updateStreakEvent) {
        // Updates the user's streak in the bar and resyncs the daily count; other users' map icons
        // are refreshed, and streak tips show only when this activity is on top with a panel open.
        if (updateStreakEvent == null) {
            return;
        }
        int userId = updateStreakEvent.getUserId();
        if (userId > 0) {
            DebugLogStub.log(logTag, "onUpdateStreakEvent()---  EventBus ");

            if (sideBarView != null) {
                sideBarView.updateOneStreak2(userId, updateStreakEvent.getFire(), updateStreakEvent.getFire_extinguish_at());
                syncDailyContactCount();
            }

            if (userId != UserSession.getInstance().getUserId()) {
                MarkerBean oneMarker = SpotFriendManager.getInstance().getMarker2(userId);
                updateIconOnMap2(oneMarker);
            }

            if (AppUtils.isMainActivityTop() && isChatOrMeShown() && MyApplication.getInstance().getActivityCount() > 0) {
                TipsManager.getInstance().notifyStreakTips(updateStreakEvent.getTipsTrigger());

            }
        }

    }

    // keeps the side bar's daily contact count in line with the stored one
    private void syncDailyContactCount() {
        if (sideBarView != null) {
            int dailyContact = mPreferenceHelper.countOnFire();
            if (dailyContact != sideBarView.getDailyContactCount()) {
                sideBarView.refreshDailyContact(dailyContact);
            }
        }
    }

    /**
     * Not sticky and with the default thread mode, so it runs on the posting thread. The open
     * chat's peek counts are redone and the chat fragment removed; type 1, from showGuessInput,
     * stops there, and any other type restores the overview like hideInfoView2.
     */
    @Subscribe
    public void onCloseChatListEvent(CloseChatListEvent closeChatListEvent) {
        DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus  CloseChatListEvent");

        if (currentChatItem != null) {
            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus mNowWatchOneFriend.userId = " + currentChatItem.getUserId());
            updateFriendListViewForPeek2(currentChatItem.getUserId());
        }

        hideChatFragment();

        if (closeChatListEvent != null && 1 == closeChatListEvent.getType()) {
            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus 1 \u51fa\u73b0\u731c\u5e72\u561b\u8f93\u5165\u6846\u65f6 close");
        } else {

            chatInfoShown = false;

            isMapReady = false;
            sideBarView.show();
            sideBarView.updateAllStreak2();
            resumeLocationSharing();
            showAllOnMapWithCache2(lastLatLng, 1);

            lastLatLng = null;
            currentChatItem = null;
            selectedMarker = null;
            hideKeyboard();

            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus \u666e\u901aclose");

            setStoryVisible(true);
        }
    }

    // -------------------- EventBus ----------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendTbhEvent(final SendTbhEvent sendTbhEvent) {
        // Flies the camera to the friend the event names.
        if (sendTbhEvent == null || 0 == sendTbhEvent.getUserId()) {
            return;
        }
        DebugLogStub.log(logTag, "onSendTbhEvent  EventBus ");

        Friends sprFriend = SpotFriendManager.getInstance().getFriend((int) sendTbhEvent.getUserId());
        flyToFriend(sprFriend);
    }

    /**
     * Switching the style drops this class's sources and layers, so all markers are redrawn in
     * onStyleLoaded, centred on the stored own location when it is non-zero. An open own window is
     * closed right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateUsingMapEvent(final UpdateUsingMapEvent updateUsingMapEvent) {
        if (updateUsingMapEvent == null || AppUtils.isEmptyString(updateUsingMapEvent.getPath())) {
            return;
        }

        if (mapboxMap != null) {
            String mapStyleUrl = updateUsingMapEvent.getPath();
            DebugLogStub.log(logTag, "onUpdateUsingMapEvent  EventBus mapStyleUrl = " + mapStyleUrl);
            mapboxMap.setStyleUrl(mapStyleUrl, new MapboxMap.OnStyleLoadedListener() {
                @Override
                public void onStyleLoaded(String style) {
                    if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0) {
                        LatLng mLatLng2 = new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude()));
                        showAllOnMap2(mLatLng2, 1, logTag + " ** onUpdateUsingMapEvent()");
                    } else {
                        showAllOnMap2(null, 1, logTag + " ** onUpdateUsingMapEvent()");
                    }
                }
            });


            if (isMapReady) {
                hideMeFragment();

                chatInfoShown = false;

                isMapReady = false;
                sideBarView.show();
                sideBarView.updateAllStreak2();
                resumeLocationSharing();
                lastLatLng = null;
                currentChatItem = null;
                selectedMarker = null;
                hideKeyboard();

                DebugLogStub.log(logTag, "onUpdateUsingMapEvent()---  EventBus \u5173\u95ed\u81ea\u5df1\u7684\u4fe1\u606f\u7a97\u53e3");

                setStoryVisible(true);
            }

        }
    }

    /**
     * Type 1 only removes the own panel for the guess input; other types restore the overview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseMeFragmentEvent(final CloseMeFragmentEvent closeMeFragmentEvent) {
        if (closeMeFragmentEvent == null) {
            return;
        }
        if ("ok".equals(closeMeFragmentEvent.getStatus())) {
            DebugLogStub.log(logTag, "onCloseMeFragmentEvent()---  EventBus ");

            hideMeFragment();


            if (closeMeFragmentEvent != null && 1 == closeMeFragmentEvent.getType()) {
                DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus 1 \u51fa\u73b0\u731c\u5e72\u561b\u8f93\u5165\u6846\u65f6 close");
            } else {
                chatInfoShown = false;

                isMapReady = false;
                sideBarView.show();
                sideBarView.updateAllStreak2();
                resumeLocationSharing();
                showAllOnMapWithCache2(lastLatLng, 1);

                lastLatLng = null;
                currentChatItem = null;
                selectedMarker = null;
                hideKeyboard();

                DebugLogStub.log(logTag, "onCloseMeFragmentEvent()---  EventBus \u5173\u95ed\u81ea\u5df1\u7684\u4fe1\u606f\u7a97\u53e3");

                setStoryVisible(true);
            }

        }
    }

    /**
     * Received hits are grouped by sender, the last boom id is stored for the own user, and in the
     * overview each sender's latest bullet flies in. Events before boomEventEnabled is set and
     * deletions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBoomChangedEvent(final BoomChangedEvent event) {
        if (!boomEventEnabled) {
            DebugLogStub.log(logTag, "onBoomChangedEvent()---  EventBus  return");
            return;
        }
        if (event == null || event.isDelete()) {
            return;
        }

        List<Boom> booms = event.getBooms();

        if (booms != null && booms.size() > 0) {
            DebugLogStub.log(logTag, "onBoomChangedEvent()---  EventBus ");

            // group the booms by sender
            Map<Long, List<Boom>> mapBooms = new HashMap<>();

            for (Boom boom : booms) {
                List<Boom> list = mapBooms.get(boom.getFromUserId());
                if (list == null) {
                    list = new ArrayList<Boom>();
                }
                list.add(boom);

                mapBooms.put(boom.getFromUserId(), list);
            }

            int count = event.getBooms().size();
            UserSession.getInstance().setLastBoomId(UserSession.getInstance().getUserId(), booms.get(count - 1).get_id());

            // animations only play in the overview, not in a single chat
            boolean is_single = chatInfoShown || isMapReady;
            if (!is_single) {
                showShootToMeAnims(mapBooms, " ** onBoomChangedEvent()");
            }

        }
    }

    /**
     * Posts a system notification unless the chat fragment is showing the chat the event belongs
     * to; with no activities running it posts in each case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotificationEvent(final NotificationEvent event) {
        if (event == null) {
            return;
        }
        DebugLogStub.log(logTag, "onNotificationEvent()---  EventBus ");

        int appCount = MyApplication.getInstance().getActivityCount();
        if (appCount == 0) {
            NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
        } else {

            if (chatFragment != null) {
                String currentChatid = chatFragment.getPrivateChatId();
                String eventChatid = event.getChatId();

                if (AppUtils.isEmptyString(currentChatid)) {
                    NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                } else {
                    if (AppUtils.isEmptyString(eventChatid)) {
                        NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                    } else {
                        // no notification for the chat that is currently open
                        if (!currentChatid.equals(eventChatid)) {
                            DebugLogStub.log(logTag, "onNotificationEvent()---  EventBus \u6b63\u5728\u8ddf\u67d0\u4eba\u804a\u5929\uff0c\u4e0d\u663e\u793a notification\uff0c event_chat_id = " + eventChatid);
                            NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                        }
                    }
                }
            } else {
                NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
            }

        }
    }

    /**
     * At most once per three days, asks for notification permission when there are pending items,
     * or when a side bar item has a message type accepted by isNotifiableMsgType. Calling
     * isNotifyCheckDue uses up the window even when no prompt follows.
     */
    private void promptNotifyIfNeeded(ArrayList<SideBarItemInfo> localItemList) {
        if (localItemList == null) {
            return;
        }

        boolean due = isNotifyCheckDue();
        if (due && UserSession.getInstance(MyApplication.getInstance()).getPendingCount() > 0) {
            requestNotificationPermission();
        } else if (localItemList != null && due) {
            for (int i = 0; i < localItemList.size(); i++) {
                int msgType = localItemList.get(i).getMsgType();
                if (isNotifiableMsgType(msgType)) {
                    requestNotificationPermission();
                    i = localItemList.size(); // stop after the first match
                }
            }
        }
    }

    /**
     * Message types that lead to a prompt: reactions, peek replies, normal, voice and music chats.
     */
    private boolean isNotifiableMsgType(int typeInt) {
        return typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_REACTION.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_PEEK_REPLY.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_REACTION.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT.getNumber();
    }

    // true at most once every three days; records the time of the check
    private boolean isNotifyCheckDue() {
        long currentTime = System.currentTimeMillis();
        // Three days is 259,200,000 ms, which fits in an int.
        if (lastNotifyCheckTime == 0 || currentTime - lastNotifyCheckTime > 3 * 86_400 * 1000) {
            lastNotifyCheckTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Prompts only when notifications are off, and stores the check time so onCreate can reload
     * it.
     */
    private void requestNotificationPermission() {
        if (!NotificationUtils.isNotificationEnabled(MainActivity.this)) {
            NotificationPermissionHelper.requestPermission(MainActivity.this);
        }
        UserSession.getInstance(MainActivity.this).putLong("checkNotificationTime", lastNotifyCheckTime);
    }

    private String pendingContent, pendingTitle, pendingToastText;

    /**
     * Copies the item's share texts, URL and icons into fields, then shares through WeChat when
     * installed, else QQ, else SMS.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSideBarItemShareEvent(final SideBarItemShareEvent sideBarItemShareEvent) {
        if (sideBarItemShareEvent == null || sideBarItemShareEvent.getInfo() == null) {
            return;
        }

        DebugLogStub.log(logTag, "onSideBarItemShareEvent()---  EventBus ");

        SideBarItemInfo bullet = sideBarItemShareEvent.getInfo();
        shareText = bullet.getDc_type_name();
        shareUrl = bullet.getShareUrl();
        shareTitle = bullet.getShareTitle();
        pendingTitle = bullet.getShareSubtitle();
        pendingContent = bullet.getShareSmsDec();
        pendingToastText = bullet.getQqShareIconUrl();
        bulletIndex = bullet.getWxShareIcon();

        if (AppUtils.isWeChatInstalled()) {
            startWeChatShare();
        } else if (AppUtils.isQQInstalled()) {
            startQqUserInfoRefresh();
        } else {
            startSmsShare();
        }

    }

    /**
     * Only logs for a non-zero status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSideBarItemShareEvent(final ShowHideAddFriendWinEvent addFriendWinEvent) {
        if (addFriendWinEvent == null || addFriendWinEvent.getStatus() == 0) {
            return;
        }

        DebugLogStub.log(logTag, "onSideBarItemShareEvent()---  EventBus ");
    }

    /**
     * A block redraws the overview, or refocuses the blocked user while a panel is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForBlockEvent(final UpdateFriendTbForBlockEvent updateFriendTbForBlockEvent) {
        if (updateFriendTbForBlockEvent == null || updateFriendTbForBlockEvent.getUserId() == 0) {
            return;
        }
        DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  EventBus ");
        if (!isMapReady && !chatInfoShown) {
            DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  show all EventBus ");
            showAllOnMap2(null, 1, logTag + " ** onUpdateFriendTbForBlockEvent()");
        } else {
            DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  show one EventBus ");
            focusUserOnMap(updateFriendTbForBlockEvent.getUserId());
        }
    }
    private TranslateAnimation slideOutAnimation;
    int currentIndex;

    /**
     * Static with a weak reference, so queued messages do not hold on to a finished activity; each
     * case checks the reference before use.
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
                    // Set even when the activity is gone, since the flag is static.
                    boomEventEnabled = true;
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  BULLET_SHOOT_ME_DELAY_HANDLE ");
                    if (activity != null) {
                        activity.delayShootToMeAnim(" ** MainHandler---   handleMessage()---  BULLET_SHOOT_ME_DELAY_HANDLE ");
                    }
                    break;
                case 1031:
                    DebugLogStub.debug("MainActivity", "MainHandler---   handleMessage()---  CACHE_ONE_MAP_MARKER");
                    // Marker messages carry the bean under MARKER_BEAN, placed there by the avatar
                    // load callbacks.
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

    /**
     * On return to the foreground the bar scrolls to its top, stories reload when RemarksManager
     * asks for it, and the strip scrolls to instanceCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackToFrontEvent(BackToFrontEvent event) {
        if (event != null && event.getStatus() != 0) {
            DebugLogStub.debug(logTag, "BackToFrontEvent()---  EventBus ");
            if (sideBarView != null) {
                sideBarView.scrollToFirstItem();
            }
            if (RemarksManager.getInstance().isNeedFreshAllData()) {
                refreshStoriesFromServer();
            }
            if (mStoryRecyclerView != null && mStoryRecyclerView.getLayoutManager().getItemCount() > 0) {
                mStoryRecyclerView.getLayoutManager().scrollToPosition(instanceCount);
            }
        }
    }

    /**
     * Runs on a background thread. The first RemarksManager entry holds the own stories; if the
     * seen remark is the newest, its counts are updated and message 1023 takes the seen total to
     * the UI thread, otherwise the matching remark is found with indexOf and updated without a UI
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMyStorySeenEvent(StorySeenEvent event) {
        List<UserRemarkBean> remarks = RemarksManager.getInstance()
                .getUserRemarks();
        if (event == null || event.mRemark == null || remarks == null
                || remarks.size() <= 0)
            return;
        Remark msg = event.mRemark;
        List<Remark> remarks2 = remarks.get(0).getRemarks();
        int pos = remarks2.size();
        if (remarks2 != null && remarks2.size() > 0) {
            if (remarks2.get(pos - 1).getRemarkId().equals(msg.getRemarkId())) {// 是最后一条需要刷新UI
                remarks2.get(pos - 1).setTotalSeen(msg.getTotalSeen());
                remarks2.get(pos - 1)
                        .setLatestSeenByFriend(msg.getLatestSeenByFriend());

                Message message = mHandler.obtainMessage();
                message.what = 1023;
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
     * Opens the guess input after a poke. For oneself it uses the chat-started flow and marks the
     * own window; for a friend it builds the chat item from the friend row, focuses the marker,
     * shows the input and marks a chat. chatState is 1 while the input opens and 2 afterwards.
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
                showGuessForChatUser((int) UserSession.getInstance().getUserId());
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
                showGuessInput(currentMarker);
                chatInfoShown = true;
                chatState = 2;
            }
            chatType = ChatType.GROUP_CHAT.ordinal();
            hideChatFragment();
            sideBarView.hide();
            pauseLocationSharing();
            setStoryVisible(false);

        }
    }

    /**
     * Opens the guide screen for a friend request only from the bare overview while activities
     * exist and AppUtils.isForeground is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowAddFriendRequestEvent(ShowAddFriendRequestEvent event) {
        if (event != null && event.getUserId() > 0) {
            DebugLogStub.debug(logTag, "onShowAddFriendRequestEvent()---  EventBus ");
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

    /**
     * The unlock guide opens only when this activity is not reported on top, no panel is open,
     * activities exist and AppUtils.isForeground is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUnlockMapEvent(UnlockMapEvent event) {
        if (event != null && event.getMap() != null) {
            DebugLogStub.debug(logTag, "onUnlockMapEvent()---  EventBus ");
            if (AppUtils.isMainActivityTop()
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

    /**
     * Opens the chat from the daily contact screen with from 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDailyContact2ChatEvent(DailyContact2ChatEvent event) {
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
        showEntitiesOnMap();
    }

    /** A flip of the entity's new-stories flag changes its icon. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateEntityEvent(UpdateEntityEvent event) {
        showEntitiesOnMap();
    }

    /** The guide of an entity not announced before (EntityGuideManager): the map moves to it and its notification shows. */
    private void handleSpotEntity(SpotEntity entity) {
        // Without a map or coordinate only the toast shows, and the toast needs non-empty guide
        // text.
        LatLng latLng = entityLatLng(entity);
        if (mapboxMap != null && latLng != null) {
            animateCameraToLatLng(latLng);
        }
        if (!AppUtils.isEmptyString(entity.getGuideInfo())) {
            ToastUtils.show(entity.getGuideInfo(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Draws the stored entities as the "entity.layout.id" layer that the map's tap handler queries: a point
     * per entity at its coordinate, titled "e" + id, with its icon (the highlighted one while it has new
     * stories) as image "entity_" + title.
     */
    private void showEntitiesOnMap() {
        if (mapboxMap == null) {
            return;
        }
        List<Feature> features = new ArrayList<>();
        for (SpotEntity entity : CampusEntityHelper.loadEntities()) {
            LatLng latLng = entityLatLng(entity);
            if (latLng == null) {
                continue;
            }
            final String title = "e" + entity.getId();
            Feature feature = Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
            feature.addStringProperty("title", title);
            features.add(feature);
            // Icons load after the layer is added, so each feature shows no image until its icon
            // arrives.
            ImageLoader2.load(context, entity.getNewFeed() ? entity.getIconHighlightUrl() : entity.getIconUrl(), 80, 80, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ImageView icon = new ImageView(context);
                    icon.setImageDrawable(resource);
                    addImageInMapBox2("entity_" + title, icon);
                }
            });
        }
        // An existing source is reused and only its features are replaced.
        Source source = mapboxMap.getSource("entity.data.source");
        if (source == null) {
            mapboxMap.addSource(new GeoJsonSource("entity.data.source", FeatureCollection.fromFeatures(features)));
        } else {
            ((GeoJsonSource) source).setGeoJson(FeatureCollection.fromFeatures(features));
        }
        // The layer is removed before it is added again, so the add does not meet an existing
        // layer of that id.
        mapboxMap.removeLayer("entity.layout.id");
        SymbolLayer layer = new SymbolLayer("entity.layout.id", "entity.data.source");
        layer.withProperties(PropertyFactory.iconImage("entity_{title}"), PropertyFactory.iconAllowOverlap(true));
        mapboxMap.addLayer(layer);
    }

    /** An entity's coordinate, "lat,lng", or null without one. */
    private static LatLng entityLatLng(SpotEntity entity) {
        // For example, "31.2, 121.4" gives latitude 31.2 and longitude 121.4; a single value or
        // three parts gives null.
        String[] c = AppUtils.isEmptyString(entity.getCoordinate()) ? new String[0] : entity.getCoordinate().split(",");
        return c.length == 2 ? new LatLng(Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim())) : null;
    }

    /**
     * True in single-user mode, while currentMarker is set by focusUserOnMap or the poke flow.
     */
    private boolean reservedL() {
        return currentMarker != null;
    }

    /**
     * Updates the seen count of the own story card at myStoryPosition; a card that is off screen
     * has no holder and is skipped.
     */
    private void updateStoryProgress(int seen_count) {
        if (mStoryRecyclerView.getAdapter() != null) {
            RecyclerView.ViewHolder fgItemVh = mStoryRecyclerView
                    .findViewHolderForLayoutPosition(myStoryPosition);
            if (fgItemVh != null
                    && fgItemVh instanceof UserStoryAdapter.MeStoryViewHolder) {
                ((UserStoryAdapter.MeStoryViewHolder) fgItemVh)
                        .setSeenCount(seen_count);
            }
        }
    }

    /**
     * Inflates the invite guide into rootLayout, picks Chinese or English images, and wires the
     * intro button to the own info page and the settings container to the settings screen.
     */
    private void initInviteGuide() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // With attachToRoot true, inflate returns rootLayout itself, so the lookups below search
        // the whole root.
        View contentView = layoutInflater.inflate(
                R.layout.home_invite_guide, rootLayout, true);
        mapContainer = (FrameLayout) findViewById(R.id.invite_guide_root);
        bulletIcon = (ImageView) contentView.findViewById(R.id.iv_intro_bg);
        headerIcon = (ImageView) contentView
                .findViewById(R.id.iv_intro_translation);

        cameraIcon = (ImageView) contentView.findViewById(R.id.iv_intro_btn);
        bindGuideViews();
        if (AppUtils.isChinese()) {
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
     * Shows the invite intro while few friends exist and plays its closing animation once.
     * friendSize is the friend list size minus one, and bulletDelay keeps the previous value;
     * nothing happens before the guide is built or while guideEnabled is false.
     */
    private void refreshInviteGuide(String from) {
        if (bulletIcon == null || !guideEnabled)
            return;

        mapContainer.setVisibility(View.VISIBLE);
        int friendSize = SpotFriendManager.getInstance().getFriends().size() - 1;
        int lastFriendSize = bulletDelay;
        // The guide becomes ready when the previous count was 0 and the new one is 0 to 4, or the
        // count dropped from 5 to 4 or from 1 to 0; e.g. previous 0 and now 3 makes it ready and
        // visible.
        if (lastFriendSize == 0 && friendSize >= 0 && friendSize <= 4
                || lastFriendSize == 5 && friendSize == 4
                || lastFriendSize == 1 && friendSize == 0) {
            guideReady = true;
        }
        DebugLogStub.debug("debug", " --> lastFriendSize = " + lastFriendSize
                + " friendSize = " + friendSize + " from = " + from);
        bulletDelay = friendSize;
        int visibility = (friendSize == 0 || (friendSize < 5 && guideReady)) ? View.VISIBLE
                : View.GONE;
        bulletIcon.setVisibility(visibility);
        headerIcon.setVisibility(visibility);
        cameraIcon.setVisibility(visibility);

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
        // A ready guide with at most four friends plays its animation 2 s later through message
        // 1024 and turns off further refreshes.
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

    /**
     * Over 500 ms fades the intro background and button out, takes cameraIcon2 from 0.9 to full
     * alpha, and moves headerIcon from its window position to cameraIcon2's while shrinking it to
     * 30% around its top-left corner; at the end the three intro views are hidden.
     */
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

        headerIcon.setPivotY(0);
        headerIcon.setPivotX(0);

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


    /**
     * Codes 1022 and 1023 need all camera permissions and open the story editor with different
     * reports; 1024 needs the storage permissions and opens the text editor.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        DebugLogStub.info("debug", logTag + " --> onPermissionsGranted  requestCode = requestCode = " + requestCode + " perms = " + ((perms != null) ? perms.toString() : ""));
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

    /**
     * Only the camera request from the story strip shows the settings dialog, and only when a
     * permission was denied permanently.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1022) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.tips_permissions_request)
                        .setRationale(R.string.tips_permission_names)
                        .setNegativeButton(R.string.tips_permission_request_cancel)
                        .setPositiveButton(R.string.tips_permission_request_ok)
                        .build()
                        .show();
            }
        }
    }


    /**
     * Called by the base activity with the tilt angle in degrees once the accelerometer is
     * enabled.
     */
    @Override
    protected void onAngleChanged(double angle) {
        super.onAngleChanged(angle);
        currentAngle = angle;
        rotateBulletPointer((float) angle);
    }

    /**
     * Rotates the pointer against the angle around its horizontal centre and a point 58.5% down
     * its height.
     */
    private void rotateBulletPointer(float degree) {
        if (mBulletPointerView != null) {
            int width = mBulletPointerView.getWidth();
            int height = mBulletPointerView.getHeight();
            mBulletPointerView.setPivotX(width / 2f);
            mBulletPointerView.setPivotY(height * 0.585f);
            mBulletPointerView.setRotation(-degree);
        }
    }

    /**
     * The stored freeze time is in seconds. Zero or a past time shows the idle freeze view; a
     * future one restarts the countdown, e.g. 90 s ahead gives a 90,000 ms timer ticking each
     * second.
     */
    public void initFreezeView2() {
        long freezeTime = UserSession.getInstance().getFreezeTime();
        DebugLogStub.debug(logTag, "initFreezeView()---   showFreezeTimeView()---  freezeTime = " + freezeTime);
        long now_time = System.currentTimeMillis() / 1000;
        long dif_time = freezeTime - now_time;
        DebugLogStub.debug(logTag, "initFreezeView()---   showFreezeTimeView()---  dif_time = " + dif_time);

        if (freezeTime == 0) { // none
            hideFreezeCountdownView();
            showFreezeNoneView();
        } else if (dif_time > 0) {
            cancelFreezeTimer();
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

    /**
     * The timer reference is kept after cancelling; initFreezeView2 replaces it with a new one.
     */
    public void cancelFreezeTimer() {
        if (countdownTicker != null) {
            countdownTicker.cancel();
        }
    }

    private void bindGuideViews() {
    }
}
