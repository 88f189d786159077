/*
 * Plays a poke animation overlay driven by EventBus events: a friend's avatar pulses, a finger
 * slides down and a circular progress ring fills. A PlayPokeAnimEvent saves the poked user and
 * start time, starts the view animations and launches a Timer whose ticks each post a progress
 * update to the main thread. If the ring fills, the overlay hides and a PokeToShowGuessInputEvent
 * is posted. A StopPokeAnimEvent within one second of the start instead rewinds the ring to zero
 * before hiding. The timer thread and the main thread share playCount, savedProgress and stopping.
 */
package com.ralnevia.spot.widget.poke;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.eventbus.poke.PlayPokeAnimEvent;
import com.ralnevia.spot.entity.eventbus.poke.PokeToShowGuessInputEvent;
import com.ralnevia.spot.entity.eventbus.poke.StopPokeAnimEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ImageLoader2;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.widget.CircularProgressView;
import com.ralnevia.spot.widget.RoundImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PokeView {

    private String TAG = "PokeView";

    private Context context;

    private View rootView;

    private View view;

    private CircularProgressView progressView;

    private View headView;

    private RoundImageView headImage;

    private View fingerView;

    private View pokeCnView;

    private View pokeEnView;

    /**
     * Tick interval in milliseconds; with 100 ticks to fill the ring, a full run lasts about 500
     * ms.
     */
    int timerPeriod = 5;

    private Timer playTimer;

    private TimerTask playTask;

    private long playStartTime;

    private long stopTime;

    private String pokeNick;

    private int pokeFrom;

    private int pokeUserId;

    /**
     * Tick counter, incremented on the timer thread; a float so it multiplies straight into a
     * progress value.
     */
    private float playCount = 0;

    /**
     * Progress reached when a stop arrived; the rewind starts from here.
     */
    private float savedProgress;

    /**
     * Switches the timer task from filling the ring to rewinding it.
     */
    private boolean stopping;

    public PokeView(Context context) {
        this.context = context;

        view = LayoutInflater.from(this.context).inflate(R.layout.view_poke, null);

        rootView = view.findViewById(R.id.root_view);
        progressView = (CircularProgressView) view.findViewById(R.id.progress_view);
        headView = view.findViewById(R.id.v_head);
        headImage = (RoundImageView) view.findViewById(R.id.riv_head);
        fingerView = view.findViewById(R.id.v_finger);
        pokeCnView = view.findViewById(R.id.v_poke_cn);
        pokeEnView = view.findViewById(R.id.v_poke_en);

        // Kept hidden until a play event arrives.
        rootView.setVisibility(View.GONE);

        // Registration comes last because both subscribers are sticky: an earlier sticky event may
        // be delivered during this call, and it needs the view fields already set. Owners must
        // call unregister to detach.
        EventBus.getDefault().register(this);
    }

    public View getView() {
        return view;
    }

    /**
     * Stops this view from handling poke events; its screen calls this when destroyed.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新动画进度
     */
    public void updateProgress(final float progress) {
        // Can be called from the timer thread, since the actual view change is posted to the main
        // thread.
        if(progressView != null) {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "setProgress()---  progress = " + progress);
                    progressView.setProgress(progress);
                }
            });
        }
    }

    /**
     * 开始播放进度动画计时
     */
    private void startPlayAnimTimer2() {
        // Reset before the post so a new run starts from tick zero in fill mode.
        playCount = 0;
        savedProgress = 0;
        stopping = false;

        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {

                // A cancelled Timer or TimerTask cannot be scheduled again, so any previous pair
                // is discarded and fresh ones are created below.
                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }

                if (playTask != null) {
                    playTask.cancel();
                    playTask = null;

                    clearAnimations();

                }

                if(playTimer == null) {
                    playTimer = new Timer();
                }

                if(playTask == null) {
                    playTask = new TimerTask() {
                        @Override
                        public void run() {

                            // Runs on the Timer's own thread, so every view change below goes
                            // through a posted runnable.
                            playCount = playCount + 1;

                            LogUtil.debug(TAG, "startPlayAnimTimer()---   mPlayPokeCount = " + playCount);

                            if(stopping) {

                                // Rewind over 15 ticks: with savedProgress 0.4 the step is about
                                // 0.0267, giving 0.373 at tick 1 and 0 at tick 15. Float rounding
                                // can dip just below zero, hence the clamp. Ticks after 15 do
                                // nothing until the timer is cancelled.
                                if (playCount > 0 && playCount <= 15) {

                                    float step = savedProgress / 15;

                                    float progress = savedProgress - step * playCount;

                                    if (progress >= 0.0f) {
                                        updateProgress(progress);
                                    } else {
                                        updateProgress(0);
                                    }
                                }

                            } else {

                                // Fill: tick 50 gives 0.5 and tick 100 gives 1.0.
                                if (playCount <= 100) {
                                    float progress = playCount * 0.01f;
                                    updateProgress(progress);
                                }

                                // The finger is hidden a little before completion, at 90% of the
                                // fill.
                                if (playCount == 90) {
                                    hideFinger();
                                }

                                // On completion the ring is reset, the guess input is requested,
                                // and then this timer is cancelled.
                                if (playCount == 100) {
                                    updateProgress(0);
                                    hideFinger();
                                    showGuessInput();
                                    stopPlayPokeTimer2();
                                }
                            }
                        }
                    };
                }

                // Zero delay, so the first tick fires at once and progress starts at 0.01.
                playTimer.schedule(playTask, 0, timerPeriod);
            }
        });
    }

    /**
     * 停止计时器并隐藏视图
     */
    public void stopPlayPokeTimer2() {
        // Posted so that cancellation and view changes happen on the main thread, including when
        // the timer task calls this.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {

                LogUtil.debug(TAG, "stopPlayPokeTimer()---   ");

                updateProgress(0);

                hideRootView();

                clearAnimations();

                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }

                if (playTask != null) {
                    playTask.cancel();
                    playTask = null;
                }

            }
        });
    }

    /**
     * 加载头像
     */
    private void loadHeadImage(String profilePhotoUrl) {
        if(headView == null || headImage == null) {
            return;
        }

        // The photo is requested at 80x80 into the round image.
        ImageLoader2.loadImage(MyApplication.getInstance(), profilePhotoUrl, 80, 80, headImage);

        // Pulses the avatar from 80% to 120% of its size about its centre for one second.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        headView.startAnimation(scaleAnimation);
    }

    /**
     * 手指移动动画
     */
    private void showFingerAnim() {
        if(fingerView == null) {
            return;
        }

        // Moves the finger vertically from one of its own heights above its place to 1.3 heights
        // below, over one second; there is no horizontal movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                -1,
                Animation.RELATIVE_TO_SELF,
                1.3f
        );
        translateAnimation.setDuration(1000);
        fingerView.startAnimation(translateAnimation);

    }

    private void playFingerDismissAnim() {
        if(fingerView == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.finger_dismiss_anim);

        fingerView.startAnimation(animation);
    }

    private void showRootView() {
        if(rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void hideRootView() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void showFinger() {
        if(fingerView != null) {
            fingerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFinger() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if(fingerView != null) {
                    fingerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void hidePokeText() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // Only the text view for the current language is changed; the other one is left as
                // it is.
                if(AppUtils.isChinese()) {
                    if (pokeCnView != null) {
                        pokeCnView.setVisibility(View.GONE);
                    }
                } else {
                    if (pokeEnView != null) {
                        pokeEnView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void clearAnimations() {
        if(fingerView != null) {
            fingerView.clearAnimation();
        }

        // As in hidePokeText, only the view for the current language is cleared.
        if(AppUtils.isChinese()) {
            if (pokeCnView != null) {
                pokeCnView.clearAnimation();
            }
        } else {
            if (pokeEnView != null) {
                pokeEnView.clearAnimation();
            }
        }

    }

    private void showGuessInput() {
        // The marker is looked up by the user id saved from the last play event.
        MarkerBean marker = SpotFriendManager.getInstance().getMarker2(pokeUserId);
        EventBus.getDefault().post(new PokeToShowGuessInputEvent(marker));
    }



    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPlayPokeAnimEvent(PlayPokeAnimEvent event) {
        // Events without a positive user id are ignored.
        if(event != null && event.getUserId() > 0) {

            // The start time opens the one-second window in which a stop event can rewind the
            // ring.
            playStartTime = System.currentTimeMillis();
            pokeUserId = event.getUserId();
            pokeNick = event.getNick();
            pokeFrom = event.getFrom();

            Friends friend = SpotFriendManager.getInstance().getFriend(pokeUserId);
            if(headImage != null && friend != null) {
                loadHeadImage(friend.getProfile_photo());
            }

            showFinger();
            hidePokeText();
            showFingerAnim();
            showRootView();

            startPlayAnimTimer2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStopPokeAnimEvent(StopPokeAnimEvent event) {
        LogUtil.debug(TAG, "onStopPokeAnimEvent()---   ");

        // A status of 0, or a stop more than 1000 ms after play started, leaves the fill to run to
        // completion.
        if(event != null && event.getStatus() != 0) {
            stopTime = System.currentTimeMillis();

            long difTime = stopTime - playStartTime;
            LogUtil.debug(TAG, "onStopPokeAnimEvent()---   difTime = " + difTime);

            if(difTime <= 1000) {

                stopping = true;

                // Progress is taken from the current tick, so tick 40 gives 0.4. playCount is
                // reset so that the rewind counts its own 15 ticks from 1.
                savedProgress = playCount * 0.01f;
                playCount = 0;

                playFingerDismissAnim();

                // The 150 ms delay lets the 15 rewind ticks (about 75 ms) finish before the timer
                // is cancelled and the overlay is hidden.
                MainHandler.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayPokeTimer2();
                    }
                }, 150);
            }
        }
    }

}
