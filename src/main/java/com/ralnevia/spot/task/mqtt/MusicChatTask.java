/*
 * Sends a music chat message, a lyric excerpt with an optional audio link, over MQTT and mirrors
 * it in the local chat store and UI. onStart refreshes the friend's chat time, builds a Chat from
 * the outgoing request, posts insert and received events and calls TaskUtils.doAndNotifyChatReply.
 * On success the server's lyric replaces the local one. When the response has an m4a url, the
 * audio is downloaded once before MusicChatSendSuccessEvent is posted. On failure the local rows
 * for the message id are deleted and a failure event is posted. The lyric is kept inside
 * MusicChatParam as a JSON string so the param can be serialized with the task.
 */
package com.ralnevia.spot.task.mqtt;

import android.text.TextUtils;

import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.event.MusicChatSendFailureEvent;
import com.ralnevia.spot.event.MusicChatSendSuccessEvent;
import com.ralnevia.spot.fragment.HtmlTextUtils;
import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MusicChatTask extends AbstractMqttTask<MusicChatTask.MusicChatParam> {

    private static final String TAG = "MusicChatTask";

    @Override
    protected MusicChatParam deserializeParam(String paramString) {
        MusicChatParam param = null;
        try {
            // On a parse failure the error is logged and null is returned.
            param = JsonUtil.fromJson(paramString, MusicChatParam.class);
        } catch (Exception e) {
            LogUtil.error(TAG, "deserialize music chat param failure");
        }
        return param;
    }

    @Override
    public int requestRetryTime() {
        // Together with shouldRetryTask returning false, a failed send is never repeated. That
        // makes the row cleanup in onFailure final.
        return 0;
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public boolean shouldRetryTask() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 更新聊天对象
        FriendsTbUtil.getInstance().updateFriendTbForChatTime2((int) getParam().getToPersonUserId());

        //刷新UI和数据库
        final Chat chat = ChatHelp.getChatFromMqttRequest(mqttRequest);
        // The same Chat instance goes to both events, first the insert event and then the received
        // event.
        EventBusHelper.post(new ChatDaoInsertEvent(chat));
        EventBusHelper.post(new ChatReceviedEvent(chat));

        // 发起回复任务

        TaskUtils.doAndNotifyChatReply(getParam().getChatType(), getParam().getToPersonUserId());

    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // 用服务器返回的歌词更新本地消息，并在需要时下载音乐


        if (mResponse == null) {
            // With no server response there is nothing to apply. The lyric update, the download
            // and the ResponseHandler call are all skipped.
            return;
        }

        updateFromResponse();

        // The message id comes from the server's response rather than the param, and is used to
        // find the Chat stored during onStart.
        final String messageId = mResponse.getMessage().getMessageId();

        // unique() expects at most one stored Chat for this message id.
        final Chat chat = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId)).unique();

        String m4AUrl = mResponse.getMessage().getLyric().getM4AUrl();

        // With an empty url there is no lyric update, no download and no success event. The
        // response still reaches ResponseHandler below.
        if (!TextUtils.isEmpty(m4AUrl)) {   //启动音乐下载
            chat.setLyric(mResponse.getMessage().getLyric());
            GreenDaoDBHelper.getInstance().getChatDao().insertOrReplaceInTx(chat);

            // The check uses the same message id and kind value as startDownload below. If an
            // earlier download already finished, the success event is posted at once.
            if (!DownloadCache.getInstance().isDownloaded(messageId, 3)) {
                // Only a finished download posts the success event. A download error is ignored,
                // so neither a success nor a failure event follows it.
                DownloadManager.NoOpDownloadListener listener = new DownloadManager.NoOpDownloadListener() {
                    @Override
                    public void onDownloadFinish(String tag, String fileType, String url) {
                        EventBusHelper.post(new MusicChatSendSuccessEvent(chat));
                    }

                    @Override
                    public void onDownloadError(String tag, int code, String err) {

                    }

                };
                DownloadCache.getInstance().startDownload(messageId, m4AUrl, 3, listener);
            } else {
                EventBusHelper.post(new MusicChatSendSuccessEvent(chat));
            }
        }
        // The response is handled as soon as the download has been started, without waiting for it
        // to finish.
        ResponseHandler.handle(mResponse);
    }


    @Override
    public void onFailure() {
        super.onFailure();



        // Rows are looked up by the task's own message id, so the Chat inserted in onStart is
        // found even without a server response.
        List<Chat> chats = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(getMessageId()))
                .build().list();
        if (chats != null && chats.size() > 0) {
            // Every matching row is deleted, but the failure event carries only the first one.
            GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(chats);
            EventBusHelper.post(new MusicChatSendFailureEvent(chats.get(0)));
        }

    }

    @Override
    public int getType() {
        // Fixed type code for this task kind.
        return 4;
    }

    public static class MusicChatParam extends BaseChatParam {

        private String toUserNickName;
        // 歌词以 JSON 字符串保存，便于参数序列化
        private String mLyric;



        public String getToUserNickName() {
            return toUserNickName;
        }

        public void setToUserNickName(String toUserNickName) {
            this.toUserNickName = toUserNickName;
        }

        public String getLyric() {
            return mLyric;
        }

        /**
         * The lyric object is converted to JSON at once. getLyric returns that string, and
         * deserialize turns it back into an object.
         */
        public void setLyric(RemarkProtos.LyricSearchPB lyric) {
            mLyric = serialize(lyric);
        }

        public String serialize(RemarkProtos.LyricSearchPB lyricSearchPB) {
            // A new JsonFormat is created for each call, and the output is the protobuf's JSON
            // text form.
            final JsonFormat jsonFormat = new JsonFormat();
            final String jsonString = jsonFormat.printToString(lyricSearchPB);
            return jsonString;
        }

        /**
         * 把保存的 JSON 字符串还原成歌词对象，为空或解析失败时返回 null
         */
        public RemarkProtos.LyricSearchPB deserialize() {

            // A null or empty string returns null before any parsing.
            if (TextUtils.isEmpty(mLyric)) {
                return null;
            }

            RemarkProtos.LyricSearchPB.Builder builder = RemarkProtos.LyricSearchPB.newBuilder();
            try {

                ByteArrayInputStream input = new ByteArrayInputStream(mLyric.getBytes(StandardCharsets.UTF_8));

                // Parse and I/O errors are only printed and fall through to return null. A corrupt
                // string therefore just leaves the lyric out of the request.
                new JsonFormat().merge(input, builder);
                final RemarkProtos.LyricSearchPB music = builder.build();
                return music;
            } catch (JsonFormat.ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
            final RemarkProtos.MQTTMessageRequest.Builder builder = RemarkProtos.MQTTMessageRequest.newBuilder();
            builder.setChatId(buildChatId());
            builder.setMessageId(getMessageId());

            builder.setFromPersonToken(getFromPersonToken());

            // A music chat carries no video, photo or text, so these fields are set to empty
            // strings.
            builder.setVideo("");
            builder.setPhoto("");
            builder.setMessage("");

            builder.setT(getMessageId());

            builder.setTime(String.valueOf(getTime()));

            final RemarkProtos.Person.Builder toPerson = RemarkProtos.Person.newBuilder();
            toPerson.setNickname(toUserNickName);
            toPerson.setId(getToPersonUserId());

            builder.setToPerson(toPerson.build());


            // When there is no stored lyric, or it cannot be parsed, the request is sent without a
            // lyric field.
            final RemarkProtos.LyricSearchPB music = deserialize();

            if (music != null) {
                // The lyric is rebuilt field by field. The lyric text goes through
                // HtmlTextUtils.stripEmphasis, and id, start, duration, url, title, singer and
                // album are copied unchanged. Any other lyric field is dropped.
                RemarkProtos.LyricSearchPB.Builder lyric = RemarkProtos.LyricSearchPB.newBuilder();
                lyric.setId(music.getId());
                lyric.setStartAt(music.getStartAt());
                lyric.setDuration(music.getDuration());
                lyric.setLyric(HtmlTextUtils.stripEmphasis(music.getLyric()));
                lyric.setM4AUrl(music.getM4AUrl());
                lyric.setTitle(music.getTitle());
                lyric.setSinger(music.getSinger());
                lyric.setAlbum(music.getAlbum());
                builder.setLyric(lyric.build());
            }

            builder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT);

            return builder;
        }
    }
}
