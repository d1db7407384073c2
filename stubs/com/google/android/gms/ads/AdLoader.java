// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.AdLoader, loads native ads and Ad Manager banners.
// loadAd answers on the main looper: a native test ad when a native listener is set, otherwise a test banner;
// or AdListener.onAdFailedToLoad with the error a test set for the format ("native" or "banner").
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.standin.StandInAds;
import com.google.android.gms.ads.standin.StandInNativeAd;

public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final OnAdManagerAdViewLoadedListener adManagerAdViewListener;
    private final AdSize[] adManagerAdViewSizes;
    private final AdListener adListener;
    /**
     * This is kept but never read in this stub, whereas the real loader applies these options to
     * the native ads it loads.
     */
    private final NativeAdOptions nativeAdOptions;
    private int pending;

    private AdLoader(Builder b) {
        this.context = b.context;
        this.adUnitId = b.adUnitId;
        this.nativeListener = b.nativeListener;
        this.adManagerAdViewListener = b.adManagerAdViewListener;
        this.adManagerAdViewSizes = b.adManagerAdViewSizes;
        this.adListener = b.adListener;
        this.nativeAdOptions = b.nativeAdOptions;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAd(AdManagerAdRequest adManagerAdRequest) {
        loadAds(adManagerAdRequest, 1);
    }

    /**
     * The request is never read here, whereas the real loader sends its targeting with the
     * request. Each ad asked for, clamped to 1..5, is answered by one answerOne call posted to the
     * main looper.
     */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        int count = Math.max(1, Math.min(5, maxNumberOfAds));
        for (int i = 0; i < count; i++) {
            pending++;
            StandInAds.postToMain(this::answerOne);
        }
    }

    private void answerOne() {
        pending--;
        boolean nativeFormat = nativeListener != null;
        LoadAdError error = StandInAds.loadErrorFor(nativeFormat ? StandInAds.FORMAT_NATIVE : StandInAds.FORMAT_BANNER);
        if (error != null || (nativeListener == null && adManagerAdViewListener == null)) {
            if (error == null) {
                error = new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "No ad format was requested.",
                        StandInAds.ERROR_DOMAIN, null, null);
            }
            if (adListener != null) adListener.onAdFailedToLoad(error);
            return;
        }
        if (nativeFormat) {
            nativeListener.onNativeAdLoaded(new StandInNativeAd(adUnitId, adListener));
            return;
        }
        AdManagerAdView view = new AdManagerAdView(context);
        view.setAdUnitId(adUnitId);
        view.setAdSizes(adManagerAdViewSizes.length > 0 ? adManagerAdViewSizes : new AdSize[]{AdSize.BANNER});
        view.setAdListener(adListener);
        ((BaseAdView) view).showTestAd();
        adManagerAdViewListener.onAdManagerAdViewLoaded(view);
        StandInAds.postToMain(() -> {
            ((BaseAdView) view).impressionWhenOnScreen();
            OnPaidEventListener paid = view.getOnPaidEventListener();
            if (paid != null) paid.onPaidEvent(StandInAds.zeroValue());
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener adManagerAdViewListener;
        private AdSize[] adManagerAdViewSizes = new AdSize[0];
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            if (context == null) throw new NullPointerException("context cannot be null");
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... adSizes) {
            if (adSizes == null || adSizes.length < 1) {
                throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
            }
            this.adManagerAdViewListener = listener;
            this.adManagerAdViewSizes = adSizes.clone();
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
