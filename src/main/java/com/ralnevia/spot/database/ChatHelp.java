package com.ralnevia.spot.database;

import android.util.LongSparseArray;
import android.text.TextUtils;

import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat ids and the CHAT table. A private chat id is the two user ids, smaller first ("7_42"); a
 * party (group) chat id is "channel_" plus the owner's id. Chat times are in seconds.
 */
public class ChatHelp {

    private static final String GROUP_PREFIX = "channel_";

    public static String buildPrivateChatId(long userId1, long userId2) {
        return Math.min(userId1, userId2) + "_" + Math.max(userId1, userId2);
    }

    public static String buildGroupChatId(long ownerId) {
        return GROUP_PREFIX + ownerId;
    }

    public static boolean isGroupChat(String chatId) {
        return chatId != null && chatId.startsWith(GROUP_PREFIX);
    }

    /**
     * The owner id of a party chat id, 0 when the id has none.
     */
    public static int getUserIdFromGroupChatId(String chatId) {
        String id = chatId.substring(GROUP_PREFIX.length());
        return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
    }

    /**
     * A received message as a chat row; it stays unread until the user has seen it.
     */
    public static Chat getChatFromMqttResponse(RemarkProtos.MQTTResponse response) {
        RemarkProtos.MessagePB message = response.getMessage();
        Chat chat = new Chat();
        chat.setChat_id(message.getChatId());
        chat.setMessage_id(message.getMessageId());
        chat.setFrom_person(message.getFromPerson());
        chat.setTo_person(message.getToPerson());
        chat.setMessage(message.getMessage());
        chat.setTime(message.getTime());
        chat.setRemarkPB(message.getRemark());
        chat.setMessageType(message.getTypeValue());
        chat.setIs_read(message.getIsRead());
        chat.setExtra_context(message.getExtraContext());
        chat.setWeb_page(message.getWebPage());
        chat.setSpot(message.getSpot());
        chat.setLyric(message.getLyric());
        if (isGroupChat(message.getChatId())) {
            chat.setTo_group(getUserIdFromGroupChatId(message.getChatId()));
        }
        return chat;
    }

    /**
     * The current user's own outgoing message as a chat row, marked read. Photo and video keys go
     * into the extra context, where the media holders read them.
     */
    public static Chat getChatFromMqttRequest(RemarkProtos.MQTTRequest mqttRequest) {
        RemarkProtos.MQTTMessageRequest request = mqttRequest.getMessage();
        Chat chat = new Chat();
        chat.setChat_id(request.getChatId());
        chat.setMessage_id(request.getMessageId());
        chat.setFrom_person(getSelfPerson());
        chat.setTo_person(request.getToPerson());
        chat.setMessage(request.getMessage());
        chat.setTime(TextUtils.isEmpty(request.getTime()) ? System.currentTimeMillis() / 1000 : Long.parseLong(request.getTime()));
        chat.setMessageType(request.getMessageTypeValue());
        chat.setRemarkPB(RemarkProtos.RemarkPB.newBuilder().setId(request.getRemarkId()).build());
        chat.setIs_read(true);
        RemarkProtos.ExtraContextPB.Builder extraContext = request.getExtraContext().toBuilder();
        if (!TextUtils.isEmpty(request.getPhoto())) {
            extraContext.setPhoto(request.getPhoto());
        }
        if (!TextUtils.isEmpty(request.getVideo())) {
            extraContext.setVideo(request.getVideo());
        }
        chat.setExtra_context(extraContext.build());
        chat.setLyric(request.getLyric());
        chat.setGuessType(request.getGuessOptions().getGuessType());
        if (isGroupChat(request.getChatId())) {
            chat.setTo_group(getUserIdFromGroupChatId(request.getChatId()));
        }
        return chat;
    }

    /**
     * As getChatFromMqttRequest, with the replied-to person (reply_to_id, nickname, photo).
     */
    public static Chat getReplyToChatFromMqttRequest(RemarkProtos.MQTTRequest mqttRequest, String nickName, String profile) {
        Chat chat = getChatFromMqttRequest(mqttRequest);
        long replyToId = mqttRequest.getMessage().getReplyToId();
        if (replyToId > 0) {
            RemarkProtos.Person.Builder replyTo = RemarkProtos.Person.newBuilder().setId(replyToId);
            if (nickName != null) {
                replyTo.setNickname(nickName);
            }
            if (profile != null) {
                replyTo.setProfilePhoto(profile);
            }
            chat.setReply_to_person(replyTo.build());
        }
        return chat;
    }

    /**
     * A voice chat row: its message is the download URL of the recording.
     */
    public static Chat getMusicChatFromMqttRequest(RemarkProtos.MQTTRequest mqttRequest, String url) {
        Chat chat = getChatFromMqttRequest(mqttRequest);
        chat.setMessage(url);
        return chat;
    }

    /**
     * Puts the sender and recipient the server answered with into the stored rows of that
     * message and returns the rows changed.
     */
    public static List<Chat> updateFromPerson(RemarkProtos.MQTTResponse response) {
        List<Chat> updated = new ArrayList<>();
        if (response == null || !response.hasMessage()) {
            return updated;
        }
        RemarkProtos.MessagePB message = response.getMessage();
        ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
        List<Chat> chats = chatDao.queryBuilder().where(ChatDao.Properties.Message_id.eq(message.getMessageId())).list();
        for (Chat chat : chats) {
            if (message.hasFromPerson()) {
                chat.setFrom_person(message.getFromPerson());
            }
            if (message.hasToPerson()) {
                chat.setTo_person(message.getToPerson());
            }
            chatDao.update(chat);
            updated.add(chat);
        }
        return updated;
    }

