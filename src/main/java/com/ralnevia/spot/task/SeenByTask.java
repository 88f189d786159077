/*
 * Sends a "seen" marker for a remark as a private-chat MQTT NEW_CHAT request. The message has type
 * SEEN and empty text. Unlike ReactionTask, the protobuf request is rebuilt from the param on each
 * sendMsg, so a param restored from JSON is all a retry needs. Seen tasks never expire, use type
 * 6, and their success and failure callbacks only log.
 */
package com.ralnevia.spot.task;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.entity.BaseParam;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.remark.RemarkProtos;

/**
 * task to send seen msg
 */
public class SeenByTask extends BaseTask<SeenByTask.SeenByParam, RemarkProtos.MQTTResponse> {
    private static final String TAG = "SeenByTask";

    @Override
    public void onFailure() {
        // Only logs the remark id; no state changes on failure.
        DebugLogStub.error(TAG, "success seen by: " + getParam().getRemarkId());
    }

    @Override
    public int getType() {
        // Type 6 identifies seen-by tasks among the task types.
        return 6;
    }

    @Override
    public FailRequest prepare() {
        // The stored message is the param's JSON, not the protobuf request.
        DebugLogStub.error(TAG, "send seen by: " + getParam().getRemarkId());
        FailRequest failRequest = new FailRequest();
        failRequest.setMessageId(getMessageId());
        failRequest.setMsg(serialize());
        failRequest.setSign(getSign());
        failRequest.setType(getType());
        failRequest.setTime(getTime());

        return failRequest;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public SeenByTask deserialize(String msg) {
        SeenByParam seenByParam = null;

        try {
            seenByParam = JsonUtil.fromJson(msg, SeenByParam.class);
        } catch (Exception e) {
            DebugLogStub.error(TAG, "deserialize story param failure");
        }
        // A parse failure, or JSON that yields no object, returns null so no task is restored.
        if (seenByParam == null) {
            return null;
        }
        setmParam(seenByParam);
        return this;
    }

    @Override
    public int sendMsg() {
        // The request is generated fresh from the current param each time this is called.
        MqttClientManager.getInstance(MyApplication.getInstance()).publish(ChatManager.CHAT_TYPE, new JsonFormat()
                        .printToString(generateMqttRequest(getParam())),
                ChatManager.DEFAULT_COUNT);
        return SEND_RESULT_ASYNC;
    }

    @Override
    public String getMessageId() {
        return getParam().messageId;
    }

    @Override
    public String getSign() {
        // The message id doubles as the sign.
        return getParam().messageId;
    }

    @Override
    public long getTime() {
        return getParam().getTime();
    }

    @Override
    public boolean isExpied() {
        // Seen markers never expire, so a stored one is retried however old it is.
        return false;
    }

    @Override
    public void onSuccess() {
        // The remark id is read from the server response when one was set, else from the param.
        DebugLogStub.error(TAG, "success seen by: " + (mResponse != null
                ? mResponse.getMessage().getRemark().getId() : getParam().getRemarkId()));
    }

    /**
     * generate a mqtt request for a seen by
     *
     * @return mqtt request to send to server
     */
    private static RemarkProtos.MQTTRequest generateMqttRequest(SeenByParam param) {
        // Arguments are the remark owner first and the viewer second.
        String chatId = ChatHelp.buildPrivateChatId(param.remarkOwnerId, param.seenByUserId);
        String time = String.valueOf(param.getTime());

        RemarkProtos.MQTTMessageRequest.Builder messageBuilder = RemarkProtos.MQTTMessageRequest.newBuilder();

        messageBuilder.setChatId(chatId);
        messageBuilder.setMessageId(param.messageId);
        messageBuilder.setFromPersonToken(param.fromPersonToken);
        messageBuilder.setT(param.messageId);
        messageBuilder.setTime(time);
        // The entity id is set only when present; protobuf setters throw on null.
        if (!TextUtils.isEmpty(param.entityId)) {
            messageBuilder.setEntityId(param.entityId);
        }
        // The owner and remark ids are sent only together, and only when a remark id exists.
        if (!TextUtils.isEmpty(param.remarkId)) {
            messageBuilder.setRemarkOwnerId(String.valueOf(param.remarkOwnerId));
            messageBuilder.setRemarkId(param.remarkId);
        }
        messageBuilder.setMessage("");
        messageBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_SEEN);

        RemarkProtos.MQTTRequest.Builder mqttBuilder = RemarkProtos.MQTTRequest.newBuilder();
        mqttBuilder.setMessage(messageBuilder.build());
        mqttBuilder.setType(RemarkProtos.MQTTType.NEW_CHAT);
        return mqttBuilder.build();
    }

    /**
     * Plain holder stored as JSON for retry; generateMqttRequest reads its fields directly.
     */
    public static class SeenByParam extends BaseParam {
        String messageId;
        long seenByUserId;
        long remarkOwnerId;
        String remarkId;
        String fromPersonToken;
        String entityId;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public long getSeenByUserId() {
            return seenByUserId;
        }

        public void setSeenByUserId(long seenByUserId) {
            this.seenByUserId = seenByUserId;
        }

        public long getRemarkOwnerId() {
            return remarkOwnerId;
        }

        public void setRemarkOwnerId(long remarkOwnerId) {
            this.remarkOwnerId = remarkOwnerId;
        }

        public String getRemarkId() {
            return remarkId;
        }

        public void setRemarkId(String remarkId) {
            this.remarkId = remarkId;
        }

        public String getFromPersonToken() {
            return fromPersonToken;
        }

        public void setFromPersonToken(String fromPersonToken) {
            this.fromPersonToken = fromPersonToken;
        }

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }
    }
}
