/*
 * Fetches a URL on a shared cached thread pool, streams it into a private app file named from the
 * URL's hash, and posts the result back through Callback on the main looper. A given URL always
 * maps to the same file name, so downloading it again overwrites the earlier file.
 */
package common.ads.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad images into the app's private files directory, off the main thread.
 */
public class Downloader {

    public interface Callback {
        /**
         * fileName is the file's name in the app's files directory.
         */
        void onSuccess(String fileName);

        void onFailure();
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The callback runs on the main thread. A url that cannot be read, null included, fails.
     */
    public static void download(Context context, Callback callback, String url) {
        // The background task holds the application context, not the caller's, so it does not keep
        // an activity alive while the download runs.
        Context application = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // String.valueOf turns a null url into text, so the file name can still be built; the null
        // then fails inside new URL and takes the failure path.
        String fileName = "ad_" + Integer.toHexString(String.valueOf(url).hashCode());
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = application.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Removes whatever part was written; when opening the URL failed, no file exists
                // yet and nothing is removed.
                application.deleteFile(fileName);
                mainHandler.post(callback::onFailure);
                return;
            }
            mainHandler.post(() -> callback.onSuccess(fileName));
        });
    }
}
