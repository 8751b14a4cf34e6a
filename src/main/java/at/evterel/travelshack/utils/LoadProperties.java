/*
 * Loads the native library "app" when the class is initialized, then exposes four static native
 * methods that return strings from it.
 */
package at.evterel.travelshack.utils;

public class LoadProperties {
    static {
        System.loadLibrary("app");
    }

    public native static String stringASFromJNI();
    public native static String stringAUFromJNI();
    public native static String stringBNFromJNI();
    public native static String stringKWFromJNI();
}
