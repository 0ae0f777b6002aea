/*
 * Robolectric tests for three device-level features, each run under the shared TestApp rule. They
 * cover the foreground notification of AlwaysOnService with its drawer switch, the widget's row
 * factory reading the music folder, and the confirm dialog shown on back. Each test drives real
 * activities and services through Robolectric controllers, then reads the result from shadows:
 * started services, the last foreground notification, the widget's views and the latest dialog.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToSecondActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.oneExternalStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.alwayson.AlwaysOnService;
import com.cyrazo.licensedmp3downloader.widget.WidgetProvider;
import com.cyrazo.licensedmp3downloader.widget.WidgetService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The always-on notification, the home-screen widget, the live wallpaper and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {

    /**
     * Robolectric's application for the current test; AlwaysOnService.isEnabled and the widget
     * calls read their state through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();

    /**
     * Pops the next service start recorded on the application, so each call consumes one entry and
     * returns null once none are left.
     */
    private Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void alwaysOnIsEnabledOnceAndTheDrawerSwitchTurnsItOff() {
        // Reaching SecondActivity is what starts AlwaysOnService on a first run, and the switch
        // below shows the default is on.
        launchToSecondActivity();
        assertEquals(AlwaysOnService.class.getName(), nextService().getComponent().getClassName());
        // The first start command uses startId 1; the later one uses 2, so the service handles a
        // fresh command after the switch has been turned off.
        ServiceController<AlwaysOnService> service = Robolectric.buildService(AlwaysOnService.class).create().startCommand(0, 1);
        // The foreground notification is read from the service shadow, not the notification
        // manager, because that is where startForeground is recorded.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("mp3.downloader", notification.getChannelId());
        assertEquals("Free MP3 Download", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free MP3 Download is running...", notification.extras.getString(Notification.EXTRA_TEXT));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch lives in the action view of the drawer's always-on item, so it is reached
        // through the menu rather than the activity layout.
        SwitchCompat alwaysOn = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_always_on).getActionView().findViewById(R.id.switch_always_on);
        assertTrue(alwaysOn.isChecked());
        // The click clears the stored flag, but the running service drops its foreground state
        // only on the next start command. After that the notification manager must hold no
        // notifications.
        alwaysOn.performClick();
        assertFalse(AlwaysOnService.isEnabled(context));
        service.startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // A second launch checks that the default-on step does not override an explicit disable.
        launchToSecondActivity();
        assertFalse("an explicit disable stays", AlwaysOnService.isEnabled(context));
    }

    @Test
    public void widgetListsTheDownloadedTracksOrItsEmptyMessage() throws Exception {
        // Sets up external storage before the widget first reads the music folder.
        oneExternalStorage();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // With no downloads, the widget layout shows the no_music text in tvErrorMsg.
        int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget);
        TextView empty = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.tvErrorMsg);
        assertEquals(context.getString(R.string.no_music), empty.getText().toString());

        Intent intent = new Intent(context, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The factory comes from a created WidgetService, given the same widget id extra that the
        // widget host passes.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);
        // onDataSetChanged is called before each count, as a widget host does, so the count
        // reflects the folder at that moment.
        rows.onDataSetChanged();
        assertEquals(0, rows.getCount());

        // The folder is mp3downloader inside public Downloads; mkdirs must return true, so it did
        // not exist before this point.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mp3downloader");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "Dust Road.mp3").createNewFile());
        // A non-mp3 file sits next to the track: two files give one row, because only .mp3 files
        // are listed.
        assertTrue(new File(folder, "notes.txt").createNewFile());
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        TextView row = (TextView) rows.getViewAt(0).apply(context, null);
        // The row text is the file name with its .mp3 extension dropped: "Dust Road.mp3" shows as
        // "Dust Road".
        assertEquals("Dust Road", row.getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back does not finish at once; it shows an AlertDialog asking to confirm.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog buttons deliver their clicks through a main-looper message, so the looper is
        // idled before the activity state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // Second round: back again, this time answered with the positive button.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive finishes MainActivity without starting any other screen.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
