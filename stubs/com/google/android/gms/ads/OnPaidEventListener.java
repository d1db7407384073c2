// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.OnPaidEventListener.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
