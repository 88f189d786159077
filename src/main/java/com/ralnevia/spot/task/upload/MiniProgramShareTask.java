/*
 * Shares an image, video or note by uploading its media and optional doodle, then submitting the
 * resulting server keys with location, duration and share type to the share API. prepare uploads
 * the files through FileUploadManager under a sign built from the file paths, copies the stored
 * keys into the param and returns a FailRequest holding the serialized task. sendMsg then posts
 * taskKey with the JSON built by createJsonParam. The task never reports itself expired or asks
 * for a retry, and serialize and deserialize move the param to and from JSON.
 */
package com.ralnevia.spot.task.upload;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.entity.UploadBaseParam;
import com.ralnevia.spot.task.BaseTask;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniProgramShareTask
        extends BaseTask<MiniProgramShareTask.Param, Object> {
    private static final String TAG = "MiniProgramShareTask";

    public static class Param extends UploadBaseParam {
        public static final int SHARE_TYPE_IMAGE = 0;
        public static final int SHARE_TYPE_VIDEO = 1;
        public static final int SHARE_TYPE_NOTE = 2;

        private static final String TAG = "Param";
        public String taskKey = null;
        public String mediaKey = null;
        public String doodleKey = null;
        public int duration = -1;
        public float lat = 0f;
        public float lng = 0f;
        public int minShareType = SHARE_TYPE_IMAGE;

        /**
         * Builds the share body: lat, lng, p and type are always present, d only when doodleKey is
         * non-empty, and dur only when duration is positive. For example, mediaKey k with no
         * doodle, duration -1 and type 1 gives keys lat, lng, p and type, with p "k" and type 1.
         */
        private String createJsonParam() {
            JSONObject json = new JSONObject();
            try {
                json.put("lat", this.lat);
                json.put("lng", this.lng);
                json.put("p", this.mediaKey);
                if (!TextUtils.isEmpty(doodleKey)) {
                    json.put("d", this.doodleKey);
                }
                if (duration > 0) {
                    json.put("dur", this.duration);
                }
                json.put("type", this.minShareType);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return json.toString();
        }

        public Param(String mediaFilePath, int mediaType,
                     @Nullable String doodleFilePath) {
            super(mediaFilePath, mediaType, doodleFilePath);
        }
    }

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    @Override
    public MiniProgramShareTask deserialize(String msg) {
        // A parse failure is logged and returns null instead of this task; on success the parsed
        // param replaces this task's own and the same instance is returned.
        MiniProgramShareTask.Param param = null;
        try {
            param = JsonUtil.fromJson(msg, MiniProgramShareTask.Param.class);
        } catch (Exception e) {
            LogUtil.log(TAG, "deserialize story param failure");
        }
        if (param == null) {
            return null;
        }
        this.setmParam(param);

        return this;
    }

    @Override
    public FailRequest prepare() {
        // Without a media path nothing is uploaded and no FailRequest is made.
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            return null;
        }

        String signForUpload = getSign();
        // The frame path is always null here, so only the media and the doodle are uploaded.
        // upload returns true both after a new upload and when the sign already has an uploaded
        // row.
        boolean rc = FileUploadManager.getInstance().upload(signForUpload,
                getParam().mediaFilePath,
                getParam().mediaType,
                getParam().doodleFilePath,
                null);
        if (rc) {
            // The row is read back for its server keys; a missing doodle key becomes an empty
            // string, which createJsonParam then leaves out.
            UploadFile uploadFile = FileUploadManager.getInstance().getUploadResultFromDb(signForUpload);
            getParam().mediaKey = uploadFile.media_key;
            if (!TextUtils.isEmpty(uploadFile.doodle_key)) {
                getParam().doodleKey = uploadFile.doodle_key;
            } else {
                getParam().doodleKey = "";
            }
            // The FailRequest stores the serialized param, now carrying the server keys, under the
            // same sign used for the upload.
            FailRequest fr = new FailRequest();
            fr.setType(getType());
            fr.setTime(getTime());
            fr.setMessageId(getMessageId());
            fr.setMsg(serialize());
            fr.setSign(signForUpload);

            return fr;
        }
        // Reached when the upload failed or another call is still uploading the same sign.
        return null;
    }

    @Override
    public boolean isExpied() {
        return false;
    }

    @Override
    public boolean shouldRetryTask() {
        return false;
    }

    @Override
    public int sendMsg() {
        // Returns 0 when the call ends with a successful HTTP status, and 1 for a null response,
        // an error status or any exception; the response body does not change the result.
        LogUtil.log(TAG, "StoryTask sendUploadTask messge " + serialize());
        Call<RemarkProtos.EnumResponse> responseCall = RemarkApiFactory.getLoginRemarkApi().submitMinShare(getParam().taskKey, getParam().createJsonParam());
        Response<RemarkProtos.EnumResponse> response2 = null;
        try {
            response2 = responseCall.execute();
            if (response2 == null) {
                LogUtil.log(TAG, "Failed updateShot to MinShare server, response is NULL; " + serialize());
                return 1;
            }
            if (!response2.isSuccessful()) {
                LogUtil.log(TAG, "Failed updateShot to MinShare server, error code = "
                        + response2.code() + ", " + serialize());
                return 1;
            }
            RemarkProtos.EnumResponse enumResponse = response2.body();
        } catch (Exception e) {
            LogUtil.log(TAG, "MinShare task failure; " + serialize() + ", errorMsg: == " + e.getMessage());
            return 1;
        }
        return 0;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public String getMessageId() {
        return getParam().messageId;
    }

    @Override
    public long getTime() {
        return getParam().getTime();
    }

    @Override
    public String getSign() {
        // The sign is the media path's sign, followed by "_" and the doodle path's sign when there
        // is a doodle, so signs s1 and s2 give "s1_s2"; it is null when there is no media path.
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            return null;
        }

        StringBuilder sign = new StringBuilder(UploadBaseParam.buildSignForFile(getParam().mediaFilePath));
        if (!TextUtils.isEmpty(getParam().doodleFilePath)) {
            sign.append("_");
            sign.append(UploadBaseParam.buildSignForFile(getParam().doodleFilePath));
        }

        return sign.toString();
    }
}
