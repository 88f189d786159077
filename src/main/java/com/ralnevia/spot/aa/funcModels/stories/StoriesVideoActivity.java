/*
 * Plays a list of story remarks, both pictures and videos, as one ExoPlayer playlist, with one
 * player window per remark. Remarks come from the launching intent or from the server.
 * setRemarkList turns them into parallel cover and video URL lists; a picture gets a fixed filler
 * clip with its image laid over it as a cover. initViews then builds a new player over those URLs.
 * currentIndex is the shared position in remarks, both URL lists and the player's window index.
 * Taps, swipes, auto-advance and deletes all move it, then call seekToCurrent to reload the cover,
 * seek and refresh the overlay for the current videoType. Pausing and resuming go through clicks
 * on the player view's own hidden play and pause buttons, and finish() nulls the lists so late
 * server callbacks stop.
 */
package com.ralnevia.spot.aa.funcModels.stories;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.ui.DateZodiacUtils;
import com.ralnevia.spot.aa.common.view.popup.ReportPopup;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.event.RemarkDaoInsertEvent;
import com.ralnevia.spot.event.RemarkMemoryUpdateEvent;
import com.ralnevia.spot.fragment.SeenByFragment;
import com.ralnevia.spot.manager.RemarkDeleteBusiness;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.campus.CampusEntityManager;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.task.ReactionTask;
import com.ralnevia.spot.task.SeenByTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ImageLoader;
import com.ralnevia.spot.widget.StoriesProgressBar;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.remark.RemarkProtos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 故事视频播放页：把图片和视频按顺序放在一个播放器中展示
 */
public class StoriesVideoActivity extends BaseSharkActivity {

    private static final String TAG = "StoriesVideoActivity";
    private static final String KEY_AUTO_PLAY = "auto_play";
    /**
     * Written by onSaveInstanceState together with the auto-play flag and playback position.
     */
    private static final String KEY_CUUR_INDEX = "cuur_index";
    /**
     * Shared by two meanings: in the launching intent it carries the start index into the list,
     * and in saved state it carries the player's content position in milliseconds.
     */
    private static final String KEY_CUUR_POSITION = "cuur_position";
    private static final String KEY_LIST = "list_key";
    private static final String VIDEO_TYPE_KEY = "video_type";
    private static final String ENTITY_ID_KEY = "entity_id";
    private static final String REQUEST_CODE_KEY = "request_code";
    /**
     * Filler clip URL used for every picture remark, so pictures also get a player window and the
     * window count equals the remark count.
     */
    private static final String TESTVIDEO = com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "black.mp4";

    /**
     * Reset on ACTION_DOWN; the first ACTION_MOVE of a gesture clears it and is the only move that
     * can mark a long press.
     */
    private boolean isFirstMove = true;
    /**
     * Drag transform of the story container, written by dealUpAndDown and read by returnNormal as
     * the start values of its animation back.
     */
    private float scale;
    private float translateY;
    private float translateX;
    private float alpha;
    private float rotationY;
    /**
     * Wall-clock time of ACTION_DOWN in milliseconds, the base for the 200, 300 and 500 ms gesture
     * thresholds.
     */
    private long touchDownTime;
    /**
     * Time the previous gesture ended; a tap that ends within 100 ms of it does not navigate.
     */
    private long lastClickTime;
    /**
     * Time of the last accepted onViewClicked; clicks within 200 ms of it are dropped.
     */
    private long lastTapTime;
    /**
     * Coordinates at ACTION_DOWN; every move and up delta is measured from here, not from the
     * previous move.
     */
    private float lastTouchX;
    private float lastTouchY;
    private boolean isLongClick;
    private boolean isSwipe;
    /**
     * Set once per gesture, by the first move after 300 ms, to whether the vertical delta exceeds
     * the horizontal one.
     */
    private boolean isUpDownTouch = true;
    /**
     * Read from the display in initViews; the width splits taps into a left and a right half, and
     * the height scales the drag.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Captured from playWhenReady in onPause so onResume restarts playback only if it was running.
     */
    private boolean autoPlay = true;
    /**
     * Must stay within remarks, coverUrls, videoUrls and the player's windows; all four are kept
     * in the same order.
     */
    private int currentIndex = 0;
    /**
     * Offset in milliseconds passed to seekTo with the window index; showNext resets it to 0.
     */
    private long seekPosition = 0;
    /**
     * Set to null in finish(); the server callbacks treat null as the screen having closed.
     */
    private ArrayList<Remark> remarks = new ArrayList<>();
    private SimpleExoPlayer player;
    private Remark currentRemark;
    /**
     * Copied from the current remark by refreshCurrentData; the string defaults only stand until
     * the first remark is shown. remarkId is also the paging cursor for entity stories.
     */
    private int actorId = 0;
    private String remarkId = "remark";
    private String entityId = "entityid";
    private boolean isOwnStory;
    /**
     * When true, the next refreshCurrentData in types 0, 1, 3 and 4 replaces the segment bar with
     * one sized to the current list.
     */
    private boolean needNewSegments = true;
    private StoriesProgressBar segmentBar;
    /**
     * Screen mode from the intent: 2 loads entity stories from the server in pages, 1 reloads the
     * list through getMyEntityStoriesFromServer, and 0, 3 and 4 count as history mode.
     */
    private int videoType = 0;
    /**
     * Parallel to remarks: entry i is the URL played in window i, and coverUrls entry i is the
     * image shown over it.
     */
    public ArrayList<String> videoUrls = new ArrayList<String>();
    public ArrayList<String> coverUrls = new ArrayList<String>();
    private SpotEntity currentEntity;
    /**
     * Taken from the server's isMoreNext answer; only type 2 uses these to decide between paging
     * and closing at the ends.
     */
    private boolean hasMoreNext = true;
    private boolean hasMorePrev = true;
    /**
     * False while an entity request is in flight; this blocks a second request and makes taps do
     * nothing.
     */
    private boolean canLoad = true;
    private ImageView streakIcon;
    private TextView streakTime;
    private TextView streakTips;

    /**
     * 1 for the first entity load, where the index stays at 0 after appending, and 0 for later
     * pages, where the index steps onto the first new story.
     */
    private int loadMode;
    /**
     * Built once by initStreakDialog and only shown and dismissed afterwards.
     */
    private AlertDialog streakDialog;

    private boolean isFirstMoveDone = true;
    /**
     * Back with no repeat closes the streak dialog and resumes playback. It returns true even when
     * the dialog is null, so the key is always consumed and the activity's own back handling does
     * not run.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.debug(TAG, "DialogInterface.OnKeyListener()---  onKey");
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                LogUtil.debug(TAG, "DialogInterface.OnKeyListener()---  mStreakDialog.isShowing");
                if (streakDialog != null) {
                    streakDialog.dismiss();
                    playOrPause(false);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Static with a weak reference, so queued messages do not keep a closed activity alive.
     * Message 2 drives the segment bar: each run sets the current segment to position divided by
     * duration. For example, 3000 ms into a 10000 ms window gives 0.3. Any other what value sets
     * progress 0.
     */
    private static class ProgressHandler extends Handler{
        private WeakReference<StoriesVideoActivity> activityWeakReference;

