/*
 * Robolectric tests that drive the ad code through the app's activities and ad classes. Remote
 * config values switch each ad on, and the ad SDK classes are filled with ads before launch. The
 * assertions check which container got which view, which activity a tap started, and in what order
 * the loader callbacks ran. The events list collects ready and finish from loaders built by
 * loader, so a test can compare the exact order.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.grantStorage;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToMainActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToSecondActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.remoteConfig;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.rowText;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.startProviders;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.applovin.adview.AppLovinAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.WebViewActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.cytetec.ad_facade.AdLoader;
import tech.cytetec.ad_facade.AdLoaderFactory;
import tech.cytetec.custom_ads.AdListener;
import tech.cytetec.custom_ads.Interstitial;

/**
 * The ads, on their stand-ins: custom image ads, AppLovin, Unity and the dialog ad, switched on
 * through the remote config that the splash fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The rule sets up the test app for each test and supplies the base URL that files() builds
     * on.
     */
    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();

    /**
     * Filled in order by the loader callbacks and the custom interstitial's listener; toString
     * gives text such as [ready, finish] for the asserts.
     */
    private final List<String> events = new ArrayList<>();

    private String files() {
        // Swaps the API path "/v3.0" for "/files/", where cover.png loads and missing.png fails in
        // these tests.
        return app.jamendo.baseUrl().replace("/v3.0", "/files/");
    }

    private static String spec(String network, String adUnitId) {
        // The spec has no percentage, so the factory's default of 100 applies and the ad is always
        // created.
        return "{\"adNetwork\": \"" + network + "\", \"adUnitId\": \"" + adUnitId + "\"}";
    }

    private AdLoader loader(Activity activity, String spec, int timeoutSeconds) {
        // The callbacks are set before any test calls load, as AdLoader requires.
        AdLoader loader = AdLoaderFactory.getInstance(activity).createLoader(activity, spec);
        loader.setTimeoutSeconds(timeoutSeconds);
        loader.setOnReadyCallback(() -> events.add("ready"));
        loader.setOnFinishCallback(() -> events.add("finish"));
        return loader;
    }

    @Test
    public void customBannersShowTheirImageAndOpenTheirLink() {
        // Four settings: a custom top banner whose adUnitId is link|image, an AppLovin second top
        // banner, a bottom banner with percentage 0 that must not show, and the footer banner
        // switched on with its own custom spec.
        remoteConfig("banner_top1", spec("custom", "https://ads.example/top|" + files() + "cover.png"),
                "banner_top2", spec("applovin", "top2"),
                "banner_bottom1", "{\"adNetwork\": \"custom\", \"adUnitId\": \"a|b\", \"percentage\": 0}",
                "ironsource_banner_enabled", "true", "banner_footer", spec("custom", "https://ads.example/footer|" + files() + "cover.png"));
        // Gives the AppLovin SDK a banner ad to hand out, so the AppLovin banner can load.
        AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getAdService().fill(new AppLovinAd(AppLovinAdSize.BANNER));
        MainActivity main = launchToMainActivity();
        ViewGroup top = main.findViewById(R.id.ad_container_layout_top);
        ViewGroup top2 = main.findViewById(R.id.ad_container_layout_first);
        ViewGroup footer = main.findViewById(R.id.ad_container_layout_footer);
        // Custom banners appear only after their image downloads, so the main looper is run until
        // all three containers hold a view.
        idleUntil(() -> top.getChildCount() == 1 && top2.getChildCount() == 1 && footer.getChildCount() == 1);
        assertTrue(top2.getChildAt(0) instanceof AppLovinAdView);
        // The percentage-0 spec gave no banner, so this container stays empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_container_layout_second)).getChildCount());
        // Loading a banner adds its view but leaves the container's visibility as it was.
        assertEquals("the footer banner starts hidden", View.GONE, footer.getVisibility());

        top.getChildAt(0).performClick();
        Intent link = nextStarted(main, WebViewActivity.class);
        // The url_name extra carries the part of adUnitId before the bar.
        assertEquals("https://ads.example/top", link.getStringExtra("url_name"));
    }

    @Test
    public void customInterstitialShowsItsImageUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader loader = loader(activity, spec("custom", "https://ads.example/offer|" + files() + "cover.png"), 15);
        loader.load();
        // ready comes only after the image has downloaded.
        idleUntil(() -> events.contains("ready"));
        loader.show();
        // show starts the interstitial activity and passes the link in an extra.
        Intent shown = nextStarted(activity, Interstitial.Activity.class);
        assertEquals("https://ads.example/offer", shown.getStringExtra("custom_ads.extra.link"));
        Interstitial.Activity ad = Robolectric.buildActivity(Interstitial.Activity.class, shown).setup().get();
        // The downloaded image becomes the background of the root view.
        assertNotNull(ad.findViewById(R.id.rl_root).getBackground());
        ad.findViewById(R.id.rl_root).performClick();
        assertEquals("https://ads.example/offer", nextStarted(ad, WebViewActivity.class).getStringExtra("url_name"));
        // Tapping the ad opens its link but does not finish the loader.
        assertEquals("[ready]", events.toString());

        ad.findViewById(R.id.fl_close).performClick();
        assertTrue(ad.isFinishing());
        // Closing finishes the activity and runs the finish callback exactly once.
        assertEquals("[ready, finish]", events.toString());
    }

    @Test
    public void anInterstitialThatFailsOrTakesTooLongFinishesWithoutShowing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A missing image fails the load, so finish comes without ready.
        loader(activity, spec("custom", "https://ads.example/offer|" + files() + "missing.png"), 15).load();
        idleUntil(() -> events.contains("finish"));
        assertEquals("[finish]", events.toString());

        events.clear();
        // Nothing ever reads from or answers on this socket, so the image request hangs until the
        // 2-second timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            AdLoader slow = loader(activity, spec("custom", "https://ads.example/offer|http://127.0.0.1:" + silent.getLocalPort() + "/ad.png"), 2);
            slow.load();
            // Steps the main-looper clock around the 2000 ms that load posted: at 1900 ms nothing
            // has happened, and at 2100 ms finish has fired.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals("[]", events.toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("[finish]", events.toString());
            // show after the timeout calls finish again, and the finished flag makes that call do
            // nothing.
            slow.show();
            assertEquals("[finish]", events.toString());
        }

        events.clear();
        // The adUnitId has only an image and no link part.
        Interstitial noLink = new Interstitial(activity).setAdUnitId(files() + "cover.png").setListener(new AdListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onClose() {
            }
        });
        noLink.load();
        idleUntil(() -> events.contains("loaded"));
        // Without a link, show refuses: it returns false, reports an error and starts no activity.
        assertFalse(noLink.show());
        assertEquals("[loaded, error]", events.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appLovinInterstitialIsShownAndClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinSdk.getInstance(activity).getAdService().fill(new AppLovinAd(AppLovinAdSize.INTERSTITIAL));
        Locale locale = Locale.getDefault();
        // Under Turkish rules a lowercase i upper-cases to a dotted capital, so this checks that
        // "applovin" is still recognised while the spec is parsed.
        Locale.setDefault(new Locale("tr", "TR"));
        AdLoader loader;
        try {
            loader = loader(activity, spec("applovin", "splash"), 15);
        } finally {
            // Restored at once, so later code and tests run under the usual locale.
            Locale.setDefault(locale);
        }
        loader.load();
        idleUntil(() -> events.contains("ready"));
        loader.show();
        // finish comes from the AppLovin ad reporting its close after show.
        idleUntil(() -> events.contains("finish"));
        assertEquals("[ready, finish]", events.toString());
    }

    @Test
    public void listsShowANativeAdAtEveryThirdRow() {
        remoteConfig("applovin_list_enabled", "true");
        // The native ad service gets one ad to hand out; its star rating of 0 means the rating bar
        // is hidden.
        AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getNativeAdService().fill(
                new AppLovinNativeAd("Ad title", "Ad text", "Install", "http://127.0.0.1:9/icon.png",
                        "http://127.0.0.1:9/image.png", "https://ads.example/native", 0));
        MainActivity main = launchToMainActivity();
        // 9 tracks plus one ad row for every two of them, 9 / 2 = 4, make 13 rows.
        assertEquals(9 + 4, loadedRows(main, R.id.lvw_groups));
        // Row 2 is the first with (position + 1) % 3 == 0, so it shows the ad.
        assertEquals("Ad title | Ad text | Install", rowText(main, R.id.lvw_groups, 2));
        assertEquals("Quiet Pier | Lantern Bay | 01:02:05", rowText(main, R.id.lvw_groups, 3));

        tapInRow(main, R.id.lvw_groups, 3, R.id.play_pause_button);
        // Row 3 holds track index 2 (3 − 4 / 3), and that index, not the row, is passed as
        // key_position.
        assertEquals(2, nextStarted(main, com.cyrazo.licensedmp3downloader.activity.NowPlayingActivity.class).getIntExtra("key_position", -1));
    }

    @Test
    public void unityBannerAndInterstitialsShowWhenTheirPlacementHasAnAd() {
        remoteConfig("unity_banner_enabled", "true");
        // Makes the banner and resume placements ready before launch.
        UnityAds.fill("banner");
        UnityAds.fill("resume");
        MainActivity main = launchToMainActivity();
        ViewGroup bottom = main.findViewById(R.id.ad_container_layout_bottom);
        assertTrue(bottom.getChildAt(0) instanceof BannerView);
        // After the resume ad is shown, the placement no longer reports ready, which is how the
        // test sees that it was shown.
        assertFalse("the resume ad was shown", UnityAds.isReady("resume"));

        // Storage is granted before the download tap.
        grantStorage();
        UnityAds.fill("download");
        loadedRows(main, R.id.lvw_groups);
        // Tapping the more button on the first row goes through the download ad.
        tapInRow(main, R.id.lvw_groups, 0, R.id.more_button);
        assertFalse("the download ad was shown", UnityAds.isReady("download"));
    }

    @Test
    public void dialogAdShowsOnceAndOpensItsTarget() {
        remoteConfig("dialog_ad_title", "New app", "dialog_ad_content", "Try it", "dialog_ad_target_url", "https://ads.example/app");
        // The app is first taken to its second screen; the dialog is then checked on a newly built
        // MainActivity.
        launchToSecondActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The dialog fragment is looked up by its "DialogAd" tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogAd");
        View view = dialog.getView();
        assertEquals("New app", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Try it", ((TextView) view.findViewById(R.id.tvBody)).getText().toString());
        // The positive button opens the target in WebViewActivity, and once the looper runs the
        // dialog is dismissed.
        view.findViewById(R.id.btnPositive).performClick();
        assertEquals("https://ads.example/app", nextStarted(main, WebViewActivity.class).getStringExtra("url_name"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogAd"));

        // A pause and resume must not bring the dialog back.
        controller.pause().resume();
        assertNull("shown once", main.getSupportFragmentManager().findFragmentByTag("DialogAd"));
    }

    @Test
    public void dialogAdThatIsSwitchedOffOrIncompleteShowsNothing() {
        // With the switch set to false, the dialog stays away even though every text is present.
        remoteConfig("dialog_ad_enabled", "false", "dialog_ad_title", "New app", "dialog_ad_content", "Try it",
                "dialog_ad_target_url", "https://ads.example/app");
        assertNull(launchToMainActivity().getSupportFragmentManager().findFragmentByTag("DialogAd"));

        startProviders();
        // Without dialog_ad_content the dialog is incomplete and is not shown.
        remoteConfig("dialog_ad_title", "New app", "dialog_ad_target_url", "https://ads.example/app");
        assertNull(launchToMainActivity().getSupportFragmentManager().findFragmentByTag("DialogAd"));
    }
}
