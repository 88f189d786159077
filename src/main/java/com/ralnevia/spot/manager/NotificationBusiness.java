package com.ralnevia.spot.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.entity.eventbus.NotificationEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles MQTT pushes and posts local notifications through a single lazily created instance.
 */
public class NotificationBusiness {

    protected final String tag = "NotificationBusiness";

    private static NotificationBusiness instance = null;

    private NotificationManager notificationManager;

    private NotificationBusiness() {
    }

    public static NotificationBusiness getInstance() {

        // The instance is created on the first call and reused afterwards.
        if (null == instance) {
            synchronized (NotificationBusiness.class) {
                instance = new NotificationBusiness();
            }
        }
        return instance;
    }

    /**
     * Silent pushes show nothing. A non-silent one is only posted as a NotificationEvent; nothing
     * is displayed here.
     */
    public void handleNotification2(RemarkProtos.MQTTResponse mqttResponse) {

        if(null != mqttResponse){

            RemarkProtos.PushPayloadPB pushPayload = mqttResponse.getPushPayload();
            if(null != pushPayload){

                boolean silent = pushPayload.getSilent();

                if(silent){ //如果是静默推送，文本相关数据都不显示
                    long voipType = pushPayload.getVoipType();

                    DebugLogStub.debug(tag, "handleNotification()---    " +
                            "** silent ** = " + silent +
                            "\n" + " stype = " + voipType);

                    if(1== voipType){ //如果静默推送是由VoIP推送而来，那么就上传自己的定位，否则什么也不做
                        // Without location permission the push is only logged.
                        if(PermissionUtils2.hasLocationPermission()){
                            DebugLogStub.debug(tag, "handleNotification()---   uploadLocation");
                            LocationUploader.getInstance().uploadLocation2(tag);
                        }else{
                            DebugLogStub.debug(tag, "handleNotification()---   uploadLocation,but no location permission");
                        }
                    }

                }else{
                    String title = pushPayload.getTitle();
                    String alert = pushPayload.getAlert();
                    String image = pushPayload.getImage();
                    String chatId = pushPayload.getChatId();
                    String sound = pushPayload.getSound();
                    String identifier = pushPayload.getIdentifier();

                    DebugLogStub.debug(tag, "handleNotification()---    " +
                            "** silent ** = " + silent +
                            "\n" + " title = " + title +
                            "\n" + " alert = " + alert +
                            "\n" + " image = " + image +
                            "\n" + " chatId = " + chatId +
                            "\n" + " sound = " + sound);

                    NotificationEvent event = new NotificationEvent(identifier, title, alert, chatId);
                    EventBus.getDefault().post(event);
                }

            }
        }else{
            DebugLogStub.debug(tag, "handleNotification()---   mqttResponse = null");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel2() {

        // This id must match the channel id passed in buildNotification, otherwise notifications
        // on API 26+ are not shown.
        String id = "SpotNotify_1";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        String name = "SpotNotify";
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // Runs on every send; creating a channel that already exists does not change its
        // importance.
        getNotificationManager().createNotificationChannel(mChannel);
    }

    private NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O) private Notification.Builder buildNotification(Context mContext,
                                                                                             String title,
                                                                                             String content) {

        Intent intent = new Intent(mContext, MainActivity.class);
        // Request code 0 with no flags means every notification shares one PendingIntent, and each
        // one opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(MyApplication.appContext, "SpotNotify_1");

        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.spot_launcher)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        return builder;
    }

    private NotificationCompat.Builder buildCompatNotification(Context mContext, String title, String content) {

        Intent intent = new Intent(mContext, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        // This builder has no channel id, so it is used only below API 26.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.appContext);
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.spot_launcher)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        return  builder;
    }

    public void sendNotification2(Context mContext, String chatId, String title, String content) {

        // An empty title falls back to "Spot"; content is passed through as given.
        if (AppUtils.isEmptyString(title)) {
            title = "Spot";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DebugLogStub.debug(tag, "sendNotification()---   Build.VERSION.SDK_INT>=26");
            createNotificationChannel2();

            Notification notification = buildNotification(mContext, title, content).build();
            // Tag chatId with the fixed id 1234 gives one notification per chat. A newer one for
            // the same chat replaces the older.
            getNotificationManager().notify(chatId, 1234, notification);
        } else {
            DebugLogStub.debug(tag, "sendNotification()---   Build.VERSION.SDK_INT < 25");

            Notification notification = buildCompatNotification(mContext, title, content).build();
            getNotificationManager().notify(chatId, 1234, notification);
        }
    }

}
