/*
 * Plays a list of Remark stories one after another in full screen: pictures stay up for about five
 * seconds, and videos play through a MediaPlayer drawn on a TextureView, with an optional doodle
 * image laid over them. showCurrentImageAndVideo2 renders the item at mPosition; when its media is
 * not yet in DownloadCache, it starts a download and returns, and onDownloadFinish calls it again.
 * Two runnables posted on mHandler advance the segmented progress bar and move to the next item.
 * StoryStopEvent and StoryPlayEvent on the EventBus pause and resume whichever runnable applies;
 * holding a touch, the keyboard, the emoji panel, the streak dialog and the reply buttons post
 * them. Taps on the left fifth of the screen go back and other taps go forward, and moving past
 * the last item finishes with RESULT_OK.
 */
package com.ralnevia.spot.act.chat;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.upload.ScreenshotMonitor;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.event.RemarkDaoInsertEvent;
import com.ralnevia.spot.event.RemarkMemoryUpdateEvent;
import com.ralnevia.spot.event.StoryPlayEvent;
import com.ralnevia.spot.event.StoryStopEvent;
import com.ralnevia.spot.task.ReactionTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.ScreenShotTask;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.KeyboardVisibilityHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the listener for its MediaPlayer, its TextureView surface, its click
 * targets and every DownloadCache request it starts, so all of those callbacks land on the same
 * instance state.
 */
public class VideoAndPictureActivity extends BaseMediaShowActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnClickListener, DownloadManager.DownloadListener {
    private static final String TAG = "VideoAndPictureActivity";

    /**
     * Found in onCreate; the segmented progress bar is added to it the first time an item is
     * shown.
     */
    private RelativeLayout mTopProgressContainer;

    /**
     * Created in code rather than from the layout and added as a full-size child of mediaLayout;
     * its SurfaceTextureListener is this activity.
     */
    TextureView mVideoTexture;

    ImageView mPictureView;

    /**
     * Overlay for a video item's doodle picture. It is added after the texture and before the
     * picture view, so it draws above the video and below the picture layer.
     */
    private ImageView mDoodleView;

    /**
     * Stays null until the first item is shown, which is why both refresh runnables check it
     * before use.
     */
    private com.ralnevia.spot.widget.StoriesProgressBar mSegmentProgress;

    /**
     * Non-null only while the current item is a video. onStopEvent, onPlayEvent and showPrevious
     * use this to tell a video from a picture. Each call to showCurrentImageAndVideo2 releases it
     * and sets it to null before doing anything else.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Saved by onSurfaceTextureAvailable; startPlayback wraps it in a new Surface for each video.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Copied from the current remark on each show, and read by the reply buttons and by the
     * screenshot report.
     */
    private String mRemarkId;

    private String mEntityId;

    /**
     * 小视频的宽高
     */
    private final Point mVideoSize = new Point();
    /**
     * Current position,在List中的index. 从0开始
     */
    private int mPosition = 0;

    /**
     * The download that failed and was started again; it is not started a third time.
     */
    private String mRetriedTaskId;

    /**
     * 播放小视频的view是否初始化
     */
    private boolean mSurfaceReady = false;

    /**
     * Read from the "COMEFROM" extra, which start4 does not put, so it is 0 unless the starting
     * intent sets it. The value 2 sends a daily watch report each time an item is shown.
     */
    private int mComeFrom;

    /**
     * 当前Remark发布者的Id
     */
    private int mUserId;

    /**
     * 需要轮播的 Remark list
     */
    private List<Remark> mRemarks = new ArrayList<>();

    /**
     * Its click handler is bound again for every shown item by bindReportClick, so a report always
     * targets the current remark.
     */
    private View mReportContainer;

    @BindView(R.id.reply_rl)
    RelativeLayout mReplyRl;

    @BindView(R.id.emoji_img)
    ImageView mEmojiImg;

    @BindView(R.id.emoji_frame)
    FrameLayout mEmojiFrame;

    /**
     * Visible only on the user's own remarks when streaks are enabled; tapping it opens the streak
     * dialog.
     */
    @BindView(R.id.v_streak)
    View mStreakView;

    @BindView(R.id.streak_txt)
    TextView mStreakTv;

    @BindView(R.id.streak_icon)
    View mStreakIcon;

    @BindView(R.id.user_name_time_content_ll)
    View mUserNameTimeView;


    /**
     * Set in onCreate to a third of the display height, for example 640 on a display 1920 pixels
     * tall.
     */
    private int mTouchZoneHeight = 0;

