package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import at.evterel.atlibrary.AppResources;

import com.bumptech.glide.g_2;

import java.util.UUID;

/**
 * ImageUtils to lazy load images with glide
 */
public class ImageUtils {


    /**
     * Receives null as the bitmap when loading fails, always with the caller's tag.
     */
    public interface BitmapCallback {

        void onBitmapLoaded(String bitmapTag, Bitmap bitmap);

    }

    public static int placeholderRes = AppResources.DrawableRes.placeholder;


    public static void clearCache(Context context) {
        g_2.a(context).h();
    }

    public static void loadResourceImage(Context context, int resource, final ImageView imageView) {
        g_2.b(context).a(Integer.valueOf(resource))
                .a(com.bumptech.glide.load.b.b_2.ALL)
                    .c(placeholderRes)
                    .a(android.R.anim.fade_in)
                    .a(imageView);
    }

    /**
     * Does nothing when callback is null, since the result would have no receiver.
     */
    public static void loadBitmap(Context context, String url, int desiredWidth, int desiredHeight, final String bitmapTag, boolean invalidateCache, final BitmapCallback callback) {

        if (callback != null) {

            // load image as bitmap with glide
            if(invalidateCache) {
                // A random UUID signature keys a fresh cache entry each call, forcing a reload
                // instead of a cached hit.
                g_2.b(context).a(url)
                        .h()
                        .c(placeholderRes)
                        .a(new com.bumptech.glide.h.c(UUID.randomUUID().toString()))
                        .a(new com.bumptech.glide.g.b.g<Bitmap>(desiredWidth, desiredHeight) {
                            @Override
                            public void a(Bitmap resource, com.bumptech.glide.g.a.c glideAnimation) {
                                callback.onBitmapLoaded(bitmapTag, resource);
                            }

                            @Override
                            public void a(Exception e, Drawable drawable) {
                                callback.onBitmapLoaded(bitmapTag, null);
                            }
                        });
            } else {
                g_2.b(context).a(url)
                        .h()
                        .c(placeholderRes)
                        .a(new com.bumptech.glide.g.b.g<Bitmap>(desiredWidth, desiredHeight) {
                            @Override
                            public void a(Bitmap resource, com.bumptech.glide.g.a.c glideAnimation) {
                                callback.onBitmapLoaded(bitmapTag, resource);
                            }

                            @Override
                            public void a(Exception e, Drawable drawable) {
                                callback.onBitmapLoaded(bitmapTag, null);
                            }
                        });
            }
        }
    }



    public static void loadImage(Context context, String url, final ImageView imageView) {
        g_2.b(context).a(url)
                .a(com.bumptech.glide.load.b.b_2.ALL)
                    .c(placeholderRes)
                    .a(android.R.anim.fade_in)
                    .a(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, final ImageView imageView, int placeholder) {
        g_2.b(context).a(url)
                .a(com.bumptech.glide.load.b.b_2.ALL)
                    .b(placeholder)
                    .c(placeholderRes)
                    .a(android.R.anim.fade_in)
                    .a(imageView);
    }

    public static void loadImageWithPlaceholderError(Context context, String url, final ImageView imageView, int placeholder, int error) {
        g_2.b(context).a(url)
                .a(com.bumptech.glide.load.b.b_2.ALL)
                    .b(placeholder)
                    .d(error)
                    .c(error)
                    .a(android.R.anim.fade_in)
                    .a(imageView);
    }

    public static void loadImageWithCacheOption(Context context, String url, final ImageView imageView, int placeholder, boolean invalidateCache) {

        if (invalidateCache) {
            g_2.b(context).a(url)
                    .a(com.bumptech.glide.load.b.b_2.ALL)
                    .b(placeholder)
                    .c(placeholderRes)
                    .a(android.R.anim.fade_in)
                    .a(new com.bumptech.glide.h.c(UUID.randomUUID().toString()))
                    .a(imageView);
        } else {
            loadImageWithPlaceholder(context, url, imageView, placeholder);
        }
    }

}
