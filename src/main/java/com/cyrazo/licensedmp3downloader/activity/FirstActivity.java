/*
 * Splash screen that starts the always-on service, AppLovin and analytics, then hands off to
 * SecondActivity as its next activity. onCreate calls hold(), and remote config defaults come from
 * remote_config_defaults. When the base class calls onFetchDone, it starts OpenMeManager. It then
 * either calls release() at once or, when the first splash flag is set, registers
 * FirstActivityAdListener and starts the tracker.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.os.Bundle;

import analytics.sdk.core.AnalyticsTracker;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.alwayson.AlwaysOnService;
import com.cyrazo.licensedmp3downloader.config.AdConfig;

import tech.cytetec.ad_facade.applovin.AppLovinHelper;
import tech.cytetec.ad_facade.splash.SplashActivity;
import tech.cytetec.open_me.OpenMeManager;

public class FirstActivity extends SplashActivity {
    @Override
    protected Class<?> getNextActivity() {
        return SecondActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        AlwaysOnService.enableIfNotSet(this);
        AppLovinHelper.initialize(this);
        AnalyticsTracker.init(this, getString(R.string.app_name));
        hold();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.onResume(this);
    }

    @Override
    protected Integer getDefaultsResId() {
        return R.xml.remote_config_defaults;
    }

    @Override
    protected void onFetchDone() {
        OpenMeManager.getInstance(this).start();
        if (AdConfig.isIronSourceSplash1Enabled()) {
            requestConsentThenLoad();
        } else {
            release();
        }
    }

    /**
     * Only registers the listener and starts the tracker; release() is not called on this path.
     */
    private void requestConsentThenLoad() {
        AnalyticsTracker.setListener(new FirstActivityAdListener(this));
        AnalyticsTracker.start();
    }

    @Override
    protected String getAdUnitId() {
        return null;
    }
}
