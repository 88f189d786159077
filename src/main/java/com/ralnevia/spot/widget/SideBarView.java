/*
 * Builds and drives a side panel view inflated from a layout. The panel holds a list of friend and
 * invite rows fed by SideBarAdapter, an add-friend button that exists as a left and a right copy,
 * change-side buttons and a daily-contact counter. The side stored in UserSession decides which
 * copy is visible: refresh re-lays the list and rebuilds the adapter, and updateAllStreak2 reloads
 * friends from the database and hands the full list to updateView2. updateSystemNotice2 reads the
 * notice count from UserSession; a positive count starts a Timer whose ticks alternate red and
 * normal styling through MainHandler posts, and a zero count stops it and restores the resting
 * look. Tapping any part of the add-friend button clears the count and opens a popup, which stays
 * in a field until its select listener releases it.
 */
package com.ralnevia.spot.widget;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.addFriendPop.AAddFreindPopup;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.adapter.SideBarAdapter;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.eventbus.ShowHideAddFriendWinEvent;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.ralnevia.spot.invite.bean.SideBarInviteData;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.SidebarInfoUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.ChangeSideCallBack;
import com.ralnevia.spot.utils.callback.ClickFreezeCallBack;
import com.ralnevia.spot.utils.callback.ClickFriendListHeadCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 侧边栏
 */
public class SideBarView implements View.OnClickListener {

    /**
     * Log tag; updateAllStreak2 also appends it to the source label it passes to SidebarInfoUtils.
     */
    private String tag = SideBarView.class.getSimpleName();

    private MainActivity activity;

    /**
     * Set by showAddFriendPopup and reset to null by the popup's select listener. While this popup
     * is showing, updateSystemNotice2 returns early without touching the badge or the flash.
     */
    private AAddFreindPopup addFriendPopup;

    /**
     * Flash timer and its task; startTimer2 replaces both, stopTimer2 cancels and nulls them, and
     * both do this inside a MainHandler post.
     */
    private Timer timer;
    private TimerTask timerTask;

    private View rootView;

    /**
     * Side backgrounds; refresh shows one and hides the other according to UserSession's side.
     */
    private View leftBgView;
    private View rightBgView;

    private View leftChangeSideBtn;
    private View rightChangeSideBtn;
    private View leftAddFriendView;
    private View rightAddFriendView;
    /**
     * On the right side the flashing and resting backgrounds are drawn on this view through
     * setAddFriendBg, whereas on the left they are drawn on leftAddFriendView itself.
     */
    private View rightAddFriendBgView;

    private SideBarListView listView;

    /**
     * 左边侧边栏的icon（+号）
     */
    private View leftAddIconView;
    /**
     * 左边侧边栏的信息（数字）view
     */
    private View leftAddMsgView;
    /**
     * 左侧边栏   未读数量
     */
    private TextView leftAddMsgText;

    private TextView leftAddFriendText;

    private View leftDailyContactView;
    private View rightDailyContactView;

    /**
     * Popup anchor when the user's side is left; the right side anchors on rightAddFriendView
     * instead.
     */
    private final TextView leftTitleView;

    /**
     * 右边侧边栏的icon（+号）
     */
    private View rightAddIconView;
    /**
     * 右边侧边栏的信息（数字）view
     */
    private View rightAddMsgView;
    /**
     * 右侧边栏   未读数量
     */
    private TextView rightAddMsgText;

    private TextView rightAddFriendText;

    /**
     * Current rows: updateView2 replaces the list wholesale, updateOneStreak2 edits entries in
     * place, and refresh builds a new adapter over it.
     */
    private ArrayList<SideBarItemInfo> sideBarItems;
    private SideBarAdapter adapter;

    private ChangeSideCallBack changeSideCallback;

    /**
     * setDailyContactCount writes the same formatted text into both; only a visible one gets
     * setStreakContent.
     */
    private StreakTextView leftStreakText;
    private StreakTextView rightStreakText;

    private ClickFreezeCallBack clickFreezeCallback;

    /**
     * Index saved whenever scrolling settles. refresh restores it only if it still falls inside
     * sideBarItems; for example 7 is ignored once the list has shrunk to 5 rows.
     */
    private int lastVisiblePosition = 0;

