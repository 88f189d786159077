/*
 * Receives decoded MQTT traffic as EventBus events and turns it into local database writes, cache
 * downloads and follow-up events. The singleton registers itself on construction, and each
 * subscriber runs on the thread its annotation names. Responses are matched to recorded requests
 * by message id and reported as success or failure events. Incoming chat messages are sorted by
 * type in onChatEvent, stored through the saveChat upsert keyed on message_id, then announced with
 * friend-table updates. Remarks, seen-by records, booms and locations have their own subscribers,
 * and clearExpiredData deletes cached files before deleting the old rows they belong to.
 */
package com.ralnevia.spot.mqtt;

import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.BoomHelper;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.RemarkDao;
import com.ralnevia.spot.database.SeenBy;
import com.ralnevia.spot.database.SeenByDao;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.entity.eventbus.UpdateChatFragmentMsgNumEvent;
import com.ralnevia.spot.event.BoomReceiveEvent;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.event.ChatResponseEvent;
import com.ralnevia.spot.event.ChatUpdateEvent;
import com.ralnevia.spot.event.DeleteChatEvent;
import com.ralnevia.spot.event.DeleteGuessEvent;
import com.ralnevia.spot.event.LocationEvent;
import com.ralnevia.spot.event.MqttConnectEvent;
import com.ralnevia.spot.event.RemarkDaoInsertEvent;
import com.ralnevia.spot.event.RequestFailEvent;
import com.ralnevia.spot.event.RequestSucessEvent;
import com.ralnevia.spot.event.StorySeenEvent;
import com.ralnevia.spot.event.models.RemarkDeleteResponseEvent;
import com.ralnevia.spot.event.models.RemarkEvent;
import com.ralnevia.spot.event.models.RemarkReceivedEvent;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.remark.manager.SeenByManager;
import com.ralnevia.spot.push.PushUtils;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.Bus;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 1. 监听所有MQTT消息，进行分发处理
 * 2. 对于chat消息，进行分类别，然后调用对应的manager为它进行处理
 */

public class ChatManager {

    /**
     * In onChatResponseEvent only CODE_OK and CODE_ACCEPTED count as success; every other code is
     * handled as a failure.
     */
    public static int CODE_OK = 200;
    public static int CODE_NOT_FOUND = 404;
    public static int CODE_ACCEPTED = 202;

    public static int CODE_BAD_REQUEST = 400; // 错误码
    public static int CODE_FORBIDDEN = 403; // 错误码

    public static String CHAT_TYPE = "chat";
    public static int DEFAULT_COUNT = 1;
    public static String LOG_TAG = "ChatManager";

    /**
     * A ConcurrentHashMap lets publishing threads add entries while the main-thread subscriber
     * reads and removes them; an entry is removed only on a successful response, so after a
     * failure the id is still found by a later response.
     */
    private Map<String, RemarkProtos.MQTTRequest> pendingRequests = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Kept on the singleton, so it lasts as long as the process; it changes only through
     * setHasUnreadChatInfo2.
     */
    private boolean hasUnreadChatInfo;

    /**
     * Created lazily by getInstance; creating it is what registers the subscribers below with
     * EventBus.
     */
    private static ChatManager instance;

    /**
     * 存在一定问题：在当前中存在多线程环境下，两次调用此方法一模一样的毫秒数
     */
    public static String buildMessageId() {
        return buildMessageId(false);
    }

    /**
     * 存在一定问题：在当前中存在多线程环境下，两次调用此方法一模一样的毫秒数
     */
    private static String buildMessageId(boolean isFake) {
        // The id is timestamp, then a three-digit random part, then the user part, then the fixed
        // suffix "009", with no separators; user id 42 pads to "4200000000" and a random 57
        // becomes 157, so the id is the millisecond timestamp followed by "1574200000000009".
        StringBuilder stringBuilder = new StringBuilder();
        String timestamp = String.valueOf(System.currentTimeMillis());

        StringBuilder userIdBuilder = new StringBuilder();
        String userId = String.valueOf(UserSession.getInstance().getUserId());
        userIdBuilder.append(userId);

        Random random = new Random();
        int randomInt = random.nextInt(1000);

        // Raising values below 100 keeps the random part at exactly three digits, 100 to 999: 0
        // becomes 100 and 99 becomes 199.
        if (randomInt < 100) {
            randomInt += 100;
        }

        // User ids of ten or more digits are appended unpadded. The loop bound stays fixed because
        // the zeros go into userIdBuilder, not into userId.
        if (userId.length() < 10) {
            for (int i = 0; i < (10 - userId.length()); i++) {
                userIdBuilder.append("0");
            }
        }

        // The "fake_" prefix is the only difference between fake and real ids.
        if (isFake) {
            stringBuilder.append("fake_");
        }
        stringBuilder.append(timestamp).append(String.valueOf(randomInt)).append(userIdBuilder.toString()).append("009");
        return stringBuilder.toString();
    }

