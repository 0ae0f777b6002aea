package appbase;

import android.app.Application;

/**
 * Stand-in (not the real library) for the app-base library's start-up hook: nothing this app uses
 * needs setting up.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
    }
}
