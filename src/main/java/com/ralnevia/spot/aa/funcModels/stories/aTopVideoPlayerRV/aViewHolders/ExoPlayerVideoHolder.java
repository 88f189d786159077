/*
 * A RecyclerView row that plays one user's story remarks (pictures and videos) in sequence through
 * a single ExoPlayer and shows the cover, author, time, reaction, streak badge and seen-by avatar
 * for the remark in view. bind stores the row's data and calls setRemarks, which builds cover and
 * video URL lists that run parallel to the remarks and then calls initPlayer to create the player,
 * the UI state, the event listener and the streak dialog. Moving through remarks goes through
 * playNext, which changes currentIndex, writes it back to the UserRemarkBean and calls
 * reloadCurrent to seek to the matching playlist window and refresh the views. ProgressHandler
 * polls the player to fill the segmented progress bar. Leaving the sequence at either end is
 * reported to the VideoStateListener with this row's position. Pause and resume work by clicking
 * the player view's own exo_pause and exo_play buttons.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.aViewHolders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ralnevia.spot.aa.common.view.popup.ReportPopup;
import com.ralnevia.spot.aa.funcModels.stories.MyPlayerView;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.listeners.VideoStateListener;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.event.RemarkDaoInsertEvent;
import com.ralnevia.spot.event.RemarkMemoryUpdateEvent;
import com.ralnevia.spot.fragment.SeenByFragment;
import com.ralnevia.spot.manager.RemarkDeleteBusiness;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.task.ReactionTask;
import com.ralnevia.spot.task.SeenByTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.ResponseHandler;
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

public class ExoPlayerVideoHolder extends RecyclerView.ViewHolder {

    /**
     * Created anew by every initPlayer call and released in release() or before a rebuild after a
     * deletion; callers must check for null before the first bind.
     */
    public SimpleExoPlayer player;
    @BindView(R.id.player_view_list_video)
    MyPlayerView mTopVideoPlayerListPlayerView;
    @BindView(R.id.top_video_image_cover)
    ImageView mTopVideoImageCover;

    private AppCompatActivity activity;
    private Context context;
    private int position;
    /**
     * videoUrls and coverUrls hold one entry per remark, at the same index as remarks, so index i
     * in each list, and window i of the player's playlist, all describe the same remark.
     */
    public List<String> videoUrls = new ArrayList<>();
    public List<String> coverUrls = new ArrayList<>();
    @BindView(R.id.top_video_cry_img)
    ImageView mTopVideoCryImg;
    @BindView(R.id.top_video_like_img)
    ImageView mTopVideoLikeImg;
    @BindView(R.id.top_video_laugh_img)
    ImageView mTopVideoLaughImg;
    @BindView(R.id.top_video_emoji_frame)
    LinearLayout mTopVideoEmojiFrame;

    @BindView(R.id.top_video_head_circle_v)
    CircleImageView mTopVideoHeadCircleV;
    @BindView(R.id.top_video_like_time_tv)
    public TextView mTopVideoLastOnlineTimeTv;
    @BindView(R.id.top_video_nick_name_tv)
    TextView mTopVideoNickNameTv;
    @BindView(R.id.top_video_report_icon)
    ImageView mTopVideoReportIcon;
    @BindView(R.id.top_video_latest_seen_iv)
    CircleImageView mTopVideoLatestSeenIv;
    @BindView(R.id.top_video_latest_seen_root_ll)
    LinearLayout mTopVideoLatestSeenRootLl;
    @BindView(R.id.top_video_top_ll)
    LinearLayout mTopVideoTopLl;

    @BindView(R.id.top_video_emoji_img)
    ImageView mTopVideoEmojiImg;
    @BindView(R.id.top_video_relativelayout)
    RelativeLayout mTopVideoRelativeLayout;
    @BindView(R.id.v_streak)
    View mStreakView;

    @BindView(R.id.streak_icon)
    View mStreakIcon;
    @BindView(R.id.reply_rl)
    RelativeLayout mReplyRl;
    @BindView(R.id.streak_tv)
    TextView mStreakTv;
    @BindView(R.id.userNameTimeView)
    View mUserNameTimeView;

    /**
     * Receives onPositionChanged when playback leaves this row's remarks and onVideoReleased when
     * a deletion empties them.
     */
    private VideoStateListener listener;
    private List<Remark> remarks = new ArrayList<>();
    private Remark currentRemark;
    /**
     * Index shared by remarks, coverUrls, videoUrls, the player window and the progress bar
     * segment; it is read from and written back to userRemark so the row can resume where it
     * stopped.
     */
    private int currentIndex = 0;
    /**
     * While true, the next refreshCurrentRemark rebuilds the progress bar; bind and a deletion set
     * it, and refreshCurrentRemark clears it.
     */
    private boolean firstBind = true;
    private boolean isSelf;
    /**
     * actorId, remarkId and entityId keep these defaults until refreshCurrentRemark copies them
     * from a remark in range; reactions, reports and the seen receipt send whatever values these
     * fields hold.
     */
    private int actorId = 0;
    private String remarkId = "remark";
    private String entityId = "entityid";
    private StoriesProgressBar progressBar;

    private ImageView streakIcon;
    private TextView streakTimeTv, streakTipsTv;
    private AlertDialog streakDialog;

    /**
     * Handles back on the streak dialog: it dismisses the dialog and resumes playback, and
     * returning true consumes the key so the dialog's default cancel does not run; any other key
     * is left to the dialog.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            DebugLogStub.logDebug("ExoPlayerVideoHolder", "DialogInterface.OnKeyListener()---  onKey");
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {// 不处理按下的多次动作。
                DebugLogStub.logDebug("ExoPlayerVideoHolder", "DialogInterface.OnKeyListener()---  mStreakDialog.isShowing");
                if (streakDialog != null) {
                    streakDialog.dismiss();
                    resumePlayer();
                }
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the holder; it keeps only a weak reference to this holder.
     */
    public ProgressHandler progressHandler = new ProgressHandler(this);

    public ExoPlayerVideoHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field and wires the @OnClick method from the inflated item view;
        // all later view access depends on it.
        ButterKnife.bind(this, itemView);

    }

    private UserRemarkBean userRemark;

    /**
     * userRemark must not be null, since it is read at once. firstBind is reset so the progress
     * bar is rebuilt for this data, and currentIndex starts at the bean's saved position before
     * the player is built.
     */
    public void bind(AppCompatActivity activity, Context context, int position, UserRemarkBean userRemark, VideoStateListener listener, RecyclerView mMyVideoLl) {
        this.activity = activity;
        this.context = context;
        this.position = position;
        this.firstBind = true;
        this.listener = listener;
        this.userRemark = userRemark;
        this.currentIndex = this.userRemark.getCuurPlayVideoPosition();
        setRemarks(this.userRemark.getRemarks());
    }

    /**
     * Only re-reads the saved index; it neither seeks the player nor refreshes the views.
     */
    public void refreshPosition() {
        this.currentIndex = this.userRemark.getCuurPlayVideoPosition();
    }

    /**
     * Pauses through the controller first, then frees the player and stops the polling loop by
     * removing pending message 2.
     */
    public void release() {
        pausePlayer();
        if (this.player != null)
            player.release();

        if (progressHandler != null) {
            progressHandler.removeMessages(2);
            progressHandler.removeCallbacks(null);
        }

    }


    /**
     * Rebuilds both URL lists from scratch. With a null list they stay empty and no player is
     * made. Example: remarks [picture, video] give coverUrls [picture, doodle] and videoUrls
     * [fixed clip, video].
     */
    public void setRemarks(List<Remark> remarks) {
        if (coverUrls == null || videoUrls == null)
            return;
        coverUrls.clear();
        videoUrls.clear();
        this.remarks = remarks;
        if(this.remarks!=null){
            for (int i = 0; i < this.remarks.size(); i++) {
                this.currentRemark = this.remarks.get(i);
                // Remark type 0 is handled as a picture: its image becomes the cover and a fixed
                // clip from the static base fills its playlist slot, so it still occupies one
                // window and the indices stay aligned.
                if (this.currentRemark.getRemarkType() == 0) {
                    this.coverUrls.add(this.currentRemark.getPicture());
                    this.videoUrls.add(com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "black.mp4");
                    DebugLogStub.logInfo("ExoPlayerVideoHolder", "init: 图片");
                } else {
                    this.videoUrls.add(this.currentRemark.getVideo());
                    this.coverUrls.add(this.currentRemark.getDoodle());
                    DebugLogStub.logInfo("ExoPlayerVideoHolder", "init: 视频");
                }
                DebugLogStub.logInfo("ExoPlayerVideoHolder", "init: " + i);
            }
            // Each call creates a new player, so the one it replaces must already be released by
            // the caller.
            initPlayer(this.context);
        }
    }

    /**
     * Order matters: setupPlayer creates the player that addPlayerListener needs, and its
     * reloadCurrent already builds the progress bar while firstBind is true, so the second
     * refreshCurrentRemark here only refreshes the views.
     */
    private void initPlayer(Context context) {
        loadCover();
        setupPlayer(context);
        refreshCurrentRemark();
        addPlayerListener();
        initStreakDialog();
    }

    private void addPlayerListener() {
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                // A period transition means playback moved into the next window of the
                // concatenated source on its own, so playNext(true) brings currentIndex, the bean
                // and the views into line with the window now playing.
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    playNext(true);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playBackState) {
                DebugLogStub.logInfo("ExoPlayerVideoHolder", "onPlayerStateChanged: " + playWhenReady + " playBackState: " + playBackState);
                // STATE_ENDED while playWhenReady is set means the last window finished playing,
                // so control passes to the list to move on from this row.
                if (playBackState == Player.STATE_ENDED && playWhenReady) {
                    notifyPlayEnded(true);
                }
            }
        });
    }

    /**
     * Pauses before reporting, so this row does not keep playing while the listener moves to
     * another row; playNext tells the listener the direction.
     */
    private void notifyPlayEnded(boolean playNext) {
        pausePlayer();
        listener.onPositionChanged(this.position, playNext);
    }

    private void loadCover() {
        // Skips when currentIndex falls outside either remarks or coverUrls, which can happen
        // after a deletion or a stale saved position.
        if (remarks == null || currentIndex >= remarks.size() || currentIndex < 0 || currentIndex >= coverUrls.size())
            return;

        if (TextUtils.isEmpty(coverUrls.get(currentIndex))) {
            // An empty URL gets the invisible drawable, so the cover of a previous remark does not
            // stay on screen.
            mTopVideoImageCover.setImageResource(R.drawable.invisible);
        } else {

            if (this == null)
                return;

            // The drawable is set only once the image has loaded; until then the old cover stays
            // visible.
            ImageLoader.with(context).load(coverUrls.get(currentIndex)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }
                        private void applyDrawable(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            mTopVideoImageCover.setImageDrawable(resource);
                        }

                    });
        }
    }

    /**
     * Builds a new player whose playlist has one window per entry of videoUrls, attaches it to the
     * player view and seeks to currentIndex.
     */
    private void setupPlayer(Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        this.player = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector);
        mTopVideoPlayerListPlayerView.setPlayer(player);
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "yourApplicationName"), bandwidthMeter1);
        ExtractorMediaSource.Factory externSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        // Each URL is passed through the SDK's proxy URL before parsing. The concatenated source
        // keeps the list order, so window i is remark i, which is what seekTo(currentIndex, 0)
        // relies on.
        MediaSource[] mediaArr = new MediaSource[videoUrls.size()];
        for(int i = 0; i < videoUrls.size(); i++){
            mediaArr[i] = externSourceFactory.createMediaSource(Uri.parse(MyApplication.getSdk().getProxyUrl(videoUrls.get(i))));
        }
        ConcatenatingMediaSource concatenatedSource =new ConcatenatingMediaSource(mediaArr);
        player.prepare(concatenatedSource);


        // Runs after the pending layout pass, when the controller's views exist; it hides the
        // layout two levels above exo_play.
        mTopVideoImageCover.post(new Runnable() {
            @Override
            public void run() {
                //隐藏前面的那个点击播放按钮
                ImageView exoPlayBtn = (ImageView) itemView.findViewById(R.id.exo_play);
                if (exoPlayBtn != null && exoPlayBtn.getParent() instanceof LinearLayout) {
                    LinearLayout playLinear = (LinearLayout) exoPlayBtn.getParent();
                    if (playLinear != null && playLinear instanceof LinearLayout) {
                        LinearLayout linearParent = (LinearLayout) playLinear.getParent();
                        linearParent.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The player is prepared paused; this method never starts playback itself.
        player.setPlayWhenReady(false);
        reloadCurrent();
    }


    /**
     * true moves forward and false moves back. Example with 3 remarks: at index 2, forward reports
     * the end and returns with nothing changed; at index 0, back reports the start but still
     * writes 0 back, closes the emoji frame and reloads the first remark.
     */
    public void playNext(boolean playNext) {
        if (remarks == null || videoUrls == null || coverUrls == null) {
            return;
        }
        if (playNext) {
            if (currentIndex >= remarks.size() - 1) {
                notifyPlayEnded(true);
                return;
            } else {
                currentIndex++;
            }
        } else {
            if (currentIndex > 0) {
                currentIndex--;
            } else {
                currentIndex = 0;
                notifyPlayEnded(false);
            }
        }
        // Saved in the bean so a later bind or refreshPosition picks up this index.
        this.userRemark.setCuurPlayVideoPosition(currentIndex);
        Log.e("ExoPlayerVideoHolder", "dealClickNextEvent: " + currentIndex);
        // Closing the frame also resumes playback, because toggleEmojiFrame(false) clicks
        // exo_play.
        hideEmojiFrame();
        reloadCurrent();
    }

    private void hideEmojiFrame() {
        toggleEmojiFrame(false);//隐藏表情栏
    }

    /**
     * When currentIndex is out of range, currentRemark and the id fields keep their previous
     * values, and isSelf is recomputed from that earlier actorId.
     */
    private void refreshCurrentRemark() {
        if (currentIndex < remarks.size() && currentIndex >= 0) {
            currentRemark = remarks.get(currentIndex);
            if (currentRemark != null) {
                actorId = (int) currentRemark.getActorId();
                entityId = currentRemark.getEntityId();
                remarkId = currentRemark.getRemarkId();
            }

        }
        // isSelf is true when the signed-in user wrote the remark; it decides between the seen-by
        // and reply UI, the streak badge, the seen receipt and the report or delete path.
        isSelf = PreferenceUtil.getInstance().getUserId() == actorId;
        Friends onlyFriend = SpotFriendManager.getInstance().getFriend(actorId);

        if (currentRemark == null) {
            return;
        }
        int reactionType = currentRemark.getReactionType();
        // Removes the old bar's root view if one exists, then adds a new bar, 2 dp high and full
        // width, with one segment per remark, and moves it to the current segment.
        if (firstBind) {    //首次进入时的绑定
            firstBind = false;
            if (progressBar != null) {
                View view = progressBar.getRootView();
                if (view != null) {
                    mTopVideoRelativeLayout.removeView(view);
                }
            }
            RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    DeviceUtils.dpToPx(context, 2)
            );

            progressBar = new StoriesProgressBar(context, remarks.size());
            mTopVideoRelativeLayout.addView(progressBar.getRootView(), LayoutParams);
            progressBar.setProgress(currentIndex, 0);
        }
        // Authors see who viewed the remark instead of the reply area; other viewers get the reply
        // area.
        if (isSelf) {
            loadLatestSeen();
            mReplyRl.setVisibility(View.GONE);
        } else {
            mTopVideoLatestSeenRootLl.setVisibility(View.GONE);
            mReplyRl.setVisibility(View.VISIBLE);
        }
        // Times are in seconds. Example: an expiry 3 hours away gives leftTime 10800, which is
        // below 18000, so the cloud icon is set; 10 hours away gives the sun; an expired streak
        // leaves the icon as it was.
        if (isSelf && ResponseHandler.isStreakEnabled()) {
            DebugLogStub.logDebug("ExoPlayerVideoHolder", "changeCurViewData()---  StreakView 1111");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
            // Pins the name and time block to the top with a 4 dp upward margin to make room for
            // the badge; the other branch centres it vertically.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = -DeviceUtils.dpToPx(MyApplication.getInstance(), 4);
            mUserNameTimeView.setLayoutParams(params);
            mStreakView.setVisibility(View.VISIBLE);
            mStreakTv.setText("" + PreferenceUtil.getInstance().getStreakDays());
            long currentTime = System.currentTimeMillis() / 1000;
            long leftTime = PreferenceUtil.getInstance().getStreakExpireTime() - currentTime;
            if (leftTime > 0 && leftTime < 5 * 3600){
                mStreakIcon.setBackgroundResource(R.drawable.sun_clound);
            } else if(leftTime > 0){
                mStreakIcon.setBackgroundResource(R.drawable.sun);
            }
        } else {
            DebugLogStub.logDebug("ExoPlayerVideoHolder", "changeCurViewData()---  StreakView 2222");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUserNameTimeView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mUserNameTimeView.setLayoutParams(params);
            mStreakView.setVisibility(View.GONE);
        }
        // Author details come only from the friend list; for an unknown actor the avatar and
        // nickname from earlier binds stay. The top bar is made visible only once the avatar has
        // loaded.
        if (onlyFriend != null) {

            String userPhotoUrl = onlyFriend.getProfile_photo();
            if (!TextUtils.isEmpty(userPhotoUrl)) {
                ImageLoader.with(context).load(userPhotoUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        applyDrawable(resource, glideAnimation);
                    }

                    private void applyDrawable(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        mTopVideoTopLl.setVisibility(View.VISIBLE);
                        mTopVideoHeadCircleV.setImageDrawable(resource);
                    }
                });
            }
            mTopVideoNickNameTv.setText(onlyFriend.getNickname());
        }
        // Remark time is in seconds, the unit setRelativeTime compares against.
        setRelativeTime(currentRemark.getTime(), mTopVideoLastOnlineTimeTv);

        //Set reaction
        if (reactionType == RemarkProtos.ReactionType.REACTION_HAHA.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
        } else if (reactionType == RemarkProtos.ReactionType.REACTION_SAD.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
        } else if (reactionType == RemarkProtos.ReactionType.REACTION_HEART.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_like_icon);
        } else {
            mTopVideoEmojiImg.setImageResource(R.drawable.video_emoji_btn);
        }

        // Sends a seen receipt only for someone else's unread remark, built from the current ids
        // and tokens and sent through TaskManager.
        if (!isSelf && !currentRemark.getIsRead()) {
            SeenByTask.SeenByParam param = new SeenByTask.SeenByParam();
            param.setEntityId(entityId);
            param.setFromPersonToken(PreferenceUtil.getInstance().getToken());
            param.setMessageId(ChatManager.buildMessageId());
            param.setRemarkId(remarkId);
            param.setRemarkOwnerId(actorId);
            param.setSeenByUserId(PreferenceUtil.getInstance().getUserId());
            TaskManager.getInstance().send(new SeenByTask(), param);
        }
        // Marks the remark read, for the author as well, and posts a database event of type 1 and
        // an in-memory update for this index, so the receipt above goes out only while the remark
        // is still unread.
        if (!currentRemark.getIsRead()) {
            currentRemark.setIsRead(true);
            RemarkDaoInsertEvent event = new RemarkDaoInsertEvent(currentRemark);
            event.setType(1);
            EventBusHelper.post(event);
            EventBusHelper.post(new RemarkMemoryUpdateEvent(currentIndex));
        }
    }

    /**
     * Runs each time the shown remark changes: it logs a daily watch report, loads the cover,
     * jumps to the start of window currentIndex, restarts progress polling and refreshes the
     * views.
     */
    private void reloadCurrent() {
        DayReport.reportWatchOnePieceOfDay("主界面");
        loadCover();
        try{
            // seekTo throws IllegalSeekPositionException for a window index the timeline does not
            // have; it is caught here so the views still refresh.
            player.seekTo(currentIndex,0);
        } catch (Exception e){
            e.printStackTrace();
        }
        startProgressUpdates();
        refreshCurrentRemark();
    }

    /**
     * Removing before sending leaves a single polling chain running, even when this is called on
     * every remark change.
     */
    private void startProgressUpdates() {
        if (progressHandler == null)
            return;
        progressHandler.removeMessages(2);
        progressHandler.sendEmptyMessage(2);
    }

    /**
     * Message 2 reschedules itself every 15 ms until it is removed; the weak reference lets the
     * holder be collected while messages are still queued.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<ExoPlayerVideoHolder> holderRef;

        public ProgressHandler(ExoPlayerVideoHolder holder) {
            this.holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            ExoPlayerVideoHolder holder = holderRef.get();
            if (holder == null)
                return;
            SimpleExoPlayer player = holder.player;
            if (player == null)
                return;

            float progress = 0;

            switch (msg.what) {
                case 2:
                    // Example: position 3000 ms of a 6000 ms window gives 0.5 for segment
                    // currentIndex; any other message code sets progress 0 and stops the chain.
                    progress = (float) player.getCurrentPosition() / player.getDuration();
                    sendEmptyMessageDelayed(2, 15);
                    break;
            }
            if (holder.progressBar != null) {
                holder.progressBar.setProgress(holder.currentIndex, progress);
            }
        }

    }


    public void onRecycled() {

    }


    /**
     * All branches read the remark at currentIndex, so it must still be a valid index when a click
     * arrives.
     */
    @OnClick({R.id.reply_rl, R.id.top_video_cry_img, R.id.top_video_head_circle_v, R.id.top_video_like_img, R.id.top_video_laugh_img, R.id.top_video_emoji_img, R.id.top_video_report_icon, R.id.top_video_latest_seen_root_ll, R.id.v_streak, R.id.party_send_fl, R.id.private_send_fl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the reply screen for the current remark, with 1 for this button and 0 for the
            // private button below, and hides the reply area for 500 ms, using a Handler on the
            // main thread to show it again.
            case R.id.party_send_fl:
                final Remark mRemark = remarks.get(currentIndex);
                ActivityNavigator.openReply(activity, (int) mRemark.getActorId(), mRemark.getRemarkId(), mRemark.getEntityId(), 1, currentRemark.getReactionType());
                mReplyRl.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReplyRl.setVisibility(View.VISIBLE);
                    }
                },500);

                break;
            case R.id.private_send_fl:
                final Remark privateRemark = remarks.get(currentIndex);
                ActivityNavigator.openReply(activity, (int) privateRemark.getActorId(), privateRemark.getRemarkId(), privateRemark.getEntityId(), 0, currentRemark.getReactionType());
                mReplyRl.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReplyRl.setVisibility(View.VISIBLE);
                    }
                },500);
                break;
            // Each reaction button sends its reaction for the current ids, logs a report, shows
            // the chosen icon at once and closes the frame, which resumes playback.
            case R.id.top_video_cry_img:
                //哭脸
                ReactionTask.sendReaction(remarkId, actorId, entityId, RemarkProtos.ReactionType.REACTION_SAD);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
                toggleEmojiFrame(false);
                break;
            case R.id.top_video_like_img:
                //心脏
                ReactionTask.sendReaction(remarkId, actorId, entityId, RemarkProtos.ReactionType.REACTION_HEART);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_like_icon);
                toggleEmojiFrame(false);
                break;
            case R.id.top_video_laugh_img:
                //笑脸
                ReactionTask.sendReaction(remarkId, actorId, entityId, RemarkProtos.ReactionType.REACTION_HAHA);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
                toggleEmojiFrame(false);
                break;
            case R.id.top_video_emoji_img:
                //切换emoji表情框
                toggleEmojiFrame(true);
                break;
            case R.id.top_video_head_circle_v:
                // Opens the author's profile with a fixed set of extra arguments.
                ActivityNavigator.openUserInfo(context, actorId, 5, 0, "", 0);
                break;
            case R.id.top_video_latest_seen_root_ll: //直接点击已观看
                showSeenBy();
                break;
            case R.id.top_video_report_icon:

                // Others' remarks go to the report screen. The author gets a popup with a delete
                // option, and the player stays paused until it is confirmed or cancelled.
                if (!isSelf) {
                    ActivityNavigator.openReport(activity, actorId, remarkId, 1, isSelf, entityId);
                } else {
                    pausePlayer();
                    ReportPopup reportPopup = new ReportPopup(context);
                    reportPopup.show(new ReportPopup.ReportPopupListener() {
                        @Override
                        public void onReportConfirmed(boolean isDelete) {
                            // Deletes on the server, removes the same index from all three lists
                            // and steps back one. Example: deleting index 2 of 3 leaves 2 items at
                            // index 1; deleting index 0 keeps index 0, which now shows the former
                            // second item.
                            if (isDelete) {
                                RemarkDeleteBusiness.deleteRemark(actorId, remarkId, entityId);
                                if (currentIndex < coverUrls.size()) {
                                    coverUrls.remove(currentIndex);
                                    remarks.remove(currentIndex);
                                    videoUrls.remove(currentIndex);
                                    if (currentIndex > 0) {
                                        currentIndex--;
                                    }

                                }
                                // firstBind is set so the rebuild creates a progress bar with the
                                // new segment count.
                                firstBind = true;
                                // With nothing left the listener takes over; otherwise the old
                                // player is released and a new one is built from the remaining
                                // URLs and resumed.
                                if(videoUrls.size()<=0){
                                    listener.onVideoReleased();
                                }else{
                                    player.release();
                                    initPlayer(context);
                                    resumePlayer();
                                }


                            }
                        }

                        @Override
                        public void onReportCancelled() {
                            resumePlayer();
                        }
                    }, isSelf);
                }
                break;
            case R.id.v_streak:
                showStreakDialog();
                break;
        }
    }


    /**
     * Built once per initPlayer; the icon uses the same 5-hour rule as the badge but is chosen
     * only at build time. The dialog ignores outside touches, and its button dismisses it and
     * resumes playback.
     */
    private void initStreakDialog() {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_story_streak, null, false);
        streakIcon = (ImageView) view.findViewById(R.id.dialog_streak_icon);
        long currentTime = System.currentTimeMillis() / 1000;
        long leftTime = PreferenceUtil.getInstance().getStreakExpireTime() - currentTime;
        if (leftTime > 0 && leftTime < 5 * 3600) {//sun_clound
            streakIcon.setBackgroundResource(R.drawable.sun_clound);
        } else if (leftTime > 0) {//sun
            streakIcon.setBackgroundResource(R.drawable.sun);
        }
        streakTimeTv = (TextView) view.findViewById(R.id.dialog_streak_time);
        streakTipsTv = (TextView) view.findViewById(R.id.dialog_streak_tips);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        streakDialog = builder.create();
        streakDialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streakDialog != null) {
                    streakDialog.dismiss();
                    resumePlayer();
                }
            }
        });
    }

    /**
     * Streak展示
     */
    private void showStreakDialog() {
        // Does nothing if the dialog was never built. It pauses playback and fills in the day
        // count, choosing the one-day or many-days text and the Chinese or English string by
        // AppUtils.isChinese.
        if (streakDialog != null) {
            pausePlayer();
            long days = PreferenceUtil.getInstance().getStreakDays();
            streakTimeTv.setText(days + "");
            String tipsString = "";
            if (PreferenceUtil.getInstance().getStreakDays() == 1) {
                if (AppUtils.isChinese()) {
                    tipsString = String.format(context.getString(R.string.story_streak_one_day_tips_cn), days + "");
                } else {
                    tipsString = String.format(context.getString(R.string.story_streak_one_day_tips_en), days + "");
                }
            } else {
                if (AppUtils.isChinese()) {
                    tipsString = String.format(context.getString(R.string.story_streak_days_tips_cn), days + "");
                } else {
                    tipsString = String.format(context.getString(R.string.story_streak_days_tips_en), days + "");
                }
            }
            streakTipsTv.setText(tipsString);
            streakDialog.show();
            OthersReport.reportCheckStoryStreak();
        }
    }

    /**
     * Pauses by clicking the controller's pause button instead of calling the player; if the view
     * has no such button, nothing happens.
     */
    public void pausePlayer() {
        ImageView exoPause = (ImageView) itemView.findViewById(R.id.exo_pause);
        if (exoPause != null) {
            exoPause.performClick();
        }
    }

    /**
     * Counterpart of pausePlayer; it does nothing when exo_play is missing.
     */
    public void resumePlayer() {
        ImageView exoPlay = (ImageView) itemView.findViewById(R.id.exo_play);
        if (exoPlay != null)
            exoPlay.performClick();
    }


    /**
     * true toggles the frame, pausing while it is open and resuming when it closes; false always
     * closes it and resumes, even if it was already hidden.
     */
    public void toggleEmojiFrame(boolean from)  {

        if (from) {
            if (mTopVideoEmojiFrame.getVisibility() == View.VISIBLE) {
                resumePlayer();
                mTopVideoEmojiFrame.setVisibility(View.GONE);
            } else {
                pausePlayer();
                mTopVideoEmojiFrame.setVisibility(View.VISIBLE);
            }
        } else {
            resumePlayer();
            mTopVideoEmojiFrame.setVisibility(View.GONE);
        }
    }

    /**
     * messageTime is in seconds. Under 60 s it shows the just-now text; under an hour, whole
     * minutes (150 s gives 2); otherwise HH:mm with the today text, or the yesterday text for any
     * other day.
     */
    public void setRelativeTime(long messageTime, TextView tv) {

        long currentTime = System.currentTimeMillis() / 1000;
        //算出前端格式化时间
        long minusTime = currentTime - messageTime;
        if (minusTime < 60) {
            tv.setText(activity.getString(R.string.story_time_justnow));
        } else if (minusTime < 3600) {
            tv.setText(activity.getString(R.string.story_time_min, minusTime / 60));
        } else {
            //转化成时分
            String hourMinute = formatHourMinute(messageTime);

            //判断今天和昨天
            String endStr = "";
            if (isToday(messageTime)) {
                endStr = activity.getString(R.string.story_time_today);
            } else {
                endStr = activity.getString(R.string.storuy_time_yesterday);
            }
            tv.setText(hourMinute + " " + endStr);
        }
    }

    /**
     * Converts seconds to milliseconds and formats with the device's default time zone and locale.
     */
    private String formatHourMinute(long messageTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(messageTime * 1000);
        String d = sdf.format(date);
        return d;
    }

    /**
     * Compares year, month and day of the timestamp, given in seconds, with the current time, both
     * read in the default time zone through android.text.format.Time.
     */
    public boolean isToday(long c) {
        Time t = new Time();
        t.set(c * 1000);//c是传递过来的时间
        int thenYear = t.year;
        int thenMonth = t.month;
        int thenMonthDay = t.monthDay;
        t.set(System.currentTimeMillis());
        return (thenYear == t.year)
                && (thenMonth == t.month)
                && (thenMonthDay == t.monthDay);
    }

    /**
     * Pauses while the list is open and resumes on dismiss. The seen count is written back only
     * for the user's own remark, only when the count is not negative, and only when the remark id
     * still matches the current remark.
     */
    private void showSeenBy() {
        pausePlayer();
        SeenByFragment fragment = new SeenByFragment();
        fragment.setDismissListener(new SeenByFragment.DismissListener() {
            @Override
            public void onDismissed(DialogInterface dialog, String remarkId, long totalSeenCount) {
                resumePlayer();
                if (!isSelf){
                    return;
                }
                if (totalSeenCount < 0 || currentRemark == null || !currentRemark.getRemarkId().equals(remarkId)) {
                    return;
                }
                currentRemark.setTotalSeen(totalSeenCount);
                // Posted without setType, unlike the read-state update, so the stored remark gets
                // the new seen count.
                EventBusHelper.post(new RemarkDaoInsertEvent(currentRemark));
            }
        });
        // The list is built from the remark shown now and added through a fragment transaction
        // under a fixed tag.
        fragment.setArguments(SeenByFragment.newArguments(currentRemark));
        fragment.show(activity.getSupportFragmentManager().beginTransaction(), "SEEN_BY_FM");
    }

    /**
     * Authors only: shows the avatar of the friend who viewed the remark most recently, showing
     * the row once the image loads and hiding it when there is no such photo.
     */
    private void loadLatestSeen() {
        if (isSelf) {
            RemarkProtos.Person person = currentRemark.getLatestSeenByFriend();
            if (person != null && !TextUtils.isEmpty(person.getProfilePhoto())) {
                ImageLoader.with(context).load(person.getProfilePhoto()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        applyDrawable(resource, glideAnimation);
                    }
                    private void applyDrawable(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        mTopVideoLatestSeenIv.setImageDrawable(resource);
                        mTopVideoLatestSeenRootLl.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mTopVideoLatestSeenRootLl.setVisibility(View.GONE);
            }
        }
    }

}
