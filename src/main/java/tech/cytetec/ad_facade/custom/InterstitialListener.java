/*
 * Routes custom interstitial events back to CustomInterstitialAd: close, error and load become
 * onAdClosed, onAdFailed with a null message, and onAdLoaded.
 */
package tech.cytetec.ad_facade.custom;

class InterstitialListener implements tech.cytetec.custom_ads.AdListener {
    final CustomInterstitialAd interstitial;

    InterstitialListener(CustomInterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onClose() {
        interstitial.onAdClosed();
    }

    @Override
    public void onError() {
        interstitial.onAdFailed(null);
    }

    @Override
    public void onLoaded() {
        interstitial.onAdLoaded();
    }
}
