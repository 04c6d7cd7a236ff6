/*
 * Static helpers that each return a new bitmap, or null for a null input, leaving the source
 * untouched; only blur returns its input unchanged when it has nothing to do.
 */
package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/** Bitmap helpers for thumbnails: scaling, rounded corners and a blur for head images. */
public class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // filter=true smooths the result with bilinear sampling, but the aspect ratio is not kept,
        // so a 200x100 bitmap scaled to 50x50 comes out squashed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // A fresh ARGB_8888 bitmap is used so the cut-away corners can be transparent whatever the
        // source's config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask, and SRC_IN then keeps source pixels only
        // where that mask is opaque, so the corners stay clear.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** A box blur of the given radius, run once across the rows and once down the columns. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            // When there is nothing to blur, the input itself comes back, not a copy.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // This pass runs along the rows (len = w, h lines, points 1 apart, rows w apart) and
        // writes into tmp.
        boxPass(pixels, tmp, w, h, radius, 1, w);
        // The arguments are swapped for the columns (len = h, w lines, points w apart, columns 1
        // apart), and the result goes back into pixels.
        boxPass(tmp, pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each line of length len (lines apart by lineStep, points by step). */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int x = 0; x < len; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n shrinks with it: with r = 2 at x = 0
                // only k = 0..2 are summed and n = 3, so borders are not darkened by missing
                // pixels.
                for (int k = Math.max(0, x - r); k <= Math.min(len - 1, x + r); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha from sign-extending; the other channels are
                    // masked to 0..255.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average truncates: red values 10, 11 and 12 give 33 / 3 = 11, and the
                // channels are packed back into one ARGB int.
                out[base + x * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
