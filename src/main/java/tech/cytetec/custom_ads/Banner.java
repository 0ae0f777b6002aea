/*
 * Shows a downloaded image as a clickable, full-width banner view. load asks Downloader to fetch
 * the ad unit's image, and BannerDownloadCallback then shows it, wires the click to the link and
 * notifies the listener. cancel sets a flag that both load and the callback check, so a cancelled
 * banner neither starts nor finishes a download.
 */
package tech.cytetec.custom_ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import common.ads.util.Downloader;

/**
 * Helper for loading custom banner.
 */
public class Banner extends AppCompatImageView {
    
    private String adUnitId = null;
    String link = null;
    AdListener listener = null;
    /**
     * Read by BannerDownloadCallback as well; nothing here clears it once cancel sets it.
     */
    boolean cancelled = false;
    private Downloader.Callback downloadCallback = new BannerDownloadCallback(this);
    
    public Banner(Context context) {
        super(context);
        // Full width, with the height fitting the image.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public void load() {
        if (cancelled) {
            return;
        }
        // adUnitId must be set before this call; it is passed on as it stands.
        Downloader.download(getContext(), downloadCallback, adUnitId);
    }
    
    public Banner setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
    
    public Banner setLink(String link) {
        this.link = link;
        return this;
    }
    
    public Banner setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }
    
    public void cancel() {
        Log.i("Abr/CustomBanner", "cancelled");
        cancelled = true;
    }
}
