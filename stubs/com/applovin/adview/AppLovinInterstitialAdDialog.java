package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in (not the real SDK): "shows" a loaded ad by reporting it displayed and then hidden, on
 * the main thread. A null ad shows nothing.
 */
public class AppLovinInterstitialAdDialog {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null || displayListener == null) {
            return;
        }
        // Both callbacks fire together; AppLovin sends adHidden only when the user dismisses the
        // ad.
        mainHandler.post(() -> {
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}
