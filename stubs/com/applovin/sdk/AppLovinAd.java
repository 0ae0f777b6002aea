package com.applovin.sdk;

/**
 * Stand-in (not the real SDK): a banner or interstitial ad of the given size.
 */
public class AppLovinAd {
    private final AppLovinAdSize size;

    public AppLovinAd(AppLovinAdSize size) {
        this.size = size;
    }

    public AppLovinAdSize getSize() {
        return size;
    }
}
