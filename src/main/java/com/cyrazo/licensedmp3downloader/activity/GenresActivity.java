/*
 * Shows a fixed two-column grid of eighteen genre names and opens GenresTrackActivity for the
 * tapped genre. onCreate binds the views, sets up the toolbar and banner ads, and feeds the genre
 * list to GenresAdapter. onItemClick sends the genre as both ARTIST_NAME and ALBUM_NAME, which the
 * next screen uses as the search tag and the title. Banners made in onCreate are destroyed in
 * onDestroy, and analytics is told about pause and resume.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.sdk.core.AnalyticsTracker;

import common.ads.util.ExternalLinks;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.GenresAdapter;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

public class GenresActivity extends AppCompatActivity implements GenresAdapter.ItemClickListener, Consumer<View> {
    RecyclerView recyclerView;
    GenresAdapter adapter;
    Toolbar toolbar;
    /**
     * The list order is the display order and the index onItemClick receives. Each string is sent
     * unchanged as a search tag, e.g. RNB.
     */
    private ArrayList<String> genres = new ArrayList<>(
            Arrays.asList("Pop", "Rock", "Electronic", "Hiphop", "Jazz",
                    "Indie", "Soundtrack", "Classical", "Chillout",
                    "Ambient", "Folk", "Metal",
                    "Funk", "RNB", "Reggae", "Punk", "Country", "House"));

    /**
     * The Unity banner lands in ad_container and the IronSource banner in ad_footer.
     */
    private FrameLayout bannerTop, bannerBottom, bannerLeft, bannerRight, adContainer, adFooter;
    private TextView messageView;
    private List<Banner> banners = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre);
        bindViews();
        setSupportActionBar(toolbar);
        // Title and up button are set only when the toolbar actually became the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Genres");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.initAds(this);
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, adFooter);
        }

        adapter = new GenresAdapter(this, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);
        // The adapter gets the same list that onItemClick indexes, so a grid position maps
        // straight to a genre.
        adapter.setGenres(genres);

        // Each slot's banner is kept in the list so that onDestroy can destroy it.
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
    protected void onDestroy() {
        super.onDestroy();
        // Destroys every non-null banner and then empties the list.
        for (Banner b : banners) {
            if (b != null) {
                b.destroy();
            }
        }
        banners.clear();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.genres_toolbar);
        recyclerView = findViewById(R.id.genres_recycler_view);
        // Two columns per row; setHasFixedSize(false) lets the grid re-measure when its contents
        // change.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        messageView = findViewById(R.id.highlighted_genres);

        bannerTop = findViewById(R.id.bannerTop);
        bannerBottom = findViewById(R.id.bannerBottom);
        bannerLeft = findViewById(R.id.bannerLeft);
        bannerRight = findViewById(R.id.bannerRight);
        adContainer = findViewById(R.id.ad_container);
        adFooter = findViewById(R.id.ad_footer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow reuses the back handling, which finishes this screen and returns to
                // the caller.
                onBackPressed();
                return true;
            case R.id.action_privacy_policy:
                ExternalLinks.openLink(this, "https://www.publisher.example/privacy-policy/");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, GenresTrackActivity.class);
        // The genre goes in both extras. GenresTrackActivity searches by ARTIST_NAME and shows
        // ALBUM_NAME as its title, so tapping Jazz searches the Jazz tag under the title Jazz.
        intent.putExtra("ARTIST_NAME", genres.get(position));
        intent.putExtra("ALBUM_NAME", genres.get(position));
        startActivity(intent);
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
    public void accept(View view) {
        // Unity banners land in ad_container.
        adContainer.addView(view);
    }
}
