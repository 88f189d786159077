/*
 * Plays one audio file at a time through a single reused MediaPlayer and reports start, progress
 * and finish to callbacks registered for the current media id. play resets the player, prepares it
 * asynchronously and installs a fresh CallbackDispatcher. onPrepared starts playback and a
 * main-thread ticker that reports the position every 100 ms while playing. Finishing, whether by
 * completion, stop or a new play, notifies the callbacks and nulls the dispatcher, which stops
 * late prepares and ticks. Callbacks are held weakly and keyed by hashCode.
 */
package com.ralnevia.spot.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ralnevia.spot.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
                                    MediaPlayer.OnPreparedListener {
  public static interface PlaybackCallback {
    void onStart(String mediaId, long totalTime);

    void onPlaying(String mediaId, long current, long totalTime, int playType);

    void onFinish(String mediaId);
  }

  private static final String TAG = "a";
  /**
   * Set only by init; getInstance returns null until init has been called.
   */
  private static AudioPlayer instance;
  private final Handler handler;
  private final Context appContext;
  /**
   * Passed as playType in every progress report; play resets it to 0.
   */
  private int playIndex = 0;

  private MediaPlayer mediaPlayer;
  private String currentId;

  private Visualizer visualizer;


  private CallbackDispatcher callbackDispatcher;

  public static AudioPlayer getInstance() {
    return instance;
  }

  /**
   * Keeps the application context, so an Activity passed in is not held by the singleton.
   */
  public static void init(Context context) {
    if (instance == null) {
      instance = new AudioPlayer(context.getApplicationContext());
    }
  }

  /**
   * Reschedules itself every 100 ms only while a dispatcher exists and the player is playing, so
   * it stops by itself after pause, completion or teardown.
   */
  private final Runnable progressTicker = new Runnable() {
    @Override
    public void run() {
      if (callbackDispatcher != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
        callbackDispatcher
            .onPlaying(currentId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(),
                playIndex);
        handler.postDelayed(this, 100);
      }
    }
  };

  private AudioPlayer(Context appContext) {
    this.appContext = appContext;
    this.handler = new Handler(appContext.getMainLooper());
  }

  public void play(String id, String filePath, PlaybackCallback... callbacks) {
    if (TextUtils.isEmpty(id)) {
      return;
    }
    // Switching away from an item that is still playing pauses it and sends onFinish first;
    // dispatcher.onFinish already clears the callbacks and nulls the field, so clearDispatcher is
    // only a second guard.
    if (isPlayingItem(currentId)) {
      LogUtil.log("ljy","playing");
      releaseMediaPlayer();
      callbackDispatcher.onFinish(currentId);
      clearDispatcher();
    }
    // The player is created once with its listeners attached and later reused through reset, which
    // returns it to the idle state that setDataSource needs.
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnCompletionListener(this);
    } else {
      mediaPlayer.reset();
    }
    try {
      // currentId and the new dispatcher are set only after setDataSource succeeds; on IOException
      // they keep their earlier values.
      playIndex = 0;
      mediaPlayer.setDataSource(filePath);
      mediaPlayer.prepareAsync();
      LogUtil.log("ljy","prepare");
      currentId=id;
      callbackDispatcher = new CallbackDispatcher();
      if (callbacks != null) {
        for (PlaybackCallback callback : callbacks) {
          if (callback != null) {
            // Callbacks with equal hashCode share a slot, so of two such callbacks only the last
            // one is kept.
            callbackDispatcher.callbacks
                .put(callback.hashCode(), new WeakReference<PlaybackCallback>(callback));
          }
        }
      }
      // Clears any pending tick; onPrepared posts the ticker again once playback really starts.
      handler.removeCallbacks(progressTicker);
    } catch (IOException e) {
      Log.e(TAG, "startPlay: media player prepare error", e);
    }
  }

  /**
   * Acts only when id is the item now playing; prepare runs synchronously on the calling thread,
   * and its IOException reaches the caller.
   */
  public void restart(String id) throws IOException {
    if (isPlayingItem(currentId) && TextUtils.equals(id, currentId)) {
      mediaPlayer.stop();
      mediaPlayer.prepare();
      mediaPlayer.seekTo(0);
      mediaPlayer.start();
    }
  }


  public void addCallback(String id, PlaybackCallback callback) {
    if (callback == null) {
      return;
    }
    if (isPlayingItem(id)) {
      int hashCode = callback.hashCode();
      if (callbackDispatcher == null) {
        return;
      }
      WeakReference<PlaybackCallback> callbackWeakReference = callbackDispatcher.callbacks
          .get(hashCode);
      // Adds the callback when its slot is empty or holds a different object, replacing whatever
      // sat under the same hashCode.
      if (callbackWeakReference == null || callback != callbackWeakReference.get()) {
        callbackDispatcher.callbacks
            .put(hashCode, new WeakReference<PlaybackCallback>(callback));
      }
    }
  }

  public void removeCallback(PlaybackCallback callback) {
    if (callback == null) {
      return;
    }
    if (callbackDispatcher != null) {
      int hashCode = callback.hashCode();
      WeakReference<PlaybackCallback> callbackWeakReference = callbackDispatcher.callbacks
          .get(hashCode);
      // Removes the entry only when the slot holds this very object, so a different callback with
      // an equal hashCode stays registered.
      if (callbackWeakReference != null && callback == callbackWeakReference.get()) {
        callbackDispatcher.callbacks.remove(hashCode);
      }
    }
  }

  public boolean isPlayingItem(String id) {
    return id == null ? false : TextUtils.equals(id, currentId) && isPlaying();
  }

  /**
   * isPlaying on a player in an error or released state throws IllegalStateException, which is
   * reported here as not playing.
   */
  public boolean isPlaying() {
    try {
      return mediaPlayer != null && mediaPlayer.isPlaying();
    } catch (IllegalStateException ignored) {
    }
    return false;
  }


  public void stop() {

    if (callbackDispatcher != null) {
      // Callbacks are called directly instead of through dispatcher.onFinish, so the list is not
      // cleared and the dispatcher is not nulled in the middle of the loop.
      for (int i = 0; i < callbackDispatcher.callbacks.size(); i++) {
        WeakReference<PlaybackCallback> callbackWeakReference = callbackDispatcher.callbacks
            .valueAt(i);
        if (callbackWeakReference != null && currentId != null) {
          PlaybackCallback playbackCallback = callbackWeakReference.get();
          if (playbackCallback != null) {
            playbackCallback.onFinish(currentId);
          }
        }
      }
      callbackDispatcher.callbacks.clear();
    }

    LogUtil.log("ljy","stop");
    releaseVisualizer();
    releaseMediaPlayer();
    clearDispatcher();
  }


  private void releaseVisualizer(){
    if(visualizer!=null){
      visualizer.release();
    }
  }

  /**
   * Pauses and rewinds to 0 instead of releasing, so the same MediaPlayer can be reset and reused
   * by the next play.
   */
  private void releaseMediaPlayer() {
    if (mediaPlayer != null) {

      try {
        if (mediaPlayer.isPlaying()) {
          LogUtil.log("ljy","stop");
          mediaPlayer.pause();
          mediaPlayer.seekTo(0);
        }
      } catch (IllegalStateException ex) {

      }

      LogUtil.log("ljy","releaseMediaPlayer");

    }
  }


  private void clearDispatcher() {
    if (callbackDispatcher != null) {
      callbackDispatcher = null;
    }

  }

  @Override
  public void onPrepared(MediaPlayer mp) {

    // A null dispatcher means stop or another finish ran during preparation, so the prepared
    // player is not started.
    if (callbackDispatcher == null) {
      return;
    }
    mp.start();
    LogUtil.log("ljy",""+"start");
    handler.removeCallbacks(progressTicker);
    handler.postDelayed(progressTicker, 100);

    if (callbackDispatcher != null) {
      callbackDispatcher.onStart(currentId, mp.getDuration());
    }

  }

  @Override
  public void onCompletion(MediaPlayer mp) {

    // Reacts only while a dispatcher exists, so a completion after stop does not report onFinish a
    // second time.
    if (callbackDispatcher != null) {
      callbackDispatcher.onFinish(currentId);
      releaseVisualizer();
      LogUtil.log("ljy","oncomplete");
      releaseMediaPlayer();
      clearDispatcher();
    }

  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    LogUtil.log("ljy","onerror");
    return true;
  }

  /**
   * Fans each event out to every callback whose weak reference is still live; collected callbacks
   * are skipped but not removed.
   */
  private class CallbackDispatcher extends PlaybackListenerAdapter {

    private final SparseArray<WeakReference<PlaybackCallback>> callbacks = new SparseArray<>();

    @Override
    public void onStart(String mediaId, long totalTime) {

      for (int i = 0; i < callbacks.size(); i++) {
        WeakReference<PlaybackCallback> callbackWeakReference = callbacks.valueAt(i);
        if (callbackWeakReference != null && callbackWeakReference.get() != null) {
          callbackWeakReference.get().onStart(mediaId, totalTime);
        }
      }
    }

    @Override
    public void onPlaying(String mediaId, long currentPos, long totalTime, int playType) {
      for (int i = 0; i < callbacks.size(); i++) {
        WeakReference<PlaybackCallback> callbackWeakReference = callbacks.valueAt(i);
        if (callbackWeakReference != null && callbackWeakReference.get() != null) {
          callbackWeakReference.get().onPlaying(mediaId, currentPos, totalTime, playType);
        }
      }
    }

    @Override
    public void onFinish(String mediaId) {
      for (int i = 0; i < callbacks.size(); i++) {
        WeakReference<PlaybackCallback> callbackWeakReference = callbacks.valueAt(i);
        if (callbackWeakReference != null && callbackWeakReference.get() != null) {
          callbackWeakReference.get().onFinish(mediaId);
        }
      }
      // After onFinish the dispatcher is spent: its callbacks are cleared, the player is paused
      // and the outer field is nulled.
      callbacks.clear();
      LogUtil.log("ljy","callbackfinish");
      releaseVisualizer();
      releaseMediaPlayer();
      clearDispatcher();

    }
  }

  /**
   * No-op base, so a listener overrides only the events it needs.
   */
  public static class PlaybackListenerAdapter implements PlaybackCallback {

    @Override
    public void onStart(String mediaId, long totalTime) {

    }

    @Override
    public void onPlaying(String mediaId, long currentPos, long totalTime, int playType) {
    }

    @Override
    public void onFinish(String mediaId) {
    }

  }

}
