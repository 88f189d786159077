/*
 * Writes a Bitmap to a file under StoragePaths.CAPTURE_FILE and returns that file's path, or null
 * when the file can't be opened. Both save methods get their path from buildImagePath, compress at
 * quality 100 and flush and close the stream in finally.
 */
package com.ralnevia.spot.manager;

import android.graphics.Bitmap;

import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    public static String saveWebp(final Bitmap bitmap, String prefix) {
        String path = buildImagePath(MediaType2.IMAGE, prefix);
        FileOutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, so saving twice with the same prefix
            // overwrites the earlier image.
            os = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, os);
            return path;
        } catch (FileNotFoundException e) {
            LogUtil.e("RemarkUtil", "Save image as WEBP failed! " + e.getMessage());
            return null;
        } finally {
            // os stays null when opening the file failed, so only a stream that was really opened
            // is flushed and closed.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String buildImagePath(final MediaType2 type, String prefix) {
        // Example: prefix "42" with IMAGE gives ".remark-42.jpg"; the leading dot makes it a
        // hidden file.
        final String filename = ".remark-" + prefix + type.extension;
        String filePath = StoragePaths.CAPTURE_FILE + File.separator + filename;
        // The directory is created before any save opens the path; without it a missing directory
        // ends in FileNotFoundException and a null result.
        File fileDir = new File(StoragePaths.CAPTURE_FILE + File.separator);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return filePath;
    }

    public static String saveImage(final Bitmap bitmap, final Bitmap.CompressFormat format,
                                   final String prefix) {
        String path = buildImagePath(MediaType2.IMAGE, prefix);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(path);
            bitmap.compress(format, 100, os);
            return path;
        } catch (FileNotFoundException e) {
            LogUtil.e("RemarkUtil", "Save image failed! " + e.getMessage());
            return null;
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
