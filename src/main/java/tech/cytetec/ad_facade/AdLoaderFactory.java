/*
 * Turns a spec string into a network-specific InterstitialAd or Banner. parseSpec reads the JSON
 * into an AdSpec, shouldShow decides whether this call gives an ad, and the network picks the
 * subclass. Interstitials are wrapped in an AdLoader, which links itself to them so their reports
 * reach it. Malformed specs and networks without a matching class throw IllegalArgumentException
 * instead of giving no ad.
 */
package tech.cytetec.ad_facade;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import tech.cytetec.ad_facade.applovin.AppLovinBanner;
import tech.cytetec.ad_facade.applovin.AppLovinInterstitialAd;
import tech.cytetec.ad_facade.custom.CustomBanner;
import tech.cytetec.ad_facade.custom.CustomInterstitialAd;
import tech.cytetec.ad_facade.spec.AdSpec;

/**
 * Builds loaders and banners from ad specs: JSON objects with "adNetwork" (a constant of
 * AdNetwork), "adUnitId" in the network's own form, and optional "percentage" and "placement".
 */
public class AdLoaderFactory {

    private static final AdLoaderFactory instance = new AdLoaderFactory();

    /**
     * Every caller gets the same instance, whatever context it passes.
     */
    public static AdLoaderFactory getInstance(Context context) {
        return instance;
    }

    /**
     * adUnitId is the spec of the interstitial to load; null, or a spec whose percentage skips it
     * this time, gives a loader without an ad.
     */
    public AdLoader createLoader(Activity activity, String adUnitId) {
        InterstitialAd interstitial = null;
        AdSpec spec = adUnitId == null ? null : parseSpec(adUnitId);
        // A skipped spec gives a loader without an ad, which becomes ready as soon as load is
        // called and finishes when asked to show.
        if (spec != null && spec.shouldShow()) {
            switch (spec.getAdNetwork()) {
                case APPLOVIN:
                    interstitial = new AppLovinInterstitialAd(activity, spec);
                    break;
                case CUSTOM:
                    interstitial = new CustomInterstitialAd(activity, spec);
                    break;
                default:
                    throw new IllegalArgumentException("no interstitial for " + spec.getAdNetwork());
            }
        }
        return new AdLoader(interstitial);
    }

    /**
     * Returns null when the spec's percentage skips the banner this time.
     */
    public Banner createBanner(Activity activity, String spec, ViewGroup adContainer) {
        AdSpec adSpec = parseSpec(spec);
        if (!adSpec.shouldShow()) {
            return null;
        }
        switch (adSpec.getAdNetwork()) {
            case APPLOVIN:
                return new AppLovinBanner(activity, adSpec, adContainer);
            case CUSTOM:
                return new CustomBanner(activity, adSpec, adContainer);
            default:
                throw new IllegalArgumentException("no banner for " + adSpec.getAdNetwork());
        }
    }

    private static AdSpec parseSpec(String spec) {
        try {
            JSONObject json = new JSONObject(spec);
            // adNetwork is required, and getString throws when it is missing; adUnitId falls back
            // to the empty string, percentage to 100 and placement to null.
            return new AdSpec().setAdNetworkByName(json.getString("adNetwork"))
                    .setAdUnitId(json.optString("adUnitId"))
                    .setPercentage(json.optLong("percentage", 100))
                    .setPlacement(json.optString("placement", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid ad spec: " + spec, e);
        }
    }
}
