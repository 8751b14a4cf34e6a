/*
 * App-wide defaults in static fields; the first three can be reassigned at runtime, and the video
 * extension list is fixed-size.
 */
package at.evterel.travelshack.utils;

import java.util.Arrays;
import java.util.List;

public class AppConstants {
    public static String defaultLanguage = "de";
    public static String backgroundColor = "white";
    public static String layoutStyle = "table";
    public static final List<String> videoExtensions = Arrays.asList(".mp4");
}
