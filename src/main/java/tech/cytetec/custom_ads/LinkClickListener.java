/*
 * Opens the interstitial's link when its background is tapped; the link is fixed when the listener
 * is made from the activity's intent extra.
 */
package tech.cytetec.custom_ads;

import android.view.View;

import common.ads.util.ExternalLinks;

class LinkClickListener implements View.OnClickListener {
    
    final Interstitial.Activity activity;
    final String link;
    
    LinkClickListener(Interstitial.Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }
    
    @Override
    public void onClick(View v) {
        ExternalLinks.openLink(activity, this.link);
    }
}
