/*
 * Implements the reply screen for a story remark. It reads the target user, remark id, entity id,
 * origin and reaction type from the intent, focuses a text field and raises the soft keyboard. The
 * user can switch between private and party sending modes, which sets isPrivate. The send button
 * and the keyboard's send action both build a StoryReplyParam and hand it to TaskManager. The
 * emoji buttons send a reaction through ReactionTask. Tapping the root, sending, or the keyboard
 * closing all lead to finish, which posts a StoryPlayEvent and hides the keyboard.
 */
package com.ralnevia.spot.act.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.aa.common.ui.ReplyToast;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.event.StoryPlayEvent;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.ReactionTask;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.StoryReplyTask;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.remark.RemarkProtos;

public class ReplyActivity extends BaseActivity implements View.OnClickListener {
    private int userId;
    private String remarkId;
    /**
     * Stays a single space when the friend lookup finds nobody, and that value then appears in
     * hints and the toast.
     */
    private String nickname = " ";
    private int comeFrom = 0;
    private int reactionType;
    private String entityId;
    /**
     * Written only by updateSendMode. It picks the chat type and the report call for each send.
     */
    public boolean isPrivate = true;
    private SoftKeyboardStateHelper keyboardWatcher;
    private InputMethodManager inputMethodManager;
    private View rootView;

    @BindView(R.id.private_send_mode_tv)
    TextView mPrivateSendModeTv;
    @BindView(R.id.private_send_rl)
    RelativeLayout mPrivateSendRl;
    @BindView(R.id.party_send_mode_tv)
    TextView mPartySendModeTv;
    @BindView(R.id.party_send_rl)
    RelativeLayout mPartySendRl;
    @BindView(R.id.switch_send_fl)
    FrameLayout mSwitchSendFl;
    @BindView(R.id.emoji_frame)
    LinearLayout mEmojiFrame;
    @BindView(R.id.top_video_emoji_img)
    ImageView mTopVideoEmojiImg;
    @BindView(R.id.input_view)
    View mInputView;
    @BindView(R.id.one_day_input_et)
    TextView mInputEt;
    @BindView(R.id.send_btn)
    TextView mSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected int onVideoReleased() {
        return R.layout.act_reply;
    }

    private void initViews() {
        // Extras are read first because setupViews uses userId, comeFrom and reactionType.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // Missing int extras default to 0, and missing string extras come back as null.
        userId = getIntent().getIntExtra("USERID", 0);
        remarkId = getIntent().getStringExtra("REMARK");
        entityId = getIntent().getStringExtra("ENTITY_ID");
        comeFrom = getIntent().getIntExtra("COME_FROM", 0);
        reactionType = getIntent().getIntExtra("reaction_type", 0);
    }

