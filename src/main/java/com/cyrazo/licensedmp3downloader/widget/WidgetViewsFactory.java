/*
 * Feeds the list of the home-screen widget. onDataSetChanged rescans the download folder into
 * names, and getCount and getViewAt read only from that list, so rows change only after the
 * widget's data is marked as changed. Every row uses the single widget_row layout and shows a file
 * name without its extension.
 */
package com.cyrazo.licensedmp3downloader.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.cyrazo.licensedmp3downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home-screen widget: the downloaded tracks, read from the same folder as
 * DownloadedActivity each time the widget's data changes.
 */
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final List<String> names = new ArrayList<>();

    public WidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        names.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mp3downloader");
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a file ending in .MP3 is left out; the last four
                // characters, ".mp3", are cut off the title.
                if (file.getName().endsWith(".mp3")) {
                    names.add(file.getName().substring(0, file.getName().length() - 4));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        names.clear();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
        row.setTextViewText(R.id.widget_row_title, names.get(position));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which shift when a file is added or removed, so they are not
        // stable.
        return false;
    }
}
