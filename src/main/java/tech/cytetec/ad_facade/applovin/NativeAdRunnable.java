/*
 * Delivers one native ad to the Consumer held by the listener that posted it, on the posting
 * handler's thread.
 */
package tech.cytetec.ad_facade.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;

class NativeAdRunnable implements Runnable {

    final NativeAdLoadListener listener;
    final AppLovinNativeAd ad;

    NativeAdRunnable(NativeAdLoadListener listener, AppLovinNativeAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        this.listener.callback.accept(this.ad);
    }
}
