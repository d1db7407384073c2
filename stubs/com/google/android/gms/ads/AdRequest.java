// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.AdRequest, the targeting of one ad request.
// The stand-in's test ads are built from the ad unit id alone; the targeting is only kept.
package com.google.android.gms.ads;

import android.os.Bundle;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Nothing reads this back in this stub, whereas the real AdRequest returns it from
     * getContentUrl.
     */
    private final String contentUrl;
    private final String requestAgent;
    private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras;
    private final Bundle customTargeting;

    protected AdRequest(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.requestAgent = builder.requestAgent;
        this.networkExtras = new HashMap<>(builder.networkExtras);
        this.customTargeting = new Bundle(builder.customTargeting);
    }

    public static class Builder {
        private String contentUrl;
        private String requestAgent;
        private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras = new HashMap<>();
        private final Bundle customTargeting = new Bundle();

        public Builder() {
        }

        /** Where subclasses keep custom targeting (stand-in internal). */
        protected Bundle customTargetingBundle() {
            return customTargeting;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            if (contentUrl == null) throw new NullPointerException("Content URL must be non-null.");
            if (contentUrl.length() > 512) throw new IllegalArgumentException("Content URL must not exceed 512 in length.");
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
