// Stand-in for android-stackblur's JavaBlurProcess, written for this project from its callers; not the library's code.
package com.enrique.stackblur;

import android.graphics.Bitmap;

/** A separable box blur (one horizontal and one vertical pass) over ARGB pixels. */
public class JavaBlurProcess {
    /** Returns a new mutable ARGB_8888 bitmap; a radius under 0.5 gives an unblurred copy. */
    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth(), h = original.getHeight(), r = Math.round(radius);
        int[] px = new int[w * h], tmp = new int[w * h];
        original.getPixels(px, 0, w, 0, 0, w, h);
        if (r > 0) {
            pass(px, tmp, h, w, w, 1, r);
            pass(tmp, px, w, h, 1, w, r);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with r neighbours either side (edges repeated); pixel k of line i is at i*lineStep + k*step. */
    static void pass(int[] in, int[] out, int lines, int len, int lineStep, int step, int r) {
        int div = 2 * r + 1;
        for (int i = 0; i < lines; i++) {
            int base = i * lineStep;
            int[] sum = new int[4];
            for (int k = -r; k <= r; k++) add(sum, in[base + Math.max(0, Math.min(k, len - 1)) * step], 1);
            for (int k = 0; k < len; k++) {
                out[base + k * step] = sum[0] / div << 24 | sum[1] / div << 16 | sum[2] / div << 8 | sum[3] / div;
                add(sum, in[base + Math.min(k + r + 1, len - 1) * step], 1);
                add(sum, in[base + Math.max(k - r, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * (p >>> (24 - 8 * c) & 0xff);
    }
}
