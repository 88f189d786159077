package com.ralnevia.spot.act.snap.model;

import android.net.Uri;

/**
 * Media picked or captured for a new story; type 0 is an image and 1 a video.
 */
public class StoryMedia {
    public Uri uri;
    public int type;

    public StoryMedia(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public String getPath() {
        return uri == null ? null : uri.getPath();
    }
}
