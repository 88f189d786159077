/*
 * Base screen for choosing who to send to. It binds two RecyclerViews, a friend list and a party
 * list, and shows one of them at a time according to chatType; the toggle row (view type 8) in
 * either list flips chatType. onCreate binds the views, then reads the intent extras. A positive
 * user id there fixes a single target and sets specified, and then both lists stay hidden, because
 * the visibility methods return early once specified. Subclasses rebuild the shared lists in place
 * through loadFriendList and loadPartyList, and receive taps on ordinary rows through the two
 * abstract click hooks.
 */
package com.ralnevia.spot.act.snap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.act.snap.adapters.SnapListAdapter;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;
import com.ralnevia.spot.act.snap.model.EntityItem;
import com.ralnevia.spot.act.snap.model.SnapItem;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.manager.CampusEntityHelper;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSendListActivity extends BaseActivity  {
    /**
     * Chat types are stored as enum ordinals, so these ints depend on the declaration order of
     * ChatType.
     */
    public static final int PRIVATE_CHAT_TYPE = ChatType.PRIVATE_CHAT.ordinal();
    public static final int GROUP_CHAT_TYPE = ChatType.GROUP_CHAT.ordinal();

    @BindView(R.id.story_send_friend_list)
    RecyclerView mStorySendFriendRecyclerView;

    @BindView(R.id.story_send_party_list)
    RecyclerView mSendToPartyRecyclerView;

    /**
     * Each adapter is built over one of the final lists below, so an adapter position indexes that
     * list directly.
     */
    protected SnapListAdapter friendAdapter;
    protected SnapListAdapter partyAdapter;
    /**
     * The lists are final and are refilled in place with clear/add, so the adapters keep seeing
     * the same instances.
     */
    protected final List<SnapItem> partyList = new ArrayList<>();
    protected final List<SnapItem> friendList = new ArrayList<>();

    /**
     * myselfItem is not added to either list here; updateSelfItem rewrites its fields in place.
     */
    protected final SnapItem myselfItem = new SnapItem();

    /**
     * Decides which list updateListVisibility shows; handleIntent and the toggle rows change it.
     */
    protected int chatType = ChatType.PRIVATE_CHAT.ordinal();

    @BindView(R.id.peek_specify_send_tip_root)
    CardView mPeekSendSpecifyRoot;

    @BindView(R.id.peek_specify_send_tip_iv)
    ImageView mPeekSendSpecifyTipIv;

    @BindView(R.id.peek_specify_send_tip_tv)
    TextView mPeekSendSpecifyTipTv;

    protected SnapItem targetItem = new SnapItem();

    /**
     * Set to true only by loadTarget and never reset in this class.
     */
    private boolean specified = false;

    protected boolean isSpecified() {
        return specified;
    }
    protected String doodleText = "";


    /**
     * Both branches build a viewType 4 row with the same shape. The current user's own id takes
     * the name and photo from UserSession; any other id takes them from the friend record that
     * SpotFriendManager returns.
     */
    private void loadTarget(int userId) {
        if (userId == UserSession.getInstance().getUserId()) {
            targetItem = new SnapItem();
            targetItem.friendId = userId;
            targetItem.name = UserSession.getInstance().getName();
            targetItem.imageUrl = UserSession.getInstance().getProfilePhoto();
            targetItem.visible = true;
            targetItem.viewType = 4;
        } else {
            Friends friends = SpotFriendManager.getInstance().getFriend(userId);
            targetItem = new SnapItem();
            targetItem.friendId = userId;
            targetItem.name = friends.getNickname();
            targetItem.imageUrl = friends.getProfile_photo();
            targetItem.visible = true;
            targetItem.viewType = 4;
        }
        specified = true;
    }

    /**
     * With no extras the method returns before updateSelfItem, so specified stays false and
     * myselfItem keeps its default field values.
     */
    protected void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        doodleText = bundle.getString("send_to_doodle_text", "");
        // The fallback of -1 fails isValidUserId. A missing extra, or an id of 0 or below, leaves
        // no target, and chatType keeps its default.
        int userId = bundle.getInt("send_to_user_id", -1);
        if (isValidUserId(userId)) {
            // The chat type comes from the activity's current intent, and it is only read when a
            // valid target id is present.
            chatType = getIntent().getIntExtra("send_to_chat_type",
                    ChatType.PRIVATE_CHAT.ordinal());
            loadTarget(userId);
        }
        // Runs after loadTarget, so when a target was loaded myselfItem copies the target instead
        // of the session user.
        updateSelfItem();
    }

    private boolean isValidUserId(int userId) {
        return userId > 0;
    }

    /**
     * The views must be bound before the recyclers are initialised, because both init methods
     * dereference the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            handleIntent(this.getIntent());
        }
        initFriendRecycler();
        initPartyRecycler();

        // When specified, both lists are hidden here, and later calls to updateListVisibility or
        // hideLists do nothing.
        if (isSpecified()) {
            mSendToPartyRecyclerView.setVisibility(View.GONE);
            mStorySendFriendRecyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Only the layout manager and the click listener are set here; the friend adapter is attached
     * later, in loadPartyList or loadFriendList.
     */
    private void initFriendRecycler() {
        mStorySendFriendRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        friendAdapter = new SnapListAdapter(this, friendList, PRIVATE_CHAT_TYPE);
        friendAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The view type is read from the adapter, and header types are ignored, so taps on
                // them do nothing.
                int item = friendAdapter.getItemViewType(position);
                if (SnapListAdapter.isHeaderType(item)) {
                    return;
                }

                // switches to the group chat list
                if (item == 8) {
                    // The toggle row switches to the party list and reports the switch; it is
                    // never passed to onFriendItemClicked.
                    chatType = BaseSendListActivity.GROUP_CHAT_TYPE;
                    updateListVisibility();
                    OthersReport.reportSwitchSendToToggle();
                } else {
                    SnapItem snapItem = friendList.get(position);
                    onFriendItemClicked(snapItem, item, position);
                }
            }
        });
    }
    /**
     * Called for each tapped friend row that is neither a header type nor the toggle; item is the
     * row's view type.
     */
    protected abstract void onFriendItemClicked(SnapItem snapItem, int item, int position);

    /**
     * Unlike the friend recycler, the party adapter is attached right away.
     */
    protected void initPartyRecycler() {
        mSendToPartyRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        partyAdapter = new SnapListAdapter(this, partyList, GROUP_CHAT_TYPE);
        partyAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int item = partyAdapter.getItemViewType(position);

                if (SnapListAdapter.isHeaderType(item)) {
                    return;
                }

                // switches to the private chat list
                if (item == 8) {
                    // The toggle row in the party list switches back to the friend list and
                    // reports the switch.
                    chatType = BaseSendListActivity.PRIVATE_CHAT_TYPE;
                    updateListVisibility();
                    OthersReport.reportSwitchSendToToggle();
                } else {
                    SnapItem snapItem = partyList.get(position);
                    onPartyItemClicked(snapItem, item, position);
                }

            }
        });
        mSendToPartyRecyclerView.setAdapter(partyAdapter);

    }

    /**
     * Called for each tapped party row that is neither a header type nor the toggle.
     */
    protected abstract void onPartyItemClicked(SnapItem snapItem, int item, int position);

    /**
     * Shows exactly one list: the friend list for PRIVATE_CHAT_TYPE, and the party list for any
     * other value.
     */
    protected void updateListVisibility() {
        if (isSpecified()) {
            return;
        }

        if (chatType == PRIVATE_CHAT_TYPE) {
            mSendToPartyRecyclerView.setVisibility(View.GONE);
            mStorySendFriendRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSendToPartyRecyclerView.setVisibility(View.VISIBLE);
            mStorySendFriendRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once a target is specified; otherwise it hides both lists.
     */
    protected void hideLists() {
        if (isSpecified()) {
            return;
        }
        mSendToPartyRecyclerView.setVisibility(View.GONE);
        mStorySendFriendRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Returns early if the friend recycler view is not bound.
     */
    protected void loadPartyList() {
        if (mStorySendFriendRecyclerView == null) {
            return;
        }

        // Layout: three type rows (0, 8, 1), then a viewType 4 row for the current user, then one
        // row per database friend. With 2 friends the list holds 6 items.
        partyList.clear();
        addTypeItem(partyList, 0);
        addTypeItem(partyList, 8);
        addTypeItem(partyList, 1);

        SnapItem item = new SnapItem();
        item.friendId = UserSession.getInstance().getUserId();
        item.name = UserSession.getInstance().getName();
        item.imageUrl = UserSession.getInstance().getProfilePhoto();
        item.visible = true;
        item.viewType = 4;
        partyList.add(item);

        addFriendItems(partyList);

        mStorySendFriendRecyclerView.setAdapter(friendAdapter);
        partyAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early if the friend recycler view is not bound.
     */
    protected void loadFriendList() {
        if (mStorySendFriendRecyclerView == null) {
            return;
        }

        friendList.clear();
        // Notifies right after clearing, so the adapter does not keep the old item count while the
        // list is rebuilt.
        friendAdapter.notifyDataSetChanged();
        addTypeItem(friendList, 0);
        addTypeItem(friendList, 8);
        addTypeItem(friendList, 1);

        // Both calls run regardless of each other's result. Type row 3 is added only if either of
        // them added a row. Example: 2 spot entities, at least 3 friends and 4 database friends
        // give 3 + 2 + 1 + 1 + 4 = 11 items.
        boolean hasSpots = addSpotItems();
        boolean hasRandom = addRandomItem();

        if (hasSpots || hasRandom) {
            addTypeItem(friendList, 3);
        }
        addFriendItems(friendList);

        updateSelfItem();
        mStorySendFriendRecyclerView.setAdapter(friendAdapter);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * The row carries only its viewType; every other field keeps the default from SnapItem.
     */
    private void addTypeItem(List<SnapItem> list, int type) {
        SnapItem item = new SnapItem();
        item.viewType = type;
        list.add(item);
    }

    /**
     * Each campus entity becomes a viewType 5 EntityItem with friendId -1, so it is not tied to a
     * user id. A null or empty result adds nothing and returns false.
     */
    private boolean addSpotItems() {
        List<SpotEntity> list = CampusEntityHelper.loadEntities();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (SpotEntity entity : list) {
            EntityItem item = new EntityItem();
            item.friendId = -1;
            item.name = entity.getName();
            item.imageUrl = entity.getIconSendToUrl();
            item.entity = entity;
            item.visible = true;
            item.viewType = 5;
            friendList.add(item);
        }
        return true;
    }

    /**
     * When specified, myselfItem mirrors targetItem, viewType included. Otherwise it shows the
     * session user with viewType 2.
     */
    private void updateSelfItem() {
        if (isSpecified()) {
            myselfItem.friendId = targetItem.friendId;
            myselfItem.name = targetItem.name;
            myselfItem.imageUrl = targetItem.imageUrl;
            myselfItem.visible = true;
            myselfItem.viewType = targetItem.viewType;
        } else {
            myselfItem.friendId = UserSession.getInstance().getUserId();
            myselfItem.name = UserSession.getInstance().getName();
            myselfItem.imageUrl = UserSession.getInstance().getProfilePhoto();
            myselfItem.visible = true;
            myselfItem.viewType = 2;
        }
    }

    /**
     * The row is added only when SpotFriendManager holds at least 3 friends; with 2 the method
     * returns false and adds no row. The row uses the current user's photo and friendId -1.
     */
    private boolean addRandomItem() {
        List<Friends> list = SpotFriendManager.getInstance().getFriends();
        if (list == null || list.size() < 3) {
            return false;
        }

        SnapItem item = new SnapItem();
        item.friendId = -1;
        item.name = getString(R.string.sned_random_title);
        item.imageUrl = UserSession.getInstance().getProfilePhoto();
        item.visible = true;
        item.viewType = 6;
        friendList.add(item);
        return true;
    }

    /**
     * Friends come from the database, newest Time_for_sort first. A null result adds no rows.
     */
    private void addFriendItems(List<SnapItem> list) {
        List<Friends> friends = GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder().orderDesc(
                FriendsDao.Properties.Time_for_sort).list();
        if (friends != null) {
            for (Friends friend : friends) {
                SnapItem item = new SnapItem();
                item.friendId = friend.getUser_id();
                // Falls back to the username when AppUtils judges the nickname empty.
                if (!AppUtils.isEmptyString(friend.getNickname())) {
                    item.name = friend.getNickname();
                } else {
                    item.name = friend.getUsername();
                }
                item.imageUrl = friend.getProfile_photo();
                item.visible = true;
                item.viewType = 4;
                list.add(item);
            }
        }

    }

    protected int pendingCount = 0;

    /**
     * Returns false here; subclasses may override it.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Marks every row in both lists visible and redraws both adapters.
     */
    protected void refreshSelectable() {
        for (SnapItem item : friendList) {
            item.visible = true;
        }
        for (SnapItem item : partyList) {
            item.visible = true;
        }
        friendAdapter.notifyDataSetChanged();
        partyAdapter.notifyDataSetChanged();
    }

}
