/*
 * Wires a ChatFragment to its layout. The constructor looks up each view by resource id inside the
 * given root, stores it in a field on the fragment, and attaches click listeners that all forward
 * to the fragment's single onClick(View) method. It also keeps its own reference to every view
 * that got a listener, because those listeners must be removed later. unbind() reverses all of
 * this at once: it nulls each view field it set, detaches each listener and drops the fragment, so
 * a second unbind fails. The constructor must run before the fragment reads any bound field, and
 * unbind must run once its views are gone.
 */
package com.ralnevia.spot.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.ui.editText.EmojiCustomEditText;
import com.ralnevia.spot.widget.ScrollDetachRecyclerView;
import com.ralnevia.spot.widget.StreakCountView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Its null state is how unbind detects that
   * bindings were already released.
   */
  private ChatFragment target;

  /**
   * These ten views are exactly the ones given a click listener. They are held here, not only on
   * the fragment, so unbind can still reach each one to remove its listener after nulling the
   * fragment's fields. userCardView has no matching fragment field at all.
   */
  private View nickNameView;
  private View expandImgView;
  private View settingView;
  private View relieveBlockView;
  private View storyImgView;
  private View partyEntranceView;
  private View notePeekView;
  private View normalPeekView;
  private View musicSearchView;
  private View userCardView;

  /**
   * Every lookup is required: if an id is absent from the source hierarchy, or the found view has
   * the wrong type, ButterKnife throws right here instead of leaving a null field on the fragment.
   */
  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, so the same found instance is cast into the
    // fragment field, remembered for unbind and given its listener.
    View view;
    // The quoted description is used only in the exception message when the lookup or cast fails,
    // naming the fragment field that could not be bound.
    target.input_v = Utils.findRequiredViewAsType(source, R.id.input_v, "field 'input_v'", RelativeLayout.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.one_day_input_et, "field 'inputEt'", EmojiCustomEditText.class);
    target.inputLineLl = Utils.findRequiredViewAsType(source, R.id.input_line_ll, "field 'inputLineLl'", RelativeLayout.class);
    target.slipToCancelTv = Utils.findRequiredViewAsType(source, R.id.slip_to_cancel_tv, "field 'slipToCancelTv'", TextView.class);
    target.headerImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'headerImg'", ImageView.class);
    // Fields bound without a type argument keep the plain View type, so the fragment may only use
    // generic View operations on them.
    target.headerBg = Utils.findRequiredView(source, R.id.header_bg, "field 'headerBg'");
    target.headerFrame = Utils.findRequiredView(source, R.id.header_frame, "field 'headerFrame'");
    target.microPhoneFrame = Utils.findRequiredView(source, R.id.micro_phone_frame, "field 'microPhoneFrame'");
    target.microEntryView = Utils.findRequiredViewAsType(source, R.id.mic_entry, "field 'microEntryView'", ImageView.class);
    target.mRecordV = Utils.findRequiredView(source, R.id.record_btn, "field 'mRecordV'");
    target.mMicroRoot = Utils.findRequiredView(source, R.id.micro_root, "field 'mMicroRoot'");
    target.chatListLl = Utils.findRequiredView(source, R.id.chat_list_ll, "field 'chatListLl'");
    target.chatListBgRoot = Utils.findRequiredView(source, R.id.chat_list_bg_root, "field 'chatListBgRoot'");
    target.mChatListBgIv = Utils.findRequiredViewAsType(source, R.id.chat_list_bg_iv, "field 'mChatListBgIv'", ImageView.class);
    target.chatListHeaderFrame = Utils.findRequiredView(source, R.id.chat_list_header_frame, "field 'chatListHeaderFrame'");
    // Clickable views are found once as plain Views, then cast. The description mentions both the
    // field and onClick, so a failure message points at either binding.
    view = Utils.findRequiredView(source, R.id.nick_name_tv, "field 'nickNameTv' and method 'onClick'");
    target.nickNameTv = Utils.castView(view, R.id.nick_name_tv, "field 'nickNameTv'", TextView.class);
    // Kept for unbind. Without it the listener below, which captures the fragment, would stay
    // attached to the view after unbinding.
    nickNameView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been released, so a quick double tap reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call the same method, so the fragment's onClick has to tell the views
        // apart itself, typically by the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expanded_img, "field 'expandImg' and method 'onClick'");
    target.expandImg = Utils.castView(view, R.id.expanded_img, "field 'expandImg'", ImageView.class);
    expandImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_setting, "field 'mSettingView' and method 'onClick'");
    target.mSettingView = Utils.castView(view, R.id.v_setting, "field 'mSettingView'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSettingTipsView = Utils.findRequiredView(source, R.id.v_setting_tips, "field 'mSettingTipsView'");
    target.blockRootView = Utils.findRequiredView(source, R.id.chat_fragment_block_root, "field 'blockRootView'");
    target.blockTv = Utils.findRequiredViewAsType(source, R.id.chat_fragment_block_tv, "field 'blockTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chat_fragment_disable_block, "field 'relieveBlockBtn' and method 'onClick'");
    target.relieveBlockBtn = Utils.castView(view, R.id.chat_fragment_disable_block, "field 'relieveBlockBtn'", TextView.class);
    relieveBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The private and group chat lists each come with their own refresh layout bound just after,
    // so the two conversation types scroll and refresh independently.
    target.mPrivateChatRv = Utils.findRequiredViewAsType(source, R.id.chat_list_rv, "field 'mPrivateChatRv'", ScrollDetachRecyclerView.class);
    target.mGroupChatRv = Utils.findRequiredViewAsType(source, R.id.group_chat_list_rv, "field 'mGroupChatRv'", ScrollDetachRecyclerView.class);
    target.mPrivateChatRefreshRoot = Utils.findRequiredViewAsType(source, R.id.chat_refresh_root, "field 'mPrivateChatRefreshRoot'", SmartRefreshLayout.class);
    target.mGroupChatRefreshRoot = Utils.findRequiredViewAsType(source, R.id.group_chat_refresh_root, "field 'mGroupChatRefreshRoot'", SmartRefreshLayout.class);
    target.mStoryFrame = Utils.findRequiredView(source, R.id.story_frame, "field 'mStoryFrame'");
    view = Utils.findRequiredView(source, R.id.story_img, "field 'mStoryImg' and method 'onClick'");
    target.mStoryImg = Utils.castView(view, R.id.story_img, "field 'mStoryImg'", ImageView.class);
    storyImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.storyHeadPortraitIv = Utils.findRequiredViewAsType(source, R.id.iv_user_head_portrait1, "field 'storyHeadPortraitIv'", CircleImageView.class);
    target.storyEntranceRoot = Utils.findRequiredView(source, R.id.story_entrance_root, "field 'storyEntranceRoot'");
    target.mRootRelat = Utils.findRequiredViewAsType(source, R.id.root_relat, "field 'mRootRelat'", ViewGroup.class);
    target.mPartyTipsTv = Utils.findRequiredViewAsType(source, R.id.party_message_tips_tv, "field 'mPartyTipsTv'", TextView.class);
    // The fragment's partyEntranceView is a separate field from the binding's own
    // partyEntranceView. The first is nulled with the other fragment fields, the second is used to
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.frame_party_and_chat_entrance, "field 'partyEntranceView' and method 'onClick'");
    target.partyEntranceView = Utils.castView(view, R.id.frame_party_and_chat_entrance, "field 'partyEntranceView'", FrameLayout.class);
    partyEntranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.partyChatBg = Utils.findRequiredViewAsType(source, R.id.party_chat_bg, "field 'partyChatBg'", ImageView.class);
    target.partyChatFlagIc = Utils.findRequiredViewAsType(source, R.id.party_chat_flag_ic, "field 'partyChatFlagIc'", ImageView.class);
    target.partyChatTv = Utils.findRequiredViewAsType(source, R.id.tv_party_chat, "field 'partyChatTv'", TextView.class);
    target.partyChatMessageNumTv = Utils.findRequiredViewAsType(source, R.id.party_chat_message_num, "field 'partyChatMessageNumTv'", TextView.class);
    target.mLyricTouchRoot = Utils.findRequiredView(source, R.id.lyric_touch_root, "field 'mLyricTouchRoot'");
    target.mLyricRootView = Utils.findRequiredView(source, R.id.lyric_root, "field 'mLyricRootView'");
    target.mLyricRecyclerView = Utils.findRequiredViewAsType(source, R.id.lyric_recycler_view, "field 'mLyricRecyclerView'", RecyclerView.class);
    target.mLyricRefreshRoot = Utils.findRequiredViewAsType(source, R.id.lyric_frame_root, "field 'mLyricRefreshRoot'", SmartRefreshLayout.class);
    // These three entries are stored on the fragment as plain Views with no cast, since no
    // narrower type was requested.
    view = Utils.findRequiredView(source, R.id.chat_view_note_btn, "field 'mNotePeekEntry' and method 'onClick'");
    target.mNotePeekEntry = view;
    notePeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_view_peek_btn, "field 'mNormalPeekEntry' and method 'onClick'");
    target.mNormalPeekEntry = view;
    normalPeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_view_music_btn, "field 'mMusicSearchEntry' and method 'onClick'");
    target.mMusicSearchEntry = view;
    musicSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMusicSearchEntryIv = Utils.findRequiredViewAsType(source, R.id.chat_view_music_iv, "field 'mMusicSearchEntryIv'", ImageView.class);
    target.mInputClearView = Utils.findRequiredViewAsType(source, R.id.input_clear_view, "field 'mInputClearView'", ImageView.class);
    target.dropUiContainer = Utils.findRequiredViewAsType(source, R.id.drop_container, "field 'dropUiContainer'", FrameLayout.class);
    target.hitByWhoTv = Utils.findRequiredViewAsType(source, R.id.tv_hit_by_who, "field 'hitByWhoTv'", TextView.class);
    target.hitByWhoBgTv = Utils.findRequiredViewAsType(source, R.id.tv_hit_by_who_bg, "field 'hitByWhoBgTv'", TextView.class);
    target.hitNumTv = Utils.findRequiredViewAsType(source, R.id.tv_hit_num, "field 'hitNumTv'", TextView.class);
    target.hitNumBgTv = Utils.findRequiredViewAsType(source, R.id.tv_hit_num_bg, "field 'hitNumBgTv'", TextView.class);
    target.mStreakView = Utils.findRequiredViewAsType(source, R.id.streak_view, "field 'mStreakView'", StreakCountView.class);
    // Only a listener is bound here. The fragment keeps no field for this view, so it can react to
    // clicks on it but cannot otherwise reach it through the binding.
    view = Utils.findRequiredView(source, R.id.user_card_v, "method 'onClick'");
    userCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the clearing below can still write to the
    // fragment.
    ChatFragment target = this.target;
    // Calling unbind twice ends here on the second call, because the first call left target null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every bound field releases the fragment's hold on views from a layout that is being
    // torn down, keeping that view tree from being held in memory.
    target.input_v = null;
    target.inputEt = null;
    target.inputLineLl = null;
    target.slipToCancelTv = null;
    target.headerImg = null;
    target.headerBg = null;
    target.headerFrame = null;
    target.microPhoneFrame = null;
    target.microEntryView = null;
    target.mRecordV = null;
    target.mMicroRoot = null;
    target.chatListLl = null;
    target.chatListBgRoot = null;
    target.mChatListBgIv = null;
    target.chatListHeaderFrame = null;
    target.nickNameTv = null;
    target.expandImg = null;
    target.mSettingView = null;
    target.mSettingTipsView = null;
    target.blockRootView = null;
    target.blockTv = null;
    target.relieveBlockBtn = null;
    target.mPrivateChatRv = null;
    target.mGroupChatRv = null;
    target.mPrivateChatRefreshRoot = null;
    target.mGroupChatRefreshRoot = null;
    target.mStoryFrame = null;
    target.mStoryImg = null;
    target.storyHeadPortraitIv = null;
    target.storyEntranceRoot = null;
    target.mRootRelat = null;
    target.mPartyTipsTv = null;
    target.partyEntranceView = null;
    target.partyChatBg = null;
    target.partyChatFlagIc = null;
    target.partyChatTv = null;
    target.partyChatMessageNumTv = null;
    target.mLyricTouchRoot = null;
    target.mLyricRootView = null;
    target.mLyricRecyclerView = null;
    target.mLyricRefreshRoot = null;
    target.mNotePeekEntry = null;
    target.mNormalPeekEntry = null;
    target.mMusicSearchEntry = null;
    target.mMusicSearchEntryIv = null;
    target.mInputClearView = null;
    target.dropUiContainer = null;
    target.hitByWhoTv = null;
    target.hitByWhoBgTv = null;
    target.hitNumTv = null;
    target.hitNumBgTv = null;
    target.mStreakView = null;

    // Listeners are removed because each one captures the fragment. Every saved reference is
    // non-null here, since the constructor either set it or threw.
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    expandImgView.setOnClickListener(null);
    expandImgView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    relieveBlockView.setOnClickListener(null);
    relieveBlockView = null;
    storyImgView.setOnClickListener(null);
    storyImgView = null;
    partyEntranceView.setOnClickListener(null);
    partyEntranceView = null;
    notePeekView.setOnClickListener(null);
    notePeekView = null;
    normalPeekView.setOnClickListener(null);
    normalPeekView = null;
    musicSearchView.setOnClickListener(null);
    musicSearchView = null;
    userCardView.setOnClickListener(null);
    userCardView = null;
  }
}
