/*
 * Adapts an AppOpenAd to the FullScreenAd interface, so ResumeAdsManager can handle it like any
 * other full-screen ad. Every method checks the held ad for null. After clear() drops the
 * reference, the wrapper reports not loaded, returns an empty unit id and null response info, and
 * ignores show and listener calls. show() turns on immersive mode first when the device runs API
 * level 35 or higher.
 */
package ads.open;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdWrapper implements FullScreenAd {
    private AppOpenAd appOpenAd;

    public AppOpenAdWrapper(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override
    public boolean isLoaded() {
        return appOpenAd != null;
    }

    @Override
    public String getAdUnitId() {
        return appOpenAd != null ? appOpenAd.getAdUnitId() : "";
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return appOpenAd != null ? appOpenAd.getResponseInfo() : null;
    }

    @Override
    public String getAdType() {
        // The type tag is fixed. ResumeAdsManager only special-cases "interstitial", so this ad
        // passes its type checks for both splash and normal resume.
        return "app_open";
    }

    @Override
    public void show(Activity activity) {
        if (appOpenAd != null) {
            if (Build.VERSION.SDK_INT >= 35) {
                appOpenAd.setImmersiveMode(true);
            }
            appOpenAd.show(activity);
        }
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        if (appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(callback);
        }
    }

    @Override
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        if (appOpenAd != null) {
            appOpenAd.setOnPaidEventListener(listener);
        }
    }

    @Override
    public void clear() {
        this.appOpenAd = null;
    }
}
