package at.evterel.atlibrary.utils.blur;

import android.graphics.Bitmap;

import at.evterel.atlibrary.utils.BitmapUtils;

/**
 * Box blur of a bitmap: each pixel becomes the mean of the pixels within radius, first along the
 * rows, then along the columns. Edge pixels repeat beyond the border.
 */
public class BlurUtils {

    /**
     * With canReuseInBitmap false (or an immutable source) the result is a new bitmap and the
     * source stays as it was, so the caller may recycle it.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        // When src is reused, the returned bitmap is src itself, blurred in place.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : BitmapUtils.copyBitmap(src);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, for example 270 x 480 = 129600 ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // First the rows: pixels 1 apart, rows w apart. Then the columns: pixels w apart, columns
        // 1 apart. Two 1-D passes give a square box of (2 * radius + 1)^2 pixels.
        blurLines(pixels, w, h, 1, w, radius);
        blurLines(pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of length pixels; pixels of a line lie step apart, lines lie lineStep apart.
     */
    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int[] line = new int[length];
        // Number of pixels in the window, for example 51 for radius 25.
        int size = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                // Indexes before the start clamp to 0, so the first pixel counts radius + 1 times.
                int c = line[Math.max(0, Math.min(k, length - 1))];
                // >>> keeps the alpha byte unsigned.
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // line[] holds the unblurred copy, so writing into pixels does not disturb the
                // running sums.
                pixels[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int out = line[Math.max(0, Math.min(i - radius, length - 1))];
                // i + radius + 1 is never negative, so only the upper bound needs clamping.
                int in = line[Math.min(i + radius + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
