/*
 * BannerHost that never loads or shows anything. Its setup methods do nothing, isLoaded reports
 * false and isEmpty reports true, and every callback it receives is answered with false right
 * away. applyVisibility sets the slot the same way DefaultBannerLayout does.
 */
package app.banner;

import app.ads.callback.AdCallback;
import callback.BoolCallback;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Optional;

public class EmptyBannerHost implements BannerHost {

    @Override public boolean isEmpty() { return true; }
    @Override public void configure(@Nullable Context context, @NonNull String provider, @Nullable String adUnitId) {}
    @Override public void setCategory(@NonNull String category) {}
    @Override public void release() {}
    @Override public boolean isLoaded() { return false; }

    @Override public void setDelay(long delay) {}
    @Override public void setSide(@NonNull Side side) {}

    @Override
    public void requestOrientation(@NonNull Orientation orientation, @NonNull BoolCallback listener) {
        // Answers synchronously; a null listener is skipped.
        if (listener != null) listener.onResult(false);
    }

    @Override public void applyVisibility(@NonNull FrameLayout layout, @NonNull BannerConfig config, @NonNull String adUnitId) {
        // INVISIBLE with height 80 keeps an 80-pixel invisible gap; anything else, including
        // height -1, hides the slot with GONE.
        if (config.visibility == Visibility.INVISIBLE && config.height != -1) {
            layout.setVisibility(View.INVISIBLE);
            layout.getLayoutParams().height = config.height;
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCallback(@NonNull BannerConfig config, @Nullable AdCallback listener) {
        // Reports failure to the listener, if one is given.
        Optional.ofNullable(listener).ifPresent(cb -> cb.onResult(false));
    }

    @Override
    public void showAd(@NonNull Orientation orientation, @NonNull Side side, @NonNull BoolCallback listener) {
        if (listener != null) listener.onResult(false);
    }
}
