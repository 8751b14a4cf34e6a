/*
 * Opens the info screen through AppScreens.menu against a fresh StubBackend, finds the row titled
 * with the recommend string and taps it. It then checks the chooser intent that results. The
 * chooser must wrap an ACTION_SEND with an image type, the recommend subject and text, and a
 * readable content URI whose bytes form a JPEG.
 */
package at.evterel.travelshack.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.common.io.ByteStreams;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.model2.InfoItem;

/** Sharing: the info screen's "recommend" sends subject, text and the image through a chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void recommendSharesSubjectTextAndTheSavedImage() throws Exception {
        StubBackend.start();
        MainGridMenuActivity menu = AppScreens.menu("info").get();
        String recommend = menu.getString(R.string.str_app_recommend);
        // A one-element array lets the lambda record the row index, and -1 means the row has not
        // been found yet.
        int[] item = {-1};
        // Until the info data loads, the list or its adapter may be null, which counts as not
        // ready. If several rows match, the last one wins.
        StubBackend.await(() -> {
            ListView list = menu.findViewById(R.id.view_info_listview);
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (recommend.equals(((InfoItem) adapter.getItem(i)).title)) {
                    item[0] = i;
                }
            }
            return item[0] >= 0;
        });
        ListView list = menu.findViewById(R.id.view_info_listview);
        AppScreens.tapItem(list, item[0]);

        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(menu.getString(R.string.strRecommendAppTitle), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(menu.getString(R.string.strRecommendAppText), send.getStringExtra(Intent.EXTRA_TEXT));
        // the image goes out as a content URI that the chosen app may read, as a file URI may not leave the app
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI path is the pictures segment followed by the subject title plus .jpg.
        assertEquals(Arrays.asList("pictures", menu.getString(R.string.strRecommendAppTitle) + ".jpg"), stream.getPathSegments());
        byte[] jpeg = ByteStreams.toByteArray(menu.getContentResolver().openInputStream(stream));
        // A JPEG file begins with the bytes FF D8, so this checks that the shared file holds JPEG
        // data and more than those two bytes.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }
}
