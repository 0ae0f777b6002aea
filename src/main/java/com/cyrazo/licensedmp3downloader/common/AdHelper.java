/*
 * Keeps the footer banner and its container in static fields shared by every screen. createBanner
 * takes down the previous banner before asking AdConfig for a new one. hideBanner and toggleBanner
 * change only the visibility of the latest container and leave the banner loaded.
 */
package com.cyrazo.licensedmp3downloader.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cyrazo.licensedmp3downloader.config.AdConfig;

import tech.cytetec.ad_facade.Banner;

/**
 * The footer banner that the IronSource banner setting turns on, built from the "banner_footer"
 * spec. One banner at a time: each screen that creates one replaces the previous one.
 */
public class AdHelper {

    private static Banner banner;
    private static ViewGroup container;

    public static void createBanner(Activity activity, ViewGroup adContainer) {
        if (banner != null) {
            banner.destroy();
        }
        container = adContainer;
        // May be null when the spec is empty or skipped; the next createBanner then has nothing to
        // destroy, though the container still switches to the new one.
        banner = AdConfig.getBanner(activity, "banner_footer", adContainer);
    }

    public static void hideBanner() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public static void toggleBanner() {
        if (container != null) {
            container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
