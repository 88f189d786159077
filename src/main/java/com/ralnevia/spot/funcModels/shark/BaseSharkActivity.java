/*
 * Detects a phone shake from the linear-acceleration sensor and turns it into a bump request, and
 * it can also report a smoothed tilt angle to subclasses. onResume registers the sensors and
 * onPause removes them. onSensorChanged filters the samples and, for a strong enough shake, starts
 * a short thread that posts timed messages to a main-thread handler. Message 1 sends the bump with
 * the current location and records the time and the activity in SharkManager. Message 3 lets the
 * next shake through. shakeBlocked, which is set from the session token and isShakeAllowed, stops
 * shake detection, but it does not stop the angle tracking.
 */
package com.ralnevia.spot.funcModels.shark;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.ralnevia.spot.task.BumpTask;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.utils.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseSharkActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * This is true from the start of a shake until message 3 arrives about one second later. While
     * it is set, further samples above the threshold start no new thread.
     */
    private boolean shaking = false;
    public boolean shakeBlocked = false;
    private double lastAngle;
    private Vibrator vibrator;
    /**
     * This keeps at most 50 recent tilt angles, oldest first. It is read only by updateAngle.
     */
    private List<Double> angleHistory = new ArrayList<>();
    private ShakeHandler handler;
    private float[] lastValues = new float[3];
    /**
     * Set when message 1 is handled, not when the sensor sample arrives. onSensorChanged ignores
     * everything for 1000 ms after this time.
     */
    private long lastShakeTime = 0;
    protected boolean accelerometerEnabled = false;

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the main thread even though
     * the messages come from the worker thread in onSensorChanged.
     */
    private static class ShakeHandler extends Handler {
        private WeakReference<BaseSharkActivity> activityRef;
        private BaseSharkActivity activity;

        public ShakeHandler(BaseSharkActivity ac) {
            activityRef = new WeakReference<BaseSharkActivity>(ac);
            if (activityRef != null) {
                activity = activityRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Start of a shake: sends the bump, stamps the cooldown time and tells
                // SharkManager when and from which activity the shake happened. SharkManager
                // accepts results for 10 seconds after this time.
                case 1:
                    activity.onVideoReleased();
                    activity.lastShakeTime = System.currentTimeMillis();
                    SharkManager.getInstance().setLastTime(activity.lastShakeTime);
                    SharkManager.getInstance().setActivity(activity);
                    break;
                // End of a shake: clears the flag so the next sample above the threshold can start
                // a new sequence.
                case 3:
                    activity.shaking = false;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before any sensor event arrives. Sensors are registered only in
        // onResume, which runs after onCreate.
        handler = new ShakeHandler(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if(!TextUtils.isEmpty(UserSession.getInstance().getToken())){
            shakeBlocked = false;
        }else{
            shakeBlocked = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("BaseSharkActivity", "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI);
                // The raw accelerometer is registered only when a linear-acceleration sensor
                // exists and the flag is set. The flag is read only here, so a change takes effect
                // at the next resume.
                if (accelerometerEnabled) {
                    sensorManager.registerListener(this,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }

        // This overwrites the value set in onCreate. Shakes stay blocked without a session token,
        // or when a subclass's isShakeAllowed returns false.
        shakeBlocked = TextUtils.isEmpty(UserSession.getInstance().getToken()) || !isShakeAllowed();

        Log.e("BaseSharkActivity", "onResume: ");
    }

    public boolean isShakeAllowed() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor, which covers both
            // registrations made in onResume.
            sensorManager.unregisterListener(this);
        }

        Log.e("BaseSharkActivity", "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Runs before the blocked and cooldown checks, so onAngleChanged keeps firing even while
        // shakes are ignored.
        updateAngle(event);

        if (shakeBlocked) {
            return;
        }

        long curTime = System.currentTimeMillis();
        if (curTime - lastShakeTime < 1000) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            final float[] values = event.values.clone();
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Only x and y count toward the threshold. For example, x = 10 and y = 8 gives 100 +
            // 64 = 164, which is above 150 and starts a shake, while z has no effect.
            double value = Math.pow(values[0], 2) + Math.pow(values[1], 2);
            if (value > 150) {
                if (!shaking) {
                    shaking = true;
                    // The sleeps run off the main thread. Messages 1, 2 and 3 are posted at about
                    // 0, 500 and 1000 ms, and handleMessage reacts to 1 and 3.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // The copied sample is stored before message 1 is posted, so
                                // onVideoReleased reads the values that triggered this shake.
                                lastValues = values;
                                //shaking message begin
                                handler.obtainMessage(1).sendToTarget();

                                Thread.sleep(500);
                                //shaking message middle
                                handler.obtainMessage(2).sendToTarget();

                                Thread.sleep(500);
                                //shaking message end
                                handler.obtainMessage(3).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void updateAngle(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // atan2(x, y) converted to degrees gives a value from -180 to 180. When |z| is above 9
            // the device is lying nearly flat and the angle is forced to 0.
            double angle = Math.atan2(x, y) / Math.PI * 180;
            if (Math.abs(z) > 9) {
                angle = 0;
            }
            // A jump of more than 180 degrees from the last output drops the history. That sample
            // is then reported raw and becomes the new lastAngle.
            if (Math.abs(angle - lastAngle) > 180) {
                angleHistory.clear();
            } else {
                if (angleHistory.size() >= 50) {
                    angleHistory.remove(0);
                }
                angleHistory.add(angle);
                // Weighted average with weights 1, 2, 3 and so on, so newer samples count more.
                // For example, a history of [10, 20] gives (10×1 + 20×2) / 3 ≈ 16.7.
                double sum = 0;
                int totalWeight = 0;
                for (int i = 0; i < angleHistory.size(); i++) {
                    double value = angleHistory.get(i);
                    sum += value * (i + 1);
                    totalWeight += i + 1;
                }
                angle = sum / totalWeight;
            }
            onAngleChanged(angle);
            lastAngle = angle;
        }
    }

    /**
     * Hook for subclasses. It is called only for raw accelerometer samples, which arrive only when
     * accelerometerEnabled was set before onResume.
     */
    protected void onAngleChanged(double angle) {

    }

    /**
     * Builds a group-chat bump request from the session's location and the sample that triggered
     * the shake, then hands it to TaskManager to send.
     */
    private void onVideoReleased() {

        BumpTask.BumpParam param = new BumpTask.BumpParam();
        param.latitude = UserSession.getInstance().getLatitude();
        param.longitude = UserSession.getInstance().getLongitude();
        param.x = lastValues[0];
        param.y = lastValues[1];
        param.z = lastValues[2];
        param.setChatType(ChatType.GROUP_CHAT);
        BumpTask bumpTask = new BumpTask();
        TaskManager.getInstance().send(bumpTask, param);
    }

    /**
     * 设置是否监听加速度传感器
     */
    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        // Only stores the flag. It has effect at the next onResume, where sensor registration
        // reads it.
        this.accelerometerEnabled = accelerometerEnabled;
    }
}
