package analytics.sdk.core;

import android.app.Activity;
import android.content.Context;

import c.c.b.C;
import c.c.b.f.m;

/**
 * Stand-in (not the real SDK) for the consent and start-up front of the IronSource-style ad SDK:
 * it hands the listener, the start (consent given, then load) and the activity lifecycle on to
 * the c.c.b.C stand-in.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    /**
     * Nothing to set up: the stand-in asks no consent and sends no events.
     */
    public static void init(Context context, String appName) {
    }

    public static void setListener(m listener) {
        C.a(listener);
    }

    public static void start() {
        C.b();
    }

    public static void onPause(Activity activity) {
        C.a(activity);
    }

    public static void onResume(Activity activity) {
        C.b(activity);
    }
}
