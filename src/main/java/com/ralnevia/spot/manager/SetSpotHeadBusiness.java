/*
 * Turns a bitmap into a circular avatar, stores it in the app's private files directory, uploads
 * it to Qiniu and then tells the server about the new profile photo. setSpotHead2 crops, scales
 * and writes the image, then requestUploadSign fetches an upload sign and hands the file to
 * QiniuUploader. After an upload, upCompletionHandler calls notifyServerUpdate only on success.
 * The local file is deleted when the sign response has no body or no sign, when the sign request
 * fails, and when an upload completes, whatever its result. The one shared instance keeps the temp
 * file name in tempFileName, which the completion path resets just before deleting.
 */
package com.ralnevia.spot.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.ralnevia.spot.utils.upload.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.remark.RemarkProtos;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SetSpotHeadBusiness {

    // qn local file path
    private String tempFileName;
    final private String TAG = "SetSpotHeadBusiness";

    /**
     * volatile lets a thread that reads instance outside the lock see a fully constructed object,
     * which the double-checked lock in getInstance relies on.
     */
    private static volatile SetSpotHeadBusiness instance = null;

    private SetSpotHeadBusiness() {
    }

    /**
     * The instance is built on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static SetSpotHeadBusiness getInstance() {
        if (instance == null) {
            synchronized (SetSpotHeadBusiness.class) {
                if (instance == null) {
                    instance = new SetSpotHeadBusiness();
                }
            }
        }
        return instance;
    }


    /**
     * All work is posted to MainHandler. tempFileName is one shared field; each upload sets it to
     * its own file just before deleteTempFile runs.
     */
    public void setSpotHead2(final Bitmap bitmap) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "setSpotHead()---  start to set");

                // This one name is used to write the file in cropCircleAndSave, to locate it below
                // and, through tempFileName, to delete it later.
                tempFileName = System.currentTimeMillis() + ".png";
                // 1.cropCircleAndSave method to save image.
                String image_path = cropCircleAndSave(bitmap, tempFileName);

                // cropCircleAndSave returns null when the write failed; only a non-empty name goes
                // on to the upload.
                if (!AppUtils.isEmptyString(image_path)) {
                    // openFileOutput writes into getFilesDir, so this rebuilds the full path of
                    // the file just written.
                    final String final_path = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + tempFileName;
                    LogUtil.d(TAG, "setSpotHead()---  final_path = " + final_path);
                    final File head_file = new File(final_path);

                    // If the file is absent the flow ends here, without requesting a sign.
                    if (!head_file.exists()) {
                        LogUtil.d(TAG, "setSpotHead()---  head_file not exists ");
                        return;
                    }

                    LogUtil.d(TAG, "setSpotHead()---  head_file.exists ");
                    //upload file to QN.
                    requestUploadSign(head_file);
                }
            }
        });
    }

    /**
     * Sends the uploaded object's key and the current time to the server. On a 2xx response, the
     * profile photo the server returns is stored in UserSession and AppUtils.isPendingUpload is
     * set to true. Any other outcome is only logged.
     */
    private void notifyServerUpdate(final String key) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "toldSeverUpdate()---");


                RemarkApiFactory.getLoginRemarkApi()
                        .updateProfilePhoto(key, "" + System.currentTimeMillis()).enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            String profile_photo = response.body().getUser().getProfilePhoto();
                            UserSession.getInstance().setProfilePhoto(profile_photo);
                            LogUtil.d(TAG, "toldSeverUpdate()----    profile_photo = " + profile_photo);
                            LogUtil.d(TAG, "toldSeverUpdate()----    response.body().getCode() = " + response.body().getCode());
                            AppUtils.isPendingUpload = true;

                        } else if (response != null) {
                            LogUtil.d(TAG, "toldSeverUpdate()----    unknown error response code = " + response.code());
                        } else {
                            LogUtil.d(TAG, "toldSeverUpdate()----    unknown error");
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                        t.printStackTrace();
                        LogUtil.d(TAG, "toldSeverUpdate()----    onFailure");
                    }
                });

            }
        });


    }

    /**
     * Fetches an upload sign and a location from the server, then uploads the file with that sign.
     * The file is deleted here whenever no upload can start.
     */
    private void requestUploadSign(final File file) {
        LogUtil.d(TAG, "getUpHeadSign()----    come in ");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Call<RemarkProtos.Sign> loginRemarkApi = RemarkApiFactory.getLoginRemarkApi().getUploadSign();
                loginRemarkApi.enqueue(new Callback<RemarkProtos.Sign>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.Sign> call,
                                           Response<RemarkProtos.Sign> response) {
                        LogUtil.d(TAG, "getUpHeadSign()----    response = " + response.toString());
                        // With no body nothing is uploaded, so the local file is deleted here.
                        if (response != null && response.body() != null) {
                            String sign = response.body().getSign();
                            String location = response.body().getLocation();
                            // the sign is an upload token, so only its length is logged
                            LogUtil.d(TAG, "getUpHeadSign()----    sign length = " + (sign == null ? 0 : sign.length()));
                            LogUtil.d(TAG, "getUpHeadSign()----    location = " + location);

                            // A null or empty sign also stops the flow before upload and deletes
                            // the local file.
                            if (sign == null || "".equals(sign)) {
                                LogUtil.d(TAG, "getUpHeadSign()----    fail!!!  Get QN sign null");
                                file.delete();
                            } else {
                                // The remote object name comes from AppUtils.createUpPicName, not
                                // from the local file name. The completion handler passes the key
                                // it receives on to notifyServerUpdate.
                                String up_pic_name = AppUtils.createUpPicName();
                                // upProgressHandler is attached here so upload progress is logged.
                                UploadOptions upload_opt = new UploadOptions(null,
                                        null,
                                        true,
                                        upProgressHandler,
                                        null);
                                // Each upload sets tempFileName to its own file before the shared
                                // handler deletes it.
                                final UpCompletionHandler fileCompletionHandler = new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        tempFileName = file.getName();
                                        upCompletionHandler.complete(key, info, response);
                                    }
                                };
                                // location is compared with equals against "CN", so null or any
                                // other value takes the else branch.
                                if (location != null
                                        && "CN".equals(location)) {
                                    //It is in China.
                                    QiniuUploader.getDefaultManager()
                                            .put(file,
                                                    up_pic_name,
                                                    sign,
                                                    fileCompletionHandler,
                                                    upload_opt);
                                } else {
                                    QiniuUploader.getDefaultManager()
                                            .put(file,
                                                    up_pic_name,
                                                    sign,
                                                    fileCompletionHandler,
                                                    upload_opt);
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "getUpHeadSign()----    fail!!!  Get QN sign body null");
                            file.delete();
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.Sign> call,
                                          Throwable t) {
                        t.printStackTrace();
                        LogUtil.d(TAG, "getUpHeadSign()----    onFailure");
                        file.delete();
                    }
                });
            }
        });

    }

    /**
     * save the image  and return path
     *
     * @param bitmap
     * @param fileName
     */
    public String cropCircleAndSave(Bitmap bitmap, String fileName) {
        //原始尺寸
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom;
        float dst_left, dst_top, dst_right, dst_bottom;
        int height;

        // The short side sets the square. When width <= height, the top square is kept: 400x600
        // takes source 0,0 to 400,400. Otherwise the square is cut from the centre: 601x400 gives
        // left (601-400)/2 = 100 and right 501. roundPx is half the side by integer division, so a
        // side of 401 gives 200.
        if (bitmapWidth <= bitmapHeight) {
            // 宽是短边
            roundPx = bitmapWidth / 2;

            // 裁剪
            left = 0;
            top = 0;
            right = bitmapWidth;
            bottom = bitmapWidth;

            // 生成
            height = bitmapWidth;

            dst_left = 0;
            dst_top = 0;
            dst_right = bitmapWidth;
            dst_bottom = bitmapWidth;
        } else {
            // 高是短边
            roundPx = bitmapHeight / 2;

            // 裁剪
            left = (bitmapWidth - bitmapHeight) / 2;
            top = 0;
            right = bitmapWidth - left;
            bottom = bitmapHeight;

            // 生成
            height = bitmapHeight;

            dst_left = 0;
            dst_top = 0;
            dst_right = bitmapHeight;
            dst_bottom = bitmapHeight;
        }

        // The output is a side-by-side ARGB_8888 bitmap, which has an alpha channel so the corners
        // outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(height,
                height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The canvas is cleared to fully transparent, then an opaque rounded rectangle with radius
        // half the side, which is a circle, is drawn as the mask.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(COUNT_NUMBER_BG_COLOR);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source bitmap's pixels only where the mask was drawn, so the image
        // shows inside the circle and the corners stay transparent. The mask's own colour never
        // appears.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // src and dst are squares of the same size, so the crop is copied without scaling.
        canvas.drawBitmap(bitmap, src, dst, paint);

        // The result is shrunk toward 300x300 by a whole-number sample factor, then encoded as
        // WEBP at quality 80 and written under fileName.
        Bitmap scaleBitmap = scaleBitmap(output, 300f, 300f);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scaleBitmap.compress(Bitmap.CompressFormat.WEBP, 80, bos);

        byte[] array = bos.toByteArray();
        boolean result = writeBytesToFile(array, fileName);

        // Returns the bare file name, not a full path, and callers rebuild the path from
        // getFilesDir. Null means the write failed.
        return result ? fileName : null;
    }

    //按比例缩放
    public Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        // The bitmap goes through an in-memory WEBP so that BitmapFactory can first read only the
        // size and then decode with inSampleSize. The aspect ratio is kept.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds设为true，不去真的解析图片，只是获取图片的相关信息
        newOpts.inJustDecodeBounds = true;
        //获取内存读入 ，并不会读入图片
        BitmapFactory.decodeStream(bais, null, newOpts);

        // A new stream is made for the second decode because the bounds-only pass has already read
        // bais to its end.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = height;
        float ww = width;
        int be = 1;
        // Example: 1200x900 gives be = 1200/300 = 4, so about 300x225. 1000x800 gives be = 3,
        // which the decoder may round down to a power of two, giving 500x400. A square image
        // is scaled by its width.
        if (w >= h && w > ww) {
            //如果宽大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            //如果高大的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // The factor is kept at least 1. An image whose long side is already within 300 keeps be =
        // 1 and is decoded at full size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        // 读入内存
        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        return result;
    }


    /**
     * Paint colour for the circular mask in cropCircleAndSave. Under SRC_IN only the mask's
     * coverage matters, so this colour does not reach the output.
     */
    private static final int COUNT_NUMBER_BG_COLOR = 0xff424242;

    /**
     * writeBytesToFile
     *
     * @param bytes    bytes
     * @param fileName fileName
     * @return boolean
     */
    public boolean writeBytesToFile(byte[] bytes, String fileName) {
        // Writes into the app's private files directory under fileName, replacing any file of that
        // name. Returns true only when both write and close finish; any Exception gives false.
        boolean result = false;
        FileOutputStream fos = null;

        try {
            fos = MyApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bytes);
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // delete local tempFileName
    private void deleteTempFile() {
        // Deletes the file named in tempFileName from the private files directory, where
        // writeBytesToFile wrote it. A missing file gives false, which is only logged.
        LogUtil.d(TAG, "deleteFile()---");
        try {
            boolean b = MyApplication.getInstance().deleteFile(tempFileName);
            LogUtil.d(TAG, "deleteFile()---  result = " + b);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "deleteFile()---  " + e.getMessage());
        }
    }

    /**
     * Shared by every upload through the per-upload wrapper in requestUploadSign. Only a non-null
     * response with info.isOK() leads to notifyServerUpdate, and the temp file is deleted
     * afterwards in every case. Deleting at once does not affect the server update, which sends
     * only the key.
     */
    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key,
                             ResponseInfo info,
                             JSONObject response) {
            if (response != null) {
                LogUtil.d(TAG, "mUpCompletionHandler---  response = " + response.toString());
                if (info.isOK()) {
                    LogUtil.d(TAG, "mUpCompletionHandler---  upload QN ok");
                    //notify server change pic
                    notifyServerUpdate(key);

                } else {
                    LogUtil.d(TAG, "mUpCompletionHandler---  upload QN not ok");
                }
            } else {
                LogUtil.d(TAG, "mUpCompletionHandler---  upload QN response = null");
            }

            //删除本地文件
            deleteTempFile();
        }
    };

    /**
     * Logs progress as a percentage; for example, a percent of 0.5 is logged as 50.0.
     */
    UpProgressHandler upProgressHandler = new UpProgressHandler() {

        /**
         *
         * @param key  上传对象的标识
         * @param percent  上传百分比
         */
        @Override
        public void progress(String key, double percent) {
            LogUtil.d(TAG, "mUpProgressHandler---   percent*100 = " + percent * 100);
        }
    };
}
