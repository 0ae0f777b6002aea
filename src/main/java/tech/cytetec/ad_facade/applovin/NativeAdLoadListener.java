package tech.cytetec.ad_facade.applovin;

import android.util.Log;

import java.util.List;

final class NativeAdLoadListener implements com.applovin.nativeAds.AppLovinNativeAdLoadListener {
    final androidx.core.util.Consumer<com.applovin.nativeAds.AppLovinNativeAd> callback;

    NativeAdLoadListener(androidx.core.util.Consumer<com.applovin.nativeAds.AppLovinNativeAd> callback) {
        this.callback = callback;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        // Failure is only logged; the consumer is never called, so callers get no failure signal.
        Log.w("Abr/AppLovin", "failed to load native ad: " + errorCode);
    }

    @Override
    public void onNativeAdsLoaded(List<com.applovin.nativeAds.AppLovinNativeAd> list) {
        // Each ad is posted separately, so the consumer runs once per ad, in list order, on the
        // main thread.
        android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        for (final com.applovin.nativeAds.AppLovinNativeAd ad : list) {
            mainHandler.post(new NativeAdRunnable(this, ad));
        }
    }
}
