/*
 * Both methods build a VIEW intent and start it through start, which adds FLAG_ACTIVITY_NEW_TASK.
 * openStore falls back to openLink with the store's web address when no app handles the market
 * scheme.
 */
package common.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links. A web page opens in the app's own page screen (the activity that its manifest
 * gives for VIEW of http and https, which reads the "url_name" extra), else in a browser; a
 * store page opens in the store app, else on the store's web site.
 */
public class ExternalLinks {

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("url_name", url);
        intent.setPackage(context.getPackageName());
        // When nothing in this app resolves the link, clearing the package lets any app that
        // handles it, such as a browser, take it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        // If no app at all can take the intent, startActivity throws ActivityNotFoundException out
        // of this method.
        start(context, intent);
    }

    public static void openStore(Context context, String packageName) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * The context may be an application or a service, which need a new task.
     */
    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
