/*
 * Reads the ad switches and banner specs from the FirebaseRemoteConfig singleton on every call, so
 * each check sees whatever values are active at that moment. Each is...Enabled method maps one to
 * one onto a boolean key. The banner getters map onto spec keys and hand the spec to
 * AdLoaderFactory, which picks the network and applies the spec's percentage.
 */
package com.cyrazo.licensedmp3downloader.config;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import tech.cytetec.ad_facade.AdLoaderFactory;
import tech.cytetec.ad_facade.Banner;

/**
 * Ad switches and banner specs, read from remote config; the defaults in
 * res/xml/remote_config_defaults.xml turn every ad off. A banner spec is a JSON object such as
 * {"adNetwork": "custom", "adUnitId": "https://link|https://image", "percentage": 100}.
 */
public class AdConfig {

    /**
     * A key that has neither a fetched value nor a default reads as false.
     */
    private static boolean isEnabled(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static boolean isAppLovinListEnabled(Context context) {
        return isEnabled("applovin_list_enabled");
    }

    public static boolean isAppLovinSplashEnabled(Context context) {
        return isEnabled("applovin_splash_enabled");
    }

    public static boolean isIronSourceSplash1Enabled() {
        return isEnabled("ironsource_splash1_enabled");
    }

    public static boolean isIronSourceSplash2Enabled() {
        return isEnabled("ironsource_splash2_enabled");
    }

    public static boolean isIronSourceBannerEnabled() {
        return isEnabled("ironsource_banner_enabled");
    }

    public static boolean isUnityBannerEnabled() {
        return isEnabled("unity_banner_enabled");
    }

    public static boolean isToneshubEnabled() {
        return isEnabled("toneshub_enabled");
    }

    public static boolean isPromoLinkEnabled() {
        return isEnabled("promo_link_enabled");
    }

    public static boolean isInfoLinkEnabled() {
        return isEnabled("info_link_enabled");
    }

    public static boolean isHighlightEnabled() {
        return isEnabled("highlight_enabled");
    }

    /**
     * A new banner is made on each call, so two calls with the same container can each add a view
     * to it.
     */
    public static Banner getTop1Banner(Activity activity, ViewGroup adContainer) {
        return getBanner(activity, "banner_top1", adContainer);
    }

    public static Banner getTop2Banner(Activity activity, ViewGroup adContainer) {
        return getBanner(activity, "banner_top2", adContainer);
    }

    public static Banner getBottom1Banner(Activity activity, ViewGroup adContainer) {
        return getBanner(activity, "banner_bottom1", adContainer);
    }

    public static Banner getBottom2Banner(Activity activity, ViewGroup adContainer) {
        return getBanner(activity, "banner_bottom2", adContainer);
    }

    /**
     * The banner that the spec under key describes, or null when the key holds no spec or the
     * spec's percentage skips it this time.
     */
    public static Banner getBanner(Activity activity, String key, ViewGroup adContainer) {
        String spec = FirebaseRemoteConfig.getInstance().getString(key);
        // A missing key reads as the empty string, so an absent spec means no banner.
        if (spec.isEmpty()) {
            return null;
        }
        // A spec that is not JSON, has no adNetwork, or names a network without a banner class
        // throws IllegalArgumentException out of this call.
        return AdLoaderFactory.getInstance(activity).createBanner(activity, spec, adContainer);
    }
}