    public static String buildFakeMessageId() {
        return buildMessageId(true);
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
        // From the moment the first getInstance call returns, the @Subscribe methods receive
        // events, each on the thread its annotation names.
        EventBus.getDefault().register(this);
    }

    /**
     * Called by the tasks when they publish, so a failed response can name its request.
     */
    public void addPendingRequest(RemarkProtos.MQTTRequest mqttRequest) {
        // Keyed by the request message's id, which the response carries back; a second request
        // with the same id replaces the first.
        pendingRequests.put(mqttRequest.getMessage().getMessageId(), mqttRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatResponseEvent(ChatResponseEvent chatResponseEvent) {

        RemarkProtos.MQTTResponse mqttResponse = chatResponseEvent.getMqttResponse();
        String messageId = mqttResponse.getMessage().getMessageId();

        if (mqttResponse.getMessage().getType() == RemarkProtos.MessageType.MESSAGE_TYPE_SEEN) {
            LogUtil.d(LOG_TAG, "MESSAGE_TYPE_SEEN code = " + chatResponseEvent.getMqttResponse().getCode());
        }

        // pendingRequests is filled by the publishing tasks and read and removed here, on the main
        // thread. It is keyed by message id.
        RemarkProtos.MQTTRequest mqttRequest = pendingRequests.get(messageId);

        // Responses with no recorded request still produce a success or failure event, but with an
        // empty string where the request JSON would go.
        if(mqttRequest == null){
            if(mqttResponse.getCode() == CODE_OK || mqttResponse.getCode() == CODE_ACCEPTED){

                RequestSucessEvent requestSucessEvent = new RequestSucessEvent("",mqttResponse.getMessage().getMessageId());
                requestSucessEvent.setResponsePayload(mqttResponse);
                Bus.post(requestSucessEvent);
                return;
            }
            Bus.post(new RequestFailEvent("", messageId));
            return;
        }
        // The recorded request is printed as JSON with JsonFormat and attached to the outcome
        // event, so subscribers receive the full request text.
        String fileContent = new JsonFormat().printToString(mqttRequest);
        if (mqttResponse.getCode() != CODE_OK && mqttResponse.getCode() != CODE_ACCEPTED) {
            Bus.post(new RequestFailEvent(fileContent, messageId));
        } else {
            // Removal happens only on this success path; after it, a repeated response with the
            // same id takes the no-request branch above.
            pendingRequests.remove(messageId);
            RequestSucessEvent requestSucessEvent = new RequestSucessEvent(fileContent, mqttResponse.getMessage().getMessageId());
            requestSucessEvent.setResponsePayload(mqttResponse);
            Bus.post(requestSucessEvent);
        }
    }

    /**
     * 收到删除Remark的响应后，删除本地数据库中对应的Remark
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRemarkDeleteResponseEvent(RemarkDeleteResponseEvent remarkDeleteResponseEvent) {

        // Runs on an EventBus ASYNC background thread, so the database delete stays off the main
        // thread.
        RemarkProtos.MQTTResponse mqttResponse = remarkDeleteResponseEvent.getMqttResponse();
        RemarkProtos.RemarkPB remarkPB = mqttResponse.getRemark();

        if (remarkPB != null) {

            String remarkId = remarkPB.getId();
            // Deletes by primary key, then calls RemarksManager.removeOneRemark with the same id
            // and the actor id narrowed to int.
            GreenDaoDBHelper.getInstance().getRemarkDao().deleteByKey(remarkId);

            long userId = remarkPB.getActor().getId();
            LogUtil.d(LOG_TAG, "onRemarkDeleteResponseEvent()---   userid = " + userId);

            RemarksManager.getInstance().removeOneRemark((int) userId, remarkId, LOG_TAG + "   ---onRemarkDeleteResponseEvent()");


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkEvent(RemarkEvent remarkEvent) {
        LogUtil.d(LOG_TAG, "onRemarkEvent()---   come in");
        // insertOrReplace below means a remark that arrives again with the same key overwrites the
        // stored row instead of failing.
        Remark remark = StoryHelp.parseData(remarkEvent.getMqttResponse(), false);
        LogUtil.d(LOG_TAG, "onRemarkEvent()---   insertOrReplace(remark) RemarkId = " + remark.getRemarkId());

        GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplace(remark);
        // Posted after the write, so subscribers that read the database already see the new row.
        EventBus.getDefault().post(new RemarkReceivedEvent(remark));
        FriendsTbUtil.getInstance().updateFriendTbForStory2((int) remark.getActorId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent chatEvent) {
        RemarkProtos.MQTTResponse mqttResponse = chatEvent.getMqttResponse();

        RemarkProtos.MessagePB messagePB = mqttResponse.getMessage();
        // Runs for every message type before the dispatch, including POKE and FIRE, which get no
        // further handling here.
        ResponseHandler.handle(mqttResponse);

        if (RemarkProtos.MessageType.MESSAGE_TYPE_GUESS == messagePB.getType()) {
            LogUtil.d(LOG_TAG, "onChatEvent()---   server tell me someone updateShot guess");
            Chat chat = ChatHelp.getChatFromMqttResponse(mqttResponse);

            // 群聊中内容为空的guess不处理
            boolean limitText = false;
            // Only group chats drop empty guesses; in any other chat an empty guess is still saved
            // and announced.
            if (ChatHelp.isGroupChat(chat.getChat_id())) {
                limitText = TextUtils.isEmpty(chat.getMessage());
            }

            if (limitText) {
                LogUtil.d(LOG_TAG, "onChatEvent()---   server tell me someone updateShot guess  11111 ");
                return;
            }
            saveChat(chat);
            EventBus.getDefault().post(new ChatReceviedEvent(chat));
            FriendsTbUtil.getInstance().updateFriendTbForGuess2(mqttResponse);
        } else if (RemarkProtos.MessageType.MESSAGE_TYPE_GUESS_DELETE == messagePB.getType()) {
            LogUtil.d(LOG_TAG, "onChatEvent()---   server tell me someone delete guess");
            // For this type the message text holds the message id of the guess to remove; all
            // matching rows go in one transaction, and the event carries only the first.
            QueryBuilder<Chat> query = GreenDaoDBHelper.getInstance().
                    getChatDao().
                    queryBuilder()
                    .where(ChatDao.Properties.Message_id.eq(mqttResponse.getMessage().getMessage()));
            List<Chat> chats = query.list();
            if (chats != null && chats.size() > 0) {
                GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(chats);
                Bus.post(new DeleteGuessEvent(chats.get(0)));
                LogUtil.d(LOG_TAG, "onChatEvent()---   Bus.post(new DeleteGuessEvent(list.get(0)))");
            } else {
                LogUtil.d(LOG_TAG, "onChatEvent()---   DO NOT Bus.post(new DeleteGuessEvent(list.get(0)))");
            }

            // The friend table is updated even when no matching guess was stored locally.
            FriendsTbUtil.getInstance().updateFriendTbForDelGuess2(mqttResponse);

        } else if (RemarkProtos.MessageType.MESSAGE_TYPE_DELETE_MESSAGE == messagePB.getType()) {
            // As for guess deletes, the message text is the id to delete; here the event carries
            // every deleted row.
            String messageId = mqttResponse.getMessage().getMessage();
            QueryBuilder<Chat> query = GreenDaoDBHelper.getInstance().
                    getChatDao().
                    queryBuilder()
                    .where(ChatDao.Properties.Message_id.eq(messageId));
            List<Chat> chats = query.list();
            if (chats != null && chats.size() > 0) {
                GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(chats);
                Bus.post(new DeleteChatEvent(chats));
                LogUtil.d("debug", LOG_TAG + "  onChatEvent()--> 删除聊天消息");
            } else {
                LogUtil.d("debug", LOG_TAG + "   onChatEvent()---> 数据库中没有查询到要删除的消息");
            }
        } else if (RemarkProtos.MessageType.MESSAGE_TYPE_SEEN == messagePB.getType()) {
            LogUtil.d(LOG_TAG, "onChatEvent()---   server tell me someone seen by");
            String remarkId = messagePB.getRemark().getId();
            // greenDAO's unique() gives null when the remark is not stored locally, and then only
            // the seen-by record below is added.
            Remark remark = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder().where(RemarkDao.Properties.RemarkId.eq(remarkId)).unique();
            if (remark != null && messagePB.getFromPerson() != null) {
                remark.setLatestSeenByFriend(messagePB.getFromPerson());
                // The total is taken from the server value, not counted up locally.
                remark.setTotalSeen(messagePB.getRemark().getTotalSeen());
                GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplaceInTx(remark);
                Bus.post(new StorySeenEvent(remark));
            }

            RemarkProtos.SeenByPB seenByPB = messagePB.getSeenBy();
            // Runs whether or not the remark was found above.
            SeenByManager.getInstance().addSeenByForOneRemark(seenByPB, LOG_TAG + " *** onChatEvent()");
        } else if (RemarkProtos.MessageType.MESSAGE_TYPE_POKE == messagePB.getType()
                || RemarkProtos.MessageType.MESSAGE_TYPE_FIRE == messagePB.getType()) {
            //这两个都没有处理
        }

        else if (RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE == messagePB.getType()) {   //这是peek
            LogUtil.d(LOG_TAG, "onChatEvent()---   server tell me someone peek");
            // The chat is saved and announced before any download so it shows at once; isDownload
            // is set and saved again only after the media finishes.
            final Chat chat = ChatHelp.getChatFromMqttResponse(mqttResponse);
            saveChat(chat);
            Bus.post(new ChatReceviedEvent(chat));


            // Video wins: with both video and photo set, vUrl is the video and pUrl the photo,
            // giving two downloads; with only a photo, vUrl is the photo and pUrl stays null,
            // giving one.
            String vUrl = chat.getExtra_context().getVideo();
            String pUrl = null;
            if (TextUtils.isEmpty(vUrl)) {
                vUrl = chat.getExtra_context().getPhoto();
            } else {
                pUrl = chat.getExtra_context().getPhoto();
            }

            // pUrl is assigned twice, so it is not effectively final; this final copy is what the
            // anonymous listeners can capture.
            final String doodleUrl = pUrl;
            // The main file is keyed by message id with cache type 2; clearExpiredData looks it up
            // with the same key and type, so the two must change together.
            DownloadCache.getInstance().startDownload(chat.getMessage_id(), vUrl, 2, new DownloadManager.DownloadListener() {
                @Override
                public void onDownloadFinish(String taskId, String downLoadUrl, String filePath) {
                    //更新数据库
                    if (!TextUtils.isEmpty(doodleUrl)) {
                        // The key is the message id followed by the decimal hashCode of the doodle
                        // URL, so id "abc" with hash -12 gives "abc-12"; clearExpiredData rebuilds
                        // this key from the photo URL.
                        final String doodleKey = chat.getMessage_id() + doodleUrl.hashCode();
                        DownloadCache.getInstance().startDownload(doodleKey, doodleUrl, 1, new DownloadManager.DownloadListener() {
                            @Override
                            public void onDownloadFinish(String doodleTaskId, String doodledownLoadUrl, String doodlefilePath) {
                                //更新数据库
                                chat.setIsDownload(true);
                                // The chat captured from the outer scope is saved again; saveChat
                                // matches it by message_id, so the row stored earlier is updated,
                                // not duplicated.
                                saveChat(chat);
                                LogUtil.d(LOG_TAG, "onChatEvent()---   download doodle suceess finish   taskid  : " + doodleTaskId);
                                Bus.post(new ChatUpdateEvent());
                                FriendsTbUtil.getInstance().updateFriendTbForReceivePeek2(chat);
                            }

                            @Override
                            public void onDownloadProgress(String doodletaskId, int progress) {
                                LogUtil.d(LOG_TAG, "onChatEvent()---   taskid  : " + doodletaskId + "downlaod doodle progeress: " + progress);
                            }

                            // Per-listener flag; since the restart passes this same listener, the
                            // flag carries over and limits retries to one.
                            private boolean retried;

                            @Override
                            public void onDownloadError(String doodletaskId, int errorCode, String errorMessage) {
                                LogUtil.d(LOG_TAG, "onChatEvent()---   download doodle error   taskid  : " + doodletaskId + "  downloadurl: " + doodleUrl);
                                // On the first error the same doodle download is restarted with
                                // this listener once. Later errors are only logged.
                                if (!retried) {
                                    retried = true;
                                    DownloadCache.getInstance().startDownload(doodleKey, doodleUrl, 1, this);
                                }
                            }
                        });

                    } else {
                        //更新数据库
                        chat.setIsDownload(true);
                        // Without a doodle, the chat is complete as soon as the main file arrives.
                        saveChat(chat);
                        Bus.post(new ChatUpdateEvent());
                        LogUtil.d(LOG_TAG, "onChatEvent()---   download suceess finish   taskid  : " + taskId);
                        FriendsTbUtil.getInstance().updateFriendTbForReceivePeek2(chat);
                    }
                }

                @Override
                public void onDownloadProgress(String mtaskId, int progress) {
                    LogUtil.d(LOG_TAG, "onChatEvent()---   taskid  : " + mtaskId + "downlaod  progeress: " + progress);
                }

                private boolean retried;

                @Override
                public void onDownloadError(String mtaskId, int errorCode, String errorMessage) {
                    // The URL is chosen again the same way as above: video first, then photo. On
                    // the first error the download is restarted once under the same key with this
                    // listener. Later errors are only logged.
                    String downloadUrl = chat.getExtra_context().getVideo();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = chat.getExtra_context().getPhoto();
                    }
                    LogUtil.d(LOG_TAG, "onChatEvent()---   error   taskid  : " + mtaskId + "  downloadurl: " + downloadUrl);
                    if (!retried) {
                        retried = true;
                        DownloadCache.getInstance().startDownload(chat.getMessage_id(), downloadUrl, 2, this);
                    }
                }
            });


        } else {
            LogUtil.d(LOG_TAG, "onChatEvent()---   其他类型消息");
            // All remaining types, text included, are converted, stored and announced the same
            // way.
            Chat chat = ChatHelp.getChatFromMqttResponse(mqttResponse);
            saveChat(chat);
            Bus.post(new ChatReceviedEvent(chat));

            // Location messages are stored and announced but never update the friend table.
            if (RemarkProtos.MessageType.MESSAGE_TYPE_USER_LOCATION != mqttResponse.getMessage().getType()) {
                LogUtil.d(LOG_TAG, "onChatEvent()---   其他类型消息 updateFriendTbForOnlyChat");
                FriendsTbUtil.getInstance().updateFriendTbForOnlyChat2(chat);
            } else {
                LogUtil.d(LOG_TAG, "onChatEvent()---   其他类型消息 else");
            }
        }
    }

    public static void saveChat(Chat chat) {
        // Upsert keyed on message_id rather than on the primary key, so the same message arriving
        // twice keeps one row.
        QueryBuilder<Chat> qb = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder();
        List<Chat> dbChatRemarks = qb.where(ChatDao.Properties.Message_id.eq(chat.getMessage_id())).list(); //直接撞库，查看是否存在
        if (dbChatRemarks != null && dbChatRemarks.size() > 0) {
            if (dbChatRemarks.size() > 1) {
                List<Chat> chatsToBeDeleted = new ArrayList<>();

                // Collects all but the last row; with three rows, indices 0 and 1 are deleted and
                // index 2 survives.
                for (int i = 0; i < dbChatRemarks.size() - 1; i++) {
                    chatsToBeDeleted.add(dbChatRemarks.get(i));
                }
                GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(chatsToBeDeleted);
                // Copying the surviving row's _id onto chat makes update overwrite that row;
                // without it update would have no key to match.
                chat.set_id(dbChatRemarks.get(dbChatRemarks.size() - 1).get_id());
                GreenDaoDBHelper.getInstance().getChatDao().update(chat);
            } else {
                chat.set_id(dbChatRemarks.get(0).get_id());
                GreenDaoDBHelper.getInstance().getChatDao().update(chat);
            }
        } else {
            // With no row for this message id the chat is inserted and greenDAO assigns its key.
            GreenDaoDBHelper.getInstance().getChatDao().insert(chat);
        }
        // Posted after every call, insert or update alike, always with a count of 1.
        Bus.post(new UpdateChatFragmentMsgNumEvent("", 1, null, null));
    }

    /**
     * Same upsert as saveChat, run on a background thread for events posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onInsertChatDao(final ChatDaoInsertEvent chatDaoInsertEvent) {
        if (chatDaoInsertEvent != null) {
            Chat chat = chatDaoInsertEvent.getChat();
            QueryBuilder<Chat> qb = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder();
            List<Chat> dbChatRemarks = qb.where(ChatDao.Properties.Message_id.eq(chat.getMessage_id())).list(); //直接撞库，查看是否存在
            if (dbChatRemarks != null && dbChatRemarks.size() > 0) {
                if (dbChatRemarks.size() > 1) {
                    List<Chat> chatsToBeDeleted = new ArrayList<>();

                    for (int i = 0; i < dbChatRemarks.size() - 1; i++) {
                        chatsToBeDeleted.add(dbChatRemarks.get(i));
                    }
                    GreenDaoDBHelper.getInstance().getChatDao().deleteInTx(chatsToBeDeleted);
                    chat.set_id(dbChatRemarks.get(dbChatRemarks.size() - 1).get_id());
                    GreenDaoDBHelper.getInstance().getChatDao().update(chat);
                } else {
                    chat.set_id(dbChatRemarks.get(0).get_id());
                    GreenDaoDBHelper.getInstance().getChatDao().update(chat);
                }
            } else {
                GreenDaoDBHelper.getInstance().getChatDao().insert(chat);
            }
        }
        // Posted even when the event is null, since it sits outside the null check.
        Bus.post(new UpdateChatFragmentMsgNumEvent("", 1, null, null));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onInsertRemarkDao(final RemarkDaoInsertEvent remarkDaoInsertEvent) {
        if (remarkDaoInsertEvent != null) {
            Remark remarkToUpdate = remarkDaoInsertEvent.getRemark();
            // Remarks with neither video nor picture are never stored or forwarded.
            if (TextUtils.isEmpty(remarkToUpdate.getVideo()) && TextUtils.isEmpty(remarkToUpdate.getPicture())) {//视频和图片都为空时不保存
                return;
            }
            GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplace(remarkToUpdate);

            // Type 1 also hands the remark to RemarksManager.updateRemarkNoDb; any other type only
            // writes the database.
            if (remarkDaoInsertEvent.getType() == 1) {
                RemarksManager.getInstance().updateRemarkNoDb(remarkToUpdate, LOG_TAG + "   ---onInsertRemarkDao()");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationEvent(LocationEvent locationEvent) {
        // List size picks the path: more than one goes through the list update, exactly one
        // through the single update, and null or empty does nothing.
        if (locationEvent != null && locationEvent.getLocationResponseList() != null
                && locationEvent.getLocationResponseList().size() > 1) {
            LogUtil.d("mqtt", "server tell me someone ss updateShot location");
            FriendsTbUtil.getInstance().updateFriendTbForLocationList(locationEvent.getLocationResponseList());
        } else if (locationEvent != null && locationEvent.getLocationResponseList() != null
                && locationEvent.getLocationResponseList().size() == 1) {
            LogUtil.d("mqtt", "server tell me someone updateShot location");
            FriendsTbUtil.getInstance().updateFriendTbForLocation2(locationEvent.getLocationResponseList().get(0));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMqttConnect(MqttConnectEvent mqttConnectEvent) {
        // On each connect event, off the main thread, PushUtils.push runs first and then
        // TaskUtils.sendFailMsg.
        if (mqttConnectEvent != null) {
            LogUtil.d("mqtt", "onMqttConnect（)---   PushUtils");
            PushUtils.getInstance().push("ChattManager");
            TaskUtils.sendFailMsg();
        }
    }

    public static void clearExpiredData() {
        // Work runs on the application thread pool, so the caller returns at once and does not
        // wait for the deletes.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // When not logged in, nothing is deleted: files and rows stay until a later call
                // made while logged in.
                if (!LoginUtils.isLogin2()) {
                    return;
                }
                //删除已读peek消息的本地文件
                QueryBuilder<Chat> chatQB = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder();
                // The two where calls combine with AND, so only peek messages already marked read
                // are selected.
                chatQB.where(ChatDao.Properties.Media_read.eq(true));
                chatQB.where(ChatDao.Properties.MessageType.eq(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE.getNumber()));
                List<Chat> chats = chatQB.list();
                for (Chat chat : chats) {
                    String mUrl = chat.getMessage_id();
                    File mDownloadFile = null;
                    if (chat.getMessageType() == RemarkProtos.MessageType.MESSAGE_TYPE_VOICE.getNumber()) {
                        mDownloadFile = DownloadCache.getInstance().getFile(mUrl, 3);
                    } else {
                        // Peek media is cached as type 2, whether it is a video or a photo.
                        mDownloadFile = DownloadCache.getInstance().getFile(mUrl, 2);
                    }
                    // getFile can return null, which is checked before delete.
                    if (mDownloadFile != null) {
                        mDownloadFile.delete();
                    }

                    // Removes a second cached file keyed by the message id plus the photo URL's
                    // hashCode.
                    mDownloadFile = TextUtils.isEmpty(chat.getExtra_context().getPhoto()) ? null : DownloadCache.getInstance().getFile(chat.getMessage_id() + chat.getExtra_context().getPhoto().hashCode(), 1);
                    if (mDownloadFile != null && mDownloadFile.exists()) {
                        mDownloadFile.delete();
                    }

                }
                QueryBuilder<Remark> remarkKB = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
                // Remarks are selected with StoryHelp's time filter; their files are removed
                // first, while the rows still exist to supply ids and URLs.
                StoryHelp.addTimeWhereStatement(remarkKB, false);
                List<Remark> remarkList = remarkKB.list();
                for (Remark remark : remarkList) {

                    File mDownloadFile = null;
                    // The cache type follows the remark: 1 when it has no video, 2 when it has
                    // one.
                    mDownloadFile = DownloadCache.getInstance().getFile(remark.getRemarkId(), TextUtils.isEmpty(remark.getVideo()) ? 1 : 2);
                    if (mDownloadFile != null) {
                        mDownloadFile.delete();
                    }

                    // Here the second key is the remark id plus the doodle string itself, not its
                    // hashCode as for peeks.
                    mDownloadFile = DownloadCache.getInstance().getFile(remark.getRemarkId() + remark.getDoodle(), 1);
                    if (mDownloadFile != null && mDownloadFile.exists()) {
                        mDownloadFile.delete();
                    }
                }

                // A new builder with the same time filter makes the delete hit the remarks whose
                // files were just removed.
                remarkKB = GreenDaoDBHelper.getInstance().getRemarkDao().queryBuilder();
                StoryHelp.addTimeWhereStatement(remarkKB, false);
                DeleteQuery<Remark> deleteRempark = remarkKB.buildDelete();
                // Deletes in SQL without detaching cached entities, so Remark objects already
                // loaded stay in the DAO's identity scope.
                deleteRempark.executeDeleteWithoutDetachingEntities();

                QueryBuilder<SeenBy> seenByQB = GreenDaoDBHelper.getInstance().getSeenByDao().queryBuilder();
                // SeenBy rows older than StoryHelp.endTimeForLastOneDay() are deleted on their own
                // condition, whether or not their remark was deleted.
                seenByQB.where(SeenByDao.Properties.Time.lt(StoryHelp.endTimeForLastOneDay()));
                DeleteQuery<SeenBy> deleteSeen = seenByQB.buildDelete();
                deleteSeen.executeDeleteWithoutDetachingEntities();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoomReceive(BoomReceiveEvent event) {
        List<RemarkProtos.MQTTResponse> list = event.getResponseList();

        List<Boom> boomList = new ArrayList<>();
        Set<Long> boomSet = new HashSet<>();

        for (RemarkProtos.MQTTResponse response : list) {
            RemarkProtos.MessagePB messagePB = response.getMessage();
            RemarkProtos.Person person = messagePB.getFromPerson();
            String message = messagePB.getMessage();

            // Responses with empty text or no sender are skipped.
            if (TextUtils.isEmpty(message) || person == null) {
                continue;
            }

            long boomUserid = person.getId();

            // One Boom per kept response; several from the same sender all stay in the list and go
            // to insertOrUpdate as one batch.
            boomList.add(BoomHelper.newBoomInstance(boomUserid, message));
            boomSet.add(boomUserid);
        }
        // An empty batch skips the database call.
        if (boomList != null && boomList.size() > 0) {
            BoomHelper.insertOrUpdate(boomList);
        }
    }


    /**
     * 是否是未读信息的标志
     */
    public boolean getHasUnreadChatInfo() {
        LogUtil.d(LOG_TAG, "hasUnreadChatInfo()  mHasUnreadChatInfo = " + hasUnreadChatInfo);
        return hasUnreadChatInfo;
    }

    public void setHasUnreadChatInfo2(boolean hasNewChat) {
        this.hasUnreadChatInfo = hasNewChat;
        LogUtil.d(LOG_TAG, "setHasUnreadChatInfo()  mHasUnreadChatInfo = " + hasNewChat);
    }

}
