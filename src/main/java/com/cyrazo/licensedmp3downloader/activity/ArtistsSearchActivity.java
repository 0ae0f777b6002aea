/*
 * Shows Jamendo artists in a two-column grid, lets the user search them from the toolbar, and
 * opens the tapped artist in AlbumArtistsTrackSearchActicity. It reuses the album-search layout,
 * so it binds the same view ids as AlbumSearchActivity. onCreate posts loadArtists to run one
 * second later, and that request carries an ArtistsResponseCallback bound to this activity.
 * onItemClick reads the artists list at the tapped adapter position. Banners made in onCreate are
 * kept in a list and destroyed in onDestroy.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.b.C;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.SearchResultsAdapter;
import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.Featured;

import common.ads.util.ExternalLinks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

public class ArtistsSearchActivity extends AppCompatActivity implements SearchResultsAdapter.ItemClickListener, Consumer<View> {

    /**
     * Package-private so classes in this package can reach it; it must match the adapter's order
     * because onItemClick indexes it by position.
     */
    ArrayList<Featured> artists = new ArrayList<>();
    SearchResultsAdapter adapter;
    ProgressBar progressBar;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MaterialSearchView searchView;
    private TextView emptyView;
    private FrameLayout bannerSlot1, bannerSlot2, bannerSlot3, bannerSlot4;
    private FrameLayout bannerHolder;
    private FrameLayout footerAdContainer;
    /**
     * Holds the four banners from onCreate; null entries are skipped on destroy.
     */
    private List<Banner> banners = new LinkedList<>();

    final void loadArtists() {
        // Shows the spinner and empties artists before the request, so the callback starts from an
        // empty list.
        progressBar.setVisibility(View.VISIBLE);
        this.artists.clear();
        JamendoApi.getArtists(new ArtistsResponseCallback(this));
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progressBar);
        searchView = findViewById(R.id.search_view);
        emptyView = findViewById(R.id.emptyView);
        bannerSlot1 = findViewById(R.id.bannerHolder1);
        bannerSlot2 = findViewById(R.id.bannerHolder2);
        bannerSlot3 = findViewById(R.id.bannerHolder3);
        bannerSlot4 = findViewById(R.id.bannerHolder1Mobile);
        bannerHolder = findViewById(R.id.bannerContainer2);
        footerAdContainer = findViewById(R.id.adContainer);
    }

    private void initAds() {
        // Only hides AdHelper's banner; refreshAds also ends with this call.
        AdHelper.hideBanner();
    }

    final void refreshAds() {
        // Toggles AdHelper's banner and then hides it through initAds; runs after an artist is
        // opened.
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the album-search layout; every id bound in initViews comes from it.
        setContentView(R.layout.activity_album_search);
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Artists Search");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The grid is set up here rather than in initViews; setHasFixedSize(false) lets the
        // RecyclerView re-measure itself when its contents change.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        adapter = new SearchResultsAdapter(this, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // loadArtists runs on the main thread one second after creation.
        new Handler().postDelayed(this::loadArtists, 1000);

        // Unity setup and the banner load happen only when AdConfig enables them; the view comes
        // back through accept.
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.initAds(this);
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            // That banner goes into the adContainer view bound in initViews.
            AdHelper.createBanner(this, footerAdContainer);
        }
        initAds();
        // Order is top 1, top 2, bottom 1, bottom 2; the list exists only so onDestroy can release
        // them.
        banners.add(AdConfig.getTop1Banner(this, bannerSlot1));
        banners.add(AdConfig.getTop2Banner(this, bannerSlot2));
        banners.add(AdConfig.getBottom1Banner(this, bannerSlot3));
        banners.add(AdConfig.getBottom2Banner(this, bannerSlot4));

        // With the flag off, the empty view is removed from the layout; otherwise Utils highlights
        // its link.
        if (AdConfig.isToneshubEnabled()) {
            Utils.highlightLink(emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search view needs the search MenuItem, so it is set up only after the menu is
        // inflated.
        setupSearchView(menu.findItem(R.id.search));
        return true;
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
    public void accept(View view) {
        // This activity is the Consumer given to UnityAdsHelper.loadBanner; accepted views are
        // appended to bannerHolder.
        bannerHolder.addView(view);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The artist's name goes under both ARTIST_NAME and ALBUM_NAME, so the next screen gets
        // the artist name in both; position indexes artists directly.
        Intent intent = new Intent(this, AlbumArtistsTrackSearchActicity.class);
        intent.putExtra("ARTIST_NAME", artists.get(position).getName());
        intent.putExtra("ALBUM_NAME", artists.get(position).getName());
        startActivity(intent);
        refreshAds();
    }

    public void setupSearchView(MenuItem item) {
        searchView.setMenuItem(item);
        searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_bg));
        searchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_clear_24dp));
        searchView.setTextColor(Color.WHITE);

        // Query text and open/close events are handled by separate listener objects bound to this
        // activity.
        searchView.setOnQueryTextListener(new ArtistQueryListener(this));
        searchView.setOnSearchViewListener(new ArtistSearchViewListener(this));

    }

}
