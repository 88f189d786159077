/*
 * Connects ChatActivity's test_btn to its onClick method and undoes that link on unbind. The
 * constructor looks up the required view in the given source and installs a debouncing listener
 * that forwards to target.onClick. unbind clears both the target and the listener.
 */
package com.ralnevia.spot.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View testButtonView;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.test_btn, "method 'onClick'");
    testButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    testButtonView.setOnClickListener(null);
    testButtonView = null;
  }
}
