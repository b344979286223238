// Stand-in for Google Mobile Ads' request (an ad service), which is not served here.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the child-directed flag and the network extras bundles, while the Google class
 * carries many more request settings.
 */
public class AdRequest {

    private final boolean mChildDirected;
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdRequest(Builder builder) {
        mChildDirected = builder.mChildDirected;
        mNetworkExtras = builder.mNetworkExtras;
    }

    public boolean isChildDirected() {
        return mChildDirected;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    public static class Builder {
        private boolean mChildDirected;
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            mChildDirected = childDirected;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            mNetworkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
