/*
 * A base for request parameters that records, in seconds from TaskUtils, the moment it is attached
 * to a task. getTime returns 0 until onAttachToTask has run.
 */
package com.ralnevia.spot.entity;

import com.ralnevia.spot.task.utils.TaskUtils;

public abstract class BaseParam {
    private long mTime;

    private void setTime(long mTime) {
        this.mTime = mTime;
    }

    public long getTime() {
        return mTime;
    }

    public void onAttachToTask() {
        setTime(TaskUtils.getCurrentTimeInSecond());
    }
}
