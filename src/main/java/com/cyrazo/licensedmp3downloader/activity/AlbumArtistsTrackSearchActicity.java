/*
 * Shows one artist's tracks, titled with the album name from the launching intent, inside a screen
 * carrying several ad placements. onCreate binds the views and builds an AlbumTrackAdapter whose
 * play and download clicks come back to this activity. One second later it clears the track list
 * and asks JamendoApi for the artist's tracks through AlbumArtistsSearchCallback. A play click
 * opens TrackPlayActivity with the whole tracks list and the position, or shows an offline dialog.
 * A download click first asks for storage permissions through Dexter, and the Banner objects
 * gathered in onCreate are destroyed in onDestroy.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.b.C;

import com.karumi.dexter.Dexter;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.AlbumTrackAdapter;
import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import common.ads.util.ExternalLinks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

/**
 * Implements both the adapter's click callbacks and Consumer<View>, so the same object is handed
 * to AlbumTrackAdapter and to UnityAdsHelper.loadBanner.
 */
public class AlbumArtistsTrackSearchActicity extends AppCompatActivity implements AlbumTrackAdapter.AlbumItemClickListener,
        Consumer<View> {

    RecyclerView recyclerView;
    /**
     * Emptied at the start of each loadTracks call and sent whole to TrackPlayActivity on a play
     * click, so the position passed along is read against this list.
     */
    ArrayList<TrackSummary> tracks = new ArrayList<>();
    AlbumTrackAdapter adapter;
    Toolbar toolbar;
    ProgressBar progressBar;
    String artistName, albumName;
    private MaterialSearchView searchView;
    private TextView privacyText;
    DownloadManager.Request downloadRequest;
    DownloadManager downloadManager;
    LinearLayout footer;

    /**
     * Holds whatever the four AdConfig banner getters return; entries may be null, and onDestroy
     * skips those.
     */
    private List<Banner> banners = new LinkedList<>();
    private FrameLayout topBannerSlot;
    private FrameLayout leftBannerSlot;
    private FrameLayout rightBannerSlot;
    private FrameLayout bottomBannerSlot;
    private FrameLayout nativeAdSlot;
    private FrameLayout bannerSlot;

    /**
     * Must run after setContentView, because every lookup reads the inflated activity_search
     * layout; the recycler gets its vertical LinearLayoutManager here, before any adapter is
     * attached.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = findViewById(R.id.progressBar);
        searchView = findViewById(R.id.search_view);
        privacyText = findViewById(R.id.privacyText);

        footer = findViewById(R.id.footer);

        topBannerSlot = findViewById(R.id.top1Slot);
        leftBannerSlot = findViewById(R.id.left1Slot);
        rightBannerSlot = findViewById(R.id.right1Slot);
        bottomBannerSlot = findViewById(R.id.right2Slot);
        nativeAdSlot = findViewById(R.id.nativeAdSlot);
        bannerSlot = findViewById(R.id.bannerSlot);
    }

    private void initAds() {
        AdHelper.hideBanner();
    }

    /**
     * Runs after a play click starts the player: the banner is toggled first and the hide call in
     * initAds runs last.
     */
    private void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews has to come before setSupportActionBar, which needs the toolbar it looks up.
        initViews();
        setSupportActionBar(toolbar);
        // A missing extra leaves the field null; albumName only becomes the title, while
        // artistName drives the track query.
        artistName = getIntent().getStringExtra("ARTIST_NAME");
        albumName = getIntent().getStringExtra("ALBUM_NAME");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(albumName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // A null header text means the list has no header row; native ad rows appear only if the
        // list ad flag lets the adapter load an ad.
        adapter = new AlbumTrackAdapter(this, null, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // The track request is posted to run 1000 ms later on this thread's looper, after the
        // views and adapter are in place.
        new Handler().postDelayed(() -> loadTracks(artistName), 1000);

        UnityAdsHelper.initAds(this);

        if (AdConfig.isUnityBannerEnabled()) {
            // This activity is passed as the Consumer<View>, so an ad view delivered to accept
            // ends up in nativeAdSlot.
            UnityAdsHelper.loadBanner(this, this);
        }

        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, bannerSlot);
        }

        initAds();
        // Each getter result is kept, null or not, so onDestroy can release it.
        banners.add(AdConfig.getTop1Banner(this, topBannerSlot));
        banners.add(AdConfig.getTop2Banner(this, leftBannerSlot));
        banners.add(AdConfig.getBottom1Banner(this, rightBannerSlot));
        banners.add(AdConfig.getBottom2Banner(this, bottomBannerSlot));

        // The privacy text shows a highlighted link only when the flag is on; otherwise GONE
        // removes it from the layout.
        if (AdConfig.isToneshubEnabled()) {
            Utils.highlightLink(privacyText);
        } else {
            privacyText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null entries are skipped because the getter results were stored unchecked; clearing
        // afterwards drops the destroyed references.
        for (Banner banner : banners) {
            if (banner != null) {
                banner.destroy();
            }
        }
        banners.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_privacy_policy:
                // Opens the privacy policy page through ExternalLinks and consumes the menu event.
                ExternalLinks.openLink(this, "https://www.publisher.example/privacy-policy/");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        C.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        C.b(this);
    }

    /**
     * Asks for both external storage permissions in one request; the listener receives this
     * activity and the song position.
     */
    private void requestStoragePermission(int songPosition) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new AlbumArtistsTrackDownloadPermissionListener(this, songPosition))
                .check();
    }

    /**
     * Each delivered ad view is added to nativeAdSlot; a FrameLayout stacks repeated additions on
     * top of each other.
     */
    @Override public void accept(View ad) {
        nativeAdSlot.addView(ad);
    }

    /**
     * position is the song index computed by AlbumTrackAdapter, not the raw adapter position, so
     * header and ad rows are already skipped.
     */
    @Override
    public void onDownloadClick(View view, int position) {
        requestStoragePermission(position);
    }

    /**
     * The progress bar shows and the list empties before the request, so nothing stale stays in
     * tracks while it runs.
     */
    void loadTracks(String artistName) {
        progressBar.setVisibility(View.VISIBLE);
        tracks.clear();
        JamendoApi.getArtistTracks(artistName, new AlbumArtistsSearchCallback(this, artistName));
    }

    @Override
    public void onPlayClick(View view, int position) {
        // Only views whose tag reads CLICK, ignoring case, are handled; AlbumTrackAdapter sets
        // that tag on every play button it binds.
        if (view.getTag().toString().equalsIgnoreCase("CLICK")) {
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, TrackPlayActivity.class);
                intent.putExtra("key_position", position);
                // The full list goes with the index, so the player receives every track rather
                // than only the clicked one.
                intent.putExtra("key_songs", tracks);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                refreshAds();
            } else {
                // The dialog is skipped when the activity is finishing, because showing a dialog
                // on a window that is being torn down can fail.
                if (!isFinishing()) {
                    AlbumArtistsTrackExitListener listener = new AlbumArtistsTrackExitListener(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("No Internet Connection available.");
                    builder.setPositiveButton("Ok", listener);
                    builder.show();
                }
            }
        }
    }
}
