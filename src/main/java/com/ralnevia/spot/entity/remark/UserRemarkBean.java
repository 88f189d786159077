package com.ralnevia.spot.entity.remark;

import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.utils.PreferenceUtil;
import java.util.List;

public class UserRemarkBean implements Comparable<UserRemarkBean> {

    private long userId;
    private String userName;
    private String userNick;
    private String userHead;
    private List<Remark> remarks;
    private Remark lastRemark;
    private int cuurPlayVideoPosition;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public List<Remark> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<Remark> remarks) {
        this.remarks = remarks;
    }

    public Remark getLastRemark() {
        return lastRemark;
    }

    public void setLastRemark(Remark lastRemark) {
        this.lastRemark = lastRemark;
    }

    public int getCuurPlayVideoPosition() {
        return cuurPlayVideoPosition;
    }

    public void setCuurPlayVideoPosition(int cuurPlayVideoPosition) {
        this.cuurPlayVideoPosition = cuurPlayVideoPosition;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * The current user comes first, then the others by their last remark, newest first.
     */
    @Override
    public int compareTo(UserRemarkBean other) {
        long me = PreferenceUtil.getInstance().getUserId();
        if (userId == me || other.userId == me) {
            return (other.userId == me ? 1 : 0) - (userId == me ? 1 : 0);
        }
        long time = lastRemark == null ? 0 : lastRemark.getTime();
        long otherTime = other.lastRemark == null ? 0 : other.lastRemark.getTime();
        return Long.compare(otherTime, time);
    }
}
