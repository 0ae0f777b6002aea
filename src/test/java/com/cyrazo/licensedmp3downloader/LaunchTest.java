/*
 * Runs the launch path end to end under Robolectric. The splash fetches and activates Firebase
 * Remote Config, SecondActivity shows its start button and whichever ads the config turns on, and
 * the start button leads to MainActivity. remoteConfig seeds remote values, and ad SDKs are
 * filled, before launchToSecondActivity. Afterwards the assertions read AdConfig and
 * FirebaseRemoteConfig, so each test's setup must come ahead of the launch.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToMainActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToSecondActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.remoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.SecondActivity;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import c.c.b.C;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app: splash with its remote config fetch, SecondActivity with its start
 * button and ads, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();

    @Test
    public void launcherReachesMainActivityThroughTheStartButton() {
        // The main list loads nine catalogue rows, indexes 0 to 8, which the row numbers used in
        // the other tests rely on.
        MainActivity main = launchToMainActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertEquals(9, loadedRows(main, R.id.lvw_groups));
    }

    @Test
    public void splashFetchActivatesRemoteValuesOverTheDefaults() {
        // Two remote values are seeded, a boolean flag and a JSON string, so both kinds of read go
        // through the fetch and activation.
        remoteConfig("unity_banner_enabled", "true", "banner_top1", "{\"adNetwork\": \"custom\"}");
        launchToSecondActivity();
        assertTrue(AdConfig.isUnityBannerEnabled());
        // A key the remote source leaves out keeps its default of false.
        assertFalse(AdConfig.isIronSourceBannerEnabled());
        assertEquals("{\"adNetwork\": \"custom\"}", FirebaseRemoteConfig.getInstance().getString("banner_top1"));
        // Five banner_ keys exist after activation: the one set remotely plus those present only
        // as defaults.
        assertEquals(5, FirebaseRemoteConfig.getInstance().getKeysByPrefix("banner_").size());
    }

    @Test
    public void withoutARemoteSourceTheDefaultsKeepEveryAdOff() {
        // Without remoteConfig every ad switch reads its default, false, and banner strings stay
        // empty.
        launchToSecondActivity();
        assertFalse(AdConfig.isUnityBannerEnabled());
        assertFalse(AdConfig.isAppLovinListEnabled(RuntimeEnvironment.getApplication()));
        assertEquals("", FirebaseRemoteConfig.getInstance().getString("banner_top1"));
    }

    @Test
    public void splashCountsTheAppsOpenOncePerRun() {
        // Two launches in one test leave open_count at 1, so the counter in the open_me
        // preferences moves only once per run.
        launchToSecondActivity();
        launchToSecondActivity();
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("open_me", Context.MODE_PRIVATE).getInt("open_count", 0));
    }

    @Test
    public void ironSourceSplashMovesOnWhenItsAdClosesOrFails() {
        // The first launch has the splash ad enabled but comes before C.fill, and the second comes
        // after it; both must still reach SecondActivity.
        remoteConfig("ironsource_splash1_enabled", "true");
        launchToSecondActivity();

        C.fill();
        launchToSecondActivity();
        assertFalse("the ad was shown", C.a());
    }

    @Test
    public void splashTwoShowsTheStartButtonOnceItsAdIsReadyAndMovesOnWhenItCloses() {
        remoteConfig("ironsource_splash2_enabled", "true");
        // C.fill comes before the launch here, so the start button is already visible when
        // SecondActivity is returned.
        C.fill();
        SecondActivity second = launchToSecondActivity();
        View startButton = second.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        assertTrue(C.a());

        startButton.performClick();
        // The test waits for SecondActivity to finish before reading the MainActivity intent it
        // started.
        idleUntil(second::isFinishing);
        nextStarted(second, MainActivity.class);
        assertFalse(C.a());
    }

    @Test
    public void appLovinSplashShowsANativeAd() {
        remoteConfig("applovin_splash_enabled", "true");
        // The native ad service is filled before the launch, so the splash has an ad to bind when
        // it asks for one.
        AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getNativeAdService().fill(
                new AppLovinNativeAd("Ad title", "Ad text", "Install", "http://127.0.0.1:9/icon.png",
                        "http://127.0.0.1:9/image.png", "https://ads.example/native", 4.5f));
        SecondActivity second = launchToSecondActivity();
        ViewGroup adContainer = second.findViewById(R.id.adContainer);
        // The ad view is added to the container asynchronously, so the texts are read only once it
        // has its single child.
        idleUntil(() -> adContainer.getChildCount() == 1);
        assertEquals("Ad title", ((TextView) adContainer.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Install", ((TextView) adContainer.findViewById(R.id.callToActionButton)).getText().toString());
    }
}
