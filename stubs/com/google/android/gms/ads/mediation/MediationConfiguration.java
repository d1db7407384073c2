// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationConfiguration, one adapter set-up entry.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public class MediationConfiguration {
    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters == null ? new Bundle() : serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
