/*
 * Receives the interstitial's download result: success stores the file path, which makes the
 * interstitial ready, then reports onLoaded; failure only reports onError and leaves any earlier
 * path in place.
 */
package tech.cytetec.custom_ads;

import android.util.Log;

import common.ads.util.Downloader;

class InterstitialDownloadCallback implements Downloader.Callback {
    
    final Interstitial interstitial;
    
    InterstitialDownloadCallback(Interstitial interstitial) {
        this.interstitial = interstitial;
    }
    
    @Override
    public void onSuccess(String filePath) {
        Log.i("Abr/CustomInterstitial", "download succeeded: " + filePath);
        // Set before onLoaded so a listener can call show from inside that callback.
        interstitial.imagePath = filePath;
        if (interstitial.listener != null) {
            interstitial.listener.onLoaded();
        }
    }
    
    @Override
    public void onFailure() {
        Log.w("Abr/CustomInterstitial", "could not download image.");
        if (interstitial.listener != null) {
            interstitial.listener.onError();
        }
    }
}
