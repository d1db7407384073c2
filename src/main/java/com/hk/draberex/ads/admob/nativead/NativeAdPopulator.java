package com.hk.draberex.ads.admob.nativead;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.function.Consumer;

/**
 * This Consumer fills the captured ad view with the captured native ad. The accepted value takes no
 * part in populating.
 */
public final class NativeAdPopulator implements Consumer {
    public final NativeAdView adView;
    public final NativeAd nativeAd;

    public NativeAdPopulator(NativeAdView nativeAdView, NativeAd nativeAd) {
        this.adView = nativeAdView;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void accept(Object obj) {
        NativeAdLayoutResolver.populate(this.adView, this.nativeAd, null);
    }
}
