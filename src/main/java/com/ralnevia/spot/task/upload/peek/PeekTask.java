/*
 * Sends a peek or voice-chat message to a private or group chat over MQTT, uploading any attached
 * media first. prepare uploads the media file and an optional doodle under a sign built from their
 * paths. It then copies the returned media, doodle and frame keys into the param and returns a
 * FailRequest that holds the serialized param. sendMsg builds the real request from those keys,
 * posts and publishes the chat, and updates the friend table. onStart posts a placeholder chat
 * with empty keys. onSuccess updates local chats from the stored response and, for voice chats,
 * downloads or announces the audio.
 */
package com.ralnevia.spot.task.upload.peek;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.entity.PeekRequestParam;
import com.ralnevia.spot.entity.UploadBaseParam;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.event.OnChatUpdateEvent;
import com.ralnevia.spot.event.VoiceChatDownloadFinishEvent;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.mqtt.MqttClientManager;
import com.ralnevia.spot.task.BaseTask;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.upload.FileUploadManager;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.util.List;

public class PeekTask extends BaseTask<PeekRequestParam, Object> {

    private static final String TAG = "PeekTask";
    private static final String SUFFIX = "_peek";
    /**
     * Read once when the class loads; generateChatByRequest puts it in front of a voice chat's
     * message key to form the playback URL.
     */
    private static final String URL_PREFIX = com.ralnevia.spot.utils.AppSettings.getInstance().getMediaBase();

    @Override
    public int getType() {
        // Written into each FailRequest that prepare builds.
        return 2;
    }

    @Override
    public boolean isExpied() {
        return false;
    }

    @Override
    public FailRequest prepare() {
        LogUtil.debug(TAG, "Prepare peek for: " + serialize());
        // 是否含有图片/视频等需要上传的文件。如果isEmpty，则说明只剩下mqtt发送。
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            // With no media path there is nothing to upload, so null is returned. A failed upload
            // below also returns null, so the return value alone does not tell these two cases
            // apart.
            return null;
        }

        // The same sign names the upload and is used afterwards to read its result back from the
        // database.
        String sign = getSign();
        // 进行上传。上传成功后，构建失败请求并返回。
        boolean status = FileUploadManager.getInstance().upload(sign, getParam().mediaFilePath, getParam().mediaType, getParam().doodleFilePath, null);
        if (status) {
            UploadFile uploadFile = FileUploadManager.getInstance().getUploadResultFromDb(sign);
            getParam().mediaKey = uploadFile.media_key;
            getParam().doodleKey = uploadFile.doodle_key;
            getParam().frameKey = uploadFile.frame_key;

            FailRequest failRequest = new FailRequest();
            failRequest.setType(getType());
            failRequest.setTime(getTime());
            failRequest.setMessageId(getMessageId());
            // Serialized after the three keys are assigned, so the stored message carries the
            // uploaded keys rather than empty ones.
            failRequest.setMsg(serialize());
            failRequest.setSign(sign);
            return failRequest;
        }

        return null;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public BaseTask deserialize(String msg) {
        // A parse exception is logged and treated like a null result. Only a parsed param replaces
        // this task's param, and then the same instance is returned.
        PeekRequestParam param = null;
        try {
            param = JsonUtil.fromJson(msg, PeekRequestParam.class);
        } catch (Exception e) {
            LogUtil.info(TAG, "deserialize peek param failure");
        }

        if (param == null) {
            return null;
        }

        setmParam(param);
        return this;
    }

