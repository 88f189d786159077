/*
 * Process-wide singleton that collects the persons reported after a shake and decides when to show
 * them. BaseSharkActivity records the shake time and the current activity. addPerson accepts a
 * person only within 10 seconds of that time, launches LottieActivity for the first accepted
 * person after a reset, and notifies the listener for every accepted one. addPersonWithTexts skips
 * the time window and opens the search info screen instead. reset always clears the state, and
 * resetIfUnlocked does so only while setLocked(false) is in effect.
 */
package com.ralnevia.spot.funcModels.shark;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class SharkManager {

    public static SharkManager INSTANCE = new SharkManager();
    /**
     * The time of the last shake in milliseconds, written by BaseSharkActivity when it handles
     * message 1. It is 0 until the first shake.
     */
    private long lastTime = 0l;
    /**
     * 0 until a screen has been opened for the current batch and 1 afterwards. Only the reset
     * methods set it back to 0.
     */
    private int showFlag = 0;

    /**
     * Weak, so the manager does not keep the shaking activity alive. A cleared reference simply
     * skips the launch.
     */
    public WeakReference<Activity> activityRef;
    private LinkedHashMap<String, RemarkProtos.Person> persons = new LinkedHashMap<>();

    public OnPersonAddedListener listener;
    private boolean locked = false;

    public static SharkManager getInstance() {
        return INSTANCE;
    }

    public interface OnPersonAddedListener {
        void onPersonAdded();
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    /**
     * Returns 1 when current is at most 10 000 ms after lastTime and 0 otherwise. For example,
     * with lastTime 1000, a current of 11000 gives delta 10000, which returns 1, while 11001
     * returns 0.
     */
    public int getEnableShow2(long current) {
        long delta = current - lastTime;
        Log.e("SharkManager", "getEnableShow: " + delta + " preTime = " + lastTime + "reveiverTime = " + current);
        if (delta > 10 * 1000) {
            return 0;
        }
        return 1;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Lets a screen that is still using the persons set a lock, so a reset arriving meanwhile
     * leaves the list, flag and listener untouched.
     */
    public void resetIfUnlocked() {
        if (locked) {
            return;
        }
        showFlag = 0;
        persons.clear();
        listener = null;
    }

    public void reset() {
        showFlag = 0;
        persons.clear();
        listener = null;
    }

    public void addPerson(RemarkProtos.Person person) throws Exception {
        if (persons == null) {
            return;
        }

        if (person == null) {
            return;
        }

        // An id of 0 or below throws, while a null person returns silently. Callers must handle
        // the checked exception.
        long personId = person.getId();
        Log.e("SharkManager", "addPerson: " + personId);
        if (personId <= 0) {
            throw new Exception("PersonId 小于0");
        }

        if (getEnableShow2(System.currentTimeMillis()) == 1) {
            // Keys are the id as text, so a repeated id replaces the stored person but keeps its
            // original position in the LinkedHashMap.
            persons.put(String.valueOf(personId), person);
            Log.e("SharkManager", "addPerson: " + personId + " 进来了 isShowShark = " + showFlag);
            if (showFlag == 0) {
                // If the activity is gone, showFlag stays 0, so the next accepted person tries to
                // launch again.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    startLottieActivity(activity);
                    showFlag = 1;
                }
            }
            // The listener is called for every accepted person, including the one that triggered
            // the launch.
            if (listener != null) {
                listener.onPersonAdded();
            }
        } else {
            LogUtil.warn("SharkManager", "addPerson: getEnableShow(System.currentTimeMillis()) != 1");
        }
    }

    /**
     * Same checks and storage as addPerson, but with no 10-second window, and it opens the search
     * info screen instead of the animation.
     */
    public void addPersonWithTexts(RemarkProtos.Person person, String original, String topic) throws Exception {

        if (persons == null) {
            return;
        }

        if (person == null) {
            return;
        }

        long personId = person.getId();
        Log.e("SharkManager", "addPerson: " + personId);
        if (personId <= 0) {
            throw new Exception("PersonId 小于0");
        }

        persons.put(String.valueOf(personId), person);
        Log.e("SharkManager", "addPerson: " + personId + " 进来了 isShowShark = " + showFlag);
        if (showFlag == 0) {
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                ActivityNavigator.openOthersInfoFromSearch(activity);
                showFlag = 1;
            }
        }
        if (listener != null) {
            listener.onPersonAdded();
        }
    }

    public LinkedHashMap<String, RemarkProtos.Person> getPersons() {
        return persons;
    }

    public void startLottieActivity(Activity activity) {
        Intent intent = new Intent(activity, LottieActivity.class);
        activity.startActivity(intent);
    }

    public void setListener(OnPersonAddedListener listener) {
        this.listener = listener;
    }
}
