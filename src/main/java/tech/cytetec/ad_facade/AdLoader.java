/*
 * Moves one interstitial through load, ready, show and finish on the main looper. The loaded and
 * finished flags let onLoaded and finish run only once, so reports that come late, twice or after
 * the timeout are ignored. load posts the timeout, and whichever of onLoaded or finish runs first
 * removes it.
 */
package tech.cytetec.ad_facade;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads one interstitial and shows it on request. The ready callback runs once it has loaded; the
 * finish callback runs once, when it was shown and closed, failed, timed out before loading, or
 * was asked to show without having loaded. Without an interstitial it is ready at once and
 * finishes when asked to show.
 */
public class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAd interstitial;
    private final Runnable timeout = this::finish;
    private int timeoutSeconds;
    private Runnable onReady;
    /**
     * Both callbacks must be set before load: onLoaded and finish run them without a null check.
     */
    private Runnable onFinish;
    private boolean loaded = false;
    private boolean finished = false;

    AdLoader(InterstitialAd interstitial) {
        this.interstitial = interstitial;
        if (interstitial != null) {
            interstitial.loader = this;
        }
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setOnReadyCallback(Runnable onReady) {
        this.onReady = onReady;
    }

    public void setOnFinishCallback(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void load() {
        if (interstitial == null) {
            // With no interstitial, onLoaded runs inside load, so the ready callback fires before
            // load returns.
            onLoaded();
            return;
        }
        // Set the timeout first: left at 0, it fires on the next turn of the main loop unless the
        // ad has already loaded.
        handler.postDelayed(timeout, timeoutSeconds * 1000L);
        interstitial.load();
    }

    public void show() {
        if (interstitial != null && loaded && !finished) {
            interstitial.show();
        } else {
            finish();
        }
    }

    void onLoaded() {
        if (loaded || finished) {
            return;
        }
        loaded = true;
        handler.removeCallbacks(timeout);
        onReady.run();
    }

    void finish() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeout);
        onFinish.run();
    }
}
