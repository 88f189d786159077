/*
 * Shows a horizontal, page-snapping list of user remark videos, one item per screen, starting at a
 * position passed in the launching intent. The remark list comes from the intent extras or, when
 * they lack one, from RemarksManager. It goes to TopVideoPlayerAdapter, whose holders call back
 * through VideoStateListener to move to a neighbouring item or close the screen. On leaving, the
 * user id of the visible item is returned as result data. The activity also reports screenshots of
 * a friend's video and finishes on friend-deletion events; both registrations made in onCreate are
 * undone in onDestroy.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerRV.adapters.TopVideoPlayerAdapter;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.layoutManagers.ARecyclerEventLinearManager;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.listeners.VideoStateListener;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.recyclerViews.TopVideoRecyclerView;
import com.ralnevia.spot.upload.ScreenshotMonitor;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.event.DelFriendEvent;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.ScreenShotTask;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ATopVideoPlayerActivity extends BaseSharkActivity implements VideoStateListener {

    @BindView (R.id.a_top_video_player_recycler_view) TopVideoRecyclerView mATopVideoPlayerRecyclerView;
    @BindView (R.id.top_video_parent_rl) RelativeLayout                    mTopVideoParentRl;

    private List<UserRemarkBean>             remarkList      = new ArrayList<>();
    private int                              currentPosition = 0;
    private TopVideoPlayerAdapter            adapter;
    private ARecyclerEventLinearManager      layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atop_video_player);
        // Binding must come before initialize, because setupRecycler uses both bound views and
        // would otherwise meet null fields.
        ButterKnife.bind(this);
        initialize();
        // Registration is paired with the unregister call in onDestroy; without it the
        // DelFriendEvent subscriber below never runs.
        EventBus.getDefault().register(this);
        ScreenshotMonitor.getInstance().addListener(screenShotListener);
        // Applies the session language to this activity's resources, alongside the wrapped context
        // set in attachBaseContext.
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
    }

    private void initialize() {
        readIntent();
        setupRecycler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing every video stops playback while the activity is not in the foreground.
        if (mATopVideoPlayerRecyclerView != null) {
            mATopVideoPlayerRecyclerView.pauseAllVideos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mATopVideoPlayerRecyclerView != null) {
            // Posting runs the update after work already queued on the UI thread, such as the
            // layout from the initial scrollToPosition, so the current item exists when playback
            // is updated.
            mATopVideoPlayerRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mATopVideoPlayerRecyclerView.updateCurrentVideoPlayback(false);
                }
            });
        }
    }

    /**
     * 读取 传递过来的参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The key spelling must match the sender's exactly; without the extra the list starts at
        // item 0.
        currentPosition = bundle.getInt("cuur_position", 0);
        Object userRemarks = bundle.getSerializable("user_remark");

        // Only an ArrayList extra is used; a missing extra or any other type falls back to the
        // list held by RemarksManager.
        if (userRemarks == null || !(userRemarks instanceof ArrayList)) {
            remarkList = RemarksManager.getInstance().getUserRemarks();
        } else {
            remarkList = (List<UserRemarkBean>) userRemarks;
        }
    }

    /**
     * adapter 设置
     */
    private void setupRecycler() {
        // The activity serves as the AppCompatActivity, the Context and the VideoStateListener;
        // the recycler view is handed over so holders can reach it.
        adapter = new TopVideoPlayerAdapter(this, this, remarkList, this, mATopVideoPlayerRecyclerView);
        layoutManager = new ARecyclerEventLinearManager(this, LinearLayoutManager.HORIZONTAL, false);
        mATopVideoPlayerRecyclerView.setLayoutManager(layoutManager);
        mATopVideoPlayerRecyclerView.setAdapter(adapter);

        // The back callback goes through this activity's onBackPressed, so the result data is set
        // there as well.
        mATopVideoPlayerRecyclerView.setTargets(mTopVideoParentRl, new TopVideoRecyclerView.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                ATopVideoPlayerActivity.this.onBackPressed();

            }
        });

        // Snapping makes each fling settle on one full item, so the first visible position is the
        // item on screen, which onBackPressed and the screenshot listener rely on.
        new PagerSnapHelper().attachToRecyclerView(mATopVideoPlayerRecyclerView);

        mATopVideoPlayerRecyclerView.scrollToPosition(currentPosition);

    }


    /**
     * Moves one item from the reported position and re-enables horizontal scrolling first. Example
     * with 3 items: position 2 and next=false scrolls to 1. Position 2 and next=true gives 3,
     * which is out of range, so the screen closes through onBackPressed.
     */
    @Override
    public void onPositionChanged(int position, boolean next) {
        if (next) {
            position++;
        } else {
            position--;
        }
        layoutManager.setHorizontalScrollEnabled(true);
        if (adapter != null && position < adapter.getItemCount() && position >= 0) {
            mATopVideoPlayerRecyclerView.scrollToPositionSmoothly(position);
        } else {
            onBackPressed();
        }
    }

    /**
     * A released video closes the screen the same way as the back key, including the result data.
     */
    @Override
    public void onVideoReleased() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            // The "request_code" extra, default -1, is passed to setResult as the result code. The
            // data carries "userId" of the visible item.
            final int requestCode = getIntent().getIntExtra("request_code", -1);
            final Intent data = new Intent();
            if (adapter != null && layoutManager != null) {
                final int position = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, and then no user
                // id is added.
                if (position >= 0) {
                    data.putExtra("userId", adapter.remarks.get(position).getUserId());
                }
            }
            setResult(requestCode, data);
            super.onBackPressed();
        } catch (Exception e) {
            // Any exception is printed and swallowed; if it is thrown before super.onBackPressed,
            // the activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners added in onCreate, then releases the players of the bound
        // holders.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ScreenshotMonitor.getInstance().removeListener(screenShotListener);
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    private final ScreenshotMonitor.ScreenshotListener screenShotListener = new ScreenshotMonitor.ScreenshotListener() {
        @Override
        public void onScreenshotTaken(String s) {
            // Does nothing when the application reports no activities.
            if (MyApplication.getInstance().getActivityCount() == 0) {
                return;
            }
            if (adapter != null) {
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                final long userId = adapter.remarks.get(firstVisibleItemPosition).getUserId();
                // Screenshots of the session user's own video are not reported.
                if (UserSession.getInstance().getUserId() != userId) {
                    final Friends aFriend = SpotFriendManager.getInstance().getFriend((int) userId);
                    // Only users found in SpotFriendManager get a ScreenShotTask, carrying their
                    // id, nickname and shot type 4.
                    if (aFriend != null) {
                        final ScreenShotTask.ScreenShotParam screenShotParam = new ScreenShotTask.ScreenShotParam();
                        screenShotParam.setToPersonUserId(userId);
                        screenShotParam.setToUserNickName(aFriend.nickname);
                        screenShotParam.setShotType(4);
                        TaskManager.getInstance().send(new ScreenShotTask(), screenShotParam);
                    }
                }
            }
        }
    };

    /**
     * Any non-null DelFriendEvent finishes the screen, whichever friend was deleted.
     */
    @Subscribe
    public void onEvent(DelFriendEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Wraps the base context with the session language before the activity loads any resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.debug("ATopVideoPlayerActivity", "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.debug("ATopVideoPlayerActivity", "attachBaseContext()---  lan = " + lan);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }
}
