/*
 * Plain data holder for one row of the UPLOAD_FILE table, which UploadFileDao reads and writes
 * through its constructor, getters and setters. Its fields are also public, so code can change
 * them directly with the same effect.
 */
package com.ralnevia.spot.database;

/**
 * Entity mapped to table UPLOAD_FILE.
 */
public class UploadFile {

    public static final int STATUS_UPLOAD_FAILURE = 0; //上传失败
    public static final int STATUS_UPLOADING = 1; //上传过程中
    public static final int STATUS_UPLOAD_FINISH = 2; //上传成功

    /**
     * Primary key of the row. UPLOAD_FILE declares it NOT NULL and the DAO never generates one, so
     * it must be set before insert.
     */
    public String key;
    public String media_path;
    public String doodle_path;
    public String frame_path;
    public int media_type;
    public String media_key;
    public String doodle_key;
    public String frame_key;
    /**
     * Nothing in this class limits status to the three STATUS_ constants, and the DAO stores
     * whatever int is set.
     */
    public int status;
    public long upload_time;
    public String message;

    /**
     * Argument order follows the column order of the table, which UploadFileDao.readEntity relies
     * on when it passes cursor values by position.
     */
    public UploadFile(String key, String media_path, String doodle_path, String frame_path, int media_type, String media_key, String doodle_key, String frame_key, int status, long upload_time, String message) {
        this.key = key;
        this.media_path = media_path;
        this.doodle_path = doodle_path;
        this.frame_path = frame_path;
        this.media_type = media_type;
        this.media_key = media_key;
        this.doodle_key = doodle_key;
        this.frame_key = frame_key;
        this.status = status;
        this.upload_time = upload_time;
        this.message = message;
    }

    /**
     * Leaves every String null and every number 0, so a fresh object's status equals
     * STATUS_UPLOAD_FAILURE until it is set.
     */
    public UploadFile() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public String getDoodle_path() {
        return doodle_path;
    }

    public void setDoodle_path(String doodle_path) {
        this.doodle_path = doodle_path;
    }

    public String getFrame_path() {
        return frame_path;
    }

    public void setFrame_path(String frame_path) {
        this.frame_path = frame_path;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getMedia_key() {
        return media_key;
    }

    public void setMedia_key(String media_key) {
        this.media_key = media_key;
    }

    public String getDoodle_key() {
        return doodle_key;
    }

    public void setDoodle_key(String doodle_key) {
        this.doodle_key = doodle_key;
    }

    public String getFrame_key() {
        return frame_key;
    }

    public void setFrame_key(String frame_key) {
        this.frame_key = frame_key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
