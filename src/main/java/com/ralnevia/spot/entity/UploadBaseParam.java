/*
 * Holds the fields shared by all upload requests: the media file path, an optional doodle path, a
 * media type taken from the constants below, and a message id that ChatManager creates once in the
 * constructor.
 */
package com.ralnevia.spot.entity;

import android.support.annotation.NonNull;

import com.ralnevia.spot.mqtt.ChatManager;

public class UploadBaseParam extends BaseParam {
    public String mediaFilePath;
    public String doodleFilePath;
    public int mediaType;

    public static final int MEDIA_TYPE_PICTURE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public String messageId;

    public UploadBaseParam(@NonNull String mediaFilePath,
                           int mediaType,
                           String doodleFilePath) {
        this.mediaFilePath = mediaFilePath;
        this.doodleFilePath = doodleFilePath;
        this.mediaType = mediaType;
        messageId = ChatManager.buildMessageId();
    }

    /**
     * Returns the decimal text of the path's String.hashCode, so the same path always gives the
     * same sign. Because it is a 32-bit hash, different paths can share one. A null path throws.
     */
    public static String buildSignForFile(String filePath) {
        return String.valueOf(filePath.hashCode());
    }
}
