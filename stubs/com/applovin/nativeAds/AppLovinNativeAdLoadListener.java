package com.applovin.nativeAds;

import java.util.List;

/**
 * Stand-in (not the real SDK): the result of a native ad load.
 */
public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
