/*
 * Sends a private-chat MQTT message of type MESSAGE_TYPE_FIRE that carries a boom image URL, and
 * passes the server response to ResponseHandler on success. The param is stored as JSON and
 * restored by deserializeParam when TaskManager rebuilds the task. Because shouldRetryTask returns
 * false, a final failure deletes the stored row.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.ResponseHandler;
import com.remark.RemarkProtos;

/**
 * BoomTask is used to tell as server that "OH YEAH, I BOOM IT!!!
 */

public class BoomTask extends AbstractMqttTask<BoomTask.BoomParam> {
  private static final String TAG = "BoomTask";

  @Override
  protected BoomParam deserializeParam(String msg) {
    BoomParam param;
    // Any parse error is logged and turned into null, so deserialize returns null and getTasksById
    // drops the task.
    try {
      param = JsonUtil.fromJson(msg, BoomParam.class);
    } catch (Exception e) {
      param = null;
      DebugLogStub.logFailure(TAG, "deserialize param failure");
    }
    return param;
  }

  @Override
  public String serialize() {
    return JsonUtil.toJson(getParam());
  }

  @Override
  public int getType() {
    return TaskManager.BOOM_TYPE;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    // TaskManager.onResponse sets mResponse only when the event carries a payload.
    ResponseHandler.handleResponse(mResponse);
  }

  @Override
  public void onFailure() {
    super.onFailure();
  }

  @Override
  public boolean shouldRetryTask() {
    return false;
  }

  public static class BoomParam extends BaseChatParam {

    private String mBoomImageUrl;


    public String getBoomImageUrl() {
      return this.mBoomImageUrl;
    }

    public void setBoomImageUrl(String mBoomImageUrl) {
      this.mBoomImageUrl = mBoomImageUrl;
    }

    @Override
    public void setChatType(ChatType chatType) {
      // The chat is forced to private whatever type is passed, and getChatType agrees; the group
      // path throws if it is reached.
      super.setChatType(ChatType.PRIVATE_CHAT);
    }

    @Override
    public ChatType getChatType() {
      return ChatType.PRIVATE_CHAT;
    }

    @Override
    protected String buildGroupChat() {
      throw new IllegalArgumentException("Boom request only works for private chat type");
    }

    @Override
    protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
      RemarkProtos.MQTTMessageRequest.Builder messageRequestBuilder = RemarkProtos.MQTTMessageRequest.newBuilder();
      messageRequestBuilder.setChatId(buildChatId());
      // Both T and messageId carry the same message id.
      messageRequestBuilder.setT(getMessageId());
      messageRequestBuilder.setMessageId(getMessageId());
      messageRequestBuilder.setTime(String.valueOf(getTime()));
      // The image URL travels as the message text.
      messageRequestBuilder.setMessage(mBoomImageUrl);
      messageRequestBuilder.setFromPersonToken(getFromPersonToken());
      RemarkProtos.Person.Builder fromUserBuilder = RemarkProtos.Person.newBuilder();
      // Despite the builder's name, this holds the recipient and is set as toPerson.
      fromUserBuilder.setId(getToPersonUserId());
      messageRequestBuilder.setToPerson(fromUserBuilder.build());
      messageRequestBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FIRE);
      return messageRequestBuilder;
    }
  }
}
