// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.RequestConfiguration, global request settings.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;

    private RequestConfiguration(Builder b) {
        this.tagForChildDirectedTreatment = b.tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = b.tagForUnderAgeOfConsent;
    }

    /** -1 (unspecified), 0 (false) or 1 (true). */
    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    /** -1 (unspecified), 0 (false) or 1 (true). */
    public int getTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public Builder toBuilder() {
        Builder b = new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
        b.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        return b;
    }

    /**
     * This builder has no setter for the under-age tag, unlike the SDK's, so that tag stays -1
     * unless toBuilder carries over another value.
     */
    public static class Builder {
        private int tagForChildDirectedTreatment = -1;
        private int tagForUnderAgeOfConsent = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
