// Stand-in for Google Mobile Ads (not served): com.google.ads.mediation.admob.AdMobAdapter, named as the key of AdMob network extras.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
    public AdMobAdapter() {
    }
}
