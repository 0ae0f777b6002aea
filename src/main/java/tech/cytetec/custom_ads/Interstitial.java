/*
 * Runs a full-screen image ad: load downloads the ad unit's image, and
 * InterstitialDownloadCallback stores its path, which makes isReady true. show then starts the
 * nested Activity with the image path and link as intent extras, after putting an
 * InterstitialCloseRunnable in the static pendingClose so closing the activity can reach this
 * instance's listener. The activity draws the image as its background, opens the link on a tap and
 * closes through close, which runs and clears pendingClose before finishing.
 */
package tech.cytetec.custom_ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import common.ads.util.Downloader;

public class Interstitial {
    
    private final Context context;
    private String adUnitId = null;
    /**
     * Set by InterstitialDownloadCallback; show never clears it, so one download can be shown more
     * than once.
     */
    String imagePath = null;
    private String link = null;
    AdListener listener = null;
    private Downloader.Callback downloadCallback = new InterstitialDownloadCallback(this);
    
    public Interstitial(Context context) {
        this.context = context;
    }
    
    public Interstitial setLink(String link) {
        this.link = link;
        return this;
    }
    
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        try {
            Activity.pendingClose = new InterstitialCloseRunnable(this);
            // Without a link the activity could not start, so that fails here, where it is caught.
            Activity.launch(context, imagePath, Objects.requireNonNull(link, "link is null."));
            return true;
        } catch (Exception e) {
            Log.w("Abr/CustomInterstitial", "could not launch ad activity.", e);
            // Cleared on failure so no later close fires onClose for an ad that never opened.
            Activity.pendingClose = null;
            if (listener != null) {
                listener.onError();
            }
        }
        return false;
    }
    
    public void load() {
        Downloader.download(context, downloadCallback, adUnitId);
    }
    
    public Interstitial setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
    
    public Interstitial setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }
    
    public static class Activity extends AppCompatActivity {
        
        /**
         * Static, so only one pending close exists at a time; each show overwrites the previous
         * one.
         */
        public static Runnable pendingClose;
        
        final void close() {
            if (pendingClose != null) {
                pendingClose.run();
                // Clearing after running means onClose fires at most once per show, even if close
                // is reached twice.
                pendingClose = null;
            }
            finish();
        }
        
        @Override
        public void onBackPressed() {
            // Back goes through close too, so the listener hears onClose however the ad is
            // dismissed.
            close();
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_interstitial);
            String image = getIntent().getStringExtra("custom_ads.extra.image");
            String link = getIntent().getStringExtra("custom_ads.extra.link");
            // Both extras are required. show launches only with both of them.
            if (image == null || link == null) {
                throw new IllegalArgumentException("either image or link is null.");
            }
            RelativeLayout rlRoot = findViewById(R.id.rl_root);
            rlRoot.setBackground(ImageFileLoader.loadDrawable("Abr/CustomInterstitial", this, image));
            rlRoot.setOnClickListener(new LinkClickListener(this, link));
            FrameLayout flClose = findViewById(R.id.fl_close);
            flClose.setOnClickListener(new CloseClickListener(this));
        }
        
        private static void launch(Context context, String image, String link) {
            Intent intent = new Intent(context, Activity.class);
            intent.putExtra("custom_ads.extra.image", image);
            intent.putExtra("custom_ads.extra.link", link);
            // Needed because context may be any Context, not only an Activity, and starting an
            // activity from outside one requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    public boolean isReady() {
        return imagePath != null;
    }
}
