package com.ralnevia.spot.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.a_2;
import com.github.jinatonic.confetti.b_2;

public class ConfettiController {

  private com.github.jinatonic.confetti.a_2 confetti;
  EndListener listener;
  boolean finished = false;

  /**
   * Width and height are read now, so a view that has not been laid out yet gives zero-sized
   * bounds. The height is passed negated.
   */
  public static ConfettiController start(ViewGroup viewGroup, com.github.jinatonic.confetti.c_2 configure) {
    ConfettiController confettiController = new ConfettiController();
    confettiController.initConfetti(viewGroup, new com.github.jinatonic.confetti.b_2(0, 0, viewGroup.getWidth(), -viewGroup.getHeight()), configure);
    return confettiController;
  }

  public void setListener(EndListener listener) {
    this.listener = listener;
  }

  private void initConfetti(ViewGroup viewGroup, b_2 rect, com.github.jinatonic.confetti.c_2 configure) {
    Context context = viewGroup.getContext();
    confetti = new a_2(context, configure, rect, viewGroup)
            .a((float) dpToPx(context, 0), (float) dpToPx(context, 10))
            .b(dpToPx(context, 800), dpToPx(context, 50))
            .a((float) dpToPx(context, 9))
            .a(180, 180)
            .d(360f, 180f)
            .b(0f);
    // finished is set before EndListener runs, so isFinished already returns true inside onEnd.
    confetti.a(confetti.new b_2() {
      @Override
      public void a(a_2 confettiManager) {
        finished = true;
        if (listener != null) listener.onEnd();
      }
    });
  }

  public boolean isFinished() {
    return finished;
  }

  public a_2 getConfetti() {
    return confetti;
  }

  public a_2 burst(int num) {
    return confetti.a(num)
            .a(0L)
            .a();
  }

  /**
   * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.625
   * gives 26.25 + 0.5, which becomes 26.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public interface EndListener {
    void onEnd();
  }
}
