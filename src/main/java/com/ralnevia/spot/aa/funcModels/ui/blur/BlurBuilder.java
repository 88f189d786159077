package com.ralnevia.spot.aa.funcModels.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: with(context).source(bitmap).radius(r).scale(s).build(). The source is first
 * shrunk by the scale factor, then box-blurred with the radius, so the result is scale times
 * smaller than the source.
 */
public class BlurBuilder {

    private Bitmap source;
    private int radius = 10;
    private int scale = 1;

    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder source(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder scale(int scale) {
        this.scale = scale;
        return this;
    }

    public Bitmap build() {
        int w = Math.max(1, source.getWidth() / scale);
        int h = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One blur pass along lines of length len; step moves along a line, lineStep to the next line.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
