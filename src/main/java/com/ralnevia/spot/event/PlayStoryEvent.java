/*
 * Carries a list of Remark records, stored and returned as the same reference.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Remark;

import java.util.List;

public class PlayStoryEvent {

    List<Remark> remarks;

    public List<Remark> getRemarks() {
        return remarks;
    }

    public PlayStoryEvent(List<Remark> remarks) {
        this.remarks = remarks;
    }
}
