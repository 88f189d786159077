/*
 * Shows a queue of chat media items one at a time in full screen. Videos and audio play through a
 * MediaPlayer drawn on a TextureView, photos stay up for a fixed countdown, and note images sit in
 * a small panel until the user taps a finish button. The launch helpers pass parallel lists of
 * media paths and Chat records as Intent extras; readIntentExtras loads them, and a one-shot
 * layout listener calls showCurrentMedia once the views are measured. Each item shown is marked
 * read, posted on the event bus and reported, and showNextMedia either advances currentIndex or
 * finishes. Video playback waits for both onPrepared and onSurfaceTextureAvailable through
 * startPlayback. finish returns the watched user id and a guide type taken from the last item
 * shown, and a screenshot listener notifies the watched friend.
 */
package com.ralnevia.spot.act.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.ScreenshotMonitor;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.ScreenShotTask;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ViewUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.remark.RemarkProtos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own prepare, completion and surface-texture listener; rootLayout and mediaLayout are
 * not declared here and come from BaseMediaShowActivity.
 */
public class MediaShowActivity extends BaseMediaShowActivity
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        TextureView.SurfaceTextureListener {
    private static final String logTag = MediaShowActivity.class.getSimpleName();
    /**
     * Player for the current video or audio item; each showCurrentMedia call for an in-range index
     * releases it and sets it to null, and only the video branch creates a new one.
     */
    private MediaPlayer mediaPlayer;
    @BindView(R.id.small_image_view)
    ImageView mSmallImageView;
    @BindView(R.id.small_text_rl)
    RelativeLayout mSmallTextRl;
    /**
     * mediaPaths and chats are parallel lists: index i of each describes the same item, and
     * showCurrentMedia reads both at currentIndex, so chats must be at least as long as
     * mediaPaths.
     */
    private List<String> mediaPaths;
    private List<Chat> chats;
    TextureView videoTextureView;
    private ImageView videoCoverView;
    ImageView fullImageView;
    /**
     * Wall-clock millisecond time at which the current photo began showing; countdownRunnable
     * measures elapsed time from it.
     */
    private long lastShowTime;
    TextView countdownTextView;
    ProgressBar countdownProgressBar;
    /**
     * Set when the TextureView surface becomes available and cleared when it is destroyed; a new
     * player receives videoSurface only while this is non-null.
     */
    private SurfaceTexture surfaceTexture;
    private Surface videoSurface;

    private String nickName;
    private String photoUrl;
    private int comeFrom;
    private int chatType;
    private int chatGuideType;
    private int watchWhoUserId;

    /**
     * Created on the UI thread during construction, so both runnables run on the main looper;
     * onDestroy removes both of them.
     */
    private final Handler handler2 = new Handler();
    /**
     * Gate for startPlayback, which needs two events (player prepared, surface available) before
     * the first start.
     */
    private boolean firstStartDone = false;
    private int currentIndex = 0;
    /**
     * Refreshes the video countdown every 500 ms while playing. Example: duration 12000 ms and
     * position 4500 ms give text 7500 / 1000 = 7 and progress 4500 * 100 / 12000 = 37.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once playback stops or the player is released, so nothing is reposted
            // for a dead player.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            countdownTextView.setText(String.format(Locale.getDefault(), "%d",
                    (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000));
            countdownProgressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
            if (mediaPlayer.isPlaying()) {
                handler2.postDelayed(this, 500);
            }
        }
    };

    /**
     * Each full-screen photo is shown for 5000 ms.
     */
    private static final long showDuration = 5000;
    /**
     * Ticks every 50 ms for a photo. Example: after 2300 ms the text is (5000 - 2300 + 100) / 1000
     * = 2 and progress is 2300 * 100 / 5000 = 46; once elapsed time passes 5100 ms it moves to the
     * next item without reposting.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = System.currentTimeMillis() - lastShowTime;
            if (duration > showDuration + 100) {
                showNextMedia();
                return;
            }
            // Reposts before updating the views, so the next tick is scheduled whatever the view
            // calls do.
            handler2.postDelayed(countdownRunnable, 50);
            countdownTextView.setText(String.valueOf((showDuration - duration + 100) / 1000));
            countdownProgressBar.setProgress((int) (duration * 100 / showDuration));
        }
    };


    /**
     * Launches for a result from an Activity and carries the watched user id; CHAT_TYPE is not
     * set, so readIntentExtras falls back to -10. A null or empty path list launches nothing.
     */
    public static void start3(Activity activity, ArrayList<String> mediaPaths,
                              ArrayList<Chat> chats,
                              int watchUserId,
                              String nickName,
                              String photoUrl, int comeFrom, int requestCode) {
        if (mediaPaths == null || mediaPaths.isEmpty())
            return;
        Intent intent = new Intent(activity, MediaShowActivity.class);
        intent.putExtra("WATCH_WHO_KEY", watchUserId);
        // ArrayList is Serializable, so both lists go in as Serializable extras that
        // readIntentExtras reads back with getSerializable.
        intent.putExtra("media_key", mediaPaths);
        intent.putExtra("chat_key", chats);
        intent.putExtra("nick_name_key", nickName);
        intent.putExtra("photo_key", photoUrl);
        intent.putExtra("COME_FROM", comeFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches for a result from a Fragment and carries the chat type; WATCH_WHO_KEY is not set,
     * so the watched id falls back to 0.
     */
    public static void start2(Fragment fragment, ArrayList<String> mediaPaths,
                              ArrayList<Chat> chats,
                              String nickName,
                              String photoUrl, int comeFrom, int requestCode, int chatType) {
        if (mediaPaths == null || mediaPaths.isEmpty())
            return;
        Intent intent = new Intent(fragment.getActivity(), MediaShowActivity.class);
        intent.putExtra("media_key", mediaPaths);
        intent.putExtra("chat_key", chats);
        intent.putExtra("nick_name_key", nickName);
        intent.putExtra("photo_key", photoUrl);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("CHAT_TYPE", chatType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into rootLayout before ButterKnife.bind, or the two bound
        // views would not be found.
        LayoutInflater.from(this).inflate(R.layout.activity_video_play, rootLayout, true);
        ButterKnife.bind(this);
        countdownTextView = (TextView) findViewById(R.id.count_tv);
        countdownProgressBar = (ProgressBar) findViewById(R.id.count_pb);
        // Views added later draw on top: texture view at the bottom, then the video cover, then
        // the full-screen photo. The cover and the photo start invisible.
        videoTextureView = new TextureView(this);
        mediaLayout.addView(videoTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoCoverView = new ImageView(this);
        mediaLayout.addView(videoCoverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoCoverView.setVisibility(View.INVISIBLE);
        fullImageView = new ImageView(this);
        mediaLayout.addView(fullImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullImageView.setVisibility(View.INVISIBLE);
        // Registered before any layout pass so the surface callbacks reach this activity.
        videoTextureView.setSurfaceTextureListener(this);

        // Extras must be read before the layout listener can fire, because showCurrentMedia
        // indexes into mediaPaths and chats.
        readIntentExtras();
        // Registered here and removed in onDestroy.
        ScreenshotMonitor.getInstance().addListener(screenShotListener);

        // Waits for layout so the measured sizes used for scale types and the video matrix are
        // non-zero. When media exist, the listener removes itself, so the first item is shown from
        // here only once; with no media it stays and returns on each pass.
        ViewUtils.addOnGlobalLayoutListener(videoTextureView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mediaPaths == null || mediaPaths.isEmpty())
                    return;
                videoTextureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showCurrentMedia();
            }
        });
        videoTextureView.setVisibility(View.VISIBLE);
        new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color), 1);
    }

    /**
     * Picks the report call from peek type and comeFrom: Normal and RandomNormal report a peek
     * watch, Note and RandomNote report a note read, and the second argument is NO or Yes for the
     * random variants. comeFrom values other than 1 and 2 send no private-chat report; the party
     * report fires only for Normal in a group chat.
     */
    private void reportPeekStats(Chat chat) {
        PeekTypeLocal peekTypeLocal = PeekTypeLocal.getTypeFromFinalValue((int)chat.getExtra_context().getPeekType());
        if (peekTypeLocal == PeekTypeLocal.Normal) {
            if (comeFrom == 1) {
                PrivateChatReport.reportWatchPeek("主界面", "NO");
            } else if (comeFrom == 2) {
                PrivateChatReport.reportWatchPeek("聊天界面", "NO");
            }
            if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                PartyReport.reportWatchPeek();
            }
        } else if (peekTypeLocal == PeekTypeLocal.RandomNormal) {
            if (comeFrom == 1)
                PrivateChatReport.reportWatchPeek("主界面", "Yes");
            else if (comeFrom == 2)
                PrivateChatReport.reportWatchPeek("聊天界面", "Yes");
        } else if (peekTypeLocal == PeekTypeLocal.Note) {
            if (comeFrom == 1)
                PrivateChatReport.reportReadNote("主界面", "NO");
            else if (comeFrom == 2)
                PrivateChatReport.reportReadNote("聊天界面","NO");
        } else if (peekTypeLocal == PeekTypeLocal.RandomNote) {
            if (comeFrom == 1)
                PrivateChatReport.reportReadNote("主界面", "YES");
            else if (comeFrom == 2)
                PrivateChatReport.reportReadNote("聊天界面","YES");
        }
    }

    /**
     * Does nothing once currentIndex is past the end. Otherwise it marks the item read, reports
     * it, tears down any previous player and resets the countdown, then branches on whether the
     * path is video or audio.
     */
    private void showCurrentMedia() {
        if (currentIndex < mediaPaths.size()) {
            mSmallTextRl.setVisibility(View.GONE);
            String mediaPath = mediaPaths.get(currentIndex);
            Chat chat = chats.get(currentIndex);
            chat.setIs_read(true);
            chat.setMedia_read(true);
            // Posts the chat with its new read flags so event-bus subscribers see the change.
            EventBusHelper.post(new ChatDaoInsertEvent(chat));
            // 标记为已读后，统计一次
            reportPeekStats(chat);
            // The old player is stopped and released before a new one is made, so two players
            // never hold decoders at the same time.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Clears the previous item's countdown before the new item updates it.
            countdownTextView.setText("0");
            countdownProgressBar.setProgress(0);
            if (MediaFileUtils.isVideoOrAudioPath(mediaPath)) {
                videoTextureView.setVisibility(View.VISIBLE);
                RemarkProtos.ExtraContextPB extra = chat.getExtra_context();
                String photo = null;
                if (extra != null) {
                    photo = extra.getPhoto();
                }
                if (!TextUtils.isEmpty(photo)) {
                    // The cover is looked up in DownloadCache under a key built from the message
                    // id and the photo URL's hash; it is shown only when a cached file already
                    // exists, and no download is started here.
                    String key = chat.getMessage_id() + photo.hashCode();
                    File file = DownloadCache.getInstance().getFile(key, 1);
                    String path = file == null? null:file.getAbsolutePath();
                    if (!TextUtils.isEmpty(path)){
                        videoCoverView.setVisibility(View.VISIBLE);
                        Glide.with(this).load(path).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                                // Skips view updates when the image arrives after the activity has
                                // begun finishing.
                                if (MediaShowActivity.this.isFinishing()){
                                    return;
                                }
                                Log.i(logTag, String.format("onResourceReady: width is %d and height is %d", resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                                int width = resource.getIntrinsicWidth();

                                // The ratio is height over width. Example: a 1080x2400 image in a
                                // 1080x1920 view gives 2.22 > 1.78, so CENTER_CROP fills the
                                // width; a relatively wider image uses CENTER_INSIDE when larger
                                // than the view and FIT_CENTER otherwise.
                                float widthHeightRatio = resource.getIntrinsicHeight() * 1.0f / width;
                                float viewWidthHeightRatio = videoCoverView.getMeasuredHeight() * 1.0f / videoCoverView.getMeasuredWidth();

                                if (widthHeightRatio > viewWidthHeightRatio) {
                                    videoCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else {
                                    if (width > videoCoverView.getMeasuredWidth()){
                                        videoCoverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    }else {
                                        videoCoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                }
                                videoCoverView.setImageDrawable(resource);
                            }
                        });
                    }
                }
                fullImageView.setVisibility(View.INVISIBLE);
                // A fresh player per item, with this activity as its prepare and completion
                // listener.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                // If the surface is not available yet, onSurfaceTextureAvailable attaches it to
                // this player later.
                if (surfaceTexture != null) {
                    mediaPlayer.setSurface(videoSurface);
                }
                try {
                    mediaPlayer.setDataSource(mediaPath);
                    // prepareAsync returns at once and onPrepared fires later. An IOException from
                    // setDataSource skips to the next item, or finishes when this was the last
                    // one.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    Log.e(logTag, "showCurrentVideoOrPhoto: set datasource for mediaplayer error", e);
                    showNextMedia();
                }
            } else {
                // For non-video paths the peek type decides between a timed full-screen photo and
                // the tap-to-close note panel; any other peek type sets no view and no timer.
                PeekTypeLocal peekType = PeekTypeLocal.getTypeFromFinalValue((int) chat.getExtra_context().getPeekType());
                if (peekType == PeekTypeLocal.Normal || peekType == PeekTypeLocal.RandomNormal) {
                    mSmallTextRl.setVisibility(View.GONE);
                    videoTextureView.setVisibility(View.INVISIBLE);
                    videoCoverView.setVisibility(View.INVISIBLE);
                    fullImageView.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mediaPath).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            if (MediaShowActivity.this.isFinishing()){
                                return;
                            }
                            Log.i(logTag, String.format("onResourceReady: width is %d and height is %d", resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                            int width = resource.getIntrinsicWidth();

                            float widthHeightRatio = resource.getIntrinsicHeight() * 1.0f / width;
                            float viewWidthHeightRatio = fullImageView.getMeasuredHeight() * 1.0f / fullImageView.getMeasuredWidth();

                            if (widthHeightRatio > viewWidthHeightRatio) {
                                fullImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }else {
                                if (width > fullImageView.getMeasuredWidth()){
                                    fullImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }else {
                                    fullImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            }
                            fullImageView.setImageDrawable(resource);
                        }
                    });
                    // The first tick runs 50 ms later, after lastShowTime has been set on the next
                    // line.
                    handler2.postDelayed(countdownRunnable, 50);
                    lastShowTime = System.currentTimeMillis();
                }else if (peekType == PeekTypeLocal.Note || peekType ==PeekTypeLocal.RandomNote){
                    mSmallTextRl.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mediaPath).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            if (MediaShowActivity.this.isFinishing()){
                                return;
                            }
                            Log.i(logTag, String.format("onResourceReady: width is %d and height is %d", resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                            int width = resource.getIntrinsicWidth();

                            float widthHeightRatio = resource.getIntrinsicHeight() * 1.0f / width;
                            float viewWidthHeightRatio = mSmallImageView.getMeasuredHeight() * 1.0f / mSmallImageView.getMeasuredWidth();

                            if (widthHeightRatio > viewWidthHeightRatio) {
                                mSmallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }else {
                                if (width > mSmallImageView.getMeasuredWidth()){
                                    mSmallImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }else {
                                    mSmallImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            }
                            mSmallImageView.setImageDrawable(resource);
                        }
                    });

                    // The note panel has no timer; only this tap advances to the next item.
                    findViewById(R.id.small_read_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNextMedia();

                        }
                    });
                }
            }
        }
    }

    /**
     * Advances while another item remains, otherwise finishes. Example: with 3 paths and
     * currentIndex 2, it calls finish.
     */
    private void showNextMedia() {
        if (currentIndex < mediaPaths.size() - 1) {
            currentIndex++;
            showCurrentMedia();
        } else {
            finish();
        }
    }

    /**
     * Defaults: COME_FROM 1, CHAT_TYPE -10, CHAT_GUIDE_TYPE -1, WATCH_WHO_KEY 0. With no extras at
     * all, mediaPaths stays null and the layout listener never shows anything.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mediaPaths = (List<String>) bundle.getSerializable("media_key");
            chats = (List<Chat>) bundle.getSerializable("chat_key");
            nickName = bundle.getString("nick_name_key");
            photoUrl = bundle.getString("photo_key");
            comeFrom = bundle.getInt("COME_FROM", 1);
            chatType = bundle.getInt("CHAT_TYPE", -10);
            chatGuideType = bundle.getInt("CHAT_GUIDE_TYPE",-1);
            watchWhoUserId = bundle.getInt("WATCH_WHO_KEY", 0);
        }
    }

    /**
     * Unregisters the screenshot listener, drops both pending runnables, then stops and releases
     * the current player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenshotMonitor.getInstance().removeListener(screenShotListener);
        handler2.removeCallbacks(progressUpdater);
        handler2.removeCallbacks(countdownRunnable);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Once the player is prepared, fits the video inside the view for videos that are relatively
     * wider than the view; taller videos keep the TextureView's default stretch.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        float videoWidth = mp.getVideoWidth();
        float videoHeight = mp.getVideoHeight();
        float viewWidth = videoTextureView.getMeasuredWidth();
        float viewHeight = videoTextureView.getMeasuredHeight();
        Matrix matrix = new Matrix();
        // The matrix first maps the stretched frame back to the video's native size, centres it,
        // then scales it uniformly around the view centre by the smaller fit factor. Example: a
        // 1920x1080 video in a 1080x1920 view gets factor 1080/1920 = 0.5625 and shows as
        // 1080x607.5, centred.
        if (!(videoHeight / videoWidth > viewHeight / viewWidth)) {
            float scaleX = viewWidth / videoWidth;
            float scaleY = viewHeight / videoHeight;
            matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);
            matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);
            if (scaleX >= scaleY) {
                matrix.postScale(scaleY, scaleY, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(scaleX, scaleX, viewWidth / 2, viewHeight / 2);
            }
            videoTextureView.setTransform(matrix);
        }
        // Being prepared counts as one of the two start events.
        startPlayback();
    }

    private void startPlayback() {
        // Playback starts on the second call, once both the player is prepared and the surface is available.
        if (!firstStartDone) {
            firstStartDone = true;
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            handler2.postDelayed(progressUpdater, 500);
        }

    }

    /**
     * Ignores screenshots when the app has no activities or when the watched user is the current
     * user; otherwise, if the watched user is in the friend list, it sends a screenshot task
     * addressed to them with shot type 4.
     */
    private final ScreenshotMonitor.ScreenshotListener screenShotListener = new ScreenshotMonitor.ScreenshotListener() {
        @Override
        public void onScreenshotTaken(String path) {
            if (MyApplication.getInstance().getActivityCount()==0) {
                return;
            }
            if (watchWhoUserId == UserSession.getInstance().getUserId()) {
                return;
            }
            if (UserSession.getInstance().getUserId() != watchWhoUserId) {
                Friends friends = SpotFriendManager.getInstance().getFriend(watchWhoUserId);
                if (friends != null) {
                    ScreenShotTask.ScreenShotParam screenShotParam = new ScreenShotTask.ScreenShotParam();
                    screenShotParam.setToPersonUserId(watchWhoUserId);
                    screenShotParam.setToUserNickName(friends.nickname);
                    screenShotParam.setShotType(4);
                    TaskManager.getInstance().send(new ScreenShotTask(), screenShotParam);
                }
            }
        }
    };

    /**
     * Wraps the texture in a Surface, hands it to any existing player, and counts as the other
     * start event.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        videoSurface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(videoSurface);
        }
        startPlayback();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        surfaceTexture = null;
        // Releases only the Surface wrapper made in onSurfaceTextureAvailable.
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Applies the base class's dismiss alpha to the video, full-screen photo and countdown views.
     */
    @Override
    protected void onDismissProgress(float transDismissAlpha) {
        videoTextureView.setAlpha(transDismissAlpha);
        fullImageView.setAlpha(transDismissAlpha);
        countdownProgressBar.setAlpha(transDismissAlpha);
        countdownTextView.setAlpha(transDismissAlpha);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * When a video ends, moves to the next item, or finishes after the last one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        showNextMedia();
    }

    /**
     * Wraps the base context with the user's saved language before resources load, so this screen
     * uses that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        DebugLogStub.i(logTag,"attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        DebugLogStub.i(logTag,"attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase,lan));
    }

    /**
     * Returns USERID and a guide type taken from the current chat: 1 for photo peek types, 2 for
     * note types, and no guide extra otherwise. currentIndex is clamped to the last chat, so with
     * 3 chats an index of 3 reads chat 2.
     */
    @Override
    public void finish() {
        Bundle extras = new Bundle();
        extras.putInt("USERID", watchWhoUserId);
        int curIt = currentIndex;
        if (currentIndex >= chats.size()){
            curIt = chats.size() - 1;
        }
        RemarkProtos.ExtraContextPB extra = chats.get(curIt).getExtra_context();
        if (extra != null) {
            PeekTypeLocal peekType = PeekTypeLocal.getTypeFromFinalValue((int) extra.getPeekType());
            if (peekType == PeekTypeLocal.Normal || peekType == PeekTypeLocal.RandomNormal){
                extras.putInt("CHAT_GUIDE_TYPE",1);
            } else if (peekType == PeekTypeLocal.Note || peekType ==PeekTypeLocal.RandomNote){
                extras.putInt("CHAT_GUIDE_TYPE",2);
            }
        }
        DebugLogStub.d(logTag,"finish()---  mWatchWhoUserId = " + watchWhoUserId);
        Intent intent = new Intent();
        intent.putExtras(extras);
        // Every call to finish returns RESULT_OK with these extras.
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
