/*
 * Wraps Glide requests that load images from URLs or drawable resources. The result goes either
 * straight into an ImageView with a fade-in or, through BitmapCallback, to the caller as a tagged
 * bitmap. Most requests fall back to the shared placeholderRes on error, and a random signature
 * can be attached to bypass earlier cache entries.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import at.evterel.atlibrary.AppResources;

import com.bumptech.glide.Glide;

import java.util.UUID;

/**
 * ImageUtils to lazy load images with glide
 */
public class ImageUtils {


    /**
     * Receives a loaded bitmap together with the tag given to loadBitmap, or null as the bitmap
     * when loading fails, so one callback can serve several requests.
     */
    public interface BitmapCallback {

        void onBitmapLoaded(String bitmapTag, Bitmap bitmap);

    }

    /**
     * The error drawable for every loader here except loadImageWithPlaceholderError; it is public
     * and static, so changing it affects all later requests.
     */
    public static int placeholderRes = AppResources.DrawableRes.placeholder;


    /**
     * Clears only Glide's memory cache; disk cache entries written with DiskCacheStrategy.ALL
     * remain.
     */
    public static void clearCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Integer.valueOf makes Glide treat the int as a drawable resource id.
     */
    public static void loadResourceImage(Context context, int resource, final ImageView imageView) {
        Glide.with(context).load(Integer.valueOf(resource))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(placeholderRes)
                    .animate(android.R.anim.fade_in)
                    .into(imageView);
    }

    /**
     * Without a callback no request is made. desiredWidth and desiredHeight become the target size
     * Glide decodes to, and both success and failure end in one onBitmapLoaded call carrying
     * bitmapTag.
     */
    public static void loadBitmap(Context context, String url, int desiredWidth, int desiredHeight, final String bitmapTag, boolean invalidateCache, final BitmapCallback callback) {

        if (callback != null) {

            // load image as bitmap with glide
            if(invalidateCache) {
                // A fresh random UUID signature changes the cache key on every call, so no earlier
                // memory or disk entry matches and the URL is fetched again.
                Glide.with(context).load(url)
                        .asBitmap()
                        .error(placeholderRes)
                        .signature(new com.bumptech.glide.signature.StringSignature(UUID.randomUUID().toString()))
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(desiredWidth, desiredHeight) {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                callback.onBitmapLoaded(bitmapTag, resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                callback.onBitmapLoaded(bitmapTag, null);
                            }
                        });
            } else {
                Glide.with(context).load(url)
                        .asBitmap()
                        .error(placeholderRes)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(desiredWidth, desiredHeight) {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                callback.onBitmapLoaded(bitmapTag, resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                callback.onBitmapLoaded(bitmapTag, null);
                            }
                        });
            }
        }
    }



    public static void loadImage(Context context, String url, final ImageView imageView) {
        Glide.with(context).load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(placeholderRes)
                    .animate(android.R.anim.fade_in)
                    .into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, final ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(placeholderRes)
                    .animate(android.R.anim.fade_in)
                    .into(imageView);
    }

    /**
     * Unlike the other loaders, this one shows error instead of placeholderRes when loading fails,
     * and fallback shows the same drawable when url is null.
     */
    public static void loadImageWithPlaceholderError(Context context, String url, final ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .fallback(error)
                    .error(error)
                    .animate(android.R.anim.fade_in)
                    .into(imageView);
    }

    /**
     * Both branches use the same placeholder, error drawable, disk strategy and fade; only the
     * random signature differs, which forces a reload each time.
     */
    public static void loadImageWithCacheOption(Context context, String url, final ImageView imageView, int placeholder, boolean invalidateCache) {

        if (invalidateCache) {
            Glide.with(context).load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(placeholderRes)
                    .animate(android.R.anim.fade_in)
                    .signature(new com.bumptech.glide.signature.StringSignature(UUID.randomUUID().toString()))
                    .into(imageView);
        } else {
            loadImageWithPlaceholder(context, url, imageView, placeholder);
        }
    }

}
