/*
 * Checks that the manifest registers MyWallpaperService as a wallpaper service with the wallpaper
 * XML as its metadata, then drives one engine through showing, hiding and surface loss, telling
 * whether a frame is pending from whether the main looper's queue is idle.
 */
package com.cyrazo.licensedmp3downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.cyrazo.licensedmp3downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The live wallpaper. Robolectric gives a wallpaper engine no surface, so its frames find no
 * canvas; what runs is when it draws.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void wallpaperIsDeclaredAndItsEngineDrawsWhileVisibleOnly() {
        List<ResolveInfo> wallpapers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // get(0) takes the first matching service and throws IndexOutOfBoundsException, not an
        // assertion failure, when the manifest declares none.
        assertEquals(MyWallpaperService.class.getName(), wallpapers.get(0).serviceInfo.name);
        assertEquals(R.xml.wallpaper, wallpapers.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        MyWallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        assertFalse("a first frame is posted", mainLooper.isIdle());
        // Running the first frame empties the queue, so each later check sees only what that
        // visibility or surface change posted.
        mainLooper.idle();
        assertTrue(mainLooper.isIdle());

        engine.onVisibilityChanged(true);
        assertFalse("shown: a frame is posted", mainLooper.isIdle());
        // The queue is checked without idling, so hiding has to remove the frame that showing
        // posted, not let it run.
        engine.onVisibilityChanged(false);
        assertTrue("hidden: the frame is dropped", mainLooper.isIdle());
        engine.onVisibilityChanged(true);
        // The engine is visible again when its surface goes, so the frame that showing posted has
        // to be removed all the same.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertTrue("no surface: the frame is dropped", mainLooper.isIdle());
    }
}
