package com.google.firebase.remoteconfig;

/**
 * Stand-in (not the real SDK): Remote Config settings, which the stand-in does not act on.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
