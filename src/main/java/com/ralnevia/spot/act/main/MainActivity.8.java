package com.ralnevia.spot.act.main;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.act.chat.MediaShowActivity;
import com.ralnevia.spot.adapter.UserStoryAdapter;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.entity.eventbus.ChangeLanEvent;
import com.ralnevia.spot.entity.eventbus.ChatWinGuessEvent;
import com.ralnevia.spot.entity.eventbus.CheckRecordAudioEvent;
import com.ralnevia.spot.entity.eventbus.CloseMeFragmentEvent;
import com.ralnevia.spot.entity.eventbus.GuessInputEvent;
import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.entity.eventbus.LoginOutFromSettingEvent;
import com.ralnevia.spot.entity.eventbus.MeGuessEvent;
import com.ralnevia.spot.entity.eventbus.NotificationEvent;
import com.ralnevia.spot.entity.eventbus.SendTbhEvent;
import com.ralnevia.spot.entity.eventbus.ShowHideAddFriendWinEvent;
import com.ralnevia.spot.entity.eventbus.SideBarItemShareEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.eventbus.UpdateStreakEvent;
import com.ralnevia.spot.entity.eventbus.WatchPeekEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForBlockEvent;
import com.ralnevia.spot.entity.eventbus.friendtb.UpdateFriendTbForDelEvent;
import com.ralnevia.spot.entity.eventbus.map.UpdateUsingMapEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.event.BoomChangedEvent;
import com.ralnevia.spot.event.CloseChatListEvent;
import com.ralnevia.spot.event.DeleteChatEvent;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.helper.PreferenceHelper;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.manager.NotificationBusiness;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.NotificationPermissionHelper;
import com.ralnevia.spot.utils.NotificationUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.widget.SideBarView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.remark.RemarkProtos;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Map screen that handles the app's EventBus events and switches the map between the all-friends
 * overview and a focus on one user.
 */
