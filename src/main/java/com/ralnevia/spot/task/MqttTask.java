/*
 * Wraps a ready-made protobuf MQTTRequest as a task. serialize turns it into JSON with JsonFormat,
 * and prepare stores that JSON in a FailRequest for retry. deserialize merges such JSON back into
 * a request. sendMsg publishes the JSON on the chat topic and reports an asynchronous result.
 * Message id, sign and time are all read from the request's inner message.
 */
package com.ralnevia.spot.task;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.DebugLogStub;
import com.remark.RemarkProtos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Task which uses a {@link com.remark.RemarkProtos.MQTTRequest} as its param and
 * {@link com.remark.RemarkProtos.MQTTResponse} as its response; it converts the request object into json to send,
 * or json back into a request.
 */
public class MqttTask extends BaseTask<RemarkProtos.MQTTRequest, RemarkProtos.MQTTResponse> {

    @Override
    public boolean isExpied() {
        // Message time is in seconds, so the clock is divided by 1000. At 1,000,070,000 ms with
        // time "1000000" the age is 70 s, which is over 60, and the task expires only if it is a
        // user-location message.
        long cl = System.currentTimeMillis();
        if (!TextUtils.isEmpty(getParam().getMessage().getTime())) {
            long todo = cl / 1000 - Long.valueOf(getParam().getMessage().getTime());
            return todo > 60 && getParam().getMessage().getMessageType()
                    == RemarkProtos.MessageType.MESSAGE_TYPE_USER_LOCATION;
        }
        return false;
    }

    @Override
    public FailRequest prepare() {

        FailRequest failRequest = new FailRequest();
        failRequest.setMessageId(getMessageId());
        failRequest.setMsg(serialize());
        failRequest.setSign(getSign());
        failRequest.setType(getType());
        failRequest.setTime(getTime());
        return failRequest;
    }

    @Override
    public void onSuccess() {
        // do nothing
    }

    @Override
    public void onFailure() {
        // do nothing
    }

    @Override
    public int getType() {
        // Type 0 marks this generic MQTT task among the task types.
        return 0;
    }

    @Override
    public String getMessageId() {
        return getParam().getMessage().getMessageId();
    }

    @Override
    public String getSign() {
        // The message id doubles as the sign.
        return getParam().getMessage().getMessageId();
    }

    @Override
    public long getTime() {
        // A missing time reads as 0 rather than failing to parse.
        if (TextUtils.isEmpty(getParam().getMessage().getTime())) {
            return 0;
        }
        return Long.valueOf(getParam().getMessage().getTime());
    }

    @Override
    public String serialize() {
        RemarkProtos.MQTTRequest request = getParam();
        JsonFormat formatter = new JsonFormat();
        String json = formatter.printToString(request);
        return json;
    }

    @Override
    public MqttTask deserialize(String msg) {
        // Empty input yields null instead of a task.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        RemarkProtos.MQTTRequest request = null;
        try {
            RemarkProtos.MQTTRequest.Builder builder = RemarkProtos.MQTTRequest.newBuilder();
            ByteArrayInputStream in = new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8));
            JsonFormat formatter = new JsonFormat();
            formatter.merge(in, builder);
            request = builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setmParam(request);
        return this;
    }

    @Override
    public int sendMsg() {
        // the serialized request carries the sender's token, so only the message id is logged
        DebugLogStub.error("mqtt", "send mqtt message: " + getMessageId());
        // Publishes the same JSON that serialize produces; SEND_RESULT_ASYNC means success or
        // failure is reported later.
        MqttClientManager.getInstance(MyApplication.getInstance()).publish(ChatManager.CHAT_TYPE, serialize(),
                ChatManager.DEFAULT_COUNT);
        return SEND_RESULT_ASYNC;
    }
}