    @Override
    public int sendMsg() {
        LogUtil.debug(TAG, "Send peek for: " + serialize());
        // 进行T协议发送。
        RemarkProtos.MQTTRequest request = generatePeekMqttRequest(getParam().mediaType, getParam().mediaKey, getParam().toUserId, getParam().doodleKey, getParam().frameKey,
                getParam().messageId, getParam().peekType, getParam().mChatType);
        // Built before publishing; for a voice chat with a key, the chat gets URL_PREFIX plus that
        // key.
        Chat chat = generateChatByRequest(request);
        EventBusHelper.post(new ChatDaoInsertEvent(chat));
        JsonFormat jsonFormat = new JsonFormat();
        String msg = jsonFormat.printToString(request);
        MqttClientManager.getInstance(MyApplication.getInstance()).publish(ChatManager.CHAT_TYPE, msg, ChatManager.DEFAULT_COUNT);
        FriendsTbUtil.getInstance().updateFriendTbForSendPeek2(getParam().toUserId, chat);
        return 2;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        // mResponse is an inherited field. When it is null nothing happens, not even
        // ResponseHandler.handleMqttResponse.
        RemarkProtos.MQTTResponse mqTtResponse = (RemarkProtos.MQTTResponse) mResponse;
        if (mqTtResponse == null) {
            return;
        }

        updateFromResponse(mqTtResponse);
        // For voice chats the stored chat is looked up by message id and its message is used as
        // the URL. If the audio is not cached yet, the finish event is posted from the download
        // listener and download errors are ignored. Otherwise the event is posted at once.
        boolean isVoiceChat = mqTtResponse.getMessage().getType() == RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT ? true : false;
        String messageId = mqTtResponse.getMessage().getMessageId();
        if (isVoiceChat) {
            ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
            final Chat chat = chatDao.queryBuilder().where(ChatDao.Properties.Message_id.eq(messageId)).unique();
            String url = chat.getMessage();
            if (!TextUtils.isEmpty(url)) {
                if (!DownloadCache.getInstance().isDownloaded(messageId, 3)) {
                    DownloadManager.NoOpDownloadListener listener = new DownloadManager.NoOpDownloadListener() {
                        @Override
                        public void onDownloadFinish(String msgId, String filePath, String url) {
                            EventBusHelper.post(new VoiceChatDownloadFinishEvent(chat));
                        }

                        @Override
                        public void onDownloadError(String msgId, int errorCode, String errorMessage) {
                        }
                    };
                    DownloadCache.getInstance().startDownload(messageId, url, 3, listener);
                } else {
                    EventBusHelper.post(new VoiceChatDownloadFinishEvent(chat));
                }
            }
        }

        // Runs for every non-null response, after the local chat update and any voice download
        // start.
        ResponseHandler.handleMqttResponse(mqTtResponse);
    }

    @Override
    public String getSign() {
        // No media means no sign. Example: a media sign "a" and a doodle sign "b" give "a_b";
        // without a doodle the result is just "a".
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(UploadBaseParam.buildSignForFile(getParam().mediaFilePath));
        if (!TextUtils.isEmpty(getParam().doodleFilePath)) {
            sb.append("_").append(UploadBaseParam.buildSignForFile(getParam().doodleFilePath));
        }
        return sb.toString();
    }

    @Override
    public String getMessageId() {
        return getParam().messageId;
    }

    @Override
    public void onStart() {
        // Placeholder request with empty media, doodle and frame keys, so no photo, video or
        // message field is set. The message type still follows mediaType, so 2 yields a voice
        // chat.
        RemarkProtos.MQTTRequest mqtt = generatePeekMqttRequest(getParam().mediaType, "", getParam().toUserId, "", "", getParam().messageId, getParam().peekType,
                getParam().mChatType);
        final Chat chat = ChatHelp.getChatFromMqttRequest(mqtt);
        EventBusHelper.post(new ChatDaoInsertEvent(chat));
        EventBusHelper.post(new ChatReceviedEvent(chat));
        TaskUtils.doAndNotifyChatReply(getParam().mChatType, getParam().toUserId);
    }

    public static Chat generateChatByRequest(RemarkProtos.MQTTRequest mqttRequest) {
        RemarkProtos.MQTTMessageRequest request = mqttRequest.getMessage();
        // Only a voice chat with a non-empty message goes through the music path. A key "k1"
        // becomes URL_PREFIX + "k1"; every other request uses the plain chat conversion.
        if (request.getMessageType() == RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT && !TextUtils.isEmpty(request.getMessage())) {
            String url = URL_PREFIX + request.getMessage();
            return ChatHelp.getMusicChatFromMqttRequest(mqttRequest, url);
        } else {
            return ChatHelp.getChatFromMqttRequest(mqttRequest);
        }
    }

