package at.evterel.atlibrary.utils;

import android.os.Build;

/**
 * Thin wrapper around the platform SDK level.
 */
public class AndroidVersion {

	/**
	 * Get the current int version of Android.
	 * 
	 * @return the current SDK version code of Android system
	 */
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

}
