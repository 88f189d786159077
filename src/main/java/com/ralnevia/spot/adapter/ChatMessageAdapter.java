/*
 * Keeps the ordered row list behind a chat screen's RecyclerView and binds each row to a holder.
 * Rows are message rows built from Chat records, plus special rows: one optional header at index
 * 0, an old-message tip added up front for private chats, and footers at the end. The list is kept
 * in the order header, messages, pending rows, footers. Every mutator derives its insert index
 * from noMoreHeaderCount, pendingCount and footerCount, so those counters must match the rows
 * really present. Mutators send either ranged notify calls or notifyDataSetChanged;
 * createItemHolder then picks a holder class per view type, and bindItem fills it.
 */
package com.ralnevia.spot.adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.holder.ChatFooterMessageHolder;
import com.ralnevia.spot.holder.ChatHolderFactory;
import com.ralnevia.spot.holder.ChatNoMoreHeaderMessageHolder;
import com.ralnevia.spot.holder.OldMessageGoneHolder;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatMessageAdapter extends RecyclerView.Adapter implements ChatListItem {
    /**
     * Row order is header (0 or 1), message rows, pending rows, footers. The tip row sits among
     * the messages, and older messages are inserted above it.
     */
    private List<ChatItem> items = new ArrayList<>();
    private final long chatId;
    private final ChatType chatType;
    private final boolean selfChat;
    /**
     * Number of footer rows at the end of the list; subtracted from the size to find where
     * messages and pending rows end.
     */
    private int footerCount = 0;
    /**
     * 0 or 1. addNoMoreHeader refuses to add a second header, so getHeaderCount never exceeds 1.
     */
    private int noMoreHeaderCount = 0;
    /**
     * Number of trailing rows, just before the footers, that new messages are inserted in front
     * of. Set to 1 by appendPendingMessage, insertMessages and addMessagePair, even when two rows
     * were added.
     */
    private int pendingCount = 0;
    /**
     * When non-empty, bindItem passes it to every message holder so each can decide whether to
     * show the history divider.
     */
    private String historyDividerId = null;
    /**
     * Only attached in createItemHolder, so holders created before setItemClickListener keep no
     * listener.
     */
    private ChatMessageHolder.ChatItemClickListener itemClickListener = null;
    private final int currentUserId;
    private Set<Integer> selectedIds = new HashSet<>();

    public ChatMessageAdapter(long chatId, ChatType chatType) {
        this.chatId = chatId;
        this.currentUserId = (int) UserSession.getInstance().getUserId();
        // True when the chat id equals the current user's id, as narrowed to int above.
        this.selfChat = this.currentUserId == chatId;
        this.chatType = chatType;
        // The tip starts with payload false, so it binds as the bubble until something is added
        // above it.
        if (ChatType.PRIVATE_CHAT == chatType) {
            //私聊时默认添加一个历史消息提示项
            this.items.add(new ChatItem(100001, false));
        }
    }

    /**
     * True while rows are held in the pending zone, that is, while pendingCount is above 0.
     */
    public boolean hasPendingMessage() {
        return pendingCount > 0;
    }

    public void setHistoryDividerId(String historyDividerId) {
        this.historyDividerId = historyDividerId;
    }

    public void setItemClickListener(ChatMessageHolder.ChatItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ChatType getChatType() {
        return chatType;
    }

    @Override
    public boolean isSelfChat() {
        return this.selfChat;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public int getCurrentUserId() {
        return currentUserId;
    }

    public List<ChatItem> getItems() {
        return items;
    }

    /**
     * Footers are always appended at the very end, after any pending rows. The height is stored as
     * the row's payload for bindItem.
     */
    public void addFooter(int height) {
        items.add(new ChatItem(100002, height));
        footerCount++;
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Does nothing without a RecyclerView or when a header already exists. If the first
     * message-area row is the tip, the tip is switched to divider mode and no scroll happens;
     * otherwise the list scrolls to the new header.
     */
    public void addNoMoreHeader(String title, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (noMoreHeaderCount > 0) {
            return;
        }
        boolean isScroll = true;
        // The early return above guarantees noMoreHeaderCount is 0 here, so headerCount is 0.
        int headerCount = getHeaderCount();
        if (items.size() > headerCount &&
                items.get(headerCount).getType() == 100001) {
            isScroll = false;
            // Index 0 is the same row as headerCount here, because headerCount is 0.
            ChatItem item = items.get(0);
            item.payload = true;
            items.set(headerCount, item);
            notifyItemChanged(headerCount);
        }
        noMoreHeaderCount++;
        // The header goes in after the tip check, because inserting it first would shift the tip
        // off index 0.
        items.add(0, new ChatItem(100003, title));
        notifyItemInserted(0);
        if (isScroll) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Position of the last non-footer row, which can be a pending row. Example: 6 rows with 1
     * footer gives 4. Returns -1 when the list is empty.
     */
    public int getLastMessagePosition() {
        if (items.size() > 0) {
            return (items.size() - 1 - footerCount);
        }
        return -1;
    }

    /**
     * Returns 0 for an empty list, so callers can index from it without a bounds check.
     */
    public int getHeaderCount() {
        if (items.size() > 0) {
            return noMoreHeaderCount;
        }
        return 0;
    }

    /**
     * Wraps each Chat in a ChatItem. A null or empty list gives an empty result.
     */
    private List<ChatItem> convertChats(List<Chat> messages) {
        List<ChatItem> chatItems = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (Chat chat : messages) {
                chatItems.add(new ChatItem(chat));
            }
        }
        return chatItems;
    }

    /**
     * Inserts the chats directly below the header, so they land above every existing message row,
     * including the tip.
     */
    public void prependMessages(List<Chat> chats, RecyclerView recyclerView, boolean isLoadOlder) {
        boolean isScroll = true;
        int headerCount = getHeaderCount();
        // When the tip is the first row below the header, it flips to divider mode before the
        // chats land above it. Auto-scroll is then skipped, so the tip stays where the user is
        // looking.
        if (items.size() > headerCount &&
                items.get(headerCount).getType() == 100001) {
            //插入历史聊天记录之前，更新切换顶部分割线
            isScroll = false;
            ChatItem item = items.get(headerCount);
            item.payload = true;
            items.set(headerCount, item);
            notifyItemChanged(headerCount);
        }
        // Both the insert and the notify use headerCount from before the change, so they refer to
        // the same range.
        items.addAll(headerCount, convertChats(chats));
        notifyItemRangeInserted(headerCount, chats.size());
        if (recyclerView != null) {
            if (isLoadOlder) {
                // Scrolls only when loading older messages, no tip was switched, and something was
                // inserted. Example: 1 header row and 20 chats scrolls to position 20, the last
                // inserted row.
                if (isScroll && chats.size() > 0) {
                    recyclerView.scrollToPosition(headerCount + chats.size() - 1);
                }
            }
        }
    }

    /**
     * At most one pending message at a time; a second call is ignored while pendingCount is above
     * 0. The row goes just before the footers, and later inserts land in front of it.
     */
    public void appendPendingMessage(@NonNull Chat chat) {
        if (pendingCount > 0) {
            return;
        }
        int appendPosition = items.size() - footerCount;
        pendingCount = 1;
        items.add(appendPosition, new ChatItem(chat));
        notifyItemInserted(appendPosition);
    }

    /**
     * Finds the first row whose chat has the same message id, swaps in the new Chat and redraws
     * only that row. Without a match, nothing is notified.
     */
    public void updateMessage(Chat chat) {
        int position = -1;
        for (int k = 0; k < items.size(); ++k) {
            ChatItem item = items.get(k);
            if (!item.isEmpty() && item.chat.getMessage_id().equals(chat.getMessage_id())) {
                position = k;
                item.chat = chat;
                items.set(k, item);
                break;
            }
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Drops every row whose chat has message type 37. The loop walks backwards so that a removal
     * does not shift rows still to be checked. pendingCount is reset to 0 whether or not a pending
     * row was removed.
     */
    public void removeRevokedMessages() {
        for (int k = (items.size() - 1);k >= 0;--k) {
            ChatItem item = items.get(k);
            if (!item.isEmpty() && (item.chat.getMessageType() == 37)) {
                items.remove(k);
            }
        }
        pendingCount = 0;
        notifyDataSetChanged();
    }

    /**
     * An empty id is ignored. Otherwise the last row with that message id is removed, searching
     * from the end.
     */
    public void removeMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        for (int k = (items.size() - 1);k >= 0;--k) {
            ChatItem item = items.get(k);
            if (!item.isEmpty() && (item.chat.getMessage_id().equals(messageId))) {
                // The row counts as pending when it falls in the block just before the footers.
                // Example: 10 rows, 1 footer, 1 pending gives a threshold of 8, so removing row 8
                // also lowers pendingCount.
                if (pendingCount > 0 && k >= items.size() - footerCount - pendingCount) {
                    pendingCount--;
                }
                items.remove(k);
                break;
            }
        }
        // The full refresh runs even when no row matched.
        notifyDataSetChanged();
    }

    /**
     * Takes the first unread message row from the top and makes its id the history divider id.
     * recyclerView must be non-null when such a row exists.
     */
    public void scrollToFirstUnread(RecyclerView recyclerView) {
        int position = -1;
        for (int k = 0;k < items.size();++k) {
            ChatItem item = items.get(k);
            if (!item.isEmpty() && !item.getChat().getIs_read()) {
                position = k;
                historyDividerId = item.getChat().getMessage_id();
                break;
            }
        }
        if (position >= 0) {
            // Full refresh so that already bound holders redraw against the new divider id before
            // the list scrolls.
            notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Inserts the chats in front of the pending rows and footers. Returns the absolute position of
     * the row at offset within the batch, or -1 when offset is negative.
     */
    public int insertMessages(List<Chat> chats, int offset, boolean prependPendingMessage) {
        final int appendPosition;
        appendPosition = items.size() - footerCount - pendingCount;
        items.addAll(appendPosition, convertChats(chats));
        notifyItemRangeInserted(appendPosition, chats.size());
        if (prependPendingMessage) {
            pendingCount = 1;
        }
        // Example: 12 rows, 1 footer, 1 pending gives appendPosition 10; offset 3 returns 13.
        return (offset >= 0)?(appendPosition + offset):-1;
    }

    /**
     * With no response, or while a pending row exists, only chat is inserted in front of the
     * pending zone. Otherwise chat and response are appended together before the footers and
     * become the pending zone.
     */
    public void addMessagePair(Chat chat, @Nullable Chat response) {
        if ((response == null) || (pendingCount > 0)) {
            final int appendPosition;
            appendPosition = (items.size() - footerCount - pendingCount);
            items.add(appendPosition, new ChatItem(chat));
            notifyItemInserted(appendPosition);
        } else {
            final int appendPosition;
            appendPosition = items.size() - footerCount;
            // pendingCount is 1 although two rows are added, so later inserts land between chat
            // and response.
            pendingCount = 1;

            final List<Chat> toAddPendingChats = new ArrayList<>();
            toAddPendingChats.add(chat);
            toAddPendingChats.add(response);
            items.addAll(appendPosition, convertChats(toAddPendingChats));
            notifyItemRangeInserted(appendPosition, toAddPendingChats.size());
        }
    }

    /**
     * The three special view types inflate their own layouts; any other type is treated as a
     * message type and built by ChatHolderFactory inside the shared base view.
     */
    @NonNull
    public ChatMessageHolder createItemHolder(@NonNull ViewGroup parent,
                                              int viewType) {
        if (viewType == 100001) {
            View chatRoot = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_message_old_gone_tips, parent, false);
            return new OldMessageGoneHolder(chatRoot, this);
        } else if (100002 == viewType) {
            View chatRoot = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_message_footer, parent, false);
            return new ChatFooterMessageHolder(chatRoot, this);
        } else if (100003 == viewType) {
            View chatRoot = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_message_no_more_tips, parent, false);
            return new ChatNoMoreHeaderMessageHolder(chatRoot, this);
        } else {
            View chatRoot = ChatMessageHolder.createBaseView(parent);
            ChatMessageHolder chatHolder = ChatHolderFactory.newMessageHolder((ViewGroup) chatRoot,
                    viewType, this);
            // initialView is called before the listener is attached.
            chatHolder.initialView();
            if (itemClickListener != null) {
                chatHolder.setOnChatItemClickListener(itemClickListener);
            }
            return chatHolder;
        }
    }

    /**
     * Message rows are bound through the holder with the whole list and their position. Special
     * rows are bound from their payload, which is a footer height, the tip's divider flag, or the
     * header title.
     */
    public void bindItem(@NonNull ChatMessageHolder viewHolder,
                         int position) {
        ChatItem item = items.get(position);
        if (!item.isEmpty()) {
            // The divider check runs only after scrollToFirstUnread or setHistoryDividerId has
            // supplied an id.
            if (!TextUtils.isEmpty(historyDividerId)) {
                viewHolder.updateHistoryDivideView(item.chat, historyDividerId);
            }
            viewHolder.bindView(items, item.chat, position);
        } else if (item.getType() == 100002) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            ChatFooterMessageHolder footerMessageHolder = (ChatFooterMessageHolder) viewHolder;
            // A footer's payload holds its height, which is applied as the layout height.
            layoutParams.height = (int) item.payload;
            footerMessageHolder.itemView.setLayoutParams(layoutParams);
        } else if (item.getType() == 100001) {
            OldMessageGoneHolder holder = (OldMessageGoneHolder) viewHolder;
            // payload is set to true once older messages or the header have been added above the
            // tip.
            if ((boolean) item.payload) {
                //顶部已有聊天记录时，隐藏原先气泡样式提示，只显示分割线
                holder.mTipsView.setVisibility(View.GONE);
                holder.mDivideView.setVisibility(View.VISIBLE);
            } else {
                holder.mTipsView.setVisibility(View.VISIBLE);
                // API 21 and 22 get a separate tip string resource.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                        Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    holder.mTipsView.setText(R.string.chat_history_no_emoji_tips);
                }else {
                    holder.mTipsView.setText(R.string.chat_history_tips);
                }
                holder.mDivideView.setVisibility(View.GONE);
            }
        } else if (item.getType() == 100003) {
            ChatNoMoreHeaderMessageHolder holder = (ChatNoMoreHeaderMessageHolder) viewHolder;
            // The header's payload is the title given to addNoMoreHeader.
            holder.tipsTv.setText((String)item.payload);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns ChatMessageHolder instances.
        bindItem((ChatMessageHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
