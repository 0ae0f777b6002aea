/*
 * Lets a Handler post and remove a single draw task that calls the wallpaper engine's drawFrame.
 */
package com.cyrazo.licensedmp3downloader.service;

class DrawRunnable implements Runnable {
    final MyWallpaperService.WallpaperEngine engine;

    DrawRunnable(MyWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.drawFrame();
    }
}
