/*
 * Adapts an AppLovin interstitial to the InterstitialAd base class. load asks the SDK ad service
 * for an interstitial, and InterstitialLoadListener stores the result in loadedAd and reports it.
 * show renders that stored ad in a dialog built once in the constructor, whose display listener
 * reports when it closes.
 */
package tech.cytetec.ad_facade.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import tech.cytetec.ad_facade.InterstitialAd;
import tech.cytetec.ad_facade.spec.AdSpec;

public class AppLovinInterstitialAd extends InterstitialAd {
    /**
     * Package-private so InterstitialLoadListener can set it; it stays null until a load succeeds.
     */
    AppLovinAd loadedAd = null;
    private AppLovinInterstitialAdDialog interstitialDialog;

    public AppLovinInterstitialAd(final Activity activity, AdSpec adSpec) {
        super(activity, adSpec);

        createDialog();
    }

    private void createDialog() {
        interstitialDialog = com.applovin.adview.AppLovinInterstitialAd.create(
                AppLovinSdk.getInstance(activity), activity);
        interstitialDialog.setAdDisplayListener(new InterstitialDisplayListener(this));
    }

    @Override
    protected void show() {
        interstitialDialog.showAndRender(loadedAd);
    }

    @Override
    protected void load() {
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new InterstitialLoadListener(this));
    }
}
