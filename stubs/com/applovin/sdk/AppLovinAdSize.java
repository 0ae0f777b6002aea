/*
 * This stub offers only two sizes, as an enum; AppLovin's AppLovinAdSize is a class that also
 * offers LEADER and MREC.
 */
package com.applovin.sdk;

/**
 * Stand-in (not the real SDK): the ad sizes this app asks for.
 */
public enum AppLovinAdSize {
    BANNER,
    INTERSTITIAL
}
