// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.admanager.AdManagerAdRequest, a request with custom targeting.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdManagerAdRequest extends AdRequest {
    /**
     * Kept but never read, since this stub lacks getPublisherProvidedId and getCustomTargeting,
     * which the SDK's request provides.
     */
    private final String publisherProvidedId;

    private AdManagerAdRequest(Builder builder) {
        super(builder);
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    public static final class Builder extends AdRequest.Builder {
        private String publisherProvidedId;

        public Builder() {
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargetingBundle().putString(key, value);
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        @Override
        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            super.addNetworkExtrasBundle(adapterClass, networkExtras);
            return this;
        }

        @Override
        public Builder setContentUrl(String contentUrl) {
            super.setContentUrl(contentUrl);
            return this;
        }

        @Override
        public Builder setRequestAgent(String requestAgent) {
            super.setRequestAgent(requestAgent);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
