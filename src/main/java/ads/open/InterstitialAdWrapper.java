/*
 * Adapts a nullable interstitial to FullScreenAd. Each forwarding method checks for null, so after
 * clear the wrapper reports not loaded, returns an empty unit id and null response info, and
 * ignores show and listener calls.
 */
package ads.open;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.provider.AdLogger;

public class InterstitialAdWrapper implements FullScreenAd {

    /**
     * Null after clear; every method treats null as no ad.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdWrapper(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        if (interstitialAd != null) {
            interstitialAd.setOnPaidEventListener(onPaidEventListener);
        }
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
        }
    }

    /**
     * Detaches both listeners before dropping the reference, so the released ad no longer calls
     * back into the manager. If the ad is already cleared, the logging hashCode call throws and is
     * caught, so a second clear still completes.
     */
    @Override
    public void clear() {
        try {
            AdLogger.logDebug("check_inter", "hashcode inter clear" + interstitialAd.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setOnPaidEventListener(null);
        }

        interstitialAd = null;
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return interstitialAd != null ? interstitialAd.getResponseInfo() : null;
    }

    /**
     * Read by the manager, which posts the show 800 ms later on the main looper instead of showing
     * at once.
     */
    @Override
    public long getShowDelay() {
        return 800;
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    @Override
    public String getAdUnitId() {
        // Returns an empty string, not null, once cleared.
        return interstitialAd != null ? interstitialAd.getAdUnitId() : "";
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {

            try {
                AdLogger.logDebug("check_inter", "hashcode inter show" + interstitialAd.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Immersive mode is switched on only from API level 35, just before showing.
            if (Build.VERSION.SDK_INT >= 35) {
                interstitialAd.setImmersiveMode(true);
            }
            interstitialAd.show(activity);
        }
    }
}
