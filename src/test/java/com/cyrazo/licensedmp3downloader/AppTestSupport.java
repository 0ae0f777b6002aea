package com.cyrazo.licensedmp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import com.google.firebase.provider.FirebaseInitProvider;
import com.karumi.dexter.DexterActivity;

import jamendo.JamendoServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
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

    private AppTestSupport() {
    }

    /**
     * Creates the manifest's FirebaseInitProvider, as Android does when the app's process starts
     * (Robolectric creates no providers by itself), so that screens can be started directly.
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cyrazo.licensedmp3downloader.firebaseinitprovider");
    }

    /**
     * Starts the Jamendo stand-in on a free port and points the app at it; clientIds null accepts
     * the app's own ids.
     */
    public static JamendoServer startJamendo(Set<String> clientIds) {
        try {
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
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The activity that from started last, which must be of the given class.
     */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits until the list shows rows, then returns its number of rows.
     */
    public static int loadedRows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /**
     * The texts of the list's row at position, joined with " | ".
     */
    public static String rowText(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    public static String texts(View view) {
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
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Grants the storage permissions, as a user who allowed them earlier.
     */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Answers the permission request that Dexter's screen, started by from, makes: all denied.
     */
    public static void denyPermissions(Activity from) {
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted(from, DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the "Settings" action of the Snackbar shown on activity.
     */
    public static void tapSnackbarSettings(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        action.performClick();
    }

    /**
     * The text of the latest Toast.
     */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the view with viewId in the list's row at position.
     */
    public static void tapInRow(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * Taps the toolbar's search item, types query into the search box and presses search.
     */
    public static void search(Activity activity, int toolbarId, int itemId, int searchViewId, String query) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        ViewGroup searchView = activity.findViewById(searchViewId);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        EditText text = (EditText) ((ViewGroup) searchView.getChildAt(0)).getChildAt(1);
        text.setText(query);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
