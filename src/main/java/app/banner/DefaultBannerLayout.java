/*
 * Banner layout handler that never shows an ad. isEmpty reports true, prepare does nothing, and
 * showLayoutFull only sets the slot's visibility from the config; neither listener is ever called.
 */
package app.banner;

import app.ads.callback.AdCallback2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public class DefaultBannerLayout implements BannerLayoutHandler {

    @Override public boolean isEmpty() { return true; }

    @Override
    public void prepare(@NonNull ViewModelStoreOwner owner, @NonNull Context context,
                        @NonNull BannerConfig config, @NonNull String adUnitId) {
        // No-op
    }

    @Override
    public void showLayoutFull(@NonNull ViewModelStoreOwner owner, @NonNull LifecycleOwner lifecycle,
                               @NonNull FrameLayout layout, @NonNull BannerConfig config,
                               @Nullable AdCallback2 listener, @Nullable AdCallback2 fallbackListener) {
        // Keeps space only for INVISIBLE with a real height. Height 120 leaves a 120-pixel
        // invisible gap, while height -1 or any other visibility collapses the layout.
        if (config.visibility == Visibility.INVISIBLE && config.height != -1) {
            layout.setVisibility(View.INVISIBLE);
            layout.getLayoutParams().height = config.height;
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
