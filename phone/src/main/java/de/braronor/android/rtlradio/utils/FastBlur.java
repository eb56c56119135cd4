package de.braronor.android.rtlradio.utils;

import android.graphics.Bitmap;

/**
 * Blur without RenderScript: a separable box blur run twice, which comes close to a Gaussian.
 */
public class FastBlur {

    private static final int PASSES = 2;

    /**
     * @param sentBitmap       source image
     * @param radius           box radius in pixels; below 1 the image is returned unblurred
     * @param canReuseInBitmap whether sentBitmap may be overwritten (only if it is mutable ARGB_8888)
     * @return the blurred bitmap
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable() && sentBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            bitmap = sentBitmap;
        } else {
            // In every other case the blur works on an ARGB_8888 copy. The source stays as it was,
            // even when radius is below 1.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full buffers are needed: w=100 and h=50 take 2 × 5000 ints.
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            // Each step blurs along the rows and writes the result turned by 90 degrees, so the
            // second step blurs the columns and turns the image back.
            blurRowsTurned(pixels, turned, w, h, radius);
            blurRowsTurned(turned, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Moving average over 2*radius+1 pixels of each row (edge pixels repeat); in holds w*h pixels
     * row by row, out receives them column by column (h*w).
     */
    private static void blurRowsTurned(int[] in, int[] out, int w, int h, int radius) {
        // A radius of 2 gives a window of 5. Each channel sum stays at or below 255 × window, well
        // inside an int.
        int window = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // At x=0 the clamping counts in[row] radius+1 times, so edges repeat their own
                // colour instead of fading.
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Integer division truncates, so each pass can lower a channel by less than one
                // step.
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // This slides the window: after writing x, it adds the pixel at x+radius+1 and
                // drops the one at x-radius. Both are clamped to the row.
                int enter = in[row + Math.min(x + radius + 1, w - 1)];
                int leave = in[row + Math.max(x - radius, 0)];
                a += (enter >>> 24) - (leave >>> 24);
                r += ((enter >> 16) & 0xff) - ((leave >> 16) & 0xff);
                g += ((enter >> 8) & 0xff) - ((leave >> 8) & 0xff);
                b += (enter & 0xff) - (leave & 0xff);
            }
        }
    }
}
