// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): activation settings.
package com.adapty.models;

public final class AdaptyConfig {
    private final String apiKey;
    private final boolean attributionEnabled;

    private AdaptyConfig(String apiKey, boolean attributionEnabled) {
        this.apiKey = apiKey;
        this.attributionEnabled = attributionEnabled;
    }

    public static final class Builder {
        private final String apiKey;
        private boolean attributionEnabled;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withAdaptyAttributionEnabled(boolean enabled) {
            attributionEnabled = enabled;
            return this;
        }

        public AdaptyConfig build() {
            return new AdaptyConfig(apiKey, attributionEnabled);
        }
    }
}
