// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationExtrasReceiver, a class that takes network extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
