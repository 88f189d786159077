package com.ralnevia.spot.mqtt;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A store for outgoing and incoming messages
 *
 */
interface MqttMessageStore {
    /**
     * Save a message
     * @param messageid the id for this message
     * @param topic the topic of the message
     * @param message the message being saved
     * @return an identifier for the stored message
     */
    String saveMessage(String messageid, String topic, MqttMessage message);

    /**
     * Return an iterator over the stored messages for the given action.
     * @return an Iterator for stored messages
     */
    Iterator<StoredMessage> messagesFor(String action);

    /**
     * Remove all the stored messages
     */
    void clear();

    /**
     * @return whether or not a message is held by this store for the given action and topic
     */
    boolean hasMessage(String action,String topic);

    /**
     * Removes stored messages for the given topic, where clear() removes all of them.
     */
    public void deleteMessages(String sampleTopic);

    /**
     * One entry held by the store, returned by the iterator from messagesFor().
     */
    interface StoredMessage {
        public String getTopic();

        public String getPayload();

        public MqttMessage getMessage();
    }
}
