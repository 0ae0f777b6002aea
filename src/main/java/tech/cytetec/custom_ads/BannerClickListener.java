/*
 * Opens the banner's link when it is tapped, reading link at click time, so a later setLink
 * changes where a tap goes.
 */
package tech.cytetec.custom_ads;

import android.view.View;

import common.ads.util.ExternalLinks;

class BannerClickListener implements View.OnClickListener {
    
    final BannerDownloadCallback owner;
    
    BannerClickListener(BannerDownloadCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        ExternalLinks.openLink(owner.banner.getContext(), owner.banner.link);
    }
}
