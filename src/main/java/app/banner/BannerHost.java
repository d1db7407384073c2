/*
 * Contract for a banner host that loads, shows and hides a banner; its default methods funnel
 * every load entry point into showAd. requestLoad and loadAd(AdCallback2) call loadDefault, which
 * loads for Orientation.ALL. loadAd(Orientation, listener) then fixes the side to LEFT before
 * calling loadWithSide. init configures the host, then sets the delay and the category, in that
 * order.
 */
package app.banner;

import app.ads.callback.AdCallback;
import app.ads.callback.AdCallback2;
import app.ads.callback.AdLoadWithTimeout;
import callback.AdLoader;
import callback.AdStateful;
import callback.BoolCallback;
import callback.GlideRequestUtils;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

public interface BannerHost extends AdLoadWithTimeout.Listener, AdStateful, GlideRequestUtils, AdLoader {
    boolean isLoaded();

    void requestOrientation(@NonNull Orientation orientation, @NonNull BoolCallback listener);

    void applyVisibility(@NonNull FrameLayout layout, @NonNull BannerConfig config, @NonNull String adUnitId);

    void setCallback(@NonNull BannerConfig config, @Nullable AdCallback listener);

    void showAd(@NonNull Orientation orientation, @NonNull Side side, @NonNull BoolCallback listener);

    void setDelay(long delay);

    void setSide(@NonNull Side side);

    default void loadDefault(@NonNull AdCallback2 listener) {
        loadAd(Orientation.ALL, listener);
    }

    default void loadAd(@NonNull Orientation orientation, @NonNull AdCallback2 listener) {
        loadWithSide(orientation, Side.LEFT, listener);
    }

    /**
     * Passes the fixed ad unit string "main" to applyVisibility.
     */
    default void showBanner(@NonNull FrameLayout layout, @NonNull BannerConfig config) {
        applyVisibility(layout, config, "main");
    }

    default void onEvent(String s) {
    }

    /**
     * Turns the boolean result into a completion call: onComplete runs whether showAd reports
     * success or failure. A null listener is skipped despite the NonNull annotation.
     */
    default void loadWithSide(@NonNull Orientation orientation, @NonNull Side side, @NonNull AdCallback2 listener) {
        showAd(orientation, side, new BoolCallback() {
            @Override
            public void onResult(boolean success) {
                Optional.ofNullable(listener).ifPresent(AdCallback2::onComplete);
            }
        });
    }

    /**
     * configure runs first with the context, provider and ad unit. Delay and category are set only
     * after it returns, and category is not passed to configure.
     */
    default void init(@Nullable Context context, long delay, @NonNull String provider, @NonNull String category, @Nullable String adUnitId) {
        configure(context, provider, adUnitId);
        setDelay(delay);
        setCategory(category);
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
