/*
 * Exercises the download path of every screen that offers one. A tapped row or button checks
 * storage permission and whether the file already exists, then builds a DownloadManager.Request
 * that the activity keeps in its downloadRequest or request field. The tests read that field
 * instead of running a download, comparing title, source URL and destination through assertQueued.
 * Files created under external storage act as finished downloads, which also feed the My Music
 * screen and its player.
 */
package com.cyrazo.licensedmp3downloader.activity;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.denyPermissions;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.grantStorage;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.latestToast;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.oneExternalStorage;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.tapInRow;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.tapSnackbarSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrazo.licensedmp3downloader.AppTestSupport;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * Downloads (storage permission, DownloadManager request, the checks before it) and My Music.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();


    /**
     * External storage is set up before every test so that musicFile paths resolve under it.
     */
    @Before
    public void startApp() {
        oneExternalStorage();
    }

    /**
     * Path of a finished download: Download/mp3downloader/<name>.mp3 under external storage, so
     * "Dust Road" maps to Download/mp3downloader/Dust Road.mp3.
     */
    private static File musicFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/mp3downloader/" + name + ".mp3");
    }

    private static void assertQueued(DownloadManager.Request request, String name, String url) {
        assertEquals(name, shadowOf(request).getTitle().toString());
        assertEquals(url, shadowOf(request).getUri().toString());
        // Wrapping the destination in a File collapses doubled separators, so a destination
        // containing // still equals the musicFile path.
        assertEquals(musicFile(name).getPath(), new File(shadowOf(request).getDestination().getPath()).getPath());
    }

    /**
     * Builds the activity and takes it through create, start and resume; a null intent is passed
     * for screens that need no extras.
     */
    private static <T extends AppCompatActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mainRowDownloadIsQueuedOnceAndNotAgainWhenTheFileIsThere() throws Exception {
        grantStorage();
        MainActivity main = open(MainActivity.class, null);
        loadedRows(main, R.id.lvw_groups);
        tapInRow(main, R.id.lvw_groups, 0, R.id.more_button);
        // The expected file URL is the server's API base with /v3.0 replaced by /files/111.mp3, so
        // the host and port stay those of the local server.
        assertQueued(main.downloadRequest, "Morning Tide", app.jamendo.baseUrl().replace("/v3.0", "/files/111.mp3"));
        assertTrue(main.loading);

        assertTrue(musicFile("Morning Tide").createNewFile());
        // The field is cleared so that any second request built by the next tap would be visible.
        main.downloadRequest = null;
        tapInRow(main, R.id.lvw_groups, 0, R.id.more_button);
        // With the file already present, the tap only shows a toast and builds no request.
        assertEquals("Already Downloaded Music.", latestToast());
        assertNull(main.downloadRequest);
    }

    @Test
    public void deniedStorageOffersTheAppsSettings() {
        MainActivity main = open(MainActivity.class, null);
        loadedRows(main, R.id.lvw_groups);
        tapInRow(main, R.id.lvw_groups, 0, R.id.more_button);
        // The permission is denied after the tap that asked for it, and no request is built.
        denyPermissions(main);
        assertNull(main.downloadRequest);

        // The snackbar's settings action opens the app's details page with startActivityForResult
        // and request code 3002.
        tapSnackbarSettings(main);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.cyrazo.licensedmp3downloader", settings.intent.getDataString());
        assertEquals(3002, settings.requestCode);
    }

    @Test
    public void everyScreenThatOffersADownloadQueuesTheChosenTrack() {
        grantStorage();
        // Common prefix of every file URL; each track id is appended with .mp3, as in 112.mp3.
        String files = app.jamendo.baseUrl().replace("/v3.0", "/files/");

        SearchResultsActivity results = open(SearchResultsActivity.class, new Intent().putExtra("key_query", "glass"));
        loadedRows(results, R.id.search_results_recycler);
        // Row 0 of the search results is the header, so row 1 is the first result, "Salt and
        // Glass".
        tapInRow(results, R.id.search_results_recycler, 1, R.id.more_button);
        assertQueued(results.downloadRequest, "Salt and Glass", files + "112.mp3");

        TrackSearchActivity tracks = open(TrackSearchActivity.class, null);
        loadedRows(tracks, R.id.results_list);
        tapInRow(tracks, R.id.results_list, 5, R.id.track_more_button);
        assertQueued(tracks.downloadRequest, "Blue Note Paper", files + "212.mp3");

        Intent artist = new Intent().putExtra("ARTIST_NAME", "Iron Meadow").putExtra("ALBUM_NAME", "Iron Meadow");
        AlbumTrackSearchActivity albumTracks = open(AlbumTrackSearchActivity.class, artist);
        loadedRows(albumTracks, R.id.track_recycler_view);
        tapInRow(albumTracks, R.id.track_recycler_view, 0, R.id.track_more_button);
        assertQueued(albumTracks.request, "Anvil Song", files + "311.mp3");

        AlbumArtistsTrackSearchActicity artistTracks = open(AlbumArtistsTrackSearchActicity.class, artist);
        loadedRows(artistTracks, R.id.recyclerview);
        tapInRow(artistTracks, R.id.recyclerview, 1, R.id.track_more_button);
        assertQueued(artistTracks.downloadRequest, "Dust Road", files + "312.mp3");

        GenresTrackActivity genre = open(GenresTrackActivity.class, new Intent().putExtra("ARTIST_NAME", "Jazz"));
        loadedRows(genre, R.id.album_artists_recycler_view);
        tapInRow(genre, R.id.album_artists_recycler_view, 0, R.id.track_more_button);
        assertQueued(genre.downloadRequest, "Blue Note Paper", files + "212.mp3");

        // The TrackSearchActivity list is copied into an ArrayList so it can go into the intent as
        // a Serializable extra; index 4 is "Origami Rain".
        ArrayList<TrackSummary> summaries = new ArrayList<>(tracks.songs);
        TrackPlayActivity trackPlayer = open(TrackPlayActivity.class, new Intent().putExtra("key_songs", summaries).putExtra("key_position", 4));
        trackPlayer.findViewById(R.id.button_download).performClick();
        assertQueued(trackPlayer.downloadRequest, "Origami Rain", files + "211.mp3");

        // NowPlayingActivity takes results.results, the list behind the search rows, whose first
        // entry is the same "Salt and Glass" queued above.
        NowPlayingActivity player = open(NowPlayingActivity.class, new Intent().putExtra("key_songs", results.results).putExtra("key_position", 0));
        player.findViewById(R.id.button_download).performClick();
        assertQueued(player.downloadRequest, "Salt and Glass", files + "112.mp3");
    }

    @Test
    public void aTrackNameIsKeptInsideTheMusicFolder() {
        grantStorage();
        MainActivity main = open(MainActivity.class, null);
        loadedRows(main, R.id.lvw_groups);
        tapInRow(main, R.id.lvw_groups, 8, R.id.more_button);
        // Row 8 is "../Escape Route". Its slash becomes an underscore, giving ".._Escape Route",
        // so the file stays inside mp3downloader. The // replace folds a doubled separator in the
        // shadow's destination.
        assertEquals(musicFile(".._Escape Route").getPath(), shadowOf(main.downloadRequest).getDestination().getPath().replace("//", "/"));

        AlbumArtistsTrackSearchActicity artistTracks = open(AlbumArtistsTrackSearchActicity.class, new Intent().putExtra("ARTIST_NAME", "Iron Meadow"));
        loadedRows(artistTracks, R.id.recyclerview);
        tapInRow(artistTracks, R.id.recyclerview, 2, R.id.track_more_button);
        assertEquals(musicFile(".._Escape Route").getPath(), shadowOf(artistTracks.downloadRequest).getDestination().getPath().replace("//", "/"));

        TrackSearchActivity tracks = open(TrackSearchActivity.class, null);
        loadedRows(tracks, R.id.results_list);
        tapInRow(tracks, R.id.results_list, 8, R.id.track_more_button);
        // TrackSearchActivity refuses the same track with a toast instead of renaming it, and
        // builds no request.
        assertEquals("Cannot download this track.", latestToast());
        assertNull(tracks.downloadRequest);

        AlbumTrackSearchActivity albumTracks = open(AlbumTrackSearchActivity.class, new Intent().putExtra("ARTIST_NAME", "Iron Meadow"));
        loadedRows(albumTracks, R.id.track_recycler_view);
        tapInRow(albumTracks, R.id.track_recycler_view, 2, R.id.track_more_button);
        // AlbumTrackSearchActivity refuses it too, with its own message.
        assertEquals("Unable to download this track.", latestToast());
        assertNull(albumTracks.request);
    }

    @Test
    public void myMusicListsTheDownloadedFilesAndPlaysTheTappedOne() throws Exception {
        grantStorage();
        // Creates Download/mp3downloader; mkdirs must return true, so the folder is new in this
        // test.
        assertTrue(musicFile("Morning Tide").getParentFile().mkdirs());
        assertTrue(musicFile("Morning Tide").createNewFile());
        assertTrue(musicFile("Dust Road").createNewFile());
        MainActivity main = open(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_downloaded, 0);
        DownloadedActivity downloaded = open(DownloadedActivity.class, nextStarted(main, DownloadedActivity.class));
        assertEquals("My Music", downloaded.getSupportActionBar().getTitle());
        // Exactly the two created files are listed.
        assertEquals(2, loadedRows(downloaded, R.id.fav_recycler_view));

        View row = ((androidx.recyclerview.widget.RecyclerView) downloaded.findViewById(R.id.fav_recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        // The first row's text is read rather than assumed, because the test does not fix the list
        // order.
        String name = ((android.widget.TextView) row).getText().toString();
        row.performClick();
        NowPlayingActivity player = open(NowPlayingActivity.class, nextStarted(downloaded, NowPlayingActivity.class));
        assertEquals(name, ((android.widget.TextView) player.findViewById(R.id.track_title)).getText().toString());
        // The player's data source is the local file's absolute path, rebuilt from the row text
        // through musicFile.
        assertEquals(DataSource.toDataSource(musicFile(name).getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
        idleUntil(player.mediaPlayer::isPlaying);
    }
}
