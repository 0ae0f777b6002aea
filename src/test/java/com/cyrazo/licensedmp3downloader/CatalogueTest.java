/*
 * Runs the catalogue screens against the JamendoServer that the TestApp rule starts for each test,
 * building every activity either with no intent or from the intent the previous screen started, so
 * the extras each screen passes on are checked as well. Counts and row texts follow the server's
 * fixed catalogue as the screens format it: nine tracks, four albums, three artists. Replies come
 * asynchronously, so every wait goes through loadedRows or idleUntil. The last two tests replace
 * the server with one accepting a single client id to see how the app picks ids from
 * MyApplication.defaultIds and its saved preferences.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.rowText;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.search;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.startJamendo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrazo.licensedmp3downloader.activity.AlbumArtistsTrackSearchActicity;
import com.cyrazo.licensedmp3downloader.activity.AlbumSearchActivity;
import com.cyrazo.licensedmp3downloader.activity.AlbumTrackSearchActivity;
import com.cyrazo.licensedmp3downloader.activity.ArtistsSearchActivity;
import com.cyrazo.licensedmp3downloader.activity.GenresActivity;
import com.cyrazo.licensedmp3downloader.activity.GenresTrackActivity;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.NowPlayingActivity;
import com.cyrazo.licensedmp3downloader.activity.SearchResultsActivity;
import com.cyrazo.licensedmp3downloader.activity.TrackSearchActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The catalogue screens against the Jamendo stand-in, each from its real start.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * JUnit needs a public field; the rule gives every test method a fresh Firebase state and
     * server.
     */
    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();

    private static <T extends AppCompatActivity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so a screen's load has begun when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mainScreenListsAllTracks() {
        // Built with no intent: the rule has already started the providers, so MainActivity needs
        // no splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(9, loadedRows(main, R.id.lvw_groups));
        assertEquals("Morning Tide | Lantern Bay | 03:05", rowText(main, R.id.lvw_groups, 0));
        // A track of one hour or more gets an hours field, as 01:02:05 shows against 03:05 in the
        // first row.
        assertEquals("Quiet Pier | Lantern Bay | 01:02:05", rowText(main, R.id.lvw_groups, 2));
    }

    @Test
    public void searchBoxesOpenTheQuerysResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, R.id.toolbar, R.id.action_search, R.id.sv_songs, "rain");
        Intent fromMain = nextStarted(main, SearchResultsActivity.class);
        // The main screen passes the query on in the key_query extra.
        assertEquals("rain", fromMain.getStringExtra("key_query"));
        SearchResultsActivity results = open(SearchResultsActivity.class, fromMain);
        assertEquals(2, loadedRows(results, R.id.search_results_recycler));
        // The first row is a header that shows the query in two text views, so two rows mean the
        // header and one track.
        assertEquals("rain | rain", rowText(results, R.id.search_results_recycler, 0));
        assertEquals("Origami Rain | The Paper Owls | 03:18", rowText(results, R.id.search_results_recycler, 1));

        TrackSearchActivity tracks = open(TrackSearchActivity.class, null);
        // A query of two words, which matches one track with the artist's name and the title's
        // word.
        search(tracks, R.id.search_toolbar, R.id.search, R.id.search_view, "lantern pier");
        SearchResultsActivity fromTracks = open(SearchResultsActivity.class, nextStarted(tracks, SearchResultsActivity.class));
        assertEquals(2, loadedRows(fromTracks, R.id.search_results_recycler));
        assertEquals("Quiet Pier | Lantern Bay | 01:02:05", rowText(fromTracks, R.id.search_results_recycler, 1));
    }

    @Test
    public void trackSearchScreenListsTracks() {
        TrackSearchActivity tracks = open(TrackSearchActivity.class, null);
        assertEquals(9, loadedRows(tracks, R.id.results_list));
        assertEquals("Track Search", tracks.getSupportActionBar().getTitle());
        // Rows here show title and artist only, no duration as on the main screen.
        assertEquals("Morning Tide | Lantern Bay", rowText(tracks, R.id.results_list, 0));
    }

    @Test
    public void albumGridOpensTheAlbumArtistsTracksAndAlbumSearchOpensTheFirstHit() {
        AlbumSearchActivity albums = open(AlbumSearchActivity.class, null);
        assertEquals(4, loadedRows(albums, R.id.recycler_view));
        assertEquals("Night Ferry | Lantern Bay", rowText(albums, R.id.recycler_view, 1));
        ((RecyclerView) albums.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent tapped = nextStarted(albums, AlbumTrackSearchActivity.class);
        AlbumTrackSearchActivity albumTracks = open(AlbumTrackSearchActivity.class, tapped);
        assertEquals("Night Ferry", albumTracks.getSupportActionBar().getTitle());
        assertEquals(4, loadedRows(albumTracks, R.id.track_recycler_view));
        assertEquals("Ferry Lights | Lantern Bay", rowText(albumTracks, R.id.track_recycler_view, 3));

        search(albums, R.id.toolbar, R.id.search, R.id.search_view, "folded");
        // The album search first queries the server and only then starts a screen, so the test
        // waits for the start before nextStarted reads it.
        idleUntil(() -> shadowOf(albums).peekNextStartedActivity() != null);
        AlbumTrackSearchActivity hit = open(AlbumTrackSearchActivity.class, nextStarted(albums, AlbumTrackSearchActivity.class));
        assertEquals(3, loadedRows(hit, R.id.track_recycler_view));
        // The hit list has the query's header row too, so three rows are the header and two
        // tracks.
        assertEquals("folded | folded", rowText(hit, R.id.track_recycler_view, 0));
        assertEquals("Origami Rain | The Paper Owls", rowText(hit, R.id.track_recycler_view, 1));
    }

    @Test
    public void artistGridOpensTheArtistsTracksAndArtistSearchOpensTracks() {
        ArtistsSearchActivity artists = open(ArtistsSearchActivity.class, null);
        assertEquals(3, loadedRows(artists, R.id.recycler_view));
        ((RecyclerView) artists.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        AlbumArtistsTrackSearchActicity artistTracks = open(AlbumArtistsTrackSearchActicity.class, nextStarted(artists, AlbumArtistsTrackSearchActicity.class));
        assertEquals("Iron Meadow", artistTracks.getSupportActionBar().getTitle());
        assertEquals(3, loadedRows(artistTracks, R.id.recyclerview));
        assertEquals("Dust Road | Iron Meadow", rowText(artistTracks, R.id.recyclerview, 1));

        search(artists, R.id.toolbar, R.id.search, R.id.search_view, "The Paper Owls");
        // Unlike the album search, the artist search starts its screen at once and passes the raw
        // query in the QUERY extra.
        Intent searched = nextStarted(artists, AlbumTrackSearchActivity.class);
        assertEquals("The Paper Owls", searched.getStringExtra("QUERY"));
        AlbumTrackSearchActivity found = open(AlbumTrackSearchActivity.class, searched);
        assertEquals(3, loadedRows(found, R.id.track_recycler_view));
        assertEquals("Blue Note Paper | The Paper Owls", rowText(found, R.id.track_recycler_view, 2));
    }

    @Test
    public void genresOpenTheGenresTracksAndGenreSearchNarrowsThem() {
        GenresActivity genres = open(GenresActivity.class, null);
        RecyclerView grid = genres.findViewById(R.id.genres_recycler_view);
        // Counted without waiting, so the genre grid is filled when the screen is created, not
        // from the server.
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals("Rock", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView).getText());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        GenresTrackActivity rock = open(GenresTrackActivity.class, nextStarted(genres, GenresTrackActivity.class));
        assertEquals("Rock", rock.getSupportActionBar().getTitle());
        assertEquals(2, loadedRows(rock, R.id.album_artists_recycler_view));
        assertEquals("Anvil Song | Iron Meadow", rowText(rock, R.id.album_artists_recycler_view, 1));

        search(rock, R.id.album_artists_toolbar, R.id.search, R.id.search_view, "salt");
        Intent searched = nextStarted(rock, SearchResultsActivity.class);
        // The controller is kept so that the same activity can be recreated below.
        ActivityController<SearchResultsActivity> controller = Robolectric.buildActivity(SearchResultsActivity.class, searched).setup();
        SearchResultsActivity results = controller.get();
        // The results screen takes the query as its title.
        assertEquals("salt", results.getTitle());
        assertEquals(2, loadedRows(results, R.id.search_results_recycler));
        assertEquals("Salt and Glass | Lantern Bay | 04:02", rowText(results, R.id.search_results_recycler, 1));

        // recreate destroys the activity and builds a new one from its saved state, as on
        // rotation; the title and rows must survive it.
        SearchResultsActivity rotated = controller.recreate().get();
        assertEquals("salt", rotated.getTitle());
        assertEquals(2, loadedRows(rotated, R.id.search_results_recycler));
    }

    @Test
    public void searchesWithoutHitsListNothingAndOpenNothing() {
        SearchResultsActivity results = open(SearchResultsActivity.class, new Intent().putExtra("key_query", "zzz"));
        // With no tracks to wait for, the progress bar turning GONE marks the end of the load.
        idleUntil(() -> results.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Only the header row stays, so the count is 1, not 0.
        assertEquals("only the query's header row", 1, ((RecyclerView) results.findViewById(R.id.search_results_recycler)).getAdapter().getItemCount());

        AlbumSearchActivity albums = open(AlbumSearchActivity.class, null);
        loadedRows(albums, R.id.recycler_view);
        search(albums, R.id.toolbar, R.id.search, R.id.search_view, "zzz");
        long start = System.currentTimeMillis();
        // 500 ms of real time with the looper running gives a start time to happen before the next
        // line checks that none did.
        idleUntil(() -> System.currentTimeMillis() - start > 500);
        assertNull(shadowOf(albums).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestEndsTheSpinner() throws Exception {
        // Stopped before the screen is built, so its request fails rather than getting an answer.
        app.jamendo.stop();
        // The genre name travels in the ARTIST_NAME extra.
        GenresTrackActivity rock = open(GenresTrackActivity.class, new Intent().putExtra("ARTIST_NAME", "Rock"));
        idleUntil(() -> rock.findViewById(R.id.search_progress).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) rock.findViewById(R.id.album_artists_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void drawersNowPlayingPlaysTheListFromItsStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedRows(main, R.id.lvw_groups);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_now_playing, 0);
        Intent intent = nextStarted(main, NowPlayingActivity.class);
        // The default of -1 makes a missing extra fail the check rather than pass as 0.
        assertEquals(0, intent.getIntExtra("key_position", -1));
        NowPlayingActivity player = open(NowPlayingActivity.class, intent);
        assertEquals("Morning Tide", ((TextView) player.findViewById(R.id.track_title)).getText());
        // The same duration as the first row of the main list, so the player shows that track's
        // length.
        assertEquals("03:05", ((TextView) player.findViewById(R.id.duration_time)).getText());
    }

    @Test
    public void aRejectedClientIdIsRetriedWithAnother() throws Exception {
        app.jamendo.stop();
        // The new server accepts only this id, and defaultIds below is left holding just one other
        // id, so the first request is rejected.
        app.jamendo = startJamendo(Collections.singleton("57f513f1"));
        MyApplication application = MyApplication.getInstance();
        application.defaultIds.clear();
        application.defaultIds.add("00000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.lvw_groups);
        long start = System.currentTimeMillis();
        // After 500 ms there are still no rows and the spinner stays visible: the rejection
        // neither fills the list nor ends the load.
        idleUntil(() -> System.currentTimeMillis() - start > 500);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pb_loading_tracks).getVisibility());

        // The accepted id is added to the live list; the nine tracks then load, so the retries
        // pick up ids added after they started.
        application.defaultIds.add("57f513f1");
        assertEquals(9, loadedRows(main, R.id.lvw_groups));
    }

    @Test
    public void clientIdsSavedInPreferencesReplaceTheBuiltInOnes() throws Exception {
        app.jamendo.stop();
        app.jamendo = startJamendo(Collections.singleton("5a7ed1d0"));
        MyApplication application = MyApplication.getInstance();
        // commit writes synchronously, so the saved set is in place before onCreate reads it.
        application.getSharedPreferences("Ids_PrefsFile", Context.MODE_PRIVATE).edit()
                .putStringSet("JamendoIds", Collections.singleton("5a7ed1d0")).commit();
        application.defaultIds.clear();
        // onCreate runs again after the built-in ids are cleared; the server accepts only the
        // saved id, so the load below succeeds only when that id is used.
        application.onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(9, loadedRows(main, R.id.lvw_groups));
    }
}
