package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's start-up: it is ready at once and reaches no ad
 * network.
 */
public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public String getMessage() {
            return "ready (stand-in, no ad network)";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener != null) listener.onInitialized(new InitResult());
        }
    }

    public static void initialize(Context context) {
        buildInitSettings(context).initialize();
    }

    /**
     * The context is ignored in this stub, while the real builder takes it to start the ad
     * network.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