        public ProgressHandler(StoriesVideoActivity activity){
            activityWeakReference = new WeakReference<StoriesVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StoriesVideoActivity activity = activityWeakReference.get();
            if (activity != null){
                SimpleExoPlayer player = activity.player;
                if (player != null){
                    float progress = 0;
                    switch (msg.what) {
                        case 2:
                            progress = (float) player.getCurrentPosition()
                                    / (float) player.getDuration();
                            // Rescheduled before the bar is updated. The loop ends only when the
                            // activity is gone, the player is null, or removeMessages(2) clears
                            // it.
                            sendEmptyMessageDelayed(2, 15); //每隔15毫秒发送一次消息
                            break;
                    }
                    if (activity.segmentBar != null) {
                        activity.segmentBar.setProgress(activity.currentIndex, progress);
                    }
                    LogUtil.debug(TAG, "handleMessage: " + activity.currentIndex);
                }
            }
        }
    }
    /**
     * Holds the activity only weakly; sendProgressMessage starts its loop and finish stops it.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);

    @BindView(R.id.my_player_view)
    MyPlayerView mPlayerListPlayerView;
    @BindView(R.id.stories_video_rl)
    RelativeLayout mStoriesVideoRl;
    @BindView(R.id.one_day_emoji_img)
    ImageView mOneDayEmojiImg;
    @BindView(R.id.one_day_top_ll)
    LinearLayout mOneDayTopLl;
    @BindView(R.id.one_day_head_circle_v)
    CircleImageView mOneDayHeadCircleV;
    @BindView(R.id.one_day_nick_name_tv)
    TextView mOneDayNickNameTv;
    @BindView(R.id.btn_show)
    Button mBtnShow;
    @BindView(R.id.invitation_input_et)
    TextView mInputEditText;
    @BindView(R.id.image_cover)
    ImageView mImageCover;
    @BindView(R.id.reply_rl)
    RelativeLayout mReplyRl;
    @BindView(R.id.report_icon)
    ImageView mReportIcon;
    @BindView(R.id.last_online_time_tv)
    TextView mLastOnlineTimeTv;
    @BindView(R.id.user_name_time_view)
    View mUserNameTimeView;
    @BindView(R.id.v_streak)
    View mStreakView;

    @BindView(R.id.streak_tv)
    TextView mStreakTv;

    @BindView(R.id.streak_icon)
    View mStreakIcon;

    @BindView(R.id.school_top_head_iv)
    ImageView mSchoolTopHeadIv;
    @BindView(R.id.school_top_time_tv)
    TextView mSchoolTopTimeTv;
    @BindView(R.id.vote_like_iv)
    ImageView mVoteLikeIv;
    @BindView(R.id.school_like_dis_like_center_count_tv)
    TextView mSchoolLikeDisLikeCenterCountTv;
    @BindView(R.id.vote_dislike_iv)
    ImageView mVoteDisLikeIv;
    @BindView(R.id.school_head_ll)
    LinearLayout mSchoolHeadLl;
    @BindView(R.id.school_up_and_down_ll)
    LinearLayout mSchoolUpAndDownLl;

    @BindView(R.id.one_day_emoji_frame)
    LinearLayout mOneDayEmojiFrame;
    @BindView(R.id.one_day_laugh_img)
    ImageView mOneDayLaughImg;
    @BindView(R.id.one_day_like_img)
    ImageView mOneDayLikeImg;
    @BindView(R.id.one_day_cry_img)
    ImageView mOneDayCryImg;
    @BindView(R.id.school_own_fl)
    FrameLayout mSchoolOwnFl;
    @BindView(R.id.school_own_count_tv)
    TextView mSchoolOwnCountTv;
    @BindView(R.id.school_own_see_count)
    TextView mSchoolOwnSeeCount;
    @BindView(R.id.school_own_latest_seen)
    CircleImageView mSchoolOwnLatestSeen;
    @BindView(R.id.school_own_latest_seen_root)
    View mSchoolOwnLatestSeenRoot;

    /**
     * Uses the ids that refreshCurrentData last copied from the current remark.
     */
    private void sendReaction(RemarkProtos.ReactionType reactionType) {
        ReactionTask.sendReaction(remarkId, actorId, entityId, reactionType);
    }

    /**
     * Views are bound before initData because initData may build the player and the overlay at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_video);
        ButterKnife.bind(this);
        initData();

        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Restarts playback and the progress loop only when the screen was playing when it paused.
     */
    @Override
    protected void onResume() {
        if (autoPlay) {
            resumePlayer();
            sendProgressMessage();
        }
        super.onResume();
    }