    private void setupViews() {
        Friends friends = SpotFriendManager.getInstance().getFriend(userId);
        if (friends != null) {
            nickname = friends.getNickname();
        }
        DebugLogStub.debug("ReplyActivity", "mUserId = " + userId);
        DebugLogStub.debug("ReplyActivity", "mRemarkId = " + remarkId);
        // This second bind and the findViewById calls below reassign fields already bound in
        // onCreate, using the same ids.
        ButterKnife.bind(this);
        rootView = findViewById(R.id.root);
        mInputView = findViewById(R.id.input_view);
        // A tap on the root view outside the input closes the screen through finish.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The field is typed as TextView, so later calls on it use only TextView methods.
        mInputEt = (EditText) findViewById(R.id.one_day_input_et);
        View videoEmojiImg = findViewById(R.id.top_video_emoji_img);
        videoEmojiImg.setOnClickListener(this);
        findViewById(R.id.top_video_laugh_img).setOnClickListener(this);
        findViewById(R.id.top_video_cry_img).setOnClickListener(this);
        findViewById(R.id.top_video_like_img).setOnClickListener(this);
        // Reads the current text, sends the reply with chat type taken from isPrivate, reports it,
        // clears the field and closes. The recipient nickname is always sent as an empty string.
        mSendBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                ReplyToast.showReplyToast(getResources(), ReplyActivity.this,
                        isPrivate, nickname);

                String currentRemarkId = remarkId;
                StoryReplyTask.StoryReplyParam storyReplyParam = new StoryReplyTask.StoryReplyParam();
                storyReplyParam.setRemarkId(currentRemarkId);
                storyReplyParam.setText(mInputEt.getText().toString());
                storyReplyParam.setToPersonUserId(userId);
                storyReplyParam.setToUserNickName("");
                if (isPrivate) {
                    storyReplyParam.setChatType(ChatType.PRIVATE_CHAT);
                } else {
                    storyReplyParam.setChatType(ChatType.GROUP_CHAT);
                }

                TaskManager.getInstance().send(new StoryReplyTask(), storyReplyParam);

                if (isPrivate) {
                    PrivateChatReport.reportSendText("回复一天");
                } else {
                    PartyReport.reportSendText(1);
                }

                // Clearing the text fires onTextChanged, which disables the send button again.
                mInputEt.setText("");

                finish();
            }
        });

        // Must be set before showKeyboard or hideKeyboard run, and finish calls hideKeyboard.
        inputMethodManager = (InputMethodManager) mInputEt
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // The helper watches rootView, so rootView has to be assigned before this call.
        initKeyboardListener2();

        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);
        mInputEt.requestFocus();

        // The keyboard is requested 300 ms after the focus request above rather than at once.
        mInputEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 300);

        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the send action. An empty field, as with the disabled
                // send button, or any other action returns false so the editor handles it.
                if (EditorInfo.IME_ACTION_SEND == actionId && !TextUtils.isEmpty(v.getText())) {
                    ReplyToast.showReplyToast(getResources(), ReplyActivity.this,
                            isPrivate, nickname);

                    String currentRemarkId = remarkId;
                    // Same steps as the send button, except the text comes from the editor view
                    // passed to the callback.
                    StoryReplyTask.StoryReplyParam storyReplyParam = new StoryReplyTask.StoryReplyParam();
                    storyReplyParam.setRemarkId(currentRemarkId);
                    storyReplyParam.setText(v.getText().toString());
                    storyReplyParam.setToPersonUserId(userId);
                    storyReplyParam.setToUserNickName("");
                    if (isPrivate) {
                        storyReplyParam.setChatType(ChatType.PRIVATE_CHAT);
                    } else {
                        storyReplyParam.setChatType(ChatType.GROUP_CHAT);
                    }

                    TaskManager.getInstance().send(new StoryReplyTask(), storyReplyParam);

                    if (isPrivate) {
                        PrivateChatReport.reportSendText("回复一天");
                    } else {
                        PartyReport.reportSendText(1);
                    }

                    v.setText("");

                    finish();

                    return true;
                }
                return false;
            }
        });

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The send button is enabled only while the field holds at least one character.
                boolean enable = !TextUtils.isEmpty(s);
                mSendBtn.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher fires only on changes, so the initial enabled state is set here from the
        // current text.
        boolean canSendText = !TextUtils.isEmpty(mInputEt.getText().toString());
        mSendBtn.setEnabled(canSendText);

        // comeFrom 0 opens in private mode, and any other value opens in party mode.
        if (comeFrom == 0) {
            updateSendMode(true);
        } else {
            updateSendMode(false);
        }

        // Shows the reaction already chosen. Any value other than the three listed shows the
        // default emoji button.
        if (reactionType == RemarkProtos.ReactionType.REACTION_HAHA.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
        } else if (reactionType == RemarkProtos.ReactionType.REACTION_SAD.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
        } else if (reactionType == RemarkProtos.ReactionType.REACTION_HEART.getNumber()) {
            mTopVideoEmojiImg.setImageResource(R.drawable.emoji_like_icon);
        } else {
            mTopVideoEmojiImg.setImageResource(R.drawable.video_emoji_btn);
        }
    }

    private void showKeyboard() {
        mInputEt.requestFocus();
        inputMethodManager.showSoftInput(mInputEt, 0);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
    }

    private void initKeyboardListener2() {
        // Keyboard open and close are detected from rootView.
        keyboardWatcher = new SoftKeyboardStateHelper(rootView);
        keyboardWatcher.addSoftKeyboardStateListener
                (new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        DebugLogStub.debug("ReplyActivity", "initKeyboardListener()---   onSoftKeyboardOpened = " + keyboardHeightInPx);
                        if (mInputView != null) {
                            mInputView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        DebugLogStub.debug("ReplyActivity", "initKeyboardListener()---   onSoftKeyboardClosed");
                        if (mInputView != null) {
                            mInputView.setVisibility(View.INVISIBLE);
                        }

                        // Closing the keyboard closes the whole screen, so dismissing the keyboard
                        // acts like leaving.
                        finish();
                    }
                });
    }

    // Tapping the row of the current mode switches to the other mode.
    @OnClick({R.id.private_send_rl, R.id.party_send_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.private_send_rl:
                updateSendMode(false);
                break;
            case R.id.party_send_rl:
                updateSendMode(true);
                break;
        }
    }

    /**
     * Private mode with the Chinese locale gives the hint private_reply + nickname, and other
     * locales get private_reply alone. Party mode always gives anonymous_reply + nickname +
     * whos_party. The method also swaps which mode row is visible and restyles the send button.
     */
    public void updateSendMode(boolean isPrivate) {
        this.isPrivate = isPrivate;

        if (this.isPrivate) {
            String privateReply = getString(R.string.private_reply);
            String reply = privateReply;
            if (AppUtils.isChinese()) {
                reply = getString(R.string.private_reply) + nickname;
            }

            mInputEt.setHint(reply);

            mPartySendRl.setVisibility(View.GONE);
            mPrivateSendRl.setVisibility(View.VISIBLE);

            mSendBtn.setBackgroundResource(R.drawable.bg_reply_send_normal_private_bg);
            mSendBtn.setTextColor(getResources().getColor(R.color.white));

            // The reaction emoji button is shown only in private mode.
            mTopVideoEmojiImg.setVisibility(View.VISIBLE);
        } else {
            String reply = getResources().getString(R.string.anonymous_reply) + nickname + getResources().getString(R.string.whos_party);
            mInputEt.setHint(reply);

            mPartySendRl.setVisibility(View.VISIBLE);
            mPrivateSendRl.setVisibility(View.GONE);

            mSendBtn.setBackgroundResource(R.drawable.bg_reply_send_normal_party_bg);
            mSendBtn.setTextColor(getResources().getColor(R.color.black));

            mTopVideoEmojiImg.setVisibility(View.GONE);
        }
    }

    /**
     * When needCheck is true the emoji frame's visibility is flipped, and when it is false the
     * frame is hidden. Either way the private-mode row is made visible afterwards.
     */
    public void toggleEmojiFrame(boolean needCheck) {
        if (needCheck) {
            if (mEmojiFrame.getVisibility() == View.VISIBLE) {
                mEmojiFrame.setVisibility(View.GONE);
            } else {
                mEmojiFrame.setVisibility(View.VISIBLE);
            }
        } else {
            mEmojiFrame.setVisibility(View.GONE);
        }

        mPrivateSendRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        String currentRemarkId = remarkId;
        switch (v.getId()) {
            case R.id.top_video_emoji_img:
                // Showing and hiding the emoji frame also swaps the private-mode row, so only one
                // of the two is visible.
                if (mEmojiFrame.getVisibility() == View.VISIBLE) {
                    hideEmojiFrame();
                } else {
                    showEmojiFrame();
                }
                break;
            case R.id.top_video_laugh_img:
                // Each reaction button sends its reaction, reports it through PrivateChatReport,
                // updates the top icon and hides the frame.
                ReactionTask.sendReaction(remarkId, userId, entityId, RemarkProtos.ReactionType.REACTION_HAHA);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_laugh_icon);
                toggleEmojiFrame(false);
                break;
            case R.id.top_video_cry_img:
                ReactionTask.sendReaction(remarkId, userId, entityId, RemarkProtos.ReactionType.REACTION_SAD);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_cry_icon);
                toggleEmojiFrame(false);
                break;
            case R.id.top_video_like_img:
                ReactionTask.sendReaction(remarkId, userId, entityId, RemarkProtos.ReactionType.REACTION_HEART);
                PrivateChatReport.reportSendReaction();
                mTopVideoEmojiImg.setImageResource(R.drawable.emoji_like_icon);
                toggleEmojiFrame(false);
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit path in this class goes through here, so the event is posted and the keyboard
        // hidden on any close.
        EventBusHelper.post(new StoryPlayEvent());

        hideKeyboard();

        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    private void showEmojiFrame() {
        mEmojiFrame.setVisibility(View.VISIBLE);
        mPrivateSendRl.setVisibility(View.GONE);
    }

    private void hideEmojiFrame() {
        mEmojiFrame.setVisibility(View.GONE);
        mPrivateSendRl.setVisibility(View.VISIBLE);
    }
}
