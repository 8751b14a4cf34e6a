/*
 * Sets up shared singletons and logging once per process, and keeps strings that its getters fetch
 * on first use and cache in fields. onCreate calls initializeApp, which ties DataManager and
 * UserSession to this application, sets Config.theme and the default language, and then reads the
 * debug boolean resource to pick a mode. Debug builds turn on all logs and StrictMode. Other
 * builds silence logs and send any uncaught exception to showCrashAndRestart. attachBaseContext
 * installs MultiDex, and the platform runs it before onCreate.
 */
package at.evterel.travelshack;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import androidx.multidex.MultiDex;
import android.widget.Toast;

import at.evterel.atlibrary.utils.Config;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.LoadProperties;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;

public class AppApplication extends Application {

    private String languageCode = null;
    private String stringAS = null;
    private String unusedCache = null;
    private String stringAU = null;
    private String stringBN = null;
    private String stringKW = null;
    private String secondaryId = null;

    private void initializeApp() {
        DataManager.getInstance().init(this);
        UserSession.getInstance().attach(this);
        Config.theme = 1000;
        AppConstants.defaultLanguage = DeviceUtils.getLanguageCode(getApplicationContext());
        if (getResources().getBoolean(R.bool.debug)) {
            LogUtils.enableAllLogs();
            // detectAll with penaltyLog only logs VM-level violations and never stops the app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // penaltyDeathOnNetwork makes a network call on the main thread crash a debug
                // build instead of only logging it.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyDeathOnNetwork().build());
            }
        } else {
            LogUtils.disableAllLogs();
            // The handler replaces the default one for every thread, so in release builds a crash
            // goes to showCrashAndRestart.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    showCrashAndRestart(thread, e);
                }
            });
        }
    }

    public String getLanguageCode() {
        // An empty result counts as missing, so a blank code from DeviceUtils is fetched again on
        // the next call.
        if (languageCode == null || languageCode.isEmpty()) {
            languageCode =  DeviceUtils.getLanguageCode(getApplicationContext());
        }
        return languageCode;
    }

    /**
     * Shows a toast and waits while it shows, starts MainActivity in a new task, then kills this
     * process and exits with status 1.
     */
    public void showCrashAndRestart(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // A Toast needs a thread with a Looper. This thread prepares one and loops so the toast
        // can show while the crashing thread sleeps below.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(getApplicationContext(), "Oops, We apologize for the issues with the Harborview app! The app restart now!", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        // The process lives on as long as the long toast shows, so the toast is seen.
        SystemClock.sleep(3500);

        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Killing the process right after startActivity lets MainActivity come up in a fresh
        // process, and the app exits with status 1.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String getStringAS() {
        if (stringAS == null || stringAS.isEmpty()) {
            // The value comes from the native LoadProperties call. An empty result is requested
            // again on every call until a non-empty one is cached.
            stringAS = LoadProperties.stringASFromJNI();
        }
        return stringAS;
    }

    public String getStringAU() {
        if (stringAU == null || stringAU.isEmpty()) {
            stringAU = LoadProperties.stringAUFromJNI();
        }
        return stringAU;
    }

    public String getStringBN() {
        if (stringBN == null || stringBN.isEmpty()) {
            stringBN = LoadProperties.stringBNFromJNI();
        }
        return stringBN;
    }

    public String getStringKW() {
        if (stringKW == null || stringKW.isEmpty()) {
            stringKW = LoadProperties.stringKWFromJNI();
        }
        return stringKW;
    }

    public String getSecondaryId() {
        if (secondaryId == null || secondaryId.isEmpty()) {
            // Reads the device's Android ID once and caches it, with the same null-or-empty retry
            // rule as the other getters.
            secondaryId = DeviceUtils.getAndroidId(getApplicationContext());
        }
        return secondaryId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializeApp();
    }
}
