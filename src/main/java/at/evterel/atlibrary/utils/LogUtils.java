/*
 * A static logging front end over android.util.Log with debug, info and error levels, each gated
 * by its own flag. Messages are tagged with a given string, with a class's simple name, or with a
 * tag built from the calling frame as "Class.method(L:line)".
 */
package at.evterel.atlibrary.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The logging class
 */
public class LogUtils {


    private static long lastTimestamp = 0;

    private static boolean tracingEnabled = false;
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean errorEnabled = true;

    /**
     * When non-empty, formatTag puts this in front of the frame tag, followed by a colon.
     */
    private static String tagPrefix = "";

    private static String formatTag(StackTraceElement element) {
        String tag = element.getClassName();
        String baseName = tag.substring(tag.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        String formattedTag = String.format("%s.%s(L:%d)", baseName,
                methodName, element.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            formattedTag = tagPrefix + ":" + formattedTag;
        }
        return formattedTag;
    }

    /**
     * The flags are static, so enabling or disabling affects every caller in the process,
     * including the ForClass and WithTag variants.
     */
    public static void enableAllLogs() {
        debugEnabled = true;
        infoEnabled = true;
        errorEnabled = true;
    }


    public static void debugForClass(Class<?> className, String msg) {
        String tag = className.getSimpleName();
        debugWithTag(tag, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            StackTraceElement ste = getCallerElement();
            String tag = formatTag(ste);
            Log.d(tag, msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void disableAllLogs() {
        debugEnabled = false;
        infoEnabled = false;
        errorEnabled = false;
    }

    /* info */
    public static void infoForClass(Class<?> className, String msg) {
        String tag = className.getSimpleName();
        infoWithTag(tag, msg);
    }

    public static void info(String msg) {
        if (infoEnabled) {
            StackTraceElement ste = getCallerElement();
            String tag = formatTag(ste);
            Log.i(tag, msg);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * The fixed index skips the frames above the real caller, so this must be called directly from
     * debug, info or error. Calling it from anywhere else, or adding a wrapper layer, returns the
     * wrong frame.
     */
    public static StackTraceElement getCallerElement() {
        StackTraceElement[] se = Thread.currentThread().getStackTrace();
        return se[4];
    }

    /* error */
    public static void errorForClass(Class<?> className, String msg) {
        String tag = className.getSimpleName();
        errorWithTag(tag, msg);
    }

    public static void error(String msg) {
        if (errorEnabled) {
            StackTraceElement ste = getCallerElement();
            String tag = formatTag(ste);
            Log.e(tag, msg);
        }

    }

    public static void errorWithTag(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }
}
