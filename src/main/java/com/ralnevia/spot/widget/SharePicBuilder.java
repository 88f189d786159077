/*
 * Builds the view for a share picture from the view_peek_share_to_wx_group layout and hands it to
 * a GetMinProgramCodeCallBack, doing all of its work in the constructor. With needCode false, the
 * no-code panel is styled and passed to suc at once. With needCode true, the code panel gets the
 * background and the user's head image. A JSON request then goes to the wxa/getwxacodeunlimit
 * endpoint, and decodeBitmap turns the returned bytes into the code image before suc is called. A
 * failed request, a non-success response, an undecodable body or an exception ends in fail
 * instead.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.CodeBean;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ParamEncoder;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.GetMinProgramCodeCallBack;
import com.ralnevia.spot.utils.ImageLoader2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SharePicBuilder {

    /**
     * Receives the finished root view through suc, or is told of failure through fail; in the code
     * branch it is called from the network callback after the constructor has returned.
     */
    private GetMinProgramCodeCallBack callback;

    private Context context;
    /**
     * Built from the configured base URL when the object is created; the constructor later appends
     * the access token as a query parameter, so the URL is only complete in the needCode branch.
     */
    private String codeApiUrl    = com.ralnevia.spot.utils.AppSettings.getInstance().getBaseUrl() + "wxa/getwxacodeunlimit";

    /**
     * The caller's parameter string, joined after the encoded user id and a '#' to form the
     * request's scene value.
     */
    private String   scene;
    /**
     * Selects the note style, and only in the no-code branch.
     */
    private boolean isNote;

    private String logTag = "PeekSharePicView";

    /**
     * The view passed to suc; it is inflated with no parent, so whoever shows or renders it must
     * attach or measure it.
     */
    private View rootView;

    /**
     * 制作分享图片的构造函数
     * @param context    上下文
     * @param scene  要传递的参数信息
     * @param good  分享类型
     * @param bitmap  背景图
     * @param needCode true=需要获取分享小程序码， false=不需要
     * @param mIsNote  录音评论播放器的样式
     * @param callback   获取到创建的View之后，回调
     */
    public SharePicBuilder(Context context,String scene,int good,Bitmap bitmap,
                           boolean needCode, boolean mIsNote, GetMinProgramCodeCallBack callback) {

        // Only the application context is kept and used for inflation, so the pending network
        // callback holds no reference to an Activity that was passed in.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.scene = scene;
        this.isNote = mIsNote;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_peek_share_to_wx_group, null);
        // needCode picks one of two panels in the same layout; each branch sets the visibility of
        // both panels, so the layout's defaults don't matter.
        if (needCode) {
            rootView.findViewById(R.id.part_no_code_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.part_code_view).setVisibility(View.VISIBLE);

            ImageView bg_iv = (ImageView) rootView.findViewById(R.id.bg_iv);

            // A null bitmap leaves the layout's own background in place.
            if (bitmap != null) {
                bg_iv.setBackground(new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
            }

            ImageView go_iv = (ImageView) rootView.findViewById(R.id.iv_head);

            // Loads the current user's head image into iv_head at 100 by 100.
            ImageLoader2.loadImage(this.context, UserSession.getInstance().getHeadUrl(), 100,100,go_iv);

            final ImageView codeView = rootView.findViewById(R.id.wx_min_code_view);
            if (good == 0) {
                AppUtils.isChinese();
            } else if (good == 1) {
                AppUtils.isChinese();
            } else if (good == 2) {
                AppUtils.isChinese();
            } else if (good == 3){
                AppUtils.isChinese();
            }else if(good == 4){
                AppUtils.isChinese();
            }

            // The encoder and user id are captured here so the posted Runnable can use them.
            ParamEncoder encoder = new ParamEncoder(1);
            final long userId = UserSession.getInstance().getUserId();

            String   access_token = UserSession.getInstance().getAccessToken();

            DebugLogStub.log(logTag, "access_token loaded");

            // Mutates the field, so the request built later reads the full URL with the token.
            codeApiUrl = codeApiUrl + "?access_token=" + access_token;

            // OkHttp's enqueue runs the call asynchronously and invokes onFailure or onResponse on
            // its own thread, not on the thread that ran this Runnable.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient          client = new OkHttpClient();
                    CodeBean codeBean = new CodeBean();
                    codeBean.setPage("pages/chat/PeekOrVoice");
                    // The scene is the encoded user id, then '#', then the caller's scene; for
                    // example, an encoded id X and a scene 42 give X#42.
                    codeBean.setScene(encoder.encode(userId) + "#" + scene);

                    // The serialized CodeBean, carrying page and scene, is the whole JSON body.
                    String str = JsonUtil.toJson(codeBean);
                    DebugLogStub.log(logTag, "str = " + str);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), str);
                    Request request = new Request.Builder()
                            .url(codeApiUrl)
                            .post(requestBody)
                            .addHeader("content-type", "application/json")
                            .addHeader("cache-control", "no-cache")
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            DebugLogStub.log(logTag, "getAccessToken()---  onFailure");
                            // A network-level failure produces no response; nothing is set on the
                            // view before fail is reported.
                            callback.fail();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // Only a successful response is read, and its whole body goes into
                                // memory as image bytes.
                                if (response != null && response.isSuccessful()) {
                                    byte[] result = response.body().bytes();
                                    // If BitmapFactory cannot decode the body as an image, the
                                    // result is null and the next branch reports fail.
                                    Bitmap bitmap = decodeBitmap(result);

                                    if (bitmap != null) {
                                        DebugLogStub.log(logTag, "getAccessToken()---  bitmap!=null");
                                        codeView.setImageBitmap(bitmap);
                                        // suc receives rootView only after the code image has been
                                        // placed in it.
                                        callback.suc(rootView);
                                    } else {
                                        DebugLogStub.log(logTag, "getAccessToken()---  bitmap=null");
                                        callback.fail();
                                    }
                                } else {
                                    if (response != null) {
                                        // Closing releases the connection on this path; on the
                                        // success path, body().bytes() consumes and closes the
                                        // body.
                                        response.close();
                                    }
                                    callback.fail();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.fail();
                                DebugLogStub.log(logTag, "getAccessToken()---  Exception " + e.getMessage());
                            }
                        }
                    });
                }
            });
        } else {
            DebugLogStub.log(logTag, "PeekSharePicView()---   不需要获取小程序码");
            // The no-code panel has its own background view, bg2_iv.
            ImageView bg_iv = (ImageView) rootView.findViewById(R.id.bg2_iv);

            if (bitmap != null) {
                bg_iv.setBackground(new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
            }

            // The note style hides play_v and paints tv_v solid black; otherwise play_v is shown
            // and tv_v gets a colour with zero alpha, so it is fully transparent.
            if(isNote){
                DebugLogStub.log(logTag, "PeekSharePicView()---   mIsNote = " + isNote);
                rootView.findViewById(R.id.play_v).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_v).setBackgroundColor(Color.parseColor("#000000"));
            }else{
                rootView.findViewById(R.id.play_v).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_v).setBackgroundColor(Color.parseColor("#00000000"));
            }
            rootView.findViewById(R.id.part_no_code_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.part_code_view).setVisibility(View.GONE);

            // Here suc runs synchronously, before the constructor returns, so the caller's
            // callback cannot rely on the new builder reference having been assigned yet.
            callback.suc(rootView);
        }
    }

    /**
     * Decodes the whole array with BitmapFactory; it returns null when the bytes are not an image
     * or decoding throws an Exception.
     */
    public Bitmap decodeBitmap(byte[] array) {
        DebugLogStub.log(logTag, "getBitmapFromByte()---   come in  length = " + array.length);
        try {
            if (array != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                return bitmap;
            } else {
                DebugLogStub.log(logTag, "getBitmapFromByte()---   return null  ");
                return null;
            }
        } catch (Exception e) {
            DebugLogStub.log(logTag, "getBitmapFromByte()---   Exception  " + e.getMessage());
            return null;
        }
    }
}
