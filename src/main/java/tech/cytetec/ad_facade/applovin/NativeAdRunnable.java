package tech.cytetec.ad_facade.applovin;

class NativeAdRunnable implements Runnable {

    final NativeAdLoadListener listener;
    final com.applovin.nativeAds.AppLovinNativeAd ad;

    NativeAdRunnable(NativeAdLoadListener listener, com.applovin.nativeAds.AppLovinNativeAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * Hands one ad to the caller's consumer; it is posted to the main looper, so the consumer runs
     * on the UI thread.
     */
    @Override
    public void run() {
        this.listener.callback.accept(this.ad);
    }
}
