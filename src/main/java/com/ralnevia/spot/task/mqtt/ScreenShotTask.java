/*
 * Reports a screenshot to another user over MQTT and shows it locally as a chat message. onStart
 * matches MusicChatTask. It refreshes the friend's chat time, builds a Chat from the outgoing
 * request, posts insert and received events and calls TaskUtils.doAndNotifyChatReply. The param
 * builds a SCREENSHOT_REMARK request with empty media and message fields, a recipient, and an
 * optional remark id with its owner. onSuccess and onFailure only run the base class behaviour, so
 * the local Chat stays whatever the outcome.
 */
package com.ralnevia.spot.task.mqtt;

import android.text.TextUtils;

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
import com.remark.RemarkProtos;

public class ScreenShotTask extends AbstractMqttTask<ScreenShotTask.ScreenShotParam> {

    private static final String TAG = "ScreenShotTask";

    @Override
    protected ScreenShotParam deserializeParam(String paramString) {
        ScreenShotParam param = null;
        try {
            // On a parse failure the error is logged and null is returned.
            param = JsonUtil.fromJson(paramString, ScreenShotParam.class);
        } catch (Exception e) {
            LogUtil.error(TAG, "deserialize screen shot param failure");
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
        // 更新聊天对象
        FriendsTbUtil.getInstance().updateFriendTbForChatTime2((int) getParam().getToPersonUserId());

        //刷新UI和数据库
        final Chat chat = ChatHelp.getChatFromMqttRequest(mqttRequest);
        // The Chat is built from mqttRequest and the same instance goes to both the insert and the
        // received event.
        EventBusHelper.post(new ChatDaoInsertEvent(chat));
        EventBusHelper.post(new ChatReceviedEvent(chat));

        // 发起回复任务
        TaskUtils.doAndNotifyChatReply(getParam().getChatType(), getParam().getToPersonUserId());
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
        return 14;
    }

    public static class ScreenShotParam extends BaseChatParam {

        private String toUserNickName;
        private String remarkId;
        /**
         * The default of 3 is kept unless a setter or the JSON changes it.
         */
        private int shotType = 3;

        public String getRemarkId() {
            return remarkId;
        }

        public void setRemarkId(String remarkId) {
            this.remarkId = remarkId;
        }

        public String getToUserNickName() {
            return toUserNickName;
        }

        public void setToUserNickName(String toUserNickName) {
            this.toUserNickName = toUserNickName;
        }

        public int getShotType() {
            return shotType;
        }

        public void setShotType(int shotType) {
            this.shotType = shotType;
        }

        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            final RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();

            final RemarkProtos.Person.Builder toPerson = RemarkProtos.Person.newBuilder();
            toPerson.setNickname(toUserNickName);
            toPerson.setId(getToPersonUserId());

            builder.setChatId(buildChatId());

            builder.setVideo("");
            builder.setPhoto("");

            builder.setT(getMessageId());

            builder.setMessageId(getMessageId());

            builder.setFromPersonToken(getFromPersonToken());

            builder.setMessage("");

            // Every request built here has the SCREENSHOT_REMARK message type.
            builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_SCREENSHOT_REMARK);

            builder.setToPerson(toPerson.build());

            builder.setTime(String.valueOf(getTime()));

            // A null or empty remark id leaves out both remark fields. When it is present, the
            // owner is set to the recipient's id as a decimal string.
            if (!TextUtils.isEmpty(remarkId)) {
                builder.setRemarkId(remarkId);
                builder.setRemarkOwnerId(String.valueOf(getToPersonUserId()));
            }


            //-- lyric --
            RemarkProtos.LyricSearchPB.Builder lyric = RemarkProtos.LyricSearchPB.newBuilder();
            // As in PokeTask, a lyric with only its id set to "1" is always attached.
            lyric.setId("1");
            builder.setLyric(lyric.build());
            return builder;
        }
    }
}