    private boolean sideBarShown = true;

    /**
     * Set synchronously, before the start or stop post runs, so that timer ticks and flash frames
     * already queued return immediately. It is read from the Timer's own thread as well as from
     * posted runnables.
     */
    private boolean timerStopped;

    private long lastClickTime = 0;
    /**
     * Milliseconds between flash ticks, so one red-plus-normal cycle spans 600 ms.
     */
    int timerPeriod = 300;
    /**
     * Reset to 0 by startTimer2. Odd values show red and even values show normal, so the first
     * tick (1) turns the button red.
     */
    private float timerCount = 0;

    /**
     * Last value given to setDailyContactCount, returned by getDailyContactCount.
     */
    private int dailyContactCount = 0;

    /**
     * Caches both copies of every control, routes all add-friend ids to onClick and builds the
     * first adapter. Side-specific visibility and list alignment are applied only by refresh, not
     * here.
     */
    public SideBarView(MainActivity activity, ArrayList<SideBarItemInfo> sideBarItems,
                       ChangeSideCallBack changeSideCallback, ClickFriendListHeadCallBack clickHeadCallback,
                       ClickFreezeCallBack clickFreezeCallback) {
        this.activity = activity;
        // Inflated without a parent; the caller attaches it through getView.
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.view_side_bar, null);
        leftBgView = rootView.findViewById(R.id.v_left_bg);
        rightBgView = rootView.findViewById(R.id.v_right_bg);
        leftChangeSideBtn = rootView.findViewById(R.id.btn_left_change_side);
        rightChangeSideBtn = rootView.findViewById(R.id.btn_right_change_side);
        leftAddFriendView = rootView.findViewById(R.id.v_left_add_friend);
        rightAddFriendView = rootView.findViewById(R.id.v_right_add_friend);
        rightAddFriendBgView = rootView.findViewById(R.id.right_add_friend_bg);
        listView = rootView.findViewById(R.id.lv_user);
        leftAddIconView = rootView.findViewById(R.id.v_left_add_icon);
        leftAddMsgView = rootView.findViewById(R.id.v_left_add_msg);
        leftAddMsgText = rootView.findViewById(R.id.tv_left_add_msg);
        leftAddFriendText = rootView.findViewById(R.id.tv_left_add_friend);
        leftDailyContactView = rootView.findViewById(R.id.left_daily_contact);
        rightDailyContactView = rootView.findViewById(R.id.right_daily_contact);
        leftTitleView = rootView.findViewById(R.id.v_left_tv);

        rightAddIconView = rootView.findViewById(R.id.v_right_add_icon);
        rightAddMsgView = rootView.findViewById(R.id.v_right_add_msg);
        rightAddMsgText = rootView.findViewById(R.id.tv_right_add_msg);
        rightAddFriendText = rootView.findViewById(R.id.tv_right_add_friend);

        leftStreakText = rootView.findViewById(R.id.daily_contact_people_left);
        rightStreakText = rootView.findViewById(R.id.daily_contact_people_right);

