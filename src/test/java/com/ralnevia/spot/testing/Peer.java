package com.ralnevia.spot.testing;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Another user's MQTT connection to the stand-in (plain paho, TLS trusting src/main/assets/server.pem):
 * sends chats as the app does and collects what the server pushes to it.
 */
public class Peer implements AutoCloseable {
    public final Account account;
    private final MqttClient client;
    private final LinkedBlockingQueue<RemarkProtos.MQTTResponse> received = new LinkedBlockingQueue<>();

    public Peer(Account account) throws Exception {
        this.account = account;
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (InputStream in = new FileInputStream("src/main/assets/server.pem")) {
            trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(account.id));
        options.setPassword(account.token.toCharArray());
        options.setSocketFactory(tls.getSocketFactory());
        client = new MqttClient("ssl://localhost:" + System.getProperty("spot.mqtt.port"), account.clientId, new MemoryPersistence());
        client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) throws Exception {
                RemarkProtos.MQTTResponse.Builder b = RemarkProtos.MQTTResponse.newBuilder();
                new JsonFormat().merge(new String(message.getPayload(), StandardCharsets.UTF_8),
                        com.google.protobuf.ExtensionRegistry.getEmptyRegistry(), b);
                received.add(b.build());
            }

            public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
            }
        });
        client.connect(options);
    }

    /** Publishes a chat request (message id, token and time are filled in when missing); returns the message id. */
    public String send(RemarkProtos.MQTTMessageRequest.Builder m) throws Exception {
        if (m.getMessageId().isEmpty()) {
            m.setMessageId(System.currentTimeMillis() + "100" + account.id + "009");
        }
        m.setFromPersonToken(account.token).setT(m.getMessageId());
        if (m.getTime().isEmpty()) {
            m.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        }
        RemarkProtos.MQTTRequest r = RemarkProtos.MQTTRequest.newBuilder().setType(RemarkProtos.MQTTType.NEW_CHAT).setMessage(m).build();
        client.publish("chat", new JsonFormat().printToString(r).getBytes(StandardCharsets.UTF_8), 1, false);
        return m.getMessageId();
    }

    /** A text chat to another user (private chat id "small_big"). */
    public String sendText(long toId, String text) throws Exception {
        return send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(Math.min(account.id, toId) + "_" + Math.max(account.id, toId))
                .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL).setMessage(text)
                .setToPerson(RemarkProtos.Person.newBuilder().setId(toId)));
    }

    /** The next pushed message of this type, skipping others, while idling the main looper; fails after the timeout. */
    public RemarkProtos.MQTTResponse next(RemarkProtos.MQTTType type, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000;
        while (System.nanoTime() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            RemarkProtos.MQTTResponse r = received.poll(20, TimeUnit.MILLISECONDS);
            if (r != null && r.getType() == type) {
                return r;
            }
        }
        throw new AssertionError("no " + type + " within " + timeoutMs + " ms");
    }

    /** The next relayed chat of this message type, skipping other pushes and chats; fails after the timeout. */
    public RemarkProtos.MessagePB nextChat(RemarkProtos.MessageType type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            RemarkProtos.MessagePB m = next(RemarkProtos.MQTTType.NEW_CHAT, Math.max(1, end - System.currentTimeMillis())).getMessage();
            if (m.getType() == type) {
                return m;
            }
        }
    }

    @Override
    public void close() throws Exception {
        if (client.isConnected()) {
            client.disconnect();
        }
        client.close();
    }
}
