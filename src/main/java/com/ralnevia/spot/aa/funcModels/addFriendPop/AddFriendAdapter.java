/*
 * Drives a RecyclerView that shows one header row, then the entries of friendList, then invite
 * rows. Positions map as follows: 0 is the header, 1 to friendList.size() are list entries at
 * position minus one, and later positions are invite entries at position minus friendList.size()
 * minus one. Group entries (type 2) offer share and leave actions; friend entries (type 3) offer
 * follow or accept, and delete. Network results arrive through Retrofit callbacks and MainHandler
 * runnables. These either update a row's label in place or remove an entry from friendList and
 * notify the adapter, offset by one for the header.
 */
package com.ralnevia.spot.aa.funcModels.addFriendPop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.aa.common.view.SlideLayout;
import com.ralnevia.spot.aa.funcModels.addFriendPop.listener.AddFriendActionListener;
import com.ralnevia.spot.aa.funcModels.addFriendPop.viewholders.AddFriendFirstViewHolder;
import com.ralnevia.spot.aa.funcModels.addFriendPop.viewholders.FootViewHolder;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.entity.addfriend.AddFriendInfo;
import com.ralnevia.spot.invite.InviteManager;
import com.ralnevia.spot.invite.bean.BaseInviteData;
import com.ralnevia.spot.invite.bean.FriendInviteData;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.ImageLoader2;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos.EnumResponse;
import com.remark.RemarkProtos.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class AddFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Minimum gap, in milliseconds, passed to AppUtils.isExpired before a follow or accept tap is
     * acted on.
     */
    private final int clickIntervalMs = 400;
    private String logTag = "AddFriendAdapter";
    /**
     * Time of the last follow tap that passed the throttle; accept taps keep their own time in
     * lastAcceptClickTime, so one kind of tap never blocks the other.
     */
    private long lastFollowClickTime;
    private long lastAcceptClickTime;
    private Context context;
    private Activity activity;
    private AddFriendActionListener listener;
    /**
     * Ids of users shown or made as followed; ids are appended without deduplication, and
     * getAddedUserIds hands out this same list object.
     */
    private ArrayList<Long> addedUserIds = new ArrayList<>();
    /**
     * The rows between the header and the invite rows, where adapter position equals index plus
     * one. Only prependGroupItems adds entries here, at the front, and only appendPendingItems
     * adds them at the end.
     */
    private ArrayList<AddFriendInfo> friendList = new ArrayList<>();
    private ArrayList<AddFriendInfo> groupList = new ArrayList<>();
    /**
     * The entries appendPendingItems last added to friendList, kept so that the next call can take
     * them out again.
     */
    private ArrayList<AddFriendInfo> pendingGroupList = new ArrayList<>();

    /**
     * Filled in the constructor; supplies the rows after friendList and counts toward
     * getItemCount.
     */
    List<BaseInviteData> inviteList = new ArrayList<>();

    public AddFriendAdapter(Context context, Activity activity, AddFriendActionListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        inviteList = InviteManager.getInstance().getInviteList(4);
    }

    public ArrayList<Long> getAddedUserIds() {
        return addedUserIds;
    }

    /**
     * Replaces the group rows at the top. Previous groupList entries are removed from friendList
     * by equals, then each new entry is inserted at index 0, which reverses their order: groups
     * [A, B] become friendList [B, A, ...]. The caller's list object becomes groupList, so the
     * clear on the next call empties that object. A null argument changes nothing and triggers no
     * notify.
     */
    public void prependGroupItems(ArrayList<AddFriendInfo> groupList) {
        if (groupList != null) {
            if (this.groupList.size() > 0) {
                friendList.removeAll(this.groupList);
                this.groupList.clear();
            }
            this.groupList = groupList;
            for (AddFriendInfo g : this.groupList) {
                friendList.add(0, g);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the pending rows at the end. Previous pending entries are removed from friendList,
     * and the new ones are gathered in reverse into pendingGroupList, then appended, so [P, Q]
     * ends up as [..., Q, P]. Unlike prependGroupItems, the elements are added to this adapter's
     * own list rather than keeping the caller's. Null input does nothing.
     */
    public void appendPendingItems(ArrayList<AddFriendInfo> pendingFriendList) {
        if (pendingFriendList != null) {
            if (pendingGroupList.size() > 0) {
                friendList.removeAll(pendingGroupList);
                pendingGroupList.clear();
            }
            for (AddFriendInfo pendingFF : pendingFriendList) {
                pendingGroupList.add(0, pendingFF);
            }
            friendList.addAll(pendingGroupList);
            notifyDataSetChanged();
        }
    }

    /**
     * Worked case with 3 list entries and 2 invites: getItemCount is 6. Position 0 is the header,
     * 1 to 3 are normal rows, and 4 and 5 are foot rows, because every position past the list maps
     * to TYPE_FOOT.
     */
    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return TYPE_FIRST;
        }  else if (position < friendList.size() + 1) {
            return TYPE_NORMAL;
        } else {
            return TYPE_FOOT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view;
        // Each type inflates its own layout without attaching it, since RecyclerView adds the view
        // itself; TYPE_NORMAL and any unlisted type fall through to the regular item row.
        switch (i) {
            case TYPE_FIRST:
                view = LayoutInflater.from(context).inflate(R.layout.add_adapter_first_item,
                        viewGroup, false);
                return new AddFriendFirstViewHolder(view);
            case TYPE_FOOT:
                view = LayoutInflater.from(context).inflate(R.layout.add_friend_foot_tv,
                        viewGroup, false);
                return new FootViewHolder(view);
            case TYPE_EMPTY:
                view = LayoutInflater.from(context).inflate(R.layout.add_friend_empty_tv,
                        viewGroup, false);
                return new EmptyViewHolder(view);
            case TYPE_NORMAL:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.add_friend_item,
                        viewGroup, false);
                return new AddFriendViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof AddFriendFirstViewHolder) {
            AddFriendFirstViewHolder viewHolder1 = (AddFriendFirstViewHolder) viewHolder;
            viewHolder1.bind(context, activity, listener);
        } else if (viewHolder instanceof AddFriendViewHolder) {
            // Subtracts one for the header row; bindItem ignores indexes past the end of the list.
            int pos = i - 1;
            ((AddFriendViewHolder)viewHolder).bindItem((AddFriendViewHolder)viewHolder, pos);
        } else if (viewHolder instanceof FootViewHolder) {
            // Foot rows start right after the list, so with 3 list entries position 4 gives invite
            // index 0. Only FriendInviteData entries are bound; other invite kinds keep the holder
            // as it was inflated.
            int footIndex = i - (friendList.size() + 1);
            if (footIndex >= 0 && footIndex < inviteList.size()) {
                BaseInviteData data = inviteList.get(footIndex);
                if (data instanceof FriendInviteData) {
                    ((FootViewHolder)viewHolder).bind(context, activity, listener, (FriendInviteData) data);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Starts at one for the header row, then adds the invite and list sizes; a null list adds
        // nothing.
        int count = 1;
        if (inviteList != null) {
            count += inviteList.size();
        }
        if (friendList != null) {
            count += friendList.size();
        }
        return count;
    }



    /**
     * One row showing either a group entry or a friend entry. Its fields are filled through
     * ButterKnife in the constructor, and the binding class assigns them directly, so they cannot
     * be private.
     */
    public class AddFriendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.slide_layout)
        SlideLayout slideLayout;
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_add)
        TextView tvAdd;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_group_des)
        TextView tvGroupDes;
        @BindView(R.id.tv_del)
        TextView tvDel;
        @BindView(R.id.relative_layout)
        RelativeLayout relativeLayout;
        @BindView(R.id.add_friend_content_ll)
        LinearLayout addFriendContentLl;

        /**
         * holder的位置
         */
        int position = 0;

        public AddFriendViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An index past the end of friendList, a null entry, or a type other than 2 or 3 is
         * skipped, leaving whatever an earlier bind of this recycled holder showed.
         */
        private void bindItem(AddFriendViewHolder viewHolder, final int position) {
            if (position < friendList.size()) {
                final AddFriendInfo info = friendList.get(position);
                if (info != null) {
                    // 2: group, 3: friend
                    switch (info.getType()) {
                        case 2:
                            bindGroupItem(viewHolder, info, position);
                            break;
                        case 3:
                            bindFriendItem(viewHolder, position);
                            break;
                        default:
                            break;
                    }

                }
            }

        }


        /**
         * 绑定好友数据
         */
        private void bindFriendItem(AddFriendViewHolder viewHolder, int position) {
            // Stored on the holder so the click handlers set up below read it.
            this.position = position;
            // Visibilities are reset on every bind because a recycled holder may last have shown a
            // group row, which hides the avatar and shows tvName.
            viewHolder.ivHead.setVisibility(View.VISIBLE);
            final AddFriendInfo info = friendList.get(this.position);
            ImageLoader2.load(context, info.getHead(), 300, 300, viewHolder.ivHead);
            viewHolder.tvName.setVisibility(View.GONE);
            viewHolder.tvGroupDes.setVisibility(View.VISIBLE);
            viewHolder.tvDes.setText(info.getName());
            // A friend without a description collapses the second text line instead of showing it
            // empty.
            if (AppUtils.isEmptyString(info.getDes())) {
                viewHolder.tvGroupDes.setVisibility(View.GONE);
            } else {
                viewHolder.tvGroupDes.setVisibility(View.VISIBLE);
                viewHolder.tvGroupDes.setText(info.getDes());
            }
            // 根据是否已经关注设置标题的文字 (0: 添加, 1: 好友请求)
            if (info.getFriendType() == 0) {
                // An accepted suggestion appends its id to addedUserIds each time the row is bound
                // and shows the added label, which also makes the add tap below do nothing.
                if (info.isAccept()) {
                    addedUserIds.add(info.getId());
                    viewHolder.tvAdd.setText(R.string.add_friend_added_text);
                } else {
                    viewHolder.tvAdd.setText(R.string.add_friend_add_text);
                }
            } else if (1 == info.getFriendType()) {
                // For an incoming request, accepted shows the accepted label; a friend type other
                // than 0 or 1 leaves tvAdd with its previous text.
                if (info.isAccept()) {
                    viewHolder.tvAdd.setText(R.string.add_friend_accepted_text);
                } else {
                    viewHolder.tvAdd.setText(R.string.add_friend_accept_text);
                }
            }
            // The avatar and the row body open the same user profile, with the holder's current
            // position.
            viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityNavigator.openUserInfoByName(context, info.getId(), info.getSpotUserName(),
                            info.getFriendType(), 2, info.getSourceAbbr(),
                            AddFriendViewHolder.this.position);
                }
            });
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openUserInfoByName(context, info.getId(), info.getSpotUserName(),
                            info.getFriendType(), 2, info.getSourceAbbr(),
                            AddFriendViewHolder.this.position);
                }
            });
            viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the slid-open row, then removes the entry from both the list and the
                    // database.
                    viewHolder.slideLayout.close();
                    deleteFriendRequest(viewHolder, info, AddFriendViewHolder.this.position);
                }
            });

            viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label doubles as state: once it reads the added text, the tap does
                    // nothing, so an already followed user is not requested again.
                    String txtOfTvAdd = viewHolder.tvAdd.getText().toString();
                    String txtOfAdded = MyApplication.getInstance().getString(R.string.add_friend_added_text);
                    if (txtOfTvAdd == null || txtOfAdded == null || !txtOfAdded.equals(txtOfTvAdd)) {
                        // Type 0 sends a follow request, type 1 accepts the other user's request,
                        // and other types do nothing.
                        if (info.getFriendType() == 0) {
                            followUser(viewHolder.tvAdd, AddFriendViewHolder.this.position);
                        } else if (1 == info.getFriendType()) {
                            /*这是一条好友请求，同意对方的请求*/
                            acceptFriendRequest(viewHolder, info, AddFriendViewHolder.this.position);
                        }
                    }
                }
            });

        }

    }

    /**
     * 绑定group数据
     */
    private void bindGroupItem(AddFriendViewHolder viewHolder, final AddFriendInfo info, final int position) {
        // Shows a group row with no avatar, a fixed title in tvName, the group name in tvDes and a
        // share label. Tapping the row or the label opens group sharing, and delete leaves the
        // group. Leave uses the position captured at this bind.
        viewHolder.tvGroupDes.setVisibility(View.GONE);
        viewHolder.tvName.setVisibility(View.VISIBLE);
        viewHolder.tvName.setText(R.string.add_friend_group_title_text);
        viewHolder.tvDes.setText(info.getName());
        viewHolder.ivHead.setVisibility(View.GONE);
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGroupShare(context, info.getName(), info.getId(), info.getGroupCreatorId());
            }
        });
        viewHolder.tvAdd.setText(R.string.add_friend_share_text);
        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGroupShare(context, info.getName(), info.getId(), info.getGroupCreatorId());
            }
        });
        viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveGroup(viewHolder, info, position);
            }
        });
    }

    /**
     * Asks the server to leave the group, passing its id as a string. Only an HTTP success whose
     * body code is SUCCESS removes the row. A non-success code, an unsuccessful HTTP status and a
     * network failure all show the same leave-failed toast, in Chinese or English according to
     * AppUtils.isChinese.
     */
    private void leaveGroup(final AddFriendViewHolder viewHolder, final AddFriendInfo info, final int position) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                RemarkApiFactory.getLoginRemarkApi().leaveGroup(info.getId() + "").enqueue(new Callback<EnumResponse>() {
                    @Override
                    public void onResponse(Call<EnumResponse> call, Response<EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            if (ResponseCode.SUCCESS == response.body().getCode()) {
                                // 删除本地对应的数据
                                removeGroupItem(viewHolder, info, position);
                            } else {
                                if (AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.add_friend_leave_group_fail_text_cn, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.add_friend_leave_group_fail_text_en, Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            if (AppUtils.isChinese()) {
                                ToastUtils.show(R.string.add_friend_leave_group_fail_text_cn, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.add_friend_leave_group_fail_text_en, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.add_friend_leave_group_fail_text_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.add_friend_leave_group_fail_text_en, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }


    /**
     * 移除好友列表中的group数据
     */
    private void removeGroupItem(final AddFriendViewHolder viewHolder,
                                 final AddFriendInfo info, final int position) {
        // Drops the entry from friendList and notifies at position plus one to skip the header,
        // then refreshes the rows after it; list index 2, for example, removes adapter row 3.
        MainHandler.getHandler().sendRunnable(new Runnable() {
            @Override
            public void run() {
                friendList.remove(info);
                notifyItemRemoved(position + 1);
                notifyItemRangeChanged(position + 1, getItemCount() - position - 1);
            }
        });
    }

    private void followUser(final TextView textView, final int position) {
        // An index that now falls past the end of the list ends the call before any request is
        // made.
        if (position >= friendList.size()) {
            return;
        }
        // The entry is read now, so the callback works on this object even if friendList changes
        // before the response arrives.
        final AddFriendInfo info = friendList.get(position);
        String spotUserNameStr = info.getSpotUserName();
        // Taps for which AppUtils.isExpired(lastFollowClickTime, clickIntervalMs) is false are
        // dropped; the timestamp is updated only for taps that go on.
        if (!AppUtils.isExpired(lastFollowClickTime, clickIntervalMs)) {
            return;
        }
        lastFollowClickTime = System.currentTimeMillis();
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final String sourceAbbr = info.getSourceAbbr();
                /** 上报关注好友请求*/
                FriendRelationshipReport.reportSendFriendRequest(2, sourceAbbr);
                // The report is made before sending, so it happens whether or not the request
                // later succeeds.
                FriendsBusiness.sendFriendRequest(spotUserNameStr, sourceAbbr, new EnumResponseCallBack() {
                    @Override
                    public void onSuccess(Response<EnumResponse> response) {
                        // The id is recorded as soon as the callback runs, before the HTTP status
                        // or body code is checked.
                        addedUserIds.add(info.getId());
                        // The error toast is the localized unknown-error prefix followed by
                        // response.code(). When there is no response, a plain unknown-error toast is
                        // shown instead.
                        if (response == null || !response.isSuccessful()) {
                            if (response != null) {
                                String prefix = MyApplication.getInstance().getString(R.string.unknown_error_code_en);
                                if (AppUtils.isChinese()) {
                                    prefix = MyApplication.getInstance().getString(R.string.unknown_error_code_cn);
                                }
                                ToastUtils.show(prefix + response.code(), Toast.LENGTH_LONG);
                            } else {
                                if (AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                                }
                            }
                        } else {

                            if (ResponseCode.SUCCESS == response.body().getCode()) {
                                // Putting the same object back at the same index keeps list order.
                                // The entry is looked up by identity, so a list that shifted while
                                // the request was in flight still updates the right friend. No
                                // adapter notify follows, because the label is set directly.
                                int index = friendList.indexOf(info);
                                if (index >= 0) {
                                    friendList.remove(index);
                                    info.setAccept(true);
                                    friendList.add(index, info);
                                }
                                textView.setText(R.string.add_friend_added_text);
                                if (AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.add_friend_request_sent_text_cn, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.add_friend_request_sent_text_en, Toast.LENGTH_LONG);
                                }
                            } else if (ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                                if (AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.add_friend_no_user_text_cn, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.add_friend_no_user_text_en, Toast.LENGTH_LONG);
                                }
                            } else {
                                // Any other body code shows a toast only when its message is
                                // requested or already_followed, both reported as request sent;
                                // other messages give no feedback.
                                if (response.body().getMessage() != null){
                                    if (response.body().getMessage().equals("requested") ||
                                            response.body().getMessage().equals("already_followed") ) {
                                        if (AppUtils.isChinese()) {
                                            ToastUtils.show(R.string.add_friend_request_sent_text_cn, Toast.LENGTH_LONG);
                                        } else {
                                            ToastUtils.show(R.string.add_friend_request_sent_text_en, Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.add_friend_follow_fail_text_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.add_friend_follow_fail_text_en, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }

    /***
     * 同意好友addition请求
     */
    private void acceptFriendRequest(final AddFriendViewHolder viewHolder, final AddFriendInfo info, final int position) {
        // Accept taps are throttled by their own timestamp and return here, before any state
        // changes, while the gap has not passed.
        if (!AppUtils.isExpired(lastAcceptClickTime, clickIntervalMs)) {
            return;
        }
        final TextView textView = viewHolder.tvAdd;
        // The id is narrowed to int and used for both the PushFriends lookup and the accept call.
        final int userid = (int) info.getId();
        lastAcceptClickTime = System.currentTimeMillis();
        String sourceAbbr = info.getSourceAbbr();
        // When the entry has no source abbreviation, the first stored PushFriends row for this
        // user supplies one; with no such row, the empty value is sent as is.
        if (AppUtils.isEmptyString(sourceAbbr)) {
            // 通过PushFriends表，获取source_abbr
            List<PushFriends> pushFList = GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder()
                    .where(PushFriendsDao.Properties.User_id.eq(Integer.valueOf(userid)), new WhereCondition[0]).list();
            if (pushFList != null && pushFList.size() > 0) {
                sourceAbbr = pushFList.get(0).getSourceAbbr();
            }
        }
        LogUtil.debug(logTag, "acceptAddFriend()---   source_abbr = " + sourceAbbr);
        // A SUCCESS code turns the label to the added text. FRIENDSHIP_REQUEST_NOT_EXISTS is
        // treated as already accepted: it shows that toast, sets the added label and removes the
        // row and its PushFriends record. Any other code, a bad HTTP status or a network failure
        // shows the accept-failed toast.
        FriendsBusiness.acceptFollowRequest2(userid, sourceAbbr, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<EnumResponse> response) {
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        String prefix = MyApplication.getInstance().getString(R.string.unknown_error_code_en);
                        if (AppUtils.isChinese()) {
                            prefix = MyApplication.getInstance().getString(R.string.unknown_error_code_cn);
                        }
                        ToastUtils.show(prefix + response.code(), Toast.LENGTH_LONG);
                    } else {
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.unknown_error_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.unknown_error_en, Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    // Turned into a string only for the debug log below.
                    String code = response.body().getCode() + "";
                    LogUtil.debug(logTag, "acceptAddFriend()---   code = " + code);
                    if (ResponseCode.SUCCESS == response.body().getCode()) {
                        textView.setText(R.string.add_friend_added_text);
                    } else if (ResponseCode.FRIENDSHIP_REQUEST_NOT_EXISTS == response.body().getCode()){
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.add_friend_already_accept_text_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.add_friend_already_accept_text_en, Toast.LENGTH_LONG);
                        }
                        textView.setText(R.string.add_friend_added_text);
                        // 删除本地显示的好友请求记录
                        deleteFriendRequest(viewHolder, info, position);

                    } else {
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.add_friend_accept_fail_text_cn, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.add_friend_accept_fail_text_en, Toast.LENGTH_LONG);
                        }
                    }
                }

            }

            @Override
            public void onFailure() {
                if (AppUtils.isChinese()) {
                    ToastUtils.show(R.string.add_friend_accept_fail_text_cn, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(R.string.add_friend_accept_fail_text_en, Toast.LENGTH_LONG);
                }
            }

        });

    }


    /**
     * 删除本地数据，更新显示
     */
    private void deleteFriendRequest(final AddFriendViewHolder viewHolder, final AddFriendInfo info, final int position) {
        // Removes the request from the screen and the local database in one runnable; the adapter
        // row is position plus one because of the header, so list index 0 is row 1.
        MainHandler.getHandler().sendRunnable(new Runnable() {
            @Override
            public void run() {
                friendList.remove(info);
                int position1 = position + 1;
                notifyItemRemoved(position1);
                // The second argument is a count. This refreshes every row from position1 to the
                // end of the list.
                notifyItemRangeChanged(position1, getItemCount() - position1);
                Log.e(logTag, "run: position1 = " + position1);
                // 删除数据库对应数据
                PushFriendsDao pushFriendsDao = GreenDaoDBHelper.getInstance().getPushFriendsDao();
                // Looks up the record by user id as a Long; unique() expects at most one match,
                // and when no row is found nothing is deleted.
                PushFriends pushFriends = pushFriendsDao.queryBuilder()
                        .where(PushFriendsDao.Properties.User_id.eq(Long.valueOf(info.getId())), new WhereCondition[0])
                        .unique();
                if (pushFriends != null) {
                    pushFriendsDao.delete(pushFriends);
                }

            }
        });

    }




    /**
     * Holder with no bound views, created only for TYPE_EMPTY.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they only need to differ
     * from one another.
     */
    private static final int TYPE_NORMAL = 4;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_FOOT = 8;
    private static final int TYPE_FIRST = 0;

}
