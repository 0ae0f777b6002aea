/*
 * Reports interstitial display events to AppLovinInterstitialAd: hiding the ad calls onAdClosed,
 * while the displayed event is ignored, so the base class hears only of dismissal.
 */
package tech.cytetec.ad_facade.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class InterstitialDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinInterstitialAd interstitial;

    InterstitialDisplayListener(AppLovinInterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        interstitial.onAdClosed();
    }
}