    /**
     * Saves whether the player wanted to play before pausing it, so onResume can restore the same
     * state.
     */
    @Override
    protected void onPause() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
        }
        pausePlayer();
        super.onPause();
    }

    /**
     * Wraps the base context in the user's saved language so resources resolve in that locale from
     * the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.debug(TAG, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.debug(TAG, "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    /**
     * 用已有列表打开
     */
    public static void startWithRemarks(Activity context, ArrayList<Remark> list,
                                        int positon, int videoType, int requestCode) {
        Intent intent = new Intent(context, StoriesVideoActivity.class);
        intent.putExtra(KEY_LIST, list);
        intent.putExtra(VIDEO_TYPE_KEY, videoType);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        intent.putExtra(KEY_CUUR_POSITION, positon);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.activity_bottom_to_center_anim, 0);
    }

    /**
     * 获取多图视频
     */
    public static void startWithEntity(Activity context, String id, int requestCode) {
        Intent intent = new Intent(context, StoriesVideoActivity.class);
        intent.putExtra(VIDEO_TYPE_KEY, 2);
        intent.putExtra(ENTITY_ID_KEY, id);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.activity_bottom_to_center_anim, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            outState.putBoolean(KEY_AUTO_PLAY, player.getPlayWhenReady());
            outState.putInt(KEY_CUUR_INDEX, currentIndex);
            outState.putLong(KEY_CUUR_POSITION, player.getContentPosition());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        final Intent intent = getIntent();
        remarks = (ArrayList<Remark>) intent.getSerializableExtra(KEY_LIST);

        videoType = intent.getIntExtra(VIDEO_TYPE_KEY, 0);
        if (videoType == 2) {
            entityId = intent.getStringExtra(ENTITY_ID_KEY);
            remarkId = UserSession.getInstance().getLatestRemarkId(entityId, "0");
            remarks = new ArrayList<>();
            loadEntityStories(false, 20, remarkId, true);
        } else {
            currentIndex = getIntent().getIntExtra(KEY_CUUR_POSITION, 0);
            // This builds the player immediately; for type 1 the server reply later rebuilds it
            // over the fetched list.
            setRemarkList((ArrayList<Remark>) intent.getSerializableExtra(KEY_LIST));
            if (videoType == 1) {
                onVideoReleased();
            }
        }

        // The streak dialog is prepared here once; showStreakDialog only fills in text and shows
        // it.
        initStreakDialog();
    }

    /**
     * Fetches the list through getMyEntityStoriesFromServer and replaces the shown list with it. A
     * non-ArrayList result is copied into the existing list, which is cleared first. Failures
     * retry every second until finish() nulls remarks.
     */
    public void onVideoReleased() {
        StoryHelp.getMyEntityStoriesFromServer(new StoryHelp.EntityStoriesCallback() {
            @Override
            public void onSuccess(List<Remark> storiesList, boolean isMoreNext) {
                if (remarks != null) {
                    if (storiesList instanceof ArrayList) {
                        remarks = (ArrayList<Remark>) storiesList;
                    } else {
                        remarks.clear();
                        for (Remark remark : storiesList) {
                            remarks.add(remark);
                        }
                    }
                    // The player is rebuilt over the new list so its windows match it.
                    if (player != null) {
                        player.release();
                    }
                    // Makes the next refreshCurrentData size the segment bar to the new list.
                    needNewSegments = true;
                    setRemarkList(remarks);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failure sends the same request again a second later, while the screen is open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (remarks != null) {
                            onVideoReleased();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Fetches entity stories around cursor. refresh true puts the results in front of the current
     * list, and false appends them. isBlod picks loadMode 1 for the first load or 0 for paging.
     * Count is passed through as given; showNext passes -20 for earlier stories.
     */
    public void loadEntityStories(final boolean refresh, int count,
                                  String cursor, boolean isBlod) {
        if (isBlod) {
            loadMode = 1;
        } else {
            loadMode = 0;
        }
        // loadMode has already been changed above even when this early return skips the request.
        if (!canLoad) {
            return;
        }
        needNewSegments = true;
        canLoad = false;
        StoryHelp.getEntityStoriesFromServer(entityId, count, cursor, loadMode, new StoryHelp.EntityStoriesCallback() {
            @Override
            public void onSuccess(List<Remark> storiesList, boolean isMoreNext) {
                // Cleared before the null check so a late reply never leaves loading blocked.
                canLoad = true;
                // A null list means finish() already ran; the reply is dropped.
                if (remarks == null) {
                    return;
                }
                if (storiesList != null && storiesList.size() > 0) {
                    // Prepending shifts the index so it lands on the story just before the old
                    // first one. For example, with [A,B] at index 0 and three earlier stories
                    // x,y,z, the list becomes [x,y,z,A,B] and the index becomes 0+3-1=2, which is
                    // z.
                    if (refresh) {
                        hasMorePrev = isMoreNext;
                        ArrayList<Remark> newList = new ArrayList<Remark>();
                        newList.addAll(storiesList);
                        newList.addAll(remarks);
                        remarks.clear();
                        remarks = newList;
                        currentIndex += storiesList.size();
                        currentIndex--;
                    } else {
                        if (remarks != null){
                            remarks.addAll(storiesList);
                        }
                        if (loadMode != 1) {
                            currentIndex++;
                        }
                        hasMoreNext = isMoreNext;
                    }
                    // The old player is released because setRemarkList builds a new one over the
                    // whole list and seeks it to currentIndex.
                    if (player != null) {
                        player.release();
                    }
                    setRemarkList(remarks);
                }
                // Resumes even when the reply was empty, undoing the pause showNext did before
                // asking.
                resumePlayer();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                canLoad = true;
                LogUtil.info(TAG, "onFailure: ");
                if (remarks == null) {
                    return;
                }
                // On failure it seeks back to the current story and resumes, so the screen keeps
                // playing what it had.
                seekToCurrent();
                resumePlayer();
            }
        });
    }

    /**
     * Rebuilds both URL lists from the remarks, then rebuilds views and the player. It returns
     * early after finish() has nulled the URL lists. Type 0 is a picture: it plays the filler clip
     * with the picture as cover. Any other type plays its video with the doodle as cover. The loop
     * leaves currentRemark on the last entry; refreshCurrentData resets it from currentIndex.
     */
    public void setRemarkList(ArrayList<Remark> remarkList) {

        if (coverUrls == null || videoUrls == null) {
            return;
        }
        coverUrls.clear();
        videoUrls.clear();
        remarks = remarkList;
        if (remarks != null) {
            for (int i = 0; i < remarks.size(); i++) {
                currentRemark = remarks.get(i);
                if (currentRemark.getRemarkType() == 0) {
                    coverUrls.add(currentRemark.getPicture());
                    videoUrls.add(TESTVIDEO);
                    LogUtil.info(TAG, "init: 图片");
                } else {
                    videoUrls.add(currentRemark.getVideo());
                    coverUrls.add(currentRemark.getDoodle());
                    LogUtil.info(TAG, "init: 视频");
                }
                LogUtil.info(TAG, "init: " + i);
            }

            // An empty list still gets here and produces a player with no windows.
            initViews(this);
        }
    }

    /**
     * Order matters. The cover loads first, then the player is built, which itself seeks and
     * refreshes the overlay. The overlay is refreshed a second time, and the listener is added to
     * the new player. The screen size is read last.
     */
    private void initViews(Context context) {
        loadCover();
        initExoPlayer(context);
        refreshCurrentData();
        setPlayerListener();
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Ties automatic playback to the index. When the player moves on to the next window by itself,
     * showNext(true) advances currentIndex to match and refreshes the overlay.
     */
    private void setPlayerListener() {
        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    showNext(true);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playBackState) {
                LogUtil.info(TAG, "onPlayerStateChanged: " + playWhenReady
                        + " playBackState: " + playBackState);
                // State 4 is ExoPlayer's STATE_ENDED. After the last window, type 2 asks for the
                // next page while more exist; every other case closes the screen.
                if ((playBackState == 4) && playWhenReady) {
                    if (hasMoreNext && videoType == 2) {
                        loadEntityStories(false, 20, remarkId, false);
                    } else {
                        StoriesVideoActivity.this.onBackPressed();
                        LogUtil.debug(TAG, "onPlayerStateChanged: onBackPressed()");
                    }
                }
            }
        });
    }
    /*
    * 数据发生改变时更新UI
    * */

    private void refreshCurrentData() {

        if (currentIndex < remarks.size() && currentIndex >= 0) {
            currentRemark = remarks.get(currentIndex);
            if (currentRemark != null) {
                actorId = (int) currentRemark.getActorId();
                entityId = currentRemark.getEntityId();
                remarkId = currentRemark.getRemarkId();
            }
        }
        // Computed from actorId even when the index was out of range, so it then reflects the
        // previous remark's owner.
        isOwnStory = UserSession.getInstance().getUserId() == actorId;

        Friends friend = SpotFriendManager.getInstance().getFriend(actorId);
        if (currentRemark == null) {
            return;
        }
        int reactionType = currentRemark.getReactionType();
        // On the viewer's own story with streaks on, the name row moves to the top with a 4 dp
        // negative margin and the streak badge shows the day count.
        if (actorId == UserSession.getInstance().getUserId()
                && ResponseHandler.isStreakEnabled()) {
            LogUtil.debug(TAG, "changeCurViewData()---  StreakView 1111");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = -DeviceUtils.dpToPx(MyApplication.getInstance(), 4.0F);

            mUserNameTimeView.setLayoutParams(layoutParams);
            mStreakView.setVisibility(View.VISIBLE);
            mStreakTv.setText("" + UserSession.getInstance().getStreakDays());

            // Seconds left before the streak expires. Under 5 hours (18000 s) it shows sun_clound,
            // above that sun, and at zero or below the icon is left as it was. For example, expiry
            // 7200 s from now gives 7200 < 18000, so sun_clound.
            long leftCounts = UserSession.getInstance().getStreakExpireTime() - System.currentTimeMillis() / 1000;
            if (leftCounts > 0 && leftCounts < 5 * 60 * 60) {
                mStreakIcon.setBackgroundResource(R.drawable.sun_clound);
            } else if (leftCounts > 0) {
                mStreakIcon.setBackgroundResource(R.drawable.sun);
            }
        } else {
            LogUtil.debug(TAG, "changeCurViewData()---  StreakView 2222");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mUserNameTimeView.setLayoutParams(layoutParams);
            mStreakView.setVisibility(View.GONE);
        }
        // Type 0 reports a watch and falls through into 3 and 4, which share the friend layout.
        // Type 1 rebuilds the segment bar and falls through into 2's vote layout. Type 2 itself
        // gets no segment bar.
        switch (videoType) {
            case 0:
                DayReport.reportWatchOnePieceOfDay("主界面");
            case 3:
            case 4:
                    if (videoType == 4){
                        DayReport.reportWatchOnePieceOfDay("聊天界面");
                    }
                    // The old bar's root view is removed before the new one is added, so the
                    // container holds one bar, 2 dp tall, with one segment per remark.
                    if (needNewSegments) {
                        needNewSegments = false;
                        if (segmentBar != null) {
                            View view = segmentBar.getRootView();
                            if (view != null) {
                                mStoriesVideoRl.removeView(view);
                            }
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                DeviceUtils.dpToPx(this, 2.0F));
                        segmentBar = new StoriesProgressBar(this, remarks.size());
                        mStoriesVideoRl.addView(segmentBar.getRootView(), layoutParams);
                        segmentBar.setProgress(currentIndex, 0);
                    }


                // The reply row is hidden on the viewer's own stories.
                if (isOwnStory) {
                    mReplyRl.setVisibility(View.GONE);
                } else {
                    mReplyRl.setVisibility(View.VISIBLE);
                }
                // The top row becomes visible only once the friend's avatar has loaded; with an
                // empty photo URL it stays as it was.
                if (friend != null) {
                    String avatHeadUrl = friend.getProfile_photo();
                    if (!TextUtils.isEmpty(avatHeadUrl)) {
                        ImageLoader.with(this)
                                .load(avatHeadUrl)
                                .into(new SimpleTarget<Drawable>() {

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        mOneDayTopLl.setVisibility(View.VISIBLE);
                                        mOneDayHeadCircleV.setImageDrawable(resource);
                                    }
                                });

                    }
                    mOneDayNickNameTv.setText(friend.getNickname());
                    String inputEditString = getString(R.string.reply_to_chat_hint, friend.getNickname());
                    mInputEditText.setHint(inputEditString);

                }
                setTimeText(currentRemark.getTime(), mLastOnlineTimeTv);

                // Shows the reaction the viewer already sent, or the default emoji button when
                // there is none.
                if (reactionType == RemarkProtos.ReactionType.REACTION_HAHA.getNumber()) {
                    mOneDayEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
                } else if (reactionType == RemarkProtos.ReactionType.REACTION_SAD.getNumber()) {
                    mOneDayEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
                } else if (reactionType == RemarkProtos.ReactionType.REACTION_HEART.getNumber()) {
                    mOneDayEmojiImg.setImageResource(R.drawable.emoji_like_icon);
                } else {
                    mOneDayEmojiImg.setImageResource(R.drawable.video_emoji_btn);
                }

                // The own-story panel shows the latest viewer's avatar instead of a count.
                if (isOwnStory) {
                    // 需要更新展示最后那个人头像
                    updateLatestSeen();
                    mSchoolOwnCountTv.setVisibility(View.GONE);
                    mSchoolOwnFl.setVisibility(View.VISIBLE);

                } else {
                    mSchoolOwnFl.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (needNewSegments) {
                    needNewSegments = false;
                    if (segmentBar != null) {
                        View view = segmentBar.getRootView();
                        if (view != null) {
                            mStoriesVideoRl.removeView(view);
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            DeviceUtils.dpToPx(this, 2.0F));
                    segmentBar = new StoriesProgressBar(this, remarks.size());
                    mStoriesVideoRl.addView(segmentBar.getRootView(), layoutParams);
                    segmentBar.setProgress(currentIndex, 0);
                }
            // The own story shows the net vote count and total views with the avatar hidden;
            // others see the vote buttons.
            case 2:
                if (isOwnStory) {
                    mSchoolOwnFl.setVisibility(View.VISIBLE);
                    mSchoolUpAndDownLl.setVisibility(View.GONE);
                    mSchoolOwnCountTv.setText(DateZodiacUtils.formatCount(getNetLikeCount()));
                    long totalSeen = currentRemark.getTotalSeen();
                    mSchoolOwnSeeCount.setText(DateZodiacUtils.formatCount((int) totalSeen));
                    mSchoolOwnLatestSeenRoot.setVisibility(View.GONE);
                    mSchoolOwnLatestSeen.setVisibility(View.GONE);
                } else {
                    mSchoolUpAndDownLl.setVisibility(View.VISIBLE);
                    mSchoolOwnFl.setVisibility(View.GONE);
                }

                // The entity header becomes visible only after its icon loads from the cached
                // entity.
                currentEntity = CampusEntityManager.getInstance().getEntity(entityId);
                if (currentEntity != null) {
                    String headIconUrl = currentEntity.getIconDetailUrl();
                    if (!TextUtils.isEmpty(headIconUrl)) {
                        ImageLoader.with(this)
                                .load(headIconUrl)
                                .into(new SimpleTarget<Drawable>() {

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        mSchoolTopHeadIv.setImageDrawable(resource);
                                        mSchoolHeadLl.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
                setTimeText(currentRemark.getTime(), mSchoolTopTimeTv);

                // A previous up or down vote hides both buttons and puts the matching badge behind
                // the count; with no vote the badge background is fully transparent.
                if (reactionType == RemarkProtos.ReactionType.REACTION_LIKE.getNumber()) {
                    mVoteDisLikeIv.setVisibility(View.GONE);
                    mVoteLikeIv.setVisibility(View.GONE);
                    mSchoolLikeDisLikeCenterCountTv.setBackgroundResource(R.drawable.votebadgeup);
                } else if (reactionType == RemarkProtos.ReactionType.REACTION_DISLIKE.getNumber()) {
                    mVoteDisLikeIv.setVisibility(View.GONE);
                    mVoteLikeIv.setVisibility(View.GONE);
                    mSchoolLikeDisLikeCenterCountTv.setBackgroundResource(R.drawable.votebadgedown);
                } else {
                    mVoteDisLikeIv.setVisibility(View.VISIBLE);
                    mVoteLikeIv.setVisibility(View.VISIBLE);
                    mSchoolLikeDisLikeCenterCountTv.setBackgroundColor(Color.parseColor("#00000000"));
                }
                mSchoolLikeDisLikeCenterCountTv
                        .setText(DateZodiacUtils.formatCount(getNetLikeCount()));
                break;
            default:
                break;
        }
        //已读数据反馈，同时实现统计功能
        if (!isOwnStory && !currentRemark.getIsRead()) {
            SeenByTask.SeenByParam seenByParam = new SeenByTask.SeenByParam();
            seenByParam.setEntityId(entityId);
            seenByParam.setFromPersonToken(UserSession.getInstance().getToken());
            seenByParam.setMessageId(ChatManager.buildMessageId());
            seenByParam.setRemarkId(remarkId);
            seenByParam.setRemarkOwnerId(actorId);
            seenByParam.setSeenByUserId(UserSession.getInstance().getUserId());
            TaskManager.getInstance().send(new SeenByTask(), seenByParam);
        }

        //记录已读（实体故事模式除外）
        if (!currentRemark.getIsRead() && videoType != 2) {
            currentRemark.setIsRead(true);
            RemarkDaoInsertEvent event = new RemarkDaoInsertEvent(currentRemark);
            event.setType(1);
            EventBusHelper.post(event);
            EventBusHelper.post(new RemarkMemoryUpdateEvent(currentIndex));
        }
    }

    /**
     * Moves one story forward or back and seeks there. Past the last story, type 2 with more pages
     * pauses and asks for the next page; otherwise the screen closes. At the first story the index
     * stays 0. Type 2 with earlier pages then asks for them, and the seek still runs at index 0.
     */
    public void showNext(boolean isNext) {
        if (remarks == null || videoUrls == null || coverUrls == null) {
            return;
        }
        if (isNext) {
            if (currentIndex < remarks.size() - 1) {
                currentIndex += 1;
            } else {
                currentIndex = remarks.size() - 1;
                if (hasMoreNext && videoType == 2) {
                    pausePlayer();
                    loadEntityStories(false, 20, remarkId, false);
                } else {
                    StoriesVideoActivity.this.onBackPressed();
                    LogUtil.debug(TAG, "dealClickNextEvent:  onBackPressed");
                }
                return;
            }
        } else {
            if (currentIndex > 0) {
                currentIndex -= 1;
            } else {
                currentIndex = 0;
                if (hasMorePrev && videoType == 2) {
                    loadEntityStories(true, -20, remarkId, false);
                }
            }
        }
        LogUtil.debug(TAG, "dealClickNextEvent: " + currentIndex);
        // A new story always starts from its beginning; closing the emoji panel also resumes
        // playback.
        seekPosition = 0;
        hideEmojiPanel();
        seekToCurrent();
    }

    private void hideEmojiPanel() {
        toggleEmojiPanel(false);
    }

    /**
     * Loads the cover before seeking so a picture's image is set as its window starts. Any
     * exception from the seek is only logged, and the progress loop and overlay are refreshed
     * either way.
     */
    private void seekToCurrent() {
        loadCover();
        try {
            player.seekTo(currentIndex, seekPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendProgressMessage();
        refreshCurrentData();
    }

    /**
     * Pending messages are removed first so only one progress loop runs; type 2 has no segment
     * bar, so no loop starts for it.
     */
    private void sendProgressMessage() {
        if (progressHandler != null &&
                videoType != 2) {
            progressHandler.removeMessages(2);
            progressHandler.sendEmptyMessage(2);
        }
    }

    /**
     * An empty cover URL shows the invisible drawable; otherwise the image loads asynchronously
     * with automatic disk caching into the cover view.
     */
    private void loadCover() {
        if (remarks == null || currentIndex >= remarks.size() || currentIndex < 0) {
            return;
        }
        if (TextUtils.isEmpty(coverUrls.get(currentIndex))) {
            mImageCover.setImageResource(R.drawable.invisible);
        } else {
            if (this != null) {
                ImageLoader.with(this)
                        .load(coverUrls.get(currentIndex))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mImageCover.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * Builds a new player bound to the player view. Each URL gets its own extractor source, and a
     * concatenating source joins them so window i is remark i. Playback then starts at
     * currentIndex.
     */
    private void initExoPlayer(Context context) {
        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        mPlayerListPlayerView.setPlayer(player);
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "yourApplicationName"), bandwidthMeter1);

        ExtractorMediaSource.Factory mediaFactory = new ExtractorMediaSource.Factory(
                dataSourceFactory);

        // 每个地址都经过本地代理
        MediaSource[] mediaSources = new MediaSource[videoUrls.size()];
        for (int i = 0; i < videoUrls.size(); i++) {
            mediaSources[i] = mediaFactory.createMediaSource(Uri.parse(MyApplication.getSdk().getProxyUrl(videoUrls.get(i))));
        }
        MediaSource videoSource;
        videoSource = new ConcatenatingMediaSource(mediaSources);
        player.prepare(videoSource);

        // 隐藏播放器自带的控制条
        ImageView play = (ImageView) findViewById(R.id.exo_play);
        if (play.getParent() instanceof LinearLayout) {
            LinearLayout playParen = (LinearLayout) play.getParent();
            if (playParen instanceof LinearLayout) {
                ((LinearLayout) playParen.getParent()).setVisibility(View.GONE);
            }
        }
        // Set before seeking so playback starts as soon as the seek lands.
        player.setPlayWhenReady(true);
        seekToCurrent();
    }

    /**
     * Tells taps, long presses and swipes apart by elapsed time and distance from the touch-down
     * point. Playback pauses on every move and resumes on lift. The event still goes on to the
     * default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                isFirstMove = true;
                scale = 1f;
                translateY = 0f;
                rotationY = 0f;
                isLongClick = false;
                isSwipe = false;
                isFirstMoveDone = true;
                LogUtil.info(TAG, "onTouchEvent: Action_Down mLastX = " + lastTouchX + " mLastY = " + lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                float chaX = event.getX() - lastTouchX;
                float chaY = event.getY() - lastTouchY;
                playOrPause(true);
                long touchTime = System.currentTimeMillis() - touchDownTime;
                if (isFirstMove) {
                    isFirstMove = false;
                    // A first move after 200 ms that stayed within 10 px in both axes marks a long
                    // press, which blocks the drag for the whole gesture.
                    if (touchTime > 200 && Math.abs(chaX) < 10 && Math.abs(chaY) < 10) {
                        isLongClick = true;
                    }
                }
                // A swipe needs more than 20 px in both axes within 200 ms, so a drag that stays
                // within 20 px horizontally never counts.
                if (touchTime < 200 && Math.abs(chaX) > 20 && Math.abs(chaY) > 20) {
                    isSwipe = true;
                }

                if (isFirstMoveDone && touchTime > 300){
                    isFirstMoveDone = false;
                    if (Math.abs(chaX) < Math.abs(chaY)){
                        isUpDownTouch = true;
                    }else {
                        isUpDownTouch = false;
                    }
                }
                LogUtil.info(TAG, "onTouchEvents: ACTION_MOVE"
                        + touchTime
                        + "chaX = " + chaX
                        + " chaY = " + chaY
                        + "isLongClick = " + isLongClick
                        + "isUpDownTouch = " + isUpDownTouch);

                if (isSwipe && !isLongClick){
                    dealUpAndDown(chaY,chaX);
                }
                LogUtil.info(TAG, "onTouchEvent: ACTION_MOVE ChaX = " + chaX + "   chaY = " + chaY
                        + "屏幕高度：" + "height = " + screenHeight + "width = " + screenWidth);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chaX = event.getX() - lastTouchX;
                chaY = event.getY() - lastTouchY;
                long clickTime = System.currentTimeMillis() - touchDownTime;
                // A short non-swipe lift navigates by where the finger went down. For example,
                // x=300 on a 1080 px wide screen is below 540, so it goes back. Lifts within 100
                // ms of the previous gesture, or while a load is running, do nothing.
                if (clickTime < 500 && !isSwipe) {
                    long timeGap = System.currentTimeMillis() - lastClickTime;
                    if (timeGap > 100) {
                        if (canLoad) {
                            if (lastTouchX < screenWidth / 2) {
                                showNext(false);
                                LogUtil.info(TAG, "onTouchEvent: 左半边点击" + event.getAction());
                            } else {
                                showNext(true);
                                LogUtil.info(TAG, "onTouchEvent: 右半边点击" + event.getAction());
                            }

                        }
                    }
                } else {
                    // A swipe lifted more than 500 px below its start closes the screen; any other
                    // swipe animates the container back.
                    if (isSwipe){
                        if (chaY > 500F) {
                            StoriesVideoActivity.this.onBackPressed();
                            LogUtil.debug(TAG, "onTouchEvent:   onBackPressed");

                        } else {
                            returnNormal();
                        }
                    }

                }
                playOrPause(false);
                lastClickTime = System.currentTimeMillis();
                LogUtil.info(TAG, "onTouchEvent最终滑动距离: ChaX = " + chaX + "   chaY = " + chaY);
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Toggles playback by clicking the controller's pause or play button rather than calling the
     * player.
     */
    public void playOrPause(boolean toPause) {
        if (toPause) {
            ImageView pause = (ImageView) findViewById(R.id.exo_pause);
            pause.performClick();
        }else {
            ImageView playw = (ImageView) findViewById(R.id.exo_play);
            playw.performClick();
        }

    }

    /**
     * Maps the drag onto the container. Raw = -dy/screenHeight gives alpha = 1+raw and scale =
     * 1+raw/5. For example, 400 px down on a 2000 px screen gives raw -0.2, alpha 0.8 and scale
     * 0.96. Position follows the delta at once through zero-length animators.
     */
    public void dealUpAndDown(float chaY, float chaX) {
        scale = -chaY / screenHeight;
        alpha = 1 + scale;
        scale = 1 + scale / 5.0f;
        mStoriesVideoRl.setScaleX(scale);
        mStoriesVideoRl.setScaleY(scale);
        translateY = chaY;
        ObjectAnimator.ofFloat(mStoriesVideoRl, "Y", 0,  translateY).setDuration(0).start();

        int width = screenWidth;
        translateX = chaX;
        ObjectAnimator.ofFloat(mStoriesVideoRl, "X", 0,  translateX).setDuration(0).start();
        LogUtil.info(TAG, "dealUpAndDown: X =  "+translateX+" Y :"+translateY);
    }

    /**
     * Animates scale, rotationY and position from the last drag values back to rest over 300 ms.
     */
    public void returnNormal() {
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", scale, 1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", scale, 1f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("rotationY", rotationY, 0f);
        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("alpha", Math.abs(alpha), 1f);
        PropertyValuesHolder p7 = PropertyValuesHolder.ofFloat("Y", translateY,  0f);
        PropertyValuesHolder p8 = PropertyValuesHolder.ofFloat("X", translateX,  0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mStoriesVideoRl, p1, p2, p7,p4,p8);

        LogUtil.info(TAG, "returnNormal: scaleX" + scale + "rotationY =" + rotationY + " alpha = " + alpha+" Y = "+translateY);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Releases the player without rebuilding it.
     */
    public void btn_show_iv(View view) {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Pauses through the controller's pause button; it does nothing if that view is absent.
     */
    public void pausePlayer() {
        ImageView pause = (ImageView) findViewById(R.id.exo_pause);
        if (pause != null) {
            pause.performClick();
        }
    }

    /**
     * Resumes through the controller's play button; it does nothing if that view is absent.
     */
    public void resumePlayer() {
        ImageView play = (ImageView) findViewById(R.id.exo_play);
        if (play != null) {
            play.performClick();
        }
    }

    @OnClick({R.id.report_icon, R.id.v_streak
            , R.id.school_own_see_count, R.id.school_own_latest_seen_root, R.id.school_head_ll
            , R.id.vote_like_iv, R.id.vote_dislike_iv
            , R.id.private_send_fl, R.id.party_send_fl
            , R.id.one_day_emoji_img, R.id.one_day_laugh_img, R.id.one_day_like_img, R.id.one_day_cry_img
            , R.id.one_day_head_circle_v})
    public void onViewClicked(View view) {
        // Drops a click that comes within 200 ms of the last accepted one.
        long clickTime = System.currentTimeMillis() - lastTapTime;
        if (clickTime < 200) {
            return;
        }
        lastTapTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.report_icon:

                // Someone else's story opens the report screen. The viewer's own story pauses and
                // offers a popup that deletes the current remark.
                if (!isOwnStory) {
                    ActivityNavigator.openReport(StoriesVideoActivity.this, actorId, remarkId, 1, isOwnStory, entityId);
                } else {
                    pausePlayer();
                    new ReportPopup(StoriesVideoActivity.this)
                            .show(new ReportPopup.ReportPopupListener() {
                                @Override
                                public void onReportConfirmed(boolean report) {
                                    if (report) {
                                        RemarkDeleteBusiness.deleteRemark(actorId, remarkId, entityId);
                                        // All three lists are trimmed at the same index so they
                                        // stay aligned. The index steps back to the previous
                                        // remark, or stays at 0 for the first, and
                                        // needNewSegments shrinks the bar.
                                        if (currentIndex >= 0 && currentIndex < coverUrls.size()) {
                                            coverUrls.remove(currentIndex);
                                            remarks.remove(currentIndex);
                                            videoUrls.remove(currentIndex);
                                            if (currentIndex > 0) {
                                                currentIndex -= 1;
                                            }
                                        }
                                        needNewSegments = true;
                                        // Deleting the last remaining story closes the screen;
                                        // otherwise the player is rebuilt over the shorter list.
                                        if (videoUrls.size() <= 0) {
                                            StoriesVideoActivity.this.onBackPressed();
                                            LogUtil.debug(TAG, "backIsTrueOrfalse:  onBackPressed");
                                        } else {
                                            if (player != null) {
                                                player.release();
                                            }
                                            setRemarkList(remarks);
                                        }
                                    }
                                }

                                @Override
                                public void onReportCancelled() {
                                    // Cancelling the popup resumes the playback it paused.
                                    resumePlayer();
                                }
                            }, isOwnStory);
                }
                break;
            case R.id.v_streak:
                showStreakDialog();
                break;
            case R.id.school_own_see_count:
            case R.id.school_own_latest_seen_root:
                showSeenBy();
                break;
            // The badge is updated before updateVote changes the counts. For example, 5 likes and
            // 2 dislikes show 5-2+1=4, and after updateVote the stored counts give the same 4 on
            // the next refresh.
            case R.id.vote_like_iv:
                sendReaction(RemarkProtos.ReactionType.REACTION_LIKE);
                mVoteDisLikeIv.setVisibility(View.GONE);
                mVoteLikeIv.setVisibility(View.GONE);
                mSchoolLikeDisLikeCenterCountTv.setBackgroundResource(R.drawable.votebadgeup);
                mSchoolLikeDisLikeCenterCountTv.setText(DateZodiacUtils.formatCount(getNetLikeCount() + 1));
                updateVote(0, true);
                break;
            case R.id.vote_dislike_iv:
                // Same order for a down vote. For example, 5 and 2 show 5-2-1=2, matching the
                // stored 5 and 3 afterwards.
                sendReaction(RemarkProtos.ReactionType.REACTION_DISLIKE);
                mSchoolLikeDisLikeCenterCountTv.setBackgroundResource(R.drawable.votebadgedown);
                mVoteDisLikeIv.setVisibility(View.GONE);
                mVoteLikeIv.setVisibility(View.GONE);
                mSchoolLikeDisLikeCenterCountTv.setText(DateZodiacUtils.formatCount(getNetLikeCount() - 1));
                updateVote(0, false);
                break;
            case R.id.private_send_fl:
                // The local remark shadows the field, but the reaction type passed along comes
                // from the field. Mode 0 here and mode 1 in the next case select the reply kind.
                if (remarks != null && remarks.size() > currentIndex) {
                    Remark currentRemark = remarks.get(currentIndex);
                    if (currentRemark != null) {
                        ActivityNavigator.openReply(
                                StoriesVideoActivity.this,
                                (int) currentRemark.getActorId(),
                                currentRemark.getRemarkId(),
                                currentRemark.getEntityId(),
                                0
                                , this.currentRemark.getReactionType());
                        // The reply row is hidden for 500 ms while the reply screen opens.
                        mReplyRl.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mReplyRl.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }
                break;
            case R.id.party_send_fl:
                if (remarks != null) {
                    Remark currentRemark = remarks.get(currentIndex);
                    if (currentRemark != null) {
                        ActivityNavigator.openReply(
                                StoriesVideoActivity.this,
                                (int) currentRemark.getActorId(),
                                currentRemark.getRemarkId(),
                                currentRemark.getEntityId(),
                                1
                                , this.currentRemark.getReactionType());
                        mReplyRl.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mReplyRl.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }
                break;
            // A tap on the emoji button toggles the panel and pauses or resumes to match.
            case R.id.one_day_emoji_img:
                toggleEmojiPanel(true);
                break;
            // Each reaction sends to the server, logs a statistic, shows the chosen emoji and
            // closes the panel, which resumes playback.
            case R.id.one_day_laugh_img:
                sendReaction(RemarkProtos.ReactionType.REACTION_HAHA);
                PrivateChatReport.reportSendReaction();
                mOneDayEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
                toggleEmojiPanel(false);
                break;
            case R.id.one_day_like_img:
                sendReaction(RemarkProtos.ReactionType.REACTION_HEART);
                PrivateChatReport.reportSendReaction();
                mOneDayEmojiImg.setImageResource(R.drawable.emoji_like_icon);
                toggleEmojiPanel(false);
                break;
            case R.id.one_day_cry_img:
                sendReaction(RemarkProtos.ReactionType.REACTION_SAD);
                PrivateChatReport.reportSendReaction();
                mOneDayEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
                toggleEmojiPanel(false);
                break;
            case R.id.school_head_ll:
                // Paused here; the dialog's dismiss listener resumes.
                pausePlayer();
                showEntityTipDialog(this, currentEntity);
                break;

            case R.id.one_day_head_circle_v:
                // Recomputed at click time: the own avatar opens the viewer's profile and any
                // other opens that user's page.
                isOwnStory = UserSession.getInstance().getUserId() == actorId;
                if (isOwnStory){
                    ActivityNavigator.openMyInfo(this, 5);
                }else {
                    ActivityNavigator.openUserInfo(StoriesVideoActivity.this, actorId, 9, 0,"",0
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built once. The icon's sun or cloud is chosen from the expiry time at this moment with the
     * same 5 hour rule as the overlay, and it is not refreshed on later shows. Outside taps do not
     * close the dialog; Back and the know button close it and resume.
     */
    private void initStreakDialog() {
        if (this == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.
                dialog_story_streak, null, false);

        streakIcon = (ImageView) dialogView.findViewById(R.id.dialog_streak_icon);

        long leftCounts = UserSession.getInstance().getStreakExpireTime() - System.currentTimeMillis() / 1000;
        if (leftCounts > 0 &&  leftCounts < 5 * 60 * 60) {
            streakIcon.setBackgroundResource(R.drawable.sun_clound);
        } else if (leftCounts > 0 ) {
            streakIcon.setBackgroundResource(R.drawable.sun);
        }

        streakTime = (TextView) dialogView.findViewById(R.id.dialog_streak_time);
        streakTips = (TextView) dialogView.findViewById(R.id.dialog_streak_tips);

        builder.setView(dialogView);
        builder.setOnKeyListener(keyListener);
        streakDialog = builder.create();
        streakDialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streakDialog != null) {
                    streakDialog.dismiss();
                    playOrPause(false);
                }
            }
        });
    }

    /**
     * Pauses playback, fills in the current streak day count and tips text, shows the dialog and
     * logs the check.
     */
    private void showStreakDialog() {
        if (streakDialog != null) {
            playOrPause(true);
            streakTime.setText("" + UserSession.getInstance().getStreakDays());
            String tipStr = "";
            // Exactly 1 day uses the singular string; the Chinese or English variant follows
            // CommonUtil.isChinese().
            if (UserSession.getInstance().getStreakDays() == 1) {
                tipStr = CommonUtil.isChinese() ?
                         String.format(getString(R.string.story_streak_one_day_tips_cn), "" + UserSession.getInstance().getStreakDays())
                        : String.format(getString(R.string.story_streak_one_day_tips_en), "" + UserSession.getInstance().getStreakDays());
            } else {
                tipStr = CommonUtil.isChinese() ?
                        String.format(getString(R.string.story_streak_days_tips_cn), "" + UserSession.getInstance().getStreakDays())
                         : String.format(getString(R.string.story_streak_days_tips_en), "" + UserSession.getInstance().getStreakDays());
            }
            streakTips.setText(tipStr);
            streakDialog.show();
            OthersReport.reportCheckStoryStreak();
        }
    }

    /**
     * Negative counts are treated as 0 before subtracting. For example, 3 likes and -1 dislikes
     * give 3-0=3.
     */
    private int getNetLikeCount() {
        int likeCount = currentRemark.getLike();
        int dislikeCount = currentRemark.getDislike();

        if (likeCount < 0) {
            likeCount = 0;
        }
        if (dislikeCount < 0) {
            dislikeCount = 0;
        }
        return likeCount - dislikeCount;
    }

    /**
     * Only index 0 does anything. It adds one to the like or dislike count and records the
     * reaction on the current remark, then puts that same object back at currentIndex in the list.
     */
    public void updateVote(int index, boolean isReactionLike) {
        if (index == 0) {
            int likeSum = currentRemark.getLike();
            int dislikeSum = currentRemark.getDislike();
            if (isReactionLike) {
                currentRemark.setLike(++likeSum);
                currentRemark.setReactionType(RemarkProtos.ReactionType.REACTION_LIKE.getNumber());
            } else {
                currentRemark.setReactionType(RemarkProtos.ReactionType.REACTION_DISLIKE.getNumber());
                currentRemark.setDislike(++dislikeSum);
            }

            if (remarks != null) {
                remarks.remove(currentIndex);
                remarks.add(currentIndex, currentRemark);
            }
        }
    }

    /**
     * true toggles the panel and pauses while it is open; false always hides it and resumes, which
     * is why showNext's hide also restarts playback.
     */
    public void toggleEmojiPanel(boolean isCurrentVisibility) {
        if (isCurrentVisibility) {
            if (mOneDayEmojiFrame.getVisibility() == View.VISIBLE) {
                resumePlayer();
                mOneDayEmojiFrame.setVisibility(View.GONE);
            } else {
                pausePlayer();
                mOneDayEmojiFrame.setVisibility(View.VISIBLE);
            }
        } else {
            resumePlayer();
            mOneDayEmojiFrame.setVisibility(View.GONE);
        }
    }

    /**
     * timestamp is in seconds. Under a minute shows just-now, under an hour shows whole minutes,
     * and anything older shows HH:mm with a today or yesterday label. Every day other than today
     * gets the yesterday label. For example, 150 s gives 150/60 = 2 minutes.
     */
    public void setTimeText(long timestamp, TextView textView) {
        long diffSeconds = (System.currentTimeMillis() / 1000 - timestamp);
        if (diffSeconds < 60) {
            textView.setText(getString(R.string.story_time_justnow));
        } else if (diffSeconds < 3600) {
            textView.setText(getString(R.string.story_time_min,
                    diffSeconds / 60));
        } else {
            String timeStr = formatHourMinute(timestamp);
            if (isToday(timestamp)) {
                textView.setText(timeStr + " " +
                        getString(R.string.story_time_today));
            } else {
                textView.setText(timeStr + " " +
                        getString(R.string.storuy_time_yesterday));
            }
        }
    }

    private String formatHourMinute(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Seconds are converted to milliseconds and formatted in the device's default time zone.
        return sdf.format(new Date(timestamp * 1000));
    }

    /**
     * Compares year, month and day of the timestamp, in seconds, with now, both in the device's
     * default time zone.
     */
    public boolean isToday(long timestamp) {
        Time time = new Time();
        time.set(timestamp * 1000);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(System.currentTimeMillis());
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    /**
     * Pauses playback and opens the viewer list; closing it resumes. If the list reports a count
     * for the story still shown, that count is saved to the remark and posted. Outside type 3 the
     * avatar is then swapped for the count.
     */
    private void showSeenBy() {
        pausePlayer();
        SeenByFragment fragment = new SeenByFragment();
        fragment.setDismissListener(new SeenByFragment.DismissListener() {
            @Override
            public void onDismissed(DialogInterface dialog, String remarkIdK, long seenCount) {
                resumePlayer();
                if (isHistoryMode() && isOwnStory) {
                    return; // no need update 已读圈圈头像
                }
                if (seenCount >= 0 && currentRemark != null && currentRemark.getRemarkId().equals(remarkIdK)) {
                    currentRemark.setTotalSeen(seenCount);
                    EventBusHelper.post(new RemarkDaoInsertEvent(currentRemark));
                    if (videoType != 3) {
                        mSchoolOwnLatestSeenRoot.setVisibility(View.GONE);
                        mSchoolOwnLatestSeen.setVisibility(View.GONE);
                        mSchoolOwnSeeCount.setVisibility(View.VISIBLE);
                        mSchoolOwnSeeCount.setText(DateZodiacUtils.formatCount((int) seenCount));
                    }
                }
            }
        });
        fragment.setArguments(SeenByFragment.newArguments(currentRemark));
        fragment.show(getSupportFragmentManager().beginTransaction(), "SEEN_BY_FM");
    }

    /**
     * Returns the launch request code as the result code when one was given; any exception during
     * back handling is only logged.
     */
    @Override
    public void onBackPressed() {
        try {
            int requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, -1);
            if (requestCode >= 0) {
                setResult(requestCode);
            }
            super.onBackPressed();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Nulls the lists so pending server callbacks and the retry loop stop, releases the player and
     * clears the progress loop. In entity mode it saves the last remark id, unless empty or "0",
     * so initData starts there next time.
     */
    @Override
    public void finish() {
        super.finish();
        pausePlayer();
        coverUrls = null;
        videoUrls = null;
        remarks = null;

        if (player != null) {
            player.release();
            LogUtil.debug(TAG, "finish: release");
        }
        if (progressHandler != null){
            progressHandler.removeMessages(2);
        }

        if (videoType == 2 && !TextUtils.isEmpty(remarkId)
                && !remarkId.equals("0")) {
            UserSession.getInstance().saveLatestRemarkId(entityId, remarkId);
        }

        // Stores the last shown actor id in a shared static.
        CommonUtil.retryCount = actorId;

        overridePendingTransition(0, R.anim.activity_center_to_bottom_anim);
    }

    /**
     * Shows the entity's info as HTML in a WebView; both the outside tap and the know button
     * dismiss it, and dismissal resumes playback.
     */
    private void showEntityTipDialog(Context context, SpotEntity entity) {
        AlertDialog.Builder spotDialog = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_entity_send_tip, null, false);
        WebView webView = (WebView) dialogView.findViewById(R.id.info_webView);
        webView.loadDataWithBaseURL(null, entity.getInfo(), "text/html", "utf-8", null);
        spotDialog.setView(dialogView);
        final AlertDialog alertDialog = spotDialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumePlayer();
            }
        });
        dialogView.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * On the viewer's own story it hides the count and shows the latest viewer's avatar once it
     * has loaded. With no photo the avatar stays hidden; on other stories the count shows instead.
     */
    private void updateLatestSeen() {
        if (isOwnStory) {
            mSchoolOwnSeeCount.setVisibility(View.GONE);
            RemarkProtos.Person latestSeen = currentRemark.getLatestSeenByFriend();
            if (latestSeen != null && !TextUtils.isEmpty(latestSeen.getProfilePhoto())) {
                ImageLoader.with(this)
                        .load(latestSeen.getProfilePhoto())
                        .into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mSchoolOwnLatestSeenRoot.setVisibility(View.VISIBLE);
                                mSchoolOwnLatestSeen.setVisibility(View.VISIBLE);
                                mSchoolOwnLatestSeen.setImageDrawable(resource);
                            }
                        });
            } else {
                mSchoolOwnLatestSeenRoot.setVisibility(View.GONE);
                mSchoolOwnLatestSeen.setVisibility(View.GONE);
            }
        } else {
            mSchoolOwnLatestSeenRoot.setVisibility(View.GONE);
            mSchoolOwnLatestSeen.setVisibility(View.GONE);
            mSchoolOwnSeeCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types 0, 3 and 4, the same ones that share the friend-story branch of refreshCurrentData.
     */
    private boolean isHistoryMode() {
        return videoType == 0 || videoType == 3 || videoType == 4;
    }
}
