package at.evterel.atlibrary.utils.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Blurs what a view shows: the view is drawn into a bitmap scaled down by the options'
 * downsampleRate, which BlurUtils then blurs.
 */
public class Blur {

    public interface Callback {
        void onBlurred(BitmapDrawable bitmapDrawable);
    }

    /**
     * Draws the view on the calling (UI) thread, blurs on a worker thread and hands the result to
     * the callback on the main thread.
     */
    public static void blur(final ViewGroup root, final BlurOptions options, final Callback callback) {
        // Drawing the view has to happen on the calling (UI) thread; only the finished bitmap goes
        // to the worker.
        final Bitmap bitmap = drawView(root, options);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The downscaled bitmap is freshly created and mutable, so it is blurred in place
                // without a copy.
                final Bitmap blurred = BlurUtils.blur(bitmap, options.radius, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBlurred(new BitmapDrawable(root.getResources(), blurred));
                    }
                });
            }
        }).start();
    }

    public static Bitmap blurToBitmap(ViewGroup root, BlurOptions options) {
        // Draws and blurs on the calling thread and returns only when done.
        return BlurUtils.blur(drawView(root, options), options.radius, true);
    }

    /**
     * A view not measured yet gives a one-pixel bitmap.
     */
    private static Bitmap drawView(ViewGroup root, BlurOptions options) {
        // A rate below 1 counts as 1. Example: width 1080 at rate 4 gives a 270-pixel-wide bitmap,
        // and the canvas scale of 0.25 fits the whole view into it.
        int rate = Math.max(options.downsampleRate, 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(options.width / rate, 1), Math.max(options.height / rate, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / rate, 1f / rate);
        root.draw(canvas);
        return bitmap;
    }
}
