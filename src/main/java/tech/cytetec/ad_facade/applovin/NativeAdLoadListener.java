/*
 * Hands each loaded native ad to the caller's Consumer on the main thread, posting one
 * NativeAdRunnable per ad. A failure is only logged, and the callback is not called.
 */
package tech.cytetec.ad_facade.applovin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

final class NativeAdLoadListener implements AppLovinNativeAdLoadListener {
    final Consumer<AppLovinNativeAd> callback;

    NativeAdLoadListener(Consumer<AppLovinNativeAd> callback) {
        this.callback = callback;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        Log.w("Abr/AppLovin", "failed to load native ad: " + errorCode);
    }

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
        // The main looper makes the callback run on the UI thread whichever thread delivered the
        // list.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final AppLovinNativeAd ad : list) {
            mainHandler.post(new NativeAdRunnable(this, ad));
        }
    }
}
