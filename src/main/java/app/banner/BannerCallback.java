/*
 * Contract for a banner component that loads for an orientation, shows or attaches into a
 * FrameLayout and can be destroyed. Both inherited load entry points, requestLoad and loadAd, fall
 * through to loadDefault, which loads for Orientation.ALL.
 */
package app.banner;

import app.ads.callback.AdCallback2;
import app.ads.callback.AdLoadWithTimeout;
import callback.AdLoader;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public interface BannerCallback extends AdLoadWithTimeout.Listener, AdLoader {

    void load(@NonNull Orientation orientation, @NonNull AdCallback2 listener);

    void show(FrameLayout view, BannerConfig config);

    void attach(FrameLayout layout);

    void destroy();

    default void loadDefault(@NonNull AdCallback2 listener) {
        load(Orientation.ALL, listener);
    }

    @Override
    default void requestLoad(AdCallback2 listener) {
        loadDefault(listener);
    }

    @Override
    default void loadAd(@NonNull AdCallback2 onLoadDone) {
        loadDefault(onLoadDone);
    }
}
