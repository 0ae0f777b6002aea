/*
 * Builder.build keeps the given map itself, uncopied.
 */
package config;

import java.util.Map;

/**
 * Stand-in (not the real library) for the config library's settings object: it holds the values
 * it was built from.
 */
public final class Config {

    private final Map<String, String> values;

    private Config(Map<String, String> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, String> values;

        public Builder(Map<String, String> defaults) {
            this.values = defaults;
        }

        public Config build() {
            return new Config(values);
        }
    }
}
