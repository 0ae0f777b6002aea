/*
 * Plays a list of tracks passed in by intent extras through one MediaPlayer, and drives the player
 * screen's controls, seek bar and ad slots. onCreate reads the track list and the start index,
 * then playTrack resets the player, sets the track's audio address as its source and prepares it
 * asynchronously, handing the prepared event to a separate listener that receives this activity.
 * The shared position field is the index that every control moves: next and previous wrap around
 * the ends of the list, and onCompletion chooses between repeat, a random index and the next
 * index. A progress runnable is posted on the handler with a 100 ms delay, and it is removed
 * before each jump, during a seek drag and on destroy. The download button only runs a storage
 * permission check, whose listener receives this activity.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;

import analytics.lifecycle.tracker.AnalyticsTracker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tech.cytetec.ad_facade.Banner;

public class NowPlayingActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, Consumer<View> {

    private Toolbar toolbar;

    private TextView headerText;

    LinearLayout container;

    private ImageView downloadButton;

    private SimpleDraweeView albumArt;

    private ImageView playPauseButton;

    private ImageView nextButton;

    private ImageView previousButton;

    private ImageView repeatButton;

    private ImageView shuffleButton;

    SeekBar seekBar;

    private TextView titleView;

    private TextView artistView;

    TextView timeView;

    private TextView durationView;

    ProgressBar loadingBar;

    /**
     * Each of the four slot frames is handed to one AdConfig banner factory in onCreate.
     */
    private FrameLayout adSlot1;

    private FrameLayout adSlot2;
    private FrameLayout adSlot3;
    private FrameLayout adSlot4;
    /**
     * Given to AdHelper.createBanner in onCreate when its config flag is on.
     */
    private FrameLayout privacyBannerFrame;
    /**
     * Receives ready banner views through accept.
     */
    private FrameLayout bannerHost;

    /**
     * Created once in initViews and reused for every track through reset. It is released in
     * onDestroy, so no call may touch it after that.
     */
    MediaPlayer mediaPlayer;

    // Store track data
    ArrayList<Track> songs;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the progress runnable runs where views may be changed.
     */
    Handler handler = new Handler();
    /**
     * This index into songs is shared by all controls and by onCompletion. The next, previous and
     * completion paths keep it within 0..size-1 by wrapping.
     */
    int position = 0;//current track position
    /**
     * onCompletion advances only when this equals 100. While it is below 100, a finished track
     * leaves playback stopped.
     */
    int bufferPercent;

    /**
     * At most one of these is true, because turning either one on clears the other.
     */
    private boolean shuffleOn = false, repeatOn = false;

    /**
     * Holds the banners built in onCreate. onDestroy destroys each non-null entry and then clears
     * the list.
     */
    private List<Banner> banners = new LinkedList<>();

    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;

    /**
     * This single instance is posted and removed by reference, so removeCallbacks(progressUpdater)
     * cancels any pending post of it.
     */
    private Runnable progressUpdater = new NowPlayingProgressUpdater(this);

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. It also
     * creates the MediaPlayer and registers this activity for completion and seek bar events.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        headerText = findViewById(R.id.infoText);
        container = findViewById(R.id.banner_container);
        downloadButton = findViewById(R.id.button_download);
        albumArt = findViewById(R.id.track_cover);
        playPauseButton = findViewById(R.id.play_pause_button);
        nextButton = findViewById(R.id.next_button);
        previousButton = findViewById(R.id.prev_button);
        repeatButton = findViewById(R.id.repeat_button);
        shuffleButton = findViewById(R.id.shuffle_button);
        seekBar = findViewById(R.id.seek_bar);
        titleView = findViewById(R.id.track_title);
        artistView = findViewById(R.id.track_artist);
        timeView = findViewById(R.id.elapsed_time);
        durationView = findViewById(R.id.duration_time);
        loadingBar = findViewById(R.id.progress_bar);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        // The bar starts disabled, so it cannot be dragged until something enables it.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(this);

        adSlot1 = findViewById(R.id.bannerContainer1);
        adSlot2 = findViewById(R.id.bannerContainer2);
        adSlot3 = findViewById(R.id.bannerContainer3);
        adSlot4 = findViewById(R.id.bannerContainer4);
        bannerHost = findViewById(R.id.bannerContainer5);
        privacyBannerFrame = findViewById(R.id.bannerContainer6);
    }

    /**
     * Chooses what follows a finished track, checked in this order: repeat replays position,
     * shuffle draws a random index, and otherwise the next index plays, wrapping from the last
     * track to 0. Each branch acts only when bufferPercent is 100. Example with 3 songs, position
     * 2 and both modes off: 2 is not below 2, so track 0 plays and position becomes 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        //check repeat mode
        if (repeatOn && bufferPercent == 100) {
            //if repeat is on play same track again
            seekBar.setProgress(0);
            // Pending updates are cancelled before switching, so no queued update runs while the
            // player is being reset for the next track.
            handler.removeCallbacks(progressUpdater);
            playTrack(position);

            //select randomly and play
        } else if (shuffleOn && bufferPercent == 100) {
            //shuffle is on
            // With a single song, shuffle does nothing, so playback stops at the end.
            if (songs.size() > 1) {
                handler.removeCallbacks(progressUpdater);
                seekBar.setProgress(0);
                // nextInt(size) gives a value in 0..size-1 and may return the current index, which
                // replays the same track.
                Random rand = new Random();
                position = rand.nextInt(songs.size());
                playTrack(position);
            }

        } else {
            //play next track in list
            if (bufferPercent == 100) {
                handler.removeCallbacks(progressUpdater);

                if (position < songs.size() - 1) {
                    seekBar.setProgress(0);
                    position = position + 1;

                    playTrack(position);

                } else {

                    //if last song play first song again
                    seekBar.setProgress(0);
                    // playTrack takes its index as an argument, so setting position after the call
                    // still leaves the two consistent.
                    playTrack(0);
                    position = 0;

                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews looks up the toolbar, the buttons and the
        // ad frames.
        setContentView(R.layout.track_player);

        initViews();

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Now Playing");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The banner loader receives this activity as its Consumer, so a loaded banner view
        // arrives in accept and is added to bannerHost.
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, privacyBannerFrame);
        }

        banners.add(AdConfig.getTop1Banner(this, adSlot1));
        banners.add(AdConfig.getTop2Banner(this, adSlot2));
        banners.add(AdConfig.getBottom1Banner(this, adSlot3));
        banners.add(AdConfig.getBottom2Banner(this, adSlot4));

        if (AdConfig.isPromoLinkEnabled()) {
            Utils.highlightLink(headerText);
        } else {
            headerText.setVisibility(View.GONE);
        }

        // The extras carry the Serializable track list under key_songs and the start index under
        // key_position, as SearchResultsActivity puts them.
        Bundle bundle = getIntent().getExtras();

        //hold track list data
        songs = (ArrayList<Track>) bundle.getSerializable("key_songs");

        //track position
        position = bundle.getInt("key_position");

        // Plays only when the list arrived and the index is below its size. Otherwise a toast
        // shows, and the control guards, which also check songs, keep the buttons idle.
        if (songs != null && position < songs.size()) {
            //play track
            playTrack(position);
        } else {
            Toast.makeText(this, "No Tracks Please Try Again", Toast.LENGTH_SHORT).show();
        }

        //play pause button
        playPauseButton.setOnClickListener(v -> {

            // Toggling is refused while loadingBar is visible, so play and pause cannot act on a
            // player that is still preparing.
            if (songs != null && position < songs.size() && loadingBar.getVisibility() == View.GONE) {

                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        //change button image to play button
                        playPauseButton.setImageResource(R.drawable.button_play);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.button_pause);
                    }
                }
            }
        });

        // Next and previous wrap around the list. With 4 songs, next from index 3 goes to 0, and
        // previous from 0 goes to 3.
        nextButton.setOnClickListener(v -> {
            if (songs != null && !songs.isEmpty() && loadingBar.getVisibility() == View.GONE) {

                //check playing position
                position = position + 1;

                //check position in list
                if (position >= songs.size()) {
                    position = 0;
                }

                //play next track
                playTrack(position);

            }
        });

        previousButton.setOnClickListener(v -> {
            if (songs != null && !songs.isEmpty() && loadingBar.getVisibility() == View.GONE) {

                position = position - 1;

                //check position in list
                if (position < 0) {
                    position = songs.size() - 1;
                }

                playTrack(position);

            }
        });

        // Repeat and shuffle exclude each other: turning repeat on clears shuffle and resets the
        // shuffle icon, and turning shuffle on does the same for repeat.
        repeatButton.setOnClickListener(v -> {
            if (songs != null && position < songs.size()) {
                if (repeatOn) {

                    repeatOn = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                    repeatButton.setImageResource(R.drawable.button_repeat);

                } else {
                    repeatOn = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                    shuffleOn = false;
                    shuffleButton.setImageResource(R.drawable.button_shuffle);

                }
            }
        });

        shuffleButton.setOnClickListener(v -> {
            if (songs != null && position < songs.size()) {
                if (shuffleOn) {

                    shuffleOn = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    shuffleButton.setImageResource(R.drawable.button_shuffle);

                } else {
                    shuffleOn = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                    repeatOn = false;
                    repeatButton.setImageResource(R.drawable.button_repeat);
                }
            }
        });

        // Only the permission check runs here. Its listener receives this activity.
        downloadButton.setOnClickListener(v -> {
            if (songs != null && position < songs.size()) {
                requestStoragePermission();
            }
        });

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
        // The player and its progress updates end with the screen.
        handler.removeCallbacks(progressUpdater);
        // Release comes after the progress runnable is removed, so no queued update reaches a
        // released player.
        mediaPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_privacy:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.policy-site.example/privacy-policy/"));
                // Tries the first browser package, then the stock browser package, and shows a
                // toast only if neither can open the link.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent.setPackage("com.android.browser");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No Browser in Device", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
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

    /**
     * Back leaves the screen when a track is playing, after stopping it, or when nothing is
     * loading. While a track prepares and is not yet playing, back is ignored.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            finish();
        } else {
            if (loadingBar.getVisibility() == View.GONE) {
                finish();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message handler from updating progress bar
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Converts the released bar value (0..100, set by setMax in playTrack) to a player position
     * with Utils.progressToPosition, seeks there, and then queues updates again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The runnable is removed before it is re-posted below, so at most one copy of it is
        // pending.
        handler.removeCallbacks(progressUpdater);

        int totalDuration = mediaPlayer.getDuration();

        int currentPosition = Utils.progressToPosition(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        scheduleProgressUpdate();
    }

    /**
     * The banner loader calls this with a ready banner view.
     */
    @Override
    public void accept(View banner) {
        bannerHost.addView(banner);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Queues progressUpdater once, 100 ms from now.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Expects pos to be a valid index into songs. loadingBar is shown first and is hidden here
     * only when source setup throws. The control guards treat a visible loadingBar as busy.
     */
    public void playTrack(int pos) {

        loadingBar.setVisibility(View.VISIBLE);

        //reset media player
        mediaPlayer.reset();

        //set audio in normal stream
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //get Url
        try {
            mediaPlayer.setDataSource(songs.get(pos).getAudioDownloadUrl());
            // prepareAsync returns at once. The prepared event is delivered later through the
            // looper, so setting its listener below, after this call, still catches it.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            loadingBar.setVisibility(View.GONE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            loadingBar.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            loadingBar.setVisibility(View.GONE);
        }

        //prepare to play
        mediaPlayer.setOnPreparedListener(new NowPlayingPreparedListener(this));

        //track name
        String songTitle = songs.get(pos).getName();
        titleView.setText(songTitle);

        //artist
        String artistTitle = songs.get(pos).getArtistName();
        artistView.setText(artistTitle);

        //art
        if (!songs.get(pos).getImageUrl().isEmpty()) {
            albumArt.setImageURI(songs.get(pos).getImageUrl());
        }

        //change button image to pause button
        playPauseButton.setImageResource(R.drawable.button_pause);

        // The bar runs 0..100 as a percentage, which onStopTrackingTouch converts back into a
        // player position.
        seekBar.setProgress(0);
        seekBar.setMax(100);

        // The duration text comes from the track model, not from the player, which is not yet
        // prepared at this point.
        durationView.setText(songs.get(pos).getDurationText());
        timeView.setText("00:00");

    }

    /**
     * Dexter asks for both storage permissions at once and reports the combined result to the
     * listener.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new NowPlayingDownloadPermissionListener(this))
                .check();


    }


}
