package com.cyrazo.licensedmp3downloader.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.cyrazo.licensedmp3downloader.R;

/**
 * Live wallpaper service that draws a bitmap scaled to the screen size.
 */
public class MyWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * Engine that draws the wallpaper bitmap onto the wallpaper's canvas
     */
    class WallpaperEngine extends Engine {
        /**
         * Bound to the looper of the thread that creates the engine; all drawing runs there.
         */
        private final Handler handler = new Handler();
        /**
         * A single instance, so removeCallbacks can cancel what post queued.
         */
        private final Runnable drawRunnable = new DrawRunnable(this);
        private boolean visible = true;
        private int surfaceWidth;
        int surfaceHeight;

        /**
         * Default constructor
         */
        public WallpaperEngine() {
            PreferenceManager
                    .getDefaultSharedPreferences(MyWallpaperService.this);
            // Draw the wallpaper onto the canvas
            handler.post(drawRunnable);
        }

        /**
         * Callback method invoked when surface dimensions change
         */
        @Override
        public void onSurfaceChanged(final SurfaceHolder holder,
                                     final int format, final int width, final int height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            // Sizes are stored, but drawFrame scales to the display metrics, not to these.
            super.onSurfaceChanged(holder, format, width, height);
        }

        /**
         * Callback method invoked when surface is destroyed.
         */
        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Remove all pending drawing actions
            this.visible = false;
            // Drops a queued draw so it cannot lock a surface that is gone.
            handler.removeCallbacks(drawRunnable);
        }

        /**
         * Callback method invoked when wallpaper visibility changes
         */
        @Override
        public void onVisibilityChanged(final boolean visible) {
            // Stop/resume drawing depending on wallpaper visibility
            this.visible = visible;
            // Each post draws one frame and nothing reposts, so becoming visible redraws once.
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        /**
         * Draws the wallpaper bitmap, scaled to the screen size, onto the canvas
         */
        final void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // Null when the surface is not ready; then nothing is drawn or posted.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screenHeight = metrics.heightPixels;
                    int screenWidth = metrics.widthPixels;

                    // Decoded and scaled on every frame, stretched to the full screen size
                    // whatever its aspect ratio.
                    Bitmap bmPic = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
                    Bitmap bmPicScale = Bitmap.createScaledBitmap(bmPic, screenWidth, screenHeight, true);
                    // An image already of the screen's size comes back as the same bitmap, which is
                    // then still drawn.
                    if (bmPicScale != bmPic) {
                        bmPic.recycle();
                    }
                    canvas.drawBitmap(bmPicScale, 0, 0, null);
                }
            } finally {
                // Only a canvas that was actually locked is unlocked.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
