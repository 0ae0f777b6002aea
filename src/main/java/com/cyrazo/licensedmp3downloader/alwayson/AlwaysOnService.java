/*
 * Keeps the app in the foreground with an ongoing notification while a stored "always_on" flag is
 * true. The static enable and disable methods write the flag and then start the service.
 * onStartCommand reads the flag back and either promotes the service to the foreground or tears it
 * down. The notification builder and channel are prepared once in onCreate, which runs before the
 * first onStartCommand.
 */
package com.cyrazo.licensedmp3downloader.alwayson;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrazo.licensedmp3downloader.R;
import com.cyrazo.licensedmp3downloader.activity.FirstActivity;

public class AlwaysOnService extends Service {
    private boolean running = false;
    private NotificationChannel notificationChannel = null;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Writes false and still starts the service, because the service's own onStartCommand is what
     * removes the notification and stops it.
     */
    public static void disable(Context context) {
        getPrefs(context).edit().putBoolean("always_on", false).apply();
        context.startService(new Intent(context, AlwaysOnService.class));
    }

    public static void enable(Context context) {
        getPrefs(context).edit().putBoolean("always_on", true).apply();
        context.startService(new Intent(context, AlwaysOnService.class));
    }

    /**
     * Acts only when the key has never been written. An earlier explicit disable stores false
     * under the key, so it is kept rather than overridden.
     */
    public static void enableIfNotSet(Context context) {
        if (!getPrefs(context).contains("always_on")) {
            enable(context);
        }
    }

    /**
     * A missing key reads as false.
     */
    public static boolean isEnabled(Context context) {
        return getPrefs(context).getBoolean("always_on", false);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("prefs_always_on", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, FirstActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens FirstActivity. CLEAR_TOP returns to an existing instance
        // in the task rather than stacking another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // This channel id must match the one created below for Android O and later, or the
        // notification has no channel there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mp3.downloader");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("Free MP3 Download is running...");
        builder.setSound(null);
        builder.setContentIntent(pendingIntent);
        notificationBuilder = builder;

        // Channels exist only from Android O. There, the null sound is set on the channel, while
        // older versions rely on the builder settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("mp3.downloader", "Music Streamer", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Music Streamer");
            notificationChannel.setSound(null, null);
            getNotificationManager().createNotificationChannel(notificationChannel);
        } else {
            notificationBuilder.setPriority(3);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isEnabled(this)) {
            // Using the same notification id on every start replaces one notification rather than
            // adding more.
            startForeground(12121, notificationBuilder.build());
        } else {
            stopForeground(true);
            // cancelAll clears every notification this app posted, not only the foreground one.
            getNotificationManager().cancelAll();
            stopSelf();
            return START_NOT_STICKY;
        }
    // START_STICKY asks the system to recreate the service after it is killed, and the flag is
    // then checked again.
    return START_STICKY;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
