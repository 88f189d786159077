/*
 * Runs tasks on one background thread and saves each task as a FailRequest row before sending it,
 * so the task can later be rebuilt from its message id. send attaches the param, calls onStart and
 * queues sendRequest. sendRequest stores the row, calls prepare, then acts on the code from
 * sendMsg: 0 finishes at once, 1 counts a retry, and other codes (2 for MQTT tasks) wait for a
 * RequestSucessEvent or RequestFailEvent. The event handlers work on a task rebuilt from the
 * database, not on the instance passed to send. mRepeatMap holds per-message retry counts and is
 * shared by the executor thread and the event threads.
 */
package com.ralnevia.spot.task;

import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.FailRequestDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.BaseParam;
import com.ralnevia.spot.event.RequestFailEvent;
import com.ralnevia.spot.event.RequestSucessEvent;
import com.ralnevia.spot.utils.EventBusHelper;
import com.remark.RemarkProtos;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理Task执行
 * 1. 当任务发送时需要通过Task 将任务数据存入本地Db后再发送请求
 * 2. 各任务执行时将对应结果通过 Event 返回
 * 4. 当Task 执行后对应事件需要二次分发请在 onSuccess 方法中处理完成发送 Event
 * 5. 将Task 在本地缓存中删除
 */
public class TaskManager {
  /**
   * Type ids are saved in FailRequest.type and used as keys by TaskFactory; changing a value stops
   * rows saved under the old value from being rebuilt as before.
   */
  public static final int MQTT_TPYE = 0;
  public static final int HTTP_TYPE = 1;
  public static final int PEEK_TYPE = 2;
  public static final int STORY_TYPE = 3;
  public static final int MUSIC_TYPE = 4;
  public static final int REACTION_TYPE = 5;
  public static final int SEEN_BY_TYPE = 6;
  public static final int TEXT_CHAT_TYPE = 7;
  public static final int STORY_REPLY_TYPE = 8;
  public static final int POKE_TYPE = 9;
  public static final int GUESS_TYPE = 10;
  public static final int MIN_PROGRAM_SHARE_TYPE = 11;
  public static final int BUMP_TYPE = 12;
  public static final int PARTY_ENTRY_TYPE = 13;
  public static final int SCREEN_SHOT_TYPE = 14;
  public static final int MESSAGE_DELETE_TYPE = 15;
  public static final int BOOM_TYPE = 16;
  private static final String TAG = "TaskManager";
  private static volatile TaskManager sInstance;
  /**
   * Retry attempts made so far, keyed by message id; an entry is removed on success or on final
   * failure.
   */
  private Map<String, Integer> mRepeatMap;
  private Executor mExecutor;

  private TaskManager() {
    // A single worker runs queued requests one at a time in the order they were submitted, and
    // re-queued retries take their place in the same queue.
    mExecutor = Executors.newFixedThreadPool(1);
    mRepeatMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    // Registering lets onResponse and onRequestFail receive the request events.
    EventBusHelper.register(this);
  }

  /**
   * Because sInstance is volatile, this double-checked locking publishes a fully constructed
   * instance to other threads.
   */
  public static TaskManager getInstance() {
    if (sInstance == null) {
      synchronized (TaskManager.class) {
        if (sInstance == null) {
          sInstance = new TaskManager();
        }
      }
    }
    return sInstance;

  }

  /**
   * 发送新建任务
   */
  public void send(BaseTask task, Object object) {
    // Only a BaseParam gets onAttachToTask, which for a BaseMqttParam assigns the message id and
    // sender token. It must run before setmParam, because AbstractMqttTask builds its MQTT request
    // inside setmParam.
    if (object instanceof BaseParam) {
      ((BaseParam) object).onAttachToTask();
    } else if (object instanceof RemarkProtos.MQTTRequest) {
    }
    task.setmParam(object);
    // onStart runs on the caller's thread before the request is queued.
    task.onStart();
    getInstance().sendRequest(task);
  }

