package app.ads.callback;

/**
 * Told once with the outcome of an ad show: true when the ad was shown.
 */
public interface AdCallback {
    void onResult(boolean result);
}
