package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): hands out the ads given to {@link #fill}, one per load of their
 * size; with none left a load fails with 204 (no fill). Results arrive on the main thread.
 */
public class AppLovinAdService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AppLovinAd> ads = new ArrayList<>();

    /**
     * The stand-in's own call: makes an ad available to the next load of its size.
     */
    public synchronized void fill(AppLovinAd ad) {
        ads.add(ad);
    }

    public synchronized void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        for (AppLovinAd ad : ads) {
            if (ad.getSize() == size) {
                ads.remove(ad);
                mainHandler.post(() -> listener.adReceived(ad));
                return;
            }
        }
        mainHandler.post(() -> listener.failedToReceiveAd(204));
    }
}
