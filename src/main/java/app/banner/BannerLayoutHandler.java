/*
 * Contract for placing a banner into a FrameLayout tied to a ViewModelStoreOwner and a
 * LifecycleOwner, with a prepare step that takes the config and the ad unit. The two shorter show
 * methods are defaults that pass null for the listeners they omit. An implementation therefore
 * only writes showLayoutFull, which must accept null for both listeners.
 */
package app.banner;

import app.ads.callback.AdCallback2;
import callback.AdStateful;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public interface BannerLayoutHandler extends AdStateful {

    void prepare(@NonNull ViewModelStoreOwner owner, @NonNull Context context,
                 @NonNull BannerConfig config, @NonNull String adUnitId);

    void showLayoutFull(@NonNull ViewModelStoreOwner owner, @NonNull LifecycleOwner lifecycle,
                        @NonNull FrameLayout layout, @NonNull BannerConfig config,
                        @Nullable AdCallback2 listener, @Nullable AdCallback2 fallbackListener);

    default void showLayout(@NonNull ViewModelStoreOwner owner, @NonNull LifecycleOwner lifecycle,
                            @NonNull FrameLayout layout, @NonNull BannerConfig config) {
        showLayoutWithCallback(owner, lifecycle, layout, config, null);
    }

    /**
     * Passes the given listener through, with null as the fallback listener.
     */
    default void showLayoutWithCallback(@NonNull ViewModelStoreOwner owner, @NonNull LifecycleOwner lifecycle,
                                        @NonNull FrameLayout layout, @NonNull BannerConfig config,
                                        @Nullable AdCallback2 listener) {
        showLayoutFull(owner, lifecycle, layout, config, listener, null);
    }
}
