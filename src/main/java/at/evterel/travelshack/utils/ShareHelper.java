/*
 * Shares a subject, text and optional bitmap through the system chooser. shareContent picks the
 * MIME type and gives the image a .jpg name. saveBitmap writes it as a full-quality JPEG into the
 * public Pictures directory and wraps it in a FileProvider content URI. With no URI the share
 * falls back to text only. The stream helpers flush and close any number of streams and swallow
 * their errors. Once the chooser starts, the bitmap is recycled, so callers must not use it again.
 */
package at.evterel.travelshack.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.FileProvider;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;

public class ShareHelper {

    // Storage Permissions variables
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Uri saveBitmap(Activity act, Bitmap bitmap, String title) {
        File file = null;
        File path = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        Uri savedImageURL = null;
        try {
            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            file = new File(path, title);
            // Both flags start true so an existing directory or file counts as ready; each turns
            // false only when mkdirs or createNewFile fails.
            boolean dirCreated = true;
            boolean fileCreated = true;
            if (!file.getParentFile().exists()) {
                dirCreated = file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    fileCreated = file.createNewFile();
                } catch (IOException e) {
                    fileCreated = false;
                    e.printStackTrace();
                }
            }

            // If either step failed, no write happens and the method returns null.
            if (dirCreated && fileCreated) {
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fileOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Flushing first moves the buffered JPEG bytes into the file stream before
                    // closing; both helpers skip streams left null by a failed open.
                    flushQuietly(bos, fileOutputStream);
                    closeQuietly(bos, fileOutputStream);
                }
                LogUtils.error("file path:" + file.getAbsolutePath());
                // A content URI from the app's file provider, as a file URI may not leave the app.
                savedImageURL = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return savedImageURL;
    }

    /**
     * Closes each non-null stream in the order given; a failing close does not stop the rest.
     */
    private void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void flushQuietly(Flushable... flushables) {
        for (Flushable flushable : flushables) {
            if (flushable != null) {
                try {
                    flushable.flush();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Shares content, with subject, text and image
     *
     * @param act              Activity
     * @param contentSubject   The subject
     * @param contentText      The text
     * @param contentBitmap    The image or icon
     * @param contentImageName The Image name
     */
    public void shareContent(Activity act, String contentSubject, String contentText, Bitmap contentBitmap, String contentImageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // Set content Subject and Text
        if (contentBitmap == null) {
            intent.setType("text/html");
        } else {
            intent.setType("image/*");
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, contentSubject);
        intent.putExtra(Intent.EXTRA_TEXT, contentText);

        // If image is not null, set image
        if (contentBitmap != null) {
            // A null, empty or all-space name becomes the app name plus ".jpg". A name like
            // "beach" becomes "beach.jpg", while "beach.jpg.png" already contains ".jpg" and stays
            // unchanged.
            if (contentImageName == null || contentImageName.replaceAll(" ", "").equals("")) {
                contentImageName = act.getApplicationContext().getResources().getString(R.string.app_name) + ".jpg";
            } else {
                if (!contentImageName.contains(".jpg")) {
                    contentImageName += ".jpg";
                }
            }
            Uri uri = saveBitmap(act, contentBitmap, contentImageName);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                // Without a saved image the share drops back to text, so the image type is not
                // sent without a stream.
                intent.setType("text/html");
            }
        }

        // A new-task flag lets the chooser start from any activity context; the read grant opens
        // the image to the chosen app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is titled with the activity's title.
        act.startActivity(Intent.createChooser(intent, act.getTitle()));
        // Recycling is safe only here, after the bitmap has been written to the file and the
        // intent carries just its URI.
        if (contentBitmap != null) {
            contentBitmap.recycle();
        }
    }
}
