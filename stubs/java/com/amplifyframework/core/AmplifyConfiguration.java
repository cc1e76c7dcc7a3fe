package com.amplifyframework.core;

import android.content.Context;

/**
 * Stands for Amplify's configuration (see Amplify); the cloud account settings it would read are
 * not needed by the stand-in.
 */
public final class AmplifyConfiguration {
    final boolean devMenuEnabled;

    private AmplifyConfiguration(boolean devMenuEnabled) {
        this.devMenuEnabled = devMenuEnabled;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean devMenuEnabled = true;

        public Builder devMenuEnabled(boolean enabled) {
            devMenuEnabled = enabled;
            return this;
        }

        public AmplifyConfiguration build() {
            return new AmplifyConfiguration(devMenuEnabled);
        }
    }
}
