/*
 * Stand-in for the MoPub ads SDK (not served): the configuration passed to MoPub.initializeSdk.
 */
package com.mopub.common;

import java.util.ArrayList;
import java.util.List;

public class SdkConfiguration {

    private final String adUnitId;
    private final List<String> networksToInit;

    private SdkConfiguration(String adUnitId, List<String> networksToInit) {
        this.adUnitId = adUnitId;
        this.networksToInit = networksToInit;
    }

    public static class Builder {
        private final String adUnitId;
        private List<String> networksToInit = new ArrayList<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNetworksToInit(List<String> networks) {
            this.networksToInit = networks;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId, networksToInit);
        }
    }
}
