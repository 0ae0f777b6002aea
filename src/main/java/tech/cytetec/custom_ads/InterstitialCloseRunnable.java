/*
 * Reports onClose to the interstitial's listener, read at run time; Interstitial.show stores it
 * for the activity's close to run.
 */
package tech.cytetec.custom_ads;

class InterstitialCloseRunnable implements Runnable {
    
    final Interstitial interstitial;
    
    InterstitialCloseRunnable(Interstitial interstitial) {
        this.interstitial = interstitial;
    }
    
    @Override
    public void run() {
        if (interstitial.listener != null) {
            interstitial.listener.onClose();
        }
    }
}
