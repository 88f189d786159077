/*
 * Uploads a story's media file, with an optional doodle and first-frame image, and then posts the
 * story to the remark server through a blocking Retrofit call. prepare uploads under a combined
 * sign, writes the resulting media, doodle and picture keys into the param, and returns a
 * FailRequest that holds the serialized param. sendMsg sends the param's request params, stores
 * the returned Remark and posts a received event. It returns 0 on success and 1 on any failure.
 * onSuccess posts a SendStorySuccEvent.
 */
package com.ralnevia.spot.task.upload.story;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.database.UploadFile;
import com.ralnevia.spot.entity.StoryRequestParam;
import com.ralnevia.spot.entity.UploadBaseParam;
import com.ralnevia.spot.entity.eventbus.mystory.SendStorySuccEvent;
import com.ralnevia.spot.event.models.RemarkReceivedEvent;
import com.ralnevia.spot.task.BaseTask;
import com.ralnevia.spot.task.upload.FileUploadManager;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

public class StoryTask extends BaseTask<StoryRequestParam, Object> {
    private static final String TAG = "StoryTask";
    private static final String SUFFIX = "_story";

    @Override
    public String serialize() {
        return JsonUtil.toJson(getParam());
    }

    /**
     * Parse errors are logged and yield null. The return type narrows the override to StoryTask.
     */
    @Override
    public StoryTask deserialize(String msg) {
        StoryRequestParam param = null;
        try {
            param = JsonUtil.fromJson(msg, StoryRequestParam.class);
        } catch (Exception e) {
            LogUtil.info(TAG, "deserialize story param failure");
        }

        if (param == null) {
            return null;
        }

        setmParam(param);
        return this;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean isExpied() {
        return false;
    }

    @Override
    public FailRequest prepare() {
        // No media path means no upload and no FailRequest.
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            return null;
        }

        String sign = getSign();
        // The first-frame path is passed to the upload as well as the media and doodle paths.
        boolean status = FileUploadManager.getInstance().upload(sign, getParam().mediaFilePath, getParam().mediaType, getParam().doodleFilePath,
                getParam().firstFrameFilePath);
        if (status) {
            UploadFile uploadFile = FileUploadManager.getInstance().getUploadResultFromDb(sign);
            getParam().setMedia(uploadFile.media_key);
            // Both branches assign is_doodle and doodle, so after each upload they reflect whether
            // a doodle key came back.
            if (!TextUtils.isEmpty(uploadFile.doodle_key)) {
                getParam().is_doodle = true;
                getParam().doodle = uploadFile.doodle_key;
            } else {
                getParam().is_doodle = false;
                getParam().doodle = "";
            }
            // Only mediaType 1 copies the frame key into picture, and only when it is non-empty;
            // otherwise picture keeps its current value.
            if (getParam().mediaType == 1) {
                if (!TextUtils.isEmpty(uploadFile.frame_key)) {
                    getParam().picture = uploadFile.frame_key;
                }
            }
            FailRequest failRequest = new FailRequest();
            failRequest.setType(getType());
            failRequest.setTime(getTime());
            failRequest.setMessageId(getMessageId());
            failRequest.setMsg(serialize());
            failRequest.setSign(sign);
            return failRequest;
        }
        return null;
    }

    @Override
    public int sendMsg() {
        LogUtil.info(TAG, "StoryTask sendUploadTask messge " + serialize());
        // execute runs the request synchronously on the calling thread, and any exception it or
        // the parsing throws is caught below and reported as 1.
        Call<RemarkProtos.RemarkPB> call = RemarkApiFactory.getLoginRemarkApi().updateShot(getParam().getRequestParams());
        try {
            Response<RemarkProtos.RemarkPB> response = call.execute();
            if (response == null) {
                LogUtil.info(TAG, "Failed updateShot to remark server, response is NULL; " + serialize());
                return 1;
            } else if (response.isSuccessful()) {
                Remark remark = StoryHelp.parseData(response.body(), false);
                // A successful HTTP response still counts as a failure when the parsed remark has
                // neither video nor picture.
                if (TextUtils.isEmpty(remark.getVideo()) && TextUtils.isEmpty(remark.getPicture())) {
                    LogUtil.info(TAG, "Failed updateShot to remark server, remark response data is empty, " + serialize());
                    return 1;
                } else {
                    // The remark is stored first, then the type-1 event is posted, and the generic
                    // HTTP handler runs last before 0 is returned.
                    GreenDaoDBHelper.getInstance().getRemarkDao().insertOrReplaceInTx(remark);
                    LogUtil.info(TAG, "Story task success: " + remark);
                    RemarkReceivedEvent event = new RemarkReceivedEvent(remark);
                    event.setType(1);
                    EventBus.getDefault().post(event);

                    ResponseHandler.handleHttpResponse(response);
                    return 0;
                }
            } else {
                // A non-successful HTTP status is logged with its code and reported as 1.
                LogUtil.info(TAG, "Failed updateShot to remark server, error code = " + response.code() + ", " + serialize());
                return 1;
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "Story task failure; " + serialize() + ", errorMsg: == " + e.getMessage());
            return 1;
        }
    }

    @Override
    public String getSign() {
        if (TextUtils.isEmpty(getParam().mediaFilePath)) {
            return null;
        }
        // Example: media, doodle and first-frame signs "m", "d" and "f" give "m_d_f"; without a
        // doodle the result is "m_f".
        StringBuilder sb = new StringBuilder(UploadBaseParam.buildSignForFile(getParam().mediaFilePath));
        if (!TextUtils.isEmpty(getParam().doodleFilePath)) {
            sb.append("_").append(UploadBaseParam.buildSignForFile(getParam().doodleFilePath));
        }
        if (!TextUtils.isEmpty(getParam().firstFrameFilePath)) {
            sb.append("_").append(UploadBaseParam.buildSignForFile(getParam().firstFrameFilePath));
        }
        return sb.toString();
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
    public void onSuccess() {
        // Posts the event with value 1 and does not read any response.
        EventBus.getDefault().post(new SendStorySuccEvent(1));
    }

    @Override
    public void onFailure() {

    }

}
