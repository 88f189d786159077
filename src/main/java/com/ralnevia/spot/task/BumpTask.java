/*
 * Sends a bump as an MQTT message of bump type. The message carries three float values and a
 * latitude/longitude pair taken from a BumpParam. The param is stored and restored as JSON through
 * JsonUtil, and failures are never kept for retry. The chat type is pinned to group, so the chat
 * id is always "bump_" followed by the current session user id. Lifecycle callbacks defer to
 * AbstractMqttTask.
 */
package com.ralnevia.spot.task;

import com.ralnevia.spot.task.mqtt.AbstractMqttTask;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.remark.RemarkProtos;

/**
 * Task to send bump, which sends a msg of bump type as a group chat.
 */
public class BumpTask extends AbstractMqttTask<BumpTask.BumpParam> {
    private static final String TAG = "BumpTask";
    @Override
    protected BumpParam deserializeParam(String str) {
        BumpParam option = null;
        try {
            option = JsonUtil.fromJson(str, BumpParam.class);
        } catch (Exception e) {
            DebugLogStub.error(TAG, "deserialize bump param failure");
        }
        return option;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void onFailure() {
        super.onFailure();
    }

    @Override
    public int getType() {
        // Type 12 identifies this task and must differ from the other task types (MqttTask 0,
        // ReactionTask 5, SeenByTask 6).
        return 12;
    }

    @Override
    public boolean shouldRetryTask() {
        // A failed bump is dropped instead of being saved as a retry request.
        return false;
    }

    public static class BumpParam extends BaseChatParam {

        public float x;
        public float y;
        public float z;
        public String latitude;
        public String longitude;

        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();
            // Because getChatType always reports GROUP_CHAT, this resolves through buildGroupChat
            // below.
            builder.setChatId(buildChatId());
            // The message id fills both T and messageId, and the message text is left empty.
            builder.setT(getMessageId());
            builder.setMessageId(getMessageId());
            builder.setTime(String.valueOf(getTime()));
            builder.setMessage("");
            builder.setLongitude(longitude);
            builder.setLatitude(latitude);
            builder.setX(x);
            builder.setY(y);
            builder.setZ(z);
            builder.setFromPersonToken(getFromPersonToken());
            builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_BUMP);

            return builder;
        }

        @Override
        protected String buildGroupChat() {
            // Built from the session user, not the recipient id; for user 42 the chat id is
            // "bump_42".
            return "bump_" + UserSession.getInstance().getUserId();
        }

        @Override
        protected String buildPrivateChatId() {
            // Only reachable by calling it directly, since buildChatId never picks the private
            // path here.
            throw new IllegalArgumentException("Bump request only works for group chat type");
        }

        /**
         * The argument is ignored, so any requested type becomes GROUP_CHAT.
         */
        @Override
        public void setChatType(ChatType chatType) {
            // bump request is always dealt with as group chat
            super.setChatType(ChatType.GROUP_CHAT);
        }

        @Override
        public ChatType getChatType() {
            return ChatType.GROUP_CHAT;
        }
    }
}
