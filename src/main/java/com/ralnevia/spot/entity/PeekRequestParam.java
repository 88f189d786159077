/*
 * Upload parameters for a peek. On top of the media path, media type and doodle path kept by
 * UploadBaseParam, it adds three keys that start as null, a target user id, a chat type that
 * defaults to private chat, and a peek type that defaults to 0.
 */
package com.ralnevia.spot.entity;

import android.support.annotation.NonNull;

import com.ralnevia.spot.task.ChatType;

public class PeekRequestParam extends UploadBaseParam {
    public String mediaKey = null;
    public String doodleKey = null;
    public String frameKey = null;
    public int toUserId;
    public ChatType mChatType = ChatType.PRIVATE_CHAT;
    public int peekType = 0;

    public PeekRequestParam(@NonNull String mediaFilePath, int mediaType, String doodleFilePath) {
        super(mediaFilePath, mediaType, doodleFilePath);
    }
}
