/*
 * Sets up and fires a one-shot confetti animation over a view group using the confetti library's
 * ConfettiManager. start builds a source across the group's width and sets velocity, gravity and
 * rotation, and burst then emits all the confetti at once. When the animation ends, finished
 * becomes true and the optional EndListener is told.
 */
package com.ralnevia.spot.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;

public class ConfettiController {

  private ConfettiManager confetti;
  EndListener listener;
  boolean finished = false;

  public static ConfettiController start(ViewGroup viewGroup, ConfettoGenerator configure) {
    ConfettiController confettiController = new ConfettiController();
    // Width and height are read at this point, so start must be called after the group is laid
    // out. The source spans the full width and reaches one view height above the top edge.
    confettiController.initConfetti(viewGroup, new ConfettiSource(0, 0, viewGroup.getWidth(), -viewGroup.getHeight()), configure);
    return confettiController;
  }

  public void setListener(EndListener listener) {
    this.listener = listener;
  }

  private void initConfetti(ViewGroup viewGroup, ConfettiSource rect, ConfettoGenerator configure) {
    Context context = viewGroup.getContext();
    // Speeds and gravity are given in dp and converted for this screen. Each setter takes a value
    // and its random deviation, so the X speed is 0 plus or minus 10dp.
    confetti = new ConfettiManager(context, configure, rect, viewGroup)
            .setVelocityX((float) dpToPx(context, 0), (float) dpToPx(context, 10))
            .setVelocityY(dpToPx(context, 800), dpToPx(context, 50))
            .setAccelerationY((float) dpToPx(context, 9))
            .setInitialRotation(180, 180)
            .setRotationalVelocity(360f, 180f)
            .setRotationalAcceleration(0f);
    confetti.setConfettiAnimationListener(new ConfettiManager.ConfettiAnimationListenerAdapter() {
      @Override
      public void onAnimationEnd(ConfettiManager confettiManager) {
        // The flag is set before the listener runs, so a listener that calls isFinished sees true.
        finished = true;
        if (listener != null) listener.onEnd();
      }
    });
  }

  public boolean isFinished() {
    return finished;
  }

  public ConfettiManager getConfetti() {
    return confetti;
  }

  /**
   * With an emission duration of 0, only the initial count is emitted, so num is the total
   * confetti in the burst. animate starts the animation and returns the same manager.
   */
  public ConfettiManager burst(int num) {
    return confetti.setNumInitialCount(num)
            .setEmissionDuration(0L)
            .animate();
  }

  /**
   * Rounds half up for positive values. At density 1.5, 9dp gives 13.5 + 0.5 = 14 px.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public interface EndListener {
    void onEnd();
  }
}
