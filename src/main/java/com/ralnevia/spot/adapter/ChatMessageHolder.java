/*
 * Base view holder for one chat message row, shared by private and group chats. A subclass
 * supplies the message-specific content through onCreateView, which initialView puts into the
 * content frame, and draws that content in onBindView. bindView first wires click and long-click
 * on the row. It then fills the shared avatar, name, reaction and alignment views, either for a
 * private chat or for one of two group layouts chosen by mSpec.isSelfChat(), and calls onBindView
 * last. In group chats a long-press can open a delete dialog that sends a MessageDeleteTask, and
 * clicks go to the listener set through setOnChatItemClickListener. Rows are recycled, so the
 * binding code clears listeners it doesn't need instead of leaving the old ones in place.
 */
package com.ralnevia.spot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.RemarkDao;
import com.ralnevia.spot.dialog.MessageDeleteDialog;
import com.ralnevia.spot.event.PlayStoryEvent;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.holder.RecyclerHolder;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.mqtt.MessageDeleteTask;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatMessageHolder extends RecyclerHolder {

    /**
     * Null until setOnChatItemClickListener is called; while it is null, parseClickEvent attaches
     * no click listener at all.
     */
    protected ChatItemClickListener mChatItemClickListener = null;

    /**
     * Default long-click handler used by parseLongClickEvent for group chats. It returns false,
     * leaving the long-press unconsumed, unless one of the two delete rules below lets the message
     * be removed.
     */
    protected ChatItemLongClickListener onItemLongClickListener = new ChatItemLongClickListener() {

        @Override
        public boolean onItemLongClick(View itemView, final int position,
                                       final Chat chat) {
            // In my own group any non-system message may be deleted; in other groups only my own
            boolean ownerDeletOtherMSG = mSpec.getChatType() == ChatType.GROUP_CHAT
                    && mSpec.isSelfChat()
                    && chat.getMessageType() != 3
                    && chat.getMessageType() != 37;
            // Unlike the branch above, type 37 is not excluded here. The sender id must equal
            // mSpec.getCurrentUserId().
            boolean userDeleteOwnedMSG = mSpec.getChatType() == ChatType.GROUP_CHAT
                    && !mSpec.isSelfChat()
                    && chat.getFrom_person().getId() == mSpec.getCurrentUserId()
                    && chat.getMessageType() != 3;

            // Example: in a group where isSelfChat() is false, a type 37 message whose sender id
            // equals getCurrentUserId() passes the second rule. A type 3 message fails both rules
            // and returns false.
            if (!ownerDeletOtherMSG && !userDeleteOwnedMSG) {
                return false;
            } else {
                // The id and type are read at long-press time and captured for the dialog
                // callback.
                final String messageId = chat.getMessage_id();
                final int messageType = chat.getMessageType();
                MessageDeleteDialog.showDeleteDialog(itemView.getContext(),
                        new MessageDeleteDialog.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                DebugLogStub
                                        .debug("debug",
                                                " ChatListAdapter$MessageHolder  parseLongClickEvent() \u53d1\u9001\u5220\u9664\u6d88\u606f messageId =  "
                                                        + messageId);
                                sendDeleteMessage(messageId, messageType);
                            }
                        });
                // Returning true consumes the long-press, so Android does not also perform a click
                // on the row.
                return true;
            }

        }
    };

    /**
     * Chat-level settings read at bind time: chat type, isSelfChat(), current user id and chat id.
     * Set once in the constructor and kept for the holder's life.
     */
    protected ChatListItem mSpec;

    public ChatMessageHolder(View itemView, ChatListItem chatListItem) {
        super(itemView);
        mSpec = chatListItem;
    }

    /**
     * Inflates the shared row layout without attaching it; passing the parent lets its layout
     * params apply.
     */
    public static View createBaseView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.fragment_message_item_base, viewGroup, false);
    }

    /**
     * parseClickEvent reads this field when a row is bound, so a listener set later takes effect
     * only from the next bind.
     */
    public void setOnChatItemClickListener(ChatItemClickListener listener) {
        this.mChatItemClickListener = listener;
    }

    /**
     * Call this once after construction, because each call adds another content child to
     * content_frame. If onCreateView returns null, the frame stays empty.
     */
    protected final void initialView() {
        ViewGroup contentContainer = (ViewGroup) getView(R.id.content_frame);
        View content = onCreateView(contentContainer);
        if (content != null) {
            contentContainer.addView(content);
        }
    }

    /**
     * Entry point for each bind. Listeners are set before the views are filled, and onBindView
     * runs last inside the chosen bind method, so a subclass can override any shared view setting.
     */
    protected final void bindView(final List<ChatItem> items, final Chat chat,
                                  final int position) {

        parseLongClickEvent(getView(R.id.content_frame), chat, position);
        parseClickEvent(getView(R.id.content_ll), chat, position);
        if (mSpec.getChatType() == ChatType.GROUP_CHAT) {
            bindGroupChatView(items, chat, position);
        } else {
            bindPrivateChatView(items, chat, position);
        }

    }

    /**
     * Long-press works only in group chats. In a private chat the listener is cleared, so a
     * recycled row keeps none from an earlier group bind.
     */
    protected void parseLongClickEvent(View rootView, final Chat chat,
                                       final int position) {
        if (mSpec.getChatType() == ChatType.GROUP_CHAT) {
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(v, position,
                            chat);
                }
            });
        } else {
            rootView.setOnLongClickListener(null);
        }
    }

    /**
     * A click is forwarded only for group messages that have a sender, whose sender id differs
     * from getCurrentUserId(), and that aren't type 3. Every other case clears the listener so a
     * recycled view can't fire for an older item.
     */
    protected void parseClickEvent(View rootView, final Chat chat,
                                   final int position) {
        if (mSpec.getChatType() != ChatType.GROUP_CHAT) {
            rootView.setOnClickListener(null);
            return;
        }
        if (mChatItemClickListener == null) {
            rootView.setOnClickListener(null);
            return;
        }
        RemarkProtos.Person personInfo = chat.getFrom_person();
        if (personInfo == null) {
            rootView.setOnClickListener(null);
            return;
        }
        if (personInfo.getId() == mSpec.getCurrentUserId()) {
            rootView.setOnClickListener(null);
            return;
        }
        if (chat.getMessageType() == 3) {
            rootView.setOnClickListener(null);
            return;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChatId() is read when the click happens, not when the row is bound.
                mChatItemClickListener.onChatItemClick(v, position, chat,
                        mSpec.getChatId());
            }
        });
    }

    /**
     * Sends the delete request through TaskManager with the message type attached. The param's
     * toPersonUserId is the session user's id, not the sender's.
     */
    private void sendDeleteMessage(String messageId, int chatMessageType) {
        MessageDeleteTask.MessageDeleteParam param = new MessageDeleteTask.MessageDeleteParam();
        param.setMessage(messageId);
        param.chatMessageType = chatMessageType;
        param.setToPersonUserId(UserSession.getInstance().getUserId());
        TaskManager.getInstance().send(new MessageDeleteTask(), param);
    }

    /**
     * Picks the avatar slot by comparing the sender with UserSession's user id, not with mSpec.
     * Other senders use the left slot and own messages the right slot. The unused slot is
     * INVISIBLE, so its space stays reserved.
     */
    protected final void bindPrivateChatView(final List<ChatItem> items,
                                             final Chat chat, int position) {
        final Context context = itemView.getContext();
        getView(R.id.user_name_root).setVisibility(View.GONE);
        long currentUserId = UserSession.getInstance().getUserId();
        ImageView headImg;
        boolean isOtherChatMessage = false;
        // Stays 0 for own messages; it is set, and compared below, only when the sender is someone
        // else.
        long headImgFromUserId = 0;
        String headUrl = chat.getFrom_person().getProfilePhoto();
        if (chat.getFrom_person().getId() != currentUserId) {
            headImgFromUserId = chat.getFrom_person().getId();
            headImg = (ImageView) getView(R.id.other_header_img);
            headImg.setVisibility(View.VISIBLE);
            getView(R.id.self_header_img).setVisibility(View.INVISIBLE);
            isOtherChatMessage = true;
        } else {
            headImg = (ImageView) getView(R.id.self_header_img);
            headImg.setVisibility(View.VISIBLE);
            getView(R.id.other_header_img).setVisibility(View.INVISIBLE);
        }

        // The avatar opens the sender's profile, for own messages as well.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUserInfo(context, chat.getFrom_person()
                                .getId(), 4, 0, "",
                        0);
            }
        });

        TextView tvReaction = (TextView) getView(R.id.reaction_tv);
        ImageView imgReaction = (ImageView) getView(R.id.reaction_img);
        LinearLayout layout_content = (LinearLayout) getView(R.id.content_ll);
        // Unlike the group layouts, a found reaction here shows both the image and reaction_tv. An
        // empty remark id, or an id with no local Remark row, hides both.
        if (!TextUtils.isEmpty(chat.getRemarkPB().getId())) {
            imgReaction.setVisibility(View.VISIBLE);
            tvReaction.setVisibility(View.VISIBLE);
            final Remark remark = getRemark(chat.getRemarkPB().getId());
            if (remark != null) {

                // Glide's RoundedCorners radius is in pixels, so the reaction picture gets 10 px
                // corners.
                RequestOptions options = new RequestOptions();
                options.transform(new RoundedCorners(10));

                Glide.with(context)
                        .load(remark.getPicture())
                        .apply(options)
                        .into(imgReaction);
                imgReaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the reaction posts a PlayStoryEvent holding only this remark.
                        ArrayList<Remark> remarks = new ArrayList<Remark>();
                        remarks.add(remark);
                        EventBusHelper.post(new PlayStoryEvent(remarks));
                    }
                });
            } else {
                imgReaction.setVisibility(View.GONE);
                tvReaction.setVisibility(View.GONE);
            }

        } else {
            imgReaction.setVisibility(View.GONE);
            tvReaction.setVisibility(View.GONE);
        }


        // Messages from others align left, own messages align right
        int chatGravity = (chat.getFrom_person().getId() != currentUserId)
                ? Gravity.LEFT : Gravity.RIGHT;
        layout_content.setGravity(chatGravity);

        // With an empty URL no load is started, and the ImageView's current drawable is left as it
        // is.
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(headImg);
        }

        // Hide the avatar when the previous message came from the same sender
        if (position > 0 && chat.getMessageType() != 37) {
            // Worked example: items[4] and items[5] both come from user 42, who is not the current
            // user. Binding position 5 sees preUserId 42 equal to headImgFromUserId 42 and hides
            // the avatar. Type 37 rows, and rows whose previous item is empty, keep it.
            ChatItem preItem = items.get(position - 1);
            if (!preItem.isEmpty()) {
                long preUserId = preItem.chat.getFrom_person().getId();
                if (preUserId == currentUserId && !isOtherChatMessage) {
                    headImg.setVisibility(View.INVISIBLE);
                } else if (preUserId != currentUserId && isOtherChatMessage
                        && headImgFromUserId == preUserId) {
                    headImg.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The last flag is true when the sender isn't the session user, the same test that set
        // isOtherChatMessage.
        onBindView(items, chat, position,
                chat.getFrom_person().getId() != currentUserId);
    }

    /**
     * Group rows never use the right-hand avatar slot. onBindView is always told the message is
     * from another user, even for own messages.
     */
    protected final void bindGroupChatView(final List<ChatItem> items,
                                           final Chat chat, int position) {
        getView(R.id.self_header_img).setVisibility(View.INVISIBLE);

        // mSpec.isSelfChat() selects which of the two group layouts is used.
        if (mSpec.isSelfChat()) {
            updateUserInfoViewsInMyGroup(items, chat, position);
        } else {
            updateUserInfoViewsInFriendGroup(items, chat, position);
        }

        onBindView(items, chat, position, true);
    }

    /**
     * Queries the local Remark table by remark id and returns the first match, or null when no row
     * is stored.
     */
    private Remark getRemark(String mRemarkId) {
        List<Remark> dbList = (ArrayList<Remark>) GreenDaoDBHelper
                .getInstance()
                .getRemarkDao()
                .queryBuilder()
                .where(RemarkDao.Properties.RemarkId.eq(mRemarkId))
                .list();
        if (dbList != null && dbList.size() > 0) {
            return dbList.get(0);
        } else {
            return null;
        }

    }

    /**
     * Whether the current message continues a run of non-system messages from the same sender.
     */
    private boolean isCluster(int position, ChatItem currentItem, ChatItem preItem) {
        // Example: previous row type 5 from user 7 and current row type 5 from user 7 gives true.
        // If either row is type 3 or 30, or the senders differ, the result is false.
        int curType = currentItem.getChat().getMessageType();
        if (3 == curType || 30 == curType) {
            return false;
        }

        // An empty previous item breaks the run, so the current row keeps its full header.
        if (preItem.isEmpty()) {
            return false;
        }

        int preType = preItem.getChat().getMessageType();
        if (3 == preType || 30 == preType) {
            return false;
        }

        if (currentItem.getChat().getFrom_person().getId() == preItem.getChat().getFrom_person().getId()) {
            return true;
        }

        return false;

    }

    /**
     * The first matching branch wins: clustered, then type 3 or 37, then reaction, then a sender
     * equal to getCurrentUserId(), then everyone else. So a clustered reaction still gets its name
     * line but no avatar.
     */
    protected void updateUserInfoViewsInMyGroup(final List<ChatItem> items,
                                                final Chat chat, int position) {
        final long fromUserId = chat.getFrom_person().getId();
        final String headUrl = chat.getFrom_person().getProfilePhoto();
        final String nickName = chat.getFrom_person().getNickname();
        // The display name falls back to the username when the nickname is empty.
        String showName = TextUtils.isEmpty(nickName) ? chat.getFrom_person()
                .getUsername() : nickName;
        final Context context = itemView.getContext();

        // A sender equal to getCurrentUserId() gets the group_owner_tips label.
        boolean isMyselfMessage = mSpec.getCurrentUserId() == fromUserId;
        // Position 0 is never treated as clustered, because it has no previous item.
        boolean isClusteredMessage = false;
        if (position > 0) {
            ChatItem currentItem = items.get(position);
            ChatItem preItem = items.get(position - 1);
            isClusteredMessage = isCluster(position, currentItem, preItem);
        }
        boolean isRemarkReaction = isRemarkReaction(chat);
        boolean isGuessMineTypeMessage = chat.getMessageType() == 30;
        final View layoutUserNameRoot = getView(R.id.user_name_root);
        final ImageView userHeaderImg = (ImageView) getView(R.id.other_header_img);
        final TextView userName = (TextView) getView(R.id.user_name_tv);
        final TextView tvMeTips = (TextView) getView(R.id.me_tips_tv);
        // Clustered rows hide the avatar with INVISIBLE, which keeps its width in the layout.
        if (isClusteredMessage) {
            userHeaderImg.setVisibility(View.INVISIBLE);
            if (isRemarkReaction) {
                layoutUserNameRoot.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                userName.setText(context.getString(R.string.reaction_tips,
                        showName));
                tvMeTips.setVisibility(View.GONE);
            } else {
                layoutUserNameRoot.setVisibility(View.GONE);
            }
        } else if (chat.getMessageType() == 3
                || chat.getMessageType() == 37) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            tvMeTips.setVisibility(View.GONE);
        } else if (isRemarkReaction) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userName.setText(context.getString(R.string.reaction_tips,
                    showName));
            tvMeTips.setVisibility(View.GONE);
        } else if (isMyselfMessage) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            // For type 30 the name is wrapped in chat_guess_self instead of being shown plain.
            if (isGuessMineTypeMessage) {
                userName.setText(context
                        .getString(R.string.chat_guess_self, showName));
            } else {
                userName.setText(showName);
            }

            tvMeTips.setVisibility(View.VISIBLE);
            tvMeTips.setText(R.string.group_owner_tips);
        } else {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            if (isGuessMineTypeMessage) {
                userName.setText(context.getString(
                        R.string.chat_guess_others_guess_me, showName));
            } else {
                userName.setText(showName);
            }
            tvMeTips.setVisibility(View.GONE);

        }
        // The avatar is clickable only when the branch above left it visible. Clustered rows get
        // no listener.
        if (userHeaderImg.getVisibility() == View.VISIBLE) {
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openUserInfo(context, fromUserId,
                            4, 0, "", 0);
                }
            });
        } else {
            userHeaderImg.setOnClickListener(null);
        }

        TextView tvReaction = (TextView) getView(R.id.reaction_tv);
        ImageView imgReaction = (ImageView) getView(R.id.reaction_img);
        LinearLayout layout_content = (LinearLayout) getView(R.id.content_ll);
        // In this layout a reaction shows only the image; reaction_tv stays GONE even when the
        // Remark is found.
        if (isRemarkReaction) {
            imgReaction.setVisibility(View.VISIBLE);
            tvReaction.setVisibility(View.GONE);

            final Remark remark = getRemark(chat.getRemarkPB().getId());

            if (remark != null) {

                RequestOptions options = new RequestOptions();
                options.transform(new RoundedCorners(10));

                Glide.with(context)
                        .load(remark.getPicture())
                        .apply(options)
                        .into(imgReaction);
                imgReaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<Remark> remarks = new ArrayList<Remark>();
                        remarks.add(remark);
                        EventBusHelper.post(new PlayStoryEvent(remarks));
                    }
                });
            } else {
                imgReaction.setVisibility(View.GONE);
                tvReaction.setVisibility(View.GONE);
            }

        } else {
            imgReaction.setVisibility(View.GONE);
            tvReaction.setVisibility(View.GONE);
        }


        // Group rows are always start-aligned, whoever sent them.
        int chatGravity =  Gravity.START ;
        layout_content.setGravity(chatGravity);

    }

    /**
     * The first matching branch wins: clustered, then type 3, then reaction, then a sender equal
     * to getChatId(), then a sender equal to getCurrentUserId(), then others. Type 37 gets
     * no special case here.
     */
    protected void updateUserInfoViewsInFriendGroup(
            final List<ChatItem> items, final Chat chat, int position) {
        final long userId = chat.getFrom_person().getId();
        String headUrl = chat.getFrom_person().getProfilePhoto();
        String userName = chat.getFrom_person().getNickname();
        userName = TextUtils.isEmpty(userName) ? chat.getFrom_person()
                .getUsername() : userName;
        final Context context = itemView.getContext();

        // Compares the sender with mSpec.getChatId(). A match takes the branch that shows
        // group_owner_tips.
        boolean isLastActiveUser = mSpec.getChatId() == userId;
        // True when the sender equals getCurrentUserId(). It only decides a branch when the sender
        // is not the getChatId() user.
        boolean isUnReadUser = (mSpec.getCurrentUserId() == userId);
        boolean isClusteredMessage = false;
        if (position > 0) {
            ChatItem currentItem = items.get(position);
            ChatItem preItem = items.get(position - 1);
            isClusteredMessage = isCluster(position, currentItem, preItem);
        }
        boolean isGuessMineTypeMessage = chat.getMessageType() == 30;
        boolean isRemarkReaction = isRemarkReaction(chat);
        final View layoutUserNameRoot = getView(R.id.user_name_root);
        final ImageView userHeaderImg = (ImageView) getView(R.id.other_header_img);
        final TextView userNameTv = (TextView) getView(R.id.user_name_tv);
        final TextView tvMeTips = (TextView) getView(R.id.me_tips_tv);
        // Only type-3 rows and messages from the getChatId() sender end with a clickable
        // avatar. Clustered rows hide the avatar, so it gets no listener either.
        boolean needEnalbeClick = true;
        if (isClusteredMessage) {
            userHeaderImg.setVisibility(View.INVISIBLE);
            if (isRemarkReaction) {
                layoutUserNameRoot.setVisibility(View.VISIBLE);
                userNameTv.setVisibility(View.VISIBLE);
                // Reaction tips get an empty name here, whereas the my-group layout passes the
                // sender's name.
                userNameTv.setText(context.getString(R.string.reaction_tips,
                        ""));
                tvMeTips.setVisibility(View.GONE);
                needEnalbeClick = false;
            } else {
                layoutUserNameRoot.setVisibility(View.GONE);
            }
        } else if (chat.getMessageType() == 3) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.GONE);
            userNameTv.setVisibility(View.GONE);
            tvMeTips.setVisibility(View.GONE);
        } else if (isRemarkReaction) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.VISIBLE);
            userNameTv.setText(context.getString(R.string.reaction_tips, ""));
            tvMeTips.setVisibility(View.GONE);
            needEnalbeClick = false;
        } else if (isLastActiveUser) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.VISIBLE);
            if (isGuessMineTypeMessage) {
                userNameTv.setText(context.getString(
                        R.string.chat_guess_self, userName));
            } else {
                userNameTv.setText(userName);
            }
            tvMeTips.setVisibility(View.VISIBLE);
            tvMeTips.setText(context.getString(R.string.group_owner_tips));
        } else if (!isLastActiveUser && isUnReadUser) {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            layoutUserNameRoot.setVisibility(View.VISIBLE);
            userNameTv.setVisibility(View.VISIBLE);
            if (isGuessMineTypeMessage) {
                // The friend for getChatId() is fetched from SpotFriendManager. The lookup takes
                // an int, so getChatId() is cast and only its low 32 bits are used.
                userNameTv
                        .setText(context
                                .getString(
                                        R.string.chat_guess_others_guess_others,
                                        SpotFriendManager.getInstance().getFriend(
                                                (int) mSpec.getChatId()).getNickname()));
                tvMeTips.setText(R.string.me_tips);
                tvMeTips.setVisibility(View.VISIBLE);
            } else {
                userNameTv.setText(context.getString(R.string.me_tips));
                tvMeTips.setVisibility(View.GONE);
            }
            needEnalbeClick = false;

        } else {
            userHeaderImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(headUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userHeaderImg);
            // Other senders show a name line only for type 30; otherwise the whole name row is
            // hidden.
            if (isGuessMineTypeMessage) {
                layoutUserNameRoot.setVisibility(View.VISIBLE);
                userNameTv.setVisibility(View.VISIBLE);
                userNameTv.setText(context.getString(
                        R.string.chat_guess_others_guess_others,
                        SpotFriendManager.getInstance().getFriend(
                                (int) mSpec.getChatId()).getNickname()));
                tvMeTips.setVisibility(View.GONE);
            } else {
                layoutUserNameRoot.setVisibility(View.GONE);
                userNameTv.setVisibility(View.GONE);
                tvMeTips.setVisibility(View.GONE);
            }
            needEnalbeClick = false;

        }
        if (userHeaderImg.getVisibility() == View.VISIBLE && needEnalbeClick) {
            userHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openUserInfo(context, userId,
                            4, 0, "", 0);
                }
            });
        } else {
            userHeaderImg.setOnClickListener(null);
        }

        TextView tvReaction = (TextView) getView(R.id.reaction_tv);
        ImageView imgReaction = (ImageView) getView(R.id.reaction_img);
        LinearLayout layout_content = (LinearLayout) getView(R.id.content_ll);
        // Same reaction handling as the my-group layout: the image is shown and the text is
        // hidden.
        if (isRemarkReaction) {
            imgReaction.setVisibility(View.VISIBLE);
            tvReaction.setVisibility(View.GONE);

            final Remark remark = getRemark(chat.getRemarkPB().getId());
            if (remark != null) {
                RequestOptions options = new RequestOptions();
                options.transform(new RoundedCorners(10));

                Glide.with(context)
                        .load(remark.getPicture())
                        .apply(options)
                        .into(imgReaction);
                imgReaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<Remark> remarks = new ArrayList<Remark>();
                        remarks.add(remark);
                        EventBusHelper.post(new PlayStoryEvent(remarks));
                    }
                });
            } else {
                imgReaction.setVisibility(View.GONE);
                tvReaction.setVisibility(View.GONE);
            }


        } else {
            imgReaction.setVisibility(View.GONE);
            tvReaction.setVisibility(View.GONE);
        }
        int chatGravity =  Gravity.START ;

        layout_content.setGravity(chatGravity);

    }

    /**
     * Shows the history divider above the row whose message id equals firstUnReadChatId.
     * firstUnReadChatId must not be null, since equals is called on it.
     */
    public void updateHistoryDivideView(Chat mChat, String firstUnReadChatId) {
        if (firstUnReadChatId.equals(mChat.getMessage_id())) {
            getView(R.id.history_divider_ll).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.history_divider_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Called last by bindPrivateChatView and bindGroupChatView. The flag is true for every group
     * row, and for private rows whose sender isn't the session user.
     */
    public abstract void onBindView(List<ChatItem> items, final Chat chat, int position,
                                    boolean isOtherChatMessage);

    public abstract void onBindGroupView(List<ChatItem> items, final Chat chat,
                                         int position, boolean isOtherChatMessage);

    /**
     * Creates the message-specific content view placed into the content frame.
     *
     * @param parent
     * @return View
     */
    public abstract View onCreateView(ViewGroup parent);

    /**
     * Returns false here, so the reaction branches never run unless a subclass overrides this for
     * its message type.
     */
    protected boolean isRemarkReaction(Chat mChat) {
        return false;
    }

    /**
     * parseClickEvent passes mSpec.getChatId() as the last argument.
     */
    public interface ChatItemClickListener {
        boolean onChatItemClick(View itemView, int position, Chat chat, long lastActiveTime);

    }

    public interface ChatItemLongClickListener {
        boolean onItemLongClick(View parent, int position, Chat chat);
    }
}
