/*
 * Shows the tracks found for either a text query or a genre, started from intent extras or
 * restored after recreation, and lets each row be played or downloaded. onCreate takes the query
 * path when a query string is present and the genre path otherwise, posting the matching task one
 * second later. searchByQuery and searchByGenre clear results, show the progress bar, and pass the
 * API a callback that receives this activity. Tapping play hands the whole results list and the
 * row index to NowPlayingActivity, and tapping download first runs a storage permission check.
 * Banner ads fill four slots and a host frame, and onDestroy destroys the banners.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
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

import analytics.lifecycle.tracker.AnalyticsTracker;

import com.karumi.dexter.Dexter;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.SearchResultAdapter;
import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.Track;

import common.ads.util.ExternalLinks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

public class SearchResultsActivity extends AppCompatActivity implements SearchResultAdapter.SearchItemClickListener,
        Consumer<View> {

    ProgressBar progressBar;

    private RecyclerView resultsRecycler;

    LinearLayout footerLayout;

    private Toolbar toolbar;

    private TextView emptyText;

    private FrameLayout adSlot1;

    private FrameLayout adSlot2;
    private FrameLayout adSlot3;
    private FrameLayout adSlot4;
    private FrameLayout privacyBannerFrame;

    private FrameLayout bannerHost;

    /**
     * Cleared before each search and passed whole to the player as a Serializable extra.
     */
    ArrayList<Track> results = new ArrayList<>();
    boolean searchStarted = false;

    DownloadManager.Request downloadRequest;
    DownloadManager downloadManager;

    SearchResultAdapter resultsAdapter;
    /**
     * Only one search path is used: a non-null searchQuery selects the text search, and otherwise
     * the two genre fields are used.
     */
    String searchQuery;
    String genreQuery;
    String genreTagQuery;

    private List<Banner> banners = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        bindViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This activity serves both as the adapter's click listener and as its first argument. The
        // last flag comes from ad config.
        resultsAdapter = new SearchResultAdapter(this, this,
                AdConfig.isAppLovinListEnabled(this));
        resultsRecycler.setAdapter(resultsAdapter);

        // After recreation the saved query, or the saved genre fields, run the search again.
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState and the ones the
            // launching screen puts in its extras.
            searchQuery = savedInstanceState.getString("key_query");
            genreQuery = savedInstanceState.getString("generskey_query");
            genreTagQuery = savedInstanceState.getString("geners_tagkey_query");
            // The title falls back to the genre when no query was saved.
            setTitle(searchQuery != null ? searchQuery : genreQuery);
            // The Handler is created on the main thread, so the chosen task runs the search there
            // one second later.
            new Handler().postDelayed(searchQuery != null ? new SearchResultsQueryTask(this) : new SearchResultsGenreTask(this), 1000);
        } else {
            Bundle extras = getIntent().getExtras();
            // With no extras there is nothing to search, so the screen closes. finish does not
            // return early, so the ad setup below still runs.
            if (extras == null) {
                finish();
            } else {

                searchQuery = extras.getString("key_query");

                if (searchQuery != null) {
                    setTitle(searchQuery);
                    new Handler().postDelayed(new SearchResultsQueryTask(this), 1000);
                } else {
                    genreQuery = extras.getString("generskey_query");
                    genreTagQuery = extras.getString("geners_tagkey_query");

                    setTitle(genreQuery);
                    new Handler().postDelayed(new SearchResultsGenreTask(this), 1000);
                }
            }
        }

        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, privacyBannerFrame);
        }
        // initAds hides the AdHelper banner right after it may have been created above.
        initAds();

        banners.add(AdConfig.getTop1Banner(this, adSlot1));
        banners.add(AdConfig.getTop2Banner(this, adSlot2));
        banners.add(AdConfig.getBottom1Banner(this, adSlot3));
        banners.add(AdConfig.getBottom2Banner(this, adSlot4));

        if (AdConfig.isPromoLinkEnabled()) {
            Utils.highlightLink(emptyText);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy potential banner ads.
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
            case R.id.action_privacy:
                // ExternalLinks is given this activity and the policy address.
                ExternalLinks.openLink(SearchResultsActivity.this,
                        "https://www.policy-site.example/privacy-policy/");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes a plain activity, and the extra finish call closes
        // it in any case.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The query and the genre fields survive recreation.
        outState.putSerializable("key_query", searchQuery);
        outState.putString("generskey_query", genreQuery);
        outState.putString("geners_tagkey_query", genreTagQuery);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from the delayed task. Clearing results first keeps a repeated search from adding to
     * the old rows.
     */
    final void searchByQuery() {
        progressBar.setVisibility(View.VISIBLE);
        results.clear();
        JamendoApi.searchTracks(searchQuery, new SearchResultsQueryCallback(this));
    }

    /**
     * Sends both the genre tag and the genre name, and the callback receives this activity.
     */
    final void searchByGenre() {
        progressBar.setVisibility(View.VISIBLE);
        results.clear();
        JamendoApi.searchTracksByTagAndQuery(genreTagQuery, genreQuery, new SearchResultsGenreCallback(this));
    }

    /**
     * With no network, a dialog offers only OK, which closes every activity in this task through
     * finishAffinity. The isFinishing check avoids showing a dialog on a closing screen.
     */
    @Override
    public void onPlayClick(View view, int position) {
        if (!Utils.isNetworkAvailable(this)) {
            if (!isFinishing()) {
                DialogInterface.OnClickListener dialogClickListener =
                        (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    finishAffinity();
                                    break;
                            }
                        };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("No Internet Connection available.");
                builder.setPositiveButton("Ok", dialogClickListener);
                builder.show();
            }
        } else {
            // The player reads exactly these two keys. position is the adapter's row index and is
            // used as an index into results.
            Intent intent = new Intent(this, NowPlayingActivity.class);
            intent.putExtra("key_position", position);
            intent.putExtra("key_songs", results);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // After the player starts, the banner is toggled and then hidden again by initAds.
            refreshAds();
        }
    }

    /**
     * The listener receives the row's name and download address and runs only after the permission
     * check.
     */
    @Override
    public void onDownloadClick(View view, String downloadUrl, String name) {
        // The listener receives the row's name and download address, and runs only after the
        // permission check.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new SearchResultsDownloadPermissionListener(this, name, downloadUrl))
                .check();
    }

    /**
     * Must run after setContentView. It also gives the list a vertical LinearLayoutManager before
     * onCreate sets the adapter.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        resultsRecycler = findViewById(R.id.search_results_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultsRecycler.setLayoutManager(layoutManager);
        footerLayout = findViewById(R.id.footer);
        toolbar = findViewById(R.id.toolbar);
        emptyText = findViewById(R.id.emptyTextView);
        adSlot1 = findViewById(R.id.ad_slot_1);
        adSlot2 = findViewById(R.id.ad_slot_2);
        adSlot3 = findViewById(R.id.ad_slot_3);
        adSlot4 = findViewById(R.id.ad_slot_4);
        bannerHost = findViewById(R.id.banner_host);
        privacyBannerFrame = findViewById(R.id.bannerContainer6);
    }

    private void initAds() {
        AdHelper.hideBanner();
    }

    private void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    /**
     * The banner loader calls this with a ready banner view, which joins bannerHost.
     */
    @Override
    public void accept(View banner) {
        bannerHost.addView(banner);
    }

}