public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {
    public static int instanceCount;

    public Context context;

    private String logTag = "MainActivity";

    /**
     * Static, so one setting covers every instance.
     */
    private static boolean boomEventEnabled;

    private ImageView leftIconView;
    private ImageView rightIconView;
    private MarkerBean selectedMarker;
    private SideBarView sideBarView;
    private TranslateAnimation sideBarAnimation;
    private View popupView;
    private TextView popupTextView;
    private SoftKeyboardStateHelper softKeyboardHelper;
    /**
     * If this or chatInfoShown is true, the boom and block handlers treat the view as a single
     * chat.
     */
    private boolean isMapReady;
    private boolean chatInfoShown;
    private SideBarItemInfo currentChatItem;
    private LatLng lastLatLng;
    private MarkerBean currentMarker;
    private ChatFragment chatFragment;
    private int chatState;
    private UserStoryAdapter userStoryAdapter;
    private PreferenceHelper mPreferenceHelper;
    private MapboxMap mapboxMap;
    private final int layoutMode;
    private List<Integer> friendUserIds;
    private final boolean storiesEnabled;
    private boolean initialized;

    // Counts down the remaining freeze time and restores the normal state when it ends.
    class FreezeTimer extends CountDownTimer {
        public FreezeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The stored end time is cleared first. Then the view is hidden and the timer
            // cancelled, before location upload restarts and the profile update is posted.
            UserSession.getInstance().setFreezeEndTime(0L);
            MainActivity.this.hideFreezeCountdownView();
            MainActivity.this.cancelFreezeTimer();
            LocationUploader.getInstance().startUpload();
            EventBus.getDefault().post(new UpdateProfileEvent(0));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String remaining = AppUtils.formatCountdown(millisUntilFinished);
            // Ticks that arrive without the countdown view are skipped without error.
            if (MainActivity.this.countdownTextView != null) {
                MainActivity.this.countdownTextView.setText(remaining);
            }
        }
    }

    /**
     * Sticky: on registration the last posted event of this type is delivered again, so this can
     * run for an event posted before the activity existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeleteChatEvent(final DeleteChatEvent deleteChatEvent) {
        if (deleteChatEvent == null || deleteChatEvent.getChats() == null) {
            return;
        }
        DebugLogStub.log(logTag, "onDeleteChatEvent()---  EventBus  come in");
        List<Chat> chats = deleteChatEvent.getChats();

        for (Chat chat : chats) {
            String uniqueId = chat.getMessage_id();
            // Each chat needs a non-null message id, or equals throws. The side bar is updated
            // once per chat, whether it matched or not.
            if (uniqueId.equals(UserSession.getInstance().getPeekMessageId())) {
                DebugLogStub.log(logTag, "onDeleteChatEvent()---  \u5220\u9664\u731c\u5e72\u561b 222");

                // the deleted message was the pending peek: clear it
                UserSession.getInstance().setPeekMessageId("");
                UserSession.getInstance().setPeekUserId(0);
                UserSession.getInstance().setPeekTime(0L);
                UserSession.getInstance().setPeekContent("");

                hideKeyboard();

                boolean earlyIsFocus = hasSingleChatFocus();
                if (earlyIsFocus) {
                    focusUserOnMap(UserSession.getInstance().getUserId());
                } else {
                    showAllOnMap2(null, 1, logTag + " ** onDeleteChatEvent()");
                }
            }

            updateSideBar2();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMeGuessEvent(final MeGuessEvent meGuessEvent) {
        if (meGuessEvent == null) {
            return;
        }
        // Constant-first equals, so a null status is ignored instead of throwing. Matching is
        // case-sensitive.
        if ("ok".equals(meGuessEvent.getStatus())) {
            DebugLogStub.log(logTag, "onMeGuessEvent()---  EventBus  come in");
            hideKeyboard();
            boolean earlyIsFocus = hasSingleChatFocus();
            if (earlyIsFocus) {
                focusUserOnMap(meGuessEvent.getUserid());
            } else {
                showAllOnMap2(null, 1, logTag + " ** onMeGuessEvent()");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginOutEvent(final LoginOutEvent loginOutEvent) {
        if (loginOutEvent == null) {
            return;
        }
        // Only status 1 opens the logout tip; other values are ignored.
        if (1 == loginOutEvent.getStatus()) {
            DebugLogStub.log(logTag, "onLoginOutEvent()---  EventBus  come in");
            ActivityNavigator.openLogoutTip(context);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginOutFromSettingEventEvent(final LoginOutFromSettingEvent loginOutEvent) {
        if (loginOutEvent == null) {
            return;
        }
        // Only status 1 finishes the activity.
        if (1 == loginOutEvent.getStatus()) {
            DebugLogStub.log(logTag, "onLoginOutFromSettingEventEvent()---   EventBus  come in");
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGuessInputEvent(final GuessInputEvent guessInputEvent) {
        if (guessInputEvent == null) {
            return;
        }

        DebugLogStub.log(logTag, "onGuessInputEvent()---   EventBus  come in");

        int userid = guessInputEvent.getUserId();
        // Only positive ids set chatState to 1 and open the guess input.
        if (userid > 0) {
            this.chatState = 1;
            showGuessForChatUser(userid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChatWinGuessEvent(final ChatWinGuessEvent chatWinGuessEvent) {
        if (chatWinGuessEvent == null) {
            return;
        }
        int userid = chatWinGuessEvent.getUserId();
        if (userid > 0) {
            DebugLogStub.log(logTag, "onChatWinGuessEvent()---  EventBus ");

            // Without a current marker the event is ignored and chatState keeps its value.
            if (currentMarker != null) {
                DebugLogStub.log(logTag, "onChatWinGuessEvent()---   *** userId = " + currentMarker.getUserId() + " *** nick = " + currentMarker.getNick());
                this.chatState = 1;
                showGuessInput2(currentMarker);
                hideChatFragment();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForDelEvent(final UpdateFriendTbForDelEvent updateFriendTbForDelEvent) {
        if (updateFriendTbForDelEvent == null) {
            return;
        }
        DebugLogStub.log(logTag, "onUpdateFriendTbForDelEvent()---   EventBus  come in");
        int userId = updateFriendTbForDelEvent.getUserId();
        if (userId > 0) {
            updateSideBar2();

            // leave the single chat view and show everyone again
            chatInfoShown = false;
            // sideBarView must already exist here; this handler does not check it for null.
            sideBarView.show();
            lastLatLng = null;
            currentChatItem = null;
            currentMarker = null;
            hideChatFragment();
            resumeLocationSharing();
            showAllOnMap2(null, 1, logTag + " ** onUpdateFriendTbForDelEvent()");
        }

        // Runs even when the user id is not positive.
        refreshInviteGuide("onUpdateFriendTbForDelEvent");
    }

    // handle change lan
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeLanEvent(final ChangeLanEvent changeLanEvent) {
        if (changeLanEvent == null) {
            return;
        }
        if (changeLanEvent.getStatus() != 0) {
            DebugLogStub.log(logTag, "onChangeLanEvent()---  EventBus ");

            updateSideBar2();
        }
    }

    // -------------------- watch peek ---------------------------------------------
    // time of the last accepted watch peek event, used to drop repeated events within 800 ms
    private long lastLocateTime;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWatchPeekEvent(final WatchPeekEvent watchPeekEvent) {
        if (watchPeekEvent == null || watchPeekEvent.getWatchWho() == null) {
            return;
        }

        DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus ");

        long now = System.currentTimeMillis();

        long mComeInWatchPeekInterVal = now - lastLocateTime;
        // Only gaps strictly between 0 and 800 ms are dropped. An event in the same millisecond
        // (gap 0), or after the clock moves back (negative gap), still goes through. The first
        // event passes because the field starts at 0.
        if (0 < mComeInWatchPeekInterVal && mComeInWatchPeekInterVal < 800) {
            DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus  mComeInWatchPeekInterVal = " + mComeInWatchPeekInterVal + " ///  return");
            return;
        }

        lastLocateTime = now;

        int userId = watchPeekEvent.getWatchWho().getUserId();

        Friends friend = SpotFriendManager.getInstance().getFriend(userId);

        List<Chat> chat_list;
        ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
        // chat id is "smallerUserId_largerUserId"
        String chat_id;
        // Example: users 42 and 7 both get "7_42". Equal ids take the else branch and give
        // "42_42".
        if (UserSession.getInstance().getUserId() > userId) {
            chat_id = userId + "_" + UserSession.getInstance().getUserId();
        } else {
            chat_id = UserSession.getInstance().getUserId() + "_" + userId;
        }

        // unread peek messages of this chat from the last 24 hours
        chat_list = chatDao.queryBuilder().a(ChatDao.Properties.Chat_id.a(chat_id),
                new org.greenrobot.a.e.i[0]).a(ChatDao.Properties.Media_read.a(false),
                new org.greenrobot.a.e.i[0]).a(ChatDao.Properties.MessageType.a(9),
                new org.greenrobot.a.e.i[0]).a(ChatDao.Properties.Time.c(System.currentTimeMillis() / 1000 - 60 * 60 * 24), new org.greenrobot.a.e.i[0]).c();


        DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus peek chat_list.size() =  " + chat_list.size());
        ArrayList<String> mediaPathList = new ArrayList<>();
        if (chat_list != null && chat_list.size() > 0) {
            for (int i = 0; i < chat_list.size(); i++) {
                DownloadCache mDownloadCache = DownloadCache.getInstance();
                String mImagePath = mDownloadCache.getFile(chat_list.get(i).getMessage_id(), 2).getAbsolutePath();
                DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus peek mediaPath =  " + mImagePath);
                mediaPathList.add(mImagePath);
            }
            DebugLogStub.log(logTag, "onWatchPeekEvent()---   EventBus \u8df3\u8f6c\u89c2\u770b peek activity ");
            DebugLogStub.log(logTag, "onWatchPeekEvent()---  EventBus ***\uff01\uff01\uff01 MediaShowActivity.start  \uff01\uff01\uff01***");
            String nick = "";
            String img = "";
            // With no friend record, the nickname and photo stay empty strings. An empty nickname
            // falls back to the username.
            if (friend != null) {
                nick = friend.getNickname();
                if (AppUtils.isEmptyString(nick)) {
                    nick = friend.getUsername();
                }
                img = friend.getProfile_photo();
            }


            // context must be an Activity and the query result must be an ArrayList at runtime, or
            // these casts throw ClassCastException. The paths are in the same order as the chats
            // passed with them.
            MediaShowActivity.start3((Activity) context, mediaPathList, (ArrayList<Chat>) chat_list, userId, nick, img, 1, 106);
        }

    }

    // -------------------- onCheckRecordAudioEvent ---------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckRecordAudioEvent(final CheckRecordAudioEvent checkRecordAudioEvent) {
        if (checkRecordAudioEvent == null) {
            return;
        }
        if (checkRecordAudioEvent.getStatus() != 0) {
            DebugLogStub.log(logTag, "onCheckRecordAudioEvent()---  EventBus ");
            requestAudioPermission();
        }
    }

    // -------------------- Streak ---------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateStreakEvent(final UpdateStreakEvent updateStreakEvent) {
        if (updateStreakEvent == null) {
            return;
        }
        int userId = updateStreakEvent.getUserId();
        if (userId > 0) {
            DebugLogStub.log(logTag, "onUpdateStreakEvent()---  EventBus ");

            if (sideBarView != null) {
                sideBarView.updateOneStreak2(userId, updateStreakEvent.getFire(), updateStreakEvent.getFire_extinguish_at());
                syncDailyContactCount();
            }

            // The own user's marker is not refreshed here.
            if (userId != UserSession.getInstance().getUserId()) {
                MarkerBean oneMarker = SpotFriendManager.getInstance().getMarker2(userId);
                updateIconOnMap2(oneMarker);
            }

            // Streak tips need all three: the main activity on top, a single chat in focus, and at
            // least one counted activity.
            if (AppUtils.isMainActivityOnTop() && hasSingleChatFocus() && MyApplication.getInstance().getActivityCount() > 0) {
                TipsManager.getInstance().notifyStreakTips(updateStreakEvent.getTipsTrigger());

            }
        }

    }

    // keeps the side bar's daily contact count in line with the stored one
    private void syncDailyContactCount() {
        if (sideBarView != null) {
            int dailyContact = mPreferenceHelper.countOnFire();
            // Refreshes only when the stored count differs from the one shown.
            if (dailyContact != sideBarView.getDailyContactCount()) {
                sideBarView.refreshDailyContact(dailyContact);
            }
        }
    }

    /**
     * Not sticky and with the default thread mode, so it runs on the posting thread and only for
     * events posted while this activity is registered.
     */
    @Subscribe
    public void onCloseChatListEvent(CloseChatListEvent closeChatListEvent) {
        DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus  CloseChatListEvent");

        if (currentChatItem != null) {
            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus mNowWatchOneFriend.userId = " + currentChatItem.getUserId());
            updateFriendListViewForPeek2(currentChatItem.getUserId());
        }

        hideChatFragment();

        // Type 1 only hides the chat fragment and keeps the single-chat state. Any other type, or
        // a null event, returns to the overview.
        if (closeChatListEvent != null && 1 == closeChatListEvent.getType()) {
            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus 1 \u51fa\u73b0\u731c\u5e72\u561b\u8f93\u5165\u6846\u65f6 close");
        } else {

            chatInfoShown = false;

            isMapReady = false;
            sideBarView.show();
            sideBarView.updateAllStreak2();
            resumeLocationSharing();
            // lastLatLng is read here before it is cleared below, so keep this order.
            showAllOnMapWithCache2(lastLatLng, 1);

            lastLatLng = null;
            currentChatItem = null;
            selectedMarker = null;
            hideKeyboard();

            DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus \u666e\u901aclose");

            setStoryVisible(true);
        }
    }

    // -------------------- EventBus ----------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendTbhEvent(final SendTbhEvent sendTbhEvent) {
        // An id of 0 is ignored along with a null event.
        if (sendTbhEvent == null || 0 == sendTbhEvent.getUserId()) {
            return;
        }
        DebugLogStub.log(logTag, "onSendTbhEvent  EventBus ");

        // A long id outside int range wraps on this cast.
        Friends sprFriend = SpotFriendManager.getInstance().getFriend((int) sendTbhEvent.getUserId());
        flyToFriend(sprFriend);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateUsingMapEvent(final UpdateUsingMapEvent updateUsingMapEvent) {
        if (updateUsingMapEvent == null || AppUtils.isEmptyString(updateUsingMapEvent.getPath())) {
            return;
        }

        // Without a map the event is ignored.
        if (mapboxMap != null) {
            String mapStyleUrl = updateUsingMapEvent.getPath();
            DebugLogStub.log(logTag, "onUpdateUsingMapEvent  EventBus mapStyleUrl = " + mapStyleUrl);
            mapboxMap.setStyleUrl(mapStyleUrl, new MapboxMap.OnStyleLoadedListener() {
                @Override
                public void onStyleLoaded(String style) {
                    // parseDouble throws NumberFormatException on a non-numeric stored value. The
                    // overview is centred on the stored position only when both strings are
                    // non-empty and the latitude is non-zero; otherwise it gets null.
                    if (!AppUtils.isEmptyString(UserSession.getInstance().getLatitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0 && !AppUtils.isEmptyString(UserSession.getInstance().getLongitude()) && Double.parseDouble(UserSession.getInstance().getLatitude()) != 0) {
                        LatLng mLatLng2 = new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude()));
                        showAllOnMap2(mLatLng2, 1, logTag + " ** onUpdateUsingMapEvent()");
                    } else {
                        showAllOnMap2(null, 1, logTag + " ** onUpdateUsingMapEvent()");
                    }
                }
            });


            // This reset runs right away, before the new style has loaded and the listener above
            // fires.
            if (isMapReady) {
                hideMeFragment();

                chatInfoShown = false;

                isMapReady = false;
                sideBarView.show();
                sideBarView.updateAllStreak2();
                resumeLocationSharing();
                lastLatLng = null;
                currentChatItem = null;
                selectedMarker = null;
                hideKeyboard();

                DebugLogStub.log(logTag, "onUpdateUsingMapEvent()---  EventBus \u5173\u95ed\u81ea\u5df1\u7684\u4fe1\u606f\u7a97\u53e3");

                setStoryVisible(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseMeFragmentEvent(final CloseMeFragmentEvent closeMeFragmentEvent) {
        if (closeMeFragmentEvent == null) {
            return;
        }
        if ("ok".equals(closeMeFragmentEvent.getStatus())) {
            DebugLogStub.log(logTag, "onCloseMeFragmentEvent()---  EventBus ");

            hideMeFragment();


            if (closeMeFragmentEvent != null && 1 == closeMeFragmentEvent.getType()) {
                DebugLogStub.log(logTag, "onCloseChatListEvent()---  EventBus 1 \u51fa\u73b0\u731c\u5e72\u561b\u8f93\u5165\u6846\u65f6 close");
            } else {
                chatInfoShown = false;

                isMapReady = false;
                sideBarView.show();
                sideBarView.updateAllStreak2();
                resumeLocationSharing();
                showAllOnMapWithCache2(lastLatLng, 1);

                lastLatLng = null;
                currentChatItem = null;
                selectedMarker = null;
                hideKeyboard();

                DebugLogStub.log(logTag, "onCloseMeFragmentEvent()---  EventBus \u5173\u95ed\u81ea\u5df1\u7684\u4fe1\u606f\u7a97\u53e3");

                setStoryVisible(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBoomChangedEvent(final BoomChangedEvent event) {
        // The gate is static, so it applies to every instance. While it is false, booms are
        // dropped and the stored last boom id is not updated.
        if (!boomEventEnabled) {
            DebugLogStub.log(logTag, "onBoomChangedEvent()---  EventBus  return");
            return;
        }
        if (event == null || event.isDelete()) {
            return;
        }

        List<Boom> booms = event.getBooms();

        if (booms != null && booms.size() > 0) {
            DebugLogStub.log(logTag, "onBoomChangedEvent()---  EventBus ");

            // group the booms by sender
            Map<Long, List<Boom>> mapBooms = new HashMap<>();

            for (Boom boom : booms) {
                // A sender seen for the first time gets a new list. put runs for every boom and
                // stores the same list again for senders already seen.
                List<Boom> list = mapBooms.get(boom.getFromUserId());
                if (list == null) {
                    list = new ArrayList<Boom>();
                }
                list.add(boom);

                mapBooms.put(boom.getFromUserId(), list);
            }

            int count = event.getBooms().size();
            // booms is non-empty here, so count - 1 is at least 0. The boom stored is the last one
            // in event order, not the one with the highest id.
            UserSession.getInstance().setLastBoomId(UserSession.getInstance().getUserId(), booms.get(count - 1).get_id());

            // animations only play in the overview, not in a single chat
            boolean is_single = chatInfoShown || isMapReady;
            if (!is_single) {
                showShootToMeAnims(mapBooms, " ** onBoomChangedEvent()");
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotificationEvent(final NotificationEvent event) {
        if (event == null) {
            return;
        }
        DebugLogStub.log(logTag, "onNotificationEvent()---  EventBus ");

        // With no counted activities a notification is always sent. Otherwise it is held back only
        // when a chat fragment exists and both chat ids are non-empty and equal.
        int appCount = MyApplication.getInstance().getActivityCount();
        if (appCount == 0) {
            NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
        } else {

            if (chatFragment != null) {
                String currentChatid = chatFragment.getPrivateChatId();
                String eventChatid = event.getChatId();

                if (AppUtils.isEmptyString(currentChatid)) {
                    NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                } else {
                    if (AppUtils.isEmptyString(eventChatid)) {
                        NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                    } else {
                        // no notification for the chat that is currently open
                        if (!currentChatid.equals(eventChatid)) {
                            DebugLogStub.log(logTag, "onNotificationEvent()---  EventBus \u6b63\u5728\u8ddf\u67d0\u4eba\u804a\u5929\uff0c\u4e0d\u663e\u793a notification\uff0c event_chat_id = " + eventChatid);
                            NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
                        }
                    }
                }
            } else {
                NotificationBusiness.getInstance().sendNotification2(MainActivity.this, event.getIdentifier(), event.getTitle(), event.getAlert());
            }

        }
    }

    private long lastNotifyCheckTime;

    private void promptNotifyIfNeeded(ArrayList<SideBarItemInfo> localItemList) {
        if (localItemList == null) {
            return;
        }

        // When a check is due, a pending count above 0 is enough to request. Otherwise the list is
        // scanned for the first notifiable message type.
        if (isNotifyCheckDue() && UserSession.getInstance(MyApplication.getInstance()).getPendingCount() > 0) {
            requestNotificationPermission();
        } else if (localItemList != null && isNotifyCheckDue()) {
            for (int i = 0; i < localItemList.size(); i++) {
                int msgType = localItemList.get(i).getMsgType();
                if (isNotifiableMsgType(msgType)) {
                    requestNotificationPermission();
                    i = localItemList.size(); // stop after the first match
                }
            }
        }
    }

    /**
     * Matches the reaction, peek reply, normal, voice chat and music chat types by their protobuf
     * number.
     */
    private boolean isNotifiableMsgType(int typeInt) {
        return typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_REACTION.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_PEEK_REPLY.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_REACTION.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT.getNumber()
                || typeInt == RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT.getNumber();
    }

    // true at most once every three days; records the time of the check
    private boolean isNotifyCheckDue() {
        long currentTime = System.currentTimeMillis();
        // 3 * 86_400 * 1000 = 259,200,000 ms, which is three days, and stays inside int range
        // (below about 2.147 billion) before it is compared as a long. The first call, with the
        // field still 0, always returns true.
        if (lastNotifyCheckTime == 0 || currentTime - lastNotifyCheckTime > 3 * 86_400 * 1000) {
            // Every call that returns true starts a new window, so a second call at the same
            // moment returns false.
            lastNotifyCheckTime = currentTime;
            return true;
        }
        return false;
    }

    private void requestNotificationPermission() {
        if (isNotifyCheckDue() && !NotificationUtils.isNotificationEnabled(MainActivity.this)) {
            NotificationPermissionHelper.requestPermission(MainActivity.this);
        }
        UserSession.getInstance(MainActivity.this).putLong("checkNotificationTime", lastNotifyCheckTime);
    }

    private String pendingContent, pendingTitle, pendingToastText;
    private String shareText, shareUrl, shareTitle;
    private int bulletIndex;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSideBarItemShareEvent(final SideBarItemShareEvent sideBarItemShareEvent) {
        if (sideBarItemShareEvent == null || sideBarItemShareEvent.getInfo() == null) {
            return;
        }

        DebugLogStub.log(logTag, "onSideBarItemShareEvent()---  EventBus ");

        SideBarItemInfo bullet = sideBarItemShareEvent.getInfo();
        shareText = bullet.getDc_type_name();
        shareUrl = bullet.getShareUrl();
        shareTitle = bullet.getShareTitle();
        pendingTitle = bullet.getShareSubtitle();
        pendingContent = bullet.getShareSmsDec();
        pendingToastText = bullet.getQqShareIconUrl();
        bulletIndex = bullet.getWxShareIcon();

        // WeChat is chosen over QQ, and SMS is used only when neither is installed. The share
        // fields are overwritten on every event.
        if (AppUtils.isWeChatInstalled()) {
            refreshMarkers();
        } else if (AppUtils.isQQInstalled()) {
            refreshFriendsList();
        } else {
            startSmsShare();
        }

    }

    /**
     * Same name as the method above, but EventBus dispatches by parameter type, so this one
     * receives only ShowHideAddFriendWinEvent. It only logs, and only for a non-zero status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSideBarItemShareEvent(final ShowHideAddFriendWinEvent addFriendWinEvent) {
        if (addFriendWinEvent == null || addFriendWinEvent.getStatus() == 0) {
            return;
        }

        DebugLogStub.log(logTag, "onSideBarItemShareEvent()---  EventBus ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateFriendTbForBlockEvent(final UpdateFriendTbForBlockEvent updateFriendTbForBlockEvent) {
        // An id of 0 is ignored along with a null event.
        if (updateFriendTbForBlockEvent == null || updateFriendTbForBlockEvent.getUserId() == 0) {
            return;
        }
        DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  EventBus ");
        // When neither flag is set, the overview is redrawn. Otherwise the map focuses on the
        // blocked user.
        if (!isMapReady && !chatInfoShown) {
            DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  show all EventBus ");
            showAllOnMap2(null, 1, logTag + " ** onUpdateFriendTbForBlockEvent()");
        } else {
            DebugLogStub.log(logTag, "onUpdateFriendTbForBlockEvent()---  show one EventBus ");
            focusUserOnMap(updateFriendTbForBlockEvent.getUserId());
        }
    }

}
