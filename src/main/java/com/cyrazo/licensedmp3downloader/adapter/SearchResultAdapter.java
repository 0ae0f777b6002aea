/*
 * Binds search results of type Track into a RecyclerView that can hold a header row and one
 * repeated AppLovin native ad. Position 0 is the header while headerText is set, every position p
 * with (p + 1) % 3 == 0 is the ad once one has been received, and getSongIndex turns the other
 * positions into indexes into songs. The view type is the layout id, which onCreateViewHolder
 * inflates and SearchViewHolder uses to pick its lookups. Play clicks report the song index, while
 * download clicks pass the track's download URL and name straight to the listener.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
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
import com.cyrazo.licensedmp3downloader.model.Track;
import com.cyrazo.licensedmp3downloader.widget.CGTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import common.ads.util.ExternalLinks;

import tech.cytetec.ad_facade.applovin.AppLovinHelper;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> implements
    Consumer<AppLovinNativeAd> {

  /**
   * The download callback gets the URL and name directly, so the listener needs no access to the
   * list.
   */
  public interface SearchItemClickListener {
    void onPlayClick(View view, int position);

    void onDownloadClick(View view, String downloadUrl, String name);
  }

  private Context context;
  private ArrayList<Track> songs;
  private SearchItemClickListener listener;
  private String headerText;
  /**
   * Null until accept runs; while null, no ad rows exist and positions map to songs without gaps.
   */
  private AppLovinNativeAd nativeAd;
  /**
   * Set on the first ad bind, so trackImpression runs at most once per adapter.
   */
  private boolean impressionTracked = false;

  /**
   * Starts with no header and no songs, so there are zero items until setSongs runs; the ad
   * request starts only when enableAds is true.
   */
  public SearchResultAdapter(Context context, SearchItemClickListener listener, boolean enableAds) {
    this.listener = listener;
    this.context = context;
    if(enableAds){
      AppLovinHelper.loadNativeAds(context, this);
    }
  }

  /**
   * Adding or removing the header shifts every song position by one, so all rows are rebound.
   */
  public void setHeaderText(String headerText) {
    this.headerText = headerText;
    notifyDataSetChanged();
  }

  /**
   * Zero while songs is null; otherwise one is added for a header and half the running count
   * rounded down for ads: 4 songs with an ad and no header give 4 + 4 / 2 = 6 rows, with the ad at
   * positions 2 and 5.
   */
  @Override public int getItemCount() {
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
   * The header check comes first, so position 0 never becomes an ad while a header is set.
   */
  @Override public int getItemViewType(int position) {
    if (position == 0 && headerText != null) {
      // use header type
      return R.layout.layout_header;
    } else if ((position + 1) % 3 == 0 && nativeAd != null) {
      return R.layout.ad_item_native;
    } else {
      return R.layout.row_album_list_item;
    }
  }

  @Override public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    return new SearchViewHolder(v, viewType);
  }

  public void setSongs(ArrayList<Track> songs) {
    this.songs = songs;
    notifyDataSetChanged();
  }

  /**
   * Returns -1, -2 or -3 for positions without a song; otherwise it subtracts the ads before the
   * position, then the header. With an ad and no header, position 3 gives 3 - 4 / 3 = 2 and
   * position 4 gives 4 - 5 / 3 = 3.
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
      adjustedPosition = adjustedPosition - ((adjustedPosition + 1) / 3);
    }
    if (headerText != null) {
      return adjustedPosition - 1;
    }

    return adjustedPosition;
  }

  @Override public void onBindViewHolder(SearchViewHolder holder, int position) {
    // The view type is the layout id, so each case uses only the views its holder looked up.
    switch (holder.getItemViewType()) {
      case R.layout.layout_header:
        holder.headerTitle.setText(headerText);
        holder.headerSubtitle.setText(headerText);
        holder.headerContainer.setOnClickListener(v -> ExternalLinks.openLink(context,
                "http://app.toneshub.com/?cid=YOUR_CAMPAIGN_ID"));
        break;
      case R.layout.row_album_list_item:
        final int songIndex = getSongIndex(position);
        // track is captured final, so the download lambda reads this track's URL and name when
        // tapped.
        final Track track = songs.get(songIndex);
        holder.title.setText(track.getName());
        holder.artist.setText(track.getArtistName());
        // The subtitle line shows the track's duration text.
        holder.subtitle.setText(track.getDurationText());
        if (!track.getImageUrl().isEmpty()) {
          holder.coverImage.setImageURI(track.getImageUrl());
        }
        holder.playButton.setOnClickListener(v -> {
          // Every play tap is logged at error level before it is forwarded.
          Log.e("Listner","PLAY");
          if (listener != null) {
            listener.onPlayClick(v, songIndex);
          }
        });

        holder.moreButton.setOnClickListener(v -> {
          if (listener != null) {
            listener.onDownloadClick(v, track.getAudioDownloadUrl(), track.getName());
          }
        });
        break;
      case R.layout.ad_item_native:
        // Every ad row shows the same single nativeAd; the rating bar is only visible for a rating
        // above zero.
        holder.adTitle.setText(nativeAd.getTitle());
        holder.adBody.setText(nativeAd.getDescriptionText());
        holder.adRating.setRating(nativeAd.getStarRating());
        holder.adRating.setVisibility(nativeAd.getStarRating() > 0 ? View.VISIBLE : View.GONE);
        holder.adCta.setText(nativeAd.getCtaText());
        holder.adCta.setOnClickListener(v -> {
          nativeAd.launchClickTarget(context);
        });

        // Both the ad image and the call-to-action launch the ad's click target.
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
   * A stored ad changes the count and the position mapping, so every row is rebound.
   */
  @Override public void accept(AppLovinNativeAd ad) {
    nativeAd = ad;
    notifyDataSetChanged();
  }

  /**
   * Only the fields for its own layout are looked up and the rest stay null, so a holder must be
   * bound with its creation view type.
   */
  public class SearchViewHolder extends RecyclerView.ViewHolder {
    CGTextView title;
    CGTextView artist;
    CGTextView subtitle;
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

    public SearchViewHolder(View itemView, int layout) {
      super(itemView);
      if (layout == R.layout.row_album_list_item) {
        title = itemView.findViewById(R.id.title);
        artist = itemView.findViewById(R.id.artist);
        coverImage = itemView.findViewById(R.id.cover_image);
        subtitle = itemView.findViewById(R.id.subtitle);
        playButton = itemView.findViewById(R.id.play_pause_button);
        moreButton = itemView.findViewById(R.id.more_button);
        container = itemView.findViewById(R.id.song_container);
      } else if (layout == R.layout.layout_header) {
        // The header row reuses the item ids, with the artist id as title and the title id as
        // subtitle.
        headerTitle = itemView.findViewById(R.id.artist);
        headerSubtitle = itemView.findViewById(R.id.title);
        headerContainer = itemView.findViewById(R.id.container);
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
