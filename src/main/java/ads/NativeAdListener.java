/*
 * Callbacks for native ad events: clicks, closing, impressions, loading, and load failures
 * carrying a LoadAdError.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;

public interface NativeAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(LoadAdError adError);

    void onAdImpression();

    void onAdLoaded();

    void onNativeAdLoaded();
}
