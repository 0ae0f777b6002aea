/*
 * Binds downloaded tracks to plain text rows through AdRowsAdapter, which also places the native
 * ad rows; the activity fills it with setSongs and receives taps through ItemClickListener.
 */
package com.cyrazo.licensedmp3downloader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.model.Track;

import java.util.ArrayList;

/**
 * Rows of downloaded tracks. Each row carries the "CLICK" tag that DownloadedActivity checks, and
 * a tap reports the track's index in the list.
 */
public class DownloadedAdapter extends AdRowsAdapter<Track> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ItemClickListener listener;

    public DownloadedAdapter(Context context, ItemClickListener listener, boolean enableAds) {
        // bindItem casts the whole row to TextView, so the root of row_text must be a TextView.
        super(context, R.layout.row_text, enableAds);
        this.listener = listener;
    }

    public void setSongs(ArrayList<Track> songs) {
        setItems(songs);
    }

    @Override
    void bindItem(View row, int index) {
        ((TextView) row).setText(items.get(index).getName());
        row.setTag("CLICK");
        // index is the item index worked out by AdRowsAdapter, not the adapter position, so it
        // points into the track list even with ad rows in between.
        row.setOnClickListener(v -> listener.onItemClick(v, index));
    }
}
