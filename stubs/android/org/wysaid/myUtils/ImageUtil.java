// Stand-in for android-gpuimage-plus (not served): writes a bitmap to a file as JPEG, as the library does.
package org.wysaid.myUtils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static void saveBitmap(Bitmap bmp, String filename) {
        try (FileOutputStream out = new FileOutputStream(filename)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
