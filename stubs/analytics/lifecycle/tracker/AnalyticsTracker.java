package analytics.lifecycle.tracker;

import android.app.Activity;

import c.c.b.C;

/**
 * Stand-in (not the real SDK) for the lifecycle tracker: hands the activity's pause and resume on
 * to the c.c.b.C stand-in, as the other screens do directly.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void onActivityPaused(Activity activity) {
        C.a(activity);
    }

    public static void onActivityResumed(Activity activity) {
        C.b(activity);
    }
}
