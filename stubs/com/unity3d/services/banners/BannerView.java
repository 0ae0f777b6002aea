/*
 * Calls the listener from load() only when UnityAds.isReady holds and never reports a failure,
 * unlike the Unity Ads SDK, whose banner listener also has onBannerFailedToLoad.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in (not the real SDK): a Unity banner view. load() takes the placement's ad from the
 * UnityAds stand-in and tells the listener when it has one; without one it stays empty.
 */
public class BannerView extends FrameLayout {

    public interface Listener {
        void onBannerLoaded(BannerView bannerView);
    }

    private final String placementId;
    private Listener listener;

    public BannerView(Activity activity, String placementId) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        if (UnityAds.isReady(placementId)) {
            UnityAds.show((Activity) getContext(), placementId);
            listener.onBannerLoaded(this);
        }
    }
}
