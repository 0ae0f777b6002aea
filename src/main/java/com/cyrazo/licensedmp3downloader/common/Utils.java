/*
 * Static helpers used across screens: a connectivity check, link highlighting, and the clock-text
 * and percent arithmetic behind track durations and seek bars.
 */
package com.cyrazo.licensedmp3downloader.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.util.Linkify;
import android.widget.TextView;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Marks the web address in the view's text as a link that opens on tap.
     */
    public static void highlightLink(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }

    /**
     * Milliseconds to clock text: 65000 gives "01:05", 3725000 gives "01:02:05"; the hours part
     * appears only with at least one full hour. Track and TrackSummary format their durations here.
     */
    public static String formatDuration(long millis) {
        // Integer division drops the leftover milliseconds, so 65999 also gives 01:05.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;

        // For 3725000, the 3725 seconds became 62 minutes and 5 seconds, and here the 62 minutes
        // become 1 hour and 2 minutes.
        long hours = minutes / 60;
        minutes = minutes % 60;
        String durationText = hours > 0 ? "0" + hours + ":" : "";
        // Minutes and seconds are zero-padded to two digits.
        durationText += (minutes > 9 ? "" : "0") + minutes + ":" + (seconds > 9 ? "" : "0") + seconds;

        return durationText;
    }

    /**
     * current as a share of total in whole percent, rounded to the nearest, so a position within
     * half a percent of the end counts as 100. 0 when total is not positive.
     */
    public static int percentage(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // Adding half of total before dividing rounds to the nearest: 995 of 1000 gives (99500 +
        // 500) / 1000 = 100, while 994 gives 99.
        return (int) ((current * 100 + total / 2) / total);
    }

    /**
     * A seek bar progress in percent to a position in milliseconds: 50 of 200000 gives 100000.
     */
    public static int progressToPosition(int progress, int totalDuration) {
        // The long cast keeps the product from overflowing int: 100 × 30000000 ms is above
        // 2147483647.
        return (int) ((long) progress * totalDuration / 100);
    }
}
