// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.preload.PreloadCallbackV2, preloader events.
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;

public abstract class PreloadCallbackV2 {
    public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
    }

    public void onAdFailedToPreload(String preloadId, AdError adError) {
    }

    public void onAdsExhausted(String preloadId) {
    }
}
