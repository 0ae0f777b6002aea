/*
 * Gives each network's interstitial its activity and spec, and forwards its outcome to the
 * AdLoader that wraps it: a load becomes ready, and a failure or a close becomes finish.
 */
package tech.cytetec.ad_facade;

import android.app.Activity;
import android.util.Log;

import tech.cytetec.ad_facade.spec.AdSpec;

/**
 * An interstitial of one ad network, driven by an AdLoader: the subclass loads and shows it and
 * reports back through onAdLoaded, onAdFailed and onAdClosed.
 */
public abstract class InterstitialAd {

    protected final Activity activity;
    protected final AdSpec adSpec;
    /**
     * Set by the AdLoader constructor; a report made before the ad is wrapped would find it null.
     */
    AdLoader loader;

    protected InterstitialAd(Activity activity, AdSpec adSpec) {
        this.activity = activity;
        this.adSpec = adSpec;
    }

    protected abstract void load();

    protected abstract void show();

    public void onAdLoaded() {
        loader.onLoaded();
    }

    public void onAdFailed(String reason) {
        Log.w("Abr/Interstitial", "failed to load interstitial: " + reason);
        loader.finish();
    }

    public void onAdClosed() {
        loader.finish();
    }
}
