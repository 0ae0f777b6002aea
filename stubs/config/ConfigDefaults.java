/*
 * get() always returns an empty, immutable map.
 */
package config;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in (not the real library) for the config library's defaults: there are none that this
 * app reads.
 */
public final class ConfigDefaults {

    private ConfigDefaults() {
    }

    public static Map<String, String> get() {
        return Collections.emptyMap();
    }
}
