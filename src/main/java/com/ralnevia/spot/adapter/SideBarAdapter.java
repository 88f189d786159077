package com.ralnevia.spot.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.entity.eventbus.SideBarItemShareEvent;
import com.ralnevia.spot.entity.eventbus.WatchPeekEvent;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ImageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.ChangeSideCallBack;
import com.ralnevia.spot.utils.callback.ClickFriendListHeadCallBack;
import com.ralnevia.spot.widget.RoundImageView;

import java.util.List;

/**
 * 侧边界面，item的适配器
 */

public class SideBarAdapter extends BaseAdapter {
    private String tag = "SideBarAdapter";
    private Context context;
    private List<SideBarItemInfo> sideBarItems = null;
    private ChangeSideCallBack changeSideCallBack;
    private ClickFriendListHeadCallBack clickHeadCallBack;

    /**
     * The list is kept by reference, and its items are changed in place when a send animation
     * ends. getCount needs it to be non-null.
     */
    public SideBarAdapter(Context context, List<SideBarItemInfo> sideBarItems, ChangeSideCallBack changeSideCallBack, ClickFriendListHeadCallBack clickHeadCallBack) {
        this.context = context;
        this.sideBarItems = sideBarItems;
        this.changeSideCallBack = changeSideCallBack;
        this.clickHeadCallBack = clickHeadCallBack;
    }

    /**
     * @param sideBarItems 设置sideBarItemList列表的数据
     */
    public void setSideBarItems(List<SideBarItemInfo> sideBarItems) {
        this.sideBarItems = sideBarItems;
    }

    @Override
    public int getCount() {
        return sideBarItems.size();
    }

