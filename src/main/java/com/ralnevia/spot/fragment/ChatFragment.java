package com.ralnevia.spot.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.StoriesVideoActivity;
import com.ralnevia.spot.aa.funcModels.ui.editText.EmojiCustomEditText;
import com.ralnevia.spot.act.chat.MediaShowActivity;
import com.ralnevia.spot.act.chat.VideoAndPictureActivity;
import com.ralnevia.spot.act.snap.ANewStoryActivity;
import com.ralnevia.spot.act.snap.TextSendingActivity;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatMessageAdapter;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.ScreenshotMonitor;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.BoomHelper;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.eventbus.StreakTipsEvent;
import com.ralnevia.spot.entity.eventbus.UpdateChatFragmentMsgNumEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.UserDelRemarkEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForBlockEvent;
import com.ralnevia.spot.entity.trigger.StreakTrigger;
import com.ralnevia.spot.event.BoomChangedEvent;
import com.ralnevia.spot.event.ChatListReceviedEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.event.ChatUpdateEvent;
import com.ralnevia.spot.event.CloseChatListEvent;
import com.ralnevia.spot.event.DeleteChatEvent;
import com.ralnevia.spot.event.DeleteGuessEvent;
import com.ralnevia.spot.event.MusicChatSendFailureEvent;
import com.ralnevia.spot.event.MusicChatSendSuccessEvent;
import com.ralnevia.spot.event.OnChatUpdateEvent;
import com.ralnevia.spot.event.OpenPeekReplyEvent;
import com.ralnevia.spot.event.PeekReplySendEvent;
import com.ralnevia.spot.event.PlayMusicEvent;
import com.ralnevia.spot.event.PlayStoryEvent;
import com.ralnevia.spot.event.PlayVideoEvent;
import com.ralnevia.spot.event.PlayVoiceEvent;
import com.ralnevia.spot.event.RemarkMemoryUpdateEvent;
import com.ralnevia.spot.event.RemarkStateEvent;
import com.ralnevia.spot.event.SendPeekEvent;
import com.ralnevia.spot.event.VoiceChatDownloadFinishEvent;
import com.ralnevia.spot.event.models.RemarkReceivedEvent;
import com.ralnevia.spot.helper.ConfettiController;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.helper.PermissionHelper;
import com.ralnevia.spot.manager.AudioPlayer;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.report.PrivateChatReport;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.MusicChatTask;
import com.ralnevia.spot.task.mqtt.PartyEntryTask;
import com.ralnevia.spot.task.mqtt.ScreenShotTask;
import com.ralnevia.spot.task.mqtt.TextChatTask;
import com.ralnevia.spot.task.upload.LyricAdapter;
import com.ralnevia.spot.task.upload.LyricData;
import com.ralnevia.spot.task.upload.LyricItemClickListener;
import com.ralnevia.spot.task.upload.peek.PeekTask;
import com.ralnevia.spot.utils.AnimUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.MediaFileUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.ScreenUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UnreadKeyUtils;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.widget.AudioPlayProgressView;
import com.ralnevia.spot.widget.IMInputEditText;
import com.ralnevia.spot.widget.ScrollDetachRecyclerView;
import com.ralnevia.spot.widget.StreakCountView;
import com.remark.RemarkProtos;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each implemented interface has one user here: TextWatcher drives the lyric search from the
 * input, OnTouchListener is the hold-to-record handler installed on mMicroRoot,
 * OnEditorActionListener sends text, PlaybackCallback receives progress for voice clips this class
 * starts, ChatItemClickListener is attached only to the group adapter, and PermissionCallback
 * receives results routed through permissionHelper.
 */
public class ChatFragment extends Fragment implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener, AudioPlayer.PlaybackCallback, ChatMessageHolder.ChatItemClickListener, PermissionCallback {

