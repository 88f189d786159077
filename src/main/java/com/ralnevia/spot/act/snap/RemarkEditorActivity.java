/*
 * Shows a photo or looping video passed in by intent, lists the user's friends, and sends the
 * media either as a story request or as a peek request to one tapped friend. onCreate binds views
 * and reads the media address and type into a MediaInfo. It then wires the click handlers and sets
 * up the preview, the send button and the friend list, in that order. Video is driven by the
 * texture listener: once the surface exists, the shared MediaPlayer is loaded and prepared
 * asynchronously, and the prepared callback starts it. Lifecycle methods pause, resume and finally
 * release the player. Uploads get a file path from MediaInfo, or render the current pager page
 * when no photo was passed, and hand it to UploadTask or TaskManager; failures restore the send
 * button through showError.
 */
package com.ralnevia.spot.act.snap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.upload.UploadTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.image.ImageLoader;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.widget.RoundImageView;
import com.qiniu.android.http.ResponseInfo;
import com.remark.RemarkProtos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Remark Snap editor
 */

public class RemarkEditorActivity extends BaseActivity {
    // 图片预览
    @BindView(R.id.snap_photo_iv)
    ImageView mPictureIV;
    /**
     * Pager shown in image mode only when no photo address was passed; upload renders its current
     * page to a WebP file.
     */
    @BindView(R.id.peek_empty_picture_vp)
    ViewPager mEmptyPictureVP;
    // 视频预览
    @BindView(R.id.snap_video_tv)
    TextureView mVideoSnapTV;
    @BindView(R.id.exit_iv)
    ImageView mEditorExitIV;
    @BindView(R.id.remark_send_done_btn)
    Button mSendDoneBtn;
    @BindView(R.id.remark_send_iv)
    ImageView mRemarkSendIV;
    @BindView(R.id.friend_list)
    RecyclerView mFriendRecyclerView;

    /**
     * Set once in parseIntent before any other setup runs and never null afterwards, so
     * isImageMode and the upload paths read it directly.
     */
    private MediaInfo media = null;
    private MediaPagerAdapter pictureAdapter;
    private FriendAdapter friendAdapter;

    /**
     * One player for the activity's whole life: it is reset for each new surface and released only
     * in onDestroy, so it must not be used after that.
     */
    private final MediaPlayer player = new MediaPlayer();

    /**
     * Backing list shared by reference with friendAdapter; rows are only hidden, never removed, so
     * a tapped position keeps pointing at the same friend.
     */
    private final List<FriendItem> friends = new ArrayList<>();

    @Override
    protected int onVideoReleased() {
        // Hands the editor layout id back to the base class.
        return R.layout.act_snap_editor;
    }


    /**
     * Installed only in video mode with an address; playback cannot be set up before the
     * TextureView has a SurfaceTexture, so loading starts here rather than in onCreate.
     */
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPlayback(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Preparation is asynchronous in startPlayback; starting here is what begins playback once the
     * player is ready.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            resumePlayback();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Order matters: media must be parsed before initViews and setupMedia read it, and
        // ButterKnife must bind the views before initViews touches them.
        parseIntent(getIntent());
        initViews();
        setupMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In image mode this returns at once; in video mode it restarts a player that is not
        // playing.
        resumePlayback();
    }

