/*
 * Main screen that lists songs and opens the search, genre, downloaded and now-playing screens
 * from a navigation drawer, with ad banners around the list. onCreate inflates the layout and
 * binds views, attaches the adapter with this activity as its click listener, then sets up the
 * drawer. It then creates the download folders, starts the song load and sets up the ad banners.
 * The songs list is cleared on each load and handed whole to NowPlayingActivity with a position.
 * Banners created in onCreate are kept in bannerList and destroyed in onDestroy. Most navigations
 * to another screen call refreshAds afterwards.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.b.C;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.adapter.SearchResultAdapter;
import com.cyrazo.licensedmp3downloader.alwayson.AlwaysOnService;
import com.cyrazo.licensedmp3downloader.api.JamendoApi;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.dialog.AdDialogHelper;
import com.cyrazo.licensedmp3downloader.model.Track;
import com.cyrazo.licensedmp3downloader.widget.WidgetProvider;

import common.ads.util.ExternalLinks;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tech.cytetec.ad_facade.Banner;
import tech.cytetec.dialog_ad.DialogAd;

/**
 * Main screen: lists songs and offers search, a navigation drawer and ad banners.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchResultAdapter.SearchItemClickListener, Consumer<View> {


    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Sent as the "key_songs" extra together with an index ("key_position"), so that index is read
     * against this list's current contents.
     */
    ArrayList<Track> songs = new ArrayList<>();

    boolean loading = false;

    private Toolbar toolbar;

    ProgressBar progressBar;

    LinearLayout contentLayout;

    private RecyclerView recyclerView;

    private TextView emptyText;

    private MaterialSearchView searchView;

    /**
     * Built in onCreate with this activity as both context and click listener, so play and
     * download taps arrive at onPlayClick and onDownloadClick.
     */
    SearchResultAdapter trackAdapter;

    private SwitchCompat alwaysOnSwitch;

    /**
     * Top, one, two and three hold the four AdConfig banners. The bottom container gets the Unity
     * banner view through accept(), and the footer gets the AdHelper banner.
     */
    private FrameLayout adContainerTop;
    private FrameLayout adContainerOne;
    private FrameLayout adContainerTwo;
    private FrameLayout adContainerThree;
    private FrameLayout adContainerBottom;
    private FrameLayout adContainerFooter;


    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;

    private DialogAd dialogAd;


    /**
     * The isFinishing check keeps a dialog from being shown on an activity that is already
     * closing. Yes shows the Unity exit ad and then finishAffinity closes every activity of this
     * task below and including this one; No has a null listener, so it only dismisses.
     */
    private void showExitDialog() {
        if (!isFinishing())
        {
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            UnityAdsHelper.showExitAd(this);
                        finishAffinity();
                     })
                    .create()
                    .show();

        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it goes through the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be inflated before bindViews, because every findViewById there would
        // otherwise return null.
        setContentView(R.layout.activity_tracks_list);
        bindViews();

        // Works only after bindViews, which sets the toolbar field.
        setSupportActionBar(toolbar);

        trackAdapter = new SearchResultAdapter(this, this,
                AdConfig.isAppLovinListEnabled(this));
        recyclerView.setAdapter(trackAdapter);


        setupNavigationDrawer();

        startService(new Intent(this, WidgetProvider.class));
        createDownloadDirectory();

        // The task only hops back to the main thread, so this returns at once and loadSongs runs
        // in a later main-thread turn.
        new LoadSongsTask().execute();

        // Unity ads are initialised before the Unity banner is requested. The banner view is
        // handed back through accept(), this activity being the Consumer<View> argument.
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, adContainerFooter);
        }
        // Hides the AdHelper banner just created in the footer; refreshAds later toggles it.
        initAds();


        // Kept so onDestroy can release them; an entry may be null, which onDestroy skips.
        bannerList.add(AdConfig.getTop1Banner(this, adContainerTop));
        bannerList.add(AdConfig.getTop2Banner(this, adContainerOne));
        bannerList.add(AdConfig.getBottom1Banner(this, adContainerTwo));
        bannerList.add(AdConfig.getBottom2Banner(this, adContainerThree));

        dialogAd = DialogAd.create(this);
        // emptyText shows a highlighted link when the Toneshub setting is on and is removed from
        // the layout otherwise.
        if (AdConfig.isToneshubEnabled()) {
            Utils.highlightLink(emptyText);
        } else {
            emptyText.setVisibility(View.GONE);
        }

    }

    private void createDownloadDirectory() {

        // Creates two folders: "mp3downloader" under Download and the public Downloads folder.
        // Each is made only if missing, and the mkdirs result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/Download/mp3downloader");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File dir2 = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        if (!dir2.exists()) {
            dir2.mkdirs();
        }


    }

    private void setupNavigationDrawer() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_opened, R.string.drawer_closed);
        drawerLayout.setDrawerListener(drawerToggle);
        // Sets the toolbar icon to match the drawer's current open or closed state.
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MenuItem alwaysOnMenuItem = navigationView.getMenu().findItem(R.id.nav_always_on);
        // The switch lives in the action view of the drawer's always-on menu item, not in the main
        // layout.
        alwaysOnSwitch = alwaysOnMenuItem.getActionView().findViewById(R.id.switch_always_on);

        // The initial state is set before the listener is attached, so restoring it does not call
        // enable or disable again.
        alwaysOnSwitch.setChecked(AlwaysOnService.isEnabled(this));
        alwaysOnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "always on: " + isChecked);
            if (isChecked) {
                AlwaysOnService.enable(MainActivity.this);
            } else {
                AlwaysOnService.disable(MainActivity.this);
            }
        });

    }

    private void bindViews() {
        // Every view used elsewhere in the class is looked up here, so this must run after
        // setContentView and before any of those fields is used.
        progressBar = findViewById(R.id.pb_loading_tracks);
        contentLayout = findViewById(R.id.llay_tracks_list_content);
        searchView = findViewById(R.id.sv_songs);

        recyclerView = findViewById(R.id.lvw_groups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);


        recyclerView.setLayoutManager(layoutManager);

        emptyText = findViewById(R.id.txt_toneshub);
        toolbar = findViewById(R.id.toolbar);
        adContainerTop = findViewById(R.id.ad_container_layout_top);
        adContainerOne = findViewById(R.id.ad_container_layout_first);
        adContainerTwo = findViewById(R.id.ad_container_layout_second);
        adContainerThree = findViewById(R.id.ad_container_layout_third);
        adContainerBottom = findViewById(R.id.ad_container_layout_bottom);
        adContainerFooter = findViewById(R.id.ad_container_layout_footer);

    }


    // Starts the song load; loadSongs touches views and the song list, so it runs on the main
    // thread, and Volley sends the request off it
    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Posted back to the main thread because loadSongs changes views and the songs list.
            runOnUiThread(MainActivity.this::loadSongs);
            return null;
        }
    }

    public void loadSongs() {
        // The spinner is shown and old songs are cleared before the request, so the request starts
        // from an empty list.
        progressBar.setVisibility(View.VISIBLE);
        songs.clear();
        JamendoApi.getTracks(new MainTracksCallback(MainActivity.this));
    }


    @Override
    protected void onPause() {
        super.onPause();
        C.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        C.b(this);
        // At most one ad per resume: the Unity resume ad is tried only when the dialog ad is
        // absent or its show call returns false. Both branches have empty bodies because the calls
        // do the work.
        if (dialogAd != null && dialogAd.show(new AdDialogHelper(getSupportFragmentManager()))) {
        } else if (UnityAdsHelper.showOnResumeAd(this)) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search view needs the inflated menu item, so it is set up here rather than in
        // onCreate.
        setupSearchView(menu.findItem(R.id.action_search));

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null banners are skipped, and clearing the list drops the references after each one is
        // destroyed.
        for (Banner banner : bannerList) {
            if (banner != null){
                banner.destroy();
            }
        }
        bannerList.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handled here and returns true; every other item falls through to the default handling.
        if (menuItem.getItemId() == R.id.action_privacy_policy) {
            ExternalLinks.openLink(this, "https://www.app-publisher.example/privacy-policy/");
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Called after most navigations to another screen. It toggles the AdHelper banner and then
     * hides it through initAds.
     */
    final void refreshAds() {
        AdHelper.toggleBanner();
        initAds();
    }

    @Override
    public void onPlayClick(View view, int position) {
        Log.e(TAG, "Click");
        // With a network connection it opens the player at the tapped position. Without one it
        // shows a dialog whose Ok closes the whole app.
        if (Utils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, NowPlayingActivity.class);
            intent.putExtra("key_position", position);
            intent.putExtra("key_songs", songs);
            startActivity(intent);
            refreshAds();

        } else {
            if (!isFinishing()) {
                DialogInterface.OnClickListener exitClickListener =
                        (dialog, which) -> {
                            // Only the positive button is set, so this check never fails in
                            // practice. finishAffinity closes this task's activities, not just the
                            // dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                finishAffinity();
                            }
                        };
                new AlertDialog.Builder(this)
                        .setMessage("No Internet Connection available.")
                        .setPositiveButton("Ok", exitClickListener)
                        .show();
            }
        }
    }

    @Override
    public void accept(View bannerView) {
        // Receives the Unity banner view requested in onCreate and places it in the bottom
        // container.
        adContainerBottom.addView(bannerView);
    }

    public void setupSearchView(MenuItem menuItem) {
        searchView.setMenuItem(menuItem);
        searchView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        searchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_close));
        searchView.setTextColor(Color.WHITE);
        // Both listeners receive this activity, so queries and open or close events act on this
        // screen.
        searchView.setOnQueryTextListener(new MainSearchListener(MainActivity.this));
        searchView.setOnSearchViewListener(new MainSearchViewCallback(MainActivity.this));

    }


    @Override
    public void onDownloadClick(View view, String downloadUrl, String name) {


        // Dexter asks for both storage permissions together. The listener gets the track name and
        // URL and decides what happens once the result is known.
        Dexter.withActivity(MainActivity.this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MainDownloadPermissionListener(this, name, downloadUrl)).check();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_tracks_search) {
            startActivity(new Intent(this, TrackSearchActivity.class));
            refreshAds();

        } else if (id == R.id.nav_search_by_album) {
            startActivity(new Intent(this, AlbumSearchActivity.class));
            refreshAds();

        } else if (id == R.id.nav_search_by_artist) {
            startActivity(new Intent(this, ArtistsSearchActivity.class));
            refreshAds();

        } else if (id == R.id.nav_genres) {
            startActivity(new Intent(this, GenresActivity.class));
            refreshAds();

        } else if (id == R.id.nav_downloaded) {
            // The downloaded screen is reached only through the permission listener, which is
            // created with this activity.
            requestStoragePermission();
        } else if (id == R.id.nav_now_playing) {
            Intent intent = new Intent(this, NowPlayingActivity.class);
            // Opens the player at the first song of the current list. If the load has not finished
            // yet, that list may be empty.
            intent.putExtra("key_position", 0);
            intent.putExtra("key_songs", songs);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            refreshAds();

        } else if (id == R.id.nav_rate_app) {
            ExternalLinks.openStore(this, getPackageName());
            refreshAds();
        }
        // Runs for every item, matched or not, so the drawer always closes; returning true marks
        // the item as handled.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    private void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MainDownloadedPermissionListener(this)).check();
    }


    /**
     * This is declared below onCreate, but field initialisers run when the activity object is
     * built, so the list exists before onCreate adds to it.
     */
    private List<Banner> bannerList = new LinkedList<>();

    /**
     * Used both at startup and from refreshAds; it only hides the AdHelper banner and does not
     * load a new one.
     */
    private void initAds() {
        AdHelper.hideBanner();
    }


}
