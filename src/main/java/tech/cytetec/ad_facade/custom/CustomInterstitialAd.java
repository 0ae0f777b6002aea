/*
 * Adapts the custom library's interstitial to the InterstitialAd base class. The constructor sets
 * it up with the parsed link, ad unit id and an InterstitialListener but does not load it; load
 * and show forward to it.
 */
package tech.cytetec.ad_facade.custom;

import android.app.Activity;

import tech.cytetec.ad_facade.InterstitialAd;
import tech.cytetec.ad_facade.spec.AdSpec;
import tech.cytetec.custom_ads.Interstitial;

public class CustomInterstitialAd extends InterstitialAd {

    public CustomInterstitialAd(final Activity activity, AdSpec adSpec) {
        super(activity, adSpec);

        //customize your ad params. Modify this!
        String[] adUnitSegs = AdUnitParser.parseAdUnit(adSpec.getAdUnitId());

        Interstitial interstitial = new Interstitial(activity);
        interstitial.setLink(adUnitSegs[0]);
        interstitial.setAdUnitId(adUnitSegs[1]);
        interstitial.setListener(new InterstitialListener(this));

        this.interstitial = interstitial;
    }

    private Interstitial interstitial;

    @Override
    protected void show() {
        interstitial.show();
    }

    @Override
    protected void load() {
        interstitial.load();
    }
}
