/*
 * Sends a plain text chat message as an MQTT task. TextChatParam carries the text, the recipient
 * and an optional reply target; it is stored as JSON through serialize and deserializeParam and
 * builds the protobuf message request. When the task starts, it updates the recipient's chat time
 * in the friends table, builds a local Chat from the request and posts it on the event bus to be
 * stored and shown, then runs the chat-reply notification for the chat type. On success it updates
 * from the response and hands the MQTT response to ResponseHandler.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ResponseHandler;
import com.remark.RemarkProtos;

public class TextChatTask<T extends TextChatTask.TextChatParam>
        extends AbstractMqttTask<TextChatTask.TextChatParam> {
    private static final String TAG = "TextChatTask";

    @Override
    protected TextChatParam deserializeParam(String msg) {
        // Stays null if the JSON cannot be parsed; the exception is logged and swallowed, so the
        // caller gets null rather than an exception.
        TextChatParam param = null;
        try {
            param = JsonUtil.fromJson(msg, TextChatParam.class);
        } catch (Exception e) {
            LogUtil.log(TAG, "deserialize param failure");
        }
        return param;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The recipient id is a long in the param and is narrowed to int for the friends table
        // call.
        FriendsTbUtil.getInstance().updateFriendTbForChatTime2((int) getParam().getToPersonUserId());
        // Uses mqttRequest held by the base task, so the request must already exist when onStart
        // runs; the reply-to nickname and profile are null when the message is not a reply.
        Chat chat = ChatHelp.getReplyToChatFromMqttRequest(mqttRequest, getParam().getReplyToNickName(), getParam().getReplyToProfile());
        // The same Chat object goes to both events: first to be stored, then to be shown as
        // received.
        EventBusHelper.post(new ChatDaoInsertEvent(chat));
        EventBusHelper.post(new ChatReceviedEvent(chat));

        TaskUtils.doAndNotifyChatReply(getParam().getChatType(), getParam().getToPersonUserId());
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // updateFromResponse runs before ResponseHandler sees the response, and mResponse is cast
        // to MQTTResponse, so it must hold that type here.
        updateFromResponse();
        ResponseHandler.handleResponse((RemarkProtos.MQTTResponse) mResponse);
    }

    @Override
    public void onFailure() {
        super.onFailure();

    }

    @Override
    public int getType() {
        return 7;
    }

    public static class TextChatParam extends BaseChatParam {
        private String text;
        private String toUserNickName;
        /**
         * A replyToId of 0 means the message is not a reply; only a positive id is written into
         * the request.
         */
        private long replyToId = 0;
        private String replyToNickName = null;
        private String replyToProfile = null;

        public String getToUserNickName() {
            return toUserNickName;
        }

        public String getText() {
            return text;
        }

        public void setToUserNickName(String toUserNickName) {
            this.toUserNickName = toUserNickName;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getReplyToId() {
            return replyToId;
        }

        public void setReplyToId(long replyToId) {
            this.replyToId = replyToId;
        }

        public String getReplyToNickName() {
            return replyToNickName;
        }

        public void setReplyToNickName(String replyToNickName) {
            this.replyToNickName = replyToNickName;
        }

        public String getReplyToProfile() {
            return replyToProfile;
        }

        public void setReplyToProfile(String replyToProfile) {
            this.replyToProfile = replyToProfile;
        }

        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            // Builds the outgoing request from this param's own fields and the base-class chat id,
            // message id, sender token and time.
            RemarkProtos.MQTTMessageRequest.Builder mqttRequest = RemarkProtos.MQTTMessageRequest.newBuilder();
            RemarkProtos.Person.Builder pb = RemarkProtos.Person.newBuilder();
            pb.setNickname(toUserNickName);
            pb.setId(getToPersonUserId());

            mqttRequest.setChatId(buildChatId());
            // Video and photo are set to empty strings because the message carries only text.
            mqttRequest.setVideo("");
            mqttRequest.setPhoto("");
            // The message id fills both the t field and the messageId field.
            mqttRequest.setT(getMessageId());
            mqttRequest.setMessageId(getMessageId());
            mqttRequest.setFromPersonToken(getFromPersonToken());
            mqttRequest.setMessage(text);
            mqttRequest.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL);
            mqttRequest.setToPerson(pb.build());
            // Time is sent as its decimal string, so a time of 1234 becomes "1234".
            mqttRequest.setTime(String.valueOf(getTime()));
            if (replyToId > 0) {
                mqttRequest.setReplyToId(replyToId);
            }

            // Every text message carries a lyric entry whose id is "1".
            RemarkProtos.LyricSearchPB.Builder lyricPB = RemarkProtos.LyricSearchPB.newBuilder();
            lyricPB.setId("1");
            mqttRequest.setLyric(lyricPB.build());

            return mqttRequest;
        }
    }
}
