/*
 * Holds one chat message as a Serializable value: ids for the chat and message, the sending and
 * replied-to Person, text, a long time, read, media-read and download flags, a to_group value,
 * payloads of RemarkProtos types such as remark, web page, spot and lyric data, and a
 * PeekReplyMessage. It has no logic beyond the constructors, getters and setters, so any rule
 * linking fields must be kept by callers.
 */
package com.ralnevia.spot.database;

import com.remark.RemarkProtos.ExtraContextPB;
import com.remark.RemarkProtos.LyricSearchPB;
import com.remark.RemarkProtos.Person;
import com.remark.RemarkProtos.RemarkPB;
import com.remark.RemarkProtos.SpotPB;
import com.remark.RemarkProtos.WebPagePB;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so each field type here, including Person
 * and the RemarkProtos types, must itself be serializable or writeObject throws
 * NotSerializableException.
 */
public class Chat implements Serializable {

    /**
     * Initialised here, apart from the fields declared at the end, so the no-arg constructor also
     * leaves it 0; the other primitives default to 0 or false and the object fields to null.
     */
    private long guessType = 0L;
    public Chat() {
    }

    /**
     * Arguments are positional and several neighbours share a type (time, to_group and guessType
     * are long; is_read, media_read and isDownload are boolean), so a swapped argument still
     * compiles but stores values in the wrong fields.
     */
    public Chat(Long _id, String chat_id, String message_id, Person from_person, Person to_person, Person reply_to_person, String message,
                long time, RemarkPB remarkPB, int messageType, boolean is_read, long to_group, boolean media_read, boolean isDownload, ExtraContextPB extra_context, WebPagePB web_page, SpotPB spot, LyricSearchPB lyric, PeekReplyMessage peek_reply_message, long guessType) {
        this._id = _id;
        this.chat_id = chat_id;
        this.message_id = message_id;
        this.from_person = from_person;
        // to_person is still assigned here even though the field is marked deprecated.
        this.to_person = to_person;
        this.reply_to_person = reply_to_person;
        this.message = message;
        this.time = time;
        this.remarkPB = remarkPB;
        this.messageType = messageType;
        this.is_read = is_read;
        this.to_group = to_group;
        this.media_read = media_read;
        this.isDownload = isDownload;
        this.extra_context = extra_context;
        this.web_page = web_page;
        this.spot = spot;
        this.lyric = lyric;
        this.peek_reply_message = peek_reply_message;
        this.guessType = guessType;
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

    public void setFrom_person(Person person) {
        from_person = person;
    }

    public Person getTo_person() {
        return to_person;
    }

    public void setTo_person(Person person) {
        to_person = person;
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

    public RemarkPB getRemarkPB() {
        return remarkPB;
    }

    public void setRemarkPB(RemarkPB remarkPB) {
        this.remarkPB = remarkPB;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public long getTo_group() {
        return to_group;
    }

    public void setTo_group(long to_group) {
        this.to_group = to_group;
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

    public boolean getMedia_read() {
        return media_read;
    }

    public void setMedia_read(boolean media_read) {
        this.media_read = media_read;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public PeekReplyMessage getPeek_reply_message() {
        return peek_reply_message;
    }

    public void setPeek_reply_message(PeekReplyMessage peek_reply_message) {
        this.peek_reply_message = peek_reply_message;
    }

    /**
     * _id is a boxed Long and may be null, while the primitive fields such as time and to_group
     * always hold a value.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Person getReply_to_person() {
        return reply_to_person;
    }

    public void setReply_to_person(Person reply_to_person) {
        this.reply_to_person = reply_to_person;
    }

    /**
     * guessType is the only field with an explicit initializer; it is also the last constructor
     * argument.
     */
    public long getGuessType() {
        return guessType;
    }

    public void setGuessType(long guessType) {
        this.guessType = guessType;
    }

    /**
     * Fields are declared after the accessors; their order has no effect on the constructor, which
     * assigns each by name.
     */
    private Long _id;
    private String chat_id;
    private String message_id;
    private Person from_person;
    /**
     * Only the field carries the annotation; its getter, setter and constructor argument are not
     * marked, so callers using them get no deprecation warning.
     */
    @Deprecated
    private Person to_person;
    private Person reply_to_person;
    private String message;
    private long time;
    private RemarkPB remarkPB;
    private int messageType;
    private boolean is_read;
    private long to_group;
    private boolean media_read;
    private boolean isDownload;
    private ExtraContextPB extra_context;
    private WebPagePB web_page;
    private SpotPB spot;
    private LyricSearchPB lyric;
    /**
     * peek_reply_message is a PeekReplyMessage from this package rather than a RemarkProtos type,
     * so it too must be serializable for a Chat to serialize.
     */
    private PeekReplyMessage peek_reply_message;
}