    private static final String TAG = "ChatFragment";
    @BindView(R.id.chat_list_ll)
    View chatListLl;
    @BindView(R.id.chat_list_bg_root)
    View chatListBgRoot;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.nick_name_tv)
    TextView nickNameTv;
    @BindView(R.id.chat_entrance_view)
    FrameLayout partyEntranceView;
    @BindView(R.id.chat_entrance_bg)
    ImageView partyChatBg;
    @BindView(R.id.chat_msg_num_tv)
    TextView partyChatMessageNumTv;
    @BindView(R.id.chat_entrance_flag_ic)
    ImageView partyChatFlagIc;
    @BindView(R.id.chat_entrance_tv)
    TextView partyChatTv;
    @BindView(R.id.input_v)
    RelativeLayout input_v;
    @BindView(R.id.record_v)
    View mRecordV;
    @BindView(R.id.slip_to_cancel_tv)
    TextView slipToCancelTv;
    @BindView(R.id.header_bg)
    View headerBg;
    @BindView(R.id.header_frame)
    View headerFrame;
    @BindView(R.id.v_micro)
    View mMicroRoot;
    @BindView(R.id.emoji_entry_v)
    ImageView microEntryView;
    @BindView(R.id.music_search_entry)
    View mMusicSearchEntry;
    @BindView(R.id.music_search_entry_iv)
    ImageView mMusicSearchEntryIv;
    @BindView(R.id.normal_peek_entry)
    View mNormalPeekEntry;
    @BindView(R.id.note_peek_entry)
    View mNotePeekEntry;
    @BindView(R.id.micro_phone_ic_bg)
    View microPhoneFrame;
    @BindView(R.id.input_et)
    EmojiCustomEditText inputEt;
    @BindView(R.id.input_line_ll)
    RelativeLayout inputLineLl;
    @BindView(R.id.group_chat_rv)
    ScrollDetachRecyclerView mGroupChatRv;
    @BindView(R.id.private_chat_rv)
    ScrollDetachRecyclerView mPrivateChatRv;
    @BindView(R.id.private_chat_refresh_root)
    SmartRefreshLayout mPrivateChatRefreshRoot;
    @BindView(R.id.group_chat_refresh_root)
    SmartRefreshLayout mGroupChatRefreshRoot;
    @BindView(R.id.chat_party_tips_tv)
    TextView mPartyTipsTv;
    @BindView(R.id.root_relat)
    ViewGroup mRootRelat;
    @BindView(R.id.expanded_img)
    ImageView expandImg;
    /**
     * Id of the other user, read from the "USERID" argument. It is the partner in the private chat
     * id and the owner in the group chat id, and it filters incoming remarks, booms and block
     * events.
     */
    private long userId;
    /**
     * True when the signed-in user opened their own chat. onCreateView then forces group mode, and
     * the party entrance, unread refresh, boom handling and streak all check this flag to stay
     * off.
     */
    private boolean isSelfChat;
    private boolean isOfficialUser;
    /**
     * Read from the "show_reply_message" argument; when true, setupPrivateChat appends a reply
     * placeholder message even if no booms are stored.
     */
    private boolean showReplyMessage = false;
    private boolean pendingFlag = false;
    private ChatType chatType = ChatType.PRIVATE_CHAT;
    private String searchKeyword = null;
    private String privateChatId;
    private String groupChatId;
    private String headUrl;
    private String nickName;
    private String pendingText = null;
    /**
     * Path of the clip being recorded. startRecording sets it, and finishRecording or a failed
     * start sets it back to null, so a non-empty value means a recording file was created for the
     * current press.
     */
    private String recordFilePath;
    private MediaRecorder mediaRecorder;
    private Rect recordRect = new Rect();
    /**
     * Start time of the current clip in milliseconds; the ACTION_UP branch turns it into
     * recordDuration, which isLongEnough requires to exceed 300.
     */
    private long recordStartTime;
    private long recordDuration;
    private int[] recordLocation = new int[2];
    /**
     * Set by beginRecording before the recorder starts and cleared by finishRecording;
     * amplitudeHandler stops polling as soon as it sees false.
     */
    private boolean isRecording = false;
    /**
     * Reused as a pair rather than a coordinate: x holds the chat list height the drag is working
     * from and y holds the last raw Y of the finger on the header.
     */
    private Point touchPoint = new Point();
    private int screenHeight;
    /**
     * Captured in onViewCreated right after adjustChatWindow(CLOSE_KEYBOARD) set the collapsed
     * height, so it is the smallest height a header drag may leave the list at.
     */
    private int chatListFullHeight;
    /**
     * playingMessageId and playingChat describe the track AudioPlayer is currently playing for
     * this fragment; every path that sets or clears one does the same to the other.
     */
    private String playingMessageId;
    private Chat playingChat;
    /**
     * Seeded with the current time and used only by onPlaying to produce a level for the playback
     * view, since the player reports progress, not loudness.
     */
    private final Random random = new Random(System.currentTimeMillis());
    /**
     * Overlay added to mRootRelat while a type-33 clip plays; it is removed and nulled when
     * playback finishes, is closed, or a new clip starts.
     */
    private AudioPlayProgressView audioPlayView;
    private Unbinder unbinder;
    @BindView(R.id.chat_list_header_frame)
    View chatListHeaderFrame;
    @BindView(R.id.story_img)
    ImageView mStoryImg;
    @BindView(R.id.aciv_head_portrait)
    CircleImageView storyHeadPortraitIv;
    private ArrayList<Remark> storyRemarks;
    @BindView(R.id.day_base_diagram)
    View mStoryFrame;
    @BindView(R.id.story_entrance_root)
    View storyEntranceRoot;
    @BindView(R.id.v_setting_tips)
    View mSettingTipsView;
    @BindView(R.id.v_setting)
    ImageView mSettingView;
    @BindView(R.id.input_clear_v)
    ImageView mInputClearView;
    @BindView(R.id.v_lyric_bg)
    View mLyricRootView;
    @BindView(R.id.lyric_recycler_view)
    RecyclerView mLyricRecyclerView;
    @BindView(R.id.lyric_refresh_root)
    SmartRefreshLayout mLyricRefreshRoot;
    @BindView(R.id.chat_bg_iv)
    ImageView mChatListBgIv;
    @BindView(R.id.lyric_touch_layer)
    View mLyricTouchRoot;
    /**
     * Written by hasUnreadStory: index of the first unread remark in storyRemarks, or 0 when every
     * remark is read or the list is null.
     */
    private int storyUnreadIndex = 0;

    @BindView(R.id.block_root_view)
    View blockRootView;
    @BindView(R.id.block_tv)
    TextView blockTv;
    @BindView(R.id.chat_fragment_disable_block)
    TextView relieveBlockBtn;

    /**
     * Registered in onCreate for headset plug broadcasts. When a type-33 clip is playing, it asks
     * AudioPlayer to restart that message after the plug state changes; an IOException from the
     * restart is only printed.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("android.intent.action.HEADSET_PLUG", action)
                || TextUtils.equals("android.intent.action.HEADSET_PLUG", action)) {
                if (!TextUtils.isEmpty(playingMessageId) && playingChat != null && playingChat.getMessageType() == 33) {
                    try {
                        AudioPlayer.getInstance().restart(playingMessageId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Registered in onViewCreated and removed in onDestroyView. A screenshot is reported only
     * while the application has a foreground activity and a nickname is known; the task carries
     * the partner id, the current chatType and shot type 4.
     */
    private final ScreenshotMonitor.ScreenshotListener screenShotListener = new ScreenshotMonitor.ScreenshotListener() {

        @Override
        public void onScreenshotTaken(String data) {
            if (MyApplication.getInstance().getForegroundActivityCount() == 0) {
                LogUtil.debug(TAG, "mScreenShotListener---   app 不在前台，不处理截屏");
                return;
            }
            if (CommonUtil.isEmptyString(nickName)) {
                return;
            }
            ScreenShotTask.ScreenShotParam param = new ScreenShotTask.ScreenShotParam();
            param.setToPersonUserId(userId);
            param.setToUserNickName(nickName);
            param.setChatType(chatType);
            param.setShotType(4);
            TaskManager.getInstance().send(new ScreenShotTask(), param);
            scrollToLatest(mPrivateChatRv);
        }

    };

    /**
     * true selects the private list and false the group list; every event handler uses this to
     * route a message to the adapter that owns it.
     */
    private ScrollDetachRecyclerView getRecyclerView(boolean isPrivate) {
        return isPrivate ? mPrivateChatRv : mGroupChatRv;
    }

    /**
     * Wires the private list. The database read is queued on the pool before the adapter is set,
     * but its result reaches onChatListReceviedEvent through a main-thread EventBus delivery,
     * which cannot run until this method and the rest of onViewCreated have returned, so the
     * adapter is in place by then.
     */
    private void setupPrivateChat(final Context context) {
        mPrivateChatRv.setLayoutManager(new LinearLayoutManager(context));
        String chatId = ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
        mPrivateChatRv.addOnScrollListener(new ChatScrollListener(chatId, getString(R.string.chat_no_more_message)));
        // RecyclerHeightAdjuster listens to global layout of the private list only; onDestroyView
        // removes exactly this listener, so a second registration here would stay attached.
        chatScrollHelper = new RecyclerHeightAdjuster(mPrivateChatRefreshRoot, mPrivateChatRv);
        mPrivateChatRv.getViewTreeObserver().addOnGlobalLayoutListener(chatScrollHelper);
        mPrivateChatRefreshRoot.setEnableLoadMore(false);
        mPrivateChatRefreshRoot.setEnableOverScrollBounce(false);
        mPrivateChatRefreshRoot.setEnableOverScrollDrag(false);
        mPrivateChatRefreshRoot.setEnableAutoLoadMore(false);
        // Runs off the main thread, so it only reads the database and posts an event; it must not
        // touch views.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long userId2 = PreferenceUtil.getInstance().getUserId();
                String chatId = ChatHelp.buildPrivateChatId(userId2, userId);
                // The position read here is the database _id that findLatestMessageId stored under
                // the same UnreadKeyUtils key when the user last left private mode, and it is
                // passed to getChatNew together with a limit of -1.
                long noneLoadedUnread = UnreadKeyUtils.getInstance().getUnreadPosition(UnreadKeyUtils.getKey(userId, true));
                List<Chat> chatList = ChatHelp.getChatNew(chatId, noneLoadedUnread, -1);
                // BoomHelper.query returns a map keyed by user id; the entry for this partner is
                // cast to a list of booms, which is null when none are stored.
                List<Boom> bombEventMsg = (List<Boom>) BoomHelper.query(new long[]{userId}).get(userId);
                boolean containsReplyMessage = showReplyMessage;
                // A reply placeholder is needed either because the caller asked for one or because
                // booms are waiting. For example, showReplyMessage false with two stored booms
                // gives true, one placeholder is appended, and the booms travel in the event so
                // onChatListReceviedEvent starts the fall.
                if (containsReplyMessage || bombEventMsg != null && bombEventMsg.size() > 0) {
                    containsReplyMessage = true;
                }
                if (containsReplyMessage) {
                    Chat replyMsg = ChatHelp.generatePeekReplyChatMessage(true, userId);
                    chatList.add(replyMsg);
                }
                ChatListReceviedEvent event = new ChatListReceviedEvent(chatList, true);
                event.setContainsReplyMessage(containsReplyMessage);
                event.setBooms(bombEventMsg);
                EventBusHelper.post(event);
            }
        });
        ChatMessageAdapter adapter = new ChatMessageAdapter(userId, ChatType.PRIVATE_CHAT);
        mPrivateChatRv.setAdapter(adapter);
        // A transparent drawable whose intrinsic height is the message margin, so
        // DividerItemDecoration adds spacing between messages without drawing a visible line.
        ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicHeight() {
                return context.getResources().getDimensionPixelSize(R.dimen.chat_list_message_margin);
            }
        };
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(divider);
        mPrivateChatRv.addItemDecoration(dividerItemDecoration);
        // Returning false leaves scrolling to the list; the listener only closes the keyboard and
        // the lyric panel when the keyboard is open.
        mPrivateChatRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHelper.isSoftKeyboardOpened()) {
                    dismissKeyboardAndLyric();
                }
                return false;
            }
        });
        // The adapter is still empty here, and scrollToLatest only scrolls for a position of zero
        // or more; the scroll that matters happens when the loaded list arrives.
        scrollToLatest(mPrivateChatRv);
    }

    /**
     * Same wiring as the private list, but the chat id is built from userId alone and the adapter
     * also gets this fragment as item click listener, which lets a tapped group message become the
     * reply target.
     */
    private void setupGroupChat(final Context context) {
        mGroupChatRv.setLayoutManager(new LinearLayoutManager(context));
        mGroupChatRv.addOnScrollListener(new ChatScrollListener(ChatHelp.buildGroupChatId(userId), getString(R.string.chat_group_expired_tips)));
        mGroupChatRefreshRoot.setEnableLoadMore(false);
        mGroupChatRefreshRoot.setEnableOverScrollBounce(false);
        mGroupChatRefreshRoot.setEnableOverScrollDrag(false);
        mGroupChatRefreshRoot.setEnableAutoLoadMore(false);
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long userId2 = PreferenceUtil.getInstance().getUserId();
                // True when the signed-in user views their own group, the only case in which the
                // reply placeholder can be added on load.
                boolean isLockGroup = userId2 == userId;
                String chatId = ChatHelp.buildGroupChatId(userId);
                List<Long> ids = new ArrayList<>();
                ids.add(userId);
                LongSparseArray<Integer> newMsgNum = new LongSparseArray<>();
                ChatHelp.getUnreadChatCount(ids, newMsgNum, true);
                Integer numInt = newMsgNum.get(userId);
                int num = numInt == null ? 0 : numInt;
                // The load window is at least 20 messages and grows with unread ones plus 3 more.
                // For example, 35 unread loads 38 messages, while 7 unread loads 20.
                if (num > 20) {
                    num += 3;
                } else {
                    num = 20;
                }
                List<Chat> chatList = ChatHelp.getChatNew(chatId, -1L, num);
                ChatListReceviedEvent event = new ChatListReceviedEvent(chatList, false);
                boolean containsReplyMessage = false;
                // Scans oldest to newest: an unread type-30 message sets the flag, and a later
                // read message sent by the signed-in user clears it again. For example, unread
                // type 30 followed by a read message from self ends false; the reverse order ends
                // true.
                if (isLockGroup) {
                    for (int i = 0; i < chatList.size(); i++) {
                        Chat chat = chatList.get(i);
                        if (!chat.getIs_read()) {  //未读
                            if (!containsReplyMessage && chat.getMessageType() == 30) {
                                containsReplyMessage = true;
                            }
                        } else {
                            if (containsReplyMessage) {
                                if (chat.getFrom_person().getId() == userId2) {
                                    containsReplyMessage = false;
                                }
                            }
                        }
                    }
                }
                if (containsReplyMessage) {
                    chatList.add(ChatHelp.generatePeekReplyChatMessage(false, userId));
                }
                event.setContainsReplyMessage(containsReplyMessage);
                // Only the first unread message is recorded; its id becomes the history divider
                // and its position the scroll target in onChatListReceviedEvent. If all are read,
                // both stay unset.
                for (int i = 0; i < chatList.size(); i++) {
                    Chat chat = chatList.get(i);
                    String messageId = chat.getMessage_id();
                    if (!chat.getIs_read()) {
                        event.setFirstUnreadMessageId(messageId);
                        event.setFirstUnreadMessagePosition(i);
                        break;
                    }
                }
                EventBusHelper.post(event);
            }
        });
        ChatMessageAdapter adapter = new ChatMessageAdapter(userId, ChatType.GROUP_CHAT);
        adapter.setItemClickListener(this);
        mGroupChatRv.setAdapter(adapter);
        ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicHeight() {
                return context.getResources().getDimensionPixelSize(R.dimen.chat_list_message_margin);
            }
        };
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(divider);
        mGroupChatRv.addItemDecoration(dividerItemDecoration);
        mGroupChatRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHelper.isSoftKeyboardOpened()) {
                    dismissKeyboardAndLyric();
                }
                return false;
            }
        });
        scrollToLatest(mGroupChatRv);
    }

    public String getPrivateChatId() {
        return ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
    }

    /**
     * The receiver is registered on the activity here and unregistered in onDestroy, so both calls
     * must stay in these paired callbacks. permissionHelper must exist before any touch or click
     * handler can ask for permissions.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter audoPlugFilter = new IntentFilter();
        audoPlugFilter.addAction("android.intent.action.HEADSET_PLUG");
        getActivity().registerReceiver(headsetReceiver, audoPlugFilter);
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(headsetReceiver);
    }

    /**
     * getArguments must supply "NICK", "USERID", "chat_type", "show_reply_message" and "HEAD"; a
     * missing bundle fails on the first read.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chat, container, false);
        Bundle bundle = getArguments();
        nickName = bundle.getString("NICK");
        userId = bundle.getLong("USERID");
        long fromUserId = PreferenceUtil.getInstance().getUserId();
        // Comparing against the signed-in user decides self-chat, and self-chat forces group mode
        // below whatever "chat_type" says.
        isSelfChat = (fromUserId == userId);
        isOfficialUser = (userId == SpotFriendManager.getInstance().getFixedUserId());
        privateChatId = ChatHelp.buildPrivateChatId(userId, fromUserId);
        groupChatId = ChatHelp.buildGroupChatId(userId);
        // "chat_type" holds a ChatType ordinal; only the GROUP_CHAT ordinal selects group mode,
        // and any other value, including the default 0 when the key is missing, gives private mode
        // unless this is a self chat.
        int chatTypeInt = bundle.getInt("chat_type");
        if (isSelfChat) {
            chatType = ChatType.GROUP_CHAT;
        } else if (ChatType.GROUP_CHAT.ordinal() == chatTypeInt) {
            chatType = ChatType.GROUP_CHAT;
        } else {
            chatType = ChatType.PRIVATE_CHAT;
        }
        showReplyMessage = bundle.getBoolean("show_reply_message");
        headUrl = bundle.getString("HEAD");
        unbinder = ButterKnife.bind(this, contentView);
        // -1 means no guide tip was requested; any other value is shown 500 ms after the view is
        // created.
        chatGuideType = bundle.getInt("chat_guide_type", -1);
        // The keyboard helper has to exist before onViewCreated, because updateInputMode and the
        // list touch listeners read its state.
        initKeyboardHelper(contentView);
        return contentView;
    }

    /**
     * Order of setup is relied on: EventBus registers first so that events posted by the
     * background loads started below are not missed, guides are built before any updateInputHints
     * call reads them, and the list height is collapsed before chatListFullHeight is captured.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unregistered in onDestroyView, so the main-thread subscribers only run while the bound
        // views exist.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Context context = view.getContext();
        inputEt.setOnEditorActionListener(this);
        inputEt.setmEmojiChangeListener(new EmojiCustomEditText.EmojiChangeListener() {
            @Override
            public void onEmojiChanged(boolean isItemSelected) {
            }
        });
        inputEt.addTextChangedListener(this);
        initGuides();
        setupPrivateChat(context);
        setupGroupChat(context);
        setupPartyEntrance();
        mStreakView.setUserId(userId);
        loadStories();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputEt.setShowSoftInputOnFocus(true);
        }
        ScreenshotMonitor.getInstance().addListener(screenShotListener);
        inputEt.setOnBackKeyClickListener(new IMInputEditText.BackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                dismissKeyboardAndLyric();
            }
        });
        // Applies the collapsed height before the keyboard helper reports anything, which also
        // makes chatListFullHeight, read below, equal to that collapsed height.
        adjustChatWindow(CLOSE_KEYBOARD);
        // Dragging the header resizes the chat list. All events are consumed by returning true, so
        // the header never passes touches to views below.
        chatListHeaderFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the list height at touch-down together with the raw Y, and closes
                        // the keyboard so the drag works on a stable layout.
                        touchPoint.set(chatListLl.getMeasuredHeight(), (int) event.getRawY());
                        updateScreenHeight();
                        hideKeyboard();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    // Moving up grows the list: height 800 with the finger going from Y 1000 to
                    // 950 gives diff -50 and target 850. A target below the header height keeps
                    // the previous height, and the applied height is never below
                    // chatListFullHeight; the stored value stays the unclamped target so the next
                    // move continues from it.
                    case MotionEvent.ACTION_MOVE:
                        ViewGroup.LayoutParams lp = chatListLl.getLayoutParams();
                        int diff = (int) (event.getRawY() - touchPoint.y);
                        int targetHeight = touchPoint.x - diff;
                        int minHeight = chatListHeaderFrame.getMeasuredHeight();
                        if (targetHeight < minHeight) {
                            targetHeight = touchPoint.x;
                        }
                        touchPoint.set(targetHeight, (int) event.getRawY());
                        lp.height = touchPoint.x;
                        if (chatListFullHeight > lp.height) {
                            lp.height = chatListFullHeight;
                        }
                        chatListLl.setLayoutParams(lp);
                        break;
                }
                return true;
            }
        });
        //open keyboard after re-press the input
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is closed the input has InputType.TYPE_NULL and will not
                // raise the keyboard itself, so this branch restores focusability and calls
                // showKeyboard explicitly. Returning false lets the EditText still place the
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (keyboardHelper.isSoftKeyboardOpened()) {
                        inputEt.requestFocus();
                        inputEt.setCursorVisible(true);
                    } else {
                        inputEt.setFocusable(true);
                        inputEt.setFocusableInTouchMode(true);
                        inputEt.requestFocus();
                        inputEt.setCursorVisible(true);

                        showKeyboard();
                    }
                }
                return false;
            }
        });
        Glide.with(view.getContext()).load(headUrl).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .into(headerImg);
        nickNameTv.setText(nickName);
        // Read after the collapse above, so this is the collapsed height used as the lower bound
        // during header drags.
        chatListFullHeight = chatListLl.getLayoutParams().height;
        initLyricView();
        // The microphone area uses this fragment's onTouch, the hold-to-record handler.
        mMicroRoot.setOnTouchListener(this);
        updateInputMode();
        // init=true skips the boom reload and streak refresh in refreshChatHeader; the streak is
        // refreshed by onResume instead.
        refreshChatHeader(true);
        scheduleRefresh(false);

        if (isSelfChat) {
            mSettingView.setVisibility(View.VISIBLE);
            updateSettingView();
        } else {
            mSettingView.setVisibility(View.GONE);
            mSettingTipsView.setVisibility(View.GONE);
        }

        if (!isSelfChat) {
            loadBlockState();
            updateBlockState();
        }
        // The delay gives the anchor views time to be laid out before the popup is shown;
        // showGuideTip still skips a type already marked read.
        if (chatGuideType != -1) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideTip(chatGuideType);
                }
            }, 500);
        }
    }

    /**
     * OPEN_KEYBOARD expands the list to full height and scrolls the active list to its newest
     * message; CLOSE_KEYBOARD collapses it. Any other type just reapplies the current layout
     * params.
     */
    private void adjustChatWindow(int type) {
        LogUtil.debug(TAG, "adjustChatWinHeight()---   type = " + type);
        ViewGroup.LayoutParams lp = chatListLl.getLayoutParams();
        if (type == OPEN_KEYBOARD) {
            lp.height = ScreenUtils.getFullHeight();
            boolean isPrivate = (chatType == ChatType.PRIVATE_CHAT);
            ScrollDetachRecyclerView recyclerView = getRecyclerView(isPrivate);
            scrollToLatest(recyclerView);
        } else if (type == CLOSE_KEYBOARD) {
            lp.height = ScreenUtils.getCollapsedHeight();
        }
        chatListLl.setLayoutParams(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelLyricSearch();
        hideLyric();
    }

    private SoftKeyboardStateHelper keyboardHelper;

    /**
     * Both callbacks update the input mode before resizing, so the input type and cursor match the
     * keyboard state when the list height changes.
     */
    final SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardSize) {
            updateInputMode();
            adjustChatWindow(OPEN_KEYBOARD);
        }

        @Override
        public void onSoftKeyboardClosed() {
            updateInputMode();
            adjustChatWindow(CLOSE_KEYBOARD);
        }
    };

    /**
     * Posted by loadStories after storyRemarks is filled, so the list is non-null here. The newest
     * remark, the last element, supplies the thumbnail and the actor head.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkStateEvent(RemarkStateEvent event) {
        if (storyRemarks.size() > 0) {
            setStoryVisible(true);
            Glide.with(this).load(storyRemarks.get(storyRemarks.size() - 1).getPicture()).into(mStoryImg);
            Glide.with(this).load(storyRemarks.get(storyRemarks.size() - 1).getActorHead()).into(storyHeadPortraitIv);
            // hasUnreadStory also refreshes storyUnreadIndex as a side effect of this check.
            if (hasUnreadStory()) {
                mStoryFrame.setBackgroundResource(R.drawable.ic_daybase_normal);
            } else {
                mStoryFrame.setBackgroundResource(R.drawable.ic_daybase_normal);
            }
        } else {
            setStoryVisible(false);
        }
    }

    /**
     * 设置story 的可见性
     *
     * @param isVisible 是否可见
     */
    private void setStoryVisible(boolean isVisible) {
        if (isVisible) {
            mStoryImg.setVisibility(View.VISIBLE);
            mStoryFrame.setVisibility(View.VISIBLE);
            storyHeadPortraitIv.setVisibility(View.VISIBLE);
        } else {
            mStoryImg.setVisibility(View.INVISIBLE);
            mStoryFrame.setVisibility(View.INVISIBLE);
            storyHeadPortraitIv.setVisibility(View.INVISIBLE);
        }
    }

    private void updateScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds a fresh list on the pool thread and replaces storyRemarks with it, so remarks added
     * in memory by onRemarkReciedEvent before this runs are dropped; the UI update is deferred to
     * the main-thread RemarkStateEvent subscriber.
     */
    private void loadStories() {
        MyApplication.getInstance();
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<Remark> storiesInDB = StoryHelp.getUserStoriesInDB(userId);

                storyRemarks = new ArrayList<>();
                storyRemarks.addAll(storiesInDB);
                EventBusHelper.post(new RemarkStateEvent());
            }
        });
    }

    /**
     * With the keyboard open the input accepts text and takes focus; with it closed, TYPE_NULL
     * stops the EditText from raising the keyboard on its own, which is why the touch listener
     * calls showKeyboard itself.
     */
    private void updateInputMode() {
        if (keyboardHelper.isSoftKeyboardOpened()) {
            refreshInputState();
            inputEt.setCursorVisible(true);
            inputEt.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEt.requestFocus();
        } else {
            inputEt.setInputType(InputType.TYPE_NULL);
            inputEt.setCursorVisible(false);
        }
    }

    /**
     * Without the peek permissions the request uses code 1026, and onPermissionsGranted then opens
     * the same editor with edit type 2, without the camera report that openStoryEditor sends.
     */
    private void startPeek() {
        onGuideDismissed(1);
        if (getActivity() == null || !permissionHelper.hasPermissions(getActivity(), PermissionHelper.PEEK_PERMISSIONS)) {
            permissionHelper.requestPermissionsForFragment(this, 1026, PermissionHelper.PEEK_PERMISSIONS);
        } else {
            openStoryEditor(2);
        }
    }

    private void startNoteShare() {
        onGuideDismissed(2);
        if (getActivity() == null || !permissionHelper.hasPermissions(getActivity(), PermissionHelper.NOTE_PERMISSIONS)) {
            permissionHelper.requestPermissionsForFragment(this, 1028, PermissionHelper.NOTE_PERMISSIONS);
        } else {
            TextSendingActivity.start5(getActivity(), userId, 32, 2, chatType.ordinal(), inputEt.getContents());
        }
    }

    private void startStoryCamera() {
        if (getActivity() == null || !permissionHelper.hasPermissions(getActivity(), PermissionHelper.PEEK_PERMISSIONS)) {
            permissionHelper.requestPermissionsForFragment(this, 1027, PermissionHelper.PEEK_PERMISSIONS);
        } else {
            ANewStoryActivity.launchForResult(getActivity(), userId, 32, 3, chatType.ordinal(), inputEt.getContents());
        }
    }

    /**
     * Toggles the lyric panel. On opening, an emoji span in the input (a reply target) is cleared
     * so it is not used as the search text, hints switch to search mode, and a search for the
     * current text starts at skip 0 after the usual short delay.
     */
    private void onMusicButtonClick() {
        onGuideDismissed(0);
        if (mLyricRootView.getVisibility() == View.VISIBLE) {
            hideLyric();
        } else {
            if (chatType == ChatType.GROUP_CHAT) {
                PartyReport.reportSearchMusic();
            } else {
                PrivateChatReport.reportSearchMusic();
            }
            showLyric();
            if (inputEt.hasEmojiSpan()) {
                inputEt.setText("");
            }
            updateInputHints();
            scheduleLyricSearch(0, true);
        }
    }

    /**
     * story_img opens the story viewer with request code 102, which onActivityResult uses to
     * restore the story frame when the viewer returns.
     */
    @OnClick({
        R.id.v_setting,
        R.id.nick_name_tv, R.id.user_card_v,
        R.id.expanded_img,
        R.id.chat_fragment_disable_block,
        R.id.chat_view_peek_btn,
        R.id.chat_view_note_btn,
        R.id.chat_view_music_btn,
        R.id.story_img
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_view_peek_btn:
                startPeek();
                break;
            case R.id.chat_view_note_btn:
                startNoteShare();
                break;
            case R.id.chat_view_music_btn:
                onMusicButtonClick();
                break;
            case R.id.expanded_img:
                stopDropAnimations();
                EventBusHelper.post(new CloseChatListEvent());
                break;
            case R.id.story_img:
                DayReport.reportOpenDay("\u804a\u5929\u754c\u9762", "\u6ca1\u6709\u672a\u8bfb");
                StoriesVideoActivity.startWithRemarks(getActivity(), storyRemarks, 0, 4, 102);
                break;
            case R.id.v_setting:
                if (getActivity() != null) {
                    ActivityNavigator.openSetting(getActivity());
                }
                break;
            case R.id.nick_name_tv:
            case R.id.user_card_v:
                ActivityNavigator.openUserInfo(getActivity(), userId, 4, 0, "", 0);
                break;
            case R.id.chat_fragment_disable_block:
                unblockUser();
                break;
            default:
                break;
        }
    }

    /**
     * The label sent with the camera report depends on editType 2, 3 or any other value; the
     * editor itself is launched with request code 32, which onActivityResult ignores.
     */
    private void openStoryEditor(int editType) {
        String openFrom = "\u4e3b\u754c\u9762";
        if (editType == 2) {
            openFrom = "\u79c1\u804a";
        } else if (editType == 3) {
            openFrom = "\u4e3a\u7a7a\u65f6\u81ea\u5df1\u7684\u4e00\u5929";
        }
        OthersReport.reportOpenCamera(openFrom);
        ANewStoryActivity.launchForResult(getActivity(), userId, 32, editType, chatType.ordinal(), inputEt.getContents());
    }

    /**
     * Upward finger travel in pixels beyond which a recording is treated as cancelled.
     */
    private static final float HAND_SHAKE_DISTANCE = 100;
    private float touchDownY = 0;
    private long touchDownTime;


    /**
     * Only upward travel counts. A touch down at Y 1500 now at Y 1380 has moved 120 pixels up,
     * which is over 100, so it returns false and the clip will be cancelled; moving down always
     * returns true.
     */
    private boolean isTouchNearby(float rawY) {
        if (touchDownY - rawY > HAND_SHAKE_DISTANCE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clips of 300 ms or less are discarded by finishRecording; for example 300 returns false and
     * 301 returns true.
     */
    private boolean isLongEnough() {
        if (recordDuration > 300) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hold-to-record handler for the microphone. It consumes every event so it keeps receiving the
     * gesture, and while the lyric panel is visible it swallows touches without recording.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mLyricRootView.getVisibility() == View.VISIBLE) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Pressing the microphone stops any playback first, and the adapter is redrawn so
                // play indicators reset.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                    ScrollDetachRecyclerView recyclerView = getRecyclerView(chatType == ChatType.PRIVATE_CHAT);
                    ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                touchDownY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                LogUtil.debug(TAG, "onTouch ACTION_DOWN");
                // Permission is only requested here; the 1025 result does nothing further, so the
                // user has to press again once it is granted.
                if (getActivity() != null && !permissionHelper.hasPermissions(getActivity(), PermissionHelper.RECORD_PERMISSIONS)) {
                    permissionHelper.requestPermissionsForFragment(this, 1025, PermissionHelper.RECORD_PERMISSIONS);
                }
                break;
            }
            // Recording starts on the first move event at least 100 ms after touch-down, so a
            // quick tap never starts the recorder.
            case MotionEvent.ACTION_MOVE: {
                long touchDuration = System.currentTimeMillis() - touchDownTime;
                if (touchDuration < 100) {
                    break;
                }
                // Only the first qualifying move starts the recorder; later moves just update the
                // cancel hint.
                if (!isRecording) {
                    recordStartTime = System.currentTimeMillis();
                    showRecordUi();
                    beginRecording();
                }
                updateRecordCancelState(event);
                break;
            }
            // A release without an active recording is treated as a tap and shows the hold hint;
            // otherwise the duration is taken before the UI is hidden and the clip is finished or
            // discarded.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchDownTime = -1;
                if (!isRecording) {
                    ToastUtils.show(getActivity().getString(R.string.hold_to_record), Toast.LENGTH_LONG);
                } else {
                    recordDuration = System.currentTimeMillis() - recordStartTime;
                    hideRecordUi();
                    finishRecording(event);
                }
                recordStartTime = -1;
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Without a threadMode this runs on the posting thread, and it adds views, so PlayVoiceEvent
     * has to be posted from the main thread. Only type-33 messages are handled.
     */
    @Subscribe
    public void onEvent(PlayVoiceEvent event) {
        if (event.msg == null || event.msg.getMessageType() != 33) {
            return;
        }
        // The previous overlay is removed before checking the cache, so if the new clip is not
        // downloaded the old overlay is gone and nothing replaces it.
        if (audioPlayView != null && audioPlayView.getParent() != null) {
            ((ViewGroup) audioPlayView.getParent()).removeView(audioPlayView);
        }
        audioPlayView = null;
        boolean group = ChatHelp.isGroupChat(event.msg.getChat_id());

        // The clip must already be in DownloadCache under kind 3; a missing or non-regular file
        // leaves playback untouched.
        File file = DownloadCache.getInstance().getFile(event.msg.getMessage_id(), 3);
        if (file != null && file.exists() && file.isFile()) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            playingMessageId = event.msg.getMessage_id();
            playingChat = event.msg;
            AudioPlayer.getInstance().play(playingMessageId, file.getAbsolutePath(), this);

            // A new overlay is built per clip; in group chats it shows a fixed party image instead
            // of the partner's avatar, because group senders are not shown.
            audioPlayView = new AudioPlayProgressView(getActivity());
            ViewCompat.setElevation(audioPlayView, DeviceUtils.dpToPx(getActivity(), 4));
            audioPlayView.setCloseListener(audioCloseListener);
            if (group) {
                audioPlayView.setUserHeader(R.drawable.ic_partyhead_big);
            } else {
                audioPlayView.setUserHeader(headUrl);
            }
            // -1 is MATCH_PARENT in both directions, so the overlay covers the root layout until
            // it is removed.
            mRootRelat.addView(audioPlayView, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /**
     * Plays type-32 messages with the callback carried by the event, so this fragment's onPlaying
     * and onFinish do not react to this track, though playingMessageId still records it.
     */
    @Subscribe
    public void onEvent(PlayMusicEvent event) {
        if (event.msg == null || event.msg.getMessageType() != 32) {
            return;
        }
        File file = DownloadCache.getInstance().getFile(event.msg.getMessage_id(), 3);
        if (file != null && file.exists() && file.isFile()) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            playingMessageId = event.msg.getMessage_id();
            playingChat = event.msg;
            AudioPlayer.getInstance().play(playingMessageId, file.getAbsolutePath(), event.callBack);
            showGuideTip(0);
        }
    }

    /**
     * Type-9 messages open the media viewer with request code 34, whose result can request a guide
     * tip. The file is taken from DownloadCache kind 2 without an existence check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayVideoEvent event) {
        Chat chat = event.msg;
        if (chat == null) {
            return;
        }
        if (chat.getMessageType() == 9) {
            String messageId = chat.getMessage_id();
            DownloadCache cache = DownloadCache.getInstance();
            File file = cache.getFile(messageId, 2);
            String playPath = file.getAbsolutePath();
            MediaShowActivity.start2(this, new ArrayList<String>(Arrays.asList(playPath)), new ArrayList<Chat>(Arrays.asList(chat)), nickName, headUrl, 2, 34, chatType.ordinal());
            String chatId = chat.getChat_id();
            boolean isGroupChat = ChatHelp.isGroupChat(chatId);
            if (isGroupChat) {
                return;
            }
            String privateChatId = ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
            // Only an unread media message in this partner's private chat adds a reply placeholder
            // to the private list; group messages return earlier.
            if (!chat.getMedia_read() && chatId.equals(privateChatId)) {
                Chat bombChat = ChatHelp.generatePeekReplyChatMessage(true, userId);
                ScrollDetachRecyclerView recyclerView = getRecyclerView(true);
                ((ChatMessageAdapter) recyclerView.getAdapter()).appendPendingMessage(bombChat);
                scrollToLatest(recyclerView);
            }
            return;
        }
    }

    /**
     * Events for other partners are ignored; the list matching the event's chat type drops revoked
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyMessageSendEvent(PeekReplySendEvent event) {
        if (event.getToUserId() != userId) {
            return;
        }
        ScrollDetachRecyclerView recyclerView = getRecyclerView(event.getChatType() == ChatType.PRIVATE_CHAT ? true : false);
        ((ChatMessageAdapter) recyclerView.getAdapter()).removeRevokedMessages();
    }

    @Subscribe
    public void onPlayStoryEvent(PlayStoryEvent event) {
        ArrayList<Remark> remarks = (ArrayList<Remark>) event.getRemarks();
        VideoAndPictureActivity.start4(this, remarks, (int) userId, 0, 0);
    }

    /**
     * Only remarks from this partner are shown. getView is non-null here because this subscriber
     * is registered only between onViewCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkReciedEvent(RemarkReceivedEvent remarkReceivedEvent) {
        if (null == remarkReceivedEvent) {
            return;
        }
        Remark remark = remarkReceivedEvent.getRemark();
        if (null == remark || remark.getActorId() != userId) {
            return;
        }
        setStoryVisible(true);
        Glide.with(getView().getContext()).load(remark.getPicture()).into(mStoryImg);
        Glide.with(getView().getContext()).load(remark.getActorHead()).into(storyHeadPortraitIv);
        if (storyRemarks == null) {
            storyRemarks = new ArrayList<>();
        }
        storyRemarks.add(remark);
        mStoryFrame.setBackgroundResource(R.drawable.ic_daybase_normal);
        hasUnreadStory();
    }

    /**
     * The event position is used directly as an index into storyRemarks; an index outside the list
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkMemoryUpdateEvent(RemarkMemoryUpdateEvent event) {
        int position = event.getPosition();
        Remark remark = storyRemarks.get(position);
        remark.setIsRead(true);
    }

    /**
     * The flag is set before the recorder starts so that the first amplitude message sent by
     * startRecording finds isRecording true.
     */
    private void beginRecording() {
        isRecording = true;
        startRecording();
    }

    /**
     * The file is named by the current time in seconds with an .m4a extension, inside the media
     * directory for kind 3.
     */
    private void startRecording() {
        File mediaFile = new File(MediaFileUtils.getOutputMediaFile(getActivity(), 3), System.currentTimeMillis() / 1000 + ".m4a");
        recordFilePath = mediaFile.getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // If the microphone source cannot be set, the method returns with an unstarted
            // recorder and no amplitude polling; finishRecording later catches the failing stop,
            // releases it, and finds no file to send.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            return;
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Both API branches use AAC; only the bit rate differs, 48000 on API 16 and above and
        // 64000 below.
        if (Build.VERSION.SDK_INT >= 16) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(48000);
        } else {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(64000);
        }
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setOutputFile(recordFilePath);
        // A failure in prepare or start releases the recorder, hides the record UI and tells the
        // user. The amplitude poll below then does not start.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: media record prepare error", e);
            mediaRecorder.release();
            mediaRecorder = null;
            mediaFile.delete();
            recordFilePath = null;
            hideRecordUi();
            ToastUtils.show("Recording failed", Toast.LENGTH_SHORT);
            return;
        }
        // Starts the 50 ms amplitude loop that scales the header while recording.
        amplitudeHandler.sendEmptyMessage(0);
    }

    /**
     * Resets the hint to its slide-to-cancel state and clears the tag on mRecordV, which
     * updateRecordCancelState uses to mean not in cancel state.
     */
    private void showRecordUi() {
        microPhoneFrame.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.audio_record_half_bg, null));
        headerFrame.setVisibility(View.VISIBLE);
        slipToCancelTv.setVisibility(View.VISIBLE);
        mRecordV.setVisibility(View.VISIBLE);
        slipToCancelTv.setText(R.string.slip_to_cancel_tips);
        slipToCancelTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.audio_cancel_hint_fg, null));
        ViewCompat.setBackground(slipToCancelTv, null);

        // The header sits 4 dp from the top when the keyboard is open and 40 dp when it is closed.
        if (keyboardHelper.isSoftKeyboardOpened()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerFrame.getLayoutParams();
            params.topMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 4);
            headerFrame.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerFrame.getLayoutParams();
            params.topMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 40);
            headerFrame.setLayoutParams(params);
        }
        mRecordV.setTag(null);
    }

    /**
     * The tag on mRecordV remembers the current state, so text and background change only on a
     * transition: moving more than 100 pixels up switches to release-to-cancel, and coming back
     * switches to slide-to-cancel.
     */
    private void updateRecordCancelState(MotionEvent event) {
        updateRecordRect(event);
        boolean show = isTouchNearby(event.getRawY());
        if (mRecordV.getTag() == null && !show) {
            slipToCancelTv.setText(R.string.release_to_cancel_tips);
            slipToCancelTv.setBackgroundResource(R.drawable.release_cancel_audio_bg);
            slipToCancelTv.setTextColor(Color.WHITE);
            mRecordV.setTag(mRecordV);
        } else if (mRecordV.getTag() != null && show) {
            slipToCancelTv.setText(R.string.slip_to_cancel_tips);
            slipToCancelTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.audio_cancel_hint_fg, null));
            ViewCompat.setBackground(slipToCancelTv, null);
            mRecordV.setTag(null);
        }
    }

    /**
     * Stores the screen bounds of the record view in recordRect.
     */
    private void updateRecordRect(MotionEvent event) {
        mRecordV.getLocationOnScreen(recordLocation);
        recordRect.set(recordLocation[0], recordLocation[1], recordLocation[0] + mRecordV.getWidth(), recordLocation[1] + mRecordV.getHeight());
    }

    private void hideRecordUi() {
        microPhoneFrame.setBackgroundColor(0);
        headerFrame.setVisibility(View.GONE);
        slipToCancelTv.setVisibility(View.GONE);
        mRecordV.setVisibility(View.GONE);
    }

    /**
     * Stops and releases the recorder, then sends the clip only if the finger was not slid up, the
     * clip is longer than 300 ms and the file exists; any other case deletes the file.
     */
    private void finishRecording(MotionEvent event) {
        //结束当前的录音。
        isRecording = false;
        updateRecordRect(event);
        // stop throws for a recording that is too short or never started; the exception is logged
        // and the recorder is still released.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "handleFinishOrCancelRecord: 录制事件过短，调用stop会抛异常", e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        File file = null;
        if (!TextUtils.isEmpty(recordFilePath)) {
            file = new File(recordFilePath);
        }
        recordFilePath = null;
        // Voice clips go out as a PeekTask with media kind 2 and the normal peek type; userId is
        // narrowed to int for the request.
        if (isTouchNearby(event.getRawY()) && isLongEnough() && file != null && file.exists() && file.isFile()) {

            if (chatType == ChatType.GROUP_CHAT) {
                PartyReport.reportSendVoice();
            } else {
                PrivateChatReport.reportSendVoice();
            }
            PeekRequestParam params = new PeekRequestParam(file.getAbsolutePath(), 2, null);
            params.toUserId = (int) userId;
            params.peekType = PeekTypeLocal.Normal.getFinalValue();
            params.mChatType = chatType;
            TaskManager.getInstance().send(new PeekTask(), params);
        } else if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Created without a looper argument, so it runs on the thread that created the fragment. Each
     * message reads the peak since the last call, scales the header background and schedules the
     * next read 50 ms later until recording stops.
     */
    private final Handler amplitudeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isRecording) {
                amplitudeHandler.removeMessages(0);
                return;
            }
            int amplitude = mediaRecorder.getMaxAmplitude();
            if (amplitude > 1) {
                // Converts the peak amplitude to decibels; values of 1 or less are skipped because
                // log10 of 1 is 0 and of 0 is negative infinity. For example 1000 gives 60 dB and
                // scale 1.3, and the maximum 32767 gives about 90 dB and scale 1.45.
                int dB = (int) (20 * Math.log10(amplitude));
                float scale = amplitudeToScale(dB);
                headerBg.setScaleX(scale);
                headerBg.setScaleY(scale);
            }
            amplitudeHandler.sendEmptyMessageDelayed(0, 50);
        }
    };
    /**
     * Values passed to adjustChatWindow by the keyboard listener and by onViewCreated.
     */
    private final int OPEN_KEYBOARD = 1;
    private final int CLOSE_KEYBOARD = 2;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDelRemarkEvent(UserDelRemarkEvent userDelRemarkEvent) {
        if (null != userDelRemarkEvent) {
            String remarkId = userDelRemarkEvent.getRemarkId();
            // Walks backwards so removing an element does not skip the one after it; every remark
            // with the matching id is removed.
            for (int i = storyRemarks.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(remarkId, storyRemarks.get(i).getRemarkId())) {
                    storyRemarks.remove(i);
                }
            }
        }
    }

    /**
     * Undoes what onCreateView and onViewCreated set up, then unbinds the views last. Drop
     * animations are stopped separately in onDetach.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardHelper.removeSoftKeyboardStateListener(keyboardListener);
        mPrivateChatRv.getViewTreeObserver().removeOnGlobalLayoutListener(chatScrollHelper);
        // After this, main-thread subscribers that touch bound views no longer run, which is why
        // they can assume views exist.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        ScreenshotMonitor.getInstance().removeListener(screenShotListener);
        if (null != amplitudeHandler) {
            amplitudeHandler.removeMessages(0);
        }
        // Removes a pending unread refresh so it cannot run against unbound views.
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        if (!TextUtils.isEmpty(playingMessageId) && playingChat != null) {
            AudioPlayer.getInstance().stop();
        }
        unbinder.unbind();
        if (settingAnimation != null) {
            settingAnimation.stop();
        }
        if (partyFlagAnimation != null) {
            partyFlagAnimation.cancel();
        }

    }

    public void dismissKeyboardAndLyric() {
        hideKeyboard();
        hideLyric();
    }

    /**
     * ASYNC runs on an EventBus background thread, so this only builds request parameters and
     * hands them to TaskManager. entry 1 is ignored, type 1 sends media kind 0, type 2 sends media
     * kind 1 with the doodle, and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendPeekEvent(SendPeekEvent event) {
        if (null != event) {
            if (event.entry == 1) {
                return;
            }
            int type = event.getType();
            String filePath = event.getFilePath();
            // A local chatType from the event shadows the field: only the private ordinal maps to
            // private, and any other value maps to group.
            ChatType chatType = event.chatType == ChatType.PRIVATE_CHAT.ordinal() ? ChatType.PRIVATE_CHAT : ChatType.GROUP_CHAT;
            if (1 == type) {
                PeekRequestParam params = new PeekRequestParam(filePath, 0, null);
                params.toUserId = (int) userId;
                params.peekType = PeekTypeLocal.Normal.getFinalValue();
                params.mChatType = chatType;
                TaskManager.getInstance().send(new PeekTask(), params);
            } else if (2 == type) {
                PeekRequestParam params = new PeekRequestParam(filePath, 1, event.getDoodle());
                params.toUserId = (int) userId;
                params.peekType = PeekTypeLocal.Normal.getFinalValue();
                params.mChatType = chatType;
                TaskManager.getInstance().send(new PeekTask(), params);
            }
        }
    }

    /**
     * 102 returns from the story viewer and restores the story views, 103 refreshes the settings
     * icon, and 34 returns from the media viewer; for 34, data must be non-null, and a guide type
     * other than -1 is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (32 == requestCode) {
        } else if (102 == requestCode) {
            boolean hasUnRead = hasUnreadStory();
            if (mStoryImg != null) {
                mStoryImg.setVisibility(View.VISIBLE);
            }
            if (mStoryFrame != null) {
                mStoryFrame.setVisibility(View.VISIBLE);
                if (hasUnRead) {
                    mStoryFrame.setBackgroundResource(R.drawable.ic_daybase_normal);
                } else {
                    mStoryFrame.setBackgroundResource(R.drawable.ic_daybase_normal);
                }
            }
        } else if (103 == requestCode) {
            updateSettingView();
        } else if (34 == requestCode) {
            int type = data.getIntExtra("CHAT_GUIDE_TYPE", -1);
            if (type != -1) {
                showGuideTip(type);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns true when any remark is unread and records the first such index. For example read,
     * unread, unread gives true with storyUnreadIndex 1; a null or fully read list gives false and
     * index 0.
     */
    private boolean hasUnreadStory() {
        boolean bool = false;
        if (null != storyRemarks) {
            for (int i = 0; i < storyRemarks.size(); i++) {
                Remark remark = storyRemarks.get(i);
                if (!remark.getIsRead()) {
                    bool = true;
                    storyUnreadIndex = i;
                    break;
                }
            }
        }
        if (!bool) {
            storyUnreadIndex = 0;
        }
        return bool;

    }

    private void showKeyboard() {
        if (inputEt != null) {
            InputMethodManager imm = (InputMethodManager) inputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputEt, 0);
            }
        }
    }

    private void hideKeyboard() {
        if (inputEt != null) {
            InputMethodManager imm = (InputMethodManager) inputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Receives the lists loaded by setupPrivateChat and setupGroupChat; the event's private flag
     * picks the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListReceviedEvent(final ChatListReceviedEvent event) {
        List<Chat> chatList = event.getChat();
        List<Boom> booms = event.getBooms();
        boolean isPrivate = event.isPrivate();
        final ScrollDetachRecyclerView recyclerView = getRecyclerView(isPrivate);
        final ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
        adapter.setHistoryDividerId(event.getFirstUnreadMessageId());
        // Booms arrive only with private loads, and the fall starts even before messages are
        // inserted.
        if (isPrivate && booms != null && booms.size() > 0) {
            showBoomFall(booms);
        }
        // An empty group load shows the expired tips as the no-more header and skips insertion.
        if (!isPrivate && chatList.size() == 0) {
            adapter.addNoMoreHeader(getString(R.string.chat_group_expired_tips), recyclerView);
            return;
        }
        int firstUnreadPos = event.getFirstUnreadMessagePosition();
        boolean isContainReplay = event.isContainsReplyMessage();  //是否包含回复
        // insertMessages returns a position to scroll to, or a negative value, in which case the
        // list scrolls to its newest message.
        int scrollTo = adapter.insertMessages(chatList, firstUnreadPos, isContainReplay);
        if (scrollTo >= 0) {
            recyclerView.scrollToPosition(scrollTo);
        } else {
            scrollToLatest(recyclerView);
        }
    }

    /**
     * The chat id decides which adapter updates the message; a group id routes to the group list
     * and anything else to the private list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicChatSendSuccessEvent(MusicChatSendSuccessEvent event) {
        ScrollDetachRecyclerView recyclerView = getRecyclerView(!ChatHelp.isGroupChat(event.getChat().getChat_id()));
        ((ChatMessageAdapter) recyclerView.getAdapter()).updateMessage(event.getChat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDownloadSuccessEvent(VoiceChatDownloadFinishEvent event) {
        ScrollDetachRecyclerView recyclerView = getRecyclerView(!ChatHelp.isGroupChat(event.getChat().getChat_id()));
        ((ChatMessageAdapter) recyclerView.getAdapter()).updateMessage(event.getChat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatUpdateEvent(OnChatUpdateEvent event) {
        List<Chat> chatList = event.getChats();
        if (chatList == null || chatList.size() <= 0) {
            return;
        }
        for (Chat chat : chatList) {
            ScrollDetachRecyclerView recyclerView = getRecyclerView(!ChatHelp.isGroupChat(chat.getChat_id()));
            ((ChatMessageAdapter) recyclerView.getAdapter()).updateMessage(chat);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicChatSendFailureEvent(MusicChatSendFailureEvent event) {
        ToastUtils.show(getActivity().getString(R.string.music_chat_unavaiable_song), Toast.LENGTH_SHORT);
        ScrollDetachRecyclerView recyclerView = getRecyclerView(!ChatHelp.isGroupChat(event.getChat().getChat_id()));
        ((ChatMessageAdapter) recyclerView.getAdapter()).removeMessage(event.getChat().getMessage_id());
    }

    /**
     * Only messages whose chat id matches this partner's private chat or group are added. In a
     * self chat, a type-30 message from someone else is added together with a reply placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatReceivedEvent(final ChatReceviedEvent event) {
        String chatId;
        ScrollDetachRecyclerView recyclerView;
        Chat chat = event.getChat();
        if (!ChatHelp.isGroupChat(chat.getChat_id())) {
            chatId = ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
            recyclerView = getRecyclerView(true);
        } else {
            chatId = ChatHelp.buildGroupChatId(userId);
            recyclerView = getRecyclerView(false);
        }
        ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
        if (chatId.equals(chat.getChat_id())) {
            Chat replyTag = null;
            // The placeholder is created only for the owner's own group and only for type-30
            // messages sent by others.
            if (isSelfChat && chat.getMessageType() == 30 && chat.getFrom_person().getId() != PreferenceUtil.getInstance().getUserId()) {
                replyTag = ChatHelp.generatePeekReplyChatMessage(false, userId);
            }
            adapter.addMessagePair(chat, replyTag);
            scrollToLatest(recyclerView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(final ChatUpdateEvent event) {
        ScrollDetachRecyclerView privateRecyclerView = getRecyclerView(true);
        ((ChatMessageAdapter) privateRecyclerView.getAdapter()).notifyDataSetChanged();
        ScrollDetachRecyclerView groupRecyclerView = getRecyclerView(false);
        ((ChatMessageAdapter) groupRecyclerView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Removes the message from whichever list owns its chat id. If that list is not the one on
     * screen, the unread badge is refreshed after the usual delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGuessEvent(DeleteGuessEvent event) {
        Chat chat = event.getChat();
        if (chat == null) {
            return;
        }
        String chatId = chat.getChat_id();
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        String privateChatId = ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
        String groupChatId = ChatHelp.buildGroupChatId(userId);
        if (chatId.equals(privateChatId)) {
            ScrollDetachRecyclerView recyclerView = getRecyclerView(true);
            ((ChatMessageAdapter) recyclerView.getAdapter()).removeMessage(chat.getMessage_id());
            // The badge counts the mode not shown, so deleting from the private list while in
            // group mode changes it.
            if (chatType == ChatType.GROUP_CHAT) {
                scheduleRefresh(true);
            }
        } else if (chatId.equals(groupChatId)) {
            ScrollDetachRecyclerView recyclerView = getRecyclerView(false);
            ((ChatMessageAdapter) recyclerView.getAdapter()).removeMessage(chat.getMessage_id());
            if (chatType == ChatType.PRIVATE_CHAT) {
                scheduleRefresh(true);
            }
        }
    }

    /**
     * Batch version of the guess deletion: each chat is routed by its chat id, and each deletion
     * from the hidden mode schedules a badge refresh, which scheduleRefresh merges into one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChatEvent(DeleteChatEvent event) {
        List<Chat> chatList = event.getChats();
        if (chatList == null || chatList.size() == 0) {
            return;
        }
        String privateChatId = ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId);
        String groupChatId = ChatHelp.buildGroupChatId(userId);
        for (Chat chat : chatList) {
            String chatId = chat.getChat_id();
            if (TextUtils.isEmpty(chatId)) {
                // An empty chat id is skipped, and later chats in the event are still checked.
                continue;
            }
            if (chatId.equals(privateChatId)) {
                ScrollDetachRecyclerView recyclerView = getRecyclerView(true);
                ((ChatMessageAdapter) recyclerView.getAdapter()).removeMessage(chat.getMessage_id());
                if (chatType == ChatType.GROUP_CHAT) {
                    scheduleRefresh(true);
                }
            } else if (chatId.equals(groupChatId)) {
                ScrollDetachRecyclerView recyclerView = getRecyclerView(false);
                ((ChatMessageAdapter) recyclerView.getAdapter()).removeMessage(chat.getMessage_id());
                if (chatType == ChatType.PRIVATE_CHAT) {
                    scheduleRefresh(true);
                }
            }
        }
    }

    /**
     * Only the send action is handled, and returning false for the other cases leaves them to the
     * IME's default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            boolean isPrivate = (ChatType.PRIVATE_CHAT == chatType);
            String text = inputEt.getContents().toString();
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            // Nothing is sent without a positive partner id and a nickname; the typed text then
            // stays in the input.
            if (userId > 0 && !TextUtils.isEmpty(nickName)) {
                TextChatTask.TextChatParam params = new TextChatTask.TextChatParam();
                params.setText(text);
                params.setToPersonUserId(userId);
                params.setToUserNickName(nickName);
                params.setChatType(chatType);
                // In group mode an emoji span set by onChatItemClick turns the message into a
                // reply to that sender, and the report code distinguishes replies (2) from plain
                // messages (0).
                if (chatType == ChatType.GROUP_CHAT) {
                    EmojiCustomEditText.EmojiInfo emojiInfo = inputEt.getEmojiInfo();
                    if (emojiInfo != null) {
                        params.setReplyToId(emojiInfo.emojiId);
                        params.setReplyToNickName(emojiInfo.name);
                        params.setReplyToProfile(emojiInfo.imageUrl);
                        PartyReport.reportSendText(2);
                    } else {
                        PartyReport.reportSendText(0);
                    }
                } else {
                    PrivateChatReport.reportSendText("\u666e\u901a\u6d88\u606f");
                }
                TaskManager.getInstance().send(new TextChatTask<>(), params);
                // Clearing the text through the action view also fires onTextChanged; the lyric
                // panel is hidden right after, so the next search starts from an empty query.
                v.setText("");
                scrollToLatest(getRecyclerView(isPrivate));
                hideLyric();
                return true;
            }
            return false;
        }
        return false;
    }


    @Override
    public void onStart(String messageId, long duration) {

    }

    /**
     * Reacts only to the tracked type-33 clip with an overlay showing. The level is random, not
     * taken from the audio: a value of 50 maps to scale 1.25.
     */
    @Override
    public void onPlaying(String messageId, long position, long duration, int percent) {
        if (TextUtils.equals(messageId, playingMessageId)
                && playingChat != null
                && audioPlayView != null
                && playingChat.getMessageType() == 33) {
            audioPlayView.setSoundDB(amplitudeToScale(random.nextInt(100)));
        }
    }

    /**
     * Maps 0 to 100 onto 1.0 to 1.5: scale = dB / 100 / 2 + 1, so 60 gives 1.3.
     */
    private float amplitudeToScale(int dB) {
        return ((float) dB * 1.0f / 100.0f) / 2 + 1;
    }

    /**
     * A finish for any other message id is ignored, so a stale callback cannot clear a newer
     * track. Voice clips also report the listen and drop their overlay.
     */
    @Override
    public void onFinish(String messageId) {
        if (TextUtils.equals(messageId, playingMessageId) && playingChat != null) {
            if (playingChat.getMessageType() == 33) {
                if (chatType == ChatType.GROUP_CHAT) {
                    PartyReport.reportListenToVoice();
                } else {
                    PrivateChatReport.reportListenToVoice();
                }
                if (audioPlayView != null && audioPlayView.getParent() != null) {
                    ((ViewGroup) audioPlayView.getParent()).removeView(audioPlayView);
                }
                audioPlayView = null;
            }
            playingMessageId = null;
            playingChat = null;
        }
    }

    //=================Lyric ====================
    private static final int LYRIC_MESSAGE_ID = 0;
    /**
     * Page size sent as the limit of each lyric request; later pages use the item count so far as
     * the skip.
     */
    private static final int LYRIC_PAGE_SIZE = 10;
    /**
     * Passed to setDataList to tell a first page from a later one. It returns to true on every
     * text change and every time the panel is hidden, and becomes false only when loading more.
     */
    private boolean lyricFirstPage = true;
    public LyricAdapter lyricAdapter;
    /**
     * Debounces lyric searches on the main thread: each message carries the query in obj and the
     * skip in arg1, and scheduleLyricSearch removes any pending one first.
     */
    private Handler lyricSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LYRIC_MESSAGE_ID) {
                String search = (String) msg.obj;
                int skip = msg.arg1;
                int limit = LYRIC_PAGE_SIZE;
                fetchLyrics(search, limit, skip);
            }
        }
    };
    private LinearLayoutManager lyricLayoutManager;
    /**
     * Retrofit delivers these callbacks on the main thread. Responses are dropped once the
     * activity is gone, and responses for later pages are dropped after the panel is hidden.
     */
    private retrofit2.Callback<RemarkProtos.LyricSearchListPB> lyricSearchCallback = new retrofit2.Callback<RemarkProtos.LyricSearchListPB>() {
        @Override
        public void onResponse(retrofit2.Call<RemarkProtos.LyricSearchListPB> call, Response<RemarkProtos.LyricSearchListPB> response) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Responses for a first page are still applied when the panel is hidden, and the
            // showLyric call below reopens it.
            if (!lyricFirstPage && mLyricRefreshRoot.getVisibility() != View.VISIBLE) {
                return;
            }
            mLyricRefreshRoot.finishLoadMore();
            if (response == null || !response.isSuccessful()) {
                LogUtil.warn(TAG, "Search Lyric failure");
                return;
            }
            RemarkProtos.LyricSearchListPB lyricList = response.body();
            if (lyricList == null) {
                LogUtil.warn(TAG, "Search Lyric failure1");
                return;
            }
            List<RemarkProtos.LyricSearchPB> searchPBList = lyricList.getSongsList();
            // An empty page leaves the adapter as it was, so earlier results stay on screen.
            if (searchPBList.size() == 0) {
                return;
            }
            List<LyricData> list = new ArrayList<LyricData>();
            for (RemarkProtos.LyricSearchPB apb : searchPBList) {
                list.add(new LyricData(apb, HtmlTextUtils.toHighlightedHtml(apb.getLyric())));
            }
            lyricAdapter.setDataList(list, lyricFirstPage);
            showLyric();
        }

        @Override
        public void onFailure(retrofit2.Call<RemarkProtos.LyricSearchListPB> call, Throwable t) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mLyricRefreshRoot.finishLoadMore();
            ToastUtils.showResource(R.string.network_error, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Load-more fetches the next page only while the panel is visible, using the current item
     * count as skip: with 10 items shown the request asks for 10 more starting at 10.
     */
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener lyricRefreshListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            if (!isLyricShowing()) {
                return;
            }
            String lyricTitle = inputEt.getContents().toString();
            lyricFirstPage = false;
            scheduleLyricSearch(lyricAdapter.getItemCount(), true);
        }
    };
    private LyricItemClickListener lyricItemClickListener = new LyricItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
            onLyricClick((LyricAdapter) adapter, v, position);
        }

        // Sends the chosen lyric as a music message to the current mode and reports whether the
        // pick came from the default list or from search results, judged by whether the input text
        // is empty.
        public void onLyricClick(LyricAdapter adapter, View v, int position) {
            LyricData data = adapter.getData(position);
            if (data == null) {
                return;
            }
            if (userId <= 0 || TextUtils.isEmpty(nickName)) {
                return;
            }
            MusicChatTask.MusicChatParam param = new MusicChatTask.MusicChatParam();
            param.setToPersonUserId(userId);
            param.setToUserNickName(nickName);
            param.setLyric(data.getmData());
            param.setChatType(chatType);
            TaskManager.getInstance().send(new MusicChatTask(), param);
            if (chatType == ChatType.GROUP_CHAT) {
                if (CommonUtil.isEmptyString(inputEt.getText().toString())) {
                    PartyReport.reportSendMusic("常用");
                } else {
                    PartyReport.reportSendMusic("搜索结果");
                }
            } else {
                if (CommonUtil.isEmptyString(inputEt.getText().toString())) {
                    PrivateChatReport.reportSendMusic("常用");
                } else {
                    PrivateChatReport.reportSendMusic("搜索结果");
                }
            }
            // Hiding the panel before clearing the text matters: onTextChanged then finds the
            // panel gone and does not start a new search for the empty text.
            hideLyric();
            inputEt.setText("");
        }
    };

    private AudioPlayProgressView.CloseListener audioCloseListener = new AudioPlayProgressView.CloseListener() {
        @Override
        public void onClose() {
            stopAudioPlay();
        }
    };

    private void initKeyboardHelper(View rootView) {
        keyboardHelper = new SoftKeyboardStateHelper(rootView);
        keyboardHelper.addSoftKeyboardStateListener(keyboardListener);
    }

    /**
     * Captures the input text now and replaces any pending search, so quick typing sends one
     * request for the last text after 100 ms; delay false sends the message at once.
     */
    private void scheduleLyricSearch(int skip, boolean delay) {
        lyricSearchHandler.removeMessages(LYRIC_MESSAGE_ID);
        Message msg = lyricSearchHandler.obtainMessage(LYRIC_MESSAGE_ID);
        msg.obj = inputEt.getContents().toString();
        msg.arg1 = skip;
        if (delay) {
            lyricSearchHandler.sendMessageDelayed(msg, 100);
        } else {
            lyricSearchHandler.sendMessage(msg);
        }
    }

    private void cancelLyricSearch() {
        lyricSearchHandler.removeMessages(LYRIC_MESSAGE_ID);
    }

    /**
     * Asynchronous call; results and failures go to lyricSearchCallback.
     */
    private void fetchLyrics(String search, int limit, int skip) {
        RemarkApiFactory.getLoginRemarkApi().searchLyric(search, limit, skip)
                .enqueue(lyricSearchCallback);
    }


    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int before, final int count) {

    }

    /**
     * Every edit updates the input state and resets paging, but a search is scheduled only while
     * the lyric panel is visible.
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        refreshInputState();
        lyricFirstPage = true;
        if (mLyricRootView.getVisibility() != View.VISIBLE) {
            return;
        }
        scheduleLyricSearch(0, true);
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    public boolean isLyricShowing() {
        if (mLyricRootView != null) {
            return mLyricRootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    private void hideLyric() {
        hideLyricPanel(true);
    }

    /**
     * update false skips updateInputHints; switchChatMode relies on this because refreshChatHeader
     * updates the hints after the mode has changed.
     */
    private void hideLyricPanel(boolean update) {
        if (mLyricRootView != null) {
            mLyricTouchRoot.setClickable(false);
            mLyricRootView.setVisibility(View.GONE);
        }
        if (lyricAdapter != null) {
            lyricAdapter.onDismiss();
        }
        lyricFirstPage = true;
        if (update) {
            updateInputHints();
        }
    }

    private void showLyric() {
        mLyricTouchRoot.setClickable(true);
        mLyricRootView.setVisibility(View.VISIBLE);
    }

    private void initLyricList() {
        mLyricRefreshRoot.setOnLoadMoreListener(lyricRefreshListener);
        mLyricRefreshRoot.setEnableAutoLoadMore(false);
        lyricLayoutManager = new LinearLayoutManager(getActivity());
        mLyricRecyclerView.setLayoutManager(lyricLayoutManager);
        lyricAdapter = new LyricAdapter(getActivity().getApplicationContext(), lyricItemClickListener);
        mLyricRecyclerView.setAdapter(lyricAdapter);
    }

    /**
     * The touch layer over the screen dismisses the lyric panel when a touch falls outside the
     * panel's vertical band.
     */
    private void initLyricView() {
        initLyricList();
        mLyricTouchRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLyricRootView.getVisibility() != View.VISIBLE) {
                    return false;
                }
                int[] dstLoc = new int[2];
                mLyricRootView.getLocationInWindow(dstLoc);
                float y = event.getRawY();
                // Touches within the band pass through. For example, with the panel at Y 600 and
                // height 400, a touch at 700 passes and a touch at 300 cancels the search, hides
                // the panel and is consumed.
                if (y > dstLoc[1] && y < dstLoc[1] + mLyricRootView.getHeight()) {
                    return false;
                }
                cancelLyricSearch();
                hideLyric();
                return true;
            }
        });
        mInputClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLyricSearch();
                hideLyric();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPeekReplyEvent(OpenPeekReplyEvent event) {
        startStoryCamera();
    }

    /**
     * Finds the newest message in the adapter, looks up its database row, and stores that row's
     * _id as the unread position under the key given as chatId. Element 0 of the result is that
     * _id, or -1 when the list or message id is empty or no row exists; element 1 is null.
     */
    private static Object[] findLatestMessageId(String chatId, ChatMessageAdapter adapter) {
        List<ChatItem> list = adapter.getItems();
        int size = list.size();
        if (size <= 0) {
            return new Object[]{-1L, null};
        }
        String messageId = null;
        // Walks from the bottom, skipping empty items and type-37 messages, and keeps going past
        // messages without an id.
        for (int i = list.size() - 1; i >= 0; i--) {
            ChatItem item = list.get(i);
            if (item.isEmpty() || item.getChat().getMessageType() == 37) {
                continue;
            }
            messageId = item.getChat().getMessage_id();
            if (!TextUtils.isEmpty(messageId)) {
                break;
            }
        }
        if (TextUtils.isEmpty(messageId)) {
            return new Object[]{-1L, null};
        }
        // Rows are sorted by _id descending, so a message id stored more than once resolves to its
        // newest row.
        List<Chat> chatList = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId))
                .orderDesc(ChatDao.Properties._id)
                .list();
        long id = -1;
        if (chatList != null && chatList.size() > 0) {
            id = chatList.get(0).get_id();
            UnreadKeyUtils.getInstance().setUnreadPosition(chatId, chatList.get(0).get_id());
        }
        return new Object[]{id, null};
    }

    /**
     * Called when the playback overlay is closed. For a type-33 clip it stops the player, reports
     * the listen and removes the overlay; the tracked message is cleared for any type.
     */
    private void stopAudioPlay() {
        if (!TextUtils.isEmpty(playingMessageId) && playingChat != null) {
            if (playingChat.getMessageType() == 33) {
                AudioPlayer.getInstance().stop();
                if (chatType == ChatType.GROUP_CHAT) {
                    PartyReport.reportListenToVoice();
                } else {
                    PrivateChatReport.reportListenToVoice();
                }
                if (audioPlayView != null && audioPlayView.getParent() != null) {
                    ((ViewGroup) audioPlayView.getParent()).removeView(audioPlayView);
                }
                audioPlayView = null;
            }
            playingMessageId = null;
            playingChat = null;
        }
    }

    /**
     * Loads up to 20 older messages above the oldest one in the adapter and prepends them, or
     * shows info as the no-more header when none are returned. The database work runs on the
     * calling thread.
     */
    public static void loadHistoryAndScroll(String chatId, ScrollDetachRecyclerView recyclerView, boolean isPrivate, String info) {
        ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
        List<ChatItem> list = adapter.getItems();
        String messageId = null;
        if (list != null && list.size() > 0) {
            // Walks from the top, skipping empty items and type-37 messages, to find the oldest
            // message with an id.
            for (ChatItem item : list) {
                if (item.isEmpty() || item.getChat().getMessageType() == 37) {
                    continue;
                }
                messageId = item.getChat().getMessage_id();
                if (!TextUtils.isEmpty(messageId)) {
                    break;
                }
            }
        }
        List<Chat> chatList = null;
        if (!TextUtils.isEmpty(messageId)) {
            chatList = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                    .where(ChatDao.Properties.Message_id.eq(messageId))
                    .orderDesc(ChatDao.Properties._id)
                    .list();
        }
        Chat messageInfo = null;
        if (chatList != null && chatList.size() > 0) {
            // Unlike findLatestMessageId, this takes the last row of the descending list, the
            // smallest _id, so history loads from the oldest copy of the message.
            messageInfo = chatList.get(chatList.size() - 1);
        }
        long date;
        if (messageInfo != null) {
            date = messageInfo.get_id();
        } else {
            date = -1;
        }

        // Without an anchor, the latest 20 messages are loaded instead of history before a date.
        if (date == -1) {
            chatList = ChatHelp.getLatestChatHistory(chatId, 20);
        } else {
            chatList = ChatHelp.getChatHistory(chatId, date, 20);
        }

        if (chatList != null && chatList.size() > 0) {
            adapter.prependMessages(chatList, recyclerView, isPrivate);
        } else {
            adapter.addNoMoreHeader(info, recyclerView);
        }
    }

    /**
     * Returns the adapter's last message position; a negative value means the adapter has no
     * message and nothing was scrolled.
     */
    public int scrollToLatest(RecyclerView recyclerView) {
        ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
        int bottomPosition = adapter.getLastMessagePosition();
        if (bottomPosition >= 0) {
            recyclerView.scrollToPosition(bottomPosition);
        }
        return bottomPosition;
    }


    /**
     * Request codes match the earlier checks: 1026 peek editor, 1027 story camera (edit type 3),
     * 1028 note screen. Each launches only when every required permission is in perms, so a
     * partial grant does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granting microphone access does not start a recording; the user has to press the
        // microphone again.
        if (requestCode == 1025) {
            if (perms.contains("android.permission.RECORD_AUDIO")) {

            }
        } else if (requestCode == 1026) {
            if (perms.containsAll(Arrays.asList(PermissionHelper.PEEK_PERMISSIONS))) {
                ANewStoryActivity.launchForResult(getActivity(), userId, 32, 2, chatType.ordinal(), inputEt.getContents());
            }
        } else if (requestCode == 1027) {
            if (perms.containsAll(Arrays.asList(PermissionHelper.PEEK_PERMISSIONS))) {
                ANewStoryActivity.launchForResult(getActivity(), userId, 32, 3, chatType.ordinal(), inputEt.getContents());
            }
        } else if (requestCode == 1028) {
            if (perms.containsAll(Arrays.asList(PermissionHelper.NOTE_PERMISSIONS))) {
                TextSendingActivity.start5(getActivity(), userId, 32, 2, chatType.ordinal(), inputEt.getContents());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //============================Private Party=======================

    private RecyclerHeightAdjuster chatScrollHelper;
    /**
     * Created in onCreate; its results arrive through onRequestPermissionsResult, which forwards
     * to it.
     */
    private PermissionHelper permissionHelper;
    /**
     * Loaded from the friend record in onViewCreated and updated by block events; updateBlockState
     * turns it into the banner or the input bar.
     */
    private boolean blocked = false;

    /**
     * Sticky, so the last such event is delivered at registration too. A friend missing from
     * SpotFriendManager leaves the block state unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForBlockEvent(UpdateFriendTbForBlockEvent event) {
        if (event == null || event.getUserId() == 0) {
            return;
        }
        LogUtil.debug(TAG, "onUpdateFriendTbForBlockEvent()---  EventBus ");
        if (event.getUserId() == userId) {
            Friends friend = SpotFriendManager.getInstance().getFriend((int) userId);
            if (friend == null) {
                return;
            }
            int block = friend.getBlocked();
            LogUtil.debug(TAG, "onUpdateFriendTbForBlockEvent()---  block = " + block);
            blocked = (block == 1);
            updateBlockState();
        }
    }

    /**
     * Sticky like the block event; a non-zero status schedules a delayed badge refresh, except in
     * a self chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateChatFragmentMsgNumEvent(UpdateChatFragmentMsgNumEvent event) {
        if (isSelfChat) {
            return;
        }
        if (event != null && event.getStatus() != 0) {
            scheduleRefresh(true);
        }
    }

    //===========================Chat Party ===========================

    private boolean partyEntered = false;

    /**
     * The entrance always advertises the other mode: the party icon and text in private mode, the
     * other icon and text in group mode. The count is reset to 0 until refreshUnread fills it.
     */
    private void refreshPartyEntrance(boolean isPrivate) {
        if (isSelfChat) {
            partyEntranceView.setVisibility(View.GONE);
        } else {
            setPartyMessageCount(0);
            if (isPrivate) {
                partyChatFlagIc.setImageResource(R.drawable.ic_party_big);
                partyChatTv.setText(getString(R.string.party_entrance_string));
            } else {
                partyChatFlagIc.setImageResource(R.drawable.ic_ghost_big);
                partyChatTv.setText(MyApplication.getInstance().getString(R.string.chat_entrance_string));
            }
        }
    }

    /**
     * Shows the unread badge for the hidden mode and a pulse on the flag icon in private mode.
     */
    private void setPartyMessageCount(long newMsgNum) {
        if (newMsgNum > 0) {
            partyChatBg.setImageResource(R.drawable.img_chatbase_g);
            partyChatMessageNumTv.setVisibility(View.VISIBLE);
            String numStr = String.valueOf(newMsgNum);
            // Counts of 100 or more show "..." instead of the number: 7 shows "7", 150 shows
            // "...".
            if (newMsgNum >= 100) {
                numStr = "...";
            }
            partyChatMessageNumTv.setText(numStr);
            // The pulse starts only in private mode; a count of 0 cancels the last stored pulse.
            if (chatType == ChatType.PRIVATE_CHAT) {    //若当前处于PRIVATE_CHAT下
                partyFlagAnimation = AnimUtils.startPulse(partyChatFlagIc);
            }
        } else {
            partyChatBg.setImageResource(R.drawable.img_chatbase_w);
            partyChatMessageNumTv.setVisibility(View.GONE);
            partyChatMessageNumTv.setText("");
            if (partyFlagAnimation != null) {
                partyFlagAnimation.cancel();
            }
        }
    }

    private Animation partyFlagAnimation;

    /**
     * Each click stops audio, clears the input, flips the mode and reports which mode was entered,
     * then reapplies the block banner for the new mode. The listener is given a 300 ms delay time.
     */
    private void setupPartyEntrance() {
        partyEntranceView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                stopAudioAndClear();
                inputEt.setText("");
                switchChatMode();
                if (chatType == ChatType.GROUP_CHAT) {
                    if (PreferenceUtil.getInstance().getUserId() == userId) {
                        PartyReport.reportEnterParty(0);
                    } else {
                        PartyReport.reportEnterParty(1);
                    }
                } else if (chatType == ChatType.PRIVATE_CHAT) {   //私聊
                    if (PreferenceUtil.getInstance().getUserId() != userId) {
                        PrivateChatReport.reportEnterChat("从Party返回");
                    }
                }
                updateBlockState();
            }
        }.setDelayTime(300));
    }

    @BindView(R.id.v_bomb)
    FrameLayout dropUiContainer;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUnread();
        }
    };
    /**
     * A HandlerThread cannot be started twice, so stopDropAnimations quits this one and puts a
     * fresh, unstarted thread in its place.
     */
    private HandlerThread workThread = new HandlerThread("work");
    AnimationDrawable settingAnimation;
    /**
     * Every controller started by launchConfetti is added here, and allDropsDone checks all of
     * them, including ones from earlier bursts.
     */
    private List<ConfettiController> dropAnimations = new ArrayList<>();
    private AlphaAnimation alphaAnim;
    private BitmapHandler bitmapHandler;
    /**
     * boomUrls has one entry per boom, repeats included; boomUniqueUrls keeps each url once in
     * first-seen order; boomUrlCounts maps each url to how many booms use it.
     */
    private List<String> boomUrls = new ArrayList<>();
    List<String> boomUniqueUrls = new ArrayList<>();
    Map<String, Integer> boomUrlCounts = new HashMap<>();
    private boolean dropAnimating = false;
    @BindView(R.id.bomb_tv)
    TextView hitByWhoBgTv;
    @BindView(R.id.text_hit_num)
    TextView hitNumTv;
    @BindView(R.id.text_hit_num_bg)
    TextView hitNumBgTv;
    @BindView(R.id.text_hit_by_who)
    TextView hitByWhoTv;
    /**
     * firstHitDrop makes the first burst start the counter at the number of hits; afterwards each
     * burst while the banner is visible adds one.
     */
    private boolean firstHitDrop = true;
    private int hitCount = 0;
    private int confettiIndex = 0;
    private List<Boom> boomList;
    private Runnable dropRunnable;
    private int dropCount;
    /**
     * Used only to delay a relaunch of confetti while a fall is already running;
     * stopDropAnimations removes that pending relaunch.
     */
    private Handler mainHandler = new Handler();
    private AnimatorSet animatorSet;


    /**
     * 刷新视图
     */
    private void refreshChatHeader(boolean init) {
        // Group mode moves the background 8 dp up instead of 32 dp, shows the group list and hides
        // the private one, and enters the party once per fragment. Private mode restores the plain
        // header.
        if (chatType == ChatType.GROUP_CHAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatListBgRoot.getLayoutParams();
            params.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), -8);
            chatListBgRoot.setLayoutParams(params);
            mChatListBgIv.setImageResource(R.mipmap.bg_party);
            if (isSelfChat) {
                mPartyTipsTv.setText(getString(R.string.chat_party_anynous_tips_owner));
            } else {
                mPartyTipsTv.setText(getString(R.string.chat_party_anynous_tips, nickName));
            }
            updateInputHints();
            nickNameTv.setText(getString(R.string.chat_party_name_tips, nickName));
            mPartyTipsTv.setVisibility(View.VISIBLE);
            refreshPartyEntrance(false);
            mGroupChatRefreshRoot.setVisibility(View.VISIBLE);
            mPrivateChatRefreshRoot.setVisibility(View.GONE);
            // enterParty returns at once after the first call, so switching back and forth sends
            // one entry task.
            enterParty();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatListBgRoot.getLayoutParams();
            params.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), -32);
            chatListBgRoot.setLayoutParams(params);
            mChatListBgIv.setImageResource(android.R.color.white);
            nickNameTv.setText(nickName);
            mPartyTipsTv.setVisibility(View.GONE);
            refreshPartyEntrance(true);
            mGroupChatRefreshRoot.setVisibility(View.GONE);
            mPrivateChatRefreshRoot.setVisibility(View.VISIBLE);
            updateInputHints();
            // On a switch back to private mode, stored booms add a reply placeholder unless one is
            // already pending, and then play the fall; showBoomFall does nothing for a null or
            // empty list.
            if (!init) {
                List<Boom> bombEventMsg = (List<Boom>) BoomHelper.query(new long[]{userId}).get(userId);

                if (bombEventMsg != null && bombEventMsg.size() > 0) {
                    ScrollDetachRecyclerView privateRecyclerView = getRecyclerView(true);
                    final ChatMessageAdapter adapter = (ChatMessageAdapter) privateRecyclerView.getAdapter();
                    if (!adapter.hasPendingMessage()) {
                        Chat replyMsg = ChatHelp.generatePeekReplyChatMessage(true, userId);
                        adapter.appendPendingMessage(replyMsg);
                        scrollToLatest(privateRecyclerView);
                    }
                }
                showBoomFall(bombEventMsg);
            }
        }
        // Skipped on first setup because onResume refreshes the streak.
        if (!init) {
            refreshStreak();
        }
    }

    /**
     * 群聊和私聊模块切换
     */
    private void switchChatMode() {
        // The pending search is cancelled and the panel hidden without a hint update, since
        // refreshChatHeader updates hints once the new mode is set.
        cancelLyricSearch();
        hideLyricPanel(false);
        if (chatType == ChatType.PRIVATE_CHAT) {
            // The unread position must be saved before chatType changes, because
            // saveUnreadPosition picks the list from chatType.
            saveUnreadPosition();
            chatType = ChatType.GROUP_CHAT;
            refreshChatHeader(false);
            ScrollDetachRecyclerView newPartyRecyclerView = getRecyclerView(false);
            ChatMessageAdapter adapter = (ChatMessageAdapter) newPartyRecyclerView.getAdapter();
            adapter.scrollToFirstUnread(newPartyRecyclerView);
        } else {
            saveUnreadPosition();
            chatType = ChatType.PRIVATE_CHAT;
            refreshChatHeader(false);
        }
    }

    /**
     * Saves the newest message of the mode on screen as read up to that point: its database _id
     * goes to ChatHelp.updateUnreadBatch with the matching chat id, or -1 when the list holds no
     * message.
     */
    public void saveUnreadPosition() {
        if (chatType == ChatType.GROUP_CHAT) {
            ScrollDetachRecyclerView recyclerView = getRecyclerView(false);
            ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
            // Element 0 is always a boxed long, including the -1 case, so the cast to Long holds.
            long unreadPos = (Long) findLatestMessageId(UnreadKeyUtils.getKey(userId, false), adapter)[0];
            ChatHelp.updateUnreadBatch(ChatHelp.buildGroupChatId(userId), unreadPos);
        } else {
            ScrollDetachRecyclerView recyclerView = getRecyclerView(true);
            ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
            long unreadPos = (Long) findLatestMessageId(UnreadKeyUtils.getKey(userId, true), adapter)[0];
            ChatHelp.updateUnreadBatch(ChatHelp.buildPrivateChatId(PreferenceUtil.getInstance().getUserId(), userId), unreadPos);
        }
    }


    /**
     * When setting tips apply, shows the tip in the device language and starts the animated icon;
     * otherwise hides the tip, stops the animation and shows the static icon.
     */
    private void updateSettingView() {
        LogUtil.debug(TAG, "showSetting()---  ");
        if (CommonUtil.shouldShowSettingTips()) {
            if (mSettingTipsView != null) {
                mSettingTipsView.setVisibility(View.VISIBLE);
                if (CommonUtil.isChinese()) {     //中文
                    mSettingTipsView.findViewById(R.id.v_setting_tips_en).setVisibility(View.GONE);
                    mSettingTipsView.findViewById(R.id.v_setting_tips_cn).setVisibility(View.VISIBLE);
                } else {   //英文
                    mSettingTipsView.findViewById(R.id.v_setting_tips_en).setVisibility(View.VISIBLE);
                    mSettingTipsView.findViewById(R.id.v_setting_tips_cn).setVisibility(View.GONE);
                }
            }
            if (mSettingView != null) {
                mSettingView.setImageResource(R.drawable.setting_anim);
                settingAnimation = (AnimationDrawable) mSettingView.getDrawable();
                settingAnimation.start();
            }
        } else {
            if (mSettingTipsView != null) {
                mSettingTipsView.setVisibility(View.GONE);
            }
            if (mSettingView != null) {
                if (settingAnimation != null) {
                    settingAnimation.stop();
                }
                mSettingView.setImageResource(R.drawable.settings_yellow);
            }
        }
    }

    private void stopAudioAndClear() {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        playingMessageId = null;
        playingChat = null;
    }

    public int getChatTypeOrdinal() {
        return chatType.ordinal();
    }

    /**
     * Removes any pending refresh before posting, so several calls within 300 ms lead to one
     * refresh; delay false posts it for the next loop pass.
     */
    private void scheduleRefresh(boolean delay) {
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        if (delay) {
            MainHandler.getInstance().postDelayed(refreshRunnable, 300);
        } else {
            MainHandler.getInstance().post(refreshRunnable);
        }
    }

    /**
     * 刷新当前未读消息数
     */
    private void refreshUnread() {
        // Runs on the main thread through MainHandler; self chats have no badge to update.
        if (isSelfChat) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        ids.add(userId);
        LongSparseArray<Integer> newMsgNum = new LongSparseArray<>();
        boolean groupChat = (chatType == ChatType.GROUP_CHAT);
        // Passes the opposite of the mode on screen; setupGroupChat passes true when sizing the
        // group window, so in private mode this counts group messages for the badge on the
        // entrance.
        ChatHelp.getUnreadChatCount(ids, newMsgNum, !groupChat);
        Integer numInt = newMsgNum.get(userId);
        long num = numInt == null ? 0 : numInt;
        setPartyMessageCount(num);
    }

    /**
     * 更新是否屏蔽的状态
     */
    private void updateBlockState() {
        // A blocked partner replaces the input line with the banner, and in group mode also hides
        // the party tips.
        if (blocked) {
            blockRootView.setVisibility(View.VISIBLE);
            inputLineLl.setVisibility(View.GONE);
            blockTv.setText(MyApplication.getInstance().getString(R.string.chat_fragment_block_who, nickName));
            if (chatType == ChatType.GROUP_CHAT) {
                mPartyTipsTv.setVisibility(View.GONE);
            }
        } else {
            blockRootView.setVisibility(View.GONE);
            inputLineLl.setVisibility(View.VISIBLE);
            if (chatType == ChatType.GROUP_CHAT) {
                mPartyTipsTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the server to unblock this partner with value 0; a failure shows a network error toast.
     */
    private void unblockUser() {
        FriendsBusiness.blockOrUnBlock2((int) userId, 0, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                if (response.isSuccessful() && isAdded()) {
                    isDetached();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showResource(R.string.network_error, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * An unknown friend leaves blocked at its current value.
     */
    private void loadBlockState() {
        Friends friends = SpotFriendManager.getInstance().getFriend((int) userId);

        if (friends == null) {
            return;

        }
        blocked = friends.getBlocked() == 1;
    }

    /**
     * Runs once per fragment instance: the first time group mode is shown it sends a party entry
     * task and cleans expired chats on the pool.
     */
    private void enterParty() {
        if (partyEntered) {
            return;
        }
        partyEntered = true;
        sendPartyEntry();
        cleanExpiredChats();
    }

    private void sendPartyEntry() {
        PartyEntryTask.PartyEntryParam params = new PartyEntryTask.PartyEntryParam();
        params.setToPersonUserId(userId);
        TaskManager.getInstance().send(new PartyEntryTask(), params);
    }

    private void cleanExpiredChats() {
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ChatHelp.cleanExpiredChat(userId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateProfileBusEvent(UpdateProfileEvent event) {
        updateSettingView();
    }

    /**
     * Turns the tapped group message's sender into an emoji span in the input, which
     * onEditorAction reads as the reply target, and opens the keyboard.
     */
    @Override
    public boolean onChatItemClick(View view, int position, Chat chat, long viewType) {
        RemarkProtos.Person sender = chat.getFrom_person();
        long id = sender.getId();
        String nickname = sender.getNickname();
        String url = sender.getProfilePhoto();
        EmojiCustomEditText.EmojiInfo emojiInfo = new EmojiCustomEditText.EmojiInfo(id, nickname, url);
        inputEt.showEmojiSpan(emojiInfo, "");
        showKeyboard();
        return false;
    }

    /**
     * Hint text, icons and button backgrounds follow two inputs, the mode and whether the lyric
     * panel is open; a button's background shows the guide variant only while its guide popup is
     * showing.
     */
    private void updateInputHints() {
        boolean lyricOpen = mLyricRootView.getVisibility() == View.VISIBLE;
        boolean groupChat = (chatType == ChatType.GROUP_CHAT);
        if (groupChat) {
            if (lyricOpen) {
                inputEt.setHint(R.string.chat_hint_music_search);
                microEntryView.setImageResource(R.drawable.ic_search);
                mInputClearView.setVisibility(View.VISIBLE);
                mMusicSearchEntryIv.setImageResource(R.drawable.my_music_chat_icon);
            } else {
                if (isSelfChat) {
                    inputEt.setHint(getString(R.string.chat_party_name_tips_owner));
                } else {
                    inputEt.setHint(getString(R.string.chat_fragment_text_tips, nickName));
                }
                microEntryView.setImageResource(R.drawable.ic_mic);
                mInputClearView.setVisibility(View.GONE);
                mMusicSearchEntryIv.setImageResource(R.drawable.ic_chat_music);
            }
            // The open lyric panel takes priority over the music guide when choosing the music
            // button background.
            if (lyricOpen) {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_pressed);
            } else if (isGuideShown(0)) {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group_guide_music);
            } else {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group);
            }
            if (isGuideShown(1)) {
                mNormalPeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group_guide_peek);
            } else {
                mNormalPeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group);
            }
            if (isGuideShown(2)) {
                mNotePeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group_guide_note);
            } else {
                mNotePeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_group);
            }
        } else {
            if (lyricOpen) {
                inputEt.setHint(R.string.chat_hint_music_search);
                microEntryView.setImageResource(R.drawable.ic_search);
                mInputClearView.setVisibility(View.VISIBLE);
                mMusicSearchEntryIv.setImageResource(R.drawable.my_music_chat_icon);
            } else {
                inputEt.setHint(R.string.chat_with_him_hint);
                microEntryView.setImageResource(R.drawable.ic_mic);
                mInputClearView.setVisibility(View.GONE);
                mMusicSearchEntryIv.setImageResource(R.drawable.ic_chat_music);
            }
            inputEt.setTextColor(lyricOpen ? getResources().getColor(android.R.color.holo_orange_light) : getResources().getColor(android.R.color.black));
            if (lyricOpen) {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_pressed);
            } else if (isGuideShown(0)) {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_guide_music);
            } else {
                mMusicSearchEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons);
            }
            if (isGuideShown(1)) {
                mNormalPeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_guide_peek);
            } else {
                mNormalPeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons);
            }
            if (isGuideShown(2)) {
                mNotePeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons_guide_note);
            } else {
                mNotePeekEntry.setBackgroundResource(R.drawable.bg_chat_entry_buttons);
            }
        }
    }

    /**
     * Deletions and self chats are ignored; only booms sent by this partner count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoomChanged(BoomChangedEvent event) {
        if (event.isDelete() || isSelfChat) {
            return;
        }
        List<Boom> booms = event.getBooms();
        if (booms == null || booms.size() <= 0) {
            return;
        }

        // Booms sent by other users are dropped, and if none remain nothing happens.
        List<Boom> boomToMe = new ArrayList<>();
        for (Boom boom : booms) {
            if (userId == boom.getFromUserId()) {
                boomToMe.add(boom);
            }
        }

        if (boomToMe.size() <= 0) {
            return;
        }

        // In group mode only the badge is refreshed and the fall is left for a later switch to
        // private mode; private mode adds one pending reply placeholder and plays the fall.
        if (chatType == ChatType.GROUP_CHAT) {
            scheduleRefresh(true);
        } else {
            ScrollDetachRecyclerView privateRecyclerView = getRecyclerView(true);
            final ChatMessageAdapter adapter = (ChatMessageAdapter) privateRecyclerView.getAdapter();
            if (!adapter.hasPendingMessage()) {
                Chat replyMsg = ChatHelp.generatePeekReplyChatMessage(true, userId);
                adapter.appendPendingMessage(replyMsg);
                scrollToLatest(privateRecyclerView);
            }
            showBoomFall(boomToMe);
        }
    }

    /**
     * Deletes the stored booms for this partner before loading images, so the same booms are not
     * replayed by a later load or mode switch.
     */
    private void showBoomFall(List<Boom> booms) {
        if (booms == null || booms.size() == 0) {
            return;
        }
        LogUtil.warn("debug", "ChatFragment --> showBoomFallView(Boom boom)");
        clearBoomFall();
        prepareBoomImages(booms);
        PrivateChatReport.reportFireGetHitChat(booms.size());
    }

    /**
     * 清除本地数据
     */
    private void clearBoomFall() {
        List<Long> list = new ArrayList<>();
        list.add(userId);
        BoomHelper.delete(list);
    }

    /**
     * Static with a WeakReference so the worker thread does not hold the fragment. The bitmap
     * cache lives with this handler and is lost when stopDropAnimations replaces it.
     */
    public static class BitmapHandler extends Handler {
        private WeakReference<ChatFragment> fragmentRef;
        private Map<String, Bitmap> bitmapCache = new HashMap<>();		//缓存

        public BitmapHandler(ChatFragment activity, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(activity);
        }

        /**
         * Runs on workThread. Message 1 loads bitmaps for the unique urls and starts the
         * animation; message 2 stops the animations.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment == null) {
                        return;
                    }
                    List<String> uniqueUrls = (List<String>) msg.obj;
                    for (String url : uniqueUrls) {
                        if (!bitmapCache.containsKey(url)) {
                            try {
                                // submit().get() blocks until Glide finishes, which is why loading
                                // happens on the worker thread. A failed url is not cached, so its
                                // lookup later returns null and is filtered out.
                                Bitmap bitmap = (Bitmap) Glide.with(fragment).asBitmap().load(url).apply(new com.bumptech.glide.request.RequestOptions()).submit().get();
                                bitmapCache.put(url, bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // startDropAnimation posts back to the main thread itself, so it is given a
                    // copy of the cache map.
                    fragment.startDropAnimation(new HashMap<>(bitmapCache));
                    break;
                case 2:
                    if (fragment != null) {
                        fragment.stopDropAnimations();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the booms and counts per url, then asks the worker thread to load the images. For
     * urls A, B, A: boomUrls is A, B, A, boomUniqueUrls is A, B and the counts are A 2 and B 1.
     */
    private void prepareBoomImages(List<Boom> booms) {
        if (booms == null || booms.size() <= 0) {
            return;
        }
        // boomList only gates startDropAnimation; it is replaced on each call.
        boomList = booms;
        boomUrls.clear();
        for (Boom boom : booms) {
            boomUrls.add(boom.getBoomUrl());
        }
        boomUniqueUrls.clear();
        boomUrlCounts.clear();
        for (String url : boomUrls) {
            if (!boomUniqueUrls.contains(url)) {
                boomUniqueUrls.add(url);
                boomUrlCounts.put(url, 0);
            }
            boomUrlCounts.put(url, boomUrlCounts.get(url) + 1);
        }
        // workThread is started on the first boom, and again after stopDropAnimations. Later calls
        // reuse the same handler and looper.
        if (bitmapHandler == null) {
            workThread.start();
            bitmapHandler = new BitmapHandler(this, workThread.getLooper());
        }
        // The worker receives its own copy of the unique urls, so clearing boomUniqueUrls on the
        // main thread for the next boom cannot change the list it is iterating.
        Message msg = new Message();
        msg.what = 1;
        List<String> uniqueUrls = new ArrayList<>();
        uniqueUrls.addAll(boomUniqueUrls);
        msg.obj = uniqueUrls;
        bitmapHandler.sendMessage(msg);
    }

    /**
     * Called from the worker thread and hops to the main thread, where it builds the drop list,
     * starts or restarts the fall and updates the hit banner.
     */
    private void startDropAnimation(final Map<String, Bitmap> bitmapCache) {
        MainHandler.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (boomList != null && boomList.size() > 0) {
                    int hitSize = boomUrls.size();
                    // Twenty drops per hit, capped at 240, which 12 or more hits reach.
                    dropCount = hitSize * 20;
                    if (dropCount >= 240) {
                        dropCount = 240;
                    }
                    final List<Bitmap> drops = new ArrayList<>();
                    // With a single url, every drop uses that bitmap.
                    if (boomUniqueUrls.size() == 1) {
                        for (int i = 0; i < dropCount; i++) {
                            drops.add(bitmapCache.get(boomUniqueUrls.get(0)));
                        }
                    } else if (boomUniqueUrls.size() > 1) {
                        // each url gets a share of the drops proportional to its hit count; the last one takes the rest
                        for (int i = 0; i < boomUniqueUrls.size(); i++) {
                            if (i < boomUniqueUrls.size() - 1) {
                                String key = boomUniqueUrls.get(i);
                                // With urls A, B, A: hitSize 3 and 60 drops, so A gets 2/3 of 60,
                                // which is 40, and B, the last url, takes the remaining 20.
                                int count = (int) (boomUrlCounts.get(key) * 1.0f / hitSize * dropCount);
                                for (int j = 0; j < count; j++) {
                                    drops.add(bitmapCache.get(key));
                                }
                            } else if (i == boomUniqueUrls.size() - 1) {
                                int count = dropCount - drops.size();
                                for (int j = 0; j < count; j++) {
                                    drops.add(bitmapCache.get(boomUniqueUrls.get(i)));
                                }
                            }
                        }
                    }
                    // Bitmaps that failed to load come out as nulls and are removed; the count is
                    // recalculated, and if nothing is left no animation starts.
                    drops.removeAll(Collections.singleton((Bitmap) null));
                    dropCount = drops.size();
                    if (dropCount == 0) {
                        return;
                    }
                    try {
                        // The first burst vibrates, shows the banner and launches at once; a burst
                        // during a running fall relaunches after 100 ms, replacing any relaunch
                        // still pending.
                        if (!dropAnimating) {
                            DeviceUtils.vibrate3();
                            dropAnimating = true;
                            toggleHitBanner(true);
                            launchConfetti(drops, dropCount);
                        } else if (dropAnimating) {
                            if (dropRunnable != null) {
                                mainHandler.removeCallbacks(dropRunnable);
                                dropRunnable = null;
                            }
                            dropRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        launchConfetti(drops, dropCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            mainHandler.postDelayed(dropRunnable, 100);
                        }
                        String str = hitByWhoTv.getContext().getString(R.string.chat_hit_by_who, nickName);
                        hitByWhoTv.setText(str);
                        hitByWhoBgTv.setText(str);
                        // The first burst starts the counter at the number of hits. Later bursts
                        // add one only while the banner is visible, and since onEnd resets
                        // hitCount to 0, a new fall after that shows x1.
                        if (firstHitDrop) {
                            hitCount = hitSize;
                            firstHitDrop = false;
                        } else {
                            if (hitNumBgTv.getVisibility() == View.VISIBLE) {
                                hitCount++;
                            }
                        }
                        showHitNum("x" + hitCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.warn("debug", "ChatFragment --  > j.size()  = " + confettiIndex + "  hitSize = " + hitSize);
                }
            }
        });
    }

    /**
     * Each launch resets confettiIndex and hands out the drops in list order, one per generated
     * confetto, for a burst of dropCount pieces.
     */
    private void launchConfetti(final List<Bitmap> drops, int dropCount) {
        if (dropUiContainer == null) {
            return;
        }
        final long beginDrop = System.currentTimeMillis();
        confettiIndex = 0;
        com.github.jinatonic.confetti.ConfettoGenerator confettiSource = new com.github.jinatonic.confetti.ConfettoGenerator() {

            @Override
            public com.github.jinatonic.confetti.confetto.Confetto generateConfetto(Random rng) {
                Bitmap bitmap = drops.get(confettiIndex);
                confettiIndex++;
                return new com.github.jinatonic.confetti.confetto.BitmapConfetto(bitmap);
            }
        };
        // The controller is kept in dropAnimations so allDropsDone and stopDropAnimations can
        // reach it.
        ConfettiController ck = ConfettiController.start(dropUiContainer, confettiSource);
        ck.burst(dropCount);
        // When the last running controller ends, the fall resets: the flag clears, stored booms
        // are deleted, the banner fades and the hit count returns to 0.
        ck.setListener(new ConfettiController.EndListener() {
            @Override
            public void onEnd() {
                if (allDropsDone()) {
                    dropAnimating = false;
                    clearBoomFall();
                    toggleHitBanner(false);
                    hitCount = 0;
                    long duration = System.currentTimeMillis() - beginDrop;
                    LogUtil.warn("debug", "ChatFragment  -->  onTerminated()  isDropAnimationPlaying = " + dropAnimating + " duration = " + duration);
                }
            }
        });
        dropAnimations.add(ck);
    }

    /**
     * True only when every controller ever added has finished; an empty list also counts as done.
     */
    private boolean allDropsDone() {
        boolean allDone = true;
        for (int i = 0; i < dropAnimations.size(); i++) {
            if (!dropAnimations.get(i).isFinished()) {
                allDone = false;
            }
        }
        return allDone;
    }

    /**
     * Drop animations outlive onDestroyView and are stopped here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopDropAnimations();
    }

    /**
     * Runs on the main thread: clears the worker's queue, quits the worker and prepares a fresh
     * thread, removes a pending relaunch, terminates all confetti and cancels the banner
     * animations.
     */
    private void stopDropAnimations() {
        MainHandler.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (bitmapHandler != null) {
                    bitmapHandler.removeCallbacksAndMessages(null);
                    // The replacement thread is left unstarted; prepareBoomImages starts it the
                    // next time the handler is missing.
                    workThread.quit();
                    bitmapHandler = null;
                    workThread = new HandlerThread("work");
                }
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(dropRunnable);
                    dropRunnable = null;
                }
                for (int i = 0; i < dropAnimations.size(); i++) {
                    dropAnimations.get(i).getConfetti().terminate();
                }
                if (alphaAnim != null) {
                    alphaAnim.cancel();
                }
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });

    }

    /**
     * Shows all four banner views at once. Hiding fades them from 0.9 to 0.1 over 100 ms after a
     * 50 ms offset.
     */
    private void toggleHitBanner(boolean visible) {
        if (hitByWhoTv != null) {
            if (visible) {
                hitByWhoTv.setVisibility(View.VISIBLE);
                hitNumTv.setVisibility(View.VISIBLE);
                hitByWhoBgTv.setVisibility(View.VISIBLE);
                hitNumBgTv.setVisibility(View.VISIBLE);
            } else {
                AlphaAnimation fadeOut = new AlphaAnimation(0.9f, 0.1f);
                fadeOut.setStartOffset(50);
                fadeOut.setDuration(100);
                hitByWhoTv.startAnimation(fadeOut);
                hitNumTv.startAnimation(fadeOut);
                hitByWhoBgTv.startAnimation(fadeOut);
                hitNumBgTv.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The views are hidden only if no new fall started during the fade, so a
                        // burst arriving mid-fade keeps the banner.
                        if (!dropAnimating) {
                            hitByWhoTv.setVisibility(View.GONE);
                            hitNumTv.setVisibility(View.GONE);
                            hitByWhoBgTv.setVisibility(View.GONE);
                            hitNumBgTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Sets the count on both text views and scales them from twice their size back to normal over
     * 500 ms with a slight overshoot.
     */
    public void showHitNum(String numText){
        hitNumTv.setText(numText);
        hitNumBgTv.setText(numText);
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(hitNumTv, "scaleX", 2.0f, 1.0f);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(hitNumTv, "scaleY", 2.0f, 1.0f);
        ObjectAnimator scale3 = ObjectAnimator.ofFloat(hitNumBgTv, "scaleX", 2.0f, 1.0f);
        ObjectAnimator scale4 = ObjectAnimator.ofFloat(hitNumBgTv, "scaleY", 2.0f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator(0.8f));
        animatorSet.playTogether(scale1, scale2, scale3, scale4);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    //================= Guidance ============
    private int chatGuideType;

    private void onGuideDismissed(int type) {
    }

    private void refreshInputState() {
    }

    /**
     * Guide popups keyed by type: 0 music, 1 peek, 2 note, as built by initGuides.
     */
    private Map<Integer, GuidePopup> guideTips = new HashMap<Integer, GuidePopup>();
    private GuidePopup.DismissCallback guideListener = new GuidePopup.DismissCallback() {
        @Override
        public void onDismissed(int type) {
            updateInputHints();
        }
    };

    /**
     * Each popup is tied to its entry button and reports dismissal through guideListener, which
     * refreshes the button backgrounds.
     */
    private void initGuides() {
        GuidePopup musicTip = new GuidePopup(getActivity(), 0, getString(R.string.chat_guide_tips_music, "\uD83D\uDC47"), guideListener, mMusicSearchEntry);
        musicTip.setGravity(4);
        guideTips.put(0, musicTip);
        GuidePopup peekTip = new GuidePopup(getActivity(), 1, getString(R.string.chat_guide_tips_peek, "\uD83D\uDC47"), guideListener, mNormalPeekEntry);
        peekTip.setGravity(0);
        guideTips.put(1, peekTip);
        GuidePopup noteTip = new GuidePopup(getActivity(), 2, getString(R.string.chat_guide_tips_note, "\uD83D\uDC47"), guideListener, mNotePeekEntry);
        noteTip.setGravity(3);
        guideTips.put(2, noteTip);
    }

    private boolean isGuideShown(int type) {
        GuidePopup tip = guideTips.get(type);
        return tip != null && tip.isShowing();
    }

    /**
     * Each type is shown at most once, since it is marked read before showing. The type must be 0,
     * 1 or 2, the keys built by initGuides, or the lookup returns null.
     */
    private void showGuideTip(int type) {
        if (PreferenceUtil.getInstance().isGuideRead(type)) {
            return;
        }
        // Marking read before showing means a failure in show still keeps the tip from appearing
        // again.
        PreferenceUtil.getInstance().setGuideRead(type, true);
        guideTips.get(type).show();
        updateInputHints();

        TutorialReport.dispatchTutorialAppear(type);
    }

    //=========== Streak ============
    @BindView(R.id.v_streak)
    StreakCountView mStreakView;
    /**
     * The first refresh after the view is created animates from the first streak trigger; later
     * refreshes only animate to the latest one.
     */
    private boolean streakShown = false;

    /**
     * Streaks are hidden in self chats, with the official user and in group mode.
     */
    private void refreshStreak() {
        if (isStreakDisabled()) {
            mStreakView.setVisibility(View.GONE);
            return;
        }
        // The first time, with pending triggers, the view shows the first trigger's fire minus one
        // and animates to the last trigger's values 200 ms later; without triggers it shows the
        // friend's stored fire and extinguish time, or zeros for an unknown friend.
        if (!streakShown) {
            streakShown = true;
            List<TipsTrigger> triggersWitchSHowPlus = TipsManager.getInstance().getStreakType(userId);
            if (triggersWitchSHowPlus != null && triggersWitchSHowPlus.size() > 0) {
                int size = triggersWitchSHowPlus.size();
                final TipsTrigger firstTrigger = triggersWitchSHowPlus.get(0);
                final TipsTrigger lastTrigger = triggersWitchSHowPlus.get(size - 1);
                // The starting value is one below the first trigger and not below 0, so the
                // animated step shows a gain: a first fire of 5 starts at 4.
                long fire = firstTrigger.getFire() - 1;
                if (fire < 0) {
                    fire = 0;
                }
                mStreakView.refresh(fire, firstTrigger.getFire_extinguish_at(), false);
                mStreakView.setVisibility(View.VISIBLE);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStreakView.refresh(lastTrigger.getFire(), lastTrigger.getFire_extinguish_at(), true);
                    }
                }, 100 * 2);
            } else {
                Friends friends = SpotFriendManager.getInstance().getFriend((int) userId);
                long fire = 0;
                long extinguish = 0;
                if (friends != null) {
                    fire = friends.getFire();
                    extinguish = friends.getFire_extinguish_at();
                }
                mStreakView.refresh(fire, extinguish, false);
                mStreakView.setVisibility(View.VISIBLE);
            }
        } else {
            // Later refreshes keep the view visible and animate only when triggers are pending.
            List<TipsTrigger> triggersWithShowPlus = TipsManager.getInstance().getStreakType(userId);
            mStreakView.setVisibility(View.VISIBLE);
            if (triggersWithShowPlus != null && triggersWithShowPlus.size() > 0) {
                final TipsTrigger lastTrigger = triggersWithShowPlus.get(triggersWithShowPlus.size() - 1);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStreakView.refresh(lastTrigger.getFire(), lastTrigger.getFire_extinguish_at(), true);
                    }
                }, 100 * 2);
            }
        }
    }

    /**
     * Sticky, so the most recent streak trigger is applied at registration; triggers for other
     * users' tips ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStreakTriggerEvent(StreakTipsEvent event) {
        LogUtil.debug(TAG, "onStreakTriggerEvent()---  111");
        if (isStreakDisabled()) {
            return;
        }
        LogUtil.debug(TAG, "onStreakTriggerEvent()---  222");
        // The tips id built for this partner must equal the trigger's id; the event and its
        // trigger must be non-null.
        if (event == null || !StreakTrigger.getStreakTipsId(userId).equals(event.getTrigger().tips_id)) {
            return;
        }
        long fire = event.getTrigger().getFire();
        long extingishAt = event.getTrigger().getFire_extinguish_at();
        LogUtil.debug(TAG, "onStreakTriggerEvent: userId == " + userId + ", fire == " + fire + ", extingishAt == " + extingishAt);
        mStreakView.refresh(fire, extingishAt, true);
    }

    /**
     * Refreshes the streak each time the fragment resumes, which covers first display since
     * refreshChatHeader skips it on init.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshStreak();
    }

    /**
     * Any one of the three conditions hides the streak; switching modes changes the answer through
     * chatType.
     */
    private boolean isStreakDisabled() {
        return isSelfChat || isOfficialUser || chatType == ChatType.GROUP_CHAT;
    }

}
