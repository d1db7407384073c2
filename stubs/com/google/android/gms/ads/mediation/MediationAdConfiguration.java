// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationAdConfiguration, what an adapter gets for one load.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;

    public MediationAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        this.context = context;
        this.serverParameters = serverParameters == null ? new Bundle() : serverParameters;
        this.mediationExtras = mediationExtras == null ? new Bundle() : mediationExtras;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
