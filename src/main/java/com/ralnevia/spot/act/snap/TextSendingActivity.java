/*
 * Lets the user type a note over a fixed background, snapshot the note area into an image file,
 * and send that image as a story, as note peeks to friends or groups, or as a WeChat share.
 * onCreate binds the views, sets up the send-to-self control for either a specified chat or the
 * general case, then wires the input, keyboard tracking and list loading before registering the
 * WeChat API and EventBus. Opening the keyboard saves the text; closing it compares the text and,
 * if it changed, resets the sent state and mediaFilePath so the next send captures a new snapshot.
 * Send paths go through ensureMediaFile, and the share paths cache blurred and rendered bitmaps
 * that onDestroy recycles.
 */
package com.ralnevia.spot.act.snap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.ImageSaver;
import com.ralnevia.spot.act.snap.model.SnapItem;
import com.ralnevia.spot.act.snap.model.ShareItem;
import com.ralnevia.spot.act.snap.model.EntityItem;
import com.ralnevia.spot.aa.funcModels.ui.blur.BlurBuilder;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.display.ScreenSizeManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.eventbus.wx.WxAuthEvent;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.upload.MiniProgramShareTask;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.task.upload.story.StoryTask;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.GetMinProgramCodeCallBack;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.ImageLoader;
import com.ralnevia.spot.widget.AutoResizeEditText;
import com.ralnevia.spot.widget.SharePicBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as its own pre-draw listener: each keyboard close registers it, so line and character
 * counts are read from the laid-out input once before they feed the send reports.
 */
public class TextSendingActivity extends BaseSendListActivity implements ViewTreeObserver.OnPreDrawListener {//小纸条编辑与发送页面
    /**
     * Gap kept between the top of the soft keyboard and the bottom of the input area, converted
     * once from 8dp with the application context when the class loads.
     */
    private static final int INPUT_MARGIN_PX = DeviceUtils.dpToPx(MyApplication.getInstance(), 8.0F);

    /**
     * Path of the last saved snapshot image. It is null until a send captures one and reset to
     * null when refreshContentState sees changed text; later sends reuse it while the text stays
     * the same. It is also the source for the share blur and for the mini program share task.
     */
    private String mediaFilePath = null;

    @BindView(R.id.buttons_root_fl)
    FrameLayout mToolsRoot;
    /**
     * Its drawing becomes the snapshot image, and its current width and height set the bitmap size
     * in captureSnapshot.
     */
    @BindView(R.id.snap_root)
    FrameLayout mSnapRoot;
    @BindView(R.id.send_myself_btn)
    View mSendToMyselfBtn;
    /**
     * Animated image that takes the send-to-self button's place after a story send; the finish
     * listener hides it again when play index 0 ends.
     */
    @BindView(R.id.send_myself_animator_wiv)
    WebpImageView mSendToMyselfWiv;
    /**
     * Visible only while the keyboard is open; the open and close callbacks toggle it.
     */
    @BindView(R.id.story_edit_exit_view)
    View mStoryEditExitView;
    /**
     * Swapped with mStorySendDoneButton by setDoneButtonsVisible, so only one of the two is
     * visible at a time.
     */
    @BindView(R.id.story_send_exit_view)
    View mStorySendExitView;
    @BindView(R.id.story_send_done_btn)
    Button mStorySendDoneButton;
    @BindView(R.id.input_done_btn)
    Button mInputDoneBtn;
    /**
     * Row holding the done button; it is visible only while the keyboard is open, and the input is
     * anchored above it then.
     */
    @BindView(R.id.input_done_root)
    View mInputDoneRoot;

    @BindView(R.id.input_root_fl)
    View mInputRoot;
    @BindView(R.id.input_et)
    AutoResizeEditText mTextInputET;

    /**
     * Set in initKeyboardWatcher and used by addRandomItem to hide the keyboard; calling
     * addRandomItem before initKeyboardWatcher would leave it null.
     */
    private InputMethodManager inputMethodManager;

    @BindView(R.id.story_specify_send_iv)
    ImageView mStorySendMyselfIV;
    @BindView(R.id.story_specify_send_tip_tv)
    TextView mStorySendMyselfTipsTV;

    @BindView(R.id.colors_vp)
    ViewPager mColorsBgViewPager;

    /**
     * Created on the first updateSelfItem call and kept for the activity's life.
     */
    private ColorsPagerAdapter colorsAdapter;

    private SoftKeyboardStateHelper keyboardHelper;
    /**
     * Bottom margin of mInputRoot saved when the keyboard opens and restored when it closes.
     */
    private int originalBottomMargin = 0;
    private boolean keyboardVisible = false;

    /**
     * Text at the moment the keyboard opened, or at the last isContentChanged call.
     * saveCurrentText stores empty text as null, and isContentChanged treats null and empty as the
     * same.
     */
    private String lastText = null;

    /**
     * 增加文字分析，点击发送时判断字数和行数入传
     */
    private int lineCount = 0;
    /**
     * Both counts stay 0 until the first keyboard close triggers onPreDraw; if the text has become
     * empty, charCount keeps its earlier value.
     */
    private int charCount = 0;

