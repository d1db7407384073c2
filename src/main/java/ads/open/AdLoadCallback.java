/*
 * Receives a loader's result; the manager here treats a null ad as a failed load.
 */
package ads.open;

public interface AdLoadCallback {
    void onAdReady(FullScreenAd ad);
}