  public void sendRequest(final BaseTask task) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        FailRequest fail = new FailRequest();
        // An expired task is dropped before anything is written.
        if (task.isExpied()) {
          return;
        }
        fail.setMessageId(task.getMessageId());
        fail.setMsg(task.serialize());
        fail.setSign(task.getSign());
        fail.setType(task.getType());
        fail.setTime(task.getTime());
        // The row is saved before sending so getTasksById can rebuild the task when the send fails
        // or the response arrives later. Rows are deleted by message id, so a retry replaces the
        // row instead of adding a second one.
        GreenDaoDBHelper.getInstance().getFailRequestDao().insertOrReplace(fail);
        // prepare may supply the row to save (an MQTT task returns an equivalent one). A null
        // result stops the send and leaves the row saved just above in place.
        FailRequest request = task.prepare();
        if (request == null) {
          return;
        }
        GreenDaoDBHelper.getInstance().getFailRequestDao().insertOrReplace(request);
        // 0 means done and 1 means an immediate failure; any other code leaves the task pending
        // until a request event arrives.
        int result = task.sendMsg();
        if (result == 0) {
          task.onSuccess();
          GreenDaoDBHelper.getInstance().getFailRequestDao().deleteByKey(task.getMessageId());
          mRepeatMap.remove(task.getMessageId());
        } else if (result == 1) {
          if (task.requestRetryTime() > 0) {
            String messageId = task.getMessageId();
            synchronized (mRepeatMap) {
              // Trace with requestRetryTime() of 3: the first failure gives count 1 and re-queues,
              // the second gives 2 and re-queues, the third reaches 3 and calls onTaskFailure.
              // That makes three attempts in all.
              int count = mRepeatMap.containsKey(messageId) ? mRepeatMap.get(messageId) : 0;
              count = count > 0 ? count : 0;
              count++;
              if (count < task.requestRetryTime()) {
                // The retry runs a task rebuilt from the stored row, not this instance.
                BaseTask tasks = getTasksById(messageId);
                mRepeatMap.put(messageId, count);
                TaskManager.getInstance().sendRequest(tasks);
              } else {
                onTaskFailure(task);
              }
            }
          } else {
            onTaskFailure(task);
          }
        }
      }
    });
  }

  /**
   * ASYNC delivery runs this on an EventBus background thread, outside the single executor, so it
   * can run at the same time as sendRequest.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onResponse(RequestSucessEvent event) {
    BaseTask tasks = getTasksById(event.getMessageId());
    // Null means there is no stored row or it could not be read back, for example after an earlier
    // success or final failure deleted it; a repeated event then does nothing.
    if (tasks == null) {
      return;
    }
    RemarkProtos.MQTTResponse responsePayload = event.getResponsePayload();
    if (responsePayload != null) {
      // Set before onSuccess so the task can read mResponse; without a payload, the rebuilt task
      // gets no response.
      tasks.setResponse(responsePayload);
    }
    tasks.onSuccess();
    GreenDaoDBHelper.getInstance().getFailRequestDao().deleteByKey(event.getMessageId());
    mRepeatMap.remove(event.getMessageId());
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onRequestFail(RequestFailEvent event) {
    String messageId = event.getMessageid();
    BaseTask tasks = getTasksById(messageId);
    if (tasks == null) {
      return;
    }
    // Uses the same counting as a result of 1 in sendRequest: the stored task is re-queued until
    // the count reaches requestRetryTime.
    if (tasks.requestRetryTime() > 0) {
      synchronized (mRepeatMap) {
        int count = mRepeatMap.containsKey(messageId) ? mRepeatMap.get(messageId) : 0;
        count = count > 0 ? count : 0;
        count++;
        if (count < tasks.requestRetryTime()) {
          mRepeatMap.put(messageId, count);
          TaskManager.getInstance().sendRequest(tasks);
        } else {
          onTaskFailure(tasks);
        }
      }
    } else {
      onTaskFailure(tasks);
    }
  }

  /**
   * 根据不同的消息Id返回不同的Task类型
   */
  public static BaseTask getTasksById(String id) {
    // unique() returns null when no row matches. The type column picks the class and the msg
    // column restores its param.
    FailRequest request = GreenDaoDBHelper.getInstance().getFailRequestDao().queryBuilder().where(FailRequestDao.Properties.MessageId.eq(id)).unique();
    if (request != null) {
      BaseTask task = TaskFactory.newTaskInstance(request.getType());
      if (task != null && task.deserialize(request.getMsg()) != null) {
        return task;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Clears the counter and runs onFailure. The row is kept only when shouldRetryTask is true;
   * BoomTask returns false, so its row is deleted here.
   */
  private void onTaskFailure(BaseTask task) {
    mRepeatMap.remove(task.getMessageId());
    task.onFailure();

    if (!task.shouldRetryTask()) {
      GreenDaoDBHelper.getInstance().getFailRequestDao().deleteByKey(task.getMessageId());
    }
  }
}