    @Override
    public Object getItem(int position) {
        return sideBarItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SideBarItemInfo info = sideBarItems.get(position);
        LogUtil.log(tag, "getView()---   mSideBarItemList.size() = " + sideBarItems.size());
        LogUtil.log(tag, "getView()---   position = " + position);
        ViewHolder holder;
        // The holder is stored in the tag on first inflate, so later reuses skip the findViewById
        // lookups.
        if (null == convertView) {
            // With a null parent, the row root's own layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_friend_list_item, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.v_root);
            holder.userInfo = convertView.findViewById(R.id.v_user_info);
            holder.headContainer = convertView.findViewById(R.id.v_head);
            holder.headImage = (RoundImageView) convertView.findViewById(R.id.riv_head);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.privateMsgNumContainer = convertView.findViewById(R.id.v_private_msg_num);
            holder.privateMsgNumText = (TextView) convertView.findViewById(R.id.tv_private_msg_num);
            holder.partyMsgBg = convertView.findViewById(R.id.v_party_msg_bg);
            holder.addView = convertView.findViewById(R.id.v_add);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.sMsgNumText = (TextView) convertView.findViewById(R.id.tv_s_msg_num);
            holder.chatRightReceiveBubble = convertView.findViewById(R.id.v_chat_right_receive_bubble);
            holder.chatLeftReceiveBubble = convertView.findViewById(R.id.v_chat_left_receive_bubble);
            holder.chatRightSendBubble = convertView.findViewById(R.id.v_chat_right_send_bubble);
            holder.chatLeftSendBubble = convertView.findViewById(R.id.v_chat_left_send_bubble);
            holder.divider = convertView.findViewById(R.id.v_div);
            holder.changeSideButton = (Button) convertView.findViewById(R.id.btn_change_side);
            holder.changeSideContainer = convertView.findViewById(R.id.v_change_side);
            holder.leftTitle = convertView.findViewById(R.id.tv_left_title);
            holder.rightTitle = convertView.findViewById(R.id.tv_right_title);

            holder.streak = convertView.findViewById(R.id.v_streak);
            holder.fire = convertView.findViewById(R.id.v_fire);
            holder.filler = convertView.findViewById(R.id.v_filler);
            holder.fireText = (TextView) convertView.findViewById(R.id.tv_fire);


            // The same LayoutParams object is set on userInfo, addView and changeSideContainer, so
            // a later change to it moves all three. The side is read only when a row is inflated;
            // a reused row keeps the alignment it got then.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.userInfo.getLayoutParams();
            if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.userInfo.setLayoutParams(rlp);
                holder.addView.setLayoutParams(rlp);
                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Keeps a 10 dp gap between the divider and the edge on the user's side.
                rlp2.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 10.0F);
                holder.divider.setLayoutParams(rlp2);
                holder.changeSideContainer.setLayoutParams(rlp);
            } else {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.userInfo.setLayoutParams(rlp);
                holder.addView.setLayoutParams(rlp);
                RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp2.rightMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 10.0F);
                holder.divider.setLayoutParams(rlp2);
                holder.changeSideContainer.setLayoutParams(rlp);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled and each init method below sets only some views, so everything starts
        // hidden. Clearing the send animations stops one started for the previous item from
        // carrying on in this row.
        if (null != info) {
            holder.addView.setVisibility(View.GONE);
            holder.userInfo.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.changeSideContainer.setVisibility(View.GONE);

            holder.chatLeftReceiveBubble.setVisibility(View.GONE);
            holder.chatRightReceiveBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.clearAnimation();
            holder.chatRightSendBubble.setVisibility(View.GONE);
            holder.chatRightSendBubble.clearAnimation();

            holder.leftTitle.setVisibility(View.GONE);
            holder.rightTitle.setVisibility(View.GONE);

            holder.privateMsgNumContainer.setVisibility(View.GONE);
            holder.partyMsgBg.setVisibility(View.GONE);

            // Item types: 1 friend, 2 placeholder with an add button, 3 divider, 4 change-side
            // button, 5 chat title. Any other type leaves the row empty.
            if (1 == info.getType()) {
                LogUtil.log(tag, "getView()---   initFriendInfo");
                initFriendInfo(info, holder);
            } else if (2 == info.getType()) {
                LogUtil.log(tag, "getView()---   initPlaceHolder");
                initPlaceHolder(info, holder);
            } else if (3 == info.getType()) {
                LogUtil.log(tag, "getView()---   3：分割线");
                holder.addView.setVisibility(View.GONE);
                holder.userInfo.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.changeSideContainer.setVisibility(View.GONE);

                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);

                holder.leftTitle.setVisibility(View.GONE);
                holder.rightTitle.setVisibility(View.GONE);
            } else if (4 == info.getType()) {
                LogUtil.log(tag, "getView()---   initChangeSideBtn");
                initChangeSideBtn(holder);
            } else if (5 == info.getType()) {
                LogUtil.log(tag, "getView()---   initChatTitle");
                initChatTitle(holder);
            } else {
                holder.addView.setVisibility(View.GONE);
                holder.userInfo.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.changeSideContainer.setVisibility(View.GONE);

                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);

