// Stand-in for the reward video network SDK: its setup values; no network.
package com.wannuosili.sdk;

import android.content.Context;

/**
 * Keeps the app id, debug flag and context from a chained builder; unset values stay null or
 * false.
 */
public class WNAdConfig {
    final String appId;
    final boolean debug;
    final Context context;

    private WNAdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        context = builder.context;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig(this);
        }
    }
}
