/*
 * Keeps one process-wide Paho MQTT client whose login comes from the user session: the user id is
 * the username and the session token is the password. TLS trusts only the certificate bundled as
 * the server.pem asset. getInstance builds the client on first use. connect rebuilds the client
 * when the session's client id has changed, then connects and retries every two seconds on
 * failure. Each incoming payload goes to MqttResponseProcessor, a successful connect posts
 * MqttConnectEvent, and publish sends through the same client.
 */
package com.ralnevia.spot.mqtt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.MqttConnectEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClientManager {
    private final static String TAG = "com.ralnevia.spot.mqtt.f";
    /**
     * Created lazily by getInstance and cleared only by a disconnect that does not throw, so the
     * next getInstance builds a fresh client.
     */
    private static MqttClientManager instance;
    private MqttConnectOptions options;
    private MqttAndroidClient client;
    private Context context;
    /**
     * Client id read when the client was built; connect compares it with the session's current id
     * to detect a user change.
     */
    private String clientId;

    private MqttClientManager(Context con) {
        Log.i(TAG, "create mqtt clientr");
        this.context = con;
        initClient();
    }

    /**
     * Reads id, user id and token from the session again on every call, so it runs at construction
     * and again whenever connect sees a new client id. With a clean session the broker keeps no
     * subscriptions or queued messages between connects. Automatic reconnect lets Paho restore a
     * dropped link, so connectionLost only logs.
     */
    private void initClient() {
        clientId = UserSession.getInstance().getClientId();
        options = new MqttConnectOptions();
        options.setCleanSession(true);
        int userId = UserSession.getInstance().getUserId();
        options.setUserName(userId+"");
        String token = UserSession.getInstance().getToken();
        Log.e(TAG, "init:  clientId = " + clientId  + " \nuserId = " + userId);
        options.setPassword(token.toCharArray());
        // Both values are in seconds: a 10 second connect timeout and a keep-alive ping every 20
        // seconds.
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(20);
        options.setAutomaticReconnect(true);
        InputStream inputStream = null;
        try {
            // The stream is closed in the finally block whether or not the certificate parses.
            inputStream = context.getAssets().open("server.pem");
            SSLContext sslContext = createSslContext(inputStream);
            socketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        options.setSocketFactory(socketFactory);
        try {
            // MemoryPersistence holds in-flight QoS state only in memory, so it is lost with the
            // process.
            client = new MqttAndroidClient(context, com.ralnevia.spot.utils.AppSettings.getInstance().getMqttUri(), clientId, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
            Log.i(TAG, "clientid: " + clientId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "create mqtt client error");
        }

        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {
                Log.i(TAG, "lost:" + throwable);
            }

            @Override
            public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
                Log.i(TAG, System.currentTimeMillis() + "receiveMsg:" + "topic" + s + ",msg:" + mqttMessage.toString());
                // The topic is only logged; handling depends solely on the payload text given to
                // MqttResponseProcessor.
                MqttResponseProcessor processor = new MqttResponseProcessor(mqttMessage.toString());
                processor.process();
            }

            @Override
            public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken iMqttDeliveryToken) {
                Log.i(TAG, "msg published");
                try {
                    MqttMessage msg = iMqttDeliveryToken.getMessage();
                    Log.i(TAG, msg.getPayload().toString());
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Not synchronized; the context from the first call is kept for the instance's life, and
     * contexts passed later are ignored.
     */
    public static MqttClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttClientManager(context);
        }
        return instance;
    }

    private SSLSocketFactory socketFactory;

    /**
     * Builds a TLS context whose trust store holds just the one X.509 certificate read from the
     * stream, so the server chain must lead to it. No key managers are given, so no client
     * certificate is offered.
     */
    public SSLContext createSslContext(InputStream caCert) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca = cf.generateCertificate(caCert);
        DebugLogStub.logInfo(TAG, "ca = " + ((X509Certificate) ca).getSubjectDN());
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates an empty in-memory key store for the single CA entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }

    public void connect() {
        // Creates the database helper singleton before ChatManager is created.
        GreenDaoDBHelper.getInstance();
        // ChatManager handles what the connection delivers, the offline backlog first, and resends
        // the stored requests on connect: it must listen before the first connect.
        ChatManager.getInstance();
        // A different client id means another session, so the old client is disconnected, its
        // resources are released and a client with the new id and token replaces it.
        if (!clientId.equals(UserSession.getInstance().getClientId())) {
            //user changed;
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Once unregistered, the old client no longer binds to the service; initClient then
            // reads the new id and token.
            client.unregisterResources();
            client = null;
            initClient();
        }
        Log.i(TAG, "connect begin");
        try {
            // The manager itself is passed as the user context carried by the action token.
            client.connect(options, this, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.i(TAG, "connected");
                    // Set on every successful connect, including a retry that succeeds.
                    AppUtils.isNotificationOn = true;
                    com.ralnevia.spot.utils.EventBusHelper.post(new MqttConnectEvent());
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.i(TAG, "connect error:" + throwable);
                    // new Handler() binds to the looper of the thread running this callback. The
                    // delayed connect repeats the client id check, so retries continue every 2000
                    // ms until one succeeds.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 2000);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (client == null) {
            return;
        }
        try {
            client.unregisterResources();
            client.disconnect();
            // Reached only if disconnect() did not throw, so a failed disconnect keeps the same
            // instance. A client that never reached the service (no connect yet) throws here too.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "disconnected");
    }

    /**
     * Every message is retained, so the broker keeps the last one per topic and delivers it to
     * later subscribers. getBytes uses the platform default charset. An MqttException is only
     * logged, while any other exception triggers connect through the singleton.
     */
    public void publish(String topic, String msg, int qos) {
        MqttMessage aMessage = new MqttMessage();
        aMessage.setPayload(msg.getBytes());
        aMessage.setRetained(true);
        aMessage.setQos(qos);
        DebugLogStub.logDebug(TAG, "");
        try {
            client.publish(topic, aMessage);
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            MqttClientManager mamager = MqttClientManager.getInstance(MyApplication.getInstance());
            mamager.connect();
        }
    }

}
