/*
 * Holds one chat message as a plain mutable bean that MessageDao writes to and reads from the
 * MESSAGE table. getMessage copies every field of a MessagePB protobuf, plus an MQTT type, into a
 * new instance through the setters. It stores enum values as their numeric codes and starts
 * media_read as false. The all-arguments constructor is what the DAO's cursor reader calls, with
 * its parameters in column order. Protobuf-typed fields stay as objects here, and the DAO turns
 * them into text columns through converters.
 */
package com.ralnevia.spot.database;

import com.remark.RemarkProtos.ExtraContextPB;
import com.remark.RemarkProtos.LyricSearchPB;
import com.remark.RemarkProtos.MQTTType;
import com.remark.RemarkProtos.MessagePB;
import com.remark.RemarkProtos.Person;
import com.remark.RemarkProtos.RemarkPB;
import com.remark.RemarkProtos.SpotPB;
import com.remark.RemarkProtos.WebPagePB;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    /**
     * Holds the numeric code of an MQTTType enum, as getMessage stores it; its accessors are
     * getMqttType and setMqttType despite the capitalised field name.
     */
    int MqttType;
    /**
     * Not taken from the protobuf: getMessage sets it false, so it is local state kept only in
     * this bean and its database row.
     */
    boolean media_read;

    String chat_id;

    /**
     * Serves as the table's primary key in MessageDao; while it is null, the DAO's hasKey reports
     * that the entity has no key.
     */
    String message_id;
    Person from_person;
    Person to_person;
    String message;
    long time;
    RemarkPB remark;
    /**
     * Holds MessagePB's type enum as its number rather than the enum itself, so readers map it
     * back with the enum's own lookup.
     */
    int type;
    boolean is_read;
    ExtraContextPB extra_context;
    WebPagePB web_page;
    SpotPB spot;
    LyricSearchPB lyric;

    /**
     * Parameter order matches column indices 0 to 14 as read by MessageDao.readEntity, so
     * reordering parameters means changing that call too.
     */
    public Message(int MqttType, String chat_id, String message_id, Person from_person, Person to_person,
            String message, long time, RemarkPB remark, int type, boolean is_read, boolean media_read,
            ExtraContextPB extra_context, WebPagePB web_page, SpotPB spot, LyricSearchPB lyric) {
        this.MqttType = MqttType;
        this.chat_id = chat_id;
        this.message_id = message_id;
        this.from_person = from_person;
        this.to_person = to_person;
        this.message = message;
        this.time = time;
        this.remark = remark;
        this.type = type;
        this.is_read = is_read;
        this.media_read = media_read;
        this.extra_context = extra_context;
        this.web_page = web_page;
        this.spot = spot;
        this.lyric = lyric;
    }

    /**
     * Builds a new Message from a received protobuf. Protobuf getters return an empty string or a
     * default instance for unset fields rather than null, so the nested fields set here are
     * non-null objects even when the sender left them out.
     */
    static public Message getMessage(MessagePB messagePB, MQTTType mqttType){
        Message message = new Message();
        message.setChat_id(messagePB.getChatId());
        message.setExtra_context(messagePB.getExtraContext());
        message.setFrom_person(messagePB.getFromPerson());
        message.setIs_read(messagePB.getIsRead());
        message.setLyric(messagePB.getLyric());
        message.setMessage(messagePB.getMessage());
        message.setMessage_id(messagePB.getMessageId());
        message.setRemark(messagePB.getRemark());
        message.setSpot(messagePB.getSpot());
        message.setTime(messagePB.getTime());
        message.setTo_person(messagePB.getToPerson());
        // Stores the enum's wire number, for example whatever getNumber gives for the message's
        // type, which fits the INTEGER TYPE column.
        message.setType(messagePB.getType().getNumber());
        message.setWeb_page(messagePB.getWebPage());
        message.setMqttType(mqttType.getNumber());
        // Every message built from a protobuf starts with its media marked unread.
        message.setMedia_read(false);
        return message;
    }
    
    public Message() {
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public Person getFrom_person() {
        return from_person;
    }

    public void setFrom_person(Person from_person) {
        this.from_person = from_person;
    }

    public Person getTo_person() {
        return to_person;
    }

    public void setTo_person(Person to_person) {
        this.to_person = to_person;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public RemarkPB getRemark() {
        return remark;
    }

    public void setRemark(RemarkPB remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public ExtraContextPB getExtra_context() {
        return extra_context;
    }

    public void setExtra_context(ExtraContextPB extra_context) {
        this.extra_context = extra_context;
    }

    public WebPagePB getWeb_page() {
        return web_page;
    }

    public void setWeb_page(WebPagePB web_page) {
        this.web_page = web_page;
    }

    public SpotPB getSpot() {
        return spot;
    }

    public void setSpot(SpotPB spot) {
        this.spot = spot;
    }

    public LyricSearchPB getLyric() {
        return lyric;
    }

    public void setLyric(LyricSearchPB lyric) {
        this.lyric = lyric;
    }

    public int getMqttType() {
        return MqttType;
    }

    public void setMqttType(int mqttType) {
        MqttType = mqttType;
    }

    public boolean getMedia_read() {
        return media_read;
    }

    public void setMedia_read(boolean media_read) {
        this.media_read = media_read;
    }

}
