/*
 * Media kinds, each paired with the file extension used when naming files.
 */
package com.ralnevia.spot.manager;

public enum MediaType2 {
    IMAGE(".jpg"),
    VIDEO(".mp4");
    public final String extension;

    MediaType2(String extension) {
        this.extension = extension;
    }
}
