/*
 * Holds the message id and sender token shared by MQTT chat params and wraps a subclass-built
 * message into a NEW_CHAT MQTTRequest. onAttachToTask fills both fields, and TaskManager.send
 * calls it before the param reaches its task, so generateMqttRequest expects those fields to be
 * set already.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.entity.BaseParam;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

/**
 * BaseMqttParam is a base mqtt param class,
 * which should be the base class for other mqtt request params(such as gif_params, text_param etc).
 */
public abstract class BaseMqttParam extends BaseParam {


  /**
   * In this code only onAttachToTask assigns it; AbstractMqttTask uses it as the task's message id
   * and sign.
   */
  private String messageId;


  private String fromPersonToken;

  public BaseMqttParam() {
  }

  public String getMessageId() {
    return messageId;
  }

  private void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public String getFromPersonToken() {
    return fromPersonToken;
  }

  private void setFromPersonToken(String fromPersonToken) {
    this.fromPersonToken = fromPersonToken;
  }

  @Override
  public void onAttachToTask() {
    super.onAttachToTask();
    // Each attach creates a new id, so attaching the same param twice gives it a different
    // identity.
    setMessageId(ChatManager.buildMessageId());
    setFromPersonToken(UserSession.getInstance().getPersonToken());
  }

  /**
   * Subclasses supply only the inner message; the outer request type is always NEW_CHAT.
   */
  public final RemarkProtos.MQTTRequest generateMqttRequest() {
    RemarkProtos.MQTTMessageRequest.Builder requestBuilder = generateMqttRequestInternal();

    RemarkProtos.MQTTRequest.Builder mqttRequestBuilder = RemarkProtos.MQTTRequest.newBuilder();
    mqttRequestBuilder.setMessage(requestBuilder.build());
    mqttRequestBuilder.setType(RemarkProtos.MQTTType.NEW_CHAT);
    return mqttRequestBuilder.build();
  }

  protected abstract RemarkProtos.MQTTMessageRequest.Builder  generateMqttRequestInternal();
}
