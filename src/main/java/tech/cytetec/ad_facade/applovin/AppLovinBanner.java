/*
 * Wraps an AppLovin banner view in the Banner base class. The constructor builds the view,
 * attaches a listener that reports load results back to this banner, and starts the first load at
 * once. getView hands that view out and destroy releases it.
 */
package tech.cytetec.ad_facade.applovin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;

import tech.cytetec.ad_facade.Banner;
import tech.cytetec.ad_facade.spec.AdSpec;

public class AppLovinBanner extends Banner {
    private AppLovinAdView adView;

    public AppLovinBanner(final Activity activity, AdSpec adSpec, ViewGroup adContainer) {
        super(activity, adSpec, adContainer);
        adView = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
        adView.setAdLoadListener(new BannerAdLoadListener(this));
        //first load
        adView.loadNextAd();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing the field makes a second destroy call do nothing.
            adView = null;
        }
    }
}
