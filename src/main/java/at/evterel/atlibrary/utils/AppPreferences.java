/*
 * Wraps one private SharedPreferences store named "ATSP_SETTING" for simple key-value settings.
 * Every method goes through getPrefs, which opens the store on first use and caches it statically.
 * Each write opens an editor, changes one key and applies it.
 */
package at.evterel.atlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Set by the first getPrefs call; the Context passed in later calls is not used to reopen the
     * store.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("ATSP_SETTING", Context.MODE_PRIVATE);
        return prefs;
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the change.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getPrefs(context).getString(key, null);
    }

}
