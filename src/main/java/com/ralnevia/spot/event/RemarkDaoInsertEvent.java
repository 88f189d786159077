/*
 * Carries one Remark set at construction plus an int type, which stays 0 until setType is called.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Remark;

public class RemarkDaoInsertEvent {

    private int type;

    Remark mRemark;

    public RemarkDaoInsertEvent(Remark remark) {
        this.mRemark = remark;
    }

    public Remark getRemark() {
        return mRemark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
