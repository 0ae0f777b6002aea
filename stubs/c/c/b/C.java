package c.c.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.c.b.d.b_2;
import c.c.b.f.m;

/**
 * Stand-in (not the real SDK) for the IronSource-style interstitial SDK: a(activity)/b(activity)
 * pause/resume, a(listener) sets the listener, b() loads, a() tells whether an ad is ready, c()
 * shows it. It has no ads: a load fails with "no fill" unless a run or a test has given it one
 * with {@link #fill()}. A shown ad opens and closes at once. Callbacks arrive on the main thread.
 */
public final class C {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static m listener;
    private static boolean filled = false;
    private static boolean ready = false;

    private C() {
    }

    /**
     * The stand-in's own call: the next load gets an ad.
     */
    public static void fill() {
        filled = true;
    }

    /**
     * Activity paused: nothing to do, as the stand-in's ads open and close at once.
     */
    public static void a(Activity activity) {
    }

    /**
     * Activity resumed: nothing to do, as the stand-in's ads open and close at once.
     */
    public static void b(Activity activity) {
    }

    public static void a(m interstitialListener) {
        listener = interstitialListener;
    }

    public static void b() {
        m target = listener;
        if (filled) {
            filled = false;
            ready = true;
            mainHandler.post(target::a);
        } else {
            mainHandler.post(() -> target.a(new b_2(509, "no fill")));
        }
    }

    public static boolean a() {
        return ready;
    }

    public static void c() {
        m target = listener;
        if (!ready) {
            mainHandler.post(() -> target.b(new b_2(509, "no ad to show")));
            return;
        }
        ready = false;
        mainHandler.post(() -> {
            target.c();
            target.b();
        });
    }
}
