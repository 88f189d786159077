/*
 * Owns the bullets in flight and the frame loop that animates them, and reacts when a bullet lands
 * or leaves the screen. addShot creates a Projectile with this manager as its listener and starts
 * the RefreshHandler loop. That loop hands the shared list to MoveView, invalidates it and posts
 * itself again every 10 ms while refreshing is true. MoveView's drawing moves each bullet and
 * triggers onShotHit or onShotMissed, which remove the bullet and end the loop once the list is
 * empty. Hits also show particle bursts, send a BoomTask naming the hit user, record the hit for
 * streak effects, vibrate and may show a bullet guide.
 */
package com.ralnevia.spot.gameplay.funcModels.shot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.animation.AccelerateInterpolator;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.bullet.BulletManager;
import com.ralnevia.spot.entity.eventbus.UpdateStreakEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.gameplay.funcModels.shot.record.ShotRecord;
import com.ralnevia.spot.gameplay.funcModels.shot.bombs.ParticleEmitter;
import com.ralnevia.spot.gameplay.funcModels.shot.bombs.effects.FloatTween;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.BoomTask;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShotManager implements ShotListener {
    public static ShotManager instance = null;
    public ArrayList<Projectile> shots = new ArrayList<Projectile>();
    /**
     * True while the frame loop should keep running; addShot sets it and removing the last shot
     * clears it.
     */
    public boolean refreshing = false;
    Bitmap bitmap = null;
    private MoveView moveView;
    private Context context;
    private Activity activity;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates this manager.
     */
    public RefreshHandler refreshHandler = new RefreshHandler(new WeakReference<ShotManager>(this));

    /**
     * soundPool
     */
    private SoundPool soundPool;
    /**
     * 射击音效id
     */
    private int soundId;

    public ShotManager(Activity activity, MoveView moveView, Context context) {
        this.moveView = moveView;
        this.context = context;
        this.activity = activity;
        EventBus.getDefault().register(this);
        initSound();
    }

    /**
     * The arguments are used only when no instance exists; later calls return the existing manager
     * unchanged.
     */
    public static ShotManager getInstance(Activity activity, MoveView moveView, Context context) {
        if (instance == null) {
            // The map is created before the constructor because the constructor registers for
            // sticky events, and a pending UpdateStreakEvent can arrive during registration, where
            // its handler reads this map.
            shotRecords = new LinkedHashMap<>();
            instance = new ShotManager(activity, moveView, context);
        }
        return instance;
    }

    /**
     * Unregisters from the event bus, releases the sound pool and drops the static reference; the
     * next getInstance builds a new manager.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        soundPool.release();
        instance = null;
    }

    public void addShot(Bitmap bitmap, float x, float y, float angle, ArrayList<MarkerBean> markerBeanArrayList) {
        Projectile shot = new Projectile(context, bitmap, x, y, angle, this, markerBeanArrayList);
        // The loop is queued only when idle or the list is empty, so repeated shots don't start
        // parallel loops; the queued message runs later on the handler's looper, and the shot
        // added just below is drawn by the first frame.
        if (refreshing == false || shots.size() == 0) {
            //之前都不在移动，从新加入移动列表后马上让其移动
            refreshHandler.sendEmptyMessage(0);
            refreshing = true;
        }
        shots.add(shot);
    }

    private boolean bulletGuideShown = false;

    @Override
    public void onShotHit(Projectile shot, final MarkerBean markerm) {
        if (markerm == null) {
            return;
        }

        // Removing first stops this bullet from being drawn or hit-tested again.
        removeShot(shot);

        float[] floats = markerm.getFloats();

        //爆炸
        ParticleEmitter pe;
        // Two bursts at the marker centre, 30 particles and then 15, each with a 300 ms duration
        // and its own drawable.
        long duration = 300;
        pe = new ParticleEmitter(activity, 100, R.drawable.particle_2, duration);
        pe.setScaleRange(0.50f, 1.0f);
        pe.setSpeedRange(0.1f, 0.30f);
        pe.addEffect(new FloatTween(1, 1 / 1000f, 0, 300));
        pe.emit(floats, 30);

        pe = new ParticleEmitter(activity, 100, R.drawable.particle_1, duration);
        pe.setScaleRange(0.50f, 1.0f);
        pe.addEffect(new FloatTween(1, 1 / 1000f, 0, 300));
        pe.setSpeedRange(0.1f, 0.30f);
        pe.emit(floats, 15);

        // A BoomTask is sent only for markers that belong to another user and are not return
        // shots.
        if (markerm.getUserId() != UserSession.getInstance().getUserId() && !markerm.isReturnShot()) {
            sendBoomTask(markerm);
        }

        ShotRecord shotRecord = new ShotRecord(System.currentTimeMillis(), markerm.getFloats());

        // Keeps the latest hit per user id; a later hit on the same user replaces the earlier
        // record, whose time and position onUpdateStreakEvent reads.
        shotRecords.put(markerm.getUserId(), shotRecord);

        if (!markerm.isReturnShot()) {
            initBulletGuide2(1);
        }

        vibrate2();
    }

    public static LinkedHashMap<Integer, ShotRecord> shotRecords;

    /**
     * Shows the guide at most once per manager and only while the session needs it; a hit (type 1)
     * waits 400 ms and any other type 100 ms. The need is checked again when the delayed task
     * runs, since it may change during the delay.
     */
    private void initBulletGuide2(int type) {
        DebugLogStub.log("ViewManager", "initBulletGuide()---   come in");
        if (!bulletGuideShown && UserSession.getInstance().isBulletGuideNeeded()) {
            bulletGuideShown = true;

            if (type == 1) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserSession.getInstance().isBulletGuideNeeded()) {
                            TipsManager.getInstance().insertBulletGuideTrigger();
                            if (!AppUtils.isForeground) {
                                // The view group is opened only when the app is not in the
                                // foreground.
                                ActivityNavigator.openViewGroup(context);
                            } else {
                                DebugLogStub.log("ViewManager", "initBulletGuide()---   ViewGroupActivity 已经打开");
                            }
                        }
                    }
                }, 400);
            } else {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserSession.getInstance().isBulletGuideNeeded()) {
                            TipsManager.getInstance().insertBulletGuideTrigger();
                            if (!AppUtils.isForeground) {
                                ActivityNavigator.openViewGroup(context);
                            } else {
                                DebugLogStub.log("ViewManager", "initBulletGuide()---   ViewGroupActivity 已经打开");

                            }
                        }
                    }
                }, 100);
            }
        } else {
            DebugLogStub.log("ViewManager", "initBulletGuide()---   return 11");
        }
    }

    private void sendBoomTask(MarkerBean marker) {
        if (marker == null) {
            return;
        }
        // Reports the hit, then sends a BoomTask addressed to the hit user with the image URL of
        // the bullet currently selected.
        PrivateChatReport.reportFireHit();
        BoomTask boomTask = new BoomTask();
        BoomTask.BoomParam boomParam = new BoomTask.BoomParam();
        boomParam.setToPersonUserId(marker.getUserId());
        boomParam.setBoomImageUrl(BulletManager.getInstance().getSelectedUrl());
        TaskManager.getInstance().send(boomTask, boomParam);
    }

    /**
     * Time of the last vibration; it starts at 0, so the first hit can vibrate.
     */
    private long lastVibrateTime;

    private void vibrate2() {
        try {
            // Vibrates for 200 ms only when the activity count is non-zero and more than 1000 ms
            // have passed since the last vibration; e.g. a hit 300 ms after one that vibrated
            // stays silent. Exceptions are caught, so a vibration failure never breaks hit
            // handling.
            if (MyApplication.getInstance().getActivityCount() != 0) {
                if (System.currentTimeMillis() - lastVibrateTime > 1000) {

                    DebugLogStub.log("ViewManager", "setVibrator()---   1111");
                    Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                    lastVibrateTime = System.currentTimeMillis();
                } else {
                    DebugLogStub.log("ViewManager", "setVibrator()---   2222");
                }
            } else {
                DebugLogStub.log("ViewManager", "setVibrator()---   3333");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShotMissed(Projectile shot) {
        // A miss asks for the guide with type 2, so its delay is 100 ms, then removes the bullet
        // and reports the miss.
        initBulletGuide2(2);
        removeShot(shot);
        PrivateChatReport.reportFireMiss();
    }

    //删除子弹
    private void removeShot(Projectile shot) {
        // Hands the same list back to the view and posts a redraw, which can be called from any
        // thread; emptying the list clears refreshing, so the next handler message ends the loop.
        if (shots != null) {
            shots.remove(shot);
            DebugLogStub.log("ViewManager", "removeShot: 移除炮弹 ,还有炮弹" + shots.size() + " 个");
            if (shots.size() == 0) {
                refreshing = false;
            }
            moveView.setmShotList(shots);
            moveView.postInvalidate();
        }
    }

    /**
     * One frame of the loop: the view draws, which moves and hit-tests every shot, and the next
     * frame is queued 10 ms later, so frames are at least 10 ms apart.
     */
    public void refresh() {
        moveView.setmShotList(shots);
        moveView.invalidate();
        //再次发送刷新界面的请求
        refreshHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * Reads the manager through a weak reference and does nothing once it has been collected;
     * messages with what 0 drive the loop, and while refreshing is false no new frame is posted,
     * which ends the loop.
     */
    public class RefreshHandler extends Handler {
        public WeakReference<ShotManager> manager;

        public RefreshHandler(WeakReference<ShotManager> manager) {
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            ShotManager shotManager = manager.get();
            if (shotManager != null && msg.what == 0) {
                if (ShotManager.this.refreshing) {
                    //通知更新view
                    shotManager.refresh();
                    DebugLogStub.log("ViewManager", "handleMessage: 刷新界面");
                } else {
                    removeCallbacksAndMessages(0);
                }
            }
        }

    }

    /**
     * 初始化音效.
     */
    private void initSound() {
        // Allows up to 10 streams at once on the system audio stream; the fire sound loads
        // asynchronously, and its id is kept for playFireSound.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundId = this.soundPool.load(context, R.raw.fire, 1);
    }

    /**
     * 播放发射音效
     */
    public void playFireSound() {
        try {
            // Plays at volume 0.8 on both channels, priority 1, no loop and normal rate; any
            // failure is ignored.
            soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1.0f);
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateStreakEvent(UpdateStreakEvent event) {
        // Only fire-type events count, and the streak image needs a hit on that user less than 500
        // ms ago: a hit at t with an event at t+300 ms shows it, while an event at t+600 ms does
        // not.
        if (event.getType() == RemarkProtos.MessageType.MESSAGE_TYPE_FIRE.getNumber()) {
            int userId = event.getUserId();
            ShotRecord shotRecord = shotRecords.get(userId);
            // 只有最近击中过该用户时才显示连击效果
            if (shotRecord != null && System.currentTimeMillis() - shotRecord.getTime() < 500) {
                float[] pos = shotRecord.getPosition();
                // The image is placed 50 pixels above the hit point, since screen y grows
                // downward.
                pos[1] = pos[1] - 50;

                new ParticleEmitter(activity, 1, R.drawable.img_streakup_cn, 700)
                        .setOrigin(0, 0, BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_streakup_cn))
                        .setFade(200, new AccelerateInterpolator()).emit(pos, 1);

            }
        }
    }
}
