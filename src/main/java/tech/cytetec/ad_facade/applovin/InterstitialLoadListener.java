/*
 * Receives the interstitial load result. On success it stores the ad in loadedAd before calling
 * onAdLoaded, so the ad is in place if show runs from that callback; failures pass the error code
 * as a string.
 */
package tech.cytetec.ad_facade.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class InterstitialLoadListener implements AppLovinAdLoadListener {
    final AppLovinInterstitialAd interstitial;

    InterstitialLoadListener(AppLovinInterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void adReceived(final AppLovinAd appLovinAd) {
        this.interstitial.loadedAd = appLovinAd;
        this.interstitial.onAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        interstitial.onAdFailed("" + errorCode);
    }
}
