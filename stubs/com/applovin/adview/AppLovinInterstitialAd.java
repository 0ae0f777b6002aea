package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in (not the real SDK): makes interstitial dialogs.
 */
public class AppLovinInterstitialAd {

    /**
     * Both arguments are ignored here; AppLovin builds the dialog for the given context.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
