package com.ralnevia.spot.database;

import com.remark.RemarkProtos;

/**
 * Entity stored by MqttRequestMsgDao in MQTT_REQUEST_MSG; the request is kept as JSON through MQTTRequestConverter.
 */
public class MqttRequestMsg {

    private String messageId;
    private RemarkProtos.MQTTRequest mqttRequest;

    public MqttRequestMsg(String messageId, RemarkProtos.MQTTRequest mqttRequest) {
        this.messageId = messageId;
        this.mqttRequest = mqttRequest;
    }

    public MqttRequestMsg() {
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public RemarkProtos.MQTTRequest getMqttRequest() {
        return this.mqttRequest;
    }

    public void setMqttRequest(RemarkProtos.MQTTRequest mqttRequest) {
        this.mqttRequest = mqttRequest;
    }
}
