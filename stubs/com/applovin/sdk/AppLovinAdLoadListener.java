package com.applovin.sdk;

/**
 * Stand-in (not the real SDK): the result of a banner or interstitial load.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
