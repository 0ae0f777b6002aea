/*
 * Lists the files saved in the public Downloads/mp3downloader folder and opens the player on the
 * one tapped. onCreate binds the views, sets up an up-enabled toolbar, creates the adapter and
 * posts DownloadedRefreshTask to run about one second later. loadDownloadedSongs rebuilds the
 * songs list from that folder and pushes it to the adapter. Banner slots filled in onCreate are
 * destroyed in onDestroy. A tap starts NowPlayingActivity only when the network is available;
 * otherwise it shows a dialog.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.sdk.core.AnalyticsTracker;

import common.ads.util.ExternalLinks;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.DownloadedAdapter;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;

public class DownloadedActivity extends AppCompatActivity implements DownloadedAdapter.ItemClickListener, Consumer<View> {
    /**
     * This is the one list that loadDownloadedSongs rebuilds in place and onItemClick sends as
     * key_songs, so adapter positions index into it.
     */
    private ArrayList<Track> songs = new ArrayList<>();
    private DownloadedAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView messageView;
    private FrameLayout bannerTop, bannerBottom, bannerLeft, bannerRight, adContainer, adFooter;
    /**
     * Filled in onCreate with the four slot banners; onDestroy skips null entries.
     */
    private List<Banner> banners = new LinkedList<>();

    @Override
    public void onBackPressed() {
        // Finishes the activity instead of using the default back handling; the toolbar's up
        // button routes here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Music");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new DownloadedAdapter(this, this, AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(adapter);

        // Songs are not listed here. The posted task runs about one second later on the Handler of
        // the creating thread.
        new Handler().postDelayed(new DownloadedRefreshTask(this), 1000);

        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.initAds(this);
            // The second argument is this activity as a Consumer<View>, whose accept appends the
            // delivered banner view to ad_container.
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, adFooter);
        }

        initAds();

        // Each slot's banner is kept in the list so that onDestroy can destroy it.
        banners.add(AdConfig.getTop1Banner(this, bannerTop));
        banners.add(AdConfig.getTop2Banner(this, bannerBottom));
        banners.add(AdConfig.getBottom1Banner(this, bannerLeft));
        banners.add(AdConfig.getBottom2Banner(this, bannerRight));

        // When highlighting is off, the message view is hidden instead of being styled.
        if (AdConfig.isHighlightEnabled()) {
            Utils.highlightLink(messageView);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys every non-null banner and then empties the list, so the activity keeps no
        // reference to them.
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
            case R.id.action_privacy_policy:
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

    private void initAds() {
        AdHelper.hideBanner();
    }

    /**
     * Runs after each tap that starts playback. It toggles the banner and then repeats the
     * hideBanner call that onCreate makes.
     */
    private void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    private void bindViews() {
        progressBar = findViewById(R.id.fav_progress);
        recyclerView = findViewById(R.id.fav_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.fav_toolbar);
        messageView = findViewById(R.id.highlighted_downloaded);

        bannerTop = findViewById(R.id.bannerTop);
        bannerBottom = findViewById(R.id.bannerBottom);
        bannerLeft = findViewById(R.id.bannerLeft);
        bannerRight = findViewById(R.id.bannerRight);

        adContainer = findViewById(R.id.ad_container);
        adFooter = findViewById(R.id.ad_footer);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only views tagged CLICK, in any letter case, act; taps on other views do nothing.
        if (view.getTag().toString().equalsIgnoreCase("CLICK")) {
            if (Utils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, NowPlayingActivity.class);
                intent.putExtra("key_position", position);
                // The whole list goes with the tapped index as a Serializable extra, so the player
                // receives every downloaded file, not just the one tapped.
                intent.putExtra("key_songs", songs);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                refreshAds();
            } else if (!isFinishing()) {
                DownloadedExitListener exitListener = new DownloadedExitListener(this);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("No Internet Connection available.");
                alert.setPositiveButton("Ok", exitListener);
                alert.show();
            }
        }
    }

    @Override
    public void accept(View view) {
        // Receives banner views from the ad loader and appends them to ad_container.
        adContainer.addView(view);
    }
    /**
     * Lists the folder on the calling thread. It clears songs first, so a repeated call replaces
     * the list rather than appending duplicates.
     */
    final void loadDownloadedSongs() {

        progressBar.setVisibility(View.VISIBLE);
        songs.clear();

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The download listeners save to this folder, so only files saved there show up here.
        File file = new File(downloads.getAbsolutePath()+"/mp3downloader");
        Log.i("Path",file.getAbsolutePath());
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty. Subfolders are returned as well and are added like files.
        File[] files=file.listFiles();
        if(files!=null){
            // the song name is the file name without its four-character extension
            for (int i = 0; i < files.length; i++) {
                Log.i("File",files[i].getName().substring(0,files[i].getName().length()-4));
                // A Track here carries only a display name and the absolute path; the empty
                // strings and 0L fill its other fields. For example, song.mp3 becomes the name
                // song with the path ending in /mp3downloader/song.mp3.
                songs.add(new Track(files[i].getName().substring(0,files[i].getName().length()-4),"","","",0L,files[i].getAbsolutePath()));
            }
        }

        adapter.setSongs(songs);
        progressBar.setVisibility(View.GONE);
    }
}