    /**
     * The local reply row (type 37) shown under peeks. In a private chat it carries the poke
     * finger with the friend's photo.
     */
    public static Chat generatePeekReplyChatMessage(boolean isPrivate, long userId) {
        long selfId = UserSession.getInstance().getUserId();
        Chat chat = new Chat();
        chat.setChat_id(isPrivate ? buildPrivateChatId(selfId, userId) : buildGroupChatId(userId));
        chat.setFrom_person(getSelfPerson());
        RemarkProtos.Person.Builder toPerson = RemarkProtos.Person.newBuilder().setId(userId);
        Friends friend = SpotFriendManager.getInstance().getFriend((int) userId);
        if (friend != null && friend.getProfile_photo() != null) {
            toPerson.setProfilePhoto(friend.getProfile_photo());
        }
        chat.setTo_person(toPerson.build());
        chat.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_PEEK_REPLY.getNumber());
        chat.setRemarkPB(RemarkProtos.RemarkPB.getDefaultInstance());
        chat.setTime(System.currentTimeMillis() / 1000);
        chat.setIs_read(true);
        chat.setPeek_reply_message(PeekReplyMessage.newBuilder()
                .setShow(true)
                .setPoke(isPrivate ? PeekReplyMessage.POKE_STATUS_READY : PeekReplyMessage.POKE_STATUS_NONE)
                .build());
        return chat;
    }

    /**
     * Rows of the chat after row id afterId (all rows for a negative id), oldest first; with a
     * positive limit only the newest limit rows.
     */
    public static List<Chat> getChatNew(String chatId, long afterId, int limit) {
        QueryBuilder<Chat> qb = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Chat_id.eq(chatId));
        if (afterId >= 0) {
            qb.where(ChatDao.Properties._id.gt(afterId));
        }
        return newestFirstToOldestFirst(qb, limit);
    }

    /**
     * The newest count rows of the chat, oldest first.
     */
    public static List<Chat> getLatestChatHistory(String chatId, int count) {
        return getChatNew(chatId, -1L, count);
    }

    /**
     * The count rows before row id beforeId, oldest first.
     */
    public static List<Chat> getChatHistory(String chatId, long beforeId, int count) {
        QueryBuilder<Chat> qb = GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Chat_id.eq(chatId), ChatDao.Properties._id.lt(beforeId));
        return newestFirstToOldestFirst(qb, count);
    }

    private static List<Chat> newestFirstToOldestFirst(QueryBuilder<Chat> qb, int limit) {
        qb.orderDesc(ChatDao.Properties._id);
        if (limit > 0) {
            qb.limit(limit);
        }
        List<Chat> chats = new ArrayList<>(qb.list());
        Collections.reverse(chats);
        return chats;
    }

    /**
     * Fills counts with the unread rows per user id: of the user's party chat when isGroup,
     * else of the private chat with the current user. Users without unread rows get no entry.
     */
    public static void getUnreadChatCount(List<Long> userIds, LongSparseArray<Integer> counts, boolean isGroup) {
        long selfId = UserSession.getInstance().getUserId();
        ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
        for (Long userId : userIds) {
            String chatId = isGroup ? buildGroupChatId(userId) : buildPrivateChatId(selfId, userId);
            long count = chatDao.queryBuilder()
                    .where(ChatDao.Properties.Chat_id.eq(chatId), ChatDao.Properties.Is_read.eq(false))
                    .count();
            if (count > 0) {
                counts.put(userId, (int) count);
            }
        }
    }

    /**
     * Marks the rows of the chat up to row id lastReadId as read.
     */
    public static void updateUnreadBatch(String chatId, long lastReadId) {
        if (lastReadId < 0) {
            return;
        }
        ChatDao chatDao = GreenDaoDBHelper.getInstance().getChatDao();
        List<Chat> chats = chatDao.queryBuilder()
                .where(ChatDao.Properties.Chat_id.eq(chatId), ChatDao.Properties._id.le(lastReadId),
                        ChatDao.Properties.Is_read.eq(false))
                .list();
        for (Chat chat : chats) {
            chat.setIs_read(true);
        }
        chatDao.updateInTx(chats);
    }

    /**
     * Deletes the rows of the user's party chat older than one day.
     */
    public static void cleanExpiredChat(long userId) {
        GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Chat_id.eq(buildGroupChatId(userId)),
                        ChatDao.Properties.Time.lt(StoryHelp.endTimeForLastOneDay()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static RemarkProtos.Person getSelfPerson() {
        UserSession session = UserSession.getInstance();
        RemarkProtos.Person.Builder builder = RemarkProtos.Person.newBuilder().setId(session.getUserId());
        if (session.getNickname() != null) {
            builder.setNickname(session.getNickname());
        }
        if (session.getProfilePhoto() != null) {
            builder.setProfilePhoto(session.getProfilePhoto());
        }
        return builder.build();
    }
}
