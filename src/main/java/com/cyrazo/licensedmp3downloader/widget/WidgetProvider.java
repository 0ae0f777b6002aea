/*
 * Builds each home-screen widget as a list backed by WidgetService, with an error text shown when
 * the list is empty, and pushes it to AppWidgetManager on every update.
 */
package com.cyrazo.licensedmp3downloader.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.cyrazo.licensedmp3downloader.R;

public class WidgetProvider extends AppWidgetProvider {
    private RemoteViews buildRemoteViews(Context context, int appWidgetId){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent intentRemoteViews = new Intent(context, WidgetService.class);

        intentRemoteViews.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // Encoding the intent into its own data URI makes each widget's intent distinct, since
        // intent matching ignores extras; otherwise different widget ids could share one list
        // factory.
        intentRemoteViews.setData(Uri.parse(intentRemoteViews.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(appWidgetId,R.id.widgetList,intentRemoteViews);

        // tvErrorMsg stays visible whenever the adapter reports no items.
        views.setEmptyView(R.id.widgetList,R.id.tvErrorMsg);

        return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // An empty id array means the loop does nothing and only the base call runs.
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = buildRemoteViews(context, appWidgetId);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
