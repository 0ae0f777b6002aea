package com.applovin.nativeAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): hands out the native ads given to {@link #fill}; with none left a
 * load fails with 204 (no fill). Like the real SDK it answers on the caller's thread of its own
 * choosing; here, the calling one.
 */
public class AppLovinNativeAdService {

    private final List<AppLovinNativeAd> ads = new ArrayList<>();

    /**
     * The stand-in's own call: makes a native ad available to the next load.
     */
    public synchronized void fill(AppLovinNativeAd ad) {
        ads.add(ad);
    }

    public synchronized void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        if (ads.isEmpty()) {
            listener.onNativeAdsFailedToLoad(204);
            return;
        }
        List<AppLovinNativeAd> loaded = new ArrayList<>();
        while (loaded.size() < count && !ads.isEmpty()) {
            loaded.add(ads.remove(0));
        }
        listener.onNativeAdsLoaded(loaded);
    }
}
