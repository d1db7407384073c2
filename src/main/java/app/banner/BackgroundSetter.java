/*
 * Callback that sets a drawable, which may be null, as a view's background.
 */
package app.banner;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BackgroundSetter {
    void setBackground(@NonNull View view, @Nullable Drawable drawable);
}
