package com.applovin.sdk;

/**
 * Stand-in (not the real SDK): an interstitial was displayed, then hidden.
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
