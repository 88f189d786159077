package com.ralnevia.spot.task;

import com.ralnevia.spot.database.FailRequest;

/**
 * Base class for a task which represents an event happened on client and data which can be send
 * to server, one {@link BaseTask} object is responsible for one event, which is delivered
 * by {@link #sendMsg()}.
 * <p/>
 * Subclass should extend this class and implement all the abstract method, including serialize/deserialize to generate
 * fail request and retry it later.
 */
public abstract class BaseTask<T, R> {


    private static final String TAG = "BaseTask";
    /**
     * Returned by {@link #sendMsg()} which means this task is dealt and will be told of success or failure later.
     */
    public static final int SEND_RESULT_ASYNC = 2;
    /**
     * Returned by {@link #sendMsg()} which means fail to send this request.
     */
    public static final int SEND_RESULT_FAILURE = 1;
    /**
     * Returned by {@link #sendMsg()} which means this task is solved very quickly and success.
     */
    public static final int SEND_RESULT_SUCCESS = 0;
    /**
     * if task.requestRetryTime() return this means do not need to be retried.
     */
    public static final int RETRY_TIME_NO_NEED = 0;
    /**
     * Default value returned by requestRetryTime. Subclasses override that method to change it,
     * and RETRY_TIME_NO_NEED (0) means no retry.
     */
    protected static final int RETRY_TIME_DEFAULT = 3;
    /**
     * param used by task to build request
     */
    private T mParam;
    /**
     * response received from server
     */
    protected R mResponse;

    /**
     * Hook called before the task is sent. It is empty here, so subclasses override it only when
     * they need side effects at start.
     */
    public void onStart() {

    }

    /**
     * Send this task's msg to server.
     *
     * @return one of the SEND_RESULT_* values.
     * @see BaseTask#SEND_RESULT_FAILURE
     */
    public abstract int sendMsg();

    /**
     * When sendMsg returns SEND_RESULT_ASYNC, these callbacks come later rather than during
     * sendMsg.
     */
    public abstract void onSuccess();

    public abstract void onFailure();

    /**
     * prepare a request which will be save in db
     *
     * @return what kind of request it will create
     */
    public abstract FailRequest prepare();

    /**
     * @return type of task, must not be same with other task
     */
    public abstract int getType();

    /**
     * @return request id
     */
    public abstract String getMessageId();

    /**
     * @return sign id
     */
    public abstract String getSign();

    /**
     * @return how many time this request will be retried if failure
     */
    public int requestRetryTime() {
        return RETRY_TIME_DEFAULT;
    }

    /**
     * @return time this request is created
     */
    public abstract long getTime();

    /**
     * @return true if should be saved in db as a retry request when failure
     */
    public boolean shouldRetryTask() {
        // By default a failed task is kept for retry. Tasks whose content goes stale, such as
        // bumps, return false.
        return true;
    }

    public T getParam() {
        return mParam;
    }

    /**
     * Subclasses override this to rebuild state derived from the param, so deserialize and callers
     * must set the param through this method.
     */
    public void setmParam(T mParam) {
        this.mParam = mParam;
    }

    /**
     * mResponse stays null until this is called. onSuccess implementations that read it depend on
     * this being called first.
     */
    public void setResponse(R response) {
        mResponse = response;
    }

    public abstract String serialize();

    /**
     * Implementations return the task with its param restored, or null when the string cannot be
     * used.
     */
    public abstract BaseTask deserialize(String str);

    public abstract boolean isExpied();
}
