/*
 * Tests both players on Robolectric's MediaPlayer shadow with 200-second tracks, opened from list
 * rows or from built intents, by clicking their controls. Time is moved by idling the main looper:
 * short idles for elapsed-time updates, and 201 seconds to run past a track's end and fire
 * completion. NowPlayingActivity is opened through openFromMainRow, and TrackPlayActivity from
 * TrackSearchActivity or with key_songs and key_position extras. Assertions read the players'
 * fields directly: mediaPlayer, loadingBar or progressBar, seekBar, position and handler.
 */
package com.cyrazo.licensedmp3downloader.activity;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.latestToast;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrazo.licensedmp3downloader.AppTestSupport;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The two players: NowPlayingActivity for Track lists, TrackPlayActivity for TrackSummary lists,
 * on Robolectric's MediaPlayer with 200-second tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();


    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so icons can be
     * compared with R.drawable ids.
     */
    private static int icon(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A track counts as playing only once the loading bar is hidden and MediaPlayer reports
     * playing; controls clicked earlier may be ignored, as the next/previous test shows.
     */
    private static void playing(NowPlayingActivity player) {
        idleUntil(() -> player.loadingBar.getVisibility() == View.GONE && player.mediaPlayer.isPlaying());
    }

    /**
     * Taps the play button of one MainActivity row (index 0 to 8) and builds NowPlayingActivity
     * from the intent that tap started.
     */
    private NowPlayingActivity openFromMainRow(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedRows(main, R.id.lvw_groups);
        tapInRow(main, R.id.lvw_groups, position, R.id.play_pause_button);
        return Robolectric.buildActivity(NowPlayingActivity.class, nextStarted(main, NowPlayingActivity.class)).setup().get();
    }

    @Test
    public void mainRowPlayPlaysThatTrackAndPlayPauseToggles() {
        NowPlayingActivity player = openFromMainRow(1);
        assertEquals("Now Playing", player.getSupportActionBar().getTitle());
        assertEquals("Salt and Glass", text(player, R.id.track_title));
        assertEquals("Lantern Bay", text(player, R.id.track_artist));
        // For row 1 the data source is the server's base with /v3.0 replaced by /files/112.mp3.
        assertEquals(DataSource.toDataSource(app.jamendo.baseUrl().replace("/v3.0", "/files/112.mp3")),
                shadowOf(player.mediaPlayer).getDataSource());
        playing(player);
        assertTrue(player.seekBar.isEnabled());

        // Each click toggles MediaPlayer: paused shows button_play, playing shows button_pause.
        player.findViewById(R.id.play_pause_button).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_play, icon(player, R.id.play_pause_button));
        player.findViewById(R.id.play_pause_button).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_pause, icon(player, R.id.play_pause_button));
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        NowPlayingActivity player = openFromMainRow(0);
        playing(player);
        // Previous from row 0 wraps to row 8, the last of the nine.
        player.findViewById(R.id.prev_button).performClick();
        assertEquals("../Escape Route", text(player, R.id.track_title));
        player.findViewById(R.id.next_button).performClick();
        // Next while that track is still loading is ignored, so the title stays the same.
        assertEquals("the previous track is still loading", "../Escape Route", text(player, R.id.track_title));
        playing(player);
        // Once it plays, next from row 8 wraps to row 0, and the following next moves to row 1.
        player.findViewById(R.id.next_button).performClick();
        assertEquals("Morning Tide", text(player, R.id.track_title));
        playing(player);
        player.findViewById(R.id.next_button).performClick();
        assertEquals("Salt and Glass", text(player, R.id.track_title));
    }

    @Test
    public void repeatAndShuffleExcludeEachOtherAndDecideWhatPlaysNext() {
        NowPlayingActivity player = openFromMainRow(3);
        playing(player);
        player.findViewById(R.id.repeat_button).performClick();
        assertEquals("Repeat is ON", latestToast());
        // Turning shuffle on resets repeat to its plain icon, and turning repeat on again resets
        // shuffle; the toasts report only the button pressed.
        player.findViewById(R.id.shuffle_button).performClick();
        assertEquals("Shuffle is ON", latestToast());
        assertEquals(R.drawable.button_repeat, icon(player, R.id.repeat_button));
        player.findViewById(R.id.repeat_button).performClick();
        assertEquals("Repeat is ON", latestToast());
        assertEquals(R.drawable.button_shuffle, icon(player, R.id.shuffle_button));

        // 201 seconds run past the end of the 200-second track; with repeat on, completion replays
        // row 3, so position stays 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals("repeat plays the same track again", "Ferry Lights", text(player, R.id.track_title));
        assertEquals(3, player.position);

        player.findViewById(R.id.repeat_button).performClick();
        assertEquals("Repeat is OFF", latestToast());
        playing(player);
        // After play resumes, another 201 seconds end the track, and without repeat row 4 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals("without repeat the next track follows", "Origami Rain", text(player, R.id.track_title));
    }

    @Test
    public void seekBarWorksInPercentAndTheElapsedTimeFollows() {
        NowPlayingActivity player = openFromMainRow(0);
        playing(player);
        // A setProgress call from code is not a drag, so both tracking-touch callbacks are invoked
        // by hand and the seek happens on stop. 50 percent of 200 s is 100 s; after 2.05 s of
        // looper time the elapsed time is 102 s, shown as 01:42, which is 51 percent.
        player.seekBar.setProgress(50);
        player.onStartTrackingTouch(player.seekBar);
        player.onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertEquals("01:42", text(player, R.id.elapsed_time));
        assertEquals(51, ((SeekBar) player.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void trackSearchRowPlaysInTheSecondPlayerWhichAdvancesAndWraps() {
        TrackSearchActivity tracks = Robolectric.buildActivity(TrackSearchActivity.class).setup().get();
        loadedRows(tracks, R.id.results_list);
        // Row 8 plays in TrackPlayActivity; its "02:20" duration text is 140 seconds in mm:ss.
        tapInRow(tracks, R.id.results_list, 8, R.id.track_play_button);
        TrackPlayActivity player = Robolectric.buildActivity(TrackPlayActivity.class, nextStarted(tracks, TrackPlayActivity.class)).setup().get();
        assertEquals("../Escape Route", text(player, R.id.track_title));
        assertEquals("02:20", text(player, R.id.duration_time));
        // TrackPlayActivity's loading indicator is progressBar, not loadingBar.
        idleUntil(() -> player.progressBar.getVisibility() == View.GONE && player.mediaPlayer.isPlaying());

        player.findViewById(R.id.play_pause_button).performClick();
        assertEquals(R.drawable.button_play, icon(player, R.id.play_pause_button));
        player.findViewById(R.id.play_pause_button).performClick();
        // After pause and play, 201 seconds end the last track and playback wraps to position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals("after the last track the first one plays", "Morning Tide", text(player, R.id.track_title));
        assertEquals(0, player.position);
    }

    @Test
    public void aTrackThatCannotBeOpenedLeavesBackWorking() {
        String files = app.jamendo.baseUrl().replace("/v3.0", "/files/");
        // The shadow throws this IOException when the URL is set as a data source, so opening row
        // 0 fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(files + "111.mp3"), new IOException("cannot open"));
        NowPlayingActivity player = openFromMainRow(0);
        // After the failure the loading bar is hidden rather than left showing, and back still
        // finishes the player.
        assertEquals(View.GONE, player.loadingBar.getVisibility());
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // TrackPlayActivity gets the same failing URL through a one-item TrackSummary list.
        ArrayList<TrackSummary> songs = new ArrayList<>(Arrays.asList(new TrackSummary("Morning Tide", "Lantern Bay", "", 185, files + "111.mp3")));
        TrackPlayActivity second = Robolectric.buildActivity(TrackPlayActivity.class, new Intent().putExtra("key_songs", songs).putExtra("key_position", 0)).setup().get();
        assertEquals(View.GONE, second.progressBar.getVisibility());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void leavingAPlayerReleasesItsMediaPlayerAndStopsItsUpdates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedRows(main, R.id.lvw_groups);
        tapInRow(main, R.id.lvw_groups, 0, R.id.play_pause_button);
        ActivityController<NowPlayingActivity> player = Robolectric.buildActivity(NowPlayingActivity.class, nextStarted(main, NowPlayingActivity.class)).setup();
        playing(player.get());
        // pause, stop and destroy run in lifecycle order. Afterwards the MediaPlayer shadow is in
        // END, and the handler has no pending message with code 0.
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get().mediaPlayer).getState());
        assertFalse(player.get().handler.hasMessages(0));

        ArrayList<TrackSummary> songs = new ArrayList<>(Arrays.asList(new TrackSummary("Morning Tide", "Lantern Bay", "", 185, "http://127.0.0.1:9/111.mp3")));
        ActivityController<TrackPlayActivity> second = Robolectric.buildActivity(TrackPlayActivity.class, new Intent().putExtra("key_songs", songs).putExtra("key_position", 0)).setup();
        // Only playback is awaited for the second player before it is torn down the same way.
        idleUntil(() -> second.get().mediaPlayer.isPlaying());
        second.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second.get().mediaPlayer).getState());
        assertFalse(second.get().handler.hasMessages(0));
    }

    @Test
    public void playWithoutNetworkOffersOnlyToLeave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedRows(main, R.id.lvw_groups);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the play tap starts no activity and shows a dialog instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapInRow(main, R.id.lvw_groups, 0, R.id.play_pause_button);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection available.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes MainActivity; the looper is idled first so the button's
        // message is delivered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
