/*
 * Small static device helpers: a call throttle, a network check, language and device-id lookups,
 * and a null guard that IoUtils and TextIoUtils call before copying.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.List;

public class DeviceUtils {

    /**
     * The elapsedRealtime milliseconds of the last isThrottled call that was let through; it is
     * shared by every caller in the process.
     */
    private static long lastCallTime = 0;

    public static List<String[]> entries = null;

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Returns true when less than 600 ms have passed since the last call that returned false.
     * Throttled calls do not move the window, so calls made every 500 ms return false, true,
     * false, true.
     */
    public static boolean isThrottled() {
        if (SystemClock.elapsedRealtime() - lastCallTime < 600) {
            return true;
        }

        lastCallTime = SystemClock.elapsedRealtime();
        return false;
    }

    public static boolean isNetworkConnected(final Context context) {
        boolean connected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                // Both isConnected and the CONNECTED state are required; a missing service, no
                // active network or any thrown exception leaves the result false.
                if ((activeNetwork != null)
                        && activeNetwork.isConnected()) {
                    if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    public static String getLanguageCode(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Any language other than "de" maps to "en".
        return (language.compareTo("de") != 0) ? "en" : language;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
