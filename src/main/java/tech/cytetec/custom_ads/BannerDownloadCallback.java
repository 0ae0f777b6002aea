/*
 * Receives the banner's download result: on success it shows the file, makes the banner clickable
 * and reports onLoaded, unless the banner was cancelled meanwhile; on failure it reports onError.
 */
package tech.cytetec.custom_ads;

import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;

import common.ads.util.Downloader;

class BannerDownloadCallback implements Downloader.Callback {
    
    final Banner banner;
    
    BannerDownloadCallback(Banner banner) {
        this.banner = banner;
    }
    
    @Override
    public void onSuccess(String filePath) {
        if (banner.cancelled) {
            return;
        }
        Log.i("Abr/CustomBanner", "download succeeded: " + filePath);
        if (banner.listener != null) {
            banner.listener.onLoaded();
        }
        banner.setOnClickListener(new BannerClickListener(this));
        // filePath is treated as relative to the app's private files directory.
        Glide.with(banner.getContext())
                .load(new File(banner.getContext().getFilesDir(), filePath))
                .into(banner);
    }
    
    @Override
    public void onFailure() {
        Log.w("Abr/CustomBanner", "could not download image.");
        if (banner.listener != null) {
            banner.listener.onError();
        }
    }
}
