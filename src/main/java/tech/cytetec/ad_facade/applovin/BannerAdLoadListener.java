/*
 * Forwards AppLovin banner load results to its AppLovinBanner: success calls onAdLoaded, and
 * failure calls onAdFailed with the error code as a decimal string.
 */
package tech.cytetec.ad_facade.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class BannerAdLoadListener implements AppLovinAdLoadListener {
    final AppLovinBanner banner;

    BannerAdLoadListener(AppLovinBanner banner) {
        this.banner = banner;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        this.banner.onAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        banner.onAdFailed("" + errorCode);
    }
}
