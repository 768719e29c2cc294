// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): a paywall flow with its remote configs.
package com.adapty.models;

import java.util.List;

public final class AdaptyFlow {
    private final String id;
    private final List<AdaptyRemoteConfig> remoteConfigs;

    public AdaptyFlow(String id, List<AdaptyRemoteConfig> remoteConfigs) {
        this.id = id;
        this.remoteConfigs = remoteConfigs;
    }

    public String getId() {
        return id;
    }

    public List<AdaptyRemoteConfig> getRemoteConfigs() {
        return remoteConfigs;
    }

    @Override
    public String toString() {
        return "AdaptyFlow(id=" + id + ", remoteConfigs=" + remoteConfigs.size() + ")";
    }
}
