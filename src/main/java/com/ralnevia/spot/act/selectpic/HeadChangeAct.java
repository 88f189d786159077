/*
 * Lets the user crop a picture into a new profile photo and uploads it. onCreate reads the source
 * path, shows a spinning loader and decodes the picture on a BitmapLoadTask; when that finishes
 * the bitmap appears in the ClipImageView under the ClipView frame. Save writes the cropped area
 * to a temp file and hands its path through messageHandler to onPhotoSelected, which calls
 * uploadPhoto: it asks the server for an upload sign and uploads through QiniuUploader, and on
 * completion notifyServerUpdate sends the new key to the server, stores the returned photo URL and
 * finishes with RESULT_OK. The save button is disabled for this chain and re-enabled on each
 * failure path, and the one progressDialog shows the upload percent for every step.
 */
package com.ralnevia.spot.act.selectpic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StoragePaths;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.ralnevia.spot.widget.ClipImageView;
import com.ralnevia.spot.widget.ClipView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.remark.RemarkProtos;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 头像上传界面
 */
public class HeadChangeAct extends BaseActivity implements View.OnClickListener {
    private String TAG = HeadChangeAct.class.getSimpleName();

    private int requestCode;

    private TextView cancelView;
    private TextView saveView;

    private String sourcePath;
    /**
     * Holds the decoded picture once BitmapLoadTask succeeds; stays null if decoding fails.
     */
    private Bitmap bitmap = null;
    /**
     * Kept so that a newer load can cancel one that is still running.
     */
    private BitmapLoadTask bitmapLoadTask = null;

    private ImageView loadingView = null;

    private ClipImageView clipImageView;
    private ClipView clipView = null;

    /**
     * Path of the last cropped file, set when messageHandler handles the save message.
     */
    private String filePath;//截图的文件路径

