package com.ralnevia.spot.task.mqtt;

import android.util.Log;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.event.OnChatUpdateEvent;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.task.BaseTask;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.remark.RemarkProtos;

import java.util.List;

/**
 * AbstractMqttTask is a help class which can help reduce the code just inside MqttTask.
 *
 * Code in this class should NOT be just related to one specific type for Mqtt messages.
 */
public abstract class AbstractMqttTask<T extends BaseMqttParam> extends BaseTask<T, RemarkProtos.MQTTResponse> {

  private static final String TAG = "AbstractMqttTask";

  protected RemarkProtos.MQTTRequest mqttRequest;

  public AbstractMqttTask() {
  }

  @Override
  public void setmParam(T mParam) {
    super.setmParam(mParam);
    // The request is built whenever a param is set, including by deserialize, so a rebuilt task is
    // ready to send.
    mqttRequest = mParam.generateMqttRequest();
  }

  @Override
  public boolean isExpied() {
    // MQTT tasks never expire, so sendRequest always stores and sends them.
    return false;
  }

  @Override
  public FailRequest prepare() {
    FailRequest request = new FailRequest();
    request.setMessageId(getMessageId());
    request.setMsg(serialize());
    request.setSign(getSign());
    request.setType(getType());
    request.setTime(getTime());
    return request;
  }

  @Override
  public final AbstractMqttTask deserialize(String msg) {
    T tParam = deserializeParam(msg);
    if (tParam == null) {
      return null;
    }
    setmParam(tParam);

    return this;
  }

  /**
   * Please Override it to make deserialize behavior differently.
   *
   * NOTE: DO NOT call {@link #setmParam(BaseMqttParam)} in this method!
   *
   * @param msg The string to be deserialized to object.
   * @return T  the deserialized param, or null if it could not be read
   */
  protected abstract T deserializeParam(String msg);

  @Override
  public int sendMsg() {
    // Builds the request lazily if no param was ever passed through setmParam.
    if (mqttRequest == null) {
      mqttRequest = getParam().generateMqttRequest();
    }
    Log.d("ChatSending", "Send chat, messageId == " + mqttRequest.getMessage().getMessageId());
    ChatManager.getInstance().addPendingRequest(mqttRequest);

    MqttClientManager.getInstance(MyApplication.getInstance()).publish(ChatManager.CHAT_TYPE,
      (new JsonFormat()).printToString(mqttRequest), ChatManager.DEFAULT_COUNT);

    // the result arrives later through the request events
    return 2;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure() {
  }

  @Override
  public String getMessageId() {
    return getParam().getMessageId();
  }

  @Override
  public String getSign() {
    // The sign is the same value as the message id.
    return getParam().getMessageId();
  }

  @Override
  public long getTime() {
    return getParam().getTime();
  }

  protected void updateFromResponse() {
    List<Chat> chats = ChatHelp.updateFromPerson(mResponse);
    // Posts an update only when the response changed at least one chat.
    if (chats != null && chats.size() > 0) {
      EventBusHelper.post(new OnChatUpdateEvent(chats));
    }
  }


}