                holder.leftTitle.setVisibility(View.GONE);
                holder.rightTitle.setVisibility(View.GONE);
            }

            // This is set for every non-null item, but it only matters on type 4 rows, where the
            // change-side container is visible.
            holder.changeSideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != changeSideCallBack) {
                        changeSideCallBack.click();
                    }
                }
            });

            // Click and touch listeners are rebound on every bind, so a recycled row reports its
            // current item and not the one it showed before.
            initUserInfoClick(holder, info);
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.userInfo.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.changeSideContainer.setVisibility(View.GONE);

            holder.chatLeftReceiveBubble.setVisibility(View.GONE);
            holder.chatRightReceiveBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.setVisibility(View.GONE);
            holder.chatRightSendBubble.setVisibility(View.GONE);

            holder.leftTitle.setVisibility(View.GONE);
            holder.rightTitle.setVisibility(View.GONE);

            holder.privateMsgNumContainer.setVisibility(View.GONE);
            holder.partyMsgBg.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * One holder per inflated row, stored in the row's tag.
     */
    private class ViewHolder {
        View root;
        View addView;
        Button addButton;
        TextView tipText;
        TextView sMsgNumText;

        View userInfo;
        View headContainer;
        RoundImageView headImage;
        TextView username;
        View privateMsgNumContainer;
        TextView privateMsgNumText;
        View partyMsgBg;

        View chatRightReceiveBubble;
        View chatLeftReceiveBubble;
        View chatRightSendBubble;
        View chatLeftSendBubble;
        View divider;

        View changeSideContainer;
        Button changeSideButton;

        View leftTitle;
        View rightTitle;

        View streak;
        View fire;
        View filler;

        TextView fireText;
    }

    /**
     * Binds a type 1 friend row: name, head image, streak, peek bubbles and message count.
     */
    private void initFriendInfo(final SideBarItemInfo info, final ViewHolder holder) {
        LogUtil.log(tag, "initFriendInfo()---   *** userid = " + info.getUserId() + " *** name = " + info.getName() + " *** PeekType = " + info.getPeekType());
        holder.addView.setVisibility(View.GONE);
        holder.userInfo.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.changeSideContainer.setVisibility(View.GONE);
        holder.leftTitle.setVisibility(View.GONE);
        holder.rightTitle.setVisibility(View.GONE);

        if (1 == info.getType()) {
            holder.userInfo.setVisibility(View.VISIBLE);

            // ResponseHandler turns the fire count and its extinguish time into a state. States 1
            // and 2 hide the streak, 3 shows the fire icon with the count, and 4 shows the filler
            // with the count. The user's own row never shows a streak.
            int fire = ResponseHandler.getFireState(info.getFire(), info.getFire_extinguish_at());
            if (1 == fire) {
                holder.streak.setVisibility(View.GONE);
            } else if (2 == fire) {
                holder.streak.setVisibility(View.GONE);
            } else if (3 == fire) {
                if (SpotFriendManager.getInstance().getSelfUserId() == info.getUserId()) {
                    holder.streak.setVisibility(View.GONE);
                } else {
                    holder.streak.setVisibility(View.VISIBLE);
                    holder.fire.setVisibility(View.VISIBLE);
                    holder.filler.setVisibility(View.GONE);
                    holder.fireText.setText("" + info.getFire());
                }
            } else if (4 == fire) {
                if (SpotFriendManager.getInstance().getSelfUserId() == info.getUserId()) {
                    holder.streak.setVisibility(View.GONE);
                } else {
                    holder.streak.setVisibility(View.VISIBLE);
                    holder.fire.setVisibility(View.GONE);
                    holder.filler.setVisibility(View.VISIBLE);
                    holder.fireText.setText("" + info.getFire());
                }
            }

            holder.headContainer.setBackgroundResource(R.drawable.gray_point_bg);
            holder.chatLeftReceiveBubble.setVisibility(View.GONE);
            holder.chatRightReceiveBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.clearAnimation();
            holder.chatRightSendBubble.setVisibility(View.GONE);
            holder.chatRightSendBubble.clearAnimation();
            initPeekAnim(info, holder);
            initMsgNum(info, holder);
            // The head image loads in a posted task, after getView has returned. It loads only if
            // the context is an Activity that is not finishing; with any other context the head is
            // never loaded. The requested size is 100 by 100.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log(tag, "friendInfo.getHead() = " + info.getHead());
                    if (null != context && context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            ImageUtils.ImageLoader2.loadImage(context, info.getHead(), 100, 100, holder.headImage);
                        }
                    }
                }
            });

            holder.username.setText(info.getName());
        }
    }

    private void initMsgNum(SideBarItemInfo info, ViewHolder holder) {
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            holder.privateMsgNumText.setLetterSpacing(-0.1F);
        }

        // Message type 3: the party row shows the party background when it has messages. Otherwise
        // it shows an empty count bubble as a dot if shouldShowPartyDot allows. Other rows show
        // the count capped at "99+"; for example, 150 shows "99+" and 42 shows "42".
        if (3 == info.getMsgType()) {
            if (info.getUserId() == UserSession.getInstance().getPartyId()) {
                if (info.getMsgnum() > 0) {
                    holder.partyMsgBg.setVisibility(View.VISIBLE);
                    holder.privateMsgNumContainer.setVisibility(View.GONE);
                } else {
                    if (AppUtils.shouldShowPartyDot()) {
                        holder.partyMsgBg.setVisibility(View.GONE);
                        holder.privateMsgNumContainer.setVisibility(View.VISIBLE);
                        holder.privateMsgNumText.setText("");
                    } else {
                        holder.partyMsgBg.setVisibility(View.GONE);
                        holder.privateMsgNumContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                if (info.getMsgnum() > 0) {
                    holder.partyMsgBg.setVisibility(View.GONE);
                    holder.privateMsgNumContainer.setVisibility(View.VISIBLE);
                    if (info.getMsgnum() > 99) {
                        holder.privateMsgNumText.setText("99+");
                    } else {
                        holder.privateMsgNumText.setText("" + info.getMsgnum());
                    }
                } else {
                    holder.partyMsgBg.setVisibility(View.GONE);
                    holder.privateMsgNumContainer.setVisibility(View.GONE);
                }
            }
        } else if (2 == info.getMsgType()) {
            // Message type 2: the party row behaves as in type 3, but every other row shows the
            // party background whatever its count.
            if (UserSession.getInstance().getPartyId() == info.getUserId()) {
                if (info.getMsgnum() > 0) {
                    holder.partyMsgBg.setVisibility(View.VISIBLE);
                    holder.privateMsgNumContainer.setVisibility(View.GONE);
                } else {
                    if (AppUtils.shouldShowPartyDot()) {
                        holder.partyMsgBg.setVisibility(View.GONE);
                        holder.privateMsgNumContainer.setVisibility(View.VISIBLE);
                        holder.privateMsgNumText.setText("");
                    } else {
                        holder.partyMsgBg.setVisibility(View.GONE);
                        holder.privateMsgNumContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.partyMsgBg.setVisibility(View.VISIBLE);
                holder.privateMsgNumContainer.setVisibility(View.GONE);
                holder.privateMsgNumText.setText("");
            }
        } else {
            // Any other message type: a positive count is shown on every row, the party row
            // included. With no messages, only the party row can show the dot.
            if (info.getMsgnum() > 0) {
                holder.partyMsgBg.setVisibility(View.GONE);
                holder.privateMsgNumContainer.setVisibility(View.VISIBLE);
                if (info.getMsgnum() > 99) {
                    holder.privateMsgNumText.setText("99+");
                } else {
                    holder.privateMsgNumText.setText("" + info.getMsgnum());
                }
            } else {
                if (info.getUserId() == UserSession.getInstance().getPartyId()) {
                    if (info.getMsgnum() > 0) {
                        holder.partyMsgBg.setVisibility(View.VISIBLE);
                        holder.privateMsgNumContainer.setVisibility(View.GONE);
                    } else {
                        if (AppUtils.shouldShowPartyDot()) {
                            holder.partyMsgBg.setVisibility(View.GONE);
                            holder.privateMsgNumContainer.setVisibility(View.VISIBLE);
                            holder.privateMsgNumText.setText("");
                        } else {
                            holder.partyMsgBg.setVisibility(View.GONE);
                            holder.privateMsgNumContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.partyMsgBg.setVisibility(View.GONE);
                    holder.privateMsgNumContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initPeekAnim(SideBarItemInfo info, ViewHolder holder) {
        // The party row never shows peek bubbles, whatever its peek type, and its send bubbles
        // have their animations cleared.
        if (info.getUserId() != UserSession.getInstance().getPartyId()) {
            // Types 1, 3 and 5 show only a receive bubble, with the normal, random and note
            // drawables in that order. Types 2, 4 and 6 show only a send bubble, which then runs
            // its shrink animation.
            if (info.getPeekType() == 1) {
                // When the user's side is left, bubbles go in the right-hand views with the left_
                // drawables. On the right side it is the reverse. Every peek type below follows
                // this pattern.
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_normal_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_normal_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                }
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 2) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_normal_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_normal_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 3) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_random_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_random_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                }
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 4) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_random_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_random_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 5) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_note_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_note_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                }
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 6) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_note_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_note_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
            } else if (info.getPeekType() == 7) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_normal_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_normal_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_normal_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_normal_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 8) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_random_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_normal_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_random_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_normal_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 9) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_note_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_normal_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_note_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_normal_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 10) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_random_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_random_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_random_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_random_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 11) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_normal_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_random_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_normal_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_random_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 12) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_note_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_random_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_note_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_random_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 13) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_note_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_note_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_note_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_note_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 14) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_normal_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_note_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_normal_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_note_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else if (info.getPeekType() == 15) {
                if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
                    holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                    holder.chatRightReceiveBubble.setBackgroundResource(R.drawable.left_random_receive_peek);
                    holder.chatRightReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatLeftSendBubble.setVisibility(View.GONE);
                    holder.chatRightSendBubble.setBackgroundResource(R.drawable.left_note_send_peek);
                    holder.chatRightSendBubble.setVisibility(View.VISIBLE);
                    sendPeekLeftAnim2(holder.chatRightSendBubble, info);
                } else {
                    holder.chatLeftReceiveBubble.setBackgroundResource(R.drawable.right_random_receive_peek);
                    holder.chatLeftReceiveBubble.setVisibility(View.VISIBLE);
                    holder.chatRightReceiveBubble.setVisibility(View.GONE);
                    holder.chatLeftSendBubble.setBackgroundResource(R.drawable.right_note_send_peek);
                    holder.chatLeftSendBubble.setVisibility(View.VISIBLE);
                    holder.chatRightSendBubble.setVisibility(View.GONE);
                    sendPeekRightAnim2(holder.chatLeftSendBubble, info);
                }
            } else {
                // Any other type, including 0 after a send animation has finished, hides all
                // bubbles and stops any running send animation.
                LogUtil.log(tag, "initPeekAnim()---   111 clearAnimation");
                holder.chatLeftReceiveBubble.setVisibility(View.GONE);
                holder.chatRightReceiveBubble.setVisibility(View.GONE);
                holder.chatLeftSendBubble.clearAnimation();
                holder.chatLeftSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.setVisibility(View.GONE);
                holder.chatRightSendBubble.clearAnimation();
            }
        } else {
            LogUtil.log(tag, "initPeekAnim()---   222  clearAnimation");
            holder.chatLeftReceiveBubble.setVisibility(View.GONE);
            holder.chatRightReceiveBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.setVisibility(View.GONE);
            holder.chatLeftSendBubble.clearAnimation();
            holder.chatRightSendBubble.setVisibility(View.GONE);
            holder.chatRightSendBubble.clearAnimation();
        }
    }

    /**
     * Placeholder row: the label comes from the item name and the button image from its icon
     * resource. Tapping the row, the button or the label builds the same SideBarItemShareEvent
     * from this item.
     */
    private void initPlaceHolder(final SideBarItemInfo info, final ViewHolder holder) {
        holder.addView.setVisibility(View.VISIBLE);
        holder.userInfo.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.changeSideContainer.setVisibility(View.GONE);

        holder.chatLeftReceiveBubble.setVisibility(View.GONE);
        holder.chatRightReceiveBubble.setVisibility(View.GONE);
        holder.chatLeftSendBubble.setVisibility(View.GONE);
        holder.chatRightSendBubble.setVisibility(View.GONE);

        holder.leftTitle.setVisibility(View.GONE);
        holder.rightTitle.setVisibility(View.GONE);
        holder.tipText.setText(info.getName());
        holder.addButton.setBackgroundResource(info.getIconRes());
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SideBarItemShareEvent(info));
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SideBarItemShareEvent(info));
            }
        });
        holder.tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SideBarItemShareEvent(info));
            }
        });
    }

    /**
     * Change-side row: only the change-side container is visible. Its button listener is set in
     * getView.
     */
    private void initChangeSideBtn(final ViewHolder holder) {
        LogUtil.log(tag, "initChangeSideBtn()--- 4：左右切换按钮");
        holder.addView.setVisibility(View.GONE);
        holder.userInfo.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.changeSideContainer.setVisibility(View.VISIBLE);

        holder.chatLeftReceiveBubble.setVisibility(View.GONE);
        holder.chatRightReceiveBubble.setVisibility(View.GONE);
        holder.chatLeftSendBubble.setVisibility(View.GONE);
        holder.chatRightSendBubble.setVisibility(View.GONE);

        holder.leftTitle.setVisibility(View.GONE);
        holder.rightTitle.setVisibility(View.GONE);
    }

    /**
     * Chat title row: the title sits on the user's side.
     */
    private void initChatTitle(final ViewHolder holder) {
        holder.addView.setVisibility(View.GONE);
        holder.userInfo.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.changeSideContainer.setVisibility(View.GONE);

        holder.chatLeftReceiveBubble.setVisibility(View.GONE);
        holder.chatRightReceiveBubble.setVisibility(View.GONE);
        holder.chatLeftSendBubble.setVisibility(View.GONE);
        holder.chatRightSendBubble.setVisibility(View.GONE);


        // Uses the Chinese drawable when AppUtils.isChinese, otherwise the English one.
        if (UserSession.LEFT_SIDE == UserSession.getInstance().getSide()) {
            if (AppUtils.isChinese()) {
                holder.leftTitle.setBackgroundResource(R.drawable.chat_cn);
            } else {
                holder.leftTitle.setBackgroundResource(R.drawable.chat_en);
            }
            holder.leftTitle.setVisibility(View.VISIBLE);
            holder.rightTitle.setVisibility(View.GONE);
        } else {
            if (AppUtils.isChinese()) {
                holder.rightTitle.setBackgroundResource(R.drawable.chat_cn);
            } else {
                holder.rightTitle.setBackgroundResource(R.drawable.chat_en);
            }
            holder.leftTitle.setVisibility(View.GONE);
            holder.rightTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The info block, the head and the name all pass this item to clickHeadCallBack. Each call is
     * null-checked, so the adapter works without a callback.
     */
    private void initUserInfoClick(final ViewHolder holder, final SideBarItemInfo info) {
        holder.userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickHeadCallBack) {
                    clickHeadCallBack.click(info);
                }
            }
        });

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickHeadCallBack) {
                    clickHeadCallBack.click(info);
                }
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickHeadCallBack) {
                    clickHeadCallBack.click(info);
                }
            }
        });

        // Returning true consumes the whole gesture, so no click fires on the bubble. It is also
        // needed for the later UP event to reach this listener at all. The watch event is posted
        // on press, not on release.
        holder.chatRightReceiveBubble.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.log(tag, "initUserInfoClick()---  click right_receive_bubble ACTION_DOWN ");
                        postWatchPeekEvent(info);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.log(tag, "initUserInfoClick()---  click right_receive_bubble ACTION_UP");
                        break;
                }
                return true;
            }
        });

        // Handled the same way as the right-hand receive bubble.
        holder.chatLeftReceiveBubble.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.log(tag, "initUserInfoClick()---  click left_receive_bubble  ACTION_DOWN");
                        postWatchPeekEvent(info);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.log(tag, "initUserInfoClick()---  click left_receive_bubble  ACTION_UP");
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Animates a send bubble in the left-side layout, where it is drawn in the right-hand view.
     * When the animation ends, the adapter's item keeps only its receive part.
     */
    private void sendPeekLeftAnim2(final View view, final SideBarItemInfo info) {
        if (null != info) {
            LogUtil.log(tag, "sendPeekLeftAnim()---   friendInfo.getName = " + info.getName());
        }
        // Scales both axes from full size down to a tenth. The pivot is one tenth of the view's
        // width beyond its left edge and halfway down, so the bubble shrinks toward its left side.
        Animation sendPeekAnim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The item's peek type is rewritten only in onAnimationEnd, 300 ms after the start.
        sendPeekAnim.setDuration(300);
        sendPeekAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.log(tag, "sendPeekLeftAnim()---   onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view would draw at full size again once the animation is
                // over, so it is hidden first.
                view.setVisibility(View.GONE);
                LogUtil.log(tag, "sendPeekLeftAnim()---   FriendsTbUtil.getInstance().updateFriendTbForFinishSendPeekAnim ");
                // There are two updates: FriendsTbUtil for this user id, then the matching items
                // in sideBarItems. info must be non-null here; only the log above checks it.
                FriendsTbUtil.getInstance().updateFriendTbForFinishSendPeekAnim3(info.getUserId());
                updateFriendTbForFinishSendPeekAnim2(info);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        LogUtil.log(tag, "sendPeekLeftAnim()---   startAnimation ");
        view.startAnimation(sendPeekAnim);
    }


    /**
     * Mirror of sendPeekLeftAnim2 for the right-side layout, where the send bubble is drawn in the
     * left-hand view.
     */
    private void sendPeekRightAnim2(final View view, final SideBarItemInfo info) {
        if (null != info) {
            LogUtil.log(tag, "sendPeekRightAnim()---   friendInfo.getName = " + info.getName());
        }
        // Same scale as the left version, but the pivot is on the right edge, so the bubble
        // shrinks toward its right side.
        Animation sendPeekAnim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sendPeekAnim.setDuration(300);
        sendPeekAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                FriendsTbUtil.getInstance().updateFriendTbForFinishSendPeekAnim3(info.getUserId());
                updateFriendTbForFinishSendPeekAnim2(info);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        LogUtil.log(tag, "sendPeekRightAnim()---   startAnimation ");
        view.startAnimation(sendPeekAnim);
    }


    // After the send animation, keep only the received part of the item's peek type
    private void updateFriendTbForFinishSendPeekAnim2(SideBarItemInfo info) {
        // Every item with this user id is updated, not just the first. Combined types fall back to
        // their receive part: 7, 11 and 14 become 1; 8, 10 and 15 become 3; 9, 12 and 13 become 5.
        // Types 1, 3 and 5 stay as they are. Anything else, including the send-only types 2, 4 and
        // 6, resets to 0 with peek time 0. For example, an item at 11 (normal receive, random
        // send) becomes 1 and shows only the normal receive bubble on its next bind. Items are
        // changed in place and the list is not refreshed here, so the change shows on the next
        // getView.
        if (null != info && null != sideBarItems) {
            for (int i = 0; i < sideBarItems.size(); i++) {
                if (sideBarItems.get(i).getUserId() == info.getUserId()) {
                    int peekType = sideBarItems.get(i).getPeekType();
                    if (peekType == 7) {
                        sideBarItems.get(i).setPeekType(1);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (peekType == 8) {
                        sideBarItems.get(i).setPeekType(3);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (peekType == 9) {
                        sideBarItems.get(i).setPeekType(5);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (peekType == 10) {
                        sideBarItems.get(i).setPeekType(3);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (peekType == 11) {
                        sideBarItems.get(i).setPeekType(1);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (peekType == 12) {
                        sideBarItems.get(i).setPeekType(5);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (peekType == 15) {
                        sideBarItems.get(i).setPeekType(3);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (peekType == 14) {
                        sideBarItems.get(i).setPeekType(1);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (peekType == 13) {
                        sideBarItems.get(i).setPeekType(5);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else if (peekType == 1) {
                        sideBarItems.get(i).setPeekType(1);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NORMAL_PEEK)");
                    } else if (peekType == 3) {
                        sideBarItems.get(i).setPeekType(3);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_RANDOM_PEEK)");
                    } else if (peekType == 5) {
                        sideBarItems.get(i).setPeekType(5);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(RECEIVE_NOTE_PEEK)");
                    } else {
                        // Type 0 falls into the last branch of initPeekAnim, which hides every
                        // bubble.
                        sideBarItems.get(i).setPeekType(0);
                        sideBarItems.get(i).setPeekTime(0);
                        LogUtil.log(tag, "updateFriendTbForFinishSendPeekAnim()---  old.setPeekType(INIT_PEEK)");
                    }
                }
            }
        }

    }


    /***********************************************************************************
     *                         事件总线
     * *********************************************************************************
     **/
    private void postWatchPeekEvent(SideBarItemInfo info) {
        // Called from receive-bubble touches with the item bound to that row.
        org.greenrobot.eventbus.EventBus.getDefault().post(new WatchPeekEvent(info));
    }


}
