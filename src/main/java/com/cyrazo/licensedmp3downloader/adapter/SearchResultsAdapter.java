/*
 * Binds Featured items to row_featured rows showing a name, an artist and an image, while
 * AdRowsAdapter places the native ad rows between them; setSongs replaces the list and redraws.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.model.Featured;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Grid of albums or artists (Featured); a tap reports the item's index in the list.
 */
public class SearchResultsAdapter extends AdRowsAdapter<Featured> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ItemClickListener listener;

    public SearchResultsAdapter(Context context, ItemClickListener listener, boolean enableAds) {
        super(context, R.layout.row_featured, enableAds);
        this.listener = listener;
    }

    public void setSongs(ArrayList<Featured> featured) {
        setItems(featured);
    }

    @Override
    void bindItem(View row, int index) {
        Featured item = items.get(index);
        ((TextView) row.findViewById(R.id.featured_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.featured_artist)).setText(item.getArtist());
        // An empty image address skips setImageURI and leaves the image view as it was.
        if (!item.getImage().isEmpty()) {
            ((SimpleDraweeView) row.findViewById(R.id.featured_image)).setImageURI(item.getImage());
        }
        // The listener gets the index into the list passed to setSongs, already adjusted for the
        // ad rows above it.
        row.setOnClickListener(v -> listener.onItemClick(v, index));
    }
}
