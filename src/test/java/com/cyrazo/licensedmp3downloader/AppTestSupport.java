/*
 * Gives Robolectric tests the shared means to drive the app: a JUnit rule that resets Firebase,
 * starts a local JamendoServer and fixes MediaPlayer durations; launch helpers that follow the
 * splash to SecondActivity and MainActivity by reading each screen's last started intent and
 * building the next activity from it; and view helpers that find list rows, flatten their texts
 * and tap or type into them. Every helper that waits goes through idleUntil, which advances the
 * main looper while replies arrive from other threads. The system properties set here,
 * jamendo.api.url and firebase.remoteconfig.file, are global to the JVM and stay set until a later
 * call changes or clears them.
 */
package com.cyrazo.licensedmp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrazo.licensedmp3downloader.activity.FirstActivity;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.SecondActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.karumi.dexter.DexterActivity;

import jamendo.JamendoServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests: the Jamendo stand-in, running the main looper until the app's asynchronous
 * work (Volley replies, delayed loads) has arrived, following the activity starts that a screen
 * makes, and reading and driving its views.
 */
public final class AppTestSupport {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Each test's app: a fresh start (startProviders) and the Jamendo stand-in, stopped after;
     * Robolectric's MediaPlayer plays every track for 200 seconds.
     */
    public static class TestApp extends ExternalResource {
        /**
         * Public and reassignable so that a test can stop this server and hold one from
         * startJamendo with other client ids instead; after() stops whichever server the field
         * holds at that point.
         */
        public JamendoServer jamendo;

        @Override
        protected void before() {
            // Firebase is reset first so that each test starts without the FirebaseApp of the
            // previous one.
            startProviders();
            jamendo = startJamendo(null);
            // The lambda ignores the source, so every data source gets the same info: a 200000 ms
            // duration and a 10 ms preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 10));
        }

