package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.idleUntil;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.cyrazo.licensedmp3downloader.activity.FirstActivity;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesMainActivityThroughTheStartButton() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        idleUntil(first::isFinishing);

        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, nextStarted(first, SecondActivity.class)).setup().get();
        View startButton = second.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        idleUntil(second::isFinishing);

        Activity main = Robolectric.buildActivity(MainActivity.class, nextStarted(second, MainActivity.class)).setup().get();
        assertEquals(context.getString(R.string.app_name), ((androidx.appcompat.app.AppCompatActivity) main).getSupportActionBar().getTitle().toString());
    }
}
