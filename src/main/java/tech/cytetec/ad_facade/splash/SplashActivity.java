/*
 * Runs a splash screen that loads and shows one ad before opening the app's next activity.
 * onCreate sets up Firebase Remote Config and fetches it. When the fetch completes, or at once if
 * Firebase is unavailable, loadAds builds an AdLoader whose ready callback marks the ad loaded and
 * whose finish callback navigates on. The ad shows only once it is loaded, the activity is started
 * and no hold is pending, and navigation happens at most once.
 */
package tech.cytetec.ad_facade.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import tech.cytetec.ad_facade.AdLoader;
import tech.cytetec.ad_facade.AdLoaderFactory;

/**
 * 开屏，用于不同平台的广告platform的调用
 */
public abstract class SplashActivity extends AppCompatActivity {

    /**
     * Null until loadAds runs; tryProceed uses it only after the loader's ready callback sets
     * adLoaded.
     */
    private AdLoader adLoader = null;
    private boolean adLoaded = false;
    private boolean navigated = false;
    /**
     * Starts true so the ad can show without a hold; hold clears it.
     */
    private boolean released = true;
    private boolean started = false;
    private boolean showStarted = false;

    /**
     * Shows the ad only once every gate is open: not held, ad loaded and activity started.
     * showStarted makes this one-shot, so a later onStart never shows it again.
     */
    private void tryProceed() {
        if (released && adLoaded && started && (!showStarted)) {
            showStarted = true;
            adLoader.show();
        }
    }

    // Firebase remote configuration
    protected FirebaseRemoteConfig remoteConfig;

    private void initRemoteConfig() {
        try {
            FirebaseApp.initializeApp(this.getApplicationContext());
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
            remoteConfig.setConfigSettings(configSettings);
            Integer defaults = this.getDefaultsResId();
            if (defaults != null)
                remoteConfig.setDefaults(defaults);
            // Puts any values from an earlier fetch into effect before this fetch completes.
            remoteConfig.activateFetched();
            // 600 is the cache expiration in seconds: values fetched within the last ten minutes
            // are reused instead of fetched again.
            remoteConfig.fetch(600).addOnCompleteListener(new FetchListener(this));
        } catch (IllegalStateException e) {
            Log.w("Abr/DefaultSplash", "firebase is not available.", e);
            loadAds();
        }
    }

    final void loadAds() {
        AdLoader loader = AdLoaderFactory.getInstance(this).createLoader(this, getAdUnitId());
        adLoader = loader;
        loader.setTimeoutSeconds(getTimeoutSeconds());
        loader.setOnReadyCallback(new AdReadyRunnable(this));
        loader.setOnFinishCallback(new ProceedRunnable(this));
        loader.load();
    }

    /**
     * 远程配置fetch完成的处理
     */
    protected abstract void onFetchDone();

    /**
     * 广告ID
     */
    protected abstract String getAdUnitId();

    /**
     * 远程配置默认值的资源ID
     */
    protected abstract Integer getDefaultsResId();

    /**
     * 下一个Activity的类
     */
    protected abstract Class<?> getNextActivity();

    /**
     * 获取超时时间设置
     */
    protected int getTimeoutSeconds() {
        return 15;
    }

    /**
     * Hold the splash screen. Must call release to proceed.
     */
    protected void hold() {
        released = false;
    }

    /**
     * Release the splash screen.
     * Proceed if the splash is already started.
     */
    public void release() {
        // A release without a prior hold does nothing; after a hold it retries showing the ad.
        if (!released) {
            released = true;
            tryProceed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRemoteConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        tryProceed();
    }

    @Override
    protected void onStop() {
        // Keeps the ad from showing while the activity is stopped; the next onStart retries.
        started = false;
        super.onStop();
    }

    /**
     * 跳转到下一个activity
     */
    public void proceedToMain() {
        // Makes navigation one-shot even if it is called more than once.
        if (!navigated) {
            navigated = true;
            Intent intent = new Intent(this, getNextActivity());
            configureIntent(intent);
            startActivity(intent);
            // Finishing removes the splash, so Back from the next activity does not return to it.
            finish();
        }
    }

    protected void onAdReady() {
        // Repeated ready callbacks are ignored.
        if (!adLoaded) {
            adLoaded = true;
            tryProceed();
        }
    }

    protected void configureIntent(Intent intent) {

    }
}
