/*
 * Holds the activity, spec and container for one network's banner and moves the subclass's view
 * into and out of the container as load reports arrive. destroy takes the view back out of the
 * container.
 */
package tech.cytetec.ad_facade;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import tech.cytetec.ad_facade.spec.AdSpec;

/**
 * A banner of one ad network. The subclass starts loading and reports the result through
 * onAdLoaded and onAdFailed; a loaded banner's view is shown in the ad container.
 */
public abstract class Banner {

    protected final Activity activity;
    protected final AdSpec adSpec;
    protected final ViewGroup adContainer;

    protected Banner(Activity activity, AdSpec adSpec, ViewGroup adContainer) {
        this.activity = activity;
        this.adSpec = adSpec;
        this.adContainer = adContainer;
    }

    protected abstract View getView();

    /**
     * Whether the network's view loads new ads by itself; such a view stays in the container after
     * a failed load.
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    public void onAdLoaded() {
        View view = getView();
        // The parent check stops a refreshing view, which reports each new ad, from being added a
        // second time, which addView would reject.
        if (view != null && view.getParent() == null) {
            adContainer.addView(view);
        }
    }

    public void onAdFailed(String reason) {
        Log.w("Abr/Banner", "failed to load banner: " + reason);
        if (!isRefreshEnabled()) {
            adContainer.removeView(getView());
        }
    }

    public void destroy() {
        adContainer.removeView(getView());
    }
}
