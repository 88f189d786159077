/*
 * Everything except JSON loading and the type code comes from TextChatTask. Deserializing into
 * StoryReplyParam keeps the remark id when a stored task is reloaded.
 */
package com.ralnevia.spot.task.mqtt;

import android.text.TextUtils;

import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;

/**
 * TextChat 的一种，请求中额外带上 remarkId 和 remark 的所有者。<br>
 */
public class StoryReplyTask extends TextChatTask<StoryReplyTask.StoryReplyParam> {

    private static final String TAG = "StoryReplyTask";

    @Override
    protected StoryReplyParam deserializeParam(String paramString) {
        StoryReplyParam param = null;
        try {
            // On a parse failure the error is logged and null is returned.
            param = JsonUtil.fromJson(paramString, StoryReplyParam.class);
        } catch (Exception e) {
            LogUtil.error(TAG, "deserialize param failure");
        }
        return param;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

    }

    @Override
    public int getType() {
        // Fixed type code, different from the code of the text chat this task extends.
        return 8;
    }

    public static class StoryReplyParam extends TextChatTask.TextChatParam {

        /**
         * This package-private field holds the remark id and is read only by
         * generateMqttRequestInternal below.
         */
        String remarkId;

        public String getRemarkId() {
            return remarkId;
        }

        public void setRemarkId(String remarkId) {
            this.remarkId = remarkId;
        }


        @Override
        protected RemarkProtos.MQTTMessageRequest.Builder generateMqttRequestInternal() {

            // The text chat's builder is used as it is, keeping its message type and fields, and
            // the remark fields are added on top.
            final RemarkProtos.MQTTMessageRequest.Builder builder = super.generateMqttRequestInternal();

            // An empty remark id sends a plain text chat. Otherwise the owner is the recipient's
            // id as a string.
            if (!TextUtils.isEmpty(remarkId)) {
                builder.setRemarkId(remarkId);
                builder.setRemarkOwnerId(String.valueOf(getToPersonUserId()));
            }


            return builder;
        }

    }
}
