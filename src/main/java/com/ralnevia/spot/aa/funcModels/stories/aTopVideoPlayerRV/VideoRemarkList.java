/*
 * Turns an array of video paths into Remark objects that have only the video set, together with
 * the index to start at, as one Serializable value.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV;

import com.ralnevia.spot.database.Remark;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoRemarkList implements Serializable {
    ArrayList<Remark> remarks = new ArrayList<>();
    public int startPosition;

    /**
     * Keeps the order of paths; an empty array gives an empty list, and position is stored without
     * a range check.
     */
    public VideoRemarkList(String[] paths, int position) {
        for (String url : paths) {
            Remark remark = new Remark();
            remark.setVideo(url);
            remarks.add(remark);
        }
        startPosition = position;
    }

    public ArrayList<Remark> getRemarks() {
        return remarks;
    }
}
