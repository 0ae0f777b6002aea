/*
 * Works as an intermediate screen that leads to MainActivity. When AdConfig allows it, the screen
 * asks AppLovinHelper for native ads and renders each one into adContainer. When the IronSource
 * splash-2 flag is on, it hides the start button, registers a SecondActivityAdListener and then
 * calls C.b(). Pressing start calls C.c() only if that flag is still on and C.a() returns true.
 * Otherwise it opens MainActivity and finishes this screen. The navigated flag makes sure
 * MainActivity is started at most once.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.C;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.config.AdConfig;

import tech.cytetec.ad_facade.applovin.AppLovinHelper;

public class SecondActivity extends AppCompatActivity {
    /**
     * Read and written only inside UI-thread runnables. It is set when MainActivity is launched,
     * which blocks a second launch and lets finishIfNavigated close the screen.
     */
    private boolean navigated = false;
    Button startButton;
    private FrameLayout adContainer;

    private void bindViews() {
        adContainer = findViewById(R.id.adContainer);
        startButton = findViewById(R.id.start_button);
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and otherwise posts in order.
     * Either way, when this is called after navigateToMain from the same thread, it sees the flag
     * already set.
     */
    protected void finishIfNavigated() {
        runOnUiThread(() -> {
            if (navigated)
                finish();
        });
    }

    /**
     * The flag is checked and set in the same UI-thread runnable, so repeated calls, such as a
     * quick double tap, start MainActivity only once.
     */
    protected void navigateToMain() {
        runOnUiThread(() -> {
            if (!navigated) {
                navigated = true;
                Intent mainActivity = new Intent(SecondActivity.this, MainActivity.class);
                startActivity(mainActivity);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        bindViews();
      if (AdConfig.isAppLovinSplashEnabled(SecondActivity.this)) {
        // showNativeAd is passed as the callback that receives the loaded ad.
        AppLovinHelper.loadNativeAds(SecondActivity.this, this::showNativeAd);
      }
        if (AdConfig.isIronSourceSplash2Enabled()) {
            // With the flag on, the button is made invisible, and no code in this class makes it
            // visible again.
            startButton.setVisibility(View.INVISIBLE);
            C.a(new SecondActivityAdListener(SecondActivity.this));
            C.b();
        }
        else {
            startButton.setVisibility(View.VISIBLE);
        }

        startButton.setOnClickListener(view -> {
            // The flag is read again at click time. C.c() is called only when the flag is on and
            // C.a() returns true; every other case goes straight to MainActivity.
            if (AdConfig.isIronSourceSplash2Enabled() && C.a()) {
                C.c();
            }
            else {
                navigateToMain();
                finishIfNavigated();
            }
        });
    }

  @Override
  protected void onPause() {
    super.onPause();
    // The pause and resume pair C.a(this) and C.b(this) matches the lifecycle calls made by the
    // other screens in this package.
    C.a(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    C.b(this);
  }

  /**
   * Records the impression first, then inflates the ad layout without attaching it and adds it to
   * adContainer. Each call adds another view, and the container is not cleared first. The icon,
   * title, image, body and call-to-action are filled from the ad, and both the CTA and the main
   * image open the ad's click target.
   */
  public void showNativeAd(AppLovinNativeAd nativeAd) {
    nativeAd.trackImpression();

    View nativeAdView = LayoutInflater.from(this).inflate(R.layout.native_ad_view_layout, adContainer, false);
    adContainer.addView(nativeAdView);

    // Gather view objects.
    ImageView iconView = nativeAdView.findViewById(R.id.iconView);
    TextView titleView = nativeAdView.findViewById(R.id.titleView);
    ImageView mediaView = nativeAdView.findViewById(R.id.mediaView);
    TextView descriptionView = nativeAdView.findViewById(R.id.bodyView);
    TextView ctaButton = nativeAdView.findViewById(R.id.callToActionButton);

    // Populate the native ad object into AppLovin views.
    AppLovinSdkUtils.safePopulateImageView(iconView, Uri.parse(nativeAd.getIconUrl()), 42);

    titleView.setText(nativeAd.getTitle());

    AppLovinSdkUtils.safePopulateImageView(mediaView, Uri.parse(nativeAd.getImageUrl()), 220);

    descriptionView.setText(nativeAd.getDescriptionText());

    ctaButton.setText(nativeAd.getCtaText());

    // Set click listeners for views.
    ctaButton.setOnClickListener(v -> nativeAd.launchClickTarget(this));

    mediaView.setOnClickListener(v -> nativeAd.launchClickTarget(this));
  }
}