    /**
     * Created once in onCreate and reused for every upload attempt; onDestroy dismisses it and
     * sets it to null.
     */
    private HeadChangeProgressDialog progressDialog;//进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCode = getIntent().getIntExtra("mRequestCode", 0);
        sourcePath = getIntent().getStringExtra("mPicUrl");
        if (progressDialog == null) {
            progressDialog = new HeadChangeProgressDialog(context);
        }
        initViews();
    }

    private void initViews() {
        clipImageView = (ClipImageView) findViewById(R.id.src_pic);
        clipView = (ClipView) findViewById(R.id.clipview);
        saveView = (TextView) findViewById(R.id.cut_save);
        saveView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cut_cancel);
        cancelView.setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.img_loading);
        // The loader spins until BitmapLoadTask's post-execute step clears it, whether or not
        // decoding worked.
        loadingView.startAnimation(createRotateAnimation());
        LogUtil.d(TAG, "" + sourcePath);
        // With no source path nothing is decoded, so the loader keeps spinning and the crop views
        // stay hidden.
        if (sourcePath != null) startBitmapLoad();
    }

    private void startBitmapLoad() {
        // cancel(true) interrupts a decode still in progress; a finished task is simply replaced.
        if (bitmapLoadTask != null && bitmapLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            bitmapLoadTask.cancel(true);
        }
        bitmapLoadTask = new BitmapLoadTask();
        // Runs with no arguments because decodeBitmap reads the sourcePath field directly.
        bitmapLoadTask.execute();
    }

    @Override
    protected void onDestroy() {
        releaseImages();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();

    }

    private void releaseImages() {

        recycleImage(clipImageView);

    }

    private void recycleImage(ImageView imageView) {
        // Clearing the drawable's callback drops its reference back to the view, so the drawable
        // no longer points at this activity's views.
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cut_cancel:
                finish();
                break;
            case R.id.cut_save:
                try {
                    // Checked before anything is written, so an offline tap creates no temp file
                    // and leaves the button clickable.
                    if (!NetworkUtil.isNetworkOk()) {
                        if (AppUtils.isChinese()) {
                            ToastUtils.show(R.string.network_error_cn, 1);
                        } else {
                            ToastUtils.show(R.string.network_error_en, 1);
                        }
                        return;
                    }
                    // The current time in milliseconds names the crop file, so each save writes a
                    // new file in TEMP_DIR.
                    String fileName = System.currentTimeMillis() + "";
                    String saveFilePath = StoragePaths.TEMP_DIR + "/" + fileName;
                    File dir = new File(StoragePaths.TEMP_DIR + "/");
                    // Creates the temp directory on first use so saveClipImage can write into it.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fp = clipImageView.saveClipImage(saveFilePath);
                    // A null path means the crop was not saved; the button stays clickable and
                    // nothing is uploaded.
                    if (fp != null) {
                        // Stays disabled until the upload chain ends; showError and the
                        // upload-failure runnables make it clickable again.
                        saveView.setClickable(false);
                        // what 0 is the only message messageHandler acts on; the path travels in
                        // the message's data bundle under the key filepath.
                        Message msg = messageHandler.obtainMessage(0);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("filepath", fp);
                        msg.setData(dataBundle);
                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    // Any exception while saving shows a toast and re-enables the button through
                    // showError.
                    showError("unknown Exception");
                }

                break;
            default:
                break;
        }
    }

    private RotateAnimation createRotateAnimation() {
        // Turns from 360 to 0 degrees about the view's center, so it spins counterclockwise; one
        // full turn takes 2000 ms and repeats until the animation is cleared.
        RotateAnimation rotate = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        rotate.setDuration(2000);

        rotate.setRepeatCount(Animation.INFINITE);

        rotate.setRepeatMode(Animation.RESTART);

        rotate.setStartTime(Animation.START_ON_FIRST_FRAME);

        return rotate;
    }

    /**
     * Built with no looper argument while the activity is constructed, so it binds to the main
     * thread's looper and handles messages there.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent ret_intent = new Intent(HeadChangeAct.this, SelectPhotoAct.class);
                if (msg.getData() != null) {
                    ret_intent.putExtra("filepath",
                            msg.getData().getString("filepath"));
                    LogUtil.d(TAG, "handler---" + " filepath = " + msg.getData().getString("filepath"));
                    filePath = msg.getData().getString("filepath");
                    File file = new File(filePath);
                    //上传服务器
                    onPhotoSelected(file, ret_intent);
                } else {
                    //关闭进度框
                    if (progressDialog != null) {
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }
    };

    /**
     * 截图完成后上传
     */
    protected void onPhotoSelected(File file, Intent intent) {
        LogUtil.d(TAG, "");
        uploadPhoto(file);
    }

    //上传文件，告诉服务器更新变量
    private void notifyServerUpdate(final String key) {
        // Posted through MainHandler, so the request starts from the main thread after the upload
        // completion callback has returned.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "toldSeverUpdate()---");

                // Sends the uploaded file's key together with the current time in milliseconds as
                // a string.
                RemarkApiFactory.getApi().updateProfilePhoto(key, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {

                        if (response != null && response.isSuccessful()) {
                            // The reply carries the user's new photo URL, which replaces the one
                            // held in UserSession.
                            String profile_photo = response.body().getUser().getProfilePhoto();
                            UserSession.getInstance().setProfilePhoto(profile_photo);
                            LogUtil.d(TAG, "toldSeverUpdate()----" + "    profile_photo = " + profile_photo);

                            LogUtil.d(TAG, "toldSeverUpdate()----" + "    response.body().getCode() = " + response.body().getCode());

                            ToastUtils.show(getString(R.string.toast_head_change_success_tip), 1);

                            Intent it = new Intent();
                            // Posted as sticky, so subscribers that register later still receive
                            // this profile update.
                            EventBus.getDefault().postSticky(new UpdateProfileEvent(0));

                            setResult(Activity.RESULT_OK, it);
                            // Finishing ends the chain; onDestroy then dismisses the progress
                            // dialog.
                            finish();
                        } else {
                            // Both failure branches go through showError, which closes the dialog
                            // and makes save clickable again.
                            if (response != null) {
                                LogUtil.d(TAG, "toldSeverUpdate()----"
                                        + "    unknown error" + " response code = " + response.code());
                                showError("unknown error response code = " + response.code());
                            } else {
                                LogUtil.d(TAG, "toldSeverUpdate()----"
                                        + "    unknown error");
                                showError("unknown error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.d(TAG, "toldSeverUpdate()----" + "    onFailure");
                        showError("updateShot failure");
                    }
                });
            }
        });

    }

    // 上传照片
    private void uploadPhoto(final File file) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Shown once per attempt; setTips then clears the text so an earlier percent value
                // does not linger.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.setTips("");
                }

                // The server returns a sign used as the upload token plus a location; nothing is
                // uploaded unless the sign is non-empty.
                RemarkApiFactory.getApi().getUploadSign().enqueue(new Callback<RemarkProtos.Sign>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.Sign> call, Response<RemarkProtos.Sign> response) {
                        LogUtil.d(TAG, "getUpHeadSign()----" + "    response = " + response.toString());

                        if ((response != null) && (response.body() != null)) {
                            // 拿到qn sign后再去上传。
                            String sign = response.body().getSign();
                            String location = response.body().getLocation();
                            LogUtil.d(TAG, "getUpHeadSign()----" + "    sign received = " + (sign != null));
                            LogUtil.d(TAG, "getUpHeadSign()----" + "    location = " + location);
                            if (sign != null && !"".equals(sign)) {

                                // This generated name becomes the object key that
                                // uploadCompleteHandler later passes to notifyServerUpdate.
                                String picName = AppUtils.createUpPicName();

                                // Attaches uploadProgressHandler so percent updates reach the
                                // dialog; completion is reported to uploadCompleteHandler.
                                UploadOptions uploadOptions = new UploadOptions(null,
                                        null, true, uploadProgressHandler, null);

                                if ((location != null) && ("".equals(location))) {
                                    QiniuUploader.getUploadManager().put(file, picName, sign,
                                            uploadCompleteHandler, uploadOptions);
                                } else {
                                    QiniuUploader.getUploadManager().put(file, picName, sign,
                                            uploadCompleteHandler, uploadOptions);
                                }
                            } else {
                                showError("Get QN sign null");
                            }
                        } else {
                            showError("Get QN sign body null");
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.Sign> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.d(TAG, "getUpHeadSign()----" + "    onFailure");
                        showError("Get QN sign fail");
                    }
                });
            }
        });
    }

    /**
     * Called by the upload manager when the put ends. Success needs both a non-null JSON response
     * and info.isOK(), and only then does the key go to notifyServerUpdate; every other outcome
     * runs on the UI thread to close the dialog, re-enable save and show the failure toast.
     */
    UpCompletionHandler uploadCompleteHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info,
                             JSONObject response) {
            if (response != null) {
                LogUtil.d(TAG, "mUpCompletionHandler---" + "  response = " + response.toString());
                if (info.isOK()) {
                    LogUtil.d(TAG, "mUpCompletionHandler---" + "  upload QN ok");

                    notifyServerUpdate(key);

                } else {
                    LogUtil.d(TAG, "mUpCompletionHandler---" + "  upload QN not ok");
                    MainHandler.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && !isFinishing())
                                progressDialog.dismiss();
                            if (saveView != null)
                                saveView.setClickable(true);
                            ToastUtils.show(getString(R.string.toast_upload_qn_not_ok_tip), 1);
                        }
                    });
                }
            } else {
                LogUtil.d(TAG, "mUpCompletionHandler---" + "  upload QN response = null");
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && !isFinishing())
                            progressDialog.dismiss();
                        if (saveView != null)
                            saveView.setClickable(true);
                        ToastUtils.show(getString(R.string.toast_upload_qn_not_ok_tip), 1);
                    }
                });
            }
        }
    };

    UpProgressHandler uploadProgressHandler = new UpProgressHandler() {
        @Override
        public void progress(String key, final double percent) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The null check covers progress callbacks that arrive after onDestroy has
                    // cleared the dialog.
                    if (progressDialog != null) {
                        LogUtil.d(TAG, "mUpProgressHandler---" + "   percent*100 = " + (percent * 100));

                        progressDialog.setTips(((int) (percent * 100)) + "");
                    }
                }
            });
        }
    };

    /**
     * Shared end point for failures before the upload finishes: it closes the dialog unless the
     * activity is already finishing and makes save clickable again so the user can retry.
     */
    private void showError(final String err) {
        if (progressDialog != null) {
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
        }
        saveView.setClickable(true);

        ToastUtils.show(err, 1);
    }

    /**
     * Decodes on a background thread and shows the result on the main thread; decoding errors are
     * swallowed and yield null.
     */
    private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap decodeBitmap(String... params) {

            Bitmap bmp = null;

            try {
                // Reads sourcePath rather than the task arguments; any exception is printed and
                // the bitmap stays null.
                bmp = AppUtils.decodeRotatedBitmap(sourcePath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bmp;
        }

        protected void showBitmap(Bitmap result) {

            super.onPostExecute(result);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            Bitmap bmp = result;
            // On null the loader is still hidden, but the crop views stay hidden.
            if (bmp != null) {
                bitmap = bmp;
                clipImageView.setImageBitmap(bitmap);
                clipImageView.setVisibility(View.VISIBLE);
                clipView.setVisibility(View.VISIBLE);
            }
        }
    }

    //进度条对话框
    class HeadChangeProgressDialog extends Dialog {
        /**
         * Assigned in onCreate, which Dialog runs on its first show(); calling setTips before that
         * would hit a null view, which is why uploadPhoto shows the dialog before setting tips.
         */
        private TextView tipsView;//提示文字
        private Context context;

        public HeadChangeProgressDialog(@NonNull Context context) {
            // Uses the BottomDialog style; onCreate also stops outside touches from cancelling it,
            // so the user waits for the upload to end.
            super(context, R.style.BottomDialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_uh_tips);
            setCanceledOnTouchOutside(false);

            tipsView = (TextView) findViewById(R.id.tv_tips);

        }

        @Override
        public void dismiss() {
            super.dismiss();

        }

        public void setTips(String tips) {
            tipsView.setText(tips);
        }
    }

    /**
     * Layout resource for this screen; the views looked up in initViews come from it.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_head_change;
    }
}
