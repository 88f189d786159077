/*
 * Exposes one Remark as a public final field assigned in the constructor.
 */
package com.ralnevia.spot.event;

import com.ralnevia.spot.database.Remark;

public class StorySeenEvent {

    public final Remark mRemark;

    public StorySeenEvent(Remark remark) {
        mRemark = remark;
    }
}
