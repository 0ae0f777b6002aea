/*
 * Sets up process-wide state when the app starts: it initializes Fresco, builds the config from
 * its defaults, runs the shared app initializers, and then records itself as the singleton
 * returned by getInstance(). It then fills defaultIds from the "JamendoIds" string set in the
 * "Ids_PrefsFile" preferences, or with three built-in IDs when that set is absent. getIds() serves
 * jamendoIds when it has entries and defaultIds otherwise. The Volley queue is created lazily on
 * the first getRequestQueue() call.
 */
package com.cyrazo.licensedmp3downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import appbase.AppInitializer;
import appbase.BaseApplication;

import config.Config;
import config.ConfigDefaults;

import setup.AppSetup;

public class MyApplication extends BaseApplication {

    private static MyApplication instance;

    public static String encodedValue = "3uslgQFbMBzY7M57aJFsf7xxZudPAG1X6SHmfgrIH5g66Tt59yT8JQ+F8XCBJ8XRUq70vZmQJVPpxRYOZFlbYvXcRW13Alan9NDB8kb8pWUucKevNU1W0ZcVKK0SZpW6BkbWtGnymu5XMPAnLVM3aHyz5RdUUr7e4zQr48uxbT5+nBlnyrR3IiQWiUEEmoaOPMUuaj1s6T8aBUjghSNOxrAazpn4BSyIBnd/3dDKsZy73BuU5NyuT4/uEepQOVOjco/+siO6rNwE1FtFMhM=";


    private static List<String> jamendoIds = new ArrayList<>();
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    //Used for queuing requests
    private RequestQueue requestQueue;

    //For Keeping Default Ids
    public ArrayList<String> defaultIds = new ArrayList<>();


    /**
     * Returns null until onCreate assigns instance, and that happens only after
     * AppInitializer.init and AppSetup.init have run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    //Getting Jamendo Ids, falling back to the default ones
    public List<String> getIds() {

        if (jamendoIds.size() != 0) {
            return jamendoIds;
        }
        return defaultIds;

    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is not bound to any one activity's
            // lifetime.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is initialized first so that it is ready before any later setup code can use it.
        Fresco.initialize(this);

        new Config.Builder(ConfigDefaults.get())
                .build();

        AppInitializer.init(this);
        AppSetup.init(this);

        instance = this;
        prefs = getSharedPreferences("Ids_PrefsFile", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A null default distinguishes "never saved" from a saved empty set.
        Set<String> set = prefs.getStringSet("JamendoIds", null);

        // Any stored set, even an empty one, replaces the built-in IDs, so an empty saved set
        // leaves defaultIds empty. The set has no defined order, so the list's order may differ
        // from the order in which the IDs were saved.
        if (set != null) {
            defaultIds.addAll(set);
            System.out.println("IDS_LIST_SHERED::::" + defaultIds);
        } else {

            defaultIds.add("214e1d49");
            defaultIds.add("44c06efc");
            defaultIds.add("57f513f1");

        }

        String androidID = getAndroidId(this);
        Log.e("get email", androidID);
    }

    /**
     * Returns null if the lookup throws, because the exception is swallowed.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }
}