    /*
  Remark开始暂停的handler
   */
    private final Handler mHandler = new Handler();
    /**
     * 图片轮播的时候,需要计时
     */
    private final Runnable mPhotoTimeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time since mShowStartTime drives the segment. For example, 2500 ms gives per
            // = 0.5. The check runs every 50 ms, and once more than 5100 ms have passed the viewer
            // moves to the next item.
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - mShowStartTime;
            if (timeDiff > 5100) {
                showNext();
            } else {
                // The runnable posts itself again before it updates the bar, so the loop ends only
                // when someone removes it from mHandler (pause, navigation or onDestroy).
                mHandler.postDelayed(mPhotoTimeRefreshRunnable, 50);

                if (mSegmentProgress != null) {
                    float per = Long.valueOf(timeDiff).floatValue() / 5000F;
                    LogUtil.d(TAG, "mPhotoTimeRefreshRunnable---  per = " + per);
                    // Between 5000 and 5100 ms the value passed here runs from 1.0 up to 1.02.
                    mSegmentProgress.setProgress(mPosition, per);
                }
            }
        }
    };
    @BindView(R.id.nick_name_tv)
    TextView mNickNameTv;

    @BindView(R.id.header_img)
    ImageView mHeaderImg;

    @BindView(R.id.last_online_time_tv)
    TextView mLastOnlineTimeTv;

    /**
     * 显示的起始时间.
     * 在图片展示的时候, 需要保存
     */
    private long mShowStartTime;

    /**
     * 视频开始计时的runnable
     */
    private final Runnable mVideoTimeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when there is no player or it is paused; startPlayback, onPlayEvent
            // and showPrevious post it again.
            if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                return;
            }
            // Playback fraction; for example, 3000 ms into a 12000 ms clip gives 0.25.
            float per = (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration();
            LogUtil.d(TAG, "mVideoTimeRefreshRunnable---  mMediaPlayer.getCurrentPosition()  = " + mMediaPlayer.getCurrentPosition() + "  ***  mMediaPlayer.getDuration() = " + mMediaPlayer.getDuration() + "  ***  per = " + per);

            // The range check skips the 0 at the very start and any ratio outside (0, 1], such as
            // one from a duration that is not positive.
            if (mSegmentProgress != null && per > 0 && per <= 1) {
                mSegmentProgress.setProgress(mPosition, per);
            }

            // Posts again every 10 ms only while playing, so a pause or the end of the clip stops
            // the loop.
            if (mMediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, 10);
            }
        }
    };

    /**
     * Set by mStopRunnable once a touch has been held 300 ms; on ACTION_UP it tells a hold apart
     * from a tap.
     */
    boolean mPausedByTouch;

    /**
     * The dialog and its three child views are built once by initStreakDialog, and the text views
     * are filled in by showStreakDialog each time it opens.
     */
    private AlertDialog mStreakDialog;
    private TextView mStreakTimeTv;
    private ImageView mStreakIconView;
    private TextView mStreakTipsTv;

    /**
     * Shown while the current item's media or doodle is downloading.
     */
    @BindView(R.id.loading_container_frame)
    View mLoadingContianerFrame;
    @BindView(R.id.loading_bar)
    MaterialProgressBar mLoadingBar;

    /**
     * A separate handler, so the hold timer can be cancelled without touching the progress
     * runnables on mHandler.
     */
    final Handler mStopHandler = new Handler();

    /**
     * Runs only if ACTION_UP has not removed it within 300 ms of the touch going down. It pauses
     * the story through the EventBus and marks the pause as touch-driven.
     */
    final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            EventBusHelper.post(new StoryStopEvent());
            mPausedByTouch = true;
        }
    };

    /**
     * A first Back press (repeat count 0) closes the streak dialog and resumes the story.
     * Returning true consumes the key, including repeats of a held Back. Other keys return false
     * and are left to the dialog.
     */
    DialogInterface.OnKeyListener mDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.d(TAG, "DialogInterface.OnKeyListener()---  onKey");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                LogUtil.d(TAG, "DialogInterface.OnKeyListener()---  mStreakDialog.isShowing");

                if (mStreakDialog != null) {
                    mStreakDialog.dismiss();
                    EventBusHelper.post(new StoryPlayEvent());
                }
                return true;
            } else {
                return false;
            }
        }

    };

    @BindView(R.id.media_input_comment)
    View mInputView;

    /**
     * Attached in onCreate. Its listener pauses the story while the soft keyboard is up for a
     * comment and resumes it when the keyboard hides.
     */
    KeyboardVisibilityHelper mKeyboardHelper = new KeyboardVisibilityHelper();

    /**
     * Starts the viewer for a result, with the keys that loadIntentExtras reads back. The list
     * goes in as a Serializable extra, and RESULT_OK comes back after the last item has been
     * passed.
     */
    public static void start4(Fragment fragment, ArrayList<Remark> list, int userId, int position, int requestCode) {
        final Intent intent = new Intent(fragment.getActivity(), VideoAndPictureActivity.class);
        intent.putExtra("list_key", list);
        intent.putExtra("user_id", userId);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is set before ButterKnife.bind, so the @OnClick binding for R.id.content_frame
        // finds mediaLayout, and onClick's content_frame case handles taps on the media.
        mediaLayout.setId(R.id.content_frame);

        LayoutInflater.from(this).inflate(R.layout.activity_video_and_picture, rootLayout, true);

        mTopProgressContainer = (RelativeLayout) rootLayout.findViewById(R.id.v_top_progressbar);

        mReportContainer = (RelativeLayout) rootLayout.findViewById(R.id.v_report_container);

        // Three full-size layers are stacked in add order: texture, doodle, then picture on top.
        // The doodle and picture layers start invisible.
        mVideoTexture = new TextureView(this);
        mediaLayout.addView(mVideoTexture, new ViewGroup.LayoutParams(-1, -1));
        mVideoTexture.setSurfaceTextureListener(this);

        mDoodleView = new ImageView(this);
        mediaLayout.addView(mDoodleView, new ViewGroup.LayoutParams(-1, -1));
        mDoodleView.setVisibility(View.INVISIBLE);

        mPictureView = new ImageView(this);
        mediaLayout.addView(mPictureView, new ViewGroup.LayoutParams(-1, -1));
        mPictureView.setVisibility(View.INVISIBLE);

        mediaLayout.setOnClickListener(this);

        View loadingView = LayoutInflater.from(this).inflate(R.layout.activity_video_and_picture_loading, mediaLayout, false);
        // mediaLayout is passed only to build layout params. The loading view is inserted at index
        // 0 of rootLayout, so it sits beneath the other children.
        rootLayout.addView(loadingView, 0, new ViewGroup.LayoutParams(-1, -1));

        // Bound after every layout is inflated and added, so the loading-view fields and the
        // content_frame click resolve.
        ButterKnife.bind(this);
        mLoadingContianerFrame.setOnClickListener(this);

        final IndeterminateCircularProgressDrawable d = new IndeterminateCircularProgressDrawable(this);
        d.setTint(0xFFFFFFFF);
        mLoadingBar.setIndeterminateDrawable(d);

        mLoadingContianerFrame.setVisibility(View.GONE);


        // One-shot layout listener. It replaces each layer's match-parent params (-1) with its
        // measured pixel size, removes itself, and only then shows the first item, because the
        // picture scale choice and updateVideoTransform read measured sizes.
        ViewUtils.addGlobalLayoutListener(mVideoTexture, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = mVideoTexture.getLayoutParams();
                lp.height = mVideoTexture.getMeasuredHeight();
                lp.width = mVideoTexture.getMeasuredWidth();
                mVideoTexture.setLayoutParams(lp);

                ViewGroup.LayoutParams lp2 = mPictureView.getLayoutParams();
                lp2.height = mPictureView.getMeasuredHeight();
                lp2.width = mPictureView.getMeasuredWidth();
                mPictureView.setLayoutParams(lp2);


                ViewGroup.LayoutParams lp3 = mDoodleView.getLayoutParams();
                lp3.height = mDoodleView.getMeasuredHeight();
                lp3.width = mDoodleView.getMeasuredWidth();
                mDoodleView.setLayoutParams(lp3);

                mVideoTexture.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showCurrentImageAndVideo2();
            }
        });

        // Runs before the layout callback above fires, so mRemarks and mPosition are ready by the
        // time the first item is shown.
        loadIntentExtras();

        new StatusBarUtils().setNavBarTransparent2(this);
        mTouchZoneHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        // Registration lets onStopEvent and onPlayEvent receive events; onDestroy unregisters.
        EventBusHelper.register(this);
        mKeyboardHelper.attach(this);
        mKeyboardHelper.setListener(new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    EventBusHelper.post(new StoryStopEvent());
                    LogUtil.d("ljy", "show input");
                } else {
                    EventBusHelper.post(new StoryPlayEvent());
                    LogUtil.d("ljy", "hide input");
                }
            }
        });

        // Removed again in onDestroy; the listener reports screenshots of other users' stories.
        ScreenshotMonitor.getInstance().addListener(mShotListener);

        // The dialog's icon is chosen here, at creation, from the streak expiry time at that
        // moment.
        initStreakDialog();
    }

    /**
     * On ACTION_DOWN, starts the 300 ms hold timer. On ACTION_UP, cancels the timer; if the hold
     * had already paused the story, resumes it and returns the negation of the inherited
     * hasDragged flag. For example, a 500 ms press without dragging returns true, while a 100 ms
     * tap returns false and its click goes through.
     */
    @Override
    protected boolean shouldInterceptTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.d("ljy", "ACTION_DOWN ");
            mStopHandler.postDelayed(mStopRunnable, 300);
            onPressHold();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.d("ljy", "ACTION_UP ");
            mStopHandler.removeCallbacks(mStopRunnable);
            if (mPausedByTouch) {
                EventBusHelper.post(new StoryPlayEvent());
                mPausedByTouch = false;
                return !hasDragged;
            }
        }

        return false;
    }

    private void onPressHold() {
    }

    /**
     * Applies the same alpha to the media layers and the header and reaction views; for example,
     * 0.5 makes them half transparent.
     */
    @Override
    protected void onDismissProgress(float percent) {
        mPictureView.setAlpha(percent);
        mVideoTexture.setAlpha(percent);
        mHeaderImg.setAlpha(percent);
        mNickNameTv.setAlpha(percent);
        mLastOnlineTimeTv.setAlpha(percent);
        mReplyRl.setAlpha(percent);
        mEmojiImg.setAlpha(percent);
        mEmojiFrame.setAlpha(percent);
    }


    /**
     * Shows mRemarks[mPosition] and does nothing when mPosition is out of range. It resets the
     * segment, releases any old player, fills the header, streak and report UI, marks the remark
     * read, then either starts one missing download and returns, or shows the picture or prepares
     * the video. Video playback starts only when both onPrepared and the surface have arrived (see
     * startPlayback).
     */
    private void showCurrentImageAndVideo2() {
        LogUtil.d("ljy", "mCurrentPosition" + mPosition);
        if (mPosition < mRemarks.size()) {

            // The bar is created once, with one segment per remark in the list at that moment.
            if (mSegmentProgress == null) {
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(this, 2));
                mSegmentProgress = new com.ralnevia.spot.widget.StoriesProgressBar(this, mRemarks.size());
                mTopProgressContainer.addView(mSegmentProgress.getRootView(), l);
                mSegmentProgress.setProgress(mPosition, 0);
            } else {
                mSegmentProgress.setProgress(mPosition, 0);
            }
            final int currentPos = mPosition;
            final int listSize = mRemarks.size();

            // The old player is released even when the item below still has to download, so
            // mMediaPlayer stays null while the loader is shown.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            String videoPath = null;
            Remark remark = mRemarks.get(mPosition);
            // mUserId follows each shown item's actor, so the "user_id" extra only matters until
            // the first item appears.
            mUserId = (int) remark.getActorId();
            // Hides the comment input on the user's own remarks.
            if(mUserId == UserSession.getInstance().getUserId()){
                mInputView.setVisibility(View.GONE);
            }

            // The streak header appears only on the user's own remarks when streaks are enabled.
            // The name and time block is moved to the top with a -4 dp margin to make room;
            // otherwise it is centred vertically and the streak view is hidden.
            if (mUserId == UserSession.getInstance().getUserId() && ResponseHandler.isStreakEnabled()) {

                LogUtil.d(TAG, "showCurrentImageAndVideo()---  StreakView 1111");

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = -DeviceUtils.dpToPx(MyApplication.getInstance(), 4);
                mUserNameTimeView.setLayoutParams(params);
                mStreakView.setVisibility(View.VISIBLE);
                mStreakTv.setText("" + UserSession.getInstance().getStreakDays());

                // Seconds left before the streak expires (expiry in seconds against now in
                // seconds). For example, 3 hours left (10800) is under 18000, so the icon is
                // sun_clound; 8 hours (28800) gives sun; an expired streak leaves the icon as it
                // was.
                long diff = UserSession.getInstance().getStreakExpireTime() - System.currentTimeMillis() / 1000L;
                if (diff > 0 && diff < 60 * 60 * 5L) {
                    mStreakIcon.setBackgroundResource(R.drawable.sun_clound);
                } else if (diff > 0) {
                    mStreakIcon.setBackgroundResource(R.drawable.sun);
                }
            } else {

                LogUtil.d(TAG, "showCurrentImageAndVideo()---  StreakView 2222");

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mUserNameTimeView.setLayoutParams(params);
                mStreakView.setVisibility(View.GONE);
            }

            if (mComeFrom == 2) {
                DayReport.reportWatchOnePieceOfDay("聊天界面");
            }

            mRemarkId = remark.getRemarkId();
            mEntityId = remark.getEntityId();

            // For the user's own remark, the session nickname and photo are used, and the report
            // runs in own mode with reply and emoji hidden. Otherwise the actor is looked up in
            // the local Friends table; with no row, the name and photo keep whatever the previous
            // item set.
            if (remark.getActorId() == UserSession.getInstance().getUserId()) {
                mNickNameTv.setText(UserSession.getInstance().getNickname());
                Glide.with(this).load(UserSession.getInstance().getProfilePhoto()).apply(RequestOptions.circleCropTransform()).into(mHeaderImg);
                mReportContainer.setVisibility(View.VISIBLE);
                bindReportClick((int) remark.getActorId(), remark.getRemarkId(), true, remark.getEntityId());

                mReplyRl.setVisibility(View.INVISIBLE);

                mEmojiImg.setVisibility(View.INVISIBLE);

            } else {
                Friends friends = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder().where(FriendsDao.Properties.User_id.eq(remark.getActorId()), new WhereCondition[0]).unique();
                if (friends != null) {
                    mNickNameTv.setText(friends.getNickname());
                    Glide.with(this).load(friends.getProfile_photo()).apply(RequestOptions.circleCropTransform()).into(mHeaderImg);
                }

                mReportContainer.setVisibility(View.VISIBLE);
                mReplyRl.setVisibility(View.VISIBLE);
                mEmojiImg.setVisibility(View.VISIBLE);
                bindReportClick((int) remark.getActorId(), remark.getRemarkId(), false, remark.getEntityId());
            }

            // Picture remarks (type 0) map to DownloadCache type 1 and every other type maps to 2;
            // onDownloadError uses the same mapping.
            int type = 1;
            if (remark.getRemarkType() == 0) {
                type = 1;
            } else {
                type = 2;
            }

            // These steps run again each time this method is re-entered after a download finishes,
            // so the read-mark events can be posted more than once for one item.
            updateLastOnlineTime(remark.getTime());
            remark.setIsRead(true);

            EventBusHelper.post(new RemarkDaoInsertEvent(remark));
            EventBusHelper.post(new RemarkMemoryUpdateEvent(mPosition));

            mEmojiImg.setImageResource(R.drawable.video_emoji_btn);
            // Showing the last item updates the friend's table, even before that item's media has
            // downloaded.
            if (mPosition == mRemarks.size() - 1) {
                FriendsTbUtil.getInstance().updateFriendTbForStoryWatchDone2((int) remark.getActorId());
            }

            // At most one download starts per call; onDownloadFinish calls this method again,
            // which then finds that file cached and checks the next one. The ternary picks the
            // picture URL for type 1 and the video URL for type 2.
            if (type == 1) {
                if (!DownloadCache.getInstance().isDownloaded(remark.getRemarkId(), type)) {
                    mLoadingContianerFrame.setVisibility(View.VISIBLE);
                    mVideoTexture.setVisibility(View.INVISIBLE);
                    mDoodleView.setVisibility(View.INVISIBLE);
                    mPictureView.setVisibility(View.INVISIBLE);

                    DownloadCache.getInstance().startDownload(remark.getRemarkId(), 1 == type ? remark.getPicture() : remark.getVideo(), type, this);
                    return;
                }

            } else {
                if (!DownloadCache.getInstance().isDownloaded(remark.getRemarkId(), type)) {
                    mLoadingContianerFrame.setVisibility(View.VISIBLE);
                    mVideoTexture.setVisibility(View.INVISIBLE);
                    mDoodleView.setVisibility(View.INVISIBLE);
                    mPictureView.setVisibility(View.INVISIBLE);

                    DownloadCache.getInstance().startDownload(remark.getRemarkId(), 1 == type ? remark.getPicture() : remark.getVideo(), type, this);
                    return;
                }


                // The doodle is cached under the remark id followed by the doodle string's
                // hashCode, as a type-1 file; for example, id "r7" with hash 12345 gives
                // "r712345", and a negative hash adds a minus sign. A video item therefore needs
                // two finished downloads before it plays.
                if (!TextUtils.isEmpty(remark.getDoodle()) && !DownloadCache.getInstance().isDownloaded(remark.getRemarkId() + remark.getDoodle().hashCode(), 1)) {
                    DownloadCache.getInstance().startDownload(remark.getRemarkId() + remark.getDoodle().hashCode(), remark.getDoodle(), 1, this);
                    return;
                }


            }

            // All media for the item is cached at this point.
            mLoadingContianerFrame.setVisibility(View.GONE);
            if (remark.getRemarkType() == 0) {
                mPictureView.setVisibility(View.VISIBLE);
                mVideoTexture.setVisibility(View.INVISIBLE);
                mDoodleView.setVisibility(View.INVISIBLE);

                File file = DownloadCache.getInstance().getFile(remark.getRemarkId(), 1);
                if (this == null || isFinishing() || isDestroyed()) {
                    return;
                }
                // SimpleTarget is used raw, so onResourceReady casts the result to Drawable. The
                // scale type compares height/width ratios. For example, a 1080x2400 image (2.22)
                // in a 1080x1920 view (1.78) uses CENTER_CROP; a 1200x800 image, wider than the
                // 1080 view, uses CENTER_INSIDE; a 600x400 image uses FIT_CENTER, which enlarges
                // it to fit.
                Glide.with(this).load(file).into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                        applyDrawable((Drawable) o, transition);
                    }

                    public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The load can complete after the activity has started finishing; the
                        // drawable is then dropped.
                        if (VideoAndPictureActivity.this.isFinishing()) {
                            return;
                        }
                        LogUtil.d(TAG, String.format("onResourceReady: width is %d and height is %d", resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                        int width = resource.getIntrinsicWidth();
                        float isImagePortrait = resource.getIntrinsicHeight() * 1.0f / width;
                        float isContainerPortrait = mPictureView.getMeasuredHeight() * 1.0f / mPictureView.getMeasuredWidth();
                        // 图片是瘦高型的
                        if (isImagePortrait > isContainerPortrait) {
                            // 填充中心，下两边可能会被切除一些, 但是可以显示更多的图片内容
                            VideoAndPictureActivity.this.mPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            if (width > mPictureView.getMeasuredWidth()) {
                                VideoAndPictureActivity.this.mPictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {

                                VideoAndPictureActivity.this.mPictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }
                        VideoAndPictureActivity.this.mPictureView.setImageDrawable(resource);
                    }


                });
                // The five-second timer starts when the load is requested, not when Glide delivers
                // the image. mShowStartTime is set before the first run, which comes 50 ms later.
                mHandler.postDelayed(mPhotoTimeRefreshRunnable, 50);
                mShowStartTime = System.currentTimeMillis();

            } else {
                mPictureView.setVisibility(View.INVISIBLE);
                mVideoTexture.setVisibility(View.VISIBLE);


                // The path comes from the cache. prepareAsync returns at once, and onPrepared
                // arrives later with the video size.
                File file = DownloadCache.getInstance().getFile(remark.getRemarkId(), 2);
                if (file != null) {
                    videoPath = file.getAbsolutePath();
                }

                mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(videoPath);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    mMediaPlayer.prepareAsync();

                } catch (IOException ex) {
                    Log.e(TAG, "showCurrentImageAndVideo: start startPlay video error", ex);
                }

                // The doodle overlay uses the same ratio rule as the picture, measured against
                // mDoodleView.
                if (!TextUtils.isEmpty(remark.getDoodle())) {
                    mDoodleView.setVisibility(View.VISIBLE);
                    File doodle = DownloadCache.getInstance().getFile(remark.getRemarkId() + remark.getDoodle().hashCode(), 1);
                    Glide.with(this).load(doodle).into(new SimpleTarget() {

                        @Override
                        public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                            applyDrawable((Drawable) o, transition);
                        }

                        public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (VideoAndPictureActivity.this.isFinishing()) {
                                return;
                            }
                            Log.i(TAG, String.format("onResourceReady: width is %d and height is %d", resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                            int width = resource.getIntrinsicWidth();
                            float isImagePortrait = resource.getIntrinsicHeight() * 1.0f / width;
                            float isContainerPortrait = mDoodleView.getMeasuredHeight() * 1.0f / mDoodleView.getMeasuredWidth();
                            // 图片是瘦高型的
                            if (isImagePortrait > isContainerPortrait) {
                                // 填充中心，下两边可能会被切除一些, 但是可以显示更多的图片内容
                                VideoAndPictureActivity.this.mDoodleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                if (width > mDoodleView.getMeasuredWidth()) {
                                    VideoAndPictureActivity.this.mDoodleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                } else {

                                    VideoAndPictureActivity.this.mDoodleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            }
                            VideoAndPictureActivity.this.mDoodleView.setImageDrawable(resource);
                        }

                    });
                } else {
                    mDoodleView.setVisibility(View.INVISIBLE);
                }

            }

        }

    }


    /**
     * Needs two calls. The first, from either onSurfaceTextureAvailable or onPrepared, only sets
     * mSurfaceReady. After that, every call starts any player present. Trace: the surface arrives
     * at first layout (flag set), then onPrepared for a video starts it; later videos start
     * straight from onPrepared because the flag stays true.
     */
    private void startPlayback() {
        if (!mSurfaceReady) {
            mSurfaceReady = true;
            return;
        }
        if (mMediaPlayer != null) {
            // The transform is applied before start, from the size onPrepared saved in mVideoSize.
            updateVideoTransform();
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            mMediaPlayer.start();
            mHandler.postDelayed(mVideoTimeRefreshRunnable, 100L);
        }
    }

    /**
     * 获得Intent中传入的参数
     */
    private void loadIntentExtras() {
        // A missing list becomes empty, and a missing position reads as 0. The own-user check
        // hides the reply and emoji views before the first item is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<Remark> list = (ArrayList) bundle.getSerializable("list_key");
            if (list == null) {
                list = Collections.emptyList();
            }
            mRemarks.addAll(list);
            mUserId = bundle.getInt("user_id");
            mPosition = bundle.getInt("position");
            mComeFrom = bundle.getInt("COMEFROM");
            // 判断是不是自己
            if (mUserId == UserSession.getInstance().getUserId()) {
                mReplyRl.setVisibility(View.INVISIBLE);
                mEmojiImg.setVisibility(View.INVISIBLE);
            }
            mLastOnlineTimeTv.setAlpha(0.5f);
        }

    }

    /**
     * 根据现在的时间戳和最后一个Remark的更新时间戳来确定
     */
    private void updateLastOnlineTime(long updateTime) {
        // updateTime is in epoch seconds. For example, a diff of 45 gives the just-now text and
        // 1500 gives 25 minutes. From one hour on, the text is "HH:mm" plus the today suffix when
        // the time falls on the current calendar day, or the yesterday suffix for any other day.
        long diff = System.currentTimeMillis() / 1000 - updateTime;
        if (diff < 60) {
            mLastOnlineTimeTv.setText(getString(R.string.story_time_justnow));
        } else if (diff < 60 * 60) {
            mLastOnlineTimeTv.setText(getString(R.string.story_time_min, diff / 60));
        } else {
            String time = formatTimeOfDay(updateTime);
            if (isSameDay(updateTime)) {
                mLastOnlineTimeTv.setText(time + getString(R.string.story_time_today));
            } else {
                mLastOnlineTimeTv.setText(time + getString(R.string.storuy_time_yesterday));
            }
        }
    }

    private String formatTimeOfDay(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Seconds are turned into milliseconds as a long; the format uses the default locale and
        // time zone.
        return sdf.format(new Date(1000 * seconds));
    }

    public boolean isSameDay(long updateTime) {
        // Compares year, month and day of month in the device's default time zone.
        Time time = new Time();
        time.set(updateTime * 1000);

        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(System.currentTimeMillis());
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        ScreenshotMonitor.getInstance().removeListener(mShotListener);

        // Both runnables are removed before the player is released, so neither one runs again
        // against it.
        mHandler.removeCallbacks(mVideoTimeRefreshRunnable);
        mHandler.removeCallbacks(mPhotoTimeRefreshRunnable);

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }

    }

    @Override
    public void finish() {
        // Builds a Remark query with the StoryHelp entity, time and order filters and runs it with
        // list() on the calling thread before the normal finish.
        org.greenrobot.greendao.query.QueryBuilder<Remark> builder = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
        StoryHelp.addEntityWhereStatement(builder, true);
        StoryHelp.addTimeWhereStatement(builder, true);
        StoryHelp.addOrderByRemarkIdStatement(builder, true);
        builder.list();
        super.finish();
    }

    /**
     * Every click reads mRemarks.get(mPosition) first, so the list must be non-empty with
     * mPosition in range. Each reaction sends its type, reports it, swaps the emoji icon and
     * closes the panel, which also resumes playback.
     */
    @Override
    @OnClick({
            R.id.content_frame, R.id.like_img, R.id.laugh_img, R.id.cry_img,
            R.id.party_send_fl, R.id.private_send_fl, R.id.emoji_img, R.id.emoji_frame,
            R.id.v_streak,
    })
    public void onClick(View view) {
        int id = view.getId();
        Remark remark = mRemarks.get(mPosition);
        String remarkId = remark.getRemarkId();
        switch (id) {
            case R.id.cry_img:
                Log.i(TAG, "onClick: cry btn click");
                ReactionTask.sendReaction(remarkId, mUserId, remark.getEntityId(), RemarkProtos.ReactionType.REACTION_SAD);
                PrivateChatReport.reportSendReaction();

                mEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
                hideEmojiPanel();
                break;
            case R.id.laugh_img:
                Log.i(TAG, "onClick: laugh btn click");
                ReactionTask.sendReaction(remarkId, mUserId, remark.getEntityId(), RemarkProtos.ReactionType.REACTION_HAHA);
                PrivateChatReport.reportSendReaction();
                mEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);

                hideEmojiPanel();
                break;
            case R.id.like_img:
                Log.i(TAG, "onClick: like btn click");
                ReactionTask.sendReaction(remarkId, mUserId, remark.getEntityId(), RemarkProtos.ReactionType.REACTION_HEART);
                PrivateChatReport.reportSendReaction();
                mEmojiImg.setImageResource(R.drawable.emoji_like_icon);

                hideEmojiPanel();
                break;
            case R.id.content_frame:

                // touchDownPoint comes from the base class. For example, on a 1080-pixel-wide
                // screen, x < 216 goes back and anything else goes forward.
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                LogUtil.d("ljy", "screen width: " + screenWidth + "   event x : " + touchDownPoint.x);
                if (touchDownPoint.x < (screenWidth / 5)) {
                    showPrevious();
                } else {
                    showNext();
                }

                break;
            case R.id.party_send_fl:

                // The story is paused before the reply screen opens; 1 is passed for the party
                // reply and 0 for the private one.
                EventBusHelper.post(new StoryStopEvent());
                ActivityNavigator.openReply(this, mUserId, mRemarkId, mEntityId, 1, remark.getReactionType());
                break;
            case R.id.private_send_fl:

                EventBusHelper.post(new StoryStopEvent());
                ActivityNavigator.openReply(this, mUserId, mRemarkId, mEntityId, 0, remark.getReactionType());

                break;
            case R.id.emoji_img:
                showEmojiPanel();
                break;
            case R.id.emoji_frame:
                hideEmojiPanel();
                break;
            case R.id.v_streak:

                showStreakDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Built once. The icon follows the same five-hour rule as the header streak icon. Tapping
     * outside does not close the dialog; only know_tv or Back does, and both post StoryPlayEvent.
     */
    private void initStreakDialog(){

        if(this == null){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_story_streak, null, false);
        mStreakIconView = (ImageView) view.findViewById(R.id.dialog_streak_icon);

        long diff = UserSession.getInstance().getStreakExpireTime() - System.currentTimeMillis() / 1000L;
        if (diff > 0 && diff < 60 * 60 * 5L) {
            mStreakIconView.setBackgroundResource(R.drawable.sun_clound);
        } else if (diff > 0) {
            mStreakIconView.setBackgroundResource(R.drawable.sun);
        }

        mStreakTimeTv = (TextView) view.findViewById(R.id.dialog_streak_time);
        mStreakTipsTv = (TextView) view.findViewById(R.id.dialog_streak_tips);
        builder.setView(view);


        builder.setOnKeyListener(mDialogKeyListener);
        mStreakDialog = builder.create();
        mStreakDialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStreakDialog != null) {
                    mStreakDialog.dismiss();
                    EventBusHelper.post(new StoryPlayEvent());
                }
            }
        });

    }

    /**
     * Pauses the story, then fills in the current day count and a tip string. The tip is the
     * one-day form when the count is 1 and the days form otherwise, in the Chinese or English
     * resource depending on AppUtils.isChinese; for example, 7 days uses the days tip with "7".
     */
    private void showStreakDialog(){
        if (mStreakDialog != null) {
            EventBusHelper.post(new StoryStopEvent());
            mStreakTimeTv.setText("" + UserSession.getInstance().getStreakDays());
            String streakTips = "";
            if (UserSession.getInstance().getStreakDays() == 1) {
                if (AppUtils.isChinese()) {
                    streakTips = String.format(getString(R.string.story_streak_one_day_tips_cn), "" + UserSession.getInstance().getStreakDays());
                } else {
                    streakTips = String.format(getString(R.string.story_streak_one_day_tips_en), "" + UserSession.getInstance().getStreakDays());
                }
            } else {
                if (AppUtils.isChinese()) {
                    streakTips = String.format(getString(R.string.story_streak_days_tips_cn), "" + UserSession.getInstance().getStreakDays());
                } else {
                    streakTips = String.format(getString(R.string.story_streak_days_tips_en), "" + UserSession.getInstance().getStreakDays());
                }
            }

            mStreakTipsTv.setText(streakTips);
            mStreakDialog.show();

            OthersReport.reportCheckStoryStreak();
        }
    }

    /**
     * A null player means a picture or an item still downloading, so only the photo timer is
     * removed; for a video, the player is paused only if it is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StoryStopEvent event) {

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mHandler.removeCallbacks(mVideoTimeRefreshRunnable);
        } else {
            mHandler.removeCallbacks(mPhotoTimeRefreshRunnable);
        }
    }

    /**
     * Restarts the video if it is paused and posts its refresh loop; otherwise posts the photo
     * timer again, which measures from the existing mShowStartTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(StoryPlayEvent event) {
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            mHandler.postDelayed(mVideoTimeRefreshRunnable, 100L);
        } else {
            mHandler.postDelayed(mPhotoTimeRefreshRunnable, 50);
        }
    }

    /**
     * Both runnables are removed first so the old item's loop cannot advance the new one. For
     * example, with 3 items, position 1 moves to 2, and from position 2 the activity finishes with
     * RESULT_OK.
     */
    private void showNext() {
        LogUtil.d("ljy", "shownext");
        mHandler.removeCallbacks(mVideoTimeRefreshRunnable);
        mHandler.removeCallbacks(mPhotoTimeRefreshRunnable);
        if (mPosition < mRemarks.size() - 1) {
            ++mPosition;
            showCurrentImageAndVideo2();
        } else {
            // 已经显示到达了最后一条Remark
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * On the first item there is nothing earlier, so the item restarts: a video seeks to 0, and a
     * picture resets its start time.
     */
    private void showPrevious() {
        LogUtil.d("ljy", "showpre");
        mHandler.removeCallbacks(mVideoTimeRefreshRunnable);
        mHandler.removeCallbacks(mPhotoTimeRefreshRunnable);
        if (mPosition > 0) {
            // 显示上一张
            --mPosition;
            showCurrentImageAndVideo2();
        } else {
            // 已经到达首张，重新播放当前
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(0);
                mHandler.postDelayed(mVideoTimeRefreshRunnable, 100);
            } else {
                mShowStartTime = System.currentTimeMillis();
                mHandler.postDelayed(mPhotoTimeRefreshRunnable, 50);
            }
        }
    }

    private void hideEmojiPanel() {
        EventBusHelper.post(new StoryPlayEvent());

        mEmojiFrame.setVisibility(View.GONE);
    }

    private void showEmojiPanel() {
        EventBusHelper.post(new StoryStopEvent());

        mEmojiFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the surface and makes one of the two calls startPlayback needs.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurfaceTexture = surfaceTexture;
        startPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * 播放结束时
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.d("ljy", "oncomplete");
        // Finishing a clip behaves like a forward tap, including finishing the activity after the
        // last item.
        showNext();
    }

    /**
     * TextureView stretches each frame over the whole view; the matrix maps the frame back to its
     * own pixel size, centred, then scales it uniformly to fit. Only a video whose height/width
     * ratio is at most the view's is transformed; otherwise the identity matrix is set and the
     * frame fills the view.
     */
    private void updateVideoTransform() {
        float videoWidth = mVideoSize.x;
        float videoHeight = mVideoSize.y;
        float viewWidth = mVideoTexture.getMeasuredWidth();
        float viewHeight = mVideoTexture.getMeasuredHeight();

        float videoRate = videoHeight / videoWidth;
        float viewRate = viewHeight / viewWidth;
        Matrix matrix = new Matrix();
        // all explanation is base on Scale X
        if (!(videoRate > viewRate)) {
            // 把Video高度按照比例挤压到正常高度
            float scaleHeight = viewHeight / videoHeight;
            // 把Video宽度按照比例挤压到正常高度时候的宽度
            float scaleWidth = viewWidth / videoWidth;

            // Trace for a 1280x720 video in a 1080x1920 view: translate by (-100, 600) and
            // prescale by (1.185, 0.375), which gives a 1280x720 frame centred in the view; the
            // uniform 0.84375 below then makes it 1080x607.5, still centred.
            matrix.preTranslate((viewWidth - videoWidth) / 2f, (viewHeight - videoHeight) / 2f);

            // 先把符合View尺寸的video直接放上去
            matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);

            // The smaller of the two factors is used so the whole frame fits inside the view.
            if (scaleWidth >= scaleHeight) {
                matrix.postScale(scaleHeight, scaleHeight, viewWidth / 2f, viewHeight / 2f);
            } else {
                matrix.postScale(scaleWidth, scaleWidth, viewWidth / 2f, viewHeight / 2f);
            }
        }
        mVideoTexture.setTransform(matrix);
    }


    private final ScreenshotMonitor.ScreenshotListener mShotListener = new ScreenshotMonitor.ScreenshotListener() {
        @Override
        public void onScreenshotTaken(String path) {

            // Only screenshots taken while some activity is counted as running, and while another
            // user's story is showing, are reported. The report goes only when the actor is a
            // known friend and carries the current remark id with shot type 3.
            if (MyApplication.getInstance().getActivityCount() == 0) {
                // 不在前台时不上报
                return;
            }
            if (mUserId == UserSession.getInstance().getUserId()) {
                // 自己的界面截屏不上报
                return;
            }
            if (UserSession.getInstance().getUserId() != mUserId) {
                Friends friend = SpotFriendManager.getInstance().getFriend(mUserId);
                if (friend != null) {
                    ScreenShotTask.ScreenShotParam param = new ScreenShotTask.ScreenShotParam();
                    param.setToPersonUserId(mUserId);
                    param.setToUserNickName(friend.nickname);
                    param.setRemarkId(mRemarkId);
                    param.setShotType(3);
                    TaskManager.getInstance().send(new ScreenShotTask(), param);
                }
            }

        }
    };


    /**
     * Rebinds both the container and the icon on each shown item. The entity id is passed as
     * imgPath, with the constant 1 and the own-remark flag.
     */
    private void bindReportClick(final int actorId, final String remarkId, final boolean bool, final String imgPath) {
        mReportContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityNavigator.openReport(VideoAndPictureActivity.this, actorId, remarkId, 1, bool, imgPath);

            }
        });

        findViewById(R.id.v_report_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openReport(VideoAndPictureActivity.this, actorId, remarkId, 1, bool, imgPath);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The video size is saved before startPlayback so updateVideoTransform can use it.
        mVideoSize.set(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        startPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a deletion (request 1, OK), the removed remark is dropped. When it sat at or
        // before mPosition, the position steps back so that showNext lands on the item that
        // followed it; for example, deleting b from [a, b, c] at position 1 leaves [a, c] at 0,
        // and showNext then shows c. Deleting the only item leaves position -1, and showNext
        // finishes.
        if (1 == requestCode && RESULT_OK == resultCode) {

            String deleteRemark = data.getStringExtra("REMARK");
            String deleteEntity = data.getStringExtra("ENTITY_ID");

            for (int i = 0; i < mRemarks.size(); i++) {
                if (TextUtils.equals(mRemarks.get(i).getRemarkId(), deleteRemark)) {
                    mRemarks.remove(i);
                    if (i <= mPosition) {
                        mPosition--;
                    }
                    break;
                }
            }
            showNext();
            // 删除后，当前位置后一个
        }
    }


    @Override
    public void onDownloadProgress(String taskId, int progress) {
        LogUtil.d("chat", " taskid:  " + taskId + " progress : " + progress);
    }

    @Override
    public void onDownloadError(String taskId, int errorCode, String message) {
        LogUtil.d("chat", " taskid:  " + taskId + " errorCode : " + errorCode);
        LogUtil.d("chat", " taskid:  " + taskId + " errorMessage : " + message);

        // A failed download of the current Remark is started again once: its doodle when the
        // video is already cached (showCurrentImageAndVideo2 starts the doodle only then), else
        // its main media. A second error of the same download leaves it.
        Remark remark = mRemarks.get(mPosition);
        int type = 1;
        if (remark.getRemarkType() == 0) {
            type = 1;
        } else {
            type = 2;
        }
        // Only the most recent retried id is remembered: a first error for "r7" retries it, a
        // second one for "r7" stops, and an error for another id replaces the remembered one.
        if (TextUtils.equals(taskId, mRetriedTaskId)) {
            return;
        }
        mRetriedTaskId = taskId;

        if (type == 2 && !TextUtils.isEmpty(remark.getDoodle()) && DownloadCache.getInstance().isDownloaded(remark.getRemarkId(), type)) {
            DownloadCache.getInstance().startDownload(remark.getRemarkId() + remark.getDoodle().hashCode(), remark.getDoodle(), 1, this);
        } else {
            DownloadCache.getInstance().startDownload(remark.getRemarkId(), 1 == type ? remark.getPicture() : remark.getVideo(), type, this);
        }

    }


    @Override
    public void onDownloadFinish(String taskId, String url, String path) {
        // The taskId is not checked; whatever item is current is rendered again, and it checks its
        // own cache, so a download finishing after the user has moved on simply refreshes the new
        // item.
        if (!isFinishing() && !isDestroyed()) {
            showCurrentImageAndVideo2();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.i(TAG, "attachBaseContext()---  ");


        // The base context is wrapped with the session language before super, so this activity's
        // string resources resolve in that language.
        String lan = UserSession.getInstance().getLanguage();

        LogUtil.i(TAG, "attachBaseContext()---  lan = "+lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }
}
