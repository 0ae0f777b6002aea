/*
 * Hands the widget's list a WidgetViewsFactory built with the application context and the
 * launching intent.
 */
package com.cyrazo.licensedmp3downloader.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }
}
