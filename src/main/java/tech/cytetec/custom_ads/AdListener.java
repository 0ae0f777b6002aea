/*
 * Callbacks a custom banner or interstitial fires when its ad loads, fails or closes.
 */
package tech.cytetec.custom_ads;

/**
 * Ad listener interface.
 */
public interface AdListener {
    
    void onLoaded();
    
    void onError();
    
    void onClose();
}
