/*
 * Parses one JSON-encoded MQTT message into a RemarkProtos.MQTTResponse and routes it by its
 * MQTTType to event-bus posts, friend-table updates, reports and manager calls. process runs
 * processMessage, which parses the stored payload and hands a one-element list to dispatchByType.
 * A PACKED_MESSAGES response carries further JSON strings; dispatchByType passes those to a new
 * thread, where processPackage parses each one and dispatches runs of consecutive messages that
 * share a type. Parse failures yield null and are dropped rather than thrown. One instance handles
 * the one payload fixed at construction.
 */
package com.ralnevia.spot.mqtt;

import com.ralnevia.spot.entity.eventbus.LoginOutEvent;
import com.ralnevia.spot.event.BoomReceiveEvent;
import com.ralnevia.spot.event.ChatEvent;
import com.ralnevia.spot.event.ChatResponseEvent;
import com.ralnevia.spot.event.LocationEvent;
import com.ralnevia.spot.event.models.RemarkDeleteResponseEvent;
import com.ralnevia.spot.event.models.RemarkEvent;
import com.ralnevia.spot.manager.CampusEntityHelper;
import com.ralnevia.spot.manager.NotificationBusiness;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.ProtobufFormat.JsonFormat;
import com.ralnevia.spot.utils.ResponseHandler;
import com.google.protobuf.ProtocolStringList;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MqttResponseProcessor {
    /**
     * Tag for most debug logs in this class; handleLocation2 logs under "mqtt" instead.
     */
    private String   logTag = "BaseMqttProcess";
    /**
     * Raw JSON text of one MQTT message, set only by the constructor and read only by process.
     */
    private String   payload;

    public MqttResponseProcessor(String payload) {
        this.payload = payload;
    }

    /**
     * Reads the JSON text as UTF-8 bytes, merges it into a fresh builder through JsonFormat and
     * builds the message. A parse or I/O failure prints its stack trace and returns null, so every
     * caller checks for null: processMessage stops, and processPackage skips that entry.
     */
    private RemarkProtos.MQTTResponse parseResponse(String jsonStringMsg) {
        RemarkProtos.MQTTResponse.Builder builder = RemarkProtos.MQTTResponse.newBuilder();

        try {
            ByteArrayInputStream input = new ByteArrayInputStream(
                    jsonStringMsg.getBytes(StandardCharsets.UTF_8));

            new JsonFormat().merge(input, builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each call parses the stored payload again and dispatches it again, so calling process twice
     * handles the same message twice.
     */
    public void process() {
        String payload = this.payload;
        processMessage(payload);
    }

    /**
     * The caller passes a list whose responses all carry this type, so the switch runs once per
     * batch rather than once per response. Types with no case fall to the default and are ignored.
     */
    private void dispatchByType(final RemarkProtos.MQTTType type, final List<RemarkProtos.MQTTResponse> responses) {
        DebugLogStub.debug(logTag, "process: " + type);

        switch (type) {
            case PACKED_MESSAGES:
                DebugLogStub.debug(logTag, "PACKED MESSAGES");
                if (responses != null) {
                    if (responses.size() > 0) {
                        // Packed responses are processed on a new thread, so this call returns
                        // before their contents are dispatched, and every handler they reach runs
                        // off the caller's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (RemarkProtos.MQTTResponse response : responses) {
                                    processPackage(response);
                                }
                            }
                        }).start();
                    } else {
                        DebugLogStub.debug(logTag, "PACKED MESSAGES  responseList.size = 0");
                    }
                } else {
                    DebugLogStub.debug(logTag, "PACKED MESSAGES  responseList = null");
                }
                break;
            case NEW_CHAT:
                DebugLogStub.debug(logTag, "new chat");
                // Runs first because it removes location messages from responses. The loop below
                // then sees only chat and fire messages, and the locations go out as one
                // LocationEvent instead of as ChatEvents.
                handleLocation2(responses);
                List<RemarkProtos.MQTTResponse> responsesForChatExclusiveBoom = new ArrayList<RemarkProtos.MQTTResponse>();
                List<RemarkProtos.MQTTResponse> responsesForBoom = new ArrayList<RemarkProtos.MQTTResponse>();
                for (RemarkProtos.MQTTResponse response : responses) {
                    // Each fire message is handled here at once, with its handler and a
                    // friend-table update keyed by the sender id narrowed to int. It is also
                    // gathered for a single BoomReceiveEvent. Every other message becomes its own
                    // ChatEvent.
                    if (response.getMessage().getType() == RemarkProtos.MessageType.MESSAGE_TYPE_FIRE) {
                        responsesForBoom.add(response);
                        ResponseHandler.handleBoomResponse(response);
                        long peerId = response.getMessage().getFromPerson().getId();
                        FriendsTbUtil.getInstance().updateFriendTbForBoom2((int) peerId);
                    } else {
                        responsesForChatExclusiveBoom.add(response);
                    }
                }

                for (RemarkProtos.MQTTResponse response : responsesForChatExclusiveBoom) {
                    EventBus.getDefault().post(new ChatEvent(MqttResponseProcessor.this.getClass(), response));
                }

                // Posted only when at least one fire message arrived, and only after all
                // ChatEvents of this batch.
                if (responsesForBoom.size() > 0) {
                    EventBus.getDefault().post(new BoomReceiveEvent(responsesForBoom));
                }
                break;
            case CHAT_RESPONSE:
                for (RemarkProtos.MQTTResponse response : responses) {
                    RemarkProtos.MessageType messageType = response.getMessage().getType();
                    RemarkProtos.Person person = response.getMessage().getFromPerson();
                    if (person != null) {
                        String nickName = person.getNickname();
                        String profilePhoto = person.getProfilePhoto();
                        DebugLogStub.debug(logTag, "CHAT_RESPONSE " + response.getMessage().getMessageId()
                                + ", nickName == " + nickName + ", profile == " + profilePhoto);
                    } else {
                        DebugLogStub.debug(logTag, "CHAT_RESPONSE " + response.getMessage().getMessageId());
                    }

                    // Location-typed messages here are only logged. Every other type is posted as
                    // a ChatResponseEvent, one event per response.
                    if (messageType == RemarkProtos.MessageType.MESSAGE_TYPE_USER_LOCATION) {
                        DebugLogStub.debug(logTag, " UploadLocation come in CHAT_RESPONSE  MessageType.MESSAGE_TYPE_USER_LOCATION = " +
                                RemarkProtos.MessageType.MESSAGE_TYPE_USER_LOCATION.getNumber());
                    } else {
                        EventBus.getDefault().post(new ChatResponseEvent(MqttResponseProcessor.this.getClass(), response));
                    }
                }
                break;
            case FRIEND_REQUEST_ACCEPTED:
                DebugLogStub.debug(logTag, "FRIEND_REQUEST_ACCEPTED");
                // For each acceptance the friend table is updated first, then the report is sent,
                // and then the pending request for the target person is cleared.
                for (RemarkProtos.MQTTResponse response : responses) {
                    FriendsTbUtil.getInstance().updateFriendTbForAddNewFriend2(response);
                    reportFriendAccepted(response);
                    MqttResponseProcessor.this.clearFriendRequest(response);
                }
                break;
            case FRIEND_REQUEST:
                DebugLogStub.debug(logTag, "FRIEND_REQUEST");
                for (RemarkProtos.MQTTResponse response : responses) {
                    // FRIEND_REQUEST and NEW_CONTACT both call updatePushFriendTb2 and differ by
                    // its second argument, 1 here and 2 below. Only NEW_CONTACT also sends a
                    // suggestion report.
                    FriendsTbUtil.getInstance().updatePushFriendTb2(response, 1);
                }
                break;
            case NEW_CONTACT:
                DebugLogStub.debug(logTag, "NEW_CONTACT");
                for (RemarkProtos.MQTTResponse response : responses) {
                    FriendsTbUtil.getInstance().updatePushFriendTb2(response, 2);
                    reportFriendSuggestion(response);
                }
                break;
            case PROFILE_UPDATE:
                DebugLogStub.debug(logTag, "PROFILE_UPDATE");
                for (RemarkProtos.MQTTResponse response : responses) {
                    FriendsTbUtil.getInstance().updateFriendTbForEdit2(response);
                }
                break;
            case LOGOUT:
                DebugLogStub.debug(logTag, "LOGOUT");
                // One LoginOutEvent(1) is posted per response in the batch, so a run of three
                // LOGOUT responses posts three events.
                for (RemarkProtos.MQTTResponse response : responses) {
                    EventBus.getDefault().post(new LoginOutEvent(1));
                }
                break;
            case NEW_CONTENT:
                DebugLogStub.debug(logTag, "NEW_CONTENT");
                for (RemarkProtos.MQTTResponse response : responses) {
                    EventBus.getDefault().post(new RemarkEvent(MqttResponseProcessor.this.getClass(), response));
                }
                break;
            case REMARK_DELETED:
                DebugLogStub.debug(logTag, "REMARK_DELETED");
                for (RemarkProtos.MQTTResponse response : responses) {
                    EventBus.getDefault().post(new RemarkDeleteResponseEvent(response));
                }
                break;
            case NEW_ENTITY:
                DebugLogStub.debug(logTag, "NEW_ENTITY");
                for (RemarkProtos.MQTTResponse response : responses) {
                    // Entities, notifications and mission updates are each handed to their helper
                    // one response at a time, in arrival order.
                    CampusEntityHelper.addNewEntity2(response);
                }
                break;
            case PUSH_NOTIFICATION:
                DebugLogStub.debug(logTag, "PUSH_NOTIFICATION");
                for (RemarkProtos.MQTTResponse response : responses) {
                    NotificationBusiness.getInstance().handleNotification2(response);
                }
                break;
            case MISSION_UPDATE:
                DebugLogStub.debug(logTag, "MISSION_UPDATE");
                for (RemarkProtos.MQTTResponse response : responses) {
                    UnlockMapManager.getInstance().updateUnlockMapInfo2(response);
                }
                break;
            default:
                break;
        }
    }

    // Moves user location messages out of the list and posts them as one LocationEvent.
    private void handleLocation2(List<RemarkProtos.MQTTResponse> responseList) {
        // A null list returns at once, and no event is posted.
        if (responseList == null) {
            DebugLogStub.debug("mqtt", "handleLocation()---  responseList = null");
            return;
        } else {
            DebugLogStub.debug("mqtt", "handleLocation()---  responseList.size = " + responseList.size());
            List<RemarkProtos.MQTTResponse> locations = new ArrayList<>();
            // Walks from the end, so removing the current element leaves the indices of unvisited
            // elements unchanged. Example: [L1, C, L2] leaves [C] in responseList and collects
            // locations as [L2, L1], the reverse of arrival order.
            for (int i = responseList.size() - 1; i >= 0; i--) {
                if (RemarkProtos.MessageType.MESSAGE_TYPE_USER_LOCATION == responseList.get(i).getMessage().getType()) {
                    locations.add(responseList.get(i));
                    responseList.remove(responseList.get(i));
                }
            }
            // When no location message was found, nothing is posted.
            if (locations == null || locations.size() <= 0) {
                return;
            } else {
                DebugLogStub.debug("mqtt", "handleLocation");
                EventBus.getDefault().post(new LocationEvent(locations));
            }
        }
    }

    private void processMessage(String jsonStringMsg) {
        RemarkProtos.MQTTResponse response = parseResponse(jsonStringMsg);
        if (response == null) {
            DebugLogStub.debug(logTag, "processMessage()---  response = null");
            return;
        }
        // The single parsed response is wrapped in a mutable list because the NEW_CHAT case
        // removes location entries from the list it receives.
        List<RemarkProtos.MQTTResponse> responses = new ArrayList<>();
        responses.add(response);
        dispatchByType(response.getType(), responses);
    }

    // Dispatches the packed messages in runs of consecutive messages that share a type.
    private void processPackage(RemarkProtos.MQTTResponse allInOneJsonStringMsg) {
        ProtocolStringList stringList = allInOneJsonStringMsg.getMessagesList();
        if (stringList != null) {
            if (stringList.size() > 0) {
                DebugLogStub.debug(logTag, "processPackageMsg()---  stringList.size = " + stringList.size());
                // The first message is parsed here and again in the loop. Because preType starts
                // as its type (or as the first parsed type), the first kept message always adds to
                // the run and never dispatches an empty list. Unparsable messages are skipped.
                RemarkProtos.MQTTResponse firstResponse = parseResponse(stringList.get(0));
                RemarkProtos.MQTTType preType = firstResponse == null ? null : firstResponse.getType();
                List<RemarkProtos.MQTTResponse> responses = new ArrayList<>();
                // Example: messages typed A, A, B, A dispatch [A, A], then [B], then [A], in
                // arrival order. The same list object is reused: after each dispatch it is cleared
                // and refilled with the message that started the new run.
                for (String jsonStringMsg : stringList) {
                    RemarkProtos.MQTTResponse response = parseResponse(jsonStringMsg);
                    if (response == null) {
                        continue;
                    }
                    if (preType == null) {
                        preType = response.getType();
                    }
                    if (preType == response.getType()) {
                        responses.add(response);
                    } else {
                        dispatchByType(preType, responses);
                        responses.clear();
                        responses.add(response);
                        preType = response.getType();
                    }
                }
                // preType stays null only when no message parsed, so the final run is dispatched
                // unless every message failed to parse.
                if (preType != null) {
                    dispatchByType(preType, responses);
                }
            } else {
                DebugLogStub.debug(logTag, "processPackageMsg()---  stringList.size = 0");
            }
        } else {
            DebugLogStub.debug(logTag, "processPackageMsg()---  stringList = null");
        }
    }

    /**
     * Reads the source abbreviation of the request's target person. Source "6" reports
     * reportNewFriend(3, "3"). Any other non-null abbreviation reports (1, abbreviation), a null
     * abbreviation reports (1, null), and a missing source reports (1, ""). A missing response,
     * request or person sends nothing.
     */
    private void reportFriendAccepted(RemarkProtos.MQTTResponse response) {
        if (response != null) {
            RemarkProtos.FriendRequest request = response.getRequest();
            if (request != null) {
                RemarkProtos.Person person = request.getToPerson();
                if (person != null) {
                    RemarkProtos.SourcePB source = person.getSource();
                    if (source != null) {
                        String sourceAbbr = source.getSourceAbbr();

                        DebugLogStub.debug(logTag, "othersAcceptYouAsFriendDataReport()---  sourceAbbr = " + sourceAbbr);
                        DebugLogStub.debug(logTag, "othersAcceptYouAsFriendDataReport()---  RemarkProtos.AddFriendFrom.FROM_CODE_AUTO_FOLLOW = 6");
                        if (sourceAbbr != null) {

                            // "6" is the auto-follow source
                            if ("6".equals(sourceAbbr)) {
                                FriendRelationshipReport.reportNewFriend(3, "3");
                            } else {
                                FriendRelationshipReport.reportNewFriend(1, sourceAbbr);
                            }
                        } else {
                            FriendRelationshipReport.reportNewFriend(1, sourceAbbr);
                        }
                    } else {
                        FriendRelationshipReport.reportNewFriend(1, "");
                    }
                }
            }
        }
    }

    /**
     * Sends a suggestion report with the requesting person's source abbreviation and distance,
     * with the distance turned into text by string concatenation. A missing source writes only a
     * log line, and a missing response, request or person does nothing.
     */
    private void reportFriendSuggestion(RemarkProtos.MQTTResponse response) {
        DebugLogStub.debug(logTag, "receiveFriendSuggestionDataReport()---   come in");
        if (response != null) {
            RemarkProtos.FriendRequest request = response.getRequest();
            if (request != null) {
                RemarkProtos.Person requestPerson = request.getRequestPerson();
                if (requestPerson != null) {
                    RemarkProtos.SourcePB source = requestPerson.getSource();
                    if (source != null) {

                        String sourceAbbr = source.getSourceAbbr();
                        String distance = "" + requestPerson.getDistance();
                        DebugLogStub.debug(logTag, "receiveFriendSuggestionDataReport()---   sourceAbbr = " + sourceAbbr + " ** distance = " + distance);
                        FriendRelationshipReport.reportReceiveFriendSuggestion(AppUtils.defaultScale, sourceAbbr, distance);
                    } else {
                        DebugLogStub.debug(logTag, "receiveFriendSuggestionDataReport()---   else ");
                    }
                }
            }
        }
    }

    /**
     * Removes the pushed friend-table entry keyed by the target person's id. A missing response,
     * request or person skips the removal.
     */
    private void clearFriendRequest(RemarkProtos.MQTTResponse response) {
        if (response != null) {
            RemarkProtos.FriendRequest request = response.getRequest();
            if (request != null) {
                RemarkProtos.Person person = request.getToPerson();
                if (person != null) {
                    long someBodyId = person.getId();
                    FriendsTbUtil.getInstance().updatePushFriendTbForDel2(someBodyId);
                }
            }
        }
    }
}
