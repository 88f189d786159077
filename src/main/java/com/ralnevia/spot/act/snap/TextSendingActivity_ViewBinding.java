/*
 * Binds TextSendingActivity's own views on top of the base send-list views. The constructor first
 * lets the superclass bind the shared list and tip views, then looks up this screen's input,
 * colour pager, tool and send views by ID. unbind reverses that order, clearing this class's
 * fields before calling the superclass's unbind.
 */
package com.ralnevia.spot.act.snap;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.widget.AutoResizeEditText;

public class TextSendingActivity_ViewBinding extends BaseSendListActivity_ViewBinding {
  /**
   * A separate reference with the subclass type, because the superclass keeps its own target
   * private.
   */
  private TextSendingActivity target;

  @UiThread
  public TextSendingActivity_ViewBinding(TextSendingActivity target, View source) {
    // Runs first, so the base fields are assigned before this screen's own views are looked up.
    super(target, source);

    this.target = target;

    target.mSnapRoot = Utils.findRequiredViewAsType(source, R.id.snap_root, "field 'mSnapRoot'", FrameLayout.class);
    target.mColorsBgViewPager = Utils.findRequiredViewAsType(source, R.id.colors_vp, "field 'mColorsBgViewPager'", ViewPager.class);
    // Bound with findRequiredView, so only presence is checked, not the view class.
    target.mInputRoot = Utils.findRequiredView(source, R.id.input_root_fl, "field 'mInputRoot'");
    target.mTextInputET = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mTextInputET'", AutoResizeEditText.class);
    // The input done button, the tool root and the send-to-myself views must match the listed
    // classes, or the lookup fails.
    target.mInputDoneBtn = Utils.findRequiredViewAsType(source, R.id.input_done_btn, "field 'mInputDoneBtn'", Button.class);
    target.mInputDoneRoot = Utils.findRequiredView(source, R.id.input_done_root, "field 'mInputDoneRoot'");
    target.mToolsRoot = Utils.findRequiredViewAsType(source, R.id.buttons_root_fl, "field 'mToolsRoot'", FrameLayout.class);
    target.mSendToMyselfBtn = Utils.findRequiredView(source, R.id.send_myself_btn, "field 'mSendToMyselfBtn'");
    target.mStorySendMyselfTipsTV = Utils.findRequiredViewAsType(source, R.id.story_specify_send_tip_tv, "field 'mStorySendMyselfTipsTV'", TextView.class);
    target.mStorySendMyselfIV = Utils.findRequiredViewAsType(source, R.id.story_specify_send_iv, "field 'mStorySendMyselfIV'", ImageView.class);
    target.mSendToMyselfWiv = Utils.findRequiredViewAsType(source, R.id.send_myself_animator_wiv, "field 'mSendToMyselfWiv'", WebpImageView.class);
    target.mStorySendExitView = Utils.findRequiredView(source, R.id.story_send_exit_view, "field 'mStorySendExitView'");
    target.mStorySendDoneButton = Utils.findRequiredViewAsType(source, R.id.story_send_done_btn, "field 'mStorySendDoneButton'", Button.class);
    target.mStoryEditExitView = Utils.findRequiredView(source, R.id.story_edit_exit_view, "field 'mStoryEditExitView'");
  }

  @Override
  public void unbind() {
    TextSendingActivity target = this.target;
    // A second call throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSnapRoot = null;
    target.mColorsBgViewPager = null;
    target.mInputRoot = null;
    target.mTextInputET = null;
    target.mInputDoneBtn = null;
    target.mInputDoneRoot = null;
    target.mToolsRoot = null;
    target.mSendToMyselfBtn = null;
    target.mStorySendMyselfTipsTV = null;
    target.mStorySendMyselfIV = null;
    target.mSendToMyselfWiv = null;
    target.mStorySendExitView = null;
    target.mStorySendDoneButton = null;
    target.mStoryEditExitView = null;

    // Called last, so the base fields are cleared after this class's own fields, the reverse of
    // the constructor's order.
    super.unbind();
  }
}
