/*
 * Static helpers for media files: JPEG compression and saving, choosing a typed storage directory,
 * deleting files or folders while keeping the MediaStore index in step, moving files with a shell
 * mv, and checking whether a path holds audio or video. Type codes 1, 2 and 3 map to the Pictures,
 * Movies and Music directory names, and getMediaTypeCode and getMediaDirectoryName convert in
 * opposite directions. Deletion works bottom-up: deleteImgDirectory2 passes files to
 * deleteMediaFile, which removes the MediaStore row and the file and then rescans a given path,
 * while subfolders go through deleteDirectory2.
 */
package com.ralnevia.spot.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ralnevia.spot.MyApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

public class MediaFileUtils {

    private static final String TAG = "k";

    public static Bitmap compressBitmap(Bitmap bitmap) {
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // The size test uses whole kilobytes, so anything under 103,424 bytes passes. For example,
        // a 250 KB first encoding triggers re-encodes until one falls below that or quality 0 has
        // been tried. The result is decoded into a new Bitmap, and the input bitmap is left as it
        // is.
        int options = 100;

        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // The first pass in the loop still uses quality 100, then 90, 80 and so on. If quality
            // 0 is still too large, the loop stops and that result is kept.
            options -= 10; // 每次都减少10
        }

        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap2;
    }



    /**
     * 获取指定媒体类型的存储目录，不存在时创建
     * @param context
     * @param mediaType
     * @return
     */
    public static File getOutputMediaFile(Context context, int mediaType) {
        int hasPermBit = 0;
        // 如果有存储写权限，则使用外部存储的应用目录，否则使用内部存储
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Bit 0 records that external write permission is held. Before Android M,
                // enforcePermission reports a missing grant by throwing SecurityException, which
                // leaves the bit clear.
                hasPermBit |= 1;
            }
        } else {
            try {
                context.enforcePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(),
                        android.os.Process.myUid(), null);
                hasPermBit |= 1;
            } catch (SecurityException e) {
                Log.i(TAG, "getOutputMediaFile: has no permission", e);
            }
        }
        boolean hasPermission = (hasPermBit & 1) !=0;
        File mediaStorageDir = null;
        // mediaType must be 1, 2 or 3; any other value throws InvalidParameterException before any
        // directory is touched.
        String d = getMediaDirectoryName(mediaType);
        // With permission, the typed folder under the external app directory is used. Without it,
        // or when external storage is unavailable, the same folder name under the internal files
        // directory is used.
        if (hasPermission)
            mediaStorageDir = context.getExternalFilesDir(d);
        // From here hasPermission means an external directory was actually returned, because
        // getExternalFilesDir gives null when external storage is not available.
        hasPermission = mediaStorageDir != null;
        if (!hasPermission)
            mediaStorageDir = context.getFilesDir();
        if(!hasPermission)
            mediaStorageDir = new File(mediaStorageDir, d);

        // 创建存储文件的目录
        if (!mediaStorageDir.exists()) {
            // The mkdirs result is not checked, so the returned File may name a directory that
            // could not be created.
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    /**
     * Returns 1 for Pictures, 2 for Movies and 3 for Music; any other string, including null,
     * throws InvalidParameterException.
     */
    public static int getMediaTypeCode(String s){
        if(TextUtils.equals(s, Environment.DIRECTORY_PICTURES))
            return 1;
        if(TextUtils.equals(s, Environment.DIRECTORY_MOVIES))
            return 2;
        if(!TextUtils.equals(s, Environment.DIRECTORY_MUSIC))
            throw new InvalidParameterException("unknown type");;
        return 3;
    }
    public static String getMediaDirectoryName(int s){
        switch (s){
            case 1:
                return Environment.DIRECTORY_PICTURES;
            case 2:
                return Environment.DIRECTORY_MOVIES;
            case 3:
                return Environment.DIRECTORY_MUSIC;
            default:
                throw new InvalidParameterException("unknown type");
        }
    }

    public static void updateGallery2(String filePath) {
        // The scan runs asynchronously: this returns at once, and the callback only logs the
        // scanned path.
        MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[] { filePath
        }, null , new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // 扫描完成
                LogUtil.info(TAG, "updateGallery()--- 更新媒体库 path = " + path);

            }
        });
    }

    public static boolean saveBitmap2(Bitmap bitmap, String fileName, String toFilePath) {
        BufferedOutputStream bos = null;
        try {
            File picFile = new File(toFilePath);
            LogUtil.debug(TAG, "saveBitmap()--- toFilePath = " + toFilePath);
            // An existing file at the target path is deleted first, then the bitmap is written as
            // JPEG at quality 80.
            if (picFile.exists()) {
                picFile.delete();
            }

            bos = new BufferedOutputStream(new FileOutputStream(picFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing parent folder, returns false; the finally block
            // closes the stream whichever way the try ends.
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean deleteMediaFile(Context context, String filePath, String firstPath) {
        LogUtil.debug(TAG, "deleteFile()--- ");
        if (filePath != null && !"".equals(filePath)) {

            // Deletion is tried first in the image MediaStore table, matching rows whose DATA
            // column equals the path, then on disk, and afterwards firstPath is rescanned. The
            // method returns true for every non-empty path, whatever those steps achieve.
            final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentResolver cr = context.getContentResolver();

            String where = MediaStore.Images.Media.DATA + "=?";
            LogUtil.debug(TAG, "deleteFile()---  sPath = " + filePath);
            LogUtil.debug(TAG, "deleteFile()---  where = " + where);
            //删除图片

            cr.delete(uri, where, new String[]{filePath});

            File deletePic = new File(filePath);
            if (deletePic.isFile() && deletePic.exists()) {
                deletePic.delete();
            }
            updateMediaDatabase(context, filePath, firstPath);



            return true;
        }
        return false;
    }

    public static void updateMediaDatabase(Context context, String filePath, String updateDirPath) {
        LogUtil.debug(TAG, "updateFileFromDatabase()   filePath = " + filePath);
        LogUtil.debug(TAG, "updateFileFromDatabase()   updateDirPath = " + updateDirPath);
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtil.debug(TAG, "updateFileFromDatabase()   if");
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{updateDirPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            LogUtil.debug(TAG, "updateFileFromDatabase()   else");
            final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setData(Uri.parse("file://" + updateDirPath));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 删除目录及其下所有文件和子目录
     * @param dir
     * @return
     */
    public static boolean deleteDirectory2(String dir) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        // A missing path, a plain file or a folder whose listing comes back null returns false
        // without deleting anything.
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ( (!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files == null)
            return false;
        LogUtil.debug(TAG, "deleteDirectory()---  files.length = " + files.length);
        // Children are deleted depth-first, and the loop stops at the first failure, so a failed
        // deletion leaves the remaining entries and this folder in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile2(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            //删除子目录
            else {
                flag = deleteDirectory2(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;

        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean moveFile(String sourceFile, String targetFile) {
        try {
            Process process = Runtime.getRuntime().exec(
                    new String[]{"mv", sourceFile, targetFile}, null);
            // waitFor blocks the calling thread until mv exits. Success means exit status 0, and
            // an interruption is reported as false.
            process.waitFor();
            return process.exitValue() == 0;
        } catch (IOException e) {
            Log.e(TAG, "mv: execute mv command error", e);
            return false;
        } catch (InterruptedException e) {

            return false;
        }
    }

    /**
     * 关闭流，出错时只记录日志，不抛异常
     *
     * @param io stream to close
     */
    public static void closeQuietly(Closeable io) {
        if (io != null)
        {
            try
            {
                io.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "closeSafe: close io error", e);
            }
        }
    }

    /**
     * 传入的路径是否是视频或者音频路径
     * @param mediaPath 音频或者视频文件路径
     * @return
     */
    public static boolean isVideoOrAudioPath(String mediaPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Any RuntimeException from setDataSource, for an unreadable or unsupported file,
            // means the path is not media; the retriever is released on both paths.
            mediaMetadataRetriever.setDataSource(mediaPath);
        } catch (RuntimeException e) {
            Log.i(TAG, "isVideoOrAudio: MediaMetadataRetriever set data source error", e);
            releaseQuietly(mediaMetadataRetriever);
            return false;
        }

        // The path counts as media when either the HAS_VIDEO or the HAS_AUDIO key returns a
        // non-null value.
        boolean result = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null
                || mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
        releaseQuietly(mediaMetadataRetriever);
        if (result) {
            // 文件头为 RIFF 时不视为音视频
            RandomAccessFile r = null;
            try {
                r = new RandomAccessFile(mediaPath, "r");
                r.seek(0);
                // readInt reads the first four bytes big-endian, matching the RIFF tag checked
                // next. A file shorter than four bytes throws EOFException, which is only logged,
                // so the metadata result stands.
                int magicNumber = r.readInt();
                if (magicNumber == 0x52494646)
                    return false;
            }
            catch (IOException e) {
                Log.e(TAG, "isVideoOrAudio: read file error", e);
            } finally {
                closeQuietly(r);
            }
        }
        return result;
    }

    public static int[] getPictureWidthAndHeight(String mediaPath) {
        // -1 for both values means the EXIF data could not be read; 0 means the file was read but
        // lacks that tag.
        int[] result = new int[] {-1, -1};
        try {
            ExifInterface exifInterface = new ExifInterface(mediaPath);
            result[0] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            result[1] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        } catch (IOException e) {
            Log.e(TAG, "getPictureWidthAndHeight: read image meta info error", e);
        }
        return result;
    }

    /** Releases the retriever; release() throws IOException on API 29 and up, which is only logged. */
    public static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Log.e(TAG, "releaseQuietly: release retriever error", e);
        }
    }

    public static boolean isVideoOrAudio(File mediaFile) {
        return isVideoOrAudioPath(mediaFile.getAbsolutePath());
    }

    /** 
     * 删除单个文件
     * @param filePath    被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile2(String filePath) {
        // Returns false for a null or empty path, for a directory or a missing path, and when
        // delete fails.
        if (filePath != null && !"".equals(filePath)) {
            boolean flag = false;
            File file = new File(filePath);
            // 路径为文件且不为空则进行删除
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
            return flag;
        }else {
            return false;
        }
    }
    
    
    /**
     * Works like deleteDirectory2, but top-level files go through deleteMediaFile. That method
     * returns true for any non-empty path, so a failed file deletion never stops the loop, and
     * each file also triggers a rescan of mediaFirstPath. Subfolders use deleteDirectory2 and so
     * bypass MediaStore.
     */
    public static boolean deleteImgDirectory2(Context context, String dir, String mediaFirstPath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符  
        if (!dir.endsWith(File.separator))  
            dir = dir + File.separator;  
        File dirFile = new File(dir);  
        //如果dir对应的文件不存在，或者不是一个目录，则退出  
        if ( (!dirFile.exists()) || (!dirFile.isDirectory()) ) {  
            return false;  
        }  
        boolean flag = true;  
        //删除文件夹下的所有文件(包括子目录)  
        File[] files = dirFile.listFiles();
        // When the listing is null the loop is skipped and deleting the folder itself is still
        // attempted, unlike deleteDirectory2, which returns false at once.
        if(files !=null){
            LogUtil.debug(TAG, "deleteImgDirectory()---  files.length = " + files.length);
            for (int i = 0; i < files.length; i++) {
                //删除子文件  
                if (files[i].isFile()) {
                    flag = deleteMediaFile(context, files[i].getAbsolutePath(), mediaFirstPath);
                    if (!flag) break;
                }
                //删除子目录  
                else {
                    flag = deleteDirectory2(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }

        if (!flag) return false;  
        //删除当前目录  
        if (dirFile.delete()) {  
            return true;  
        } else {  
            return false;  
        }
    }
}