    @Override
    public void onPause() {
        // Pauses first; coming back to the screen calls resumePlayback again.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass tears down; the player field is final, so it cannot be
        // recreated after this.
        releasePlayer();
        super.onDestroy();
    }

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Wires the friend list, the pager and three buttons; the list's data arrives later from
     * loadFriends through showFriends.
     */
    private void initViews() {

        mFriendRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        friendAdapter = new FriendAdapter(getApplicationContext(), friends);
        friendAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap sends a peek to that one friend and then hides the row: selected=false
                // makes onBindViewHolder set it INVISIBLE, keeping its slot so later positions
                // don't shift.
                FriendItem item = friends.get(position);
                upload(false, item.friend.getUserId());
                item.selected = false;
                friendAdapter.notifyItemChanged(position);
            }
        });
        // Created here on the first pass, so setupPreview's own null check later finds it already
        // set.
        if (pictureAdapter == null) {
            pictureAdapter = new MediaPagerAdapter(getApplicationContext());
            mEmptyPictureVP.setAdapter(pictureAdapter);
        }
        mEditorExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_CANCELED to the caller without sending anything.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mSendDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only after a send has begun (see setSendButtonState);
                // finishing with RESULT_OK reports that to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        mRemarkSendIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With true the story branch runs, which does not use the user id; the send icon
                // is then locked and Done replaces the exit icon.
                upload(true, -1);
                setSendButtonState(true);
            }
        });
    }

    /**
     * Falls back to a null address with type 0 (image mode) when there are no extras or no
     * media_uri. media_type also defaults to 0, so only a nonzero value selects video.
     */
    private void parseIntent(final Intent intent) {
        final Bundle args = intent.getExtras();
        if (args == null) {
            media = new MediaInfo(null, 0);
            return;
        }
        Uri uri = null;
        if (args.containsKey("media_uri")) {
            uri = (Uri) args.getParcelable("media_uri");
        }
        if (uri == null) {
            media = new MediaInfo(null, 0);
            return;
        }
        int mediaType = args.getInt("media_type", 0);
        media = new MediaInfo(uri, mediaType);
    }

    private static String getPathFromUri(final Context context, final Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        final String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] dataProjection = {MediaStore.Images.Media.DATA};
            // A null cursor or one with no rows leaves path null; a cursor that was returned is
            // always closed.
            final Cursor cursor = context.getContentResolver().query(uri, dataProjection,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    private void loadFriends() {
        // Reads every saved friend on the calling thread, newest Time_for_sort first, and maps
        // each one to a SideBarItemInfo of type 1.
        List<Friends> list = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
                .orderDesc(FriendsDao.Properties.Time_for_sort).list();
        if (list != null) {
            final ArrayList<SideBarItemInfo> result = new ArrayList<>();
            SideBarItemInfo info = null;
            for (Friends friend : list) {
                info = new SideBarItemInfo();
                info.setType(1);
                info.setUserId(friend.getUser_id());
                info.setHead(friend.getProfile_photo());
                // The nickname wins when it is non-empty; otherwise the username is shown.
                if (!AppUtils.isEmptyString(friend.getNickname())) {
                    info.setName(friend.getNickname());
                } else {
                    info.setName(friend.getUsername());
                }

                info.setLatitude(friend.getLatitude());
                info.setLongitude(friend.getLongitude());
                info.setMsgnum(friend.getMsg_num());
                result.add(info);
            }
            // Skips showing friends once the view binding has been cleared.
            if (mFriendRecyclerView != null) {
                showFriends(result);
            }
        }
    }

    /**
     * 显示已选联系人
     */
    private void showFriends(List<SideBarItemInfo> users) {
        // Clearing and notifying first drops any old rows; the adapter is attached here rather
        // than in initViews, and every friend starts selected, i.e. visible.
        friends.clear();
        friendAdapter.notifyDataSetChanged();
        mFriendRecyclerView.setAdapter(friendAdapter);
        FriendItem item = null;
        for (SideBarItemInfo user : users) {
            item = new FriendItem();
            item.friend = user;
            item.selected = true;
            friends.add(item);
        }
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * true means a send has started: the send icon shows its disabled image and stops taking
     * clicks, and Done replaces the exit icon. false restores the idle state, as at startup and
     * after an error.
     */
    private void setSendButtonState(boolean sending) {
        if (sending) {
            mRemarkSendIV.setImageResource(R.drawable.snap_send_disable);
            mRemarkSendIV.setClickable(false);
            mEditorExitIV.setVisibility(View.GONE);
            mSendDoneBtn.setVisibility(View.VISIBLE);
        } else {
            mRemarkSendIV.setImageResource(R.drawable.snap_send);
            mRemarkSendIV.setClickable(true);
            mEditorExitIV.setVisibility(View.VISIBLE);
            mSendDoneBtn.setVisibility(View.GONE);
        }
    }

    private void setupMedia() {
        setupPreview();
        // 发送按钮默认状态
        setSendButtonState(false);
        loadFriends();
    }

    private void setupPreview() {
        // Image mode shows either the passed photo or, with no address, the pager. Video mode
        // hides both image views and shows the texture only when an address exists, leaving the
        // preview empty otherwise.
        if (isImageMode()) {
            mVideoSnapTV.setVisibility(View.GONE);
            if (media.uri != null) {
                mPictureIV.setVisibility(View.VISIBLE);
                mEmptyPictureVP.setVisibility(View.GONE);
                mPictureIV.setImageURI(media.uri);
            } else {
                mEmptyPictureVP.setVisibility(View.VISIBLE);
                mPictureIV.setVisibility(View.GONE);
                if (pictureAdapter == null) {
                    pictureAdapter = new MediaPagerAdapter(getApplicationContext());
                    mEmptyPictureVP.setAdapter(pictureAdapter);
                }
            }
        } else {
            mPictureIV.setVisibility(View.GONE);
            mEmptyPictureVP.setVisibility(View.GONE);
            if (media.uri != null) {
                // Setting the texture listener is what later triggers startPlayback; the prepared
                // listener then starts the looping video.
                player.setOnPreparedListener(preparedListener);
                mVideoSnapTV.setSurfaceTextureListener(textureListener);
                mVideoSnapTV.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startPlayback(SurfaceTexture texture) {
        // A content address whose provider has no data column gives no path; nothing is played.
        String path = media.resolvePath();
        if (path == null) {
            return;
        }
        try {
            // A texture made again (after the app was in the background) finds the player prepared.
            player.reset();
            // The player is given the resolved file path, not the content address.
            player.setDataSource(path);
            player.setLooping(true);
            player.setSurface(new Surface(texture));
            // Returns at once; preparedListener starts playback when preparation completes. Only
            // IOException is caught here.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resumePlayback() {
        if (isImageMode()) {
            return;
        }
        // Starts only when the player is not already playing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    private void pausePlayback() {
        if (isImageMode()) {
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Stops the player first if it is playing, then releases it, which leaves it unusable.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    private boolean isImageMode() {
        // Type 0 is image; every other value, including unknown ones, is treated as video.
        return media.mediaType == 0;
    }

    /**
     * @param isRetryValue 是否发送给所有好友
     * @param toUserId     备注对象id，-1为所有好友
     */
    private void upload(boolean isRetryValue, int toUserId) {
        // Returns after a toast when offline, before any file work is done.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        String path = null;
        // type is 0 for an image and 1 for a video, and is passed on to the request.
        int type = 0;
        boolean isImageMode = isImageMode();
        if (isImageMode) {
            if (media.uri != null) {
                path = media.resolvePath();
            } else {
                // With no photo address, the pager's current page is drawn from its drawing cache
                // into a WebP file named by the current time in milliseconds.
                MediaPagerAdapter adapter = (MediaPagerAdapter) mEmptyPictureVP.getAdapter();
                if (adapter != null) {
                    ImageView currentImageView = adapter.getCurrentImage();
                    // 没有当前页面时按压缩失败处理
                    if (currentImageView != null) {
                        currentImageView.setDrawingCacheEnabled(true);
                        path = ImageSaver.saveWebp(currentImageView.getDrawingCache(), "" + System.currentTimeMillis());
                        // Disabling the cache again drops the bitmap it held.
                        currentImageView.setDrawingCacheEnabled(false);
                    }
                }
            }
        } else if (media.uri != null) {
            path = media.resolvePath();
            type = 1;
        }
        // A null path covers every failure above: an unresolved address, no current pager page, a
        // save that returned null, or video mode without an address.
        if (path == null) {
            showError("Compress failed!");
            return;
        }
        // true goes to uploadImage as a story; false sends a peek to toUserId through uploadVideo.
        if (isRetryValue) {
            uploadImage(path, type);
        } else {
            uploadVideo(path, type, toUserId);
        }
    }

    private void uploadImage(String filePath, int mediaType) {
        final StoryRequestParam request = new StoryRequestParam(filePath, mediaType, null, null);
        // Defaults 90 and 120 are kept if the session's latitude or longitude cannot be parsed as
        // a float. If only latitude parses, it is updated and longitude stays 120. Both values are
        // then set as the request's latitude and longitude.
        float width = 90;
        float height = 120;
        try {
            width = Float.parseFloat(UserSession.getInstance().getLatitude());
            height = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.latitude = width;
        request.longitude = height;

        // Started directly; results come back through uploadCallback, wrapped by
        // UploadCallbackWrapper.
        final UploadTask task = new UploadTask(request, new UploadTask.UploadCallbackWrapper(uploadCallback));
        task.start();
    }

    /**
     * @param filePath 媒体路径
     * @param num      类型
     * @param toUserId 发送对象id
     */
    private void uploadVideo(String filePath, int num, int toUserId) {
        // Unlike the story path, the peek request is queued through TaskManager with no callback
        // here, so this screen shows no result for it.
        final PeekRequestParam request = new PeekRequestParam(filePath, num, null);
        request.toUserId = toUserId;
        TaskManager.getInstance().send(new PeekTask(), request);
    }

    /**
     * Each callback logs its thread name; only success and failure reach the user, through a toast
     * and showError.
     */
    private UploadTask.UploadCallback uploadCallback = new UploadTask.UploadCallback() {
        @Override
        public void onSuccess(RemarkProtos.RemarkPB data) {
            LogUtil.log("RemarkEditorActivity", "update success! -- " + data.getPicture() + " -- ThreadName: " + Thread.currentThread().getName());
            ToastUtils.show("update success! -- " + data.getPicture(), Toast.LENGTH_LONG);
        }

        @Override
        public void onFailure(Throwable throwable) {
            LogUtil.log("RemarkEditorActivity", "onFailure -- ThreadName: " + Thread.currentThread().getName());
            showError(throwable.getMessage());
        }

        @Override
        public void onUploadProgress(String key, double percent) {
            LogUtil.log("RemarkEditorActivity", "onUploadProgress---  " + percent + " -- ThreadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onComplete(String key, ResponseInfo info, JSONObject response) {
            LogUtil.log("RemarkEditorActivity", "mUpCompletionHandler---  upload QN ok. -- " + response.toString() + " -- KEY " + key + " -- ThreadName: " + Thread.currentThread().getName());
        }
    };

    private void showError(final String msg) {
        // The button is reset only while the activity is not finishing; the toast is shown
        // regardless.
        if (!isFinishing()) {
            setSendButtonState(false);
        }
        ToastUtils.show(msg, Toast.LENGTH_LONG);
    }

    // data
    private static class MediaInfo {
        /**
         * uri may be null; mediaType 0 means image.
         */
        final Uri uri;
        final int mediaType;
        /**
         * Cached path; it stays null when resolution fails, so resolvePath retries on each call.
         */
        private String resolvedPath;

        MediaInfo(final Uri uri, final int mediaType) {
            this.uri = uri;
            this.mediaType = mediaType;
            // Resolved eagerly, so later callers usually get the cached value; the content query
            // runs on the thread that builds MediaInfo, here the UI thread in onCreate.
            resolvePath();
        }

        String resolvePath() {
            if (resolvedPath == null && uri != null) {
                resolvedPath = getPathFromUri(MyApplication.getInstance(), uri);
            }
            return resolvedPath;
        }
    }

    // views

    private static class MediaPagerAdapter extends PagerAdapter {
        private ImageView currentImage;
        /**
         * getCount reads this array's length, so the pager offers exactly one page per listed
         * resource.
         */
        private final int[] imageResources = {};

        private Context context;

        MediaPagerAdapter(final Context context) {
            super();
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageResources.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(imageResources[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position,
                                @NonNull final Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(@NonNull final ViewGroup container, final int position,
                                   @NonNull final Object object) {
            // ViewPager calls this with the page being shown; upload reads it through
            // getCurrentImage, which stays null until a page has been set as primary.
            currentImage = (ImageView) object;
        }

        public ImageView getCurrentImage() {
            return currentImage;
        }
    }

    private static class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundImageView avatarView;
        TextView nameView;
        OnItemClickListener itemClickListener;

        /**
         * The adapter's listener is captured when the holder is created, so setItemClickListener
         * must be called before rows are created.
         */
        public FriendViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            itemClickListener = clickListener;
            avatarView = (RoundImageView) itemView.findViewById(R.id.user_head_riv);
            nameView = (TextView) itemView.findViewById(R.id.user_name_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the holder's current adapter position, which the activity uses as an
                // index into its friend list.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private static class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same list object as the activity's friends field; the activity changes it and calls the
         * notify methods.
         */
        private List<FriendItem> friends;
        private Context context;
        private OnItemClickListener itemClickListener;

        FriendAdapter(final Context context, final List<FriendItem> friends) {
            super();
            this.context = context;
            this.friends = friends;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_friend, parent, false);
            return new FriendViewHolder(view, itemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FriendItem item = friends.get(position);
            FriendViewHolder viewHolder = (FriendViewHolder) holder;
            // Unselected rows stay INVISIBLE rather than GONE, so they keep their space and the
            // rows below don't move.
            if (item.selected) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // The avatar is requested at 100 by 100.
                ImageLoader.loadImage(context, item.friend.getHead(), 100, 100, viewHolder.avatarView);
                viewHolder.nameView.setText(item.friend.getName());
            } else {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        public void setItemClickListener(OnItemClickListener clickListener) {
            itemClickListener = clickListener;
        }
    }

    private static class FriendItem {
        SideBarItemInfo friend;
        /**
         * true means the row is shown; it is cleared after a peek is sent to this friend.
         */
        boolean selected = true;
    }

    /**
     * Click callback from FriendViewHolder up to the activity, carrying the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
