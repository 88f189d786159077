/*
 * Sends a request to delete one group-chat message, and removes that message from the local store
 * as soon as the task starts. The param is read from JSON by deserializeParam and written back by
 * serialize. onStart finds every stored Chat row whose message id equals the param's message
 * field, deletes them in one transaction and posts a DeleteChatEvent with them. The local delete
 * does not wait for the request's outcome, because onSuccess and onFailure only log. The param
 * pins the chat type to group chat and rejects a private chat id.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.DeleteChatEvent;
import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.util.List;

/**
 * 删除单条消息的请求。仅限群聊消息
 */

public class MessageDeleteTask extends AbstractMqttTask<MessageDeleteTask.MessageDeleteParam> {


    private static final String TAG = "MessageDeleteTask";

    @Override
    protected MessageDeleteParam deserializeParam(String paramString) {
        // A JSON parse failure is swallowed without a log line, so a bad string yields a null
        // param instead of an exception.
        MessageDeleteParam param = null;
        try {
            param = JsonUtil.fromJson(paramString, MessageDeleteParam.class);
        } catch (Exception ignore) {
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
        LogUtil.log("debug", "-->  onStart() ");

        // The param's message field holds the id of the message to remove, not any text. The same
        // value is also sent as the request's message body.
        String messageId = getParam().getMessage();

        List<Chat> list = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId)).list();

        // No matching rows means there is nothing to delete locally, so only a log line is written
        // and no event is posted.
        if (list != null && list.size() > 0) {

            // Rows are deleted before the event is posted, so subscribers to DeleteChatEvent see a
            // database that no longer holds them.
            GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(list);
            EventBusHelper.post(new DeleteChatEvent(list));

            LogUtil.log("debug", TAG + "  onChatEvent()--> 删除聊天消息");
        } else {
            LogUtil.log("debug", TAG + "   onChatEvent()---> 数据库中没有查询到要删除的消息");


        }


    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        LogUtil.log("debug", "-->  onSuccess() ");


    }

    @Override
    public void onFailure() {
        super.onFailure();
        LogUtil.log("debug", "-->  onFailure() ");
    }


    @Override
    public int getType() {
        // Fixed type code for this task kind. The other tasks here each return a different number.
        return 15;
    }


    public static class MessageDeleteParam extends BaseChatParam {


        /**
         * id of the message to delete
         */
        private String message;

        public int chatMessageType = -1;// 为guess_delete特殊 type做准备, 默认-1还是delete消息

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public void setChatType(ChatType chatType) {
            // Any type the caller or the JSON supplies is replaced by GROUP_CHAT, so a private
            // type can never be stored.
            super.setChatType(ChatType.GROUP_CHAT);
        }

        @Override
        public ChatType getChatType() {
            return ChatType.GROUP_CHAT;
        }

        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();
            builder.setChatId(buildChatId());
            // The t field and the message id carry this request's own id, while setMessage below
            // carries the id of the message being deleted.
            builder.setT(getMessageId());
            builder.setMessageId(getMessageId());
            builder.setTime(String.valueOf(getTime()));
            builder.setMessage(message);
            builder.setFromPersonToken(getFromPersonToken());
            RemarkProtos.Person.Builder toPerson = RemarkProtos.Person.newBuilder();
            toPerson.setId(getToPersonUserId());
            builder.setToPerson(toPerson.build());
            // Only the value 30 selects GUESS_DELETE. For example, the default -1 or any other
            // value sends DELETE_MESSAGE.
            if (30 == chatMessageType) {
                builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_GUESS_DELETE);
            } else {
                builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_DELETE_MESSAGE);
            }
            return builder;
        }

        @Override
        protected String buildPrivateChatId() {
            // Private chat ids are refused with an IllegalArgumentException, in line with the
            // GROUP_CHAT type forced above.
            throw new IllegalArgumentException("Delete message request only works for group chat type");
        }
    }
}
