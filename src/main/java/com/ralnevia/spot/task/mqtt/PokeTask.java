/*
 * Sends a poke to one person over MQTT. The param builds a POKE request with empty video, photo
 * and message fields, a recipient with a nickname and id, and a lyric with only an id. onSuccess
 * passes the server response to ResponseHandler. The start and failure callbacks add nothing
 * beyond the base class, and no local Chat row is written.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

public class PokeTask extends AbstractMqttTask<PokeTask.PokeParam> {

    private static final String TAG = "PokeTask";

    @Override
    protected PokeParam deserializeParam(String paramString) {
        PokeParam param = null;

        try {
            // On a parse failure the error is logged and null is returned.
            param = JsonUtil.fromJson(paramString, PokeParam.class);
        } catch (Exception e) {
            LogUtil.error(TAG, "deserialize param failure");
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


    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // The response is passed on as it is, with no local database or event work.
        ResponseHandler.handle(mResponse);

    }

    @Override
    public void onFailure() {
        super.onFailure();

    }

    @Override
    public int getType() {
        return 9;
    }

    public static class PokeParam extends BaseChatParam {

        private String toUserNickName;

        public String getToUserNickName() {
            return toUserNickName;
        }

        public void setToUserNickName(String toUserNickName) {
            this.toUserNickName = toUserNickName;
        }


        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            final RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();

            final RemarkProtos.Person.Builder toPerson = RemarkProtos.Person.newBuilder();
            // The nickname comes from the param's own field and the id from BaseChatParam. Both
            // describe the person being poked.
            toPerson.setNickname(toUserNickName);
            toPerson.setId(getToPersonUserId());

            builder.setChatId(buildChatId());

            builder.setVideo("");
            builder.setPhoto("");

            builder.setT(getMessageId());

            builder.setMessageId(getMessageId());

            builder.setFromPersonToken(getFromPersonToken());

            builder.setMessage("");

            // Every request built here has the POKE message type.
            builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_POKE);

            builder.setToPerson(toPerson.build());

            builder.setTime(String.valueOf(getTime()));


            //-- lyric --
            RemarkProtos.LyricSearchPB.Builder lyric = RemarkProtos.LyricSearchPB.newBuilder();
            // A lyric object with only its id set to "1" is always attached, even though a poke
            // carries no music.
            lyric.setId("1");
            builder.setLyric(lyric.build());


            return builder;
        }
    }
}
