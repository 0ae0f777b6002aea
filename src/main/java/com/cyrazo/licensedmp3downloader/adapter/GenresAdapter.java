/*
 * Shows genre names as text rows, with AdRowsAdapter adding the ad rows; setGenres replaces the
 * list and redraws, and taps go to the listener.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrazo.licensedmp3downloader.R;

import java.util.List;

/**
 * Grid of genre names; a tap reports the genre's index in the list.
 */
public class GenresAdapter extends AdRowsAdapter<String> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ItemClickListener listener;

    public GenresAdapter(Context context, ItemClickListener listener, boolean enableAds) {
        super(context, R.layout.row_text, enableAds);
        this.listener = listener;
    }

    public void setGenres(List<String> genres) {
        setItems(genres);
    }

    @Override
    void bindItem(View row, int index) {
        ((TextView) row).setText(items.get(index));
        // The lambda captures the item index, so a tap on a row after an ad still names the right
        // genre.
        row.setOnClickListener(v -> listener.onItemClick(v, index));
    }
}
