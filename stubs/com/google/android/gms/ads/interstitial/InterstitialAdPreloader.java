// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.interstitial.InterstitialAdPreloader.
// Keeps up to bufferSize test interstitials per preload id, loaded through the stand-in's ad service.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.standin.StandInAds;
import com.google.android.gms.ads.standin.StandInFullScreenAds;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class InterstitialAdPreloader {
    private static final Map<String, Entry> ENTRIES = new HashMap<>();

    private static final class Entry {
        final PreloadConfiguration configuration;
        final PreloadCallbackV2 callback;
        final Deque<InterstitialAd> ads = new ArrayDeque<>();
        int pending;

        Entry(PreloadConfiguration configuration, PreloadCallbackV2 callback) {
            this.configuration = configuration;
            this.callback = callback;
        }
    }

    private InterstitialAdPreloader() {
    }

    public static synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        if (ENTRIES.containsKey(preloadId)) return false;
        Entry entry = new Entry(configuration, callback);
        ENTRIES.put(preloadId, entry);
        fill(preloadId, entry);
        return true;
    }

    public static synchronized boolean isAdAvailable(String preloadId) {
        Entry entry = ENTRIES.get(preloadId);
        return entry != null && !entry.ads.isEmpty();
    }

    /** The oldest preloaded ad, or null; the buffer is filled again afterwards. */
    public static synchronized InterstitialAd pollAd(String preloadId) {
        Entry entry = ENTRIES.get(preloadId);
        if (entry == null) return null;
        InterstitialAd ad = entry.ads.poll();
        if (entry.ads.isEmpty() && entry.callback != null) {
            PreloadCallbackV2 cb = entry.callback;
            StandInAds.postToMain(() -> cb.onAdsExhausted(preloadId));
        }
        if (ad != null) fill(preloadId, entry);
        return ad;
    }

    public static synchronized void destroy(String preloadId) {
        ENTRIES.remove(preloadId);
    }

    private static void fill(String preloadId, Entry entry) {
        int missing = Math.max(1, entry.configuration.getBufferSize()) - entry.ads.size() - entry.pending;
        for (int i = 0; i < missing; i++) {
            entry.pending++;
            String adUnitId = entry.configuration.getAdUnitId();
            StandInFullScreenAds.load(StandInAds.FORMAT_INTERSTITIAL, adUnitId, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    synchronized (InterstitialAdPreloader.class) {
                        entry.pending--;
                        if (ENTRIES.get(preloadId) != entry) return;
                        entry.ads.add(ad);
                    }
                    if (entry.callback != null) entry.callback.onAdPreloaded(preloadId, ad.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    synchronized (InterstitialAdPreloader.class) {
                        entry.pending--;
                        if (ENTRIES.get(preloadId) != entry) return;
                    }
                    if (entry.callback != null) entry.callback.onAdFailedToPreload(preloadId, error);
                }
            }, () -> new StandInFullScreenAds.Interstitial(adUnitId));
        }
    }
}
