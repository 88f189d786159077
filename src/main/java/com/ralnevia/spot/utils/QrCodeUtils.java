/*
 * Renders text as a black-and-white QR code bitmap and can draw a logo in its center. createQrCode
 * encodes with ZXing using UTF-8, the highest error-correction level and a one-module margin. It
 * copies the matrix into an ARGB pixel array and passes the bitmap to addLogo. Null or empty text,
 * or any exception on the way, yields null instead of an exception.
 */
package com.ralnevia.spot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    /**
     * 加入logo的QR码
     */
    public static Bitmap createQrCode(String text, int w, int h, Bitmap bp) {
        if (text == null || "".equals(text)) {
            return null;
        }

        Bitmap copyBp = null;
        try {
            //用于设置二维码编码格式
            Map<EncodeHintType, Object> hints = new HashMap<>();

            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H tolerates the most damaged modules, which leaves room for a logo to cover
            // the center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);

            BitMatrix matrix = null;
            try {
                matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        // The index is row-major: with w = 300, module x 5, y 2 goes to pixel 605.
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            if (bp != null) {
                bitmap = addLogo(bitmap, bp);
            }

            copyBp = bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return copyBp;
    }

    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        Bitmap result = null;
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap newBmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBmp);
            //canvas将原始的图片画入
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the center and then drawing the logo centered at full size keeps the
            // logo's center fixed while shrinking it to the scaled size.
            canvas.scale(scaleFactor, scaleFactor, srcWidth/2 ,srcHeight/2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            result = newBmp;
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }

}
