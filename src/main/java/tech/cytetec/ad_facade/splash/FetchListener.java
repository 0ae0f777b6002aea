/*
 * Runs when the remote config fetch ends. On success it activates the fetched values; then,
 * success or not, it notifies the splash and starts loading ads, so the subclass hook sees
 * activated values first.
 */
package tech.cytetec.ad_facade.splash;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 远程配置fetch完毕后处理
 */
class FetchListener implements OnCompleteListener<Void> {
    final SplashActivity activity;

    FetchListener(SplashActivity target) {
        this.activity = target;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            activity.remoteConfig.activateFetched();
        }
        activity.onFetchDone();
        activity.loadAds();
    }
}
