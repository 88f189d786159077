/*
 * Sends a reaction to a remark as a private-chat MQTT NEW_CHAT request. sendReaction fills a
 * ReactionParam from the session and hands it to TaskManager. setmParam builds the protobuf
 * request at once and caches it, and both onStart and sendMsg use that cached request. Only the
 * param is serialized for retry; deserialize rebuilds the request by going through setmParam. For
 * HAHA, HEART and SAD reactions, onStart updates the friend table, posts chat insert and received
 * events, and notifies the chat reply. onSuccess then passes the server response to
 * ResponseHandler.
 */
package com.ralnevia.spot.task;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.entity.BaseParam;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;
import com.remark.RemarkProtos;

/**
 * task to send reaction msg
 */
public class ReactionTask extends BaseTask<ReactionTask.ReactionParam, RemarkProtos.MQTTResponse> {
    private static final String TAG = "ReactionTask";
    /**
     * Derived from the param and kept in step with it by setmParam, so a param changed afterwards
     * is not reflected here.
     */
    private RemarkProtos.MQTTRequest mqttRequest;

    @Override
    public void setmParam(ReactionParam param) {
        super.setmParam(param);
        // Building here means a task restored by deserialize has its request before onStart or
        // sendMsg runs.
        mqttRequest = generateMqttRequest(getParam());
    }

    @Override
    public void onFailure() {
        // do nothing
    }

    @Override
    public int getType() {
        // Type 5 identifies reaction tasks among the task types.
        return 5;
    }

    @Override
    public boolean isExpied() {
        // Reactions never expire, so a stored one is retried however old it is.
        return false;
    }

