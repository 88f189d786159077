/*
 * An event that carries a source label, a status number and two count maps, one for private chats
 * and one for party chats, so that the chat message numbers can be updated. All fields stay
 * mutable after the event is built.
 */
package com.ralnevia.spot.entity.eventbus;

import android.util.LongSparseArray;

/**
 * 聊天消息数目需要更新时发出的事件
 */

public class UpdateChatFragmentMsgNumEvent {

    private int status;

    private String from;

    /**
     * Maps a long key to an Integer count. The event stores the caller's map objects as given.
     */
    private LongSparseArray<Integer> privateCountMap;

    private LongSparseArray<Integer> partyCountMap;

    /**
     * The constructor takes from before status, which differs from the field order, so arguments
     * must follow this signature.
     */
    public UpdateChatFragmentMsgNumEvent(String from,
                                         int status,
                                         LongSparseArray<Integer> privateCountMap,
                                         LongSparseArray<Integer> partyCountMap) {
        this.from = from;
        this.status = status;
        this.privateCountMap = privateCountMap;
        this.partyCountMap = partyCountMap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public LongSparseArray<Integer> getPrivateCountMap() {
        return privateCountMap;
    }

    public void setPrivateCountMap(LongSparseArray<Integer> privateCountMap) {
        this.privateCountMap = privateCountMap;
    }

    public LongSparseArray<Integer> getPartyCountMap() {
        return partyCountMap;
    }

    public void setPartyCountMap(LongSparseArray<Integer> partyCountMap) {
        this.partyCountMap = partyCountMap;
    }
}
