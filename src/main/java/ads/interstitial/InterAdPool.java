/*
 * Process-wide first-in, first-out pool of loaded full-screen ads that managers can hand ads to
 * and take ads from. addToPool accepts only non-null, loaded ads not already present; pollAd
 * returns the oldest ad that is still loaded and clears any stale ones on the way. Both methods
 * are synchronized on the singleton, which guards the static deque.
 */
package ads.interstitial;

import ads.open.FullScreenAd;

import ads.provider.AdLogger;

import app.ads.callback.AdPool;

import android.util.Log;

import java.util.ArrayDeque;

public final class InterAdPool implements AdPool {
    public static final InterAdPool INSTANCE = new InterAdPool();
    private static final String TAG = "InterAdPool";
    /**
     * Static, so every caller shares this one queue through INSTANCE.
     */
    private static final ArrayDeque<FullScreenAd> pool = new ArrayDeque<>();

    private InterAdPool() { }



    private final void destroyAd(FullScreenAd ad) {
        try {
            ad.clear();
        } catch (Exception e) {
            AdLogger.logError(TAG, e.getMessage());
        }
    }

    /**
     * Returns false for null, unloaded or duplicate ads, or when an exception occurs; contains
     * checks the whole queue, one ad at a time.
     */
    public final synchronized boolean addToPool(FullScreenAd ad) {
        if (ad == null) {
            AdLogger.logDebug(TAG, "addPool: skip null ad");
            return false;
        }
        try {
            if (!ad.isLoaded()) {
                AdLogger.logDebug(TAG, "addPool: skip unavailable ad");
                return false;
            }
            if (pool.contains(ad)) {
                AdLogger.logDebug(TAG, "addPool: skip duplicate ad");
                return false;
            }
            boolean added = pool.add(ad);
            AdLogger.logDebug(TAG, "addPool: " + added + " size=" + pool.size());
            return added;
        } catch (Exception e) {
            AdLogger.logError(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Example: with a queue of [A (stale), B (loaded)], A is cleared and discarded and B is
     * returned, leaving the queue empty.
     */
    public final synchronized FullScreenAd pollAd() {
        while (!pool.isEmpty()) {
            FullScreenAd cached = pool.poll();
            if (cached == null) {
                continue;
            }
            try {
                if (cached.isLoaded()) {
                    Log.d(TAG, "poll: success size=" + pool.size());
                    return cached;
                }
                // Not-loaded ads are cleared; an ad whose isLoaded throws is dropped without being
                // cleared.
                destroyAd(cached);
            } catch (Exception e) {
                AdLogger.logError(TAG, e.getMessage());
            }
        }
        Log.d(TAG, "poll: null");
        return null;
    }
}
