/*
 * Thin wrapper over the static UnityAds API. initAds starts the SDK once with the application
 * context, and loadBanner builds a banner view for the "banner" placement. Each show method checks
 * its placement first, so it never calls show on a placement without an ad.
 */
package com.cyrazo.licensedmp3downloader.common;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Consumer;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

/**
 * Unity banner and the exit, resume and download interstitials, one placement each. An
 * interstitial shows only when its placement has an ad ready.
 */
public class UnityAdsHelper {

    private static final String GAME_ID = "YOUR_UNITY_GAME_ID";

    public static void initAds(Activity activity) {
        // The check skips a second initialisation, and the application context means the SDK is
        // given no reference to the activity.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity.getApplicationContext(), GAME_ID);
        }
    }

    /**
     * The banner view goes to bannerConsumer once it has loaded an ad.
     */
    public static void loadBanner(Activity activity, Consumer<View> bannerConsumer) {
        // A new view is built on each call; nothing here keeps or reuses it.
        BannerView bannerView = new BannerView(activity, "banner");
        bannerView.setListener(bannerConsumer::accept);
        bannerView.load();
    }

    public static void showExitAd(Activity activity) {
        show(activity, "exit");
    }

    /**
     * Returns whether an ad was shown.
     */
    public static boolean showOnResumeAd(Activity activity) {
        return show(activity, "resume");
    }

    public static void showDownloadAd(Activity activity) {
        show(activity, "download");
    }

    private static boolean show(Activity activity, String placementId) {
        // When the placement has no ad, the method shows nothing and returns false, so the caller
        // can carry on at once.
        if (!UnityAds.isReady(placementId)) {
            return false;
        }
        UnityAds.show(activity, placementId);
        return true;
    }
}
