/*
 * Backs a RecyclerView with a list of items and, when ads are on, one native ad repeated between
 * them. The constructor asks AppLovinHelper for a native ad. When the ad arrives, the adapter
 * stores it and redraws everything, which turns on the ad rows, grows getItemCount and shifts
 * every later item index. getItemViewType, onBindViewHolder and getItemCount all rest on the same
 * (position + 1) % 3 rule, so they must change together. Subclasses give the row layout and
 * bindItem, and read the list through items after setItems.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.cyrazo.licensedmp3downloader.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import tech.cytetec.ad_facade.applovin.AppLovinHelper;

/**
 * Base of the grid and list adapters: one row per item in itemLayout and, once a native ad has
 * arrived, an ad row at every third position (2, 5, 8, ...), as in SearchResultAdapter. View types
 * are layout ids.
 */
abstract class AdRowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int itemLayout;
    /**
     * Null until the ad callback fires; every ad row shows this one ad.
     */
    private AppLovinNativeAd nativeAd;
    /**
     * Kept per adapter, so each new adapter reports the impression again on its own first ad bind.
     */
    private boolean impressionTracked = false;
    /**
     * Package-visible for bindItem; it stays null until setItems, and getItemCount treats null as
     * no rows.
     */
    List<T> items;

    AdRowsAdapter(Context context, int itemLayout, boolean enableAds) {
        this.context = context;
        this.itemLayout = itemLayout;
        if (enableAds) {
            AppLovinHelper.loadNativeAds(context, ad -> {
                nativeAd = ad;
                notifyDataSetChanged();
            });
        }
    }

    void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Fills the row of items[index].
     */
    abstract void bindItem(View row, int index);

    /**
     * One ad row per two items: 4 items make 6 rows.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // With an odd count no ad follows the last item: 5 items make 5 + 2 = 7 rows, and the ad
        // rows are 2 and 5.
        return nativeAd == null ? items.size() : items.size() + items.size() / 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? R.layout.ad_item_native : itemLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is already a layout id, so it is inflated directly; the empty anonymous
        // subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    /**
     * An item row gets the item's index, past the ad rows before it: position 4 with ads is item 3.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAd(position)) {
            bindAd(holder.itemView);
        } else {
            // (position + 1) / 3 counts the ad rows before this position; without an ad the
            // position is already the index.
            bindItem(holder.itemView, nativeAd == null ? position : position - (position + 1) / 3);
        }
    }

    private boolean isAd(int position) {
        return nativeAd != null && (position + 1) % 3 == 0;
    }

    /**
     * The impression is reported on the first ad bind only.
     */
    private void bindAd(View row) {
        ImageView adImage = row.findViewById(R.id.adImage);
        ((TextView) row.findViewById(R.id.adTitle)).setText(nativeAd.getTitle());
        ((TextView) row.findViewById(R.id.adBody)).setText(nativeAd.getDescriptionText());
        RatingBar adRating = row.findViewById(R.id.adStars);
        adRating.setRating(nativeAd.getStarRating());
        // A rating of 0 hides the bar instead of showing empty stars.
        adRating.setVisibility(nativeAd.getStarRating() > 0 ? View.VISIBLE : View.GONE);
        TextView adCta = row.findViewById(R.id.adCallToAction);
        adCta.setText(nativeAd.getCtaText());
        // The call-to-action and the image both open the same click target of the ad.
        adCta.setOnClickListener(v -> nativeAd.launchClickTarget(context));
        Picasso.with(context).load(Uri.parse(nativeAd.getImageUrl())).into(adImage);
        adImage.setOnClickListener(v -> nativeAd.launchClickTarget(context));
        if (!impressionTracked) {
            impressionTracked = true;
            nativeAd.trackImpression();
        }
    }
}
