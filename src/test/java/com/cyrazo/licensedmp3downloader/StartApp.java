package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.startJamendo;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.texts;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrazo.licensedmp3downloader.activity.FirstActivity;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.SecondActivity;

import jamendo.JamendoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android does, from the launcher activity, against the Jamendo
 * stand-in on loopback; taps SecondActivity's start button and prints the screen reached and the
 * rows it shows. Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        JamendoServer jamendo = startJamendo(null);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        idleUntil(first::isFinishing);
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, nextStarted(first, SecondActivity.class)).setup().get();
        second.findViewById(R.id.start_button).performClick();
        idleUntil(second::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(second, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.lvw_groups);
        idleUntil(() -> list.getChildCount() > 0);

        System.out.println("Screen reached: " + main.getClass().getSimpleName() + " \"" + main.getSupportActionBar().getTitle()
                + "\", " + list.getAdapter().getItemCount() + " tracks listed, the first on screen:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + texts(list.getChildAt(i)));
        }
        jamendo.stop();
    }
}
