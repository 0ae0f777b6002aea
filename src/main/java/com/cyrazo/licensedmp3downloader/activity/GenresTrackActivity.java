/*
 * Searches tracks by a single tag, taken from the ARTIST_NAME extra, and lists them with play and
 * download actions. onCreate binds the views and posts loadTracks to run about one second later.
 * loadTracks shows the progress bar, clears tracks and starts JamendoApi.searchTracksByTag with a
 * GenresTracksCallback. Play opens TrackPlayActivity with the full list when online. Download
 * first asks for storage permissions through Dexter, and the search menu wires the search view to
 * GenresSearchListener and GenresSearchViewCallback.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.sdk.core.AnalyticsTracker;

import common.ads.util.ExternalLinks;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

public class GenresTrackActivity extends AppCompatActivity implements AlbumTrackAdapter.AlbumItemClickListener, Consumer<View> {
    AlbumTrackAdapter adapter;
    ProgressBar progressBar;
    LinearLayout resultsContainer;
    /**
     * Cleared by loadTracks before each search and sent whole as key_songs on play, so a play
     * position indexes into it.
     */
    ArrayList<TrackSummary> tracks = new ArrayList<>();
    private String artistName;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    String albumName;
    private Toolbar toolbar;
    private MaterialSearchView searchView;
    private RecyclerView recyclerView;
    private FrameLayout bannerTop, bannerBottom, bannerLeft, bannerRight, adContainer, adFooter;
    private TextView messageView;
    private List<Banner> banners = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_artists_track_search);
        bindViews();
        setSupportActionBar(toolbar);
        // ARTIST_NAME is the search keyword and ALBUM_NAME only the toolbar title; GenresActivity
        // sends the same genre in both.
        artistName = getIntent().getStringExtra("ARTIST_NAME");
        albumName = getIntent().getStringExtra("ALBUM_NAME");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(albumName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adapter = new AlbumTrackAdapter(this, null, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // The first search runs about one second after creation on this thread's Handler. By then
        // artistName has already been read from the intent.
        new Handler().postDelayed(() -> loadTracks(artistName), 1000);
        // The ad SDK is initialized even when the Unity banner is off; only loading the banner
        // depends on the flag.
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, adFooter);
        }

        initAds();

        banners.add(AdConfig.getTop1Banner(this, bannerTop));
        banners.add(AdConfig.getTop2Banner(this, bannerBottom));
        banners.add(AdConfig.getBottom1Banner(this, bannerLeft));
        banners.add(AdConfig.getBottom2Banner(this, bannerRight));

        if (AdConfig.isHighlightEnabled()) {
            Utils.highlightLink(messageView);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search view can only be wired after inflation, because it needs the inflated search
        // item.
        setupSearchView(menu.findItem(R.id.search));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Banner b : banners) {
            if (b != null) {
                b.destroy();
            }
        }
        banners.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // On this screen the privacy entry comes from menu_search under the id privacy.
            case R.id.privacy:
                ExternalLinks.openLink(this, "https://www.publisher.example/privacy-policy/");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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
    public void onPlayClick(View v, int position) {
        // Only views tagged CLICK, in any letter case, act; other taps are ignored.
        if (v.getTag().toString().equalsIgnoreCase("CLICK")) {
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, TrackPlayActivity.class);
                intent.putExtra("key_position", position);
                // The whole result list goes with the tapped index, so the player can move through
                // every track found.
                intent.putExtra("key_songs", tracks);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // Runs after each started playback: it toggles the banner and then repeats the
                // hide call made in onCreate.
                refreshAds();
            } else if (!isFinishing()) {
                GenresTrackExitListener exitListener = new GenresTrackExitListener(this);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("No Internet Connection available.");
                alert.setPositiveButton("Ok", exitListener);
                alert.show();
            }

        }
    }

    @Override
    public void onDownloadClick(View v, int position) {
        // The download does not start here. The position is kept in the permission listener, which
        // receives Dexter's result for both storage permissions.
        requestPermissionsAndDownload(position);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.album_artists_toolbar);
        recyclerView = findViewById(R.id.album_artists_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = findViewById(R.id.search_progress);
        searchView = findViewById(R.id.search_view);
        messageView = findViewById(R.id.highlighted_genres_track);
        resultsContainer = findViewById(R.id.layoutResults);

        bannerTop = findViewById(R.id.bannerTop);
        bannerBottom = findViewById(R.id.bannerBottom);
        bannerLeft = findViewById(R.id.bannerLeft);
        bannerRight = findViewById(R.id.bannerRight);

        adContainer = findViewById(R.id.ad_container);
        adFooter = findViewById(R.id.ad_footer);
    }

    private void initAds() {
        AdHelper.hideBanner();
    }

    final void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    private void requestPermissionsAndDownload(int position) {
        // Asks for write and read external storage in a single request, and check() starts it; the
        // listener gets the combined outcome.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new GenresDownloadPermissionListener(this, position)).check();
    }

    @Override
    public void accept(View view) {
        adContainer.addView(view);
    }

    public void setupSearchView(MenuItem searchItem) {
        searchView.setMenuItem(searchItem);
        searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.lightGrey));
        searchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.ic_keyboard_backspace_grey_24dp));
        searchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_white_24dp));
        searchView.setTextColor(Color.WHITE);
        // Query submissions and open or close events go to helper classes that hold this activity.
        searchView.setOnQueryTextListener(new GenresSearchListener(this));
        searchView.setOnSearchViewListener(new GenresSearchViewCallback(this));
    }

    void loadTracks(String keyword) {
        // Clearing before the request keeps rows from an earlier search out of the new results.
        // The keyword also goes to the callback, so loadTracks("Jazz") searches the Jazz tag.
        progressBar.setVisibility(View.VISIBLE);
        tracks.clear();
        JamendoApi.searchTracksByTag(keyword, new GenresTracksCallback(this, keyword));
    }
}
