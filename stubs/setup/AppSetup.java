/*
 * init ignores the application it is given and does nothing.
 */
package setup;

import android.app.Application;

/**
 * Stand-in (not the real library) for the setup library's start-up hook: nothing this app uses
 * needs setting up.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void init(Application application) {
    }
}
