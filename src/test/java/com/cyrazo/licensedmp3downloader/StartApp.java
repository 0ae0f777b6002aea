/*
 * Runs the launch flow once against a local JamendoServer and prints the screen reached and its
 * visible rows instead of asserting on them. The class has no TestApp rule, so it starts the
 * server itself through startJamendo and stops it after printing. It is run on its own by name.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.launchToMainActivity;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.startJamendo;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.texts;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrazo.licensedmp3downloader.activity.MainActivity;

import jamendo.JamendoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as Android does, from the launcher activity, against the Jamendo
 * stand-in on loopback; taps SecondActivity's start button and prints the screen reached and the
 * rows it shows. Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server returned here is the one stopped at the end.
        JamendoServer jamendo = startJamendo(null);
        MainActivity main = launchToMainActivity();
        RecyclerView list = main.findViewById(R.id.lvw_groups);
        // Rows arrive only after the catalogue request completes, so printing waits until the
        // RecyclerView has at least one child.
        idleUntil(() -> list.getChildCount() > 0);

        System.out.println("Screen reached: " + main.getClass().getSimpleName() + " \"" + main.getSupportActionBar().getTitle()
                + "\", " + list.getAdapter().getItemCount() + " tracks listed, the first on screen:");
        // Only the children laid out on screen are printed; the adapter count printed above can be
        // larger.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + texts(list.getChildAt(i)));
        }
        jamendo.stop();
    }
}
