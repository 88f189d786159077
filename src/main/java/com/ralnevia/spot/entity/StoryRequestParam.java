/*
 * Holds the fields of a story upload and turns them into a request map keyed by the field names.
 * Null fields are left out of the map. mediaType decides two things: which field setMedia fills,
 * and which RemarkType number goes into the "type" entry.
 */
package com.ralnevia.spot.entity;

import com.remark.RemarkProtos;

import java.util.HashMap;
import java.util.Map;

public class StoryRequestParam extends UploadBaseParam {
    private static final String TAG = "StoryRequestParam";

    public String picture = null;
    public String video = null;
    public int feed = 1;
    public boolean is_doodle = false;
    public String doodle = null;
    public String lyric = null;
    public String lyric_start_at = null;
    public String song_name = null;
    public String caption = null;
    public int doodle_duration = 0;
    public float latitude = 0.0f;
    public float longitude = 0.0f;

    public String entity_id = null;
    /**
     * Kept alongside the upload fields, but getRequestParams never puts it into the map.
     */
    public String firstFrameFilePath;

    /**
     * Fields of primitive type are boxed and so are never null. That means feed, is_doodle,
     * doodle_duration, latitude and longitude are always present, for example latitude as 0.0 by
     * default.
     */
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        checkAndPut(params, "picture", picture);
        // Picture gives REMARK_IMAGE. Both video and audio give REMARK_VIDEO. Any other media type
        // falls back to REMARK_IMAGE.
        if (mediaType == MEDIA_TYPE_PICTURE) {
            checkAndPut(params, "type", RemarkProtos.RemarkType.REMARK_IMAGE.getNumber());
        } else {
            if (MEDIA_TYPE_VIDEO == this.mediaType) {
                checkAndPut(params, "type", RemarkProtos.RemarkType.REMARK_VIDEO.getNumber());
            } else if (MEDIA_TYPE_AUDIO == this.mediaType) {
                checkAndPut(params, "type", RemarkProtos.RemarkType.REMARK_VIDEO.getNumber());
            } else {
                checkAndPut(params, "type", RemarkProtos.RemarkType.REMARK_IMAGE.getNumber());
            }
        }
        checkAndPut(params, "video", video);
        checkAndPut(params, "feed", feed);
        checkAndPut(params, "is_doodle", is_doodle);
        checkAndPut(params, "doodle", doodle);
        checkAndPut(params, "lyric", lyric);
        checkAndPut(params, "lyric_start_at", lyric_start_at);
        checkAndPut(params, "song_name", song_name);
        checkAndPut(params, "caption", caption);
        checkAndPut(params, "doodle_duration", doodle_duration);
        checkAndPut(params, "latitude", latitude);
        checkAndPut(params, "longitude", longitude);
        checkAndPut(params, "entity_id", entity_id);
        return params;
    }

    /**
     * Drops null values, so a missing field is left out of the map rather than sent as null.
     */
    private void checkAndPut(Map<String, Object> map, String field, Object object) {
        if (object != null) {
            map.put(field, object);
        }
    }

    /**
     * Only picture and video types store the value. For audio or any other type, both fields stay
     * unchanged.
     */
    public void setMedia(String media) {
        if (mediaType == MEDIA_TYPE_PICTURE) {
            picture = media;
        } else if (MEDIA_TYPE_VIDEO == mediaType) {
            video = media;
        }
    }

    public StoryRequestParam(String mediaFilePath, int mediaType, String doodleFilePath, String firstFrameFilePath) {
        super(mediaFilePath, mediaType, doodleFilePath);
        this.firstFrameFilePath = firstFrameFilePath;
    }
}
