/*
 * Lists the tracks of one album and lets the user play or download them. The artist, query and
 * album name arrive as intent extras: the album name becomes the toolbar title and the query goes
 * to the adapter. One second after creation a ResultsRefreshRunnable is posted, and searchTracks
 * fills the shared tracks list through TrackResponseHandler. When the network is up, a play click
 * opens TrackPlayActivity with the whole list and the clicked position. A download click first
 * goes through a storage-permission request. Banners are created in onCreate and destroyed in
 * onDestroy.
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

public class AlbumTrackSearchActivity extends AppCompatActivity implements AlbumTrackAdapter.AlbumItemClickListener, Consumer<View> {
    private FrameLayout bannerSlot1, bannerSlot2, bannerSlot3, bannerSlot4;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    AlbumTrackAdapter adapter;
    String albumName, query;
    String artistName;
    /**
     * Sent in full to TrackPlayActivity together with the clicked position; searchTracks empties
     * it before each request.
     */
    ArrayList<TrackSummary> tracks = new ArrayList<>();
    long downloadId;
    Toolbar toolbar;
    ProgressBar progressBar;
    private MaterialSearchView searchView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    LinearLayout trackList;
    private FrameLayout bannerHolder;
    private FrameLayout adContainer;
    /**
     * Holds the four banners from onCreate; null entries are skipped when they are destroyed.
     */
    private List<Banner> banners = new LinkedList<>();

    private void initViews() {
        toolbar = findViewById(R.id.track_toolbar);
        recyclerView = findViewById(R.id.track_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = findViewById(R.id.track_progress_bar);
        searchView = findViewById(R.id.track_search_view);
        emptyView = findViewById(R.id.track_empty_view);
        trackList = findViewById(R.id.songs_list);
        bannerSlot1 = findViewById(R.id.bannerHolder1);
        bannerSlot2 = findViewById(R.id.bannerHolder2);
        bannerSlot3 = findViewById(R.id.bannerHolder3);
        bannerSlot4 = findViewById(R.id.bannerHolder1Mobile);
        bannerHolder = findViewById(R.id.bannerContainer2);
        adContainer = findViewById(R.id.adContainer);
    }

    private void initAds() {
        AdHelper.hideBanner();
    }

    private void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_search);
        initViews();
        setSupportActionBar(toolbar);
        // getStringExtra returns null for an absent key; AlbumSearchActivity sets ARTIST_NAME and
        // ALBUM_NAME but not QUERY, so query is null when the screen is opened from there.
        artistName = getIntent().getStringExtra("ARTIST_NAME");
        query = getIntent().getStringExtra("QUERY");
        albumName = getIntent().getStringExtra("ALBUM_NAME");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(albumName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The adapter gets the query from the intent, which may be null, along with AdConfig's
        // list-ad flag.
        adapter = new AlbumTrackAdapter(this, query, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // The first refresh runs one second after creation, through a runnable bound to this
        // activity.
        new Handler().postDelayed(new ResultsRefreshRunnable(this), 1000);

        // Ad initialisation runs on every create here, while the banner load still depends on
        // AdConfig's flag.
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled())
            UnityAdsHelper.loadBanner(this, this);
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, adContainer);
        }
        initAds();
        // Order is top 1, top 2, bottom 1, bottom 2; the list exists only so onDestroy can release
        // them.
        banners.add(AdConfig.getTop1Banner(this, bannerSlot1));
        banners.add(AdConfig.getTop2Banner(this, bannerSlot2));
        banners.add(AdConfig.getBottom1Banner(this, bannerSlot3));
        banners.add(AdConfig.getBottom2Banner(this, bannerSlot4));

        if (AdConfig.isToneshubEnabled()) {
            Utils.highlightLink(emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each non-null banner is destroyed, then the list is cleared.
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
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.privacy:
                // Opens the privacy-policy page through ExternalLinks.
                ExternalLinks.openLink(this, "https://www.app-publisher.example/privacy-policy/");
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

    @Override
    public void onPlayClick(View view, int position) {

        // Only a view tagged CLICK, in any letter case, leads anywhere; other tags make the click
        // do nothing.
        if (view.getTag().toString().equalsIgnoreCase("CLICK")) {
            if (Utils.isNetworkAvailable(AlbumTrackSearchActivity.this)) {
                Intent intent = new Intent(AlbumTrackSearchActivity.this, TrackPlayActivity.class);
                // Both the clicked index and the list it refers to travel in the intent, so the
                // receiver can pick out the tapped track.
                intent.putExtra("key_position", position);
                intent.putExtra("key_songs", tracks);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Ads refresh only after a playback launch, not when the offline dialog is shown.
                refreshAds();
            } else {
                // The dialog is shown only while the activity is not finishing, since showing one
                // on a finishing activity can fail with a window token error.
                if (!isFinishing()) {
                    AlbumTrackExitListener exitListener = new AlbumTrackExitListener(this);
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(AlbumTrackSearchActivity.this);
                    alertdialog.setMessage("No Internet Connection available.");
                    // The Ok button is wired to an AlbumTrackExitListener bound to this activity.
                    alertdialog.setPositiveButton("Ok", exitListener);
                    alertdialog.show();
                }
            }
        }

    }

    // Asks for storage access before the track at the given position is downloaded.
    private void requestStoragePermission(int position) {
        // Both storage permissions are asked for in one check, and the listener carries the
        // position so the result can be tied to the clicked track.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new AlbumTrackDownloadPermissionListener(this, position))
                .check();
    }

    @Override
    public void accept(View view) {
        bannerHolder.addView(view);
    }

    @Override
    public void onDownloadClick(View view, int position) {
        requestStoragePermission(position);
    }

    void searchTracks(String query) {
        // Shows the spinner and clears tracks before calling JamendoApi.getArtistTracks with the
        // given text; the handler also keeps the query.
        progressBar.setVisibility(View.VISIBLE);
        this.tracks.clear();
        JamendoApi.getArtistTracks(query, new TrackResponseHandler(this, query));
    }
}