    public static RemarkProtos.MQTTRequest generatePeekMqttRequest(int mediaType, String mediaKey, int toUserId, String doodleKey, String frameKey, String messageId,
            int peekType, ChatType mChatType) {
        int fromUserId = UserSession.getInstance().getUserId();
        // A private chat id is built from both user ids; any other ChatType uses a group id built
        // from toUserId alone.
        String chatId = (mChatType == ChatType.PRIVATE_CHAT) ? ChatHelp.buildPrivateChatId(fromUserId, toUserId) : ChatHelp.buildGroupChatId(toUserId);
        RemarkProtos.MQTTRequest.Builder builder = RemarkProtos.MQTTRequest.newBuilder();
        RemarkProtos.MQTTMessageRequest.Builder messageBuilder = RemarkProtos.MQTTMessageRequest.newBuilder();
        messageBuilder.setChatId(chatId);
        // Whole seconds as a decimal string; for example 12345678 ms becomes "12345".
        String postTime = "" + System.currentTimeMillis() / 1000;
        messageBuilder.setT(messageId);
        messageBuilder.setTime(postTime);
        // An empty or null messageId gets a fresh id from ChatManager, so the request always
        // carries one.
        if (!TextUtils.isEmpty(messageId)) {
            messageBuilder.setMessageId(messageId);
        } else {
            String curMessageId = ChatManager.buildMessageId();
            messageBuilder.setMessageId(curMessageId);
        }
        messageBuilder.setFromPersonToken(UserSession.getInstance().getToken());
        // An empty mediaKey skips this block. mediaType 0 puts the key in photo, 2 puts it in
        // message, and 1 puts it in video with a non-empty doodle key in photo. Any other value
        // sets no media field.
        if (!TextUtils.isEmpty(mediaKey)) {
            if (mediaType == 0) {
                messageBuilder.setPhoto(mediaKey);
            } else if (2 == mediaType) {
                messageBuilder.setMessage(mediaKey);
            } else if (1 == mediaType) {// 是视频的话
                messageBuilder.setVideo(mediaKey);
                if (!TextUtils.isEmpty(doodleKey))
                    messageBuilder.setPhoto(doodleKey);
            }
        }
        RemarkProtos.ExtraContextPB.Builder extraContextPB = RemarkProtos.ExtraContextPB.newBuilder();
        extraContextPB.setPeekType(peekType);
        messageBuilder.setExtraContext(extraContextPB.build());

        // mediaType 2 selects the voice chat type and every other value the face message type. The
        // peek type is stored both in the extra context and at the top level.
        if (2 == mediaType)
            messageBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT);// 语音聊天
        else
            messageBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE);// peek
        messageBuilder.setPeekType((long) peekType);

        // Fills in the recipient from toUserId whenever the builder has no recipient or one with
        // id 0.
        if (messageBuilder.getToPerson() == null || 0 == messageBuilder.getToPerson().getId()) {
            RemarkProtos.Person.Builder toPersonBuilder = RemarkProtos.Person.newBuilder();
            toPersonBuilder.setId(toUserId);
            messageBuilder.setToPerson(toPersonBuilder.build());
        }

        // Gives the lyric a default id of "0" when none is set.
        if (messageBuilder.getLyric() == null || TextUtils.isEmpty(messageBuilder.getLyric().getId())) {
            RemarkProtos.LyricSearchPB.Builder lyricBulider = RemarkProtos.LyricSearchPB.newBuilder();
            lyricBulider.setId("0");
            messageBuilder.setLyric(lyricBulider.build());
        }

        builder.setMessage(messageBuilder.build());
        builder.setType(RemarkProtos.MQTTType.NEW_CHAT);
        return builder.build();
    }

    protected void updateFromResponse(RemarkProtos.MQTTResponse mqtTresponse) {
        // Update local first
        List<Chat> chats = ChatHelp.updateFromPerson(mqtTresponse);
        // Notify to sender to update
        if (chats != null && chats.size() > 0) {
            OnChatUpdateEvent event = new OnChatUpdateEvent(chats);
            EventBusHelper.post(event);
        }
    }

    @Override
    public long getTime() {
        return getParam().getTime();
    }
}
