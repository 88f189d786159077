/*
 * Sends a group-chat MQTT request whose message type is READ_CHAT, with an empty message and no
 * toPerson. The task only overrides JSON handling, the type code and retry, and leaves the start,
 * success and failure callbacks to AbstractMqttTask. Its param, like the delete task's, always
 * reports and stores GROUP_CHAT.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

public class PartyEntryTask extends AbstractMqttTask<PartyEntryTask.PartyEntryParam> {

    private static final String TAG = "PartyEntryTask";

    @Override
    protected PartyEntryParam deserializeParam(String param) {

        PartyEntryParam param1 = null;
        try {
            // On a parse failure the error is logged and null is returned.
            param1 = JsonUtil.fromJson(param, PartyEntryParam.class);
        } catch (Exception e) {
            LogUtil.error(TAG, "deserialize party entry param failure");
        }
        return param1;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public boolean shouldRetryTask() {
        // The request is not repeated if it fails.
        return false;
    }


    public static final class PartyEntryParam extends BaseChatParam {

        @Override
        public void setChatType(ChatType chatType) {
            // The argument is ignored, so the stored type is always GROUP_CHAT.
            super.setChatType(ChatType.GROUP_CHAT);
        }

        @Override
        public ChatType getChatType() {
            return ChatType.GROUP_CHAT;
        }

        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            final RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();
            builder.setChatId(buildChatId());
            builder.setT(getMessageId());
            builder.setMessageId(getMessageId());
            builder.setTime(String.valueOf(getTime()));
            builder.setMessage("");
            builder.setFromPersonToken(getFromPersonToken());

            // The message type is READ_CHAT. No recipient is set, only the chat id and the sender
            // token.
            builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_READ_CHAT);

            return builder;
        }
    }
}
