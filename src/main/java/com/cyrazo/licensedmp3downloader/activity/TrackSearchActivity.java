/*
 * Lists tracks from JamendoApi.getTracksLogged in a RecyclerView through AlbumTrackAdapter, with a
 * search view in the toolbar and several ad banners. loadTracks clears the songs list and shows
 * the spinner, and a SearchResponseListener built with this activity receives the reply. Tapping a
 * row tagged "CLICK" opens TrackPlayActivity with the whole list and the tapped index when the
 * network is available. Without a network it shows a dialog whose Ok button calls finishAffinity.
 * The download action first asks for storage permission.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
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

import c.c.b.C;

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

public class TrackSearchActivity extends AppCompatActivity
        implements AlbumTrackAdapter.AlbumItemClickListener, Consumer<View> {
    ProgressBar progressBar;
    AlbumTrackAdapter adapter;
    LinearLayout listLayout;
    DownloadManager.Request downloadRequest;
    DownloadManager downloadManager;
    private MaterialSearchView searchView;
    private RecyclerView resultsList;
    /**
     * Containers 1 to 4 hold the AdConfig banners, 5 receives views passed to accept, and 6 holds
     * the AdHelper banner.
     */
    private FrameLayout bannerContainer1, bannerContainer2, bannerContainer3, bannerContainer4, bannerContainer5, bannerContainer6;
    private TextView infoText;
    private Toolbar toolbar;
    private List<Banner> banners = new LinkedList<>();
    /**
     * loadTracks clears this list before each request. onPlayClick passes the whole list to the
     * player screen as a Serializable extra.
     */
    ArrayList<TrackSummary> songs = new ArrayList<>();

    /**
     * Old results are cleared before the request is issued, so a reload does not append to them.
     */
    final void loadTracks() {
        progressBar.setVisibility(View.VISIBLE);
        songs.clear();
        JamendoApi.getTracksLogged(new SearchResponseListener(this));
    }

    private void bindViews() {
        toolbar = findViewById(R.id.search_toolbar);
        resultsList = findViewById(R.id.results_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(manager);
        progressBar = findViewById(R.id.search_progress_bar);
        searchView = findViewById(R.id.search_view);
        infoText = findViewById(R.id.search_info_text);
        listLayout = findViewById(R.id.llList);
        bannerContainer1 = findViewById(R.id.bannerContainer1);
        bannerContainer2 = findViewById(R.id.bannerContainer2);
        bannerContainer3 = findViewById(R.id.bannerContainer3);
        bannerContainer4 = findViewById(R.id.bannerContainer4);
        bannerContainer5 = findViewById(R.id.bannerContainer5);
        bannerContainer6 = findViewById(R.id.bannerContainer6);
    }

    /**
     * Runs from onCreate and again from refreshAds, so the AdHelper banner is hidden again after
     * each toggle.
     */
    private void initAds() {

        AdHelper.hideBanner();
    }

    /**
     * Called right after the player screen is started. It toggles the AdHelper banner and then
     * hides it again through initAds.
     */
    final void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curated_activity);
        bindViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Track Search");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // This activity serves as both context and click listener. The flag from
        // AdConfig.isAppLovinListEnabled is passed through to the adapter.
        adapter =
                new AlbumTrackAdapter(
                        TrackSearchActivity.this,
                        null,
                        TrackSearchActivity.this, AdConfig.isAppLovinListEnabled(TrackSearchActivity.this));
        resultsList.setAdapter(adapter);

        // The first request is posted to a main-thread Handler and runs one second after creation.
        new Handler().postDelayed(() -> loadTracks(), 1000);
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, bannerContainer6);
        }
        initAds();
        // The four AdConfig results are added even when null; onDestroy skips null entries.
        banners.add(AdConfig.getTop1Banner(this, bannerContainer1));
        banners.add(AdConfig.getTop2Banner(this, bannerContainer2));
        banners.add(AdConfig.getBottom1Banner(this, bannerContainer3));
        banners.add(AdConfig.getBottom2Banner(this, bannerContainer4));
        if (AdConfig.isInfoLinkEnabled()) {
            Utils.highlightLink(infoText);
        }
        else {
            infoText.setVisibility(View.GONE);
        }
    }

    /**
     * The search view is wired to the toolbar item here because setMenuItem needs the inflated
     * search item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_top, menu);
        setupSearchView(menu.findItem(R.id.search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.privacy:
                ExternalLinks.openLink(this, "https://www.publisher.example/privacy-policy/");
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Each non-null banner is destroyed before the list is emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Banner banner : banners) {
            if (banner != null) {
                banner.destroy();
            }
        }
        banners.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume pair C.a and C.b receives this activity, as in the other screens.
        C.a(TrackSearchActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        C.b(TrackSearchActivity.this);
    }

    /**
     * Dexter checks read and write storage permission. The TrackSearchDownloadPermissionListener
     * receives the outcome along with the tapped row position.
     */
    private void downloadSong(int position) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new TrackSearchDownloadPermissionListener(this, position))
                .check();
    }

    /**
     * This activity is passed to UnityAdsHelper.loadBanner as the consumer, and any view it
     * receives goes into container 5.
     */
    @Override
    public void accept(View view) {
        bannerContainer5.addView(view);
    }

    /**
     * Styles the search view and attaches a query listener and a search view listener, each built
     * with this activity.
     */
    public void setupSearchView(MenuItem searchItem) {
        searchView.setMenuItem(searchItem);
        searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        searchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.search_icon));
        searchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.search_close_icon));
        searchView.setTextColor(Color.WHITE);

        searchView.setOnQueryTextListener(new TrackSearchQueryListener(this));
        searchView.setOnSearchViewListener(new TrackSearchViewListener(this));
    }

    /**
     * Only views tagged "CLICK", compared case-insensitively, start playback. The view must carry
     * a non-null tag, or toString throws.
     */
    @Override
    public void onPlayClick(View view, int position) {
        if (view.getTag().toString().equalsIgnoreCase("CLICK")) {
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, TrackPlayActivity.class);
                intent.putExtra("key_position", position);
                intent.putExtra("key_songs", songs);
                startActivity(intent);
                refreshAds();
            } else {
                // The dialog is shown only while the activity is not finishing, since a dialog
                // cannot be shown on a window that is going away.
                if (!isFinishing()) {
                    DialogInterface.OnClickListener listener = (dialog, buttonId) -> {
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("No Internet Connection available.");
                    builder.setPositiveButton("Ok", listener);
                    builder.show();
                }

            }
        }
    }

    /**
     * Download taps go straight to the permission request, with no network check.
     */
    @Override
    public void onDownloadClick(View view, int position) {
        downloadSong(position);
    }
}