    private View.OnClickListener keyboardDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addRandomItem();
        }
    };

    /**
     * Wires every control of the edit screen; onCreate calls it once, after pendingCount and
     * chatType have been read from the intent.
     */
    private void addSpotItems() {
        updateSelfItem();

        mSendToMyselfWiv.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
            @Override
            public void onAnimationFinished(int playIndex) {
                // Only the end of animation 0, which the send-to-self click starts, hides the
                // animated view again.
                if (playIndex == 0) {
                    mSendToMyselfWiv.setVisibility(View.GONE);
                }
            }
        });
        // With a specified target, the note goes straight to that chat (a Note peek to
        // myselfItem's friend id for a private chat, a group peek otherwise) and the activity
        // closes. Without one, it posts a story, swaps the button for its animation and shows the
        // done button.
        mSendToMyselfBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isSpecified()) {
                    if (chatType == ChatType.PRIVATE_CHAT.ordinal()) {
                        // Read before sendToTarget2, which sets sent to true once a capture
                        // succeeds.
                        boolean sent = isSent();
                        List<Integer> userIds = new ArrayList<>();
                        userIds.add(myselfItem.friendId);
                        sendToTarget2(1, userIds, sent, null, PeekTypeLocal.Note, null);
                    } else {
                        sendGroupPeek(myselfItem);
                    }
                    finish();
                } else {
                    boolean sent = isSent();
                    myselfItem.visible = false;
                    mSendToMyselfBtn.setVisibility(View.GONE);
                    mSendToMyselfWiv.setVisibility(View.VISIBLE);
                    mSendToMyselfWiv.playAnimation(0);
                    setDoneButtonsVisible(true);
                    sendToTarget2(0, null, sent, null, null, null);
                }
            }
        }.setDelayTime(2000L));

        // All three exits only finish the activity; nothing here cancels sends already handed to
        // TaskManager.
        mStorySendExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStoryEditExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStorySendDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextInputET.setEnabled(true);
        mTextInputET.setFocusableInTouchMode(true);
        mTextInputET.setFocusable(true);
        mTextInputET.setEnableSizeCache(false);
        // The watcher is attached before the prefill at the end of this method, so setText there
        // also updates the done button.
        mTextInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-evaluates the done button, so it is clickable only for non-empty
                // text.
                updateSendButton(s.toString());
            }
        });
        mInputDoneBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Second guard next to updateSendButton's setClickable(false): empty text never
                // reaches addRandomItem through this button.
                if (TextUtils.isEmpty(mTextInputET.getText().toString())) {
                    return;
                }
                addRandomItem();
            }
        });
        // setText fires afterTextChanged, so the done button matches the prefilled text from the
        // start.
        if (!TextUtils.isEmpty(doodleText)) {
            mTextInputET.setText(doodleText);
        }

    }

    /**
     * 在预绘制前计算行数和字数,更改这个类的模板类型为 ViewTreeObserver.OnPreDrawListener
     *
     * @return true  此时绘制仍然会进行       false 表示取消绘制，所以下面只需返回 false
     */
    @Override
    // 字数和行数计算
    public boolean onPreDraw() {
        // Runs on the first pre-draw after a keyboard close and unregisters itself at the end, so
        // the counts refresh once per close. getLineCount depends on layout, which is why the read
        // waits for pre-draw instead of happening in the close callback.
        if (mTextInputET != null) {
            lineCount = mTextInputET.getLineCount();
            String text = mTextInputET.getText().toString();
            // Empty text leaves charCount at its earlier value instead of setting it to 0.
            if (!AppUtils.isEmptyString(text)) {
                charCount = text.length();
            }
            LogUtil.d("debug", "TextSendingActivity --> 行数 = " + lineCount);
            LogUtil.d("debug", "TextSendingActivity --> 字数 = " + charCount);
            // Without this removal, the counts would be recomputed and logged before every frame.
            mTextInputET.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return false;
    }

    private void updateSelfItem() {
        // The null check turns repeat calls into no-ops, so the pager gets one adapter.
        if (colorsAdapter == null) {
            colorsAdapter = new ColorsPagerAdapter(getApplicationContext());
            mColorsBgViewPager.setAdapter(colorsAdapter);
        }
    }

    /**
     * Hides the soft keyboard only when the helper reports it open; the close callback then
     * restores the layout and compares the text.
     */
    private void addRandomItem() {
        if (keyboardVisible) {
            inputMethodManager.hideSoftInputFromWindow(mTextInputET.getWindowToken(), 0);
        }
    }

    /**
     * Tracks keyboard open and close on the decor view and moves the input between two layouts:
     * raised above the keyboard with the done row showing, or vertically centred with the lists
     * showing.
     */
    private void initKeyboardWatcher() {
        inputMethodManager =
                (InputMethodManager) mTextInputET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mTextInputET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        keyboardHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardVisible = true;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInputRoot.getLayoutParams();
                // The old margin is saved before it is overwritten so the close callback can put
                // it back. For example, an 800 px keyboard with a 24 px gap gives a bottomMargin
                // of 824.
                originalBottomMargin = params.bottomMargin;
                params.bottomMargin = keyboardHeightInPx + INPUT_MARGIN_PX;
                mInputRoot.setLayoutParams(params);

                mInputDoneRoot.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams editParams =
                        (RelativeLayout.LayoutParams) mTextInputET.getLayoutParams();
                // Anchors the text above the done row and drops centring; together with bottom
                // gravity, this keeps the latest line next to the done row while typing.
                editParams.addRule(RelativeLayout.ABOVE, R.id.input_done_root);
                editParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                mTextInputET.setLayoutParams(editParams);
                mTextInputET.setGravity(Gravity.BOTTOM);

                // hideLists here pairs with updateListVisibility in the close callback, so the
                // target lists are out of view only while typing.
                hideLists();
                mStoryEditExitView.setVisibility(View.VISIBLE);

                // Baseline for refreshContentState, which compares against it when the keyboard
                // closes.
                saveCurrentText();

            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardVisible = false;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInputRoot.getLayoutParams();
                // Restores the margin saved at open; if no open was seen, it writes back the
                // initial 0.
                params.bottomMargin = originalBottomMargin;
                mInputRoot.setLayoutParams(params);

                mInputDoneRoot.setVisibility(View.GONE);

                RelativeLayout.LayoutParams editParams =
                        (RelativeLayout.LayoutParams) mTextInputET.getLayoutParams();
                // Reverses the open-time rules so the input is centred vertically again and no
                // longer tied to the hidden done row.
                editParams.addRule(RelativeLayout.CENTER_VERTICAL);
                editParams.removeRule(RelativeLayout.ABOVE);
                mTextInputET.setLayoutParams(editParams);
                mTextInputET.setGravity(Gravity.CENTER_VERTICAL);
                updateListVisibility();
                mStoryEditExitView.setVisibility(View.GONE);

                // Compares the text now with the text saved at opening; a change resets the lists
                // and the send state.
                refreshContentState();
                // 键盘收起后计算行数和字数
                mTextInputET.getViewTreeObserver().addOnPreDrawListener(TextSendingActivity.this);
            }
        });
    }

    /**
     * 手动关闭键盘时，若编辑框内容改变则刷新 列表为最初显示样式
     */
    private void refreshContentState() {
        // Only a text change made while the keyboard was open resets the screen. The friend list
        // reloads, the send-to-self button returns, and sent goes back to false, so the next send
        // starts fresh with a new snapshot of the text.
        boolean shouldUpdateContent = isContentChanged();

        if (shouldUpdateContent) {
            loadFriendList();
            myselfItem.visible = true;
            mSendToMyselfBtn.setVisibility(View.VISIBLE);
            mSendToMyselfWiv.setVisibility(View.GONE);
            setDoneButtonsVisible(false);
            sent = false;
            // Clearing the path makes ensureMediaFile capture again even though isContentChanged,
            // having just updated lastText, will report no change on the next send.
            mediaFilePath = null;
        }
    }

    /**
     * Compares the current text with lastText, treating null and empty as equal, then makes the
     * current text the new baseline, so a second call with no edits returns false. Example:
     * lastText null and current "" gives false; lastText "hi" and current "hi!" gives true, and
     * lastText becomes "hi!".
     */
    private boolean isContentChanged() {
        String currentText = mTextInputET.getText().toString();
        boolean isContentSameAsLast = TextUtils.isEmpty(lastText) ? TextUtils.isEmpty(currentText)
                : lastText.equals(currentText);

        boolean shouldUpdate = !isContentSameAsLast;
        lastText = currentText;
        LogUtil.i("debug", " -->shouldUpdateContent()   shouldUpdate  =  " + shouldUpdate +
                "  mMediaFilePath = " + mediaFilePath);

        return shouldUpdate;
    }

    /**
     * 分离的，用于表示当前页面上是否有发送任务
     */
    private boolean isSent() {
        return sent;
    }

    /**
     * Set by sendToTarget2 after a successful capture and by onPartyItemClicked, and cleared only
     * in refreshContentState. Several methods keep a local copy with the same name, taken before
     * they send.
     */
    private boolean sent = false;

    /**
     * Stores null for empty text, matching how isContentChanged treats an empty baseline.
     */
    private void saveCurrentText() {
        lastText = mTextInputET.getText().toString();
        if (TextUtils.isEmpty(lastText)) {
            lastText = null;
        }
    }

    /**
     * Loads both target lists once at startup; refreshContentState reloads only the friend list.
     */
    private void prepareShareData() {
        loadFriendList();
        loadPartyList();
    }

    /**
     * Exactly one of exit and done is shown: done after a send, exit again when the content resets
     * or when showToast reports a failed capture.
     */
    private void setDoneButtonsVisible(boolean doneButtonsVisible) {
        if (doneButtonsVisible) {
            mStorySendExitView.setVisibility(View.GONE);
            mStorySendDoneButton.setVisibility(View.VISIBLE);
        } else {
            mStorySendExitView.setVisibility(View.VISIBLE);
            mStorySendDoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a RandomNote peek to a random subset of friends from the local database, hides the
     * matching list entries and shows the done button. With fewer than four friends, it opens
     * another screen instead and sends nothing.
     */
    private void sendRandomNotes() {
        boolean sent = isSent();

        List<Integer> userIds = new ArrayList<>();
        List<Friends> friends = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
                .orderDesc(FriendsDao.Properties.Time_for_sort).list();
        int totalFriendsNum = friends.size();
        // Four or more friends are required here, which also keeps the nextInt bound below
        // positive.
        if (totalFriendsNum < 4) {
            ActivityNavigator.openHandleLessFriend(TextSendingActivity.this);
            return;
        }
        Collections.shuffle(friends);
        Random rand = new Random();
        // nextInt(n - 2) + 2 gives a count from 2 to n - 1. For example, 10 friends give 2 to 9
        // picks, so the whole shuffled list is never used.
        int emotionCount = rand.nextInt(totalFriendsNum - 2) + 2;
        // A pick yields an id only if it matches a visible type-4 item in friendList that is not
        // the fixed user. A friend already sent to, or missing from the list, adds nothing, so
        // userIds can hold fewer ids than emotionCount.
        for (int i = 0; i < emotionCount; i++) {
            Friends friend = friends.get(i);
            if (friend != null) {
                int friendUserId = friend.getUser_id();
                LogUtil.i("TextSendingActivity", "onRandomItemClick: 随机第" + i + "号，id 为" + friendUserId);
                for (SnapItem userItem : friendList) {
                    if (userItem.viewType == 4) {
                        if (SpotFriendManager.getInstance().getFixedUserId() == userItem.friendId) {
                            // 跳过固定用户
                            continue;
                        }
                        if (userItem.friendId == friendUserId && userItem.visible) {
                            userIds.add(friendUserId);
                            LogUtil.i("TextSendingActivity", "onRandomItemClick: 满足当前条件 id为： " + friendUserId);
                            userItem.visible = false;
                            userItem.animate = true;
                            break;
                        }
                    } else if (userItem.viewType == 6) {
                        userItem.visible = false;
                        userItem.animate = true;
                    }
                }
            }
        }
        // One full refresh after all flags have changed, instead of one refresh per item.
        friendAdapter.notifyDataSetChanged();
        setDoneButtonsVisible(true);
        sendToTarget2(1, userIds, sent, null, PeekTypeLocal.RandomNote, null);
    }

    /**
     * Returns whether a snapshot file exists for sending. It captures again when the text differs
     * from lastText (a check that also updates lastText) or when no path is held; otherwise it
     * reuses the earlier file, so repeated sends of the same note upload the same image.
     */
    private boolean ensureMediaFile(boolean isStory, boolean isSent) {
        if (isContentChanged()) {
            mediaFilePath = captureSnapshot();
        } else {
            if (TextUtils.isEmpty(mediaFilePath)) {
                mediaFilePath = captureSnapshot();
            }
        }
        // A null path from ImageSaver.saveWebp makes the callers skip the send; sendToTarget2 then
        // shows an error toast.
        return mediaFilePath != null;
    }

    /**
     * Hides the cursor, and the whole input when it is empty, so neither appears in the image. It
     * then draws mSnapRoot at its own size, restores both, and saves a WebP named by the current
     * millisecond time.
     */
    private String captureSnapshot() {
        if (mTextInputET != null) {
            mTextInputET.setCursorVisible(false);
        }
        if (TextUtils.isEmpty(mTextInputET.getText().toString())) {
            mTextInputET.setVisibility(View.INVISIBLE);
        }

        if (ScreenSizeManager.getInstance().isSmallScreen()) {
            ScreenSizeManager.getInstance().getSmallSize();
        } else {
            ScreenSizeManager.getInstance().getLargeSize();
        }
        // Passing the view's own width and height makes the scale in captureView exactly 1.
        Bitmap bitmap = captureView(mSnapRoot, mSnapRoot.getWidth(), mSnapRoot.getHeight());

        // Runs on every capture, bringing back an input that was hidden for empty text.
        mTextInputET.setVisibility(View.VISIBLE);
        if (mTextInputET != null) {
            mTextInputET.setCursorVisible(true);
        }

        // The returned path is what callers store in mediaFilePath.
        return ImageSaver.saveWebp(bitmap, "" + System.currentTimeMillis());
    }

    /**
     * type selects the send: 0 posts a story (with entityId when sending to an entity), 1 sends
     * peeks to userIds with peekType, and 2 shares to WeChat with the ShareItem's sortOrder as
     * shareType. sent becomes true only after a successful capture; a failed capture shows a
     * toast, and the done button is hidden.
     */
    private void sendToTarget2(int type, List<Integer> userIds, boolean isSent,
                               String entityId, PeekTypeLocal peekType, SnapItem shareItem) {
        if (ensureMediaFile(false, isSent)) {
            if (type == 0) {
                sendStory(mediaFilePath, 0, null, null, null, entityId);
            } else if (type == 1) {
                sendPeek(mediaFilePath, 0, userIds, null, null, peekType);
            } else if (type == 2) {
                shareToWeChat(((ShareItem) shareItem).sortOrder);
            }
            sent = true;
        } else {
            showToast(getString(R.string.toast_story_send_error_unknown_file_tip));
        }
    }

    private void sendStory(String mediaFilePath, int localType, String textTxt, String mediaPath,
                           String doodle_duration, String entity_id) {
        // Entity stories and plain stories use different report calls; the plain one carries the
        // line and character counts from onPreDraw.
        if (!TextUtils.isEmpty(entity_id)) {
            DayReport.reportSubmitToSpot();
        } else {
            DayReport.reportSendDay("小纸条", "小纸条", lineCount, charCount);
        }

        StoryRequestParam storyRequestParam = new StoryRequestParam(mediaFilePath, localType,
                textTxt,
                mediaPath);
        if (!TextUtils.isEmpty(entity_id)) {
            storyRequestParam.entity_id = entity_id;
        }
        // A non-empty value must be numeric, or parseInt throws; the only caller here passes null.
        if (!TextUtils.isEmpty(doodle_duration)) {
            storyRequestParam.doodle_duration = Integer.parseInt(doodle_duration);
        }
        // The 90 and 120 defaults remain when parsing fails. If the latitude parses and the
        // longitude throws, the parsed latitude is kept with the default longitude. A null string
        // also throws and is caught here.
        float lat = 90.0f;
        float lon = 120.0f;
        try {
            lat = Float.parseFloat(UserSession.getInstance().getLatitude());
            lon = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        storyRequestParam.latitude = lat;
        storyRequestParam.longitude = lon;
        TaskManager.getInstance().send(new StoryTask(), storyRequestParam);
    }

    private void sendPeek(String mediaFile, int localType, List<Integer> userIds,
                          String textTxt, String mediaPath, PeekTypeLocal peekType) {
        // Queues one PeekTask per user id, all carrying the same image and the peek type's final
        // value; an empty list queues nothing.
        int pt = peekType.getFinalValue();
        for (int userId : userIds) {
            PeekRequestParam peekRequestParam = new PeekRequestParam(mediaFile, localType, textTxt);
            peekRequestParam.toUserId = userId;
            peekRequestParam.peekType = pt;

            TaskManager.getInstance().send(new PeekTask(), peekRequestParam);
        }
        // pendingCount 2, the come_from value, marks a launch from the chat screen in the report
        // label.
        String fromWhere = "主界面";
        if (pendingCount == 2) {
            fromWhere = "聊天界面";
        }
        int size = userIds.size();
        if (peekType.isRandom()) {
            if (size > 0) {
                for (int i = 0; i < size - 1; i++) {
                    PrivateChatReport.reportSendNote(fromWhere, "Yes", charCount, lineCount);
                }
            }
        } else {
            if (size > 0) {
                for (int i = 0; i < size - 1; i++) {
                    PrivateChatReport.reportSendNote(fromWhere, "NO", charCount, lineCount);
                }
            }
        }
    }

    private void showToast(String text) {
        // While finishing, the buttons are left alone and only the toast is shown.
        if (!this.isFinishing()) {
            setDoneButtonsVisible(false);
        }
        ToastUtils.show(text, 1);
    }

    /**
     * Empty text shows the plain icon and disables clicks; any text shows the completed icon and
     * enables them.
     */
    private void updateSendButton(String text) {
        if (TextUtils.isEmpty(text)) {
            mInputDoneBtn.setBackgroundResource(R.drawable.ic_textenter);
            mInputDoneBtn.setClickable(false);
        } else {
            mInputDoneBtn.setBackgroundResource(R.drawable.ic_textenter_complete);
            mInputDoneBtn.setClickable(true);
        }
    }

    /**
     * Pager over a fixed array of background drawables. The array has one entry, so the pager
     * shows a single page. Each page is a new PhotoView stretched with FIT_XY and removed again in
     * destroyItem.
     */
    private static class ColorsPagerAdapter extends PagerAdapter {
        private ImageView currentView;
        private View.OnClickListener pageClickListener;
        private final int[] imageResIds = new int[]{R.drawable.peek_white};
        private Context context;

        ColorsPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView currentView = new PhotoView(context);
            currentView.setScaleType(ImageView.ScaleType.FIT_XY);
            currentView.setImageResource(imageResIds[position]);
            currentView.setOnClickListener(pageClickListener);
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position,
                                   @NonNull Object object) {
            // Tracks whichever page the pager reports as primary.
            currentView = (ImageView) object;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the returned views themselves, so an identity comparison is enough.
            return view == object;
        }

    }

    /**
     * 将View转换成Bitmap
     *
     * @param view 要转换Bitmap的View
     * @param w    Bitmap的宽
     * @param h    Bitmap的高
     * @return 返回View的Bitmap
     */
    public static Bitmap captureView(View view, int w, int h) {
        // ARGB_4444 uses 2 bytes per pixel, so a 1080x1920 capture takes about 4 MB, where
        // ARGB_8888 would take about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        //这里就是计算绘制view时的缩放因子
        float scaleX = (float) w / view.getWidth();
        float scaleY = (float) h / view.getHeight();
        canvas.scale(scaleX, scaleY);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 以下为分享相关逻辑
     */
    String shareMediaPath;
    String cachedPath;//最近一次生成分享底图所用的本地路径
    /**
     * Rendered timeline image, reused while the blurred base stays the same.
     */
    Bitmap cachedBitmap;
    /**
     * Blurred copy of the snapshot that SharePicBuilder draws on; it is rebuilt only when the
     * snapshot path changes or it is missing.
     */
    Bitmap shareBitmap = null;

    /**
     * Rendered mini program card, reused by cached shares and by onWxAuthEvent.
     */
    Bitmap miniProgramBitmap = null;
    /**
     * Recomputed at the start of every shareImage call; true means the blurred base or the
     * rendered image has to be rebuilt.
     */
    boolean shareBitmapDirty = false;
    /**
     * Set from the tapped ShareItem's sortOrder; it selects the card or timeline path, the title,
     * the mini program path and the report values.
     */
    private int shareType;
    String shareTitle;

    /**
     * One millisecond-based key is used both for the upload task and for the image share, so the
     * mini program path points at the same item.
     */
    private void shareToWeChat(int shareType) {
        this.shareType = shareType;
        if (AppUtils.isWeChatInstalled()) {
            String fileName = "" + System.currentTimeMillis();
            sendMiniProgramShare(fileName);

            //分享图片
            shareImage(fileName);

        } else {
            ToastUtils.show("no WeChat", 1);
        }

    }


    /**
     * 分享图片
     *
     * @param fileName 分享任务的 key
     */
    public void shareImage(String fileName) {


        // The flag becomes true when there is no cached path, when a snapshot path differs from
        // the cached one, or when no blurred bitmap exists. For example, a first share has no
        // cached path and rebuilds; a second share of the same snapshot reuses the bitmaps.
        this.shareBitmapDirty = false;
        this.shareMediaPath = fileName;

        String mediaFilePathLocal = mediaFilePath;//创建便签生成的本地路径地址

        if (AppUtils.isEmptyString(cachedPath)) {
            shareBitmapDirty = true;
        } else if (!AppUtils.isEmptyString(mediaFilePathLocal)) {
            if (!cachedPath.equals(mediaFilePathLocal)) {
                shareBitmapDirty = true;
            }
        }

        if (shareBitmap == null) {
            shareBitmapDirty = true;
        }

        // Decodes and blurs the saved snapshot; recording its path lets the next share of the same
        // file skip this step.
        if (shareBitmapDirty && !AppUtils.isEmptyString(mediaFilePathLocal)) {
            Bitmap bmp = BitmapFactory.decodeFile(mediaFilePathLocal);

            shareBitmap = BlurBuilder.with(this).source(bmp).radius(15).scale(4).build();
            cachedPath = mediaFilePathLocal;
        }

        AppUtils.shareType = 6;
        InviteReport.count = 17;

        // Types 0 to 5 become a mini program card sent to a chat; any other type is sent to the
        // timeline as an image.
        if (shareType == 0 ||
                shareType == 1 ||
                shareType == 2 ||
                shareType == 3 ||
                shareType == 4 ||
                shareType == 5) {
            // A missing card forces a rebuild even when the blurred base is cached.
            if (miniProgramBitmap == null) {
                shareBitmapDirty = true;
            }
            shareTitle = buildShareTitle();

            if (shareBitmapDirty) {
                new SharePicBuilder(this,
                        fileName, shareType, shareBitmap, false,
                        true, new GetMinProgramCodeCallBack() {
                    @Override
                    public void suc(View srcView) {
                        LogUtil.d("TextSendingActivity", "shareWx()---   分享小程序，使用新生成的 bitmap 分享");
                        // The builder's view is rendered once and kept, so later shares and the
                        // auth event can reuse it.
                        miniProgramBitmap = renderView(srcView);
                        shareToMiniProgram(fileName, miniProgramBitmap, "");
                        reportShareStats();
                    }

                    @Override
                    public void fail() {
                        ToastUtils.show(getString(R.string.share_min_program_fail), 1);
                    }
                });
            } else {
                LogUtil.d("TextSendingActivity", "shareWx()---   分享小程序，使用缓存分享");
                shareToMiniProgram(fileName, miniProgramBitmap, "");
                reportShareStats();
            }
        } else {
            // A missing timeline image forces a rebuild even when the blurred base is cached.
            if (cachedBitmap == null) {
                shareBitmapDirty = true;
            }

            if (shareBitmapDirty) {
                new SharePicBuilder(this, fileName, shareType,
                        shareBitmap, true, true, new GetMinProgramCodeCallBack() {
                    @Override
                    public void suc(View srcView) {
                        LogUtil.d("TextSendingActivity", "shareWx()---   分享微信朋友圈，使用新生成的 bitmap 分享");
                        cachedBitmap = renderView(srcView);
                        shareToFriendGroup3(cachedBitmap);
                        reportShareStats();
                    }

                    @Override
                    public void fail() {
                        ToastUtils.show(getString(R.string.share_min_program_fail), 1);
                    }
                });
            } else {
                LogUtil.d("TextSendingActivity", "shareWx()---   分享微信朋友圈，使用缓存分享");
                shareToFriendGroup3(cachedBitmap);
                reportShareStats();
            }
        }
    }

    /**
     * Starts from title2, and for types 0 to 4 formats title1 with that type's placeholder string;
     * type 5 and any other type keep title2. For example, type 3 gives title1 with
     * place_holder_4_txt. The result is also written to the shareTitle field.
     */
    private String buildShareTitle() {//拼接分享title
        shareTitle = getString(R.string.share_note_min_program_title2);

        if (shareType == 1) {
            shareTitle = String.format(getString(R.string.share_note_min_program_title1),
                    getString(R.string.place_holder_2_txt));
        } else if (shareType == 2) {
            shareTitle = String.format(getString(R.string.share_note_min_program_title1),
                    getString(R.string.place_holder_3_txt));
        } else if (shareType == 3) {
            shareTitle = String.format(getString(R.string.share_note_min_program_title1),
                    getString(R.string.place_holder_4_txt));
        } else if (shareType == 4) {
            shareTitle = String.format(getString(R.string.share_note_min_program_title1),
                    getString(R.string.place_holder_5_txt));
        } else if (shareType == 0) {
            shareTitle = String.format(getString(R.string.share_note_min_program_title1),
                    getString(R.string.place_holder_1_txt));
        } else if (shareType == 5) {
        }
        return shareTitle;
    }

    /**
     * 收到微信授权后，用授权的昵称分享小程序
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWxAuthEvent(WxAuthEvent wxAuthEvent) {
        // Subscribed as sticky, so the latest posted WxAuthEvent is also delivered when this
        // activity registers with EventBus.
        if (wxAuthEvent != null) {
            LogUtil.d("TextSendingActivity", "onWxAuthEvent()---  EventBus ");
            String name = wxAuthEvent.getName();
            // An empty authorised name falls back to the session nickname.
            if (AppUtils.isEmptyString(name)) {
                name = UserSession.getInstance().getNickName();
            }
            shareToMiniProgram(shareMediaPath, miniProgramBitmap, name);
        }
    }

    /**
     * Created in registerWxApi during onCreate; every share path sends through it.
     */
    private IWXAPI wxApi;

    /**
     * Builds a mini program message whose page path comes from the file key and shareType, with
     * the card as its thumbnail, and sends it to a chat.
     */
    private void shareToMiniProgram(String fileName, Bitmap newBitMap, String name) {
        LogUtil.d("TextSendingActivity", "shareToMinProgramAction()---   分享小程序  111");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = com.ralnevia.spot.utils.AppSettings.getInstance().getShareBase(); // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = AppUtils.getPeekOrVoicePath(fileName, shareType);            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // For type 5, the sender's name is put in front of the title stored in shareTitle.
        if (shareType == 5) {
            shareTitle = name + " " + shareTitle;
        }
        msg.title = shareTitle;                    // 小程序消息title

        LogUtil.d("TextSendingActivity", "shareToMinProgramAction()---   newBitMap.getWidth = "
                + newBitMap.getWidth() + " *** newBitMap.getHeight" + newBitMap.getHeight());

        // The compressed card is cropped to a square JPEG for the thumbnail; if compression
        // returns null, a 200x200 placeholder drawable is used instead.
        newBitMap = MediaFileUtils.compressBitmap(newBitMap);
        if (newBitMap != null) {
            msg.thumbData = AppUtils.cropToSquareJpeg(newBitMap, true);      // 小程序消息封面图片
        } else {
            Bitmap bitmapHolder = BitmapFactory.decodeResource(getResources(), R.drawable.share_holder);
            Bitmap bmpHolder = Bitmap.createScaledBitmap(bitmapHolder, 200, 200, true);
            bitmapHolder.recycle();
            msg.thumbData = AppUtils.cropToSquareJpeg(bmpHolder, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
        req.message = msg;

        wxApi.sendReq(req);
    }

    /**
     * Sends the full bitmap as an image object to the timeline, with a 200x200 scaled copy as the
     * thumbnail and a transaction tag made from "img" plus the current milliseconds.
     */
    private void shareToFriendGroup3(final Bitmap newBitMap) {//分享到微信朋友圈
        WXMediaMessage msg = new WXMediaMessage();
        LogUtil.d("TextSendingActivity", "shareToFriendGroup()---   分享朋友圈  111");

        WXImageObject wxImageObject = new WXImageObject(newBitMap);
        msg.mediaObject = wxImageObject;

        Bitmap bmp = Bitmap.createScaledBitmap(newBitMap, 200, 200, true);
        if (bmp != null) {
            msg.thumbData = AppUtils.cropToSquareJpeg(bmp, true);
        } else {
            Bitmap bitmapHolder = BitmapFactory.decodeResource(getResources(), R.drawable.share_holder);
            Bitmap bmpHolder = Bitmap.createScaledBitmap(bitmapHolder, 200, 200, true);
            bitmapHolder.recycle();
            msg.thumbData = AppUtils.cropToSquareJpeg(bmpHolder, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        req.transaction = "img" + System.currentTimeMillis();

        wxApi.sendReq(req);
    }

    /**
     * Maps shareType to placeholder text and a value: types 0 to 4 keep value 1 with their own
     * placeholder, 6 gives 3, and 5 or any other type gives 2. Only types 0 to 4 replace the N/A
     * text.
     */
    private void reportShareStats() {
        String holderStr = "N/A";
        int shareValue = 1;
        if (shareType == 1) {
            holderStr = getString(R.string.place_holder_2_txt);
        } else if (shareType == 2) {
            holderStr = getString(R.string.place_holder_3_txt);
        } else if (shareType == 3) {
            holderStr = getString(R.string.place_holder_4_txt);
        } else if (shareType == 4) {
            holderStr = getString(R.string.place_holder_5_txt);
        } else if (shareType == 0) {
            holderStr = getString(R.string.place_holder_1_txt);
        } else if (shareType == 6) {
            shareValue = 3;
        } else {
            shareValue = 2;
        }
        // The same pair is placed in two AppUtils statics before the report is sent.
        AppUtils.maxNameLength = shareValue;
        AppUtils.shareHolderText = holderStr;
        InviteReport.reportMiniProgramNoteOpenWeChat(shareValue, holderStr);
    }

    /**
     * Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin,
     * builds the drawing cache and returns a bitmap created from that cache.
     */
    public Bitmap renderView(View view) {

        view.setDrawingCacheEnabled(true);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Queues an upload of the current snapshot keyed by mediaUrl, with a fixed minShareType and
     * the same coordinate defaults and parsing as sendStory.
     */
    private void sendMiniProgramShare(String mediaUrl) {
        MiniProgramShareTask.Param shareParam = new MiniProgramShareTask.Param(mediaFilePath, 0, null);

        shareParam.taskKey = mediaUrl;
        shareParam.minShareType = 2;

        float lat = 90.0f;
        float lon = 120.0f;
        try {
            lat = Float.parseFloat(UserSession.getInstance().getLatitude());
            lon = Float.parseFloat(UserSession.getInstance().getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareParam.lat = lat;
        shareParam.lng = lon;
        TaskManager.getInstance().send(new MiniProgramShareTask(), shareParam);
    }

    /**
     * Starts this screen for a result. pendingCount travels as come_from and chatType as
     * send_to_chat_type; the user id is added only when positive (cast to int, so ids beyond the
     * int range wrap), and doodle text only when non-empty.
     */
    public static void start5(Activity activity, long toChatId, int requestCode, int pendingCount,
                              int chatType, String doodleText) {
        Intent intent = new Intent(activity, TextSendingActivity.class);
        intent.putExtra("come_from", pendingCount);
        intent.putExtra("send_to_chat_type", chatType);
        if (toChatId > 0) {
            intent.putExtra("send_to_user_id", (int) toChatId);
        }
        if (!TextUtils.isEmpty(doodleText)) {
            intent.putExtra("send_to_doodle_text", doodleText);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views have to be bound before the branch below and addSpotItems touch them.
        ButterKnife.bind(this);
        // A specified target gets the party recycler, a target card coloured by chat type and
        // myselfItem's avatar; otherwise the self control becomes the share-to-oneday button.
        if (isSpecified()) {
            initPartyRecycler();
            mStorySendMyselfTipsTV.setVisibility(View.GONE);
            mPeekSendSpecifyRoot.setVisibility(View.VISIBLE);
            ImageLoader.with(this)
                    .load(myselfItem.imageUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(mStorySendMyselfIV);
            //处理下“发送给指定朋友”
            if (chatType == ChatType.GROUP_CHAT.ordinal()) {
                mPeekSendSpecifyRoot.setCardBackgroundColor(getResources().getColor(R.color.send_to_button_group));
                mPeekSendSpecifyTipIv.setImageResource(R.drawable.emoji_party);
                mPeekSendSpecifyTipTv.setText(R.string.send_to_tips_group);
                mPeekSendSpecifyTipTv.setTextColor(Color.BLACK);
            } else {
                mPeekSendSpecifyRoot.setCardBackgroundColor(getResources().getColor(R.color.send_to_button_private));
                mPeekSendSpecifyTipIv.setImageResource(R.drawable.emoji_ghost);
                mPeekSendSpecifyTipTv.setText(R.string.send_to_tips_private);
                mPeekSendSpecifyTipTv.setTextColor(Color.WHITE);
            }

        } else {
            mPeekSendSpecifyRoot.setVisibility(View.GONE);
            mStorySendMyselfTipsTV.setVisibility(View.VISIBLE);
            mStorySendMyselfIV.setBackgroundResource(R.drawable.ic_oneday_send);
            mStorySendMyselfTipsTV.setText(R.string.share_to_oneday);
        }

        // chatType is read from the intent only when come_from is 2; the branch above runs before
        // this read.
        pendingCount = getIntent().getIntExtra("come_from", 0);
        if (pendingCount == 2) {
            chatType = getIntent().getIntExtra("send_to_chat_type", ChatType.PRIVATE_CHAT.ordinal());
        }

        // Controls are wired before keyboard tracking and list loading, and WeChat and EventBus
        // registration comes last.
        addSpotItems();
        initKeyboardWatcher();
        prepareShareData();

        registerWxApi();
    }

    /**
     * Creates and registers the WeChat API, publishes it through the application instance, and
     * registers this activity with EventBus; onDestroy unregisters it.
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        MyApplication.getInstance().setWxApi(wxApi);

        EventBus.getDefault().register(this); // 注册EventBus
    }


    @Override
    protected int onVideoReleased() {
        // Supplies this screen's layout resource to the base class.
        return R.layout.act_text_sending;
    }

    @Override
    protected void onFriendItemClicked(SnapItem item, int viewType, int position) {
        // Hidden items ignore taps, except type 7 share entries, which can be used again.
        if (7 != viewType) {
            if (!item.visible) {
                return;
            }
        }

        // Type 6 runs the random send. Other types hide the item, show done and send by type: 2 a
        // story, 4 a Note peek to that friend, 5 a story to the entity, 7 a WeChat share.
        if (6 == viewType) {
            sendRandomNotes();
        } else {
            boolean sent = isSent();
            item.visible = false;
            item.animate = true;
            friendAdapter.notifyItemChanged(position);
            setDoneButtonsVisible(true);
            if (2 == viewType) {
                sendToTarget2(0, null, sent, null, null, null);
            } else if (4 == viewType) {
                List<Integer> userIds = new ArrayList<>();
                userIds.add(item.friendId);
                sendToTarget2(1, userIds, sent, null, PeekTypeLocal.Note, null);
            } else if (5 == viewType) {
                EntityItem epItem = (EntityItem) item;
                sendToTarget2(0, null, sent, epItem.entity.getId(), null, null);
            } else if (7 == viewType) {
                sendToTarget2(2, null, sent, null, null, item);
            }
        }
    }

    @Override
    protected void onPartyItemClicked(SnapItem item, int viewType, int position) {
        // Hides the tapped party, refreshes its row and shows the done button before the group
        // send.
        item.visible = false;
        item.animate = true;
        partyAdapter.notifyItemChanged(position);
        setDoneButtonsVisible(true);
        sendGroupPeek(item);
        sent = true;
    }

    /**
     * Queues a group-chat Note peek to item.friendId when a snapshot exists. The party report runs
     * whenever item is non-null, whether or not a file was captured.
     */
    private void sendGroupPeek(SnapItem item) {
        if (ensureMediaFile(false, false)) {
            PeekRequestParam peekRequestParam = new PeekRequestParam(mediaFilePath, 0, "");
            peekRequestParam.toUserId = item.friendId;
            peekRequestParam.peekType = PeekTypeLocal.Note.getFinalValue();
            peekRequestParam.mChatType = ChatType.GROUP_CHAT;
            TaskManager.getInstance().send(new PeekTask(), peekRequestParam);
        }
        if (item != null) {
            // The report uses 1 when the target id equals the signed-in user's id and 2 otherwise.
            int chatType = item.friendId == UserSession.getInstance().getUserId() ? 1 : 2;
            PartyReport.reportSendNote(pendingCount, chatType, charCount, lineCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the three share bitmaps, then unregisters from EventBus only if still
        // registered.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            cachedPath = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (miniProgramBitmap != null) {
            miniProgramBitmap.recycle();
            miniProgramBitmap = null;
        }

        if (EventBus.getDefault().isRegistered(this)) { // EventBus 反注册
            LogUtil.d("TextSendingActivity", "onDestroy()   EventBus.getDefault().unregister ");
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With the keyboard open, back only closes it; a back press with the keyboard closed
        // leaves the screen.
        if (keyboardVisible) {
            addRandomItem();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
