/*
 * Shows a banner from the custom ad library through the Banner base class. The constructor parses
 * the spec's unit string into a link and an ad unit id, builds the view with a BannerListener and
 * loads at once. destroy cancels the view after the base cleanup, and refresh is turned off.
 */
package tech.cytetec.ad_facade.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import tech.cytetec.ad_facade.Banner;
import tech.cytetec.ad_facade.spec.AdSpec;

public class CustomBanner extends Banner {

    public CustomBanner(Activity activity, AdSpec adSpec, ViewGroup adContainer) {
        super(activity, adSpec, adContainer);

        //customize your ad params. Modify this!
        String[] adUnitSegs = AdUnitParser.parseAdUnit(adSpec.getAdUnitId());

        //First load
        bannerView = new tech.cytetec.custom_ads.Banner(activity).setLink(adUnitSegs[0]).setAdUnitId(adUnitSegs[1])
                .setListener(new BannerListener(this));
        bannerView.load();
    }

    @Override
    protected View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        bannerView.cancel();
    }

    private tech.cytetec.custom_ads.Banner bannerView;

    //return false here to disable banner auto refresh
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }
}
