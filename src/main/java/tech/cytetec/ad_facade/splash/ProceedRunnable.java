/*
 * Finish callback given to the ad loader; it sends the splash on to the next activity through
 * proceedToMain.
 */
package tech.cytetec.ad_facade.splash;

/**
 *  广告流程结束后的跳转处理
 */
class ProceedRunnable implements Runnable {
    final SplashActivity activity;

    ProceedRunnable(SplashActivity target) {
        this.activity = target;
    }

    @Override
    public void run() {
        activity.proceedToMain();
    }
}
