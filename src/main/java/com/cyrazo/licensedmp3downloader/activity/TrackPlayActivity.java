/*
 * Plays a list of TrackSummary items taken from the launching intent. The track at position
 * streams through one MediaPlayer, which playSong resets and prepares asynchronously and gives a
 * TrackPlayPreparedListener built with this activity. startProgressUpdates posts the
 * TrackPlayProgressUpdater on the handler. When a track ends, onCompletion picks the next index by
 * repeat, shuffle or list order, but only when bufferPercent equals 100. The progress bar serves
 * as a busy flag: play/pause, next and previous are ignored while it is visible, and so is back
 * unless something is playing. Ad banners are created in onCreate and destroyed with the player in
 * onDestroy.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import c.c.b.C;

import common.ads.util.ExternalLinks;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.common.AdHelper;
import com.cyrazo.licensedmp3downloader.common.UnityAdsHelper;
import com.cyrazo.licensedmp3downloader.common.Utils;
import com.cyrazo.licensedmp3downloader.config.AdConfig;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tech.cytetec.ad_facade.Banner;

public class TrackPlayActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, Consumer<View> {
    /**
     * Created once in bindViews and reused for every track, because playSong calls reset instead
     * of making a new player. It is released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView elapsedText;
    DownloadManager.Request downloadRequest;
    DownloadManager downloadManager;
    LinearLayout bannerLayout;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private TextView durationText;
    private TextView artistText;
    private TextView titleText;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private SimpleDraweeView coverImage;
    private ImageView downloadButton;
    private TextView infoText;
    /**
     * Containers 1 to 4 receive the four AdConfig banners. Container 5 receives any view passed to
     * accept, and container 6 receives the AdHelper banner when the IronSource flag is on.
     */
    private FrameLayout bannerContainer1, bannerContainer2, bannerContainer3, bannerContainer4, bannerContainer5, bannerContainer6;
    private Toolbar toolbar;
    /**
     * Kept so onDestroy can destroy each banner. Entries may be null, and onDestroy skips those.
     */
    private List<Banner> banners = new LinkedList<>();
    ProgressBar progressBar;
    /**
     * Index into songs of the current track. The next and previous wrap-around and onCompletion
     * keep it within 0 to size-1.
     */
    int position = 0;
    private boolean shuffleEnabled = false;
    private boolean repeatEnabled = false;
    /**
     * Never assigned in this class, so it stays 0 unless set from outside. onCompletion advances
     * to another track only when it equals 100.
     */
    int bufferPercent;
    /**
     * Created during field initialisation on the UI thread, so the updater posted to it runs on
     * the UI thread.
     */
    Handler handler = new Handler();
    /**
     * This initial empty list is replaced in onCreate by the list from the intent extras.
     */
    ArrayList<TrackSummary> songs = new ArrayList<>();

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        infoText = findViewById(R.id.infoText);
        bannerLayout = findViewById(R.id.banner_container);
        downloadButton = findViewById(R.id.button_download);
        coverImage = findViewById(R.id.track_cover);
        playPauseButton = findViewById(R.id.play_pause_button);
        nextButton = findViewById(R.id.next_button);
        previousButton = findViewById(R.id.prev_button);
        repeatButton = findViewById(R.id.repeat_button);
        shuffleButton = findViewById(R.id.shuffle_button);
        seekBar = findViewById(R.id.seek_bar);
        titleText = findViewById(R.id.track_title);
        artistText = findViewById(R.id.track_artist);
        elapsedText = findViewById(R.id.elapsed_time);
        durationText = findViewById(R.id.duration_time);
        progressBar = findViewById(R.id.progress_bar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        // The seek bar starts disabled, and nothing in this class enables it.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(this);
        bannerContainer1 = findViewById(R.id.bannerContainer1);
        bannerContainer2 = findViewById(R.id.bannerContainer2);
        bannerContainer3 = findViewById(R.id.bannerContainer3);
        bannerContainer4 = findViewById(R.id.bannerContainer4);
        bannerContainer5 = findViewById(R.id.bannerContainer5);
        bannerContainer6 = findViewById(R.id.bannerContainer6);
    }

    /**
     * One shared Runnable instance. It is removed from the handler on completion, when a seek-bar
     * drag starts or ends, and in onDestroy. startProgressUpdates schedules it again.
     */
    private Runnable updater = new TrackPlayProgressUpdater(this);

    /**
     * Dexter checks read and write storage permission, and the TrackPlayDownloadPermissionListener
     * built with this activity receives the outcome.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new TrackPlayDownloadPermissionListener(this))
                .check();
    }

    /**
     * While playing, back stops the player and closes the screen. Otherwise it closes only when
     * the progress bar is gone, so back does nothing while a track is being prepared.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            finish();
        } else if (progressBar.getVisibility() == View.GONE) {
            finish();
        }
    }

    /**
     * Repeat is tested first, although the buttons never leave both modes on. Repeat replays the
     * same index. Shuffle picks from every index, the current one included, and does nothing when
     * there is only one track. Example in list order with 3 tracks: position 1 goes to 2, and
     * position 2 wraps to 0. With bufferPercent below 100, no branch plays anything.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (repeatEnabled && bufferPercent == 100) {
            seekBar.setProgress(0);
            handler.removeCallbacks(updater);
            playSong(position);
        } else if (shuffleEnabled && bufferPercent == 100) {
            if (songs.size() > 1) {
                handler.removeCallbacks(updater);
                seekBar.setProgress(0);
                Random r = new Random();
                position = r.nextInt(songs.size());
                playSong(position);
            }
        } else {
            if (bufferPercent == 100) {
                handler.removeCallbacks(updater);
                if (position < songs.size() - 1) {
                    seekBar.setProgress(0);
                    position++;
                    playSong(position);
                } else {
                    seekBar.setProgress(0);
                    // Calling playSong(0) before resetting the field is harmless, because playSong
                    // reads its own parameter, which shadows the field.
                    playSong(0);
                    position = 0;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_player);
        bindViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Now Playing");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        UnityAdsHelper.initAds(this);
        if (AdConfig.isUnityBannerEnabled()) {
            UnityAdsHelper.loadBanner(this, this);
        }
        if (AdConfig.isIronSourceBannerEnabled()) {
            AdHelper.createBanner(this, bannerContainer6);
        }
        // The four AdConfig results are added even when null; onDestroy tolerates null entries.
        banners.add(AdConfig.getTop1Banner(this, bannerContainer1));
        banners.add(AdConfig.getTop2Banner(this, bannerContainer2));
        banners.add(AdConfig.getBottom1Banner(this, bannerContainer3));
        banners.add(AdConfig.getBottom2Banner(this, bannerContainer4));
        if (AdConfig.isInfoLinkEnabled()) {
            Utils.highlightLink(infoText);
        }
        else {
            infoText.setVisibility(View.GONE);
        }
        // Requires intent extras: key_songs as a serializable ArrayList of TrackSummary and
        // key_position as an int, as TrackSearchActivity.onPlayClick supplies. A missing
        // key_position reads as 0.
        Bundle bundle = getIntent().getExtras();
        songs = (ArrayList<TrackSummary>) bundle.getSerializable("key_songs");
        position = bundle.getInt("key_position");

        // With an empty list nothing plays, and every button below then does nothing because each
        // one checks the list size.
        if (songs.size() != 0) {
            playSong(position);
        }

        // Only asks for storage permission, and only when position points at a real track.
        downloadButton.setOnClickListener(v -> {
            if (songs != null) {

                if (position < songs.size()) {
                    requestStoragePermission();
                }
            }
        });

        playPauseButton.setOnClickListener(v -> {
            if (songs != null) {
                if (position < songs.size()) {
                    // Ignored while a track is being prepared. The icon follows the new state: a
                    // pause icon while playing and a play icon when paused.
                    if (progressBar.getVisibility() == View.GONE) {
                        if (!mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                playPauseButton.setImageResource(R.drawable.button_pause);
                            }

                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                playPauseButton.setImageResource(R.drawable.button_play);
                            }
                        }
                    }
                }
            }
        });

        // Wraps forward. With 3 tracks, position 2 becomes 3 and is reset to 0. Like the previous
        // button, it is ignored while the progress bar is visible.
        nextButton.setOnClickListener(v -> {
            if (songs != null && !songs.isEmpty()) {
                if (progressBar.getVisibility() == View.GONE) {
                    position = position + 1;
                    if (position >= songs.size()) {
                        position = 0;
                    }
                    playSong(position);
                }
            }
        });

        // Wraps backward. Position 0 becomes -1 and is reset to size-1, which is 2 for 3 tracks.
        previousButton.setOnClickListener(v -> {
            if (songs != null && !songs.isEmpty()) {
                if (progressBar.getVisibility() == View.GONE) {
                    position = position - 1;
                    if (position < 0) {
                        position = songs.size() - 1;
                    }
                    playSong(position);
                }
            }
        });

        // Turning repeat on also turns shuffle off and resets the shuffle icon, so at most one
        // mode is active.
        repeatButton.setOnClickListener(v -> {
            if (songs.size() != 0) {
                if (songs.size() > position) {
                    if (repeatEnabled) {
                        repeatEnabled = false;
                        Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                        repeatButton.setImageResource(R.drawable.button_repeat);
                    } else {
                        repeatEnabled = true;
                        Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                        shuffleEnabled = false;
                        shuffleButton.setImageResource(R.drawable.button_shuffle);
                    }
                }
            }
        });

        // Turning shuffle on also turns repeat off and resets the repeat icon, which is the mirror
        // of the repeat button.
        shuffleButton.setOnClickListener(v -> {
            if (songs.size() != 0) {
                if (songs.size() > position) {
                    if (shuffleEnabled) {
                        shuffleEnabled = false;
                        Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                        shuffleButton.setImageResource(R.drawable.button_shuffle);
                    } else {
                        shuffleEnabled = true;
                        Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                        repeatEnabled = false;
                        repeatButton.setImageResource(R.drawable.button_repeat);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each non-null banner is destroyed before the list is emptied.
        for (Banner banner : banners) {
            if (banner != null) {
                banner.destroy();
            }
        }
        banners.clear();
        // The player and its progress updates end with the screen.
        handler.removeCallbacks(updater);
        // The updater is removed before release, so an update still queued on the handler cannot
        // reach a released player.
        mediaPlayer.release();
    }

    /**
     * The up arrow goes through onBackPressed, so it follows the same rule of not leaving while a
     * track is loading.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.privacy:
                ExternalLinks.openLink(this, "https://www.publisher.example/privacy-policy/");
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        C.a(TrackPlayActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        C.b(TrackPlayActivity.this);
    }

    /**
     * Progress is not applied during a drag; the seek happens only when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the scheduled progress updates for the duration of the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar runs from 0 to 100, as set in playSong. Utils.progressToPosition turns that
        // value and the player's duration into a seek target. Removing the updater first means
        // that restarting updates leaves only one copy queued.
        handler.removeCallbacks(updater);
        int duration = mediaPlayer.getDuration();
        int amountToUpdate = Utils.progressToPosition(seekBar.getProgress(), duration);
        mediaPlayer.seekTo(amountToUpdate);
        startProgressUpdates();
    }

    /**
     * This activity is passed to UnityAdsHelper.loadBanner as the consumer, and any view it
     * receives goes into container 5.
     */
    @Override
    public void accept(View view) {
        bannerContainer5.addView(view);
    }

    /**
     * The first update runs 100 ms later on the handler's thread.
     */
    public void startProgressUpdates() {
        handler.postDelayed(updater, 100);
    }

    /**
     * Resets the player and starts asynchronous preparation. If setDataSource or prepareAsync
     * throws, the stack trace is printed, the progress bar is hidden so that the controls and back
     * work again, and the UI below is still updated.
     */
    public void playSong(int position) {
        // A visible progress bar marks the busy state that blocks play/pause, next, previous and
        // back until it is hidden again.
        progressBar.setVisibility(View.VISIBLE);
        // reset stops the current track and returns the player to idle so that a new data source
        // can be set.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(songs.get(position).getAudioDownloadUrl());
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }

        // A new prepared listener holding this activity is installed on every call.
        mediaPlayer.setOnPreparedListener(new TrackPlayPreparedListener(this));
        titleText.setText(songs.get(position).getName());
        artistText.setText(songs.get(position).getArtistName());
        // An empty image URL leaves the previous cover in place.
        if (!songs.get(position).getImageUrl().isEmpty()) {
            coverImage.setImageURI(songs.get(position).getImageUrl());
        }

        playPauseButton.setImageResource(R.drawable.button_pause);
        seekBar.setProgress(0);
        // A maximum of 100 makes seek-bar progress a percentage, which is the scale
        // onStopTrackingTouch converts from.
        seekBar.setMax(100);
        // Duration is taken from the track data rather than the player, which is not prepared yet
        // at this point.
        durationText.setText(songs.get(position).getDurationText());
        elapsedText.setText("00:00");
    }
}
