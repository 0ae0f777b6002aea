/*
 * Closes the interstitial activity when the close area is tapped, going through close so the
 * listener's onClose runs.
 */
package tech.cytetec.custom_ads;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    
    final Interstitial.Activity activity;
    
    CloseClickListener(Interstitial.Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.close();
    }
}
