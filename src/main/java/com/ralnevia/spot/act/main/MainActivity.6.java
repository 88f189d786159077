package com.ralnevia.spot.act.main;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.manager.EntityGuideManager;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.act.snap.ANewStoryActivity;
import com.ralnevia.spot.act.snap.TextSendingActivity;
import com.ralnevia.spot.helper.PermissionHelper;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.eventbus.CloseMeFragmentEvent;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.event.CloseChatListEvent;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.GuessTask;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.PermissionUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.widget.SideBarView;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {
    private static final int TO_GUESS = 101;
    private static final int TO_STORY = 102;

    private FrameLayout rootFrameLayout;
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    int animDuration;
    public static int instanceCount;
    private String logTag = "MainActivity";
    private boolean isMeFragmentShown;

    private boolean isGuessInputHidden;
    private final int avatarMarginPx;
    private ImageView cameraIcon;
    private ImageView cameraIcon2;
    private SideBarView sideBarView;
    private List<Integer> peekUserIds;
    private boolean chatInfoShown;
    private SideBarItemInfo currentChatItem;
    private MarkerBean currentMarker;
    private ChatFragment chatFragment;
    private int chatType;
    private final boolean allowPeek;
    private TranslateAnimation slideAnimation;
    private MarkerBean selectedMarker;
    private boolean isSideBarOpen;
    private LatLng lastLatLng;
    private boolean isLoadingStory;
    private InputMethodManager inputMethodManager;
    private View guessInputView;
    private Button sendButton;
    private EditText guessEditText;
    private TextView guessTipsText;
    private View bottomView;
    private boolean guessSent;
    private int chatState;
    private final static int WATCH_PEEK_FROM_SIDE_BAR = 106;
    private final static int TO_EDIT_STORY = 105;
    private final static int REQUEST_CODE_STORY_VIDEO = 1001;
    private int lastScrollPosition;
    private Timer bgTimer;
    private TimerTask bgTimerTask;
    private boolean bgTimerRunning;
    private int bgTickCount;

    private int clickedPosition;

    private PermissionHelper permissionHelper;
    public Context context;
    @BindView
    View mCameraAndGuideRoot;
    @BindView
    View mStoryGuideView;
    @BindView
    RecyclerView mStoryRecyclerView;

    private MapboxMap mapboxMap;

    MapboxMap.OnMapLongClickListener mapLongClickListener;

    IUiListener qqLoginListener;
    IUiListener qqShareListener;

    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String msg = AppUtils.formatFreezeCountdown(millisUntilFinished);
            // The countdown view can be null while ticks arrive, so the text is only set when it
            // exists.
            if (MainActivity.this.countdownTextView != null) {
                MainActivity.this.countdownTextView.setText(msg);
            }
        }

        @Override
        public void onFinish() {
            UserSession.getInstance().setFreezeEndTime(0L);
            MainActivity.this.hideFreezeCountdownView();
            MainActivity.this.cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation();
            EventBus.a().d(new UpdateProfileEvent(0));
        }
    }

    private void showGuessForChatUser(int userId) {
        LogUtil.d(logTag, "showGuessInputForChatWin()---   userid = " + userId);
        selectedMarker = SpotFriendManager.getInstance().getMarker(userId);
        if (selectedMarker == null) {
            LogUtil.d(logTag, "showGuessInputForChatWin()---   mMarkerOfOneOnMap = null");
        }
        // Guess mode must be 1 before the input opens, because submitGuess and its posted hide
        // step branch on it.
        UserSession.getInstance().setGuessMode(1);
        // Passing null keeps the selectedMarker set above and selects the respond layout centred
        // on the user's own position. If the lookup returned null, submitGuess sends the guess to
        // the current user.
        showGuessInput((MarkerBean) null);
        showOneMeOnMap();
    }

    private void showGuessInput(MarkerBean marker) {
        LogUtil.d(logTag, "showGuessInput()---  ");
        if (chatFragment != null) {
            chatType = chatFragment.getChatTypeOrdinal();
        }
        if (isMeFragmentShown) {
            CloseMeFragmentEvent closeMeFragmentEvent = new CloseMeFragmentEvent("ok");
            closeMeFragmentEvent.setType(1);
            EventBusHelper.post(closeMeFragmentEvent);
        } else {
            CloseChatListEvent closeChatListEvent = new CloseChatListEvent();
            closeChatListEvent.setType(1);
            EventBusHelper.post(closeChatListEvent);
        }
        isGuessInputHidden = false;
        int guessType = 0;
        if (marker != null) {
            selectedMarker = marker;
            guessType = marker.getGuessType();
        }
        // The respond branch is used when there is no marker, or when the marker is the current
        // user's own with guess type 1. Every other marker gets the guess branch.
        if (marker != null && (1 != guessType || UserSession.getInstance().getUserId() != marker.getUserId())) {
            bottomView.setBackgroundResource(R.drawable.input_guess_view_bg);
            String guessTips = getString(R.string.guess_doing_tips);
            guessTipsText.setText(String.format(guessTips, marker.getNick()));
            guessEditText.setHint(R.string.guess_doing_hint);
            guessEditText.setText("");
            sendButton.setBackgroundResource(R.drawable.send_btn_yellow_bg);
            centerCameraOn(marker.getLatLng());
        } else {
            bottomView.setBackgroundResource(R.drawable.input_guess_response_view_bg);
            String replyTips = getString(R.string.respond_doing_tips);
            guessTipsText.setText(replyTips);
            guessEditText.setHint(R.string.respond_doing_hint);
            guessEditText.setText("");
            sendButton.setBackgroundResource(R.drawable.send_btn_green_bg);
            // Session latitude and longitude must be numeric strings, because Double.parseDouble
            // throws on null or on text that is not a number.
            centerCameraOn(new LatLng(Double.parseDouble(UserSession.getInstance().getLatitude()), Double.parseDouble(UserSession.getInstance().getLongitude())));
        }

        guessInputView.setVisibility(View.VISIBLE);
        guessEditText.setFocusable(true);
        guessEditText.setFocusableInTouchMode(true);
        guessEditText.requestFocus();
        showKeyboard();
        // The keyboard request is repeated after 100 ms on the Timer's own thread, not the UI
        // thread. Each call creates a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100L);
    }

    private void hideGuessInput() {
        LogUtil.d(logTag, "hideGuessInput");
        if (guessInputView.getVisibility() == View.VISIBLE) {
            isGuessInputHidden = true;
            guessInputView.setVisibility(View.GONE);
        }
        // Guess mode is reset even when the input was already hidden.
        UserSession.getInstance().setGuessMode(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so it does not finish this activity. It either closes the info
        // view or sends the task behind the home screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInfoViewShowing()) {
                hideInfoView();
                return false;
            } else {
                goHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goHome() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } catch (Exception e) {
            // If no home screen can be started, the app closes all activities and ends the process
            // with System.exit.
            finish();
            MyApplication.getInstance().finishAllActivities();
            System.exit(0);
        }
    }

    private void submitGuess(String guessContent) {
        LogUtil.d(logTag, "guessAction()---   come in");
        if (AppUtils.isEmptyString(guessContent)) {
            ToastUtils.show(getString(R.string.toast_guess_empty_tip), Toast.LENGTH_LONG);
            return;
        }

        // When MQTT is not connected nothing is sent and chatState is kept, but the keyboard is
        // still hidden below.
        if (AppUtils.isMqttConnected) {
            LogUtil.d(logTag, "guessAction()---  猜干嘛");
            final int userId;
            if (selectedMarker != null) {
                userId = selectedMarker.getUserId();
            } else {
                userId = 0;
            }
            LogUtil.d(logTag, "guessAction()---  猜干嘛 id = " + userId);
            if (selectedMarker == null) {
                // no marker selected: the guess goes to the current user
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(UserSession.getInstance().getUserId());
                String nickName = UserSession.getInstance().getNickname();
                if (!AppUtils.isEmptyString(nickName)) {
                    guessParam.setToUserNickName(nickName);
                } else {
                    guessParam.setToUserNickName(UserSession.getInstance().getUsername());
                }
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                if (chatState == 2) {
                    PartyReport.reportStatus(5);
                } else {
                    PartyReport.reportStatus(3);
                }
                guessSent = true;
            } else if (userId == 0) {
                // marker without a valid user id
                ToastUtils.show(getString(R.string.toast_guess_error_user_id_tip), Toast.LENGTH_LONG);
            } else if (1 == UserSession.getInstance().getGuessMode()) {
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(selectedMarker.getUserId());
                guessParam.setToUserNickName(selectedMarker.getNick());
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                // In guess mode 1, chatState 1 reports 2 and chatState 2 reports 5. Any other
                // state reports nothing.
                if (1 == chatState) {
                    PartyReport.reportStatus(2);
                } else if (chatState == 2) {
                    PartyReport.reportStatus(5);
                }
                guessSent = true;
            } else {
                GuessTask.GuessParam guessParam = new GuessTask.GuessParam();
                guessParam.setGuessContent(guessContent);
                guessParam.setToPersonUserId(selectedMarker.getUserId());
                guessParam.setToUserNickName(selectedMarker.getNick());
                TaskManager.getInstance().send(new GuessTask(), guessParam);
                // In the default mode, chatState 2 reports 4, chatState 1 reports 1, and anything
                // else reports 0.
                if (2 == chatState) {
                    PartyReport.reportStatus(4);
                } else if (1 == chatState) {
                    PartyReport.reportStatus(1);
                } else {
                    PartyReport.reportStatus(0);
                }
                guessSent = true;
            }
            // chatState is cleared after every connected attempt, including the invalid-id toast.
            chatState = 0;
        } else {
            LogUtil.d(logTag, "guessAction()---   Mqtt not Connected");
        }
        MainHandler.getHandler().post(new Runnable() {
            public void run() {
                // In guess mode 1 the input view is closed along with the keyboard. Otherwise only
                // the keyboard is hidden.
                if (1 == UserSession.getInstance().getGuessMode()) {
                    inputMethodManager.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
                    guessInputView.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                }

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(logTag, "onActivityResult()---   ");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the chat fragment and the side bar before dispatch. The
        // request codes here must not clash with codes those children use.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (sideBarView != null) {
            sideBarView.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == TO_STORY) {
            LogUtil.d(logTag, "onActivityResult()---   TO_STORY  Utils.mWatchUserId = " + AppUtils.mWatchUserId);

            if (AppUtils.mWatchUserId != SpotFriendManager.getInstance().getFixedUserId()) {
                dismissMapGuide();
            }
            // The watched id is reset so a later TO_STORY result does not reuse it.
            AppUtils.mWatchUserId = 0;
            refreshStoriesFromServer();

        } else if (requestCode == TO_GUESS) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_GUESS");
            isMeFragmentShown = false;
            sideBarView.show();
            sideBarView.updateAllStreak();
            showAllOnMap(lastLatLng, 1, logTag + " ** onActivityResult()");
            lastLatLng = null;
            currentChatItem = null;
            selectedMarker = null;
            resumeLocationSharing();
            setStoryVisible(true);
        } else if (requestCode == 100) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.ADD_FRIEND_CODE");
            if (sideBarView != null) {
                LogUtil.d(logTag, "onActivityResult()---   mSideBarView.updateSystemNotice()");
                sideBarView.updateSystemNotice();
            }
        } else if (requestCode == WATCH_PEEK_FROM_SIDE_BAR) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.WATCH_PEEK_FROM_SIDE_BAR");
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int watchWhoUserId = bundle.getInt("USERID");
                    // A missing USERID reads as 0 and is skipped by the check below. A missing
                    // CHAT_GUIDE_TYPE reads as -1.
                    int chatGuideType = bundle.getInt("CHAT_GUIDE_TYPE", -1);
                    LogUtil.d(logTag, "onActivityResult()---   watchWhoUserId = " + watchWhoUserId);
                    if (watchWhoUserId > 0) {
                        updateFriendListViewForPeek(watchWhoUserId);
                        Friends friend = SpotFriendManager.getInstance().getFriend(watchWhoUserId);
                        if (friend != null) {
                            SideBarItemInfo info = new SideBarItemInfo();
                            info.setUserId(friend.getUser_id());
                            String nick = friend.getNickname();
                            if (!AppUtils.isEmptyString(nick)) {
                                info.setName(nick);
                            } else {
                                info.setName(friend.getUsername());
                            }
                            info.setHead(friend.getProfile_photo());
                            showChatWindow(info, 2, true, chatGuideType);
                        }
                    }


                }
            }
        } else if (requestCode == TO_EDIT_STORY) {
            LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_EDIT_STORY");
            // The side bar is only rebuilt when there were peek ids to drop. Stories are refreshed
            // in either case.
            if (peekUserIds != null && peekUserIds.size() > 0) {
                peekUserIds.clear();
                peekUserIds = new ArrayList<>();
                LogUtil.d(logTag, "onActivityResult()---   IntentUtils.TO_EDIT_STORY---  updateSideBar");
                updateSideBar();
            }
            refreshStoriesFromServer();
        } else if (requestCode == REQUEST_CODE_STORY_VIDEO && resultCode == REQUEST_CODE_STORY_VIDEO) {
            LogUtil.d(logTag, "onActivityResult()---   REQUEST_CODE_STORY_VIDEO");
            // Stories are refreshed before the index lookup so the lookup reads the refreshed
            // list.
            refreshStoriesFromServer();
            lastScrollPosition = findStoryIndex(data);
            mStoryRecyclerView.getLayoutManager().scrollToPosition(lastScrollPosition);
            if (data != null) {
                long updatedId = data.getLongExtra("userId", 0L);
                if (updatedId > 0L && updatedId != SpotFriendManager.getInstance().getFixedUserId()) {
                    // The long id is cast to int for the friend lookup.
                    flyToFriend(SpotFriendManager.getInstance().getFriend((int) updatedId));
                    dismissMapGuide();
                }
            } else {
                dismissMapGuide();
            }
        } else if (requestCode == 11101) {
            // This Tencent result goes to the login listener that qqAuth passes in. The codes in
            // the next branch go to the share listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 107) {
            initFreezeView();
        } else if (requestCode == 118) {
            refreshUnreadBadge();
        }
    }

    private int findStoryIndex(Intent data) {
        // If there is no data, or no remark matches the returned userId, the position that was
        // clicked is kept.
        int fixed = this.clickedPosition;
        if (data != null) {
            long updatedId = data.getLongExtra("userId", 0L);
            List<UserRemarkBean> userRemarkBeen = RemarksManager.getInstance().getUserRemarks();
            for (int i = 0; i < userRemarkBeen.size(); i++) {
                if (userRemarkBeen.get(i).getUserId() == updatedId) {
                    fixed = i;
                    break;
                }
            }
        }
        // An index past the adapter's last item falls back to 0. With an empty adapter the limit
        // is -1, so the result is always 0. The index is taken from the RemarksManager list but
        // bounded by the adapter count, so both must share the same order.
        return fixed > mStoryRecyclerView.getAdapter().getItemCount() - 1 ? 0 : fixed;
    }

    private void flyToFriend(Friends friend) {
        // A coordinate of exactly 0 counts as having no location, so such a friend is never flown
        // to.
        if (friend != null && friend.getLongitude() != 0 && friend.getLatitude() != 0) {
            // Now is taken in seconds, so getLocationTime must be in seconds too for the one-day
            // check to hold.
            long now = System.currentTimeMillis() / 1000L;
            // skip locations older than one day
            if (now - friend.getLocationTime() > 86400L) {
                return;
            }
            LatLng latLng = new LatLng(friend.getLatitude(), friend.getLongitude());
            if (mapboxMap != null) {
                CameraPosition position = mapboxMap.getCameraPosition();
                if (position != null) {
                    double cameraZ2 = position.zoom;
                    LogUtil.d(logTag, "flyToPosition()---   nowZoom = " + cameraZ2);
                    int duration = 100;

                    if (cameraZ2 < 2.0) {
                        cameraZ2 = 2.0;
                    } else if (cameraZ2 > 16.0) {
                        cameraZ2 = 16.0;
                    }

                    LogUtil.d(logTag, "flyToPosition()---   nowZoom = " + cameraZ2);
                    if (cameraZ2 != 0.0) {
                        // Duration grows with the distance from zoom 14, e.g. zoom 10 gives 88 * 4
                        // = 352 ms and zoom 2 gives 1056 ms. The int cast truncates, so zoom 12.5
                        // gives 132 ms. After clamping, the zoom is at least 2, so this line
                        // always runs.
                        duration = (int) (88 * Math.abs(14.0 - cameraZ2));

                    }
                    // At zoom 14 the formula gives 0, and at zoom 13 or 15 it gives 88. Both
                    // become 50 ms so the camera still moves visibly.
                    if (duration == 0 || duration == 88) {
                        LogUtil.d(logTag, "flyToPosition()---   123");
                        duration = 50;
                    }
                    LogUtil.d(logTag, "flyToPosition()---   duration = " + duration);
                    // These checks use the unclamped position.zoom. Below 14 the camera zooms in
                    // to 14, above 16 it zooms out to 16, and between them the current zoom is
                    // kept.
                    if (position.zoom < 14.0) {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0), duration);
                    } else if (position.zoom > 16.0) {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 16.0), duration);
                    } else {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), cameraZ2), duration);
                    }

                } else {
                    LogUtil.d(logTag, "flyToPosition()---   else ");
                    mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng), 14.0));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Paired with pauseLocationSharing. Resuming also schedules a new check.
     */
    private void resumeLocationSharing() {
        EntityGuideManager.getInstance().setEnabled(true);
        EntityGuideManager.getInstance().scheduleCheck();
    }

    private void setupGuideTouchListener() {
        mCameraAndGuideRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the first touch-down while the guide is visible is consumed, to
                        // dismiss it. All other touches return false and pass through.
                        if (mStoryGuideView.getVisibility() == View.VISIBLE) {
                            mCameraAndGuideRoot.setBackgroundColor(Color.TRANSPARENT);
                            mStoryGuideView.setVisibility(View.GONE);
                            return true;
                        }
                }
                return false;
            }
        });
    }

    private IWXAPI wxApi;
    private Tencent tencentApi;

    private void initShareSdks() {
        // The WeChat API is registered and stored on the application for use elsewhere. The
        // Tencent instance is built on the application context.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MyApplication.getInstance().setWxApi(wxApi);

        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.appContext);
    }

    private void pauseLocationSharing() {
        EntityGuideManager.getInstance().setEnabled(false);
    }


    /**
     * ctx must be an Activity, or the cast throws ClassCastException. Both story starters use
     * TO_EDIT_STORY, so their result refreshes the stories.
     */
    private void startNewStory(Context ctx, boolean allowFriendChoose) {
        Intent intent = new Intent(ctx, ANewStoryActivity.class);
        ((Activity) ctx).startActivityForResult(intent, TO_EDIT_STORY);
    }

    private void startTextSending(Context ctx) {
        Intent intent = new Intent(ctx, TextSendingActivity.class);
        intent.putExtra("come_from", 0);
        ((Activity) ctx).startActivityForResult(intent, TO_EDIT_STORY);
    }


    private void requestAudioPermission() {
        boolean getAudioPermission = PermissionUtils.hasRecordAudioPermission(context);
        if (!getAudioPermission) {
            LogUtil.d(logTag, "getAudioPermission()---   no audio permission");
            String content = " 请求录音权限";
            LogUtil.d(logTag, content);
            // The result is delivered to onRequestPermissionsResult, which hands it to
            // permissionHelper.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 127);
        }
    }

    private void startBgTimer() {
        if (bgTimerRunning) {
            return;
        }
        // The flag blocks a second start from this method. The Timer and task are cancelled before
        // new ones are made, so only one schedule is ever active.
        bgTimerRunning = true;
        bgTickCount = 0;
        MainHandler.getHandler().post(new Runnable() {
            public void run() {
                if (bgTimer != null) {
                    bgTimer.cancel();
                    bgTimer = null;
                }
                if (bgTimerTask != null) {
                    bgTimerTask.cancel();
                    bgTimerTask = null;
                }
                if (bgTimer == null) {
                    bgTimer = new Timer();
                }
                if (bgTimerTask == null) {
                    bgTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Ticks 0 to 19 each post one camera and marker refresh, 20 in all.
                            // The next tick stops the timer.
                            if (bgTickCount == 20) {
                                bgTickCount = 0;
                                stopBgTimer();
                                return;
                            }
                            LogUtil.d(logTag, "startBgTimer()---     mCount = " + bgTickCount);
                            // Map work is posted to the main thread because TimerTask.run runs on
                            // the Timer's thread.
                            MainHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cameraToMyLatLngWhenInit();
                                    showMarkersOnMap(null, 0, logTag + " ** startBgTimer()");
                                }
                            });
                            bgTickCount++;
                        }
                    };
                }
                // Timer.schedule throws IllegalArgumentException unless the period is positive, so
                // animDuration must be greater than 0 before starting.
                bgTimer.schedule(bgTimerTask, 0L, animDuration);
            }
        });
    }


    public void stopBgTimer() {
        // Stopping is posted to the same handler as starting, so a stop runs after any start
        // already queued.
        MainHandler.getHandler().post(new Runnable() {
            public void run() {
                LogUtil.d(logTag, "stopBgTimer()---   ");
                if (bgTimer != null) {
                    bgTimer.cancel();
                    bgTimer = null;
                }
                if (bgTimerTask != null) {
                    bgTimerTask.cancel();
                    bgTimerTask = null;
                }
            }
        });
    }


    private void startWeChatShare() {
        shareToWeChat();
    }

    private void startQqUserInfoRefresh() {
        refreshQqUserInfo();

    }

    private void startSmsShare() {
        shareBySms();
    }

    private String shareText;
    private String shareUrl;
    private String pendingContent;

    public void shareBySms() {
        // The smsto: URI has no recipient, so the user picks one in the SMS app. The body travels
        // in the sms_body extra.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        InviteReport.reportInviteSent("短信", "指认朋友", " 聊天列表Placeholder", shareText);
        InviteReport.reportInviteOpen3rdParty("短信", "指认朋友", " 聊天列表Placeholder", shareText);
        // Java concatenation turns a null pendingContent or shareUrl into the text "null" in the
        // message body.
        String shareSMSStr = pendingContent + " " + shareUrl;
        LogUtil.i(logTag, "smsShare()---  shareSMSStr = " + shareSMSStr);
        smsIntent.putExtra("sms_body", shareSMSStr);
        startActivity(smsIntent);
    }

    public void qqAuth() {
        LogUtil.i(logTag, "qqAuth()---   ");
        // tencentApi is created in initShareSdks, which must run first. The login result comes
        // back through onActivityResult with request code 11101.
        tencentApi.login(this, "all", qqLoginListener);
    }
}
