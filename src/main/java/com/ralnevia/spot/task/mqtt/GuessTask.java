/*
 * Sends a guess as a group-chat MQTT message and keeps local chat and friend data in step with it.
 * onStart runs before the request is queued: it turns the request built in setmParam into a Chat,
 * posts it for insertion and display, and notifies the chat reply for the recipient. onSuccess
 * applies the server response to chats and, when the response's chat id is a group id that yields
 * a positive user id, updates that friend's record. The param is stored as JSON and rebuilt by
 * deserializeParam. GuessParam forces the group chat type and rejects the private id path.
 */
package com.ralnevia.spot.task.mqtt;

import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.event.ChatDaoInsertEvent;
import com.ralnevia.spot.event.ChatReceviedEvent;
import com.ralnevia.spot.task.BaseChatParam;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.task.utils.TaskUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

/**
 * Task for guess
 */
public class GuessTask extends AbstractMqttTask<GuessTask.GuessParam> {


  private static final String TAG = "GuessTask";

  public GuessTask() {
  }

  @Override
  protected GuessParam deserializeParam(String msg) {
    GuessParam param;
    // A parse error is logged and returns null, so the stored task cannot be rebuilt.
    try {
      param = JsonUtil.fromJson(msg, GuessParam.class);
    } catch (Exception e) {
      param = null;
      DebugLogStub.logFailure(TAG, "deserialize param failure");
    }
    return param;
  }

  @Override
  public String serialize() {
    return JsonUtil.toJson(getParam());
  }

  @Override
  public int getType() {
    return TaskManager.GUESS_TYPE;
  }

  @Override
  public void onStart() {
    super.onStart();

    // mqttRequest is already built here, because TaskManager.send calls setmParam before onStart.
    Chat chat = ChatHelp.getChatFromMqttRequest(mqttRequest);
    EventBusHelper.post(new ChatDaoInsertEvent(chat));
    EventBusHelper.post(new ChatReceviedEvent(chat));
    TaskUtils.doAndNotifyChatReply(ChatType.GROUP_CHAT, getParam().getToPersonUserId());
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    // updateFromResponse runs before the null check and passes mResponse to ChatHelp as it is.
    updateFromResponse();
    if (mResponse == null) {
      return;
    }

    String chatId = mResponse.getMessage().getChatId();
    // -1 remains when the chat id is not a group id, and that skips the friend update; a
    // non-positive id parsed from a group id skips it too.
    int userId = -1;
    if(ChatHelp.isGroupChat(chatId)) {
      userId = ChatHelp.getUserIdFromGroupChatId(chatId);
    }
    if(userId > 0) {
      // Uses both the sent request and the reply; on a rebuilt task, mqttRequest comes from
      // deserialize through setmParam.
      FriendsTbUtil.getInstance().updateFriendTbForSendGuess2(userId, mqttRequest, mResponse);
    }
  }

  @Override
  public void onFailure() {
    super.onFailure();
  }

  public static class GuessParam extends BaseChatParam {
    private String mGuessContent;
    private String mToUserNickName;
    /**
     * Only 1 is sent as guess type 1; any other value, such as 0 or 5, is sent as 0.
     */
    private int mType = 0;

    public GuessParam() {
      super();
    }

    public String getGuessContent() {
      return mGuessContent;
    }

    public void setGuessContent(String guess_content) {
      mGuessContent = guess_content;
    }

    public String getToUserNickName() {
      return mToUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
      mToUserNickName = toUserNickName;
    }

    /**
     * Returns the param's guess type and is separate from the task's getType, which returns
     * GUESS_TYPE.
     */
    public int getType() {
      return mType;
    }

    public void setType(int type) {
      mType = type;
    }

    public  boolean isChat() {
      // True when the recipient is not the current user.
      return UserSession.getInstance().getUserId() != getToPersonUserId();
    }

    @Override
    public void setChatType(ChatType chatType) {
      super.setChatType(ChatType.GROUP_CHAT);
    }

    @Override
    public ChatType getChatType() {
      return ChatType.GROUP_CHAT;
    }

    @Override
    protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {
      RemarkProtos.MQTTMessageRequest.Builder messageRequestBuilder = RemarkProtos.MQTTMessageRequest.newBuilder();
      messageRequestBuilder.setChatId(buildChatId());
      messageRequestBuilder.setT(getMessageId());
      messageRequestBuilder.setMessageId(getMessageId());

      messageRequestBuilder.setTime(String.valueOf(getTime()));
      messageRequestBuilder.setMessage(mGuessContent);
      messageRequestBuilder.setFromPersonToken(getFromPersonToken());

      RemarkProtos.Person.Builder toUserBuilder = RemarkProtos.Person.newBuilder();
      toUserBuilder.setId(getToPersonUserId());
      // The nickname is sent only when it is non-empty.
      if(!AppUtils.isEmptyString(mToUserNickName)) {
        toUserBuilder.setNickname(mToUserNickName);
      }
      messageRequestBuilder.setToPerson(toUserBuilder.build());

      RemarkProtos.LyricSearchPB.Builder songBuilder = RemarkProtos.LyricSearchPB.newBuilder();
      songBuilder.setId("0");
      messageRequestBuilder.setLyric(songBuilder.build());

      RemarkProtos.GuessOptionsPB.Builder mGuessOptionsBuilder = RemarkProtos.GuessOptionsPB.newBuilder();

      // Trace: mType 1 sends 1L, while mType 0 keeps the default 0L set here.
      mGuessOptionsBuilder.setGuessType(0L);
      if(mType==1) {
        mGuessOptionsBuilder.setGuessType(1L);
      }
      messageRequestBuilder.setGuessOptions(mGuessOptionsBuilder);
      messageRequestBuilder.setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_GUESS);
      return messageRequestBuilder;
    }

    @Override
    protected String buildPrivateChatId() {
      // Private ids are rejected because the chat type is fixed to group.
      throw new IllegalArgumentException("Guess request only works for group chat type");
    }
  }
}
