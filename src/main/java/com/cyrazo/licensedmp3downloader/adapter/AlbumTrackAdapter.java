/*
 * Binds a RecyclerView list of TrackSummary rows that can be preceded by a header row and
 * interleaved with one AppLovin native ad. Rows follow a virtual sequence: position 0 is the
 * header when headerText is set, every position p with (p + 1) % 3 == 0 is the ad once one has
 * arrived, and getSongIndex maps the remaining positions back to song indexes. The view type is
 * the layout resource id itself, so onCreateViewHolder inflates it directly and AlbumViewHolder
 * looks up only that layout's views. Play and download clicks report the song index to the
 * AlbumItemClickListener.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.model.TrackSummary;
import com.cyrazo.licensedmp3downloader.widget.CGTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import common.ads.util.ExternalLinks;

import tech.cytetec.ad_facade.applovin.AppLovinHelper;

/**
 * The adapter itself is passed to AppLovinHelper.loadNativeAds as the Consumer, and accept stores
 * the ad it receives.
 */
public class AlbumTrackAdapter extends RecyclerView.Adapter<AlbumTrackAdapter.AlbumViewHolder> implements
        Consumer<AppLovinNativeAd> {
    Context context;
    ArrayList<TrackSummary> songs;
    private AlbumItemClickListener listener;
    private String headerText;
    /**
     * Null until accept runs; while it is null there are no ad rows and positions map to songs
     * without gaps.
     */
    private AppLovinNativeAd nativeAd;
    /**
     * Set on the first ad bind, so trackImpression runs at most once per adapter however often ad
     * rows are bound.
     */
    private boolean impressionTracked = false;

    /**
     * The native ad request is only started when enableAds is true.
     */
    public AlbumTrackAdapter(Context context, String headerText, AlbumItemClickListener listener, boolean enableAds) {
        this.context = context;
        this.headerText = headerText;
        this.listener = listener;
        if(enableAds){
            AppLovinHelper.loadNativeAds(context, this);
        }
    }

    /**
     * Keeps the caller's list reference and rebinds every row; until this runs the adapter reports
     * zero items.
     */
    public void setSongs(ArrayList<TrackSummary> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Returns zero while songs is null, even with a header. Otherwise it adds one for the header,
     * then half the running count rounded down for ads: 4 songs with header and ad give 5 + 5 / 2
     * = 7 rows, with the ad at positions 2 and 5.
     */
    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        }

        int count = songs.size();
        if (headerText != null) {
            count++;
        }

        if (nativeAd != null) {
            // show one ad per 2 index
            count = count + count / 2;
        }

        return count;
    }

    /**
     * The header check comes first, so position 0 stays a header even when ads are on.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerText != null) {
            // use header type
            return R.layout.album_list_header;
        } else if ((position + 1) % 3 == 0 && nativeAd != null) {
            return R.layout.ad_item_native;
        } else {
            return R.layout.row_album_track;
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AlbumViewHolder(v, viewType);
    }

    /**
     * A stored ad changes both the count and the position mapping, so every row is rebound.
     */
    @Override public void accept(AppLovinNativeAd ad) {
        nativeAd = ad;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive indexes into the song list, not adapter positions.
     */
    public interface AlbumItemClickListener {
        void onPlayClick(View view, int position);

        void onDownloadClick(View view, int position);
    }

    /**
     * Returns -1, -2 or -3 for positions without a song (no list, header, ad); otherwise it
     * removes the ads before the position, then the header. With 4 songs, header and ad, position
     * 4 becomes 4 - 5 / 3 = 3, minus the header gives song 2; position 6 becomes 6 - 7 / 3 = 4,
     * giving song 3.
     */
    private int getSongIndex(int position) {
        if (songs == null) {
            return -1;
        }
        // there is no song for this
        if (position == 0 && headerText != null) {
            return -2;
        }
        // there is no song for this
        if (nativeAd != null && (position + 1) % 3 == 0) {
            return -3;
        }

        int adjustedPosition = position;
        if (nativeAd != null) {
            // (position + 1) / 3 counts the ad positions 2, 5, 8 and so on that lie before this
            // position.
            adjustedPosition = adjustedPosition - ((adjustedPosition + 1) / 3);
        }
        if (headerText != null) {
            return adjustedPosition - 1;
        }

        return adjustedPosition;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The holder's view type equals the layout id from getItemViewType, so each case touches
        // only views its constructor looked up.
        switch (holder.getItemViewType()) {
            case R.layout.album_list_header:
                holder.headerTitle.setText(headerText);
                // Both header text views get the same text, and tapping the header opens an
                // external link.
                holder.headerSubtitle.setText(headerText);
                holder.headerContainer.setOnClickListener(v -> ExternalLinks.openLink(context,
                        "http://app.toneshub.com/?cid=YOUR_CAMPAIGN_ID"));
                break;
            case R.layout.row_album_track:
                // songIndex is captured once per bind and shared by both click lambdas, so clicks
                // report the song shown at bind time.
                final int songIndex = getSongIndex(position);
                final TrackSummary song = songs.get(songIndex);
                holder.title.setText(song.getName());
                holder.artist.setText(song.getArtistName());
                if (!song.getImageUrl().isEmpty()) {
                    holder.coverImage.setImageURI(song.getImageUrl());
                }

                // AlbumArtistsTrackSearchActicity.onPlayClick checks for this tag before handling
                // a play tap.
                holder.playButton.setTag("CLICK");
                holder.playButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPlayClick(v, songIndex);
                    }
                });

                holder.moreButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDownloadClick(v, songIndex);
                    }
                });
                break;
            case R.layout.ad_item_native:
                // Every ad row shows the same single nativeAd; the rating bar is only visible for
                // a rating above zero.
                holder.adTitle.setText(nativeAd.getTitle());
                holder.adBody.setText(nativeAd.getDescriptionText());
                holder.adRating.setRating(nativeAd.getStarRating());
                holder.adRating.setVisibility(nativeAd.getStarRating() > 0 ? View.VISIBLE : View.GONE);
                holder.adCta.setText(nativeAd.getCtaText());
                holder.adCta.setOnClickListener(v -> {
                    nativeAd.launchClickTarget(context);
                });

                // Picasso loads the ad image; both the image and the call-to-action launch the
                // ad's click target.
                Picasso.with(context).load(Uri.parse(nativeAd.getImageUrl())).into(holder.adImage);
                holder.adImage.setOnClickListener(v -> {
                    nativeAd.launchClickTarget(context);
                });
                if (!impressionTracked) {
                    impressionTracked = true;
                    nativeAd.trackImpression();
                }

                break;
        }
    }

    /**
     * Only the fields for its own layout are looked up and the others stay null, so a holder must
     * be bound with the view type it was created for.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        CGTextView title;
        CGTextView artist;
        SimpleDraweeView coverImage;
        RelativeLayout container;
        ImageView moreButton;
        ImageView playButton;
        TextView headerTitle;
        TextView headerSubtitle;
        RelativeLayout headerContainer;
        private ImageView adImage;
        private TextView adTitle;
        private TextView adBody;
        private TextView adCta;
        private RatingBar adRating;

        public AlbumViewHolder(View itemView, int layout) {
            super(itemView);
            if (layout == R.layout.row_album_track) {
                title = itemView.findViewById(R.id.track_title);
                artist = itemView.findViewById(R.id.track_artist);
                coverImage = itemView.findViewById(R.id.track_cover_image);
                playButton = itemView.findViewById(R.id.track_play_button);
                moreButton = itemView.findViewById(R.id.track_more_button);
                container = itemView.findViewById(R.id.track_container);
            } else if (layout == R.layout.album_list_header) {
                // The header row reuses the track ids, with the artist id as title and the title
                // id as subtitle.
                headerTitle = itemView.findViewById(R.id.track_artist);
                headerSubtitle = itemView.findViewById(R.id.track_title);
                headerContainer = itemView.findViewById(R.id.track_container);
            } else {
                adImage = itemView.findViewById(R.id.adImage);
                adTitle = itemView.findViewById(R.id.adTitle);
                adBody = itemView.findViewById(R.id.adBody);
                adCta = itemView.findViewById(R.id.adCallToAction);
                adRating = itemView.findViewById(R.id.adStars);
            }
        }
    }
}
