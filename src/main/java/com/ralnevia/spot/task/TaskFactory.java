/*
 * Maps each integer task type from TaskManager to a task class and builds a fresh task of that
 * class by reflection. The static initializer fills the map once, so a type resolves only if it is
 * registered there. TaskManager.getTasksById calls newTaskInstance with the type stored in a
 * persisted FailRequest, then restores the task's state through deserialize. An unregistered type
 * yields null, while a registered class that cannot be built through a public no-argument
 * constructor ends in a RuntimeException.
 */
package com.ralnevia.spot.task;

import android.util.Log;
import android.util.SparseArray;

import com.ralnevia.spot.task.mqtt.BoomTask;
import com.ralnevia.spot.task.mqtt.GuessTask;
import com.ralnevia.spot.task.mqtt.MessageDeleteTask;
import com.ralnevia.spot.task.mqtt.MusicChatTask;
import com.ralnevia.spot.task.mqtt.PartyEntryTask;
import com.ralnevia.spot.task.mqtt.PokeTask;
import com.ralnevia.spot.task.mqtt.ScreenShotTask;
import com.ralnevia.spot.task.mqtt.StoryReplyTask;
import com.ralnevia.spot.task.mqtt.TextChatTask;
import com.ralnevia.spot.task.upload.MiniProgramShareTask;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.task.upload.story.StoryTask;

import java.lang.reflect.InvocationTargetException;

/**
 * Task构建工厂类
 */
public class TaskFactory {
  private static final String TAG = "TaskFactory";
  /**
   * Keyed by task type; SparseArray stores int keys without boxing them. HTTP_TYPE has no entry
   * here, so newTaskInstance(HTTP_TYPE) returns null.
   */
  private final static SparseArray<Class<? extends BaseTask>> mHolderClazz = new SparseArray<>();

  /**
   * 静态代码块用于将任务类型对应的实体类添加到map中
   */
  static {
    // Each class put here needs a public no-argument constructor. Its getType should return the
    // key it is registered under, because a row saved with one type is rebuilt as the class found
    // under that type.
    mHolderClazz.put(TaskManager.MQTT_TPYE, MqttTask.class);
    mHolderClazz.put(TaskManager.PEEK_TYPE, PeekTask.class);
    mHolderClazz.put(TaskManager.STORY_TYPE, StoryTask.class);
    mHolderClazz.put(TaskManager.MUSIC_TYPE, MusicChatTask.class);
    mHolderClazz.put(TaskManager.REACTION_TYPE, ReactionTask.class);
    mHolderClazz.put(TaskManager.SEEN_BY_TYPE, SeenByTask.class);
    mHolderClazz.put(TaskManager.TEXT_CHAT_TYPE, TextChatTask.class);
    mHolderClazz.put(TaskManager.STORY_REPLY_TYPE, StoryReplyTask.class);
    mHolderClazz.put(TaskManager.POKE_TYPE, PokeTask.class);
    mHolderClazz.put(TaskManager.GUESS_TYPE, GuessTask.class);
    mHolderClazz.put(TaskManager.MIN_PROGRAM_SHARE_TYPE, MiniProgramShareTask.class);
    mHolderClazz.put(TaskManager.BUMP_TYPE, BumpTask.class);
    mHolderClazz.put(TaskManager.PARTY_ENTRY_TYPE, PartyEntryTask.class);
    mHolderClazz.put(TaskManager.SCREEN_SHOT_TYPE, ScreenShotTask.class);
    mHolderClazz.put(TaskManager.MESSAGE_DELETE_TYPE, MessageDeleteTask.class);
    mHolderClazz.put(TaskManager.BOOM_TYPE, BoomTask.class);
  }

  /**
   * 通过指定类型id来获取对象
   *
   * @param baseline 任务类型
   * @return BaseTask
   */
  public static BaseTask newTaskInstance(int baseline) {

    // get returns null for any key that was never put, for example 1 (HTTP_TYPE) or a negative id.
    Class<? extends BaseTask> clazz = mHolderClazz.get(baseline);
    if (clazz == null) {
      return null;
    }

    try {
      // Each call creates a new, empty instance, which the caller fills through setmParam or
      // deserialize.
      BaseTask task = clazz.getConstructor().newInstance();
      return task;
    } catch (NoSuchMethodException e) {
      // All four reflection failures are logged and rethrown unchecked, so a bad registration
      // surfaces as an exception instead of a null task.
      Log.e(TAG, "newTaskInstance: no one params constructor for " + clazz.getName(), e);
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      Log.e(TAG, "newTaskInstance: create instance error for " + clazz.getName(), e);
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      Log.e(TAG, "newTaskInstance: create instance error for " + clazz.getName(), e);
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      Log.e(TAG, "newTaskInstance: create instance error for " + clazz.getName(), e);
      throw new RuntimeException(e);
    }
  }
}