    @Override
    public FailRequest prepare() {

        FailRequest failRequest = new FailRequest();
        failRequest.setMessageId(getMessageId());
        // The stored message is the param's JSON, not the protobuf request; the request is rebuilt
        // on restore.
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
    public BaseTask deserialize(String msg) {
        ReactionParam reaction = null;

        try {
            reaction = JsonUtil.fromJson(msg, ReactionParam.class);
        } catch (Exception e) {
            DebugLogStub.error(TAG, "deserialize story param failure");
        }
        // A parse failure, or JSON that yields no object, returns null so no task is restored.
        if (reaction == null) {
            return null;
        }
        setmParam(reaction);
        return this;
    }

    @Override
    public int sendMsg() {
        // Publishes the cached request printed as JSON; SEND_RESULT_ASYNC means the outcome
        // arrives later.
        MqttClientManager.getInstance(MyApplication.getInstance()).publish(ChatManager.CHAT_TYPE, new JsonFormat()
                        .printToString(mqttRequest),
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
    public void onStart() {
        super.onStart();
        if (isChatType()) {
            // The owner id is narrowed to int for this call.
            FriendsTbUtil.getInstance().updateFriendTbForChatTime2((int) getParam().remarkOwnerId);
            // The local chat record is built from the same cached request that sendMsg publishes,
            // so the two match.
            Chat chat = ChatHelp.getChatFromMqttRequest(mqttRequest);
            EventBusHelper.post(new ChatDaoInsertEvent(chat));
            EventBusHelper.post(new ChatReceviedEvent(chat));
            TaskUtils.doAndNotifyChatReply(ChatType.PRIVATE_CHAT, getParam().remarkOwnerId);
        }
    }

    @Override
    public void onSuccess() {
        if (isChatType()) {
            // Only chat-type reactions pass the response on; others finish silently.
            ResponseHandler.handleResponse(mResponse);
        }
    }

    private boolean isChatType() {
        // Only these three types count as chat reactions; the default REACTION_NONE and any other
        // type return false.
        RemarkProtos.ReactionType type = getParam().reactionType;
        return RemarkProtos.ReactionType.REACTION_HAHA == type || RemarkProtos.ReactionType.REACTION_HEART == type
                || RemarkProtos.ReactionType.REACTION_SAD == type;
    }

    /**
     * generate a mqtt request for a reaction
     *
     * @return mqtt request to send to server
     */
    private static RemarkProtos.MQTTRequest generateMqttRequest(ReactionParam param) {
        // The chat id pairs the reacting user with the remark owner.
        String chatId = ChatHelp.buildPrivateChatId(param.reactionUserId, param.remarkOwnerId);
        String time = String.valueOf(param.getTime());

        RemarkProtos.MQTTMessageRequest.Builder messageBuilder = RemarkProtos.MQTTMessageRequest.newBuilder();

        messageBuilder.setChatId(chatId);
        messageBuilder.setMessageId(param.messageId);
        messageBuilder.setFromPersonToken(param.fromPersonToken);
        messageBuilder.setT(param.messageId);
        messageBuilder.setTime(time);
        messageBuilder.setEntityId(param.entityId);
        // With an empty remark id, neither the owner id nor the remark id is set on the message.
        if (!TextUtils.isEmpty(param.remarkId)) {
            messageBuilder.setRemarkOwnerId(String.valueOf(param.remarkOwnerId));
            messageBuilder.setRemarkId(param.remarkId);
        }
        // The message text is the reaction type's protobuf number written as a decimal string.
        messageBuilder.setMessage(String.valueOf(param.reactionType.getNumber()));
        messageBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_REACTION);
        // On a fresh builder the recipient is unset and reads as a default with id 0, so the
        // remark owner becomes the recipient.
        if (messageBuilder.getToPerson() == null || 0 == messageBuilder.getToPerson().getId()) {
            RemarkProtos.Person.Builder person = RemarkProtos.Person.newBuilder();
            person.setId(param.remarkOwnerId);
            messageBuilder.setToPerson(person.build());
        }

        // Likewise an unset lyric reads with an empty id, so a lyric with id "0" is always
        // attached.
        if (messageBuilder.getLyric() == null
                || TextUtils.isEmpty(messageBuilder.getLyric().getId())) {
            RemarkProtos.LyricSearchPB.Builder lyricBuilder = RemarkProtos.LyricSearchPB.newBuilder();
            lyricBuilder.setId("0");
            messageBuilder.setLyric(lyricBuilder.build());
        }

        RemarkProtos.MQTTRequest.Builder mqttBuilder = RemarkProtos.MQTTRequest.newBuilder();
        mqttBuilder.setMessage(messageBuilder.build());
        mqttBuilder.setType(RemarkProtos.MQTTType.NEW_CHAT);
        return mqttBuilder.build();
    }

    /**
     * send a reaction
     *
     * @param remarkId      id of the remark reacted to
     * @param remarkOwnerId owner of remark
     * @param entityId      id of the reacted entity
     * @param reactionType  type of reaction
     */
    public static void sendReaction(String remarkId, long remarkOwnerId, String entityId,
                                    RemarkProtos.ReactionType reactionType) {
        ReactionParam param = new ReactionParam();
        param.setEntityId(entityId);
        // This one id is later used as message id, T and sign.
        param.setMessageId(ChatManager.buildMessageId());
        param.setFromPersonToken(UserSession.getInstance().getToken());
        param.setReactionUserId(UserSession.getInstance().getUserId());
        param.setReactionType(reactionType);
        param.setRemarkId(remarkId);
        param.setRemarkOwnerId(remarkOwnerId);

        TaskManager.getInstance().send(new ReactionTask(), param);
    }

    /**
     * Fields are package-private and read directly by ReactionTask. The whole object is what gets
     * stored as JSON for retry.
     */
    public static class ReactionParam extends BaseParam {
        String entityId;
        String messageId;
        long reactionUserId;
        long remarkOwnerId;
        String remarkId;
        String fromPersonToken;
        /**
         * Defaults to REACTION_NONE, which isChatType treats as not a chat reaction.
         */
        RemarkProtos.ReactionType reactionType = RemarkProtos.ReactionType.REACTION_NONE;

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setRemarkId(String remarkId) {
            this.remarkId = remarkId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public void setReactionUserId(long reactionUserId) {
            this.reactionUserId = reactionUserId;
        }

        public void setRemarkOwnerId(long remarkOwnerId) {
            this.remarkOwnerId = remarkOwnerId;
        }

        public void setFromPersonToken(String fromPersonToken) {
            this.fromPersonToken = fromPersonToken;
        }

        public void setReactionType(RemarkProtos.ReactionType reactionType) {
            this.reactionType = reactionType;
        }
    }
}
