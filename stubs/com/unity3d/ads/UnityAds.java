package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in (not the real SDK) for Unity Ads, with the calls UnityAdsHelper makes. It has no ads of
 * its own: a placement is ready only after a run or a test gave it an ad with {@link #fill}, and
 * showing uses that ad up.
 */
public final class UnityAds {

    private static final Set<String> filledPlacements = new HashSet<>();
    private static boolean initialized = false;

    private UnityAds() {
    }

    /**
     * The stand-in's own call: gives the placement one ad.
     */
    public static synchronized void fill(String placementId) {
        filledPlacements.add(placementId);
    }

    public static synchronized void initialize(Context context, String gameId) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isReady(String placementId) {
        return initialized && filledPlacements.contains(placementId);
    }

    /**
     * The ad opens and closes at once.
     */
    public static synchronized void show(Activity activity, String placementId) {
        // This only uses up the fill; Unity Ads opens a full-screen ad and reports its finish to a
        // listener.
        filledPlacements.remove(placementId);
    }
}
