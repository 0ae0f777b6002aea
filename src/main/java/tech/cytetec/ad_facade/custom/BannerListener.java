/*
 * Forwards custom banner events to CustomBanner: load maps to onAdLoaded, error to onAdFailed with
 * no message, and close is ignored.
 */
package tech.cytetec.ad_facade.custom;

class BannerListener implements tech.cytetec.custom_ads.AdListener {
    final CustomBanner banner;

    BannerListener(CustomBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError() {
         banner.onAdFailed(null);
    }

    @Override
    public void onLoaded() {
        banner.onAdLoaded();
    }
}
