package appbase;

import android.app.Application;

/**
 * Stand-in (not the real library) for the app-base library's Application class, which adds
 * nothing this app uses.
 */
public class BaseApplication extends Application {
}
