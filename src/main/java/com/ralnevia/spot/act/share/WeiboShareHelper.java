/*
 * Sends text, an image or both to the Weibo share screen through the Weibo SDK and passes the
 * result to a caller's callback. shareTextAndImage installs the SDK, creates and registers a
 * WbShareHandler kept in a field, builds a message holding only the parts given, and starts the
 * share. handleShareResult must come afterwards, with the intent the activity receives on return,
 * and does nothing if this helper has not started a share.
 */
package com.ralnevia.spot.act.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareHelper {
    /**
     * Replaced by each share call and kept so that handleShareResult passes the returned intent to
     * the same handler that sent the message.
     */
    private WbShareHandler shareHandler;

    /**
     * 分享图片到微博
     *
     * @param activity 要分享的页面
     * @param image    要分享的图片
     */
    public void shareImage(Activity activity, Bitmap image) {
        // shareTextAndImage skips empty text, so this shares the image alone.
        shareTextAndImage(activity, "", image);
    }

    /**
     * 分享文本和图片到微博
     *
     * @param activity 要分享的页面
     * @param text     要分享的文本
     * @param image    要分享的图片
     */
    public void shareTextAndImage(Activity activity, String text, Bitmap image) {
        // The SDK is installed on every share call, before the share handler is created.
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example/", ""));

        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp(); //注册分享应用

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Empty or null text leaves textObject unset, and a null image leaves imageObject unset;
        // with both absent the message is sent with neither part.
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = createTextObject(text);
            weiboMessage.textObject = textObject;
        }
        if (image != null) {
            ImageObject imageObject = createImageObject(image);
            weiboMessage.imageObject = imageObject;
        }

        // 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, true);
    }

    /**
     * 创建文本消息对象
     *
     * @param text 文本消息内容
     * @return TextObject
     */
    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 创建图片对象
     *
     * @param image 要分享的图片
     * @return ImageObject
     */
    private ImageObject createImageObject(Bitmap image) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        return imageObject;
    }

    /**
     * 处理微博分享结果回调
     *
     * @param intent   应用跳转时的intent
     * @param callback 处理分享结果回调
     */
    public void handleShareResult(Intent intent, WbShareCallback callback) {
        // A helper that never shared has no handler, so a result intent given to it is ignored.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, callback);
        }
    }
}
