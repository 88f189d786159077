/*
 * Plays a list of story remarks as one continuous ExoPlayer playlist, with a segmented progress
 * bar, a cover image and the poster's details. The remark list arrives through the fragment
 * arguments. setRemarks turns it into two parallel lists of video and cover URLs whose index
 * equals the remark index. refresh then loads the cover, builds the player and binds the poster. A
 * static handler polls the player about every 15 ms; when the playing window changes it moves
 * currentIndex and re-binds the cover and poster, so currentIndex is the shared state tying
 * playback to the UI.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerFragment.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.MyPlayerView;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.VideoRemarkList;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ImageLoader;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.widget.StoriesProgressBar;
import com.google.android.exoplayer2.ExoPlayerFactory;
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

public class ATopPlayVideoFragment extends Fragment {
    // 进度条更新消息
    private static final int MSG_UPDATE_HANDLE = 2;

    private Context context;
    private Activity activity;

    /**
     * Playlist URLs, one per remark in the same order. Image remarks get a placeholder video, so
     * playlist window i always matches remarks.get(i).
     */
    public ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * Cover image URL per remark, parallel to videoUrls; an empty entry shows the invisible
     * drawable instead of starting a load.
     */
    public ArrayList<String> coverUrls = new ArrayList<>();
    private ArrayList<Remark> remarks = new ArrayList<>();
    private Remark currentRemark;
    private SimpleExoPlayer player;

    private StoriesProgressBar progressView;
    /**
     * Index of the remark on screen. The handler writes it when the player's window changes, and
     * loadCover, bindRemark and the seek in play read it.
     */
    private int currentIndex = 0;

    /**
     * Stays true until bindRemark has built the progress bar for the current view; onViewCreated
     * resets it so a recreated view gets a fresh bar.
     */
    private boolean firstLoad = true;

    /**
     * Poster details copied from the bound remark; they keep their previous values whenever
     * currentIndex is out of range.
     */
    private int actorId = 0;
    private String remarkId = "remark";
    private String entityId = "entityid";


    @BindView(R.id.top_video_player_list_player_view)
    MyPlayerView mTopVideoPlayerListPlayerView;
    @BindView(R.id.top_video_image_cover)
    ImageView mTopVideoImageCover;
    @BindView(R.id.top_video_head_circle_v)
    CircleImageView mTopVideoHeadCircleV;
    @BindView(R.id.top_video_nick_name_tv)
    TextView mTopVideoNickNameTv;
    @BindView(R.id.top_video_last_online_time_tv)
    public TextView mTopVideoLastOnlineTimeTv;
    @BindView(R.id.top_video_top_ll)
    LinearLayout mTopVideoTopLl;
    @BindView(R.id.top_video_laugh_img)
    ImageView mTopVideoLaughImg;
    @BindView(R.id.top_video_cry_img)
    ImageView mTopVideoCryImg;
    @BindView(R.id.top_video_like_img)
    ImageView mTopVideoLikeImg;
    @BindView(R.id.top_video_emoji_frame)
    LinearLayout mTopVideoEmojiFrame;
    @BindView(R.id.top_video_input_et)
    TextView mTopVideoInputEt;
    @BindView(R.id.top_video_emoji_img)
    ImageView mTopVideoEmojiImg;
    @BindView(R.id.top_video_input_view)
    LinearLayout mTopVideoInputView;
    @BindView(R.id.top_video_report_icon)
    ImageView mTopVideoReportIcon;
    @BindView(R.id.top_video_relativfe_layout)
    RelativeLayout mTopVideoRelativeLayout;

    private boolean isSelf = false;

    /**
     * Built when the fragment is constructed, so it handles messages on the looper of the thread
     * that constructs the fragment.
     */
    private PlayerHandler handler = new PlayerHandler(this);

    public ATopPlayVideoFragment() {

    }

    /**
     * Stores the list under the "users" key, which onViewCreated reads back; putSerializable
     * requires the list to be Serializable.
     */
    public static Fragment newInstance(VideoRemarkList users) {
        ATopPlayVideoFragment fragment = new ATopPlayVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("users", users);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atop_play_video, container, false);
        // Fills the @BindView fields; every later method that touches a view needs this to have
        // run first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        context = getContext();
        firstLoad = true;
        // Reads back the list stored by newInstance. Starting the player here, after the view is
        // bound, lets setupPlayer attach it to the player view.
        VideoRemarkList videoRemarkList = (VideoRemarkList) getArguments().getSerializable("users");
        setRemarks(videoRemarkList.getRemarks());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the player also ends the handler's polling loop, which schedules the next tick
        // only while the player is non-null.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 更新数据并且执行各项初始化
     */
    public void setRemarks(ArrayList<Remark> remarks) {
        if (coverUrls == null || videoUrls == null) {
            return;
        }
        coverUrls.clear();
        videoUrls.clear();
        // The list is held by reference, and its order fixes which playlist window belongs to
        // which remark.
        this.remarks = remarks;
        if (this.remarks != null) {
            for (int i = 0; i < this.remarks.size(); i++) {
                currentRemark = this.remarks.get(i);
                // Type 0 is a video remark. Any other type is shown as a still picture over a
                // placeholder video from the static base, which keeps exactly one playlist entry
                // per remark.
                if (currentRemark.getRemarkType() == 0) {
                    videoUrls.add(currentRemark.getVideo());
                    coverUrls.add(currentRemark.getDoodle());
                    LogUtil.debug("ATopPlayVideoFragment", "init: 视频");
                } else {
                    coverUrls.add(currentRemark.getPicture());
                    videoUrls.add(com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "black.mp4");
                    LogUtil.debug("ATopPlayVideoFragment", "init: 图片");
                }
                LogUtil.debug("ATopPlayVideoFragment", "init: " + i);
            }
            // Runs only for a non-null list; a null list leaves both URL lists empty and the
            // existing player untouched.
            refresh(context);
        }
    }

    /**
     * 加载视频封面图片 加载视频 绑定数据
     */
    private void refresh(Context context) {
        loadCover();
        setupPlayer(context);
        bindRemark();
    }

    /**
     * 加载视频封面图片
     */
    private void loadCover() {
        if (remarks == null) {
            return;
        }
        if (currentIndex < remarks.size() && currentIndex >= 0) {
            // A null or empty cover URL clears the cover to the invisible drawable instead of
            // starting a load.
            if (TextUtils.isEmpty(coverUrls.get(currentIndex))) {
                mTopVideoImageCover.setImageResource(R.drawable.invisible);
                return;
            }
            if (this != null) {
                // Glide loads the cover with automatic disk caching and later hands the drawable
                // to the target below, which sets it on the cover view.
                ImageLoader.with(context).load(coverUrls.get(currentIndex)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(
                        new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                showCover((Drawable) resource, transition);
                            }

                            public void showCover(Drawable resource, Transition<? super Drawable> transition) {
                                mTopVideoImageCover.setImageDrawable(resource);
                            }
                        }
                );
            }
        } else {
            return;
        }
    }

    /**
     * 加载视频
     */
    private void setupPlayer(Context context) {
        // This is a bandwidth meter to monitor network performance and adjust playback quality accordingly.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Track selector is responsible for video quality selection.
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        // Any previous player is released before the new one replaces it, so a repeated setRemarks
        // does not leave two players running.
        if (player != null) {
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(ATopPlayVideoFragment.this.context, trackSelector);

        // set the simple player view instance to use the player we created
        mTopVideoPlayerListPlayerView.setPlayer(player);

        // set the media source
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(
                // 这里是 context ， 不是 ATopPlayVideoFragment.this.context ，需要入参
                context,
                Util.getUserAgent(context, "yourApplicationName"),
                defaultBandwidthMeter);

        // One extractor source per URL, concatenated so that playlist window i plays
        // videoUrls.get(i); three remarks give windows 0, 1 and 2.
        MediaSource[] mediaSources = new MediaSource[videoUrls.size()];
        ExtractorMediaSource.Factory extractorMediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory);
        for (int i = 0; i < videoUrls.size(); i++) {
            mediaSources[i] = extractorMediaSource.createMediaSource(Uri.parse(videoUrls.get(i)));
        }

        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources);

        // 隐藏 exo_play 按钮所在的控制栏
        mTopVideoImageCover.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = (ImageView) activity.findViewById(R.id.exo_play);
                if (imageView == null) {
                    return;
                }
                LinearLayout linearLayout = null;
                if (imageView != null && imageView.getParent() instanceof LinearLayout) {
                    linearLayout = (LinearLayout) imageView.getParent();
                }
                if (linearLayout != null && linearLayout instanceof LinearLayout) {
                    LinearLayout rl = (LinearLayout) linearLayout.getParent();
                    rl.setVisibility(View.GONE);
                }
            }
        });
        // prepare and play-when-ready start playback at window 0; play then seeks to currentIndex
        // and starts the progress loop.
        player.prepare(concatenatingMediaSource);
        player.setPlayWhenReady(true);
        play();
    }

    /**
     * 绑定数据到界面上  currentRemark
     */
    private void bindRemark() {
        // An out-of-range index leaves currentRemark and the poster fields as they were.
        if (currentIndex < remarks.size() && currentIndex >= 0) {
            currentRemark = remarks.get(currentIndex);
            if (currentRemark != null) {
                actorId = (int) currentRemark.getActorId();
                entityId = currentRemark.getEntityId();
                remarkId = currentRemark.getRemarkId();
            }
        }

        // A remark posted by the session user counts as self, and the reply input is hidden for it
        // below.
        isSelf = UserSession.getInstance().getUserId() == actorId;

        // 获取好友信息
        Friends friends = SpotFriendManager.getInstance().getFriend(actorId);

        // The friend lookup above still runs with the old or default actorId; with no remark there
        // is nothing else to bind.
        if (currentRemark == null) {
            return;
        }
        int type = currentRemark.getReactionType();

        // 第一进来，设置每一个界面的上面的进度条
        if (firstLoad) {
            firstLoad = false;
            // 移除之前添加了的View
            if (progressView != null) {
                View rootView = progressView.getRootView();
                if (rootView != null) {
                    mTopVideoRelativeLayout.removeView(rootView);
                }
            }

            // 设置进度条
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(context, 2.0F));
            // One segment per remark, 2 dp tall and as wide as the layout, starting at
            // currentIndex with zero progress.
            progressView = new StoriesProgressBar(context, remarks.size());
            mTopVideoRelativeLayout.addView(progressView.getRootView(), layoutParams);
            progressView.setProgress(currentIndex, 0);
        }

        if (isSelf) {
            mTopVideoInputView.setVisibility(View.GONE);
        } else {
            mTopVideoInputView.setVisibility(View.VISIBLE);
        }

        if (friends != null) {
            String headUrl = friends.getProfile_photo();
            if (!TextUtils.isEmpty(headUrl)) {
                // The top bar becomes visible only once the avatar has loaded, so a friend with no
                // photo URL never reveals it from here.
                ImageLoader.with(context).load(headUrl).into(
                        new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                showHead((Drawable) resource, transition);
                            }

                            public void showHead(Drawable resource, Transition<? super Drawable> transition) {
                                mTopVideoTopLl.setVisibility(View.VISIBLE);
                                mTopVideoHeadCircleV.setImageDrawable(resource);
                            }
                        }
                );
            }
            mTopVideoNickNameTv.setText(friends.getNickname());
        }

        // The remark time is in seconds, as showTime expects.
        showTime(currentRemark.getTime(), mTopVideoLastOnlineTimeTv);

        // Maps the stored reaction number to its emoji icon; any other value, including no
        // reaction, shows the default emoji button.
        if (type == RemarkProtos.ReactionType.REACTION_HAHA.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
        } else if (type == RemarkProtos.ReactionType.REACTION_SAD.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
        } else if (type == RemarkProtos.ReactionType.REACTION_HEART.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_like_icon);
        } else {
            mTopVideoEmojiImg.setImageResource(R.drawable.video_emoji_btn);
        }
    }

    private void play() {
        DayReport.reportWatchOnePieceOfDay("主界面");

        loadCover();

        try {
            // Seeks to the start of window currentIndex. An exception from the seek is printed and
            // swallowed, so the progress loop and binding still run.
            player.seekTo(currentIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 进度条更新
        startProgressUpdates();
        // 更新头像、昵称、时间和表情
        bindRemark();
    }

    private void startProgressUpdates() {
        if (handler != null) {
            // Clearing any pending update first keeps a single polling chain, so repeated play
            // calls do not multiply the 15 ms ticks.
            handler.removeMessages(MSG_UPDATE_HANDLE);
            handler.sendEmptyMessage(MSG_UPDATE_HANDLE);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the fragment alive; once the
     * fragment is collected, a message does nothing and the loop stops.
     */
    private static class PlayerHandler extends Handler {

        private WeakReference<ATopPlayVideoFragment> fragmentRef;

        public PlayerHandler(ATopPlayVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ATopPlayVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                SimpleExoPlayer player = fragment.player;
                if (player != null) {
                    float progress = 0;
                    switch (msg.what) {
                        case MSG_UPDATE_HANDLE:
                            // A different window index means the player moved to another
                            // concatenated item, so the cover and poster are re-bound to follow
                            // it.
                            int window = player.getCurrentWindowIndex();
                            if (window != fragment.currentIndex) {
                                fragment.currentIndex = window;
                                fragment.loadCover();
                                fragment.bindRemark();
                            }
                            long position = player.getCurrentPosition();
                            // Fraction of the current item played; at 3000 ms into a 6000 ms item
                            // it is 0.5.
                            progress = (float) position / player.getDuration();
                            // Re-sends itself every 15 ms; the chain ends only when the fragment
                            // is gone or its player is null.
                            sendEmptyMessageDelayed(MSG_UPDATE_HANDLE, 15);
                            break;
                    }

                    if (fragment.progressView != null) {
                        // Any message code other than the update leaves progress at 0 for the
                        // current segment.
                        fragment.progressView.setProgress(fragment.currentIndex, progress);
                    }
                    Log.e("ATopPlayVideoFragment", "handleMessage: " + fragment.currentIndex);
                }
            }
        }
    }

    /**
     * 展示显示时间
     * <p>
     * 1分钟内  显示刚刚
     * 1小时内显示几分钟前
     * 其他显示   00:00 today（当天）  00:00 yesterday（其他）
     */
    public void showTime(long time, TextView textView) {
        // Both values are seconds. For a time 150 s ago, offTime is 150 and the minutes string
        // gets 150 / 60 = 2. A time in the future gives a negative offTime and so the just-now
        // text.
        long offTime = System.currentTimeMillis() / 1000L - time;
        if (offTime < 60) {
            textView.setText(activity.getString(R.string.story_time_justnow));
        } else if (offTime < 60 * 60) {
            textView.setText(activity.getString(R.string.story_time_min, offTime / 60));
        } else {
            // At an hour or more the clock time is shown, followed by the today string, or by the
            // yesterday string for any other day.
            String result = formatTime(time);
            if (isToday(time)) {
                textView.setText(result + " " + activity.getString(R.string.story_time_today));
            } else {
                textView.setText(result + " " + activity.getString(R.string.storuy_time_yesterday));
            }
        }
    }

    /**
     * 格式化      返回  HH:mm
     */
    private String formatTime(long time) {
        // Converts seconds to milliseconds and formats in the default time zone, for example
        // 14:05.
        return new SimpleDateFormat("HH:mm").format(new Date(time * 1000L));
    }

    /**
     * 判断时间戳（秒）是否是今天
     */
    public boolean isToday(long millis) {
        // The argument is seconds despite its name. Year, month and day are compared in the
        // default time zone, so 23:59 yesterday and 00:01 today are different days.
        Time time = new Time();
        time.set(millis * 1000L);
        int y = time.year;
        int m = time.month;
        int d = time.monthDay;
        time.set(System.currentTimeMillis());
        return y == time.year && m == time.month && d == time.monthDay;
    }
}
