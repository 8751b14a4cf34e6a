package at.evterel.atlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {


    /**
     * Picks the larger of the two axis scales so the result covers the target fully, for example
     * 1000x500 into 200x200 gives 0.4, yielding 400x200 which is then cropped.
     */
    private static float computeScale(int photoW, int photoH, int desiredWidth, int desiredHeight) {

        float scaleW = (float) desiredWidth / photoW;
        float scaleH = (float) desiredHeight / photoH;
        float scaleFactor;
        if (scaleW > scaleH) {
            scaleFactor = scaleW;
        } else {
            scaleFactor = scaleH;
        }

        return scaleFactor;
    }

    public static Bitmap decodeResource(Context context, int res) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resultBitmap;
    }

    public static Bitmap copyBitmap(Bitmap inputBitmap) {
        return inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Consumes src: it is recycled whenever a new bitmap is produced or scaling fails, so callers
     * must not reuse it. A factor of exactly 1 returns src itself; an invalid src yields null.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scaleFactor) {

        Bitmap dest = null;

        if (isValidBitmap(src)) {
            if (scaleFactor == 1.0f) {
                return src;
            }

            try {
                int width = src.getWidth();
                int height = src.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);

                // The final true enables bilinear filtering while scaling.
                dest = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
                if (dest != src) {
                    src.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (src != null) {
                    src.recycle();
                    src = null;
                }

            } catch (Error error) {
                if (src != null) {
                    src.recycle();
                }
                throw error;
            }
        }

        return dest;
    }


    /**
     * Scales and crops the given Bitmap to the desired size. <br />
     * The bitmap is scaled and cropped around the center while original aspect ratio is preserved. <br />
     * The desired size can't get greater than 2048px. <br />
     * If a desired size is equal or smaller than 0px then this dimension is neglected. This allows to scale larger in one and smaller in another dimension. <br />
     * The bitmap is recycled.
     *
     * @param bitmap  The bitmap to scale.
     * @param desiredWidth The desired size of the bitmap.
     * @param desiredHeight The desired size of the bitmap.
     * @return The fitted bitmap or null on failure.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        Bitmap resultBitmap = null;

        if (isValidBitmap(bitmap)) {

            int photoWidth = bitmap.getWidth();
            int photoHeight = bitmap.getHeight();

            // get final size of bitmap
            int[] fittingSize = clampSize(photoWidth, photoHeight, desiredWidth, desiredHeight);

            // compute matrix
            // get aspect fill scale of desired size and original size
            float scale = computeScale(photoWidth, photoHeight, fittingSize[0], fittingSize[1]);

            // scale the bitmap
            Bitmap scaledBitmap = scaleBitmap(bitmap, scale);

            // Cropping only happens when the cover scale overshoots the target; scaledBitmap is
            // null if scaling failed, and that null is returned.
            if (scaledBitmap != null && (scaledBitmap.getWidth() > fittingSize[0] || scaledBitmap.getHeight() > fittingSize[1])) {

                // center crop scaled bitmap
                resultBitmap = centerCrop(scaledBitmap, fittingSize[0], fittingSize[1]);
            } else {
                // no crop is needed
                resultBitmap = scaledBitmap;
            }

        }

        return resultBitmap;
    }

    /**
     * Checks if desired size is valid.
     *
     * @param width  the desired width
     * @param height the desired height
     * @return true if size is valid false if is not.
     */
    private static boolean isValidSize(int width, int height) {
        boolean validSize = true;
        if (width <= 0 || height <= 0) {
            LogUtils.errorForClass(BitmapUtils.class, "bitmap desired size must be greater than 0");
            validSize = false;
        }
        return validSize;
    }

    /**
     * Crops the given bitmap around the center.
     *
     * @param bitmap the bitmap to crop
     * @param desiredWidth  the desired width
     * @param desiredHeight the desired height
     * @return cropped bitmap or null.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int desiredWidth, int desiredHeight) {

        // default valued
        int offsetX = 0;
        int offsetY = 0;
        Bitmap result = null;

        if (isValidBitmap(bitmap) && isValidSize(desiredWidth, desiredHeight)) {
            try {

                int originalHeight = bitmap.getHeight();
                int originalWidth = bitmap.getWidth();

                // Offsets are half the excess, so an odd excess drops the extra pixel on the right
                // or bottom; 101 wide to 100 gives offsetX 0.
                if (originalWidth > desiredWidth) {
                    offsetX = ((originalWidth - desiredWidth) / 2);
                } else {
                    // image is not wider nothing has to be cropped.
                    desiredWidth = originalWidth;
                }
                if (originalHeight > desiredHeight) {
                    offsetY = ((originalHeight - desiredHeight) / 2);
                } else {
                    // image is not higher nothing has to be cropped.
                    desiredHeight = originalHeight;
                }

                // Like scaling, the input is recycled unless createBitmap returned the same
                // instance.
                result = Bitmap.createBitmap(bitmap, offsetX, offsetY, desiredWidth, desiredHeight);
                if (result != bitmap) {
                    bitmap.recycle();
                }

            } catch (Exception e) {

                e.printStackTrace();

                if (bitmap != null) {
                    bitmap.recycle();
                }

                result = null;

            } catch (Error error) {

                if (bitmap != null) {
                    bitmap.recycle();
                }
                throw error;
            }

        }

        return result;
    }

    /**
     * Checks if bitmap is valid.
     *
     * @param bitmap the bitmap to check.
     * @return true if bitmap is valid false if not.
     */
    private static boolean isValidBitmap(Bitmap bitmap) {

        boolean validBitmap;

        if (bitmap == null) {
            LogUtils.errorForClass(BitmapUtils.class, "Bitmap is null!");
            validBitmap = false;
        } else if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            LogUtils.errorForClass(BitmapUtils.class, "bitmap size is 0");
            validBitmap = false;
        } else {
            // everything ok go on
            validBitmap = true;
        }

        return validBitmap;
    }

    /**
     * Clamps the original size to the desired size so the image does not exceed 2048 px.
     *
     * @param originalWidth  the width of the original bitmap
     * @param originalHeight the height of the original bitmap
     * @param desiredWidth  the desired width
     * @param desiredHeight the desired height
     * @return [width, height] indices 0 = width, indices 1 = height
     */
    private static int[] clampSize(int originalWidth, int originalHeight, int desiredWidth, int desiredHeight) {
        int finalWidth;
        int finalHeight;

        // if value is invalid use original width or height
        if (desiredWidth <= 0) {
            desiredWidth = originalWidth;
        }
        if (desiredHeight <= 0) {
            desiredHeight = originalHeight;
        }

        int glMaxSize = 2048;

        if (desiredWidth > glMaxSize) {
            // The height shrinks by the same factor as the desired width, so the aspect ratio
            // stays; for a 4096x1000 original and no desired size this gives 2048x500.
            float widthScale = (float) glMaxSize / desiredWidth;
            desiredHeight = (int) (desiredHeight * widthScale);
            desiredWidth = glMaxSize;
        }
        if (desiredHeight > glMaxSize) {
            float heightScale = (float) glMaxSize / desiredHeight;
            finalWidth = (int) (desiredWidth * heightScale);
            finalHeight = glMaxSize;
        } else {
            finalWidth = desiredWidth;
            finalHeight = desiredHeight;
        }

        return new int[] { finalWidth, finalHeight };
    }

}
