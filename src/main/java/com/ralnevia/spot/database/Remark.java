/*
 * Holds one remark as a serializable value object: media references, a location, counters, a
 * reaction list and the acting user, plus a message type and message id. The getters and setters
 * only store and return fields, and the full constructor assigns every field from its parameters.
 * Identity rests on actorId together with a non-empty remarkId; equals and hashCode read only
 * those two fields, so remarks that differ in any other field still count as the same entry in
 * sets and maps.
 */
package com.ralnevia.spot.database;

import android.text.TextUtils;

import com.remark.RemarkProtos;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so serializing fails if the reaction list
 * or person held at that moment is not serializable.
 */
public class Remark implements Serializable
{
    /**
     * A fixed serialVersionUID keeps already serialized Remarks readable after compatible edits to
     * the class; changing the value makes them fail to deserialize.
     */
    private static final long serialVersionUID = -9034836273486225623L;

    private String type;     //消息类型内容
    private String messageId;//消息体ID

    private String picture;
    private String video;
    private int doodleDuration;
    private boolean marked;
    private long time;
    private String remarkId;
    private float lat;
    private float lng;
    private int remarkType;
    private String doodle;
    private boolean isRead;

    private String entityId;

    private int like;
    private int dislike;

    private long totalSeen;

    /**
     * Kept by reference as passed to the setter or constructor, so later changes to the caller's
     * list show up here.
     */
    private List<RemarkProtos.Reaction> reactions;
    private int reactionType;

    private RemarkProtos.Person latestSeenByFriend;

    private long actorId;

    private String actorUserName;
    private String actorNickName;
    private String actorHead;

    public RemarkProtos.Person getLatestSeenByFriend() {
        return latestSeenByFriend;
    }

    public void setLatestSeenByFriend(RemarkProtos.Person latestSeenByFriend) {
        this.latestSeenByFriend = latestSeenByFriend;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Leaves object fields null, numeric fields zero and booleans false.
     */
    public Remark()
    {
    }

    /**
     * Parameters run in field declaration order, type and messageId first; swapping two arguments
     * of the same type, such as lat and lng or like and dislike, still compiles.
     */
    public Remark(String type, String messageId, String picture, String video, int doodleDuration, boolean marked, long time, String remarkId, float lat, float lng, int remarkType, String doodle, boolean isRead, String entityId, int like, int dislike, long totalSeen, List<RemarkProtos.Reaction> reactions, int reactionType, RemarkProtos.Person latestSeenByFriend, long actorId, String actorUserName, String actorNickName, String actorHead) {
        this.type = type;
        this.messageId = messageId;
        this.picture = picture;
        this.video = video;
        this.doodleDuration = doodleDuration;
        this.marked = marked;
        this.time = time;
        this.remarkId = remarkId;
        this.lat = lat;
        this.lng = lng;
        this.remarkType = remarkType;
        this.doodle = doodle;
        this.isRead = isRead;
        this.entityId = entityId;
        this.like = like;
        this.dislike = dislike;
        this.totalSeen = totalSeen;
        this.reactions = reactions;
        this.reactionType = reactionType;
        this.latestSeenByFriend = latestSeenByFriend;
        this.actorId = actorId;
        this.actorUserName = actorUserName;
        this.actorNickName = actorNickName;
        this.actorHead = actorHead;
    }

    public long getActorId() {
        return actorId;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public String getPicture()
    {
        return picture;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }


    public int getDoodleDuration()
    {
        return doodleDuration;
    }

    public void setDoodleDuration(int doodleDuration)
    {
        this.doodleDuration = doodleDuration;
    }

    public boolean getMarked()
    {
        return marked;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public float getLat()
    {
        return lat;
    }

    public void setLat(float lat)
    {
        this.lat = lat;
    }

    public float getLng()
    {
        return lng;
    }

    public void setLng(float lng)
    {
        this.lng = lng;
    }

    public int getRemarkType()
    {
        return remarkType;
    }

    public void setRemarkType(int remarkType)
    {
        this.remarkType = remarkType;
    }

    public String getVideo()
    {
        return video;
    }

    public void setVideo(String video)
    {
        this.video = video;
    }

    public String getRemarkId()
    {
        return remarkId;
    }

    public void setRemarkId(String remarkId)
    {
        this.remarkId = remarkId;
    }

    public String getDoodle()
    {
        return doodle;
    }

    public void setDoodle(String doodle)
    {
        this.doodle = doodle;
    }

    public boolean getIsRead()
    {
        return isRead;
    }

    public void setIsRead(boolean isRead)
    {
        this.isRead = isRead;
    }

    public String getEntityId()
    {
        return entityId;
    }

    public void setEntityId(String entityId)
    {
        this.entityId = entityId;
    }

    public int getLike()
    {
        return like;
    }

    public void setLike(int like)
    {
        this.like = like;
    }

    public int getDislike()
    {
        return dislike;
    }

    public void setDislike(int dislike)
    {
        this.dislike = dislike;
    }

    public long getTotalSeen()
    {
        return totalSeen;
    }

    public void setTotalSeen(long totalSeen)
    {
        this.totalSeen = totalSeen;
    }

    public List<RemarkProtos.Reaction> getReactions()
    {
        return reactions;
    }

    public void setReactions(List<RemarkProtos.Reaction> reactions)
    {
        this.reactions = reactions;
    }

    public int getReactionType()
    {
        return reactionType;
    }

    public void setReactionType(int reactionType)
    {
        this.reactionType = reactionType;
    }

    public String getActorUserName() {
        return actorUserName;
    }

    public void setActorUserName(String actorUserName) {
        this.actorUserName = actorUserName;
    }

    public String getActorNickName() {
        return actorNickName;
    }

    public void setActorNickName(String actorNickName) {
        this.actorNickName = actorNickName;
    }

    public String getActorHead() {
        return actorHead;
    }

    public void setActorHead(String actorHead) {
        this.actorHead = actorHead;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof already rejects null, so the explicit null test only short-circuits; a
        // subclass instance can still compare equal.
        if (obj == null || !(obj instanceof Remark)) {
            return false;
        }

        Remark remark = (Remark) obj;
        // Equal only when the actorIds match and this remarkId is non-empty and equals the
        // other's. Example: actorId 5 and remarkId "r1" on both sides gives true, while a null or
        // empty remarkId on this side gives false whatever the other object holds.
        return remark.actorId == actorId && !TextUtils.isEmpty(remarkId) && remarkId.equals(remark.remarkId);
    }

    /**
     * Reads only the two fields equals compares, so remarks that equals accepts, which share
     * actorId and one non-empty remarkId, always get the same hash.
     */
    @Override
    public int hashCode() {
        // Example: actorId 5 hashes to 5 as a Long, so i starts at 36. A non-empty remarkId
        // then gives 36 * 31 plus the id's hash, and int overflow just wraps.
        int i = 31 + Long.valueOf(actorId).hashCode();
        // A null or empty remarkId leaves the hash at the actorId part alone.
        if (!TextUtils.isEmpty(remarkId)) {
            i = i * 31 + remarkId.hashCode();
        }
        return i;
    }
}
