/*
 * Shows Jamendo albums in a two-column grid, lets the user search them from the toolbar, and opens
 * the tapped album in AlbumTrackSearchActivity. onCreate binds the views and installs the adapter,
 * then posts loadAlbums to run one second later. That request carries an AlbumsResponseCallback
 * bound to this activity, and searchAlbums sends typed text with an AlbumArtistSearchCallback. The
 * albums list is shared state: loadAlbums empties it before each request, and onItemClick indexes
 * into it by adapter position. Banners are created in onCreate, kept in a list and destroyed in
 * onDestroy.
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

public class AlbumSearchActivity extends AppCompatActivity implements SearchResultsAdapter.ItemClickListener, Consumer<View> {

    /**
     * Package-private like adapter and progressBar, so classes in this package can reach it;
     * onItemClick reads it by adapter position, so it must hold items in the order the adapter
     * shows them.
     */
    ArrayList<Featured> albums = new ArrayList<>();
    SearchResultsAdapter adapter;
    Toolbar toolbar;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private MaterialSearchView searchView;
    private TextView emptyView;
    private FrameLayout bannerSlot1, bannerSlot2, bannerSlot3;
    private FrameLayout bannerContainer1, bannerContainer2, bannerContainer3;
    /**
     * Holds the four banners added in onCreate; null entries are allowed and skipped in onDestroy.
     */
    private List<Banner> banners = new LinkedList<>();

    /**
     * Shows the spinner and empties albums before the request, so the callback starts from an
     * empty list.
     */
    final void loadAlbums() {
        progressBar.setVisibility(View.VISIBLE);
        this.albums.clear();
        JamendoApi.getAlbums(new AlbumsResponseCallback(this));
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns; setHasFixedSize(false) lets the RecyclerView re-measure itself when the
        // adapter's contents change.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        progressBar = findViewById(R.id.progressBar);
        searchView = findViewById(R.id.search_view);
        emptyView = findViewById(R.id.emptyView);
        bannerSlot1 = findViewById(R.id.bannerHolder1);
        bannerSlot2 = findViewById(R.id.bannerHolder2);
        bannerSlot3 = findViewById(R.id.bannerHolder3);
        bannerContainer1 = findViewById(R.id.bannerHolder1Mobile);
        bannerContainer2 = findViewById(R.id.bannerContainer2);
        bannerContainer3 = findViewById(R.id.adContainer);
    }

    private void initAds() {
        // Only hides AdHelper's banner; refreshAds also ends with this call.
        AdHelper.hideBanner();
    }

    final void refreshAds() {
        // Toggles AdHelper's banner and then hides it through initAds; runs after an album is
        // opened.
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_search);
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Album Search");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adapter = new SearchResultsAdapter(this, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // The Handler is created on the main thread in onCreate, so loadAlbums runs on that thread
        // one second after creation.
        new Handler().postDelayed(this::loadAlbums, 1000);

        // Unity setup and the banner load happen only when AdConfig enables them; the loaded view
        // comes back through accept.
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.initAds(this);
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, bannerContainer3);
        }
        initAds();
        // Order is top 1, top 2, bottom 1, bottom 2; the list exists only so onDestroy can release
        // them.
        banners.add(AdConfig.getTop1Banner(this, bannerSlot1));
        banners.add(AdConfig.getTop2Banner(this, bannerSlot2));
        banners.add(AdConfig.getBottom1Banner(this, bannerSlot3));
        banners.add(AdConfig.getBottom2Banner(this, bannerContainer1));

        // With the flag off, the empty view is removed from the layout (GONE); otherwise Utils
        // highlights the link in its text.
        if (AdConfig.isToneshubEnabled()) {
            Utils.highlightLink(emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search view can be set up only here, because it needs the search MenuItem from the
        // inflated menu.
        setupSearchView(menu.findItem(R.id.search));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each non-null banner is destroyed, then the list is cleared so it holds no references.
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
        bannerContainer2.addView(view);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Position is used directly as an index into albums; the names go under the ARTIST_NAME
        // and ALBUM_NAME keys that AlbumTrackSearchActivity reads, and ads refresh after the
        // launch.
        Intent intent = new Intent(this, AlbumTrackSearchActivity.class);
        intent.putExtra("ARTIST_NAME", albums.get(position).getArtist());
        intent.putExtra("ALBUM_NAME", albums.get(position).getName());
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
        searchView.setOnQueryTextListener(new AlbumSearchQueryListener(this));
        searchView.setOnSearchViewListener(new AlbumSearchViewListener(this));

    }

    void searchAlbums(String query) {
        // Does not clear albums or show the spinner; the query goes to both the request and its
        // callback.
        JamendoApi.searchAlbums(query, new AlbumArtistSearchCallback(this, query));
    }
}
