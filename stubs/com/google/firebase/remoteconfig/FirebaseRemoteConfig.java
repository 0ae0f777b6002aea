package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in (not the real SDK, which no registry here serves) for Firebase Remote Config, one per
 * FirebaseApp. Defaults come from an XML resource in the defaultsMap format
 * (&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;). fetch reads values in the same format
 * from the file that the system property "firebase.remoteconfig.file" names, and fails when none
 * is named or it cannot be read; within the cache expiration of the last good fetch it reads
 * nothing. activateFetched makes the fetched values active; values are answered from the active
 * ones over the defaults.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis = 0;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Throws IllegalStateException while no FirebaseApp is initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * Nothing in the settings changes how the stand-in works.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId)) {
            Map<String, String> values = read(parser);
            defaults.clear();
            defaults.putAll(values);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("unreadable defaults resource " + resourceId, e);
        }
    }

    /**
     * The returned task is already complete, whether it succeeded or failed, whereas Firebase's
     * fetch goes to its servers and completes later.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String source = System.getProperty("firebase.remoteconfig.file");
        if (source == null) {
            return Tasks.forException(new IOException("no remote config source is set"));
        }
        try (Reader reader = new FileReader(source)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            fetched = read(parser);
            lastFetchMillis = System.currentTimeMillis();
            return Tasks.forResult(null);
        } catch (IOException | XmlPullParserException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Returns false when there is nothing fetched to activate.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    /**
     * "" for a key that has no value.
     */
    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * true for "true", "1", "yes", "y" and "on", in any case; false otherwise.
     */
    public boolean getBoolean(String key) {
        // Firebase also reads "t" as true; this stub gives false for it.
        switch (getString(key).toLowerCase()) {
            case "true":
            case "1":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : defaults.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static Map<String, String> read(XmlPullParser parser) throws IOException, XmlPullParserException {
        Map<String, String> values = new HashMap<>();
        String key = null;
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                key = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                value = parser.nextText();
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                values.put(key, value);
                key = null;
                value = null;
            }
        }
        return values;
    }
}