        @Override
        protected void after() {
            // An IOException is wrapped as an AssertionError so that the rule fails the test
            // without declaring a checked exception.
            try {
                jamendo.stop();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app's process afresh as far as Firebase goes: no FirebaseApp left from an
     * earlier test and no remote config source set, then creates the manifest's
     * FirebaseInitProvider, as Android does when the process starts (Robolectric creates no
     * providers by itself), so that screens can also be started directly.
     */
    public static void startProviders() {
        FirebaseApp.clearInstancesForTest();
        // Cleared so that a test that never calls remoteConfig does not read the file that an
        // earlier test pointed at.
        System.clearProperty("firebase.remoteconfig.file");
        // setupContentProvider creates the provider and runs its onCreate, which initializes the
        // default FirebaseApp.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cyrazo.licensedmp3downloader.firebaseinitprovider");
    }

    /**
     * Makes the remote config source a file with these key, value pairs, for the splash's fetch.
     */
    public static void remoteConfig(String... keysAndValues) {
        StringBuilder xml = new StringBuilder("<defaultsMap>");
        // Arguments are read in pairs, key at i and value at i + 1; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key. Only values are escaped, and & is
        // replaced before < so that the &lt; just written is not turned into &amp;lt;. For ("a",
        // "x&y") the entry is <entry><key>a</key><value>x&amp;y</value></entry>.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            xml.append("<entry><key>").append(keysAndValues[i]).append("</key><value>")
                    .append(keysAndValues[i + 1].replace("&", "&amp;").replace("<", "&lt;")).append("</value></entry>");
        }
        try {
            // Each call writes a new temporary file, and the property always points at the latest
            // one.
            Path file = Files.createTempFile("remote-config", ".xml");
            Files.write(file, xml.append("</defaultsMap>").toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("firebase.remoteconfig.file", file.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app from its launcher activity and follows the splash to SecondActivity.
     */
    public static SecondActivity launchToSecondActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry; the next line builds
        // it as FirstActivity, so the launcher is taken to be that screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        // The splash ends by finishing itself, so its start of the next screen is recorded before
        // the wait ends.
        idleUntil(first::isFinishing);
        // nextStarted checks the target and hands back its intent, so SecondActivity receives the
        // extras the splash put on it.
        return Robolectric.buildActivity(SecondActivity.class, nextStarted(first, SecondActivity.class)).setup().get();
    }

    /**
     * Starts the app from its launcher activity and taps SecondActivity's start button.
     */
    public static MainActivity launchToMainActivity() {
        SecondActivity second = launchToSecondActivity();
        second.findViewById(R.id.start_button).performClick();
        idleUntil(second::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(second, MainActivity.class)).setup().get();
    }

    /**
     * Starts the Jamendo stand-in on a free port and points the app at it; clientIds null accepts
     * the app's own ids.
     */
    public static JamendoServer startJamendo(Set<String> clientIds) {
        try {
            // Port 0 lets the operating system pick a free port, which baseUrl then reports.
            JamendoServer jamendo = new JamendoServer(0, clientIds);
            System.setProperty("jamendo.api.url", jamendo.baseUrl());
            return jamendo;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, past delayed posts, until done holds or ten seconds have passed.
     */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, not the looper's simulated clock.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The condition is tested before any idling, so a condition already true returns at
            // once.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            // idleFor advances the paused looper's clock by 100 ms and runs every post due in that
            // span, so postDelayed work runs without waiting that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives background threads, such as HTTP replies, time to post
                // their results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The activity that from started last, which must be of the given class; an intent without a
     * component names the activity that Android resolves it to.
     */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following start or null; null would fail here with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An explicit intent names its class; an implicit one is resolved against the installed
        // activities with flags 0.
        String started = intent.getComponent() != null ? intent.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(expected.getName(), started);
        return intent;
    }

    /**
     * Waits until the list shows rows, then returns its number of rows.
     */
    public static int loadedRows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Both conditions are needed: the adapter can hold items before layout has created any row
        // views, and rowText needs bound view holders.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Returns the adapter's count, which can be greater than the number of laid-out rows.
        return list.getAdapter().getItemCount();
    }

    /**
     * The texts of the list's row at position, joined with " | ".
     */
    public static String rowText(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // position must be on screen.
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Flattens a view depth-first into its texts joined with " | ", skipping empty ones so no " |
     * | " appears; a row with title, artist and duration views gives, for example, "Morning Tide |
     * Lantern Bay | 03:05".
     */
    public static String texts(View view) {
        // A TextView, including subclasses such as Button, ends the descent with its own text; a
        // view that is neither TextView nor ViewGroup gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return text.toString();
    }

    /**
     * Gives the device one external storage, as Android has: Robolectric's external storage
     * directory and public directories are otherwise two different folders.
     */
    public static void oneExternalStorage() {
        try {
            Path storage = Files.createTempDirectory("external-storage");
            ShadowEnvironment.setExternalStorageDirectory(storage);
            // The same temporary folder is set as both directories, so files written to a public
            // directory lie under the storage directory.
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Grants the storage permissions, as a user who allowed them earlier.
     */
    public static void grantStorage() {
        // Granted on the application, so permission checks through any context of the app pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Answers the permission request that Dexter's screen, started by from, makes: all denied.
     */
    public static void denyPermissions(Activity from) {
        // Dexter asks for permissions from its own activity; building it from the started intent
        // makes it issue the request.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted(from, DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // One denied result per requested permission, delivered directly because Robolectric shows
        // no dialog to answer.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs the callbacks that Dexter posts to the main looper, so the app's denial handling
        // happens before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the "Settings" action of the Snackbar shown on activity.
     */
    public static void tapSnackbarSettings(Activity activity) {
        // Idling first runs the posts that add the Snackbar to the window.
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        action.performClick();
    }

    /**
     * The text of the latest Toast.
     */
    public static String latestToast() {
        // Idling first lets pending posts show their Toasts, so the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the view with viewId in the list's row at position.
     */
    public static void tapInRow(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling and the 50 ms of looper time let layout create the row's view holder, which is
        // null until then.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * Taps the toolbar's search item, types query into the search box and presses search.
     */
    public static void search(Activity activity, int toolbarId, int itemId, int searchViewId, String query) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // performIdentifierAction returns true only when the item was handled, here by expanding
        // the search view.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        ViewGroup searchView = activity.findViewById(searchViewId);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // Relies on the search view's layout: its first child is a ViewGroup whose second child is
        // the text field; any other layout throws ClassCastException or NullPointerException.
        EditText text = (EditText) ((ViewGroup) searchView.getChildAt(0)).getChildAt(1);
        text.setText(query);
        // Sends the search action to the field's editor action listener, as the keyboard's search
        // key would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
