/*
 * One instance per application context holds the started flag, so repeated start calls in one run
 * add one to the stored count. getInstance builds a new instance whenever the application context
 * changes, which clears the flag.
 */
package tech.cytetec.open_me;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps count of the app's opens in its preferences ("open_me", key "open_count"): start records
 * one open per run of the application, however often it is called.
 */
public class OpenMeManager {

    private static OpenMeManager instance;

    private final Context context;
    private boolean started = false;

    private OpenMeManager(Context context) {
        this.context = context;
    }

    public static synchronized OpenMeManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new OpenMeManager(application);
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        SharedPreferences prefs = context.getSharedPreferences("open_me", Context.MODE_PRIVATE);
        // A missing count starts at 0, so the first open stores 1; apply writes it in the
        // background.
        prefs.edit().putInt("open_count", prefs.getInt("open_count", 0) + 1).apply();
    }
}
