/*
 * Common contract for a loaded full-screen ad that can be shown, wired to content and paid
 * listeners, and then cleared.
 */
package ads.open;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public interface FullScreenAd {
    boolean isLoaded();

    String getAdUnitId();

    String getAdType();

    ResponseInfo getResponseInfo();

    void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    void setOnPaidEventListener(OnPaidEventListener onPaidEventListener);

    void show(Activity activity);

    void clear();

    /**
     * Milliseconds to wait before calling show; zero means the manager shows at once.
     */
    default long getShowDelay() {
        return 0;
    }
}