        // Every part of either add-friend button (frame, icon, badge, badge text and label) leads
        // to the same branch in onClick.
        rootView.findViewById(R.id.v_left_add_friend).setOnClickListener(this);
        rootView.findViewById(R.id.v_left_add_icon).setOnClickListener(this);
        rootView.findViewById(R.id.v_left_add_msg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_add_msg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_left_add_friend).setOnClickListener(this);
        rootView.findViewById(R.id.v_right_add_friend).setOnClickListener(this);
        rootView.findViewById(R.id.v_right_add_icon).setOnClickListener(this);
        rootView.findViewById(R.id.v_right_add_msg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_right_add_msg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_right_add_friend).setOnClickListener(this);
        this.sideBarItems = sideBarItems;
        adapter = new SideBarAdapter(this.activity, this.sideBarItems, changeSideCallback, clickHeadCallback);
        listView.setAdapter(adapter);
        this.changeSideCallback = changeSideCallback;
        setupChangeSideClicks();
        this.clickFreezeCallback = clickFreezeCallback;
        setupDailyContactClicks();
        // Only the stop position matters; onScroll is left empty.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving only on idle records where the user stopped rather than intermediate
                // frames of a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //当视图已经停止滚动
                    lastVisiblePosition = listView.getLastVisiblePosition();
                    LogUtil.i(tag, "listView 的位置是 " + lastVisiblePosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Reapplies the side layout, then rebuilds the adapter and click handlers with the callbacks
     * passed in. These callbacks replace the ones given to the constructor.
     */
    public void refresh(ChangeSideCallBack changeSideCallback, ClickFriendListHeadCallBack clickHeadCallback,
                        ClickFreezeCallBack clickFreezeCallback) {
        if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
            leftBgView.setVisibility(View.VISIBLE);
            rightBgView.setVisibility(View.GONE);
            leftAddFriendView.setVisibility(View.VISIBLE);
            rightAddFriendView.setVisibility(View.GONE);
            leftDailyContactView.setVisibility(View.VISIBLE);
            rightDailyContactView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // The opposite rule is cleared first because a RelativeLayout child aligned to both
            // parent edges would stretch across the full width.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.rightMargin = 0;
            // A negative margin pushes the list 4 dp past the parent's left edge; the right branch
            // mirrors this on the right edge.
            layoutParams.leftMargin = DeviceUtils.dpToPx(activity, -4.0F);
            listView.setLayoutParams(layoutParams);
        } else {
            leftBgView.setVisibility(View.GONE);
            rightBgView.setVisibility(View.VISIBLE);
            leftAddFriendView.setVisibility(View.GONE);
            rightAddFriendView.setVisibility(View.VISIBLE);
            leftDailyContactView.setVisibility(View.GONE);
            rightDailyContactView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = DeviceUtils.dpToPx(activity, -4.0F);
            listView.setLayoutParams(layoutParams);
        }
        // A new adapter is created so that the new callbacks reach the rows. setAdapter also
        // resets the list position, which is why lastVisiblePosition is restored below.
        adapter = new SideBarAdapter(activity, sideBarItems, changeSideCallback, clickHeadCallback);
        listView.setAdapter(adapter);
        this.changeSideCallback = changeSideCallback;
        setupChangeSideClicks();
        this.clickFreezeCallback = clickFreezeCallback;
        setupDailyContactClicks();

        // More than five rows hides both change-side buttons; five or fewer shows only the button
        // on the active side.
        if (sideBarItems.size() > 5) {
            hideChangeSideBtns();
        } else {
            updateChangeSideBtnVisibility();
        }
        if (lastVisiblePosition < 0 || lastVisiblePosition >= sideBarItems.size()) {
            // ignore
        } else {
            listView.setSelection(lastVisiblePosition);
        }

        // Re-syncs the badge and flash with the current side after the layout swap.
        updateSystemNotice2();
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Shows the change-side button on the current side and hides the other.
     */
    public void updateChangeSideBtnVisibility() {
        if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
            leftChangeSideBtn.setVisibility(View.VISIBLE);
            rightChangeSideBtn.setVisibility(View.GONE);
        } else {
            leftChangeSideBtn.setVisibility(View.GONE);
            rightChangeSideBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideChangeSideBtns() {
        leftChangeSideBtn.setVisibility(View.GONE);
        rightChangeSideBtn.setVisibility(View.GONE);
    }

    /**
     * The listeners read the field at click time, so a later refresh that swaps changeSideCallback
     * also affects listeners that are already attached.
     */
    private void setupChangeSideClicks() {
        leftChangeSideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeSideCallback != null) {
                    changeSideCallback.click();
                }
            }
        });
        rightChangeSideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeSideCallback != null) {
                    changeSideCallback.click();
                }
            }
        });
    }

    /**
     * Uses OnMultiClickListener instead of a plain listener, and reads clickFreezeCallback from
     * the field at click time, like the change-side buttons.
     */
    private void setupDailyContactClicks() {
        leftDailyContactView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (clickFreezeCallback != null) {
                    clickFreezeCallback.click();
                }
            }
        });
        rightDailyContactView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (clickFreezeCallback != null) {
                    clickFreezeCallback.click();
                }
            }
        });
    }

    /**
     * Syncs the add-friend button with UserSession's notice count. A positive count restarts the
     * flash and writes the count into the current side's badge text; a zero or negative count
     * stops the flash, restores the resting look (only if sideBarItems is non-null) and hides all
     * four badge views on both sides.
     */
    public void updateSystemNotice2() {
        int msg_num = UserSession.getInstance().getSystemNoticeCount();
        LogUtil.d(tag, "updateSystemNotice()---   msg_num = " + msg_num );
        if(sideBarItems != null) {
            LogUtil.d(tag, "updateSystemNotice()---   mSideBarItemList.size = " + sideBarItems.size() );
        }
        if (msg_num > 0) {
            // While the popup is open, the badge and any running flash are left exactly as they
            // were.
            if (addFriendPopup != null && addFriendPopup.getPopupWindow() != null && addFriendPopup.getPopupWindow().isShowing()) {
                LogUtil.d(tag, "updateSystemNotice()---   mAAddFreindPopup.getAddFriendPop().isShowing");
                return;
            }
            // startTimer2 cancels the previous timer inside its post, so repeated positive updates
            // do not stack timers.
            startTimer2();
            if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
                if(null != leftAddMsgText) {
                    // Only the text is set here; the badge container leftAddMsgView becomes
                    // visible on the first flash frame.
                    leftAddMsgText.setText("" + msg_num );
                    leftAddMsgText.setVisibility( View.VISIBLE );
                }
            } else {
                if(null != rightAddMsgText) {
                    rightAddMsgText.setText("" + msg_num);
                    rightAddMsgText.setVisibility( View.VISIBLE );
                }
            }
        } else {
            stopTimer2();
            if (sideBarItems != null) {
                if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
                    // The friend count from SpotFriendManager, not the row count, picks the
                    // background: more than five gives add_friend_nor, and five or fewer (for
                    // example 3) gives add_friend_yellow.
                    if (SpotFriendManager.getInstance().getFriends().size() > 5) {
                        if (leftAddFriendView != null) {
                            leftAddFriendView.setBackgroundResource(R.drawable.add_friend_nor);
                        }
                    } else {
                        if (leftAddFriendView != null) {
                            leftAddFriendView.setBackgroundResource(R.drawable.add_friend_yellow);
                        }
                    }
                    if (leftAddIconView != null) {
                        leftAddIconView.setVisibility(View.VISIBLE);
                    }
                    if (leftAddFriendText != null) {
                        leftAddFriendText.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    if (SpotFriendManager.getInstance().getFriends().size() > 5) {
                        setAddFriendBg(R.drawable.add_friend_nor);
                    } else {
                        setAddFriendBg(R.drawable.add_friend_yellow);
                    }
                    if (rightAddIconView != null) {
                        rightAddIconView.setVisibility(View.VISIBLE);
                    }
                    if (rightAddFriendText != null) {
                        rightAddFriendText.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
            // Badges on both sides are hidden so that a side switch cannot leave a stale badge on
            // the hidden copy.
            if (leftAddMsgView != null) {
                leftAddMsgView.setVisibility(View.GONE);
            }
            if (leftAddMsgText != null) {
                leftAddMsgText.setVisibility(View.GONE);
            }
            if (rightAddMsgView != null) {
                rightAddMsgView.setVisibility(View.GONE);
            }
            if (rightAddMsgText != null) {
                rightAddMsgText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从数据库重新读取好友，并全量刷新侧边栏
     */
    public void updateAllStreak2() {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        // Rows are ordered by Time_for_sort, highest first.
        List friendsList = friendsDao.queryBuilder().orderDesc(FriendsDao.Properties.Time_for_sort).list();
        // A null query result leaves the current rows untouched.
        if (friendsList == null) {
            return;
        }
        LogUtil.d(tag, "updateAllStreak()---   friendsList.size() = " + friendsList.size());
        ArrayList<SideBarItemInfo> sideBarItemList = SidebarInfoUtils.spotUserToSidebarItemInfo2(friendsDao, friendsList, tag + "  updateAllStreak()");
        // Invite rows are appended after all friend rows.
        List<SideBarItemInfo> inviteList = buildInviteItems(friendsList.size());
        if (inviteList != null && inviteList.size() > 0) {
            sideBarItemList.addAll(inviteList);
        }
        // When rootView exists, the rebuilt list goes through updateView2, which also re-evaluates
        // the notice badge.
        if (rootView != null) {
            // More than three rows appends one extra type-4 row at the end and hides both
            // change-side buttons. For example, 2 friends and 2 invites make 4 rows, which become
            // 5 after the extra row.
            if (sideBarItemList.size() > 3) {
                SideBarItemInfo sideBarItemInfo = new SideBarItemInfo();
                sideBarItemInfo.setType(4);
                sideBarItemList.add(sideBarItemInfo);
                hideChangeSideBtns();
            } else {
                updateChangeSideBtnVisibility();
            }
            updateView2(sideBarItemList);
        }
    }

    /**
     * Turns each entry InviteManager returns for argument 2 into a type-2 row carrying share
     * texts, URL and icons. It returns an empty list, not null, when InviteManager returns null.
     */
    public List<SideBarItemInfo> buildInviteItems(int sum) {
        List<SideBarItemInfo> result = new ArrayList<>();
        List<BaseInviteData> inviteData = InviteManager.getInstance().getInviteList(2);
        if (inviteData != null) {
            for (BaseInviteData inviteDatum : inviteData) {
                SideBarItemInfo sideBarItemInfo = new SideBarItemInfo();
                sideBarItemInfo.setType(2);
                sideBarItemInfo.setShareType(inviteDatum.getShareTypeValue());
                sideBarItemInfo.setName(inviteDatum.getTitle(activity));
                sideBarItemInfo.setShareTitle(inviteDatum.getShareTitle(activity));
                // The share description embeds the current user's code from UserSession.
                sideBarItemInfo.setShareSubtitle(inviteDatum.getShareDesc(activity, UserSession.getInstance().getUserCode()));
                sideBarItemInfo.setShareSmsDec(inviteDatum.getShareDescriptionSms(activity));
                sideBarItemInfo.setShareUrl(AppUtils.getInviteShareUrl(inviteDatum.getShareTypeValue()));
                sideBarItemInfo.setWxShareIcon(inviteDatum.getShareIconResId(activity));
                sideBarItemInfo.setQqShareIconUrl(inviteDatum.getQqShareIconUrl());
                // Requires every entry to be a SideBarInviteData; any other BaseInviteData would
                // throw ClassCastException here.
                sideBarItemInfo.setIconRes(((SideBarInviteData) inviteDatum).getSideBarIconResId(activity));
                sideBarItemInfo.setDc_type_name(inviteDatum.getDcTypeName());
                result.add(sideBarItemInfo);
            }
        }
        return result;
    }

    /**
     * Edits the fire values of one row in place and then redraws through the adapter, which is
     * notified even when no row matched. Any exception is logged and swallowed.
     */
    public void updateOneStreak2(int userId, long fire, long fire_extinguish_at) {
        LogUtil.d(tag, "updateOneStreak()---    userId = " + userId + "  ***  fire = " + fire + "  ***  fire_extinguish_at = " + fire_extinguish_at);
        try {
            if (null != sideBarItems) {
                for (int i = 0; i < sideBarItems.size(); i++) {
                    // Stops at the first match, so a later row with the same userId keeps its old
                    // values.
                    if (sideBarItems.get(i).getUserId() == userId) {
                        LogUtil.i(tag, "updateOneStreak()---    mSideBarItemList find the user, updateShot");
                        sideBarItems.get(i).setFire(fire);
                        sideBarItems.get(i).setFire_extinguish_at(fire_extinguish_at);
                        break;
                    }
                }
            }
            if (null != adapter) {
                LogUtil.d(tag, "updateOneStreak()---    mSideBarAdapter.notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.i(tag, "updateOneStreak()---    Exception " + exception.getMessage());
        }
    }


    /**
     * 这里是全量刷新sideBar
     */
    public void updateView2(ArrayList<SideBarItemInfo> sideBarItems) {
        // adapter is dereferenced here without a check; the constructor has already created it.
        LogUtil.d(tag, "updateView()---    before updateShot mSideBarAdapter.getCount() = " + adapter.getCount());
        // Both this object and the adapter switch to the new list, so that later in-place edits by
        // updateOneStreak2 act on the list the adapter is given here.
        this.sideBarItems = sideBarItems;
        adapter.setSideBarItems(sideBarItems);
        adapter.notifyDataSetChanged();
        updateSystemNotice2();
        LogUtil.d(tag, "updateView()---    after updateShot logInfo.getCount() = " + adapter.getCount());
    }


    /**
     * Posts one red frame: red background, icon hidden, badge container shown and a white label.
     * Checking timerStopped lets a frame queued just before stopTimer2 skip itself instead of
     * overwriting the resting look that updateSystemNotice2 applies.
     */
    private void flashRed() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (timerStopped) {
                    return;
                }
                if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
                    if (leftAddFriendView != null) {
                        leftAddFriendView.setBackgroundResource(R.drawable.add_friend_red);
                    }
                    if (leftAddIconView != null) {
                        leftAddIconView.setVisibility(View.GONE);
                    }
                    if (leftAddMsgView != null) {
                        leftAddMsgView.setVisibility(View.VISIBLE);
                    }
                    if (leftAddFriendText != null) {
                        leftAddFriendText.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    setAddFriendBg(R.drawable.add_friend_red);
                    if (rightAddIconView != null) {
                        rightAddIconView.setVisibility(View.GONE);
                    }
                    if (rightAddMsgView != null) {
                        rightAddMsgView.setVisibility(View.VISIBLE);
                    }
                    if (rightAddFriendText != null) {
                        rightAddFriendText.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        });
    }

    /**
     * The other half of the blink: normal background and label colour #FF3A1C, with the icon still
     * hidden and the badge still shown, so only the colours alternate.
     */
    private void flashNormal() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (timerStopped) {
                    return;
                }
                if (UserSession.SIDE_LEFT == UserSession.getInstance().getSide()) {
                    if (leftAddFriendView != null) {
                        leftAddFriendView.setBackgroundResource(R.drawable.add_friend_nor);
                    }
                    if (leftAddIconView != null) {
                        leftAddIconView.setVisibility(View.GONE);
                    }
                    if (leftAddMsgView != null) {
                        leftAddMsgView.setVisibility(View.VISIBLE);
                    }
                    if (leftAddFriendText != null) {
                        leftAddFriendText.setTextColor(Color.parseColor("#FF3A1C"));
                    }
                } else {
                    setAddFriendBg(R.drawable.add_friend_nor);

                    if (rightAddIconView != null) {
                        rightAddIconView.setVisibility(View.GONE);
                    }
                    if (rightAddMsgView != null) {
                        rightAddMsgView.setVisibility(View.VISIBLE);
                    }
                    if (rightAddFriendText != null) {
                        rightAddFriendText.setTextColor(Color.parseColor("#FF3A1C"));
                    }
                }

            }
        });
    }

    /**
     * Null-safe setter for the right side's background view.
     */
    private void setAddFriendBg(int res) {
        if (rightAddFriendBgView != null) {
            rightAddFriendBgView.setBackgroundResource(res);
        }
    }

    /**
     * Setting the same adapter again resets the list position before row 0 is selected; exceptions
     * are swallowed.
     */
    public void scrollToFirstItem() {
        if (listView != null && adapter != null) {
            try {
                LogUtil.d(tag, "scrollFistItem()---   ");
                listView.setAdapter(adapter);
                listView.setSelection(0);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resets the count and clears timerStopped at once, then, inside a post, cancels any old timer
     * and task and schedules a fresh task with no delay every timerPeriod ms. A new TimerTask is
     * needed each time because a cancelled one cannot be scheduled again.
     */
    private void startTimer2() {
        timerCount = 0;
        timerStopped = false;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer == null) {
                    timer = new Timer();
                }
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (timerStopped) {
                                return;
                            }
                            timerCount += 1;
                            LogUtil.d(tag, "startTimer()---   mCount = " + timerCount);
                            // Parity picks the frame: tick 1 shows red, tick 2 normal, tick 3 red,
                            // and so on.
                            if (timerCount % 2 == 0) {
                                flashNormal();
                            } else {
                                flashRed();
                            }
                        }
                    };
                }
                timer.schedule(timerTask, 0, timerPeriod);
            }
        });
    }

    /**
     * The flag is raised immediately so pending ticks and frames return; the cancel itself happens
     * later in the post.
     */
    public void stopTimer2() {
        timerStopped = true;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(tag, "stopTimer()---   ");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
            }
        });
    }


    /**
     * Clearing the stored count and calling updateSystemNotice2 stops the flash before the popup
     * opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_left_add_friend:
            case R.id.v_left_add_icon:
            case R.id.v_left_add_msg:
            case R.id.tv_left_add_msg:
            case R.id.tv_left_add_friend:
            case R.id.v_right_add_friend:
            case R.id.v_right_add_icon:
            case R.id.v_right_add_msg:
            case R.id.tv_right_add_msg:
            case R.id.tv_right_add_friend:
                UserSession.getInstance().setSystemNoticeCount(0);
                updateSystemNotice2();
                showAddFriendPopup();
                break;
        }
    }

    /**
     * 通过deep link打开添加好友弹窗
     */
    public void toAddFriendForDeepLink2() {
        // Same sequence as a button tap; any exception is swallowed.
        try {
            LogUtil.d(tag, "toAddFriendForDeepLink()---   ");
            UserSession.getInstance().setSystemNoticeCount(0);
            updateSystemNotice2();
            showAddFriendPopup();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while a popup is already held, so repeated taps cannot open a second one.
     */
    public void showAddFriendPopup() {
        if (addFriendPopup == null) {
            addFriendPopup = new AAddFreindPopup(activity, activity);

            // Repeats the count reset so that callers who reach this method directly also stop the
            // flash.
            UserSession.getInstance().setSystemNoticeCount(0);
            updateSystemNotice2();

            // The anchor follows the current side: the title view on the left, the add-friend view
            // on the right.
            View anchorView = UserSession.SIDE_LEFT == UserSession.getInstance().getSide() ?
                    leftTitleView : rightAddFriendView;
            addFriendPopup.showPopup(anchorView, new AAddFreindPopup.FriendSelectListener() {
                @Override
                public void onFriendSelected(ArrayList<Long> displayFrindIDList) {
                    FriendsTbUtil.getInstance().markPushFriendsRead();
                    UserSession.getInstance().setSystemNoticeCount(0);
                    updateSystemNotice2();

                    if (displayFrindIDList != null && displayFrindIDList.size() > 0) {
                        for (Long longData : displayFrindIDList) {
                            FriendsTbUtil.getInstance().updatePushFriendTbForDel2(longData.longValue());
                        }
                    }

                    addFriendPopup = null;
                }
            });
            // Posted once per new popup, after showPopup has been called.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ShowHideAddFriendWinEvent(1));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while a popup is held; once the select listener has cleared
        // the field they are dropped.
        if (addFriendPopup != null) {
            addFriendPopup.onActivityResult2(requestCode, resultCode, data);
        }
    }

    /**
     * Formats daily_contact_content with the count into both streak texts and stores the count.
     * setStreakContent runs only on the streak view that is currently visible.
     */
    public void setDailyContactCount(int dailyContactCount) {
        String string = leftStreakText
                .getContext().getString(R.string.daily_contact_content, dailyContactCount);
        rightStreakText.setText(string);
        leftStreakText.setText(string);
        this.dailyContactCount = dailyContactCount;
        if (leftStreakText.getVisibility() == View.VISIBLE) {
            leftStreakText.setStreakContent(dailyContactCount + "");
        }
        if (rightStreakText.getVisibility() == View.VISIBLE) {
            rightStreakText.setStreakContent(dailyContactCount + "");
        }
    }


    /**
     * 刷新Daily Contact，无论当前的那边显示着都会更新daily contact display
     */
    public void refreshDailyContact(int dailyContactCount) {
        // Only a visible streak view triggers the update and its size animation. If neither is
        // visible, nothing changes, not even the stored count.
        if (leftStreakText.getVisibility() == View.VISIBLE) {
            setDailyContactCount(dailyContactCount);
            leftStreakText.startSizeAnimation();
        }
        if (rightStreakText.getVisibility() == View.VISIBLE) {
            setDailyContactCount(dailyContactCount);
            rightStreakText.startSizeAnimation();
        }
    }

    public int getDailyContactCount() {
        return dailyContactCount;
    }
}
