/*
 * Ready callback given to the ad loader; it marks the splash ad as loaded through onAdReady.
 */
package tech.cytetec.ad_facade.splash;

/**
 *  广告加载完毕后的处理
 */
class AdReadyRunnable implements Runnable {
    final SplashActivity activity;
    AdReadyRunnable(SplashActivity target) {
        this.activity = target;
    }
    @Override
    public void run() {
        activity.onAdReady();
    }
}
