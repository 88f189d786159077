/*
 * Bundles a list of Chat records and a private flag, both fixed at construction. Callers fill in
 * optional details afterwards through setters: the first unread message id and position, whether a
 * reply message is present, and a Boom list. Readers must treat every optional field as possibly
 * unset.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

import com.ralnevia.spot.database.Boom;
import com.ralnevia.spot.database.Chat;

import java.util.List;

public class ChatListReceviedEvent {

    private List<Chat> mChats;
    private boolean mIsPrivate;
    /**
     * Null until setFirstUnreadMessageId is called.
     */
    private String mFirstUnreadMessageId;
    /**
     * -1 means no first unread position has been set; setFirstUnreadMessagePosition overwrites it
     * with a real position.
     */
    private int mFirstUnreadMessagePosition = -1;
    /**
     * False unless setContainsReplyMessage(true) is called.
     */
    private boolean mContainsReplyMessage = false;
    /**
     * Null until setBooms is called, so getBooms returns null in that case.
     */
    private List<Boom> mBooms;

    public ChatListReceviedEvent(@NonNull List<Chat> chats, boolean isPrivate) {
        mChats = chats;
        mIsPrivate = isPrivate;
    }

    public List<Chat> getChat() {
        return mChats;
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }

    public String getFirstUnreadMessageId() {
        return mFirstUnreadMessageId;
    }

    public void setFirstUnreadMessageId(String firstUnreadMessageId) {
        this.mFirstUnreadMessageId = firstUnreadMessageId;
    }

    public int getFirstUnreadMessagePosition() {
        return mFirstUnreadMessagePosition;
    }

    public void setFirstUnreadMessagePosition(int firstUnreadMessagePosition) {
        this.mFirstUnreadMessagePosition = firstUnreadMessagePosition;
    }

    public boolean isContainsReplyMessage() {
        return mContainsReplyMessage;
    }

    public void setContainsReplyMessage(boolean containsReplyMessage) {
        this.mContainsReplyMessage = containsReplyMessage;
    }

    public List<Boom> getBooms() {
        return mBooms;
    }

    public void setBooms(List<Boom> booms) {
        this.mBooms = booms;
    }
}
