package com.ralnevia.spot.task;

import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.task.mqtt.BaseMqttParam;
import com.ralnevia.spot.utils.UserSession;

/**
 * Base param for message which needs add chatId for mqtt msg.
 */
public abstract class BaseChatParam extends BaseMqttParam {

    private ChatType chatType = ChatType.PRIVATE_CHAT;
    /**
     * -1 means the id is not set yet. The sender id is filled in only by onAttachToTask. The
     * caller must set the receiver id before buildChatId runs.
     */
    private long fromPersonUserId = -1;
    private long toPersonUserId = -1;

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getFromPersonUserId() {
        return fromPersonUserId;
    }

    /**
     * This is private so the sender is always the session user read when the param is attached to
     * a task.
     */
    private void setFromPersonUserId(long fromPersonUserId) {
        this.fromPersonUserId = fromPersonUserId;
    }

    public long getToPersonUserId() {
        return toPersonUserId;
    }

    public void setToPersonUserId(long toPersonUserId) {
        this.toPersonUserId = toPersonUserId;
    }

    @Override
    public void onAttachToTask() {
        super.onAttachToTask();
        // The user id is read once, at attach time. A later change of session user does not update
        // it.
        setFromPersonUserId(UserSession.getInstance().getUserId());
    }

    /**
     * Final method to get chat id of this chat, it is created based on {@link #getChatType()} info.
     *
     * @return chat id for this chat.
     */
    protected final String buildChatId() {

        // A null chat type yields a null chat id.
        if (ChatType.PRIVATE_CHAT == getChatType()) {
            return buildPrivateChatId();
        } else if (ChatType.GROUP_CHAT == getChatType()) {
            return buildGroupChat();
        } else {
            return null;
        }
    }


    protected String buildGroupChat() {
        return ChatHelp.buildGroupChatId(getToPersonUserId());
    }

    protected String buildPrivateChatId() {
        return ChatHelp.buildPrivateChatId(getFromPersonUserId(), getToPersonUserId());
    }
}
