/*
 * Lists streak rows in a vertical RecyclerView, built from three sources appended in a fixed
 * order: one title row, one row per friend from FireFriends, then invite rows from InviteManager's
 * list for key 8. A row's type value decides what a click does. Type 2 posts a
 * DailyContact2ChatEvent carrying the friend's user id on EventBus and closes the screen. Type 1
 * shares the invite through WeChat, else QQ, else SMS, via AddFriendPopHelper, and activity
 * results are forwarded to that same helper. Clicking the root view closes the screen with no exit
 * animation.
 */
package com.ralnevia.spot.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.adapter.ItemClickListener;
import com.ralnevia.spot.adapter.StreakAdapter;
import com.ralnevia.spot.aa.common.ui.DensityUtils;
import com.ralnevia.spot.aa.funcModels.addFriendPop.AddFriendPopHelper;
import com.ralnevia.spot.helper.FireFriends;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.contact.StreakInfo;
import com.ralnevia.spot.entity.eventbus.DailyContact2ChatEvent;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.ralnevia.spot.invite.bean.StreakInviteData;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Daily contact activity
 */

public class DailyContactActivity extends BaseActivity {

    private Context context2;
    private RecyclerView streakRecyclerView;
    private StreakAdapter streakAdapter;
    /**
     * The adapter receives this same list instance, so rows added here are the rows it shows.
     */
    private List<StreakInfo> streakInfos = new ArrayList<>();
    private FireFriends friendsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before initRecyclerView, because loadStreakItems reads friends from it.
        friendsManager = new FireFriends();
        initRecyclerView();
        // Comes after initRecyclerView, which is where streakAdapter is created.
        initAdapterListener();
        context2 = this;
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        streakRecyclerView = (RecyclerView) findViewById(R.id.streak_rec_view);
        streakRecyclerView.setHasFixedSize(true);
        streakRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        streakAdapter = new StreakAdapter(this, streakInfos);
        // The list is filled before setAdapter, so the first layout shows every row without a
        // change notification.
        loadStreakItems();
        streakRecyclerView.setAdapter(streakAdapter);
        streakRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder
                (this)
                .colorResId(R.color.daily_contact_divider_color)
                .size(DensityUtils.dpToPx(this, 1.0F))
                .build());
    }

    private void initAdapterListener(){
        streakAdapter.setListener(new ItemClickListener<StreakInfo>() {
            @Override
            public void onItemClick(int position, StreakInfo streakInfo, View view) {
                // A type-2 row without a friend, and the type-0 title row, fall through with no
                // action.
                if (streakInfo.getType() == 2 && streakInfo.getFriends() != null) {

                    long userId = streakInfo.getFriends().getUser_id();

                    DailyContact2ChatEvent event = new DailyContact2ChatEvent();
                    event.setUserId(userId);
                    EventBus.getDefault().post(event);

                    finish();

                } else if (streakInfo.getType() == 1) {
                    // Type-1 rows always carry invite data, because addInviteItems sets it on each
                    // one it creates.
                    StreakInviteData inviteData = streakInfo.getStreakInviteData();
                    String descStr = inviteData.getShareDesc(DailyContactActivity.this, UserSession.getInstance().getNickname());
                    String title = inviteData.getShareTitle(DailyContactActivity.this);
                    int iconRes = streakInfo.getIconRes();
                    int shareType = streakInfo.getShareType();

                    String smsContent = inviteData.getShareDescriptionSms(DailyContactActivity.this);

                    // Share target priority: WeChat if installed, then QQ, then SMS as the
                    // fallback.
                    boolean isWeChatInstalled = AppUtils.isWeChatInstalled();
                    if (isWeChatInstalled) {
                        // The constant 3 is passed to each of the three share calls.
                        AddFriendPopHelper.getInstance(DailyContactActivity.this).shareToWechat(false,title,descStr, iconRes,
                                inviteData.getDcTypeName(), 3, shareType);
                    } else {
                        boolean isQQInstalled = AppUtils.isQQInstalled();
                        if (isQQInstalled) {
                            String qqIconStr = inviteData.getQqShareIconUrl();
                            AddFriendPopHelper.getInstance(DailyContactActivity.this).shareToQq(title, descStr, qqIconStr,
                                    inviteData.getDcTypeName(), 3, shareType);
                        } else {
                            AddFriendPopHelper.getInstance(DailyContactActivity.this).shareToSms(3, inviteData.getDcTypeName(), smsContent);
                        }
                    }

                }
            }

            @Override
            public void onViewClick(View view) {

            }
        });
    }

    /**
     * The order fixes positions: title at 0, then friends, then invites. The list is never
     * cleared, so a second call would append duplicate rows.
     */
    public void loadStreakItems() {
        addTitleItem();
        addFriendItems();
        addInviteItems();
    }

    public void addTitleItem() {
        StreakInfo info = new StreakInfo();
        info.setType(0);
        streakInfos.add(info);
    }

    public void addFriendItems(){
        // One item per known friend
        List<Friends> friends = friendsManager.getFriends();
        if (friends != null) {
            for (Friends friend : friends) {
                StreakInfo info = new StreakInfo();
                info.setType(2);
                info.setFriends(friend);
                streakInfos.add(info);
            }
        }
    }

    public void addInviteItems(){
        // Each entry is cast to StreakInviteData, so every entry in this list must be of that type
        // or the cast throws.
        List<BaseInviteData> streakInviteDatas = InviteManager.getInstance().getInviteList(8);
        if (streakInviteDatas != null) {
            for (BaseInviteData data : streakInviteDatas) {
                StreakInviteData streakInviteData = (StreakInviteData) data;
                StreakInfo info = new StreakInfo();
                info.setType(1);
                info.setShareType(data.getShareTypeValue());
                info.setName(streakInviteData.getTitle(this));
                info.setIconRes(streakInviteData.getIconResId(this));
                info.setStreakInviteData(streakInviteData);
                streakInfos.add(info);
            }
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that 0, 0 replaces the exit transition with none.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share helper handle the results of the share flows it started.
        AddFriendPopHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int onVideoReleased() {
        return R.layout.activity_streak_list;
    }
}
